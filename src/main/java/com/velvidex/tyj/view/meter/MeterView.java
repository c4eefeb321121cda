package com.velvidex.tyj.view.meter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The day's water dial: eight cups (numbered 1 to 8) round a ring, with a cup picture in the
 * middle. Cups already drunk (the punch list) are filled, the next cup to drink (the target) is
 * ringed, the rest are empty.
 */
public class MeterView extends View {

    private static final int CUP_COUNT = 8;
    private static final int COLOR_RING = Color.parseColor("#E0F2FF");
    private static final int COLOR_PUNCHED = Color.parseColor("#3DA9F5");
    private static final int COLOR_EMPTY = Color.parseColor("#B9E0FF");
    private static final int COLOR_TARGET = Color.parseColor("#FF8A3D");

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Integer> mPunchList = new ArrayList<>();
    private int mTargetIndex;
    private Bitmap mCenterBitmap;

    public MeterView(Context context) {
        this(context, null);
    }

    public MeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateCenterImg(int resId) {
        mCenterBitmap = BitmapFactory.decodeResource(getResources(), resId);
        invalidate();
    }

    /**
     * The numbers (1 to 8) of the cups drunk today; null means none.
     */
    public void updatePunchList(List<Integer> punchList) {
        mPunchList.clear();
        if (punchList != null) {
            mPunchList.addAll(punchList);
        }
        invalidate();
    }

    /**
     * The number (1 to 8) of the next cup to drink.
     */
    public void updateTargetIndex(int targetIndex) {
        mTargetIndex = targetIndex;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        if (radius <= 0) {
            return;
        }
        float cupRadius = radius / 8f;
        float ringRadius = radius - cupRadius - 2;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(cupRadius / 3f);
        mPaint.setColor(COLOR_RING);
        canvas.drawCircle(cx, cy, ringRadius, mPaint);
        for (int i = 1; i <= CUP_COUNT; i++) {
            // Cup 1 sits at the top; the others follow clockwise.
            double angle = Math.toRadians(360.0 / CUP_COUNT * (i - 1) - 90);
            float x = cx + (float) (ringRadius * Math.cos(angle));
            float y = cy + (float) (ringRadius * Math.sin(angle));
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mPunchList.contains(i) ? COLOR_PUNCHED : COLOR_EMPTY);
            canvas.drawCircle(x, y, cupRadius, mPaint);
            if (i == mTargetIndex) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(cupRadius / 4f);
                mPaint.setColor(COLOR_TARGET);
                canvas.drawCircle(x, y, cupRadius, mPaint);
            }
        }
        if (mCenterBitmap != null) {
            float half = ringRadius / 2f;
            canvas.drawBitmap(mCenterBitmap, null, new RectF(cx - half, cy - half, cx + half, cy + half), null);
        }
    }
}
