/*
 * The factory hands out a new FooterView on each call. The frame calls init once to inflate the
 * footer layout into its holder, then switches between normal, loading, no-more and fail states,
 * each of which hides or shows the spinner and sets a text.
 */
package com.velvidex.tyj.view.custompulltorefresh;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chanven.lib.cptr.loadmore.ILoadMoreViewFactory;
import com.velvidex.tyj.R;

/**
 * Load-more footer for both pull frames (the project's CustomPtrClassicFrameLayout and the
 * library's PtrClassicFrameLayout): a spinner with "loading", "no more" or "tap to load more".
 */
public class CustomLoadMoreViewFooter implements ILoadMoreViewFactory {

    @Override
    public ILoadMoreView madeLoadMoreView() {
        // The no-more text is the only thing a subclass changes, through the FooterView
        // constructor.
        return new FooterView(R.string.widget_load_more_nomore);
    }

    static class FooterView implements ILoadMoreView {
        /**
         * String resource id for the last-page text.
         */
        private final int mNoMoreText;
        private View mFooter;
        private TextView mTvText;
        private ProgressBar mProgressBar;

        FooterView(int noMoreText) {
            mNoMoreText = noMoreText;
        }

        @Override
        public void init(FootViewAdder footViewHolder, View.OnClickListener onClickLoadMoreListener) {
            // init must run before any show method, since they all use the views found here.
            mFooter = footViewHolder.addFootView(R.layout.view_custom_load_more_footer);
            mTvText = mFooter.findViewById(R.id.vclmf_tvText);
            mProgressBar = mFooter.findViewById(R.id.vclmf_progressBar);
            // A tap on the footer runs the listener the frame passes in.
            mFooter.setOnClickListener(onClickLoadMoreListener);
            showNormal();
        }

        @Override
        public void showNormal() {
            mProgressBar.setVisibility(View.GONE);
            mTvText.setText(R.string.widget_load_more_normal);
        }

        @Override
        public void showNomore() {
            mProgressBar.setVisibility(View.GONE);
            mTvText.setText(mNoMoreText);
        }

        @Override
        public void showLoading() {
            mProgressBar.setVisibility(View.VISIBLE);
            mTvText.setText(R.string.widget_load_more_loading);
        }

        @Override
        public void showFail(Exception e) {
            mProgressBar.setVisibility(View.GONE);
            mTvText.setText(R.string.widget_load_more_fail);
        }

        @Override
        public void setFooterVisibility(boolean isVisible) {
            mFooter.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }
}
