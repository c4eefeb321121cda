/*
 * Paints a white, blurred rounded rectangle behind a LinearLayout's children as a soft shadow.
 * onSizeChanged builds a rectangle centred on the origin and inset by the blur radius. onDraw
 * moves the origin to the view centre and fills that rectangle with a paint that has a solid blur
 * mask. Children are drawn after onDraw, so they sit on top of the shadow.
 */
package com.velvidex.tyj.view;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 自定义阴影布局
 */

@SuppressWarnings("unused")
public class ShaderLinearLayout extends LinearLayout {

    private Paint mPaintForShader;
    private int mW;
    private int mH;
    private RectF mRectF;
    /**
     * Used both as the blur radius and as the inset on each side of the rectangle, so the blur
     * halo stays inside the view. The blur filter is built once in init, so changing this later
     * only moves the inset.
     */
    private int mRadius = 50;

    public ShaderLinearLayout(Context context) {
        super(context);
        init();
    }

    public ShaderLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShaderLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mW = w;
        mH = h;
        // Coordinates are relative to the view centre. For example, 400 × 200 with radius 50 gives
        // (-150, -50, 150, 50), which leaves 50 pixels on each side for the halo.
        mRectF = new RectF(-mW / 2 + mRadius, -mH / 2 + mRadius, mW / 2 - mRadius,
                mH / 2 - mRadius);
    }

    private void init() {
        // ViewGroups skip onDraw by default, so without this call the shadow would never be
        // painted.
        setWillNotDraw(false);
        mPaintForShader = new Paint();
        mPaintForShader.setAntiAlias(true);
        mPaintForShader.setColor(Color.parseColor("#ffffff"));
        mPaintForShader.setAntiAlias(true);
        mPaintForShader.setStyle(Paint.Style.FILL);
        // SOLID keeps the inside of the shape opaque and blurs only outward across the radius.
        mPaintForShader.setMaskFilter(new BlurMaskFilter(mRadius, BlurMaskFilter.Blur.SOLID));
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();
        // Moves the origin to the centre, which matches the centred mRectF. The save and restore
        // keep this shift away from any later drawing.
        canvas.translate(mW / 2, mH / 2);
        // BlurMaskFilter is not applied on hardware-accelerated canvases, so the view switches to
        // a software layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        //绘制圆角矩形
        canvas.drawRoundRect(mRectF, 20, 20, mPaintForShader);

        canvas.restore();
    }
}
