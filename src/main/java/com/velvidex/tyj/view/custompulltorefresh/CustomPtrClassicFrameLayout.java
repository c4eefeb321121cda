package com.velvidex.tyj.view.custompulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The frame the layouts use: a CustomPtrFrameLayout that starts with a CustomRefreshHeader, so a
 * pull shows its text even where the screen sets no header of its own.
 */
public class CustomPtrClassicFrameLayout extends CustomPtrFrameLayout {

    public CustomPtrClassicFrameLayout(Context context) {
        this(context, null);
    }

    public CustomPtrClassicFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomPtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        CustomRefreshHeader header = new CustomRefreshHeader(context);
        setHeaderView(header);
        addPtrUIHandler(header);
    }
}
