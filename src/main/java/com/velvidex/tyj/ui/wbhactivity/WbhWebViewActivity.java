/*
 * Shows a web page in BaseWebView, loading the baseUrl extra under the title extra. The page can
 * call back into the app through the "Android" JavaScript object, to open a content detail screen
 * or to close this screen. The share button opens a bottom dialog. Its two Wechat entries share
 * baseUrl as a webpage card when the Wechat client is installed and show a failure dialog when it
 * isn't; the weibo and qq entries only close the dialog. The back key walks back through the page
 * history before it finishes the activity, and two clients track page loading with separate
 * progress views.
 */
package com.velvidex.tyj.ui.wbhactivity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;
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
import com.velvidex.tyj.ui.healthinfo.HealthInfoDetailsActivity;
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
 * 万步荟 - webview
 */

public class WbhWebViewActivity extends BaseActivity implements View.OnClickListener {
    private ProgressBar mprogressBar;
    private BaseWebView mwv;
    private TextView mtitle;
    private String baseUrl;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wbh_webview);
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        // getExtras() must not be null here, so this screen must be started with both baseUrl and
        // title extras.
        baseUrl = intent.getExtras().getString("baseUrl");
        title = intent.getExtras().getString("title");
        Log.d(WbhWebViewActivity.class.getName() + ",baseUrl：", baseUrl);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
        mprogressBar = (ProgressBar) findViewById(R.id.webview_top_progressBar);
        mwv = (BaseWebView) findViewById(R.id.webview);
        mtitle = (TextView) findViewById(R.id.title);
        mtitle.setText(title);
        initWebView();
        // The ";tyj_mobile" suffix is appended before loadUrl, so the first request already
        // carries it and the page can tell it runs inside the app.
        mwv.getSettings().setUserAgentString(mwv.getSettings().getUserAgentString() + ";tyj_mobile");
        mwv.loadUrl(baseUrl);
        mwv.setWebViewClient(new MyWebViewClient());
        mwv.setWebChromeClient(new MyWebChromeClient());
        // Exposes this activity to page scripts as window.Android; only the methods marked
        // @JavascriptInterface can be called from there.
        mwv.addJavascriptInterface(this, "Android");
    }

    @JavascriptInterface
    public void cmsDetail(String cmsInfoId, String detailUrl) {
        Intent detailsIntent = new Intent(this, HealthInfoDetailsActivity.class);
        detailsIntent.putExtra("cmsInfoId", cmsInfoId);
        detailsIntent.putExtra("baseUrl", "");
        detailsIntent.putExtra("detailUrl", detailUrl);
        startActivity(detailsIntent);
    }

    @JavascriptInterface
    public void jumpToIndex() {
        finish();
    }

    private void initWebView() {
        WebSettings webSettings = mwv.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
    }

    @Override
    public void onClick(View mView) {
        switch (mView.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.share:
                showShareDialog();
                break;

        }
    }

    /**
     * show() comes before setContentView on the window so the custom layout replaces the content
     * AlertDialog sets up when it first shows.
     */
    public void showShareDialog() {
        final AlertDialog mDialog = new AlertDialog.Builder(this).create();
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        mDialog.show();
        View view = getLayoutInflater().inflate(R.layout.dialog_share_layout, null);
        mDialog.getWindow().setContentView(view);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setWindowAnimations(R.style.Animation_Dialog_buttom_in_out);
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.white);

        // The weibo and qq entries only dismiss the dialog; nothing is shared.
        view.findViewById(R.id.weibo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        view.findViewById(R.id.wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sharing is attempted only when the Wechat client is found; otherwise the user
                // sees the failure dialog, and the sheet closes either way.
                if (MethodCommon.isWeixinAvilible(WbhWebViewActivity.this)) {
                    shareWechat();
                } else {
                    showShareFialDialog();
                }
                mDialog.dismiss();
            }
        });

        view.findViewById(R.id.qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View mView) {
                mDialog.dismiss();
            }
        });

        //微信朋友圈
        view.findViewById(R.id.wechat_pyq).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (MethodCommon.isWeixinAvilible(WbhWebViewActivity.this)) {
                    shareWechatMoments();
                } else {
                    showShareFialDialog();
                }
                mDialog.dismiss();

            }
        });

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View mView) {
                mDialog.dismiss();
            }
        });
    }

    /**
     * 分享失败相关
     */
    private void showShareFialDialog() {
        CommonDialog failDialog = new CommonDialog(this);
        // Back and outside taps are disabled, so the single button is the only way to close this
        // dialog.
        failDialog.setCancelable(false);
        failDialog.setCanceledOnTouchOutside(false);
        failDialog.setContent("分享失败，未安装微信客户端");
        failDialog.setUniqueButton("我知道了", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                return true;
            }
        });
        failDialog.show();
    }

    /**
     * 分享到微信
     */
    private void shareWechat() {
        Platform.ShareParams sp = new Platform.ShareParams();
        // Sends a webpage card with fixed title and text, a bundled image and baseUrl as the link;
        // success and error show a toast, and cancelling does nothing.
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle("每日行走万步，领取上千份感恩好礼！");
        sp.setText("万步荟感恩节活动即将开始，还等什么，赶紧下载APP注册会员！");
        sp.setImageData(BitmapFactory.decodeResource(getResources(), R.mipmap.wbh_share_yy_activity));
        sp.setUrl(baseUrl);
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.setPlatformActionListener(new PlatformActionListener() {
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
        wechat.share(sp);
    }

    /**
     * 分享到朋友圈
     */
    private void shareWechatMoments() {
        Platform.ShareParams sp = new Platform.ShareParams();
        // The Moments card sets only a title, with no separate text, and otherwise matches the
        // Wechat share.
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle("万步荟感恩节活动即将开始，还等什么，赶紧下载APP注册会员！");
        sp.setImageData(BitmapFactory.decodeResource(getResources(), R.mipmap.wbh_share_yy_activity));
        sp.setUrl(baseUrl);
        Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
        wechatMoments.setPlatformActionListener(new PlatformActionListener() {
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
        wechatMoments.share(sp);
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            mprogressBar.setProgress(newProgress);// 设置进度值
            // At 100 the top bar hides; any lower value shows it again, so each new navigation
            // brings it back.
            if (newProgress == 100) {
                mprogressBar.setVisibility(View.GONE);
            } else {
                mprogressBar.setVisibility(View.VISIBLE);
            }

        }
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {// URL跳转，先交给应用处理，否则默认加载
            // ADIntentUtils gets each URL first; if it handles the URL, returning true stops the
            // WebView from loading it.
            boolean isAdJump = new ADIntentUtils(WbhWebViewActivity.this).shouldOverrideUrlLoadingByApp(webView, url);
            if (isAdJump) {
                return true;
            }
            return super.shouldOverrideUrlLoading(webView, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // web_client_progress is separate from the top progress bar; it is hidden once a page
            // finishes or fails and is never shown again here.
            findViewById(R.id.web_client_progress).setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            findViewById(R.id.web_client_progress).setVisibility(View.GONE);
            Toast.makeText(WbhWebViewActivity.this, "加载失败=" + description, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL certificate error cancels that load, and no message is shown.
            handler.cancel();
        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With page history, back goes one page back in the WebView and the activity stays open.
        if (mwv.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) { // 表示按返回键
            mwv.goBack(); // 后退
            return true;
        }
        //退出
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


}
