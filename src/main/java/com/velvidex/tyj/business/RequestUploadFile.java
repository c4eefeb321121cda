/*
 * Uploads one file to the Qiniu file host and reports the result through an optional listener.
 * Each upload builds a fresh Qiniu configuration from the host, port and scheme of the configured
 * server URL, then hands the file, key and token to an UploadManager.
 */
package com.velvidex.tyj.business;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.util.Logger;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;

import org.json.JSONObject;

public class RequestUploadFile {

    private UploadFileListener mUploadFileListener;

    private Context mContext;

    /**
     * Starts the upload from the constructor, so a listener set afterwards only gets the result if
     * it is set before completion.
     */
    public RequestUploadFile(Context context, File file, String upToken, String fileKey) {
        this.mContext = context;
        uploadFile(file, upToken, fileKey);
    }

    public void uploadFile(File file, String upToken, String fileKey) {

        // The upload host is the file host of the environment (EnvConfig's qiniu_url), over its own
        // scheme.
        Uri up = Uri.parse(UrlConstants.QINIU_SERVERURL);
        Configuration configuration = new Configuration.Builder()
                .zone(new FixedZone(new String[]{up.getHost() + (up.getPort() > 0 ? ":" + up.getPort() : "")}))
                .useHttps("https".equals(up.getScheme()))
                .build();

        UploadManager uploadManager = new UploadManager(configuration);
        uploadManager.put(file, fileKey, upToken,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info,
                                         JSONObject res) {
                        //res包含hash、key等信息，具体字段取决于上传策略的设置
                        if (info.isOK()) {
                            String threadName = Thread.currentThread().getName();
                            Logger.i("qiniu", "Upload Success=" + res.toString() + "   " + threadName);
                            if (mUploadFileListener != null) {
                                mUploadFileListener.onSuccess(res.toString());
                            }
                        } else {
                            String threadName = Thread.currentThread().getName();
                            Log.e("qiniu", "Upload Fail" + threadName);
                            if (mUploadFileListener != null) {
                                // A failed upload may come back with no JSON body, in which case a
                                // fixed error message is reported instead.
                                if (res != null) {
                                    mUploadFileListener.onError(res.toString());
                                } else {
                                    mUploadFileListener.onError("资源上传错误");
                                }
                            }
                        }
                        Log.e("qiniu", key + ",\r\n " + info + ",\r\n " + res);


                    }
                }, null);
    }

    public void setUploadFileListener(UploadFileListener listener) {
        this.mUploadFileListener = listener;
    }

    public interface UploadFileListener {
        void onSuccess(String json);

        void onError(String errMsg);
    }
}
