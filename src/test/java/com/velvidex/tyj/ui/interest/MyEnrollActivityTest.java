/*
 * Robolectric tests of the user's enrolment list, split into status tabs, and of the detail,
 * countdown and certificate screens it leads to. Arrange.signUpForWalk creates enrolments on the
 * stub server; these tests pass 0 for a paid one and 20 for one awaiting payment. The tab helper
 * taps a tab and returns the RecyclerView of the fragment it shows. Lists are awaited by adapter
 * and item count because they load asynchronously.
 */
package com.velvidex.tyj.ui.interest;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.ui.message.Arrange;
import com.velvidex.tyj.support.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.velvidex.tyj.support.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyEnrollActivityTest extends AppTest {

    /** Taps the tab holding the label and returns the list of the page it shows. */
    private static RecyclerView tab(MyEnrollActivity screen, int label) {
        ((View) screen.findViewById(label).getParent()).performClick();
        // Runs the fragment transaction so that the newly shown fragment is the one not hidden.
        idle();
        // Takes the first fragment that is not hidden; get() throws if all are hidden.
        View page = screen.getSupportFragmentManager().getFragments().stream().filter(f -> !f.isHidden()).findFirst().get().getView();
        return page.findViewById(R.id.recyclerview);
    }

    @Test
    public void enrollmentsAreListedByStatusAndOneCanBeCancelled() {
        logIn();
        // One paid and one unpaid enrolment, so the all tab shows 2 and the waiting tab shows 1.
        Arrange.signUpForWalk(0);
        String unpaid = Arrange.signUpForWalk(20);
        MyEnrollActivity screen = Robolectric.buildActivity(MyEnrollActivity.class).setup().get();
        RecyclerView all = tab(screen, R.id.tv_main_index);
        await(() -> all.getAdapter() != null && all.getAdapter().getItemCount() == 2);
        RecyclerView waiting = tab(screen, R.id.tv3);
        await(() -> waiting.getAdapter() != null && waiting.getAdapter().getItemCount() == 1);
        View row = row(waiting, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.daijuankuanRL).getVisibility());

        row.performClick();
        Intent detailIntent = shadowOf(screen).getNextStartedActivity();
        // The detail opens with the enrolment id that Arrange returned for the unpaid enrolment.
        assertEquals(unpaid, detailIntent.getStringExtra("id"));
        EnrollDetailActivity detail = Robolectric.buildActivity(EnrollDetailActivity.class, detailIntent).setup().get();
        await(() -> detail.findViewById(R.id.buttom).getVisibility() == View.VISIBLE);
        assertEquals("20元", ((TextView) detail.findViewById(R.id.money)).getText().toString());
        detail.findViewById(R.id.cancel).performClick();
        // Cancelling goes through a confirm dialog, and the test taps the vcd_tvNegative button to
        // complete it.
        ShadowDialog.getLatestDialog().findViewById(R.id.vcd_tvNegative).performClick();
        await(() -> "取消报名成功".equals(ShadowToast.getTextOfLatestToast()));
        await(() -> detail.findViewById(R.id.buttom).getVisibility() == View.GONE);

        // The cancelled enrolment then appears in the tv4 tab as its only row.
        RecyclerView gone = tab(screen, R.id.tv4);
        await(() -> gone.getAdapter() != null && gone.getAdapter().getItemCount() == 1);
    }

    /** An unpaid enrolment's countdown runs on while its row is scrolled away and its row is shown for another. */
    @Test
    public void anUnpaidCountdownRunsOnOffScreen() {
        logIn();
        // Twelve unpaid enrolments make the list taller than its view, so it can scroll.
        for (int i = 0; i < 12; i++) {
            Arrange.signUpForWalk(20);
        }
        MyEnrollActivity screen = Robolectric.buildActivity(MyEnrollActivity.class).setup().get();
        RecyclerView waiting = tab(screen, R.id.tv3);
        await(() -> waiting.canScrollVertically(1));
        // Scrolls to the end so the first rows leave the screen and their views can be reused.
        while (waiting.canScrollVertically(1)) {
            waiting.scrollBy(0, 200);
        }
        // Moves the clock two minutes while the first row is away.
        advance(2 * 60 * 1000);
        // Scrolls back so row 0 is bound again.
        while (waiting.canScrollVertically(-1)) {
            waiting.scrollBy(0, -200);
        }
        idle();
        String left = text(row(waiting, 0), R.id.djsTime);
        // The minutes before '分' must parse as an integer and be below 59 after two minutes of
        // clock time.
        assertTrue(left, Integer.parseInt(left.substring(0, left.indexOf('分'))) < 59);
    }

    @Test
    public void theCertificatePageLoadsTheEnrollmentsCertificates() {
        logIn();
        String paid = Arrange.signUpForWalk(0);
        // The success page is opened directly with the paid enrolment's id.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PersonalSignUpSucceedActivity.class)
                .putExtra("key_activity_id", paid);
        PersonalSignUpSucceedActivity page = Robolectric.buildActivity(PersonalSignUpSucceedActivity.class, intent).setup().get();
        page.findViewById(R.id.preview).performClick();
        Intent certIntent = shadowOf(page).getNextStartedActivity();
        // The certificate page receives the enrolment under enrollId.
        assertEquals(paid, certIntent.getStringExtra("enrollId"));
        CertPreviewActivity cert = Robolectric.buildActivity(CertPreviewActivity.class, certIntent).setup().get();
        // The download button showing marks the page as loaded.
        await(() -> cert.findViewById(R.id.downLoadImage).getVisibility() == View.VISIBLE);
        // the walk isn't over yet, so the server issues no certificate and the pager stays empty
        assertEquals(null, ((androidx.viewpager.widget.ViewPager) cert.findViewById(R.id.viewpager)).getAdapter());
    }
}
