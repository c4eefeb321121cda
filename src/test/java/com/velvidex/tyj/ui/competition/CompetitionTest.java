/*
 * Runs step competitions end to end against the test server. Static helpers create a week-long
 * game for the logged-in user by API, read a game's detail back, open the detail page once its
 * bottom bar shows, and find a hall tab fragment by class. Each test first builds users and games
 * with API calls, then drives the screens, then re-reads detail so the stored game is compared
 * with what the UI did. Every call acts as whoever logIn or as made current last, so the order of
 * those calls decides who creates, joins and views.
 */
package com.velvidex.tyj.ui.competition;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.entry.UserInfoEntry;
import com.velvidex.tyj.support.AppTest;
import com.velvidex.tyj.support.WeChatApp;
import com.velvidex.tyj.view.wheelview.WheelView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import static com.velvidex.tyj.support.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Step competitions. The hall (CompetitionHomeActivity) is started by nothing in the app, so the
 * hall and create tests start it directly; the detail page is started through its own toActivity,
 * as the hall rows, the "my challenges" match rows and the activity messages do.
 */
public class CompetitionTest extends AppTest {

    /** A day as the create form shows it (yyyy.MM.dd). */
    static String day(int plus) {
        // Adds plus calendar days to today, rolling over month ends. day(0) and day(6) are the
        // form's default start and end, which the create test checks.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, plus);
        return new SimpleDateFormat("yyyy.MM.dd").format(c.getTime());
    }

    /** The logged-in user creates a competition running from today for a week, 8000 steps a day. */
    static String createGame(String name) {
        // The end is day(6), not day(7): both ends count, so a game created today spans seven days
        // and the hall shows 还剩7天.
        return call(UrlConstants.URL_GameinfoCreate, "gameName", name, "gameStartTime", day(0), "gameEndTime", day(6),
                "gameTarget", "8000").optString("id");
    }

    static JSONObject detail(String gameId) {
        return ask(UrlConstants.URL_GAMEINFO_DETAIL, "gameId", gameId);
    }

    static CompetitionDetailActivity openDetail(String gameId) {
        Activity from = host();
        CompetitionDetailActivity.toActivity(from, gameId);
        CompetitionDetailActivity page = follow(from, CompetitionDetailActivity.class);
        // The page is returned only once llBottom is visible, so callers can read its fields
        // without seeing an unloaded page.
        await(() -> page.findViewById(R.id.llBottom).getVisibility() == View.VISIBLE);
        return page;
    }

    /**
     * Scans the hall's attached fragments and returns the first of the given class. Throwing
     * AssertionError names the missing tab instead of passing null on.
     */
    static <T extends Fragment> T tab(Activity hall, Class<T> kind) {
        for (Fragment f : ((androidx.fragment.app.FragmentActivity) hall).getSupportFragmentManager().getFragments())
            if (kind.isInstance(f)) return kind.cast(f);
        throw new AssertionError("no " + kind.getSimpleName());
    }

    /** competition.hall: the hall lists every competition, newest first; the second tab lists mine, marked as created by me. */
    @Test
    public void theHallListsAllCompetitionsAndMine() {
        logIn();
        // The tail of a fresh mobile number makes the name unique to this run, so row 0 of the
        // newest-first list is this game.
        String name = "春季健步" + newMobile().substring(7);
        String id = createGame(name);
        CompetitionHomeActivity hall = open(CompetitionHomeActivity.class, new Intent());

        RecyclerView all = tab(hall, CompetitionAllListFragment.class).getView().findViewById(R.id.recyclerview);
        View first = row(all, 0);
        assertEquals(name, text(first, R.id.title));
        assertEquals("进行中", text(first, R.id.status));
        assertEquals("8000步", text(first, R.id.itemDes2));
        // 1人 counts only the creator, who is a member as soon as the game exists.
        assertEquals("1人", text(first, R.id.itemDes3));

        RecyclerView mine = tab(hall, CompetitionMyListFragment.class).getView().findViewById(R.id.recyclerview);
        View own = row(mine, 0);
        assertEquals(name, text(own, R.id.title));
        // Seven days left on the first day matches the inclusive span from day(0) to day(6).
        assertEquals("还剩7天", text(own, R.id.itemDes1));
        assertEquals(View.VISIBLE, own.findViewById(R.id.ismyImage).getVisibility());

        first.performClick();
        // The row tap is checked only by the started intent and its gameId; the detail page itself
        // is not opened here.
        Intent next = shadowOf(hall).getNextStartedActivity();
        assertEquals(CompetitionDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getStringExtra("gameId"));
    }

    /** competition.hall: my competitions load their second page at the end of the list, which then says there are no more. */
    @Test
    public void theLastPageOfMyCompetitionsSaysThereAreNoMore() {
        logIn();
        // Twenty-one games, newest first, put the oldest, 分页赛0, at row 20. It shows only after
        // scrolling to row 19 brings in more, and the list then shows its no-more footer.
        for (int k = 0; k < 21; k++) createGame("分页赛" + k);
        CompetitionHomeActivity hall = open(CompetitionHomeActivity.class, new Intent());
        View page = tab(hall, CompetitionMyListFragment.class).getView();
        RecyclerView mine = page.findViewById(R.id.recyclerview);
        // Row 0 is read first so the first page is in place before the scroll asks for more.
        row(mine, 0);
        mine.smoothScrollToPosition(19);
        assertEquals("分页赛0", text(row(mine, 20), R.id.title));
        assertTrue(findText(page, "没有更多了") != null);
    }

    /** competition.create: publish stays off without a title; with a title, a rule and a cropped cover the competition is created and its page opens. */
    @Test
    public void aUserCreatesACompetitionWithARule() throws Exception {
        logIn();
        CompetitionHomeActivity hall = open(CompetitionHomeActivity.class, new Intent());
        hall.findViewById(R.id.create).performClick();
        CompetitionCreateActivity form = follow(hall, CompetitionCreateActivity.class);
        await(() -> !text(form, R.id.startTime).isEmpty());
        assertEquals(day(0), text(form, R.id.startTime));
        assertEquals(day(6), text(form, R.id.endTime));

        // With no title, publish must do nothing: no activity is started and the form stays open.
        form.findViewById(R.id.publish).performClick();
        idle();
        assertNull(shadowOf(form).getNextStartedActivity());
        assertFalse(form.isFinishing());

        String name = "全家走起来" + newMobile().substring(7);
        ((EditText) form.findViewById(R.id.competitionTitle)).setText(name);
        form.findViewById(R.id.ruleRL).performClick();
        CompetitionRuleActivity rule = follow(form, CompetitionRuleActivity.class);
        EditText input = rule.findViewById(R.id.input);
        input.setText("每天走");
        // The counter is characters typed over a limit of 100: 每天走 gives 3 and 每天走满一万步 gives 7.
        assertEquals("3/100", text(rule, R.id.number));
        input.performClick();
        input.setText("每天走满一万步");
        assertEquals("7/100", text(rule, R.id.number));
        rule.findViewById(R.id.save).performClick();
        assertTrue(rule.isFinishing());
        // The rule screen's result is handed to the form by hand through receiveResult, using the
        // rule activity's own result intent.
        shadowOf(form).receiveResult(new Intent(form, CompetitionRuleActivity.class), Activity.RESULT_OK, shadowOf(rule).getResultIntent());
        assertEquals("每天走满一万步", text(form, R.id.rule));

        Activity crop = cropFromAlbum(form, form.findViewById(R.id.photoLL));
        String cover = shadowOf(crop).getResultIntent().getStringExtra("value");
        // The cropped cover comes back as a URL under QINIU_SERVERURL, and the same string must
        // later be stored as gamePhoto.
        assertTrue(cover, cover.startsWith(UrlConstants.QINIU_SERVERURL));

        form.findViewById(R.id.publish).performClick();
        await(form::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        Intent page = shadowOf(form).getNextStartedActivity();
        assertEquals(CompetitionDetailActivity.class.getName(), page.getComponent().getClassName());
        JSONObject game = detail(page.getStringExtra("gameId")).getJSONObject("entity");
        assertEquals(name, game.getString("gameName"));
        assertEquals("每天走满一万步", game.getString("gameRules"));
        assertEquals(10000, game.getInt("gameTarget"));
        assertEquals(cover, game.getString("gamePhoto"));
        // The form shows dates with dots and the server stores them with dashes, so day(6) is
        // converted before the comparison.
        assertEquals(day(6).replace('.', '-'), game.getString("gameEndTime"));
    }

    /** The create form's date wheels refuse a start more than 30 days ahead and a competition longer than 30 days. */
    @Test
    public void theDatesStayWithinThirtyDays() {
        logIn();
        CompetitionCreateActivity form = open(CompetitionCreateActivity.class, new Intent());
        await(() -> !text(form, R.id.startTime).isEmpty());
        // Both date fields run the same steps; only the expected refusal toast differs.
        for (int field : new int[]{R.id.startTimeLL, R.id.endTimeLL}) {
            form.findViewById(field).performClick();
            Dialog dates = ShadowDialog.getLatestDialog();
            idle();
            ((WheelView) dates.findViewById(R.id.wheelview_year)).setSelectionNow(1);
            dates.findViewById(R.id.sure).performClick();
            assertEquals(field == R.id.startTimeLL ? "只能创建30天内开始的竞赛" : "竞赛周期不能超过30天", ShadowToast.getTextOfLatestToast());
            // A refused date leaves the wheel dialog open. Cancelling it keeps the form's dates,
            // which are checked after the loop.
            assertTrue(dates.isShowing());
            dates.findViewById(R.id.cancel).performClick();
        }
        assertEquals(day(0), text(form, R.id.startTime));
        assertEquals(day(6), text(form, R.id.endTime));
    }

    /** competition.detail: another user joins after confirming, then quits through the more menu. */
    @Test
    public void aWalkerJoinsAndQuitsACompetition() throws Exception {
        logIn();
        String name = "周末万步" + newMobile().substring(7);
        String id = createGame(name);
        // The second logIn switches to a new user, so the page is seen by someone who hasn't
        // joined and still shows tvJoin.
        logIn();
        CompetitionDetailActivity page = openDetail(id);
        assertEquals(name, text(page, R.id.tvTitle));
        assertEquals("进行中", text(page, R.id.tvStatus));
        assertEquals("已有 1人 参加", text(page, R.id.tvJoinMember));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tvJoin).getVisibility());

        page.findViewById(R.id.tvJoin).performClick();
        // Joining asks for confirmation; the positive button confirms it, and the member count
        // goes from 1 to 2.
        answer(R.id.vcd_tvPositive);
        await(() -> page.findViewById(R.id.tvJoin).getVisibility() == View.GONE);
        assertEquals("已有 2人 参加", text(page, R.id.tvJoinMember));
        // userHasJoin is read for the current user: 1 after joining, 0 after quitting.
        assertEquals(1, detail(id).getInt("userHasJoin"));

        page.findViewById(R.id.ivMore).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dissMiss).performClick();
        assertTrue(dialogText().endsWith("确认要退赛吗？"));
        // In the quit dialog the negative button is the one that goes ahead: after it the page
        // closes and the membership is gone.
        answer(R.id.vcd_tvNegative);
        await(page::isFinishing);
        assertEquals(0, detail(id).getInt("userHasJoin"));
    }

    /** A competition that no longer exists (result -700) says so and closes its page. */
    @Test
    public void aMissingCompetitionClosesItsPage() {
        logIn();
        Activity from = host();
        CompetitionDetailActivity.toActivity(from, "no-such-game");
        CompetitionDetailActivity page = follow(from, CompetitionDetailActivity.class);
        await(() -> ShadowDialog.getLatestDialog() != null && "该竞赛不存在".equals(dialogText()));
        // The one-button dialog (vcd_tvUnique) is the only way out, and answering it closes the
        // page.
        answer(R.id.vcd_tvUnique);
        assertTrue(page.isFinishing());
    }

    /** competition.rankings: ranked by steps and by days on target, with the full lists and the member list behind the page. */
    @Test
    public void theRankingsFollowTheMembersSteps() {
        // Walker k (1 to 10) joins and saves 1000·k steps, so the last, kept as best, leads with
        // 10000 and the host has 0.
        UserInfoEntry host = logIn();
        String id = createGame("排行赛" + newMobile().substring(7));
        UserInfoEntry best = null;
        for (int k = 1; k <= 10; k++) {
            best = logIn();
            call(UrlConstants.URL_GAMEMEMBER_ACHIEVEGAME, "gameId", id);
            call(UrlConstants.URL_SaveUserStep, "stepTotal", 1000 * k);
        }
        as(host);
        CompetitionDetailActivity page = openDetail(id);
        RecyclerView steps = page.findViewById(R.id.stepRecyclerView);
        assertEquals(best.getNickname(), text(row(steps, 1), R.id.tvName));
        assertEquals("10000", text(row(steps, 1), R.id.tvContent));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tvAllRanking).getVisibility());

        page.findViewById(R.id.tvAllRanking).performClick();
        CompetitionStepRankingActivity bySteps = follow(page, CompetitionStepRankingActivity.class);
        RecyclerView stepList = bySteps.findViewById(R.id.recyclerView);
        // In the full list, row 0 carries my own rank: the host walked 0 steps, so is eleventh of
        // 11, and appears again as 我 at row 11 after the ten walkers.
        assertEquals("11", text(row(stepList, 0), R.id.tvRanking));
        assertEquals("我", text(row(stepList, 11), R.id.tvName));

        page.findViewById(R.id.tvDayRanking).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.dayRecyclerView).getVisibility());
        page.findViewById(R.id.tvAllRanking).performClick();
        CompetitionDayRankingActivity byDays = follow(page, CompetitionDayRankingActivity.class);
        RecyclerView dayList = byDays.findViewById(R.id.recyclerView);
        assertEquals(best.getNickname(), text(row(dayList, 1), R.id.tvName));
        // With a target of 8000, only walkers 8, 9 and 10 reach it, so rows 1 to 3 show one day.
        // Row 4, walker 7 with 7000 steps, shows 0.
        assertEquals("1", text(row(dayList, 1), R.id.tvContent));
        assertEquals("0", text(row(dayList, 4), R.id.tvContent));

        page.findViewById(R.id.rlJoinMember).performClick();
        CompetitionMemberListActivity members = follow(page, CompetitionMemberListActivity.class);
        RecyclerView memberList = members.findViewById(R.id.recyclerView);
        // Eleven members are the host plus ten walkers. Row 0 holds the count and row 1 the host.
        assertEquals("已有 11人 参加", text(row(memberList, 0), R.id.tvJoinNumber));
        assertEquals(host.getNickname(), text(row(memberList, 1), R.id.tvName));
    }

    /** competition.invite: without WeChat the share explains why; with it the link is shared; a found user is invited from their profile. */
    @Test
    public void theHostSharesTheLinkAndInvitesAFoundUser() throws Exception {
        // friend is created first and stays idle; the second logIn becomes the host who creates
        // the game.
        UserInfoEntry friend = logIn();
        logIn();
        String id = createGame("邀请赛" + newMobile().substring(7));
        CompetitionDetailActivity page = openDetail(id);
        page.findViewById(R.id.tvShare).performClick();
        CompetitionSearchActivity search = follow(page, CompetitionSearchActivity.class);

        search.findViewById(R.id.tvWechat).performClick();
        // WeChat isn't installed yet, so the tap gives the refusal dialog. Installing it makes the
        // next tap record a Wechat share that carries the game's shareUrl.
        assertEquals("邀请失败，未安装微信客户端", dialogText());
        answer(R.id.vcd_tvUnique);
        WeChatApp.install();
        ShareSDK.clearShares();
        search.findViewById(R.id.tvWechat).performClick();
        idle();
        ShareSDK.Share shared = ShareSDK.getShares().get(0);
        assertEquals(Wechat.NAME, shared.platform);
        assertEquals(detail(id).getString("shareUrl"), shared.params.getUrl());

        ((EditText) search.findViewById(R.id.et_search_input)).setText(newMobile());
        search.findViewById(R.id.tv_search_start).performClick();
        await(() -> search.findViewById(R.id.emptyView).isShown());
        ((EditText) search.findViewById(R.id.et_search_input)).setText(friend.getMobile());
        search.findViewById(R.id.tv_search_start).performClick();
        RecyclerView found = search.findViewById(R.id.recyclerView);
        row(found, 0).performClick();
        CompetitionMemberDetailActivity profile = follow(search, CompetitionMemberDetailActivity.class);
        await(() -> friend.getNickname().equals(text(profile, R.id.tvName)));
        // The profile masks the middle of the number: the first three digits, then ****, then
        // everything from index 7 on.
        assertEquals(friend.getMobile().substring(0, 3) + "****" + friend.getMobile().substring(7), text(profile, R.id.tvPhone));
        profile.findViewById(R.id.tvInvite).performClick();
        await(() -> "邀请成功".equals(ShadowToast.getTextOfLatestToast()));
        // Back as the friend, the invite alone has enrolled them: userHasJoin is 1 without any tap
        // by the friend.
        as(friend);
        assertEquals(1, detail(id).getInt("userHasJoin"));
    }
}
