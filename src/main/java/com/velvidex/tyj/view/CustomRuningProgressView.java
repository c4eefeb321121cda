/*
 * onDraw paints a full-size pill in light grey. It then reuses the same rectangle and paint, with
 * the right edge cut to the filled share, and paints that part green. The setters store the counts
 * and redraw.
 */
package com.velvidex.tyj.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal bar of an activity's progress: a grey track with a rounded green part for
 * currentCount out of maxCount.
 */
public class CustomRuningProgressView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mMaxCount;
    private int mCurrentCount;

    public CustomRuningProgressView(Context context) {
        this(context, null);
    }

    public CustomRuningProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxCount(int maxCount) {
        mMaxCount = maxCount;
        invalidate();
    }

    public void setCurrentCount(int currentCount) {
        mCurrentCount = currentCount;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A corner radius of half the height makes both ends fully round.
        float radius = getHeight() / 2f;
        mPaint.setColor(0xFFF1F1F1);
        mRect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        // With no maximum or no progress only the track shows, which also avoids dividing by zero.
        if (mMaxCount > 0 && mCurrentCount > 0) {
            mPaint.setColor(0xFF18C8A1);
            // The share is capped at 1. Example: width 300 and 3 of 10 give a right edge of 90.
            mRect.right = getWidth() * Math.min(1f, mCurrentCount / (float) mMaxCount);
            canvas.drawRoundRect(mRect, radius, radius, mPaint);
        }
    }
}
