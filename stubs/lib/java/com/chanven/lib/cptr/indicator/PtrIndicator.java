// Stand-in for the chanven pull-to-refresh library (com.chanven.lib.cptr.indicator.PtrIndicator):
// where the header of a pull-to-refresh layout stands while it is pulled and released.
package com.chanven.lib.cptr.indicator;

public class PtrIndicator {

    private int mHeaderHeight;
    private int mCurrentPos;
    private boolean mUnderTouch;

    public void setHeaderHeight(int height) {
        mHeaderHeight = height;
    }

    /** How far the header has to be pulled out for a release to start a refresh. */
    public int getOffsetToRefresh() {
        return mHeaderHeight;
    }

    public void setCurrentPos(int pos) {
        mCurrentPos = pos;
    }

    public boolean isOverOffsetToRefresh() {
        return mCurrentPos >= getOffsetToRefresh();
    }

    public void setUnderTouch(boolean underTouch) {
        mUnderTouch = underTouch;
    }

    public boolean isUnderTouch() {
        return mUnderTouch;
    }
}
