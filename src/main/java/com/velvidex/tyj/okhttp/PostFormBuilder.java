/*
 * Sends the builder's params as a url-encoded form body to url. Headers and tag come from
 * OkHttpRequestBuilder.build().
 */
package com.velvidex.tyj.okhttp;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * 表单 POST 请求（application/x-www-form-urlencoded）
 */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {

    @Override
    protected Request buildRequest(Request.Builder builder) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            form.add(entry.getKey(), entry.getValue());
        }
        // With no params the form body is empty. A malformed url makes builder.url throw
        // IllegalArgumentException inside build().
        return builder.url(url).post(form.build()).build();
    }
}
