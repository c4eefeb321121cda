/*
 * Reads the whole body as a string during parsing, before RequestCall closes it. A missing body
 * gives an empty string.
 */
package com.velvidex.tyj.okhttp;

import okhttp3.Response;

/**
 * 响应体作为字符串返回
 */
public abstract class StringCallback extends Callback<String> {

    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {
        return response.body() == null ? "" : response.body().string();
    }
}
