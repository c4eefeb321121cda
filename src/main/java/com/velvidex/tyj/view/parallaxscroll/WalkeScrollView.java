/*
 * Hands each position that ScrollView passes to onOverScrolled on to one optional listener,
 * together with the flags saying the position was clamped at a scroll bound; setListener replaces
 * any earlier listener, and null stops the calls.
 */
package com.velvidex.tyj.view.parallaxscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that passes each scroll position, and whether it hit an edge, to its listener.
 */
public class WalkeScrollView extends ScrollView {

    public interface OnScrollListener {
        void onScroll(int scrollX, int scrollY, boolean clampedX, boolean clampedY);
    }

    private OnScrollListener mListener;

    public WalkeScrollView(Context context) {
        super(context);
    }

    public WalkeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WalkeScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(OnScrollListener listener) {
        mListener = listener;
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // super runs first, so the view has already moved to the new position when the listener
        // hears of it.
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (mListener != null) {
            mListener.onScroll(scrollX, scrollY, clampedX, clampedY);
        }
    }
}
