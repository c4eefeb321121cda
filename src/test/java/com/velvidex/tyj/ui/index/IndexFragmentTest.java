package com.velvidex.tyj.ui.index;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.entry.UserInfoEntry;
import com.velvidex.tyj.support.AppTest;
import com.velvidex.tyj.ui.common.WebTopicAndDynamicActivity;
import com.velvidex.tyj.ui.common.WebViewActivity;
import com.velvidex.tyj.ui.healthinfo.HealthInfoDetailsActivity;
import com.velvidex.tyj.ui.login.LoginAndRegisterActivity;
import com.velvidex.tyj.ui.main.Home;
import com.velvidex.tyj.ui.main.MainActivity;
import com.velvidex.tyj.ui.main.Server;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class IndexFragmentTest extends AppTest {
    @Before
    public void freshInstall() {
        Home.reset();
    }

    /** The next screen the app opened (the permission prompt it may also raise is skipped). */
    private static Intent opened(MainActivity main) {
        await(() -> {
            Intent i = shadowOf(main).peekNextStartedActivity();
            if (i != null && i.getComponent() == null) {
                shadowOf(main).getNextStartedActivity();
                return false;
            }
            return i != null;
        });
        return shadowOf(main).getNextStartedActivity();
    }

    private static void tap(MainActivity main, int id) {
        main.findViewById(id).performClick();
        idle();
    }

    @Test
    public void homeShowsBannersArticlesTopicsAndChallengeColumns() {
        MainActivity main = Home.open(false).get();
        View home = main.findViewById(R.id.ll_index_container);
        await(() -> {
            List<String> texts = Home.texts(home);
            return texts.contains("每天走多少步最健康") && texts.contains("今天你走了多少步") && texts.contains("健步走挑战");
        });
        // four cards from the server, shown twice round so the cycle has enough pages
        assertEquals(8, ((ViewPager) main.findViewById(R.id.vp_index_banner)).getAdapter().getCount());
    }

    @Test
    public void newBannerIsCountedThenOpensItsArticle() {
        Map<String, Object> card = Server.record("events", "id", "ev2");
        int seen = ((Number) card.get("flowCount")).intValue();
        MainActivity main = Home.open(false).get();
        ViewGroup banners = main.findViewById(R.id.vp_index_banner);
        await(() -> banners.getChildCount() > 1);
        for (int i = 0; i < banners.getChildCount(); i++) {
            if (Home.text(banners.getChildAt(i), "科学步行的小知识") != null) {
                banners.getChildAt(i).performClick();
                break;
            }
        }
        Intent article = opened(main);
        assertEquals(HealthInfoDetailsActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("cms1", article.getStringExtra("cmsInfoId"));
        assertEquals(seen + 1, ((Number) card.get("flowCount")).intValue());
    }

    @Test
    public void searchOpensTheWholeAppSearch() {
        UserInfoEntry user = Home.signIn();
        MainActivity main = Home.open(false).get();
        tap(main, R.id.iv_index_global_search);
        Intent search = opened(main);
        assertEquals(WebViewActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(UrlConstants.FRONT_URL + "/H5APP/index.html#/allSearch?extoken=" + user.getToken()
                + "&userId=" + user.getUserId(), search.getStringExtra("baseUrl"));
    }

    @Test
    public void quickClockOpensTodaysDiary() {
        Home.signIn();
        MainActivity main = Home.open(false).get();
        tap(main, R.id.iv_index_quick_clock);
        Intent diary = opened(main);
        assertEquals(WebViewActivity.class.getName(), diary.getComponent().getClassName());
        assertTrue(diary.getStringExtra("baseUrl").contains("/H5APP/index.html#/tyjDiary"));
    }

    @Test
    public void quickClockAsksAGuestToLogInThenOpensTheDiary() {
        MainActivity main = Home.open(false).get();
        tap(main, R.id.iv_index_quick_clock);
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        while (login.intent.getComponent() == null) {
            login = shadowOf(main).getNextStartedActivityForResult();
        }
        assertEquals(LoginAndRegisterActivity.class.getName(), login.intent.getComponent().getClassName());

        Home.signIn();
        shadowOf(main).clearNextStartedActivities();
        shadowOf(main).receiveResult(login.intent, android.app.Activity.RESULT_OK, null);
        Intent diary = opened(main);
        assertEquals(WebViewActivity.class.getName(), diary.getComponent().getClassName());
        assertTrue(diary.getStringExtra("baseUrl").contains("#/tyjDiary"));
    }

    @Test
    public void subscribedTagOpensItsPage() {
        UserInfoEntry user = Home.signIn();
        post(UrlConstants.SERVERURL + "/rest/userTag/create", "{\"token\":\"" + user.getToken() + "\",\"ids\":\"tag2\"}");
        MainActivity main = Home.open(false).get();
        View home = main.findViewById(R.id.ll_index_container);
        String name = (String) Server.record("tags", "id", "tag2").get("tagName");
        await(() -> Home.text(home, name) != null);

        ((View) Home.text(home, name).getParent()).performClick();
        Intent page = opened(main);
        assertEquals(WebTopicAndDynamicActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("baseUrl").contains("tagId=tag2"));
    }

    @Test
    public void moreArticlesTopicsAndATopicOpenAsWebPages() {
        MainActivity main = Home.open(false).get();
        View home = main.findViewById(R.id.ll_index_container);
        await(() -> Home.text(home, "今天你走了多少步") != null);

        tap(main, R.id.index_tv_health_title);
        assertTrue(opened(main).getStringExtra("baseUrl").contains("#/waterfallList?listType=information"));
        tap(main, R.id.tv_topic_title);
        assertTrue(opened(main).getStringExtra("baseUrl").startsWith(UrlConstants.TOPIC_LIST));
        ((View) main.findViewById(R.id.cv_topic_container).getParent()).performClick();
        assertTrue(opened(main).getStringExtra("baseUrl").startsWith(UrlConstants.TOPIC_DETAILS + "?extoken="));
    }
}
