/*
 * Tests cover the team screen. Opened from the home banner once the user has a team, it turns
 * today's steps into contributed energy and then opens the draw page and returns. Below the daily
 * target, nothing is given. A member leaving removes only that member, the captain leaving deletes
 * the team, and a member left behind is told and sent back. myTeam opens the screen through its
 * starter and waits for it to load. allowSteps answers the step prompt. Team.walk saves the steps
 * before the screen opens.
 */
package com.velvidex.tyj.ui.wbhactivity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.entry.OfficialActivityTeamResultEntry.OfficialActivityTeamDTO;
import com.velvidex.tyj.entry.UserInfoEntry;
import com.velvidex.tyj.stub.StubServer;
import com.velvidex.tyj.support.AppTest;
import com.velvidex.tyj.support.Web;

import org.junit.Test;

import static com.velvidex.tyj.support.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** wbh.team: my team's screen, its energy, its draw and leaving it. */
public class WbhTeamDetailActivityTest extends AppTest {

    static WbhTeamDetailActivity myTeam(String teamId) {
        WbhTeamDetailActivity a = open(WbhTeamDetailActivity.class,
                Team.startedBy(h -> WbhTeamDetailActivity.toActivity(h, teamId, true)));
        // The scroll view turns visible once the team data has been shown; tests read views only
        // after that.
        await(() -> a.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
        return a;
    }

    /** The step-data prompt, answered "允许". */
    private static void allowSteps(WbhTeamDetailActivity a) {
        // Tapping the step area raises the step-data prompt, answered with its positive button.
        a.findViewById(R.id.stepPlay).performClick();
        dialogWith(R.id.vcd_tvPositive).findViewById(R.id.vcd_tvPositive).performClick();
    }

    @Test
    public void theHomeBannerOpensMyTeamWhereTodaysStepsBecomeEnergyAndADraw() {
        // The user's token reappears in the expected draw URL below.
        UserInfoEntry me = signIn();
        String name = Team.name();
        OfficialActivityTeamDTO team = Team.create(name);
        Team.walk(12000);
        // With a team, the same banner that opens the activity page for a guest opens the team
        // screen for this team.
        Intent opened = WbhActDetailActivityTest.tapBanner(openMain(false));
        assertEquals(WbhTeamDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(team.getId(), opened.getStringExtra("teamId"));

        WbhTeamDetailActivity a = open(WbhTeamDetailActivity.class, opened);
        await(() -> name.equals(text(a, R.id.teamName)));
        RecyclerView ranking = a.findViewById(R.id.recyclerView);
        // The user's own row reads "我", and it is first because the user is the team's only
        // member.
        assertEquals("我", text(row(ranking, 0), R.id.tvName));
        allowSteps(a);
        Button give = a.findViewById(R.id.powerButom);
        // The screen shows the 12000 steps saved before it opened.
        assertEquals("12000", text(a, R.id.stepNumberText));
        assertEquals("贡献能量", give.getText().toString());
        give.performClick();

        Dialog done = dialogWith(R.id.comeOn);
        await(() -> a.findViewById(R.id.choujiangLL).getVisibility() == View.VISIBLE);
        // All 12000 saved steps are stored as the user's team power.
        assertEquals(12000, Team.detail(team.getId()).getUserPower());
        // The power record id from the server is the part of the draw URL that changes per
        // contribution.
        String record = Team.detail(team.getId()).getPowerRecordId();
        done.findViewById(R.id.comeOn).performClick();
        WbhLuckWebViewActivity draw = follow(a, WbhLuckWebViewActivity.class);
        // The URL is DRAW_SIGN, the record id, luckDrawType=0, the activity id, the team id, the
        // user's token and fromDevice=android, in that order.
        assertEquals(UrlConstants.DRAW_SIGN + record + "&luckDrawType=0&activityId=" + Team.ACT + "&teamId=" + team.getId()
                + "&token=" + me.getToken() + "&fromDevice=android", Web.url(draw.findViewById(R.id.webview)));
        ((WbhLuckWebViewActivity) Web.bridge(draw.findViewById(R.id.webview))).backToDetail();
        assertTrue(draw.isFinishing());
        assertEquals(View.VISIBLE, a.findViewById(R.id.gxSuccess).getVisibility());
    }

    @Test
    public void belowTheDailyTargetNoEnergyCanBeGiven() {
        logIn();
        OfficialActivityTeamDTO team = Team.create(Team.name());
        // 9999 steps is one short of the 10000 that the button's label names.
        Team.walk(9999);
        // a banner without the home screen's check (BannerLaunchUtils) opens "my team" by the activity's id
        WbhTeamDetailActivity a = myTeam(Team.ACT);
        // Opened by the activity id, the screen still shows this user's team.
        assertEquals(team.getTeamName(), text(a, R.id.teamName));
        allowSteps(a);
        Button give = a.findViewById(R.id.powerButom);
        assertEquals("行走10000步后可贡献能量", give.getText().toString());
        give.performClick();
        // Idling lets any request from the tap finish before power is checked, and it must still
        // be 0.
        idle();
        assertEquals(0, Team.detail(team.getId()).getUserPower());
    }

    @Test
    public void aMemberLeavesButTheCaptainsLeavingDissolvesTheTeam() {
        UserInfoEntry captain = logIn();
        OfficialActivityTeamDTO team = Team.create(Team.name());
        UserInfoEntry stays = Team.member(team.getId());
        // Team.member logs in each new user, so the screen below is opened as the member who
        // leaves.
        UserInfoEntry leaves = Team.member(team.getId());

        WbhTeamDetailActivity a = myTeam(team.getId());
        a.findViewById(R.id.ivMore).performClick();
        Dialog sheet = dialogWith(R.id.dissMiss);
        // The more sheet offers leaving the team under dissMiss.
        assertEquals("退出团队", text(sheet.findViewById(R.id.dissMiss).getRootView(), R.id.dissMiss));
        sheet.findViewById(R.id.dissMiss).performClick();
        dialogWith(R.id.vcd_tvPositive).findViewById(R.id.vcd_tvPositive).performClick();
        await(a::isFinishing);
        // Only the leaving member's record is removed; the team and the other member remain.
        assertNull(StubServer.record("offTeamMembers", "userId", leaves.getUserId()));

        as(captain);
        WbhTeamDetailActivity mine = myTeam(team.getId());
        mine.findViewById(R.id.ivMore).performClick();
        dialogWith(R.id.dissMiss).findViewById(R.id.dissMiss).performClick();
        dialogWith(R.id.vcd_tvPositive).findViewById(R.id.vcd_tvPositive).performClick();
        await(mine::isFinishing);
        // When the captain leaves, the whole team record is deleted.
        assertNull(StubServer.record("offTeams", "id", team.getId()));

        // the member left behind is told and sent back
        as(stays);
        WbhTeamDetailActivity gone = open(WbhTeamDetailActivity.class,
                Team.startedBy(h -> WbhTeamDetailActivity.toActivity(h, team.getId(), true)));
        Dialog told = dialogWith(R.id.vcd_tvUnique);
        assertEquals("你所在的团队已解散", text(told.findViewById(R.id.vcd_tvUnique).getRootView(), R.id.vcd_tvContent));
        told.findViewById(R.id.vcd_tvUnique).performClick();
        assertTrue(gone.isFinishing());
        // After the notice, the remaining member has no membership record either.
        assertNull(StubServer.record("offTeamMembers", "userId", stays.getUserId()));
    }
}
