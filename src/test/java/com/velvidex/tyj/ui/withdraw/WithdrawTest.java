/*
 * Robolectric tests of withdrawing money and of the real-name ID check that comes before it. The
 * balance comes from the stub server's user record, and the submit button is clickable only when
 * there is money to withdraw. The ID check needs both sides of the card photographed through the
 * ID camera, then a name and ID number; on commit the server record gets them and the check
 * finishes OK.
 */
package com.velvidex.tyj.ui.withdraw;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.UserInfoEntry;
import com.velvidex.tyj.stub.StubServer;
import com.velvidex.tyj.stub.device.RobolectricCamera;
import com.velvidex.tyj.support.AppTest;
import com.velvidex.tyj.ui.healthplan.water.AuthenticationActivity;
import com.wildma.idcardcamera.camera.TyjCameraActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static com.velvidex.tyj.support.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Withdrawing: the balance and the WeChat payout, and the real-name check before it.
 */
public class WithdrawTest extends AppTest {

    /** Unreached: nothing starts WithdrawActivity, so it is started by its intent. */
    @Test
    public void balanceIsShownAndThePayoutGoesToWeChat() {
        UserInfoEntry user = logIn();
        // Setting availableMoney on the user's stub record gives the screen a balance of 12.5 to
        // show.
        StubServer.record("users", "id", user.getUserId()).put("availableMoney", 12.5);
        WithdrawActivity a = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        TextView money = a.findViewById(R.id.tv_withdraw_money);
        // The balance arrives asynchronously, so the test waits for the text before reading it.
        await(() -> money.getText().length() > 0);
        assertEquals("12.5元", money.getText().toString());
        View submit = a.findViewById(R.id.tv_withdraw_submit);
        assertTrue(submit.isClickable());
        submit.performClick();
        idle();
        assertEquals("操作失败，未安装微信客户端", dialogText());   // no WeChat app here
    }

    @Test
    public void nothingToWithdrawKeepsTheButtonOff() {
        logIn();
        WithdrawActivity a = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        TextView money = a.findViewById(R.id.tv_withdraw_money);
        await(() -> money.getText().length() > 0);
        // A zero balance shows as "0.00元", and the submit button is not clickable.
        assertEquals("0.00元", money.getText().toString());
        assertFalse(a.findViewById(R.id.tv_withdraw_submit).isClickable());
    }

    /** One side of the card photographed with the ID camera and handed back to the check. */
    private static void photograph(AuthenticationActivity a, int takeView) {
        // Tapping a take view opens a chooser dialog whose photo button starts the ID camera.
        a.findViewById(takeView).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.photo).performClick();
        idle();
        Intent camera = shadowOf(a).getNextStartedActivity();
        assertEquals(TyjCameraActivity.class.getName(), camera.getComponent().getClassName());
        TyjCameraActivity cam = Robolectric.buildActivity(TyjCameraActivity.class, camera).setup().get();
        cam.findViewById(R.id.act_ivTake).performClick();
        // shoot returns true once the simulated camera has delivered a frame, and the camera
        // screen then finishes with the picture.
        assertTrue(RobolectricCamera.shoot());
        await(cam::isFinishing);
        // The camera's result is handed back to the check, as the system would.
        shadowOf(a).receiveResult(camera, shadowOf(cam).getResultCode(), shadowOf(cam).getResultIntent());
    }

    /**
     * Reached from the wallet page's toBindIdCard once WeChat is bound; WeChat can't be bound
     * here, so the check is started by its intent.
     */
    @Test
    public void idCardIsPhotographedAndConfirmed() {
        UserInfoEntry user = logIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        AuthenticationActivity a = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        // Committing with no photos is refused with a toast asking for the portrait side.
        a.findViewById(R.id.aa_btCommit).performClick();
        assertEquals("请上传身份证人像照", ShadowToast.getTextOfLatestToast());

        photograph(a, R.id.aa_ivTakePhotoMans);
        await(() -> a.findViewById(R.id.aa_ivPhotoMans).getVisibility() == View.VISIBLE);
        photograph(a, R.id.aa_ivTakePhotoBadge);
        await(() -> a.findViewById(R.id.aa_ivPhotoBadge).getVisibility() == View.VISIBLE);

        ((EditText) a.findViewById(R.id.aa_etName)).setText("张三");
        ((EditText) a.findViewById(R.id.aa_etCode)).setText("11010519491231002X");
        // With both sides photographed and the name and number filled in, the commit finishes the
        // check with RESULT_OK.
        a.findViewById(R.id.aa_btCommit).performClick();
        await(a::isFinishing);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The user's stub record now holds the entered ID number and real name.
        Map<String, Object> u = StubServer.record("users", "id", user.getUserId());
        assertEquals("11010519491231002X", u.get("idcardCode"));
        assertEquals("张三", u.get("realName"));
    }
}
