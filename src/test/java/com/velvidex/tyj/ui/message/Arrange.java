package com.velvidex.tyj.ui.message;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.entry.UserInfoEntry;
import com.velvidex.tyj.util.manager.UserManager;

import org.json.JSONException;
import org.json.JSONObject;

import static com.velvidex.tyj.support.AppTest.newMobile;
import static com.velvidex.tyj.support.AppTest.post;
import static org.junit.Assert.assertEquals;

/** What the P8 tests arrange on the server as another user or screen would (test code only). */
public final class Arrange {
    private Arrange() {
    }

    /** Posts the logged-in user's request (the app's common parameters plus key/value pairs) and expects result 0. */
    public static JSONObject call(String url, Object... kv) {
        try {
            JSONObject o = RequestData.getCommonParams();
            for (int k = 0; k + 1 < kv.length; k += 2) o.put((String) kv[k], kv[k + 1]);
            JSONObject answer = new JSONObject(post(url, o.toString()));
            assertEquals(answer.optString("description"), 0, answer.optInt("result", -1));
            return answer;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Makes {@code user} the logged-in one again (as after switching accounts). */
    public static void as(UserInfoEntry user) {
        UserManager.Instance().setUserInfo(user);
    }

    /** A personal sign-up for the seeded walk "act1" (donation > 0 leaves it waiting for payment); returns the enrollment id. */
    public static String signUpForWalk(int donation) {
        return call(UrlConstants.URL_ActivityEnroll_SaveEnroll, "activityId", "act1", "signName", "张三", "sex", 1,
                "mobile", newMobile(), "receiveAddressId", "addr1", "donationMoney", donation).optJSONObject("entity").optString("id");
    }

    /** A finger tap on the row (for lists whose clicks come from a touch listener). */
    public static void tap(RecyclerView list, View row) {
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The row view at the adapter position, once the list has laid it out. */
    public static View row(RecyclerView list, int position) {
        ScreenTest.until(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
