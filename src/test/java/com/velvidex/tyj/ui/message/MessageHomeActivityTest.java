/*
 * Tests the message centre, which groups notices into one row per category. remindedToDrinkBy has
 * a fresh user send a drink reminder to a given user, which adds a system notice, and then
 * switches back to that user. The first test opens the centre from a push and follows the activity
 * category. The second deletes a category with a long press and sees the list reload from the
 * server.
 */
package com.velvidex.tyj.ui.message;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.jpush.android.api.JPushInterface;

import com.velvidex.tyj.R;
import com.velvidex.tyj.support.AppTest;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.entry.UserInfoEntry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.velvidex.tyj.support.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessageHomeActivityTest extends AppTest {

    /** Another user reminds {@code to} to drink (a system notice), then {@code to} is the one logged in again. */
    static void remindedToDrinkBy(UserInfoEntry to) {
        // A fresh user becomes the caller, because the reminder must come from someone other than
        // {@code to}.
        logIn();
        // The reminder is a direct call to the remindFriends endpoint with message type "44";
        // there is no matching UrlConstants entry.
        call(UrlConstants.SERVERURL + "/rest/remindFriends/sendPushAndMessage", "userId", to.getUserId(), "messageType", "44");
        as(to);
    }

    @Test
    public void aPushTapOpensTheCentreWhichListsCategoriesAndOpensThem() {
        logIn();
        Arrange.signUpForWalk(0);
        // Drives the push-open path, which should start MessageHomeActivity; the test reads the
        // started intent rather than assuming it.
        JPushInterface.openNotification(RuntimeEnvironment.getApplication(), 7, "消息", "你有一条新消息", "{}");
        idle();
        Intent pushed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MessageHomeActivity.class.getName(), pushed.getComponent().getClassName());
        // The centre is built from the pushed intent, so it opens with whatever extras the push
        // path put on it.
        MessageHomeActivity home = Robolectric.buildActivity(MessageHomeActivity.class, pushed).setup().get();
        RecyclerView list = home.findViewById(R.id.recyclerview);
        // Only the sign-up notice exists, so the centre should show one category row.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

        View item = row(list, 0);
        assertEquals("活动通知", ((TextView) item.findViewById(R.id.typeText)).getText().toString());
        assertTrue(((TextView) item.findViewById(R.id.message)).getText().toString().contains("养生行走暨健康嘉年华"));
        // Tapping the activity category opens its own list, MessageActivityActivity.
        item.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MessageActivityActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void deletingACategoryRedrawsTheListFromTheServer() {
        UserInfoEntry me = logIn();
        Arrange.signUpForWalk(0);
        remindedToDrinkBy(me);
        MessageHomeActivity home = Robolectric.buildActivity(MessageHomeActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.recyclerview);
        // A sign-up plus a reminder give two categories, and the system category is listed first.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals("系统消息", ((TextView) row(list, 0).findViewById(R.id.typeText)).getText().toString());

        // A long press opens a dialog, and its messageText item deletes the whole category. The
        // list then reloads with only the activity category left.
        row(list, 0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.messageText).performClick();
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("活动通知", ((TextView) row(list, 0).findViewById(R.id.typeText)).getText().toString());
    }
}
