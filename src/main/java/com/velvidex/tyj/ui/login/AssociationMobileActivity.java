/*
 * Links a phone number to a pending login whose temporary code arrives in the launching Intent,
 * either by logging in an existing user or by registering a new one. The user enters a mobile
 * number and requests an SMS code, and the server's reply chooses the form: the mobile-and-code
 * login form, or one that adds password, invitation code and an agreement checkbox. One Rx
 * subscription at a time enables or disables the bind button, and it is swapped to match whichever
 * form is showing. After a bind succeeds, the token is stored, the user profile is fetched, and
 * the flow ends either in a welcome dialog or in broadcasts and closing the login screens.
 */
package com.velvidex.tyj.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jakewharton.rxbinding2.widget.RxCompoundButton;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.PersonUserInfoEntry;
import com.velvidex.tyj.entry.TokenResult;
import com.velvidex.tyj.entry.UserInfoEntry;
import com.velvidex.tyj.entry.VerifyResult;
import com.velvidex.tyj.okhttp.callback.HttpResultListener;
import com.velvidex.tyj.ui.healthinfo.HealthInfoDetailsActivity;
import com.velvidex.tyj.util.AppManager;
import com.velvidex.tyj.util.CountDownUtils;
import com.velvidex.tyj.util.Logger;
import com.velvidex.tyj.util.MethodCommon;
import com.velvidex.tyj.util.SharedPreferencesUtil;
import com.velvidex.tyj.util.VerificationUtils;
import com.velvidex.tyj.util.manager.UserManager;
import com.velvidex.tyj.view.CommonDialog;
import com.velvidex.tyj.view.EditTextPasswordCheck;
import com.velvidex.tyj.view.dialog.AgreeHelper;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function4;

/**
 * 关联手机 / 绑定
 */
public class AssociationMobileActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mIvAssociationBack;
    private EditText mEtAssociationMobile;
    private TextView mTvAssociationCode;
    private EditText mEtAssociationCode;
    private EditTextPasswordCheck mEtAssociationPassword;
    private EditTextPasswordCheck mEtAssociationInvitation;
    private Button mBtAssociationBind;
    /**
     * Its visibility is the mode switch for the bind button: GONE sends the mobile-and-code login,
     * anything else sends the registration request. sendVerify sets it from the server reply.
     */
    private LinearLayout mLlAssocationExtra;
    private CheckBox mCbAssocationStatus;

    /**
     * Subscriptions for the two button-enabling rules. Each register method disposes the other
     * rule's subscription, so only one stream writes to the bind button at a time.
     */
    private Disposable mobileCodeDisposable;
    private Disposable mobilePassDisposable;
    /**
     * Started each time a code is requested, and cancelled in onDestroy.
     */
    private CountDownUtils mCountDownUtils;
    /**
     * Temporary code from the launching Intent. Only the mobile-and-code login request sends it;
     * the registration request does not.
     */
    private String mTempCode;

    /**
     * Shown in login mode and hidden in registration mode, alongside the extra section.
     */
    private View mViewBetweenLogin;
    private static final String CATEGORY = "关联手机";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_association);
        AppManager.getAppManager().addActivity(this);
        // The views must be bound before registerCodeObserver subscribes to them. mTempCode must
        // be read before any request can send it.
        assignViews();
        getCodeAndVerifyCode();
        registerCodeObserver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops the countdown from updating the code view after the screen is gone.
        if (mCountDownUtils != null) {
            mCountDownUtils.cancel();
        }
    }

    private void assignViews() {
        mIvAssociationBack = (ImageView) findViewById(R.id.iv_association_back);
        mEtAssociationMobile = (EditText) findViewById(R.id.et_association_mobile);
        mTvAssociationCode = (TextView) findViewById(R.id.tv_association_code);
        mEtAssociationCode = (EditText) findViewById(R.id.et_association_code);
        mEtAssociationPassword = (EditTextPasswordCheck) findViewById(R.id.et_association_password);
        mEtAssociationInvitation = (EditTextPasswordCheck) findViewById(R.id.et_association_invitation);
        mBtAssociationBind = (Button) findViewById(R.id.bt_association_bind);
        mLlAssocationExtra = (LinearLayout) findViewById(R.id.ll_association_extra);
        mCbAssocationStatus = (CheckBox) findViewById(R.id.cb_association_status);
        mViewBetweenLogin = findViewById(R.id.view_between_login);

        mIvAssociationBack.setOnClickListener(this);
        mTvAssociationCode.setOnClickListener(this);
        mBtAssociationBind.setOnClickListener(this);

        mCountDownUtils = new CountDownUtils(60000, 1000, mTvAssociationCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_association_back:
                CatUtil.event(CATEGORY, "点击", "返回", "返回", null);
                finish();
                break;
            case R.id.tv_association_code:
                CatUtil.event(CATEGORY, "点击", "发送验证码", "发送验证码", null);
                sendVerify(mEtAssociationMobile.getText().toString().trim());
                break;
            case R.id.bt_association_bind:
                // The branch depends on the mode that sendVerify last set. The mobile number is
                // trimmed only on the registration path.
                if (mLlAssocationExtra.getVisibility() == View.GONE) {
                    CatUtil.event(CATEGORY, "点击", "提交手机号和短信验证码登录", "提交手机号和短信验证码登录", null);
                    mobileVerifyCodeLogin(mEtAssociationMobile.getText().toString(), mEtAssociationCode.getText().toString());
                } else {
                    // Only the analytics event depends on the checkbox. registerToWx runs either
                    // way, because in registration mode the button is only clickable while the box
                    // is checked.
                    if (mCbAssocationStatus.isChecked()) {
                        CatUtil.event(CATEGORY, "点击", "注册到微信", "注册到微信", null);
                    }
                    registerToWx(mEtAssociationMobile.getText().toString().trim(), mEtAssociationCode.getText().toString().trim(),
                            mEtAssociationPassword.getText().toString().trim(), mEtAssociationInvitation.getText().toString().trim());
                }
                break;
            case R.id.aa_tvAgreementPrivacy:// 隐私政策
                // The third argument is passed through unchanged to RegisterAgreementActivity.
                RegisterAgreementActivity.start(this, AgreeHelper.Url_privacy, "《隐私权政策》",1);
                break;
            case R.id.aa_tvAgreementUser:// 用户协议
                RegisterAgreementActivity.start(this, AgreeHelper.Url_user, "《用户协议》",1);
                break;
            default:
                break;
        }
    }

    /**
     * RxBinding's textChanges emits the current text on subscribe, so combineLatest computes the
     * button state at once. For example, a valid mobile with an empty code gives false, which
     * means the grey selector2 background and a button that can't be clicked. Disposing the
     * password subscription stops the stricter registration rule from overriding this one.
     */
    private void registerCodeObserver() {
        if(mobilePassDisposable != null) {
            mobilePassDisposable.dispose();
        }
        mobileCodeDisposable = Observable.combineLatest(RxTextView.textChanges(mEtAssociationMobile), RxTextView.textChanges(mEtAssociationCode),
                new BiFunction<CharSequence, CharSequence, Boolean>() {
                    @Override
                    public Boolean apply(CharSequence mobile, CharSequence code) throws Exception {
                        String user = mobile.toString();
                        String codeText = code.toString();
                        // These VerificationUtils checks only gate clickability. The toast-showing
                        // checkMobile and checkCode below run again when the button is pressed.
                        boolean mobileFlag = VerificationUtils.checkMobile(user);
                        boolean codeFlag = VerificationUtils.checkCode(codeText);
                        return mobileFlag && codeFlag;
                    }
                }
        ).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean enabled) throws Exception {
                mBtAssociationBind.setBackgroundResource(enabled ? R.drawable.bg_btn_selector1 : R.drawable.bg_btn_selector2);
                mBtAssociationBind.setClickable(enabled);
            }
        });
    }

    /**
     * Used in registration mode. The button becomes clickable only when all four inputs pass: a
     * valid mobile, a valid code, a valid password and a checked agreement box. Both old
     * subscriptions are disposed first so the two rules never fight over the button.
     */
    private void registerPasswordObserver() {
        if (mobileCodeDisposable != null) {
            mobileCodeDisposable.dispose();
        }
        if (mobilePassDisposable != null) {
            mobilePassDisposable.dispose();
        }
        mobilePassDisposable = Observable.combineLatest(RxTextView.textChanges(mEtAssociationMobile), RxTextView.textChanges(mEtAssociationCode), RxTextView.textChanges(mEtAssociationPassword), RxCompoundButton.checkedChanges(mCbAssocationStatus),
                new Function4<CharSequence, CharSequence, CharSequence, Boolean, Boolean>() {
                    @Override
                    public Boolean apply(CharSequence mobile, CharSequence code, CharSequence pass, Boolean cb) throws Exception {
                        String user = mobile.toString();
                        String codeText = code.toString();
                        String passText = pass.toString();
                        boolean mobileFlag = VerificationUtils.checkMobile(user);
                        boolean codeFlag = VerificationUtils.checkCode(codeText);
                        boolean passFlag = VerificationUtils.checkPass(passText);
                        boolean agree = cb;
                        return mobileFlag && codeFlag && passFlag && agree;
                    }
                }
        ).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean enabled) throws Exception {
                mBtAssociationBind.setBackgroundResource(enabled ? R.drawable.bg_btn_selector1 : R.drawable.bg_btn_selector2);
                mBtAssociationBind.setClickable(enabled);
            }
        });

    }

    /**
     * Returns null into mTempCode if the activity was started without the extra.
     */
    private void getCodeAndVerifyCode() {
        mTempCode = getIntent().getStringExtra("tempCode");
    }

    /**
     * Writes the same "tempCode" key that getCodeAndVerifyCode reads.
     */
    public static void toAssociationMobileActivity(Activity mMainActivity, String tempCode) {
        Intent intent = new Intent(mMainActivity, AssociationMobileActivity.class);
        intent.putExtra("tempCode", tempCode);
        mMainActivity.startActivity(intent);
    }

    //发送手机验证码接口
    private void sendVerify(String tel) {
        // An invalid number shows a toast and stops here, before the countdown starts. A valid one
        // starts the countdown before the request, so the countdown runs even if the request then
        // fails.
        if (!checkMobile(tel)) return;
        if (mCountDownUtils != null) {
            mCountDownUtils.start();
        }
        String params = RequestData.setSendVerifyCodeWechat(tel);
        new RequestPost<VerifyResult>(this).doPost(UrlConstants.URL_WX_GETVERIFY, params, new HttpResultListener<VerifyResult>(this, true) {
            @Override
            public void onSuccess(VerifyResult result) {
                showShortToast(getString(R.string.text_code_is_send));
                //为0时接口直接返回验证码，自动填入
                if (result.getIsSendSms() == 0) {
                    mEtAssociationCode.setText(result.getVerifyCode());
                }

                //根据新用户or老用户设置不同的显示
                if (result.getIsNewUser() == 0) {
                    //只需手机号和验证码即可登录
                    mBtAssociationBind.setBackgroundResource(R.drawable.bg_btn_selector1);
                    mLlAssocationExtra.setVisibility(View.GONE);
                    mViewBetweenLogin.setVisibility(View.VISIBLE);
                    registerCodeObserver();
                } else {
                    //显示密码、邀请码等注册项
                    mEtAssociationPassword.setText("");
                    mEtAssociationInvitation.setText("");
                    mCbAssocationStatus.setChecked(false);
                    mLlAssocationExtra.setVisibility(View.VISIBLE);
                    mViewBetweenLogin.setVisibility(View.GONE);
                    registerPasswordObserver();
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                showShortToast(msg);
            }
        });
    }

    //微信 手机验证入口
    private void mobileVerifyCodeLogin(String mobile, String verifycode) {
        // Each check shows its own toast on failure. The button label switches to the in-progress
        // text only after all checks pass.
        if (!checkMobile(mobile))
            return;
        if (!checkCode(verifycode))
            return;
        mBtAssociationBind.setText(getString(R.string.text_binding_ing));
        String param = RequestData.getMobileVerifyCodeLogin(mobile, verifycode, mTempCode);
        // On success the token is saved to LoginEntry before getUserInfo runs, so the profile
        // request comes after the token is stored. On failure the label goes back to the bind-now
        // text.
        new RequestPost<TokenResult>(this).doPost(UrlConstants.URL_WX_MOBILE_VERIFY, param, new HttpResultListener<TokenResult>(this, true) {
            @Override
            public void onSuccess(TokenResult result) {
                mBtAssociationBind.setText(R.string.text_bind_suc);
                showShortToast(getString(R.string.text_first_bind_success));
                LoginEntry.Instance().setToken(result.getToken());
                getUserInfo();
            }

            @Override
            public void onFail(int errorCode, String msg) {
                showShortToast(msg);
                mBtAssociationBind.setText(getString(R.string.text_bind_now));
                Logger.d(AssociationMobileActivity.class, "mobileVerifyCodeLogin: "+msg);
            }
        });
    }

    //微信 手机密码注册入口
    private void registerToWx(String mobile, String verifycode, String password, String invitateCode) {
        // Adds the password check to the login checks. The agreement checkbox is not re-checked
        // here; it is enforced only through button clickability.
        if (!checkMobile(mobile))
            return;
        if (!checkCode(verifycode))
            return;
        if (!checkPassword(password))
            return;
        mBtAssociationBind.setText(getString(R.string.text_binding_ing));
        // Unlike the login path, mTempCode is not part of these parameters.
        String param = RequestData.getRegisterWithPassword(mobile, password, verifycode, invitateCode, true, false);
        new RequestPost<UserInfoEntry>(this).doPost(UrlConstants.URL_REGISTER_WECHAT, param, new HttpResultListener<UserInfoEntry>(this, true) {
            @Override
            public void onSuccess(UserInfoEntry result) {
                mBtAssociationBind.setText(R.string.text_bind_suc);
                showShortToast(getString(R.string.text_first_bind_success));
                LoginEntry.Instance().setToken(result.getToken());
                //请求用户信息
                getUserInfo();
            }

            @Override
            public void onFail(int errorCode, String msg) {
                showShortToast(msg);
                mBtAssociationBind.setText(getString(R.string.text_bind_now));
                Logger.d(AssociationMobileActivity.class, "registerToWechat: "+msg);
            }
        });
    }

    /**
     * Last step of both bind paths. Only a result of 0 goes on to store the profile and route the
     * user. Any other result in onSuccess does nothing further, and the label stays at the success
     * text.
     */
    private void getUserInfo() {
        String params = RequestData.getCommonParams().toString();
        new RequestPost<PersonUserInfoEntry>(this).doPost(UrlConstants.URL_GetUserInfo, params, new HttpResultListener<PersonUserInfoEntry>(this, true) {
            @Override
            public void onSuccess(PersonUserInfoEntry result) {
                if (result.getResult() == 0) {
                    Logger.e("the userInfo is" + result.getResult());
                    initLoginEntry(result);
                    dealAfterLogin(result.getIfFirstLogin(), result.getPlatformSource(), result.getDescription());
                }
            }

            @Override
            public void onFail(int code, String msg) {
                hideProgressDialog();
                // Error code -304 shows the non-cancelable tips dialog instead of a toast. Either
                // way, the label is reset so the user can try again.
                if (code == -304) {
                    showTipsDialog();
                    mBtAssociationBind.setText(R.string.text_bind_now);
                } else {
                    mBtAssociationBind.setText(R.string.text_bind_now);
                    showShortToast(msg);
                }
            }
        });
    }

    /**
     * The profile is stored in UserManager before the push broadcast goes out, and before
     * dealAfterLogin routes the user.
     */
    private void initLoginEntry(PersonUserInfoEntry userInfo) {
        UserManager.Instance().setUserInfo(userInfo);
        sendPushBroadcast();//发送推送广播
    }

    private void dealAfterLogin(int isFristLogin, int platformSource, String description) {
        SharedPreferencesUtil util = new SharedPreferencesUtil(this);
        // Example: ifFirstLogin 1 with platformSource 4 shows the welcome dialog. The screen then
        // stays open until its close button is pressed, and the health-info jump and the
        // BroadCast_Login_KILL broadcast are skipped. Any other pair takes the else branch.
        if (isFristLogin == 1 && platformSource == 4) {//首次登录且平台来源为4时显示欢迎对话框
            showWelcomeDialog();//显示欢迎弹出框
        } else {
            Intent intent = new Intent();
            intent.setAction("BroadCast_Login_Status_Change");
            sendBroadcast(intent);//发送广播，通知登录状态变化
            // The flag is one-shot. It is cleared before the jump, so a later login won't reopen
            // the same article. The article id and URL come from the same preferences.
            if (util.getBoolean("isToHealthInfo")) {
                util.saveBoolean("isToHealthInfo", false);
                //跳转健康资讯详情页面
                Intent intent2 = new Intent(AssociationMobileActivity.this, HealthInfoDetailsActivity.class);
                intent2.putExtra("cmsInfoId", util.getString("cmsInfoId"));
                intent2.putExtra("baseUrl", "");
                intent2.putExtra("detailUrl", util.getString("detailUrl"));
                startActivity(intent2);
            } else {
                // RESULT_OK is set only when there is no jump to health info.
                setResult(Activity.RESULT_OK);
            }
            // Whether this screen closes in this branch depends on
            // AppManager.finishRepeatActivity; no finish() call is made here.
            AppManager.getAppManager().finishRepeatActivity(this);
            sendReceiverToFinishLogin();
        }
    }

    public void showWelcomeDialog() {
        // The dialog can't be cancelled, so the close button is its only exit. The custom layout
        // is set on the window after show(), once the dialog has built its default content, so the
        // layout replaces that content.
        final AlertDialog mDialog = new AlertDialog.Builder(this).create();
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.CENTER_VERTICAL);
        mDialog.show();
        View view = getLayoutInflater().inflate(R.layout.dialog_login_heha_welcome, null);
        mDialog.getWindow().setContentView(view);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setWindowAnimations(R.style.Animation_Dialog_center_enter_exit);
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors the non-welcome path's login-status broadcast and RESULT_OK. Unlike that
                // path, it finishes this activity directly.
                mDialog.dismiss();

                Intent intent = new Intent();
                intent.setAction("BroadCast_Login_Status_Change");
                sendBroadcast(intent);//发送广播，通知登录状态变化

                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Implicit broadcast; any receiver registered for "BroadCast_Push" reacts to the new login.
     */
    private void sendPushBroadcast() {
        Intent intent = new Intent();
        intent.setAction("BroadCast_Push");
        sendBroadcast(intent);
    }

    /**
     * 提示弹窗
     */
    public void showTipsDialog() {
        // Back and outside touches can't dismiss it. Its only control is the single acknowledge
        // button.
        CommonDialog dialog = new CommonDialog(this);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContent(getString(R.string.text_disable_tips));
        dialog.setUniqueButton(getString(R.string.text_i_see), new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                return true;
            }
        });
        dialog.show();
    }

    /**
     * Empty input and a bad format each show a different toast. Only the format failure is also
     * logged as an analytics event.
     */
    private boolean checkMobile(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            showShortToast(getString(R.string.text_input_mobile));
            return false;
        }
        if (!MethodCommon.isMobileNO(mobile)) {
            showShortToast(getString(R.string.text_input_right_mobile));
            CatUtil.event("注册验证提示", "点击", "手机号格式错误", "手机号格式错误", null);
            return false;
        }
        return true;
    }

    private boolean checkCode(String code) {
        if (TextUtils.isEmpty(code)) {
            showShortToast(getString(R.string.text_input_code));
            return false;
        }
        // Only length is checked: "123" is rejected and "1234" passes. This is separate from
        // VerificationUtils.checkCode, which the observers use.
        if (code.length() < 4) {
            showShortToast(getString(R.string.text_code_err));
            CatUtil.event("注册验证提示", "点击", "验证码错误", "验证码错误", null);
            return false;
        }
        return true;
    }

    private boolean checkPassword(String password) {
        if (TextUtils.isEmpty(password)) {
            showShortToast(getString(R.string.text_input_psw));
            return false;
        }
        // Minimum length 6: "abc12" is rejected and "abc123" passes.
        if (password.length() < 6) {
            showShortToast(getString(R.string.text_psw_constraint));
            CatUtil.event("注册验证提示", "点击", "密码格式错误", "密码格式错误", null);
            return false;
        }
        return true;
    }

    /**
     * Broadcast "BroadCast_Login_KILL", sent after a non-welcome login so any receiver for it can
     * close the other login screens.
     */
    private void sendReceiverToFinishLogin() {
        Intent intent = new Intent();
        intent.setAction("BroadCast_Login_KILL");
        sendBroadcast(intent);
    }
}
