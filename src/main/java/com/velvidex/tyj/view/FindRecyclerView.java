/*
 * A RecyclerView that measures its width normally but replaces the parent's height limit with an
 * effectively unlimited AT_MOST bound, so its height can grow to fit its content.
 */
package com.velvidex.tyj.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class FindRecyclerView extends RecyclerView{

    public FindRecyclerView(Context context) {
        this(context, null);
    }

    public FindRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FindRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec sizes fit in 30 bits, with the top two bits holding the mode, hence the
        // shift.
        int exp = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, exp);
    }
}
