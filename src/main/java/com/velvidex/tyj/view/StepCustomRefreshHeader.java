package com.velvidex.tyj.view;

import android.content.Context;

import com.velvidex.tyj.view.custompulltorefresh.CustomRefreshHeader;

/**
 * Refresh header of the step page; it shows the same pull, refreshing and done texts as
 * CustomRefreshHeader.
 */
public class StepCustomRefreshHeader extends CustomRefreshHeader {

    public StepCustomRefreshHeader(Context context) {
        super(context);
    }
}
