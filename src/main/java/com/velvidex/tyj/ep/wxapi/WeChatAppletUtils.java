/*
 * Opens a WeChat mini program for the current user. First it checks that WeChat is available, then
 * runs a WeChat bind authorization through the WechatHelper singleton. When that authorization
 * yields a unionId, it launches the mini program with a path that carries the user id, the unionId
 * and a token. Every attempt ends by posting a PullAppletEvent on RxBus, so subscribers learn the
 * outcome. The class is a lazily created singleton.
 */
package com.velvidex.tyj.ep.wxapi;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.velvidex.tyj.app.AppletConf;
import com.velvidex.tyj.app.EnvConfig;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.mvp.event.PullAppletEvent;
import com.velvidex.tyj.mvp.rxbus.RxBus;
import com.velvidex.tyj.util.Logger;
import com.velvidex.tyj.util.manager.UserManager;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * description：微信小程序相关调用
 */

public class WeChatAppletUtils {

    // 单例模式
    private static volatile WeChatAppletUtils chatAppletUtils;

    /**
     * Double-checked locking on the volatile field creates only one instance even when threads
     * call this at the same time.
     */
    public static WeChatAppletUtils getInstance() {
        if (chatAppletUtils == null) {
            synchronized (WeChatAppletUtils.class) {
                if (chatAppletUtils == null) {
                    chatAppletUtils = new WeChatAppletUtils();
                }
            }
        }
        return chatAppletUtils;
    }


    public void pullUpTheApplet(Activity activity, String appletPath) {
        Log.d("lht", "pullUpTheApplet: " + appletPath);
        // 判断微信版本是否支持唤醒小程序
        if (!WechatHelper.getInstance().isAvailable()) {
            Toast.makeText(activity, "跳转失败，未安装微信或微信版本过低", Toast.LENGTH_SHORT).show();
            PullAppletEvent event = new PullAppletEvent();
            event.setIfSuccess(true);
            RxBus.getInstance().post(event);
            return;
        }
        // hadCode exchanges the authorization code for a unionId through WechatHelper. toNext
        // marks WeChat as bound in LoginEntry and then launches the applet with that unionId.
        BindWXNotice bindWXNotice = new BindWXNotice() {
            @Override
            public void hadCode(String code) {
                WechatHelper.getInstance().getUnionIDByCode(activity, code);
            }

            @Override
            public void toNext(String unionId) {
                LoginEntry.Instance().setIfBindingWeixin(1);

                doPullUpApplet(activity, unionId, appletPath);
            }
        };
        // Configures the shared helper data with the BINDWX action and this notice before
        // authorizeWechatPage runs. upDateComplete returns the WechatHelper singleton so the chain
        // can continue.
        WechatHelper.getInstance().getData().
                setActionCode(WechatHelper.BINDWX)
                .setWechatNotice(bindWXNotice)
                .upDateComplete()
                .authorizeWechatPage(activity);

    }

    /**
     * 拉起小程序
     *
     * @param activity
     * @param unionId     用户的 unionId
     * @param targetIntro 跳转页面的位置
     */
    private void doPullUpApplet(final Activity activity, final String unionId, String targetIntro) {
        // Creates a fresh IWXAPI for each launch instead of reusing WechatHelper's.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, UrlConstants.APP_ID);
        String userId = UserManager.Instance().getUserInfo().getUserId();
        String token = UserManager.Instance().getTokenToH5();
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        // 传入原始 id
        req.userName = AppletConf.ORIGINAL_ID;
        // 拼接链接
        req.path = targetIntro + "?userId=" + userId + "&appUnionid=" + unionId + "&exToken=" + token;
        // The path joins its parts as given, without encoding. For example, targetIntro "pages/a",
        // userId "u1", unionId "x9" and token "t" give
        // "pages/a?userId=u1&appUnionid=x9&exToken=t".
        Logger.i("walke", "WeChatAppletUtils doPullUpApplet(): req.path = " + req.path);
        // 小程序类型
        if (EnvConfig.ENV.getStatus() == 1) {
            // An environment status of 1 selects the release mini program. Any other status
            // selects the preview build.
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        } else {
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW;
        }
        // sendReq returns whether the request was handed to WeChat. That flag becomes the posted
        // event's ifSuccess.
        boolean isRequest = api.sendReq(req);
        PullAppletEvent event = new PullAppletEvent();
        event.setIfSuccess(isRequest);
        RxBus.getInstance().post(event);
    }
}
