/*
 * Stacks one fixed-height row per adapter item in a vertical LinearLayout between two spacers of
 * (wheelSize / 2) rows each, so scrolling to index × row height puts that row in the middle. Each
 * scroll change restyles the middle row and reports it at once, and a settle runnable, re-posted
 * on every scroll change and on touch release, snaps to the nearest row and makes it the selection
 * once movement has stopped and no finger is down. Selection moves made before the rows are laid
 * out are held as a pending index and applied in onLayout.
 */
package com.velvidex.tyj.view.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

/**
 * Vertical picker. It shows wheelSize rows of the adapter, and the row in the middle is the
 * chosen one. When a scroll stops, the wheel snaps to the nearest row and reports it to
 * OnWheelItemSelectedListener; while it scrolls, each new middle row goes to
 * OnWheelItemScrollListener. Text rows (ArrayWheelAdapter) take their colours and sizes from
 * WheelViewStyle; the Holo skin draws lines above and below the middle row.
 */
public class WheelView extends ScrollView {

    public enum Skin {
        Holo
    }

    /**
     * Colours are ARGB values, text sizes are in sp, itemH is in pixels. backgroundColor 0 keeps
     * the view's own background, itemH 0 gives 40 dp rows.
     */
    public static class WheelViewStyle {
        public int backgroundColor;
        public int holoBorderColor = 0xFFDDDDDD;
        public int textColor = 0xFF999999;
        public int selectedTextColor = 0xFF333333;
        public float textSize = 16;
        public float selectedTextSize = 18;
        public int itemH;
    }

    public interface OnWheelItemSelectedListener {
        void onItemSelected(int position, Object o);
    }

    public interface OnWheelItemScrollListener {
        void onItemScroll(int position, Object o);
    }

    /** A scroll counts as stopped when the offset has not changed for this long. */
    private static final long SETTLE_DELAY_MS = 100;
    private static final int DEFAULT_ITEM_HEIGHT_DP = 40;

    private final LinearLayout mContainer;
    private final Paint mLinePaint = new Paint();
    private BaseWheelAdapter mAdapter;
    private WheelViewStyle mStyle = new WheelViewStyle();
    private Skin mSkin;
    /**
     * Always odd once setWheelSize has run; the default 3 shows one row above and one below the
     * middle.
     */
    private int mWheelSize = 3;
    private int mSelection = -1;
    /**
     * The last middle row seen by onScrollChanged, -1 before any scroll; restyleRows highlights it
     * in preference to mSelection.
     */
    private int mScrollIndex = -1;
    /**
     * Row index to scroll to on the next layout, or -1 for none.
     */
    private int mPendingScrollIndex = -1;
    private boolean mTouching;
    private OnWheelItemSelectedListener mOnWheelItemSelectedListener;
    private OnWheelItemScrollListener mOnWheelItemScrollListener;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildRows();
        }
    };

    private final Runnable mSettle = new Runnable() {
        @Override
        public void run() {
            // While a finger is down the snap waits; onTouchEvent posts it again on release.
            if (mTouching) {
                return;
            }
            // With 80 px rows and scrollY 130, round(1.625) gives row 2, so the wheel moves to 160
            // and row 2 is selected.
            int index = centerIndex();
            if (index < 0) {
                return;
            }
            // A scrollTo here fires onScrollChanged, which posts this runnable again; that second
            // run finds the row aligned and selectIndex sees no change, so nothing is reported
            // twice.
            if (getScrollY() != index * itemHeight()) {
                scrollTo(0, index * itemHeight());
            }
            selectIndex(index);
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.VERTICAL);
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Holo lines are one dp thick, but never thinner than 1 px.
        mLinePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
    }

    public void setWheelAdapter(BaseWheelAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        mAdapter.registerDataSetObserver(mObserver);
        rebuildRows();
    }

    /**
     * The number of rows on show; an even number is raised by one so there is a middle row.
     */
    public void setWheelSize(int wheelSize) {
        // For example 4 becomes 5; the measured height and the spacers both depend on this, hence
        // the rebuild and relayout.
        mWheelSize = wheelSize % 2 == 0 ? wheelSize + 1 : wheelSize;
        rebuildRows();
        requestLayout();
    }

    public void setSkin(Skin skin) {
        mSkin = skin;
        invalidate();
    }

    @SuppressWarnings("unchecked")
    public void setWheelData(List data) {
        // setWheelAdapter must come first, as this goes straight to the adapter; setList's notify
        // then rebuilds the rows through mObserver.
        mAdapter.setList(data);
    }

    public void setStyle(WheelViewStyle style) {
        mStyle = style;
        if (style.backgroundColor != 0) {
            setBackgroundColor(style.backgroundColor);
        }
        // Row height and text styles come from the style, so rows are rebuilt and the view
        // remeasured.
        rebuildRows();
        requestLayout();
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener listener) {
        mOnWheelItemSelectedListener = listener;
    }

    public void setOnWheelItemScrollListener(OnWheelItemScrollListener listener) {
        mOnWheelItemScrollListener = listener;
    }

    /**
     * Chooses the row at once and reports it if it differs from the current choice.
     */
    public void setSelectionNow(int position) {
        int count = itemCount();
        if (count == 0) {
            return;
        }
        position = Math.max(0, Math.min(position, count - 1));
        // The choice is reported before the scroll, so the scroll's own settle later finds this
        // index already selected.
        selectIndex(position);
        // With 10 rows of 80 px and wheel size 5 the container is 2 × 160 + 800 = 1120 px;
        // position 9 needs (9 + 5) × 80 = 1120, so it scrolls at once.
        if (getHeight() == 0 || mContainer.getHeight() < (position + mWheelSize) * itemHeight()) {
            // Before the first layout, or before new rows are laid out, a scroll would be clamped
            // to the old content height; onLayout applies it.
            mPendingScrollIndex = position;
            requestLayout();
        } else {
            scrollTo(0, position * itemHeight());
        }
    }

    /**
     * Like setSelectionNow, but after the views already queued have run (for a wheel that is
     * still being set up).
     */
    public void setSelectionDelay(final int position) {
        post(new Runnable() {
            @Override
            public void run() {
                setSelectionNow(position);
            }
        });
    }

    /**
     * The chosen item, or null when the wheel has no data.
     */
    public Object getSelectionItem() {
        if (itemCount() == 0) {
            return null;
        }
        // mSelection is clamped, so before any choice (-1) this gives item 0.
        return mAdapter.getItem(Math.max(0, Math.min(mSelection, itemCount() - 1)));
    }

    private void selectIndex(int index) {
        // The same index again neither restyles nor reports, so repeated snaps to one row report
        // it once.
        if (index == mSelection) {
            return;
        }
        mSelection = index;
        restyleRows();
        if (mOnWheelItemSelectedListener != null) {
            mOnWheelItemSelectedListener.onItemSelected(index, mAdapter.getItem(index));
        }
    }

    private int itemCount() {
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    private int itemHeight() {
        if (mStyle.itemH > 0) {
            return mStyle.itemH;
        }
        return (int) (DEFAULT_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
    }

    private int centerIndex() {
        int count = itemCount();
        if (count == 0) {
            return -1;
        }
        int index = Math.round(getScrollY() / (float) itemHeight());
        return Math.max(0, Math.min(index, count - 1));
    }

    private void rebuildRows() {
        // Children between the two spacers are the old rows, handed back to getView for reuse by
        // position.
        View[] oldRows = new View[Math.max(0, mContainer.getChildCount() - 2)];
        for (int i = 0; i < oldRows.length; i++) {
            oldRows[i] = mContainer.getChildAt(i + 1);
        }
        mContainer.removeAllViews();
        // Rows of 40 dp and wheel size 5 give spacers of 2 rows each, so item 0 sits in the middle
        // at scroll 0.
        int spacer = itemHeight() * (mWheelSize / 2);
        mContainer.addView(new View(getContext()), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, spacer));
        for (int i = 0; i < itemCount(); i++) {
            View row = mAdapter.getView(i, i < oldRows.length ? oldRows[i] : null, mContainer);
            mContainer.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight()));
        }
        mContainer.addView(new View(getContext()), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, spacer));
        // A shorter list pulls the selection back to the last item, or to 0 when empty, without a
        // report.
        if (mSelection >= itemCount()) {
            mSelection = Math.max(0, itemCount() - 1);
        }
        restyleRows();
    }

    private void restyleRows() {
        int highlighted = mScrollIndex >= 0 ? mScrollIndex : mSelection;
        // Child i + 1 is item i because child 0 is the top spacer; only TextView rows change
        // colour and size.
        for (int i = 0; i < itemCount() && i + 1 < mContainer.getChildCount(); i++) {
            View row = mContainer.getChildAt(i + 1);
            if (row instanceof TextView) {
                TextView textView = (TextView) row;
                boolean selected = i == highlighted;
                textView.setTextColor(selected ? mStyle.selectedTextColor : mStyle.textColor);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? mStyle.selectedTextSize : mStyle.textSize);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced to wheelSize rows whatever the parent offers; the width spec passes
        // through unchanged.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(itemHeight() * mWheelSize, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Applied after super, so the container already has its new height and the scroll is not
        // clamped to the old one.
        if (mPendingScrollIndex >= 0) {
            scrollTo(0, mPendingScrollIndex * itemHeight());
            mPendingScrollIndex = -1;
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Highlighting and the scroll listener follow the middle row on every change, while the
        // selection waits for the settle.
        int index = centerIndex();
        if (index >= 0 && index != mScrollIndex) {
            mScrollIndex = index;
            restyleRows();
            if (mOnWheelItemScrollListener != null) {
                mOnWheelItemScrollListener.onItemScroll(index, mAdapter.getItem(index));
            }
        }
        // Each change pushes the settle back, so it runs only once the offset has stayed still for
        // the delay.
        removeCallbacks(mSettle);
        postDelayed(mSettle, SETTLE_DELAY_MS);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mTouching = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mTouching = false;
            // A finger lifted without further movement still gets a snap, since no scroll change
            // would post one.
            removeCallbacks(mSettle);
            postDelayed(mSettle, SETTLE_DELAY_MS);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mSkin == Skin.Holo) {
            mLinePaint.setColor(mStyle.holoBorderColor);
            // The lines mark the top and bottom of the middle row; scrollY is added because the
            // canvas here is in content coordinates.
            float top = getScrollY() + itemHeight() * (mWheelSize / 2);
            canvas.drawLine(0, top, getWidth(), top, mLinePaint);
            canvas.drawLine(0, top + itemHeight(), getWidth(), top + itemHeight(), mLinePaint);
        }
    }
}
