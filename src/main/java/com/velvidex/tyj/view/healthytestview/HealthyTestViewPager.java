/*
 * Draws a bitmap wider than the pager behind its pages, cropping a window that moves with the
 * current page. The bitmap is drawn before the children, so pages appear on top of it. The crop
 * advances only when the current item changes, in steps of offsetPerPage, while the destination
 * rectangle follows the scroll offset so the background stays under the visible area.
 */
package com.velvidex.tyj.view.healthytestview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class HealthyTestViewPager extends ViewPager {

    private Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bg;

    public HealthyTestViewPager(@NonNull Context context) {
        super(context);
    }

    public HealthyTestViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (bg != null) {
            int bgW = bg.getWidth();
            int bgH = bg.getHeight();
            // Once a background is set, the pager needs an adapter with at least one page, because
            // count is used as a divisor.
            int count = getAdapter().getCount();//viewPager的子view的个数

            int index = getCurrentItem();//viewPager当前选中的是第几个（从0开始）
            int scrollX = getScrollX();//系统的API直接获取滑动偏移量getScrollX

            int myW = getWidth();//我们自定义的ViewPager本身宽度
            // For example, bgW 1500, myW 1000 and count 5 give offsetPerPage = 100. At index 2 the
            // offset is 250, so the crop is x 250..1250.
            int offsetPerPage = (bgW - myW) / count;//偏移量的基数  //bgW - myW：一共能滑动的像素  （bgW - myW）/ count：每滑一个子view，只移动了多少个像素；

            int offset = index * offsetPerPage + 50;//offsetPerPage就是每滑一个子view，身为大背景的位图要移动的多少个像素；内部偏移量=index*offsetPerPage+50
            //第一个Rect是从位图中裁剪出来的部分，第二个Rect是画到ViewPager当前可见区域的位置
            canvas.drawBitmap(bg, new Rect(offset, 0, offset + myW, bgH), new Rect(scrollX, 0, scrollX + getWidth(), getHeight()), bitmapPaint);

        }
        super.dispatchDraw(canvas);
    }

    public void setBackGroud(final Bitmap bg) {
        this.bg = bg;
        // Filtering smooths the bitmap when its crop is scaled to the pager's height; the new
        // bitmap appears on the next draw.
        bitmapPaint.setFilterBitmap(true);
    }

    private boolean firstFlag = true;

    @Override
    protected void onPageScrolled(int i, float v, int i1) {
        super.onPageScrolled(i, v, i1);
    }

}
