/*
 * Glide bitmap transformation that shrinks the image to a quarter of its width and height, then
 * blurs the small copy with FastBlur. The radius goes into the disk cache key, equals and
 * hashCode, so results with different radii are cached apart.
 */
package com.velvidex.tyj.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide 模糊变换：缩小到 1/4 后模糊，radius 为模糊半径
 */
public class FastBlurTransformation extends BitmapTransformation {

    private static final String ID = "com.velvidex.tyj.util.FastBlurTransformation";
    private static final int SAMPLING = 4;

    private final float radius;

    public FastBlurTransformation(Context context, float radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // For example, 1080x720 becomes 270x180. The max with 1 keeps images narrower than 4
        // pixels from getting a zero dimension.
        int width = Math.max(1, toTransform.getWidth() / SAMPLING);
        int height = Math.max(1, toTransform.getHeight() / SAMPLING);
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setHasAlpha(true);
        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas lets the full-size source be drawn at 0,0 and fill the small bitmap.
        // The filter flag smooths the downscale.
        canvas.scale(1f / SAMPLING, 1f / SAMPLING);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toTransform, 0, 0, paint);
        // The float radius is rounded, so 2.5f becomes 3 and 0.4f becomes 0; a radius of 0 returns
        // the shrunk image without blurring. Passing true lets the pooled bitmap be blurred in
        // place when it is mutable.
        return FastBlur.doBlur(bitmap, Math.round(radius), true);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The radius text is part of the key, so cached results for one radius are never reused
        // for another.
        messageDigest.update((ID + radius).getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FastBlurTransformation && ((FastBlurTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        // Equal radii give equal hashes; the factor of 100 separates radii that differ by 0.01 or
        // more.
        return ID.hashCode() + Math.round(radius * 100);
    }
}
