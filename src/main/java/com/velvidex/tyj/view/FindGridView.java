/*
 * A GridView that measures its height against an effectively unlimited bound, so it can take the
 * full height of its rows instead of the height its parent allows.
 */
package com.velvidex.tyj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class FindGridView extends GridView {

    public FindGridView(Context context) {
        this(context, null);
    }

    public FindGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FindGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The shift by two is needed because a MeasureSpec keeps its mode in the top two bits.
        int exp = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, exp);
    }
}
