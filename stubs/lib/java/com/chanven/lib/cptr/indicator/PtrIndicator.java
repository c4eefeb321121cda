// Stand-in for the chanven pull-to-refresh library (com.chanven.lib.cptr.indicator.PtrIndicator):
// where the header of a pull-to-refresh layout stands while it is pulled and released.
package com.chanven.lib.cptr.indicator;

public class PtrIndicator {

    private int mHeaderHeight;
    private int mCurrentPos;
    private int mLastPos;
    private boolean mUnderTouch;

    public void setHeaderHeight(int height) {
        mHeaderHeight = height;
    }

    public int getHeaderHeight() {
        return mHeaderHeight;
    }

    /** How far the header has to be pulled out for a release to start a refresh. */
    public int getOffsetToRefresh() {
        return mHeaderHeight;
    }

    public void setCurrentPos(int pos) {
        mLastPos = mCurrentPos;
        mCurrentPos = pos;
    }

    public int getCurrentPosY() {
        return mCurrentPos;
    }

    public int getLastPosY() {
        return mLastPos;
    }

    public float getCurrentPercent() {
        return mHeaderHeight == 0 ? 0 : mCurrentPos * 1f / mHeaderHeight;
    }

    public boolean isOverOffsetToRefresh() {
        return mCurrentPos >= getOffsetToRefresh();
    }

    public boolean isInStartPosition() {
        return mCurrentPos == 0;
    }

    public void setUnderTouch(boolean underTouch) {
        mUnderTouch = underTouch;
    }

    public boolean isUnderTouch() {
        return mUnderTouch;
    }
}
