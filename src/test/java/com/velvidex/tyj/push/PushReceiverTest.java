/*
 * Exercises the app's push handling by feeding pushes through JPushInterface to a logged-in user
 * and checking the results through Robolectric shadows. Those results are posted notifications,
 * the next started activity and its extras, the message count in LoginEntry, the login state in
 * UserManager, and the push alias. Each test first registers a fresh user on the server through
 * AppTest.logIn. After each push it idles the main looper, so work posted there runs before the
 * assertions look.
 */
package com.velvidex.tyj.push;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.UserInfoEntry;
import com.velvidex.tyj.support.AppTest;
import com.velvidex.tyj.ui.common.WebViewActivity;
import com.velvidex.tyj.ui.login.LoginAndRegisterActivity;
import com.velvidex.tyj.ui.message.MessageHomeActivity;
import com.velvidex.tyj.ui.wbhactivity.WbhActDetailActivity;
import com.velvidex.tyj.util.MethodCommon;
import com.velvidex.tyj.util.manager.UserManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

import static com.velvidex.tyj.support.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushReceiverTest extends AppTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Builds one RunningAppProcessInfo for the app's package with importance IMPORTANCE_BACKGROUND
     * and makes the shadowed ActivityManager report only that process, so a running-process query
     * finds the app in the background.
     */
    private static void inBackground() {
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(
                app().getPackageName(), 1, null);
        p.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(p));
    }

    /** A custom message while the app is in the background becomes a status-bar notification and counts on the badge. */
    @Test
    public void backgroundMessageShowsANotification() {
        logIn();
        inBackground();
        // The badge is checked as a delta from this reading: the first message should give before
        // + 1.
        int before = LoginEntry.Instance().getMessageCount();
        JPushInterface.deliverMessage(app(), "你的好友提醒你喝水", "{\"jumpType\":\"4\"}");
        idle();
        List<Notification> shown = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // A notification is matched by its EXTRA_TEXT equalling the message body; other
        // notifications may also be present without failing the check.
        assertTrue(shown.stream().anyMatch(n -> "你的好友提醒你喝水".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))));
        assertEquals(before + 1, LoginEntry.Instance().getMessageCount());
        // A message with null extras still counts: the expected total becomes before + 2.
        JPushInterface.deliverMessage(app(), "该喝水了", null);
        idle();
        assertEquals(before + 2, LoginEntry.Instance().getMessageCount());
    }

    /** Tapping a notification opens the screen its jumpType names and clears the count. */
    @Test
    public void openedNotificationOpensItsScreen() {
        logIn();
        JPushInterface.deliverNotification(app(), 5, "调养家", "新活动", "{\"jumpType\":\"4\"}");
        idle();
        // The notification opened here carries jumpType 6 with a detailUrl, not the jumpType 4
        // delivered above. It should start WebViewActivity with that URL in the baseUrl extra and
        // reset the count to 0.
        JPushInterface.openNotification(app(), 5, "调养家", "新活动", "{\"jumpType\":\"6\",\"detailUrl\":\"http://127.0.0.1/front/H5APP/index.html#/act\"}");
        idle();
        Intent web = shadowOf(app()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/front/H5APP/index.html#/act", web.getStringExtra("baseUrl"));
        assertEquals(0, LoginEntry.Instance().getMessageCount());

        // Extras that are not JSON, and null extras below, both lead to MessageHomeActivity.
        JPushInterface.openNotification(app(), 6, "调养家", "消息", "not json");
        idle();
        assertEquals(MessageHomeActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        JPushInterface.openNotification(app(), 8, "调养家", "消息", null);
        idle();
        assertEquals(MessageHomeActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        // the official activity's push while its page is open: CLEAR_TOP starts the page anew, then the
        // copy below closes, as on a phone; the new page stays
        ActivityController<WbhActDetailActivity> shown = Robolectric.buildActivity(WbhActDetailActivity.class,
                new Intent(app(), WbhActDetailActivity.class).putExtra("id", "oa1")).setup();
        // jumpType 13 with gameId oa1 matches the id of the detail page already set up above.
        JPushInterface.openNotification(app(), 7, "调养家", "万步团战", "{\"jumpType\":\"13\",\"gameId\":\"oa1\"}");
        idle();
        Intent act = shadowOf(app()).getNextStartedActivity();
        assertEquals(WbhActDetailActivity.class.getName(), act.getComponent().getClassName());
        // Masking the flags checks only CLEAR_TOP, so any other flags on the intent don't affect
        // the result.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, act.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        WbhActDetailActivity anew = open(WbhActDetailActivity.class, act);
        shown.get().finish();
        shown.pause().stop().destroy();
        idle();
        // Tearing down the old copy must not finish the new page built from the push's intent.
        assertFalse(anew.isFinishing());
    }

    /** A sign-in on another device logs this one out and shows login with the notice; one from this device changes nothing. */
    @Test
    public void signInElsewhereLogsThisDeviceOut() {
        logIn();
        // The device id decides the case. A sign-in notice whose aliasUdid equals it should leave
        // the user logged in and start nothing. Any other aliasUdid should log out, start login
        // with the notice as content, and clear the alias.
        String here = MethodCommon.getDeviceId(app());
        JPushInterface.deliverMessage(app(), "账号在其他设备登录", "{\"jumpType\":\"3\",\"aliasUdid\":\"" + here + "\"}");
        idle();
        assertTrue(UserManager.Instance().isLogin());
        assertNull(shadowOf(app()).getNextStartedActivity());

        JPushInterface.deliverMessage(app(), "账号在其他设备登录", "{\"jumpType\":\"3\",\"aliasUdid\":\"other-phone\"}");
        idle();
        assertFalse(UserManager.Instance().isLogin());
        Intent login = shadowOf(app()).getNextStartedActivity();
        assertEquals(LoginAndRegisterActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("isShowAccountLogoutDialog", false));
        assertEquals("账号在其他设备登录", login.getStringExtra("content"));
        assertEquals("", JPushInterface.getAlias(app()));
    }

    /** The home screen makes the user id the push alias, retrying after a timeout. */
    @Test
    public void homeSetsThePushAliasAndRetriesATimeout() {
        UserInfoEntry user = logIn();
        // The next alias attempt returns 6002. The alias should still differ from the user id once
        // home opens, and equal it after the looper clock moves on 3000 ms.
        JPushInterface.setNextAliasResult(6002);
        openMain(false);
        assertFalse(user.getUserId().equals(JPushInterface.getAlias(app())));
        advance(3000);
        assertEquals(user.getUserId(), JPushInterface.getAlias(app()));
    }
}
