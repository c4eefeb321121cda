package com.velvidex.tyj.support;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.velvidex.tyj.ui.common.WebViewActivity;
import com.velvidex.tyj.ui.web.BaseWebDecorator;
import com.velvidex.tyj.ui.web.BaseWebView;
import com.velvidex.tyj.ui.web.BaseWebViewActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test access to web screens: under Robolectric a WebView shows nothing, so a page is the URL (or
 * the javascript: call) it was last told to load, and its JS bridge is the object the app added
 * under the name "Android".
 */
public final class Web {
    private Web() {
    }

    /** A web page as the app's screens open one (WebViewActivity.start). */
    public static WebViewActivity page(String url) {
        Activity host = Screens.host();
        WebViewActivity.start(host, url);
        return Screens.open(WebViewActivity.class, Screens.next(host));
    }

    /** The URL the app's web view ({@link BaseWebView}) was last told to load. */
    public static String url(View webView) {
        return shadowOf((WebView) ((BaseWebView) webView).getView()).getLastLoadedUrl();
    }

    public static String lastUrl(BaseWebViewActivity a) {
        return url(a.getWebView());
    }

    /** The object the screen handed its web view as the JS bridge "Android". */
    public static Object bridge(View webView) {
        return shadowOf((WebView) ((BaseWebView) webView).getView()).getJavascriptInterface("Android");
    }

    public static BaseWebDecorator bridge(BaseWebViewActivity a) {
        return (BaseWebDecorator) bridge(a.getWebView());
    }
}
