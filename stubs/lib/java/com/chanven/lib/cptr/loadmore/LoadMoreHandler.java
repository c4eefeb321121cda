// Stand-in for the chanven pull-to-refresh library (com.chanven.lib.cptr.loadmore): the load-more
// part of a pull-to-refresh layout. It puts the footer under the content list (a RecyclerView whose
// adapter is a RecyclerAdapterWithHF, or a ListView), watches the list, and when it is scrolled to
// its end (or the footer is tapped) shows the footer loading and calls the OnLoadMoreListener.
package com.chanven.lib.cptr.loadmore;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;

public class LoadMoreHandler {

    private final View mList;
    private final ILoadMoreViewFactory.ILoadMoreView mFooter;
    private OnLoadMoreListener mListener;
    private boolean mEnabled;
    private boolean mLoading;
    private boolean mHasMore = true;
    private boolean mFooterMade;
    private View mFooterView;
    private Object mFooterHost;

    /** list: the RecyclerView or ListView of the content; other views get no footer. */
    public LoadMoreHandler(View list, ILoadMoreViewFactory factory) {
        mList = list;
        mFooter = factory.madeLoadMoreView();
        if (list instanceof RecyclerView) {
            ((RecyclerView) list).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        tryLoadMore();
                    }
                }

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)
                            && recyclerView.canScrollVertically(-1)) {
                        tryLoadMore();
                    }
                }
            });
        } else if (list instanceof AbsListView) {
            ((AbsListView) list).setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() >= view.getCount() - 1) {
                        tryLoadMore();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int first, int visible, int total) {
                }
            });
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mListener = listener;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
        if (enabled) {
            mHasMore = true;
            mLoading = false;
        }
        attachFooter();
        if (mFooterMade) {
            if (enabled) {
                mFooter.showNormal();
            }
            mFooter.setFooterVisibility(enabled);
        }
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public boolean isLoading() {
        return mLoading;
    }

    /** The load asked for has ended; hasMore false shows the no-more footer and stops further loads. */
    public void complete(boolean hasMore) {
        mLoading = false;
        mHasMore = hasMore;
        attachFooter();
        if (mFooterMade) {
            if (hasMore) {
                mFooter.showNormal();
            } else {
                mFooter.showNomore();
            }
        }
    }

    /** Starts a load when enabled, not loading and more rows exist. */
    public void tryLoadMore() {
        if (!mEnabled || mLoading || !mHasMore || mListener == null) {
            return;
        }
        mLoading = true;
        attachFooter();
        if (mFooterMade) {
            mFooter.showLoading();
        }
        mListener.loadMore();
    }

    /** Adds the footer to the list's current adapter (again, when the adapter was replaced). */
    private void attachFooter() {
        Object host = footerHost();
        if (host == null || host == mFooterHost) {
            return;
        }
        mFooterHost = host;
        if (!mFooterMade) {
            mFooterMade = true;
            mFooter.init(new ILoadMoreViewFactory.FootViewAdder() {
                @Override
                public View addFootView(int layoutId) {
                    return addFootView(LayoutInflater.from(mList.getContext()).inflate(layoutId, (ViewGroup) mList, false));
                }

                @Override
                public View addFootView(View view) {
                    mFooterView = view;
                    addToHost(view);
                    return view;
                }
            }, v -> tryLoadMore());
            mFooter.setFooterVisibility(mEnabled);
        } else if (mFooterView != null) {
            addToHost(mFooterView);
        }
    }

    private Object footerHost() {
        if (mList instanceof RecyclerView) {
            RecyclerView.Adapter<?> adapter = ((RecyclerView) mList).getAdapter();
            return adapter instanceof RecyclerAdapterWithHF ? adapter : null;
        }
        return mList instanceof ListView ? mList : null;
    }

    private void addToHost(View view) {
        if (mFooterHost instanceof RecyclerAdapterWithHF) {
            ((RecyclerAdapterWithHF) mFooterHost).addFooter(view);
        } else if (mFooterHost instanceof ListView) {
            ((ListView) mFooterHost).addFooterView(view);
        }
    }
}
