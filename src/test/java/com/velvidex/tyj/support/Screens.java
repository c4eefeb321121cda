package com.velvidex.tyj.support;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.DirMgr;
import com.velvidex.tyj.network.XApi;
import com.velvidex.tyj.okhttp.OkHttpUtils;
import com.velvidex.tyj.stub.device.RobolectricBle;
import com.velvidex.tyj.ui.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.velvidex.tyj.support.AppTest.await;
import static com.velvidex.tyj.support.AppTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests do on the app's screens: start and follow them, read them, answer their dialogs. */
public final class Screens {
    /** The system's permission prompt (started by requestPermissions; no screen of the app). */
    private static final String PERMISSION_PROMPT = "android.content.pm.action.REQUEST_PERMISSIONS";
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    private Screens() {
    }

    // ---- screens ----

    /** Starts the screen of the intent as Android would. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        idle();
        return controller.get();
    }

    /** Like {@link #open(Class, Intent)}, then lets the screen run for the given time (screens that load a little later). */
    public static <T extends Activity> T open(Class<T> type, Intent intent, long millis) {
        T screen = open(type, intent);
        AppTest.advance(millis);
        return screen;
    }

    /**
     * Destroys the screens a test opened, as Android does when they close, so their receivers (on
     * the process-wide LocalBroadcastManager and RxBus) don't hear the next test.
     */
    static void closeAll() {
        // answers still on their way reach the screens that asked first, as they would on a phone
        // where the user stays a moment longer (else they would land in the next test); the Rx
        // requests go through Retrofit's own client
        okhttp3.Dispatcher calls = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        okhttp3.Dispatcher rx = ((okhttp3.OkHttpClient) XApi.getInstance().getRetrofit(UrlConstants.SERVERURL, true).callFactory()).dispatcher();
        for (long end = System.currentTimeMillis() + 5000; calls.runningCallsCount() + rx.runningCallsCount() > 0 && System.currentTimeMillis() < end; ) {
            idle();
            Thread.yield();
        }
        idle();
        for (int i = opened.size() - 1; i >= 0; i--) {
            ActivityController<?> c = opened.get(i);
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        opened.clear();
        idle();
    }

    /** A plain screen to start others from (the way a list row or a message does). */
    public static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Shows a fragment in a plain host screen, the way a tab page would. */
    public static FragmentActivity host(Fragment page) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return host;
    }

    /**
     * MainActivity as StartActivity opens it, on a phone with Bluetooth: its permission note is
     * acknowledged, then the window gets the focus, which builds the four tabs.
     */
    public static MainActivity openMain(boolean versionCheck) {
        return openMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("isShowVersionUpdate", versionCheck));
    }

    /** The same, with the extras StartActivity would hand on (a link's {@code UriValue}, say). */
    public static MainActivity openMain(Intent intent) {
        RobolectricBle.enable();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
        opened.add(c);
        ShadowDialog.getLatestDialog().findViewById(R.id.dk_tvKnown).performClick();
        c.windowFocusChanged(true);
        ViewPager pages = c.get().findViewById(R.id.vp_content);
        await(() -> pages.getAdapter() != null && pages.getChildCount() > 0);
        return c.get();
    }

    /** The screen started last and not taken yet (the system's permission prompts are dropped), or null. */
    public static Intent peekNext(Activity from) {
        ShadowActivity s = shadowOf(from);
        while (s.peekNextStartedActivity() != null && PERMISSION_PROMPT.equals(s.peekNextStartedActivity().getAction())) {
            s.getNextStartedActivity();
        }
        return s.peekNextStartedActivity();
    }

    /** The screen started last, taken (waiting for it: screens are often started on a network answer). */
    public static Intent next(Activity from) {
        if (peekNext(from) == null) {
            await(() -> peekNext(from) != null);
        }
        return shadowOf(from).getNextStartedActivity();
    }

    /** The screen {@code from} started last, checked to be {@code type}, opened. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = next(from);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return open(type, next);
    }

    /** Taps the view of the screen and lets what it posts run. */
    public static void click(Activity screen, int id) {
        View v = screen.findViewById(id);
        if (v == null) {
            throw new AssertionError("no view " + screen.getResources().getResourceEntryName(id));
        }
        v.performClick();
        idle();
    }

    /** Hands a finished screen's result back to the one that started it. */
    public static void giveBack(Activity from, Activity finished) {
        ShadowActivity done = shadowOf(finished);
        assertTrue(finished.isFinishing());
        shadowOf(from).receiveResult(finished.getIntent(), done.getResultCode(), done.getResultIntent());
    }

    /** Frames 16 ms apart, run only as the clock moves (unpaused, Robolectric runs frames back to back, and a screen animating for ever never lets the looper idle). */
    public static void frameByFrame() {
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    // ---- what a screen shows ----

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Types into the field. */
    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
        idle();
    }

    /** The first shown TextView under the view whose text is the given one, or null. */
    public static TextView findText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView hit = findText(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    /** The texts of the shown TextViews under the view. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The row view at the adapter position, once the list holds it and has laid it out (scrolled to it). */
    public static View row(RecyclerView list, int position) {
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.scrollToPosition(position);
        if (list.findViewHolderForAdapterPosition(position) == null) {
            await(() -> list.findViewHolderForAdapterPosition(position) != null);
        }
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A finger tap on the view's centre, through its window (a list's row too, for lists whose clicks come from a touch listener): it misses a view with no size or one under another. */
    public static void tap(View v) {
        idle();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The text of the latest toast, plain or with its own view (the app's own toasts), or null. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        String text = ShadowToast.getTextOfLatestToast();
        return text != null ? text : String.join("", texts(toast.getView()));
    }

    // ---- dialogs ----

    /** The latest dialog once it shows the view with the id. */
    public static Dialog dialogWith(int id) {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Taps a button of the dialog on top once it shows (CommonDialog: vcd_tvPositive, vcd_tvNegative or vcd_tvUnique). */
    public static void answer(int button) {
        dialogWith(button).findViewById(button).performClick();
        idle();
    }

    /** The text of the CommonDialog on top, or null while none (or another dialog, say the spinner) shows. */
    public static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView content = d == null || !d.isShowing() ? null : d.getWindow().getDecorView().findViewById(R.id.vcd_tvContent);
        return content == null ? null : content.getText().toString();
    }

    // ---- the phone ----

    /** The app has made its folders on the SD card (at start) and the user allows it the storage. */
    public static void grantStorage() {
        DirMgr.initDirs(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Picks a picture from the album with the photo button {@code trigger} of {@code form}, crops
     * it on the screen that opens (which uploads it) and hands that screen's result back; returns
     * the crop screen.
     */
    public static Activity cropFromAlbum(Activity form, View trigger) throws IOException, ClassNotFoundException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        trigger.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.album).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = new File(form.getCacheDir(), "pick" + SystemClock.uptimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent cut = shadowOf(form).getNextStartedActivity();
        Activity crop = open(Class.forName(cut.getComponent().getClassName()).asSubclass(Activity.class), cut);
        crop.findViewById(R.id.sure).performClick();
        await(crop::isFinishing);
        shadowOf(form).receiveResult(cut, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        return crop;
    }
}
