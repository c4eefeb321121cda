/*
 * Activity that receives WeChat Pay results. It builds its own IWXAPI from APP_ID in onCreate and
 * re-dispatches each new intent to onResp. On success, a stored enrollId chooses between opening
 * the sign-up success screen and posting a success event through WeChatPayUtils. Failure and
 * cancellation post a failure event and close the activity.
 */
package com.velvidex.tyj.ep.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.ui.interest.PersonalSignUpSucceedActivity;
import com.velvidex.tyj.util.ActivityTempMananer;
import com.velvidex.tyj.util.SharedPreferencesUtil;
import com.velvidex.tyj.util.pay.WeChatPayUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private static final String TAG = "WXPayEntryActivity";

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wechat_pay_result);
        ActivityTempMananer.getInstance().addActivity(this);
        // Created here from APP_ID rather than taken from WechatHelper. It is stored in a field
        // because onNewIntent needs it again.
        api = WXAPIFactory.createWXAPI(this, UrlConstants.APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // setIntent runs first so later getIntent calls return this intent, which is then
        // dispatched to onResp.
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.e(TAG, "onPayFinish, errCode = " + resp.errCode + "   resp.checkArgs()=" + resp.checkArgs() + resp.errStr);
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            Log.e(TAG, "成功, errCode = " + resp.errCode);
            // A non-empty enrollId in shared preferences selects the sign-up branch. That branch
            // neither posts a pay event nor finishes the activity.
            final String enrollId = new SharedPreferencesUtil(this).getString("enrollId");
            Log.e(TAG, "成功, enrollId = " + enrollId);
            if(!TextUtils.isEmpty(enrollId)){
                // A Handler with no arguments uses the current thread's Looper. The 300 ms delay
                // postpones opening PersonalSignUpSucceedActivity with the stored enrollId.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PersonalSignUpSucceedActivity.toActivity(WXPayEntryActivity.this, enrollId);
                    }
                }, 300);
            }else {
                // With no enrollId stored, the activity shows the success text, posts result 0 and
                // closes.
                showTs(getString(R.string.text_pay_suc));
                //微信支付成功
                WeChatPayUtils.getInstance().sendPayResultEvent(0);
                finish();
            }
        } else if (resp.errCode == BaseResp.ErrCode.ERR_COMM) {
            //微信支付失败
            WeChatPayUtils.getInstance().sendPayResultEvent(1);
            // ERR_COMM and ERR_USER_CANCEL both post result 1. Any other error code, such as
            // ERR_AUTH_DENIED, matches no branch and leaves the activity open.
            finish();
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            //微信用户取消支付
            WeChatPayUtils.getInstance().sendPayResultEvent(1);
            finish();
        }
    }
}
