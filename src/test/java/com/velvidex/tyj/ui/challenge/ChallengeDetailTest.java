/*
 * Exercises the challenge detail screens and the screens they lead to, each test against
 * StubServer. Tests build state with Kit, often logging in twice so that one user creates and a
 * later one joins or acts. They open the detail through detail(), which routes the way the app
 * does and waits for the title, then act on views and check stored rows, toasts, the next started
 * intent or the shares ShareSDK recorded. The rule type given to Kit.create decides the screen:
 * here 0 opens a personal screen, 1 a ranked one and 2 the PK screen.
 */
package com.velvidex.tyj.ui.challenge;

import static com.velvidex.tyj.support.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.entry.HcChallengeInfoDTO;
import com.velvidex.tyj.entry.UserInfoEntry;
import com.velvidex.tyj.okhttp.OkHttpUtils;
import com.velvidex.tyj.stub.StubServer;
import com.velvidex.tyj.support.AppTest;
import com.velvidex.tyj.ui.challenge.fast_clokin.MyChallengeActivity;
import com.velvidex.tyj.support.WeChatApp;
import com.velvidex.tyj.ui.challenge.pk.PersonalPKClockButtonActivity;
import com.velvidex.tyj.util.ChallengeNavigationUtil;

import org.junit.Test;

import java.util.List;
import java.util.Map;

public class ChallengeDetailTest extends AppTest {

    /** Opens a challenge's detail the way my challenges and messages do. */
    private static <T extends Activity> T detail(HcChallengeInfoDTO challenge, Class<T> type) {
        Activity host = host();
        // ChallengeNavigationUtil picks the screen from the challenge, so type must be the class
        // it starts for that card and rule type. Waiting until the main title is among the shown
        // texts means the detail has answered before the test touches any view.
        ChallengeNavigationUtil.navigation(host, challenge);
        T screen = follow(host, type);
        await(() -> Kit.shown(screen).contains(challenge.getMainTitle()));
        return screen;
    }

    /**
     * Reads a private PopupWindow field of the screen by reflection. getDeclaredField looks only
     * at the screen's own class, so a field declared in a superclass is not found. A missing or
     * inaccessible field becomes an IllegalStateException, and a field of another type fails the
     * cast.
     */
    private static PopupWindow popup(Activity screen, String field) {
        try {
            java.lang.reflect.Field f = screen.getClass().getDeclaredField(field);
            f.setAccessible(true);
            return (PopupWindow) f.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** challenge.detail-steps: someone else's ranked step challenge is joined from its detail. */
    @Test
    public void joinsARankedStepChallenge() {
        logIn();
        // Rule type 1 with a start tomorrow gives a ranked challenge that has not begun yet.
        HcChallengeInfoDTO walk = Kit.create("card1", 1, 1);
        // The second logIn makes a different user current, and that user is the one who joins, so
        // the join is of someone else's challenge.
        UserInfoEntry me = logIn();
        ChallengeDailWalkRankActivity screen = detail(walk, ChallengeDailWalkRankActivity.class);
        // Waiting for the join button to be enabled keeps the click from landing before the screen
        // has set it up.
        await(() -> screen.findViewById(R.id.tv_join).isEnabled());
        click(screen, R.id.tv_join);
        await(() -> "你已成功参与挑战赛".equals(toast()));
        await(() -> text(screen, R.id.tv_join).equals("已参与"));
        // Member rows are keyed by the challenge id and the user id joined with an underscore.
        // memberStatus 0 is what a fresh join stores, while the exit tests below expect 1.
        Map<String, Object> row = StubServer.record("challengeMembers", "id", walk.getId() + "_" + me.getUserId());
        assertEquals(0, row.get("memberStatus"));
    }

    /** Exiting through the detail's menu, after confirming, leaves the challenge. */
    @Test
    public void exitsAChallengeFromTheMenu() {
        UserInfoEntry me = logIn();
        // card5 with rule type 0 and a start today gives a running personal challenge. The
        // logged-in user creates it and so already has a member row.
        HcChallengeInfoDTO walk = Kit.create("card5", 0, 0);
        ChallengeDailyWalkPersonalActivity screen = detail(walk, ChallengeDailyWalkPersonalActivity.class);
        click(screen, R.id.iv_more);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_exitChallenge).performClick();
        // answer confirms the dialog that the exit item opens, and the screen finishing is taken
        // as the sign that the exit went through.
        answer(R.id.vcd_tvPositive);
        await(screen::isFinishing);
        assertEquals(1, StubServer.record("challengeMembers", "id", walk.getId() + "_" + me.getUserId()).get("memberStatus"));
    }

    /** An exit confirmed before the detail has loaded leaves the challenge too. */
    @Test
    public void exitsAChallengeBeforeItsDetailHasLoaded() {
        UserInfoEntry me = logIn();
        HcChallengeInfoDTO walk = Kit.create("card5", 0, 0);
        Activity host = host();
        ChallengeNavigationUtil.navigation(host, walk);
        // The activity is built and resumed directly instead of through detail(), so the menu is
        // used before the detail has loaded.
        org.robolectric.android.controller.ActivityController<ChallengeDailyWalkPersonalActivity> c =
                org.robolectric.Robolectric.buildActivity(ChallengeDailyWalkPersonalActivity.class, next(host)).create().start().postCreate(null).resume();
        c.get().findViewById(R.id.iv_more).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_exitChallenge).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.vcd_tvPositive).performClick();
        // The row is fetched once, and the await re-reads that same map. This relies on the server
        // changing the stored map in place, as Kit.moveStart also does.
        Map<String, Object> row = StubServer.record("challengeMembers", "id", walk.getId() + "_" + me.getUserId());
        await(() -> Integer.valueOf(1).equals(row.get("memberStatus")));
        // Waiting until OkHttp has no running calls, and then idling the looper, lets each
        // response the screen asked for be handled before the activity is destroyed.
        await(() -> OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        idle();
        c.pause().stop().destroy();
    }

    /** challenge.like-tool: with no speed shoes left, the tool's button leads to sharing the like page. */
    @Test
    public void asksFriendsForLikesWhenNoToolIsLeft() {
        logIn();
        // A WeChat app is installed so that the WeChat share chosen later can go ahead.
        WeChatApp.install();
        HcChallengeInfoDTO walk = Kit.create("card5", 0, 0);
        ChallengeDailyWalkPersonalActivity screen = detail(walk, ChallengeDailyWalkPersonalActivity.class);
        click(screen, R.id.fl_shoes);
        // The tool window is held in the screen's shoesUseWindow field, so popup() reaches it by
        // reflection.
        PopupWindow tool = popup(screen, "shoesUseWindow");
        tool.getContentView().findViewById(R.id.btn_use).performClick();
        ChallengeShareActivity share = follow(screen, ChallengeShareActivity.class);
        // Clearing the recorded shares first makes the share checked below the one this click
        // caused.
        cn.sharesdk.framework.ShareSDK.clearShares();
        click(share, R.id.ll_wx);
        await(() -> !cn.sharesdk.framework.ShareSDK.getShares().isEmpty());
        assertTrue(cn.sharesdk.framework.ShareSDK.getShares().get(0).params.getUrl().startsWith(UrlConstants.LIKE_BASEURL));
    }

    /** challenge.detail-button: the clock-in button records today's clock-in and offers to add a mood. */
    @Test
    public void clocksInWithTheButton() {
        UserInfoEntry me = logIn();
        // card3 with rule type 0 and a start today gives a running personal button challenge, so
        // the clock-in can go through at once.
        HcChallengeInfoDTO early = Kit.create("card3", 0, 0);
        ChallengeButtonClockInPersonalActivity screen = detail(early, ChallengeButtonClockInPersonalActivity.class);
        click(screen, R.id.btn_clockIn);
        // The clock-in asks for confirmation. Answering it positively stores the record and opens
        // the mood screen, which next then reads as the started intent.
        answer(R.id.vcd_tvPositive);
        Intent mood = next(screen);
        Map<String, Object> record = StubServer.record("clockRecords", "challengeId", early.getId());
        assertEquals(me.getUserId(), record.get("userId"));
        // The mood screen must be handed the id of the record just stored, as clockId.
        assertEquals(record.get("id"), mood.getStringExtra("clockId"));
        assertEquals(ChallengeImageClockPublishActivity.class.getName(), mood.getComponent().getClassName());
    }

    /** challenge.publish: a mood added to a clock-in is stored with the record. */
    @Test
    public void publishesAMoodForAClockIn() {
        logIn();
        HcChallengeInfoDTO early = Kit.create("card3", 0, 0);
        // The clock-in is posted directly, so the publish screen is opened for an existing record
        // rather than reached from the detail.
        post(UrlConstants.URL_CHALLENGE_CLOCK, RequestData.clockInChallengeDataWithButton(early.getId(), "0", null, null, null, null));
        String recordId = (String) StubServer.record("clockRecords", "challengeId", early.getId()).get("id");
        Activity host = host();
        // This overload passes the record id, so the submitted text must land in that same record,
        // looked up again by id below.
        ChallengeImageClockPublishActivity.toActivity(host, early.getId(), recordId, "1", early.getMainTitle(), true);
        ChallengeImageClockPublishActivity publish = follow(host, ChallengeImageClockPublishActivity.class);
        ((EditText) publish.findViewById(R.id.acicp_shareContent)).setText("早起看日出");
        click(publish, R.id.submit);
        await(publish::isFinishing);
        assertEquals("早起看日出", StubServer.record("clockRecords", "id", recordId).get("clockContent"));
    }

    /** A photo clock-in without a photo is not sent. */
    @Test
    public void aPhotoClockInNeedsAPhoto() {
        logIn();
        HcChallengeInfoDTO meal = Kit.create("card4", 0, 0);
        Activity host = host();
        // The shorter overload passes no record id. Submitting with text alone must neither store
        // a record nor close the screen.
        ChallengeImageClockPublishActivity.toActivity(host, meal.getId(), meal.getMainTitle());
        ChallengeImageClockPublishActivity publish = follow(host, ChallengeImageClockPublishActivity.class);
        ((EditText) publish.findViewById(R.id.acicp_shareContent)).setText("午餐");
        click(publish, R.id.submit);
        // Half a second on the test clock gives any request started by the click time to reach the
        // server before the record is looked up.
        advance(500);
        assertEquals(null, StubServer.record("clockRecords", "challengeId", meal.getId()));
        assertTrue(!publish.isFinishing());
    }

    /** challenge.detail-image: a member's photo clock-in shows in the trend of a ranked photo challenge, and can be liked. */
    @Test
    public void photoClockInsShowInTheTrendAndTakeLikes() {
        UserInfoEntry her = logIn();
        HcChallengeInfoDTO meal = Kit.create("card11", 1, 1);
        UserInfoEntry me = logIn();
        Kit.join(meal.getId());
        Kit.moveStart(meal.getId(), 0);
        // The last argument is a JSON array of image addresses, here holding one picture.
        post(UrlConstants.URL_CLOCKIN_CHALLENGE, RequestData.clockInChallengeData(meal.getId(), "0", null, null,
                "清淡午餐", "[\"http://127.0.0.1/files/seed/card4.png\"]"));
        // as(her) makes the creator current again, so the trend is checked from her side and shows
        // my clock-in, not hers.
        as(her);
        ChallengeImageClockInRankActivity screen = detail(meal, ChallengeImageClockInRankActivity.class);
        RecyclerView trend = screen.findViewById(R.id.rv_record);
        await(() -> Kit.shown(trend).contains("清淡午餐"));
        assertTrue(Kit.shown(trend).contains(me.getNickname()));

        Kit.rows(trend).get(0).findViewById(R.id.cad_ivLike).performClick();
        await(() -> "点赞成功".equals(toast()));
        // Kit.shown joins texts with a bar, so "|1" means some text after the first starts with 1.
        // That is the like count after this one like.
        assertTrue(Kit.shown(trend).contains("|1"));
    }

    /** challenge.pk: a PK opponent clocks in with the PK's button. */
    @Test
    public void clocksInAPk() {
        logIn();
        HcChallengeInfoDTO pk = Kit.create("card10", 2, 1);
        // The creator starts a PK with rule type 2. The rival then logs in, joins and has the
        // start moved to today, so the PK is running when the clock button is used.
        UserInfoEntry rival = logIn();
        Kit.join(pk.getId());
        Kit.moveStart(pk.getId(), 0);
        PersonalPKClockButtonActivity screen = detail(pk, PersonalPKClockButtonActivity.class);
        // The clock button is awaited until it is visible, so the click is not made before the
        // screen shows it.
        await(() -> screen.findViewById(R.id.clockBt).getVisibility() == android.view.View.VISIBLE);
        click(screen, R.id.clockBt);
        await(() -> StubServer.record("clockRecords", "challengeId", pk.getId()) != null);
        // The stored record carries the rival's id, so the clock-in was made for the user logged
        // in now.
        assertEquals(rival.getUserId(), StubServer.record("clockRecords", "challengeId", pk.getId()).get("userId"));
    }

    /** challenge.members: the member count opens the member list, creator first. */
    @Test
    public void membersAreListed() {
        UserInfoEntry creator = logIn();
        HcChallengeInfoDTO walk = Kit.create("card1", 1, 1);
        UserInfoEntry member = logIn();
        Kit.join(walk.getId());
        ChallengeDailWalkRankActivity screen = detail(walk, ChallengeDailWalkRankActivity.class);
        click(screen, R.id.tv_memberCount);
        ChallengeMemberListActivity members = follow(screen, ChallengeMemberListActivity.class);
        RecyclerView list = members.findViewById(R.id.rv_user);
        // Two rows are expected: the creator and the one member who joined.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        String shown = Kit.shown(list);
        // The shown text is the failure message, so a failing run prints what the list held.
        assertTrue(shown, shown.contains(creator.getNickname()) && shown.contains(member.getNickname()));
    }

    /** challenge.rank: my rank on a running ranked challenge opens the live standings, with my progress to the target. */
    @Test
    public void rankOpensTheStandings() {
        UserInfoEntry creator = logIn();
        HcChallengeInfoDTO walk = Kit.create("card7", 1, 1);
        logIn();
        Kit.join(walk.getId());
        Kit.moveStart(walk.getId(), 0);
        // The joiner's step total is saved after the start has moved to today.
        call(UrlConstants.URL_SaveUserStep, "stepTotal", 6800);
        ChallengeTotalWalkRankActivity screen = detail(walk, ChallengeTotalWalkRankActivity.class);
        click(screen, R.id.ll_myRank);
        ChallengeRankListActivity rank = follow(screen, ChallengeRankListActivity.class);
        RecyclerView list = rank.findViewById(R.id.rv_rankList);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals("实时战况", text(rank, R.id.title));
        assertTrue(Kit.shown(list).contains(creator.getNickname()));
        // 6800 of 100000 is 6.8 percent, and it is shown as 6, so the screen drops the fraction
        // rather than rounding to 7.
        await(() -> text(rank, R.id.tv_myWalkToday).equals("完成进度 6%"));   // 6800 of 100000 steps
    }

    /** challenge.invite: a member searches a user and sends an invite, which reaches the user's messages. */
    @Test
    public void invitesAUser() {
        UserInfoEntry friend = logIn();
        logIn();
        // friend logs in first only so that the user exists. The second user creates the
        // challenge, so the creator's invite button is the one used.
        HcChallengeInfoDTO walk = Kit.create("card1", 1, 1);
        ChallengeDailWalkRankActivity screen = detail(walk, ChallengeDailWalkRankActivity.class);
        await(() -> screen.findViewById(R.id.tv_creator_invite).getVisibility() == android.view.View.VISIBLE);
        click(screen, R.id.tv_creator_invite);
        ChallengeUserSearchActivity search = follow(screen, ChallengeUserSearchActivity.class);
        ((EditText) search.findViewById(R.id.et_search_input)).setText(friend.getMobile());
        click(search, R.id.tv_search_start);
        RecyclerView found = search.findViewById(R.id.ac_cus_rlv);
        await(() -> found.getAdapter().getItemCount() == 1);
        Kit.rows(found).get(0).findViewById(R.id.tvInvite).performClick();
        await(() -> StubServer.record("messages", "userId", friend.getUserId()) != null);
        // The invite is stored as a message for the friend, and its messageUrl holds the challenge
        // id.
        assertEquals(walk.getId(), StubServer.record("messages", "userId", friend.getUserId()).get("messageUrl"));
    }

    /** challenge.share-result: the detail's share opens the result card, which is shared to WeChat as an image. */
    @Test
    public void sharesTheResultCard() {
        logIn();
        WeChatApp.install();
        // Storage is granted before the result card is opened, as this test's image share is set
        // up with it.
        grantStorage();
        HcChallengeInfoDTO walk = Kit.create("card5", 0, 0);
        ChallengeDailyWalkPersonalActivity screen = detail(walk, ChallengeDailyWalkPersonalActivity.class);
        click(screen, R.id.iv_share);
        ShareChallengeResultActivity result = follow(screen, ShareChallengeResultActivity.class);
        await(() -> Kit.shown(result).contains(walk.getMainTitle()));
        // A cancelled share leaves the share bar for another try.
        cn.sharesdk.framework.ShareSDK.clearShares();
        // The next share is set to be cancelled. After it the WeChat button must still be shown,
        // and the second try has no outcome set.
        cn.sharesdk.framework.ShareSDK.setNextOutcome(cn.sharesdk.framework.ShareSDK.OUTCOME_CANCEL);
        click(result, R.id.tv_share_view_wechat);
        await(() -> !cn.sharesdk.framework.ShareSDK.getShares().isEmpty());
        assertTrue(result.findViewById(R.id.tv_share_view_wechat).isShown());
        cn.sharesdk.framework.ShareSDK.clearShares();
        click(result, R.id.tv_share_view_wechat);
        await(() -> !cn.sharesdk.framework.ShareSDK.getShares().isEmpty());
        List<cn.sharesdk.framework.ShareSDK.Share> shares = cn.sharesdk.framework.ShareSDK.getShares();
        // The result card goes out as an image, not as a link.
        assertEquals(cn.sharesdk.framework.Platform.SHARE_IMAGE, shares.get(0).params.getShareType());
    }

    /** challenge.share-card: a recommended card is shared as a picture with its QR code. */
    @Test
    public void sharesACard() {
        logIn();
        WeChatApp.install();
        grantStorage();
        Activity host = host();
        MyChallengeActivity.start(host);
        MyChallengeActivity mine = follow(host, MyChallengeActivity.class);
        RecyclerView cards = mine.findViewById(R.id.amc_rvRecommend);
        // The recommended list holds three cards. The first is the ranked daily walk card whose
        // name is checked below.
        await(() -> cards.getAdapter().getItemCount() == 3);
        Kit.rows(cards).get(0).findViewById(R.id.ibt_share).performClick();
        ShareChallengeCardActivity card = follow(mine, ShareChallengeCardActivity.class);
        await(() -> text(card, R.id.tv_ac_share_challenge_cover_name).equals("每日万步走·排位赛"));
        cn.sharesdk.framework.ShareSDK.clearShares();
        click(card, R.id.tv_share_view_wechat);
        await(() -> !cn.sharesdk.framework.ShareSDK.getShares().isEmpty());
        assertEquals(cn.sharesdk.framework.Platform.SHARE_IMAGE, cn.sharesdk.framework.ShareSDK.getShares().get(0).params.getShareType());
    }
}
