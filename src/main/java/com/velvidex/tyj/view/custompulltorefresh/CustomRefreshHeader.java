/*
 * Keeps one status line in step with a CustomPtrFrameLayout's refresh cycle. The frame calls these
 * handler methods, and each one only swaps the text of the status TextView. While the user drags
 * in the prepare state, each offset change chooses between the pull-down and release texts from
 * the frame's isOverRefreshLine. Refresh begin shows refreshing, completion shows done, and reset
 * or prepare go back to pull-down.
 */
package com.velvidex.tyj.view.custompulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chanven.lib.cptr.indicator.PtrIndicator;
import com.velvidex.tyj.R;

/**
 * Header shown above pulled content. Its text follows the pull: pull down, let go to refresh,
 * refreshing, done.
 */
public class CustomRefreshHeader extends FrameLayout implements CustomPtrUIHandler {

    private final TextView mTvStatus;

    public CustomRefreshHeader(Context context) {
        this(context, null);
    }

    public CustomRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated straight into this FrameLayout, so vcrh_tvStatus must exist in
        // it; otherwise the lookup below gives null and setText fails.
        LayoutInflater.from(context).inflate(R.layout.view_custom_refresh_header, this);
        mTvStatus = findViewById(R.id.vcrh_tvStatus);
        mTvStatus.setText(R.string.widget_ptr_pull_down);
    }

    @Override
    public void onUIReset(CustomPtrFrameLayout frame) {
        mTvStatus.setText(R.string.widget_ptr_pull_down);
    }

    @Override
    public void onUIRefreshPrepare(CustomPtrFrameLayout frame) {
        mTvStatus.setText(R.string.widget_ptr_pull_down);
    }

    @Override
    public void onUIRefreshBegin(CustomPtrFrameLayout frame) {
        mTvStatus.setText(R.string.widget_ptr_refreshing);
    }

    @Override
    public void onUIRefreshComplete(CustomPtrFrameLayout frame) {
        mTvStatus.setText(R.string.widget_ptr_complete);
    }

    @Override
    public void onUIPositionChange(CustomPtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        if (isUnderTouch && status == CustomPtrFrameLayout.PTR_STATUS_PREPARE) {
            mTvStatus.setText(frame.isOverRefreshLine() ? R.string.widget_ptr_release : R.string.widget_ptr_pull_down);
        }
    }
}
