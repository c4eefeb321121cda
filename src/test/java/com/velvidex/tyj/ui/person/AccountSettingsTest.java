/*
 * Tests the account screens reached from settings: changing the mobile number, changing the
 * password, feedback and about. Each test logs in a fresh user and opens the screen from
 * SetActivity, or builds it directly. Results are checked both on screen, through toasts,
 * finishing or labels, and on the server side: the stored user, a real login request, or the
 * stub's feedback record. Local input checks are asserted right after a click, while server
 * replies are awaited.
 */
package com.velvidex.tyj.ui.person;

import android.widget.EditText;
import android.widget.TextView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.stub.StubServer;
import com.velvidex.tyj.support.AppTest;
import com.velvidex.tyj.ui.login.RegisterAgreementActivity;
import com.velvidex.tyj.ui.person.setting.BusinessLicenseActivity;
import com.velvidex.tyj.ui.person.setting.SetAboutActivity;
import com.velvidex.tyj.view.dialog.AgreeHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static com.velvidex.tyj.support.Screens.*;
import static com.velvidex.tyj.ui.person.SetActivityTest.serverUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/** The account screens the settings reach: mobile, password, feedback, about. */
public class AccountSettingsTest extends AppTest {

    @Test
    public void rebindMobileWithTheSmsCode() throws Exception {
        logIn();
        // A new number that no user has yet, so the rebind can succeed.
        String mobile = newMobile();
        SetActivity settings = Robolectric.buildActivity(SetActivity.class).setup().get();
        settings.findViewById(R.id.set_mobile).performClick();
        SetMobileActivity rebind = follow(settings, SetMobileActivity.class);
        type(rebind, R.id.username, mobile);
        rebind.findViewById(R.id.getCode).performClick();
        EditText code = rebind.findViewById(R.id.code);
        // The test types no code itself; it waits until the code field holds four characters
        // before going on.
        await(() -> code.getText().length() == 4);
        // pw123456 is the password of logged-in test users, the same value the password tests give
        // as the current password.
        type(rebind, R.id.password, "pw123456");
        rebind.findViewById(R.id.sure).performClick();
        await(rebind::isFinishing);

        // The new number must reach both the local LoginEntry and serverUser().
        assertEquals(mobile, LoginEntry.Instance().getMobile());
        assertEquals(mobile, serverUser().getString("mobile"));
    }

    @Test
    public void rebindRefusesANumberAlreadyRegistered() {
        // The first user's number is kept as the taken one. The second logIn makes a different
        // user try to rebind to it.
        String taken = logIn().getMobile();
        logIn();
        SetMobileActivity rebind = Robolectric.buildActivity(SetMobileActivity.class).setup().get();
        type(rebind, R.id.username, "1234");
        rebind.findViewById(R.id.getCode).performClick();
        // A four-digit entry is refused before any request, so its toast is read right after the
        // click.
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        type(rebind, R.id.username, taken);
        rebind.findViewById(R.id.getCode).performClick();
        // The taken number is refused only after the server answers, so the test waits for the
        // toast. The button keeps its "发送验证码" label, meaning no countdown started.
        await(() -> "该手机号已被注册".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("发送验证码", ((TextView) rebind.findViewById(R.id.getCode)).getText().toString());
    }

    @Test
    public void changedPasswordLogsIn() throws Exception {
        String mobile = logIn().getMobile();
        SetActivity settings = Robolectric.buildActivity(SetActivity.class).setup().get();
        settings.findViewById(R.id.set_password).performClick();
        SetPasswordActivity change = follow(settings, SetPasswordActivity.class);
        type(change, R.id.currentPassword, "pw123456");
        type(change, R.id.newPassword, "walk2024ok");
        type(change, R.id.newPassword2, "walk2024ok");
        change.findViewById(R.id.sure).performClick();
        await(change::isFinishing);

        // The change is proved with a real login using the new password, where result 0 counts as
        // success.
        JSONObject login = new JSONObject(post(UrlConstants.URL_Login,
                RequestData.loginData(change, mobile, "walk2024ok", "0")));
        assertEquals(0, login.getInt("result"));
    }

    @Test
    public void passwordRulesAreCheckedBeforeTheServer() {
        logIn();
        SetPasswordActivity change = Robolectric.buildActivity(SetPasswordActivity.class).setup().get();
        // Each row is the current password, the new password, the confirmation and the expected
        // toast. Every row is refused locally, so the toast can be read at once. "abcdefgh" has no
        // digits, "ab123xyz" holds the run 123, and the last row keeps the old password.
        String[][] cases = {
                {"", "walk2024ok", "walk2024ok", "请输入当前密码"},
                {"pw123456", "walk2024ok", "", "请再次输入新密码"},
                {"pw123456", "abcdefgh", "abcdefgh", "请输入6-20位字符串和数字混合的密码"},
                {"pw123456", "walk2024ok", "walk2024no", "两次输入的新密码必须相同"},
                {"pw123456", "ab123xyz", "ab123xyz", "不允许3个以上连续的数字"},
                {"walk2024ok", "walk2024ok", "walk2024ok", "新密码和旧密码一致，请重新输入"},
        };
        // The same screen is reused for every row, and each field is typed over with the row's
        // value.
        for (String[] c : cases) {
            type(change, R.id.currentPassword, c[0]);
            type(change, R.id.newPassword, c[1]);
            type(change, R.id.newPassword2, c[2]);
            change.findViewById(R.id.sure).performClick();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // These values pass every local rule, so only the server can refuse the wrong current
        // password. The test waits for that toast and the screen stays open.
        type(change, R.id.currentPassword, "wrong999x");
        type(change, R.id.newPassword, "walk2024ok");
        type(change, R.id.newPassword2, "walk2024ok");
        change.findViewById(R.id.sure).performClick();
        await(() -> "当前密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(change.isFinishing());
    }

    @Test
    public void feedbackIsSentToTheServer() {
        String uid = logIn().getUserId();
        SetActivity settings = Robolectric.buildActivity(SetActivity.class).setup().get();
        settings.findViewById(R.id.set_feedback).performClick();
        SetFeedBackActivity feedback = follow(settings, SetFeedBackActivity.class);
        // Submit stays disabled until feedback text is typed.
        assertFalse(feedback.findViewById(R.id.submit).isEnabled());
        type(feedback, R.id.feedbackText, "步数同步有点慢");
        // The counter shows typed length over 300: the 7 characters of "步数同步有点慢" give "7/300".
        assertEquals("7/300", ((TextView) feedback.findViewById(R.id.number)).getText().toString());
        type(feedback, R.id.contactText, "a#b");
        feedback.findViewById(R.id.submit).performClick();
        // "a#b" is refused locally as a contact with illegal characters.
        assertEquals("联系方式含有非法字符", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.contactText, "walker@example.com");
        feedback.findViewById(R.id.submit).performClick();
        await(feedback::isFinishing);

        // The stub server's stored feedback row for this user is read back, and its content and
        // contact are checked together.
        java.util.Map<String, Object> stored = StubServer.record("feedback", "userId", uid);
        assertEquals("步数同步有点慢 / walker@example.com", stored.get("content") + " / " + stored.get("contact"));
    }

    @Test
    public void aboutShowsTheVersionAndOpensLicenceAndAgreements() {
        logIn();
        SetActivity settings = Robolectric.buildActivity(SetActivity.class).setup().get();
        settings.findViewById(R.id.set_about).performClick();
        SetAboutActivity about = follow(settings, SetAboutActivity.class);
        // The version label is "v" followed by the screen's own version name.
        assertEquals("v" + about.getVersionName(), ((TextView) about.findViewById(R.id.versionName)).getText().toString());

        // Each link starts RegisterAgreementActivity with its page in "tagUrl"; follow reads the
        // screen each tap started, so user and privacy are checked in turn.
        about.findViewById(R.id.asa_tvAgreementUser).performClick();
        assertEquals(AgreeHelper.Url_user, follow(about, RegisterAgreementActivity.class).getIntent().getStringExtra("tagUrl"));
        about.findViewById(R.id.asa_tvAgreementPrivacy).performClick();
        assertEquals(AgreeHelper.Url_privacy, follow(about, RegisterAgreementActivity.class).getIntent().getStringExtra("tagUrl"));
        about.findViewById(R.id.asa_tvBusinessLicense).performClick();
        // The licence screen only needs to show its image view.
        assertNotNull(follow(about, BusinessLicenseActivity.class).findViewById(R.id.abl_ivBusinessLicense));
    }
}
