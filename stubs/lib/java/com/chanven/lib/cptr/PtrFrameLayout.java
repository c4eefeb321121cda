// Stand-in for the chanven pull-to-refresh library (com.chanven.lib.cptr.PtrFrameLayout), which no
// registry serves. Holds a header view above one content view (from XML). Pulling the content down
// (when the PtrHandler allows it) past the header height and letting go starts a refresh and calls
// PtrHandler.onRefreshBegin; refreshComplete() brings it back. Load-more goes through a
// LoadMoreHandler on the list inside the content.
package com.chanven.lib.cptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.recyclerview.widget.RecyclerView;

import com.chanven.lib.cptr.indicator.PtrIndicator;
import com.chanven.lib.cptr.loadmore.DefaultLoadMoreViewFooter;
import com.chanven.lib.cptr.loadmore.ILoadMoreViewFactory;
import com.chanven.lib.cptr.loadmore.LoadMoreHandler;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;

/**
 * Unlike the library's layout, which follows the finger from dispatchTouchEvent while the content
 * keeps getting the events, this stub intercepts the gesture once a pull starts, so the content
 * sees none of the rest; XML attributes such as resistance and durations are not read.
 */
public class PtrFrameLayout extends ViewGroup {

    public static final byte PTR_STATUS_INIT = 1;
    public static final byte PTR_STATUS_PREPARE = 2;
    public static final byte PTR_STATUS_LOADING = 3;
    public static final byte PTR_STATUS_COMPLETE = 4;

    private static final float RESISTANCE = 1.7f;

    private final PtrIndicator mIndicator = new PtrIndicator();
    private final int mTouchSlop;
    private View mHeaderView;
    private PtrHandler mPtrHandler;
    private byte mStatus = PTR_STATUS_INIT;
    private float mDownY;
    private boolean mDragging;

    private ILoadMoreViewFactory mFooterFactory;
    private OnLoadMoreListener mLoadMoreListener;
    private LoadMoreHandler mLoadMore;
    private boolean mLoadMoreEnable;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        mPtrHandler = ptrHandler;
    }

    public void setHeaderView(View header) {
        if (mHeaderView != null && mHeaderView != header) {
            removeView(mHeaderView);
        }
        mHeaderView = header;
        if (header.getParent() != this) {
            if (header.getLayoutParams() == null) {
                header.setLayoutParams(new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            addView(header);
        }
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != mHeaderView) {
                return getChildAt(i);
            }
        }
        return null;
    }

    /** The refresh has ended: the header goes back. */
    public void refreshComplete() {
        if (mStatus != PTR_STATUS_LOADING) {
            return;
        }
        changeStatus(PTR_STATUS_COMPLETE);
        // The header jumps back at once on the next frame, where the library scrolls it back with
        // an animation.
        post(() -> {
            moveTo(0);
            changeStatus(PTR_STATUS_INIT);
        });
    }

    // ---- load more ----

    public void setFooterView(ILoadMoreViewFactory factory) {
        mFooterFactory = factory;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        if (mLoadMore != null) {
            mLoadMore.setOnLoadMoreListener(listener);
        }
    }

    public void setLoadMoreEnable(boolean enable) {
        mLoadMoreEnable = enable;
        LoadMoreHandler handler = loadMore();
        if (handler != null) {
            handler.setEnabled(enable);
        }
    }

    public boolean isLoadingMore() {
        return mLoadMore != null && mLoadMore.isLoading();
    }

    public void loadMoreComplete(boolean hasMore) {
        LoadMoreHandler handler = loadMore();
        if (handler != null) {
            handler.complete(hasMore);
        }
    }

    private LoadMoreHandler loadMore() {
        if (mLoadMore == null) {
            View list = PtrDefaultHandler.findScrollable(getContentView());
            if (!(list instanceof RecyclerView) && !(list instanceof AbsListView)) {
                return null;
            }
            ILoadMoreViewFactory factory = mFooterFactory != null ? mFooterFactory
                    : new DefaultLoadMoreViewFooter(getContext());
            mLoadMore = new LoadMoreHandler(list, factory);
            mLoadMore.setOnLoadMoreListener(mLoadMoreListener);
        }
        return mLoadMore;
    }

    // ---- pulling ----

    protected void onStatusChanged(byte status) {
    }

    protected void onPositionChanged(boolean underTouch, byte status, PtrIndicator indicator) {
    }

    private void changeStatus(byte status) {
        if (mStatus != status) {
            mStatus = status;
            onStatusChanged(status);
        }
    }

    private void moveTo(int pos) {
        mIndicator.setCurrentPos(pos);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(pos);
        }
        onPositionChanged(mIndicator.isUnderTouch(), mStatus, mIndicator);
    }

    private boolean canStartPull(float dy) {
        if (dy <= mTouchSlop || mStatus != PTR_STATUS_INIT || mHeaderView == null) {
            return false;
        }
        View content = getContentView();
        if (mPtrHandler == null) {
            return false;
        }
        return mPtrHandler.checkCanDoRefresh(this, content, mHeaderView);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && canStartPull(ev.getY() - mDownY)) {
                    mDragging = true;
                    mIndicator.setUnderTouch(true);
                    changeStatus(PTR_STATUS_PREPARE);
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    if (!canStartPull(ev.getY() - mDownY)) {
                        return true;
                    }
                    mDragging = true;
                    mIndicator.setUnderTouch(true);
                    changeStatus(PTR_STATUS_PREPARE);
                }
                // Pushing back up stops the header at 0 but keeps the gesture here, so the content
                // does not scroll within the same touch, unlike the library.
                moveTo(Math.max(0, (int) ((ev.getY() - mDownY) / RESISTANCE)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    mIndicator.setUnderTouch(false);
                    // The refresh offset is the header height itself, whereas the library by
                    // default asks for 1.2 times the header height; past it, the header snaps to
                    // that offset instead of scrolling there.
                    if (mIndicator.isOverOffsetToRefresh()) {
                        moveTo(mIndicator.getOffsetToRefresh());
                        changeStatus(PTR_STATUS_LOADING);
                        mPtrHandler.onRefreshBegin(this);
                    } else {
                        moveTo(0);
                        changeStatus(PTR_STATUS_INIT);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    // ---- layout: header above the top edge, content filling the frame ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = 0;
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            if (child != mHeaderView) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                maxWidth = Math.max(maxWidth, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
                maxHeight = Math.max(maxHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            }
        }
        setMeasuredDimension(resolveSize(maxWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
        if (mHeaderView != null) {
            mIndicator.setHeaderHeight(mHeaderView.getMeasuredHeight());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int left = getPaddingLeft() + lp.leftMargin;
            int top = child == mHeaderView ? -child.getMeasuredHeight() : getPaddingTop() + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
