/*
 * Changes the account password through two chained requests. The confirm tap checks the three
 * fields locally in a fixed order and reports only the first failure. It then asks the server to
 * verify the current password, and only on a zero result posts the new one. The progress dialog
 * opened in checkPassword stays up across both requests and is closed by whichever callback ends
 * the chain.
 */
package com.velvidex.tyj.ui.person;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.Result;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.MethodCommon;

/**
 * 设置密码
 *
 */
public class SetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText mcurrentPassword;
    private EditText mnewPassword;
    private EditText mnewPassword2;
    /**
     * Filled on each confirm tap and read later by checkPassword and resetPassword, so the tap
     * must come before both requests.
     */
    private String currentPassword;
    private String newPassword;
    private String newPassword2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        initView();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.sure).setOnClickListener(this);
        mcurrentPassword = (EditText) findViewById(R.id.currentPassword);
        mnewPassword = (EditText) findViewById(R.id.newPassword);
        mnewPassword2 = (EditText) findViewById(R.id.newPassword2);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
                finish();
                CatUtil.event("修改密码", "点击", "返回", "返回", null);
        } else if (id == R.id.sure) {
                // Trimmed, so leading and trailing spaces are ignored in every comparison below
                // and in what is sent.
                currentPassword = mcurrentPassword.getText().toString().trim();
                newPassword = mnewPassword.getText().toString().trim();
                newPassword2 = mnewPassword2.getText().toString().trim();
                if (TextUtils.isEmpty(currentPassword)) {
                    showShortToast("请输入当前密码");
                    return;
                }
                if (TextUtils.isEmpty(newPassword)) {
                    showShortToast("请输入新密码");
                    return;
                }
                if (TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(newPassword2)) {
                    showShortToast("请再次输入新密码");
                    return;
                }
                // The three MethodCommon rules run on the first new entry only. The second entry
                // is just compared with it afterwards, so a mismatch is reported only once the
                // rules pass.
                if (!MethodCommon.isFixPassword1(newPassword)) {
                    showShortToast("请输入6-20位字符串和数字混合的密码");
                    return;
                }
                if (!MethodCommon.isFixPassword2(newPassword)) {
                    showShortToast("不允许3个以上连续的数字");
                    return;
                }
                if (!MethodCommon.isFixPassword3(newPassword)) {
                    showShortToast("不允许3个以上相同的字符");
                    return;
                }
                if (!TextUtils.equals(newPassword, newPassword2)) {
                    showShortToast("两次输入的新密码必须相同");
                    return;
                }
                // Reuse of the current password is refused before any request is made.
                if (TextUtils.equals(currentPassword, newPassword)) {
                    showShortToast("新密码和旧密码一致，请重新输入");
                    CatUtil.event("修改密码", "点击", "新密码不一致", "新密码不一致", null);
                    return;
                }
                checkPassword();
                CatUtil.event("修改密码", "点击", "新旧密码相同", "确定", null);
        }
    }

    private void checkPassword() {
        showProgressDialog(null);
        String params = RequestData.checkUserPassword(currentPassword);
        // The dialog shown above is deliberately left open on success so it spans the follow-up
        // request.
        new RequestPost<>(SetPasswordActivity.this, UrlConstants.URL_CheckUserPassword, params).setRequestPostListener(new RequestPost.RequestPostListener() {

            @Override
            public void onSuccess(String response) {
                Result mResult = JSONUtil.parseToJavaBean(response, Result.class);
                // A result of 0 confirms the current password and hands off to resetPassword
                // without closing the dialog. -209 gets its own message, and any other code shows
                // the server's description.
                if (mResult.getResult() == 0) {
                    resetPassword();
                } else if (mResult.getResult() == -209) {
                    hideProgressDialog();
                    showShortToast("当前密码错误");
                } else {
                    hideProgressDialog();
                    showShortToast(mResult.getDescription());
                }
            }

            @Override
            public void onError(String error) {
                hideProgressDialog();
            }
        });
    }

    private void resetPassword() {
        // Sends the trimmed new password stored by the confirm tap; the confirmation copy is not
        // sent.
        String params = RequestData.saveResetPasswordData(newPassword);

        new RequestPost<>(SetPasswordActivity.this, UrlConstants.URL_SaveResetPassword, params)
                .setRequestPostListener(new RequestPost.RequestPostListener() {

                    @Override
                    public void onSuccess(String response) {
                        hideProgressDialog();
                        Result mResult = JSONUtil.parseToJavaBean(response, Result.class);
                        // The server's description is shown whatever the result. Only a zero
                        // result closes the screen, so the user can correct the fields and retry
                        // otherwise.
                        showShortToast(mResult.getDescription());
                        if (mResult.getResult() == 0) {
                            CatUtil.event("修改密码", "点击", "密码修改成功", "密码修改成功", null);
                            finish();
                        }
                    }

                    @Override
                    public void onError(String error) {
                        hideProgressDialog();
                    }
                });
    }
}
