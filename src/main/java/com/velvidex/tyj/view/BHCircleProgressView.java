/*
 * A custom view that draws a full light track ring and, over it, an arc whose sweep is the share
 * of the goal reached, with the raw step count centred as text. setValue stores the count and
 * redraws. The paints are set up once in the constructor, with sizes scaled by screen density.
 */
package com.velvidex.tyj.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring of the day's steps: the arc fills as the steps reach the daily goal of 10000, and the step
 * count is written in the middle.
 */
public class BHCircleProgressView extends View {

    private static final int GOAL_STEPS = 10000;

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();
    private int mValue;

    public BHCircleProgressView(Context context) {
        this(context, null);
    }

    public BHCircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(8 * density);
        mTrackPaint.setColor(0xFFE8F8F4);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(8 * density);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setColor(0xFF18C8A1);
        mTextPaint.setColor(0xFF48586D);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(28 * density);
    }

    public void setValue(int value) {
        mValue = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = mArcPaint.getStrokeWidth();
        // The square side is the shorter view side minus one stroke width, so half a stroke on
        // each side stays inside the view.
        float size = Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        mArcRect.set(left, top, left + size, top + size);
        canvas.drawArc(mArcRect, 0, 360, false, mTrackPaint);
        // Counts above the goal are capped, so the arc never passes a full circle. Example: 2500
        // steps gives 360*2500/10000 = 90 degrees, drawn clockwise from -90, the top of the ring.
        float sweep = 360f * Math.min(mValue, GOAL_STEPS) / GOAL_STEPS;
        canvas.drawArc(mArcRect, -90, sweep, false, mArcPaint);
        // Moves the baseline by half of ascent plus descent, so the digits are centred vertically
        // rather than sitting on the middle line.
        float baseline = getHeight() / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
        canvas.drawText(String.valueOf(mValue), getWidth() / 2f, baseline, mTextPaint);
    }
}
