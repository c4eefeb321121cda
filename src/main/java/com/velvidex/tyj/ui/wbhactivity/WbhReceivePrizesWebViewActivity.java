/*
 * Shows a prize-claim web page in an X5 WebView inside a title bar with back and share buttons,
 * loading the URL and title passed in the launching intent. initView wires the views, applies the
 * WebView settings, loads the page, then attaches the two client classes that drive the progress
 * bar, the title text and URL handling. Page script can close the screen through the "Android"
 * JavaScript object. The share button opens a bottom dialog whose WeChat options send baseUrl as a
 * web-page share through ShareSDK, after checking that WeChat is installed.
 */
package com.velvidex.tyj.ui.wbhactivity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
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
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;

/**
 * 领奖页面 webview
 */
public class WbhReceivePrizesWebViewActivity extends BaseActivity implements View.OnClickListener {

    private BaseWebView mwv;
    private ProgressBar mprogressBar;
    private TextView mtitle;
    /**
     * Page title taken from the intent extras; shown until the page reports a title of its own.
     */
    private String title;
    /**
     * URL from the intent extras; it is both the page loaded here and the link sent in every
     * WeChat share.
     */
    private String baseUrl;

    private RelativeLayout mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wbh_receive_prizes_webview);
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        // getExtras() is used without a check, so the launching intent must carry extras or this
        // line throws a NullPointerException.
        baseUrl = intent.getExtras().getString("baseUrl");
        title = intent.getExtras().getString("title");
        logi(" baseUrl：  "+baseUrl);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
        mprogressBar = (ProgressBar) findViewById(R.id.webview_top_progressBar);
        mwv = (BaseWebView) findViewById(R.id.webview);
        mtitle = (TextView) findViewById(R.id.title);
        mTitleBar = (RelativeLayout) findViewById(R.id.title_bar);
        mtitle.setText(title);
        initWebView();
        // The suffix is appended before loadUrl, so the page's first request already carries the
        // ";tyj_mobile" user agent.
        mwv.getSettings().setUserAgentString(mwv.getSettings().getUserAgentString() + ";tyj_mobile");
        mwv.loadUrl(baseUrl);
        mwv.setWebViewClient(new MyWebViewClient());
        mwv.setWebChromeClient(new MyWebChromeClient());
        // Exposes this activity to page script as window.Android; only methods marked
        // @JavascriptInterface, here backToDetail, can be called from the page.
        mwv.addJavascriptInterface(WbhReceivePrizesWebViewActivity.this, "Android");
    }

    /**
     * Called from page script. It returns RESULT_OK to the caller, with the launching intent
     * itself as the result data, and then closes this screen.
     */
    @JavascriptInterface
    public void backToDetail() {
        //返回上一页
        setResult(RESULT_OK, getIntent());
        finish();
    }

    /**
     * Turns on JavaScript, script-opened windows, file access, pinch zoom with the on-screen zoom
     * buttons hidden, app cache and DOM storage. initView runs this before loadUrl, so the first
     * load already uses these settings.
     */
    private void initWebView() {
        WebSettings settings = mwv.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setSupportZoom(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // The title-bar back button first steps back through the WebView history; the
                // activity finishes only when there is no page left to go back to.
                if (mwv.canGoBack()) {
                    mwv.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.share:
                showShareDialog();
                break;
        }
    }

    /**
     * Builds a bottom-anchored, full-width share sheet that closes when touched outside, and gives
     * every option a click handler that dismisses the sheet.
     */
    public void showShareDialog() {
        final AlertDialog mDialog = new AlertDialog.Builder(this).create();
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        // The dialog is shown before its window content is set, because AlertDialog installs its
        // own layout when first shown and would replace an earlier setContentView.
        mDialog.show();
        View shareView = getLayoutInflater().inflate(R.layout.dialog_share_layout, null);
        mDialog.getWindow().setContentView(shareView);
        mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setWindowAnimations(R.style.Animation_Dialog_buttom_in_out);
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.white);
        shareView.findViewById(R.id.weibo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Weibo option, like the QQ option below, only closes the sheet and shares
                // nothing.
                mDialog.dismiss();
            }
        });
        shareView.findViewById(R.id.wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WeChat sharing goes ahead only if the client is installed; otherwise the failure
                // notice appears. The sheet is dismissed in both cases.
                if (MethodCommon.isWeixinAvilible(WbhReceivePrizesWebViewActivity.this)) {
                    shareWechat();
                } else {
                    showShareFialDialog();
                }
                mDialog.dismiss();
            }
        });
        shareView.findViewById(R.id.qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        shareView.findViewById(R.id.wechat_pyq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MethodCommon.isWeixinAvilible(WbhReceivePrizesWebViewActivity.this)) {
                    shareWechatMoments();
                } else {
                    showShareFialDialog();
                }
                mDialog.dismiss();
            }
        });
        shareView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    /**
     * Notice that WeChat is not installed. It cannot be cancelled with the back key or by touching
     * outside, so its single button is the only way to leave it.
     */
    private void showShareFialDialog() {
        CommonDialog dialog = new CommonDialog(WbhReceivePrizesWebViewActivity.this);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContent("分享失败，未安装微信客户端");
        dialog.setUniqueButton("我知道了", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                return true;
            }
        });
        dialog.show();
    }

    /**
     * Shares baseUrl to a WeChat chat as a web page with a fixed title, text and bundled
     * thumbnail. Success and error show a toast; a cancel shows nothing.
     */
    private void shareWechat() {
        ShareParams sp = new ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle("每日行走万步，领取上千份感恩好礼！");

        sp.setText("万步荟感恩节活动即将开始，还等什么，赶紧下载APP注册会员！");
        sp.setImageData(BitmapFactory.decodeResource(getResources(), R.mipmap.wbh_share_yy_activity));
        sp.setUrl(baseUrl);
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {
                showShortToast("分享失败");
            }

            @Override
            public void onComplete(Platform arg0, int arg1, HashMap arg2) {
                showShortToast("分享成功");
            }

            @Override
            public void onCancel(Platform arg0, int arg1) {

            }
        });
        wechat.share(sp); // 执行分享
    }

    /**
     * Same as shareWechat but targets WeChat Moments. It sets only a title, with no separate text
     * line.
     */
    private void shareWechatMoments() {
        ShareParams sp = new ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle("《学霸游名校》活动即将开始，还等什么，赶紧下载APP注册会员！");
        sp.setImageData(BitmapFactory.decodeResource(getResources(), R.mipmap.wbh_share_yy_activity));
        sp.setUrl(baseUrl);
        Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
        wechatMoments.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {
                showShortToast("分享失败");
            }

            @Override
            public void onComplete(Platform arg0, int arg1, HashMap arg2) {
                showShortToast("分享成功");
            }

            @Override
            public void onCancel(Platform arg0, int arg1) {

            }
        });
        wechatMoments.share(sp); // 执行分享
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key press with web history goes back one page and consumes the event. Otherwise a
        // back key-down finishes the activity and still passes the event on to super.
        if (mwv.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            mwv.goBack();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            mprogressBar.setProgress(newProgress);
            // The top bar stays visible for any progress below 100 and is hidden once loading
            // reaches 100.
            if (newProgress == 100) {
                mprogressBar.setVisibility(View.GONE);
            } else {
                mprogressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            // A page title equal to the fixed string "调养家" is ignored, so the intent title stays;
            // any other title replaces it.
            if (!"调养家".equals(title)) {
                mtitle.setText(title);
            }
        }
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // ADIntentUtils gets the first chance at every navigation. When it reports the URL as
            // handled, returning true stops the WebView from loading it.
            if (new ADIntentUtils(WbhReceivePrizesWebViewActivity.this).shouldOverrideUrlLoadingByApp(view, url)) {
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Hides the separate web_client_progress view from the layout, not the top progress
            // bar managed by the chrome client.
            findViewById(R.id.web_client_progress).setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            findViewById(R.id.web_client_progress).setVisibility(View.GONE);
            // Shows the WebView's error description to the user in a short toast.
            Toast.makeText(WbhReceivePrizesWebViewActivity.this, "加载失败=" + description, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler handler,
                SslError sslError) {
            // Any SSL error cancels the load outright, with no prompt to proceed.
            handler.cancel();
        }
    }
}
