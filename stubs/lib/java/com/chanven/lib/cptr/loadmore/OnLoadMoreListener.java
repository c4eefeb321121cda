// Stand-in for the chanven pull-to-refresh library (com.chanven.lib.cptr.loadmore.OnLoadMoreListener):
// called when the list reaches its end and more rows should be loaded.
package com.chanven.lib.cptr.loadmore;

public interface OnLoadMoreListener {

    void loadMore();
}
