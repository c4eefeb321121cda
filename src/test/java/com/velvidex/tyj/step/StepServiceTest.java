/*
 * Checks step counting by starting StepService as AlarmManagerCastReceiver does, setting the
 * phone's since-boot count with Phone.stepsSinceBoot, and reading the stored keys through SPUtil
 * and the count through StepUtil.getStepCount. Today's count is the since-boot reading minus the
 * baseline under YesterdayStepCount, plus today's shutdownStepCount. For example, 10400 − 10000 +
 * 300 gives 700. The last test checks that home shows and uploads that count.
 */
package com.velvidex.tyj.step;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.UserInfoEntry;
import com.velvidex.tyj.support.AppTest;
import com.velvidex.tyj.ui.main.MainActivity;
import com.velvidex.tyj.stub.StubServer;
import com.velvidex.tyj.util.SPUtil;
import com.velvidex.tyj.util.TimeUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static com.velvidex.tyj.support.Phone.stepsSinceBoot;
import static com.velvidex.tyj.support.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class StepServiceTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The service the app starts (StartActivity, the 2-hour alarm), created as Android creates it. */
    private void startService() {
        // The receiver gets an empty intent and should start StepService. The test then creates
        // the service from the started intent and runs startCommand with flags 0 and startId 1.
        new AlarmManagerCastReceiver().onReceive(app, new Intent());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(StepService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(StepService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void todaysStepsCountFromTheBaselineTheServiceKeeps() {
        startService();
        stepsSinceBoot(12000);
        // the service takes the count it first reads as the baseline for today
        advance(600);
        // After 600 ms the first reading, 12000, is the stored baseline, so a later reading of
        // 12500 gives 500.
        assertEquals(12000, SPUtil.getInstance().getInt(StepUtil.YesterdayStepCount, 0));
        stepsSinceBoot(12500);
        assertEquals(500, StepUtil.getStepCount(app));

        // every third minute tick it keeps a snapshot of the chip's count
        for (int i = 0; i < 3; i++) {
            app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
            idle();
        }
        stepsSinceBoot(12800);
        for (int i = 0; i < 3; i++) {
            app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
            idle();
        }
        // Three ticks at 12500 and three at 12800 leave TempStepCount at 12800, the reading at the
        // sixth tick.
        assertEquals(12800, SPUtil.getInstance().getInt(StepUtil.TempStepCount, 0));
    }

    @Test
    public void countAddsStepsSavedAtShutdownAndNeverGoesBelowZero() {
        SPUtil.getInstance().saveInt(StepUtil.YesterdayStepCount, 10000);
        SPUtil.getInstance().saveString(StepUtil.YesterdayStepDate, TimeUtil.yesterdayDate("yyyy-MM-dd"));
        SPUtil.getInstance().saveInt(StepUtil.shundownStepCount, 300);
        SPUtil.getInstance().saveString(StepUtil.shundownStepDate, TimeUtil.getStringDate("yyyy-MM-dd"));
        startService();
        stepsSinceBoot(10400);
        // 10400 − 10000 + 300 saved at shutdown gives 700.
        assertEquals(700, StepUtil.getStepCount(app));

        // the phone restarted: the chip counts from zero again, below the stored baseline
        stepsSinceBoot(50);
        // The reading 50 is below the baseline 10000. The difference of −9950 counts as 0, leaving
        // only the 300 shutdown steps, and 50 becomes the new baseline.
        assertEquals(300, StepUtil.getStepCount(app));
        assertEquals(50, SPUtil.getInstance().getInt(StepUtil.YesterdayStepCount, 0));
    }

    @Test
    public void homeUploadsTodaysStepsAndShowsTheServersTotal() {
        UserInfoEntry user = signIn();
        // The step permission flag is set directly, so home goes on to read and upload steps.
        SPUtil.getInstance().saveBoolean("isStepPermission", true);
        SPUtil.getInstance().saveInt(StepUtil.YesterdayStepCount, 1000);
        SPUtil.getInstance().saveString(StepUtil.YesterdayStepDate, TimeUtil.yesterdayDate("yyyy-MM-dd"));
        startService();
        // 5321 − 1000 baseline gives 4321, both on the home screen and in the uploaded record.
        stepsSinceBoot(5321);

        MainActivity main = openMain(false);
        TextView steps = main.findViewById(R.id.tv_index_step);
        await(() -> "今日步数：4321".equals(steps.getText().toString()));
        // The stub server keeps the steps record under the user id joined to today's date by an
        // underscore.
        assertEquals(4321, ((Number) StubServer.record("steps", "id", user.getUserId() + "_" + TimeUtil.getStringDate("yyyy-MM-dd"))
                .get("stepTotal")).intValue());
    }
}
