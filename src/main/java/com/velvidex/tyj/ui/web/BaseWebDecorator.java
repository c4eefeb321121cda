/*
 * Bridges JavaScript calls from a web page to native actions. Each @JavascriptInterface method
 * first asks the host, webFunction, through the matching hook; a false return stops the default
 * action. Otherwise it runs the default action, usually by casting the host to BaseActivity to
 * start screens, pay or share. WebView calls these methods on its own bridge thread. Some methods
 * move work to the UI thread with postToMain or postByRx, while others run on the calling thread
 * or only forward to the host. The host reference is the only state.
 */
package com.velvidex.tyj.ui.web;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.velvidex.tyj.R;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.WebCommentPageDTO;
import com.velvidex.tyj.entry.index.IndexBannerBean;
import com.velvidex.tyj.entry.pay.WechatPayBean;
import com.velvidex.tyj.entry.pay.WechatPayForShopBean;
import com.velvidex.tyj.ep.wxapi.WeChatAppletUtils;
import com.velvidex.tyj.mvp.event.MsgH5CommentDoLike;
import com.velvidex.tyj.mvp.rxbus.RxBus;
import com.velvidex.tyj.ui.challenge.ChallengeImageClockPublishActivity;
import com.velvidex.tyj.ui.challenge.SetChallengeActivityV2;
import com.velvidex.tyj.ui.common.WebViewActivity;
import com.velvidex.tyj.ui.healthinfo.HealthInfoDetailsActivity;
import com.velvidex.tyj.ui.login.LoginAndRegisterActivity;
import com.velvidex.tyj.ui.person.MyAddressActivity;
import com.velvidex.tyj.util.BannerLaunchUtils;
import com.velvidex.tyj.util.DataUtils;
import com.velvidex.tyj.util.Empty;
import com.velvidex.tyj.util.IntentUtils;
import com.velvidex.tyj.util.Logger;
import com.velvidex.tyj.util.SPUtil;
import com.velvidex.tyj.util.YouMengEventUtil;
import com.velvidex.tyj.util.dialog.WaterShareDialog;
import com.velvidex.tyj.util.pay.WeChatPayUtils;
import com.trello.rxlifecycle3.LifecycleProvider;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

public class BaseWebDecorator {
    /**
     * Host screen. Several methods cast it to BaseActivity or Activity, so in practice it is
     * expected to be an activity or fragment implementing WebFunction.
     */
    WebFunction webFunction;

    public BaseWebDecorator(WebFunction webFunction) {
        this.webFunction = webFunction;
    }

    @JavascriptInterface
    public void setNativeBarStyle(final String json) {
        // Goes through postByRx, so nothing happens unless the host is a LifecycleProvider; the
        // host receives the original json string, not the emitted value.
        postByRx(json, o -> {
            webFunction.setNativeBarStyle(json);
        });
    }

    /**
     * 原生界面跳转
     *
     * @param className 跳转的页面
     * @param json      传的参数
     */
    @JavascriptInterface
    public void openNativeView(final String className, final String json) {
        Logger.i("devlog", "BaseWebDecorator openNativeView(): ----> className:" + className + "  \n extraJson; " + json);
        // Veto pattern used throughout: the host hook runs first, and a false return skips the
        // default native handling.
        if (!webFunction.openNativeView(className, json))
            return;
        // Runs directly on the bridge thread, unlike most navigation methods here, which first go
        // through postToMain.
        new IntentUtils().openNativeView((BaseActivity) webFunction, className, json, BaseWebViewActivity.REQUEST_CODE_NATIVE_VIEW);
    }

    /**
     * 拉起小程序
     */

    @JavascriptInterface
    public void pullUpTheApplet(final String json) {
        postToMain(() -> {
            if (!webFunction.pullUpTheApplet(json))
                return;
            WeChatAppletUtils.getInstance().pullUpTheApplet((BaseActivity) webFunction, json);
        });
    }

    /**
     * 回调 jfsc_nativeCallWxPay，进行微信支付
     *
     * @param json
     */
    @JavascriptInterface
    public void jfsc_nativeCallWxPay(final String json) {
        postToMain(() -> {
            if (!webFunction.jfsc_nativeCallWxPay(json))
                return;
            // Copies each field from the shop payment bean into the generic WechatPayBean shape
            // that WeChatPayUtils.pay expects; a null parse result skips payment.
            WechatPayForShopBean bean = new Gson().fromJson(json, WechatPayForShopBean.class);
            if (bean != null) {
                WechatPayBean wechatPayBean = new WechatPayBean();
                WechatPayBean.DataBean dataBean = new WechatPayBean.DataBean();
                dataBean.setAppid(bean.getAppid());
                dataBean.setPartnerid(bean.getPartnerid());
                dataBean.setPrepayid(bean.getPrepayid());
                dataBean.setPackageX(bean.getPackageX());
                dataBean.setNoncestr(bean.getNoncestr());
                dataBean.setTimestamp(bean.getTimestamp());
                dataBean.setSign(bean.getSign());
                wechatPayBean.setData(dataBean);
                WeChatPayUtils.getInstance().pay(wechatPayBean);
            }
        });
    }

    //挑战赛页面
    @JavascriptInterface
    public void openCardDetail(final String json) {
        postToMain(() -> {
            // Invalid json is rejected before the host hook is consulted, so the host never sees
            // it.
            if (DataUtils.getInvalidJson(json)) {
                return;
            }
            if (!webFunction.openCardDetail(json)) return;
            String cardId = null;
            int ruleType;
            try {
                JSONObject jsonObject = new JSONObject(json);
                // A missing card_id makes getString throw, which the catch swallows, so no screen
                // opens. A missing rule_type falls back to 0.
                cardId = jsonObject.getString("card_id");
                ruleType = jsonObject.has("rule_type") ? jsonObject.getInt("rule_type") : 0;
                SetChallengeActivityV2.start((BaseActivity) webFunction, cardId, true, ruleType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 点击banner广告便跳转
     * 跳H5
     * native 接口
     *
     * @param json
     */
    @JavascriptInterface
    public void activityCardClick(String json) {
        // Here the host hook runs before the empty check, so it also receives empty payloads.
        if (!webFunction.activityCardClick(json))
            return;
        if (Empty.check(json))
            return;
        IndexBannerBean.BannerListBean paramsData = new Gson().fromJson(json, IndexBannerBean.BannerListBean.class);
        new BannerLaunchUtils((BaseActivity) webFunction).bannerActivityCardLaunch(paramsData);
    }


    /**
     * 前往发表评论页面
     */

    @JavascriptInterface
    public void openEditCommentPage(final String json) {
        postToMain(() -> {
            if (DataUtils.getInvalidJson(json)) {
                return;
            }
            if (!webFunction.openEditCommentPage(json)) return;
            // Logged-out users are sent to login with request code 1101 instead of the comment
            // editor, after the host has already approved the call.
            if (!LoginEntry.Instance().isLogin()) {
                toLogin(1101);
                return;
            }
            WebCommentPageDTO commentData = new Gson().fromJson(json, WebCommentPageDTO.class);
            if (commentData == null) return;
            ChallengeImageClockPublishActivity.toActivityFH5((BaseActivity) webFunction, commentData, true);
        });
    }

    /**
     * push向h5发送点赞、评论的
     *
     * @param json
     */
    @JavascriptInterface
    public void sendNumbers(final String json) {
        if (DataUtils.getInvalidJson(json)) {
            return;
        }
        if (!webFunction.sendNumbers(json)) return;
        try {
            // Broadcasts the parsed like/comment counts on RxBus to whichever subscribers listen;
            // parse failures are caught and only printed.
            RxBus.getInstance().post(new Gson().fromJson(json, MsgH5CommentDoLike.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开健康资讯的详情页面
     */

    @JavascriptInterface
    public void cmsDetail(final String cmsInfoId, final String detailUrl) {
        if (!webFunction.cmsDetail(cmsInfoId, detailUrl))
            return;
        // Called from the bridge thread without postToMain; the page receives the info id and
        // detail URL as extras.
        Intent intent = new Intent((BaseActivity) webFunction, HealthInfoDetailsActivity.class);
        intent.putExtra("cmsInfoId", cmsInfoId);
        intent.putExtra("baseUrl", "");
        intent.putExtra("detailUrl", detailUrl);
        ((BaseActivity) webFunction).startActivity(intent);
    }

    /**
     * 跳转到首页
     */
    @JavascriptInterface
    public void jumpToIndex() {
        if (!webFunction.jumpToIndex())
            return;
        ((BaseActivity) webFunction).finish();
    }

    /**
     * 点击登录
     * clickToLogin
     */
    @JavascriptInterface
    public void clickToLogin(final String json) {
        if (!webFunction.clickToLogin(json))
            return;
        try {
            JSONObject jsonObject = new JSONObject(json);
            // The read value is discarded: the call only requires an integer code field. Without
            // it, a JSONException is caught and login is not opened.
            jsonObject.getInt("code");
            toLogin(1101);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到配送地址
     * openAddressView
     */
    @JavascriptInterface
    public void openAddressView() {
        postToMain(() -> {
            if (!webFunction.openAddressView()) return;

            //前往查看 原生配送地址
            MyAddressActivity.toMyAddressActivity((BaseActivity) webFunction, 503, true);
        });
    }

    /**
     * Android   native 分享
     *
     * @param json
     */
    @JavascriptInterface
    public void nativeShareDialog(final String json) {
        postToMain(() -> {
            if (DataUtils.getInvalidJson(json))
                return;
            if (!webFunction.nativeShareDialog(json))
                return;
            WaterShareDialog.showDialog((BaseActivity) webFunction, json);
        });
    }

    /**
     * Android   native 分享
     *
     * @param json
     */
    @JavascriptInterface
    public void nativeShare(final String json) {
        webFunction.nativeShare(json);
    }

    /**
     * 打开分享窗口
     *
     * @param json
     */
    @JavascriptInterface
    public void openShareWindow(final String json) {
        // The same json is also passed through setNativeBarStyle, so opening the share window also
        // updates the bar style.
        webFunction.openShareWindow(json);
        setNativeBarStyle(json);
    }

    @JavascriptInterface
    public void nativeShareShotImg() {
        webFunction.nativeShareShotImg();
    }

    /**
     * 分享
     *
     * @param json
     */
    @JavascriptInterface
    public void nativeShareByLink(String json) {
        webFunction.nativeShareByLink(json);
    }

    /**
     * 购物商品分享
     *
     * @param json
     */
    @JavascriptInterface
    public void nativeShopShare(String json) {
        webFunction.nativeShopShare(json);
    }

    /**
     * 返回
     */
    @JavascriptInterface
    public void nativeBack() {
        webFunction.nativeBack();
    }

    /**
     * 购物支付
     */
    @JavascriptInterface
    public void nativeWechatPay(final String orderId) {
        // An empty or null order id is dropped before any thread hop or host hook.
        if (!TextUtils.isEmpty(orderId)) {
            postToMain(new Runnable() {
                @Override
                public void run() {
                    if (!webFunction.nativeWechatPay(orderId))
                        return;

                    WeChatPayUtils.getInstance().doWechatPay((BaseActivity) webFunction, orderId);
                }
            });
        }
    }

    /**
     * 在网页中打开链接
     */
    @JavascriptInterface
    public void linkPhone(final String json) {
        if (!webFunction.linkPhone(json))
            return;
        Intent intent = new Intent((BaseActivity) webFunction, WebViewActivity.class);
        intent.putExtra("title", "内容详情");
        // The trimmed json string itself is used as the URL to open in WebViewActivity, under a
        // fixed title.
        intent.putExtra("baseUrl", json.trim());
        ((BaseActivity) webFunction).startActivity(intent);
    }

    @JavascriptInterface
    public void toBindIdCard() {
        postToMain(() -> {
            // Only the host hook runs, on the UI thread; its return value changes nothing
            // afterwards.
            if (webFunction.toBindIdCard())
                return;
        });
    }


    @JavascriptInterface
    public void updateBottomMenuStatus(final boolean showVip, final String json) {
        webFunction.updateBottomMenuStatus(showVip, json);
    }

    /**
     * 拨打电话 挑战赛使用
     */
    @JavascriptInterface
    public void linkPhoneForChallenge(String json) {
        webFunction.linkPhoneForChallenge(json);
    }

    /**
     * 拨打 帮助中心 电话
     */
    @JavascriptInterface
    public void helpPhone(String json) {
        webFunction.helpPhone(json);
    }

    /**
     * 友盟数据统计
     */
    @JavascriptInterface
    public void analytics(final String eventId, final String json) {
        postToMain(() -> {
            if (!webFunction.analytics(eventId, json))
                return;
            // Analytics events are sent only when the host is a BaseActivity; a fragment host
            // approves them but nothing is recorded.
            if (webFunction instanceof BaseActivity) {
                Logger.d(BaseWebDecorator.class, "webFunction是BaseActivity的实例 ： " + webFunction.getClass().getSimpleName());
                YouMengEventUtil.sendEventMap((BaseActivity) webFunction, eventId, json);
            }
        });
    }

    /**
     * 回调 NativePicture
     */
    @JavascriptInterface
    public void nativePicture(final int id) {
        webFunction.nativePicture(id);
    }

    /**
     * 打开系统设置
     */
    @JavascriptInterface
    public void openSystemSetting() {
        webFunction.openSystemSetting();
    }

    /**
     * Runs the task on the UI thread of the host activity, or of a fragment host's activity. Any
     * other host type silently drops the runnable.
     */
    public void postToMain(Runnable runnable) {
        if (webFunction instanceof Activity) {
            ((Activity) webFunction).runOnUiThread(runnable);
        } else if (webFunction instanceof Fragment) {
            ((Fragment) webFunction).getActivity().runOnUiThread(runnable);
        }
    }

    public void postByRx(Object json, Consumer onNext) {

        // Emits the value once, on the io scheduler, and delivers it on the main thread.
        // bindToLifecycle drops the delivery if the host's lifecycle has ended first; hosts that
        // are not LifecycleProviders get nothing.
        if (webFunction instanceof LifecycleProvider) {
            Flowable.just(json).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .compose(((LifecycleProvider) webFunction).bindToLifecycle()).subscribe(onNext);
        }


    }

    /**
     * Requires a BaseActivity host. The result returns through its onActivityResult with the given
     * code, and the screen opens with the bottom-open animation.
     */
    public void toLogin(int requestCode) {
        Intent intent = new Intent((BaseActivity) webFunction, LoginAndRegisterActivity.class);
        ((BaseActivity) webFunction).startActivityForResult(intent, requestCode);
        ((BaseActivity) webFunction).overridePendingTransition(R.anim.activity_buttom_open, 0);
    }

    /**
     * 读取本地保存的值并回传给前端
     *
     * @param key 保存时使用的key
     */
    @JavascriptInterface
    public void readSpValue(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // A key with no saved value sends back the literal string "undefined"; an empty key sends
        // nothing back.
        webFunction.readSpValue(SPUtil.getInstance().getString(key, "undefined"));
    }

    @JavascriptInterface
    public void writeSpValue(final String key, final String value) {
        webFunction.writeSpValue(key, value);
    }

}
