/*
 * Covers the theme and column screens against StubServer: the tabbed column screen with a card
 * list per rule type, its tabs after it is recreated, the refusal of a card already underway, the
 * older status-filtered grid, the column page with its card picker, the joiner and strategy pages,
 * the web pages' linkPhone bridge, the statement share and challenge search. column() builds the
 * column the screens start from, and tab() finds a tab's fragment by its rule name. Kit both seeds
 * challenges and lays screens out, so that lists bind their rows before texts are read.
 */
package com.velvidex.tyj.ui.challenge;

import static com.velvidex.tyj.support.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.entry.BaseH5Title;
import com.velvidex.tyj.entry.HcChallengeColumnDTO;
import com.velvidex.tyj.entry.HcChallengeInfoDTO;
import com.velvidex.tyj.support.AppTest;
import com.velvidex.tyj.support.Web;
import com.velvidex.tyj.support.WeChatApp;
import com.velvidex.tyj.ui.challenge.themeChallenge.ThemeCardListFragment;
import com.velvidex.tyj.ui.challenge.themeChallenge.ThemeChallengeJoinerActivity;
import com.velvidex.tyj.view.PopWindowSpinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.sharesdk.framework.ShareSDK;

public class ChallengeThemeTest extends AppTest {

    /**
     * Only the id and the title are set. The id picks which column the screens ask the server
     * about, col1 or col2 here.
     */
    private static HcChallengeColumnDTO column(String id) {
        HcChallengeColumnDTO col = new HcChallengeColumnDTO();
        col.setId(id);
        col.setColumnTitle("健步走挑战");
        return col;
    }

    /**
     * Searches the fragments the activity's manager holds for a ThemeCardListFragment with the
     * given rule name. A tab whose fragment has not been created yet is not found. No match ends
     * the test with an AssertionError.
     */
    private static ThemeCardListFragment tab(ThemeChallengeActivity theme, String ruleName) {
        for (Fragment f : theme.getSupportFragmentManager().getFragments()) {
            if (f instanceof ThemeCardListFragment && ruleName.equals(((ThemeCardListFragment) f).getRuleName())) {
                return (ThemeCardListFragment) f;
            }
        }
        throw new AssertionError("no tab " + ruleName);
    }

    /** challenge.theme: a column shows a tab per rule type with its cards; a card opens the set-up for that rule. */
    @Test
    public void themeTabsListCardsAndACardOpensTheSetUp() {
        logIn();
        Activity host = host();
        ThemeChallengeActivity.start(host, column("col1"));
        ThemeChallengeActivity theme = follow(host, ThemeChallengeActivity.class);
        // col1 is expected to have three tabs, and the first is the personal one.
        await(() -> ((TabLayout) theme.findViewById(R.id.tabLayout)).getTabCount() == 3);
        TabLayout tabs = theme.findViewById(R.id.tabLayout);
        assertEquals("个人挑战", tabs.getTabAt(0).getText().toString());

        tabs.getTabAt(1).select();
        // Selecting the second tab and laying the screen out gives its fragment a view before
        // tab() looks it up and reads the list.
        Kit.shown(theme);
        ThemeCardListFragment ranked = tab(theme, "多人排名");
        RecyclerView cards = ranked.getView().findViewById(R.id.rlv_card_list);
        await(() -> Kit.shown(cards).contains("每日万步走·排位赛"));
        // The trailing bar matches only a text ending in 累计十万步, so this rules out a card titled
        // just that, while a title such as 累计十万步·排位赛 could still appear.
        assertFalse(Kit.shown(cards).contains("累计十万步|"));

        Kit.rows(cards).get(0).findViewById(R.id.cover).performClick();
        Intent setUp = next(theme);
        assertEquals(SetChallengeActivityV2.class.getName(), setUp.getComponent().getClassName());
        // -1 is the fallback when the extra is missing, so a missing ruleType fails the test
        // instead of passing as 0.
        assertEquals(1, setUp.getIntExtra("ruleType", -1));
    }

    /** Turned (the screen is made again over its kept pages), the column's tabs keep their rule names. */
    @Test
    public void themeTabsKeepTheirTitlesWhenTheScreenIsTurned() {
        logIn();
        Activity host = host();
        ThemeChallengeActivity.start(host, column("col1"));
        // setup() drives the activity to resumed, and the ActivityController is kept so that
        // recreate() can rebuild it in place.
        ActivityController<ThemeChallengeActivity> c = Robolectric.buildActivity(ThemeChallengeActivity.class, next(host)).setup();
        await(() -> ((TabLayout) c.get().findViewById(R.id.tabLayout)).getTabCount() == 3);
        c.recreate();
        // tabs is read from the new instance, since the old views belong to the activity that
        // recreate() destroyed.
        TabLayout tabs = c.get().findViewById(R.id.tabLayout);
        await(() -> tabs.getTabCount() == 3);
        assertEquals("多人排名", String.valueOf(tabs.getTabAt(1).getText()));
        c.pause().stop().destroy();
    }

    /** A card of a challenge the user is still in is refused with the limit dialog instead of the set-up. */
    @Test
    public void aCardAlreadyUnderwayIsRefused() {
        logIn();
        // A personal card5 challenge running from today leaves the user already underway with that
        // card.
        Kit.create("card5", 0, 0);
        Activity host = host();
        ThemeChallengeActivity.start(host, column("col1"));
        ThemeChallengeActivity theme = follow(host, ThemeChallengeActivity.class);
        await(() -> ((TabLayout) theme.findViewById(R.id.tabLayout)).getTabCount() == 3);
        Kit.shown(theme);
        RecyclerView cards = tab(theme, "个人挑战").getView().findViewById(R.id.rlv_card_list);
        await(() -> Kit.shown(cards).contains("每日万步走"));
        for (View row : Kit.rows(cards)) {
            if (Kit.shown(row).contains("每日万步走")) {
                row.findViewById(R.id.cover).performClick();
            }
        }
        // The refusal is a dialog whose window text says the challenge is in progress, and no
        // activity may have been started.
        await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && Kit.shown(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("你已在进行该挑战"));
        assertEquals(null, org.robolectric.Shadows.shadowOf(theme).getNextStartedActivity());
    }

    /** challenge.theme-grid: the older grid lists a column's running challenges, and upcoming ones on request. */
    @Test
    public void themeGridFiltersByStatus() {
        logIn();
        // Two ranked card7 challenges are created, one running from today and one starting
        // tomorrow. newMobile() makes each slogan unique.
        Kit.create("card7", 1, 0, "今天开走" + newMobile());
        HcChallengeInfoDTO later = Kit.create("card7", 1, 1, "明天开走" + newMobile());
        ThemeChallengeFragment grid = ThemeChallengeFragment.newFragment("col1", 1, "多人排名");
        FragmentActivity host = host(grid);
        RecyclerView list = grid.getView().findViewById(R.id.rv_challenges);
        // The grid at first lists running challenges, where the ranked card's title shows.
        await(() -> Kit.shown(list).contains("累计十万步·排位赛"));

        ((PopWindowSpinner) grid.getView().findViewById(R.id.spinner_status)).selectItem(0);
        // After item 0 of the status spinner is picked, the challenge starting tomorrow must be
        // listed.
        await(() -> Kit.shown(list).contains(later.getMainTitle()) && list.getAdapter().getItemCount() > 0);
        Kit.rows(list).get(0).performClick();
        // A ranked card7 challenge opens ChallengeTotalWalkRankActivity.
        assertEquals(ChallengeTotalWalkRankActivity.class.getName(),
                next(host).getComponent().getClassName());
    }

    /** challenge.column-detail: a column page lists its challenges; adding opens the card grid, whose card opens the set-up. */
    @Test
    public void columnDetailAndCardPicker() {
        logIn();
        HcChallengeInfoDTO mine = Kit.create("card3", 0, 0);
        Activity host = host();
        ColumnDetailActivity.start(host, column("col2"));
        ColumnDetailActivity detail = follow(host, ColumnDetailActivity.class);
        RecyclerView matches = detail.findViewById(R.id.rv_matches);
        // The column page must list the user's own card3 challenge before its add button is used.
        await(() -> Kit.shown(matches).contains(mine.getMainTitle()));

        click(detail, R.id.iv_add);
        SelectChallengeCardActivity pick = follow(detail, SelectChallengeCardActivity.class);
        RecyclerView cards = pick.findViewById(R.id.rvChallenges);
        await(() -> Kit.shown(cards).contains("晒出健康餐·PK赛"));
        for (View row : Kit.rows(cards)) {
            // The trailing bar picks only a row with a text ending in this PK title, and only that
            // row's cover is clicked.
            if (Kit.shown(row).contains("晒出健康餐·PK赛|")) {
                row.findViewById(R.id.cover).performClick();
            }
        }
        Intent setUp = next(pick);
        assertEquals(SetChallengeActivityV2.class.getName(), setUp.getComponent().getClassName());
    }

    /** challenge.joiners: the set-up's joiner row opens the challenges others started with the card, and their strategy page. */
    @Test
    public void joinersOfACardAndTheStrategy() {
        logIn();
        HcChallengeInfoDTO theirs = Kit.create("card9", 1, 1, "一起早起" + newMobile());
        // A second user opens the set-up for the same card9. Its joiner row must list the
        // challenge the first user started with that card.
        logIn();
        Activity host = host();
        SetChallengeActivityV2.start(host, "card9", false, 1);
        SetChallengeActivityV2 set = follow(host, SetChallengeActivityV2.class);
        await(() -> text(set, R.id.tv_challengeTitle).equals("21天早起打卡·排位赛"));
        click(set, R.id.ll_set_heads_container);
        ThemeChallengeJoinerActivity joiners = follow(set, ThemeChallengeJoinerActivity.class);
        RecyclerView list = joiners.findViewById(R.id.rlv_join_list);
        await(() -> Kit.shown(list).contains(theirs.getMainTitle()));
        click(joiners, R.id.tv_join_strategy);
        Intent strategy = next(joiners);
        // The joiner screen hands the ranked strategy address to the strategy page. The page is
        // then opened with that same intent and must stay open.
        assertEquals(UrlConstants.URL_RANK_STRATEGY, strategy.getStringExtra("baseUrl"));
        RuleTypeStrategyActivity page = open(RuleTypeStrategyActivity.class, strategy);
        assertFalse(page.isFinishing());
    }

    /** The strategy page's linkPhone, called on the web engine's bridge thread, shows the address it hands over. */
    @Test
    public void strategyLinkPhoneLoadsTheNewAddress() throws InterruptedException {
        RuleTypeStrategyActivity page = open(RuleTypeStrategyActivity.class, new Intent().putExtra("baseUrl", UrlConstants.URL_RANK_STRATEGY));
        // Web.bridge gives the object registered on the web view, which here is the activity
        // itself.
        RuleTypeStrategyActivity js = (RuleTypeStrategyActivity) Web.bridge(page.findViewById(R.id.webview));
        // linkPhone runs on a separate thread, as the web engine calls it. join waits for that
        // thread, and idle then runs whatever it posted to the main thread before the address is
        // read.
        Thread bridge = new Thread(() -> js.linkPhone(UrlConstants.URL_PK_STRATEGY));
        bridge.start();
        bridge.join();
        idle();
        // This page loads the address exactly as it is handed over.
        assertEquals(UrlConstants.URL_PK_STRATEGY, Web.url(page.findViewById(R.id.webview)));
    }

    /** The statement page's linkPhone, called on the bridge thread, shows the address it hands over. */
    @Test
    public void statementLinkPhoneLoadsTheNewAddress() throws InterruptedException {
        Activity host = host();
        WebViewTCDescriptionActivity.start(host, UrlConstants.URL_THEME_STATEMENT + "columnId=col1", new BaseH5Title(), "col1");
        WebViewTCDescriptionActivity page = follow(host, WebViewTCDescriptionActivity.class);
        Thread bridge = new Thread(() -> Web.bridge(page).linkPhone(UrlConstants.URL_PK_STRATEGY));
        bridge.start();
        bridge.join();
        idle();
        // Unlike the strategy page, this page adds a versionCode query to the address before
        // loading it.
        assertTrue(Web.lastUrl(page).startsWith(UrlConstants.URL_PK_STRATEGY + "?versionCode="));
    }

    /** challenge.statement: the theme statement opens as a web page whose share sends its link to WeChat. */
    @Test
    public void themeStatementIsSharedToWeChat() {
        logIn();
        WeChatApp.install();
        Activity host = host();
        ThemeChallengeActivity.start(host, column("col1"));
        ThemeChallengeActivity theme = follow(host, ThemeChallengeActivity.class);
        await(() -> theme.findViewById(R.id.tv_themeStatement).getVisibility() == View.VISIBLE);
        click(theme, R.id.tv_themeStatement);
        WebViewTCDescriptionActivity page = follow(theme, WebViewTCDescriptionActivity.class);
        // The statement page is given the share-link address, with the column id as its query.
        assertTrue(page.getIntent().getStringExtra("baseUrl").startsWith(UrlConstants.URL_THEME_STATEMENT_SHARELINK + "?columnId=col1"));
        ShareSDK.clearShares();
        page.getShareIv().performClick();
        // idle lets the share dialog come up before its WeChat option is clicked.
        idle();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_view_wechat).performClick();
        await(() -> !ShareSDK.getShares().isEmpty());
        // The shared link keeps the column id.
        assertTrue(ShareSDK.getShares().get(0).params.getUrl().contains("columnId=col1"));
    }

    /** challenge.search: typing a keyword lists the matching challenges; a quick tag searches by kind. */
    @Test
    public void searchByKeywordAndByTag() throws InterruptedException {
        logIn();
        // The slogan ends in a fresh number, so the keyword search matches only this challenge.
        String slogan = "搜索我" + newMobile();
        HcChallengeInfoDTO found = Kit.create("card3", 0, 0, slogan);
        Activity host = host();
        SearchChallengeActivity.toActivity(host);
        SearchChallengeActivity search = follow(host, SearchChallengeActivity.class);
        // A pull up on the list before any search loads more, and the load ends.
        SmartRefreshLayout pull = search.findViewById(R.id.refreshLayout);
        Kit.shown(search);
        // Eleven touch events are sent at x 500. A down at y 1000 is followed by moves 60 px
        // higher each step and an up at y 400, so the finger drags 600 px upward to pull the list
        // for more.
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 10; i++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(down, down, i == 0 ? MotionEvent.ACTION_DOWN
                    : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 500, 1000 - 60 * i, 0));
        }
        // The layout returning to None shows the load-more ended even though no search was made.
        await(() -> pull.getState() == RefreshState.None);
        ((EditText) search.findViewById(R.id.et_search_input)).setText(slogan);
        // The pause is in real time, not the test clock that advance moves, and it comes before
        // the results are polled.
        Thread.sleep(400);
        RecyclerView results = search.findViewById(R.id.recyclerview);
        await(() -> results.getAdapter() != null && results.getAdapter().getItemCount() == 1);
        assertTrue(Kit.shown(results).contains(found.getMainTitle()));
        Kit.rows(results).get(0).performClick();
        // The clicked result starts a screen that carries the found challenge's id.
        assertEquals(found.getId(), next(search).getStringExtra("challengeId"));
    }
}
