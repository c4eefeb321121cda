/*
 * Lets the user crop a picture named by the imageUri extra, then uploads the crop and returns its
 * URL. onCreate reads the width and height extras into a rectangular focus box of that size. It
 * then shows the picture after rotating it by the degree read from its file. Pressing sure saves
 * the crop to the cache folder. The save callback asks the server for an upload token, getToken
 * passes it to uploadFile, and uploadFile sends the file under a dated key and returns the image
 * URL as the imgUrl extra with RESULT_OK.
 */
package com.velvidex.tyj.ui.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.business.RequestUploadFile;
import com.velvidex.tyj.entry.QiniuTokenResultEntry;
import com.velvidex.tyj.util.FileUtil;
import com.velvidex.tyj.util.ImageUtil;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.TimeUtil;
import com.velvidex.tyj.util.dialog.BottomDialog;
import com.velvidex.tyj.view.CropImageView;
import com.velvidex.tyj.view.CropImageViewV2;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageCropActivityV2 extends BaseActivity implements View.OnClickListener, CropImageView.OnBitmapSaveCompleteListener {

    private CropImageViewV2 mCropImageView;
    /**
     * Passed to saveBitmapToFile as its last argument; only onCreate assigns it, always false.
     */
    private boolean mIsSaveRectangle;
    private Uri imageUri;
    /**
     * Default output size in pixels, used when the width or height extra is missing; onCreate
     * copies the final values into the focus size, so the crop box and the saved output share one
     * size.
     */
    private int mOutputX = 800;
    private int mOutputY = 800;
    /**
     * 宽高比
     */
    private float widthHeightRatio;
    private int focusWidth = 800;
    private int focusHeight = 800;
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_image_crop_v2);
        // The imageUri extra is required: it is read as a string and parsed, and a missing extra
        // leaves nothing to parse.
        imageUri = Uri.parse(getIntent().getStringExtra("imageUri"));
        widthHeightRatio = getIntent().getFloatExtra("widthHeightRatio", 1);
        mOutputX = getIntent().getIntExtra("width", mOutputX);
        mOutputY = getIntent().getIntExtra("height", mOutputY);
        focusWidth = mOutputX;
        focusHeight = mOutputY;
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.sure).setOnClickListener(this);
        mCropImageView = (CropImageViewV2) findViewById(R.id.CropImageView);
        mCropImageView.setOnBitmapSaveCompleteListener(this);
        mIsSaveRectangle = false;
        mCropImageView.setFocusStyle(CropImageView.Style.RECTANGLE);
        mCropImageView.setFocusWidth(focusWidth);
        mCropImageView.setFocusHeight(focusHeight);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        options.inSampleSize = calculateInSampleSize(options, dm.widthPixels, dm.heightPixels);
        options.inJustDecodeBounds = false;
        // The picture is loaded from the file path resolved from the URI, with 1400 by 1400 passed
        // to ImageUtil.getimage as its size bounds.
        Bitmap bitmap = ImageUtil.getimage(FileUtil.getRealFilePath(this, imageUri), 1400, 1400);
        // The same path is read again for its rotation degree, and the bitmap is rotated by that
        // degree before it is shown.
        int degree = ImageUtil.getBitmapDegree(FileUtil.getRealFilePath(this, imageUri));
        Log.e("Test", "图片degree=" + degree);
        bitmap = ImageUtil.rotateBitmap(degree, bitmap);
        mCropImageView.setImageBitmap(bitmap);
    }

    /**
     * Returns a whole-number downscale factor: 1 when the image fits within reqWidth by reqHeight,
     * otherwise the longer side divided by its matching bound, truncated. Example: 4000 by 3000
     * against 1080 by 1920 takes the width branch, 4000 / 1080 = 3.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        int inSampleSize = 1;
        final int width = options.outWidth;
        final int height = options.outHeight;
        if (height > reqHeight || width > reqWidth) {
            if (width > height) {
                inSampleSize = width / reqWidth;
            } else {
                inSampleSize = height / reqHeight;
            }
        }
        return inSampleSize;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Back asks for confirmation first; only the dialog's cancel callback ends the
                // screen with RESULT_CANCELED.
                BottomDialog.showDialog(this).setOnBottomDialogClick(new BottomDialog.onBottomDialogClick() {
                    @Override
                    public void onCancel() {
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                });
                break;
            case R.id.cancel:
                // Cancel ends the screen at once with no dialog.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.sure:
                // This dialog is hidden later by the save error callback or by the token and
                // upload callbacks, not here.
                showProgressDialog("上传中");
                // Saves the cropped area scaled to mOutputX by mOutputY into the crop cache
                // folder; the outcome arrives in onBitmapSaveSuccess or onBitmapSaveError.
                mCropImageView.saveBitmapToFile(ImageUtil.getCropCacheFolder(this),
                        mOutputX, mOutputY, mIsSaveRectangle);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBitmapSaveSuccess(File file) {
        // The saved crop file is carried through the token request so uploadFile can send it once
        // a token arrives.
        getToken(file);
    }

    private void showExitDialog() {
    }

    @Override
    public void onBitmapSaveError(File file) {
        hideProgressDialog();
        showShortToast("上传失败");
    }

    /**
     * Posts the token request data to the token URL. A result code of 0 passes the returned token
     * and the file to uploadFile. Any other code hides the dialog and shows a failure toast, and a
     * request error only hides the dialog.
     */
    public void getToken(File file) {
        String data = RequestData.getQiNiuTokenData();
        RequestPost<String> requestPost = new RequestPost(this, UrlConstants.URL_GetToken, data);
        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String result) {
                QiniuTokenResultEntry resultEntry = JSONUtil.parseToJavaBean(result, QiniuTokenResultEntry.class);
                if (resultEntry.getResult() == 0) {
                    uploadFile(resultEntry.getQiniuToken(), file);
                } else {
                    hideProgressDialog();
                    showShortToast("上传失败");
                }
            }

            @Override
            public void onError(String errorMsg) {
                hideProgressDialog();
            }
        });
    }

    /**
     * @param token 七牛token
     * @param file  要上传的文件
     */
    private void uploadFile(String token, final File file) {
        // The storage key is user/images/, the current date formatted yyyyMMdd, a slash and the
        // file name; a file named a.jpg gives user/images/, the eight-digit date, then /a.jpg.
        String name = "user/images/" + TimeUtil.getFormatDate2("yyyyMMdd", System.currentTimeMillis()) + "/";
        String key = name + file.getName();
        RequestUploadFile requestUploadFile = new RequestUploadFile(this, file, token, key);
        requestUploadFile.setUploadFileListener(new RequestUploadFile.UploadFileListener() {
            @Override
            public void onSuccess(String response) {
                Log.e("qiniu", "Upload Fail" + Thread.currentThread().getName());
                try {
                    hideProgressDialog();
                    JSONObject jo = new JSONObject(response);
                    String imageFileName = jo.optString("key");
                    if (imageFileName.length() >= 4) {
                        imageFileName.substring(0, imageFileName.length() - 4);
                        imageFileName.substring(imageFileName.length() - 4);
                    }
                    // The key returned by the upload response is appended to the storage server
                    // base URL to form the address handed back to the caller.
                    String iconPath = UrlConstants.QINIU_SERVERURL + imageFileName;
                    Intent intent = new Intent();
                    intent.putExtra("imgUrl", iconPath);
                    setResult(RESULT_OK, intent);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg) {
                // The dialog and toast are touched through runOnUiThread so they run on the UI
                // thread whichever thread calls onError.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        ImageCropActivityV2.this.showShortToast("请求异常");
                    }
                });
            }
        });
    }


}
