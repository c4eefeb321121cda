/*
 * Each startAnimation call adds one Bubble to a shared list and starts its own 3-second
 * ValueAnimator, which moves that bubble up and fades it. onDraw paints every bubble currently in
 * the list. Calls do not wait for each other, so bubbles overlap. A bubble leaves the list when
 * its animator reaches the end value.
 */
package com.velvidex.tyj.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Bubbles rising over the result ball. Each startAnimation(width, height) lets one bubble rise
 * from the bottom of that area to its top and fade out on the way; setDefaultDrawableList chooses
 * the bubble colours.
 */
public class BubbleView extends View {

    private static final long RISE_MS = 3000;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Bubble> mBubbles = new ArrayList<>();
    private final Random mRandom = new Random();
    /**
     * Colours carry their own alpha, which onDraw scales by each bubble's fade.
     */
    private int[] mColors = {0x66FFFFFF};

    private static class Bubble {
        float x;
        float y;
        float radius;
        int color;
        int alpha = 255;
    }

    public BubbleView(Context context) {
        this(context, null);
    }

    public BubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultDrawableList() {
        mColors = new int[]{0x80FFFFFF, 0x6618C8A1, 0x663DA9F5, 0x66FF8A3D};
    }

    public void startAnimation(final int width, final int height) {
        if (width <= 0 || height <= 0) {
            return;
        }
        final Bubble bubble = new Bubble();
        // The radius is width/30 plus a random extra below width/20, and at least 4 px. Example:
        // width 600 gives 20 plus 0 to 29. Math.max(1, ...) keeps the nextInt bound positive for
        // narrow areas.
        bubble.radius = Math.max(4, width / 30f + mRandom.nextInt(Math.max(1, width / 20)));
        // x is chosen so the whole circle stays within the width.
        bubble.x = bubble.radius + mRandom.nextFloat() * Math.max(1, width - 2 * bubble.radius);
        bubble.color = mColors[mRandom.nextInt(mColors.length)];
        mBubbles.add(bubble);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(RISE_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                // At fraction 0 the bubble sits just below the bottom edge (y = height + radius);
                // at 1 it sits just above the top (y = -radius). It therefore enters and leaves
                // fully.
                bubble.y = height + bubble.radius - fraction * (height + 2 * bubble.radius);
                // Alpha falls linearly from 255 to 0 over the rise.
                bubble.alpha = (int) (255 * (1 - fraction));
                if (fraction >= 1f) {
                    mBubbles.remove(bubble);
                }
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Bubble bubble : mBubbles) {
            mPaint.setColor(bubble.color);
            // setColor also resets the alpha, so setAlpha must follow it. The two alphas multiply:
            // colour alpha 0x66 (102) at fade 128 gives 102*128/255 = 51.
            mPaint.setAlpha(bubble.alpha * (bubble.color >>> 24) / 255);
            canvas.drawCircle(bubble.x, bubble.y, bubble.radius, mPaint);
        }
    }
}
