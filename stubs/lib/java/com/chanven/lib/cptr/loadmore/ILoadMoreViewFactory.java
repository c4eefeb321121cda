// Stand-in for the chanven pull-to-refresh library (com.chanven.lib.cptr.loadmore.ILoadMoreViewFactory):
// makes the footer shown under a list while it loads more rows.
package com.chanven.lib.cptr.loadmore;

import android.view.View;

public interface ILoadMoreViewFactory {

    ILoadMoreView madeLoadMoreView();

    /** The footer: added once through the adder, then switched between its states. */
    interface ILoadMoreView {

        /** Adds the footer's views; onClickRetry asks for a load when the footer is tapped. */
        void init(FootViewAdder footViewHolder, View.OnClickListener onClickRetry);

        void showNormal();

        void showNomore();

        void showLoading();

        void showFail(Exception e);

        void setFooterVisibility(boolean isVisible);
    }

    /** Puts a footer view under the list. */
    interface FootViewAdder {

        View addFootView(int layoutId);

        View addFootView(View view);
    }
}
