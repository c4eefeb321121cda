package com.velvidex.tyj.ui.login;

import android.app.Application;
import android.content.Intent;

import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.UserInfoEntry;
import com.velvidex.tyj.stub.StubServer;
import com.velvidex.tyj.support.AppTest;
import com.velvidex.tyj.ui.main.StartActivity;
import com.velvidex.tyj.util.SPUtil;
import com.velvidex.tyj.util.manager.UserManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The silent login at launch: the splash screen renews the stored session with the server.
 */
public class AutoLoginTest extends AppTest {

    @Test
    public void returningUserIsLoggedInAgainAtLaunch() {
        UserInfoEntry user = logIn();
        StubServer.record("users", "id", user.getUserId()).put("nickname", "晨跑的人");   // changed elsewhere
        SPUtil.getInstance().saveBoolean("MAIN_AGREE_49", true);
        // a cover from an earlier launch: the splash shows it for a while instead of going home at
        // once (a reply that comes after the splash has closed is dropped)
        SPUtil.getInstance().saveString("aosimg", UrlConstants.SERVERURL + "/files/cover.png");

        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(StartActivity.class, launcher).setup();
        await(() -> "晨跑的人".equals(LoginEntry.Instance().getNickname()));
        assertTrue(UserManager.Instance().isLogin());
        assertEquals(user.getUserId(), UserManager.Instance().getUserInfo().getUserId());
    }
}
