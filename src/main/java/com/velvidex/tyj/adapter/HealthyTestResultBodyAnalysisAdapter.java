/*
 * Shows each body-related user tag as a card with its name, the expert suggestion after a fixed
 * label, the cause text, and a nested list of the tag's scheme measures. convert runs for every
 * bound row and builds a new child adapter and layout manager for the nested list each time.
 */
package com.velvidex.tyj.adapter;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.HtAnswerProgressResultEntry;
import com.velvidex.tyj.view.FullyLinearLayoutManager;

import java.util.List;

public class HealthyTestResultBodyAnalysisAdapter extends BaseQuickAdapter<HtAnswerProgressResultEntry.HtAnswerProgressDTO.UserTagDTO, BaseViewHolder> {
    /**
     * These fields only refer to the view and adapter of the row bound most recently.
     */
    private RecyclerView recyclerView;
    private HealthyTestResultBodyAnalysisChildAdapter mAdapter;

    public HealthyTestResultBodyAnalysisAdapter(@Nullable List<HtAnswerProgressResultEntry.HtAnswerProgressDTO.UserTagDTO> data) {
        super(R.layout.item_healthy_test_result_body_analysis, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HtAnswerProgressResultEntry.HtAnswerProgressDTO.UserTagDTO item) {
        helper.setText(R.id.tvTag, item.getTagName());
        // Every tag must carry a scheme, because its suggestion, cause and measures are read
        // without checks.
        helper.setText(R.id.tvSuggest,"专家建议："+item.getScheme().getSuggest());
        helper.setText(R.id.tvDescribe, item.getScheme().getCause());

        recyclerView = helper.getView(R.id.recyclerView);
        mAdapter = new HealthyTestResultBodyAnalysisChildAdapter(item.getScheme().getMeasures());
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(mContext);
        linearLayoutManager.setScrollEnabled(false);//设置RecycleView 不能滑动
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(mAdapter);
    }
}
