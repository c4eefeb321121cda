/*
 * Drives a login screen that signs in with a phone number and an SMS code, and also offers WeChat
 * sign-in. onViewCreated binds the views, fills in the saved account and starts a reactive check
 * that enables the login button only while both fields pass validation; onResume subscribes that
 * check again. The code button validates the number, starts a 60-second countdown and requests a
 * code, and the login button posts the phone and code. On success the user is published and
 * stored, then dealAfterLogin routes onward. The WeChat path exchanges an auth code through
 * WechatHelper, then either opens phone binding or fetches the profile and joins the same
 * post-login handling.
 */
package com.velvidex.tyj.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.base.BaseFragment;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.PersonUserInfoEntry;
import com.velvidex.tyj.entry.UserInfoEntry;
import com.velvidex.tyj.entry.VerifyResult;
import com.velvidex.tyj.ep.wxapi.WechatHelper;
import com.velvidex.tyj.ep.wxapi.WechatNotice;
import com.velvidex.tyj.okhttp.callback.HttpResultListener;
import com.velvidex.tyj.tray.TrayAppPreferencesUtil;
import com.velvidex.tyj.ui.healthinfo.HealthInfoDetailsActivity;
import com.velvidex.tyj.util.AppManager;
import com.velvidex.tyj.util.CountDownUtils;
import com.velvidex.tyj.util.Empty;
import com.velvidex.tyj.util.LoginUtil;
import com.velvidex.tyj.util.Logger;
import com.velvidex.tyj.util.MethodCommon;
import com.velvidex.tyj.util.SharedPreferencesUtil;
import com.velvidex.tyj.util.ToastUtil;
import com.velvidex.tyj.util.VerificationUtils;
import com.velvidex.tyj.util.YouMengEventUtil;
import com.velvidex.tyj.util.manager.UserManager;
import com.velvidex.tyj.view.TyjDialogs;
import com.velvidex.tyj.view.dialog.AgreeHelper;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

public class LoginQuickFragment extends BaseFragment implements View.OnClickListener,
        WechatHelper.WechatCallBack {
    /**
     * Category passed as the first argument to each CatUtil.event call in this class, except the
     * mobile-format event in checkMobile, which uses its own category.
     */
    public static final String CATEGORY ="快速登录";
    private TextView mTvQuickCode;
    private EditText mEtQuickMobile;
    private EditText mEtQuickCode;
    private Button mBtQuickLogin;
    private TextView mTvLoginWechat;
    /**
     * Subscription to the combined mobile/code text watcher; each registerCodeObserver call
     * disposes and replaces it, and onDestroyView disposes it.
     */
    private Disposable mobileCodeDisposable;
    /**
     * Disposed together with mobileCodeDisposable in registerCodeObserver and onDestroyView.
     */
    private Disposable mobilePassDisposable;
    /**
     * Countdown bound to the get-code label; sendVerify starts it, onDestroyView cancels it and
     * resetCountDown finishes it.
     */
    private CountDownUtils mCountDownUtils;

    /**
     * 初始化fragment
     */
    public static LoginQuickFragment newInstance() {
        // An empty Bundle is attached, so the fragment has arguments set but receives no values
        // through them.
        Bundle args = new Bundle();
        LoginQuickFragment fragment = new LoginQuickFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_login_quick,
                container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound first, because setOldMobile and registerCodeObserver both
        // dereference the EditText fields.
        assignViews(view);
        //设置旧的手机号
        setOldMobile();
        //监听手机号验证码
        registerCodeObserver();
    }

    /**
     * 初始化view
     */
    private void assignViews(View view) {
        mEtQuickMobile = (EditText) view.findViewById(R.id.et_quick_mobile);
        mTvQuickCode = (TextView) view.findViewById(R.id.tv_quick_code);
        mEtQuickCode = (EditText) view.findViewById(R.id.et_quick_code);
        mBtQuickLogin = (Button) view.findViewById(R.id.bt_quick_login);
        mTvLoginWechat = (TextView) view.findViewById(R.id.tv_login_wechat);

        // The fragment is the single click handler for all six views, and onClick dispatches on
        // the view id.
        mTvQuickCode.setOnClickListener(this);
        mBtQuickLogin.setOnClickListener(this);
        mTvLoginWechat.setOnClickListener(this);
        view.findViewById(R.id.flq_tvAgreementUser).setOnClickListener(this);
        view.findViewById(R.id.flq_tvAgreementPrivacy).setOnClickListener(this);
        view.findViewById(R.id.flq_tvToRegister).setOnClickListener(this);

        // 60 * 1000L gives 60000 ms in total with 1000 ms ticks, so the label counts through 60
        // ticks.
        mCountDownUtils = new CountDownUtils(60 * 1000L, 1000L, mTvQuickCode);
    }

    private void setOldMobile() {
        //获取旧手账号
        SharedPreferencesUtil preferencesUtil = new SharedPreferencesUtil(getActivity());
        // Reads the last account saved under the "account" key; a null or empty value leaves the
        // field unchanged.
        String oldMobile = preferencesUtil.getString("account");
        if (!TextUtils.isEmpty(oldMobile)) {
            mEtQuickMobile.setText(oldMobile);
        }
    }

    /**
     * 添加短信验证码观察者
     */
    private void registerCodeObserver() {
        // Old subscriptions are disposed first, so repeated calls (onViewCreated, then every
        // onResume) do not stack duplicate observers on the same fields.
        if (mobilePassDisposable != null) {
            mobilePassDisposable.dispose();
            mobilePassDisposable = null;
        }
        if (mobileCodeDisposable != null) {
            mobileCodeDisposable.dispose();
            mobileCodeDisposable = null;
        }
        // combineLatest emits only after both streams have emitted once; textChanges emits the
        // current text on subscribe, so the button state is set immediately.
        mobileCodeDisposable = Observable.combineLatest(RxTextView.textChanges(mEtQuickMobile)
                        .compose(bindToLifecycle()), RxTextView.textChanges(mEtQuickCode).compose(bindToLifecycle()),
                (mobileInput, codeInput) -> {
                    String mobie = mobileInput.toString();
                    String code = codeInput.toString();
                    boolean checkMobile = VerificationUtils.checkMobile(mobie);
                    boolean checkCode = VerificationUtils.checkCode(code);
                    // Both checks must pass; if either fails the result is false and the button is
                    // disabled.
                    return checkMobile && checkCode;
                }).subscribe(enabled -> {
            // When disabled, the button gets a different background and setClickable(false), so it
            // stays visible but ignores taps.
            mBtQuickLogin.setBackgroundResource(enabled ? R.drawable.bg_btn_selector1 : R.drawable.bg_btn_selector2);
            mBtQuickLogin.setClickable(enabled);
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the countdown and both subscriptions when the view is torn down, so none of them
        // keep updating destroyed views.
        if (mCountDownUtils != null) {
            mCountDownUtils.cancel();
        }
        if (mobileCodeDisposable != null) {
            mobileCodeDisposable.dispose();
        }
        if (mobilePassDisposable != null) {
            mobilePassDisposable.dispose();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //获取验证码
            case R.id.tv_quick_code:
                CatUtil.event(CATEGORY,"点击","获取验证码","获取验证码",null);
                // The number is trimmed first so surrounding spaces do not fail the format check.
                sendVerify(mEtQuickMobile.getText().toString().trim());
                break;
            //登录
            case R.id.bt_quick_login:
                CatUtil.event(CATEGORY,"点击","验证码登录","验证码登录",null);
                loginWithCode(mEtQuickMobile.getText().toString().trim(),
                        mEtQuickCode.getText().toString().trim());
                break;
            case R.id.tv_login_wechat:
                CatUtil.event(CATEGORY,"点击","微信登录","微信登录",null);
                loginWithWeChat();
                break;
            case R.id.flq_tvAgreementUser:
                // Both agreement links open the same activity and differ only in URL and title;
                // the trailing 1 is passed through as is.
                RegisterAgreementActivity.start(getActivity(), AgreeHelper.Url_user, "《用户协议》", 1);
                break;
            case R.id.flq_tvAgreementPrivacy:
                RegisterAgreementActivity.start(getActivity(), AgreeHelper.Url_privacy, "《隐私权政策》", 1);
                break;
            case R.id.flq_tvToRegister:
                //前往注册
                RegisterActivity.start(getActivity(), null, null);
                break;
            default:
                break;
        }
    }

    private void sendVerify(String mobile) {
        // checkMobile has already shown the toast, so this only logs the event, and the countdown
        // never starts for a bad number.
        if (!checkMobile(mobile)) {
            CatUtil.event(CATEGORY,"点击","手机号码格式错误","手机号码格式错误",null);
            return;
        }
        //开始计时
        if (mCountDownUtils != null) {
            // The countdown starts before the request is sent, so it keeps running even if the
            // request later fails.
            mCountDownUtils.start();
        }
        String sendVerifyCodeData = RequestData.setSendVerifyCodeData(mobile);
        RequestPost<VerifyResult> requestPost = new RequestPost<>(getActivity());
        requestPost.doPost(UrlConstants.URL_WX_GETVERIFY, sendVerifyCodeData, new HttpResultListener<VerifyResult>(getActivity(), true) {
            @Override
            public void onSuccess(VerifyResult result) {
                // A null result returns silently, with no toast.
                if (result == null) {
                    return;
                }
                showShortToast(getString(R.string.text_code_is_send));
                // An existing user (isNewUser 0) stays here, and if isSendSms is also 0 the
                // returned code is written into the field, which can enable the login button
                // through the watcher. Any other isNewUser value opens registration with the phone
                // and the returned code.
                if (result.getIsNewUser() == 0) {
                    if (result.getIsSendSms() == 0) {
                        mEtQuickCode.setText(result.getVerifyCode());
                    }
                } else {
                    //新用户跳转注册页
                    RegisterActivity.start(getActivity(), mobile, result.getVerifyCode());
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // Failures that arrive after the fragment is hidden are dropped, so no toast or
                // dialog appears over another screen.
                if (!isVisible()) {
                    return;
                }
                // Code -304 shows the shared tips dialog; every other failure shows the server
                // message.
                if (code == -304) {
                    TyjDialogs.showTipsDialog(getContext());
                } else {
                    showShortToast(msg);
                }
            }
        });
    }

    private void loginWithCode(String phone, String code) {
        // Repeats validation the watcher already did, and adds a toast for each kind of failure.
        if (!checkMobile(phone)) {
            return;
        }
        if (!checkCode(code)) {
            return;
        }
        // The in-progress label is restored in onSuccess, and in onFail only while the fragment is
        // still visible.
        mBtQuickLogin.setText(R.string.text_login_ing);
        RequestPost<UserInfoEntry> requestPost = new RequestPost<>(getActivity());
        String loginWithCode = RequestData.getLoginWithCode(phone, code);
        requestPost.doPost(UrlConstants.URL_LOGIN_VERIFY_CODE, loginWithCode, new HttpResultListener<UserInfoEntry>(getActivity(), true) {
            @Override
            public void onSuccess(UserInfoEntry userInfoEntry) {
                // Order: restore the label, publish the user through initLoginEntry, run
                // dealAfterLogin, which may finish the activity, and then record the analytics
                // sign-in tagged "YZM" and request base info with the token.
                mBtQuickLogin.setText(getString(R.string.text_login));
                //登录成功
                initLoginEntry(userInfoEntry);
                //登录后处理
                dealAfterLogin(userInfoEntry.getIfFirstLogin(), userInfoEntry.getPlatformSource(),
                        userInfoEntry.getDescription());
                MobclickAgent.onProfileSignIn("YZM", userInfoEntry.getUserId());
                // The hosting activity must be a BaseActivity; otherwise this cast throws
                // ClassCastException.
                YouMengEventUtil.requestBaseInfo((BaseActivity) getActivity(), userInfoEntry.getToken());
            }

            @Override
            public void onFail(int code, String msg) {
                if (!isVisible()) {
                    return;
                }
                mBtQuickLogin.setText(getString(R.string.text_login));
                ToastUtil.showToast(getActivity(), msg, 0);
            }
        });
    }

    /**
     * 微信登录
     */
    private void loginWithWeChat() {
        // Configures the shared WechatHelper singleton with action code 2 and a notice whose
        // hadCode forwards the auth code for token exchange; the other two callbacks are empty.
        // Authorization launches last, after the notice is installed.
        WechatHelper.getInstance().getData().setActionCode(2)
                .setWechatNotice(new WechatNotice() {
                    @Override
                    public void hadCode(String code) {
                        // Passes this fragment as the WechatCallBack, whose toBindWeChat and
                        // toGetUserInfo carry the flow on.
                        WechatHelper.getInstance().getTokenByCode(getActivity(), code, LoginQuickFragment.this);
                    }
                    @Override
                    public void onComplete(Object o) {

                    }
                    @Override
                    public void toNext(Object data) {

                    }
                }).upDateComplete()
                .authorizeWechatPage(getActivity());
    }

    /**
     * Empty input and a bad format get different toasts; only the format failure is tracked, under
     * a category separate from CATEGORY.
     */
    private boolean checkMobile(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            showShortToast(getString(R.string.text_input_mobile));
            return false;
        }
        boolean mobileNO = MethodCommon.isMobileNO(mobile);
        if (!mobileNO) {
            showShortToast(getString(R.string.text_input_right_mobile));
            CatUtil.event("注册验证提示","点击","手机号格式错误","手机号格式错误",null);
            return false;
        }
        return true;
    }

    private boolean checkCode(String code) {
        if (TextUtils.isEmpty(code)) {
            showShortToast(getString(R.string.text_input_code));
            return false;
        }
        // Only empty input and length under 4 are rejected: "123" fails and "1234" passes, with no
        // upper bound or digit check here.
        if (code.length()<4){
            showShortToast(getString(R.string.text_code_err));
            CatUtil.event(CATEGORY, "点击", "验证码错误","验证码错误",null);
            return false;
        }
        return true;
    }

    private void dealAfterLogin(int ifFirstLogin, int platformSource, String description) {
        // A non-empty server description is toasted first; the WeChat path passes null here.
        if (!Empty.check(description)) {
            showShortToast(description);
        }
        final SharedPreferencesUtil preferencesUtil = new SharedPreferencesUtil(getActivity());
        // Only ifFirstLogin 1 together with platformSource 4 shows the welcome dialog, which
        // broadcasts and finishes the activity when closed. Every other combination broadcasts and
        // leaves at once.
        if (ifFirstLogin == 1 && platformSource == 4) {
            showWelcomeDialog();
        } else {
            Intent intent = new Intent();
            // The welcome dialog's close button sends the same action.
            intent.setAction("BroadCast_Login_Status_Change");
            mActivity.sendBroadcast(intent);
            // The health-info flag is cleared before use so the redirect fires once; the details
            // screen gets cmsInfoId and detailUrl from preferences and an empty baseUrl. Otherwise
            // RESULT_OK is set for the caller.
            if (preferencesUtil.getBoolean("isToHealthInfo")) {
                preferencesUtil.saveBoolean("isToHealthInfo",false);
                Intent details = new Intent(getActivity(), HealthInfoDetailsActivity.class);
                details.putExtra("cmsInfoId",preferencesUtil.getString("cmsInfoId"));
                details.putExtra("baseUrl","");
                details.putExtra("detailUrl",preferencesUtil.getString("detailUrl"));
                startActivity(details);
            } else {
                mActivity.setResult(Activity.RESULT_OK);
            }
            AppManager.getAppManager().finishRepeatActivity(getActivity());
        }
    }


    private void sendPushBroadcast() {
        // Skipped when the activity is null or finishing, since the broadcast is sent through
        // mActivity.
        if (mActivity != null && !mActivity.isFinishing()) {
            Intent intent = new Intent();
            intent.setAction("BroadCast_Push");
            mActivity.sendBroadcast(intent);
        }
    }

    /**
     * 显示欢迎弹窗
     */
    public void showWelcomeDialog() {

        // Back and outside taps cannot dismiss the dialog, so only the close button ends it.
        AlertDialog mDialog = new AlertDialog.Builder(getActivity()).create();
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        if (mDialog.getWindow() != null) {
            mDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        }
        mDialog.show();

        // Content is replaced only after show(), because AlertDialog installs its own layout when
        // first shown and would overwrite an earlier setContentView.
        View inflate = getActivity().getLayoutInflater().inflate(R.layout.dialog_login_heha_welcome, null);
        mDialog.getWindow().setContentView(inflate);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setWindowAnimations(R.style.Animation_Dialog_center_enter_exit);

        // Close broadcasts the login-status change, sets RESULT_OK and finishes, like the
        // non-welcome branch of dealAfterLogin but without the health-info redirect.
        inflate.findViewById(R.id.close).setOnClickListener(v -> {
            mDialog.dismiss();
            Intent intent = new Intent();
            intent.setAction("BroadCast_Login_Status_Change");
            getActivity().sendBroadcast(intent);
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        });

    }

    public void resetCountDown() {
        //结束计时
        if (mCountDownUtils != null) {
            // Touches mEtQuickCode, so this must only run while the view exists.
            mCountDownUtils.finish();
        }
        mEtQuickCode.setText("");
        setOldMobile();
    }

    /***************微信登录*****************/
    @Override
    public void toBindWeChat(String needUnionId) {
        //去绑定手机号
        LoginEntry.Instance().setToken(needUnionId);
        // needUnionId is stored as the login token, then the phone-binding screen opens with the
        // same value.
        AssociationMobileActivity.toAssociationMobileActivity(getActivity(), needUnionId);
    }

    @Override
    public void toGetUserInfo(String access_token) {
        // The token is set before getUserInfo issues its request.
        LoginEntry.Instance().setToken(access_token);
        //登录成功 走正常登录流程
        getUserInfo();
    }


    private void getUserInfo() {
        // The body is only the common parameters, with no extra fields.
        String post = RequestData.getCommonParams().toString();
        new RequestPost<PersonUserInfoEntry>(getActivity()).doPost(UrlConstants.URL_GetUserInfo, post,
                new HttpResultListener<PersonUserInfoEntry>(getActivity(), true) {
                    @Override
                    public void onSuccess(PersonUserInfoEntry userInfoEntry) {
                        Logger.i("the userInfo is" + userInfoEntry.getResult());
                        // Same order as the code-login path, but uses the PersonUserInfoEntry
                        // overload, shows no description toast and tags the sign-in "WX".
                        initLoginEntry(userInfoEntry);
                        //登录后处理
                        dealAfterLogin(userInfoEntry.getIfFirstLogin(), userInfoEntry.getPlatformSource(), null);
                        MobclickAgent.onProfileSignIn("WX", userInfoEntry.getUserId());
                        YouMengEventUtil.requestBaseInfo((BaseActivity) getActivity(), userInfoEntry.getToken());
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // The progress dialog is hidden before the visibility check, so it closes
                        // even when the fragment is no longer shown.
                        hideProgressDialog();
                        if (!isVisible()) {
                            return;
                        }
                        // Both branches restore the login label; -304 shows the tips dialog
                        // instead of a toast.
                        if (code == -304) {
                            TyjDialogs.showTipsDialog(getContext());
                            mBtQuickLogin.setText(getString(R.string.text_login));
                        } else {
                            mBtQuickLogin.setText(getString(R.string.text_login));
                            showShortToast(msg);
                        }

                    }
                });
    }

    private void initLoginEntry(UserInfoEntry userInfoEntry) {
        // Publishes status 0 with the user on the bus, stores the user in UserManager, then sends
        // the push broadcast.
        LoginUtil.loginStatusRxBus(0, userInfoEntry);
        UserManager.Instance().setUserInfo(userInfoEntry);
        sendPushBroadcast();
    }

    /**
     * Differs from the UserInfoEntry overload only by also saving the step login status as true.
     */
    private void initLoginEntry(PersonUserInfoEntry userInfoEntry) {
        LoginUtil.loginStatusRxBus(0, userInfoEntry);
        UserManager.Instance().setUserInfo(userInfoEntry);
        //保存登录状态
        TrayAppPreferencesUtil.getInstance(getContext()).setStepLoginStatus(true);
        sendPushBroadcast();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-registers the watcher on every resume; any exception is printed and swallowed so
        // resume goes on.
        try {
            if (mobileCodeDisposable != null) {
                Log.d("lht", "onResume: mobileCodeDisposable" + mobileCodeDisposable.isDisposed());
            }
            registerCodeObserver();
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
