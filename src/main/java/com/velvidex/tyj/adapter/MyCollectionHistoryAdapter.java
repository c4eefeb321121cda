/*
 * Lists history strings one per row, each shown unchanged in the tvName view of the
 * item_my_collection_history layout.
 */
package com.velvidex.tyj.adapter;

import android.app.Activity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvidex.tyj.R;

import java.util.List;

public class MyCollectionHistoryAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private Activity mContext;

    public MyCollectionHistoryAdapter(Activity context, List<String> historyList) {
        super(R.layout.item_my_collection_history, historyList);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, String s) {
        // The string is set as it is and is the row's only content.
        baseViewHolder.setText(R.id.tvName, s);
    }
}
