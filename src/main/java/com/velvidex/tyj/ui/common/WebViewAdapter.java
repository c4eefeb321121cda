/*
 * Implements every web view client callback as a no-op. shouldOverrideUrlLoading returns false,
 * which under the WebView contract lets the view load the URL itself.
 */
package com.velvidex.tyj.ui.common;

import android.graphics.Bitmap;

import com.velvidex.tyj.ui.web.BaseWebView;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;

public class WebViewAdapter implements BaseWebView.ClientControl {


    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(WebView view, String url) {
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {

    }

    @Override
    public void onReceivedTitle(WebView view, String title) {

    }

    /**
     * Error callback taking an error code and a failing URL, kept beside the request-based one
     * above; both do nothing here.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

    }

}
