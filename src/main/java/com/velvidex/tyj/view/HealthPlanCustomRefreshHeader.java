package com.velvidex.tyj.view;

import android.content.Context;

import com.velvidex.tyj.view.custompulltorefresh.CustomRefreshHeader;

/**
 * Refresh header of the health plan page; it shows the same pull, refreshing and done texts as
 * CustomRefreshHeader.
 */
public class HealthPlanCustomRefreshHeader extends CustomRefreshHeader {

    public HealthPlanCustomRefreshHeader(Context context) {
        super(context);
    }
}
