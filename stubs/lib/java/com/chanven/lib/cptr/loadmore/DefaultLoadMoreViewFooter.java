// Stand-in for the chanven pull-to-refresh library (com.chanven.lib.cptr.loadmore): the plain text
// footer used when the caller sets none.
package com.chanven.lib.cptr.loadmore;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class DefaultLoadMoreViewFooter implements ILoadMoreViewFactory {

    private final Context mContext;

    public DefaultLoadMoreViewFooter(Context context) {
        mContext = context;
    }

    @Override
    public ILoadMoreView madeLoadMoreView() {
        return new ILoadMoreView() {
            private TextView mText;

            @Override
            public void init(FootViewAdder footViewHolder, View.OnClickListener onClickRetry) {
                // The footer is one padded TextView built in code, with no progress indicator
                // while loading, unlike the library's default footer, which inflates its own
                // layout.
                mText = new TextView(mContext);
                mText.setGravity(Gravity.CENTER);
                int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
                mText.setPadding(pad, pad, pad, pad);
                mText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                mText.setOnClickListener(onClickRetry);
                footViewHolder.addFootView(mText);
                showNormal();
            }

            @Override
            public void showNormal() {
                mText.setText("点击加载更多");
            }

            @Override
            public void showNomore() {
                mText.setText("已经加载完毕");
            }

            @Override
            public void showLoading() {
                mText.setText("正在加载中...");
            }

            @Override
            public void showFail(Exception e) {
                mText.setText("加载失败，点击重新加载");
            }

            @Override
            public void setFooterVisibility(boolean isVisible) {
                mText.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            }
        };
    }
}
