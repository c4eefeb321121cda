/*
 * Draws a centered row of circles for a ViewPager2. setUpWidthViewPager2 reads the page count and
 * current page, then keeps both current through an adapter observer and a page callback, and each
 * of these redraws the row. Until it is called the count is zero and nothing is drawn.
 */
package com.velvidex.tyj.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

/**
 * A row of dots under a ViewPager2, one per page; the current page's dot is drawn highlighted
 * and follows the pager.
 */
public class BannerIndicator extends View {

    private static final int COLOR_NORMAL = 0xFFD5DAE1;
    private static final int COLOR_SELECTED = 0xFF18C8A1;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDotRadius;
    private final float mDotGap;
    private int mCount;
    private int mSelected;

    public BannerIndicator(Context context) {
        this(context, null);
    }

    public BannerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // The radius is 3 dp and the center-to-center step is 8 dp, converted to pixels once here.
        mDotRadius = 3 * density;
        mDotGap = 8 * density;
    }

    public void setUpWidthViewPager2(final ViewPager2 viewPager2) {
        final RecyclerView.Adapter<?> adapter = viewPager2.getAdapter();
        mCount = adapter == null ? 0 : adapter.getItemCount();
        mSelected = viewPager2.getCurrentItem();
        if (adapter != null) {
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    // Only a full onChanged refreshes the count. requestLayout is needed because
                    // the measured width depends on the count.
                    mCount = adapter.getItemCount();
                    requestLayout();
                    invalidate();
                }
            });
        }
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                mSelected = position;
                invalidate();
            }
        });
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spans from the first to the last dot center plus one diameter, and the height
        // is two diameters. At density 2 with 5 pages: radius 6, step 16, width 4*16+12 = 76 px,
        // height 24 px.
        int width = (int) (Math.max(0, mCount - 1) * mDotGap + mDotRadius * 2);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize((int) (mDotRadius * 4), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCount <= 0) {
            return;
        }
        // This total is the same span onMeasure uses, so x starts at the first dot's center and
        // the row is centered when the view is wider than needed.
        float total = mCount * mDotRadius * 2 + (mCount - 1) * (mDotGap - mDotRadius * 2);
        float x = (getWidth() - total) / 2f + mDotRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < mCount; i++) {
            mPaint.setColor(i == mSelected ? COLOR_SELECTED : COLOR_NORMAL);
            canvas.drawCircle(x, y, mDotRadius, mPaint);
            x += mDotGap;
        }
    }
}
