package com.velvidex.tyj.view.custompulltorefresh;

import com.velvidex.tyj.R;

/**
 * The footer of the comment lists: the same as CustomLoadMoreViewFooter, but the last page says
 * there are no more comments.
 */
public class CustomLoadMoreViewFooter2 extends CustomLoadMoreViewFooter {

    @Override
    public ILoadMoreView madeLoadMoreView() {
        return new FooterView(R.string.widget_load_more_nomore_comment);
    }
}
