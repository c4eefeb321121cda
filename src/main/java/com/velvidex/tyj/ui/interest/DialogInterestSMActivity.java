/*
 * Shows one of three statement pages in a web view, chosen by the smType extra, with an agree
 * toggle beneath it. toActivity opens the screen for result with request code 103 and a slide-up
 * animation. The confirm button returns RESULT_OK with smType only while agree is set, and
 * otherwise shows a toast asking for consent. Every other exit (the background view, the close
 * button or the back key) finishes without setting a result and plays the slide-down animation.
 */
package com.velvidex.tyj.ui.interest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.ui.web.BaseWebView;
import com.velvidex.tyj.util.ADIntentUtils;
import com.velvidex.tyj.util.ToastUtil;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class DialogInterestSMActivity extends BaseActivity implements View.OnClickListener{
    private TextView msure;
    private ImageView magreeImage;
    /**
     * Consent state, toggled by the agreement row and checked before a result is returned; it
     * starts false on each launch.
     */
    private boolean isAgree = false;
    private int smType;   // 0：线上行走规则说明，1、2：活动免责声明
    private BaseWebView mwv;
    private String smUrl;
    private TextView mtitle,msmTypeText;
    public static void toActivity(Activity activity, int smtype) {
        Intent intent = new Intent(activity, DialogInterestSMActivity.class);
        intent.putExtra("smType",smtype);
        activity.startActivityForResult(intent,103);
        activity.overridePendingTransition(R.anim.activity_buttom_open, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_interest_sm);
        // A missing extra defaults to 0.
        smType = getIntent().getIntExtra("smType",0);
        initView();
    }

    private void initView() {
        findViewById(R.id.clickView).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.agreeLL).setOnClickListener(this);
        mtitle = (TextView) findViewById(R.id.title);
        msmTypeText = (TextView) findViewById(R.id.smTypeText);
        magreeImage = (ImageView) findViewById(R.id.agreeImage);
        msure = (TextView) findViewById(R.id.sure);
        msure.setOnClickListener(this);
        mwv = (BaseWebView) findViewById(R.id.webview);

        // Types 1 and 2 share the title and label and differ only in page URL. Any other value
        // leaves smUrl null and the title unchanged.
        if(smType == 0){
            mtitle.setText("线上行走规则说明");
            msmTypeText.setText("《行走日线上行走规则说明》");
            smUrl = UrlConstants.SERVERURL+"/static/static/interestCircle/onlineStatement.html";
        }else if(smType == 1){
            mtitle.setText("活动免责声明");
            msmTypeText.setText("《活动免责声明》");
            smUrl = UrlConstants.SERVERURL+"/static/static/interestCircle/offlineWorldStatement.html";
        }else if(smType == 2){
            mtitle.setText("活动免责声明");
            msmTypeText.setText("《活动免责声明》");
            smUrl = UrlConstants.SERVERURL+"/static/static/interestCircle/offlineHealthStatement.html";
        }

        // Settings are applied before loadUrl, so the first load already runs with JavaScript and
        // DOM storage enabled.
        initWebView();
        mwv.loadUrl(smUrl);
        Log.e("Test", "smUrl=" + smUrl);
        mwv.setWebViewClient(new MyWebViewClient());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clickView:
                closeActivity();
                break;
            case R.id.close:
                closeActivity();
                break;
            case R.id.agreeLL:
                // Each tap flips isAgree and swaps the tick icon to match.
                if(isAgree){
                    isAgree = false;
                    magreeImage.setImageResource(R.mipmap.interest_sm_icon_untick);
                }else{
                    isAgree = true;
                    magreeImage.setImageResource(R.mipmap.interest_sm_icon_tick);
                }
                break;
            case R.id.sure:
                if(isAgree){
                    // The intent only carries smType back as result data; it does not start
                    // InterestDetailActivity.
                    Intent intent = new Intent(DialogInterestSMActivity.this,InterestDetailActivity.class);
                    intent.putExtra("smType",smType);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    overridePendingTransition(0, R.anim.activity_buttom_close);
                }else {
                    // Type 0 asks for agreement with the rules statement; types 1 and 2 ask for
                    // agreement with the disclaimer.
                    if(smType == 0){
                        ToastUtil.showToast(this,"需同意活动规则说明\n才可进行报名",2000);
                    }else {
                        ToastUtil.showToast(this,"需同意活动免责声明\n才可进行报名",2000);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void closeActivity() {
        finish();
        overridePendingTransition(0, R.anim.activity_buttom_close);
    }

    /**
     * 点击返回键的时候，关闭掉页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the back key's down event, closing with the same slide-down animation as
        // the close button and consuming the key. Other keys go to default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            closeActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links that ADIntentUtils reports as handled by an app are not loaded in the web
            // view; all others fall back to default handling.
            boolean loadApp = new ADIntentUtils(DialogInterestSMActivity.this).shouldOverrideUrlLoadingByApp(view, url);
            if (loadApp) {
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the load rather than letting it proceed.
            handler.cancel();
        }
    }

    private void initWebView() {
        WebSettings mWebSettings = mwv.getSettings();
        // JavaScript, automatic window opening and DOM storage are on. Zoom works by gesture with
        // the on-screen controls hidden, and the app cache is off.
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setDisplayZoomControls(false);
        mWebSettings.setSupportZoom(true);
        mWebSettings.setAppCacheEnabled(false);
        mWebSettings.setDomStorageEnabled(true);
    }
}
