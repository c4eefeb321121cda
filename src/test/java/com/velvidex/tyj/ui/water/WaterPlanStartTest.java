/*
 * Tests the water plan intro page's start button in its states. For a logged-in user without a
 * plan, it leads to the cup choice, where choosing to connect opens the cup connection screen and
 * marks the plan active on the stub server. With the plan active, the same button goes straight to
 * the plan page. For a logged-out user, it leads to login instead.
 */
package com.velvidex.tyj.ui.water;

import static com.velvidex.tyj.support.Screens.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.Button;

import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.UserInfoEntry;
import com.velvidex.tyj.stub.StubServer;
import com.velvidex.tyj.support.AppTest;
import com.velvidex.tyj.ui.login.LoginAndRegisterActivity;
import com.velvidex.tyj.ui.water.activity.WaterCupConnectionActivity;
import com.velvidex.tyj.ui.water.activity.WaterPlanDetailActivity;
import com.velvidex.tyj.ui.water.activity.WaterPlanIndexActivity;
import com.velvidex.tyj.ui.water.activity.WaterPlanSelectActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** water.intro and water.first-choice: from the intro page to the cup choice and on. */
public class WaterPlanStartTest extends AppTest {

    /**
     * Every test opens the intro through this intent, always with ifShowBtn set to true.
     */
    private static Intent intro() {
        return new Intent(RuntimeEnvironment.getApplication(), WaterPlanIndexActivity.class).putExtra("ifShowBtn", true);
    }

    @Test
    public void newPlanGoesFromIntroToTheCupChoiceAndConnectingOpensThePlan() {
        UserInfoEntry user = logIn();
        WaterPlanIndexActivity index = open(WaterPlanIndexActivity.class, intro());
        Button start = index.findViewById(R.id.bt_water_start);
        // The label reflects the login state read when the page is created; compare the logged-out
        // label in the other test.
        assertEquals("开启饮水计划", start.getText().toString());

        start.performClick();
        Intent choice = next(index);
        assertEquals(WaterPlanSelectActivity.class.getName(), choice.getComponent().getClassName());

        WaterPlanSelectActivity select = open(WaterPlanSelectActivity.class, choice);
        select.findViewById(R.id.iv_select_conn).performClick();
        assertEquals(WaterCupConnectionActivity.class.getName(), next(select).getComponent().getClassName());
        // ifActivePlan is already "1" in the stub record once connect is chosen, before the
        // connection screen itself has run.
        assertEquals("1", StubServer.record("waterStatus", "id", user.getUserId()).get("ifActivePlan"));

        // the plan is open now: the intro's start goes straight to the plan
        index = open(WaterPlanIndexActivity.class, intro());
        index.findViewById(R.id.bt_water_start).performClick();
        // A fresh intro page is needed because the button's target is decided from the plan status
        // the page loads.
        assertEquals(WaterPlanDetailActivity.class.getName(), next(index).getComponent().getClassName());
    }

    @Test
    public void loggedOutUserIsSentToLoginFirst() {
        // Logging out before opening makes the page read the logged-out state when it is created.
        LoginEntry.Instance().logout();
        WaterPlanIndexActivity index = open(WaterPlanIndexActivity.class, intro());
        Button start = index.findViewById(R.id.bt_water_start);
        assertEquals("登录后开启饮水计划", start.getText().toString());

        start.performClick();
        // Only the screen's class is checked; login itself is not carried out.
        assertEquals(LoginAndRegisterActivity.class.getName(), next(index).getComponent().getClassName());
    }
}
