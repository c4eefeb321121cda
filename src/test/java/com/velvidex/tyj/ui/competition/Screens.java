package com.velvidex.tyj.ui.competition;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.entry.UserInfoEntry;
import com.velvidex.tyj.util.manager.UserManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static com.velvidex.tyj.support.AppTest.await;
import static com.velvidex.tyj.support.AppTest.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What the P5 tests share: arranging as another user would, and reading the screens (test code only). */
public final class Screens {
    private Screens() {
    }

    /** Posts the logged-in user's request (the app's common parameters plus key/value pairs); returns the answer. */
    public static JSONObject ask(String url, Object... kv) {
        try {
            JSONObject o = RequestData.getCommonParams();
            for (int k = 0; k + 1 < kv.length; k += 2) o.put((String) kv[k], kv[k + 1]);
            return new JSONObject(post(url, o.toString()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Like {@link #ask}, expecting result 0. */
    public static JSONObject call(String url, Object... kv) {
        JSONObject answer = ask(url, kv);
        assertEquals(answer.optString("description"), 0, answer.optInt("result", -1));
        return answer;
    }

    /** Makes {@code user} the logged-in one again (as after switching accounts). */
    public static void as(UserInfoEntry user) {
        UserManager.Instance().setUserInfo(user);
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** A plain screen to start others from (the way a list row or a message does). */
    public static Activity launcher() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The screen {@code from} started last, checked to be {@code screen}, opened. */
    public static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return open(screen, next);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The row view at the adapter position, once the list holds it and has laid it out (scrolled to it). */
    public static View row(RecyclerView list, int position) {
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.scrollToPosition(position);
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A finger tap on the row (for lists whose clicks come from a touch listener). */
    public static void tap(RecyclerView list, View row) {
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Shows a fragment in a plain host screen, the way a tab page would. */
    public static FragmentActivity host(Fragment page) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return host;
    }

    /**
     * Picks a picture from the album with the photo button {@code trigger} of {@code form}, crops
     * it on the screen that opens (which uploads it) and hands that screen's result back; returns
     * the crop screen.
     */
    public static Activity cropFromAlbum(Activity form, View trigger) throws Exception {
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

    /** Clicks a button of the CommonDialog on top (vcd_tvPositive, vcd_tvNegative or vcd_tvUnique). */
    public static void answer(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    /** The text of the CommonDialog on top, or null while another dialog (say, the spinner) is. */
    public static String dialogText() {
        TextView content = ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.vcd_tvContent);
        return content == null ? null : content.getText().toString();
    }
}
