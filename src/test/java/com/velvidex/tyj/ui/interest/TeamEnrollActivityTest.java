/*
 * Robolectric tests of the team sign-up flow, checked against the stub server. openTeamForm
 * reaches the team form through the activity detail screen's on-site enroll sheet. addMember runs
 * one round trip through the member form: it captures the request the add button starts, fills and
 * saves the form, then feeds the form's result back to the team form. Tests log in first, open the
 * form, add the captain and then members, pick an address, and only then tap next.
 */
package com.velvidex.tyj.ui.interest;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.support.AppTest;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.velvidex.tyj.support.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class TeamEnrollActivityTest extends AppTest {

    /** The team form as the activity detail opens it after "团队报名" in the on-site sheet. */
    private static TeamEnrollActivity openTeamForm() {
        InterestDetailActivity detail = InterestDetailActivityTest.open("act1");
        InterestDetailActivityTest.enrollAgreeing(detail, R.id.enrollOffline);
        // item1 of the most recent dialog is taken as the team entry; if the sheet's order
        // changes, the assertion below fails here rather than later in the flow.
        ShadowDialog.getLatestDialog().findViewById(R.id.item1).performClick();
        Intent team = next(detail);
        assertEquals(TeamEnrollActivity.class.getName(), team.getComponent().getClassName());
        // setup() runs the activity through create, start and resume, so its views exist before
        // any lookup.
        return Robolectric.buildActivity(TeamEnrollActivity.class, team).setup().get();
    }

    /** Taps "add", fills the member form it opens and hands the member back to the team form. */
    private static void addMember(TeamEnrollActivity team, String name, String mobile) {
        team.findViewById(R.id.addTeamer).performClick();
        // The add tap starts TeamAddMemberActivity for a result; its intent both builds the member
        // form and identifies the request when the result is delivered.
        ShadowActivity.IntentForResult request = InterestDetailActivityTest.forResult(team);
        TeamAddMemberActivity form = Robolectric.buildActivity(TeamAddMemberActivity.class, request.intent).setup().get();
        ((EditText) form.findViewById(R.id.editName)).setText(name);
        // A null mobile leaves the phone field untouched; both tests add the captain this way.
        if (mobile != null) ((EditText) form.findViewById(R.id.editPhone)).setText(mobile);
        PersonalSignUpInputActivityTest.pickMale(form);
        PersonalSignUpInputActivityTest.pickFirstSize(form);
        form.findViewById(R.id.save).performClick();
        // Saving can finish the form asynchronously, so wait for it before reading its result.
        await(form::isFinishing);
        // Delivers the form's result code and intent to the team form's onActivityResult, as if
        // the member form had returned on a phone.
        shadowOf(team).receiveResult(request.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    }

    @Test
    public void aCaptainAndAMemberSignUpAsATeam() throws Exception {
        logIn();
        TeamEnrollActivity team = openTeamForm();
        addMember(team, "王队长", null);
        addMember(team, "队员甲", newMobile());
        // Two members added and eight more allowed puts the team limit here at 10 (2 + 8).
        assertEquals("你还可添加8名成员", ((TextView) team.findViewById(R.id.addTeamerText)).getText().toString());
        assertEquals(2, ((RecyclerView) team.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        PersonalSignUpInputActivityTest.pickFirstAddress(team, R.id.addressLL);

        team.findViewById(R.id.next).performClick();
        assertEquals(PersonalSignUpSucceedActivity.class.getName(), next(team).getComponent().getClassName());
        // Reads the stub server's enroll list with an empty signStatus; the first enrollment's
        // member list must hold both people, captain first.
        JSONArray members = call(UrlConstants.URL_GetActivityEnrollList, "signStatus", "").getJSONArray("activityEnrollDTOList")
                .getJSONObject(0).getJSONArray("activiMemberList");
        assertEquals(2, members.length());
        assertEquals("王队长", members.getJSONObject(0).getString("signName"));
    }

    @Test
    public void aTeamNeedsAnAddressAndAMemberBesidesTheCaptain() {
        logIn();
        TeamEnrollActivity team = openTeamForm();
        // With neither an address nor members, the address toast comes first, so the address check
        // runs before the member check.
        team.findViewById(R.id.next).performClick();
        assertEquals("请选择活动用品领取地址", ShadowToast.getTextOfLatestToast());
        PersonalSignUpInputActivityTest.pickFirstAddress(team, R.id.addressLL);
        addMember(team, "王队长", null);
        team.findViewById(R.id.next).performClick();
        assertEquals("请至少添加一名队员", ShadowToast.getTextOfLatestToast());
        // the captain deleted, the next one added is the captain again
        row(team.findViewById(R.id.recyclerView), 0).findViewById(R.id.delete).performClick();
        answer(R.id.vcd_tvPositive);
        // Moves the clock 300 ms so that work posted by the delete runs before the label is read.
        advance(300);
        assertEquals("添加队长信息", text(team, R.id.addTeamerText));
    }
}
