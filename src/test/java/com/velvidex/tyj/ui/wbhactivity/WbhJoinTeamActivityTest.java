/*
 * Tests cover joining a team. One test joins from the list reached through the activity page's
 * join entry. Another finds a team by name, previews it and joins from the preview. A full team is
 * refused both on its preview and by the server. teamList opens the activity page through its
 * starter and follows the join entry. memberTeam reads a user's team from the stub records, or
 * null when the user is in no team.
 */
package com.velvidex.tyj.ui.wbhactivity;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.entry.OfficialActivityTeamResultEntry.OfficialActivityTeamDTO;
import com.velvidex.tyj.entry.UserInfoEntry;
import com.velvidex.tyj.stub.StubServer;
import com.velvidex.tyj.support.AppTest;

import org.json.JSONObject;
import org.junit.Test;

import static com.velvidex.tyj.support.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** wbh.team-join: browsing, searching and previewing teams, and joining one. */
public class WbhJoinTeamActivityTest extends AppTest {

    private static WbhJoinTeamActivity teamList() {
        WbhActDetailActivity page = open(WbhActDetailActivity.class,
                Team.startedBy(a -> WbhActDetailActivity.toActivity(a, Team.ACT, true)));
        // The join entry is clicked only once it is visible, after the page data has loaded.
        await(() -> page.findViewById(R.id.rlJoinTeam).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.rlJoinTeam).performClick();
        return follow(page, WbhJoinTeamActivity.class);
    }

    private static String memberTeam(UserInfoEntry user) {
        java.util.Map<String, Object> m = StubServer.record("offTeamMembers", "userId", user.getUserId());
        // A user without a membership record gives null rather than a team id.
        return m == null ? null : (String) m.get("teamId");
    }

    @Test
    public void aTeamInTheListIsJoinedWithItsButton() {
        logIn();
        // One user creates a team so the list has something to join; the second logIn is the user
        // who joins.
        Team.create(Team.name());
        UserInfoEntry me = logIn();
        WbhJoinTeamActivity list = teamList();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        await(() -> rows.getAdapter().getItemCount() > 0);
        int open = 0;
        while (!"加入".equals(text(row(rows, open), R.id.tvJoin))) open++;
        String teamName = text(row(rows, open), R.id.tvTeamName);
        row(rows, open).findViewById(R.id.tvJoin).performClick();

        Dialog welcome = dialogWith(R.id.tvGo);
        assertEquals(teamName, text(welcome.findViewById(R.id.tvGo).getRootView(), R.id.tvTeamName));
        // Team names are unique, so the lookup by name finds the team the joined row showed.
        assertEquals(StubServer.record("offTeams", "teamName", teamName).get("id"), memberTeam(me));
        welcome.findViewById(R.id.tvGo).performClick();
        // Go in the welcome dialog finishes the list screen.
        assertTrue(list.isFinishing());
    }

    @Test
    public void aTeamFoundByNameIsPreviewedAndJoined() {
        UserInfoEntry captain = logIn();
        String name = Team.name();
        OfficialActivityTeamDTO team = Team.create(name);
        UserInfoEntry me = logIn();
        WbhJoinTeamActivity list = teamList();
        list.findViewById(R.id.ivSearch).performClick();
        WbhTeamSearchActivity search = follow(list, WbhTeamSearchActivity.class);
        ((EditText) search.findViewById(R.id.et_search_input)).setText(name);
        search.findViewById(R.id.tv_search_start).performClick();
        RecyclerView found = search.findViewById(R.id.recyclerView);
        // A search result names the team's captain by nickname.
        assertEquals(captain.getNickname(), text(row(found, 0), R.id.tvName));
        row(found, 0).performClick();

        WbhSearchTeamDetailActivity preview = follow(search, WbhSearchTeamDetailActivity.class);
        await(() -> name.equals(text(preview, R.id.tvTeamName)));
        // The preview shows the team's id in its id field.
        assertEquals(team.getId(), text(preview, R.id.tvTeamId));
        preview.findViewById(R.id.tvJoin).performClick();
        // Closing the welcome dialog with its close button still leaves the user a member and
        // finishes all three screens.
        dialogWith(R.id.tvGo).findViewById(R.id.close).performClick();
        assertEquals(team.getId(), memberTeam(me));
        assertTrue(preview.isFinishing() && search.isFinishing() && list.isFinishing());
    }

    @Test
    public void aFullTeamCannotBeJoined() throws Exception {
        logIn();
        OfficialActivityTeamDTO team = Team.create(Team.name());
        // k starts at 1 because the creator is already a member, so the team reaches exactly
        // TEAM_NUMBER_MAX; a maximum of 6, for example, means 5 joins.
        for (int k = 1; k < Config.TEAM_NUMBER_MAX; k++) Team.member(team.getId());
        // A fresh user outside the team opens the preview.
        logIn();
        WbhSearchTeamDetailActivity preview = open(WbhSearchTeamDetailActivity.class,
                Team.startedBy(a -> WbhSearchTeamDetailActivity.toActivity(a, Team.ACT, team.getId())));
        TextView join = preview.findViewById(R.id.tvJoin);
        await(() -> "已满员".equals(join.getText().toString()));
        // A full team shows the full label on a disabled join button.
        assertFalse(join.isEnabled());
        // and the server refuses a seventh member
        JSONObject answer = new JSONObject(post(UrlConstants.URL_OFFACTTEAM_JOINTEAM, RequestData.postOffActTeamJoinTeam(team.getId())));
        assertEquals("该团队已满员", answer.getString("description"));
    }
}
