/*
 * Draws a horizontal progress bar with rounded ends: a light grey track, plus a fill whose width
 * is the fraction currentCount/maxCount of the view width. Call setMaxCount before
 * setCurrentCount, because the current value is clamped against the maximum at the moment it is
 * set, and only setCurrentCount triggers a redraw. onMeasure stores the width and height that
 * onDraw reads. Up to one third the fill is a single colour, up to two thirds a two-colour
 * gradient, and beyond that a three-colour gradient.
 */
package com.velvidex.tyj.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class HorizontalProgressView extends View {

    // 当前值
    private float currentCount;
    // 最大值
    private float maxCount;
    // 宽度
    private int mWidth;
    // 高度
    private int mHeight;
    // 画笔
    private Paint mPaint;
    /**
     * Gradient colours in order; each third of progress passed adds the next one.
     */
    private static final int[] SECTION_COLORS = {
            0xFF30F2C7,
            0xFF9BEDA6,
            0xFFFBEA89
    };

    public HorizontalProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);

    }

    public HorizontalProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HorizontalProgressView(Context context) {
        super(context);
        initView(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint = new Paint();
        mPaint.setAntiAlias(true); // 抗锯齿
        // Half the height gives fully round ends, e.g. height 12 gives radius 6.
        int radius = mHeight / 2 ;
        mPaint.setColor(Color.rgb(241, 241, 241)); //灰条的颜色
        RectF rectf = new RectF(0, 0, mWidth, mHeight);
        canvas.drawRoundRect(rectf, radius, radius, mPaint);
        //画内芯
        mPaint.setColor(Color.rgb(241, 241, 241));
        RectF rect3 = new RectF(2, 2, mWidth - 2, mHeight - 2);// 设置个新的长方形
        canvas.drawRoundRect(rect3, radius, radius, mPaint);

        float percent = currentCount / maxCount;
        // The right edge scales the inset width by percent, e.g. width 200 at 0.5 gives 98.5.
        // Math.max keeps the rectangle from turning inside out at zero.
        RectF rect2 = new RectF(3, 3, Math.max(3f, (mWidth - 3) * percent), mHeight - 3);//进度条的宽度
        // Thresholds are one third and two thirds of the maximum.
        if (percent <= 0.33333334f) {
            if (percent != 0.0f) {
                mPaint.setColor(SECTION_COLORS[0]);
            } else {
                // A transparent fill makes zero progress show only the track.
                mPaint.setColor(0x00000000);
            }
        } else {
            int mColorsLength;
            if (percent <= 0.6666667f ) {
                mColorsLength = 2;
            } else {
                mColorsLength = 3;
            }
            int colors[] = new int[mColorsLength];
            System.arraycopy(SECTION_COLORS, 0, colors, 0, mColorsLength);
            float[] mPos = new float[mColorsLength];
            if (mColorsLength == 2) {

                mPos[0] = 0f;
                mPos[1] = 1.0f - mPos[0];
            } else {

                mPos[0] = 0f;
                mPos[1] = maxCount / 3.0f / currentCount;
                mPos[2] = 1.0f - mPos[0]*2;
            }
            mPos[mColorsLength - 1] = 1.0f;
            // The gradient runs from the left inset to the fill's end, so its full colour range
            // fits the filled part at any length. With null positions the colours are spaced
            // evenly.
            LinearGradient mLinearGradient = new LinearGradient(3, 3, (mWidth-3)*percent,mHeight-3, colors, null, Shader.TileMode.MIRROR);
            mPaint.setShader(mLinearGradient);
        }
        canvas.drawRoundRect(rect2, radius, radius, mPaint);
    }

    private int dipToPx(int dip) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Rounds half away from zero, e.g. 12 dip at density 2.0 gives 24.5, cast to 24.
        return (int) (dip * density + (dip >= 0 ? 1 : -1) * 0.5f);
    }

    public void setMaxCount(float mMaxCount) {
        this.maxCount = mMaxCount;
    }

    public void setCurrentCount(float mCurrentCount) {
        // Values above the maximum are clamped; values below zero are not.
        this.currentCount = mCurrentCount > maxCount ? maxCount : mCurrentCount;
        invalidate();
    }

    public float getMaxCount() {
        return maxCount;
    }

    public float getCurrentCount() {
        return currentCount;
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // An UNSPECIFIED width leaves the bar zero wide.
        if (widthSpecMode == MeasureSpec.EXACTLY || widthSpecMode == MeasureSpec.AT_MOST) {
            mWidth = widthSpecSize;
        } else {
            mWidth = 0;
        }

        // When the height is unspecified or wrap-style, it defaults to 12 dp.
        if (heightSpecMode == MeasureSpec.AT_MOST || heightSpecMode == MeasureSpec.UNSPECIFIED) {
            mHeight = dipToPx(12);
        } else {
            mHeight = heightSpecSize;
        }
        setMeasuredDimension(mWidth, mHeight);
    }

    private void initView(Context context) { }
}
