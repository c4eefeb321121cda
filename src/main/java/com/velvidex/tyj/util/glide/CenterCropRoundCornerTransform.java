/*
 * Center-crops a bitmap to the requested size through Glide's CenterCrop, then repaints it through
 * a clamped shader as a rounded rectangle with a fixed corner radius. The radius is the only
 * state, and equals, hashCode and the disk cache key all depend on it, so Glide treats two
 * instances with the same radius as one transform.
 */
package com.velvidex.tyj.util.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.security.MessageDigest;

/**
 * Center-crops the image and then rounds its corners.
 */
public class CenterCropRoundCornerTransform extends CenterCrop {

    private static final String ID = "com.velvidex.tyj.util.glide.CenterCropRoundCornerTransform";

    private int radius = 0;

    public CenterCropRoundCornerTransform(Context context, int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The parent returns a bitmap already cropped to outWidth by outHeight, so the rounding
        // below works on the final output size.
        Bitmap bitmap = super.transform(pool, toTransform, outWidth, outHeight);
        return roundCrop(pool, bitmap);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CenterCropRoundCornerTransform
                && ((CenterCropRoundCornerTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + radius;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // A radius of 12 writes the bytes of ID followed by "12", so each radius gets its own disk
        // cache entries.
        messageDigest.update((ID + radius).getBytes(CHARSET));
    }


    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        Bitmap res = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (res == null) {
            res = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(res);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        // Only the rounded rectangle is painted, so pixels in the four corners keep whatever res
        // already held.
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return res;
    }
}
