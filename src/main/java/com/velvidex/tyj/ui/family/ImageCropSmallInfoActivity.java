/*
 * Lets the user crop the image named by the "imageUri" extra, uploads the crop, and then saves the
 * result as the current home's photos on the server before returning. Pressing sure shows a
 * progress dialog and saves the crop. The save callback calls getToken, a result of 0 calls
 * uploadFile, and uploadFile builds an UpdateSmallHomeRequest and sends it through
 * postHomeinfoUpdateHome. Only after that update reports result 0 is runnable posted, and it
 * returns path with RESULT_OK. The path field links the upload callback to the runnable, and
 * loginEntry supplies the home id.
 */
package com.velvidex.tyj.ui.family;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.business.RequestUploadFile;
import com.velvidex.tyj.entry.HomeInfoResultEntry;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.QiniuTokenResultEntry;
import com.velvidex.tyj.entry.UpdateSmallHomeRequest;
import com.velvidex.tyj.util.FileUtil;
import com.velvidex.tyj.util.ImageUtil;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.view.CropImageView;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageCropSmallInfoActivity extends BaseActivity
        implements View.OnClickListener, CropImageView.OnBitmapSaveCompleteListener {

    /**
     * Result extra holding the derived "_sl" URL, the same value sent as the home photo.
     */
    public static final String KEY_PHOTO = "key_photo";

    private CropImageView mCropImageView;
    private Uri imageUri;
    //输出图片的大小
    private int mOutputX = 800;
    private int mOutputY = 800;
    //裁剪框的大小
    private int focusWidth = 800;
    private int focusHeight = 800;
    /**
     * Set to false in initListener and passed as the last argument of saveBitmapToFile.
     */
    private boolean mIsSaveRectangle;
    private String path;
    /**
     * Read once when the activity is constructed; its home id becomes the id of the update
     * request.
     */
    LoginEntry loginEntry = LoginEntry.Instance();

    /**
     * Made with the no-argument constructor while the activity is built on the main thread, so
     * runnable posted to it runs on the main thread.
     */
    Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_image_crop);
        // Precondition: the launching intent carries "imageUri" as a string, because Uri.parse
        // throws on null.
        String fileName = getIntent().getStringExtra("imageUri");
        imageUri = Uri.parse(fileName);
        initListener();
    }

    private void initListener() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.sure).setOnClickListener(this);
        mCropImageView = ((CropImageView) findViewById(R.id.CropImageView));
        mCropImageView.setOnBitmapSaveCompleteListener(this);
        mIsSaveRectangle = false;
        mCropImageView.setFocusStyle(CropImageView.Style.RECTANGLE);
        mCropImageView.setFocusWidth(focusWidth);
        mCropImageView.setFocusHeight(focusHeight);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        options.inSampleSize = calculateInSampleSize(options, dm.widthPixels, dm.heightPixels);
        options.inJustDecodeBounds = false;
        mCropImageView.setImageBitmap(ImageUtil.getimage(FileUtil.getRealFilePath(this, imageUri), 1400, 1400));
    }

    /**
     * Returns 1 unless a side of options exceeds the request. Otherwise the longer side (width
     * only when strictly wider) is divided by its requested size, rounding down. For example, 2000
     * wide by 3000 high against 1080 by 1920 takes the height and gives 3000 / 1920 = 1.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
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
        int id = v.getId();
        // Back and cancel finish without setResult, so the caller gets RESULT_CANCELED and no
        // update request is sent.
        if (id == R.id.cancel || id == R.id.back) {
            finish();
        } else if (id == R.id.sure) {
            // This dialog stays up through the save, token, upload and update requests. The
            // runnable hides it on success, and each failure path hides it too.
            showProgressDialog("上传中");
            //saveBitmapToFile方法可以指定输出图片的大小，保存到文件中
            mCropImageView.saveBitmapToFile(ImageUtil.getCropCacheFolder(this), mOutputX, mOutputY, mIsSaveRectangle);
        }
    }

    @Override
    public void onBitmapSaveSuccess(File file) {
        getToken(file);
    }
    @Override
    public void onBitmapSaveError(File file) {
        // A failed save stops before any request is made; the dialog shown in onClick is hidden.
        hideProgressDialog();
        showShortToast("上传失败");
    }

    public void getToken(File file) {
        String json = RequestData.getQiNiuTokenData();
        new RequestPost<String>(this, UrlConstants.URL_GetToken, json).setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String json) {
                QiniuTokenResultEntry qiniuTokenResultEntry = JSONUtil.parseToJavaBean(json, QiniuTokenResultEntry.class);
                // Result 0 carries the upload token and result 1 carries a message to show. Any
                // other value only hides the dialog.
                if (qiniuTokenResultEntry.getResult() == 0) {
                    String token = qiniuTokenResultEntry.getQiniuToken();
                    uploadFile(token, file);
                } else if (qiniuTokenResultEntry.getResult() == 1) {
                    hideProgressDialog();
                    showShortToast(qiniuTokenResultEntry.getDescription());
                } else {
                    hideProgressDialog();
                }
            }

            @Override
            public void onError(String error) {
                // A failed token request only hides the dialog, with no toast, and the screen
                // stays open.
                hideProgressDialog();
            }
        });
    }

    private void uploadFile(String token, File file) {
        RequestUploadFile requestUploadFile = new RequestUploadFile(this, file, token, null);

        requestUploadFile.setUploadFileListener(new RequestUploadFile.UploadFileListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing "key", or one shorter than four characters, makes the substring
                    // calls throw, and the catch below reports a failure instead of sending the
                    // update.
                    String key = jsonObject.optString("key");
                    // The key is split before its last four characters. For example, "a/b.jpg"
                    // gives "a/b" and ".jpg", so the background photo is base + "a/b.jpg" and the
                    // home photo is base + "a/b_sl.jpg".
                    String path_ori = key.substring(0, key.length() - 4);
                    String path_ori_b = key.substring(key.length() - 4);
                    // This pathOri is a local, so only path reaches the runnable and the result
                    // intent.
                    String pathOri = UrlConstants.QINIU_SERVERURL + key;
                    path = UrlConstants.QINIU_SERVERURL + path_ori + "_sl" + path_ori_b;
                    Log.e("pic", path);
                    // The crop is not reported as done yet; this update must return result 0
                    // before runnable is posted.
                    UpdateSmallHomeRequest updateSmallHomeRequest = new UpdateSmallHomeRequest();
                    updateSmallHomeRequest.setId(loginEntry.getHomeId());
                    updateSmallHomeRequest.setHomePhoto(path);
                    updateSmallHomeRequest.setBackgroundPhoto(pathOri);
                    postHomeinfoUpdateHome(updateSmallHomeRequest);
                } catch (JSONException | StringIndexOutOfBoundsException e) {
                    e.printStackTrace();
                    // Failure UI goes through runOnUiThread, so it runs on the main thread
                    // whichever thread delivers this callback.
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
            public void onError(String json) {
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

    /**
     * 更新小家的头像
     */
    public void postHomeinfoUpdateHome(final UpdateSmallHomeRequest modifySmallHomeIconRequest) {
        // Builds the body from the request object and sends it with post rather than
        // postWithDialog, while the progress dialog from onClick is still showing. The listener is
        // attached after the call.
        String json = RequestData.postHomeinfoUpdateHome(modifySmallHomeIconRequest);
        RequestPost<String> requestPost = new RequestPost<String>(this);
        requestPost.post(UrlConstants.URL_Homeinfo_UpdateHome, json);
        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String json) {
                HomeInfoResultEntry homeInfoResultEntry = JSONUtil.parseToJavaBean(json, HomeInfoResultEntry.class);
                // A result of 0 delays the success path by one second through runnable. Any other
                // result hides the dialog and shows the server's description.
                if (homeInfoResultEntry.getResult() == 0) {
                    handler.postDelayed(runnable,1000);

                } else {
                    hideProgressDialog();
                    showShortToast(homeInfoResultEntry.getDescription());
                }
            }

            @Override
            public void onError(String error) {
                // A failed update only hides the dialog; no toast is shown and the screen stays
                // open.
                hideProgressDialog();
            }
        });
    }

    /**
     * Ends the whole flow: it hides the dialog, reuses the launching intent as result data
     * carrying only path, returns RESULT_OK and closes.
     */
    Runnable runnable =new Runnable() {
        @Override
        public void run() {
            hideProgressDialog();
            showShortToast("上传成功");
            Intent intent = getIntent();
            intent.putExtra(KEY_PHOTO, path);
            setResult(RESULT_OK, intent);
            finish();
        }
    };

}
