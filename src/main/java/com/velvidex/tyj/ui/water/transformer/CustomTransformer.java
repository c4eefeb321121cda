/*
 * Scales each ViewPager page vertically by its distance from the centre, never below 0.9 and
 * leaving width unchanged.
 */
package com.velvidex.tyj.ui.water.transformer;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

public class CustomTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.9f;

    @Override
    public void transformPage(@NonNull View page, float position) {
        // position = -1为最左一页，1为最右一页

        if (position < -1){
            page.setScaleY(MIN_SCALE);
        }else if (position <= 1){
            // The scale is 1 at the centre, 0.95 at position ±0.05, and holds at the 0.9 floor
            // from ±0.1 outward.
            page.setScaleY(Math.max(MIN_SCALE, 1 - Math.abs(position)));
        }else {
            page.setScaleY(MIN_SCALE);
        }
    }
}
