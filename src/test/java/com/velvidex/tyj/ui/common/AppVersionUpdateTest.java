/*
 * Checks the update prompt started straight from an intent, with no host screen. prompt parses an
 * AppVersionInfo from JSON, puts it under the appVersionInfo extra and runs the activity through
 * setup. The test reads the shown version and notes and taps update, then compares an optional
 * prompt (forceUpdate 0) with a forced one (1).
 */
package com.velvidex.tyj.ui.common;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.AppVersionInfoResult;
import com.velvidex.tyj.support.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppVersionUpdateTest extends AppTest {

    /**
     * forceUpdate is spliced into the JSON as a bare number, so one builder gives both the
     * optional and the forced prompt; the other fields stay fixed.
     */
    private static AppVersionUpdateActivity prompt(int forceUpdate) {
        AppVersionInfoResult.AppVersionInfo info = new Gson().fromJson("{\"versionCode\":\"51\",\"versionName\":\"2.18.0\","
                + "\"downloadUrl\":\"http://127.0.0.1/files/app.apk\",\"content\":\"新增饮水提醒\",\"forceUpdate\":" + forceUpdate + "}",
                AppVersionInfoResult.AppVersionInfo.class);
        Intent it = new Intent(RuntimeEnvironment.getApplication(), AppVersionUpdateActivity.class).putExtra("appVersionInfo", info);
        return Robolectric.buildActivity(AppVersionUpdateActivity.class, it).setup().get();
    }

    /** The prompt shows the new version; "update" opens the download; a forced update can't be put off. */
    @Test
    public void updatePromptOffersTheDownloadAndHonoursAForcedUpdate() {
        AppVersionUpdateActivity a = prompt(0);
        assertEquals("版本 2.18.0", ((TextView) a.findViewById(R.id.tv_version_name)).getText().toString());
        assertEquals("新增饮水提醒", ((TextView) a.findViewById(R.id.tv_version_content)).getText().toString());
        a.findViewById(R.id.tv_version_update).performClick();
        // Update should start an ACTION_VIEW intent on the download URL and close an optional
        // prompt.
        Intent download = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://127.0.0.1/files/app.apk", download.getDataString());
        assertTrue(a.isFinishing());

        AppVersionUpdateActivity forced = prompt(1);
        assertEquals(View.GONE, forced.findViewById(R.id.tv_version_later).getVisibility());
        // A forced prompt hides the later button, ignores back and stays open even after update,
        // so the user can't get past it.
        forced.onBackPressed();
        assertFalse(forced.isFinishing());
        forced.findViewById(R.id.tv_version_update).performClick();
        assertFalse(forced.isFinishing());
    }
}
