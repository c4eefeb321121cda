/*
 * Draws a thin line after each list item, on the side that follows the list direction.
 * getItemOffsets reserves one pixel below or right of every child, and onDraw paints into exactly
 * that gap, so the two must agree on DIVIDER_SIZE and on the side.
 */
package com.velvidex.tyj.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;

/**
 * One-pixel line after each item: below it for a vertical list (orientation 1), to its right for
 * a horizontal one (orientation 0).
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int DIVIDER_SIZE = 1;
    private final Paint mPaint = new Paint();
    private final int mOrientation;

    public DividerItemDecoration(Context context, int orientation) {
        mOrientation = orientation;
        mPaint.setColor(ContextCompat.getColor(context, R.color.line_color));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Only LinearLayoutManager.VERTICAL gives a bottom gap; any other orientation value is
        // treated as horizontal.
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, DIVIDER_SIZE);
        } else {
            outRect.set(0, 0, DIVIDER_SIZE, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                // The line is inset by the list's own left and right padding and starts at the
                // child's bottom, inside the pixel that getItemOffsets reserved.
                c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(),
                        child.getBottom() + DIVIDER_SIZE, mPaint);
            } else {
                // For a horizontal list, the line runs down the reserved column from the top
                // padding to the bottom padding.
                c.drawRect(child.getRight(), parent.getPaddingTop(), child.getRight() + DIVIDER_SIZE,
                        parent.getHeight() - parent.getPaddingBottom(), mPaint);
            }
        }
    }
}
