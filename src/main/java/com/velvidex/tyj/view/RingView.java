/*
 * Draws a white fill of fixed height whose top edge is shaped by a scroll percentage. setScrollY
 * maps the percentage to a corner depth and redraws. onDraw then lowers both top corners to that
 * depth while the top centre stays at y 0, which forms an arch that grows as the percentage rises.
 */
package com.velvidex.tyj.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class RingView extends View {

    /**
     * Fixed measured height in pixels. It is also the deepest the corners can sink.
     */
    private int height = 70;

    private Paint paint = new Paint();

    /**
     * How far below the top the left and right top corners sit, from 0 up to height.
     */
    private int scrollY;

    public RingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(widthMeasureSpec, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        // The top edge is two quadratic curves that meet at the top centre, each with its control
        // point on y 0, so the sides bend down toward the corners.
        path.moveTo(0, scrollY);
        path.quadTo(getMeasuredWidth() / 4, 0, getMeasuredWidth() / 2, 0);
        path.quadTo(getMeasuredWidth() * 3 / 4, 0, getMeasuredWidth(), scrollY);
        path.lineTo(getMeasuredWidth(), getMeasuredHeight());
        path.lineTo(0, getMeasuredHeight());
        path.close();
        canvas.drawPath(path, paint);
    }

    public void setScrollY(float percent) {
        // Above 0.4 the depth is clamped to the full height. At 0.4 itself the formula also gives
        // 0.4 × 2.5 × 70 = 70.
        if (percent > 0.4f) {
            scrollY = height;
        } else {
            // For example, 0.2 gives 0.2 × 2.5 × 70 = 35 pixels, so the corners sit halfway down.
            scrollY = (int) (percent * 2.5 * height);
        }
        invalidate();
    }
}
