/*
 * Robolectric tests of the interest-activity list. They cover reaching it from the home banner,
 * its horizontal list, a tap into a detail screen, and the medal-wall button for a logged-in user
 * and for a logged-out user who must log in first. Each next screen is built with
 * Robolectric.buildActivity from the Intent the previous screen started, after that Intent's class
 * and extras are checked.
 */
package com.velvidex.tyj.ui.interest;

import android.content.Intent;
import android.widget.TextView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.ui.login.LoginAndRegisterActivity;
import com.velvidex.tyj.support.AppTest;
import com.velvidex.tyj.support.Screens;
import com.velvidex.tyj.ui.wbhactivity.WbhActDetailActivityTest;
import com.velvidex.tyj.ui.wbhactivity.WbhLuckWebViewActivity;
import com.velvidex.tyj.view.HorizontalListView;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ActivityListActivityTest extends AppTest {

    @Test
    public void theHomeBannerOpensTheListWhichOpensAnActivity() {
        // Reuses WbhActDetailActivityTest's banner helper, which returns the Intent the tap
        // started.
        Intent opened = WbhActDetailActivityTest.tapBanner(Screens.openMain(false), "兴趣活动");
        assertEquals(ActivityListActivity.class.getName(), opened.getComponent().getClassName());
        ActivityListActivity screen = Screens.open(ActivityListActivity.class, opened);
        // The header states how many activities are upcoming; once it reads one, the list data has
        // arrived.
        await(() -> "现有1个活动即将举办".equals(((TextView) screen.findViewById(R.id.activityIng)).getText().toString()));
        HorizontalListView list = screen.findViewById(R.id.horizontalListView);
        // Two activities come from the stub data, and the first is open for enrolment.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("正在报名", ((TextView) list.getChildAt(0).findViewById(R.id.activityStatus)).getText().toString());

        // performItemClick goes through the list's item click listener with position 0, as a tap
        // on the first row would.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(InterestDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("act1", next.getStringExtra("id"));
    }

    @Test
    public void theMedalWallShowsMyMedalsPageAndOpensTheDraw() {
        logIn();
        // setup() takes the Activity through create, start and resume, so its views and listeners
        // exist.
        ActivityListActivity screen = Robolectric.buildActivity(ActivityListActivity.class).setup().get();
        screen.findViewById(R.id.medalWall).performClick();
        Intent wallIntent = shadowOf(screen).getNextStartedActivity();
        MedalWallActivity wall = Robolectric.buildActivity(MedalWallActivity.class, wallIntent).setup().get();
        String page = ((WebView) wall.findViewById(R.id.webview)).getUrl();
        // The URL is the failure message; the query must carry the logged-in token.
        assertTrue(page, page.contains("/static/static/medal/wall.html?token=" + LoginEntry.Instance().getToken()));

        // Calls the wall's draw hook directly with a local URL, as the page inside the web view
        // would.
        wall.toMedalDraw("http://127.0.0.1/draw.html");
        Intent draw = shadowOf(wall).getNextStartedActivity();
        assertEquals(WbhLuckWebViewActivity.class.getName(), draw.getComponent().getClassName());
        assertEquals("http://127.0.0.1/draw.html", draw.getStringExtra("baseUrl"));
    }

    @Test
    public void aLoggedOutUserLogsInBeforeTheMedalWall() {
        LoginEntry.Instance().logout();
        ActivityListActivity screen = Robolectric.buildActivity(ActivityListActivity.class).setup().get();
        screen.findViewById(R.id.medalWall).performClick();
        // A logged-out tap shows a confirm dialog; its positive button leads to login.
        ShadowDialog.getLatestDialog().findViewById(R.id.vcd_tvPositive).performClick();
        // The login screen is started for a result, which forResult returns.
        ShadowActivity.IntentForResult login = InterestDetailActivityTest.forResult(screen);
        assertEquals(LoginAndRegisterActivity.class.getName(), login.intent.getComponent().getClassName());

        // Logs in before delivering RESULT_OK, so the list screen answers the result by opening
        // the medal wall.
        logIn();
        shadowOf(screen).receiveResult(login.intent, android.app.Activity.RESULT_OK, null);
        assertEquals(MedalWallActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
