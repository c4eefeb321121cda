/*
 * Hosts a campaign web page from the "baseUrl" intent extra inside the com.tencent.smtt WebView,
 * and lets the user share that same URL to WeChat. initView reads the extras, wires the title bar,
 * configures settings and the user agent, loads the page, and attaches the two inner clients and
 * this activity as the "Android" script bridge. The clients drive the top progress bar, the
 * separate loading view and the title bar, while the share button opens a bottom dialog whose
 * WeChat entries build ShareSDK webpage params. onDestroy clears cookies and cache and detaches
 * everything before destroying the WebView.
 */
package com.velvidex.tyj.ui.wbhactivity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.velvidex.tyj.R;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.ui.web.BaseWebView;
import com.velvidex.tyj.util.ADIntentUtils;
import com.velvidex.tyj.util.MethodCommon;
import com.velvidex.tyj.view.CommonDialog;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;

public class WbhLuckWebViewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Comes from the "baseUrl" extra; it is both the first page loaded and the link sent in both
     * WeChat shares.
     */
    private String baseUrl;
    private String title;
    private BaseWebView mwv;
    private ProgressBar mprogressBar;
    private TextView mtitle;
    private RelativeLayout mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wbh_luck_webview);
        initView();
        // ShareSDK must be initialised before ShareSDK.getPlatform is called in the share methods,
        // which only run from later clicks.
        ShareSDK.initSDK(this);
    }

    private void initView() {
        Intent intent = getIntent();
        // getExtras() is used without a check, so the activity must be started with an Intent that
        // carries extras; a missing "baseUrl" or "title" leaves that field null.
        baseUrl = intent.getExtras().getString("baseUrl");
        title = intent.getExtras().getString("title");
        Log.d(WbhLuckWebViewActivity.class.getName() + ",baseUrl：", baseUrl);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
        mprogressBar = (ProgressBar) findViewById(R.id.webview_top_progressBar);
        mwv = findViewById(R.id.webview);
        mtitle = (TextView) findViewById(R.id.title);
        mTitleBar = findViewById(R.id.title_bar);
        mtitle.setText(title);
        // Settings are applied before loadUrl, so the first request already runs with JavaScript,
        // DOM storage and caching as configured.
        initWebView();
        // The ";tyj_mobile" suffix is appended to the engine's default user agent before the first
        // load, so every request from this page carries the app marker.
        String userAgentString = mwv.getSettings().getUserAgentString();//拼接User-Agent
        mwv.getSettings().setUserAgentString(userAgentString + ";tyj_mobile");
        mwv.loadUrl(baseUrl);
        mwv.setWebViewClient(new MyWebViewClient());
        mwv.setWebChromeClient(new MyWebChromeClient());
        // Exposes this activity to page script as window.Android; only the methods marked
        // @JavascriptInterface, jumpToIndex and backToDetail, are callable from the page.
        mwv.addJavascriptInterface(this, "Android");
    }

    /**
     * Called from page script as Android.jumpToIndex(); like backToDetail it just closes this
     * activity, returning to whichever screen launched it.
     */
    @JavascriptInterface
    public void jumpToIndex() {
        finish();
    }

    @JavascriptInterface
    public void backToDetail() {
        finish();
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // ADIntentUtils decides whether the URL should be handed to another app; when it
            // claims the URL, returning true stops the WebView loading it, otherwise the default
            // client handling applies.
            boolean jumpApp = new ADIntentUtils(WbhLuckWebViewActivity.this).shouldOverrideUrlLoadingByApp(view, url);
            if (jumpApp) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        /**
         * Hides the full loading view once a page finishes; the thin top bar is handled separately
         * in onProgressChanged.
         */
        public void onPageFinished(WebView view, String url) {
            findViewById(R.id.web_client_progress).setVisibility(View.GONE);
        }

        /**
         * On a load error the loading view is hidden as well and a toast shows the engine's
         * description text.
         */
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            findViewById(R.id.web_client_progress).setVisibility(View.GONE);
            Toast.makeText(WbhLuckWebViewActivity.this, "加载失败=" + description, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书无效时不继续加载
            handler.cancel();
        }
    }

    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {//页面加载进度，动态变化
            super.onProgressChanged(view, newProgress);
            mprogressBar.setProgress(newProgress);//设置进度值
            // Example: a progress of 40 shows the bar at 40, and 100 hides it; any later
            // navigation reporting below 100 makes it visible again.
            if (newProgress == 100) {
                mprogressBar.setVisibility(View.GONE);//加载完网页进度条消失
            } else {
                mprogressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // A title equal to this fixed default string is ignored, so the header keeps the
            // intent's title or the last real page title; any other title replaces it.
            if (!"调养家".equals(title)) {
                mtitle.setText(title);//获取标题并显示
                // When back history exists the title bar gets the opaque colour 0xFF18C8A1; on the
                // first page its background is removed instead.
                if (mwv.canGoBack()) {
                    mTitleBar.setBackgroundColor(0xFF18C8A1);
                } else {
                    mTitleBar.setBackground(null);
                }
            }
        }

    }

    /**
     * Runs before loadUrl; JavaScript must be on for page scripts and for the Android bridge to be
     * reachable.
     */
    private void initWebView() {//配置WebView
        WebSettings settings = mwv.getSettings();//Web Settings
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true); // 允许访问文件
        settings.setBuiltInZoomControls(true); // 设置显示缩放按钮
        settings.setDisplayZoomControls(false);// 设置缩放按钮是否显示，仅启用内置缩放时有效
        settings.setSupportZoom(true); // 支持缩放
        settings.setAppCacheEnabled(true); // 允许缓存
        settings.setDomStorageEnabled(true);// 使用localStorage则必须打开
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.share:
                showShareDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a bottom-anchored, full-width share sheet on a plain AlertDialog with no builder
     * content, replacing its window content with the inflated share layout.
     */
    public void showShareDialog() {
        final AlertDialog mDialog = new AlertDialog.Builder(this).create();
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        mDialog.show();
        View view = getLayoutInflater().inflate(R.layout.dialog_share_layout, null);
        // The content is swapped only after show(), once the AlertDialog has installed its own
        // window content, so the inflated layout is not overwritten.
        mDialog.getWindow().setContentView(view);
        mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);//占满父亲
        mDialog.getWindow().setWindowAnimations(R.style.Animation_Dialog_buttom_in_out);//window动画 style
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.white);//背景色
        view.findViewById(R.id.weibo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        view.findViewById(R.id.wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The WeChat entry first checks that the client is installed and shows the failure
                // notice otherwise; the sheet is dismissed in both cases.
                if (MethodCommon.isWeixinAvilible(WbhLuckWebViewActivity.this)) {
                    shareWechat();
                } else {
                    showShareFialDialog();
                }
                mDialog.dismiss();
            }
        });
        view.findViewById(R.id.qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        view.findViewById(R.id.wechat_pyq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same install check as the chat entry, but shares to Moments.
                if (MethodCommon.isWeixinAvilible(WbhLuckWebViewActivity.this)) {
                    shareWechatMoments();
                } else {
                    showShareFialDialog();
                }
                mDialog.dismiss();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    /**
     * Notice shown when the WeChat client is missing; back and outside touches are disabled, so
     * its single button is the only way to close it.
     */
    private void showShareFialDialog() {
        CommonDialog commonDialog = new CommonDialog(this);
        commonDialog.setCancelable(false);
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.setContent("分享失败，未安装微信客户端");
        commonDialog.setUniqueButton("我知道了", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                return true;
            }
        });
        commonDialog.show();
    }

    /**
     * Shares baseUrl as a webpage card to a WeChat chat with a fixed title, description and a
     * bundled image decoded on each call; success and error each show a toast, while a cancel is
     * silent.
     */
    private void shareWechat() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle("每日行走万步，领取上千份感恩好礼！");
        sp.setText("万步荟感恩节活动即将开始，还等什么，赶紧下载APP注册会员！");
        sp.setImageData(BitmapFactory.decodeResource(getResources(), R.mipmap.wbh_share_yy_activity));
        sp.setUrl(baseUrl);
        Platform weChat = ShareSDK.getPlatform(Wechat.NAME);
        weChat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                showShortToast("分享成功");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                showShortToast("分享失败");
            }

            @Override
            public void onCancel(Platform platform, int i) {
            }
        });
        weChat.share(sp);
    }

    /**
     * Same flow as shareWechat but targets the Moments platform and sets only a title, with no
     * separate description text.
     */
    private void shareWechatMoments() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle("万步荟感恩节活动即将开始，还等什么，赶紧下载APP注册会员！");
        sp.setImageData(BitmapFactory.decodeResource(getResources(), R.mipmap.wbh_share_yy_activity));
        sp.setUrl(baseUrl);
        Platform weChat = ShareSDK.getPlatform(WechatMoments.NAME);
        weChat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                showShortToast("分享成功");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                showShortToast("分享失败");
            }

            @Override
            public void onCancel(Platform platform, int i) {
            }
        });
        weChat.share(sp);
    }

    /**
     * Clears cookies through the shared CookieManager, which affects every page using this engine
     * and not only this one, then detaches both clients and the bridge and wipes the cache
     * including disk files.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // CookieSyncManager.createInstance has to run before getInstance() is used for the sync
        // call below.
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
        mwv.setWebChromeClient(null);
        mwv.setWebViewClient(null);
        mwv.getSettings().setJavaScriptEnabled(false);
        mwv.clearCache(true);
        mwv.removeJavascriptInterface("Android");
        ((ViewGroup) mwv.getParent()).removeView(mwv);
        // The view was removed from its parent on the line above, so destroy() runs on a detached
        // WebView.
        mwv.destroy();
    }

}
