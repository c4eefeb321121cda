package com.velvidex.tyj.ui.wbhactivity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import androidx.viewpager.widget.ViewPager;

import com.velvidex.tyj.R;
import com.velvidex.tyj.stub.StubServer;
import com.velvidex.tyj.support.AppTest;
import com.velvidex.tyj.ui.main.Home;
import com.velvidex.tyj.ui.main.MainActivity;
import com.velvidex.tyj.util.AppManager;

import org.junit.Before;
import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** wbh.detail: the official activity page, opened from its home banner. */
public class WbhActDetailActivityTest extends AppTest {
    @Before
    public void freshInstall() {
        Home.reset();
        // the app keeps its open screens in a static list; those of earlier tests are gone
        AppManager.finishAllActivity();
    }

    /** The home banner of the activity, tapped; returns the screen it opened. */
    static Intent tapBanner(MainActivity main) {
        ViewPager banners = main.findViewById(R.id.vp_index_banner);
        await(() -> banners.getChildCount() > 1);
        View card = null;
        for (int page = 0; card == null && page < banners.getAdapter().getCount(); page++) {
            banners.setCurrentItem(page, false);
            idle();
            for (int i = 0; card == null && i < banners.getChildCount(); i++) {
                if (Home.text(banners.getChildAt(i), "万步团战") != null) card = banners.getChildAt(i);
            }
        }
        card.performClick();
        await(() -> {
            Intent i = shadowOf(main).peekNextStartedActivity();
            if (i != null && i.getComponent() == null) shadowOf(main).getNextStartedActivity();
            return i != null && i.getComponent() != null;
        });
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void aGuestSeesTheActivityWithItsTeamsAndDescription() {
        Team.as(logIn());
        String name = Team.name();
        Team.create(name);
        Team.guest();
        Intent page = tapBanner(Home.open(false).get());
        assertEquals(WbhActDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(Team.ACT, page.getStringExtra("id"));

        WbhActDetailActivity a = Team.open(WbhActDetailActivity.class, page);
        await(() -> Team.text(a.getWindow().getDecorView(), R.id.tvTitle).equals("万步团战"));
        View v = a.getWindow().getDecorView();
        assertEquals("活动进行中", Team.text(v, R.id.tvStatus));
        assertEquals(View.VISIBLE, v.findViewById(R.id.rlBottom).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.rlMyJoin).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.rlJoinTeam).getVisibility());
        assertTrue(Team.url(a.findViewById(R.id.webview)).endsWith("/static/static/official/activity.html?id=oa1"));
    }

    @Test
    public void aMemberSeesHisTeamOnThePageAndOpensIt() {
        logIn();
        String name = Team.name();
        String team = Team.create(name).getId();
        WbhActDetailActivity a = Team.open(WbhActDetailActivity.class,
                Team.startedBy(h -> WbhActDetailActivity.toActivity(h, Team.ACT, true)));
        View v = a.getWindow().getDecorView();
        await(() -> name.equals(Team.text(v, R.id.tvTeamName)));
        assertEquals(View.GONE, v.findViewById(R.id.rlBottom).getVisibility());
        assertEquals("成员：1", Team.text(v, R.id.tvTeamNumber));
        v.findViewById(R.id.rlMyJoin).performClick();
        assertEquals(team, Team.next(a).getStringExtra("teamId"));
    }

    @Test
    public void anActivityTakenDownClosesItsPage() {
        Map<String, Object> act = StubServer.record("offActs", "id", Team.ACT);
        act.put("publicStatus", 0);
        try {
            WbhActDetailActivity a = Team.open(WbhActDetailActivity.class,
                    Team.startedBy(h -> WbhActDetailActivity.toActivity(h, Team.ACT, true)));
            Dialog told = Team.dialogWith(R.id.vcd_tvUnique);
            assertEquals("活动已下线", Team.text(told.findViewById(R.id.vcd_tvUnique).getRootView(), R.id.vcd_tvContent));
            told.findViewById(R.id.vcd_tvUnique).performClick();
            assertTrue(a.isFinishing());
        } finally {
            act.put("publicStatus", 1);
        }
    }
}
