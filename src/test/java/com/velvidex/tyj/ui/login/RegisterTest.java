/*
 * Robolectric tests of registration, the profile steps, WeChat phone binding and the agreement
 * screens, checked against the stub server. openRegister logs out and reaches RegisterActivity
 * through the login screen's register link. askCode types a mobile and asks for a code, then waits
 * until four characters appear in the code field. Outcomes are checked three ways: on screen
 * (toasts, finishing, result codes), in the stub's "users" records, and in UserManager's logged-in
 * user.
 */
package com.velvidex.tyj.ui.login;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.UserInfoEntry;
import com.velvidex.tyj.stub.StubServer;
import com.velvidex.tyj.support.AppTest;
import com.velvidex.tyj.support.Web;
import com.velvidex.tyj.ui.main.MainActivity;
import com.velvidex.tyj.util.manager.UserManager;
import com.velvidex.tyj.view.dialog.AgreeHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import static com.velvidex.tyj.support.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registration (phone, then the profile steps), the WeChat phone binding and the agreements.
 */
public class RegisterTest extends AppTest {

    private static RegisterActivity openRegister() {
        // Logging out first lets this helper follow a logIn, as the known-mobile case does, and
        // still show the login screen.
        LoginEntry.Instance().logout();
        LoginAndRegisterActivity login = LoginTest.openLogin();
        login.findViewById(R.id.flq_tvToRegister).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        // Builds the register screen from the very intent the link started, so any extras the
        // login screen adds are kept.
        return Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
    }

    private static void askCode(RegisterActivity a, String mobile) {
        type(a, R.id.ar_etPhone, mobile);
        a.findViewById(R.id.ar_tvAskCode).performClick();
        EditText code = a.findViewById(R.id.ar_etVerificationCode);
        // No SMS is involved: the stub's answer fills the code field, and a length of 4 marks its
        // arrival.
        await(() -> code.getText().length() == 4);
    }

    @Test
    public void newAccountIsRegisteredAndLoggedIn() {
        RegisterActivity a = openRegister();
        String mobile = newMobile();
        askCode(a, mobile);
        type(a, R.id.ar_etPassword, "walk2go");
        ((CheckBox) a.findViewById(R.id.ar_checkBox)).setChecked(true);
        View register = a.findViewById(R.id.ar_btRegister);
        // With code, password and the agreement ticked, the register button is clickable.
        assertTrue(register.isClickable());
        register.performClick();
        await(a::isFinishing);
        // A successful registration finishes with result code 1, stores a user under the mobile
        // and logs that same user in.
        assertEquals(1, shadowOf(a).getResultCode());
        Map<String, Object> stored = StubServer.record("users", "mobile", mobile);
        assertNotNull(stored);
        assertTrue(UserManager.Instance().isLogin());
        assertEquals(stored.get("id"), UserManager.Instance().getUserInfo().getUserId());
    }

    @Test
    public void registrationChecksAgreementKnownMobileAndPassword() {
        RegisterActivity a = openRegister();
        String mobile = newMobile();
        askCode(a, mobile);
        type(a, R.id.ar_etPassword, "walk2go");
        a.findViewById(R.id.ar_btRegister).performClick();
        // No await: the unticked agreement is refused before any request, so the toast is already
        // there.
        assertEquals("请勾选阅读协议", ShadowToast.getTextOfLatestToast());

        ((CheckBox) a.findViewById(R.id.ar_checkBox)).setChecked(true);
        type(a, R.id.ar_etPassword, "walk1234");
        a.findViewById(R.id.ar_btRegister).performClick();
        // "walk1234" holds 1234, four digits in a row, so it breaks the rule while "walk2go"
        // passes; no user record is created.
        assertEquals("不允许3个以上连续的数字", ShadowToast.getTextOfLatestToast());
        assertEquals(null, StubServer.record("users", "mobile", mobile));

        // logIn makes a second account; openRegister logs it out again, and registering its mobile
        // is refused with the already-registered toast while the screen stays.
        UserInfoEntry old = logIn();
        RegisterActivity again = openRegister();
        askCode(again, old.getMobile());
        again.findViewById(R.id.ar_btRegister).performClick();
        assertEquals("用户已经注册，请在登录页登录", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
    }

    /** Unreached: nothing starts RegisterSexActivity, so it is started by its intent. */
    @Test
    public void profileStepsSaveSexBirthdayHeightAndWeight() {
        UserInfoEntry user = logIn();
        RegisterSexActivity sex = Robolectric.buildActivity(RegisterSexActivity.class).setup().get();
        // Choosing the woman option passes "woman" to the birthday step and ends up stored as sex
        // 2.
        sex.findViewById(R.id.sex_woman_ll).performClick();
        sex.findViewById(R.id.next).performClick();
        Intent toBirthday = next(sex);
        assertEquals("woman", toBirthday.getStringExtra("sex"));

        RegisterBirthdayActivity birthday = Robolectric.buildActivity(RegisterBirthdayActivity.class, toBirthday).setup().get();
        // The birthday, height and weight steps are left at their defaults, which the stored
        // 1985-6-15, 160 and 48 reflect; follow builds each next screen from the intent the
        // previous one started.
        birthday.findViewById(R.id.next).performClick();
        RegisterHeightActivity height = follow(birthday, RegisterHeightActivity.class);
        height.findViewById(R.id.next).performClick();
        RegisterWeightActivity weight = follow(height, RegisterWeightActivity.class);
        weight.findViewById(R.id.sure).performClick();
        await(weight::isFinishing);

        Map<String, Object> u = StubServer.record("users", "id", user.getUserId());
        assertEquals(2, ((Number) u.get("sex")).intValue());
        assertEquals("1985-6-15", u.get("birthday"));
        assertEquals(160.0, ((Number) u.get("height")).doubleValue(), 0);
        assertEquals(48.0, ((Number) u.get("weight")).doubleValue(), 0);
        // Saving the weight also finishes the earlier steps still open.
        assertTrue(sex.isFinishing() && birthday.isFinishing() && height.isFinishing());
    }

    /** Reached from a WeChat login whose account has no phone (toBindWeChat hands the token on). */
    @Test
    public void weChatUserRegistersWithANewPhone() {
        LoginEntry.Instance().logout();
        // tempCode carries the WeChat token that the binding is sent with.
        Intent intent = new Intent().putExtra("tempCode", "wechat-union-token");
        AssociationMobileActivity a = Robolectric.buildActivity(AssociationMobileActivity.class, intent).setup().get();
        String mobile = newMobile();
        type(a, R.id.et_association_mobile, mobile);
        a.findViewById(R.id.tv_association_code).performClick();
        // For a new mobile, the answer to the code request shows the extra section with password
        // and agreement, which is waited on instead of the code.
        await(() -> a.findViewById(R.id.ll_association_extra).getVisibility() == View.VISIBLE);
        type(a, R.id.et_association_password, "walk2go");
        ((CheckBox) a.findViewById(R.id.cb_association_status)).setChecked(true);
        a.findViewById(R.id.bt_association_bind).performClick();
        await(a::isFinishing);
        // Binding registered the new mobile and logged in as that new user.
        assertEquals(StubServer.record("users", "mobile", mobile).get("id"), UserManager.Instance().getUserInfo().getUserId());
    }

    @Test
    public void weChatBindingOfAKnownPhoneIsRefusedWhenTheTokenCantBeChecked() {
        UserInfoEntry old = logIn();
        LoginEntry.Instance().logout();
        Intent intent = new Intent().putExtra("tempCode", "wechat-union-token");
        AssociationMobileActivity a = Robolectric.buildActivity(AssociationMobileActivity.class, intent).setup().get();
        type(a, R.id.et_association_mobile, old.getMobile());
        a.findViewById(R.id.tv_association_code).performClick();
        EditText code = a.findViewById(R.id.et_association_code);
        await(() -> code.getText().length() == 4);
        // For a mobile that already has an account, the extra section stays hidden and binding
        // needs only the code.
        assertEquals(View.GONE, a.findViewById(R.id.ll_association_extra).getVisibility());
        TextView bind = a.findViewById(R.id.bt_association_bind);
        bind.performClick();
        // The stub cannot check the token, so binding is refused: the toast shows, the button text
        // is restored and nobody is logged in.
        await(() -> ShadowToast.showedToast("微信授权已失效"));
        assertEquals(a.getString(R.string.text_bind_now), bind.getText().toString());
        assertFalse(UserManager.Instance().isLogin());
    }

    @Test
    public void agreementOpensFromTheLoginScreen() {
        LoginEntry.Instance().logout();
        LoginAndRegisterActivity login = LoginTest.openLogin();
        // The privacy link opens the agreement screen titled 《隐私权政策》, loading
        // AgreeHelper.Url_privacy; its back button closes it.
        login.findViewById(R.id.flq_tvAgreementPrivacy).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        RegisterAgreementActivity a = Robolectric.buildActivity(RegisterAgreementActivity.class, intent).setup().get();
        assertEquals("《隐私权政策》", ((TextView) a.findViewById(R.id.title)).getText().toString());
        assertEquals(AgreeHelper.Url_privacy, ((com.tencent.smtt.sdk.WebView) a.findViewById(R.id.webview)).getUrl());
        a.findViewById(R.id.back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void changedAgreementIsAcceptedByALoggedInUser() {
        logIn();
        // the home screen asks the server once it first has the focus
        MainActivity home = openMain(false);
        Intent[] prompt = new Intent[1];
        // Drains every started intent on each pass, since the home screen can start other screens
        // too, and keeps the agreement tip; the one-slot array lets the lambda store it.
        await(() -> {
            for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(DialogAgreeMentTipActivity.class.getName())) {
                    prompt[0] = next;
                }
            }
            return prompt[0] != null;
        });
        DialogAgreeMentTipActivity tip = Robolectric.buildActivity(DialogAgreeMentTipActivity.class, prompt[0]).setup().get();
        // Confirming the tip finishes it and starts RegisterAgreementActivity, which is built from
        // that intent.
        tip.findViewById(R.id.tvConfirm).performClick();
        assertTrue(tip.isFinishing());
        RegisterAgreementActivity a = Robolectric.buildActivity(RegisterAgreementActivity.class,
                shadowOf(tip).getNextStartedActivity()).setup().get();
        // back only asks; 继续阅读 keeps the page, whose buttons show once it has loaded
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        answer(R.id.vcd_tvPositive);
        assertFalse(a.isFinishing());
        Web.finishLoading(a.findViewById(R.id.webview));
        // Agree is tapped only after the page has finished loading.
        tap(a.findViewById(R.id.Agree));
        await(a::isFinishing);
        // Asks the stub server again; an ifAgree of 1 in the answer confirms the acceptance was
        // stored.
        String check = post(UrlConstants.URL_AgreementCheck, RequestData.getCheckAgreement("0"));
        assertTrue(check, check.contains("\"ifAgree\":1"));
    }
}
