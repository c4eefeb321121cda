/*
 * Shrinks ViewPager pages toward a minimum scale the further they are from the centre and nudges
 * side pages slightly inward. An optional listener gets each computed scale.
 */
package com.velvidex.tyj.ui.water.transformer;

import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

public class CardTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.8f;
    private static final float MAX_SCALE = 0.95f;
    private  CardTransformer.onScaleChange mOnScaleChange;

    public void setOnScaleChange(CardTransformer.onScaleChange onScaleChange) {
        mOnScaleChange = onScaleChange;
    }

    public CardTransformer() {
        Log.d("qzr", "CardTransformer: "+MAX_SCALE);
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
        // Pages at -1 or further to the left also land in this branch. There 1 - |position| is
        // zero or negative, so Math.max holds the scale at MIN_SCALE. Example: position 0 gives
        // 0.95, position 0.5 gives 0.8 + 0.5 × 0.15 = 0.875, and position -2 gives 0.8.
        if (position <= 1) {
            float scaleFactor = Math.max(MIN_SCALE, MIN_SCALE + (1 - Math.abs(position)) * (MAX_SCALE - MIN_SCALE));
            Log.d("qzr", "transformPage: "+scaleFactor);
            page.setScaleX(scaleFactor);
            if (position>0){
                // The shift is only twice the scale in pixels, about 1.6 to 1.9, toward the
                // centre. The centred page (position 0) keeps whatever translation it had before.
                page.setTranslationX(-scaleFactor*2);
            }else if(position<0){
                page.setTranslationX(scaleFactor*2);
            }

            page.setScaleY(scaleFactor);
           // The listener is optional and is called only for pages in this branch, once per page
           // on every transform pass.
           if (mOnScaleChange!=null){
               mOnScaleChange.onChange(scaleFactor);
           }
        } else {
            // Pages more than one position to the right get the minimum scale directly, without a
            // listener call.
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
        }
    }
    public interface onScaleChange {
        void onChange(float scaleFactor);
    }

}
