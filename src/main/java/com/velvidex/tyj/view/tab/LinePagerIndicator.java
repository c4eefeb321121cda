/*
 * Draws a filled bar along this view's bottom edge whose two ends move from the current tab's
 * bounds toward the next tab's as the pager scrolls. The navigator hands over tab bounds through
 * onPositionDataProvide, the pager callbacks give the page index and fraction, and onDraw combines
 * them on each frame; mode picks which bounds of a PositionData the ends come from.
 */
package com.velvidex.tyj.view.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

/**
 * Line under the selected tab of a CommonNavigator, sliding with the pager. Mode 0 spans the
 * whole tab, mode 1 the tab's text, any other mode a fixed 20 dp centred on the tab.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {

    private static final int FIXED_LINE_WIDTH_DP = 20;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mLineRect = new RectF();
    private List<PositionData> mPositions = new ArrayList<>();
    private int mColor = 0xFF18C8A1;
    private int mMode;
    private float mLineHeight;
    private int mPosition;
    private float mPositionOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        // Default thickness is 3 dp in pixels; setLineHeight takes pixels.
        mLineHeight = 3 * context.getResources().getDisplayMetrics().density;
    }

    public void setColors(int color) {
        mColor = color;
        invalidate();
    }

    public void setMode(int mode) {
        mMode = mode;
        invalidate();
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mPosition = position;
        mPositionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        mPosition = position;
        // A selected page has no fraction left, so the bar lies exactly under its tab.
        mPositionOffset = 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        mPositions = dataList;
        invalidate();
    }

    private float left(PositionData data) {
        if (mMode == 0) {
            return data.mLeft;
        } else if (mMode == 1) {
            return data.mContentLeft;
        }
        // At density 2 the half width is 20 × 2 / 2 = 20 px, so the bar spans 40 px around the
        // tab's centre.
        return data.horizontalCenter() - fixedHalfWidth();
    }

    private float right(PositionData data) {
        if (mMode == 0) {
            return data.mRight;
        } else if (mMode == 1) {
            return data.mContentRight;
        }
        return data.horizontalCenter() + fixedHalfWidth();
    }

    private float fixedHalfWidth() {
        return FIXED_LINE_WIDTH_DP * getResources().getDisplayMetrics().density / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A null or empty list draws nothing, which also keeps the get calls below in range.
        if (mPositions == null || mPositions.isEmpty()) {
            return;
        }
        int index = Math.min(Math.max(mPosition, 0), mPositions.size() - 1);
        PositionData current = mPositions.get(index);
        // On the last tab next is that same tab, so the bar stays put instead of reading past the
        // end.
        PositionData next = mPositions.get(Math.min(index + 1, mPositions.size() - 1));
        // With left edges 0 and 100 and an offset of 0.3, the bar starts at 30.
        float l = left(current) + (left(next) - left(current)) * mPositionOffset;
        float r = right(current) + (right(next) - right(current)) * mPositionOffset;
        mPaint.setColor(mColor);
        mLineRect.set(l, getHeight() - mLineHeight, r, getHeight());
        canvas.drawRect(mLineRect, mPaint);
    }
}
