/*
 * Tests the small-home notices, which come from join requests and invitations. createHome makes a
 * home for the current user. openFirstNotice checks the first notice text, taps the row and builds
 * the screen it starts from that intent, so the detail screen gets the notice's extras. Each test
 * switches users through logIn and as() and ends by checking the server's home info for the
 * affected user.
 */
package com.velvidex.tyj.ui.message;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.support.AppTest;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.entry.UserInfoEntry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static com.velvidex.tyj.support.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessageSmallHomeActivityTest extends AppTest {

    /**
     * Creates a home for whoever is logged in and returns the new home's id from "datas".
     */
    private static String createHome() throws Exception {
        return call(UrlConstants.URL_Homeinfo_CreateHome, "homeName", "幸福小家").getJSONObject("datas").getString("id");
    }

    /** Opens the small-home notices, taps the first one and starts the screen it asks for. */
    private static <T extends Activity> T openFirstNotice(Class<T> detail, String text) {
        // The detail screen is built from the intent the tap started, not a bare one, so it gets
        // the notice's extras; returns null for no row.
        MessageSmallHomeActivity list = Robolectric.buildActivity(MessageSmallHomeActivity.class).setup().get();
        View row = row(list.findViewById(R.id.recyclerview), 0);
        assertTrue(((TextView) row.findViewById(R.id.message)).getText().toString().contains(text));
        row.performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(detail.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(detail, next).setup().get();
    }

    @Test
    public void theAdminApprovesAJoinRequest() throws Exception {
        // The admin creates the home, and a second user then asks to join it with a remark. The
        // session returns to the admin, who handles the request.
        UserInfoEntry admin = logIn();
        String homeId = createHome();
        UserInfoEntry applicant = logIn();
        call(UrlConstants.URL_Homemember_ApplyMember, "homeId", homeId, "dealRemark", "我是小明");
        as(admin);

        MessageSmallHomeSQActivity request = openFirstNotice(MessageSmallHomeSQActivity.class, "申请加入你的小家");
        // The request screen loads its details after opening, so the test waits for the
        // applicant's remark.
        await(() -> "我是小明".equals(((TextView) request.findViewById(R.id.message)).getText().toString()));
        assertEquals(applicant.getNickname(), ((TextView) request.findViewById(R.id.name)).getText().toString());
        request.findViewById(R.id.headLL).performClick();
        // The profile screen is built from the intent that the head tap started.
        MessageSmallHomeSQMDActivity profile = Robolectric.buildActivity(MessageSmallHomeSQMDActivity.class,
                shadowOf(request).getNextStartedActivity()).setup().get();
        await(() -> applicant.getNickname().equals(((TextView) profile.findViewById(R.id.tvName)).getText().toString()));
        // The phone number is masked to its first three and last four digits, so an 11-digit
        // number shows as 138****1234.
        assertEquals(applicant.getMobile().substring(0, 3) + "****" + applicant.getMobile().substring(7),
                ((TextView) profile.findViewById(R.id.tvPhone)).getText().toString());

        // Approving opens a role dialog, and confirming it sends the approval. The tip text then
        // shows "已同意该申请".
        request.findViewById(R.id.yes).performClick();
        Dialog roles = ShadowDialog.getLatestDialog();
        roles.findViewById(R.id.tvConfirm).performClick();
        await(() -> "已同意该申请".equals(((TextView) request.findViewById(R.id.tipText)).getText().toString()));
        as(applicant);
        // The applicant now belongs to the home, so their home info includes its id.
        assertTrue(call(UrlConstants.URL_Homeinfo_GetHomeInfo).toString().contains(homeId));
    }

    @Test
    public void anInviteeAcceptsTheInvitation() throws Exception {
        UserInfoEntry invitee = logIn();
        // The invitee logs in first and the admin second, so the admin is the caller who creates
        // the home and invites.
        UserInfoEntry admin = logIn();
        String homeId = createHome();
        // Invites the first user with memberRole 1, which the invitation screen shows as "妻子/妈妈".
        call(UrlConstants.URL_Homemember_InviteMember, "homeId", homeId, "invitedUserId", invitee.getUserId(), "memberRole", 1,
                "inviteRemark", "一起来吧");
        as(invitee);

        MessageSmallHomeYQActivity invitation = openFirstNotice(MessageSmallHomeYQActivity.class, "邀请你加入小家");
        await(() -> "妻子/妈妈".equals(((TextView) invitation.findViewById(R.id.roleName)).getText().toString()));
        invitation.findViewById(R.id.yes).performClick();
        await(() -> "已同意该邀请".equals(((TextView) invitation.findViewById(R.id.tipText)).getText().toString()));
        // After accepting, a dialog shows the name of the home that was joined.
        assertEquals("幸福小家", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.homeName)).getText().toString());
        assertTrue(call(UrlConstants.URL_Homeinfo_GetHomeInfo).toString().contains(homeId));
    }
}
