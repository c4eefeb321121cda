/*
 * Binds each scheme measure of a body tag to one text row showing its description; it serves as
 * the nested list inside the body analysis cards.
 */
package com.velvidex.tyj.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.HtAnswerProgressResultEntry;

import java.util.List;

public class HealthyTestResultBodyAnalysisChildAdapter extends BaseQuickAdapter<HtAnswerProgressResultEntry.HtAnswerProgressDTO.UserTagDTO.HtSchemeDTO.HtSchemeMeasureDTO, BaseViewHolder> {
    public HealthyTestResultBodyAnalysisChildAdapter(@Nullable List<HtAnswerProgressResultEntry.HtAnswerProgressDTO.UserTagDTO.HtSchemeDTO.HtSchemeMeasureDTO> data) {
        super(R.layout.item_healthy_test_result_body_analysis_child,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HtAnswerProgressResultEntry.HtAnswerProgressDTO.UserTagDTO.HtSchemeDTO.HtSchemeMeasureDTO item) {
         int position = helper.getLayoutPosition()-getHeaderLayoutCount()+1;
        // The description is shown without the number prefix that the lifestyle analysis rows use.
        helper.setText(R.id.tvDescribe,item.getDescpt());
    }
}
