/*
 * Loads a web page that renders a health-test result for the progressId from the intent, and
 * exposes this activity to the page's script under the name "Android". The page passes an image
 * string to getImage; the Base64 part becomes a bitmap saved as a timestamped JPEG. A handler
 * message then shows that file in a zoomable PhotoView with a download button and tip. Download
 * asks the media scanner to index the saved file, and a page-load error shows an empty view whose
 * tap repeats the load. Touches, taps and zooms hide the tip.
 */
package com.velvidex.tyj.ui.healthytest;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.base.DirMgr;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.ui.common.WebViewAdapter;
import com.velvidex.tyj.ui.web.BaseWebView;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.util.MethodCommon;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.File;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class HealthyTestPrintActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout mnetEmptyView;
    private LinearLayout mfdTip;
    private LinearLayout mdownLoadImage;
    private FrameLayout mFlPhotoView;
    private BaseWebView mwv;
    /**
     * filePath is set only in getImage, so it stays empty until the page has sent a decodable
     * image; onClick checks this before broadcasting.
     */
    private String filePath;
    private String fileName;
    private PhotoView photoView;
    private String progressId;
    private String imageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_healthy_test_print);
        // The progressId extra is copied into the page URL in initJS.
        progressId = getIntent().getExtras().getString("progressId");
        initView();
        initJS();

    }


    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        mfdTip = (LinearLayout) findViewById(R.id.fdTip);
        // The tip and the download button stay hidden until the handler receives an image.
        mfdTip.setVisibility(View.GONE);
        mdownLoadImage = (LinearLayout) findViewById(R.id.downLoadImage);
        mdownLoadImage.setVisibility(View.GONE);
        mdownLoadImage.setOnClickListener(this);
        mnetEmptyView = (LinearLayout) findViewById(R.id.netEmptyView);
        mnetEmptyView.setOnClickListener(this);

        mFlPhotoView = (FrameLayout) findViewById(R.id.flPhotoView);
        // The PhotoView is created in code and placed in the frame; the handler later loads the
        // saved JPEG into it.
        photoView = new PhotoView(this);
        mFlPhotoView.addView(photoView);
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                mfdTip.setVisibility(View.GONE);
            }
        });

        photoView.setOnScaleChangeListener(new PhotoViewAttacher.OnScaleChangeListener() {
            @Override
            public void onScaleChange(float scaleFactor, float focusX, float focusY) {
                mfdTip.setVisibility(View.GONE);
                CatUtil.event("测试结果", "焦点", "缩放", "缩放", null);
            }
        });

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An Activity receives touches here only when no child view consumed them, so stray taps
        // outside the photo also hide the tip.
        mfdTip.setVisibility(View.GONE);
        return super.onTouchEvent(event);
    }

    private void initJS() {
        // The spinner closes in one of three places: the handler after an image is saved, getImage
        // when decoding fails, or onReceivedError.
        showProgressDialog(null);
        String token = LoginEntry.Instance().getToken();
        String urlWithoutToken = UrlConstants.SERVERURL + "/static/static/health/healthTestPrint.html?fromUrl=semi&userId=" + "null?" + "&progressId=" + progressId;
        // The token and source parameters are appended after progressId to form the address
        // actually loaded.
        String baseUrl = urlWithoutToken + "&token=" + token + "&source=android";
        // the token is kept out of the log
        Log.e("Test", "baseUrl=" + urlWithoutToken);
        mwv = (BaseWebView) this.findViewById(R.id.webview);
        initWebView();
        mwv.loadUrl(baseUrl);
        mwv.setClientControl(new WebViewAdapter() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                hideProgressDialog();
                mnetEmptyView.setVisibility(View.VISIBLE);
            }
        });
        // Page script can call window.Android.getImage; only methods marked @JavascriptInterface
        // are reachable through this name.
        mwv.addJavascriptInterface(this, "Android");

    }

    /**
     * getImage runs on the WebView's script thread, not the main thread. This handler, created
     * while the activity is built on the main thread, moves the view updates back there. Only the
     * message "1" is acted on.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String code = (String) msg.obj;
            if (code.equals("1")) {
                mdownLoadImage.setVisibility(View.VISIBLE);
                mfdTip.setVisibility(View.VISIBLE);
                GlideImageLoader.displayImage(HealthyTestPrintActivity.this, filePath, photoView);
                hideProgressDialog();
            }
        }
    };

    @JavascriptInterface
    public void getImage(String imageString) {
        Log.e("Test", "imageString=" + imageString);
        // Index 1 is the text after the first comma. For a data URL such as
        // data:image/png;base64,<payload>, that is the payload.
        String[] picture = imageString.split(",");
        Bitmap bitmap = stringtoBitmap(picture[1]);
        // Data that is not Base64 or no image gives no bitmap: only the spinner is taken down.
        if (bitmap == null) {
            // Dialogs must be touched on the main thread, hence runOnUiThread rather than a direct
            // call.
            runOnUiThread(this::hideProgressDialog);
            return;
        }
        // The millisecond timestamp gives each received image its own file name.
        fileName = System.currentTimeMillis() + ".jpg";
        filePath = DirMgr.PATH_IMAGE_SAVE + fileName;
        MethodCommon.saveBitmap(filePath, bitmap);
        // The bitmap is no longer needed once written, because the PhotoView loads the image from
        // filePath.
        bitmap.recycle();
        Message msg = Message.obtain();
        msg.obj = "1";
        handler.sendMessage(msg);
    }

    /**
     * Returns null when decoding fails. Base64.decode throws on malformed input, which is caught
     * here, and decodeByteArray returns null for bytes that are not an image.
     */
    public Bitmap stringtoBitmap(String string) {
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray = Base64.decode(string, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.downLoadImage:
                CatUtil.event("测试结果", "点击", "下载", "下载", null);
                findViewById(R.id.fdTip).setVisibility(View.GONE);
                if (!TextUtils.isEmpty(filePath)) {
                    // The file was already written in getImage; this broadcast only makes the
                    // gallery index it.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(new File(filePath));
                    intent.setData(uri);
                    this.sendBroadcast(intent);
                    showShortToast("已保存到本地相册");
                }
                break;
            case R.id.netEmptyView:
                mnetEmptyView.setVisibility(View.GONE);
                // Rebuilds the whole page load with a fresh token and spinner, and registers the
                // script interface again.
                initJS();
                break;
            case R.id.back:
                finish();
                CatUtil.event("测试结果", "点击", "返回", "返回", null);
                break;
        }
    }

    private void initWebView() {
        WebSettings settings = mwv.getSettings();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int mDensity = metrics.densityDpi;
        // HIGH, XHIGH and TV densities zoom FAR, LOW zooms CLOSE, and MEDIUM zooms MEDIUM. Any
        // other density, such as 480 dpi, falls to the last branch and also gets MEDIUM.
        if (mDensity == DisplayMetrics.DENSITY_HIGH) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == DisplayMetrics.DENSITY_MEDIUM) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (mDensity == DisplayMetrics.DENSITY_LOW) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (mDensity == DisplayMetrics.DENSITY_XHIGH) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == DisplayMetrics.DENSITY_TV) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }
    }
}
