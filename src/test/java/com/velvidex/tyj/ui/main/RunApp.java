package com.velvidex.tyj.ui.main;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.JavascriptInterface;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.velvidex.tyj.stub.StubServer;
import com.velvidex.tyj.stub.device.BlePeripheral;
import com.velvidex.tyj.stub.device.QiBand;
import com.velvidex.tyj.stub.device.RobolectricBle;
import com.velvidex.tyj.stub.device.RobolectricCamera;
import com.velvidex.tyj.stub.device.SmartCup;
import com.velvidex.tyj.support.AppTest;
import com.velvidex.tyj.support.AppTestRunner;
import com.velvidex.tyj.support.Phone;
import com.velvidex.tyj.support.Screens;
import com.velvidex.tyj.support.Web;
import com.velvidex.tyj.ui.web.BaseWebView;
import com.velvidex.tyj.util.AppManager;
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
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import cn.jpush.android.api.JPushInterface;
import io.flutter.embedding.android.FlutterFragment;
import io.flutter.plugin.common.StringCodec;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a user would: starts the server stand-in, launches the launcher activity
 * (StartActivity) under Robolectric with the real TyjApp and the app's manifest, follows the
 * activities the app starts (consent dialog on the first run, auto-login, splash, MainActivity),
 * prints each screen (texts, tappable ids, fields, toasts) and writes a screenshot; then carries out
 * the steps given on the command line, printing the screen after each.
 * <p>
 * Steps: tap:ID (tap:ID#N for the Nth view with that id), tapText:TEXT, type:ID=TEXT (URL-encoded,
 * e.g. %20 for a space), tab:home|find|shop|mine, back, wait:SECONDS, shot:NAME, swipe:up|down|left|right
 * (swipe:up:ID over the view with that id),
 * allow / deny (the permission prompt), js:METHOD=ARG (the web page calls its Android bridge; ARG
 * URL-encoded, several joined by &amp;), dart:JSON (the Flutter side sends on the app's channel),
 * walk:N (the step counter reports N more steps), cup / band:NAME (the smart cup / a Qi band named
 * NAME in range), restart (the app's process ends; the launcher starts it in a new one).
 * Options: --returning (the app was used before: the first launch with consent and a sign-up, then
 * a start with its start-up and splash cover, the process ending after each; then it starts again).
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
        // windows (dialogs, popups) take the size they ask for and are kept on the screen, as a
        // phone's window manager does (else a dialog at y = screen height lies below it)
        System.setProperty("robolectric.windowManager.useRequestedSize", "true");
        Result r = new JUnitCore().run(Session.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @RunWith(AppTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Session {
        private Application app = RuntimeEnvironment.getApplication();
        private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
        private final Map<ActivityController<? extends Activity>, Integer> requestCodes = new HashMap<>();
        private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
        private final Map<ActivityController<? extends Activity>, Boolean> focused = new HashMap<>();
        private final List<BlePeripheral> inRange = new ArrayList<>();
        private final File dir = new File(System.getProperty("runapp.dir", "target"));
        private int shots;
        private String lastToast;
        private boolean framesPaused;
        /** The permission prompts shown, the first on top (what allow / deny answer). */
        private final List<Prompt> prompts = new ArrayList<>();
        /** The page each web view last loaded (its later javascript: calls aside). */
        private final Map<View, String> pages = new WeakHashMap<>();
        private HandlerThread bridgeThread;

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
                usedBefore();
            }
            launch();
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
                case "swipe":
                    swipe(arg);
                    break;
                case "allow":
                case "deny":
                    answer(verb.equals("allow"));
                    break;
                case "js":
                    js(arg);
                    break;
                case "dart":
                    dart(URLDecoder.decode(arg, "UTF-8"));
                    break;
                case "restart":
                    end();
                    newProcess();
                    launch();
                    break;
                default:
                    System.out.println("  unknown step (tap:ID tapText:TEXT type:ID=TEXT tab:NAME back wait:S shot:NAME"
                            + " swipe:up|down|left|right[:ID] allow deny js:METHOD=ARG dart:JSON walk:N cup band:NAME restart)");
            }
        }

        // ---- the app's activities and services, followed as Android would ----

        private void push(ActivityController<? extends Activity> c, int requestCode) {
            if (!stack.isEmpty() && !covered(top())) {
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

        /** A screen closes (it finished, or the system cleared its task or the screens down to one below it): paused if on top, stopped, destroyed. */
        private void close(ActivityController<? extends Activity> c) {
            if (c == top() && !covered(c)) {
                c.pause();
            }
            stack.remove(c);
            prompts.removeIf(p -> p.over == c);
            if (!c.get().isFinishing() && !c.get().isDestroyed()) {
                c.get().finish();
            }
            if (!c.get().isDestroyed()) {
                c.stop().destroy();
            }
            System.out.println("  (finished: " + c.get().getClass().getSimpleName() + ")");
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
            ActivityController<? extends Activity> asker = stack.isEmpty() ? null : top();
            for (ShadowActivity.IntentForResult each : started) {
                next = each;
                Intent in = next.intent;
                if (PERMISSION_PROMPT.equals(in.getAction())) {
                    ask(asker, in);
                    changed = true;
                    continue;
                }
                if (in.getComponent() == null && Phone.appFor(in) != null) {
                    // the phone's gallery or camera app takes the request
                    in = new Intent(in).setClass(app, Phone.appFor(in));
                } else if (in.getComponent() == null) {
                    System.out.println("  (outside intent, not followed: " + in + ")");
                    continue;
                }
                Class<?> cls = Class.forName(in.getComponent().getClassName());
                // the intent's flags and the manifest's launch mode, as Android's task handling has them
                int flags = in.getFlags();
                int mode = app.getPackageManager().getActivityInfo(in.getComponent(), 0).launchMode;
                boolean singleTop = (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0
                        || mode == ActivityInfo.LAUNCH_SINGLE_TOP || mode == ActivityInfo.LAUNCH_SINGLE_TASK;
                int at = -1;
                for (int i = 0; i < stack.size(); i++) {
                    at = stack.get(i).get().getClass() == cls && !stack.get(i).get().isFinishing() ? i : at;
                }
                List<ActivityController<? extends Activity>> cleared = new ArrayList<>();
                boolean newTask = (flags & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK))
                        == (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                if (newTask) {
                    cleared.addAll(stack);
                    at = -1;
                } else if (at >= 0 && ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || mode == ActivityInfo.LAUNCH_SINGLE_TASK)) {
                    // the screens above it close; without single top it closes too and starts anew
                    cleared.addAll(stack.subList(singleTop ? at + 1 : at, stack.size()));
                    at = singleTop ? at : -1;
                } else if (!singleTop || at != stack.size() - 1) {
                    at = -1;
                }
                if (at >= 0) {
                    // the screen standing gets the intent (onNewIntent) and comes to the front
                    for (int i = cleared.size() - 1; i >= 0; i--) {
                        close(cleared.get(i));
                    }
                    ActivityController<? extends Activity> c = stack.get(at);
                    System.out.println("  (onNewIntent: " + cls.getSimpleName() + ")");
                    if (cleared.isEmpty()) {
                        c.pause().newIntent(in).resume().postResume();
                    } else {
                        c.restart().start().newIntent(in).resume().postResume();
                    }
                } else {
                    System.out.println("  (started: " + cls.getSimpleName() + ")");
                    push(Robolectric.buildActivity(cls.asSubclass(Activity.class), in), next.requestCode);
                    // the cleared screens close once the new one has started
                    for (int i = cleared.size() - 1; i >= 0; i--) {
                        close(cleared.get(i));
                    }
                }
                changed = true;
            }
            if (!started.isEmpty()) {
                // a finished screen is destroyed once the new one has run its first round, as on a
                // phone (answers it is still waiting for arrive first)
                return true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> c = stack.get(i);
                if (!c.get().isFinishing() && !c.get().isDestroyed()) {
                    continue;
                }
                boolean wasTop = i == stack.size() - 1;
                Activity gone = c.get();
                close(c);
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
            // the pages web views were told to load finish loading, as on a phone
            for (View w : windows()) {
                for (View v : webViews(w, new ArrayList<>())) {
                    String url = Web.url(v);
                    if (url != null && !url.startsWith("javascript:") && !url.equals(pages.get(v))) {
                        pages.put(v, url);
                        System.out.println("  (page loaded: " + url + ")");
                        Web.finishLoading(v);
                        changed = true;
                    }
                }
            }
            // the window on top has the focus: the activity's own once no dialog or prompt covers
            // it (and once it is attached: with frames paused, that takes the screen's first frame)
            if (!stack.isEmpty()) {
                ActivityController<? extends Activity> c = top();
                boolean focus = prompts.isEmpty() && focusedWindow() == c.get().getWindow().getDecorView();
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

        /** Lets the app run for the given time (on its clock and the wall clock), answering its network calls as they come. */
        private void settle(long ms) throws Exception {
            long wall = System.nanoTime();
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
                draw();
                bridgeFrame();
                // the wall clock moves on with the app's clock (the app reads both: new Date())
                Thread.sleep(Math.max(0, t + 50 - (System.nanoTime() - wall) / 1000000));
                while (follow()) {
                    shadowOf(Looper.getMainLooper()).idle();
                }
                if (stack.isEmpty()) {
                    System.out.println("  (the app has no screen left)");
                    return;
                }
            }
        }

        private Bitmap frame;

        /** The phone draws the screen's windows (what moves as it draws moves on: a pager's or a scroll view's scrolling). */
        private void draw() {
            for (View w : windows()) {
                if (w.getWidth() > 0 && w.getHeight() > 0) {
                    if (frame == null || frame.getWidth() < w.getWidth() || frame.getHeight() < w.getHeight()) {
                        frame = Bitmap.createBitmap(w.getWidth(), w.getHeight(), Bitmap.Config.ARGB_8888);
                    }
                    w.draw(new Canvas(frame));
                }
            }
        }

        // ---- what the screen shows ----

        /** Windows of the top activity: its own, then the dialogs and popup windows shown over it (topmost last). */
        private List<View> windows() {
            List<View> out = new ArrayList<>();
            if (stack.isEmpty()) {
                return out;
            }
            Activity a = top().get();
            View decor = a.getWindow().getDecorView();
            out.add(decor);
            for (View w : WindowManagerGlobal.getInstance().getWindowViews()) {
                if (w != decor && w.getVisibility() == View.VISIBLE && w.isAttachedToWindow() && ownerOf(w.getContext()) == a) {
                    out.add(w);
                }
            }
            return out;
        }

        /** The windows a finger reaches, topmost first: below a window only where it lets touches outside it through (a popup window); none under a permission prompt. */
        private List<View> touchable() {
            List<View> out = new ArrayList<>();
            List<View> wins = prompts.isEmpty() ? windows() : new ArrayList<>();
            for (int i = wins.size() - 1; i >= 0; i--) {
                out.add(wins.get(i));
                if ((flags(wins.get(i)) & (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)) == 0) {
                    break;
                }
            }
            return out;
        }

        /** The window keys go to: the topmost that takes the focus (a popup window mostly doesn't). */
        private View focusedWindow() {
            List<View> wins = windows();
            for (int i = wins.size() - 1; i > 0; i--) {
                if ((flags(wins.get(i)) & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                    return wins.get(i);
                }
            }
            return wins.get(0);
        }

        private static int flags(View window) {
            ViewGroup.LayoutParams p = window.getLayoutParams();
            return p instanceof WindowManager.LayoutParams ? ((WindowManager.LayoutParams) p).flags : 0;
        }

        private String windowName(View w) {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.getWindow() != null && d.getWindow().getDecorView() == w) {
                    return "dialog " + d.getClass().getSimpleName();
                }
            }
            return w.getClass().getSimpleName().equals("PopupDecorView") ? "popup window" : "window";
        }

        private Activity ownerOf(android.content.Context c) {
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
            List<View> wins = windows();
            for (int w = 1; w < wins.size(); w++) {
                head.append(" + ").append(windowName(wins.get(w)));
            }
            if (!prompts.isEmpty()) {
                head.append(" + permission prompt");
            }
            System.out.println(head);
            List<String> texts = new ArrayList<>();
            Set<String> taps = new LinkedHashSet<>();
            Set<String> fields = new LinkedHashSet<>();
            // only the windows a finger reaches take touches
            List<View> reached = touchable();
            for (int w = 0; w < wins.size(); w++) {
                collect(wins.get(w), texts, reached.contains(wins.get(w)) ? taps : null, fields);
            }
            System.out.println("  texts: " + String.join(" | ", texts));
            System.out.println("  tap:   " + String.join(" ", taps));
            if (!fields.isEmpty()) {
                System.out.println("  type:  " + String.join(" ", fields));
            }
            for (View w : wins) {
                for (View page : webViews(w, new ArrayList<>())) {
                    if (pages.containsKey(page) && page.isShown() && page.getGlobalVisibleRect(new android.graphics.Rect())) {
                        System.out.println("  web:   " + pages.get(page));
                    }
                }
            }
            if (!prompts.isEmpty()) {
                System.out.println("  permission prompt (allow / deny): " + String.join(" ", prompts.get(0).names()));
            }
            String toast = toastText();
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

        private static String toastText() {
            String toast = ShadowToast.getTextOfLatestToast();
            if (toast == null && ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() instanceof TextView) {
                toast = ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
            }
            return toast;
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

        /** The Nth visible view with that id in the windows a finger reaches, topmost first. */
        private View find(String id, int n) {
            List<View> hits = new ArrayList<>();
            for (View w : touchable()) {
                byId(w, id, hits);
            }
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
            for (View w : touchable()) {
                View hit = byText(w, text);
                if (hit != null) {
                    return hit;
                }
            }
            return null;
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
        private void tap(View v) throws Exception {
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
            touch(root, t, MotionEvent.ACTION_DOWN, x, y);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            touch(root, t, MotionEvent.ACTION_UP, x, y);
            shadowOf(Looper.getMainLooper()).idle();
        }

        private void back() {
            if (!prompts.isEmpty()) {
                // back on the permission prompt refuses
                answer(false);
                return;
            }
            View w = focusedWindow();
            KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
            if (w != windows().get(0)) {
                w.dispatchKeyEvent(down);
                w.dispatchKeyEvent(up);
            } else {
                top().get().dispatchKeyEvent(down);
                top().get().dispatchKeyEvent(up);
            }
        }

        // ---- launches ----

        /** The user taps the app's icon: its launcher activity starts. */
        private void launch() throws Exception {
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            push(Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch), -1);
            // the push service, registered, tells the new process its registration id
            JPushInterface.deliverRegistration(app);
            settle(1500);
            Object dmHub = ReflectionHelpers.getStaticField(Class.forName("com.selmeno.dmhubsdk.DMHubClient$InstanceHolder"), "instance");
            boolean started = ReflectionHelpers.<Boolean>getField(dmHub, "initialized");
            System.out.println("  (DM Hub " + (started ? "started" : "not started") + ")");
            if (started) {
                // what the server stand-in has: the customer's identity, and this session's first event
                Map<String, Object> identity = StubServer.record("dmhubIdentities", "identityValue", JPushInterface.getRegistrationID(app));
                Map<String, Object> event = StubServer.record("dmhubEvents", "utmb", ReflectionHelpers.getField(dmHub, "sessionId"));
                System.out.println("  (DM Hub server: identity " + (identity == null ? "none" : identity.get("identityType") + " " + identity.get("identityValue"))
                        + ", this session's event " + (event == null ? "none" : event.get("event")) + ")");
            }
        }

        /**
         * A returning user's earlier use: the first launch (consent, the permission note and
         * prompt, a sign-up on the stand-in), then a start with consent given before (its start-up:
         * step service, alarm, auto-login, the splash cover fetched and cached); after each the
         * app's process ends.
         */
        private void usedBefore() throws Exception {
            System.out.println("> earlier use: the first launch; consent, the permission note and prompt; a user signs up");
            launch();
            tap(need(find("dialog_agreement_btn_agree", 0), "dialog_agreement_btn_agree"));
            settle(3000);
            tap(need(find("dk_tvKnown", 0), "dk_tvKnown"));
            settle(500);
            if (!prompts.isEmpty()) {
                answer(true);
            }
            settle(1500);
            System.out.println("  signed up: " + AppTest.logIn().getMobile());
            settle(1500);
            end();
            System.out.println("> earlier use: started again, consent given before");
            newProcess();
            launch();
            settle(3000);
            end();
            newProcess();
            String cover = SPUtil.getInstance().getString("aosimg", "");
            System.out.println("  (splash cover kept: " + (cover.isEmpty() ? "none" : cover) + ")");
            lastToast = toastText();
        }

        /** The app's process ends (the user left, the phone reclaimed it): its screens and services close. */
        private void end() throws Exception {
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> c = stack.get(i);
                if (i == stack.size() - 1 && !covered(c)) {
                    c.pause();
                }
                if (i == stack.size() - 1) {
                    c.stop();
                }
                c.destroy();
            }
            for (ServiceController<? extends Service> sc : services.values()) {
                sc.destroy();
            }
            // its Bluetooth scans stop, and the devices lose their link to it
            android.bluetooth.le.BluetoothLeScanner scanner = android.bluetooth.BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
            for (android.bluetooth.le.ScanCallback cb : new ArrayList<>(shadowOf(scanner).getScanCallbacks())) {
                scanner.stopScan(cb);
            }
            for (BlePeripheral p : inRange) {
                p.disconnected();
            }
            stack.clear();
            services.clear();
            prompts.clear();
            RobolectricBle.bindService();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("  (the app's process ended)");
        }

        /** The app's singletons made when first asked for (a static field of their own class): a new process has none yet. */
        private static final String[] SINGLETONS = {"com.velvidex.tyj.entry.LoginEntry", "com.velvidex.tyj.util.manager.UserManager",
                "com.velvidex.tyj.util.manager.WaterDrinkManager", "com.velvidex.tyj.tray.TrayAppPreferencesUtil",
                "com.velvidex.tyj.ui.heha.HeHaUtil", "com.velvidex.tyj.util.SystemStepTool", "com.velvidex.tyj.util.AppManager",
                "com.velvidex.tyj.util.ActivityTempMananer", "com.velvidex.tyj.util.ToastWithImage", "com.velvidex.tyj.view.LoadingProgressDialog",
                "com.velvidex.tyj.ui.water.ble.LeProxy", "com.velvidex.tyj.ui.water.ble.util.BleScanner", "com.velvidex.tyj.util.pay.WeChatPayUtils",
                "com.velvidex.tyj.ep.wxapi.WechatHelper", "com.velvidex.tyj.ep.wxapi.WeChatAppletUtils",
                "com.velvidex.tyj.cat.codelog.Appender.FileAppender", "com.velvidex.tyj.cat.monitor.DefaultMonitorService",
                "com.velvidex.tyj.view.emoji.utils.GlobalOnItemClickManagerUtils", "com.ralbero.mitacsdk.QuanotraManager",
                "com.ralbero.mitacsdk.QuanotraQueueManager", "com.lzy.imagepicker.ImagePicker", "io.sugo.android.mpmetrics.SugoAPI"};

        /**
         * The app's next start is a new process: the application (the manifest's class) is created
         * again and its onCreate runs, on the phone's same files and preferences (read again from
         * disk). One sandbox is one JVM, so what the old process held in statics is dropped here:
         * the singletons above, the open-screen list, DM Hub's client; other statics stay.
         */
        private void newProcess() throws Exception {
            Class.forName("android.app.QueuedWork").getMethod("waitToFinish").invoke(null);
            ReflectionHelpers.setStaticField(Class.forName("android.app.ContextImpl"), "sSharedPrefsCache", null);
            for (String name : SINGLETONS) {
                for (Field f : Class.forName(name).getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && f.getType() == f.getDeclaringClass()) {
                        f.setAccessible(true);
                        f.set(null, null);
                    }
                }
            }
            ((List<?>) ReflectionHelpers.getStaticField(AppManager.class, "activityStack")).clear();
            ReflectionHelpers.setStaticField(Class.forName("com.selmeno.dmhubsdk.DMHubClient$InstanceHolder"), "instance",
                    ReflectionHelpers.callConstructor(Class.forName("com.selmeno.dmhubsdk.DMHubClient")));
            ReflectionHelpers.setStaticField(Class.forName("com.selmeno.dmhubsdk.NetworkStateHolder$SingletonHolder"), "INSTANCE",
                    ReflectionHelpers.callConstructor(Class.forName("com.selmeno.dmhubsdk.NetworkStateHolder")));
            // the new application on the app's context (the phone's services), as the package's application
            Application fresh = ReflectionHelpers.callConstructor(app.getClass());
            android.content.Context base = app.getBaseContext();
            shadowOf(fresh).callAttach(base);
            ReflectionHelpers.callInstanceMethod(base, "setOuterContext", ReflectionHelpers.ClassParameter.from(android.content.Context.class, fresh));
            ReflectionHelpers.setField(ReflectionHelpers.getField(base, "mPackageInfo"), "mApplication", fresh);
            ReflectionHelpers.setField(RuntimeEnvironment.getActivityThread(), "mInitialApplication", fresh);
            RuntimeEnvironment.application = fresh;
            app = fresh;
            ReflectionHelpers.setField(SPUtil.getInstance(), "mSharedPreferences", fresh.getSharedPreferences("tyj_shared_preferences", 0));
            fresh.onCreate();
            System.out.println("  (a new process: " + fresh.getClass().getSimpleName() + ".onCreate ran)");
        }

        // ---- what the user's finger and the phone's other parts do ----

        /** A finger's swipe over the middle of the window on top, or over the view with that id (up:ID): up (to see what is further down), down, left (to see what is to the right) or right. */
        private void swipe(String arg) throws Exception {
            String[] a = arg.split(":", 2);
            int way = Arrays.asList("up", "down", "left", "right").indexOf(a[0]);
            if (way < 0) {
                throw new IllegalArgumentException("swipe:up|down|left|right or swipe:up|down|left|right:ID");
            }
            List<View> wins = touchable();
            if (wins.isEmpty()) {
                throw new IllegalStateException("the permission prompt is on top: allow or deny");
            }
            View over = a.length > 1 ? need(find(a[1], 0), a[1]) : wins.get(0);
            View root = over.getRootView();
            int[] at = new int[2];
            over.getLocationInWindow(at);
            // the finger goes across the middle 40% of the view, from 70% to 30% of it swiping up or left
            float dx = (way == 2 ? -0.2f : way == 3 ? 0.2f : 0) * over.getWidth();
            float dy = (way == 0 ? -0.2f : way == 1 ? 0.2f : 0) * over.getHeight();
            float x = at[0] + over.getWidth() / 2f - dx;
            float y = at[1] + over.getHeight() / 2f - dy;
            long down = SystemClock.uptimeMillis();
            touch(root, down, MotionEvent.ACTION_DOWN, x, y);
            for (int i = 1; i <= 10; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                touch(root, down, MotionEvent.ACTION_MOVE, x + 2 * dx * i / 10, y + 2 * dy * i / 10);
            }
            touch(root, down, MotionEvent.ACTION_UP, x + 2 * dx, y + 2 * dy);
            shadowOf(Looper.getMainLooper()).idle();
        }

        /** A finger's event, delivered on the thread the window was made on (the bridge thread's dialog takes its touches there). */
        private static void touch(View root, long down, int action, float x, float y) throws Exception {
            MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
            onThread(root.getHandler() == null ? Looper.myLooper() : root.getHandler().getLooper(), () -> root.dispatchTouchEvent(e));
            e.recycle();
        }

        private static final String PERMISSION_PROMPT = "android.content.pm.action.REQUEST_PERMISSIONS";
        private static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
        private static final String PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

        /** The system's permission prompt, started by a screen's requestPermissions. */
        private static final class Prompt {
            final ActivityController<? extends Activity> over;
            final Intent asked;

            Prompt(ActivityController<? extends Activity> over, Intent asked) {
                this.over = over;
                this.asked = asked;
            }

            List<String> names() {
                List<String> out = new ArrayList<>();
                for (String p : asked.getStringArrayExtra(PERMISSION_NAMES)) {
                    out.add(p.replace("android.permission.", ""));
                }
                return out;
            }
        }

        /** A screen asks for permissions: the prompt covers it (it pauses), unless all are granted already (answered at once). */
        private void ask(ActivityController<? extends Activity> from, Intent asked) {
            boolean all = true;
            for (String p : asked.getStringArrayExtra(PERMISSION_NAMES)) {
                all &= app.checkSelfPermission(p) == PackageManager.PERMISSION_GRANTED;
            }
            if (all) {
                reply(from, asked, true);
                return;
            }
            if (!covered(from) && from == top()) {
                from.pause();
            }
            prompts.add(new Prompt(from, asked));
        }

        private boolean covered(ActivityController<? extends Activity> c) {
            for (Prompt p : prompts) {
                if (p.over == c) {
                    return true;
                }
            }
            return false;
        }

        /** Allow or deny on the prompt on top: the screen gets the answer, then comes back to the front. */
        private void answer(boolean allow) {
            if (prompts.isEmpty()) {
                throw new IllegalStateException("no permission prompt is shown");
            }
            Prompt p = prompts.remove(0);
            reply(p.over, p.asked, allow);
            if (!covered(p.over) && !stack.isEmpty() && p.over == top()) {
                p.over.resume().postResume();
            }
        }

        private void reply(ActivityController<? extends Activity> c, Intent asked, boolean allow) {
            String[] names = asked.getStringArrayExtra(PERMISSION_NAMES);
            if (allow) {
                shadowOf(app).grantPermissions(names);
            }
            int[] results = new int[names.length];
            for (int i = 0; i < names.length; i++) {
                results[i] = app.checkSelfPermission(names[i]);
            }
            shadowOf(c.get()).receiveResult(asked, Activity.RESULT_OK,
                    new Intent().putExtra(PERMISSION_NAMES, names).putExtra(PERMISSION_RESULTS, results));
        }

        /** The web views under the view (the app's own, BaseWebView). */
        private static List<View> webViews(View v, List<View> out) {
            if (v instanceof BaseWebView) {
                out.add(v);
            } else if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    webViews(((ViewGroup) v).getChildAt(i), out);
                }
            }
            return out;
        }

        /**
         * The shown web page calls a method of its "Android" bridge, as its script would: on the web
         * engine's own thread. ARG is URL-encoded; a method of several parameters takes them joined by an ampersand.
         */
        private void js(String arg) throws Exception {
            int e = arg.indexOf('=');
            String name = e < 0 ? arg : arg.substring(0, e);
            Object bridge = null;
            for (View w : touchable()) {
                for (View page : webViews(w, new ArrayList<>())) {
                    if (bridge == null && page.isShown() && page.getGlobalVisibleRect(new android.graphics.Rect())) {
                        bridge = Web.bridge(page);
                    }
                }
            }
            if (bridge == null) {
                throw new IllegalArgumentException("no web page with an Android bridge on the screen");
            }
            Method call = null;
            Object[] values = null;
            for (Method m : bridge.getClass().getMethods()) {
                int n = m.getParameterCount();
                String[] given = e < 0 ? new String[0] : n == 1 ? new String[]{arg.substring(e + 1)} : arg.substring(e + 1).split("&", -1);
                if (m.getName().equals(name) && m.isAnnotationPresent(JavascriptInterface.class) && given.length == n) {
                    call = m;
                    values = new Object[n];
                    for (int i = 0; i < n; i++) {
                        String s = URLDecoder.decode(given[i], "UTF-8");
                        Class<?> t = m.getParameterTypes()[i];
                        values[i] = t == int.class ? Integer.valueOf(s) : t == long.class ? Long.valueOf(s)
                                : t == double.class ? Double.valueOf(s) : t == boolean.class ? Boolean.valueOf(s) : s;
                    }
                }
            }
            if (call == null) {
                throw new IllegalArgumentException("the page's bridge " + bridge.getClass().getSimpleName() + " has no method " + name + " taking that");
            }
            Method method = call;
            Object[] args = values;
            Object target = bridge;
            if (bridgeThread == null) {
                // the engine's bridge thread lives as long as the app and has a message loop (a
                // toast or dialog made in a bridge method works there)
                bridgeThread = new HandlerThread("JavaBridge");
                bridgeThread.start();
            }
            Throwable[] thrown = new Throwable[1];
            onThread(bridgeThread.getLooper(), () -> {
                try {
                    method.setAccessible(true);
                    return method.invoke(target, args);
                } catch (InvocationTargetException x) {
                    return thrown[0] = x.getCause();
                }
            });
            if (thrown[0] != null) {
                System.out.println("  (the bridge method threw: " + thrown[0] + ")");
            }
        }

        /** Runs the work on the looper's thread (ahead of the frame it may be waiting for) and waits for it. */
        private static void onThread(Looper looper, Callable<?> work) throws Exception {
            FutureTask<?> f = new FutureTask<>(work);
            if (looper == Looper.myLooper()) {
                f.run();
            } else {
                Handler.createAsync(looper).post(f);
            }
            f.get(10, TimeUnit.SECONDS);
        }

        /** The windows made on the bridge thread (a dialog shown in a bridge method) have their frames there, as on a phone. */
        private void bridgeFrame() throws Exception {
            if (bridgeThread == null) {
                return;
            }
            onThread(bridgeThread.getLooper(), () -> {
                Field thread = ViewRootImpl.class.getDeclaredField("mThread");
                Method traversal = ViewRootImpl.class.getDeclaredMethod("doTraversal");
                thread.setAccessible(true);
                traversal.setAccessible(true);
                for (View w : WindowManagerGlobal.getInstance().getWindowViews()) {
                    if (w.getParent() instanceof ViewRootImpl && thread.get(w.getParent()) == Thread.currentThread()) {
                        traversal.invoke(w.getParent());
                    }
                }
                return null;
            });
        }

        /** The Flutter side of the shown Flutter page sends the JSON on the app's message channel; its answer is printed. */
        private void dart(String json) {
            FlutterFragment page = top().get() instanceof FragmentActivity
                    ? flutterPage(((FragmentActivity) top().get()).getSupportFragmentManager()) : null;
            if (page == null || page.getFlutterEngine() == null) {
                throw new IllegalArgumentException("no Flutter page on the screen");
            }
            page.getFlutterEngine().getDartExecutor().sendFromDart("tyj_flutter_native_channel", StringCodec.INSTANCE.encodeMessage(json),
                    reply -> System.out.println("  dart got back: " + (reply == null ? null : StringCodec.INSTANCE.decodeMessage(reply))));
        }

        private static FlutterFragment flutterPage(FragmentManager fm) {
            for (Fragment f : fm.getFragments()) {
                if (f instanceof FlutterFragment && f.isVisible() && f.getView().getGlobalVisibleRect(new android.graphics.Rect())) {
                    return (FlutterFragment) f;
                }
                FlutterFragment in = f.isAdded() ? flutterPage(f.getChildFragmentManager()) : null;
                if (in != null) {
                    return in;
                }
            }
            return null;
        }

        private File shot(String name) throws Exception {
            shots++;
            List<View> wins = windows();
            View base = wins.get(0);
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, base.getWidth()), Math.max(1, base.getHeight()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            base.draw(canvas);
            int[] origin = new int[2];
            base.getLocationOnScreen(origin);
            for (int i = 1; i < wins.size(); i++) {
                View d = wins.get(i);
                int[] at = new int[2];
                d.getLocationOnScreen(at);
                canvas.save();
                canvas.translate(at[0] - origin[0], at[1] - origin[1]);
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
