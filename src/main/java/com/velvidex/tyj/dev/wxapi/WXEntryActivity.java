/*
 * Handles callbacks the WeChat SDK delivers to this activity. Each incoming intent is passed to
 * the API held by WechatHelper, which calls back onReq or onResp. A successful login response
 * hands its auth code to WechatHelper, a successful share shows a toast, and a mini program launch
 * parses its extra message as JSON into a WxStepBean and shows a toast chosen by its result. The
 * activity finishes after every response and after every new intent.
 */
package com.velvidex.tyj.dev.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.google.gson.Gson;
import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.step.WxStepBean;
import com.velvidex.tyj.ep.wxapi.WechatHelper;
import com.velvidex.tyj.util.Logger;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信登录回调
 *
 */
public class WXEntryActivity extends WechatHandlerActivity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WechatHelper.getInstance().getApi().handleIntent(getIntent(), this);
    }


    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onGetMessageFromWXReq(WXMediaMessage wxMediaMessage) {
        if (null != wxMediaMessage) {
            // Any non-null message opens the app's own launch activity, whatever the message
            // holds.
            startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
        }
    }

    @Override
    public void onShowMessageFromWXReq(WXMediaMessage wxMediaMessage) {
        if (null != wxMediaMessage && null != wxMediaMessage.mediaObject && wxMediaMessage.mediaObject instanceof WXAppExtendObject) {
            // Only app-extend messages are shown, as a toast of their extInfo; other media types
            // are ignored.
            Toast.makeText(this, ((WXAppExtendObject) wxMediaMessage.mediaObject).extInfo, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Non-OK responses, such as a user cancel, skip all handling and go straight to finish
        // below.
        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            switch (baseResp.getType()) {
                case ConstantsAPI.COMMAND_SENDAUTH:
                    // The cast is valid only because the type check above picked COMMAND_SENDAUTH.
                    String code = ((SendAuth.Resp) baseResp).code;
                    Logger.d(getClass(), code);
                    WechatHelper.getInstance().receiveCode(code);
                    break;
                case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                    Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
                    break;
                case ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM:
                    String extMsg = ((WXLaunchMiniProgram.Resp) baseResp).extMsg;
                    Log.d("lht", "onResp: " + extMsg);
                    // A null or empty extMsg is skipped, so no toast appears for it.
                    if (!TextUtils.isEmpty(extMsg)) {
                        WxStepBean bean = new Gson().fromJson(extMsg, WxStepBean.class);
                        if (bean != null) {
                            int result = bean.getResult();
                            // Result 0 shows the step sync success text and 1 the network error
                            // text; any other value shows nothing.
                            switch (result) {
                                case 0:
                                    Toast.makeText(this, getString(R.string.text_sync_wx_step_suc), Toast.LENGTH_SHORT).show();
                                    break;
                                case 1:
                                    Toast.makeText(this, getString(R.string.text_comment_net_err), Toast.LENGTH_SHORT).show();
                                    break;
                            }

                        }
                    }
                    break;
            }
        }

        // Runs for every response, whatever its type or error code.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent keeps getIntent in step with the intent that is being handled.
        setIntent(intent);
        WechatHelper.getInstance().getApi().handleIntent(intent, this);
        finish();
    }
}
