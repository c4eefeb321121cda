/*
 * Draws a score gauge made of an outlined number with the unit "分" near the middle and a gradient
 * arc starting at 150 degrees. setSesameValues stores the target score, turns it into a sweep
 * angle and calls startAnim. startAnim runs two three-second animators side by side: one moves
 * mCurrentAngle, the other moves mMinNum toward the score. Each frame writes its field and calls
 * postInvalidate, and onDraw reads both fields. The arc bounds and radius exist only after
 * onSizeChanged has run.
 */
package com.velvidex.tyj.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

public class GradientCircleView extends View {
    private Paint mMiddleArcPaint;
    /**
     * Canvas degrees are measured clockwise from the three o'clock direction.
     */
    private static final float mStartAngle = 150;
    /**
     * This is used as a sweep, not an end angle: 150 + 240 = 390, so a full arc ends at 30
     * degrees.
     */
    private static final float mEndAngle = 240;

    private RectF mMiddleRect;
    private RectF mMiddleProgressRect;
    private static final int defaultPadding = 20;
    private int arcDistance;    //圆弧间的距离

    //圆弧圆心XY坐标下表
    private int radius;
    private int defaultSize;    //控件的默认大小

    private int width;
    private int height;

    private Paint mTextPaint;
    private Paint mArcProgressPaint;
    private final int[] mColors = new int[]{0xFF5EF79D, 0xFF51FA8B, 0xFF43FD5D, 0xFF36C146};

    private int mMinNum = 0;
    /**
     * Holds the target score, and drawCenterText picks its text layout from this value.
     */
    private int mMaxNum = 100;
    private float mCurrentAngle = 0.00f;
    private ValueAnimator mAngleAnim;
    private ValueAnimator mNumAnim;

    //默认百分百时的总角度
    private float mTotalAngle = mEndAngle;
    /**
     * Degrees per score point: a score of 100 gives 2.4 * 100 = 240 degrees, the full sweep.
     */
    private float mDefaultTotalAngle = 2.4f;
    private int strokeWidth = 30;


    public GradientCircleView(Context context) {
        this(context, null);
    }

    public GradientCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        //初始化重要数值
        defaultSize = dp2px(200);       //控件默认大小
        arcDistance = dp2px(14);        //圆弧间的距离

        //中层半透明圆弧画笔
        mMiddleArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMiddleArcPaint.setStrokeWidth(strokeWidth); //设置空心圆环的宽度
        mMiddleArcPaint.setColor(Color.WHITE);
        mMiddleArcPaint.setStyle(Paint.Style.STROKE);
        mMiddleArcPaint.setAlpha(80);  //设置透明度

        //文字画笔
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        //外层进度白色圆弧画笔
        mArcProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mArcProgressPaint.setStrokeWidth(strokeWidth); //设置空心圆环的宽度
        mArcProgressPaint.setColor(Color.WHITE);
        mArcProgressPaint.setStyle(Paint.Style.STROKE);
        mArcProgressPaint.setStrokeCap(Paint.Cap.ROUND);        //使进度条出现圆角
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveMeasure(widthMeasureSpec, defaultSize), resolveMeasure(heightMeasureSpec, defaultSize));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        //半径，就是控件宽度的一半
        radius = width / 2;
        //外层进度圆弧的位置
        mMiddleRect = new RectF(defaultPadding, defaultPadding, width - defaultPadding, height - defaultPadding);
        // Both rectangles are inset 20 px on each side, so with unequal width and height the arc
        // is an oval.
        mMiddleProgressRect = new RectF(defaultPadding, defaultPadding, width - defaultPadding, height - defaultPadding);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCenterText(canvas);
        drawRingProgress(canvas);

    }


    /**
     * 绘制环形渐变色
     *
     * @param canvas
     */
    private void drawRingProgress(Canvas canvas) {
        Path progress = new Path();
        progress.addArc(mMiddleProgressRect, mStartAngle, mCurrentAngle);
        // The gradient is rebuilt on each draw and sweeps from 0 degrees, so its colors stay tied
        // to fixed screen angles rather than to the arc's start.
        SweepGradient sweepGradient = new SweepGradient(mMiddleProgressRect.centerX(), mMiddleProgressRect.centerY(), mColors, null);
        mArcProgressPaint.setShader(sweepGradient);
        canvas.drawPath(progress, mArcProgressPaint);
    }


    private void drawCenterText(Canvas canvas) {
        // The size is reset on each draw because the unit text below leaves it at 50.
        mTextPaint.setTextSize(120);
        mTextPaint.setStyle(Paint.Style.STROKE);
        // Offsets follow the target mMaxNum, not the animated mMinNum, so the number does not
        // shift while counting. For a target of 85, every frame draws at radius - 20. A score of 0
        // shows "--", and a score above 100 matches no branch.
        if (mMaxNum == 0) {
            canvas.drawText("--", radius, radius + 70, mTextPaint);
            mTextPaint.setTextSize(50);
            canvas.drawText("分", radius + 120, radius + 70, mTextPaint);
        } else if (mMaxNum < 10) {
            canvas.drawText(String.valueOf(mMinNum), radius - 10, radius + 70, mTextPaint);
            mTextPaint.setTextSize(50);
            canvas.drawText("分", radius + 80, radius + 70, mTextPaint);
        } else if (mMaxNum >= 10 && mMaxNum < 100) {
            canvas.drawText(String.valueOf(mMinNum), radius - 20, radius + 70, mTextPaint);
            mTextPaint.setTextSize(50);
            canvas.drawText("分", radius + 100, radius + 70, mTextPaint);
        } else if (mMaxNum == 100) {
            canvas.drawText(String.valueOf(mMinNum), radius - 30, radius + 70, mTextPaint);
            mTextPaint.setTextSize(50);
            canvas.drawText("分", radius + 120, radius + 70, mTextPaint);
        }
    }

    /**
     * 绘制中层半透明的圆弧
     *
     * @param canvas
     */
    private void drawMiddleArc(Canvas canvas) {
        canvas.drawArc(mMiddleRect, mStartAngle, mEndAngle, false, mMiddleArcPaint);
    }


    /**
     * 计算控件的宽高
     *
     * @param value        测量值,包含模式
     * @param defaultValue 默认值
     * @return 计算后的尺寸
     */
    public int resolveMeasure(int value, int defaultValue) {
        int mode = MeasureSpec.getMode(value);
        int size = MeasureSpec.getSize(value);
        int resultSize = 0;

        switch (mode) {
            case MeasureSpec.EXACTLY:    //CircleView设置为固定大小(dp...)
                resultSize = size;
                break;
            case MeasureSpec.AT_MOST:    //CircleView设置为WRAP_CONTENT(wrap_content)
                resultSize = Math.min(size, defaultValue);
                break;
            default:                        //未指定大小
                resultSize = defaultValue;
                break;
        }

        return resultSize;
    }

    /**
     * A score of 75 sets the target sweep to 2.4 * 75 = 180 degrees before the animation starts.
     */
    public void setSesameValues(int sesameValues) {
        this.mMaxNum = sesameValues;
        mTotalAngle = mDefaultTotalAngle * sesameValues;
        startAnim();
    }

    public void startAnim() {
        // Cancelling first keeps an earlier animation from writing over the new values.
        if (mAngleAnim != null) mAngleAnim.cancel();
        if (mNumAnim != null) mNumAnim.cancel();
        // The animation starts from the angle now drawn, so a second call mid-animation continues
        // from there instead of from 0.
        ValueAnimator anim = ValueAnimator.ofFloat(mCurrentAngle, mTotalAngle);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(3000);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                mCurrentAngle = (float) animator.getAnimatedValue();
                postInvalidate();
            }
        });
        anim.start();
        mAngleAnim = anim;

        // It runs for the same 3000 ms as the arc, so both end together, but the number counts
        // evenly while the arc eases.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(mMinNum, mMaxNum);
        valueAnimator.setDuration(3000);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mMinNum = (int) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        valueAnimator.start();
        mNumAnim = valueAnimator;
    }

    /**
     * 通过手机的分辨率 从 dp 的单位 转成为 像素
     *
     * @param dipValue
     * @return 像素值
     */
    public int dp2px(int dipValue) {
        float px = dipValue * getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 14 dp at density 2.75 is 38.5,
        // which becomes 39.
        return (int) (px + 0.5F);
    }

    /**
     * 重置
     */
    public void reset() {
        // Only the two shown values are zeroed, so the next startAnim animates from an empty arc
        // and a count of 0.
        mCurrentAngle = 0.0F;
        mMinNum = 0;
    }
}
