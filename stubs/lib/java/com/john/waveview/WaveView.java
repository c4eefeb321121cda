// Stand-in for WaveView (com.john.waveview.WaveView), which no registry serves: a view filled with
// water up to a level (progress 0..100 of its height), its surface drawn as a wave.
package com.john.waveview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class WaveView extends View {

    private final Paint mWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private int mProgress;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWavePaint.setColor(Color.argb(0xB0, 0x3F, 0xA9, 0xF5));
        mWavePaint.setStyle(Paint.Style.FILL);
    }

    /** Water level in percent of the height; clamped to 0..100. */
    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0 || mProgress == 0) {
            return;
        }
        float level = height * (1 - mProgress / 100f);
        float amplitude = Math.min(height / 20f, 12f * getResources().getDisplayMetrics().density);
        mPath.reset();
        mPath.moveTo(0, height);
        for (int x = 0; x <= width; x += 4) {
            double angle = 2 * Math.PI * x / width;
            mPath.lineTo(x, (float) (level + amplitude * Math.sin(angle)));
        }
        mPath.lineTo(width, height);
        mPath.close();
        canvas.drawPath(mPath, mWavePaint);
    }
}
