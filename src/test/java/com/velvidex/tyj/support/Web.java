package com.velvidex.tyj.support;

import android.app.Activity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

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

    /** What a phone's web engine reports once the page the web view was told to load has loaded: started, 100%, finished. */
    public static void finishLoading(View webView) {
        WebView page = (WebView) ((BaseWebView) webView).getView();
        String url = shadowOf(page).getLastLoadedUrl();
        WebViewClient client = shadowOf(page).getWebViewClient();
        WebChromeClient chrome = shadowOf(page).getWebChromeClient();
        if (client != null) {
            client.onPageStarted(page, url, null);
        }
        if (chrome != null) {
            chrome.onProgressChanged(page, 100);
        }
        if (client != null) {
            client.onPageFinished(page, url);
        }
    }

    /** The object the screen handed its web view as the JS bridge "Android". */
    public static Object bridge(View webView) {
        return shadowOf((WebView) ((BaseWebView) webView).getView()).getJavascriptInterface("Android");
    }

    public static BaseWebDecorator bridge(BaseWebViewActivity a) {
        return (BaseWebDecorator) bridge(a.getWebView());
    }
}
