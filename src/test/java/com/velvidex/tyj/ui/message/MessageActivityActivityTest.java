/*
 * Tests the activity-notice list that a walk sign-up feeds. The first test follows one notice from
 * its row to the enrollment detail screen. The second selects one of two notices in edit mode,
 * deletes it, and checks both the list and the server. Notices are arranged through the server
 * before the screen is built, so the screen loads what the server already holds.
 */
package com.velvidex.tyj.ui.message;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.support.AppTest;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.ui.interest.EnrollDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.velvidex.tyj.support.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MessageActivityActivityTest extends AppTest {

    @Test
    public void aSignUpNoticeOpensItsEnrollment() {
        logIn();
        // The returned enrollment id is kept to match the extra on the detail intent; a donation
        // of 0 means the sign-up is not left waiting for payment.
        String enrollId = Arrange.signUpForWalk(0);
        MessageActivityActivity screen = Robolectric.buildActivity(MessageActivityActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        View row = row(list, 0);
        assertEquals("养生行走暨健康嘉年华", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("报名详情", ((TextView) row.findViewById(R.id.toDetails)).getText().toString());

        row.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(EnrollDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail screen is told which enrollment to show through the "id" extra, so it must
        // equal the id the sign-up returned.
        assertEquals(enrollId, next.getStringExtra("id"));
    }

    @Test
    public void editModeDeletesOnlyTheSelectedNotices() throws Exception {
        logIn();
        // Two sign-ups give two notices, so deleting only the selected one leaves exactly one
        // behind.
        Arrange.signUpForWalk(0);
        Arrange.signUpForWalk(0);
        MessageActivityActivity screen = Robolectric.buildActivity(MessageActivityActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        // The adapter can still be null before the first load, so the wait checks for null before
        // reading the count.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        // In edit mode a row tap selects the row instead of opening it, and the delete label
        // counts the selection: one tap gives "删除已选(1)".
        screen.findViewById(R.id.edit).performClick();
        row(list, 0).performClick();
        assertEquals("删除已选(1)", ((TextView) screen.findViewById(R.id.selectNumber)).getText().toString());
        screen.findViewById(R.id.deleteLL).performClick();
        await(() -> list.getAdapter().getItemCount() == 1);
        // Confirms on the server that only one notice was removed: the category "1" list still has
        // one entry.
        assertEquals(1, call(UrlConstants.URL_Messagelist, "pageIndex", "1", "category", "1").getJSONArray("entityDto").length());
        assertEquals(false, screen.isFinishing());
    }
}
