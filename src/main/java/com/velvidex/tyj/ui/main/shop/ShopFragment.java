/*
 * Hosts the in-app shop web page and bridges it to native code in one of two modes chosen by
 * ifJump. In embedded mode (true), it loads a shop address fetched through ShopPresenter and opens
 * foreign links in a new ShopWebActivity. In standalone mode (false), it loads the given URL,
 * shows a back arrow and closes its activity when navigation returns to the shop. After every load
 * the page gets an overridden window.history.go and the app version, and the fragment is exposed
 * to JavaScript as "Android" for reload, pay, title, back, share and analytics calls. Shop
 * addresses sit in static Constants fields set by getShopUrlSuc, and WeChat pay results return
 * over RxBus to the page's jfsc_payCallback.
 */
package com.velvidex.tyj.ui.main.shop;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velvidex.tyj.R;
import com.velvidex.tyj.app.Constants;
import com.velvidex.tyj.app.StatusBarUtil;
import com.velvidex.tyj.base.BaseFragment;
import com.velvidex.tyj.entry.BaseH5Title;
import com.velvidex.tyj.entry.pay.WechatPayBean;
import com.velvidex.tyj.entry.pay.WechatPayForShopBean;
import com.velvidex.tyj.mvp.event.MsgBase;
import com.velvidex.tyj.mvp.event.PayResultBean;
import com.velvidex.tyj.mvp.event.SwitchAccountEvent;
import com.velvidex.tyj.mvp.rxbus.RxBus;
import com.velvidex.tyj.ui.common.WebViewAdapter;
import com.velvidex.tyj.ui.web.BaseWebView;
import com.velvidex.tyj.util.AppUtil;
import com.velvidex.tyj.util.DataUtils;
import com.velvidex.tyj.util.Logger;
import com.velvidex.tyj.util.YouMengEventUtil;
import com.velvidex.tyj.util.dialog.shopShare.ShopShareDialog;
import com.velvidex.tyj.util.manager.UserManager;
import com.velvidex.tyj.util.pay.WeChatPayUtils;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class ShopFragment extends BaseFragment {

    private ShopPresenter mShopPresenter;
    private BaseWebView mWvShopContent;
    private ImageView mIvShopBack;
    private TextView mTvShopTitle;
    private RelativeLayout mRlTitleContainer;
    private Disposable mDsPayCallBack;
    private String mTargetUrl;
    private TextView mTvTitle;

    /**
     * Marker path that the injected history.go writes into location.href; the number after the '#'
     * is the step count that shouldOverrideUrlLoading1 parses.
     */
    private static final String CONSTANTS_GO_BACK = "/CONSTANTS_GO_BACK#";
    /**
     * Only read in standalone mode: when navigation returns to a shop URL, a SwitchAccountEvent(2)
     * is posted on RxBus before the activity closes.
     */
    private boolean ifLaunchToHome;

    /**
     * True for the embedded shop, false for a standalone page with a back arrow; it stays true
     * when no arguments were given.
     */
    private boolean ifJump = true;

    @Override
    public void onResume() {

        super.onResume();

        //如果是首页跳转
        if (ifJump) {
            // Asks the page to refresh through its own reloadData function each time the fragment
            // resumes in embedded mode; the view is already bound because onViewCreated runs
            // before onResume.
            mWvShopContent.loadUrl("javascript:reloadData()");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        Logger.d(this.getClass(), "当前页面：" + this.getClass().getSimpleName() + "onSaveInstanceState()执行");
    }


    /**
     * Packs the three values into the fragment arguments, which onViewCreated reads back, so they
     * survive the fragment being recreated by the system.
     */
    public static ShopFragment newInstance(boolean ifJump, String url, boolean ifLaunchToHome) {

        Bundle bundle = new Bundle();
        ShopFragment shopFragment = new ShopFragment();
        bundle.putBoolean("ifJump", ifJump);
        bundle.putBoolean("ifLaunchToHome", ifLaunchToHome);
        bundle.putString("url", url);
        shopFragment.setArguments(bundle);
        return shopFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Returns the view cached by the base class when there is one, instead of inflating a
        // fresh layout.
        if (getRootView() == null) {
            return inflater.inflate(R.layout.fragment_shop, container, false);
        } else {
            return getRootView();
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Arguments must be read before initWebView, because the URL filter captures the ifJump
        // value passed to it at that moment.
        if (getArguments() != null) {
            ifJump = getArguments().getBoolean("ifJump");
            mTargetUrl = getArguments().getString("url");
            ifLaunchToHome = getArguments().getBoolean("ifLaunchToHome");
        }


        mShopPresenter = new ShopPresenter(this);
        mWvShopContent = view.findViewById(R.id.wv_shop_content);
        mTvShopTitle = view.findViewById(R.id.vt_tvTitle);
        mIvShopBack = view.findViewById(R.id.vt_ivBack);
        mRlTitleContainer = view.findViewById(R.id.rl_title_container);

        // Standalone mode: the back arrow walks web history first and closes the host activity
        // only when no earlier page exists.
        if (!ifJump) {
            mIvShopBack.setVisibility(View.VISIBLE);
            mIvShopBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mWvShopContent.canGoBack()) {
                        mWvShopContent.goBack();
                    } else {
                        mActivity.finish();
                    }

                }
            });
        }else {
            // Embedded mode hides the arrow and pads the layout below the status bar instead.
            mIvShopBack.setVisibility(View.GONE);
            initStatusBar(view);
        }

        initWebView(ifJump);
        // Registered after the web view is bound, since pay results are delivered into it.
        registerWeChatPayCallBack();
        mRlTitleContainer.setVisibility(View.VISIBLE);


    }

    @Override
    public void loadOnce() {
        super.loadOnce();
        // Embedded mode first needs the shop address from the server, which getShopUrlSuc then
        // loads; standalone mode already has its URL.
        if (ifJump) {

            mShopPresenter.getShopStatus();
        } else {

            this.mWvShopContent.loadUrl(mTargetUrl);
        }
    }

    private void initStatusBar(View view) {
        LinearLayout homeContainer = view.findViewById(R.id.ll_shop_fragment_container);
        // The top padding equals the status bar height, so content is not drawn under the bar.
        homeContainer.setPadding(0, StatusBarUtil.getStatusBarHeight(mActivity), 0, 0);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends delivery of pay results into the web view once the view is gone.
        if (mDsPayCallBack != null) mDsPayCallBack.dispose();
    }


    public void getShopUrlSuc(String url, String baseUrl, String orderUrl) {

        //SHOP_URL 拼接token
        Constants.SHOP_URL = url + "?token=" + UserManager.Instance().getTokenToH5() + "&chtype=app";
        // These static fields are what the URL filter and isShopUrl compare against. The token is
        // appended with '?', so with url S and token T the loaded page is "S?token=T&chtype=app".
        Constants.SHOP_BASE_URL = baseUrl;
        Constants.SHOP_ORDER_URL = orderUrl;
        mWvShopContent.loadUrl(Constants.SHOP_URL);
    }


    private void initWebView(boolean ifJump) {

        WebSettings webSettings = mWvShopContent.getSettings();

        //根据屏幕密度设置webview的默认缩放比例
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int densityDpi = dm.densityDpi;
        // Maps screen density to a default zoom: 240 dpi, 320 dpi and the 213 case get FAR, 160
        // gets MEDIUM, 120 gets CLOSE, and any other value, such as 480, falls to MEDIUM.
        if (densityDpi == DisplayMetrics.DENSITY_XHIGH) {// 320
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == DisplayMetrics.DENSITY_HIGH) {//240
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {//160
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (densityDpi == DisplayMetrics.DENSITY_LOW) {//120
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (densityDpi == DisplayMetrics.DENSITY_XHIGH * 2 / 3) { //213
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }
        // JavaScript must be on for the injected scripts and the Android bridge registered below.
        webSettings.setJavaScriptEnabled(true);


        // Inside this adapter ifJump is the method parameter while ifLaunchToHome is the field, so
        // the navigation mode is fixed when initWebView runs.
        mWvShopContent.setClientControl(new WebViewAdapter() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {


                //如果是首页商城
                if (ifJump) {

                    Log.d("lht", "onPageStarted: " + url);

                    // Embedded mode: URLs containing the shop base or shop address stay in this
                    // web view. A tel: link opens through ACTION_VIEW, and anything else opens a
                    // new standalone ShopWebActivity; both return true so this view does not
                    // navigate.
                    if (url.contains(Constants.SHOP_BASE_URL) || url.contains(Constants.SHOP_URL)) {
                        //如果当前网页
                        Log.d("lht", "onPageStarted: 当前跳转 " + url);
                        return super.shouldOverrideUrlLoading(webView, url);

                    } else {
                        //如果是其他网页或者Tel协议
                        if (url.startsWith("tel:")) {

                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                            return true;

                        } else {
                            //新页面跳转
                            Log.d("lht", "onPageStarted: 新页面跳转 " + url);
                            ShopWebActivity.toShopWebActivity(mActivity, false, url, false);
                            return true;
                        }
                    }
                } else {
                    // Standalone mode handles tel: links the same way, returning true so the page
                    // stays put.
                    if (url.startsWith("tel:")) {

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;

                    } else {


                        // A URL containing a shop address means the user is back at the main shop,
                        // so this page closes. When ifLaunchToHome is set, a SwitchAccountEvent(2)
                        // is posted first. Any other URL goes to the history-marker check.
                        if (url.contains(Constants.SHOP_BASE_URL) || url.contains(Constants.SHOP_URL)) {
                            //如果当前网页

                            if (ifLaunchToHome) {
                                RxBus.getInstance().post(new SwitchAccountEvent(2));
                            }
                            mActivity.finish();

                        } else {
                            //如果是其他网页
                            shouldOverrideUrlLoading1(url);
                        }

                        // Both branches above end here, so even after finishing the activity or
                        // moving through history the URL still gets the adapter's default
                        // handling.
                        return super.shouldOverrideUrlLoading(webView, url);
                    }
                }
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // The history.go override must be injected again after every load, because each
                // new document starts with a fresh window object.
                onPageFinished1(url);

                try {
                    // Hands the app's version code and name to the page functions
                    // nativeVersionCode and nativeVersionName; a failure here is only logged, so
                    // the page load is not disturbed.
                    mWvShopContent.loadUrl("javascript:nativeVersionCode('" + AppUtil.getVersionCode(mActivity) + "')");
                    mWvShopContent.loadUrl("javascript:nativeVersionName(\"" + AppUtil.getVersionName(mActivity) + "\")");

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // The fragment is registered under the same name right after the activity, and its
        // @JavascriptInterface methods form the bridge the shop page calls.
        mWvShopContent.addJavascriptInterface(mActivity, "Android");
        mWvShopContent.addJavascriptInterface(jsInterfaceActivity(), "Android");
    }

    /**
     * 注入window.history.go方法，通过此方法注入js到h5修改页面跳转规则。
     */
    public void onPageFinished1(String url) {

        // A page calling history.go(-2) thus navigates to a URL ending in "/CONSTANTS_GO_BACK#-2",
        // which the URL filter intercepts and shouldOverrideUrlLoading1 turns into native history
        // movement.
        mWvShopContent.loadUrl("javascript:(function(){" +
                "window.history.go = function(index){" +
                "window.location.href='" +
                CONSTANTS_GO_BACK +
                "'+index;" +
                "}" +
                "})()");
    }

    /**
     * Reached only in standalone mode, for URLs that contain neither shop address.
     */
    public void shouldOverrideUrlLoading1(String url) {

        Log.d("lht", "shouldOverrideUrlLoading: " + url);

        if (!TextUtils.isEmpty(url) && url.contains(CONSTANTS_GO_BACK)) {
            // The step count is the text after the first '#'. If it is missing or not a number,
            // index stays -1, one step back. For "/CONSTANTS_GO_BACK#" the split drops the
            // trailing empty part, split[1] throws, and the catch keeps -1.
            String[] split = url.split("#");
            int index = -1;
            try {
                index = Integer.parseInt(split[1]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // When the web history is not that deep, the host activity closes instead.
            if (mWvShopContent.canGoBackOrForward(index)) {

                mWvShopContent.goBackOrForward(index);
            } else {
                mActivity.finish();
            }
        }
    }

    @JavascriptInterface
    public void jfsc_shopReload(String defUrl) {

        // Posting runs the load on the web view's UI thread rather than on the thread the bridge
        // call arrives on.
        mWvShopContent.post(new Runnable() {
            @Override
            public void run() {

                if (!TextUtils.isEmpty(defUrl)) {

                    String urlTemp;

                    // The login token is added only to URLs whose host and scheme match a shop
                    // address. With a query present it is appended with '&', as in
                    // "/list?id=1&token=T", otherwise with '?'. Other URLs load unchanged, and
                    // empty input loads nothing.
                    if (!isShopUrl(defUrl)) {
                        urlTemp = defUrl;
                    } else if (defUrl.contains("?")) {
                        urlTemp = defUrl + "&token=" + UserManager.Instance().getTokenToH5();
                    } else {
                        urlTemp = defUrl + "?token=" + UserManager.Instance().getTokenToH5();
                    }

                    Log.d("lht", "拼接前的url为: " + defUrl);
                    ShopFragment.this.mWvShopContent.loadUrl(urlTemp);
                }

            }
        });
    }


    /**
     * Compares only host and scheme, ignoring case, against SHOP_BASE_URL and SHOP_URL and
     * skipping whichever is empty. Ports and paths are ignored, and a URL without host or scheme,
     * such as a relative path, never counts as a shop URL.
     */
    private boolean isShopUrl(String url) {
        Uri target = Uri.parse(url);
        String host = target.getHost();
        String scheme = target.getScheme();
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(scheme)) return false;
        for (String base : new String[]{Constants.SHOP_BASE_URL, Constants.SHOP_URL}) {
            if (TextUtils.isEmpty(base)) continue;
            Uri baseUri = Uri.parse(base);
            if (host.equalsIgnoreCase(baseUri.getHost()) && scheme.equalsIgnoreCase(baseUri.getScheme())) {
                return true;
            }
        }
        return false;
    }

    @JavascriptInterface
    public void jfsc_nativeCallWxPay(String data) {

        mWvShopContent.post(new Runnable() {
            @Override
            public void run() {
                // Gson returns null for empty input, which skips payment. Otherwise the page's pay
                // fields are copied one by one into the WechatPayBean shape that WeChatPayUtils
                // takes, and the result comes back later through RxBus to
                // registerWeChatPayCallBack.
                WechatPayForShopBean shopPayBean = new Gson().fromJson(data, WechatPayForShopBean.class);
                if (shopPayBean != null) {
                    WechatPayBean wechatPayBean = new WechatPayBean();
                    WechatPayBean.DataBean dataBean = new WechatPayBean.DataBean();

                    dataBean.setAppid(shopPayBean.getAppid());
                    dataBean.setPartnerid(shopPayBean.getPartnerid());
                    dataBean.setPrepayid(shopPayBean.getPrepayid());
                    dataBean.setPackageX(shopPayBean.getPackageX());
                    dataBean.setNoncestr(shopPayBean.getNoncestr());
                    dataBean.setTimestamp(shopPayBean.getTimestamp());
                    dataBean.setSign(shopPayBean.getSign());

                    wechatPayBean.setData(dataBean);

                    WeChatPayUtils.getInstance().pay(mActivity, wechatPayBean);
                }


            }
        });



    }

    @JavascriptInterface
    public void setNativeBarStyle(String data) {

        // Skips empty data and the literal "undefined", which a page sends when it passes an unset
        // JavaScript value.
        if (getInvalidJson(data)) return;

        displayStyleJson(data);

    }

    public void displayStyleJson(String json) {

        // Parsing happens on the calling thread. The Flowable then moves the title and visibility
        // updates to the main thread and drops them if the fragment's lifecycle has ended.
        BaseH5Title baseH5Title = new Gson().fromJson(json, BaseH5Title.class);
        if (baseH5Title == null) return;

        Flowable.just(baseH5Title)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(h5Title -> {
                    mTvShopTitle.setText(DataUtils.vailStr(h5Title.getBarTitle()));
                    if (h5Title.isHideTitle()) {
                        mRlTitleContainer.setVisibility(View.GONE);
                    } else {
                        mRlTitleContainer.setVisibility(View.VISIBLE);
                    }

                });


    }

    public boolean getInvalidJson(String data) {
        // True for null or empty text and for the literal "undefined".
        return TextUtils.isEmpty(data) || TextUtils.equals(data, "undefined");
    }

    @JavascriptInterface
    public void nativeBack() {

        // Same history walk as the back arrow and the hardware back key, run on the view's thread.
        mWvShopContent.post(new Runnable() {
            @Override
            public void run() {
                if (ShopFragment.this.mWvShopContent.canGoBack()) {

                    ShopFragment.this.mWvShopContent.goBack();

                } else {
                    mActivity.finish();
                }

            }
        });
    }

    @JavascriptInterface
    public void nativeShopShare(String shareJson) {

        // The raw share JSON is handed to the dialog unparsed, and the dialog is shown over the
        // host activity.
        ShopShareDialog.Companion.showDialog(getActivity(), shareJson);
    }

    @JavascriptInterface
    public void analytics(final String eventId, final String attributes) {
        // Returns silently if the view is not bound yet; otherwise the event is posted so it is
        // sent from the view's thread.
        if (mIvShopBack == null) return;

        mIvShopBack.post(new Runnable() {
            @Override
            public void run() {
                YouMengEventUtil.sendEventMap(ShopFragment.this.getContext(), eventId, attributes);
            }
        });

    }


    private void registerWeChatPayCallBack() {

        // Listens on the shared RxBus for pay results: the first map turns every other event into
        // a plain MsgBase, the filter keeps only PayResultBean, and the second map casts it back.
        mDsPayCallBack = RxBus.getInstance()
                .toObservable()
                .map(new Function<Object, MsgBase>() {
                    @Override
                    public MsgBase apply(Object o) {
                        if (o instanceof PayResultBean) {
                            return (PayResultBean) o;
                        }
                        return new MsgBase();
                    }
                })
                .filter(new Predicate<MsgBase>() {
                    @Override
                    public boolean test(MsgBase msgBase) {
                        return msgBase instanceof PayResultBean;
                    }
                })
                .map(new Function<MsgBase, PayResultBean>() {
                    @Override
                    public PayResultBean apply(MsgBase msgBase) {

                        return (PayResultBean) msgBase;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(new Consumer<PayResultBean>() {
                    @Override
                    public void accept(PayResultBean payResultBean) {
                        if (payResultBean != null && ShopFragment.this.mWvShopContent != null) {

                            Map map = new HashMap();
                            // The code is sent as a string, so code 0 becomes
                            // {"payResultCode":"0"} and the page receives
                            // jfsc_payCallback('{"payResultCode":"0"}').
                            map.put("payResultCode", payResultBean.getPayResultCode() + "");

                            String resultJson = new Gson().toJson(map);

                            ShopFragment.this.mWvShopContent.loadUrl("javascript:jfsc_payCallback('" + resultJson + "')");
                        }
                    }
                });

    }

    /**
     * Called by ShopWebActivity for the hardware back key: it steps back in web history, or closes
     * the activity when there is none.
     */
    public void onKeyDown() {

        if (mWvShopContent.canGoBack()) {
            mWvShopContent.goBack();

        } else {

            mActivity.finish();
        }
    }

    /**
     * Returns the fragment itself, so initWebView can register it as the JavaScript bridge object.
     */
    public ShopFragment jsInterfaceActivity() {

        return this;
    }

}
