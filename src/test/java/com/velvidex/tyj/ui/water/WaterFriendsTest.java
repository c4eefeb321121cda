/*
 * Tests the friends circle on the water plan page: reminding a friend without a cup by push
 * message or SMS, and pinning a friend in the sort list. setUp logs in two users in turn, calls
 * followState with the first one's id, then opens the plan page. rowOf finds the friend's row by
 * nickname, and results are checked through toasts and StubServer records.
 */
package com.velvidex.tyj.ui.water;

import static com.velvidex.tyj.support.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.UserInfoEntry;
import com.velvidex.tyj.stub.StubServer;
import com.velvidex.tyj.support.AppTest;
import com.velvidex.tyj.ui.water.activity.WaterOrderActivity;
import com.velvidex.tyj.ui.water.activity.WaterPlanDetailActivity;
import com.velvidex.tyj.util.net.HttpRequest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** water.friends: the friends circle on the plan page, reminding a friend, and pinning one in the sort list. */
public class WaterFriendsTest extends AppTest {

    private UserInfoEntry friend, me;
    private WaterPlanDetailActivity plan;

    @Before
    public void setUp() {
        // friend comes from the first logIn and me from the second; followState is then called
        // with friend's id and 0, and blocked on until it answers.
        friend = logIn();
        me = logIn();
        HttpRequest.getApiService().followState(friend.getUserId(), 0).blockingFirst();
        plan = open(WaterPlanDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), WaterPlanDetailActivity.class)
                .putExtra("isKeepLastPageAlive", false));
    }

    /** The friend's row in a list, once it is shown. */
    private View rowOf(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        View[] row = new View[1];
        await(() -> {
            // Each evaluation measures and lays out the list at 1080 by 1920 so RecyclerView
            // creates its child rows, then scans them for a name matching the friend's nickname;
            // if several match, the last one wins.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView name = list.getChildAt(i).findViewById(R.id.tv_friends_name);
                if (name != null && name.getText().toString().equals(friend.getNickname())) {
                    row[0] = list.getChildAt(i);
                }
            }
            return row[0] != null;
        });
        // The await ends only once row[0] is set, so a row is returned here.
        return row[0];
    }

    @Test
    public void remindingAFriendWithoutACupSendsThemAMessage() {
        View row = rowOf(plan, R.id.rlv_friends_list);
        TextView button = row.findViewById(R.id.tv_recommend_cup);
        // A friend without a cup shows the 推荐水杯 button.
        assertEquals("推荐水杯", button.getText().toString());

        button.performClick();
        // The negative button sends a push message here, while the next test, which is refused for
        // points, uses the positive button.
        answer(R.id.vcd_tvNegative);
        await(() -> "成功发送推送消息啦～".equals(toast()));
        java.util.Map<String, Object> message = StubServer.record("messages", "userId", friend.getUserId());
        // The message record for the friend has messageType 43.
        assertEquals(43, ((Number) message.get("messageType")).intValue());
        // the message opens the cup's page with my invite code
        assertTrue(message.get("messageUrl").toString().endsWith("/waterplan/index.html#/waterCommodityDetails?inviteCode=" + me.getInviteCode()));
    }

    @Test
    public void anSmsReminderWithTooFewPointsIsRefused() {
        rowOf(plan, R.id.rlv_friends_list).findViewById(R.id.tv_recommend_cup).performClick();
        // Choosing the positive button is refused for too few points and stores no message for the
        // friend.
        answer(R.id.vcd_tvPositive);
        await(() -> "积分不足，发送失败，快去挣积分吧～".equals(toast()));
        assertEquals(null, StubServer.record("messages", "userId", friend.getUserId()));
    }

    @Test
    public void pinningAFriendInTheSortListIsStoredAndReported() {
        plan.findViewById(R.id.frag_wfcf_order_tv).performClick();
        // The intent that started the sort screen is kept so its result can be delivered back to
        // the plan page with it.
        Intent sortIntent = next(plan);
        WaterOrderActivity sort = open(WaterOrderActivity.class, sortIntent);
        rowOf(sort, R.id.ac_wato_rl).findViewById(R.id.tv_order_top).performClick();
        await(() -> (friend.getNickname() + "已置顶").equals(toast()));
        // The pin is stored under id me_friend, the two user ids joined by an underscore.
        assertTrue(StubServer.record("waterTops", "id", me.getUserId() + "_" + friend.getUserId()) != null);

        sort.onBackPressed();
        // After onBackPressed, the sort screen's result code and intent are handed to the plan
        // page through receiveResult, as if returned to it; the plan page then toasts that the
        // order changed.
        shadowOf(plan).receiveResult(sortIntent, shadowOf(sort).getResultCode(), shadowOf(sort).getResultIntent());
        assertEquals("排序已更改", toast());
    }
}
