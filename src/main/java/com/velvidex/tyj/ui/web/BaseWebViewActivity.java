/*
 * Hosts one BaseWebView page inside an activity and bridges it to native features in both
 * directions. onCreate inflates the subclass layout and takes the web view from initView. It then
 * builds the decorator that is registered under the JavaScript name "Android", wires the client
 * callbacks and loads mBaseUrl. Calls from the page arrive at the WebFunction methods here, which
 * log, open share dialogs, request permissions, navigate back or query binding status. Native
 * results go back by loading "javascript:" URLs: lifecycle changes, location and version after
 * each page load, activity results, and RxBus events for login status, payment results and
 * PullAppletEvent. The device back key, the title bar back icon and nativeBack share one rule: a
 * base URL containing specialUrl closes the activity, and otherwise the web history is popped
 * first.
 */
package com.velvidex.tyj.ui.web;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velvidex.tyj.R;
import com.velvidex.tyj.app.Constants;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.entry.BaseH5Title;
import com.velvidex.tyj.entry.HcChallengeInfoDTO;
import com.velvidex.tyj.entry.HcChallengeInfoResult;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.UserDeliveryAddressDTO;
import com.velvidex.tyj.entry.find.LocationInfo;
import com.velvidex.tyj.entry.js.PicturesInfo;
import com.velvidex.tyj.entry.js.TokenJsKeyBean;
import com.velvidex.tyj.entry.share.H5ShareJsonBean;
import com.velvidex.tyj.entry.water.AuthBindInfo;
import com.velvidex.tyj.ep.wxapi.BindWXNotice;
import com.velvidex.tyj.ep.wxapi.WechatHelper;
import com.velvidex.tyj.mvp.event.MsgBase;
import com.velvidex.tyj.mvp.event.MsgLoginStatus;
import com.velvidex.tyj.mvp.event.PayResultBean;
import com.velvidex.tyj.mvp.event.PullAppletEvent;
import com.velvidex.tyj.mvp.rxbus.RxBus;
import com.velvidex.tyj.network.ApiSubscriber;
import com.velvidex.tyj.network.NetError;
import com.velvidex.tyj.ui.common.WebViewAdapter;
import com.velvidex.tyj.ui.healthinfo.HealthInfoDetailsActivity;
import com.velvidex.tyj.ui.healthplan.water.AuthenticationActivity;
import com.velvidex.tyj.util.AppUtil;
import com.velvidex.tyj.util.ChallengeNavigationUtil;
import com.velvidex.tyj.util.DataUtils;
import com.velvidex.tyj.util.Empty;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.Logger;
import com.velvidex.tyj.util.MyLocationManager;
import com.velvidex.tyj.util.SPUtil;
import com.velvidex.tyj.util.ScreenShot;
import com.velvidex.tyj.util.ToastUtil;
import com.velvidex.tyj.util.dialog.shopShare.ShopShareDialog;
import com.velvidex.tyj.util.helper.GetImageHelper;
import com.velvidex.tyj.util.manager.UserManager;
import com.velvidex.tyj.util.net.HttpRequest;
import com.velvidex.tyj.util.share.ShareTaskPostUtil;
import com.velvidex.tyj.util.share.ShareUtils;
import com.velvidex.tyj.view.ShareDialog;
import com.velvidex.tyj.view.ShareView;
import com.velvidex.tyj.view.TyjDialogs;
import com.lzy.imagepicker.bean.ImageItem;
import com.tencent.smtt.sdk.WebView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses must return from rootLayout a layout holding the ids looked up in init_View, and a
 * non-null web view from initView, because settingWeb dereferences it without a check and
 * mRl_titleBar and mTv_title are used unchecked in several callbacks.
 */
public abstract class BaseWebViewActivity extends BaseActivity implements WebFunction, View.OnClickListener {

    /**
     * Intent extra key read in init_View for the page address; when extras exist but lack this key
     * the address becomes an empty string, and when there are no extras mBaseUrl keeps its
     * previous value.
     */
    public static final String KEY_URL = "baseUrl";
    public static final int REQUEST_CODE_NATIVE_VIEW = 1;
    /**
     * URL fragment marking a page that closes the activity on back instead of walking its web
     * history; nativeBack, onKeyDown and onClick each test it with contains.
     */
    public static final String specialUrl = "/healthqa/index.html#/home";
    /**
     * Address that settingWeb loads during onCreate; setBaseUrl stores it already passed through
     * addCommentParams, while init_View stores the intent value as is and webPrepared applies
     * addCommentParams when loading.
     */
    private String mBaseUrl;
    private BaseWebView mBwv;
    private TextView mTv_title;
    private ImageView mIvBack;
    private ImageView mIv_share;
    private RelativeLayout mRoot;
    private ProgressBar mPBar;
    private RelativeLayout mRl_titleBar;
    private LinearLayout mPragrossll;
    private String mTitle;
    /**
     * Subscription created by registerWeChatPullCallBack and disposed in onDestroy.
     */
    private Disposable mDsPullCallBack;
    /**
     * Cleared when setNativeBarStyle hides the title; onPageFinished reads it so a finished load
     * does not bring back a bar the page asked to hide.
     */
    private boolean isShowTitleBar = true;

    /**
     * Layout id that subclasses can return from rootLayout.
     */
    public static final int DEFAULT_LAYOUT = R.layout.activity_webview;

    /**
     * Listens to every RxBus event and casts each one to MsgBase in the first map. For
     * MsgLoginStatus it passes the Gson JSON to loginStatusChange inside single quotes, so the
     * page receives a string, not an object. This subscription is not stored; it ends with the
     * activity lifecycle through bindToLifecycle.
     */
    private void initRxBus() {
        RxBus.getInstance().toObservable()
                .map((Function<Object, MsgBase>) o -> (MsgBase) o)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(base -> {
                    if (base != null) {
                        String name = Thread.currentThread().getName();
                        if (base instanceof MsgLoginStatus) {
                            if (mBwv != null) {
                                String json = new Gson().toJson(base);

                                logi("json : " + json);
                                mBwv.loadUrl("javascript: loginStatusChange('" + json + "')");
                            }
                        }
                    }
                });
    }

    /**
     * Object exposed to the page under the JavaScript name "Android" in settingWeb, so it must
     * exist before settingWeb runs.
     */
    private BaseWebDecorator mBaseWebDecorator;

    /**
     * Set by the permission callbacks in nativeShareShotImg and nativeShareByLink; when it is
     * true, onResume skips its page notifications once and clears it.
     */
    private boolean isRequestPermission;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(rootLayout());
        // SystemClock.currentThreadTimeMillis counts the CPU time the current thread has used, in
        // milliseconds; the value is stored in a shared constant.
        Constants.webviewOpenTime = SystemClock.currentThreadTimeMillis();

        // The web view must exist before setDecorator and settingWeb run, since settingWeb calls
        // it directly.
        mBwv = initView();

        // Built before settingWeb because that method registers this decorator with the web view;
        // a subclass can supply its own by overriding setDecorator.
        mBaseWebDecorator = setDecorator();

        // Installs the client callbacks and loads mBaseUrl, so the address has to be set by this
        // point, for example through init_View or setBaseUrl.
        settingWeb();

        init_Data();

        // Reset after the first load so that no earlier permission result makes the first onResume
        // skip its page notifications.
        isRequestPermission = false;

        initRxBus();
    }

    protected abstract int rootLayout();

    protected abstract BaseWebView initView();

    /**
     * Factory hook for the JavaScript bridge object; the default wraps this activity.
     */
    public BaseWebDecorator setDecorator() {
        return new BaseWebDecorator(this);
    }

    /**
     * Reads the address and title from the intent extras and looks up the shared title bar views;
     * any view missing from the layout stays null, and the back icon and title are touched only
     * when present.
     */
    @Override
    public void init_View() {
        if (getIntent().getExtras() != null) {
            mBaseUrl = getIntent().getExtras().getString(KEY_URL, "");
            mTitle = getIntent().getExtras().getString("title", "");
        }
        mRoot = findViewById(R.id.rl_web_container);
        mIvBack = findViewById(R.id.back);
        mPragrossll = findViewById(R.id.ll_web_container);
        mRl_titleBar = findViewById(R.id.title_bar);
        mTv_title = findViewById(R.id.title);
        mIv_share = findViewById(R.id.share);

        mPBar = findViewById(R.id.web_client_progress);
        if (mIvBack != null) {
            mIvBack.setOnClickListener(this);
        }
        if (mTv_title != null) {
            mTv_title.setText(mTitle);
        }

        // Each registration stores a Disposable that onDestroy disposes, alongside the lifecycle
        // binding inside each chain.
        registerWeChatPayCallBack();
        registerWeChatPayCallBack_jfsc();
        registerWeChatPullCallBack();

    }

    /**
     * Rewrites the URL through addCommentParams before loading; with a null web view only the log
     * line runs.
     */
    protected void webPrepared(String url) {

        url = addCommentParams(url);

        logi("webPrepared title: " + mTitle + "  ,  baseUrl：" + url);
        //加载Url
        if (mBwv != null) {
            mBwv.loadUrl(url);
        }
    }


    //标题栏
    public RelativeLayout getTitleBar() {
        return mRl_titleBar;
    }

    //标题
    public TextView getTitleTv() {
        return mTv_title;
    }

    //分享
    public ImageView getShareIv() {
        return mIv_share;
    }

    /**
     * settingWeb reads mBaseUrl for loading only once, during onCreate. A later call here changes
     * what the specialUrl back checks see, but loads nothing unless the caller also calls
     * webPrepared.
     */
    public void setBaseUrl(String baseUrl) {
        mBaseUrl = addCommentParams(baseUrl);
    }

    public String getBaseUrl() {
        return mBaseUrl;
    }

    //得到webView
    public BaseWebView getWebView() {
        return mBwv;
    }

    //设置透明
    private void titleBarTr() {
        // Gives the content container full-parent parameters so the page draws underneath the
        // title bar, then colors the bar with web_titleBar.
        if (mPragrossll != null) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            // In RelativeLayout a rule anchor of 0 means the rule is unset, so the container is
            // not placed below anything.
            lp.addRule(RelativeLayout.BELOW, 0);
            mPragrossll.setLayoutParams(lp);
            mRl_titleBar.setBackgroundColor(getResources().getColor(R.color.web_titleBar));
        }
    }

    //非透明
    private void titleBarNTr() {
        // Places the container below title_bar, colors the bar with web_titleBarFC and hides it;
        // setNativeBarStyle then sets the bar's visibility again from the hideTitle flag.
        if (mPragrossll != null) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.BELOW, R.id.title_bar);
            mPragrossll.setLayoutParams(lp);
            mRl_titleBar.setBackgroundColor(getResources().getColor(R.color.web_titleBarFC));
            mRl_titleBar.setVisibility(View.GONE);
        }
    }

    /**
     * webView
     */
    private void settingWeb() {
        //设置webViewClient
        mBwv.setClientControl(new WebViewAdapter() {
            @Override
            public void onPageFinished(WebView view, String url) {
                logi("onPageFinished : " + url);
                if (mPBar != null) {
                    mPBar.setVisibility(View.GONE);
                }
                // Restores the bar after each load unless the page hid it through
                // setNativeBarStyle.
                if (isShowTitleBar) {
                    mRl_titleBar.setVisibility(View.VISIBLE);
                }
                LocationInfo locationInfo = getLocationInfo();

                logi("locationInfo.toString=" + ((locationInfo == null) ? "null" : locationInfo.toString()));

                // Builds a JavaScript object literal by string concatenation rather than Gson.
                // nationCode and cityCode are always empty, and every field is empty when
                // getLocationInfo returns null. Example: lat 30.1 and city Hangzhou give
                // {"lat":"30.1",...,"city":"Hangzhou",...}.
                String locationInfoStr = "{\"lat\":\"" + (locationInfo == null ? "" : locationInfo.getLat())
                        + "\",\"lng\":\"" + (locationInfo == null ? "" : locationInfo.getLng())
                        + "\",\"nation\":\"" + (locationInfo == null ? "" : locationInfo.getNation())
                        + "\",\"nationCode\":\"" + ("")
                        + "\",\"province\":\"" + (locationInfo == null ? "" : locationInfo.getProvince())
                        + "\",\"provinceCode\":\"" + (locationInfo == null ? "" : locationInfo.getProvinceCode())
                        + "\",\"city\":\"" + (locationInfo == null ? "" : locationInfo.getCity())
                        + "\",\"cityCode\":\"" + ("")
                        + "\",\"street\":\"" + (locationInfo == null ? "" : locationInfo.getStreet())
                        + "\"}";
                // The literal goes unquoted into the call, so nativeLocationInfo receives an
                // object.
                getWebView().loadUrl("javascript:nativeLocationInfo(" + locationInfoStr + ")");

                if (mBwv != null) {
                    // Every finished load replays the onResume lifecycle signal, so a page that
                    // finishes loading after onResume has run still gets it.
                    mBwv.loadUrl("javascript:nativeLifeCycle('onResume')");
                }
                // The version code is passed as a bare number and the version name as a quoted
                // string; a failure in either lookup is only printed and does not stop the load
                // callback.
                try {
                    getWebView().loadUrl("javascript:nativeVersionCode(" + AppUtil.getVersionCode(BaseWebViewActivity.this) + ")");
                    getWebView().loadUrl("javascript:nativeVersionName(\"" + AppUtil.getVersionName(BaseWebViewActivity.this) + "\")");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Hides the spinner and toasts the error description; the page is not reloaded.
                if (mPBar != null) {
                    mPBar.setVisibility(View.GONE);
                }
                Toast.makeText(BaseWebViewActivity.this, "加载失败=" + description, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A URL containing /shippingAddress? switches the native title to a fixed text
                // before any other handling.
                if (url.contains("/shippingAddress?")) {
                    mTv_title.setText("兑奖奖品");
                }
                url = addCommentParams(url);
                logi("shouldOverrideUrlLoading: " + url);
                // tel: links go to the system handler through ACTION_VIEW, and returning true
                // keeps the web view from loading them; any other URL goes to the adapter default
                // in its rewritten form.
                if (url.startsWith("tel:")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (title == null) {
                    return;
                }
                // Ignores null, one fixed title string and titles starting with http, which keeps
                // a raw URL from replacing the native title.
                if (!"调养家".equals(title) && !title.startsWith("http")) {
                    mTv_title.setText(title);
                }
            }
        });

        //设置JS接口
        mBwv.addJavascriptInterface(mBaseWebDecorator, "Android");

        // Hook for subclasses to add settings before the first load; the base version is empty.
        extendSet();

        webPrepared(mBaseUrl);
    }


    protected void extendSet() {

    }

    @Override
    public boolean setNativeBarStyle(String json) {
        logi("setNativeBarStyle: " + json);
        // Gson returns null for empty input, and the method then leaves the bar unchanged.
        // Otherwise transparency picks titleBarTr or titleBarNTr, hideTitle sets both
        // isShowTitleBar and the bar's visibility, the title text passes through
        // DataUtils.vailStr, and the share icon is shown only when the page requests it.
        BaseH5Title title = new Gson().fromJson(json, BaseH5Title.class);
        if (title == null) {
            return true;
        }
        if (title.isTransparent()) {
            titleBarTr();
        } else {
            titleBarNTr();
        }
        if (title.isHideTitle()) {
            isShowTitleBar = false;
            mRl_titleBar.setVisibility(View.GONE);
        } else {
            isShowTitleBar = true;
            mRl_titleBar.setVisibility(View.VISIBLE);
        }
        mTv_title.setText(DataUtils.vailStr(title.getBarTitle()));
        if (title.isShowShare()) {
            mIv_share.setVisibility(View.VISIBLE);
            // The click handler keeps the parsed bean and marks it as a web page share on each tap
            // before opening the dialog.
            mIv_share.setOnClickListener(view -> {
                title.setShareType(ShareView.ShareType.WEB_PAGE);
                showShareDialogNoTitle(title);
            });
        } else {
            mIv_share.setVisibility(View.GONE);
        }
        return true;
    }

    @Override
    public boolean openNativeView(String className, String extraJson) {
        // Bridge handlers like this one only log and return true here; they are public and
        // non-final, so subclasses can override them.
        Logger.d(BaseWebViewActivity.class, "openNativeView,className:" + className + ",extraJson:" + extraJson);
        return true;
    }

    @Override
    public boolean openSystemSetting() {
        // Calls MyLocationManager.toSystemAppInfo with this activity and returns false.
        MyLocationManager.getInstance().toSystemAppInfo(this);
        return false;
    }

    @Override
    public boolean pullUpTheApplet(String fromData) {
        Logger.d(BaseWebViewActivity.class, "pullUpTheApplet: " + fromData);
        return true;
    }


    @Override
    public boolean jfsc_nativeCallWxPay(String json) {
        Logger.d(BaseWebViewActivity.class, "jfsc_nativeCallWxPay: " + json);

        return true;
    }

    @Override
    public boolean openCardDetail(String json) {
        Logger.e(BaseWebViewActivity.class, "activityCardClick: " + json);
        return true;
    }

    @Override
    public boolean sendNumbers(String json) {
        Logger.e(BaseWebViewActivity.class, "sendNumbers: " + json);
        return true;
    }

    @Override
    public boolean activityCardClick(String json) {
        Logger.e(BaseWebViewActivity.class, "activityCardClick: " + json);
        return true;
    }


    @Override
    public boolean cmsDetail(String infoId, String detailUrl) {
        Logger.d(BaseWebViewActivity.class, "cmsDetail_infoId： " + infoId + ",detailUrl:" + detailUrl);

        return true;
    }

    @Override
    public boolean jumpToIndex() {
        Logger.d(BaseWebViewActivity.class, "jumpToIndex: 页面finish状态" + isFinishing());
        return true;
    }

    @Override
    public boolean helpPhone(String phone) {
        return false;
    }

    @Override
    public boolean clickToLogin(String json) {
        Logger.i(BaseWebViewActivity.class, "clickToLogin： " + json);
        return true;
    }

    @Override
    public boolean nativeShareDialog(String json) {
        Logger.d(BaseWebViewActivity.class, "nativeShareDialog: " + json);
        return true;
    }

    /**
     * 分享 - json
     */
    @Override
    public boolean nativeShare(String json) {
        Logger.i(BaseWebViewActivity.class, "threadName： " + Thread.currentThread().getName() + "    ---》 nativeShare： " + json);
        // Stops at text that DataUtils.getInvalidJson flags and at JSON that Gson maps to null;
        // otherwise it shows the share dialog for a web page share. It returns true in all three
        // cases.
        if (DataUtils.getInvalidJson(json)) {
            return true;
        }
        BaseH5Title title = new Gson().fromJson(json, BaseH5Title.class);
        if (title == null) {
            return true;
        }
        title.setShareType(ShareView.ShareType.WEB_PAGE);
        showShareDialogNoTitle(title);
        return true;
    }

    @Override
    public boolean nativeShareShotImg() {
        // Takes a screenshot of the web view once storage permission is granted and opens the
        // share dialog with the image file path; if permission is refused, the SD card permission
        // dialog is shown instead.
        BaseH5Title title = new BaseH5Title();
        title.setShareType(ShareView.ShareType.IMGPATH);
        //webView截屏
        runOnUiThread(() -> getRxPermissions().request(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        ).subscribe(p -> {
            // Marks the next resume as caused by the permission prompt, whether or not permission
            // was granted.
            isRequestPermission = true;
            if (p) {
                ScreenShot.starScreenShot(mBwv, new ScreenShot.Shothelper() {
                    @Override
                    public void beforeShot() {
                        // The progress dialog covers the capture; afterShot hides it before the
                        // share dialog opens with the saved path.
                        BaseWebViewActivity.this.showProgressDialog("");
                    }

                    @Override
                    public void afterShot(String path) {
                        BaseWebViewActivity.this.hideProgressDialog();
                        title.setShareImgPath(path);
                        showShareDialogNoTitle(title);
                    }
                });
            } else {
                TyjDialogs.showDialogPermissionSDCard(BaseWebViewActivity.this);
            }
        }));
        return true;
    }


    public void showShareDialogNoTitle(BaseH5Title title) {
        // Defaults to no dialog title, centered layout and no challenge status.
        showShareDialogNoTitle(title, false, true, null);
    }

    public void showShareDialogNoTitle(BaseH5Title title, boolean displayTitle, boolean displayCenter, String challengeStatus) {
        ShareDialog shareDialog = new ShareDialog(this, displayTitle, displayCenter, challengeStatus);
        shareDialog.setShareDialogListener(new ShareDialog.ShareDialogListener() {
            @Override
            public void click(ShareView v, ShareView.ClickType click) {
                // Copies the bean into the ShareView on each click: a screenshot share uses the
                // local image path, and any other share type uses the image URL.
                v.setShareType(title.getShareType());
                v.setTitle(title.getShareTitle());
                v.setDes(title.getShareDesc());
                if (title.getShareType().equals(ShareView.ShareType.IMGPATH)) {
                    v.setImgPath(title.getShareImgPath());
                } else {
                    v.setImgUrl(title.getShareImgUrl());
                }

                // Only the two chat targets share and report to ShareUtils, with channel 0 for the
                // chat share and 1 for the moments share; any other click type just closes the
                // dialog.
                switch (click) {
                    case WECHAT:
                        //微信
                        v.shareToWeChat(title.getShareLink());
                        ShareUtils.Companion.getShareUtilsInstance().postShareDataWeb(BaseWebViewActivity.this, title, 0);
                        break;
                    case WECHATMOMENT:
                        //朋友圈
                        v.shareToWeChatMoment(title.getShareLink());
                        ShareUtils.Companion.getShareUtilsInstance().postShareDataWeb(BaseWebViewActivity.this, title, 1);
                        break;
                    default:
                        break;
                }
                shareDialog.cancel();
            }

            @Override
            public void completeShare(ShareView.ShareResult result) {
                switch (result) {
                    // On success a share task is posted: topic detail pages send type 12 with the
                    // id cut from the URL, and other pages send type 15. Nothing is posted when
                    // the web view or its URL is null.
                    case SUCCESS:
                        ToastUtil.showShort(BaseWebViewActivity.this, "分享成功");
                        if (mBwv != null) {
                            String  mTopicWebUrl = mBwv.getUrl();
                            if (mTopicWebUrl != null) {
                                if (mTopicWebUrl.contains(UrlConstants.TOPIC_DETAILS)) {
                                    // Takes the text after "&id=" up to the next ampersand.
                                    // Example: ...&id=88&tab=2 puts the start just past "=" and
                                    // the end at "&tab", so topicId is 88.
                                    int startIndex = mTopicWebUrl.indexOf("&id=") + 4;
                                    int endIndex = mTopicWebUrl.indexOf("&", startIndex);
                                    logi("endIndex = " + endIndex);
                                    // id 是最后一个参数时取到末尾
                                    if (endIndex < 0) {
                                        endIndex = mTopicWebUrl.length();
                                    }
                                    String topicId = mTopicWebUrl.substring(startIndex, endIndex);
                                    ShareTaskPostUtil.sharedPost(BaseWebViewActivity.this, "12", topicId);
                                } else {
                                    ShareTaskPostUtil.sharedPost(BaseWebViewActivity.this, "15", null);
                                }
                            }
                        }
                        break;
                    // Results other than SUCCESS and ERROR match no case and cause no action.
                    case ERROR:
                        ToastUtil.showShort(BaseWebViewActivity.this, "分享失败");
                        break;
                }
            }

            @Override
            public void shareCancel() {
                shareDialog.cancel();
            }
        });
        shareDialog.show();
    }


    /**
     * 通过链接分享 - json
     */
    @Override
    public boolean nativeShareByLink(String json) {
        // Shares a link card described by H5ShareJsonBean once storage permission is granted; null
        // or empty JSON does nothing, and the method returns false in every case.
        if (json != null && !TextUtils.isEmpty(json)) {
            H5ShareJsonBean jsonBean = new Gson().fromJson(json, H5ShareJsonBean.class);
            // Any share type other than "0", including null, becomes "1". Example: "2" maps to
            // "1", so parseInt later yields 1.
            String shareType = !TextUtils.equals("0", jsonBean.getShareType()) ? "1" : "0";//0 分享给朋友，1 分享朋友圈
            Log.i("lht", "nativeShareByLink: " + json);
            runOnUiThread(() -> getRxPermissions().request(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            ).subscribe(p -> {
                isRequestPermission = true;
                if (p) {
                    // Shares an image-URL card with the bean's title, description, image link and
                    // page link, then records the share with the same 0 or 1 channel.
                    ShareUtils.Companion.getShareUtilsInstance().share(this,
                            shareType,
                            ShareView.ShareType.IMGURL,
                            jsonBean.getShareTitle(),
                            jsonBean.getShareDescribtion(),
                            jsonBean.getImgLink(),
                            jsonBean.getShareLink());
                    ShareUtils.Companion.getShareUtilsInstance().postShareDataWeb(BaseWebViewActivity.this, jsonBean, Integer.parseInt(shareType));


                } else {
                    TyjDialogs.showDialogPermissionSDCard(BaseWebViewActivity.this);
                }
            }));
        }
        return false;
    }

    @Override
    public boolean openShareWindow(String url) {
        Logger.d(BaseWebViewActivity.class, "openShareWindow： " + url);
        return true;
    }


    @Override
    public boolean nativeShopShare(String url) {
        // Hands the URL to ShopShareDialog and returns false.
        ShopShareDialog.Companion.showDialog(this, url);
        return false;
    }

    @Override
    public boolean nativeBack() {
        // Posted to the web view so the history check, goBack and finish run on its thread. A
        // specialUrl base always finishes; otherwise one history entry is popped, or the activity
        // closes when no entry is left.
        mBwv.post(() -> {
            Logger.d(BaseWebViewActivity.class, "nativeBack： 执行了回退，当前页面是：" + mBwv.getTitle());
            if (!TextUtils.isEmpty(mBaseUrl) && mBaseUrl.contains(specialUrl)) {
                finish();
            } else {
                if (mBwv.canGoBack()) {
                    mBwv.goBack();
                    return;
                }
                finish();
            }
        });
        return true;
    }

    @Override
    public boolean openAddressView() {
        Logger.d(BaseWebViewActivity.class, "openAddressView： ");
        return true;
    }

    @Override
    public boolean openEditCommentPage(String json) {
        Logger.d(BaseWebViewActivity.class, "openEditCommentPage： " + json);

        return true;
    }

    @Override
    public boolean linkPhone(String phone) {
        Logger.d(BaseWebViewActivity.class, "linkPhone： " + phone);
        return true;
    }

    @Override
    public boolean nativeWechatPay(String orderId) {
        Logger.d(BaseWebViewActivity.class, "nativeWechatPay_orderId： " + orderId);
        return true;
    }

    @Override
    public boolean writeSpValue(String key, String info) {
        Logger.d(BaseWebViewActivity.class, "writeSpValue： " + key + ":" + info);
        // An empty or null key, or a null value, is refused with a log line; an empty string value
        // is still stored. Both paths return true.
        if (TextUtils.isEmpty(key) || info == null) {
            Logger.d(BaseWebViewActivity.class, "writeSpValue失败： key or value is empty");
            return true;
        }
        SPUtil.getInstance().saveString(key, info);
        return true;
    }

    @Override
    public boolean readSpValue(String key) {
        Logger.d(BaseWebViewActivity.class, "readSpValue： " + key);
        if (mBwv != null) {
            // Posts to the web view and sends the key back, encoded by Gson as a quoted JavaScript
            // string, to readSpValueCallBack.
            mBwv.post(() -> {
                mBwv.loadUrl("javascript:readSpValueCallBack(" + new Gson().toJson(key) + ")");
            });
        }
        return true;
    }

    @Override
    public boolean toBindIdCard() {
        Logger.d(BaseWebViewActivity.class, "toBindIdCard： ");
        // Fetches the auth status with the H5 token behind a loading dialog, then opens
        // AuthenticationActivity, calls the page's onWithdrawAuthBack, or runs a binding step
        // first; the method returns false at once while the request is still running.
        HttpRequest.getApiService().getUserAuthStatus(UserManager.Instance().getTokenToH5())
                .compose(this.withLoadingDialog(AuthBindInfo.class))
                .compose(bindToLifecycle())
                .subscribe(new ApiSubscriber<AuthBindInfo>(this, true) {
                    @Override
                    public void onSuccess(AuthBindInfo authBindInfo) {
                        int bindingWeixinChecked = authBindInfo.getData().getBindingWeixinChecked();
                        int idcardChecked = authBindInfo.getData().getIdcardChecked();


                        Logger.d(BaseWebDecorator.class, "微信绑定状态：" + bindingWeixinChecked + "  " +
                                "身份认证：" + idcardChecked);

                        // When bindingWeixinChecked is 0, the id card flag alone decides: 1 opens
                        // AuthenticationActivity in mode 1, and any other value calls
                        // onWithdrawAuthBack. Any other binding value runs the authorization flow
                        // below first.
                        if (authBindInfo.getData().getBindingWeixinChecked() == 0) {
                            if (authBindInfo.getData().getIdcardChecked() == 1) {
                                AuthenticationActivity.toStart(BaseWebViewActivity.this, 1);
                            } else {
                                mBwv.loadUrl("javascript:onWithdrawAuthBack()");
                                Logger.d(BaseWebDecorator.class, "绑定 javascript:onWithdrawAuthBack()");
                            }
                        } else {
                            // In the WechatHelper authorization flow, hadCode exchanges the
                            // returned code for a union id, and toNext marks the local login entry
                            // as bound before applying the same id card rule.
                            WechatHelper.getInstance()
                                    .getData()
                                    .setActionCode(1)
                                    .setWechatNotice(new BindWXNotice() {
                                        @Override
                                        public void hadCode(String code) {
                                            WechatHelper.getInstance().getUnionIDByCode(BaseWebViewActivity.this, code);
                                        }

                                        @Override
                                        public void toNext(String unionID) {
                                            LoginEntry.Instance().setIfBindingWeixin(1);


                                            if (authBindInfo.getData().getIdcardChecked() == 1) {
                                                AuthenticationActivity.toStart(BaseWebViewActivity.this, 1);
                                            } else {
                                                mBwv.loadUrl("javascript:onWithdrawAuthBack()");
                                                Logger.d(BaseWebDecorator.class, "先去绑定 javascript:onWithdrawAuthBack()");
                                            }
                                        }
                                    })
                                    .upDateComplete()
                                    .authorizeWechatPage(BaseWebViewActivity.this, "操作失败，未安装微信客户端");
                        }

                    }

                    @Override
                    protected void onFail(NetError error) {
                        // When the status request fails, a logged-in user whose stored profile is
                        // already bound goes straight to AuthenticationActivity; otherwise binding
                        // runs first and its toNext opens the same page. A logged-out user gets
                        // only the base failure handling.
                        super.onFail(error);
                        Log.i("walke", "IndexFragment onFail(): ");
                        if (UserManager.Instance().isLogin()) {

                            if (UserManager.Instance().getUserInfo().getIfBindingWeixin() == 1) {
                                AuthenticationActivity.toStart(BaseWebViewActivity.this, 1);

                            } else {
                                WechatHelper.getInstance()
                                        .getData()
                                        .setActionCode(1)
                                        .setWechatNotice(new BindWXNotice() {
                                            @Override
                                            public void hadCode(String code) {
                                                WechatHelper.getInstance().getUnionIDByCode(BaseWebViewActivity.this, code);
                                            }

                                            @Override
                                            public void toNext(String unionID) {
                                                LoginEntry.Instance().setIfBindingWeixin(1);



                                                AuthenticationActivity.toStart(BaseWebViewActivity.this, 1);
                                            }
                                        })
                                        .upDateComplete()
                                        .authorizeWechatPage(BaseWebViewActivity.this, "操作失败，未安装微信客户端");
                            }

                        }
                    }
                });
        return false;
    }

    @Override
    public boolean updateBottomMenuStatus(boolean isHide, String tabId) {
        Logger.d(BaseWebViewActivity.class, "updateBottomMenuStatus： isHide:" + isHide + ",id:" + tabId);
        return true;
    }

    /**
     * 根据挑战赛id打开挑战赛.
     *
     * @param challengeId 挑战赛id.
     */
    @Override
    public boolean linkPhoneForChallenge(String challengeId) {
        Logger.i(HealthInfoDetailsActivity.class, "linkPhoneForChallenge_challengeId：" + challengeId);
        // Looks up the challenge and navigates to it asynchronously; the outcome of that lookup
        // does not change the returned true.
        getChallengeDetail(challengeId);
        return true;
    }

    /**
     * H5 埋点事件
     */
    @Override
    public boolean analytics(String eventId, String attributes) {
        Logger.d(BaseWebViewActivity.class, "友盟--h5调原生：" + "eventId=" + eventId + "  \nattributes：" + attributes);
        return true;
    }

    /**
     * 根据挑战赛id走挑战赛详情页.
     *
     * @param challengeId 挑战赛id.
     */
    private void getChallengeDetail(String challengeId) {
        // Shown before the request and hidden in both the success and error callbacks.
        showProgressDialog(null);
        String params = RequestData.getChallengeInfoById(challengeId);
        // Posts the parameters that RequestData builds from the id to the challenge lookup URL.
        RequestPost requestPost = new RequestPost(this, UrlConstants.URL_GET_CHALLENGE_BY_ID, params);
        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String result) {
                hideProgressDialog();
                HcChallengeInfoResult hcChallengeInfoResult = JSONUtil.parseToJavaBean(result, HcChallengeInfoResult.class);
                // Result 0 with publish status 1 navigates to the challenge; result 0 with any
                // other status toasts the server description or a fixed fallback; a non-zero
                // result toasts the description. A network error only hides the dialog.
                if (hcChallengeInfoResult.getResult() == 0) {
                    HcChallengeInfoDTO challengeInfo = hcChallengeInfoResult.getChallengeInfo();
                    if (challengeInfo.getPublishStatus() == 1) { // 1--已发布
                        ChallengeNavigationUtil.navigation(BaseWebViewActivity.this, challengeInfo);
                    } else {
                        showShortToast(!TextUtils.isEmpty(hcChallengeInfoResult.getDescription()) ?
                                hcChallengeInfoResult.getDescription() : "挑战赛已失效");
                    }
                } else {
                    showShortToast(hcChallengeInfoResult.getDescription());
                }
            }

            @Override
            public void onError(String message) {
                hideProgressDialog();
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back handling runs in this order: a specialUrl base finishes and still passes the key to
        // super; available web history is popped and the key consumed; otherwise a back key-down
        // finishes. mBaseUrl must be non-null here. Example: a .../healthqa/index.html#/home base
        // with history still finishes.
        if (mBaseUrl.contains(specialUrl) && keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return super.onKeyDown(keyCode, event);
        }
        if (mBwv.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            mBwv.goBack();
            return true;
        }
        //通过判断返回键被点击了没和事件有没被执行来判断
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            logi("点击了手机系统返回按钮");
            finish();
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    public void onClick(View view) {
        // The title bar back icon follows the nativeBack rule: a specialUrl base finishes;
        // otherwise one history entry is popped, or the activity finishes when there is none.
        if (view.getId() == R.id.back) {
            if (mBaseUrl.contains(specialUrl)) {
                finish();
            } else {
                if (mBwv.canGoBack()) {
                    mBwv.goBack();
                } else {
                    finish();
                }
            }

        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // After a permission prompt this resume sends nothing to the page; otherwise it posts
        // onResume and then onActivityResume so both run after the current UI work.
        if (isRequestPermission) {
            isRequestPermission = false;
            return;
        }
        mBwv.post(() -> mBwv.loadUrl("javascript:nativeLifeCycle('onResume')"));
        String token = UserManager.Instance().getUserInfo().getToken();
        // An empty token is sent as the four-letter text null inside TokenJsKeyBean, so the page
        // sees a string, not a JSON null.
        token = TextUtils.isEmpty(token) ? "null" : token;
        String tokenJsonStr = new Gson().toJson(new TokenJsKeyBean(token));
        // The JSON is wrapped in single quotes, so onActivityResume receives it as a string.
        mBwv.post(() -> mBwv.loadUrl("javascript:onActivityResume('" + tokenJsonStr + "')"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mBwv != null) {
            // Tells the page it is stopping, with no post, while the web view is still alive.
            mBwv.loadUrl("javascript:nativeLifeCycle('onStop')");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The page is told about onDestroy before the web view is cleared and destroyed, because
        // no script can run afterwards; cleanup failures are only printed.
        if (mBwv != null) {
            mBwv.loadUrl("javascript:nativeLifeCycle('onDestroy')");
        }
        try {
            if (mBwv != null) {
                mBwv.clearCache(true);
                mBwv.clearFormData();
                mBwv.clearFormData();
                mBwv.clearMatches();
                mBwv.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Disposes the three bus subscriptions stored during init_View; the initRxBus subscription
        // ends through bindToLifecycle instead.
        if (mDsPayCallBack != null) {
            mDsPayCallBack.dispose();
        }

        if (mDsPayCallBack_jfsc != null) {
            mDsPayCallBack_jfsc.dispose();
        }
        if (mDsPullCallBack != null) {
            mDsPullCallBack.dispose();
        }
    }

    private static final String LIFECYCLE_DESTROY = "onDestroy";
    private static final String LIFECYCLE_STOP = "onStop";
    private static final String LIFECYCLE_ACTIVITY_RESULT = "onActivityResult";
    private static final String LIFECYCLE_RESUME = "onResume";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mBwv != null) {
            // Every result first sends onActivityResult to the page. Then at most one branch runs,
            // in this order: request 1101 with a logged-in user, result 500, request 503 with
            // RESULT_OK, and request 2004. Because the branches are else-if, a 1101 result while
            // logged out can still match a later branch.
            mBwv.loadUrl("javascript:nativeLifeCycle('" + LIFECYCLE_ACTIVITY_RESULT + "')");
        }
        //登录回调
        if (requestCode == 1101 && LoginEntry.Instance().isLogin()) {
            Map<String, String> params = new HashMap<>();
            params.put("token", LoginEntry.Instance().getToken());
            String paramsToken = new Gson().toJson(params);
            Log.i("walke: ", " WebViewActivity:  onActivityResult:-------> toJson: " + paramsToken);
            // The token map goes unquoted into the call, so loginCallback receives an object.
            mBwv.loadUrl("javascript:loginCallback(" + paramsToken + ")");
        } else if (resultCode == 500) {
            String result = data.getStringExtra("result");
            Log.i("walke: ", " WebTopicAndDynamicActivity:  onActivityResult:-------> result=" + result);
            if (!TextUtils.isEmpty(result)) {
                // The result text is inserted as a raw script expression, so it has to be valid
                // JSON or JavaScript; an empty value sends nothing.
                mBwv.loadUrl("javascript:nativeEditCallBack(" + result + ")");
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 503) {
            UserDeliveryAddressDTO addressResult = (UserDeliveryAddressDTO) data.getSerializableExtra("addressResult");
            // The address bean is serialized by Gson and passed as an object literal to
            // addressCallBack.
            mBwv.loadUrl("javascript:addressCallBack(" + new Gson().toJson(addressResult) + ")");
        } else if (requestCode == 2004) {
            PicturesInfo picturesInfo = new PicturesInfo();
            List<String> imgList = new ArrayList<>();
            if (data != null) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                List<Integer> tempIndexList = (List<Integer>) data.getSerializableExtra("tempIndexList");

                // Indices are removed from last to first so earlier removals do not shift later
                // ones, which requires tempIndexList in ascending order. Example: images [a,b,c,d]
                // with indices [1,3] removes 3 and then 1, leaving [a,c].
                if (tempIndexList != null && tempIndexList.size() > 0) {
                    for (int i = tempIndexList.size(); i > 0; i--) {//倒叙，不然残叙
                        int j = tempIndexList.get(i - 1);
                        logi("remove=" + j);
                        // j is an int, so List.remove(int) removes by position, not by value.
                        images.remove(j);
                    }
                }

                // Code 0 carries the qiniuPath of each remaining image, code -1 means none remain
                // after removal, and null data gives code -2.
                if (!Empty.check(images)) {
                    picturesInfo.setCode(0);
                    picturesInfo.setDescription("获取成功");
                    for (ImageItem imageItem : images) {
                        logi("待提交打卡图片路径：" + imageItem.qiniuPath);
                        imgList.add(imageItem.qiniuPath);
                    }
                } else {
                    picturesInfo.setCode(-1);
                    picturesInfo.setDescription("获取失败");
                }
            } else {//用户放弃选择
                picturesInfo.setCode(-2);
                picturesInfo.setDescription("用户取消了");
            }

            // imgs is always set and is empty unless the code is 0; the bean goes to
            // nativePictureBack as an object literal.
            picturesInfo.setImgs(imgList);
            mBwv.loadUrl("javascript:nativePictureBack(" + new Gson().toJson(picturesInfo) + ")");
        }
    }

    @Override
    public boolean nativePicture(int num) {
        // Passes num to GetImageHelper.toNativePictureWall and returns false.
        GetImageHelper.toNativePictureWall(this, num);
        return false;
    }

    /**
     * Subscription that forwards payment results to payCallBack; it is disposed in onDestroy.
     */
    private Disposable mDsPayCallBack;

    /**
     * 方法说明:  微信支付回调
     */
    private void registerWeChatPayCallBack() {
        // Events that are not PayResultBean become a plain MsgBase in the first map and are
        // dropped by the filter, so only payment results reach the subscriber, on the main thread.
        mDsPayCallBack = RxBus.getInstance().toObservable()
                .map(new Function<Object, MsgBase>() {
                    @Override
                    public MsgBase apply(Object o) throws Exception {
                        if (o instanceof PayResultBean) {
                            PayResultBean bean = (PayResultBean) o;

                            return bean;
                        }
                        return new MsgBase();
                    }
                })
                .filter(new Predicate<MsgBase>() {
                    @Override
                    public boolean test(MsgBase msgBase) throws Exception {
                        return msgBase instanceof PayResultBean;
                    }

                }).map(new Function<MsgBase, PayResultBean>() {
                    @Override
                    public PayResultBean apply(MsgBase msgBase) throws Exception {
                        return (PayResultBean) msgBase;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Consumer<PayResultBean>() {
                    @Override
                    public void accept(PayResultBean payResultBean) {
                        if (payResultBean != null && mBwv != null) {
                            // Sends PayResultCode and PayType as strings in an object literal to
                            // payCallBack; a code of 0 and a type of 1 produce a map such as
                            // {"PayResultCode":"0","PayType":"1"}.
                            Map<String, String> payMap = new HashMap<>();
                            payMap.put("PayResultCode", payResultBean.getPayResultCode() + "");
                            payMap.put("PayType", payResultBean.getPayType() + "");

                            Gson gson = new Gson();
                            String json = gson.toJson(payMap);

                            mBwv.loadUrl("javascript:payCallBack(" + json + ")");
                        }
                    }
                });
    }

    /**
     * Second payment subscription: each PayResultBean reaches both this one and mDsPayCallBack, so
     * the page gets both callbacks for one payment.
     */
    private Disposable mDsPayCallBack_jfsc;

    /**
     * 方法说明: jfsc 需求微信支付回调
     */
    private void registerWeChatPayCallBack_jfsc() {
        mDsPayCallBack_jfsc = RxBus.getInstance().toObservable()
                .map(o -> {
                    if (o instanceof PayResultBean) {
                        PayResultBean bean = (PayResultBean) o;

                        return bean;
                    }
                    return new MsgBase();
                })
                .filter(msgBase -> msgBase instanceof PayResultBean)
                .map(msgBase -> (PayResultBean) msgBase)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(payResultBean -> {
                    if (payResultBean != null && getWebView() != null) {
                        Map<String, String> payMap1 = new HashMap<>();
                        // Only payResultCode, in lower camel case, is sent, inside single quotes,
                        // so jfsc_payCallback receives a JSON string rather than the object that
                        // payCallBack gets.
                        payMap1.put("payResultCode", String.valueOf(payResultBean.getPayResultCode()));
                        Gson gson = new Gson();
                        String json1 = gson.toJson(payMap1);

                        getWebView().loadUrl("javascript:jfsc_payCallback('" + json1 + "')");


                    }
                });
    }

    /**
     * 方法说明: 微信拉起微信小程序
     */
    private void registerWeChatPullCallBack() {
        // Forwards the isIfSuccess flag of each PullAppletEvent to isCloseWebNative as a bare true
        // or false literal while the web view exists.
        mDsPullCallBack = RxBus.getInstance().toObservable()
                .map(o -> {
                    if (o instanceof PullAppletEvent) {
                        return (PullAppletEvent) o;
                    }
                    return new MsgBase();
                })
                .filter(msgBase -> msgBase instanceof PullAppletEvent)
                .map(msgBase -> (PullAppletEvent) msgBase)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(pullAppletEvent -> {
                    if (pullAppletEvent != null && mBwv != null) {
                        // observeOn already delivers on the main thread, so runOnUiThread runs
                        // this block immediately.
                        runOnUiThread(() -> {
                            mBwv.loadUrl("javascript:isCloseWebNative(" + pullAppletEvent.isIfSuccess() + ")");
                        });
                    }
                });
    }

}
