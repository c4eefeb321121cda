/*
 * Covers the my-steps screen: steps read from the phone's counter, the province step matching
 * list, and steps synced from a bound band over the Bluetooth stubs, with the band then unbound.
 * Phone tests seed shared preferences through phoneWalked, open the screen inside its callback and
 * set the counter reading afterwards, then advance the clock so delayed uploads run. Results are
 * checked on screen and in StubServer records whose steps id is userId, an underscore and today's
 * date. The last test checks that a destroyed step screen leaves an advertised band unconnected.
 */
package com.velvidex.tyj.ui.person.mystep;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.UserInfoEntry;
import com.velvidex.tyj.stub.StubServer;
import com.velvidex.tyj.support.AppTest;
import com.velvidex.tyj.support.Phone;
import com.velvidex.tyj.ui.person.mystep.selectCity.SelectCityActivity;
import com.velvidex.tyj.util.SPUtil;
import com.velvidex.tyj.util.TimeUtil;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.stub.device.QiBand;
import com.velvidex.tyj.stub.device.RobolectricBle;
import com.velvidex.tyj.ui.heha.HeHaUtil;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * My steps: the phone's and the band's steps saved and shown, unbinding the band, and the
 * province step matching list.
 */
public class PersonStepTest extends AppTest {

    /** The phone's step counter reads `sinceBoot`; yesterday ended at `baseline`. */
    private static void phoneWalked(int baseline, int sinceBoot, Runnable whileOpen) {
        // Step permission is marked granted so the screen can read the phone's counter.
        SPUtil.getInstance().saveBoolean("isStepPermission", true);
        // Yesterday's closing count and its date are stored together; with the date set to
        // yesterday, the expected steps for today are the counter reading minus this baseline.
        SPUtil.getInstance().saveInt("YesterdayStepCount", baseline);
        SPUtil.getInstance().saveString("YesterdayStepDate", TimeUtil.yesterdayDate("yyyy-MM-dd"));
        // The screen is opened after the preferences are in place but before the counter reading
        // is set.
        whileOpen.run();
        // The counter reading is set only once the screen is open, so the open screen receives it
        // as a new reading.
        Phone.stepsSinceBoot(sinceBoot);
    }

    @Test
    public void phoneStepsAreSavedAndShown() {
        UserInfoEntry user = logIn();
        PersonStepActivity[] screen = new PersonStepActivity[1];
        // Baseline 1000 and counter 4200 give 4200 - 1000 = 3200 steps today, the value awaited
        // below.
        phoneWalked(1000, 4200, () -> screen[0] = Robolectric.buildActivity(PersonStepActivity.class).setup().get());
        PersonStepActivity a = screen[0];
        // Two seconds cover the 500 ms and the further 1 s named in the comment, 1.5 s in all.
        advance(2000);   // the first upload waits 500 ms, the phone reading 1 s more
        await(() -> "3200".equals(((TextView) a.findViewById(R.id.tvSevenDayStep)).getText().toString()));
        // The day's steps record is looked up by id userId_yyyy-MM-dd for today.
        Map<String, Object> day = StubServer.record("steps", "id", user.getUserId() + "_" + TimeUtil.getStringDate("yyyy-MM-dd"));
        assertEquals(3200, ((Number) day.get("stepTotal")).intValue());
        // The source label reads 手机 (phone) when no band is bound.
        assertEquals("手机", ((TextView) a.findViewById(R.id.stepSourse)).getText().toString());
    }

    @Test
    public void provinceIsChosenAndTheMatchingListShowsMyRank() {
        UserInfoEntry user = logIn();
        PersonStepActivity[] screen = new PersonStepActivity[1];
        // Baseline 0 means the whole 5100 reading counts as today's steps.
        phoneWalked(0, 5100, () -> screen[0] = Robolectric.buildActivity(PersonStepActivity.class).setup().get());
        PersonStepActivity a = screen[0];
        advance(2000);
        await(() -> "5100".equals(((TextView) a.findViewById(R.id.tvSevenDayStep)).getText().toString()));

        // no province yet: the list entry asks for one first
        a.findViewById(R.id.tv_step_rank).performClick();
        Intent choose = shadowOf(a).getNextStartedActivity();
        assertEquals(SelectCityActivity.class.getName(), choose.getComponent().getClassName());
        SelectCityActivity select = Robolectric.buildActivity(SelectCityActivity.class, choose).setup().get();
        TagFlowLayout tags = select.findViewById(R.id.tl_city_list);
        // The province tags load asynchronously; more than 30 children are awaited before child 18
        // is used.
        await(() -> tags.getChildCount() > 30);
        // The latest dialog is kept so that submitting with nothing chosen can be shown to add no
        // dialog, compared by identity after idle.
        Dialog before = ShadowDialog.getLatestDialog();
        select.findViewById(R.id.tv_city_submit).performClick();   // nothing chosen: nothing asked
        idle();
        assertSame(before, ShadowDialog.getLatestDialog());
        tags.getChildAt(18).performClick();                        // 广东省
        select.findViewById(R.id.tv_city_submit).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirming dialog's positive button saves the province and finishes the select
        // screen.
        confirm.findViewById(R.id.vcd_tvPositive).performClick();   // "是"
        await(select::isFinishing);
        Intent list = shadowOf(select).getNextStartedActivity();
        assertEquals("广东省", list.getStringExtra("province"));
        // The chosen province is stored in the userLocations record keyed by userId.
        assertEquals("广东省", StubServer.record("userLocations", "userId", user.getUserId()).get("province"));

        MatchingListActivity matching = Robolectric.buildActivity(MatchingListActivity.class, list).setup().get();
        TextView mine = matching.findViewById(R.id.tv_matching_my_money);
        await(() -> mine.getText().length() > 0);
        // With only this user in the province, the amount shown is the 5100 steps followed by 元,
        // and the rank below is 1.
        assertEquals("5100元", mine.getText().toString());
        assertEquals("1", ((TextView) matching.findViewById(R.id.tv_matching_my_number)).getText().toString());
        assertEquals("广东省已聚集", ((TextView) matching.findViewById(R.id.tv_matching_gathered)).getText().toString());
    }

    @Test
    public void bandStepsAreSyncedAndTheBandIsUnbound() {
        UserInfoEntry user = logIn();
        RobolectricBle.enable();
        // The band is bound on the server through URL_BindDevice and saved locally with the same
        // name and serial, so the screen shows it as the step source.
        post(UrlConstants.URL_BindDevice, RequestData.bindDevice("2", "HeHa Qi", "S00123"));
        HeHaUtil.Instance().saveHeheBingInfo(RuntimeEnvironment.getApplication(), "HeHa Qi", "S00123", "1");
        QiBand band = new QiBand("S00123", "DC:0D:30:00:01:23");
        // The band holds 2500 steps before anything connects to it, the total expected in the
        // server record.
        band.walk(2500);

        PersonStepActivity a = Robolectric.buildActivity(PersonStepActivity.class).setup().get();
        assertEquals("HeHa Qi", ((TextView) a.findViewById(R.id.stepSourse)).getText().toString());
        // Per its inline note this advertisement, with serial S0 and a different address, must be
        // passed over, so the connection that follows is to the bound band.
        RobolectricBle.advertise(new QiBand("S0", "DC:0D:30:00:01:24"));   // shorter than the prefixes: passed over
        RobolectricBle.advertise(band);
        await(() -> HeHaUtil.Instance().isConnected());
        String today = user.getUserId() + "_" + TimeUtil.getStringDate("yyyy-MM-dd");
        // Each evaluation of the condition advances the clock 200 ms, so the 2 s waits between
        // band commands elapse while the record is awaited.
        await(() -> {
            advance(200);   // the band's commands wait 2 s each
            return StubServer.record("steps", "id", today) != null;
        });
        Map<String, Object> day = StubServer.record("steps", "id", today);
        assertEquals(2500, ((Number) day.get("stepTotal")).intValue());
        // The record's dataSource is expected to be 1 for steps synced from the band.
        assertEquals("1", day.get("dataSource"));

        a.findViewById(R.id.tvUnBind).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.vcd_tvPositive).performClick();   // 解除绑定
        // Unbinding counts as done once no devices record remains for the user.
        await(() -> StubServer.record("devices", "userId", user.getUserId()) == null);
        assertEquals("解绑成功，步数来源切换为手机", ShadowToast.getTextOfLatestToast());
        assertFalse(HeHaUtil.Instance().isConnected());
    }

    @Test
    public void aClosedStepScreenNoLongerConnectsTheBand() {
        logIn();
        RobolectricBle.enable();
        // The band is saved locally only, with no server bind, and 0 as the last value.
        HeHaUtil.Instance().saveHeheBingInfo(RuntimeEnvironment.getApplication(), "HeHa Qi", "S00123", "0");
        ActivityController<PersonStepActivity> screen = Robolectric.buildActivity(PersonStepActivity.class).setup();
        // The back button is clicked, then the controller runs pause, stop and destroy, so the
        // whole teardown happens before the band is advertised.
        screen.get().findViewById(R.id.back).performClick();
        screen.pause().stop().destroy();

        RobolectricBle.advertise(new QiBand("S00123", "DC:0D:30:00:01:23"));   // the screen's scan finds it
        // After 3 s of simulated time the band must still be unconnected and no toast shown at
        // all.
        advance(3000);
        assertFalse(HeHaUtil.Instance().isConnected());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
