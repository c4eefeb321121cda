/*
 * Shows a web page, whose address comes from the launching intent's "baseUrl" extra, in a
 * BaseWebView, and lets that page's script call back into the activity. onCreate inflates the
 * layout and runs initView. initView reads the URL, sets the zoom, tags the user agent, loads the
 * page, attaches progress and error callbacks, and exposes the activity to script. Script can load
 * another URL, open a health-info detail screen, or close the screen. The back key steps through
 * web history before it closes the activity.
 */
package com.velvidex.tyj.ui.challenge;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velvidex.tyj.R;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.ui.common.WebViewActivity;
import com.velvidex.tyj.ui.common.WebViewAdapter;
import com.velvidex.tyj.ui.healthinfo.HealthInfoDetailsActivity;
import com.velvidex.tyj.ui.web.BaseWebView;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public class RuleTypeStrategyActivity extends BaseActivity implements View.OnClickListener {

    private BaseWebView mwv;
    private ProgressBar mprogressBar;
    private String baseUrl,title;
    private TextView mtitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ruletype_strategy);
        initView();
    }

    private void initView() {
        // The launching intent must carry extras. getExtras() returns null when none were put, and
        // this line would then throw.
        this.baseUrl = getIntent().getExtras().getString("baseUrl");
        Log.d(WebViewActivity.class.getName() + ",baseUrl：", baseUrl);
        findViewById(R.id.back).setOnClickListener(this);
        mprogressBar = (ProgressBar) findViewById(R.id.webview_top_progressBar);
        mwv = (BaseWebView) findViewById(R.id.webview);
        mtitle = (TextView) findViewById(R.id.title);
        initWebView();
        // The marker is appended before loadUrl, so the very first request already carries it.
        String userAgent = mwv.getSettings().getUserAgentString();
        mwv.getSettings().setUserAgentString(userAgent + ";tyj_mobile");
        mwv.loadUrl(baseUrl);
        // Both the finish and the error callback hide the web_client_progress view. The top bar
        // shows each progress value and hides only when progress reaches 100.
        mwv.setClientControl(new WebViewAdapter() {
            @Override
            public void onPageFinished(WebView webview, String s1) {
                RuleTypeStrategyActivity.this.findViewById(R.id.web_client_progress).setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView webview, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webview, errorCode, description, failingUrl);
                RuleTypeStrategyActivity.this.findViewById(R.id.web_client_progress).setVisibility(View.GONE);
                Toast.makeText(RuleTypeStrategyActivity.this, "加载失败=" + description, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onProgressChanged(WebView webview, int newProgress) {
                super.onProgressChanged(webview, newProgress);
                mprogressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    mprogressBar.setVisibility(View.GONE);
                } else {
                    mprogressBar.setVisibility(View.VISIBLE);
                }
            }
        });
        // Page script reaches the @JavascriptInterface methods below through the name "Android",
        // for example Android.jumpToIndex().
        mwv.addJavascriptInterface(this, "Android");
    }


    /**
     * Script calls arrive off the UI thread, so the load is posted with runOnUiThread. The WebView
     * must only be driven from the UI thread.
     */
    @JavascriptInterface
    public void linkPhone(String url) {
        this.baseUrl = url;
        runOnUiThread(() -> mwv.loadUrl(url));

    }

    @JavascriptInterface
    public void cmsDetail(String cmsInfoId, String url) {
        Intent intent = new Intent(this, HealthInfoDetailsActivity.class);
        intent.putExtra("cmsInfoId", cmsInfoId);
        // The detail screen gets an empty baseUrl, and the page to show is passed separately as
        // detailUrl.
        intent.putExtra("baseUrl", "");
        intent.putExtra("detailUrl", url);
        startActivity(intent);
    }

    @JavascriptInterface
    public void jumpToIndex() {
        finish();
    }

    /**
     * The default zoom is chosen by an exact match on the density. 240, DENSITY_XHIGH (320) and
     * DENSITY_TV (213) get FAR, 160 gets MEDIUM and 120 gets CLOSE. Any other value, such as 480,
     * falls through to MEDIUM.
     */
    private void initWebView() {
        WebSettings webSettings = mwv.getSettings();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int mDensityDpi = metrics.densityDpi;
        if (mDensityDpi == 240) {  //允许根据屏幕分辨率加载不同大小的网页
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensityDpi == 160) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (mDensityDpi == 120) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (mDensityDpi == DisplayMetrics.DENSITY_XHIGH) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensityDpi == DisplayMetrics.DENSITY_TV) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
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

    //    当点回退 首先看webview是否有回退如果有则回退，如果没有则finish()
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the page has history, back steps into it and consumes the key. Otherwise a back
        // key-down finishes the activity and is still handed to super.
        if (mwv.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            mwv.goBack();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
