/*
 * Receives WeChat payment results. The activity builds its own IWXAPI with the app id, feeds each
 * intent to it, and the SDK then calls onResp. On success with an enrollId in shared preferences,
 * it opens the sign-up success screen after 300 ms; with no enrollId, it shows a toast, reports
 * result 0 through WeChatPayUtils and closes. Codes -1 and -2 both report 1 and close.
 */
package com.velvidex.tyj.dev.wxapi;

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

    private IWXAPI api;

    private static final String TAG = "WXPayEntryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wechat_pay_result);
        ActivityTempMananer.getInstance().addActivity(this);
        api = WXAPIFactory.createWXAPI(this, UrlConstants.APP_ID);

        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent keeps getIntent in step with the intent passed to the API.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {

        Log.e(TAG, "onPayFinish, errCode = " + resp.errCode+"   resp.checkArgs()="+resp.checkArgs()+resp.errStr);

        if (resp.errCode == 0) { // 用户同意
            Log.e(TAG, "成功, errCode = " + resp.errCode);
            SharedPreferencesUtil helper = new SharedPreferencesUtil(this);
            final String enrollId = helper.getString("enrollId");
            Log.e(TAG, "成功, enrollId = " + enrollId);
            // This branch neither finishes the activity nor sends a pay event; it only schedules
            // the success screen 300 ms later.
            if(!TextUtils.isEmpty(enrollId)){
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PersonalSignUpSucceedActivity.toActivity(WXPayEntryActivity.this,enrollId);
                    }
                },300);
            }else{
                showTs(getString(R.string.text_pay_suc));
                WeChatPayUtils.getInstance().sendPayResultEvent(0);
                finish();
            }
        } else if (resp.errCode == -1) { // 签名错误等问题
            WeChatPayUtils.getInstance().sendPayResultEvent(1);
            finish();
        } else if (resp.errCode == -2) { // 取消支付
            WeChatPayUtils.getInstance().sendPayResultEvent(1);
            // Error codes other than 0, -1 and -2 send no event and leave the activity open.
            finish();
        }
    }
}
