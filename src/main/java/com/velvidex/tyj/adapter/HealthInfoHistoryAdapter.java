/*
 * Shows each string of the given list as the name text of one row, using a BaseQuickAdapter with a
 * fixed row layout.
 */
package com.velvidex.tyj.adapter;

import android.app.Activity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvidex.tyj.R;

import java.util.List;

/**
 * 历史记录的adapter
 */

public class HealthInfoHistoryAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private Activity mContext;
    public HealthInfoHistoryAdapter(Activity activity, List<String> data) {
        super(R.layout.item_health_info_history, data);
        this.mContext = activity;
    }

    /**
     * Called for each visible row; the string is written as is.
     */
    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tvName, item);
    }
}
