/*
 * Makes a RoundAngleImageView whose height follows its width: once the parent has measured the
 * view, the width from the measure spec is divided by the ratio read from XML to give the height.
 * A ratio of 0 leaves the inherited measurement unchanged.
 */
package com.velvidex.tyj.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.velvidex.tyj.R;

public class RatioImageView extends RoundAngleImageView {

    /**
     * Width divided by height. 0 means no ratio is set.
     */
    private float ratio;

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);
        // Index 0 is the first attribute of the RatioImageView styleable. It is 0 when the
        // attribute is absent, which turns the resizing off.
        ratio = a.getFloat(0, 0.0f);
        a.recycle();
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioImageView(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (ratio == 0.0f) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = View.MeasureSpec.getSize(widthMeasureSpec);

        // For example, a width of 300 with a ratio of 1.5 gives 300 / 1.5 = 200. The cast to int
        // drops any fraction.
        int height = (int) (width / ratio);
        setMeasuredDimension(width, height);
    }
}
