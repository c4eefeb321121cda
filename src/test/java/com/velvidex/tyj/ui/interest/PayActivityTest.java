/*
 * Robolectric test of paying an enrolment fee when WeChat is not installed. It creates an unpaid
 * enrolment on the stub server and follows the detail screen into the pay screen. It checks the
 * amount, confirms, reads the refusal dialog and closes it. Finally it asks the server whether the
 * enrolment's signStatus is still 0.
 */
package com.velvidex.tyj.ui.interest;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.ui.message.Arrange;
import com.velvidex.tyj.support.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayActivityTest extends AppTest {

    @Test
    public void withoutWeChatTheDonationIsRefusedAndStaysUnpaid() throws Exception {
        logIn();
        String enrollId = Arrange.signUpForWalk(20);
        // Opens the detail directly with the enrolment id and a backType extra of 1.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), EnrollDetailActivity.class).putExtra("backType", 1).putExtra("id", enrollId);
        EnrollDetailActivity detail = Robolectric.buildActivity(EnrollDetailActivity.class, open).setup().get();
        // The bottom bar showing means the detail was loaded.
        await(() -> detail.findViewById(R.id.buttom).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.llToPay).performClick();
        Intent payIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), payIntent.getComponent().getClassName());

        PayActivity pay = Robolectric.buildActivity(PayActivity.class, payIntent).setup().get();
        // The amount shows without a unit: 20 for an enrolment made with signUpForWalk(20).
        assertEquals("20", ((TextView) pay.findViewById(R.id.tvMoney)).getText().toString());
        pay.findViewById(R.id.tvComfirmPay).performClick();
        TextView refusal = ShadowDialog.getLatestDialog().findViewById(R.id.vcd_tvContent);
        // Only the start of the message is checked.
        assertTrue(refusal.getText().toString().startsWith("支付失败，未安装微信"));
        ShadowDialog.getLatestDialog().findViewById(R.id.vcd_tvUnique).performClick();
        // Closing the refusal dialog finishes the pay screen.
        assertTrue(pay.isFinishing());
        // A signStatus of 0 on the server means the enrolment stayed unpaid.
        assertEquals(0, call(UrlConstants.URL_ActivityEnroll_Detail, "id", enrollId).getJSONObject("entity").getInt("signStatus"));
    }
}
