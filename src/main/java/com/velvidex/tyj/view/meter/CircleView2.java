/*
 * Draws the same centred rings, inner disc, ic_blue image and axes as CircleView, with the radius
 * 10 px short of half the height. It also draws a two-tone dot labelled with a device name when
 * mDevices holds entries. The drawing order and the shared Paint work as they do in CircleView.
 * Each helper sets the colour and style it needs, except that the text size set in drawDot stays
 * on the paint.
 */
package com.velvidex.tyj.view.meter;

import android.bluetooth.BluetoothDevice;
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
import com.velvidex.tyj.util.Empty;

import java.util.ArrayList;
import java.util.List;

//与CircleView差异  添加搜索到的蓝牙点
public class CircleView2 extends View {
    private static final int DEF_SIZE = 400;
    private Paint mPaintForComment;
    /**
     * Starts empty. drawDot draws nothing while the list is empty and reads only index 0.
     */
    private List<BluetoothDevice> mDevices = new ArrayList<>();
    private int mColorForComm = Color.parseColor("#000000");
    private int mColorForThr = Color.parseColor("#E0F2FF");
    private int mColorForTwo = Color.parseColor("#B9E0FF");
    private int mColorForOne = Color.parseColor("#8FCDFE");
    private int mDx, mDy;
    private float mRadius;

    public CircleView2(Context context) {
        super(context);
        init();
    }

    public CircleView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        mPaintForComment = new Paint();
        mPaintForComment.setAntiAlias(true);
        mPaintForComment.setStyle(Paint.Style.STROKE);
        mPaintForComment.setColor(mColorForComm);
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
        // Subtracting 20 before halving leaves 10 px between the outer ring and the top and bottom
        // edges, e.g. h = 400 gives mRadius 190.
        this.mRadius = (float) ((h - 20) / 2.0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Every helper below, drawDot included, draws relative to the view centre.
        canvas.translate(mDx, mDy);
        drawRipple(canvas);
        drawCenterCircle(canvas);
        drawCenterImg(canvas);
        drawSystem(canvas);
        drawDot(canvas);
        canvas.restore();
    }

    private void drawRipple(Canvas canvas) {
        int count = 2;
        float salvRadius = this.mRadius / 2;
        // With mRadius 190: salvRadius 95 and delta 47.5, so the rings have radii 190 and 142.5,
        // and the inner disc has radius 95.
        float delta = (this.mRadius - salvRadius) / count;
        for (int i = count - 1; i >= 0; i--) {
            float radius = salvRadius + delta * (i + 1);
            mPaintForComment.setStyle(Paint.Style.FILL);
            mPaintForComment.setColor(i == 0 ? mColorForTwo : mColorForThr);
            canvas.drawCircle(0, 0, radius, mPaintForComment);
        }
    }

    private void drawCenterImg(Canvas canvas) {
        // Decoded on every draw. The rect math matches CircleView, so the image is mRadius/2 tall
        // with the bitmap's aspect ratio.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_blue);
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        int picWidth = (int) (mRadius * bitmapWidth / 2 / bitmapHeight);
        Rect rect = new Rect(-picWidth/2, (int) -(mRadius / 4), +picWidth/2, (int) (mRadius / 4));
        canvas.drawBitmap(bitmap, null, rect, mPaintForComment);
    }

    private void drawCenterCircle(Canvas canvas) {
        float radius = this.mRadius / 2;
        mPaintForComment.setColor(mColorForOne);
        mPaintForComment.setStyle(Paint.Style.FILL);
        canvas.drawCircle(0, 0, radius, mPaintForComment);
    }

    private void drawSystem(Canvas canvas) {
        mPaintForComment.setColor(Color.parseColor("#000000"));
        canvas.drawLine(-mDx, 0, mDx, 0, mPaintForComment);
        canvas.drawLine(0, -mDy, 0, mDy, mPaintForComment);
    }

    private void drawDot(Canvas canvas) {
        // Returns before any drawing when Empty.check reports the device list as empty.
        if (Empty.check(mDevices)) return;
        // The outer loop runs once with i = 0, so only the first device is drawn even if the list
        // holds more.
        for (int i = 0; i < 1; i++) {
            float delta = 10;
            for (int j = 1; j >= 0; j--) {
                // delta stays 10, so j = 1 gives radius 30 and j = 0 gives radius 20. The larger
                // circle is drawn first, and the smaller one in the other colour sits on top.
                float radius = delta + delta * (j + 1);
                mPaintForComment.setStyle(Paint.Style.FILL);
                mPaintForComment.setColor(Color.parseColor(j == 0 ? "#2A18C8" : "#5C9DF2"));
                // Centred at (mRadius/2, mRadius/2), below and right of the centre since y grows
                // downward; mRadius 190 puts it at (95,95).
                canvas.drawCircle((float)(mRadius * 0.5), (float)(mRadius * 0.5), radius, mPaintForComment);
            }
            mPaintForComment.setColor(Color.parseColor("#000000"));
            // This text size stays on the shared paint, but the other helpers draw only shapes, so
            // nothing else uses it.
            mPaintForComment.setTextSize(47);
            // Concatenating with "" turns a null name into the text "null" instead of passing null
            // to drawText.
            String name = "" + mDevices.get(i).getName();
            // The text starts 30 px right of the dot centre with its baseline at the dot's y, e.g.
            // (125,95) for mRadius 190.
            canvas.drawText(name, (float)(mRadius * 0.5) + 1.5f * 20, (float)(mRadius * 0.5), mPaintForComment);
        }
    }
}
