/*
 * Robolectric tests of LoginAndRegisterActivity and ForgetPasswordActivity against the stub
 * server. Before each test a user is signed up and then logged out, so a real account exists but
 * no session does. Each test opens the screen with openLogin, types into fields and taps. It then
 * waits on an asynchronous outcome: the screen finishing, a toast, a dialog, or UserManager's
 * login state. Stub-server records are edited directly where a case needs them, such as marking
 * the account disabled.
 */
package com.velvidex.tyj.ui.login;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.UserInfoEntry;
import com.velvidex.tyj.ep.wxapi.WechatHelper;
import com.velvidex.tyj.stub.StubServer;
import com.velvidex.tyj.support.AppTest;
import com.velvidex.tyj.util.manager.UserManager;
import com.velvidex.tyj.view.LoadingProgressDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.velvidex.tyj.support.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The login screen: SMS code, password, WeChat (refused by the stand-in), forgotten password, and
 * the checks these rest on.
 */
public class LoginTest extends AppTest {
    private UserInfoEntry user;

    /** A user who signed up earlier and is logged out now. */
    @Before
    public void signUpAndLogOut() {
        user = logIn();
        // Ends the session but keeps the account on the stub server, so every test starts logged
        // out with a known user.
        LoginEntry.Instance().logout();
    }

    static LoginAndRegisterActivity openLogin() {
        LoginAndRegisterActivity a = Robolectric.buildActivity(LoginAndRegisterActivity.class).setup().get();
        // Drains the main looper so work the screen posted during setup has run before a test
        // touches its views.
        idle();
        return a;
    }

    /** The password tab's button (the screen's own tab bar has a view of that id too). */
    private static TextView loginButton(LoginAndRegisterActivity a) {
        return a.findViewById(R.id.content).findViewById(R.id.tv_login_quick);
    }

    @Test
    public void smsCodeLogsIn() {
        LoginAndRegisterActivity a = openLogin();
        type(a, R.id.et_quick_mobile, user.getMobile());
        a.findViewById(R.id.tv_quick_code).performClick();
        EditText code = a.findViewById(R.id.et_quick_code);
        await(() -> code.getText().length() == 4);   // no SMS here: the code comes back in the answer

        a.findViewById(R.id.bt_quick_login).performClick();
        // A successful login closes the screen, so finishing is the signal to check UserManager.
        await(a::isFinishing);
        assertTrue(UserManager.Instance().isLogin());
        assertEquals(user.getUserId(), UserManager.Instance().getUserInfo().getUserId());
    }

    @Test
    public void passwordLogsIn() {
        LoginAndRegisterActivity a = openLogin();
        a.findViewById(R.id.tv_login_password).performClick();
        // Lets the switch to the password tab complete before its username and password fields are
        // typed into.
        idle();
        type(a, R.id.username, user.getMobile());
        type(a, R.id.password, "pw123456");
        loginButton(a).performClick();
        await(a::isFinishing);
        assertEquals(user.getUserId(), UserManager.Instance().getUserInfo().getUserId());
    }

    @Test
    public void wrongPasswordAndDisabledAccountAreRefused() {
        LoginAndRegisterActivity a = openLogin();
        a.findViewById(R.id.tv_login_password).performClick();
        idle();
        type(a, R.id.username, user.getMobile());
        type(a, R.id.password, "pw654321");
        TextView login = loginButton(a);
        login.performClick();
        // A wrong password shows the toast, restores the button's text and leaves the screen open.
        await(() -> ShadowToast.showedToast("账号或密码错误"));
        assertEquals("登录", login.getText().toString());
        assertFalse(a.isFinishing());

        // Setting status to 1 on the stub's user record makes the same login, now with the right
        // password, end in a dialog containing 停用 with nobody logged in.
        StubServer.record("users", "id", user.getUserId()).put("status", 1);
        type(a, R.id.password, "pw123456");
        login.performClick();
        // dialogText stays null until a dialog is shown, so this waits for the server's answer.
        await(() -> dialogText() != null);
        assertTrue(dialogText().contains("停用"));
        assertFalse(UserManager.Instance().isLogin());
    }

    @Test
    public void smsCodeNeedsAMobileAndTheRightCode() {
        LoginAndRegisterActivity a = openLogin();
        type(a, R.id.et_quick_mobile, "");
        a.findViewById(R.id.tv_quick_code).performClick();
        // idle rather than await: the toast for the empty mobile is expected without waiting on
        // the server.
        idle();
        assertEquals(a.getString(R.string.text_input_mobile), ShadowToast.getTextOfLatestToast());

        type(a, R.id.et_quick_mobile, user.getMobile());
        a.findViewById(R.id.tv_quick_code).performClick();
        EditText code = a.findViewById(R.id.et_quick_code);
        await(() -> code.getText().length() == 4);
        String good = code.getText().toString();
        // Types a code that differs from the one received: if 1234 came back it types 4321,
        // otherwise 1234.
        type(a, R.id.et_quick_code, good.equals("1234") ? "4321" : "1234");
        a.findViewById(R.id.bt_quick_login).performClick();
        await(() -> ShadowToast.showedToast("验证码错误"));
        assertFalse(UserManager.Instance().isLogin());
    }

    @Test
    public void unknownMobileGoesToRegistration() {
        LoginAndRegisterActivity a = openLogin();
        // A fresh number with no account, so asking for a code sends the user to RegisterActivity,
        // carrying the number in the KEY_PHONENUMBER extra.
        String mobile = newMobile();
        type(a, R.id.et_quick_mobile, mobile);
        a.findViewById(R.id.tv_quick_code).performClick();
        Intent next = next(a);
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(mobile, next.getStringExtra(RegisterActivity.Companion.getKEY_PHONENUMBER()));
    }

    @Test
    public void weChatLoginAsksWeChatAndARefusedCodeLogsNobodyIn() {
        LoginAndRegisterActivity a = openLogin();
        a.findViewById(R.id.tv_login_wechat).performClick();
        idle();
        // The WeChat tap records LOGIN as the helper singleton's pending action, the action that
        // the later receiveCode call is handled under.
        assertEquals(WechatHelper.LOGIN, WechatHelper.getInstance().getData().getActionCode());
        // no WeChat app here: the app says so instead of opening it
        assertEquals("分享失败，未安装微信客户端", dialogText());

        // WeChat hands a code back (WXEntryActivity); the server can't check it and refuses
        WechatHelper.getInstance().receiveCode("code-from-wechat");
        idle();
        // The latest dialog right after idle must be the loading dialog shown while the code is
        // checked.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingProgressDialog);
        await(() -> !loading.isShowing());
        // After the refusal nothing was started, nobody is logged in and the login screen stays.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(UserManager.Instance().isLogin());
        assertFalse(a.isFinishing());
    }

    @Test
    public void forgottenPasswordIsReset() {
        LoginAndRegisterActivity login = openLogin();
        login.findViewById(R.id.tv_login_password).performClick();
        idle();
        type(login, R.id.username, user.getMobile());
        login.findViewById(R.id.al_tvForgetPassword).performClick();
        // The reset screen is given no mobile by the test; the code request and the returned phone
        // extra rely on the mobile typed on the login tab reaching it through this intent.
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgetPasswordActivity.class.getName(), intent.getComponent().getClassName());

        ForgetPasswordActivity a = Robolectric.buildActivity(ForgetPasswordActivity.class, intent).setup().get();
        a.findViewById(R.id.getCode).performClick();
        EditText code = a.findViewById(R.id.code);
        await(() -> code.getText().length() == 4);
        ((EditText) a.findViewById(R.id.password)).setText("new7pass");
        a.findViewById(R.id.sure).performClick();
        await(a::isFinishing);
        assertEquals(user.getMobile(), shadowOf(a).getResultIntent().getStringExtra("phone"));

        // Posts a login straight to the stub server with the new password; a result of 0 in the
        // answer is what shows the reset was stored.
        String answer = post(com.velvidex.tyj.app.UrlConstants.URL_Login,
                com.velvidex.tyj.business.RequestData.loginData(a, user.getMobile(), "new7pass", "0"));
        assertTrue(answer, answer.contains("\"result\":0"));
    }
}
