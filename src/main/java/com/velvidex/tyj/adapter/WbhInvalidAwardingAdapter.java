/*
 * Fills prize draw record rows with the prize name, its source, and a validity period built from
 * the record's creation time and prize end time.
 */
package com.velvidex.tyj.adapter;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.LdDrawRecordResult;

import java.util.List;

public class WbhInvalidAwardingAdapter extends BaseQuickAdapter<LdDrawRecordResult.LdUserDrawRecordDTO, BaseViewHolder> {

    private Activity mContext;

    public WbhInvalidAwardingAdapter(Activity context, @Nullable List<LdDrawRecordResult.LdUserDrawRecordDTO> data) {
        super(R.layout.item_wbh_invalid_awarding, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, LdDrawRecordResult.LdUserDrawRecordDTO item) {
        helper.setText(R.id.tvName, item.getPrizeName());

        helper.setText(R.id.tvFrom, "来自" + item.getReferName());
        // Both ends are cut to ten characters and then have dashes replaced, giving "yyyy.MM.dd 至
        // yyyy.MM.dd". Either time shorter than ten characters would make substring throw.
        helper.setText(R.id.tvWinningDate, "有效期：" + item.getCreateTime().substring(0, 10).replaceAll("-", ".")
                + " 至 " + item.getPrizeEndTime().substring(0, 10).replaceAll("-", "."));
    }
}
