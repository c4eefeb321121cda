/*
 * Holds the single OkHttpClient, with 15-second connect, read and write timeouts, and a
 * main-looper Handler through which every callback delivery passes. get() and post() hand out a
 * fresh builder on each call.
 */
package com.velvidex.tyj.okhttp;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 基于 OkHttp 的请求入口：get()/post() 建造请求，回调在主线程执行
 */
public class OkHttpUtils {

    private final OkHttpClient mOkHttpClient;
    private final Handler mDelivery;

    private OkHttpUtils() {
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
        mDelivery = new Handler(Looper.getMainLooper());
    }

    public static OkHttpUtils getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The instance is created on the first getInstance call, and the JVM's class initialisation
     * makes that creation happen only once.
     */
    private static class Holder {
        private static final OkHttpUtils INSTANCE = new OkHttpUtils();
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    void runOnMain(Runnable runnable) {
        // Always queues the runnable, even when called on the main thread, so it runs after the
        // current main-thread work.
        mDelivery.post(runnable);
    }
}
