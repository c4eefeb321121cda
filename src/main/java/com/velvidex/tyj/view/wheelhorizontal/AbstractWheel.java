package com.velvidex.tyj.view.wheelhorizontal;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal picker: the adapter's items side by side, and the item in the middle is the current
 * one. When a scroll stops, the wheel snaps to the nearest item and tells its scrolling listeners
 * it has finished; getCurrentItem then gives that item.
 */
public class AbstractWheel extends HorizontalScrollView {

    /** A scroll counts as stopped when the offset has not changed for this long. */
    private static final long SETTLE_DELAY_MS = 100;
    private static final int ITEM_WIDTH_DP = 60;

    private final LinearLayout mContainer;
    private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<>();
    private AbstractWheelTextAdapter mAdapter;
    private int mCurrentItem;
    private int mPendingScrollItem = -1;
    private boolean mTouching;
    private boolean mScrolling;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildItems();
        }
    };

    private final Runnable mSettle = new Runnable() {
        @Override
        public void run() {
            if (mTouching || itemCount() == 0) {
                return;
            }
            int index = nearestItem();
            if (getScrollX() != index * itemWidth()) {
                scrollTo(index * itemWidth(), 0);
            }
            mCurrentItem = index;
            finishScrolling();
        }
    };

    public AbstractWheel(Context context) {
        this(context, null);
    }

    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        mAdapter.registerDataSetObserver(mObserver);
        rebuildItems();
    }

    /**
     * True draws the items at the edges as clearly as the rest; false fades them out.
     */
    public void setAllItemsVisible(boolean allItemsVisible) {
        setHorizontalFadingEdgeEnabled(!allItemsVisible);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /**
     * Moves to the item at once, without telling the scrolling listeners.
     */
    public void setCurrentItem(int index) {
        int count = itemCount();
        if (count == 0) {
            return;
        }
        mCurrentItem = Math.max(0, Math.min(index, count - 1));
        if (getWidth() == 0 || mContainer.getWidth() == 0) {
            // Before the first layout a scroll would be clamped to 0; onLayout applies it.
            mPendingScrollItem = mCurrentItem;
            requestLayout();
        } else {
            scrollTo(mCurrentItem * itemWidth(), 0);
        }
    }

    /**
     * Moves by the given number of items as one scroll: the listeners hear it start and finish.
     * The wheel jumps, so time (ms) makes no difference.
     */
    public void scroll(int itemsToScroll, int time) {
        startScrolling();
        setCurrentItem(mCurrentItem + itemsToScroll);
        finishScrolling();
    }

    private void startScrolling() {
        if (!mScrolling) {
            mScrolling = true;
            for (OnWheelScrollListener listener : new ArrayList<>(mScrollingListeners)) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        mScrolling = false;
        removeCallbacks(mSettle);
        for (OnWheelScrollListener listener : new ArrayList<>(mScrollingListeners)) {
            listener.onScrollingFinished(this);
        }
    }

    private int itemCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    private int itemWidth() {
        return (int) (ITEM_WIDTH_DP * getResources().getDisplayMetrics().density);
    }

    private int nearestItem() {
        int index = Math.round(getScrollX() / (float) itemWidth());
        return Math.max(0, Math.min(index, itemCount() - 1));
    }

    private void rebuildItems() {
        mContainer.removeAllViews();
        int spacer = Math.max(0, (getWidth() - itemWidth()) / 2);
        mContainer.addView(new View(getContext()), new LinearLayout.LayoutParams(spacer, LayoutParams.MATCH_PARENT));
        for (int i = 0; i < itemCount(); i++) {
            View item = mAdapter.getItem(i, null, mContainer);
            mContainer.addView(item, new LinearLayout.LayoutParams(itemWidth(), LayoutParams.MATCH_PARENT));
        }
        mContainer.addView(new View(getContext()), new LinearLayout.LayoutParams(spacer, LayoutParams.MATCH_PARENT));
        // The new items are laid out before the scroll can reach the current one again.
        mPendingScrollItem = mCurrentItem;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            // The spacers depend on the width, so the middle item lines up with the centre.
            post(new Runnable() {
                @Override
                public void run() {
                    rebuildItems();
                }
            });
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mPendingScrollItem >= 0 && mContainer.getWidth() > 0) {
            scrollTo(mPendingScrollItem * itemWidth(), 0);
            mPendingScrollItem = -1;
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mTouching) {
            startScrolling();
        }
        removeCallbacks(mSettle);
        if (mScrolling) {
            postDelayed(mSettle, SETTLE_DELAY_MS);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mTouching = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mTouching = false;
            if (mScrolling) {
                removeCallbacks(mSettle);
                postDelayed(mSettle, SETTLE_DELAY_MS);
            }
        }
        return super.onTouchEvent(ev);
    }
}
