package com.velvidex.tyj.ui.main;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velvidex.tyj.stub.device.BlePeripheral;
import com.velvidex.tyj.stub.device.QiBand;
import com.velvidex.tyj.stub.device.RobolectricBle;
import com.velvidex.tyj.stub.device.RobolectricCamera;
import com.velvidex.tyj.stub.device.SmartCup;
import com.velvidex.tyj.support.AppTest;
import com.velvidex.tyj.support.AppTestRunner;
import com.velvidex.tyj.support.Phone;
import com.velvidex.tyj.support.Screens;
import com.velvidex.tyj.util.SPUtil;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a user would: starts the server stand-in, launches the launcher activity
 * (StartActivity) under Robolectric with the real TyjApp and the app's manifest, follows the
 * activities the app starts (consent dialog on the first run, auto-login, splash, MainActivity),
 * prints each screen (texts, tappable ids, fields, toasts) and writes a screenshot; then carries out
 * the steps given on the command line, printing the screen after each.
 * <p>
 * Steps: tap:ID (tap:ID#N for the Nth view with that id), tapText:TEXT, type:ID=TEXT (URL-encoded,
 * e.g. %20 for a space), tab:home|find|shop|mine, back, wait:SECONDS, shot:NAME, walk:N (the step
 * counter reports N more steps), cup / band:NAME (the smart cup / a Qi band named NAME in range).
 * Options: --returning (consent given before and a signed-up user stored, so auto-login runs).
 * Run: mvn -q test-compile exec:exec@run-app -Drun.steps="tab:find tapText:附近"
 * (not picked up by surefire: the class name does not end in Test, and nested classes are excluded)
 */
public final class RunApp {
    static final String STEPS = "tyj.runapp.steps";

    public static void main(String[] args) {
        List<String> steps = new ArrayList<>();
        for (String a : args) {
            if (a.startsWith("${")) {
                continue;
            }
            for (String s : a.trim().split("\\s+")) {
                if (!s.isEmpty()) {
                    steps.add(s);
                }
            }
        }
        System.setProperty(STEPS, String.join("\n", steps));
        Result r = new JUnitCore().run(Session.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @RunWith(AppTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Session {
        private final Application app = RuntimeEnvironment.getApplication();
        private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
        private final Map<ActivityController<? extends Activity>, Integer> requestCodes = new HashMap<>();
        private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
        private final Map<ActivityController<? extends Activity>, Boolean> focused = new HashMap<>();
        private final List<BlePeripheral> inRange = new ArrayList<>();
        private final File dir = new File(System.getProperty("runapp.dir", "target"));
        private int shots;
        private String lastToast;
        private boolean framesPaused;

        @Test
        public void run() throws Exception {
            List<String> steps = new ArrayList<>();
            for (String s : System.getProperty(STEPS, "").split("\n")) {
                if (!s.isEmpty()) {
                    steps.add(s);
                }
            }
            // the phone the tests have, with Bluetooth on and allowed (the vendor BLE service bound), location on
            Phone.setUp();
            RobolectricBle.enable();
            if (steps.remove("--returning")) {
                SPUtil.getInstance().saveBoolean("MAIN_AGREE_49", true);
                System.out.println("returning user " + AppTest.logIn().getMobile() + ": consent given before, signed up");
            }
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            push(Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch), -1);
            settle(1500);
            print("launch");
            View agree = find("dialog_agreement_btn_agree", 0);
            if (agree != null) {
                System.out.println("> first run: the consent dialog is shown; agreeing (tap:dialog_agreement_btn_agree)");
                tap(agree);
                settle(3000);
                print("after consent");
            }
            for (String step : steps) {
                System.out.println("> " + step);
                try {
                    doStep(step);
                } catch (RuntimeException e) {
                    System.out.println("  step failed: " + e);
                }
                settle(2500);
                print(step);
            }
            System.out.println("screenshot: " + shot("run-app.png").getPath());
        }

        private void doStep(String step) throws Exception {
            int c = step.indexOf(':');
            String verb = c < 0 ? step : step.substring(0, c);
            String arg = c < 0 ? "" : step.substring(c + 1);
            switch (verb) {
                case "tap": {
                    int n = 0;
                    int h = arg.indexOf('#');
                    if (h > 0) {
                        n = Integer.parseInt(arg.substring(h + 1)) - 1;
                        arg = arg.substring(0, h);
                    }
                    tap(need(find(arg, n), arg));
                    break;
                }
                case "tapText":
                    tap(need(findText(URLDecoder.decode(arg, "UTF-8")), arg));
                    break;
                case "type": {
                    int e = arg.indexOf('=');
                    View v = need(find(arg.substring(0, e), 0), arg.substring(0, e));
                    v.requestFocus();
                    ((TextView) v).setText(URLDecoder.decode(arg.substring(e + 1), "UTF-8"));
                    break;
                }
                case "tab": {
                    Map<String, String> tabs = new HashMap<>();
                    tabs.put("home", "rb_bottom_main");
                    tabs.put("find", "rb_bottom_find");
                    tabs.put("shop", "rb_bottom_shop");
                    tabs.put("mine", "rb_bottom_mine");
                    String id = tabs.containsKey(arg) ? tabs.get(arg) : arg;
                    tap(need(find(id, 0), id));
                    break;
                }
                case "back":
                    back();
                    break;
                case "wait":
                    settle((long) (Double.parseDouble(arg) * 1000));
                    break;
                case "walk":
                    Phone.walk(Integer.parseInt(arg));
                    break;
                case "cup":
                    inRange.add(new SmartCup("DT SMART 01", "DC:0D:30:00:00:01", 90));
                    break;
                case "band":
                    inRange.add(new QiBand(arg, String.format("DC:0D:30:00:01:%02X", inRange.size() + 1)));
                    break;
                case "shot":
                    System.out.println("  screenshot: " + shot(arg.endsWith(".png") ? arg : arg + ".png").getPath());
                    break;
                default:
                    System.out.println("  unknown step (tap:ID tapText:TEXT type:ID=TEXT tab:NAME back wait:S shot:NAME)");
            }
        }

        // ---- the app's activities and services, followed as Android would ----

        private void push(ActivityController<? extends Activity> c, int requestCode) {
            if (!stack.isEmpty()) {
                top().pause();
            }
            stack.add(c);
            requestCodes.put(c, requestCode);
            c.setup();
            if (stack.size() > 1) {
                ActivityController<? extends Activity> below = stack.get(stack.size() - 2);
                if (!below.get().isFinishing()) {
                    below.stop();
                }
            }
        }

        private ActivityController<? extends Activity> top() {
            return stack.get(stack.size() - 1);
        }

        /** Starts what the app asked to start and closes what it finished; false when nothing changed. */
        private boolean follow() throws Exception {
            boolean changed = false;
            Intent si;
            while ((si = shadowOf(app).getNextStartedService()) != null) {
                Class<?> cls = Class.forName(si.getComponent().getClassName());
                ServiceController<? extends Service> sc = services.get(cls);
                if (sc == null) {
                    sc = Robolectric.buildService(cls.asSubclass(Service.class), si).create();
                    services.put(cls, sc);
                    System.out.println("  (service started: " + cls.getSimpleName() + ")");
                }
                sc.withIntent(si).startCommand(0, 1);
                changed = true;
            }
            // the shadow hands back the latest start first; open them in the order they were started
            List<ShadowActivity.IntentForResult> started = new ArrayList<>();
            ShadowActivity.IntentForResult next;
            while (!stack.isEmpty() && (next = shadowOf(top().get()).getNextStartedActivityForResult()) != null) {
                started.add(0, next);
            }
            for (ShadowActivity.IntentForResult each : started) {
                next = each;
                Intent in = next.intent;
                if (in.getComponent() == null) {
                    System.out.println("  (outside intent, not followed: " + in + ")");
                    continue;
                }
                Class<?> cls = Class.forName(in.getComponent().getClassName());
                System.out.println("  (started: " + cls.getSimpleName() + ")");
                push(Robolectric.buildActivity(cls.asSubclass(Activity.class), in), next.requestCode);
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> c = stack.get(i);
                if (!c.get().isFinishing() && !c.get().isDestroyed()) {
                    continue;
                }
                boolean wasTop = i == stack.size() - 1;
                stack.remove(i);
                Activity gone = c.get();
                if (wasTop) {
                    c.pause();
                }
                if (!gone.isDestroyed()) {
                    c.stop().destroy();
                }
                System.out.println("  (finished: " + gone.getClass().getSimpleName() + ")");
                if (wasTop && !stack.isEmpty()) {
                    ActivityController<? extends Activity> below = top();
                    int rc = requestCodes.get(c);
                    if (rc >= 0) {
                        shadowOf(below.get()).callOnActivityResult(rc, shadowOf(gone).getResultCode(), shadowOf(gone).getResultIntent());
                    }
                    below.restart().start().resume().postResume();
                }
                changed = true;
            }
            // the window on top has the focus: the activity's own once no dialog covers it (and
            // once it is attached: with frames paused, that takes the screen's first frame)
            if (!stack.isEmpty()) {
                ActivityController<? extends Activity> c = top();
                boolean focus = windows().size() == 1;
                if (!Boolean.valueOf(focus).equals(focused.get(c)) && c.get().getWindow().getDecorView().isAttachedToWindow()) {
                    focused.put(c, focus);
                    c.windowFocusChanged(focus);
                    changed = true;
                    if (focus && !framesPaused && c.get() instanceof MainActivity) {
                        // from now on frames run only as the clock moves: a screen that animates
                        // for ever (the health test's result) would otherwise keep the looper busy
                        Screens.frameByFrame();
                        framesPaused = true;
                    }
                }
            }
            return changed;
        }

        /** Lets the app run for the given (simulated) time, answering its network calls as they come. */
        private void settle(long ms) throws Exception {
            for (long t = 0; t < ms; t += 50) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                // around the phone: devices in range advertise (until connected); the step counter and the camera report
                for (int i = 0; t % 500 == 0 && i < inRange.size(); i++) {
                    if (!inRange.get(i).isConnected()) {
                        RobolectricBle.advertise(inRange.get(i));
                    }
                }
                Phone.stepCounterReports();
                RobolectricCamera.nextFrame();
                Thread.sleep(20);
                while (follow()) {
                    shadowOf(Looper.getMainLooper()).idle();
                }
                if (stack.isEmpty()) {
                    System.out.println("  (the app has no screen left)");
                    return;
                }
            }
        }

        // ---- what the screen shows ----

        /** Windows of the top activity: its own, then the dialogs shown over it (topmost last). */
        private List<View> windows() {
            List<View> out = new ArrayList<>();
            if (stack.isEmpty()) {
                return out;
            }
            Activity a = top().get();
            out.add(a.getWindow().getDecorView());
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.getWindow() != null && ownerOf(d) == a) {
                    out.add(d.getWindow().getDecorView());
                }
            }
            return out;
        }

        private Activity ownerOf(Dialog d) {
            android.content.Context c = d.getContext();
            while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) {
                c = ((android.content.ContextWrapper) c).getBaseContext();
            }
            return c instanceof Activity ? (Activity) c : null;
        }

        private void print(String title) {
            if (stack.isEmpty()) {
                return;
            }
            StringBuilder head = new StringBuilder("== screen after '" + title + "': " + top().get().getClass().getSimpleName());
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && ownerOf(d) == top().get()) {
                    head.append(" + dialog ").append(d.getClass().getSimpleName());
                }
            }
            System.out.println(head);
            List<View> wins = windows();
            List<String> texts = new ArrayList<>();
            Set<String> taps = new LinkedHashSet<>();
            Set<String> fields = new LinkedHashSet<>();
            // only the topmost window takes touches
            for (int w = 0; w < wins.size(); w++) {
                collect(wins.get(w), texts, w == wins.size() - 1 ? taps : null, fields);
            }
            System.out.println("  texts: " + String.join(" | ", texts));
            System.out.println("  tap:   " + String.join(" ", taps));
            if (!fields.isEmpty()) {
                System.out.println("  type:  " + String.join(" ", fields));
            }
            String toast = ShadowToast.getTextOfLatestToast();
            if (toast == null && ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() instanceof TextView) {
                toast = ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
            }
            if (toast != null && !toast.equals(lastToast)) {
                System.out.println("  toast: " + toast);
            }
            lastToast = toast;
            try {
                System.out.println("  screenshot: " + shot(String.format("run-app-%02d.png", shots)).getPath());
            } catch (Exception e) {
                System.out.println("  (no screenshot: " + e + ")");
            }
        }

        private void collect(View v, List<String> texts, Set<String> taps, Set<String> fields) {
            // shown and on the screen (not a pager's page beside the current one, not scrolled away)
            if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new android.graphics.Rect())) {
                return;
            }
            String id = idName(v);
            if (v instanceof EditText) {
                CharSequence hint = ((EditText) v).getHint();
                fields.add(id + (hint == null ? "" : "(" + hint + ")"));
            } else if (v instanceof TextView) {
                CharSequence t = ((TextView) v).getText();
                if (t != null && t.toString().trim().length() > 0) {
                    texts.add(t.toString().trim().replace('\n', ' '));
                }
            } else if (cell(v) != null) {
                texts.add("[" + cell(v) + "]");
            }
            if (taps != null && id != null && v.isClickable() && v.isEnabled() && reachable(v)) {
                taps.add(id);
            }
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) {
                    collect(g.getChildAt(i), texts, taps, fields);
                }
            }
        }

        /** Whether a finger on the view's centre reaches it (no overlay drawn above takes the touch). */
        private static boolean reachable(View v) {
            int[] at = new int[2];
            v.getLocationInWindow(at);
            return handler(v.getRootView(), at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2) == v;
        }

        /** The view a touch at the window point goes to: the topmost child under it that takes it. */
        private static View handler(View v, int x, int y) {
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = g.getChildCount() - 1; i >= 0; i--) {
                    View c = g.getChildAt(i);
                    int[] at = new int[2];
                    c.getLocationInWindow(at);
                    if (c.getVisibility() == View.VISIBLE && x >= at[0] && x < at[0] + c.getWidth()
                            && y >= at[1] && y < at[1] + c.getHeight()) {
                        View h = handler(c, x, y);
                        if (h != null) {
                            return h;
                        }
                    }
                }
            }
            return v.isClickable() && v.isEnabled() ? v : null;
        }

        /** What a list or grid cell without id or text is known by (its description: the picker's pictures), or null. */
        private static String cell(View v) {
            return idName(v) == null && v.getContentDescription() != null && v.getParent() instanceof android.widget.AdapterView
                    ? v.getContentDescription().toString() : null;
        }

        /** The app's own id name of the view, or null. */
        private static String idName(View v) {
            if (v.getId() == View.NO_ID) {
                return null;
            }
            try {
                return "com.velvidex.tyj".equals(v.getResources().getResourcePackageName(v.getId()))
                        ? v.getResources().getResourceEntryName(v.getId()) : null;
            } catch (RuntimeException e) {
                return null;
            }
        }

        /** The Nth visible view with that id in the topmost window (the only one a finger reaches). */
        private View find(String id, int n) {
            List<View> wins = windows();
            if (wins.isEmpty()) {
                return null;
            }
            List<View> hits = new ArrayList<>();
            byId(wins.get(wins.size() - 1), id, hits);
            return hits.size() > n ? hits.get(n) : null;
        }

        private void byId(View v, String id, List<View> hits) {
            if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new android.graphics.Rect())) {
                return;
            }
            if (id.equals(idName(v))) {
                hits.add(v);
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    byId(((ViewGroup) v).getChildAt(i), id, hits);
                }
            }
        }

        private View findText(String text) {
            List<View> wins = windows();
            return wins.isEmpty() ? null : byText(wins.get(wins.size() - 1), text);
        }

        private View byText(View v, String text) {
            if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new android.graphics.Rect())) {
                return null;
            }
            if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)
                    || cell(v) != null && cell(v).contains(text)) {
                return v;
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    View hit = byText(((ViewGroup) v).getChildAt(i), text);
                    if (hit != null) {
                        return hit;
                    }
                }
            }
            return null;
        }

        private static View need(View v, String what) {
            if (v == null) {
                throw new IllegalArgumentException("nothing on the screen matches " + what);
            }
            return v;
        }

        /** A finger on the view's centre: down, then up, delivered through its window. */
        private void tap(View v) {
            View root = v.getRootView();
            int[] at = new int[2];
            v.getLocationInWindow(at);
            if (v.getWidth() == 0 || v.getHeight() == 0) {
                v.performClick();
                return;
            }
            float x = at[0] + v.getWidth() / 2f;
            float y = at[1] + v.getHeight() / 2f;
            long t = SystemClock.uptimeMillis();
            MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
            root.dispatchTouchEvent(down);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
            root.dispatchTouchEvent(up);
            down.recycle();
            up.recycle();
            shadowOf(Looper.getMainLooper()).idle();
        }

        private void back() {
            List<View> wins = windows();
            View w = wins.get(wins.size() - 1);
            KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
            if (wins.size() > 1) {
                w.dispatchKeyEvent(down);
                w.dispatchKeyEvent(up);
            } else {
                top().get().dispatchKeyEvent(down);
                top().get().dispatchKeyEvent(up);
            }
        }

        private File shot(String name) throws Exception {
            shots++;
            List<View> wins = windows();
            View base = wins.get(0);
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, base.getWidth()), Math.max(1, base.getHeight()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            base.draw(canvas);
            for (int i = 1; i < wins.size(); i++) {
                View d = wins.get(i);
                canvas.save();
                canvas.translate((base.getWidth() - d.getWidth()) / 2f, (base.getHeight() - d.getHeight()) / 2f);
                d.draw(canvas);
                canvas.restore();
            }
            File out = new File(dir, name);
            out.getAbsoluteFile().getParentFile().mkdirs();
            try (OutputStream os = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            return out;
        }
    }
}
