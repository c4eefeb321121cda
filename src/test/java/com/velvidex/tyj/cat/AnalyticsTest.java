/*
 * Checks two analytics paths. Tapping the shop tab on the main screen queues a Sugo event that
 * carries the user's id. Requesting the user's base info fills TyjApp's map, and YouMengEventUtil
 * copies those attributes into every event's base map.
 */
package com.velvidex.tyj.cat;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.TyjApp;
import com.velvidex.tyj.entry.UserInfoEntry;
import com.velvidex.tyj.support.AppTest;
import com.velvidex.tyj.ui.main.MainActivity;
import com.velvidex.tyj.util.YouMengEventUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import io.sugo.android.mpmetrics.SugoAPI;

import static com.velvidex.tyj.support.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AnalyticsTest extends AppTest {

    /** Tapping a home tab is tracked with the user; the user's base attributes from the server go with every event. */
    @Test
    public void tabTapIsTrackedWithTheUsersAttributes() {
        UserInfoEntry user = logIn();
        MainActivity main = openMain(false);
        main.findViewById(R.id.rb_bottom_shop).performClick();
        idle();
        // The event text starts with the tab's label and must contain the logged-in user's id.
        assertTrue(SugoAPI.getInstance(main).getQueuedEvents().stream()
                .anyMatch(e -> e.startsWith("点击-首页-商城") && e.contains(user.getUserId())));

        YouMengEventUtil.requestBaseInfo(main, user.getToken());
        Map<String, String> base = ((TyjApp) RuntimeEnvironment.getApplication()).getYoumengMap();
        // The base info arrives asynchronously; the Age_Range key shows that the server's answer
        // has been stored.
        await(() -> base.containsKey("Age_Range"));
        Map<String, String> event = YouMengEventUtil.getEventBaseMap();
        assertEquals(base.get("Sex"), event.get("Sex"));
        // If_Biz is expected to be "0" for this user.
        assertEquals("0", event.get("If_Biz"));
    }
}
