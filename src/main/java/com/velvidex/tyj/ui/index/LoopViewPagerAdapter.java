/*
 * Feeds a banner pager that appears endless. The count is the banner count times 1000, and getItem
 * wraps each position with a modulo. With 3 banners there are 3000 pages, and position 1001 shows
 * index 2 (1001 % 3 = 2). An empty list gives one page built with a null bean. Because
 * getItemPosition returns POSITION_NONE, every notifyDataSetChanged rebuilds all page fragments.
 */
package com.velvidex.tyj.ui.index;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.velvidex.tyj.entry.index.IndexBannerBean;
import com.velvidex.tyj.ui.index.banner.IndexBannerFragment;
import com.velvidex.tyj.util.Empty;

import java.util.ArrayList;
import java.util.List;

public class LoopViewPagerAdapter extends FragmentStatePagerAdapter {

    private List<IndexBannerBean.BannerListBean> mBannerListBeans = new ArrayList<>();

    LoopViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    LoopViewPagerAdapter(FragmentManager fm, List<IndexBannerBean.BannerListBean> bannerListBeans) {
        super(fm);
        this.mBannerListBeans = bannerListBeans;
    }

    /**
     * A null or empty update is ignored, so the old banners stay. The new items are copied into
     * the existing list. With the two-argument constructor that list is the caller's own, so the
     * caller's list is cleared and refilled too.
     */
    public void updateDataSource(List<IndexBannerBean.BannerListBean> bannerListBeans) {
        if (!Empty.check(bannerListBeans)) {
            mBannerListBeans.clear();
            mBannerListBeans.addAll(bannerListBeans);
            notifyDataSetChanged();
        }


    }

    @Override
    public Fragment getItem(int position) {
        if (mBannerListBeans != null && mBannerListBeans.size() > 0) {
            position = position % mBannerListBeans.size();
            return IndexBannerFragment.newInstance(mBannerListBeans.get(position));
        } else {
            return IndexBannerFragment.newInstance(null);
        }
    }

    @Override
    public int getCount() {
        return mBannerListBeans != null && mBannerListBeans.size() > 0 ? mBannerListBeans.size() * 1000 : 1;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
