/*
 * Opens the points ledger directly with a credit extra of 0 and checks that a daily sign-in shows
 * up after a pull-to-refresh. Row 0 of the ledger list is a summary row holding the total and a
 * help link, and the earned entries follow it. The empty view is visible until entries arrive and
 * is hidden once they do.
 */
package com.velvidex.tyj.ui.person;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.support.AppTest;
import com.velvidex.tyj.ui.common.HelpWebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.velvidex.tyj.support.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The points ledger (nothing in the app starts it: opened the way MyCreditActivity.toActivity does). */
public class CreditTest extends AppTest {

    @Test
    public void ledgerShowsEarnedPointsAfterARefresh() {
        logIn();
        Intent intent = new Intent().setClassName("com.velvidex.tyj", MyCreditActivity.class.getName()).putExtra("credit", 0);
        MyCreditActivity credits = Robolectric.buildActivity(MyCreditActivity.class, intent).setup().get();
        // A new user has no point entries yet, so the empty view shows first.
        await(() -> credits.findViewById(R.id.lel_root).getVisibility() == View.VISIBLE);

        // The sign-in is posted after the screen has loaded, so only the refresh can bring it in.
        post(UrlConstants.URL_EverydaySign, RequestData.getCommonParams().toString());
        ((SmartRefreshLayout) credits.findViewById(R.id.ac_my_credit_smr)).autoRefresh();
        RecyclerView list = credits.findViewById(R.id.rlv_ac_my_credit);
        // Two rows means the summary row plus the single sign-in entry.
        await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, credits.findViewById(R.id.lel_root).getVisibility());
        View line = row(list, 1);
        assertEquals("每日签到", ((TextView) line.findViewById(R.id.tv_creditSource)).getText().toString());
        // Entries carry a sign before the amount, while the summary total in row 0 shows the bare
        // number "5".
        assertEquals("+5", ((TextView) line.findViewById(R.id.tv_credit_point)).getText().toString());
        await(() -> "5".equals(((TextView) row(list, 0).findViewById(R.id.tv_credit_point)).getText().toString()));

        // The help link sits in the summary row and opens the points help page in
        // HelpWebViewActivity, with the page address under "baseUrl".
        row(list, 0).findViewById(R.id.tv_help).performClick();
        Intent help = shadowOf(credits).getNextStartedActivity();
        assertEquals(HelpWebViewActivity.class.getName(), help.getComponent().getClassName());
        assertTrue(help.getStringExtra("baseUrl").endsWith("/helpPointJifenIos.html"));
    }
}
