/*
 * Robolectric tests of the personal sign-up form for activity act1. One test fills name, sex, size
 * and pickup address, submits, and checks the success page. Another checks the refusals for an
 * empty name and for a mobile that is already signed up. The static pick helpers are
 * package-private and drive each field's sheet or picker screen. Errors are read from the latest
 * toast.
 */
package com.velvidex.tyj.ui.interest;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.ui.message.Arrange;
import com.velvidex.tyj.support.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.velvidex.tyj.support.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PersonalSignUpInputActivityTest extends AppTest {

    /** Picks "男" in the sex sheet the tapped field opens. */
    static void pickMale(Activity form) {
        form.findViewById(R.id.tvSex).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.male).performClick();
    }

    /** Picks the first size in the sheet the size field opens (it loads the sizes from the server first). */
    static void pickFirstSize(Activity form) {
        // Remembers the current latest dialog, so the wait below can tell the new size sheet apart
        // from it.
        Dialog before = ShadowDialog.getLatestDialog();
        form.findViewById(R.id.tvSize).performClick();
        // Both conditions are needed: a different dialog, and one that holds the list.
        await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.listView) != null);
        ListView sizes = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        // getView(0, null, sizes) builds a fresh view for item 0 to pass as the clicked view; the
        // listener receives position 0.
        sizes.performItemClick(sizes.getAdapter().getView(0, null, sizes), 0, 0);
    }

    /** Opens the pickup-address list the tapped view asks for, taps the first address and hands it back. */
    static void pickFirstAddress(Activity form, int field) {
        form.findViewById(field).performClick();
        ShadowActivity.IntentForResult request = InterestDetailActivityTest.forResult(form);
        ActReceiveAddressActivity addresses = Robolectric.buildActivity(ActReceiveAddressActivity.class, request.intent).setup().get();
        RecyclerView list = addresses.findViewById(R.id.recyclerView);
        // Tapping the first address sets the picker's result, which is then handed back to the
        // form.
        tap(row(list, 0));
        shadowOf(form).receiveResult(request.intent, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
    }

    private static PersonalSignUpInputActivity openForm() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalSignUpInputActivity.class).putExtra("key_activity_id", "act1");
        return Robolectric.buildActivity(PersonalSignUpInputActivity.class, intent).setup().get();
    }

    @Test
    public void aFilledFormSignsUpAndShowsTheSuccessPage() {
        logIn();
        PersonalSignUpInputActivity form = openForm();
        ((EditText) form.findViewById(R.id.editName)).setText("李四");
        pickMale(form);
        pickFirstSize(form);
        // The first size in the stub data is the L T-shirt.
        assertEquals("L (活动T恤)", ((TextView) form.findViewById(R.id.tvSize)).getText().toString());
        pickFirstAddress(form, R.id.rlAddress);
        // The chosen address detail is copied into the form.
        assertEquals("广州市天河区体育西路1号", ((TextView) form.findViewById(R.id.tvAddressDetail)).getText().toString());

        form.findViewById(R.id.tvNext).performClick();
        Intent done = next(form);
        assertEquals(PersonalSignUpSucceedActivity.class.getName(), done.getComponent().getClassName());
        PersonalSignUpSucceedActivity page = Robolectric.buildActivity(PersonalSignUpSucceedActivity.class, done).setup().get();
        // Waits until the success page shows the personal sign type.
        await(() -> "个人报名".equals(((TextView) page.findViewById(R.id.tvSignType)).getText().toString()));
        assertTrue(((TextView) page.findViewById(R.id.tvSignCode)).getText().toString().startsWith("报名编号："));
        assertEquals("广州市天河区体育西路1号", ((TextView) page.findViewById(R.id.tvAddressDetail)).getText().toString());
    }

    @Test
    public void aMissingNameOrAnAlreadyUsedMobileSendsNothing() throws Exception {
        logIn();
        PersonalSignUpInputActivity form = openForm();
        // The form is still empty, so the name check fires first and nothing is sent.
        form.findViewById(R.id.tvNext).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());

        Arrange.signUpForWalk(0);
        // Reads the mobile of the first member of the first enrolment, a number that is now
        // already signed up.
        String taken = call(UrlConstants.URL_GetActivityEnrollList, "signStatus", "").getJSONArray("activityEnrollDTOList")
                .getJSONObject(0).getJSONArray("activiMemberList").getJSONObject(0).getString("mobile");
        ((EditText) form.findViewById(R.id.editName)).setText("李四");
        ((EditText) form.findViewById(R.id.editPhone)).setText(taken);
        pickMale(form);
        pickFirstSize(form);
        pickFirstAddress(form, R.id.rlAddress);
        form.findViewById(R.id.tvNext).performClick();
        // The duplicate is reported only after submitting, so the test waits for the toast.
        await(() -> "该手机号已报名".equals(ShadowToast.getTextOfLatestToast()));
        // Null means no success page was started.
        assertNull(shadowOf(form).getNextStartedActivity());
    }
}
