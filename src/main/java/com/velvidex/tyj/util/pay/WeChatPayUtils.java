/*
 * Drives WeChat app payments through one shared IWXAPI handle that is registered with the app id.
 * Each doWechatPay overload first checks that the installed WeChat client supports payment. It
 * then posts the order parameters to the server and, on success, passes the returned WechatPayBean
 * to pay, which copies its fields into a PayReq and sends it to WeChat. The pay overloads skip the
 * server call and start from a bean the caller already holds. A failed server call, and the
 * dismissal of the not-installed dialog, are both reported on RxBus as a PayResultBean with code
 * 1.
 */
package com.velvidex.tyj.util.pay;

import android.content.Context;
import android.util.Log;

import com.velvidex.tyj.app.TyjApp;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.base.BaseFragment;
import com.velvidex.tyj.entry.pay.WechatPayBean;
import com.velvidex.tyj.mvp.event.PayResultBean;
import com.velvidex.tyj.mvp.rxbus.RxBus;
import com.velvidex.tyj.network.ApiSubscriber;
import com.velvidex.tyj.network.NetError;
import com.velvidex.tyj.util.net.HttpRequest;
import com.velvidex.tyj.view.CommonDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatPayUtils {
    /**
     * volatile makes the fully constructed instance visible to other threads once the
     * double-checked lock in getInstance publishes it.
     */
    private static volatile WeChatPayUtils instance;
    private IWXAPI mIWXAPI;

    /**
     * Creates the handle on the application context and registers UrlConstants.APP_ID with it
     * before any request is sent through it.
     */
    private WeChatPayUtils() {
        mIWXAPI = WXAPIFactory.createWXAPI(TyjApp.getInstance(), null);
        mIWXAPI.registerApp(UrlConstants.APP_ID);
    }

    public static WeChatPayUtils getInstance() {
        // 单例
        if (instance == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating an instance.
            synchronized (WeChatPayUtils.class) {
                if (instance == null) {
                    instance = new WeChatPayUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 微信支付
     */
    public void doWechatPay(BaseFragment baseFragment, String postParams) {
        // When the client is missing or below the required level, only the dialog is shown and no
        // order request is made; the failure event is sent when the user taps the dialog's button.
        if (!isPaySupported()) {
            showNoSupportWeChatDialog(baseFragment.getContext());
            return;
        }
        // The response carries the signed fields that pay copies into the PayReq; the fixed
        // "android" argument and the base URL are sent along with postParams.
        HttpRequest.getApiService().postWCPayRequest(UrlConstants.LIKE_BASEURL, "android", postParams)
                .compose(baseFragment.withLoadingDialog(WechatPayBean.class))
                .subscribe(new ApiSubscriber<WechatPayBean>(baseFragment,true,false) {
                    @Override
                    public void onSuccess(WechatPayBean wechatPayBean) {
                        pay(wechatPayBean);
                    }

                    @Override
                    protected void onFail(NetError error) {
                        super.onFail(error);
                        // Only a failed order request is broadcast here, as code 1; on success
                        // control just moves on to pay.
                        sendPayResultEvent(1);

                    }
                });
    }

    /**
     * 微信支付
     */
    public void doWechatPay(BaseActivity baseActivity, String postParams) {
        if (!isPaySupported()) {
            showNoSupportWeChatDialog(baseActivity);
            return;
        }
        HttpRequest.getApiService().postWCPayRequest(UrlConstants.LIKE_BASEURL, "android", postParams)
                .compose(baseActivity.withLoadingDialog(WechatPayBean.class))
                .subscribe(new ApiSubscriber<WechatPayBean>(baseActivity,true,false) {
                    @Override
                    public void onSuccess(WechatPayBean wechatPayBean) {
                        pay(wechatPayBean);
                    }

                    @Override
                    protected void onFail(NetError error) {
                        super.onFail(error);
                        sendPayResultEvent(1);
                    }
                });
    }

    /**
     * 微信支付
     */
    public void pay(BaseActivity baseActivity, WechatPayBean wechatPayBean) {
        // A null activity skips the support check, so the request goes straight to WeChat with no
        // dialog to show.
        if (baseActivity != null) {
            if (!isPaySupported()) {
                showNoSupportWeChatDialog(baseActivity);
                return;
            }
        }
        pay(wechatPayBean);
    }

    /**
     * 微信支付
     */
    public void pay(BaseFragment baseFragment, WechatPayBean wechatPayBean) {
        if (baseFragment != null) {
            if (!isPaySupported()) {
                showNoSupportWeChatDialog(baseFragment.getContext());
                return;
            }
        }
        pay(wechatPayBean);
    }


    /**
     * 微信支付
     */
    public void pay(WechatPayBean wechatPayBean) {
        // A missing bean or missing data ends the call silently, without any pay-result event.
        if (wechatPayBean == null) {
            return;
        }
        WechatPayBean.DataBean wechatPayInfo = wechatPayBean.getData();
        if (wechatPayInfo == null) {
            return;
        }
        PayReq request = new PayReq();
        // Recreates and registers the handle the same way the constructor does if it is missing.
        if (mIWXAPI == null) {
            mIWXAPI = WXAPIFactory.createWXAPI(TyjApp.getInstance(), null);
            mIWXAPI.registerApp(UrlConstants.APP_ID);
        }
        // Every PayReq field, including the signature, is copied unchanged from the server
        // response, so nothing is signed on the device.
        request.appId = wechatPayInfo.getAppid();
        request.partnerId = wechatPayInfo.getPartnerid();
        request.prepayId = wechatPayInfo.getPrepayid();
        request.nonceStr = wechatPayInfo.getNoncestr();
        request.timeStamp = wechatPayInfo.getTimestamp();
        request.packageValue = wechatPayInfo.getPackageX();
        request.sign = wechatPayInfo.getSign();
        // sendReq is called inside this log statement, so removing the line would also stop the
        // request from being sent; its boolean result is only logged.
        Log.d("paydbg", "pay: " + mIWXAPI.sendReq(request));
        Log.d("paydbg", "pay: " + Thread.currentThread().getName());

    }


    /**
     * 微信客户端是否支持支付
     */
    private boolean isPaySupported() {
        if (mIWXAPI == null) {
            mIWXAPI = WXAPIFactory.createWXAPI(TyjApp.getInstance(), null);
            mIWXAPI.registerApp(UrlConstants.APP_ID);
        }
        // getWXAppSupportAPI gives the API level of the installed client, and payment is allowed
        // only when it reaches the fixed threshold below.
        int wxSdkVersion = mIWXAPI.getWXAppSupportAPI();
        if (wxSdkVersion >= 0x22000001) {
            return true;
        }
        return false;
    }


    /**
     * Posts a PayResultBean with payType 0 to RxBus; every caller in this class passes 1, and only
     * on failure paths.
     */
    public void sendPayResultEvent(int payResultCode) {
        PayResultBean payResultBean = new PayResultBean();
        payResultBean.setPayResultCode(payResultCode);
        payResultBean.setPayType(0);
        RxBus.getInstance().post(payResultBean);
    }

    /**
     * The dialog cannot be cancelled, so its single button is the only way to close it, and that
     * button always emits the failure event before returning true.
     */
    private void showNoSupportWeChatDialog(Context context) {
        CommonDialog commonDialog = new CommonDialog(context);
        commonDialog.setCancelable(false);
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.setContent("操作失败，未安装微信客户端");
        commonDialog.setUniqueButton("我知道了", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                sendPayResultEvent(1);
                return true;
            }
        });
        commonDialog.show();
    }
}
