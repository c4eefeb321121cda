/*
 * Renders one numbered text line per scheme measure; it serves both the measures list and the
 * needs list inside each lifestyle analysis card.
 */
package com.velvidex.tyj.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.HtAnswerProgressResultEntry;

import java.util.List;

public class HealthyTestResultLifeAnalysisChildAdapter extends BaseQuickAdapter<HtAnswerProgressResultEntry.HtAnswerProgressDTO.UserTagDTO.HtSchemeDTO.HtSchemeMeasureDTO, BaseViewHolder> {


    public HealthyTestResultLifeAnalysisChildAdapter(@Nullable List<HtAnswerProgressResultEntry.HtAnswerProgressDTO.UserTagDTO.HtSchemeDTO.HtSchemeMeasureDTO> data) {
        super(R.layout.item_healthy_test_result_life_analysis_child, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HtAnswerProgressResultEntry.HtAnswerProgressDTO.UserTagDTO.HtSchemeDTO.HtSchemeMeasureDTO item) {
        // Gives a one-based index after any headers. With no header, layout position 2 gives 2 - 0
        // + 1 = 3, so the line reads "3." followed by the description.
        int position = helper.getLayoutPosition()-getHeaderLayoutCount()+1;
        helper.setText(R.id.tvDescribe,position+"."+item.getDescpt());
    }

}
