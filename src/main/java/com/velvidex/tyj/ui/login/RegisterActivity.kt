/*
 * Runs a phone-number registration screen that collects a phone number, SMS code, password and
 * optional invite code, then posts them to the server. Callers open it through start, which can
 * prefill the phone and code and waits for a result under request code 1100. Field changes and the
 * agreement checkbox feed one combined stream that enables or disables the register button, while
 * onClick sends code requests and registration requests. The code-request reply sets
 * accountRegisted, which later blocks registration. A successful registration stores the user,
 * broadcasts a login-status change and finishes with result 1; closing finishes with result 0.
 */
package com.velvidex.tyj.ui.login

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.fragment.app.FragmentActivity

import com.jakewharton.rxbinding2.widget.RxCompoundButton
import com.jakewharton.rxbinding2.widget.RxTextView
import com.velvidex.tyj.R
import com.velvidex.tyj.app.UrlConstants
import com.velvidex.tyj.base.BaseActivity
import com.velvidex.tyj.business.RequestData
import com.velvidex.tyj.business.RequestPost
import com.velvidex.tyj.cat.CatUtil
import com.velvidex.tyj.entry.UserInfoEntry
import com.velvidex.tyj.entry.VerifyResult
import com.velvidex.tyj.okhttp.callback.HttpResultListener
import com.velvidex.tyj.util.CountDownUtils
import com.velvidex.tyj.util.MethodCommon
import com.velvidex.tyj.util.VerificationUtils
import com.velvidex.tyj.util.manager.UserManager
import com.velvidex.tyj.view.TyjDialogs
import com.velvidex.tyj.view.dialog.AgreeHelper

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function4

import kotlinx.android.synthetic.main.activity_register.*

class RegisterActivity : BaseActivity() {

    // Holds the combined input subscription so registerObserver can dispose the earlier one before
    // it subscribes again.
    private var etInputDisposable: Disposable? = null

    // Created in onCreate, started when a code is requested or arrives prefilled, and cancelled in
    // onPause.
    private var mCountDownUtils: CountDownUtils? = null
    // Set only from the isNewUser flag of the verify-code reply; when true, the register click
    // stops before any validation or request.
    var accountRegisted = false
    override fun openStatus(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        // Built before the intent extras are read, because a prefilled code starts it at once; the
        // arguments are 60 * 1000 = 60000 and 1000, bound to the code-request view.
        mCountDownUtils = CountDownUtils(60 * 1000, 1000, ar_tvAskCode)

        val phoneNUmber = intent.getStringExtra(KEY_PHONENUMBER)
        val verificationCode = intent.getStringExtra(KEY_VERIFICATIONCODE)
        if (phoneNUmber != null) {
            ar_etPhone.setText(phoneNUmber)
            ar_etVerificationCode.setText(verificationCode)
            // The countdown starts only when a non-empty code was passed in with the phone number.
            if (!verificationCode.isNullOrEmpty()) mCountDownUtils?.start()

        }

        // Reacts to the checkbox alone, so the button can change without checking the other
        // fields.
        ar_checkBox.setOnCheckedChangeListener { _, isChecked ->
            logi("ngnngngnng")
            ar_btRegister.setBackgroundResource(if (isChecked) R.drawable.bg_btn_selector1 else R.drawable.bg_btn_selector2)
            ar_btRegister.isClickable = isChecked
        }
        registerObserver()
    }

    fun onClick(view: View) {
        when (view.id) {
            R.id.ar_ivBack, R.id.ar_ivClose -> {
                // Result 0 marks a cancelled registration; the success path in registerAccount
                // sets 1.
                setResult(0)
                finish()
                overridePendingTransition(0, R.anim.activity_buttom_close)
            }
            R.id.ar_tvAskCode -> {   //获取验证码
                // trim with it <= ' ' drops spaces and all control characters from both ends
                // before validation.
                val phone = ar_etPhone.text.toString().trim { it <= ' ' }
                sendVerify(phone)
            }
            R.id.ar_btRegister -> {  //点击注册
                // Checks run in this order: the registered flag, then the agreement, then field
                // validation inside registerAccount.
                if (accountRegisted) {
                    showShortToast("用户已经注册，请在登录页登录")
                    return
                }
                if (!ar_checkBox.isChecked) {
                    showShortToast("请勾选阅读协议")
                    return
                }
                val phone: String = ar_etPhone.text.toString()
                val code: String = ar_etVerificationCode.text.toString()
                val psw: String = ar_etPassword.text.toString()
                val etInviteCode: String = ar_etInviteCode.text.toString()
                registerAccount(phone, code, psw, etInviteCode)
            }
            R.id.ar_tvAgreementUser -> RegisterAgreementActivity.start(this, AgreeHelper.Url_user, "《用户协议》", 1)  //点击用户协议
            R.id.ar_tvAgreementPrivacy -> RegisterAgreementActivity.start(this, AgreeHelper.Url_privacy, "《隐私权政策》", 1) //点击隐私政策

        }
    }

    private fun registerObserver() {

        // Disposing first keeps repeated calls from stacking several subscriptions on the same
        // views.
        etInputDisposable?.let {
            it.dispose()
            etInputDisposable = null
        }
        // Register button is enabled only when phone, code and password are valid and the agreement is checked
        val inputValidator = Function4<CharSequence, CharSequence, CharSequence, Boolean, Boolean> { mobile, code, password, checked ->
            val phone: String = mobile.toString()
            val verificationCode: String = code.toString()
            val pswCode: String = password.toString()

            // The checks short-circuit, so a bad phone number skips the code and password checks.
            VerificationUtils.checkMobile(phone) && VerificationUtils.checkCode(verificationCode) && VerificationUtils.checkPass(pswCode) && checked

        }
        val phoneChanges = RxTextView.textChanges(ar_etPhone).compose(bindToLifecycle())
        val codeChanges = RxTextView.textChanges(ar_etVerificationCode).compose(bindToLifecycle())
        val passwordChanges = RxTextView.textChanges(ar_etPassword).compose(bindToLifecycle())
        val checkedChanges = RxCompoundButton.checkedChanges(ar_checkBox).compose(bindToLifecycle())
        // combineLatest waits until all four sources have emitted once. RxBinding emits the
        // current text and checked state on subscribe, so the button state is set right away and
        // recomputed on every keystroke or toggle.
        etInputDisposable = Observable.combineLatest(phoneChanges, codeChanges, passwordChanges, checkedChanges, inputValidator)
            .subscribe {
                // All three analytics events fire on every combined emission, not only when a
                // field gains focus.
                CatUtil.event("注册页", "对焦", "填写手机号码", "填写手机号码", null)
                CatUtil.event("注册页", "对焦", "填写密码", "填写密码", null)
                CatUtil.event("注册页", "对焦", "填写验证码", "填写验证码", null)
                ar_btRegister.setBackgroundResource(if (it) R.drawable.bg_btn_selector1 else R.drawable.bg_btn_selector2)
                ar_btRegister.isClickable = it
            }

    }

    /**
     * 请求获取验证码
     */

    private fun sendVerify(mMobile: String) {
        if (!checkMobile(mMobile)) return
        // The countdown starts before the request is sent, so it runs even if the request later
        // fails.
        mCountDownUtils?.start()
        val params = RequestData.setSendVerifyCodeData(mMobile)

        RequestPost<VerifyResult>(this).doPost(UrlConstants.URL_WX_GETVERIFY, params, object : HttpResultListener<VerifyResult>(this, true) {
            override fun onSuccess(result: VerifyResult?) {
                showShortToast(getString(R.string.text_code_is_send))
                // The sent toast is shown even when the result is null; the flag and autofill are
                // then skipped.
                val verifyResult = result ?: return
                // When isSendSms is 0, the server's verifyCode is written straight into the code
                // field.
                if (verifyResult.isSendSms == 0) {
                    ar_etVerificationCode.setText(verifyResult.verifyCode)
                }
                //isNewUser:代表是否是新用户
                if (verifyResult.isNewUser == 0) {
                    showShortToast("用户已经注册，请在登录页登录")
                    accountRegisted = true
                } else {
                    accountRegisted = false
                }

            }

            override fun onFail(code: Int, msg: String) {
                // Skips toasts and dialogs while the activity is closing.
                if (isFinishing) return
                // Error code -304 opens the tips dialog instead of showing the server message.
                if (code == -304) {
                    TyjDialogs.showTipsDialog(this@RegisterActivity)
                } else {
                    showShortToast(msg)
                }
            }

        })
    }

    /**
     * 注册账号
     */
    private fun registerAccount(mMobile: String, mVerifyCode: String, psw: String, etInviteCode: String) {
        // Validation stops at the first failing field, and only that field's toast appears.
        if (!checkMobile(mMobile)) return
        if (!checkCode(mVerifyCode)) return
        if (!checkPassword(psw)) return
        val loginData = RequestData.getRegisterWithPassword(mMobile, psw, mVerifyCode, etInviteCode, false, true)
        RequestPost<UserInfoEntry>(this).doPost(UrlConstants.URL_REGISTER_WECHAT, loginData, object : HttpResultListener<UserInfoEntry>(this, true) {

            override fun onSuccess(userInfo: UserInfoEntry?) {
                // Only result 0 counts as success; any other value, or a null body, shows the
                // description.
                if (userInfo != null && userInfo.result == 0) {
                    UserManager.Instance().setUserInfo(userInfo)
                    // Other components can receive this action string to react to the new login
                    // state.
                    sendBroadcast(Intent().apply { action = "BroadCast_Login_Status_Change" })
                    setResult(1)
                    finish()

                } else {
                    // When userInfo is null, this passes null to the toast.
                    showShortToast(userInfo?.description)
                }

            }

            override fun onFail(code: Int, msg: String) {
                if (isFinishing) return
                showShortToast(msg)
            }

        })

    }

    /**
     * check手机号
     */

    private fun checkMobile(mMobile: String): Boolean {
        if (TextUtils.isEmpty(mMobile)) {
            showShortToast(getString(R.string.text_input_mobile))
            return false
        }
        if (!MethodCommon.isMobileNO(mMobile)) {
            showShortToast(getString(R.string.text_input_right_mobile))
            return false
        }
        return true
    }

    /**
     * 验证验证码
     */
    private fun checkCode(mVerifyCode: String): Boolean {
        if (TextUtils.isEmpty(mVerifyCode)) {
            showShortToast(getString(R.string.text_input_code))
            return false
        }
        // Only a minimum length is checked here: "123" is rejected and "1234" passes, with no
        // upper limit.
        if (mVerifyCode.length < 4) {
            showShortToast(getString(R.string.text_code_err))
            return false
        }
        return true
    }

    /**
     * 验证密码
     */
    private fun checkPassword(psw: String): Boolean {
        if (TextUtils.isEmpty(psw)) {
            showShortToast(getString(R.string.text_input_psw))
            return false
        }
        // The three password rules run in order, so a password that breaks several of them shows
        // only the first failing message.
        if (!MethodCommon.isFixPassword1(psw)) {
            showShortToast("请输入6-20位字符串和数字混合的密码")
            return false
        }
        if (!MethodCommon.isFixPassword2(psw)) {
            showShortToast("不允许3个以上连续的数字")
            return false
        }
        if (!MethodCommon.isFixPassword3(psw)) {
            showShortToast("不允许3个以上相同的字符")
            return false
        }
        return true
    }

    override fun onPause() {
        super.onPause()
        // The countdown is cancelled on pause and is not restarted on resume.
        mCountDownUtils?.cancel()
    }

    companion object {
        /**
         * These keys are shared by start and onCreate; a missing phone extra skips all prefilling,
         * including the code.
         */
        val KEY_PHONENUMBER = "phoneNUmber"
        val KEY_VERIFICATIONCODE = "verificationCode"
        @JvmStatic
        fun start(activity: FragmentActivity, phoneNUmber: String?, verificationCode: String?) {
            val intent = Intent(activity, RegisterActivity::class.java)
            intent.putExtra(KEY_PHONENUMBER, phoneNUmber)
            intent.putExtra(KEY_VERIFICATIONCODE, verificationCode)
            // Request code 1100 lets the caller match the 0 or 1 result set by this activity.
            activity.startActivityForResult(intent, 1100)
            activity.overridePendingTransition(R.anim.activity_buttom_open, 0)
        }
    }
}
