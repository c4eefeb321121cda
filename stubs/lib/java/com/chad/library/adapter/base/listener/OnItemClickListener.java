// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base.listener.OnItemClickListener):
// added with RecyclerView.addOnItemTouchListener, it reports taps on rows.
package com.chad.library.adapter.base.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public abstract class OnItemClickListener extends SimpleClickListener {

    public abstract void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position);

    @Override
    void onRowGesture(BaseQuickAdapter adapter, View view, int position, boolean longPress) {
        if (!longPress) {
            onSimpleItemClick(adapter, view, position);
        }
    }
}
