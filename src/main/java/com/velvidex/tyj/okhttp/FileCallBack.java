/*
 * Streams a response body into destFileDir/destFileName during parsing and reports progress after
 * every chunk. RequestCall calls parseNetworkResponse on its background thread. Each inProgress
 * call is posted through OkHttpUtils.runOnMain. onResponse is posted to the same handler only
 * after parsing returns, so every progress call arrives before it.
 */
package com.velvidex.tyj.okhttp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Response;

/**
 * 下载到 destFileDir/destFileName，并回调下载进度
 */
public abstract class FileCallBack extends Callback<File> {

    private final String destFileDir;
    private final String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response, final int id) throws Exception {
        File dir = new File(destFileDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, destFileName);
        final long total = response.body().contentLength();
        long sum = 0;
        byte[] buf = new byte[2048];
        InputStream is = response.body().byteStream();
        // An existing file with that name is overwritten.
        FileOutputStream fos = new FileOutputStream(file);
        try {
            int len;
            while ((len = is.read(buf)) != -1) {
                sum += len;
                fos.write(buf, 0, len);
                // contentLength is -1 when the length is unknown, which keeps progress at 0. With
                // a total of 4096, the first 2048-byte chunk gives 0.5 and the second gives 1.0.
                final float progress = total > 0 ? sum * 1.0f / total : 0;
                OkHttpUtils.getInstance().runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        inProgress(progress, total, id);
                    }
                });
            }
            fos.flush();
        } finally {
            // Both streams are closed even when a read or write throws, and the exception then
            // reaches onError through RequestCall.
            is.close();
            fos.close();
        }
        return file;
    }
}
