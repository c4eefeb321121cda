/*
 * Draws a radar-like disc centred in the view: two filled rings, a smaller inner disc, the ic_blue
 * bitmap scaled into the middle, and black axis lines through the centre. onMeasure fixes the
 * size, onSizeChanged derives the centre and radius from it, and onDraw moves the origin to that
 * centre, so each draw helper works in coordinates relative to the centre. The helpers share one
 * Paint, and each sets the style and colour it needs before drawing.
 */
package com.velvidex.tyj.view.meter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.velvidex.tyj.R;

public class CircleView extends View {
    /**
     * Pixel size used for a dimension whose measure spec is not EXACTLY, whether AT_MOST or
     * UNSPECIFIED.
     */
    private static final int DEF_SIZE = 400;
    /**
     * One Paint shared by every draw helper; colour and style carry over from one helper to the
     * next.
     */
    private Paint mPaintForComment;
    private int mColorForComm = Color.parseColor("#000000");
    private int mColorForThr = Color.parseColor("#E0F2FF");
    private int mColorForTwo = Color.parseColor("#B9E0FF");
    private int mColorForOne = Color.parseColor("#8FCDFE");
    private int mDx, mDy;
    private float mRadius;

    public CircleView(Context context) {
        super(context);
        init();
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        mPaintForComment = new Paint();
        mPaintForComment.setAntiAlias(true);
        mPaintForComment.setStyle(Paint.Style.STROKE);
        mPaintForComment.setColor(mColorForComm);
    }

    public float getRadius() {
        return mRadius;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int wSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int wSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int hSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int hSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        if (wSpecMode != MeasureSpec.EXACTLY) {
            wSpecSize = DEF_SIZE;
        }
        if (hSpecMode != MeasureSpec.EXACTLY) {
            hSpecSize = DEF_SIZE;
        }
        setMeasuredDimension(wSpecSize, hSpecSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.mDx = w / 2;
        this.mDy = h / 2;
        // The radius follows the height only, e.g. h = 400 gives mRadius 200 whatever the width
        // is.
        this.mRadius = (float) (h / 2.0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // After this, (0,0) is the view centre for every helper. The later helpers paint over the
        // earlier ones, and restore undoes the translate.
        canvas.translate(mDx, mDy);
        drawRipple(canvas);
        drawCenterCircle(canvas);
        drawCenterImg(canvas);
        drawSystem(canvas);
        canvas.restore();
    }

    private void drawRipple(Canvas canvas) {
        int count = 2;
        float salvRadius = this.mRadius / 2;
        // With mRadius 200: salvRadius 100 and delta 50, so the loop draws radius 200 in
        // mColorForThr, then radius 150 in mColorForTwo. Drawing the larger circle first leaves
        // the smaller one visible on top.
        float delta = (this.mRadius - salvRadius) / count;
        for (int i = count - 1; i >= 0; i--) {
            float radius = salvRadius + delta * (i + 1);
            mPaintForComment.setStyle(Paint.Style.FILL);
            mPaintForComment.setColor(i == 0 ? mColorForTwo : mColorForThr);
            canvas.drawCircle(0, 0, radius, mPaintForComment);
        }
    }

    private void drawCenterImg(Canvas canvas) {
        // The bitmap is decoded again on every draw and recycled at the end of this method.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_blue);
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        // The rect is mRadius/2 tall, and its width keeps the bitmap's aspect ratio. For example,
        // mRadius 200 and a 64x128 bitmap give picWidth 50 and rect (-25,-50,25,50).
        int picWidth = (int) (mRadius * bitmapWidth / 2 / bitmapHeight);
        Rect rect = new Rect(-picWidth/2, (int) -(mRadius / 4), +picWidth/2, (int) (mRadius / 4));
        canvas.drawBitmap(bitmap, null, rect, mPaintForComment);
        bitmap.recycle();
    }

    private void drawCenterCircle(Canvas canvas) {
        float radius = this.mRadius / 2;
        mPaintForComment.setColor(mColorForOne);
        mPaintForComment.setStyle(Paint.Style.FILL);
        canvas.drawCircle(0, 0, radius, mPaintForComment);
    }

    private void drawSystem(Canvas canvas) {
        mPaintForComment.setColor(Color.parseColor("#000000"));
        // mDx and mDy are half the view size, so from the translated origin these lines span the
        // full width and height. The paint style is still FILL from the earlier helpers, which
        // does not affect lines.
        canvas.drawLine(-mDx, 0, mDx, 0, mPaintForComment);
        canvas.drawLine(0, -mDy, 0, mDy, mPaintForComment);
    }
}
