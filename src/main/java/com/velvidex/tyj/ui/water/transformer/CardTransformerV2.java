/*
 * Lays out ViewPager2 pages as a deck: each page moves 80px sideways per position, shrinks
 * vertically and drops down as it leaves the centre, and its cover view fades in. A listener gets
 * every raw position before any change is applied.
 */
package com.velvidex.tyj.ui.water.transformer;

import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import com.velvidex.tyj.R;

public class CardTransformerV2 implements ViewPager2.PageTransformer {
    private static final float MIN_SCALE = 0.844f;
    private static final float MAX_SCALE = 0.95f;
    /**
     * The difference between the two scales, 0.106, also sets how far pages drop vertically.
     */
    private static final float TRANSLATION_Y = MAX_SCALE - MIN_SCALE;
    private static final float ALPHA = 0.5f;
    private CardTransformerV2.onScaleChange mOnScaleChange;

    private void setOnScaleChange(CardTransformerV2.onScaleChange onScaleChange) {
        mOnScaleChange = onScaleChange;
    }

    /**
     * The listener is used without a null check in transformPage, so a non-null one is required.
     */
    public CardTransformerV2(onScaleChange onScaleChange) {
        setOnScaleChange(onScaleChange);
        Log.d("qzr", "CardTransformer: " + MAX_SCALE);


    }


    /***
     * @param page pagerView 的直接子View，即一般开发者在 Adapter 中填充的 View
     * @param position 这个值包含了 page 与当前位置的偏移信息，
     * 其中 position 为 0 是代表 page 偏移值为 0 （即目前选中的页面， 这个值是最准确有效的），
     * 负值代表向左偏移，正值代表向右偏移。
     */
    @Override
    public void transformPage(@NonNull View page, float position) {
        // Called before any change, for every page, including pages with no cover view.
        mOnScaleChange.onChange(position, page);
        float scaleFactor;
        // There is no clamp: position 0 gives 0.95, ±1 gives 0.844, and ±2 gives 0.738, so far
        // pages keep shrinking.
        scaleFactor = MIN_SCALE + (1 - Math.abs(position)) * (MAX_SCALE - MIN_SCALE);


        View transView = page.findViewById(R.id.viewShopCover);

        {
            // The horizontal shift is 80px per position and pulls side pages toward the centre, so
            // they overlap it.
            page.setTranslationX(80 * position);
            page.setScaleY(scaleFactor);


            // Pages without the cover view get only the horizontal shift and vertical scale, with
            // no fade and no vertical drop.
            if (transView == null) {
                return;
            }
            // Works out to 0.5 × |position|: the centred page's cover is fully transparent, and a
            // neighbour at ±1 is at half alpha.
            transView.setAlpha((position < 0 ? -ALPHA : ALPHA) * position);
            int measuredHeight = page.getHeight();
            if (position <= 0) {

                // The int cast truncates the absolute value before the division by 2, which is
                // also integer division. Example: height 1000 at position 1 gives 106 / 2 = 53px
                // down.
                page.setTranslationY((int) Math.abs(measuredHeight * TRANSLATION_Y * position) / 2);
            } else {
                page.setTranslationY((int) Math.abs(measuredHeight * TRANSLATION_Y * position) / 2);
            }

        }

    }

    public interface onScaleChange {
        void onChange(float position, View view);
    }

}
