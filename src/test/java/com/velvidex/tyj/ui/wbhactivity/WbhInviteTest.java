/*
 * Tests cover inviting into a team. A captain finds a user by mobile number and invites them from
 * their profile, and the invited user accepts from the messages list and joins. An invitation to a
 * team dissolved since then offers the activity page instead. The WeChat button first reports a
 * missing client, then shares the invite link once WeChat is installed. The invite page also lists
 * the user's family. Users log in in turn, and the latest logIn acts until as switches back.
 */
package com.velvidex.tyj.ui.wbhactivity;

import android.app.Dialog;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.support.WeChatApp;
import com.velvidex.tyj.entry.OfficialActivityTeamResultEntry.OfficialActivityTeamDTO;
import com.velvidex.tyj.entry.UserInfoEntry;
import com.velvidex.tyj.stub.StubServer;
import com.velvidex.tyj.support.AppTest;
import com.velvidex.tyj.support.Web;
import com.velvidex.tyj.ui.message.MessageActivityActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import cn.sharesdk.framework.ShareSDK;

import static com.velvidex.tyj.support.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** wbh.invite and wbh.accept-invite: inviting users into my team, and an invitation accepted from the messages. */
public class WbhInviteTest extends AppTest {

    /**
     * myTeam waits until the team screen has loaded; the invite entry then leads to the member
     * search screen.
     */
    private static WbhMemberSearchActivity inviteScreen(String teamId) {
        WbhTeamDetailActivity a = WbhTeamDetailActivityTest.myTeam(teamId);
        a.findViewById(R.id.llInvite).performClick();
        return follow(a, WbhMemberSearchActivity.class);
    }

    @Test
    public void aUserFoundByMobileIsInvitedAndAcceptsFromTheMessages() {
        UserInfoEntry friend = logIn();
        // The friend logs in first and the captain last, so the captain is the one who creates the
        // team and invites.
        UserInfoEntry captain = logIn();
        OfficialActivityTeamDTO team = Team.create(Team.name());
        WbhMemberSearchActivity search = inviteScreen(team.getId());
        ((EditText) search.findViewById(R.id.et_search_input)).setText(friend.getMobile());
        search.findViewById(R.id.tv_search_start).performClick();
        RecyclerView found = search.findViewById(R.id.recyclerView);
        // A user outside the team shows an invite label on the row.
        assertEquals("邀请加入", text(row(found, 0), R.id.tvInvite));
        row(found, 0).performClick();
        WbhMemberDetailActivity profile = follow(search, WbhMemberDetailActivity.class);
        // The mask keeps the first three digits and everything from index 7, so an 11-digit number
        // such as 13812345678 shows as 138****5678.
        String masked = friend.getMobile().substring(0, 3) + "****" + friend.getMobile().substring(7);
        await(() -> masked.equals(text(profile, R.id.tvPhone)));
        profile.findViewById(R.id.tvInvite).performClick();
        await(() -> "邀请已发送".equals(ShadowToast.getTextOfLatestToast()));

        as(friend);
        // setup runs the messages activity through its lifecycle as the friend, so it loads the
        // friend's notes.
        MessageActivityActivity messages = Robolectric.buildActivity(MessageActivityActivity.class).setup().get();
        RecyclerView notes = messages.findViewById(R.id.recyclerview);
        row(notes, 0).performClick();
        WbhActivityInviteActivity invite = follow(messages, WbhActivityInviteActivity.class);
        // The invite screen names the captain by nickname, followed by the invitation wording.
        await(() -> (captain.getNickname() + "邀你加入团队").equals(text(invite, R.id.yqr)));
        assertEquals(team.getTeamName(), text(invite, R.id.teamName));
        // The web view loads the invite route for this team's id.
        assertTrue(Web.url(invite.findViewById(R.id.webview)).endsWith("#/inviteTeam?teamId=" + team.getId()));
        invite.findViewById(R.id.tvJoin).performClick();
        Dialog welcome = dialogWith(R.id.tvGo);
        // The membership is already stored when the welcome dialog appears, before Go is tapped.
        assertEquals(team.getId(), StubServer.record("offTeamMembers", "userId", friend.getUserId()).get("teamId"));
        welcome.findViewById(R.id.tvGo).performClick();
        // Go opens the activity page for the seeded activity.
        assertEquals(Team.ACT, next(invite).getStringExtra("id"));
    }

    @Test
    public void anInvitationToADissolvedTeamOffersTheActivityInstead() {
        UserInfoEntry friend = logIn();
        logIn();
        OfficialActivityTeamDTO team = Team.create(Team.name());
        // Team.ok asserts a zero result, so both the invitation and the captain's leaving must
        // succeed here.
        Team.ok(com.velvidex.tyj.app.UrlConstants.URL_OFFACTTEAM_INVITEUSER,
                com.velvidex.tyj.business.RequestData.postOffActTeamInviteUser(team.getId(), friend.getUserId()));
        Team.ok(com.velvidex.tyj.app.UrlConstants.URL_OFFACTTEAM_QUITTEAM,
                com.velvidex.tyj.business.RequestData.postOffActTeamQuitTeam(team.getId()));
        as(friend);
        // The friend's invitation record supplies the id that the invite screen is started with.
        Map<String, Object> note = StubServer.record("offInvites", "userId", friend.getUserId());
        WbhActivityInviteActivity invite = open(WbhActivityInviteActivity.class,
                Team.startedBy(a -> WbhActivityInviteActivity.toActivity(a, (String) note.get("id"))));
        Dialog sorry = dialogWith(R.id.vcd_tvPositive);
        sorry.findViewById(R.id.vcd_tvPositive).performClick();
        // Confirming the notice opens the activity page and finishes the invite screen.
        WbhActDetailActivity page = follow(invite, WbhActDetailActivity.class);
        assertTrue(invite.isFinishing());
        assertEquals(Team.ACT, page.getIntent().getStringExtra("id"));
    }

    @Test
    public void theInviteLinkGoesToWeChatFriends() {
        logIn();
        OfficialActivityTeamDTO team = Team.create(Team.name());
        WbhMemberSearchActivity search = inviteScreen(team.getId());
        // without WeChat on the phone the user is told so
        search.findViewById(R.id.tvWechat).performClick();
        // Before WeChat is installed, the tap only raises the notice dialog, which is then
        // dismissed.
        assertEquals("邀请失败，未安装微信客户端", text(dialogWith(R.id.vcd_tvContent).findViewById(R.id.vcd_tvContent).getRootView(), R.id.vcd_tvContent));
        dialogWith(R.id.vcd_tvUnique).findViewById(R.id.vcd_tvUnique).performClick();

        WeChatApp.install();
        // Shares are counted before the tap, so shares left by earlier tests do not affect the
        // check.
        int before = ShareSDK.getShares().size();
        search.findViewById(R.id.tvWechat).performClick();
        List<ShareSDK.Share> shares = ShareSDK.getShares();
        assertEquals(before + 1, shares.size());
        ShareSDK.Share sent = shares.get(shares.size() - 1);
        assertEquals("邀请你加入我的团队", sent.params.getTitle());
        // The shared link carries the same invite route and team id as the invite screen's web
        // view.
        assertTrue(sent.params.getUrl().endsWith("#/inviteTeam?teamId=" + team.getId()));
    }

    /** Unreached: nothing starts WbhInviteMemberActivity, so it is started by its intent. */
    @Test
    public void myFamilyIsRecommendedAndInvitedOnTheInvitePage() throws Exception {
        UserInfoEntry me = logIn();
        OfficialActivityTeamDTO team = Team.create(Team.name());
        // Team.relative builds a family holding me and a new user, then logs me back in.
        UserInfoEntry relative = Team.relative(me);
        WbhInviteMemberActivity page = open(WbhInviteMemberActivity.class,
                Team.startedBy(a -> WbhInviteMemberActivity.toActivity(a, team.getId(), Team.ACT)));
        RecyclerView family = page.findViewById(R.id.recyclerView);
        // The family list holds the relative as its only other member, so the first row is theirs.
        android.view.View row = row(family, 0);
        assertEquals(relative.getNickname(), text(row, R.id.tvName));
        row.findViewById(R.id.tvInvite).performClick();
        // The row is looked up again on each poll rather than reusing the earlier view, so a
        // rebound item is seen.
        await(() -> row(family, 0).findViewById(R.id.tvAreadyAdd).getVisibility() == android.view.View.VISIBLE);
        // The invitation is stored under the relative's user id and names this team.
        assertEquals(team.getId(), StubServer.record("offInvites", "userId", relative.getUserId()).get("teamId"));
    }
}
