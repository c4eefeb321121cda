/*
 * Robolectric tests of the team's top-ten ranking and member energy ranking. Energy is created by
 * recording steps and giving them to the team through the distribution request; the test then
 * opens the ranking pages from the team detail page. Expected values come from sending the same
 * rank request the page sends, or from the steps given.
 */
package com.velvidex.tyj.ui.wbhactivity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.entry.OfficialActivityTeamResultEntry;
import com.velvidex.tyj.entry.OfficialActivityTeamResultEntry.OfficialActivityTeamDTO;
import com.velvidex.tyj.entry.UserInfoEntry;
import com.velvidex.tyj.support.AppTest;

import org.junit.Test;

import static com.velvidex.tyj.support.Screens.*;
import static org.junit.Assert.assertEquals;

/** wbh.top-teams: the top-ten teams by energy with my team on top, and my team's members by energy. */
public class WbhTeamTopTenRankingActivityTest extends AppTest {

    /** The logged-in member walks and gives today's steps as energy. */
    private static void give(OfficialActivityTeamDTO team, int steps) {
        // The steps recorded here become the team energy, one for one, as 15000 steps showing as
        // "15000" confirms.
        Team.walk(steps);
        // Team.ok sends the request and yields its parsed answer.
        Team.ok(UrlConstants.URL_distributionPower, RequestData.getdistributionPower(Team.ACT, team.getId()));
    }

    @Test
    public void myTeamsPlaceHeadsTheTopTenTeams() {
        logIn();
        OfficialActivityTeamDTO team = Team.create(Team.name());
        give(team, 15000);
        WbhTeamDetailActivity a = WbhTeamDetailActivityTest.myTeam(team.getId());
        a.findViewById(R.id.LLitem1).performClick();
        WbhTeamTopTenRankingActivity top = follow(a, WbhTeamTopTenRankingActivity.class);
        RecyclerView list = top.findViewById(R.id.recyclerView);
        View header = row(list, 0);
        // Sends the same rank request the page uses, to get the expected rank and team list.
        OfficialActivityTeamResultEntry rank = Team.ok(UrlConstants.URL_OFFACTTEAM_TEAMRANK, RequestData.postOffActTeamTeamRank(team.getId(), Team.ACT));
        await(() -> team.getTeamName().equals(text(header, R.id.tvName)));
        // The header row shows this team's own rank from the response entity.
        assertEquals("" + rank.getEntity().getTeamRank(), text(header, R.id.tvRanking));
        assertEquals("15000", text(header, R.id.tvTeamEnergy));
        // The list holds one header row plus every team in the response.
        assertEquals(rank.getTeams().size() + 1, list.getAdapter().getItemCount());
        OfficialActivityTeamDTO best = rank.getTeams().get(0);
        assertEquals(best.getTeamName(), text(row(list, 1), R.id.tvName));
        assertEquals("" + best.getTeamPower(), text(row(list, 1), R.id.tvTeamEnergy));
    }

    @Test
    public void theMembersAreRankedByTheEnergyTheyGave() {
        UserInfoEntry captain = logIn();
        OfficialActivityTeamDTO team = Team.create(Team.name());
        // The captain gives 10500, then a member who joins gives 20000, and as(captain) switches
        // back.
        give(team, 10500);
        UserInfoEntry strong = Team.member(team.getId());
        give(team, 20000);
        as(captain);
        WbhTeamDetailActivity a = WbhTeamDetailActivityTest.myTeam(team.getId());
        a.findViewById(R.id.tvAllRanking).performClick();
        WbhMemberEnergyRankingActivity all = follow(a, WbhMemberEnergyRankingActivity.class);
        RecyclerView list = all.findViewById(R.id.recyclerView);
        // Waits until the third row exists, since rows load asynchronously.
        await(() -> list.findViewHolderForAdapterPosition(2) != null);
        // my own place on top, then everyone by energy
        assertEquals("2", text(row(list, 0), R.id.tvRanking));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.tvCaptain).getVisibility());
        assertEquals(strong.getNickname(), text(row(list, 1), R.id.tvName));
        assertEquals("20000", text(row(list, 1), R.id.tvEnergy));
        assertEquals("10500", text(row(list, 2), R.id.tvEnergy));
    }
}
