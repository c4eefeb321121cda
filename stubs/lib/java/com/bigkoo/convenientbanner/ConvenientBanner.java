// Stand-in for ConvenientBanner (com.bigkoo.convenientbanner.ConvenientBanner, 2.0.x API), which no
// registry serves: a banner of pages made by Holders from a list, with a row of indicator dots, that
// turns to the next page (and from the last back to the first) at a set interval.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a row of pages with indicator dots and turns them on a timer. A manual swipe stops at the
 * first and last pages here, whereas the library's looping pager wraps around. Pages also keep
 * turning while the banner is touched, whereas the library pauses turning on touch down and
 * resumes it on release.
 */
public class ConvenientBanner<T> extends RelativeLayout {

    public enum PageIndicatorAlign {
        ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL
    }

    private final ViewPager mPager;
    private final LinearLayout mDots;
    private List<T> mData = new ArrayList<>();
    private int[] mDotIds;
    private long mTurningMillis;
    private boolean mTurning;

    private final Runnable mTurn = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = mPager.getAdapter();
            if (mTurning && adapter != null && adapter.getCount() > 1) {
                // From the last page this scrolls back across every page to the first, where the
                // library's looping pager moves on forward.
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % adapter.getCount(), true);
            }
            if (mTurning) {
                postDelayed(this, mTurningMillis);
            }
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mDots = new LinearLayout(context);
        mDots.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams dotsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dotsParams.addRule(ALIGN_PARENT_BOTTOM);
        dotsParams.addRule(CENTER_HORIZONTAL);
        int margin = (int) (10 * context.getResources().getDisplayMetrics().density);
        dotsParams.bottomMargin = margin;
        addView(mDots, dotsParams);
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markDot(position);
            }
        });
    }

    public ConvenientBanner setPages(final CBViewHolderCreator holderCreator, List<T> data) {
        mData = data != null ? data : new ArrayList<T>();
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mData.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @SuppressWarnings("unchecked")
            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                Holder<T> holder = (Holder<T>) holderCreator.createHolder();
                View page = holder.createView(container.getContext());
                holder.UpdateUI(container.getContext(), position, mData.get(position));
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        makeDots();
        return this;
    }

    /** ids[0]: drawable of the other pages' dots, ids[1]: of the current page's dot. */
    public ConvenientBanner setPageIndicator(int[] ids) {
        mDotIds = ids;
        makeDots();
        return this;
    }

    public ConvenientBanner setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams params = (LayoutParams) mDots.getLayoutParams();
        params.removeRule(ALIGN_PARENT_LEFT);
        params.removeRule(ALIGN_PARENT_RIGHT);
        params.removeRule(CENTER_HORIZONTAL);
        params.addRule(align == PageIndicatorAlign.ALIGN_PARENT_LEFT ? ALIGN_PARENT_LEFT
                : align == PageIndicatorAlign.ALIGN_PARENT_RIGHT ? ALIGN_PARENT_RIGHT : CENTER_HORIZONTAL);
        mDots.setLayoutParams(params);
        return this;
    }

    /** Turns to the next page every turningMillis ms until the banner leaves the window. */
    public ConvenientBanner startTurning(long turningMillis) {
        removeCallbacks(mTurn);
        mTurning = true;
        mTurningMillis = turningMillis;
        postDelayed(mTurn, turningMillis);
        return this;
    }

    private void makeDots() {
        mDots.removeAllViews();
        if (mDotIds == null || mDotIds.length < 2) {
            return;
        }
        int gap = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < mData.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(gap, 0, gap, 0);
            mDots.addView(dot);
        }
        markDot(mPager.getCurrentItem());
    }

    private void markDot(int position) {
        if (mDotIds == null || mDotIds.length < 2) {
            return;
        }
        for (int i = 0; i < mDots.getChildCount(); i++) {
            ((ImageView) mDots.getChildAt(i)).setImageResource(i == position ? mDotIds[1] : mDotIds[0]);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mTurning) {
            removeCallbacks(mTurn);
            postDelayed(mTurn, mTurningMillis);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mTurn);
        super.onDetachedFromWindow();
    }
}
