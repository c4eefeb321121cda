package com.velvidex.tyj.view.pagetransformer;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Gallery look for a ViewPager2: the side pages shrink to 85% and are pulled in by the given
 * offset (pixels), so their edges show beside the current page.
 */
public class ScaleTransformer2 implements ViewPager2.PageTransformer {

    private static final float MIN_SCALE = 0.85f;
    private final int mOffsetPx;

    public ScaleTransformer2(int offsetPx) {
        mOffsetPx = offsetPx;
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
        float distance = Math.min(1f, Math.abs(position));
        float scale = 1f - (1f - MIN_SCALE) * distance;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setTranslationX(-mOffsetPx * position);
    }
}
