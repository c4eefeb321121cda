// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base.listener.OnItemLongClickListener):
// added with RecyclerView.addOnItemTouchListener, it reports long presses on rows.
package com.chad.library.adapter.base.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public abstract class OnItemLongClickListener extends SimpleClickListener {

    public abstract void onSimpleItemLongClick(BaseQuickAdapter adapter, View view, int position);

    @Override
    void onRowGesture(BaseQuickAdapter adapter, View view, int position, boolean longPress) {
        if (longPress) {
            onSimpleItemLongClick(adapter, view, position);
        }
    }
}
