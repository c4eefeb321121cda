/*
 * Checks that a drink reminder appears in the system notices and opens the water plan.
 * MessageHomeActivityTest's helper creates the reminder, and the list screen is opened with
 * category 3. Its title shows "系统消息", and tapping the row starts WaterPlanDetailActivity.
 */
package com.velvidex.tyj.ui.message;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.support.AppTest;
import com.velvidex.tyj.entry.UserInfoEntry;
import com.velvidex.tyj.ui.water.activity.WaterPlanDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.velvidex.tyj.support.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessageSystemActivityTest extends AppTest {

    @Test
    public void aDrinkReminderOpensTheWaterPlan() {
        UserInfoEntry me = logIn();
        MessageHomeActivityTest.remindedToDrinkBy(me);
        // data_category 3 picks the system notices for this screen; the "系统消息" title confirms that
        // category was used.
        Intent open = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MessageSystemActivity.class).putExtra("data_category", 3);
        MessageSystemActivity screen = Robolectric.buildActivity(MessageSystemActivity.class, open).setup().get();
        assertEquals("系统消息", ((TextView) screen.findViewById(R.id.ams_title)).getText().toString());
        View row = row(screen.findViewById(R.id.ams_recyclerview), 0);
        assertTrue(((TextView) row.findViewById(R.id.message)).getText().toString().contains("提醒你该喝水了"));

        row.performClick();
        // The test checks only which screen is started, not its extras.
        assertEquals(WaterPlanDetailActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
