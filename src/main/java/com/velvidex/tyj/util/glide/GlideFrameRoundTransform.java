/*
 * Draws an image inside a colored rounded frame. The output bitmap is first filled with a rounded
 * rectangle in the frame color. Then the top-left part of the source is scaled to the area inside
 * the frame, rounded with the same radius, and drawn inset by the frame width. The bitmap pool is
 * taken from Glide at construction, and transform uses it for the output instead of the pool Glide
 * passes in.
 */
package com.velvidex.tyj.util.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.security.MessageDigest;

import jp.wasabeef.glide.transformations.BitmapTransformation;

public class GlideFrameRoundTransform extends BitmapTransformation {
    private int mFrame;//边框宽度
    private int mRadius;//圆角弧度
    private int mFrameColor;//边框颜色
    private BitmapPool mBitmapPool;

    public GlideFrameRoundTransform(Context context, int frame, int radius, int frameColor) {
        this(Glide.get(context).getBitmapPool(), frame, radius,frameColor);
    }

    private GlideFrameRoundTransform(BitmapPool pool, int frame, int radius, int frameColor) {
        mBitmapPool = pool;
        mFrame = frame;
        mRadius = radius;
        mFrameColor = frameColor;
    }

    /**
     * Width and height scale separately, so the source's aspect ratio is not kept. For example, a
     * 200x100 output with frame 4 and a 300x80 source reads a 200x80 region, scales it by 0.96 and
     * 1.15 to 192x92, and draws it at (4, 4, 196, 96). A frame of half the width or height or more
     * leaves an inner size of zero or less, which Bitmap.createBitmap rejects.
     */
    private Bitmap addFrameRound(Bitmap source, Bitmap bitmap, int width, int height) {
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(mFrameColor);
        RectF strokeRoundRect = new RectF(0f, 0f, width, height);
        canvas.drawRoundRect(strokeRoundRect, mRadius, mRadius, paint);

        //内图的大小
        int scaleBitmapWidth = width - mFrame * 2;
        int scaleBitmapHeight = height - mFrame * 2;
        int regionWidth = Math.min(width, source.getWidth());
        int regionHeight = Math.min(height, source.getHeight());
        float scaleWidth=(float) scaleBitmapWidth/(float)regionWidth;
        float scaleHeight=(float) scaleBitmapHeight/(float)regionHeight;
        Matrix matrixscale = new Matrix();
        matrixscale.setScale(scaleWidth, scaleHeight);
        // This reads a width x height region of source, clamped to the source bounds, and scales it
        // to the inner size.
        Bitmap scaleBitmap=Bitmap.createBitmap(source,0,0,regionWidth,regionHeight,matrixscale,true);
        Bitmap roundBitmap =Bitmap.createBitmap(scaleBitmapWidth, scaleBitmapHeight, Bitmap.Config.ARGB_4444);

        Canvas cv = new Canvas(roundBitmap);
        RectF strokeRoundRect2 = new RectF(0f, 0f, scaleBitmapWidth, scaleBitmapHeight);
        Paint paint2 = new Paint();
        paint2.setAntiAlias(true);
        paint2.setShader(new BitmapShader(scaleBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        //在画布上裁剪出一块圆角矩形区域
        cv.drawRoundRect(strokeRoundRect2, mRadius, mRadius, paint2);

        // A null source rectangle draws all of roundBitmap scaled into the inset rectangle,
        // leaving a strip mFrame wide around it where the frame color stays visible.
        canvas.drawBitmap(roundBitmap, null, new RectF(mFrame, mFrame, width-mFrame, height-mFrame), null);
        return bitmap;
    }

    public String getId() {
        return getClass().getName();
    }
    @Override
    protected Bitmap transform(Context context, BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        // The output is sized exactly to outWidth by outHeight and comes from the pool stored at
        // construction.
        Bitmap bitmap = mBitmapPool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);

        return addFrameRound(source,bitmap,outWidth,outHeight);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }

    @Override
    public boolean equals(Object o) {
        return false;
    }

    @Override
    public int hashCode() {
        return 0;
    }
}
