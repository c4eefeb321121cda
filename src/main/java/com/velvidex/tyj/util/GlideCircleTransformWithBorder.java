/*
 * Glide transformation that crops the centre square of a bitmap, paints it as a circle and, when
 * the border width is positive, strokes a coloured ring around it. The border width is converted
 * from dp to pixels once in the constructor. That pixel width and the colour feed the disk cache
 * key, equals and hashCode.
 */
package com.velvidex.tyj.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide 圆形裁剪并加边框；borderWidth 单位 dp
 */
public class GlideCircleTransformWithBorder extends BitmapTransformation {

    private static final String ID = "com.velvidex.tyj.util.GlideCircleTransformWithBorder";

    private final float borderWidth;
    private final int borderColor;

    public GlideCircleTransformWithBorder(Context context, int borderWidth, int borderColor) {
        // For example, 2 dp at density 3 gives 6 pixels, kept as a float.
        this.borderWidth = context.getResources().getDisplayMetrics().density * borderWidth;
        this.borderColor = borderColor;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int size = Math.min(source.getWidth(), source.getHeight());
        // The square is centred on the longer side: a 400x300 source gives size 300, x 50 and y 0.
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
        // The output is always size by size pixels, taken from Glide's pool.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // With no shader matrix, the square maps one to one onto the canvas, so a circle centred
        // at r shows the middle of the image.
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float r = size / 2f;
        // The image circle is shrunk by the full border width, leaving room for the ring.
        canvas.drawCircle(r, r, r - borderWidth, paint);
        if (borderWidth > 0) {
            Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(borderWidth);
            borderPaint.setColor(borderColor);
            // A stroke is centred on its path, so radius r - borderWidth/2 puts the ring between r
            // - borderWidth and r. With size 300 and a 6 px border, the image radius is 144 and
            // the ring spans 144 to 150.
            canvas.drawCircle(r, r, r - borderWidth / 2f, borderPaint);
        }
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update((ID + borderWidth + "," + borderColor).getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideCircleTransformWithBorder
                && ((GlideCircleTransformWithBorder) o).borderWidth == borderWidth
                && ((GlideCircleTransformWithBorder) o).borderColor == borderColor;
    }

    @Override
    public int hashCode() {
        // Equal width and colour give equal hashes, as equals requires.
        return ID.hashCode() + borderColor + Math.round(borderWidth * 100);
    }
}
