/*
 * Uploads crash report text off the caller's thread. exec wraps the URL and body in an AsyncTask
 * and runs it on a shared static thread pool. The task POSTs the body up to three times and stops
 * at the first HTTP 200. exec never reads the task's Boolean result, so callers get no outcome.
 */
package com.velvidex.tyj.cat.crashreport.http;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 发送Crash日志
 */

public class CrashReportHttpService {
    private final static ConcurrentHashMap<String, Long> startTimes = new ConcurrentHashMap<String, Long>();
    /**
     * The pool has 6 core and 8 maximum threads. Because the LinkedBlockingQueue is unbounded,
     * extra tasks wait in the queue and the pool stays at 6 threads.
     */
    private static final Executor executor = new ThreadPoolExecutor(6, 8, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    /**
     * Returns at once, and the upload runs on the pool.
     */
    public void exec(String httpUrl, String message) {
        CrashReportTask task = new CrashReportTask(httpUrl, message);
        task.executeOnExecutor(executor);
    }

    /**
     * An inner, non-static class, so each task holds a reference to the CrashReportHttpService
     * that created it.
     */
    public class CrashReportTask extends AsyncTask<String, Void, Boolean> {
        private String url;
        private String data;

        public CrashReportTask(String url, String data) {
            this.url = url;
            this.data = data;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // The varargs params are never read; the URL and body come only from the constructor.
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            boolean result = false;
            try {
                URL httpUrl = new URL(url);
                int code;
                // Each attempt opens a new connection and sends the full body again. An exception
                // such as a malformed URL or an I/O failure escapes to the outer catch and stops
                // the remaining attempts.
                for (int i = 0; i < 3; i++) {
                    final HttpURLConnection conn = (HttpURLConnection) httpUrl.openConnection();
                    OutputStream outputStream = null;
                    try {
                        conn.setUseCaches(false);
                        conn.setReadTimeout(15000);
                        conn.addRequestProperty("Content-Type", "multipart/form-data;charset=UTF-8;");
                        conn.setDoOutput(true);
                        conn.setRequestMethod("POST");
                        outputStream = conn.getOutputStream();
                        outputStream.write(data.getBytes("utf-8"));
                        outputStream.flush();
                        // Closing the stream here finishes the body before the response code is
                        // read. The close in the finally block handles the path where write throws
                        // first.
                        outputStream.close();
                        conn.connect();
                        code = conn.getResponseCode();
                        if (code == HttpURLConnection.HTTP_OK) {
                            result = true;
                            break;
                        } else {
                            // A non-200 code is only logged, and the loop then makes the next
                            // attempt.
                            Log.i("CrashReportHttpService", "code:" + code);
                        }
                    } finally {
                        if (outputStream != null) {
                            try {
                                outputStream.close();
                            } catch (Exception ignored) {
                            }
                        }
                        // Each attempt disconnects its own connection, whether it succeeded,
                        // failed or threw.
                        conn.disconnect();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }
}
