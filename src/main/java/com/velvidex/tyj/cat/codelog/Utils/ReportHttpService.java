/*
 * Posts a log message to a URL on the calling thread and returns whether the server answered HTTP
 * 200, with up to three attempts.
 */
package com.velvidex.tyj.cat.codelog.Utils;

import android.text.TextUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步发送日志
 */

public class ReportHttpService {

    /**
     * Blocks until done and returns false for an empty URL. The catch sits outside the loop, so an
     * exception on any attempt ends the remaining attempts and the method returns false.
     */
    public static boolean execSync(String httpUrl, String message) {
        if (TextUtils.isEmpty(httpUrl)) {
            return false;
        }
        boolean result = false;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(httpUrl);
            // Each try opens a new connection and sends the body again.
            for (int i = 0; i < 3 && !result; i++) {
                conn = (HttpURLConnection) url.openConnection();
                conn.setUseCaches(false);
                conn.setReadTimeout(15000);
                conn.addRequestProperty("Content-Type", "multipart/form-data");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                OutputStream outputStream = conn.getOutputStream();
                // The body is encoded as UTF-8. A null message throws here, and the method then
                // returns false.
                outputStream.write(message.getBytes("utf8"));
                conn.getOutputStream().flush();
                conn.getOutputStream().close();
                conn.connect();
                // Only 200 counts as success. Any other code, such as 204, leaves result false and
                // the loop tries again.
                result = conn.getResponseCode() == HttpURLConnection.HTTP_OK;
                conn.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // conn holds the last connection opened, so this covers the case where an exception
            // skipped the disconnect inside the loop.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }
}
