/*
 * Drives a phone-and-password login screen, with WeChat authorization as a second way in. Input
 * checks enable or disable the login button live as the user types, and login() repeats stricter
 * checks before posting the credentials. A successful reply is stored in UserManager and
 * SharedPreferences and broadcast. Then either a first-login welcome dialog or the normal exit
 * runs, which opens a pending health-info page or sets RESULT_OK. The WeChat path goes through
 * WechatHelper, which calls back toGetUserInfo or toBindWeChat; toGetUserInfo fetches the profile
 * and ends in dealAfterLogin, the same exit logic the password path uses.
 */
package com.velvidex.tyj.ui.login;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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
import com.velvidex.tyj.ep.wxapi.WechatHelper;
import com.velvidex.tyj.ep.wxapi.WechatNotice;
import com.velvidex.tyj.okhttp.callback.HttpResultListener;
import com.velvidex.tyj.security.Base64;
import com.velvidex.tyj.security.TripleDES;
import com.velvidex.tyj.tray.TrayAppPreferencesUtil;
import com.velvidex.tyj.ui.healthinfo.HealthInfoDetailsActivity;
import com.velvidex.tyj.util.AppManager;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.Logger;
import com.velvidex.tyj.util.LoginUtil;
import com.velvidex.tyj.util.MethodCommon;
import com.velvidex.tyj.util.SharedPreferencesUtil;
import com.velvidex.tyj.util.VerificationUtils;
import com.velvidex.tyj.util.YouMengEventUtil;
import com.velvidex.tyj.util.manager.UserManager;
import com.velvidex.tyj.view.CommonDialog;
import com.velvidex.tyj.view.dialog.AgreeHelper;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

/**
 * Acts as the click handler for every tappable view in the layout, and as the WechatCallBack that
 * receives the outcome of exchanging a WeChat code for a token.
 */
public class LoginPasswordFragment extends BaseFragment implements View.OnClickListener, WechatHelper.WechatCallBack {
    /**
     * Request code for the forgot-password screen; onActivityResult matches it to refill the phone
     * field with the number that screen returns.
     */
    public static final int REQUSETCODE_FORGETPASSWORD = 0;
    private EditText musername, mpassword;
    private Button mlogin;
    private TextView mTvLoginWechat;
    /**
     * Created in initView and read again in login(); holds the saved account, token, encoded
     * password and the pending health-info flags.
     */
    private SharedPreferencesUtil sp;

    LoginEntry loginEntry = LoginEntry.Instance();

    private static final String CATEGORY = "密码登录";
    /**
     * Subscription to the combined phone/password stream; it is kept so onDestroyView can dispose
     * it and no emission touches mlogin after the view is gone.
     */
    private Disposable mobilePassDisposable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_login, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run after initView, because it observes musername and mpassword, which are only
        // found there.
        registerCodeObserver();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mobilePassDisposable != null) {
            mobilePassDisposable.dispose();
        }
    }

    private void initView(View view) {
        sp = new SharedPreferencesUtil(getActivity());
        musername = (EditText) view.findViewById(R.id.username);
        musername.addTextChangedListener(usernameTextWarcher);
        mpassword = (EditText) view.findViewById(R.id.password);
        mlogin = (Button) view.findViewById(R.id.tv_login_quick);
        mlogin.setOnClickListener(this);

        mTvLoginWechat = view.findViewById(R.id.tv_login_wechat);
        mTvLoginWechat.setOnClickListener(this);

        view.findViewById(R.id.al_tvForgetPassword).setOnClickListener(this);
        view.findViewById(R.id.al_tvAgreementUser).setOnClickListener(this);
        view.findViewById(R.id.al_tvAgreementPrivacy).setOnClickListener(this);
        view.findViewById(R.id.al_tvToRegister).setOnClickListener(this);
        // Prefills the last successful account; this happens before registerCodeObserver
        // subscribes, so the first button-state check already sees it.
        String account = sp.getString("account", "");
        if (!TextUtils.isEmpty(account)) {
            musername.setText(account);
        }

    }


    private void registerCodeObserver() {
        // textChanges emits the field's current text as soon as it is subscribed, so combineLatest
        // emits once at once and the button starts in the correct enabled or disabled state.
        Observable<CharSequence> obMobile = RxTextView.textChanges(musername);
        Observable<CharSequence> obPass = RxTextView.textChanges(mpassword);

        mobilePassDisposable = Observable.combineLatest(obMobile, obPass,
                new BiFunction<CharSequence, CharSequence, Boolean>() {
                    @Override
                    public Boolean apply(CharSequence mobile, CharSequence pass) throws Exception {
                        boolean mobileNum = VerificationUtils.checkMobile(mobile.toString());
                        boolean passValid = VerificationUtils.checkPass(pass.toString());
                        return mobileNum && passValid;
                    }
                }).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean enabled) throws Exception {
                // These two analytics events fire on every emission, that is on every edit of
                // either field, not only when a field gains focus.
                CatUtil.event(CATEGORY, "对焦", "填写手机号码", "填写手机号码", null);
                CatUtil.event(CATEGORY, "对焦", "填写密码", "填写密码", null);

                mlogin.setBackgroundResource(enabled ? R.drawable.bg_btn_selector1 : R.drawable.bg_btn_selector2);
                // A non-clickable button delivers no onClick, so login() is reached from the
                // button only when both format checks pass; login() still validates again on its
                // own.
                mlogin.setClickable(enabled);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login_quick:
                CatUtil.event(CATEGORY, "点击", "登录", "登录", null);
                // The label acts as an in-flight flag: login() changes it to "登录中..." while the
                // request runs and the callbacks restore "登录", so taps during a pending request
                // are ignored.
                String show = mlogin.getText().toString();
                if (show.equals("登录")) {
                    login();
                }
                break;
            case R.id.al_tvToRegister:
                RegisterActivity.start(getActivity(), null, null);
                break;
            case R.id.al_tvForgetPassword:
                Intent intent = new Intent(getActivity(), ForgetPasswordActivity.class);
                // The current phone is handed over so the user need not retype it; the screen
                // sends a "phone" extra back.
                intent.putExtra("phone", musername.getText().toString());
                startActivityForResult(intent, REQUSETCODE_FORGETPASSWORD);
                //忘记密码
                CatUtil.event(CATEGORY, "点击", "忘记密码", "忘记密码", null);
                break;
            case R.id.al_tvAgreementUser:
                RegisterAgreementActivity.start(getActivity(), AgreeHelper.Url_user, "《用户协议》", 1);
                break;
            case R.id.al_tvAgreementPrivacy:
                RegisterAgreementActivity.start(getActivity(), AgreeHelper.Url_privacy, "《隐私权政策》", 1);
                break;
            case R.id.tv_login_wechat:
                CatUtil.event(CATEGORY, "点击", "微信登录", "微信登录", null);
                loginWithWeChat();

                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUSETCODE_FORGETPASSWORD:
                if (data != null) {
                    // Any result code is accepted; when data is present its extras are assumed to
                    // exist and to carry "phone".
                    String phone = data.getExtras().getString("phone");
                    musername.setText(phone);
                }
                break;
        }
    }

    private void login() {
        final String username = musername.getText().toString().trim();
        final String password = mpassword.getText().toString().trim();
        // Checks run in order and the first failure shows a toast and stops. For example, "12345"
        // is not empty but fails isMobileNO, so the wrong-number toast appears and no request is
        // sent.
        if (TextUtils.isEmpty(username)) {
            showShortToast("请输入手机号码");
        } else if (!MethodCommon.isMobileNO(username)) {
            showShortToast("请输入正确的手机号码");
            CatUtil.event("登录验证提示", "点击", "手机格式错误", "手机格式错误", null);
        } else if (TextUtils.isEmpty(password)) {
            showShortToast("请输入密码");
        } else if (password.length() < 6) {
            // A password under six characters gets the same message as a bad login, so the reply
            // does not reveal which part was wrong.
            showShortToast("账号或密码错误");
            CatUtil.event("登录验证提示", "点击", "密码错误", "密码错误", null);
        } else {
            mlogin.setText("登录中...");
            // Posts only after every local check passed; the reply comes back through the listener
            // below.
            String postData = RequestData.loginData(getActivity(), username, password, "0");
            RequestPost models = new RequestPost<>(getActivity(), UrlConstants.URL_Login, postData);
            models.setRequestPostListener(new RequestPost.RequestPostListener() {
                @Override
                public void onSuccess(String result) {
                    UserInfoEntry userInfo = JSONUtil.parseToJavaBean(result, UserInfoEntry.class);
                    // Result 0 means success; -304 and any other code are handled in the branches
                    // below.
                    if (userInfo.getResult() == 0) {

                        UserManager.Instance().setUserInfo(userInfo);

                        TrayAppPreferencesUtil.getInstance(getContext()).setStepLoginStatus(true);

                        sendPushBroadcast();

                        MobclickAgent.onProfileSignIn(userInfo.getUserId());

                        YouMengEventUtil.requestBaseInfo((BaseActivity) getActivity(), userInfo.getToken());

                        sp.saveString("token", userInfo.getToken());
                        sp.saveString("account", username);
                        // The password is TripleDES-encrypted and Base64-encoded, and that Base64
                        // output is encoded a second time before saving. Reading it back therefore
                        // takes two Base64 decodes and then a decrypt.
                        byte[] passwordBase64 = Base64.encode(TripleDES.encryptMode(password.getBytes()));
                        sp.saveString("password", new String(Base64.encode(passwordBase64)));

                        // Only a first login with platformSource 4 shows the welcome dialog. That
                        // branch skips the toast, broadcast and exit here, because the dialog's
                        // close button sends the broadcast and finishes the activity itself.
                        if (userInfo.getIfFirstLogin() == 1 && userInfo.getPlatformSource() == 4) {
                            showWelcomeDialog();
                        } else {
                            showShortToast(userInfo.getDescription());
                            Intent intent = new Intent();
                            intent.setAction("BroadCast_Login_Status_Change");
                            getActivity().sendBroadcast(intent);
                            // This flag records a health-info page the user was sent away from to
                            // log in. It is cleared before the page is started, so the redirect
                            // happens only once.
                            boolean isToHealthInfo = sp.getBoolean("isToHealthInfo");
                            if (isToHealthInfo) {
                                sp.saveBoolean("isToHealthInfo", false);
                                Intent intentDetails = new Intent(getActivity(), HealthInfoDetailsActivity.class);
                                intentDetails.putExtra("cmsInfoId", sp.getString("cmsInfoId"));
                                intentDetails.putExtra("baseUrl", "");
                                intentDetails.putExtra("detailUrl", sp.getString("detailUrl"));
                                startActivity(intentDetails);
                            } else {
                                getActivity().setResult(BaseActivity.RESULT_OK);
                            }
                            AppManager.getAppManager().finishRepeatActivity(getActivity());
                        }
                    } else if (userInfo.getResult() == -304) {
                        // -304 shows the account-suspended dialog instead of a toast; the label is
                        // reset so the user can try again.
                        showTipsDialog();
                        mlogin.setText("登录");
                    } else {
                        mlogin.setText("登录");
                        showShortToast(userInfo.getDescription());
                    }
                }

                @Override
                public void onError(String result) {
                    // Network or request failure only restores the label, which re-enables the
                    // in-flight check in onClick; no message is shown.
                    mlogin.setText("登录");
                }
            });
        }
    }

    /**
     * Caps the phone field at 11 characters by trimming from the end instead of rejecting the
     * edit.
     */
    private TextWatcher usernameTextWarcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            CatUtil.event("登录注册", "焦点", "手机号", "手机号", null);
            String phonenumber = s.toString();
            if (phonenumber.length() > 11) {
                // Deleting inside afterTextChanged triggers this watcher again, so a pasted
                // 13-character string loses its last character twice: 13 → 12 → 11. The trim
                // removes trailing characters wherever the new text was inserted.
                s.delete(phonenumber.length() - 1, phonenumber.length());
                return;
            }
        }
    };

    //发送推送广播
    private void sendPushBroadcast() {
        Intent intent = new Intent();
        intent.setAction("BroadCast_Push");
        getActivity().sendBroadcast(intent);
    }

    /**
     * 账号停用提醒
     */
    public void showTipsDialog() {
        CommonDialog dialog = new CommonDialog((getActivity()));
        // The dialog can be closed neither by back nor by an outside touch, only by its single
        // button.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContent("你的账号已被停用<br/>如需申诉请联系客服<br/>客服热线：13000000000");
        dialog.setUniqueButton("我知道了", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                return true;
            }
        });

        dialog.show();
    }

    /**
     * 首次登陆的欢迎界面
     */
    public void showWelcomeDialog() {
        final AlertDialog mDialog = new AlertDialog.Builder(getActivity()).create();
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);

        mDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        // show() comes before setContentView on the window so that the custom layout replaces the
        // window content after the dialog's window is set up.
        mDialog.show();

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_login_heha_welcome, null);

        mDialog.getWindow().setContentView(view);

        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the window sizes to the inflated layout in
        // both directions.
        mDialog.getWindow().setLayout(-2, -2);
        mDialog.getWindow().setWindowAnimations(R.style.Animation_Dialog_center_enter_exit);

        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the welcome dialog finishes the same way as a normal login: it
                // broadcasts the status change, sets RESULT_OK and finishes the activity.
                mDialog.dismiss();
                Intent intent = new Intent();
                intent.setAction("BroadCast_Login_Status_Change");
                getActivity().sendBroadcast(intent);
                getActivity().setResult(BaseActivity.RESULT_OK);
                getActivity().finish();
            }
        });
    }


    private void loginWithWeChat() {
        // Starts WeChat authorization; once a code arrives, hadCode exchanges it for a token and
        // the outcome comes back through this fragment's WechatCallBack methods.
        WechatHelper.getInstance()
                .getData()
                .setActionCode(2)
                .setWechatNotice(new WechatNotice() {
                    @Override
                    public void toNext(Object object) {

                    }

                    @Override
                    public void hadCode(String code) {
                        //请求token
                        WechatHelper.getInstance().getTokenByCode(getActivity(), code, LoginPasswordFragment.this);
                    }

                    @Override
                    public void onComplete(Object object) {

                    }
                }).upDateComplete().authorizeWechatPage(getActivity());
    }

    @Override
    public void toGetUserInfo(String unionToken) {
        // The token is stored in the LoginEntry singleton before the profile request, which is
        // sent right after.
        LoginEntry.Instance().setToken(unionToken);
        getUserInfo();
    }

    @Override
    public void toBindWeChat(String unionToken) {
        LoginEntry.Instance().setToken(unionToken);
        // The token is stored the same way, and the user is sent to AssociationMobileActivity with
        // it instead of being logged in here.
        AssociationMobileActivity.toAssociationMobileActivity(getActivity(), unionToken);
    }


    private void getUserInfo() {
        String commonStr = RequestData.getCommonParams().toString();
        RequestPost requestModel = new RequestPost<>(getActivity());
        // The listener is built with true, and onFail calls hideProgressDialog, so a progress
        // dialog is shown for this request.
        requestModel.doPost(UrlConstants.URL_GetUserInfo, commonStr, new HttpResultListener<PersonUserInfoEntry>(getActivity(), true) {
            @Override
            public void onSuccess(PersonUserInfoEntry response) {
                Logger.e("the userInfo is" + response.getResult());
                initLoginEntry(response);
                dealAfterLogin(response.getIfFirstLogin(), response.getPlatformSource(), response.getDescription());
            }

            @Override
            public void onFail(int resultCode, String message) {
                // The dialog is hidden on failure; success is left to the listener. The -304 and
                // other-error handling mirrors the password path.
                hideProgressDialog();
                if (resultCode == -304) {
                    showTipsDialog();
                    mlogin.setText(getString(R.string.text_login));
                } else {
                    mlogin.setText(getString(R.string.text_login));
                    showShortToast(message);
                }
            }
        });
    }

    /**
     * Unlike the password path, this also publishes the login through LoginUtil.loginStatusRxBus,
     * and it saves no token, account or password to SharedPreferences.
     */
    private void initLoginEntry(PersonUserInfoEntry response) {
        LoginUtil.loginStatusRxBus(0, response);
        UserManager.Instance().setUserInfo(response);
        TrayAppPreferencesUtil.getInstance(getContext()).setStepLoginStatus(true);
        sendPushBroadcast();
    }

    /**
     * Holds the same exit logic as the success branch of login(), but reads flags through its own
     * SharedPreferencesUtil instead of the sp field.
     */
    private void dealAfterLogin(int isFirstLogin, int platformSource, String description) {
        SharedPreferencesUtil sp = new SharedPreferencesUtil(getActivity());
        if (isFirstLogin == 1 && platformSource == 4) {
            showWelcomeDialog();
        } else {
            showShortToast(description);
            Intent intent = new Intent();
            intent.setAction("BroadCast_Login_Status_Change");
            getActivity().sendBroadcast(intent);
            boolean isToHealthInfo = sp.getBoolean("isToHealthInfo");
            if (isToHealthInfo) {
                sp.saveBoolean("isToHealthInfo", false);
                Intent intentDetails = new Intent(getActivity(), HealthInfoDetailsActivity.class);
                intentDetails.putExtra("cmsInfoId", sp.getString("cmsInfoId"));
                intentDetails.putExtra("baseUrl", "");
                intentDetails.putExtra("detailUrl", sp.getString("detailUrl"));
                startActivity(intentDetails);
            } else {
                getActivity().setResult(BaseActivity.RESULT_OK);
            }
            // Runs after the health-info branch as well as after setResult, so the activity is
            // handed to AppManager in both cases.
            AppManager.getAppManager().finishRepeatActivity(getActivity());
        }
    }
}
