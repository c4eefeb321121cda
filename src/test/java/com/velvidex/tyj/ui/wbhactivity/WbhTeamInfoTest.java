/*
 * Robolectric tests of team info editing, each starting from a fresh team created by the logged-in
 * user. The captain reaches the editable info screen from the team detail page, renames the team
 * through the rename screen, and uploads a cropped photo; both changes are checked on screen and
 * in the stub server's offTeams record. An empty name is refused, and a member gets the read-only
 * info screen instead.
 */
package com.velvidex.tyj.ui.wbhactivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.entry.OfficialActivityTeamResultEntry.OfficialActivityTeamDTO;
import com.velvidex.tyj.stub.StubServer;
import com.velvidex.tyj.support.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static com.velvidex.tyj.support.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** wbh.team-edit: the captain edits the team's name and photo; members only read them. */
public class WbhTeamInfoTest extends AppTest {

    /**
     * Opens the team's detail page as its captain and taps the head image, which leads to the
     * editable info screen.
     */
    private static WbhTeamInfoCanSetActivity captainsInfo(OfficialActivityTeamDTO team) {
        WbhTeamDetailActivity a = WbhTeamDetailActivityTest.myTeam(team.getId());
        a.findViewById(R.id.headImage).performClick();
        return follow(a, WbhTeamInfoCanSetActivity.class);
    }

    @Test
    public void theCaptainRenamesTheTeam() {
        logIn();
        OfficialActivityTeamDTO team = Team.create(Team.name());
        WbhTeamInfoCanSetActivity info = captainsInfo(team);
        assertEquals(team.getTeamName(), text(info, R.id.teamName));
        info.findViewById(R.id.teamNameRL).performClick();
        // The rename request is kept so that the rename screen's answer can be routed back to it.
        Intent ask = next(info);
        SetTeamNameActivity edit = open(SetTeamNameActivity.class, ask);
        String name = Team.name();
        ((EditText) edit.findViewById(R.id.input)).setText(name);
        edit.findViewById(R.id.save).performClick();
        await(edit::isFinishing);

        // Hands the rename screen's result to the info screen, as the system would when the rename
        // screen finishes.
        shadowOf(info).receiveResult(ask, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals(name, text(info, R.id.teamName));
        assertEquals(name, StubServer.record("offTeams", "id", team.getId()).get("teamName"));
    }

    @Test
    public void anEmptyNameIsNotSaved() {
        logIn();
        OfficialActivityTeamDTO team = Team.create(Team.name());
        // Opens the rename screen directly with the extras it reads, the current name and the team
        // id.
        SetTeamNameActivity edit = open(SetTeamNameActivity.class,
                new Intent().putExtra("teamName", team.getTeamName()).putExtra("teamId", team.getId()));
        edit.findViewById(R.id.clear).performClick();
        // Clearing then saving breaks the name-length rule, so a toast shows and the stored name
        // stays unchanged.
        edit.findViewById(R.id.save).performClick();
        assertEquals("团队名称应为1-10位", ShadowToast.getTextOfLatestToast());
        assertEquals(team.getTeamName(), StubServer.record("offTeams", "id", team.getId()).get("teamName"));
    }

    @Test
    public void theCaptainsCroppedPhotoIsUploadedAndSet() throws Exception {
        logIn();
        OfficialActivityTeamDTO team = Team.create(Team.name());
        WbhTeamInfoCanSetActivity info = captainsInfo(team);
        // A real 200 by 200 green PNG is written to the cache so the crop screen has an image to
        // load.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "team.png");
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Calls the info screen's picture callback directly, skipping the picker, and this starts
        // the crop screen.
        info.getPictureBack(Uri.fromFile(picture));
        Intent ask = next(info);
        ImageCropTeamInfoActivity crop = open(ImageCropTeamInfoActivity.class, ask);
        crop.findViewById(R.id.sure).performClick();
        await(crop::isFinishing);

        String photo = (String) StubServer.record("offTeams", "id", team.getId()).get("teamPhoto");
        // The stored photo must be a URL on the upload server base and contain "_sl".
        assertTrue(photo, photo.startsWith(UrlConstants.QINIU_SERVERURL) && photo.contains("_sl"));
        // Fetching the URL must return bytes, which shows the upload actually reached the store.
        assertTrue(photo, new java.net.URL(photo).openStream().readAllBytes().length > 0);
        // The crop screen also returns the same URL to its caller under "value".
        assertEquals(photo, shadowOf(crop).getResultIntent().getStringExtra("value"));
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
    }

    @Test
    public void aMemberOnlyReadsTheTeamsInfo() {
        logIn();
        OfficialActivityTeamDTO team = Team.create(Team.name());
        // Team.member joins the team as a new user who stays logged in, so the head image leads to
        // the read-only screen.
        Team.member(team.getId());
        WbhTeamDetailActivity a = WbhTeamDetailActivityTest.myTeam(team.getId());
        a.findViewById(R.id.headImage).performClick();
        WbhTeamInfoNotSetActivity info = follow(a, WbhTeamInfoNotSetActivity.class);
        assertEquals(team.getTeamName(), text(info, R.id.teamName));
        assertEquals(team.getId(), text(info, R.id.teamID));
    }
}
