/*
 * Turns a response body into a Bitmap while RequestCall parses it, and fails the request when the
 * bytes do not decode as an image.
 */
package com.velvidex.tyj.okhttp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import okhttp3.Response;

/**
 * 响应体解码为图片
 */
public abstract class BitmapCallback extends Callback<Bitmap> {

    @Override
    public Bitmap parseNetworkResponse(Response response, int id) throws Exception {
        Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
        // A null from decodeStream becomes an exception, which RequestCall routes to onError
        // instead of passing on a null Bitmap.
        if (bitmap == null) {
            throw new IllegalStateException("not an image: " + response.request().url());
        }
        return bitmap;
    }
}
