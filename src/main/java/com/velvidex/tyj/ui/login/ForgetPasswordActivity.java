/*
 * Password-reset screen that prefills the phone number from the "phone" intent extra. A reactive
 * check makes the confirm button clickable only while the phone, code and password fields all pass
 * VerificationUtils. Tapping the code label first asks the server whether the number is
 * registered. If it is, a 60-second countdown starts on the label and a verification code is
 * requested; if that request fails, the label is restored. The label text doubles as the idle
 * flag, shared by the runnable, sendVerifyCode and onClick. Confirm validates the fields locally,
 * posts the reset, and on success returns the phone to the caller with RESULT_OK.
 */
package com.velvidex.tyj.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.Result;
import com.velvidex.tyj.entry.VerifyCodeEntry;
import com.velvidex.tyj.okhttp.OkHttpUtils;
import com.velvidex.tyj.okhttp.StringCallback;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.MethodCommon;
import com.velvidex.tyj.util.VerificationUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function3;

import java.util.Map;

import okhttp3.Call;

/**
 * 忘记密码
 *
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTitle;

    private EditText musername, mcode, mpassword;

    private Button mBtForgetPassword;

    private TextView mgetCode;
    private String phone;
    /**
     * Seconds left in the resend countdown. The runnable decrements it once per tick, and both the
     * runnable (at zero) and the send-failure paths put it back to 60.
     */
    private int second = 60;
    /**
     * 60S倒计时线程
     */
    Handler handler = new Handler();

    /**
     * Each tick decrements second and shows "Ns后重发" in grey. Posted with delay 0 from checkPhone,
     * the label reads 59s at once and then one second less per repost. At 0 it restores "发送验证码" in
     * green, which is the exact text onClick requires before accepting another tap.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            second--;
            mgetCode.setText(second + "s后重发");
            mgetCode.setTextColor(0xffa9a9a9);
            if (second <= 0) {
                handler.removeCallbacks(runnable);
                mgetCode.setText("发送验证码");
                mgetCode.setTextColor(getResources().getColor(R.color.green));
                second = 60;
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };
    /**
     * Filled by resetPassword; username is read again inside the success callback to hand the
     * number back to the caller.
     */
    private String username, code, password;

    /**
     * Subscription to the combined text streams, kept so it can be disposed in onDestroy and by
     * any repeat registration.
     */
    private Disposable mobilePassDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);

        initView();

        registerPasswordObserver();
    }

    /**
     * 初始化View
     */
    private void initView() {
        // The starting intent must carry a non-null "phone" string extra, since its length is used
        // for the cursor position below.
        phone = getIntent().getExtras().getString("phone");
        findViewById(R.id.back).setOnClickListener(this);
        mBtForgetPassword = (Button) findViewById(R.id.sure);
        mBtForgetPassword.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("忘记密码");
        musername = (EditText) findViewById(R.id.username);
        musername.addTextChangedListener(usernameTextWarcher);
        mcode = (EditText) findViewById(R.id.code);
        mcode.addTextChangedListener(codeTextWarcher);
        mpassword = findViewById(R.id.password);
        mgetCode = (TextView) findViewById(R.id.getCode);
        mgetCode.setOnClickListener(this);

        // setText fires usernameTextWarcher, and setSelection then puts the cursor after the
        // prefilled number.
        musername.setText(phone);
        musername.setSelection(phone.length());
    }

    /**
     * 手机号,密码监听器
     */
    private void registerPasswordObserver() {
        // Disposes a previous subscription so a second registration does not leave two observers
        // updating the button.
        if (mobilePassDisposable != null && !mobilePassDisposable.isDisposed()) {
            mobilePassDisposable.dispose();
        }
        // combineLatest emits only after all three streams have emitted. RxTextView.textChanges
        // emits the current text on subscribe, so the button state is computed immediately. For
        // example, a prefilled phone with an empty code yields false and the disabled background.
        mobilePassDisposable = Observable.combineLatest(RxTextView.textChanges(musername), RxTextView.textChanges(mcode),
                RxTextView.textChanges(mpassword),
                new Function3<CharSequence, CharSequence, CharSequence, Boolean>() {
                    @Override
                    public Boolean apply(CharSequence mobileInput, CharSequence codeInput, CharSequence passInput) throws Exception {
                        String muserText = mobileInput.toString();
                        String codeText = codeInput.toString();
                        String passText = passInput.toString();

                        boolean mobile = VerificationUtils.checkMobile(muserText);
                        boolean code = VerificationUtils.checkCode(codeText);
                        boolean pass = VerificationUtils.checkPass(passText);

                        return mobile && code && pass;
                    }
                }).
                subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean enabled) throws Exception {
                        //设置发送按钮背景
                        mBtForgetPassword.setBackgroundResource(enabled ? R.drawable.bg_btn_selector1 : R.drawable.bg_btn_selector2);
                        // While not clickable, the sure branch of onClick cannot fire;
                        // resetPassword still repeats its own checks.
                        mBtForgetPassword.setClickable(enabled);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops pending countdown ticks so the runnable no longer updates the label after the
        // screen is gone.
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }

        if (mobilePassDisposable != null && !mobilePassDisposable.isDisposed()) {
            mobilePassDisposable.dispose();
        }
        hideKeyboard();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                CatUtil.event("忘记密码", "点击", "返回", "返回", null);
                break;
            case R.id.getCode://发送验证码
                // During the countdown the label reads "Ns后重发", so taps are ignored until the
                // runnable or a failure handler writes "发送验证码" back.
                if (TextUtils.equals(mgetCode.getText().toString(), "发送验证码")) {
                    checkPhone();

                    CatUtil.event("忘记密码", "点击", "发送验证码", "发送验证码", null);
                }
                break;
            case R.id.sure:
                resetPassword();

                CatUtil.event("忘记密码", "点击", "确定", "确定", null);
                break;
        }
    }

    /**
     * 检查手机号是否合法
     */
    private void checkPhone() {
        // Declared final so the response callback can pass this same trimmed number to
        // sendVerifyCode.
        final String username = musername.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            showShortToast("请输入手机号码");
            return;
        }
        if (!MethodCommon.isMobileNO(username)) {
            showShortToast("请输入正确的手机号码");
            return;
        }
        showProgressDialog(null);
        // The same params string is given to getHeaders and sent as the "params" form field.
        String params = RequestData.checkMobileRegisteredData(username);
        Map<String, String> map = RequestData.getHeaders(params);
        OkHttpUtils.post()
                .url(UrlConstants.URL_CheckMobileRegistered)
                .headers(map)
                .addParams("params", params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideProgressDialog();
                        Log.e("Test", "请求异常=" + e.getMessage());
                        showShortToast("网络异常，请稍后重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        hideProgressDialog();
                        Log.e("Test", "校验手机号是否已被注册返回=" + response);
                        Result result = JSONUtil.parseToJavaBean(response, Result.class);
                        // Result 0 means the number passed the registration check; any other value
                        // shows the unregistered toast. The countdown is posted before the code
                        // request, so the label refuses taps while that request is in flight.
                        if (result.getResult() == 0) {//检查通过
                            handler.postDelayed(runnable, 0);
                            //发送验证码
                            sendVerifyCode(username);
                        } else {
                            showShortToast("该账号未注册");
                        }
                    }
                });
    }

    /**
     * 发送验证码
     *
     * @param username 手机号码
     */
    public void sendVerifyCode(final String username) {
        String params = RequestData.sendVerifyCodeData(username);
        new RequestPost<>(this, UrlConstants.URL_ForgetPassword_SendVerifyCode, params)
                .setRequestPostListener(new RequestPost.RequestPostListener() {
                    @Override
                    public void onSuccess(String response) {
                        // The server description is shown as a toast whatever the result value is.
                        VerifyCodeEntry entry = JSONUtil.parseToJavaBean(response, VerifyCodeEntry.class);
                        showShortToast(entry.getDescription());//提示
                        if (entry.getResult() == 0) {//发送成功
                            showShortToast(getString(R.string.text_code_is_send));
                            // When isSendSms is "0", the returned code is written straight into
                            // mcode, which also triggers codeTextWarcher and the combined validity
                            // check.
                            if (entry.getIsSendSms().equals("0")) {//发送短信异常，直接显示验证码
                                mcode.setText(entry.getVerifyCode());
                            }
                        } else {
                            //恢复发送按钮
                            handler.removeCallbacks(runnable);
                            mgetCode.setText("发送验证码");
                            mgetCode.setTextColor(getResources().getColor(R.color.green));
                            second = 60;
                        }
                    }

                    @Override
                    public void onError(String requestUrl) {
                        //恢复发送按钮
                        handler.removeCallbacks(runnable);
                        mgetCode.setText("发送验证码");
                        mgetCode.setTextColor(getResources().getColor(R.color.green));
                        second = 60;
                    }
                });
    }

    /**
     * 重置密码
     */
    private void resetPassword() {
        // Checks run in order: empty phone, phone format, empty code, code shorter than 4, empty
        // password, password shorter than 6. The first failure shows a toast and returns before
        // any request is made.
        username = musername.getText().toString().trim();
        code = mcode.getText().toString().trim();
        password = mpassword.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            showShortToast("请输入手机号码");
            return;
        }
        if (!MethodCommon.isMobileNO(username)) {
            showShortToast("请输入正确的手机号码");
            CatUtil.event("忘记密码_验证提示", "点击", "手机号码格式错误", "手机号码格式错误", null);

            return;
        }
        if (TextUtils.isEmpty(code)) {
            showShortToast("请输入验证码");
            return;
        }
        // codeTextWarcher caps the code at 4 characters, so only a code of exactly 4 characters
        // gets past this check.
        if (code.length() < 4) {
            showShortToast("验证码错误");
            CatUtil.event("忘记密码_验证提示", "点击", "验证码错误", "验证码错误", null);

            return;
        }

        if (TextUtils.isEmpty(password)) {
            showShortToast("请输入密码");
            return;
        }
        // Only the minimum length of 6 is enforced here; no upper limit on the password is applied
        // in this class.
        if (password.length() < 6) {
            showShortToast("密码长度为6-20位");
            CatUtil.event("忘记密码_验证提示", "点击", "密码格式错误", "密码格式错误", null);

            return;
        }

        String params = RequestData.forgetPasswordSaveData(username, code, password);
        new RequestPost<>(this, UrlConstants.URL_ForgetPassword_Save, params)
                .setRequestPostListener(new RequestPost.RequestPostListener() {
                    @Override
                    public void onSuccess(String response) {
                        Result result = JSONUtil.parseToJavaBean(response, Result.class);
                        // On result 0 the number goes back in the "phone" extra with RESULT_OK,
                        // for the caller's onActivityResult; other results show the server
                        // description.
                        if (result.getResult() == 0) {
                            showShortToast("恭喜你重置密码成功");
                            Intent intent = new Intent(ForgetPasswordActivity.this, LoginAndRegisterActivity.class);
                            intent.putExtra("phone", username);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else {
                            showShortToast(result.getDescription());
                        }
                    }

                    @Override
                    public void onError(String requestUrl) {
                    }
                });
    }

    /**
     * username输入框监听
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
            // The event is logged on every text change, including the programmatic setText in
            // initView.
            CatUtil.event("忘记密码", "焦点", "手机号", "手机号", null);

            String muserText = s.toString();
            // Deleting the last character triggers afterTextChanged again, so the field trims one
            // character per pass. A pasted 13-digit string goes 13 to 12 to 11.
            if (muserText.length() > 11) {
                s.delete(muserText.length() - 1, muserText.length());
            }
        }
    };

    /**
     * mcode输入框监听
     */
    private TextWatcher codeTextWarcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            CatUtil.event("忘记密码", "焦点", "验证码", "验证码", null);

            String codeText = s.toString();
            // Same one-character trim with a limit of 4: pasting "123456" becomes "12345" and then
            // "1234".
            if (codeText.length() > 4) {
                s.delete(codeText.length() - 1, codeText.length());
            }
        }
    };
}
