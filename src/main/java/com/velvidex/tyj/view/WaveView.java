/*
 * Each draw clips the canvas to a circle or the view rectangle, fills two sine-bounded shapes from
 * the current ratios, then strokes an optional border outside the clip. Every setter only stores
 * its value and calls invalidate, so an animator can change ratios on each frame while onDraw
 * rebuilds both paths from scratch.
 */
package com.velvidex.tyj.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Water in a ball: two sine waves (behind and front) filled up to the water level, clipped to a
 * circle (ShapeType.CIRCLE) or to the view. WaveHelper animates waveShiftRatio (sideways travel,
 * 0 to 1 is one wave length), waterLevelRatio (0 empty to 1 full) and amplitudeRatio (wave height
 * as a share of the view height). Nothing is drawn until setShowWave(true).
 */
public class WaveView extends View {

    /**
     * Only member; any other value, including the default null, gets the rectangular clip and
     * border.
     */
    public enum ShapeType {
        CIRCLE
    }

    private final Paint mBehindPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFrontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mWavePath = new Path();
    private final Path mClipPath = new Path();
    private ShapeType mShapeType;
    private boolean mShowWave;
    private float mWaveShiftRatio;
    private float mWaterLevelRatio = 0.5f;
    private float mAmplitudeRatio = 0.05f;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The two default colors differ only in their alpha byte, the front wave being more
        // opaque.
        mBehindPaint.setColor(0x2818C8A1);
        mFrontPaint.setColor(0x3C18C8A1);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        // A width of 0 means no border, since onDraw strokes one only when the width is above 0.
        mBorderPaint.setStrokeWidth(0);
    }

    public void setShapeType(ShapeType shapeType) {
        mShapeType = shapeType;
        invalidate();
    }

    public void setShowWave(boolean showWave) {
        mShowWave = showWave;
        invalidate();
    }

    public void setWaveColor(int behindWaveColor, int frontWaveColor) {
        mBehindPaint.setColor(behindWaveColor);
        mFrontPaint.setColor(frontWaveColor);
        invalidate();
    }

    public void setBorder(int width, int color) {
        mBorderPaint.setStrokeWidth(width);
        mBorderPaint.setColor(color);
        invalidate();
    }

    public void setWaveShiftRatio(float waveShiftRatio) {
        mWaveShiftRatio = waveShiftRatio;
        invalidate();
    }

    public void setWaterLevelRatio(float waterLevelRatio) {
        mWaterLevelRatio = waterLevelRatio;
        invalidate();
    }

    public void setAmplitudeRatio(float amplitudeRatio) {
        mAmplitudeRatio = amplitudeRatio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Skipping a zero size also keeps drawWave from dividing by a width of 0.
        if (!mShowWave || width == 0 || height == 0) {
            return;
        }
        float border = mBorderPaint.getStrokeWidth();
        // Pulled in by half the stroke so the border stays inside the view: a 200 by 160 view with
        // a 4 px border gets radius 80 - 2 = 78.
        float radius = Math.min(width, height) / 2f - border / 2f;
        canvas.save();
        mClipPath.reset();
        if (mShapeType == ShapeType.CIRCLE) {
            mClipPath.addCircle(width / 2f, height / 2f, radius, Path.Direction.CW);
        } else {
            mClipPath.addRect(0, 0, width, height, Path.Direction.CW);
        }
        canvas.clipPath(mClipPath);
        // The behind wave is shifted by half a wave length so the two do not overlap exactly.
        drawWave(canvas, mBehindPaint, mWaveShiftRatio + 0.5f, width, height);
        // Drawn second, so the front wave lies over the behind wave.
        drawWave(canvas, mFrontPaint, mWaveShiftRatio, width, height);
        canvas.restore();
        // Drawn after restore, so the border itself is not clipped.
        if (border > 0) {
            if (mShapeType == ShapeType.CIRCLE) {
                canvas.drawCircle(width / 2f, height / 2f, radius, mBorderPaint);
            } else {
                canvas.drawRect(border / 2f, border / 2f, width - border / 2f, height - border / 2f, mBorderPaint);
            }
        }
    }

    private void drawWave(Canvas canvas, Paint paint, float shift, int width, int height) {
        // With height 200, level 0.5 and amplitude 0.05, waterTop is 100 and the wave swings
        // between 90 and 110 px.
        float waterTop = height * (1 - mWaterLevelRatio);
        float amplitude = height * mAmplitudeRatio;
        mWavePath.reset();
        // The path starts at bottom left, follows the wave one pixel at a time, then closes along
        // the bottom, so the area under the wave is filled.
        mWavePath.moveTo(0, height);
        for (int x = 0; x <= width; x++) {
            // x / width runs from 0 to 1, so exactly one wave length spans the view; a shift of
            // 0.25 moves the wave a quarter of that, and shifts that differ by 1 draw the same
            // wave.
            double angle = 2 * Math.PI * (x / (double) width + shift);
            mWavePath.lineTo(x, (float) (waterTop + amplitude * Math.sin(angle)));
        }
        mWavePath.lineTo(width, height);
        mWavePath.close();
        canvas.drawPath(mWavePath, paint);
    }
}
