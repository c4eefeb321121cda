// Stand-in for ultimaterecyclerview (com.marshalchen.ultimaterecyclerview.UltimateViewAdapter),
// served only on the old support library: an adapter with an optional header row before the
// subclass's rows, and list helpers that change the rows and notify the RecyclerView.
package com.marshalchen.ultimaterecyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

public abstract class UltimateViewAdapter<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected static final int TYPE_NORMAL = 0;
    protected static final int TYPE_HEADER = 1;

    /** A header row shown first when set. */
    protected View customHeaderView;
    protected OnStartDragListener mDragStartListener;

    public abstract VH onCreateViewHolder(ViewGroup parent);

    public abstract int getAdapterItemCount();

    public abstract RecyclerView.ViewHolder newFooterHolder(View view);

    public abstract RecyclerView.ViewHolder newHeaderHolder(View view);

    public abstract long generateHeaderId(int position);

    public abstract RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent);

    public abstract void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position);

    @Override
    public int getItemCount() {
        return getAdapterItemCount() + (customHeaderView != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return customHeaderView != null && position == 0 ? TYPE_HEADER : TYPE_NORMAL;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return newHeaderHolder(customHeaderView);
        }
        return onCreateViewHolder(parent);
    }

    /** A row was dragged from one place to another; the subclass has already moved it. */
    public void onItemMove(int fromPosition, int toPosition) {
    }

    /** A row was swiped away; the subclass has already removed it. */
    public void onItemDismiss(int position) {
    }

    @SuppressWarnings("unchecked")
    protected void insertInternal(List list, Object object, int position) {
        list.add(position, object);
        notifyItemInserted(position + (customHeaderView != null ? 1 : 0));
    }

    protected void removeInternal(List<?> list, int position) {
        if (position >= 0 && position < list.size()) {
            list.remove(position);
            notifyItemRemoved(position + (customHeaderView != null ? 1 : 0));
        }
    }

    protected void clearInternal(List<?> list) {
        int size = list.size();
        list.clear();
        notifyItemRangeRemoved(customHeaderView != null ? 1 : 0, size);
    }

    protected void swapPositions(List<?> list, int from, int to) {
        Collections.swap(list, from, to);
        notifyItemMoved(from, to);
    }

    public interface OnStartDragListener {
        void onStartDrag(RecyclerView.ViewHolder viewHolder);
    }
}
