/*
 * Shows one image from the imageUrl extra in a zoomable view, with a back button that closes the
 * screen.
 */
package com.velvidex.tyj.ui.common;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.velvidex.tyj.R;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.util.GlideImageLoader;

import uk.co.senab.photoview.PhotoView;

public class PhotoViewActivity extends BaseActivity implements View.OnClickListener {
    private FrameLayout mFlPhotoView;
    private String imageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        initView();
    }

    private void initView() {
        // getExtras() is dereferenced directly, so the starting intent must carry extras, with
        // imageUrl among them.
        imageUrl = getIntent().getExtras().getString("imageUrl");
        Log.e("Test", "浏览大图地址=" + imageUrl);
        findViewById(R.id.back).setOnClickListener(this);
        mFlPhotoView = (FrameLayout) findViewById(R.id.flPhotoView);
        // The zoomable view is created in code and added to the frame layout. GlideImageLoader
        // then loads it from the URL without center crop, passing the load_img_unfinished mipmap.
        PhotoView photoView = new PhotoView(this);
        mFlPhotoView.addView(photoView);
        GlideImageLoader.displayInternetImageWithoutCenterCrop(this, imageUrl, R.mipmap.load_img_unfinished, photoView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }
}
