/*
 * Sets the url and the GET method on a builder that OkHttpRequestBuilder.build() has already
 * filled with headers and tag.
 */
package com.velvidex.tyj.okhttp;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * GET 请求：参数追加到地址已有的查询串之后
 */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    @Override
    protected Request buildRequest(Request.Builder builder) {
        // HttpUrl.get throws IllegalArgumentException for a malformed url, so build() fails on the
        // caller's thread. Example: a url ending in ?a=1 with param b=2 ends in ?a=1&b=2.
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.url(urlBuilder.build()).get().build();
    }
}
