package com.velvidex.tyj.view.healthytestview;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import com.velvidex.tyj.R;

/**
 * Card look for the question pager: the card in front is raised (larger shadow) and, with
 * scaling on, drawn 10% larger; the cards beside it are flat and normal size.
 */
public class ShadowTransformer implements ViewPager.PageTransformer {

    private static final float SCALE_GAIN = 0.1f;
    private final CardAdapter mAdapter;
    private boolean mScalingEnabled;

    public ShadowTransformer(ViewPager viewPager, CardAdapter adapter) {
        mAdapter = adapter;
    }

    public void enableScaling(boolean enable) {
        mScalingEnabled = enable;
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
        float nearness = 1f - Math.min(1f, Math.abs(position));
        float scale = mScalingEnabled ? 1f + SCALE_GAIN * nearness : 1f;
        page.setScaleX(scale);
        page.setScaleY(scale);
        View card = page.findViewById(R.id.cardView);
        if (card instanceof CardView) {
            float base = mAdapter.getBaseElevation();
            ((CardView) card).setCardElevation(base + base * (CardAdapter.MAX_ELEVATION_FACTOR - 1) * nearness);
        }
    }
}
