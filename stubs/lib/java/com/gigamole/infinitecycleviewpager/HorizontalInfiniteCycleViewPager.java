// Stand-in for InfiniteCycleViewPager (com.gigamole.infinitecycleviewpager.HorizontalInfiniteCycleViewPager),
// which no registry serves: a ViewPager whose side pages shrink as they leave the centre, that
// reports each page transform to a listener, and that can turn pages on its own, going from the
// last page back to the first.
package com.gigamole.infinitecycleviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class HorizontalInfiniteCycleViewPager extends ViewPager {

    private static final float MIN_SCALE = 0.8f;

    private OnInfiniteCyclePageTransformListener mTransformListener;
    private int mPageDuration = 5000;
    private int mScrollDuration = 500;
    private boolean mAutoScroll;
    private boolean mAutoScrollPositive = true;

    private final Runnable mAutoTurn = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (!mAutoScroll) {
                return;
            }
            if (adapter != null && adapter.getCount() > 1) {
                int count = adapter.getCount();
                int step = mAutoScrollPositive ? 1 : -1;
                setCurrentItem((getCurrentItem() + step + count) % count, true);
            }
            postDelayed(this, mPageDuration);
        }
    };

    public HorizontalInfiniteCycleViewPager(Context context) {
        this(context, null);
    }

    public HorizontalInfiniteCycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOffscreenPageLimit(2);
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(@NonNull View page, float position) {
                if (mTransformListener != null) {
                    mTransformListener.onPreTransform(page, position);
                }
                float scale = Math.max(MIN_SCALE, 1 - Math.abs(position) * (1 - MIN_SCALE));
                page.setScaleX(scale);
                page.setScaleY(scale);
                if (mTransformListener != null) {
                    mTransformListener.onPostTransform(page, position);
                }
            }
        });
    }

    public void setOnInfiniteCyclePageTransformListener(OnInfiniteCyclePageTransformListener listener) {
        mTransformListener = listener;
    }

    /** Time a page stays before the automatic turn (ms). */
    public int getPageDuration() {
        return mPageDuration;
    }

    public void setPageDuration(int pageDuration) {
        mPageDuration = pageDuration;
    }

    /** Length of the page-change animation (ms). */
    public int getScrollDuration() {
        return mScrollDuration;
    }

    public void setScrollDuration(int scrollDuration) {
        mScrollDuration = scrollDuration;
    }

    /** Starts turning pages every page duration; isAutoScrollPositive picks the direction. */
    public void startAutoScroll(boolean isAutoScrollPositive) {
        mAutoScrollPositive = isAutoScrollPositive;
        mAutoScroll = true;
        removeCallbacks(mAutoTurn);
        postDelayed(mAutoTurn, mPageDuration);
    }

    public void stopAutoScroll() {
        mAutoScroll = false;
        removeCallbacks(mAutoTurn);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mAutoTurn);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAutoScroll) {
            removeCallbacks(mAutoTurn);
            postDelayed(mAutoTurn, mPageDuration);
        }
    }
}
