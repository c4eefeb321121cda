/*
 * Wraps the WeChat Open SDK in a lazily created singleton that registers the app ID once and keeps
 * one shared WeChatHelperData holding the authorization code, app name, action code and
 * WechatNotice listener. One path starts at authorizeByWechat: it reuses a unionid cached per user
 * in SPUtil, or asks the server for one, and then fetches a redirect URL that goes to the notice.
 * Another path opens the WeChat authorization page, and the code handed back to receiveCode is
 * later sent with a token to bind the account. Callers must set the app name, action code and
 * notice on getData() before starting a flow, because the network callbacks read them only when
 * responses arrive.
 */
package com.velvidex.tyj.ep.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.TyjApp;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.entry.BindWXResult;
import com.velvidex.tyj.entry.H5URLResult;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.TokenResult;
import com.velvidex.tyj.entry.UnionIDResult;
import com.velvidex.tyj.entry.UnionIDSPData;
import com.velvidex.tyj.entry.VerifyResult;
import com.velvidex.tyj.mvp.event.PullAppletEvent;
import com.velvidex.tyj.mvp.rxbus.RxBus;
import com.velvidex.tyj.okhttp.callback.HttpResultListener;
import com.velvidex.tyj.ui.login.LoginAndRegisterActivity;
import com.velvidex.tyj.util.AppUtil;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.Logger;
import com.velvidex.tyj.util.SPUtil;
import com.velvidex.tyj.util.ToastUtil;
import com.velvidex.tyj.view.CommonDialog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatHelper {

    /**
     * These action codes are compared with WeChatHelperData.getActionCode() in reveiveUnionID;
     * only BINDWX and H5URLRESURL have a branch there, so LOGIN causes no follow-up after the
     * unionid is saved.
     */
    public static final int H5URLRESURL = 0;
    public static final int BINDWX = 1;
    public static final int LOGIN = 2;
    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully built
     * helper to other threads.
     */
    private static volatile WechatHelper instance;
    private WeChatHelperData weChatHelperData;
    private IWXAPI api;

    private WechatHelper() {
        // The third argument of createWXAPI is the SDK's signature-check flag, and registerApp
        // must run before sendReq so WeChat accepts requests from this app ID.
        api = WXAPIFactory.createWXAPI(TyjApp.getInstance(), UrlConstants.APP_ID, true);
        api.registerApp(UrlConstants.APP_ID);
        weChatHelperData = new WeChatHelperData();
    }

    public static WechatHelper getInstance() {
        if (instance == null) {
            synchronized (WechatHelper.class) {
                // The second null check inside the lock stops two threads that both passed the
                // first check from each building a helper.
                if (instance == null) {
                    instance = new WechatHelper();
                }
            }
        }
        return instance;
    }

    public IWXAPI getApi() {
        return api;
    }

    /**
     * When WeChat is not installed, it shows a dialog the user cannot cancel or dismiss by tapping
     * outside, with the given text and a single button. Otherwise it fires an asynchronous
     * SendAuth request; the resulting code is not returned here.
     */
    public void authorizeWechatPage(Context context, String text) {
        if (!isAvailable()) {
            final CommonDialog dialog = new CommonDialog(context);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContent(text);
            dialog.setUniqueButton("我知道了", () -> true);
            dialog.show();
        } else {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "app_wechat";
            api.sendReq(req);
        }
    }

    /**
     * 请求微信授权页面（未安装微信的话，无法跳转微信）
     */
    public void authorizeWechatPage(final Context context) {
        // The overload passes a fixed notice text to the two-argument version.
        authorizeWechatPage(context, "分享失败，未安装微信客户端");
    }

    /**
     * 判断微信客户端是否已安装
     */
    public boolean isAvailable() {
        if (api == null)
            return false;

        return api.isWXAppInstalled();
    }

    public WeChatHelperData getData() {
        return weChatHelperData;
    }

    /**
     * It resets only the notice and the app name; the stored code and action code survive, so a
     * later bind can still read the old code.
     */
    public void clearData() {
        if (weChatHelperData == null)
            return;
        weChatHelperData.setWechatNotice(null);
        weChatHelperData.setAppName(null);
    }

    public void receiveCode(String code) {
        // A null or empty code is dropped without touching the stored code or the notice.
        if (TextUtils.isEmpty(code))
            return;
        if (weChatHelperData != null) {
            weChatHelperData.setCode(code);
            // A code that arrives with no notice set is only stored.
            if (weChatHelperData.getWechatNotice() != null)
                weChatHelperData.getWechatNotice().hadCode(code);
        }
    }

    /**
     * A non-empty unionid is saved under the current user id, so the next authorizeByWechat for
     * that user skips the server lookup. The action-code dispatch still runs for an empty unionid.
     */
    private void reveiveUnionID(Activity ctx, String unionid) {
        if (weChatHelperData == null)
            return;
        if (!TextUtils.isEmpty(unionid)) {
            UnionIDSPData unionIDSPData = new UnionIDSPData();
            unionIDSPData.setMainKey(LoginEntry.Instance().getUserId());
            unionIDSPData.setUnionid(unionid);
            SPUtil.getInstance().saveObject(unionIDSPData.getMainKey(), unionIDSPData);
        }
        // The result goes to BINDWX → notice.onComplete(unionid), or to H5URLRESURL → a
        // redirect-URL request. Any other action code does nothing more.
        switch (weChatHelperData.getActionCode()) {
            case BINDWX:
                if (weChatHelperData.getWechatNotice() != null)
                    weChatHelperData.getWechatNotice().onComplete(unionid);
                break;
            case H5URLRESURL:
                getH5URLFromUnionID(ctx, unionid);
                break;
        }
    }

    public void authorizeByWechat(final Activity ctx) {
        // A logged-out user is sent to the login screen and the flow stops; the caller has to call
        // this method again after login.
        if (!LoginEntry.Instance().isLogin()) {
            Intent intent = new Intent(ctx, LoginAndRegisterActivity.class);
            ctx.startActivityForResult(intent, 0);
            ctx.overridePendingTransition(R.anim.activity_buttom_open, 0);
            return;
        }
        // The cache key is the user id, matching the key reveiveUnionID writes with, so each
        // account keeps its own unionid.
        UnionIDSPData spData = SPUtil.getInstance().getObject(LoginEntry.Instance().getUserId(), UnionIDSPData.class);
        String unionid = spData == null ? null : spData.getUnionid();
        if (TextUtils.isEmpty(unionid))
            getUnionIDByUserID(ctx);
        else
            getH5URLFromUnionID(ctx, unionid);
    }

    /**
     * Nothing is sent when the request parameters are empty. The listener then passes a found
     * unionid to reveiveUnionID.
     */
    public void getUnionIDByUserID(final Activity context) {
        String params = RequestData.getUnionIDFromServer();
        if (TextUtils.isEmpty(params))
            return;
        RequestPost mRequestPost = new RequestPost(context);
        String uri = UrlConstants.URL_GETUIONID + "?userid=" + LoginEntry.Instance().getUserId();
        mRequestPost.getWithDialog(uri, params);
        mRequestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(final String result) {
                UnionIDResult data = JSONUtil.parseToJavaBean(result, UnionIDResult.class);
                // A parse failure or a non-zero code falls back to the WeChat authorization page,
                // so the user can supply a code through receiveCode instead.
                if (data == null || data.getCode() != 0) {
                    authorizeWechatPage(context);
                    return;
                }
                String unionid = data.getUnionid();
                // A successful reply without a unionid is only logged, and no notice is called.
                if (TextUtils.isEmpty(unionid)) {
                    Logger.e(WechatHelper.class, "getH5UrlFromUnionID:uionid为空");
                    return;
                }
                reveiveUnionID(context, unionid);
            }

            @Override
            public void onError(final String result) {
                Logger.e(WechatHelper.class, "getH5UrlFromUnionID:" + result);
            }
        });
    }

    /**
     * The authorization code is exchanged by POST, with the listener parsing the reply into
     * UnionIDResult. Like the user-id lookup, it ends in reveiveUnionID.
     */
    public void getUnionIDByCode(final Activity context, String code) {
        String params = RequestData.getUnionIDList(code);
        if (TextUtils.isEmpty(params))
            return;
        RequestPost post = new RequestPost(context);
        post.doPost(UrlConstants.URL_GETUNIONID_BYCODE, params, new HttpResultListener<UnionIDResult>(context, true) {
            @Override
            public void onSuccess(UnionIDResult result) {
                String unionid = result.getUnionid();
                if (TextUtils.isEmpty(unionid)) {
                    Logger.e(WechatHelper.class, "getUnionID:" + unionid);
                    return;
                }
                reveiveUnionID(context, unionid);
            }

            @Override
            public void onFail(int statusCode, String desDetailed) {
                // Every failure posts a PullAppletEvent marked as success before the status is
                // checked. Status 1 shows the server's description in a toast with 50000 passed as
                // its duration; any other status is only logged.
                PullAppletEvent event = new PullAppletEvent();
                event.setIfSuccess(true);
                RxBus.getInstance().post(event);
                if (statusCode == 1)
                    ToastUtil.showCusToast(context, desDetailed, 50000);
                else
                    Logger.e(WechatHelper.class, "getUnionID:" + statusCode);
            }
        });
    }

    /**
     * 此处获取的是H5跳转至小程序页面的链接，即redirectUrl
     **/
    public void getH5URLFromUnionID(final Activity ctx, String unionid) {
        if (weChatHelperData == null)
            return;
        // The app name comes from the shared data and is sent both in the parameters and in the
        // query string, so it must be set before this call.
        String params = RequestData.getH5UrlFromUnionIDList(unionid, weChatHelperData.getAppName());
        if (TextUtils.isEmpty(params))
            return;
        RequestPost mRequestPost = new RequestPost(ctx);
        String uri = UrlConstants.URL_GETREDIRECTURL + "?appName=" + weChatHelperData.getAppName() + "&unionid=" + unionid;
        mRequestPost.getWithDialog(uri, params);
        mRequestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(final String result) {
                H5URLResult data = JSONUtil.parseToJavaBean(result, H5URLResult.class);
                if (data == null) {
                    Logger.d(AppUtil.getTag(WechatHelper.class), "result为空");
                    return;
                }
                // Codes 0 and 1 both forward the whole H5URLResult to the notice; any other code
                // is only logged.
                if (data.getCode() == 0 || data.getCode() == 1) {
                    if (weChatHelperData != null && weChatHelperData.getWechatNotice() != null) {
                        weChatHelperData.getWechatNotice().onComplete(data);
                    }
                } else {
                    Logger.d(WechatHelper.class, "code不等于0或1");
                }
            }

            @Override
            public void onError(final String result) {
                Logger.d(WechatHelper.class, "getH5URLFromUnionID: " + result);
            }
        });
    }

    public void getTokenByCode(final Activity ctx, String code, final WechatCallBack wechatCallBack) {
        String params = RequestData.getWxTokenByCode(code);
        RequestPost post = new RequestPost(ctx);
        // The token is exchanged for the WeChat code by POST, and the outcome is reported through
        // wechatCallBack, which must be non-null.
        post.doPost(UrlConstants.URL_WX_GETTOKENBYCODE, params, new HttpResultListener<TokenResult>(ctx, true) {
            @Override
            public void onSuccess(TokenResult result) {
                if (result != null) {
                    String token = result.getToken();
                    // The token is written to LoginEntry whatever the result value; only result 0
                    // goes on to toGetUserInfo.
                    LoginEntry.Instance().setToken(token);
                    if (result.getResult() == 0) {
                        wechatCallBack.toGetUserInfo(token);
                    }
                    int mResult = result.getResult();
                    String desDetailed = result.getDescription();
                    Logger.i(WechatHelper.class, "getTokenByCode：result=" + mResult + "描述：" + desDetailed);
                } else {
                    Logger.i(AppUtil.getTag(WechatHelper.class), "getTokenByCode:result为空");
                }
            }

            @Override
            public void onFailWithResponse(TokenResult result) {
                // A failure response with code 1 passes its token to toBindWeChat; other failure
                // codes are ignored here.
                if (result.getCode() == 1) {
                    wechatCallBack.toBindWeChat(result.getToken());
                }
            }

            @Override
            public void onFail(int statusCode, String desDetailed) {
                Logger.d(WechatHelper.class, "getTokenByCode: " + desDetailed);
            }
        });
    }

    public void getVerify(final Activity ctx, String token) {
        String params = RequestData.getCommonParams().toString();
        if (TextUtils.isEmpty(params))
            return;
        RequestPost mRequestPost = new RequestPost(ctx);
        // The verification request is keyed by the mobile number held in LoginEntry.
        String uri = UrlConstants.URL_WX_GETVERIFY + "?mobile=" + LoginEntry.Instance().getMobile();
        mRequestPost.getWithDialog(uri, params);
        mRequestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(final String result) {
                VerifyResult data = JSONUtil.parseToJavaBean(result, VerifyResult.class);
            }

            @Override
            public void onError(final String result) {
                Logger.d(WechatHelper.class, "getVerify: " + result);
            }
        });
    }

    public void getTokenByMobileVerify(final Activity context, String verifyCode, String token) {
        String params = RequestData.getCommonParams().toString();
        if (TextUtils.isEmpty(params))
            return;
        RequestPost mRequestPost = new RequestPost(context);
        // The mobile number, the user-entered verify code and the token all travel in the query
        // string.
        String uri = UrlConstants.URL_WX_MOBILE_VERIFY + "?mobile=" + LoginEntry.Instance().getMobile() + "&verifyCode=" + verifyCode + "&token=" + token;
        mRequestPost.getWithDialog(uri, params);
        mRequestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(final String result) {
                TokenResult data = JSONUtil.parseToJavaBean(result, TokenResult.class);
                if (data != null) {
                    // Result 0 moves straight to binding with the token from this reply, not the
                    // one passed in.
                    if (data.getResult() == 0)
                        toBindWX(context, data.getToken());
                    int mResult = data.getResult();
                    String desDetailed = data.getDescription();
                    Logger.d(WechatHelper.class, "getTokenByMobileVerify：result=" + mResult + "描述：" + desDetailed);
                } else {
                    Logger.d(AppUtil.getTag(WechatHelper.class), "getTokenByMobileVerify:result为空");
                }
            }

            @Override
            public void onError(final String result) {
                Logger.d(WechatHelper.class, "getVerify: " + result);
            }
        });
    }

    public void toBindWX(final Activity context, String token) {
        String params = RequestData.getCommonParams().toString();
        if (TextUtils.isEmpty(params))
            return;
        RequestPost mRequestPost = new RequestPost(context);
        // The code is whatever receiveCode last stored, so the authorization page must have
        // returned a code before binding.
        String uri = UrlConstants.URL_WX_BIND + "?code=" + getData().getCode() + "&token=" + token;
        mRequestPost.getWithDialog(uri, params);
        mRequestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(final String result) {
                BindWXResult data = JSONUtil.parseToJavaBean(result, BindWXResult.class);
                if (data != null) {
                    // The inner null check belongs to this if, so onComplete(null) is called only
                    // when ifBindingWeixin is 0 and a notice is set.
                    if (data.getIfBindingWeixin() == 0)
                        if (weChatHelperData != null && weChatHelperData.getWechatNotice() != null)
                            weChatHelperData.getWechatNotice().onComplete(null);
                    int mResult = data.getResult();
                    String desDetailed = data.getDescription();
                    Logger.d(WechatHelper.class, "toBindWX：result=" + mResult + "描述：" + desDetailed);
                } else {
                    Logger.d(AppUtil.getTag(WechatHelper.class), "toBindWX:result为空");
                }
            }

            @Override
            public void onError(final String result) {
                Logger.e(WechatHelper.class, "toBindWX:" + result);
            }
        });
    }

    /**
     * getTokenByCode reports its two outcomes through this callback: result 0 leads to
     * toGetUserInfo, and failure code 1 leads to toBindWeChat.
     */
    public interface WechatCallBack {
        void toGetUserInfo(String token);

        void toBindWeChat(String token);
    }
}
