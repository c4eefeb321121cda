/*
 * Robolectric tests of the home screen inside MainActivity. Each test opens the main screen and
 * waits for the home content served by StubServer. It then taps a banner, icon or row and checks
 * the Intent that the tap starts: its target class and its extras. Banner pages are found by their
 * text rather than by their position in the pager. Two tests build a single IndexBannerFragment
 * from a JSON card and add it over the main screen, so one card can be checked outside the home
 * pager. Tests that check a token or a login path call signIn before openMain.
 */
package com.velvidex.tyj.ui.index;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.entry.index.IndexBannerBean;
import com.velvidex.tyj.entry.UserInfoEntry;
import com.velvidex.tyj.support.AppTest;
import com.velvidex.tyj.ui.common.WebTopicAndDynamicActivity;
import com.velvidex.tyj.ui.common.WebViewActivity;
import com.velvidex.tyj.ui.challenge.SetChallengeActivityV2;
import com.velvidex.tyj.ui.healthinfo.HealthInfoDetailsActivity;
import com.velvidex.tyj.ui.index.banner.IndexBannerFragment;
import com.velvidex.tyj.ui.login.LoginAndRegisterActivity;
import com.velvidex.tyj.ui.main.MainActivity;
import com.velvidex.tyj.stub.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.Map;

import static com.velvidex.tyj.support.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class IndexFragmentTest extends AppTest {
    /** Taps the banner page that shows {@code text}. */
    private static void tapBanner(ViewGroup banners, String text) {
        // Only the pager's current children are searched, so a card whose page is not attached is
        // not found and nothing is clicked.
        for (int i = 0; i < banners.getChildCount(); i++) {
            if (findText(banners.getChildAt(i), text) != null) {
                banners.getChildAt(i).performClick();
                // Stopping at the first matching page keeps one call to one click, so one screen
                // is started.
                break;
            }
        }
    }

    /**
     * The wait joins an article title, a topic title, the challenge column heading and the banner
     * adapter, so every column is loaded before the count is read.
     */
    @Test
    public void homeShowsBannersArticlesTopicsAndChallengeColumns() {
        MainActivity main = openMain(false);
        View home = main.findViewById(R.id.ll_index_container);
        ViewPager banners = main.findViewById(R.id.vp_index_banner);
        await(() -> {
            List<String> texts = texts(home);
            return texts.contains("每天走多少步最健康") && texts.contains("今天你走了多少步") && texts.contains("健步走挑战")
                    && banners.getAdapter() != null;   // the banners come with an answer of their own
        });
        // five cards from the server (four or fewer would be shown twice round so the cycle has enough pages)
        assertEquals(5, banners.getAdapter().getCount());
    }

    @Test
    public void newBannerIsCountedThenOpensItsArticle() {
        // The same map is read again at the end, so the test expects the server to update this
        // record in place when the banner is tapped.
        Map<String, Object> card = StubServer.record("events", "id", "ev2");
        // Cast through Number because the map holds Object, so any boxed numeric type works with
        // intValue.
        int seen = ((Number) card.get("flowCount")).intValue();
        MainActivity main = openMain(false);
        ViewGroup banners = main.findViewById(R.id.vp_index_banner);
        // With more than one child the pager has laid out pages, so tapBanner has something to
        // search.
        await(() -> banners.getChildCount() > 1);
        tapBanner(banners, "科学步行的小知识");
        Intent article = next(main);
        assertEquals(HealthInfoDetailsActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("cms1", article.getStringExtra("cmsInfoId"));
        // Exactly one increment is expected: with seen at 3 the record must read 4 after the
        // single tap.
        assertEquals(seen + 1, ((Number) card.get("flowCount")).intValue());
    }

    /** A challenge banner card is laid out in its page and shows its rule type. */
    @Test
    public void challengeBannerShowsItsCard() {
        // The main screen only hosts the card, which is added over it in android.R.id.content.
        MainActivity main = openMain(false);
        // eventType 5 marks a challenge card, and ruleType "1" is the value whose label is checked
        // below.
        IndexBannerFragment banner = IndexBannerFragment.newInstance(new Gson().fromJson(
                "{\"eventId\":\"card1\",\"eventType\":5,\"ruleType\":\"1\"}", IndexBannerBean.BannerListBean.class));
        // commitNow runs the transaction at once, so getView() is not null on the following lines;
        // a plain commit would leave it pending.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, banner).commitNow();
        // Runs the UI work posted by the fragment before the label is read.
        idle();
        assertEquals("多人排位", text(banner.getView(), R.id.tv_banner_class));
    }

    /** A challenge banner without a rule type opens the challenge's setup (which takes the type from the card). */
    @Test
    public void challengeBannerWithoutARuleTypeOpensItsSetup() {
        signIn();
        MainActivity main = openMain(false);
        // ruleType is absent from the JSON, so Gson leaves the bean's field at its default.
        IndexBannerFragment banner = IndexBannerFragment.newInstance(new Gson().fromJson(
                "{\"eventId\":\"card5\",\"eventType\":5}", IndexBannerBean.BannerListBean.class));
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, banner).commitNow();
        banner.getView().performClick();
        Intent setup = next(main);
        assertEquals(SetChallengeActivityV2.class.getName(), setup.getComponent().getClassName());
        assertEquals("card5", setup.getStringExtra("cardId"));
        // The default of -1 tells a missing extra apart from a sent one; the setup screen must
        // receive 0.
        assertEquals(0, setup.getIntExtra("ruleType", -1));
    }

    /** The same on the home screen's own banners: a challenge card without a rule type opens its setup. */
    @Test
    public void homeChallengeBannerWithoutARuleTypeOpensItsSetup() {
        signIn();
        // Blanks ev1's ruleType before the home screen loads it, so the home card carries an empty
        // string rather than a missing field.
        StubServer.record("events", "id", "ev1").put("ruleType", "");
        MainActivity main = openMain(false);
        ViewGroup banners = main.findViewById(R.id.vp_index_banner);
        await(() -> banners.getChildCount() > 1);
        tapBanner(banners, "走出健康");
        Intent setup = next(main);
        assertEquals(SetChallengeActivityV2.class.getName(), setup.getComponent().getClassName());
        // The setup receives card1, the card id behind stub event ev1, not the event id.
        assertEquals("card1", setup.getStringExtra("cardId"));
        assertEquals(0, setup.getIntExtra("ruleType", -1));
    }

    @Test
    public void searchOpensTheWholeAppSearch() {
        UserInfoEntry user = signIn();
        MainActivity main = openMain(false);
        click(main, R.id.iv_index_global_search);
        Intent search = next(main);
        assertEquals(WebViewActivity.class.getName(), search.getComponent().getClassName());
        // Exact match: base URL, all-search route, then token and userId in that order, so any
        // change in query order fails the test.
        assertEquals(UrlConstants.SERVERURL + "/front/H5APP/index.html#/allSearch?extoken=" + user.getToken()
                + "&userId=" + user.getUserId(), search.getStringExtra("baseUrl"));
    }

    @Test
    public void quickClockOpensTodaysDiary() {
        signIn();
        MainActivity main = openMain(false);
        click(main, R.id.iv_index_quick_clock);
        Intent diary = next(main);
        assertEquals(WebViewActivity.class.getName(), diary.getComponent().getClassName());
        // Only the route is checked, so the query that follows it may vary.
        assertTrue(diary.getStringExtra("baseUrl").contains("/H5APP/index.html#/tyjDiary"));
    }

    @Test
    public void quickClockAsksAGuestToLogInThenOpensTheDiary() {
        // No signIn here, so the quick-clock tap happens as a guest.
        MainActivity main = openMain(false);
        click(main, R.id.iv_index_quick_clock);
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        // Skips for-result entries that have no component until the explicit login screen is
        // reached.
        while (login.intent.getComponent() == null) {
            login = shadowOf(main).getNextStartedActivityForResult();
        }
        assertEquals(LoginAndRegisterActivity.class.getName(), login.intent.getComponent().getClassName());

        // Signs in only after login was requested, then clears queued intents so next() below
        // returns the screen started by the result.
        signIn();
        shadowOf(main).clearNextStartedActivities();
        // Delivers RESULT_OK for the login request; the home screen then has to open the diary as
        // the signed-in user.
        shadowOf(main).receiveResult(login.intent, android.app.Activity.RESULT_OK, null);
        Intent diary = next(main);
        assertEquals(WebViewActivity.class.getName(), diary.getComponent().getClassName());
        assertTrue(diary.getStringExtra("baseUrl").contains("#/tyjDiary"));
    }

    @Test
    public void subscribedTagOpensItsPage() {
        UserInfoEntry user = signIn();
        // Subscribes the user to tag2 on the stub server before the home screen loads, so the tag
        // row includes it.
        post(UrlConstants.SERVERURL + "/rest/userTag/create", "{\"token\":\"" + user.getToken() + "\",\"ids\":\"tag2\"}");
        MainActivity main = openMain(false);
        View home = main.findViewById(R.id.ll_index_container);
        String name = (String) StubServer.record("tags", "id", "tag2").get("tagName");
        // The name comes from the stub record, not a literal. The click goes to the label's parent
        // row.
        await(() -> findText(home, name) != null);

        ((View) findText(home, name).getParent()).performClick();
        Intent page = next(main);
        assertEquals(WebTopicAndDynamicActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("baseUrl").contains("tagId=tag2"));
    }

    @Test
    public void moreArticlesTopicsAndATopicOpenAsWebPages() {
        MainActivity main = openMain(false);
        View home = main.findViewById(R.id.ll_index_container);
        await(() -> findText(home, "今天你走了多少步") != null);

        // Each click is followed by next(main), which pairs it with the Intent it started, in the
        // same order.
        click(main, R.id.index_tv_health_title);
        assertTrue(next(main).getStringExtra("baseUrl").contains("#/waterfallList?listType=information"));
        click(main, R.id.tv_topic_title);
        assertTrue(next(main).getStringExtra("baseUrl").startsWith(UrlConstants.TOPIC_LIST));
        ((View) main.findViewById(R.id.cv_topic_container).getParent()).performClick();
        // The topic card's parent was clicked; the URL must start with the topic details address
        // followed by the token query.
        assertTrue(next(main).getStringExtra("baseUrl").startsWith(UrlConstants.TOPIC_DETAILS + "?extoken="));
    }
}
