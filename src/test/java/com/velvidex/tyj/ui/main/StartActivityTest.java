package com.velvidex.tyj.ui.main;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.UserInfoEntry;
import com.velvidex.tyj.step.StepService;
import com.velvidex.tyj.stub.StubServer;
import com.velvidex.tyj.support.AppTest;
import com.velvidex.tyj.ui.challenge.ShareWebViewActivity;
import com.velvidex.tyj.util.SPUtil;
import com.velvidex.tyj.util.manager.UserManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartActivityTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private ActivityController<StartActivity> launch(Intent intent) {
        return Robolectric.buildActivity(StartActivity.class, intent).setup();
    }

    private Intent launcher() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    @Test
    public void firstRunAsksForConsentThenOpensHome() {
        StartActivity start = launch(launcher()).get();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        // nothing starts before consent: no step service, no home
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(shadowOf(app).getNextStartedActivity());

        consent.findViewById(R.id.dialog_agreement_btn_agree).performClick();
        idle();
        assertTrue(SPUtil.getInstance().getBoolean("MAIN_AGREE_49", false));
        Intent home = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("isShowVersionUpdate", false));
        assertTrue(start.isFinishing());
    }

    @Test
    public void returningUserStartsStepCountingAndGoesHomeWithTheLinkTarget() {
        SPUtil.getInstance().saveBoolean("MAIN_AGREE_49", true);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("tyj://open?to=buyCup"));

        StartActivity start = launch(link).get();
        assertEquals(StepService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(2 * AlarmManager.INTERVAL_HOUR, alarms.getNextScheduledAlarm().getIntervalMs());
        // no cover stored yet: straight home, with the link's target
        Intent home = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("buyCup", home.getStringExtra("UriValue"));
        assertTrue(start.isFinishing());
    }

    /** Also login.auto: the stored session is renewed with the server at launch. */
    @Test
    public void storedCoverCountsDownWhileAutoLoginRefreshesTheUser() {
        SPUtil.getInstance().saveBoolean("MAIN_AGREE_49", true);
        SPUtil.getInstance().saveString("aosimg", "http://127.0.0.1:1/old-cover.png");
        UserInfoEntry user = logIn();
        StubServer.record("users", "id", user.getUserId()).put("nickname", "晨走的人");

        StartActivity start = launch(launcher()).get();
        TextView countdown = start.findViewById(R.id.start_tvCountdown);
        assertEquals("5  跳过", countdown.getText().toString());
        await(() -> "晨走的人".equals(UserManager.Instance().getUserInfo().getNickname()));
        assertEquals("晨走的人", LoginEntry.Instance().getNickname());
        assertTrue(UserManager.Instance().isLogin());
        assertEquals(user.getUserId(), UserManager.Instance().getUserInfo().getUserId());
        assertFalse(start.isFinishing());

        advance(3000);
        assertFalse(start.isFinishing());
        assertTrue(countdown.getText().toString().endsWith("跳过"));
        advance(3000);
        assertTrue(start.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tappingTheCoverOpensTheAdOverHome() {
        SPUtil.getInstance().saveBoolean("MAIN_AGREE_49", true);
        Map<String, Object> splash = StubServer.record("splash", "id", "splash1");
        splash.put("aosImg", System.getProperty(StubServer.PROPERTY) + "/files/seed/splash.png");
        splash.put("jumpType", 2);
        splash.put("externalUrl", "https://example.org/walk-week");
        splash.put("eventName", "健步周");
        SPUtil.getInstance().saveString("aosimg", "http://127.0.0.1:1/old-cover.png");
        try {
            StartActivity start = launch(launcher()).get();
            // the answer replaces the stored cover and makes it tappable
            await(() -> splash.get("aosImg").equals(SPUtil.getInstance().getString("aosimg", "")));

            start.findViewById(R.id.start_ivBg).performClick();
            // the ad opens over home (the latest start comes first)
            Intent ad = shadowOf(start).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
            assertEquals(ShareWebViewActivity.class.getName(), ad.getComponent().getClassName());
            assertEquals("https://example.org/walk-week", ad.getStringExtra("baseUrl"));
        } finally {
            splash.put("aosImg", "");
            splash.put("jumpType", 0);
        }
    }
}
