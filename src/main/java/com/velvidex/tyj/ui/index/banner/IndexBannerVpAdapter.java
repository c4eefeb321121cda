/*
 * Supplies banner fragments to a pager, repeating the list so paging appears endless and
 * rebuilding every page when new data arrives.
 */
package com.velvidex.tyj.ui.index.banner;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.velvidex.tyj.entry.index.IndexBannerBean;
import com.velvidex.tyj.util.Empty;

import java.util.ArrayList;
import java.util.List;

public class IndexBannerVpAdapter extends FragmentPagerAdapter {
    private List<IndexBannerBean.BannerListBean> mBannerListBeans = new ArrayList<>();
    private int mDataVersion = 0;

    public IndexBannerVpAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    public IndexBannerVpAdapter(@NonNull FragmentManager fm, List<IndexBannerBean.BannerListBean> bannerListBeans) {
        super(fm);
        this.mBannerListBeans = bannerListBeans;
    }

    public void updateDataSource(List<IndexBannerBean.BannerListBean> beans) {
        // An empty or null list is ignored, so the current banners stay.
        if (!Empty.check(beans)){
            mBannerListBeans.clear();
            mBannerListBeans.addAll(beans);
            // A new version gives every position a new item id, so cached fragments are not
            // reused.
            mDataVersion++;
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // With 3 banners, position 1001 shows banner 1001 % 3 = 2.
        return IndexBannerFragment.newInstance(mBannerListBeans.get(position%mBannerListBeans.size()));
    }

    @Override
    public int getCount() {
        return mBannerListBeans!=null&&mBannerListBeans.size() > 0 ?1000*mBannerListBeans.size():0;
    }

    @Override
    public long getItemId(int position) {
        // Version 1 at position 5 gives (1 << 32) | 5 = 4294967301.
        return ((long) mDataVersion << 32) | position;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Every page reports as changed, so notifyDataSetChanged rebuilds all of them.
        return POSITION_NONE;
    }
}
