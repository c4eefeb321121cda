/*
 * Tests of the launch screen under Robolectric, each opened through the launch helper with either
 * the package's launcher intent or a view link. The tests cover the first-run consent dialog, a
 * returning user sent straight home with the link's target, and a stored cover that holds the
 * screen for a countdown. Each test seeds preferences (the agreement flag, the cover address) and
 * stub server records before launching. It then checks the shadows for started services, scheduled
 * alarms and started activities, and uses `await` for server answers and `advance` for clock time.
 */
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
import com.velvidex.tyj.ui.healthinfo.HealthInfoDetailsActivity;
import com.velvidex.tyj.util.SPUtil;
import com.velvidex.tyj.util.manager.UserManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartActivityTest extends AppTest {

    /**
     * The Robolectric application, used for the package manager, the shadow that records started
     * services and activities, and the alarm system service.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Started as a screen the test closes at its end, so the cover answer it asked for doesn't reach the next test. */
    private StartActivity launch(Intent intent) {
        return com.velvidex.tyj.support.Screens.open(StartActivity.class, intent);
    }

    /**
     * Launching with the package's launch intent matches a start from the home screen, so no link
     * target is passed.
     */
    private Intent launcher() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    @Test
    public void firstRunAsksForConsentThenOpensHome() {
        StartActivity start = launch(launcher());
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        // nothing starts before consent: no step service, no home
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Tapping agree must store the agreement flag under `MAIN_AGREE_49`, and `idle()` runs the
        // queued work before the checks below.
        consent.findViewById(R.id.dialog_agreement_btn_agree).performClick();
        idle();
        assertTrue(SPUtil.getInstance().getBoolean("MAIN_AGREE_49", false));
        Intent home = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Only this first-run path is checked for the `isShowVersionUpdate` extra set to true.
        assertTrue(home.getBooleanExtra("isShowVersionUpdate", false));
        assertTrue(start.isFinishing());
    }

    @Test
    public void returningUserStartsStepCountingAndGoesHomeWithTheLinkTarget() {
        // Storing the agreement flag beforehand skips the consent dialog, which the first test
        // shows blocks both the step service and home.
        SPUtil.getInstance().saveBoolean("MAIN_AGREE_49", true);
        UserInfoEntry user = logIn();
        // The server's nickname differs from the local one, so the `await` below passes only after
        // the local user has been updated from the server.
        StubServer.record("users", "id", user.getUserId()).put("nickname", "晨走的人");
        // The link's `to` query value, `buyCup`, is expected to reach home as the `UriValue`
        // extra.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("tyj://open?to=buyCup"));

        StartActivity start = launch(link);
        assertEquals(StepService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The repeating alarm's interval is 2 × 3,600,000 = 7,200,000 ms.
        assertEquals(2 * AlarmManager.INTERVAL_HOUR, alarms.getNextScheduledAlarm().getIntervalMs());
        // no cover stored yet: straight home, with the link's target
        Intent home = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("buyCup", home.getStringExtra("UriValue"));
        assertTrue(start.isFinishing());
        // the auto login answers after the splash went home, and still renews the stored user
        await(() -> "晨走的人".equals(UserManager.Instance().getUserInfo().getNickname()));
    }

    /** Also login.auto: the stored session is renewed with the server at launch. */
    @Test
    public void storedCoverCountsDownWhileAutoLoginRefreshesTheUser() {
        SPUtil.getInstance().saveBoolean("MAIN_AGREE_49", true);
        // A stored cover address makes the screen stay for a countdown instead of going home. Only
        // the countdown is checked here, not the image.
        SPUtil.getInstance().saveString("aosimg", "http://127.0.0.1:1/old-cover.png");
        UserInfoEntry user = logIn();
        StubServer.record("users", "id", user.getUserId()).put("nickname", "晨走的人");

        StartActivity start = launch(launcher());
        TextView countdown = start.findViewById(R.id.start_tvCountdown);
        // The countdown starts at 5, followed by two spaces and the skip label.
        assertEquals("5  跳过", countdown.getText().toString());
        await(() -> "晨走的人".equals(UserManager.Instance().getUserInfo().getNickname()));
        assertEquals("晨走的人", LoginEntry.Instance().getNickname());
        assertTrue(UserManager.Instance().isLogin());
        assertEquals(user.getUserId(), UserManager.Instance().getUserInfo().getUserId());
        assertFalse(start.isFinishing());

        // After 3000 ms the screen is still counting. After another 3000 ms, 6 s in total and past
        // the 5-second count, it finishes and starts home.
        advance(3000);
        assertFalse(start.isFinishing());
        assertTrue(countdown.getText().toString().endsWith("跳过"));
        advance(3000);
        assertTrue(start.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theCoverFetchedOnOneStartShowsOnTheNextAndATapOpensItsArticleOverHome() {
        SPUtil.getInstance().saveBoolean("MAIN_AGREE_49", true);
        // The `aosImg` of the stub's splash record is the value the first launch should save under
        // `aosimg`.
        String cover = (String) StubServer.record("splash", "id", "splash1").get("aosImg");
        StartActivity first = launch(launcher());
        assertTrue(first.isFinishing());
        // no cover yet: straight home, and the server's cover is kept for the next start
        await(() -> cover.equals(SPUtil.getInstance().getString("aosimg", "")));

        StartActivity start = launch(launcher());
        android.widget.ImageView shown = start.findViewById(R.id.start_ivBg);
        assertEquals("5  跳过", ((TextView) start.findViewById(R.id.start_tvCountdown)).getText().toString());
        // Waits until the image has loaded and a click listener is attached, because the tap below
        // needs both.
        await(() -> shown.getDrawable() != null && shown.hasOnClickListeners());
        assertFalse(start.isFinishing());

        shown.performClick();
        // the article opens over home (the latest start comes first)
        Intent ad = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertEquals(HealthInfoDetailsActivity.class.getName(), ad.getComponent().getClassName());
        // The article is identified by the `cmsInfoId` extra.
        assertEquals("cms1", ad.getStringExtra("cmsInfoId"));
    }
}
