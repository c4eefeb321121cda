// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base.listener): the
// touch listener under the item click listeners. Added to a RecyclerView, it watches taps and long
// presses on rows bound by a BaseQuickAdapter and reports the row's data position.
package com.chad.library.adapter.base.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Only whole-row taps and long presses reach onRowGesture; unlike the library's
 * SimpleClickListener, nothing here reports clicks or long clicks on child views inside a row.
 */
public abstract class SimpleClickListener implements RecyclerView.OnItemTouchListener {

    private GestureDetector mGestureDetector;
    private RecyclerView mRecyclerView;

    /** A row was tapped (longPress false) or long-pressed. */
    abstract void onRowGesture(BaseQuickAdapter adapter, View view, int position, boolean longPress);

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        if (mGestureDetector == null || mRecyclerView != rv) {
            mRecyclerView = rv;
            mGestureDetector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent ev) {
                    report(ev, false);
                    return false;
                }

                @Override
                public void onLongPress(MotionEvent ev) {
                    report(ev, true);
                }
            });
        }
        mGestureDetector.onTouchEvent(e);
        return false;
    }

    private void report(MotionEvent ev, boolean longPress) {
        View child = mRecyclerView.findChildViewUnder(ev.getX(), ev.getY());
        if (child == null) {
            return;
        }
        RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(child);
        if (holder instanceof BaseViewHolder) {
            BaseViewHolder row = (BaseViewHolder) holder;
            BaseQuickAdapter<?, ?> adapter = row.getBoundAdapter();
            int position = row.getDataPosition();
            if (adapter != null && position != RecyclerView.NO_POSITION) {
                onRowGesture(adapter, child, position, longPress);
            }
        }
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
