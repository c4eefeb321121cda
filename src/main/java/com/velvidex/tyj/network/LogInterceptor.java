/*
 * Logs each request line, then reads the whole response body into memory and logs it. It returns a
 * copy of the response rebuilt from the same bytes.
 */
package com.velvidex.tyj.network;

import com.velvidex.tyj.util.Logger;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 打印请求地址与响应内容
 */
public class LogInterceptor implements Interceptor {

    private static final String TAG = LogInterceptor.class.getSimpleName();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Logger.i(TAG, "request: " + request.method() + " " + request.url());
        Response response = chain.proceed(request);
        ResponseBody body = response.body();
        if (body == null) {
            return response;
        }
        MediaType mediaType = body.contentType();
        // bytes() consumes the body, so the body rebuilt below is what later readers get.
        byte[] bytes = body.bytes();
        // Decodes with the charset named in the content type, else UTF-8; e.g. text/plain;
        // charset=GBK decodes as GBK.
        String content = new String(bytes, mediaType != null ? mediaType.charset(StandardCharsets.UTF_8) : StandardCharsets.UTF_8);
        Logger.i(TAG, "response: " + request.url() + " code=" + response.code() + "\n" + content);
        return response.newBuilder().body(ResponseBody.create(mediaType, bytes)).build();
    }
}
