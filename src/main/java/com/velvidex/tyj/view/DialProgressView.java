/*
 * Draws a step dial: a faint track arc, a bright arc over it sized by value over goal and capped
 * at full, and the value as centred text. Either setter stores its number and redraws, so they may
 * be called in any order.
 */
package com.velvidex.tyj.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Step dial: a 270-degree arc open at the bottom that fills as the steps (setValue) approach the
 * goal (setMaxValue); the steps are written in the middle.
 */
public class DialProgressView extends View {

    /**
     * Canvas angles run clockwise from three o'clock, so 135 starts at lower left and a 270 sweep
     * ends at 45, lower right, leaving the bottom quarter open.
     */
    private static final float START_ANGLE = 135;
    private static final float SWEEP_ANGLE = 270;

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();
    private float mMaxValue;
    private int mValue;

    public DialProgressView(Context context) {
        this(context, null);
    }

    public DialProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(10 * density);
        mTrackPaint.setStrokeCap(Paint.Cap.ROUND);
        mTrackPaint.setColor(0x33FFFFFF);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(10 * density);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setColor(0xFFFFFFFF);
        mTextPaint.setColor(0xFFFFFFFF);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(30 * density);
    }

    public void setMaxValue(float maxValue) {
        mMaxValue = maxValue;
        invalidate();
    }

    public void setValue(int value) {
        mValue = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = mArcPaint.getStrokeWidth();
        // One stroke width is taken off the smaller side, leaving half a stroke on each edge so
        // the thick rounded arc is not clipped.
        float size = Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        mArcRect.set(left, top, left + size, top + size);
        canvas.drawArc(mArcRect, START_ANGLE, SWEEP_ANGLE, false, mTrackPaint);
        // For example, 4000 of an 8000 goal gives 0.5, a 135-degree arc, and 12000 caps at 1. A
        // goal of zero or less draws no progress rather than dividing by it.
        float share = mMaxValue > 0 ? Math.min(1f, mValue / mMaxValue) : 0;
        canvas.drawArc(mArcRect, START_ANGLE, SWEEP_ANGLE * share, false, mArcPaint);
        // Ascent is negative and descent positive, so taking away half their sum moves the
        // baseline down until the glyphs sit centred on the middle line.
        float baseline = getHeight() / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
        canvas.drawText(String.valueOf(mValue), getWidth() / 2f, baseline, mTextPaint);
    }
}
