/*
 * A WebView subclass built on the Tencent X5 SDK that applies one fixed set of settings and routes
 * page and chrome events to a single optional ClientControl listener. The one- and two-argument
 * constructors install the private client and chromeClient and then run initWebViewSettings. The
 * three- and four-argument constructors only pass their arguments to the superclass. Every
 * constructor first runs the context through getFixedContext. Each callback checks clientContrl
 * when the event arrives, so setClientControl can be called at any time, and null turns forwarding
 * off.
 */
package com.velvidex.tyj.ui.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.velvidex.tyj.app.Constants;
import com.velvidex.tyj.util.Logger;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class BaseWebView extends WebView {
    /**
     * The one listener that every forwarded callback reads. It is null until setClientControl is
     * called, and while it is null each callback does only its superclass work.
     */
    private ClientControl clientContrl;

    /**
     * Only defStyleAttr is forwarded and defStyleRes is not passed on. No clients or settings are
     * installed by this constructor.
     */
    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        super(getFixedContext(context), attrs, defStyleAttr);
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing){
        super(getFixedContext(context), attrs, defStyleAttr, privateBrowsing);
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr){
        super(getFixedContext(context), attrs, defStyleAttr);
    }

    /**
     * Only on API 21 and 22 (from LOLLIPOP up to, but not including, M) does this return a context
     * made by createConfigurationContext with an empty Configuration. Every other API level gets
     * the context back unchanged. Because it is static, it can run inside the super(...) argument
     * before the instance exists.
     */
    public static Context getFixedContext(Context context) {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) ? context.createConfigurationContext(new Configuration()) : context;
    }

    public BaseWebView(Context context) {
        super(getFixedContext(context));

        setBackgroundColor(85621);
        // client and chromeClient are field initializers, which run after super(...) returns and
        // before this body continues, so both are already non-null here.
        setWebViewClient(client);
        setWebChromeClient(chromeClient);
        initWebViewSettings();
        getView().setClickable(true);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(getFixedContext(context), attrs);

        setWebViewClient(client);
        setWebChromeClient(chromeClient);
        initWebViewSettings();
        getView().setClickable(true);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebViewSettings() {
        WebSettings webSetting = getSettings();

        // Appends the app's marker to the user-agent string the core already reports, so loaded
        // pages receive it with every request.
        webSetting.setUserAgentString(webSetting.getUserAgentString() + "tyjandroid;tyj_mobile");
        webSetting.setJavaScriptEnabled(true);
        // Mixed-content blocking is set only above LOLLIPOP, that is on API 22 and later.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            webSetting.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setBlockNetworkImage(false); // 解决图片不显示
        webSetting.setAllowFileAccess(true); // 设置可以访问文件
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); // 支持内容重新布局
        webSetting.setBuiltInZoomControls(true); // 设置支持缩放
        webSetting.setSupportZoom(true);
        webSetting.setDisplayZoomControls(false);
        webSetting.setSupportMultipleWindows(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setAppCacheEnabled(false);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setAppCacheEnabled(false);

        // If the context is not an Activity, dm is never filled and densityDpi reads 0. That value
        // falls through to the final else branch and picks MEDIUM.
        DisplayMetrics dm = new DisplayMetrics();
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
        }
        // Only exact density buckets match: HIGH, XHIGH and TV give FAR, LOW gives CLOSE and
        // MEDIUM gives MEDIUM. Any other value, for example 480 (xxhdpi), also lands on MEDIUM.
        int mDensity = dm.densityDpi;
        if (mDensity == DisplayMetrics.DENSITY_HIGH) {
            webSetting.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == DisplayMetrics.DENSITY_MEDIUM) {
            webSetting.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (mDensity == DisplayMetrics.DENSITY_LOW) {
            webSetting.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (mDensity == DisplayMetrics.DENSITY_XHIGH) {
            webSetting.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == DisplayMetrics.DENSITY_TV) {
            webSetting.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            webSetting.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }

        // 配置 X5 内核的视频播放参数
        Bundle data = new Bundle();
        data.putBoolean("standardFullScreen", true);
        data.putBoolean("supportLiteWnd", false);
        data.putInt("DefaultVideoScreen", 1);
        // The video parameters reach the X5 core only through this extension. When
        // getX5WebViewExtension returns null they are skipped and only a debug line is logged.
        IX5WebViewExtension extension = getX5WebViewExtension();
        if(extension != null) {
            extension.invokeMiscMethod("setVideoParams", data);
        }else {
            Log.d("LHT", "initWebViewSettings: extension is null");
        }
    }

    /**
     * Runs the default handling first and then forwards navigation, page and error events to
     * clientContrl. SSL errors are cancelled here whatever the listener does.
     */
    private final WebViewClient client = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // With no listener this returns false, which lets the WebView load the URL itself.
            return clientContrl != null ? clientContrl.shouldOverrideUrlLoading(view, url) : false;
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // 证书校验失败时取消加载
            sslErrorHandler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.i("lht","BaseWebView ------> onPageStarted : " + url);
            super.onPageStarted(view, url, favicon);

            if (clientContrl != null) {
                clientContrl.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            if (clientContrl != null) {
                clientContrl.onPageFinished(view, url);
            }

            Logger.i("lht","BaseWebView ------> onPageFinished : " + url);
            // The logged figure is this thread's time minus Constants.webviewOpenTime.
            // SystemClock.currentThreadTimeMillis counts time the calling thread has run, not
            // wall-clock time.
            long time = SystemClock.currentThreadTimeMillis();
            Log.i("walke", "BaseWebView onPageFinished():WebView openTime ="+(time - Constants.webviewOpenTime)+"      currentThreadTimeMillis="+time);
            view.getUrl();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            if(clientContrl != null) {
                clientContrl.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        // This is the request-based error overload and is forwarded alongside the legacy overload
        // above, so a listener receives whichever one the core calls.
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if(clientContrl != null) {
                clientContrl.onReceivedError(view, request, error);
            }
        }
    };

    /**
     * Forwards title and progress updates to clientContrl after the default handling. File
     * choosing is left entirely to the superclass.
     */
    private WebChromeClient chromeClient = new WebChromeClient(){
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if(clientContrl != null) {
                clientContrl.onReceivedTitle(view, title);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if(clientContrl != null) {
                clientContrl.onProgressChanged(view, newProgress);
            }
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String captureType) {
            super.openFileChooser(uploadFile, acceptType, captureType);
        }
    };

    /**
     * This is the single sink for every forwarded event. An implementation must handle both
     * onReceivedError overloads, and its shouldOverrideUrlLoading result decides whether the
     * page's own navigation is taken over.
     */
    public static interface ClientControl {
        boolean shouldOverrideUrlLoading(WebView view, String url);
        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
        void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error);
        void onReceivedTitle(WebView view, String title);
        void onPageFinished(WebView view, String url);
        void onPageStarted(WebView view, String url, Bitmap favicon);
        void onProgressChanged(WebView view, int newProgress);
    }

    /**
     * Replaces any earlier listener. Passing null stops forwarding but leaves the installed
     * clients in place.
     */
    public void setClientControl(ClientControl clientControl) {
        this.clientContrl = clientControl;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        return super.drawChild(canvas, child, drawingTime);
    }
}
