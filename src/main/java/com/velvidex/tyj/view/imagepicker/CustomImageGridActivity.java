/*
 * Replaces the picker's finish step with a chain of network calls that run while a progress dialog
 * is up. The chain fetches an upload token, compresses and uploads each picked image in turn, then
 * sends all uploaded URLs to the image check. Each step starts the next from its success callback
 * and carries the image list and token along as arguments, so only one request is in flight at a
 * time. Any failure goes to fail, which leaves the activity open; only a passed check call sets
 * RESULT_OK and finishes.
 */
package com.velvidex.tyj.view.imagepicker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.util.ImageUtil;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestUploadFile;
import com.velvidex.tyj.okhttp.OkHttpUtils;
import com.velvidex.tyj.okhttp.StringCallback;
import com.velvidex.tyj.util.Logger;
import com.velvidex.tyj.util.TimeUtil;
import com.velvidex.tyj.view.LoadingProgressDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;

/**
 * The picture wall of the clock-in and H5 pickers. The images picked are uploaded to Qiniu one by
 * one (each gets its qiniuPath) and then checked by the server's image check. The result carries
 * the images (ImagePicker.EXTRA_RESULT_ITEMS) and "tempIndexList", the positions of the images
 * that failed the check, which the callers drop.
 */
public class CustomImageGridActivity extends ImageGridActivity {

    @Override
    protected void onImagesPicked(final ArrayList<ImageItem> images) {
        // The dialog stays up across the whole chain; it is hidden by fail or by the success path
        // of checkImages.
        LoadingProgressDialog.showProgressDialog(this, null);
        String param = RequestData.getQiNiuTokenData();
        OkHttpUtils.post().url(UrlConstants.URL_GetToken)
                .headers(RequestData.getHeaders(param))
                .addParams("params", param)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        fail(null);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // A result of 0 means the token was issued; any other value ends the
                            // chain and shows the server's description.
                            if (json.optInt("result") == 0) {
                                Logger.i(CustomImageGridActivity.class, "获取七牛token成功");
                                // Uploading starts at index 0; an empty pick goes straight to the
                                // check with no uploads.
                                uploadFrom(json.optString("qiniuToken"), images, 0);
                            } else {
                                fail(json.optString("description"));
                            }
                        } catch (JSONException e) {
                            fail(null);
                        }
                    }
                });
    }

    /**
     * Uploads images[index] (shrunk to 640x800 and turned upright), then the next one; after the
     * last the images are checked.
     */
    private void uploadFrom(final String token, final ArrayList<ImageItem> images, final int index) {
        // Past the last image the recursion ends and the check runs on the whole list.
        if (index >= images.size()) {
            checkImages(images);
            return;
        }
        final ImageItem item = images.get(index);
        // The millisecond time names both the local compressed file and the uploaded object, whose
        // key has the form user/images/<yyyyMMdd>/<millis>.jpg and so groups uploads by day.
        String name = System.currentTimeMillis() + ".jpg";
        String savePath = Environment.getExternalStorageDirectory().getPath() + "/tyj/compress/" + name;
        final File compressFile;
        try {
            // Decodes the image scaled toward 640x800, rotates it by the degree that
            // getBitmapDegree reports, and writes it out; an IOException from any of these steps
            // stops the chain.
            Bitmap bitmap = ImageUtil.getimage(item.path, 640, 800);
            Bitmap rotated = ImageUtil.rotateBitmap(ImageUtil.getBitmapDegree(item.path), bitmap);
            compressFile = ImageUtil.saveBitmap(rotated, savePath);
        } catch (IOException e) {
            fail(null);
            return;
        }
        String key = "user/images/" + TimeUtil.getFormatDate2("yyyyMMdd", System.currentTimeMillis()) + "/" + name;
        RequestUploadFile upload = new RequestUploadFile(this, compressFile, token, key);
        upload.setUploadFileListener(new RequestUploadFile.UploadFileListener() {
            @Override
            public void onSuccess(final String responseData) {
                // The upload result is handled through runOnUiThread, so the list update, the next
                // upload and any toast all happen on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The compressed copy is needed only for the upload, so it is removed once
                        // the upload has succeeded.
                        compressFile.delete();
                        try {
                            // The stored path is the server base URL plus the key that the upload
                            // response returns.
                            item.qiniuPath = UrlConstants.QINIU_SERVERURL + new JSONObject(responseData).optString("key");
                        } catch (JSONException e) {
                            fail(null);
                            return;
                        }
                        uploadFrom(token, images, index + 1);
                    }
                });
            }

            @Override
            public void onError(String description) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fail(null);
                    }
                });
            }
        });
    }

    /**
     * Sends every qiniuPath to the image check; a "0" in checkImageList passes the image at that
     * position.
     */
    private void checkImages(final ArrayList<ImageItem> images) {
        // URLs go in list order, so a position in the check reply matches the same position in
        // images.
        JSONArray urls = new JSONArray();
        for (ImageItem item : images) {
            urls.put(item.qiniuPath);
        }
        String param = RequestData.checkImage(urls.toString());
        OkHttpUtils.post().url(UrlConstants.URL_CheckImage)
                .headers(RequestData.getHeaders(param))
                .addParams("params", param)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        fail(null);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.optInt("result") != 0) {
                                fail(json.optString("description"));
                                return;
                            }
                            ArrayList<Integer> tempIndexList = new ArrayList<>();
                            JSONArray checkImageList = json.optJSONArray("checkImageList");
                            for (int i = 0; checkImageList != null && i < checkImageList.length(); i++) {
                                // Each entry is compared as text, so 0 as a number and "0" as a
                                // string both pass; for example, [0, 1, 0] puts only index 1 in
                                // tempIndexList. A missing checkImageList lets every image pass.
                                if (!"0".equals(checkImageList.get(i).toString())) {
                                    tempIndexList.add(i);
                                }
                            }
                            LoadingProgressDialog.hideProgressDialog();
                            if (!tempIndexList.isEmpty()) {
                                Toast.makeText(CustomImageGridActivity.this, json.optString("description"), Toast.LENGTH_SHORT).show();
                            }
                            Intent data = new Intent();
                            // All images are returned, failed ones included; the positions in
                            // tempIndexList tell the caller which ones to drop.
                            data.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, images);
                            data.putExtra("tempIndexList", tempIndexList);
                            setResult(RESULT_OK, data);
                            finish();
                        } catch (JSONException e) {
                            fail(null);
                        }
                    }
                });
    }

    /**
     * The pick could not be uploaded or checked: the user stays on the wall and may try again.
     */
    private void fail(String description) {
        LoadingProgressDialog.hideProgressDialog();
        // An empty or missing description falls back to a fixed retry message.
        Toast.makeText(this, TextUtils.isEmpty(description) ? "图片上传失败，请重试" : description, Toast.LENGTH_SHORT).show();
    }
}
