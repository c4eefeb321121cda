/*
 * General web screen. The start overloads put baseUrl into the intent and, depending on the
 * overload, a title, a shareShow flag or a status bar colour resource. initView applies the status
 * bar settings and hands the page view to BaseWebViewActivity.
 */
package com.velvidex.tyj.ui.common;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.velvidex.tyj.R;
import com.velvidex.tyj.ui.web.BaseWebView;
import com.velvidex.tyj.ui.web.BaseWebViewActivity;
import com.velvidex.tyj.util.Logger;
import com.velvidex.tyj.util.SystemBarUtil;

public class WebViewActivity extends BaseWebViewActivity {

    /**
     * Set in initView; null until it runs.
     */
    public BaseWebView mwv;
    /**
     * -1 means no colour was passed, so the status bar keeps the transparent style.
     */
    public int mStatusColorInt = -1;

    /**
     * colorInt is a colour resource id, not a colour value: initView resolves it through
     * getResources().getColor.
     */
    public static void start(Context cx, String baseUrl, int colorInt) {
        Log.d("WebViewActivity baseUrl", "start: "+baseUrl);
        Intent intent = new Intent(cx, WebViewActivity.class);
        intent.putExtra("baseUrl", baseUrl);
        intent.putExtra("statusColor", colorInt);
        cx.startActivity(intent);
    }

    public static void start(Context cx, String baseUrl) {

        Logger.i("WebViewActivity baseUrl", "start: "+baseUrl);
        Intent intent = new Intent(cx, WebViewActivity.class);
        intent.putExtra("baseUrl", baseUrl);
        cx.startActivity(intent);
    }

    public static void start(Context cx, String baseUrl, String title, boolean shareShow) {
        Intent intent = new Intent(cx, WebViewActivity.class);
        intent.putExtra("baseUrl", baseUrl);
        intent.putExtra("title", title);
        intent.putExtra("shareShow", shareShow);
        cx.startActivity(intent);
        Logger.i("walke",("WebViewActivity start title : " + title + "   url = " + baseUrl));
    }

    public static void start(Context cx, String baseUrl, String title, int colorInt) {
        Intent intent = new Intent(cx, WebViewActivity.class);
        intent.putExtra("baseUrl", baseUrl);
        intent.putExtra("title", title);
        intent.putExtra("statusColor", colorInt);
        cx.startActivity(intent);
        Logger.i("walke",("WebViewActivity start title : " + title + "   url = " + baseUrl));
    }

    @Override
    public boolean openStatus() {
        return true;
    }

    @Override
    protected int rootLayout() {
        return R.layout.activity_webview;
    }

    @Override
    protected BaseWebView initView() {
        mwv = (BaseWebView) findViewById(R.id.webview);
        mStatusColorInt = getIntent().getIntExtra("statusColor", -1);
        // The transparent bar is applied first, so a passed colour, when present, is set over it.
        initTransparentStatusBar();
        if (mStatusColorInt != -1)
            SystemBarUtil.setSystemBarColor(this, getResources().getColor(mStatusColorInt));
        return mwv;
    }
}
