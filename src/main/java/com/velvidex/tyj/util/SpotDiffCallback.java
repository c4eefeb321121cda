/*
 * Tells RecyclerView's DiffUtil how two banner lists differ: items match by flagId, and matched
 * items count as unchanged only when event name, flagId and cover photo all agree. Each comparison
 * result is logged.
 */
package com.velvidex.tyj.util;

import android.util.Log;

import androidx.recyclerview.widget.DiffUtil;

import com.velvidex.tyj.entry.index.IndexBannerBean;

import java.util.List;

public class SpotDiffCallback extends DiffUtil.Callback {
    private final List<IndexBannerBean.BannerListBean> oldList;
    private final List<IndexBannerBean.BannerListBean> newList;

    /**
     * Both lists are kept by reference, so they must not change while DiffUtil reads them by
     * index.
     */
    public SpotDiffCallback(List<IndexBannerBean.BannerListBean> oldList, List<IndexBannerBean.BannerListBean> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        boolean result = oldList.get(oldItemPosition).flagId == newList.get(newItemPosition).flagId;
        Log.e("SpotDiffCallback", "areItemsTheSame: " +result);
        return result;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        IndexBannerBean.BannerListBean oldIndexOpusItem = oldList.get(oldItemPosition);
        IndexBannerBean.BannerListBean newIndexOpusItem = newList.get(newItemPosition);
        // equals is called on the old item's values, so a null event name or cover photo there
        // throws, while a null on the new side only yields false.
        boolean result = oldIndexOpusItem.getEventName().equals(newIndexOpusItem.getEventName())
                && oldIndexOpusItem.flagId == (newIndexOpusItem.flagId)
                && oldIndexOpusItem.getCoverPhoto().equals(newIndexOpusItem.getCoverPhoto());
        Log.e("SpotDiffCallback", "areContentsTheSame: " +result);
        return result;
    }
}
