/*
 * A placeholder drawable that passes drawing, alpha and colour filter on to a GIF supplied later
 * by setDrawable. Until that GIF is set, it draws nothing and ignores alpha and filter changes, so
 * it can sit in text before loading ends.
 */
package com.velvidex.tyj.util.spannable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.resource.gif.GifDrawable;

/**
 * 富文本中的网络图片占位：加载完成后绘制设置进来的 GIF
 */
public class UrlDrawableGlide extends Drawable {

    private GifDrawable mDrawable;

    public void setDrawable(GifDrawable drawable) {
        this.mDrawable = drawable;
    }

    @Override
    public void draw(Canvas canvas) {
        if (mDrawable != null) {
            mDrawable.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        if (mDrawable != null) {
            mDrawable.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (mDrawable != null) {
            mDrawable.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        // Always reports translucent, whatever GIF is set, so the framework never treats this
        // drawable as opaque.
        return PixelFormat.TRANSLUCENT;
    }
}
