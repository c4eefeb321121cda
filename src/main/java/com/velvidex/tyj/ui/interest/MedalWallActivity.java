/*
 * Hosts a WebView page for the medal wall. The page URL is built from the server base, the
 * logged-in token and an android source flag, and is loaded with JavaScript and DOM storage
 * enabled plus a user-agent suffix. The activity itself is exposed to page script as "Android", so
 * the page can call toMedalDraw to open a separate web activity with a URL it supplies. Link loads
 * go to ADIntentUtils first, back presses walk the WebView history before closing, and the
 * progress bar tracks page loading.
 */
package com.velvidex.tyj.ui.interest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.ui.wbhactivity.WbhLuckWebViewActivity;
import com.velvidex.tyj.ui.web.BaseWebView;
import com.velvidex.tyj.util.ADIntentUtils;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 勋章墙
 */
public class MedalWallActivity extends BaseActivity implements View.OnClickListener {

    private BaseWebView mwv;
    private ProgressBar mprogressBar;
    /**
     * Built when the activity instance is created, so it carries the token LoginEntry holds at
     * that moment.
     */
    private String baseUrl = UrlConstants.SERVERURL + "/static/static/medal/wall.html?token=" + LoginEntry.Instance().getToken()+"&source=android";

    /**
     * 跳转Activity
     */
    public static void toActivity(Context context) {
        Intent intent = new Intent(context, MedalWallActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medal_wall);

        initView();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        mprogressBar = findViewById(R.id.webview_top_progressBar);
        mwv = findViewById(R.id.webview);
        initWebView();

        // The suffix is appended to the existing user-agent string before the first load, so the
        // page's first request already carries it.
        String userAgent= mwv.getSettings().getUserAgentString();
        mwv.getSettings().setUserAgentString(userAgent+";tyj_mobile");
        mwv.loadUrl(baseUrl);
        mwv.setWebViewClient(new MyWebViewClient());
        mwv.setWebChromeClient(new MyWebChromeClient());
        // Registers this activity under the name "Android"; only methods annotated with
        // JavascriptInterface, here toMedalDraw, are callable from script.
        mwv.addJavascriptInterface(this, "Android");
    }

    /**
     * 跳转到抽奖页面
     * @param baseUrl
     */
    @JavascriptInterface
    public void toMedalDraw(String baseUrl) {
        // Called from page script with a URL chosen by the page; it starts the web activity with
        // an empty title and that URL.
        Intent intent = new Intent(this, WbhLuckWebViewActivity.class);
        intent.putExtra("title", "");
        intent.putExtra("baseUrl", baseUrl);
        startActivity(intent);
    }

    private void initWebView() {
        WebSettings mwvSetting = mwv.getSettings();
        //支持js
        mwvSetting.setJavaScriptEnabled(true);
        mwvSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        //允许文件读写
        mwvSetting.setAllowFileAccess(true);
        // 缩放操作
        mwvSetting.setBuiltInZoomControls(true);
        mwvSetting.setDisplayZoomControls(false);
        // 支持缩放
        mwvSetting.setSupportZoom(true);
        // The application cache stays off while DOM storage is on, so the page can still use
        // localStorage.
        mwvSetting.setAppCacheEnabled(false);
        mwvSetting.setDomStorageEnabled(true);
        // A wide viewport with overview mode scales the page to fit the screen width.
        mwvSetting.setUseWideViewPort(true);
        mwvSetting.setLoadWithOverviewMode(true);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int mDensity = metrics.densityDpi;
        // Densities 240, DENSITY_XHIGH and DENSITY_TV get FAR, 120 gets CLOSE, and 160 or any
        // other density falls back to MEDIUM.
        if (mDensity == 240) {
            mwvSetting.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == 160) {
            mwvSetting.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (mDensity == 120) {
            mwvSetting.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (mDensity == DisplayMetrics.DENSITY_XHIGH) {
            mwvSetting.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == DisplayMetrics.DENSITY_TV) {
            mwvSetting.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            mwvSetting.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }
    }


    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            mprogressBar.setProgress(newProgress);
            // At 100 the bar is hidden; any lower value shows it again, so a new navigation brings
            // it back.
            if (newProgress == 100) {
                mprogressBar.setVisibility(View.GONE);
            } else {
                mprogressBar.setVisibility(View.VISIBLE);
            }
        }
    }


    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returns true, so the WebView does not load the URL, when ADIntentUtils handles it;
            // otherwise the default client decides.
            if (new ADIntentUtils(MedalWallActivity.this).shouldOverrideUrlLoadingByApp(view, url)) {
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Every SSL error cancels that load instead of proceeding.
            handler.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    // 设置回退
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with page history steps the page back and consumes the key. Without history, a back
        // ACTION_DOWN finishes the activity and still passes the event to super.
        if ((mwv.canGoBack()) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            mwv.goBack(); //goBack()表示返回webView的上一页面
            return true;
        }
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
