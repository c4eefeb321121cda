// Stand-in for ultimaterecyclerview (com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder),
// served only on the old support library: a row holder told when a drag selects and releases it.
package com.marshalchen.ultimaterecyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class UltimateRecyclerviewViewHolder<T> extends RecyclerView.ViewHolder {

    public UltimateRecyclerviewViewHolder(View itemView) {
        super(itemView);
    }

    /** The row was picked up for dragging. */
    public void onItemSelected() {
    }

    /** The row was let go. */
    public void onItemClear() {
    }
}
