package com.velvidex.tyj.ui.challenge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.entry.HcChallengeInfoDTO;
import com.velvidex.tyj.entry.HcChallengeInfoResult;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.stub.StubServer;
import com.velvidex.tyj.support.AppTest;
import com.velvidex.tyj.util.JSONUtil;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/** What the challenge tests arrange on the server and do on screens. */
final class Kit {
    private Kit() {
    }

    /** yyyy-MM-dd of today plus the offset in days. */
    static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** The logged-in user creates a challenge from a seeded card, starting in startOffset days. */
    static HcChallengeInfoDTO create(String cardId, int ruleType, int startOffset) {
        return create(cardId, ruleType, startOffset, "一起来");
    }

    static HcChallengeInfoDTO create(String cardId, int ruleType, int startOffset, String slogan) {
        String json = AppTest.post(UrlConstants.URL_SAVE_CHALLENGE_INFO, RequestData.saveChallengeInfo(
                LoginEntry.Instance().getUserId(), cardId, "", slogan, "" + ruleType, "2", "10", day(startOffset),
                "1", "0", "0", "0"));
        HcChallengeInfoResult r = JSONUtil.parseToJavaBean(json, HcChallengeInfoResult.class);
        if (r.getResult() != 0) {
            throw new IllegalStateException(r.getDescription());
        }
        return r.getChallengeInfo();
    }

    /** The phone has its storage mounted (the app makes its folders at start) and the user allows it. */
    static void grantStorage() {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        com.velvidex.tyj.base.DirMgr.initDirs(org.robolectric.RuntimeEnvironment.getApplication());
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Logs the user in again (the stored user the app reads). */
    static void switchTo(com.velvidex.tyj.entry.UserInfoEntry user) {
        com.velvidex.tyj.util.manager.UserManager.Instance().setUserInfo(user);
    }

    /** The logged-in user joins the challenge. */
    static void join(String challengeId) {
        AppTest.post(UrlConstants.URL_JOIN_CHALLENGE, RequestData.joinChallenge(challengeId, "0", ""));
    }

    /** Moves a stored challenge's start (what time would do). */
    static void moveStart(String challengeId, int startOffset) {
        StubServer.record("challenges", "id", challengeId).put("startTime", day(startOffset));
    }

    /** The item views a list shows (after a layout pass). */
    static List<View> rows(androidx.recyclerview.widget.RecyclerView list) {
        shown(list.getRootView());
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(list.getChildAt(i));
        }
        return out;
    }

    static Map<String, Object> record(String kind, String field, Object value) {
        return StubServer.record(kind, field, value);
    }

    /** An activity to start screens from, as the app's screens do. */
    static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        AppTest.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            AppTest.idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Follows the screen the activity starts next. */
    static <T extends Activity> T follow(Activity activity) {
        return open(nextStarted(activity));
    }

    /** Lets posted and delayed work run (menus, delayed jumps, list layout). */
    static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        if (v == null) {
            throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
        }
        v.performClick();
        AppTest.idle();
    }

    /** The texts of the shown TextViews under the view, laid out first so that lists bind their rows. */
    static String shown(View root) {
        later(50);
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        List<String> out = new ArrayList<>();
        collect(root, out);
        return String.join("|", out);
    }

    static String shown(Activity activity) {
        return shown(activity.getWindow().getDecorView());
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for a CommonDialog and taps its button (true: the positive one). */
    static void answerDialog(boolean positive) {
        AppTest.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(positive ? R.id.vcd_tvPositive : R.id.vcd_tvNegative).performClick();
        AppTest.idle();
    }

    /** The text of the latest toast, plain or with its own view. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return "";
        }
        String text = ShadowToast.getTextOfLatestToast();
        return text != null ? text : shown(toast.getView());
    }
}
