// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout), which no
// registry serves. A layout holding one content view (from XML) with a text header above it and a
// text footer below it: pulling the content down past the header height (or autoRefresh()) starts a
// refresh, pulling it up at its end (or scrolling a RecyclerView to its last row) starts a load-more;
// the listeners are called, and finishRefresh()/finishLoadMore() bring it back.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ScrollingView;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

import java.util.ArrayDeque;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final float DRAG_RATE = 0.5f;

    private final TextView mHeaderView;
    private final TextView mFooterView;
    private final RefreshHeader mHeader;
    private final int mHeaderHeight;
    private final int mFooterHeight;
    private final int mMaxDragHeight;
    private final int mTouchSlop;

    private RefreshState mState = RefreshState.None;
    /** &gt; 0: header pulled out by this many px; &lt; 0: footer pulled out. */
    private int mOffset;
    private float mDownY;
    private boolean mDragging;

    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore;
    private boolean mLoadMoreSetByCaller;
    private boolean mEnableAutoLoadMore = true;
    private boolean mEnableScrollContentWhenLoaded = true;
    private boolean mEnableLoadMoreWhenContentNotFull = true;
    private boolean mDisableContentWhenRefresh;
    private boolean mNoMoreData;

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private SimpleMultiPurposeListener mMultiListener;
    private RecyclerView mWatchedList;

    private final RecyclerView.OnScrollListener mAutoLoadWatcher = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0 && mEnableAutoLoadMore && !recyclerView.canScrollVertically(1) && canLoadMore()) {
                startLoadMore();
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mHeaderHeight = (int) (60 * density);
        mFooterHeight = (int) (50 * density);
        mMaxDragHeight = (int) (mHeaderHeight * 2.5f);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The header and footer are fixed text labels made here, and no setter or XML child can
        // replace them, whereas the library lets callers supply their own header and footer.
        mHeaderView = makeLabel(context, "下拉刷新");
        mFooterView = makeLabel(context, "上拉加载更多");
        mHeader = () -> mHeaderView;
        addView(mHeaderView);
        addView(mFooterView);
    }

    private static TextView makeLabel(Context context, String text) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setText(text);
        return label;
    }

    // ---- what the callers configure ----

    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mLoadMoreSetByCaller = true;
        mEnableLoadMore = enabled;
        return this;
    }

    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        mEnableAutoLoadMore = enabled;
        return this;
    }

    public RefreshLayout setEnableNestedScroll(boolean enabled) {
        setNestedScrollingEnabled(enabled);
        return this;
    }

    public RefreshLayout setEnableScrollContentWhenLoaded(boolean enabled) {
        mEnableScrollContentWhenLoaded = enabled;
        return this;
    }

    /** The text footer here has no follow mode: it shows only while pulled out or loading. */
    public RefreshLayout setEnableFooterFollowWhenLoadFinished(boolean enabled) {
        // The flag is dropped, so nothing changes; the library keeps it and, once there is no more
        // data, lets the footer stay shown under the end of the content.
        return this;
    }

    public RefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        mEnableLoadMoreWhenContentNotFull = enabled;
        return this;
    }

    public RefreshLayout setDisableContentWhenRefresh(boolean disable) {
        mDisableContentWhenRefresh = disable;
        return this;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        return this;
    }

    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        mRefreshListener = listener;
        mLoadMoreListener = listener;
        return this;
    }

    public RefreshLayout setOnMultiPurposeListener(SimpleMultiPurposeListener listener) {
        mMultiListener = listener;
        return this;
    }

    // ---- RefreshLayout ----

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        if (mState == RefreshState.Refreshing) {
            setState(RefreshState.RefreshFinish);
            if (mMultiListener != null) {
                mMultiListener.onHeaderFinish(mHeader, success);
            }
            mHeaderView.setText(success ? "刷新完成" : "刷新失败");
            // The header snaps back to 0 on the next posted frame, so the finished text shows only
            // briefly, while the library animates the header back.
            post(() -> {
                if (mState == RefreshState.RefreshFinish) {
                    moveTo(0, false);
                    setState(RefreshState.None);
                }
            });
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(true);
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        if (mState == RefreshState.Loading) {
            setState(RefreshState.LoadFinish);
            // As with refresh, the footer snaps back on the next posted frame with no animation,
            // unlike the library.
            post(() -> {
                if (mState == RefreshState.LoadFinish) {
                    moveTo(0, false);
                    setState(RefreshState.None);
                    View list = findScrollable();
                    if (success && mEnableScrollContentWhenLoaded && !mNoMoreData && list != null) {
                        list.scrollBy(0, mFooterHeight);
                    }
                }
            });
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        setNoMoreData(true);
        return finishLoadMore(true);
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        updateFooterText();
        return this;
    }

    @Override
    public boolean autoRefresh() {
        return autoRefresh(0, 300, 1f);
    }

    /** Starts a refresh after delayed ms, as if the user had pulled the header out. */
    public boolean autoRefresh(int delayed, int duration, float dragRate) {
        if (mState != RefreshState.None || !mEnableRefresh) {
            return false;
        }
        // duration and dragRate are ignored and the header jumps straight to its full height,
        // whereas the library animates the pull over duration ms.
        postDelayed(() -> {
            if (mState == RefreshState.None && mEnableRefresh) {
                setState(RefreshState.PullDownToRefresh);
                moveTo(mHeaderHeight, false);
                startRefresh();
            }
        }, delayed);
        return true;
    }

    public RefreshState getState() {
        return mState;
    }

    // ---- state machine ----

    private void startRefresh() {
        setState(RefreshState.Refreshing);
        moveTo(mHeaderHeight, false);
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
        if (mMultiListener != null) {
            mMultiListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        setState(RefreshState.Loading);
        moveTo(-mFooterHeight, false);
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        }
        if (mMultiListener != null) {
            mMultiListener.onLoadMore(this);
        }
    }

    private boolean canRefresh() {
        return mEnableRefresh && mState == RefreshState.None;
    }

    private boolean isLoadMoreOn() {
        if (mLoadMoreSetByCaller) {
            return mEnableLoadMore;
        }
        // Not set by the caller: on when some listener handles load-more.
        if (mLoadMoreListener != null) {
            return true;
        }
        if (mMultiListener != null) {
            try {
                return mMultiListener.getClass().getMethod("onLoadMore", RefreshLayout.class)
                        .getDeclaringClass() != SimpleMultiPurposeListener.class;
            } catch (NoSuchMethodException e) {
                return false;
            }
        }
        return false;
    }

    private boolean canLoadMore() {
        if (!isLoadMoreOn() || mNoMoreData || mState != RefreshState.None) {
            return false;
        }
        View list = findScrollable();
        boolean notFull = list == null || (!list.canScrollVertically(1) && !list.canScrollVertically(-1));
        return !notFull || mEnableLoadMoreWhenContentNotFull;
    }

    private void setState(RefreshState state) {
        RefreshState old = mState;
        if (old == state) {
            return;
        }
        mState = state;
        switch (state) {
            case None:
            case PullDownToRefresh:
            case PullDownCanceled:
                mHeaderView.setText("下拉刷新");
                break;
            case ReleaseToRefresh:
                mHeaderView.setText("释放立即刷新");
                break;
            case Refreshing:
                mHeaderView.setText("正在刷新...");
                break;
            default:
                break;
        }
        updateFooterText();
        if (mMultiListener != null) {
            mMultiListener.onStateChanged(this, old, state);
        }
    }

    private void updateFooterText() {
        if (mNoMoreData) {
            mFooterView.setText("没有更多数据了");
        } else if (mState == RefreshState.Loading) {
            mFooterView.setText("正在加载...");
        } else if (mState == RefreshState.ReleaseToLoad) {
            mFooterView.setText("释放立即加载");
        } else {
            mFooterView.setText("上拉加载更多");
        }
    }

    private void moveTo(int offset, boolean dragging) {
        int old = mOffset;
        mOffset = offset;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(offset);
        }
        if (mMultiListener != null && offset != old && (offset >= 0 || old > 0)) {
            int headerOffset = Math.max(offset, 0);
            mMultiListener.onHeaderMoving(mHeader, dragging, headerOffset / (float) mHeaderHeight,
                    headerOffset, mHeaderHeight, mMaxDragHeight);
        }
    }

    // ---- content ----

    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeaderView && child != mFooterView) {
                return child;
            }
        }
        return null;
    }

    /** The view that scrolls: the content itself or its first scrolling descendant. */
    private View findScrollable() {
        View content = getContentView();
        if (content == null) {
            return null;
        }
        ArrayDeque<View> queue = new ArrayDeque<>();
        queue.add(content);
        while (!queue.isEmpty()) {
            View view = queue.poll();
            if (view instanceof ScrollingView || view instanceof AbsListView || view instanceof ScrollView
                    || view instanceof android.webkit.WebView) {
                return view;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    queue.add(group.getChildAt(i));
                }
            }
        }
        return content;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        watchList();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mHeaderView) {
                child.layout(0, -mHeaderHeight, width, 0);
            } else if (child == mFooterView) {
                child.layout(0, height, width, height + mFooterHeight);
            } else if (child.getVisibility() != GONE) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int left = getPaddingLeft() + lp.leftMargin;
                int top = getPaddingTop() + lp.topMargin;
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
        }
        watchList();
    }

    private void watchList() {
        View list = findScrollable();
        if (list instanceof RecyclerView && list != mWatchedList) {
            if (mWatchedList != null) {
                mWatchedList.removeOnScrollListener(mAutoLoadWatcher);
            }
            mWatchedList = (RecyclerView) list;
            mWatchedList.addOnScrollListener(mAutoLoadWatcher);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = 0;
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mHeaderView || child == mFooterView || child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            maxWidth = Math.max(maxWidth, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
        int width = resolveSize(maxWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        mHeaderView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mHeaderHeight, MeasureSpec.EXACTLY));
        mFooterView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mFooterHeight, MeasureSpec.EXACTLY));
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

    // ---- touch: pull down to refresh, pull up to load more ----

    private boolean isBusy() {
        return mState == RefreshState.Refreshing || mState == RefreshState.Loading;
    }

    private boolean startsDrag(float dy) {
        View list = findScrollable();
        if (dy > mTouchSlop && canRefresh()) {
            return list == null || !list.canScrollVertically(-1);
        }
        if (dy < -mTouchSlop && canLoadMore()) {
            return list == null || !list.canScrollVertically(1);
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // This flag blocks touches to the content while loading as well as while refreshing, since
        // isBusy covers both states; the library has a separate setDisableContentWhenLoading for
        // the loading case.
        if (mDisableContentWhenRefresh && isBusy()) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && startsDrag(ev.getY() - mDownY)) {
                    mDragging = true;
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDisableContentWhenRefresh && isBusy()) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - mDownY;
                if (!mDragging) {
                    mDragging = startsDrag(dy);
                    if (!mDragging) {
                        return true;
                    }
                }
                dragTo(dy);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    release();
                }
                mDragging = false;
                return true;
            default:
                return true;
        }
    }

    private void dragTo(float dy) {
        int offset = (int) (dy * DRAG_RATE);
        boolean pullingDown = mState == RefreshState.None ? dy > 0
                : mState == RefreshState.PullDownToRefresh || mState == RefreshState.ReleaseToRefresh;
        if (pullingDown) {
            offset = Math.max(0, Math.min(offset, mMaxDragHeight));
            moveTo(offset, true);
            setState(offset >= mHeaderHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
        } else {
            offset = Math.min(0, Math.max(offset, -mMaxDragHeight));
            moveTo(offset, true);
            setState(offset <= -mFooterHeight ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
        }
    }

    private void release() {
        switch (mState) {
            case ReleaseToRefresh:
                startRefresh();
                break;
            case PullDownToRefresh:
                setState(RefreshState.PullDownCanceled);
                moveTo(0, false);
                setState(RefreshState.None);
                break;
            case ReleaseToLoad:
                startLoadMore();
                break;
            case PullUpToLoad:
                setState(RefreshState.PullUpCanceled);
                moveTo(0, false);
                setState(RefreshState.None);
                break;
            default:
                break;
        }
    }
}
