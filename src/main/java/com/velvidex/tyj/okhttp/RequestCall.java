/*
 * Sends one built Request through the shared OkHttpClient and feeds the outcome to a Callback.
 * execute calls onBefore on its caller's thread, then OkHttp runs the call in the background,
 * where parseNetworkResponse turns the body into T. Then either onResponse or onError, followed by
 * onAfter, is posted to the main thread. Every failure ends in sendFail: network error,
 * cancellation, a non-2xx status or an exception while parsing. With a null callback the request
 * is still sent, but nothing is reported.
 */
package com.velvidex.tyj.okhttp;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 一次请求：execute 异步发送，按 onBefore → onResponse/onError → onAfter 的顺序在主线程回调
 */
public class RequestCall {

    private final Request request;
    private final int id;

    RequestCall(Request request, int id) {
        this.request = request;
        this.id = id;
    }

    public Request getRequest() {
        return request;
    }

    public <T> void execute(final Callback<T> callback) {
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        final Call call = utils.getOkHttpClient().newCall(request);
        if (callback != null) {
            // Runs synchronously before enqueue, so the loading dialog is up before any result can
            // arrive.
            callback.onBefore(request, id);
        }
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFail(call, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (call.isCanceled()) {
                        sendFail(call, new IOException("Canceled!"), callback);
                        return;
                    }
                    // isSuccessful is true only for 2xx codes. A 404, for example, becomes an
                    // IOException that carries the code.
                    if (!response.isSuccessful()) {
                        sendFail(call, new IOException("request failed, response's code is : " + response.code()), callback);
                        return;
                    }
                    // Parsing happens here, off the main thread, and must read everything it needs
                    // from the body because the finally block closes it.
                    final T result = callback == null ? null : callback.parseNetworkResponse(response, id);
                    utils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onResponse(result, id);
                                callback.onAfter(id);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Exceptions thrown by parseNetworkResponse, such as a decoding or JSON
                    // failure, reach onError like network errors.
                    sendFail(call, e, callback);
                } finally {
                    // Closing the body releases the connection after success or failure.
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    private void sendFail(final Call call, final Exception e, final Callback<?> callback) {
        OkHttpUtils.getInstance().runOnMain(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(call, e, id);
                    callback.onAfter(id);
                }
            }
        });
    }
}
