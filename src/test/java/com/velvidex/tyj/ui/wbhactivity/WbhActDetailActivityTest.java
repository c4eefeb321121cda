/*
 * Tests open the official activity page, either from its home banner or through its own starter.
 * They check what the page shows to a guest and to a team member, how it closes when the activity
 * is unpublished, and what a banner without a jump link opens. tapBanner is shared with the team
 * detail tests: it pages through the home banner pager until a card shows the given text, clicks
 * it and returns the started intent. Two tests change stub server records and restore them in
 * finally, so later tests see the seeded values again.
 */
package com.velvidex.tyj.ui.wbhactivity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import androidx.viewpager.widget.ViewPager;

import com.velvidex.tyj.R;
import com.velvidex.tyj.stub.StubServer;
import com.velvidex.tyj.support.AppTest;
import com.velvidex.tyj.support.Web;
import com.velvidex.tyj.ui.main.MainActivity;

import org.junit.Test;

import java.util.Map;

import static com.velvidex.tyj.support.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** wbh.detail: the official activity page, opened from its home banner. */
public class WbhActDetailActivityTest extends AppTest {

    /** The home banner of the activity, tapped; returns the screen it opened. */
    static Intent tapBanner(MainActivity main) {
        // The default text selects the seeded activity's banner.
        return tapBanner(main, "万步团战");
    }

    /** The home banner named so, tapped; returns the screen it opened. */
    public static Intent tapBanner(MainActivity main, String name) {
        ViewPager banners = main.findViewById(R.id.vp_index_banner);
        // The search waits until the pager holds more than one child view.
        await(() -> banners.getChildCount() > 1);
        View card = null;
        // The loop visits adapter pages in order and stops at the first match; a ViewPager keeps
        // only pages near the current one as children, so each page is selected, without smooth
        // scrolling, and the main looper is idled to lay it out.
        for (int page = 0; card == null && page < banners.getAdapter().getCount(); page++) {
            banners.setCurrentItem(page, false);
            idle();
            for (int i = 0; card == null && i < banners.getChildCount(); i++) {
                if (findText(banners.getChildAt(i), name) != null) card = banners.getChildAt(i);
            }
        }
        // When no card shows the name, card is still null here and the click throws.
        card.performClick();
        return next(main);
    }

    @Test
    public void aGuestSeesTheActivityWithItsTeamsAndDescription() {
        // A user logs in only to create the team; guest then drops both the login and the stored
        // token, so the page loads for nobody.
        as(logIn());
        String name = Team.name();
        Team.create(name);
        Team.guest();
        Intent page = tapBanner(openMain(false));
        assertEquals(WbhActDetailActivity.class.getName(), page.getComponent().getClassName());
        // The banner's intent carries the seeded activity id under "id".
        assertEquals(Team.ACT, page.getStringExtra("id"));

        WbhActDetailActivity a = open(WbhActDetailActivity.class, page);
        // The title arrives asynchronously; the remaining views are read only after it.
        await(() -> text(a, R.id.tvTitle).equals("万步团战"));
        View v = a.getWindow().getDecorView();
        assertEquals("活动进行中", text(v, R.id.tvStatus));
        // A guest gets the bottom bar with the join entry, while the my-team row stays hidden.
        assertEquals(View.VISIBLE, v.findViewById(R.id.rlBottom).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.rlMyJoin).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.rlJoinTeam).getVisibility());
        // The description is a web page addressed by the activity id.
        assertTrue(Web.url(a.findViewById(R.id.webview)).endsWith("/static/static/official/activity.html?id=oa1"));
    }

    @Test
    public void aMemberSeesHisTeamOnThePageAndOpensIt() {
        logIn();
        String name = Team.name();
        String team = Team.create(name).getId();
        WbhActDetailActivity a = open(WbhActDetailActivity.class,
                Team.startedBy(h -> WbhActDetailActivity.toActivity(h, Team.ACT, true)));
        View v = a.getWindow().getDecorView();
        // The team name arrives with the page data; the checks after this depend on it.
        await(() -> name.equals(text(v, R.id.tvTeamName)));
        // The creator is a member, so the bottom bar is gone, and the member count is 1 because
        // nobody else has joined.
        assertEquals(View.GONE, v.findViewById(R.id.rlBottom).getVisibility());
        assertEquals("成员：1", text(v, R.id.tvTeamNumber));
        v.findViewById(R.id.rlMyJoin).performClick();
        // The my-team row opens the team by its id under "teamId".
        assertEquals(team, next(a).getStringExtra("teamId"));
    }

    @Test
    public void anActivityTakenDownClosesItsPage() {
        Map<String, Object> act = StubServer.record("offActs", "id", Team.ACT);
        // The change is made before the page opens, so the page's first load sees the activity
        // unpublished; finally restores 1 for the other tests.
        act.put("publicStatus", 0);
        try {
            WbhActDetailActivity a = open(WbhActDetailActivity.class,
                    Team.startedBy(h -> WbhActDetailActivity.toActivity(h, Team.ACT, true)));
            Dialog told = dialogWith(R.id.vcd_tvUnique);
            assertEquals("活动已下线", text(told.findViewById(R.id.vcd_tvUnique).getRootView(), R.id.vcd_tvContent));
            told.findViewById(R.id.vcd_tvUnique).performClick();
            // Confirming the notice finishes the activity page.
            assertTrue(a.isFinishing());
        } finally {
            act.put("publicStatus", 1);
        }
    }

    /** A banner whose answer carries no jump link still opens the activity. */
    @Test
    public void aBannerWithoutAJumpLinkOpensTheActivity() {
        Map<String, Object> banner = StubServer.record("events", "id", "ev3");
        // The removed value is kept so that finally can put it back after the banner has been
        // tapped.
        Object link = banner.remove("jumpUrl");
        try {
            Intent page = tapBanner(openMain(false));
            assertEquals(WbhActDetailActivity.class.getName(), page.getComponent().getClassName());
        } finally {
            banner.put("jumpUrl", link);
        }
    }
}
