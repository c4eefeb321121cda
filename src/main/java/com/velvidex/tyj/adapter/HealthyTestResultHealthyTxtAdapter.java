/*
 * Lists scheme measures as numbered text lines; it is used for the measure row of the health test
 * result list.
 */
package com.velvidex.tyj.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.HtSchemeResultEntry;

import java.util.List;

public class HealthyTestResultHealthyTxtAdapter extends BaseQuickAdapter<HtSchemeResultEntry.HtSchemeDTO.HtSchemeMeasureDTO, BaseViewHolder> {


    public HealthyTestResultHealthyTxtAdapter(@Nullable List<HtSchemeResultEntry.HtSchemeDTO.HtSchemeMeasureDTO> data) {
        super(R.layout.item_healthy_test_result_healthy_txt_child, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, HtSchemeResultEntry.HtSchemeDTO.HtSchemeMeasureDTO item) {
        // Turns the layout position into a one-based number that skips header rows. With one
        // header, the first measure sits at layout position 1 and gets 1 - 1 + 1 = 1, so "1." is
        // shown before its description.
        int position = helper.getLayoutPosition() - getHeaderLayoutCount() + 1;
        helper.setText(R.id.tvDescribe, position + "." + item.getDescpt());

    }
}
