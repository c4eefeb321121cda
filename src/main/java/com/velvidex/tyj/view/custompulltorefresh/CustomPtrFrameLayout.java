/*
 * Lays out a header above one content child and a footer holder at the bottom, and moves header
 * and content together by a single offset as a downward drag pulls them. A drag is taken from the
 * content only past the touch slop, outside a refresh, and when canDoRefresh allows; on release
 * onRelease starts a refresh, parks at the refresh line, or returns to 0. A byte status decides
 * which CustomPtrUIHandler callbacks fire, and tryToReset returns it to INIT once the offset is
 * back at 0. Load-more runs beside this, gated by mLoadingMore and mNoMore, and is checked when a
 * RecyclerView stops scrolling and after each touch ends.
 */
package com.velvidex.tyj.view.custompulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chanven.lib.cptr.indicator.PtrIndicator;
import com.chanven.lib.cptr.loadmore.ILoadMoreViewFactory;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Pull-to-refresh frame around one content view (its XML child). Pulling the content down while
 * the handler's checkCanDoRefresh allows it moves the header into view; letting go past the
 * header's height starts a refresh (handler.onRefreshBegin), which lasts until refreshComplete.
 * Load-more is off until setLoadMoreEnable(true): then reaching the end of the content, or a call
 * to isLoadMore, shows the footer and calls the OnLoadMoreListener until loadMoreComplete.
 */
public class CustomPtrFrameLayout extends ViewGroup {

    /**
     * Refresh stages: INIT at rest, PREPARE once the header leaves 0 or autoRefresh starts,
     * LOADING while a refresh runs, COMPLETE after refreshComplete until tryToReset sees offset 0
     * and returns to INIT.
     */
    static final byte PTR_STATUS_INIT = 1;
    static final byte PTR_STATUS_PREPARE = 2;
    static final byte PTR_STATUS_LOADING = 3;
    static final byte PTR_STATUS_COMPLETE = 4;

    /** Only half of the finger's travel moves the header. */
    private static final float RESISTANCE = 0.5f;
    /**
     * Refresh line used while the header has no measured height; at density 3 it is 180 px.
     */
    private static final int DEFAULT_REFRESH_LINE_DP = 60;

    /**
     * Every notification loop walks a copy of this list, so a handler may add or remove handlers
     * from inside its callback.
     */
    private final List<CustomPtrUIHandler> mUIHandlers = new ArrayList<>();
    private final PtrIndicator mPtrIndicator = new PtrIndicator();
    private final int mTouchSlop;
    private View mHeaderView;
    private View mContent;
    private FrameLayout mFooterHolder;
    private ILoadMoreViewFactory.ILoadMoreView mLoadMoreView;
    private CustomPtrDefaultHandler mPtrHandler;
    private OnLoadMoreListener mOnLoadMoreListener;
    private byte mStatus = PTR_STATUS_INIT;
    /**
     * How far header and content are pushed down, in pixels; moveTo keeps it at 0 or more.
     */
    private int mOffset;
    /**
     * Reset when a drag starts, so the offset grows from 0 instead of jumping by the slop.
     */
    private float mDownY;
    private boolean mIsBeingDragged;
    private boolean mLoadMoreEnable;
    private boolean mLoadingMore;
    /**
     * Set when the last page arrives; cleared by setLoadMoreEnable(true) and by each refresh.
     */
    private boolean mNoMore;

    public CustomPtrFrameLayout(Context context) {
        this(context, null);
    }

    public CustomPtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomPtrFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The content is the first child that is neither header nor footer holder; a header added
        // in a constructor, as CustomPtrClassicFrameLayout does, is already a child here and is
        // skipped.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeaderView && child != mFooterHolder) {
                mContent = child;
                break;
            }
        }
        // A RecyclerView checks for load-more each time its scrolling stops; other content relies
        // on the check after each touch ends.
        if (mContent instanceof RecyclerView) {
            ((RecyclerView) mContent).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        checkLoadMore();
                    }
                }
            });
        }
    }

    public void setPtrHandler(CustomPtrDefaultHandler ptrHandler) {
        mPtrHandler = ptrHandler;
    }

    public void addPtrUIHandler(CustomPtrUIHandler handler) {
        if (handler != null && !mUIHandlers.contains(handler)) {
            mUIHandlers.add(handler);
        }
    }

    /**
     * Replaces the header. A header that was also a UI handler stops receiving the stages.
     */
    public void setHeaderView(View header) {
        if (mHeaderView != null) {
            removeView(mHeaderView);
            mUIHandlers.remove(mHeaderView);
        }
        mHeaderView = header;
        // The new header is not added as a UI handler; a caller who wants that calls
        // addPtrUIHandler, as CustomPtrClassicFrameLayout does.
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Pulls the header out and refreshes as if the user had pulled, unless a refresh is running.
     * The header always jumps straight into place, so atOnce makes no difference.
     */
    public void autoRefresh(boolean atOnce) {
        // Only from INIT: a call during a pull or a running refresh is ignored.
        if (mStatus != PTR_STATUS_INIT) {
            return;
        }
        mStatus = PTR_STATUS_PREPARE;
        for (CustomPtrUIHandler handler : new ArrayList<>(mUIHandlers)) {
            handler.onUIRefreshPrepare(this);
        }
        startRefresh();
    }

    /**
     * Ends a running refresh and hides the header; does nothing when no refresh runs.
     */
    public void refreshComplete() {
        if (mStatus != PTR_STATUS_LOADING) {
            return;
        }
        // COMPLETE is set before moving to 0 so that tryToReset inside moveTo returns the status
        // to INIT.
        mStatus = PTR_STATUS_COMPLETE;
        for (CustomPtrUIHandler handler : new ArrayList<>(mUIHandlers)) {
            handler.onUIRefreshComplete(this);
        }
        moveTo(0, false);
        // Covers an offset already at 0, where moveTo returns early without resetting.
        tryToReset();
    }

    public void setFooterView(ILoadMoreViewFactory factory) {
        // The holder is created once; later calls replace only its contents.
        if (mFooterHolder == null) {
            mFooterHolder = new FrameLayout(getContext());
            addView(mFooterHolder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        mFooterHolder.removeAllViews();
        // Hidden until a load-more starts or the last page arrives.
        mFooterHolder.setVisibility(GONE);
        mLoadMoreView = factory.madeLoadMoreView();
        mLoadMoreView.init(new ILoadMoreViewFactory.FootViewAdder() {
            @Override
            public View addFootView(int layoutId) {
                return addFootView(LayoutInflater.from(getContext()).inflate(layoutId, mFooterHolder, false));
            }

            @Override
            public View addFootView(View view) {
                mFooterHolder.addView(view);
                return view;
            }
        }, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A footer tap passes the same guards as scrolling, so it does nothing while
                // loading or after the last page.
                isLoadMore();
            }
        });
        mLoadMoreView.setFooterVisibility(mLoadMoreEnable);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    public void setLoadMoreEnable(boolean enable) {
        mLoadMoreEnable = enable;
        if (enable) {
            // Turning load-more on again clears the last-page flag so paging can restart.
            mNoMore = false;
        }
        if (mLoadMoreView != null) {
            mLoadMoreView.setFooterVisibility(enable);
            if (enable) {
                mFooterHolder.setVisibility(GONE);
            }
        }
    }

    public boolean isLoadingMore() {
        return mLoadingMore;
    }

    /**
     * Starts loading the next page when load-more is on and nothing is loading yet; otherwise
     * does nothing. Lists call it when their last row comes into view.
     */
    public void isLoadMore() {
        // No load while load-more is off, none while one runs, none after the last page, none
        // during a refresh, and none without a listener.
        if (!mLoadMoreEnable || mLoadingMore || mNoMore || mStatus == PTR_STATUS_LOADING
                || mOnLoadMoreListener == null) {
            return;
        }
        mLoadingMore = true;
        if (mLoadMoreView != null) {
            // Holder and spinner are shown before the listener runs, so they are visible while the
            // page loads.
            mFooterHolder.setVisibility(VISIBLE);
            mLoadMoreView.showLoading();
        }
        mOnLoadMoreListener.loadMore();
    }

    /**
     * Ends the running load-more. hasMore false means the last page arrived: the footer stays
     * with its "no more" text, and no further load-more starts until setLoadMoreEnable(true).
     */
    public void loadMoreComplete(boolean hasMore) {
        mLoadingMore = false;
        mNoMore = !hasMore;
        if (mLoadMoreView != null) {
            if (hasMore) {
                mLoadMoreView.showNormal();
            } else {
                mLoadMoreView.showNomore();
            }
            // The holder stays visible only on the last page, keeping the no-more text on screen.
            mFooterHolder.setVisibility(hasMore ? GONE : VISIBLE);
        }
    }

    /** True while the header is pulled past the line where letting go starts a refresh. */
    boolean isOverRefreshLine() {
        return mOffset >= getRefreshLine();
    }

    private int getRefreshLine() {
        int height = mHeaderView == null ? 0 : mHeaderView.getMeasuredHeight();
        // A header measured 150 px tall gives a line of 150; an unmeasured or missing header gives
        // the 60 dp default.
        if (height <= 0) {
            height = (int) (DEFAULT_REFRESH_LINE_DP * getResources().getDisplayMetrics().density);
        }
        return height;
    }

    private boolean canDoRefresh() {
        // With a handler it decides; otherwise the same default as CustomPtrDefaultHandler
        // applies: pull only when the content cannot scroll further up, or when there is no
        // content.
        if (mPtrHandler != null) {
            return mPtrHandler.checkCanDoRefresh(this, mContent, mHeaderView);
        }
        return mContent == null || !mContent.canScrollVertically(-1);
    }

    private void startRefresh() {
        // LOADING is set first, so no new drag can start and any autoRefresh call is ignored until
        // the refresh ends.
        mStatus = PTR_STATUS_LOADING;
        // A refresh also clears the last-page flag, letting load-more run again.
        mNoMore = false;
        // The header is parked fully shown at the refresh line for as long as the refresh runs.
        moveTo(getRefreshLine(), false);
        for (CustomPtrUIHandler handler : new ArrayList<>(mUIHandlers)) {
            handler.onUIRefreshBegin(this);
        }
        if (mPtrHandler != null) {
            mPtrHandler.onRefreshBegin(this);
        }
    }

    private void moveTo(int offset, boolean isUnderTouch) {
        // Negative targets clamp to 0; an unchanged offset returns early with no callbacks and no
        // reset.
        offset = Math.max(0, offset);
        if (offset == mOffset) {
            return;
        }
        if (mStatus == PTR_STATUS_INIT) {
            mStatus = PTR_STATUS_PREPARE;
            for (CustomPtrUIHandler handler : new ArrayList<>(mUIHandlers)) {
                handler.onUIRefreshPrepare(this);
            }
        }
        // Header and content move by the same delta: going from 40 to 70 shifts both down 30 px,
        // and onLayout uses mOffset so a later layout keeps them there.
        int delta = offset - mOffset;
        mOffset = offset;
        if (mHeaderView != null) {
            mHeaderView.offsetTopAndBottom(delta);
        }
        if (mContent != null) {
            mContent.offsetTopAndBottom(delta);
        }
        invalidate();
        for (CustomPtrUIHandler handler : new ArrayList<>(mUIHandlers)) {
            handler.onUIPositionChange(this, isUnderTouch, mStatus, mPtrIndicator);
        }
        // Back at 0 after a cancelled pull or a finished refresh, the status returns to INIT.
        tryToReset();
    }

    private void tryToReset() {
        if (mOffset == 0 && (mStatus == PTR_STATUS_PREPARE || mStatus == PTR_STATUS_COMPLETE)) {
            mStatus = PTR_STATUS_INIT;
            for (CustomPtrUIHandler handler : new ArrayList<>(mUIHandlers)) {
                handler.onUIReset(this);
            }
        }
    }

    private void onRelease() {
        // Letting go during a refresh snaps the header back to the refresh line; past the line in
        // PREPARE a refresh starts; anything else returns to 0.
        if (mStatus == PTR_STATUS_LOADING) {
            moveTo(getRefreshLine(), false);
        } else if (mStatus == PTR_STATUS_PREPARE && isOverRefreshLine()) {
            startRefresh();
        } else {
            moveTo(0, false);
        }
    }

    private void checkLoadMore() {
        // Only at the bottom of content that can scroll; content that fits without scrolling never
        // triggers load-more here and needs a direct isLoadMore call.
        if (mContent != null && !mContent.canScrollVertically(1) && mContent.canScrollVertically(-1)) {
            isLoadMore();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Posted so the check runs after this touch has been dispatched to the content.
            post(new Runnable() {
                @Override
                public void run() {
                    checkLoadMore();
                }
            });
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mIsBeingDragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(ev);
                if (mIsBeingDragged) {
                    // During a refresh the offset counts from the refresh line instead of 0;
                    // outside one, with RESISTANCE 0.5, a finger 100 px below mDownY gives an
                    // offset of 50.
                    int base = mStatus == PTR_STATUS_LOADING ? getRefreshLine() : 0;
                    moveTo(base + (int) ((ev.getY() - mDownY) * RESISTANCE), true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    onRelease();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void startDragIfPulled(MotionEvent ev) {
        // A drag starts only downward past the slop, never during a refresh, and only when
        // canDoRefresh allows it.
        if (!mIsBeingDragged && ev.getY() - mDownY > mTouchSlop && mStatus != PTR_STATUS_LOADING
                && canDoRefresh()) {
            mIsBeingDragged = true;
            mDownY = ev.getY();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mContent) {
                // The content always gets exactly the frame's size, whatever its own layout params
                // say.
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            } else {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (mHeaderView != null) {
            // The header's bottom sits at mOffset, so at rest it lies entirely above the frame's
            // top edge.
            mHeaderView.layout(0, mOffset - mHeaderView.getMeasuredHeight(), width, mOffset);
        }
        if (mContent != null) {
            mContent.layout(0, mOffset, width, mOffset + height);
        }
        if (mFooterHolder != null) {
            // The footer holder is pinned to the frame's bottom over the content and does not
            // follow the offset.
            mFooterHolder.layout(0, height - mFooterHolder.getMeasuredHeight(), width, height);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }
}
