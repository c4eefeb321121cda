/*
 * Lets the user crop a picked image to a rectangle, upload the crop and return its URL to the
 * caller. onCreate loads the image from the imageUri extra into a CropImageView with a frame of
 * getWidth() by 500 pixels. Tapping "sure" saves the crop to the cache folder, and the save
 * callback leads to getToken, then uploadFile, then resultBack, which returns RESULT_OK with the
 * URL in the "value" extra. The progress dialog opened on "sure" is hidden on success, on each
 * failure path and on a token error.
 */
package com.velvidex.tyj.ui.competition;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.business.RequestUploadFile;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.QiniuTokenResultEntry;
import com.velvidex.tyj.util.FileUtil;
import com.velvidex.tyj.util.ImageUtil;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.view.CropImageView;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 裁剪图片
 */
public class ImageCropCompetitionActivity extends BaseActivity implements View.OnClickListener, CropImageView.OnBitmapSaveCompleteListener {
    LoginEntry loginEntry = LoginEntry.Instance();
    private CropImageView mCropImageView;
    /**
     * The 800 defaults are replaced in onCreate before any crop is saved.
     */
    private int mOutputX = 800;
    private int mOutputY = 800;
    private String path;
    /**
     * Passed unchanged as the last argument of saveBitmapToFile.
     */
    private boolean mIsSaveRectangle;
    private Uri imageUri;
    private int focusWidth = 800;
    private int focusHeight = 800;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_image_crop);

        // The caller must supply imageUri as a string extra.
        imageUri = Uri.parse(getIntent().getStringExtra("imageUri"));
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.sure).setOnClickListener(this);

        mCropImageView = (CropImageView) findViewById(R.id.CropImageView);
        mCropImageView.setOnBitmapSaveCompleteListener(this);

        mIsSaveRectangle = false;
        // The output size equals the focus frame (getWidth() by 500), so the saved bitmap keeps
        // the frame's size.
        mOutputX = getWidth();
        mOutputY = 500;
        focusWidth = getWidth();
        focusHeight = 500;


        mCropImageView.setFocusStyle(CropImageView.Style.RECTANGLE);
        mCropImageView.setFocusWidth(focusWidth);
        mCropImageView.setFocusHeight(focusHeight);

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;

        //得到屏幕的宽和高
        DisplayMetrics metric = getResources().getDisplayMetrics();
        int width = metric.widthPixels;
        int height = metric.heightPixels;

        //压缩
        opts.inSampleSize = calculateInSampleSize(opts, width, height);
        opts.inJustDecodeBounds = false;
        //显示
        mCropImageView.setImageBitmap(ImageUtil.getimage(FileUtil.getRealFilePath(this, imageUri), 1400, 1400));

    }

    /**
     * Divides the longer side of the photo by the matching bound, using integer division. A
     * 4000x3000 photo with bounds 1080x1920 exceeds the width, is wider than tall, and gives 4000
     * / 1080 = 3. A photo within both bounds gives 1.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int width, int height) {
        final int photoWidth = options.outWidth;
        final int photoHeight = options.outHeight;

        int sampleSize = 1;
        if (photoHeight > height || photoWidth > width) {
            if (photoWidth > photoHeight) {
                sampleSize = photoWidth / width;
            } else {
                sampleSize = photoHeight / height;
            }
        }
        return sampleSize;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                CatUtil.event("创建竞赛-裁剪图片", "点击", "返回", "返回", null);
                break;
            case R.id.cancel:
                finish();
                CatUtil.event("创建竞赛-裁剪图片", "点击", "取消", "取消", null);
                break;
            case R.id.sure:
                // The dialog stays up until one of the save, token or upload callbacks hides it.
                showProgressDialog("上传中");
                // The result comes back through onBitmapSaveSuccess or onBitmapSaveError, since
                // this activity was registered as the listener in onCreate.
                mCropImageView.saveBitmapToFile(ImageUtil.getCropCacheFolder(this), mOutputX, mOutputY,
                        mIsSaveRectangle);
                CatUtil.event("创建竞赛-裁剪图片", "点击", "确定", "确定", null);
                break;

            default:
                break;
        }
    }


    @Override
    public void onBitmapSaveSuccess(File file) {
        // A saved crop starts the upload chain by first fetching an upload token.
        getToken(file);
    }

    @Override
    public void onBitmapSaveError(File file) {
        hideProgressDialog();
        showShortToast("上传失败");
    }


    public void getToken(final File file) {
        String requestBody = RequestData.getQiNiuTokenData();
        RequestPost<Object> requestPost = new RequestPost<>(this, UrlConstants.URL_GetToken, requestBody);
        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String result) {
                QiniuTokenResultEntry qiniuTokenResultEntry = JSONUtil.parseToJavaBean(result, QiniuTokenResultEntry.class);
                // A result of 0 carries the token used for the upload; anything else ends the flow
                // with a failure toast.
                if (qiniuTokenResultEntry.getResult() == 0) {
                    String token = qiniuTokenResultEntry.getQiniuToken();
                    uploadFile(token, file);
                } else {
                    hideProgressDialog();
                    showShortToast("上传失败");
                }
            }

            @Override
            public void onError(String error) {
                hideProgressDialog();
            }
        });
    }


    private void uploadFile(String token, File file) {
        // Listener callbacks apply their UI changes through runOnUiThread.
        new RequestUploadFile(this, file, token, null).setUploadFileListener(new RequestUploadFile.UploadFileListener() {
            @Override
            public void onSuccess(final String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optString returns an empty string when "key" is missing. The substring call
                    // below then gets a negative index and throws StringIndexOutOfBoundsException,
                    // which the catch turns into the failure toast, as it does for any key shorter
                    // than 4 characters.
                    String key = jsonObject.optString("key");
                    String prefix = key.substring(0, key.length() - 4);
                    String suffix = key.substring(key.length() - 4);
                    // The public URL is the server prefix with the returned key appended.
                    String value = UrlConstants.QINIU_SERVERURL + key;
                    resultBack(value);

                } catch (JSONException | StringIndexOutOfBoundsException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressDialog();
                            showShortToast("上传失败");
                        }
                    });
                }
            }

            @Override
            public void onError(final String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        showShortToast("请求异常");
                    }
                });
            }
        });
    }

    private void resultBack(final String value) {
        //数据返回
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
                // setResult hands this intent to whichever activity started this one for a result;
                // the named class does not change the receiver.
                Intent intent = new Intent(ImageCropCompetitionActivity.this, CompetitionCreateActivity.class);
                intent.putExtra("value", value);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }, 800);
    }


}
