/*
 * onDraw clips the canvas to a centred circle, lets AppCompatImageView draw the image inside it,
 * and restores the canvas. It then strokes the ring, only when the border width is positive. The
 * constructor forces CENTER_CROP so the image fills the area before clipping. The setters change
 * colour or width and redraw, and the paint takes the current colour and width on each draw.
 */
package com.velvidex.tyj.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.velvidex.tyj.R;

/**
 * Image clipped to the largest circle that fits the view, with an optional ring drawn on its edge.
 * Border colour and width come from the CircleImageView attributes (index 0 colour, 1 width).
 */
public class CircleImageView extends AppCompatImageView {
    private static final int DEFAULT_BORDER_COLOR = Color.BLACK;
    private static final int DEFAULT_BORDER_WIDTH = 0;

    private final Path mClipPath = new Path();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mBorderColor = DEFAULT_BORDER_COLOR;
    private int mBorderWidth = DEFAULT_BORDER_WIDTH;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by index, so the order of entries in this styleable decides which
        // one is the colour and which is the width.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyleAttr, 0);
        mBorderColor = a.getColor(0, DEFAULT_BORDER_COLOR);
        // Converted to whole pixels; the default 0 draws no ring.
        mBorderWidth = a.getDimensionPixelSize(1, DEFAULT_BORDER_WIDTH);
        a.recycle();
        mBorderPaint.setStyle(Paint.Style.STROKE);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setBorderColor(int borderColor) {
        mBorderColor = borderColor;
        invalidate();
    }

    public void setBorderWidth(int borderWidth) {
        mBorderWidth = borderWidth;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is half the shorter side. Example: a 200x120 view gives centre (100,60) and
        // radius 60.
        float radius = Math.min(cx, cy);
        // Reset on each draw, so the path holds one circle that follows the current size.
        mClipPath.reset();
        mClipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        // Save and restore keep the clip to the image only, so the ring drawn after it is not
        // clipped.
        canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restore();
        if (mBorderWidth > 0) {
            mBorderPaint.setColor(mBorderColor);
            mBorderPaint.setStrokeWidth(mBorderWidth);
            // The ring lies inside the circle so it is not cut by the view bounds.
            canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
        }
    }
}
