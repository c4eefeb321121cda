/*
 * Fills rows of prize draw records that have been redeemed. Each row shows the prize name, its
 * source and the win and redemption dates.
 */
package com.velvidex.tyj.adapter;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.LdDrawRecordResult;

import java.util.List;

public class WbhAlreadyAwardingAdapter extends BaseQuickAdapter<LdDrawRecordResult.LdUserDrawRecordDTO, BaseViewHolder> {

        private Activity mContext;

    public WbhAlreadyAwardingAdapter(Activity context, @Nullable List<LdDrawRecordResult.LdUserDrawRecordDTO> data) {
        super(R.layout.item_wbh_already_awarding, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, LdDrawRecordResult.LdUserDrawRecordDTO item) {
        helper.setText(R.id.tvName, item.getPrizeName());

        helper.setText(R.id.tvFrom, "来自" + item.getReferName());
        // Creation time is shown as the win date and update time as the redemption date. Each is
        // cut to its first ten characters before dashes become dots, so "yyyy-MM-dd HH:mm:ss"
        // shows as "yyyy.MM.dd".
        helper.setText(R.id.tvWinningDate, "中奖：" + item.getCreateTime().substring(0, 10).replaceAll("-", "."));
        helper.setText(R.id.tvAwardDate, "兑奖：" + item.getUpdateTime().substring(0, 10).replaceAll("-", "."));
    }


}
