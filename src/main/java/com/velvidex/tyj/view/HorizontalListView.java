/*
 * Lays out an adapter's items in one row and scrolls them with scrollTo. On every data change,
 * onMeasure rebuilds all children from the adapter with no view recycling, and onLayout places
 * them edge to edge and records the total width. Touches go through a GestureDetector that drags,
 * flings through a Scroller, or taps. The scroll state moves from TOUCH_SCROLL or FLING back to
 * IDLE in settle(). An up event settles a drag, and computeScroll settles a fling once the
 * Scroller stops.
 */
package com.velvidex.tyj.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * List laid out side by side and scrolled sideways by dragging or flinging. A tap on an item goes
 * to the OnItemClickListener. When a scroll comes to rest the OnScrollStateChangedListener hears
 * SCROLL_STATE_IDLE with the direction of that scroll: 1 towards the end, 2 towards the start.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    public interface OnScrollStateChangedListener {

        enum ScrollState {
            SCROLL_STATE_IDLE, SCROLL_STATE_TOUCH_SCROLL, SCROLL_STATE_FLING
        }

        void onScrollStateChanged(ScrollState scrollState, int leftOrRight);
    }

    private static final int TOWARDS_END = 1;
    private static final int TOWARDS_START = 2;

    private final Scroller mScroller;
    private final GestureDetector mGestureDetector;
    private ListAdapter mAdapter;
    private OnScrollStateChangedListener mOnScrollStateChangedListener;
    private OnScrollStateChangedListener.ScrollState mScrollState = OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE;
    /**
     * True at start and after any adapter change. It tells the next onMeasure to rebuild every
     * child view.
     */
    private boolean mDataChanged = true;
    /**
     * Total width of all children, set in onLayout. It bounds scrolling through maxScrollX.
     */
    private int mContentWidth;
    /**
     * Direction of the latest drag or fling, reported when the scroll settles.
     */
    private int mDirection;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops a running fling, so the finger takes over at once.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Once the row is dragged, a scrolling parent may no longer take this gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                mScrollState = OnScrollStateChangedListener.ScrollState.SCROLL_STATE_TOUCH_SCROLL;
                // distanceX is the previous x minus the current x, so a finger moving left gives a
                // positive value. That scrolls the content towards its end.
                mDirection = distanceX > 0 ? TOWARDS_END : TOWARDS_START;
                customScrollTo(getScrollX() + (int) distanceX);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                mScrollState = OnScrollStateChangedListener.ScrollState.SCROLL_STATE_FLING;
                // A negative velocityX is a leftward flick. The Scroller is given its negation, so
                // it moves scrollX up from the current position, within 0 to maxScrollX.
                mDirection = velocityX < 0 ? TOWARDS_END : TOWARDS_START;
                mScroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, maxScrollX(), 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The tap's screen x plus the scroll offset gives the x in child coordinates.
                // Because children are added in adapter order, child index i is also adapter
                // position i.
                int x = (int) e.getX() + getScrollX();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight()) {
                        performItemClick(child, i, mAdapter.getItemId(i));
                        break;
                    }
                }
                return true;
            }
        });
    }

    public void setOnScrollStateChangedListener(OnScrollStateChangedListener listener) {
        mOnScrollStateChangedListener = listener;
    }

    /**
     * Scrolls so that the given x (px) of the row is at the left edge, kept within the row.
     */
    public void customScrollTo(int x) {
        // Clamps to the range 0 to maxScrollX. For example, with content 1000 wide in a 400-wide
        // view, x = 700 becomes 600 and x = -20 becomes 0.
        scrollTo(Math.max(0, Math.min(x, maxScrollX())), 0);
    }

    private int maxScrollX() {
        // Content narrower than the view gives 0, so the row does not scroll.
        return Math.max(0, mContentWidth - getWidth());
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        mDataChanged = true;
        // A new adapter starts at the left edge, and its children are rebuilt on the next measure.
        scrollTo(0, 0);
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        // Indexes are child indexes, which match adapter positions. Out-of-range values are
        // ignored.
        if (position >= 0 && position < getChildCount()) {
            customScrollTo(getChildAt(position).getLeft());
        }
    }

    @Override
    public int getFirstVisiblePosition() {
        for (int i = 0; i < getChildCount(); i++) {
            // This is the first child whose right edge passes the left edge of the visible window.
            if (getChildAt(i).getRight() > getScrollX()) {
                return i;
            }
        }
        return INVALID_POSITION;
    }

    @Override
    public int getLastVisiblePosition() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChildAt(i).getLeft() < getScrollX() + getWidth()) {
                return i;
            }
        }
        return INVALID_POSITION;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mDataChanged) {
            removeAllViewsInLayout();
            int count = mAdapter == null ? 0 : mAdapter.getCount();
            for (int i = 0; i < count; i++) {
                // Every item is created fresh with no convertView. Items without layout params get
                // wrap-content width and match-parent height.
                View child = mAdapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                addViewInLayout(child, -1, params, true);
            }
            mDataChanged = false;
        }
        int maxHeight = 0;
        // Children get an unbounded width, so they take their natural width. Their height is
        // capped at the parent's size, except when the parent itself sets no height limit.
        int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? heightMeasureSpec
                : MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // Width is whatever the parent offers. Height is the tallest child, resolved against the
        // parent's spec.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(maxHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children sit at x from 0 upward with no gaps, so their right edges add up to
            // mContentWidth.
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        mContentWidth = x;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The gesture detector sees every event before the check below. A flick's onFling runs
        // during the up event and switches the state to FLING first, so only a drag without a
        // fling settles here.
        boolean handled = mGestureDetector.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && mScrollState == OnScrollStateChangedListener.ScrollState.SCROLL_STATE_TOUCH_SCROLL) {
            settle();
        }
        // The event still goes to super unless the detector handled it.
        return handled || super.dispatchTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // While the Scroller runs, each frame applies its position, clamped, and asks for another
        // frame. The first frame after it stops ends a fling.
        if (mScroller.computeScrollOffset()) {
            customScrollTo(mScroller.getCurrX());
            postInvalidateOnAnimation();
        } else if (mScrollState == OnScrollStateChangedListener.ScrollState.SCROLL_STATE_FLING) {
            settle();
        }
    }

    private void settle() {
        // The direction is reported together with IDLE. It is the direction of the scroll that
        // just ended.
        mScrollState = OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE;
        if (mOnScrollStateChangedListener != null) {
            mOnScrollStateChangedListener.onScrollStateChanged(mScrollState, mDirection);
        }
    }
}
