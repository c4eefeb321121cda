package com.velvidex.tyj.view.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Seven-column calendar grid as tall as its rows. A line is drawn under each week: all
 * CellConfig.cellLine weeks when the calendar is expanded, the one week otherwise.
 */
public class CalendarGridView extends GridView {

    private final Paint mLinePaint = new Paint();

    public CalendarGridView(Context context) {
        this(context, null);
    }

    public CalendarGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLinePaint.setColor(0xFFEEEEEE);
        mLinePaint.setStrokeWidth(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int lines = CellConfig.ifExPand ? (int) CellConfig.cellLine : 1;
        if (lines <= 0) {
            return;
        }
        float rowHeight = getHeight() / (float) lines;
        for (int i = 1; i <= lines; i++) {
            float y = Math.min(rowHeight * i, getHeight() - 1);
            canvas.drawLine(0, y, getWidth(), y, mLinePaint);
        }
    }
}
