/*
 * Robolectric tests of the interest-activity detail screen and the sheets it opens: enrolling
 * online or on site through a disclaimer sheet, and claiming a step medal. Helpers open the screen
 * by activity id, take the Intent it started for a result, and run the disclaimer sheet to the
 * end. The sheet's result code and Intent are then handed back with receiveResult. Outcomes are
 * checked on screen and by calling the stub server.
 */
package com.velvidex.tyj.ui.interest;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.support.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static com.velvidex.tyj.support.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InterestDetailActivityTest extends AppTest {

    static InterestDetailActivity open(String activityId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InterestDetailActivity.class).putExtra("id", activityId);
        InterestDetailActivity screen = Robolectric.buildActivity(InterestDetailActivity.class, intent).setup().get();
        // Waits until the status label has text, taken as the sign that the detail was shown.
        await(() -> ((TextView) screen.findViewById(R.id.status)).getText().length() > 0);
        return screen;
    }

    /** The screen the activity started for a result (taken off both of the shadow's lists). */
    static ShadowActivity.IntentForResult forResult(Activity activity) {
        // The plain entry is read and dropped first, so a later getNextStartedActivity in the
        // caller does not return this screen again.
        shadowOf(activity).getNextStartedActivity();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** Taps an enroll button, agrees to the statement in the sheet it opens and hands the answer back. */
    static void enrollAgreeing(InterestDetailActivity screen, int button) {
        screen.findViewById(button).performClick();
        ShadowActivity.IntentForResult sheet = forResult(screen);
        DialogInterestSMActivity statement = Robolectric.buildActivity(DialogInterestSMActivity.class, sheet.intent).setup().get();
        // The agreement row is ticked before sure; without it the sheet stays open, as the second
        // test shows.
        statement.findViewById(R.id.agreeLL).performClick();
        statement.findViewById(R.id.sure).performClick();
        // Passes the sheet's own result code and Intent to the detail screen as the answer to its
        // request.
        shadowOf(screen).receiveResult(sheet.intent, shadowOf(statement).getResultCode(), shadowOf(statement).getResultIntent());
    }

    @Test
    public void onlineEnrollmentGoesThroughTheRulesSheet() throws Exception {
        logIn();
        InterestDetailActivity screen = open("act1");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.buttomLL1).getVisibility());
        enrollAgreeing(screen, R.id.enrollOnlineLL);
        await(() -> screen.findViewById(R.id.alreadyEnrollText).getVisibility() == View.VISIBLE);
        // The server's enrollOnlineStatus of 1 confirms the enrolment was sent, not only shown.
        assertEquals(1, call(UrlConstants.URL_ActivityDetail, "id", "act1").getInt("enrollOnlineStatus"));
    }

    @Test
    public void theSheetKeepsTheEnrollmentUntilTheStatementIsAccepted() {
        logIn();
        InterestDetailActivity screen = open("act1");
        // Offline enrol is tapped, and the sheet is confirmed without ticking the agreement.
        screen.findViewById(R.id.enrollOffline).performClick();
        DialogInterestSMActivity statement = Robolectric.buildActivity(DialogInterestSMActivity.class, forResult(screen).intent).setup().get();
        assertEquals("活动免责声明", ((TextView) statement.findViewById(R.id.title)).getText().toString());
        statement.findViewById(R.id.sure).performClick();
        // Still running means sure was refused without agreement.
        assertFalse(statement.isFinishing());
    }

    @Test
    public void onSiteEnrollmentOffersPersonalOrTeam() {
        logIn();
        InterestDetailActivity screen = open("act1");
        enrollAgreeing(screen, R.id.enrollOffline);
        // item2 of the choice dialog leads to the personal form.
        ShadowDialog.getLatestDialog().findViewById(R.id.item2).performClick();
        Intent form = shadowOf(screen).getNextStartedActivity();
        assertEquals(PersonalSignUpInputActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("act1", form.getStringExtra("key_activity_id"));
    }

    @Test
    public void tenThousandStepsOnTheDayEarnTheMedal() {
        logIn();
        // Enrols in act2 and records 12000 steps before the screen opens, so it opens already past
        // the 10000 goal.
        call(UrlConstants.URL_SaveEnroll, "activityId", "act2");
        call(UrlConstants.URL_SaveUserStep, "stepTotal", 12000);
        InterestDetailActivity screen = open("act2");
        TextView button = screen.findViewById(R.id.postBtText);
        assertEquals("领取勋章", button.getText().toString());
        // Lets layout run so the widths below are measured.
        idle();
        for (String steps : new String[]{"已行走：12000步", "目标：10000步"}) {
            TextView shown = findText(screen.getWindow().getDecorView(), steps);
            // Found but zero width would mean the text was never laid out, so all three checks are
            // needed.
            assertTrue(steps + " shown", shown != null && shown.isShown() && shown.getWidth() > 0);
        }
        assertTrue(screen.findViewById(R.id.progressbar).getWidth() > 0);
        screen.findViewById(R.id.postBtLL).performClick();
        await(() -> "已领取勋章".equals(button.getText().toString()));

        // Claiming started the medal dialog for a result; its medalName extra is used in the
        // dialog title.
        Intent medal = forResult(screen).intent;
        assertEquals("万步行勋章", medal.getStringExtra("medalName"));
        DialogMedalActivity dialog = Robolectric.buildActivity(DialogMedalActivity.class, medal).setup().get();
        assertEquals("恭喜你！\n成功获得了万步行勋章", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        dialog.findViewById(R.id.sure).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
    }
}
