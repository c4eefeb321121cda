/*
 * Robolectric tests of the team-creation form, reached from the activity detail page, that follow
 * each input to the stub server and to the screen opened next. The photo goes album pick, then
 * crop, and the crop's returned URL must become the saved team photo. Other tests tie the open
 * button's visibility to the name field, check that the server refuses a taken name, show that the
 * family quick-add box adds a relative, and check that a camera shot survives the form being
 * destroyed and rebuilt. Tests share state only through the logged-in user and the stub server's
 * records.
 */
package com.velvidex.tyj.ui.wbhactivity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.velvidex.tyj.R;
import com.velvidex.tyj.base.DirMgr;
import com.velvidex.tyj.entry.UserInfoEntry;
import com.velvidex.tyj.stub.StubServer;
import com.velvidex.tyj.support.AppTest;
import com.velvidex.tyj.ui.family.ImageCropSmallHomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

import static com.velvidex.tyj.support.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** wbh.team-create: creating a team, with its photo, from the activity page. */
public class WbhTeamEstablishActivityTest extends AppTest {

    /** The activity page of a logged-in user without a team, and its create button tapped. */
    private static WbhTeamEstablishActivity form() {
        // The intent comes from the detail page's own toActivity launcher, through Team.startedBy,
        // for the activity Team.ACT.
        WbhActDetailActivity page = open(WbhActDetailActivity.class,
                Team.startedBy(a -> WbhActDetailActivity.toActivity(a, Team.ACT, true)));
        // Waits for the bottom bar to be visible so the tap below acts on the loaded page instead
        // of racing it.
        await(() -> page.findViewById(R.id.rlBottom).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.tvJoin).performClick();
        // The join view opens the create form, and follow hands back that started form.
        return follow(page, WbhTeamEstablishActivity.class);
    }

    @Test
    public void aTeamIsCreatedWithItsPhotoAndOpened() {
        // The returned user's id is later compared with the saved record's createUserId.
        UserInfoEntry me = logIn();
        WbhTeamEstablishActivity form = form();
        // nobody of the user's family can come along, so the quick-add box is not offered
        await(() -> form.findViewById(R.id.checkBox).getVisibility() == View.INVISIBLE);

        // photo: album, then the crop screen, which hands back the uploaded picture
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Tapping the photo frame shows a chooser dialog whose album button starts a system pick.
        form.findViewById(R.id.flPhoto).performClick();
        dialogWith(R.id.album).findViewById(R.id.album).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A content URI is fed back as the picked image, and the form answers by starting the crop
        // screen.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        Intent crop = shadowOf(form).getNextStartedActivity();
        assertEquals(ImageCropSmallHomeActivity.class.getName(), crop.getComponent().getClassName());
        String photo = "http://127.0.0.1/files/team_sl.jpg";
        // The crop screen returns the uploaded picture's URL under "key_photo", and this same
        // string must reach the server as teamPhoto.
        shadowOf(form).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("key_photo", photo));

        // The name is kept because the saved team is looked up by it below.
        String name = Team.name();
        ((EditText) form.findViewById(R.id.editName)).setText(name);
        ((EditText) form.findViewById(R.id.editDes)).setText("每天一万步");
        form.findViewById(R.id.tvOpen).performClick();

        // next gives the intent the form started after the create call succeeded.
        Intent team = next(form);
        assertEquals(WbhTeamDetailActivity.class.getName(), team.getComponent().getClassName());
        // Finds the row in the stub's offTeams table whose teamName equals the entered name.
        Map<String, Object> saved = StubServer.record("offTeams", "teamName", name);
        // The detail screen is opened with the id the server gave the new team.
        assertEquals(saved.get("id"), team.getStringExtra("teamId"));
        assertEquals(photo, saved.get("teamPhoto"));
        assertEquals("每天一万步", saved.get("teamRemark"));
        assertEquals(me.getUserId(), saved.get("createUserId"));
        assertTrue(form.isFinishing());
    }

    @Test
    public void theCreateButtonWaitsForANameAndTheServerRefusesATakenOne() {
        // This first user creates the team that owns the taken name, and as(logIn()) then switches
        // to a second user without a team.
        logIn();
        String taken = Team.name();
        Team.create(taken);
        as(logIn());
        WbhTeamEstablishActivity form = form();
        EditText name = form.findViewById(R.id.editName);
        // With an empty name the open button is gone, and tvOpenFail stands in its place.
        assertEquals(View.GONE, form.findViewById(R.id.tvOpen).getVisibility());
        name.setText(taken);
        assertEquals(View.VISIBLE, form.findViewById(R.id.tvOpen).getVisibility());
        name.setText("");
        assertEquals(View.GONE, form.findViewById(R.id.tvOpen).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.tvOpenFail).getVisibility());

        name.setText(taken);
        form.findViewById(R.id.tvOpen).performClick();
        // The duplicate name passes the local check but the server refuses it; the refusal arrives
        // as a toast, and the form stays open.
        await(() -> "团队名称已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(false, form.isFinishing());
    }

    @Test
    public void theQuickAddBoxStartsCheckedAndBringsTheFamilyAlong() throws Exception {
        // Team.relative links a family member to the new user, which is why the quick-add box
        // becomes visible here, unlike in the first test.
        UserInfoEntry relative = Team.relative(logIn());

        WbhTeamEstablishActivity form = form();
        CheckBox box = form.findViewById(R.id.checkBox);
        await(() -> box.getVisibility() == View.VISIBLE);
        assertTrue(box.isChecked());
        ((EditText) form.findViewById(R.id.editName)).setText(Team.name());
        form.findViewById(R.id.tvOpen).performClick();
        String team = next(form).getStringExtra("teamId");
        // The relative's membership row in offTeamMembers carries the new team's id, so the
        // checked box added them on creation.
        assertEquals(team, StubServer.record("offTeamMembers", "userId", relative.getUserId()).get("teamId"));
    }

    @Test
    public void aPickGivenUpCropsNothingAndAShotTakenWhileTheFormWasMadeAgainIsCropped() {
        logIn();
        // The form is built directly, so the controller can drive its lifecycle below.
        ActivityController<WbhTeamEstablishActivity> c = Robolectric.buildActivity(WbhTeamEstablishActivity.class,
                Team.startedBy(a -> WbhTeamEstablishActivity.toActivity(a, Team.ACT))).setup();
        WbhTeamEstablishActivity form = c.get();
        grantStorage();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        form.findViewById(R.id.flPhoto).performClick();
        dialogWith(R.id.album).findViewById(R.id.album).performClick();
        // A cancelled pick must not lead on to the crop screen.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_CANCELED, new Intent());
        assertNull(shadowOf(form).getNextStartedActivity());

        form.findViewById(R.id.flPhoto).performClick();
        dialogWith(R.id.photo).findViewById(R.id.photo).performClick();
        Intent shot = shadowOf(form).getNextStartedActivity();
        // The photo button starts a camera capture.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        // the system drops the form while the camera is in front, and makes it again from its saved state
        Bundle saved = new Bundle();
        // The saved bundle is the only state carried into the new instance built from the same
        // intent.
        c.pause().stop().saveInstanceState(saved).destroy();
        ActivityController<WbhTeamEstablishActivity> again = Robolectric.buildActivity(WbhTeamEstablishActivity.class, form.getIntent()).setup(saved);
        // The capture result carries no data, so the crop URI can only come from what the form
        // kept in its saved state.
        shadowOf(again.get()).receiveResult(shot, Activity.RESULT_OK, new Intent());
        Intent crop = shadowOf(again.get()).getNextStartedActivity();
        assertEquals(ImageCropSmallHomeActivity.class.getName(), crop.getComponent().getClassName());
        // The crop screen is given a file URI inside the camera directory.
        assertTrue(crop.getStringExtra("imageUri").startsWith(Uri.fromFile(new File(DirMgr.PATH_CAMERA)).toString()));
        again.pause().stop().destroy();
    }
}
