/*
 * Activity that the WeChat SDK opens to deliver callbacks. Both onCreate and onNewIntent hand the
 * incoming intent to WechatHelper's API with this activity as the handler, which routes it to
 * onReq or onResp. onResp forwards authorization codes to WechatHelper, turns mini-program launch
 * replies into toasts, and logs denied, cancelled and other error codes. The activity finishes
 * after each response or new intent. It also reacts to messages shown or sent from WeChat through
 * the ShareSDK handler methods.
 */
package com.velvidex.tyj.ep.wxapi;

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
import com.velvidex.tyj.util.Logger;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends WechatHandlerActivity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Parses the launching intent and dispatches it to this activity's onReq or onResp, so the
        // response handling depends on this call.
        WechatHelper.getInstance().getApi().handleIntent(getIntent(), this);
        Log.d("WXEntryActivity----lht", "onCreate: 已经进来了");
    }


    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onGetMessageFromWXReq(WXMediaMessage wxMediaMessage) {

        // A non-null message starts the app's launcher activity. A null message does nothing.
        if (wxMediaMessage != null) {

//微信启动页面
            startActivity(getPackageManager().getLaunchIntentForPackage(
                    getPackageName()));

        }

    }

    @Override
    public void onShowMessageFromWXReq(WXMediaMessage wxMediaMessage) {

        // Only an app-extend payload has its extInfo shown as a short toast. Any other media type,
        // or a missing one, is ignored.
        if (wxMediaMessage != null && wxMediaMessage.mediaObject != null
                && (wxMediaMessage.mediaObject instanceof WXAppExtendObject)) {

            WXAppExtendObject extendObject = (WXAppExtendObject) wxMediaMessage.mediaObject;

            Toast.makeText(this, extendObject.extInfo, Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * 从微信获取的信息
     *
     * @param resp
     */
    @Override
    public void onResp(BaseResp resp) {
        // Every error code falls through to the finish call at the end, so the activity closes
        // after each response, whatever its outcome.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                switch (resp.getType()) {
                    case ConstantsAPI.COMMAND_SENDAUTH:
                        // The cast holds because the type was checked as COMMAND_SENDAUTH. The
                        // code is passed to WechatHelper.receiveCode, which continues the waiting
                        // authorization flow.
                        String code = ((SendAuth.Resp) resp).code;
                        Logger.d(getClass(), code);
                        WechatHelper.getInstance().receiveCode(code);
                        break;
                    case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                        break;
                    case ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM:
                        // extMsg is the string the mini program returns on launch. It is parsed
                        // below as JSON into a WxStepBean.
                        String msg = ((WXLaunchMiniProgram.Resp) resp).extMsg;
                        Log.d("lht", "onResp: " + msg);

                        Log.d("WXEntryActivity----lht", "onResp: " + msg);

                        // An empty or null reply skips parsing and leaves this case without any
                        // toast.
                        if (TextUtils.isEmpty(msg)) {
                            break;
                        }

                        WxStepBean bean = new Gson().fromJson(msg, WxStepBean.class);
                        // Gson can return null, for instance for a literal JSON null, so the bean
                        // is checked before it is read.
                        if (bean == null) {
                            break;//结束
                        }
                        // A result of 0 shows the sync-success toast and 1 shows the network-error
                        // toast. Any other value shows nothing.
                        switch (bean.getResult()) {
                            case 0: //同步成功
                                Toast.makeText(WXEntryActivity.this, getString(R.string.text_sync_wx_step_suc), Toast.LENGTH_SHORT).show();
                                break;
                            case 1: //同步失败,返回服务器错误码
                                Toast.makeText(WXEntryActivity.this, getString(R.string.text_comment_net_err), Toast.LENGTH_SHORT).show();
                                break;
                        }
                        break;
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Log.i("walke: ", " WXEntryActivity:  onResp:-------> ERR_AUTH_DENIED");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Log.i("walke: ", " WXEntryActivity:  onResp:-------> ERR_USER_CANCEL");
                break;
            default:
                Log.i("walke: ", " WXEntryActivity:  onResp:-------> default");
                break;
        }
        // Closes the activity after handling the response so it does not stay on top of the app.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent returns the newest one. The new callback is then
        // dispatched before the activity finishes.
        setIntent(intent);
        WechatHelper.getInstance().getApi().handleIntent(intent, this);
        finish();
    }
}
