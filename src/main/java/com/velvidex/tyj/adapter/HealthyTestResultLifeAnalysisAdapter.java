/*
 * Shows each lifestyle user tag as a card with its name, its scheme's suggestion and two nested
 * lists: the scheme's measures and the scheme's needs. Both nested lists use the same child
 * adapter class, which numbers its lines. Every time a row is bound, both get new adapters and
 * layout managers.
 */
package com.velvidex.tyj.adapter;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.HtAnswerProgressResultEntry;

import java.util.List;

public class HealthyTestResultLifeAnalysisAdapter extends BaseQuickAdapter<HtAnswerProgressResultEntry.HtAnswerProgressDTO.UserTagDTO, BaseViewHolder> {
    /**
     * These fields refer to the views and adapters of the last bound row only.
     */
    private RecyclerView mMeasuresRecyclerView;
    private HealthyTestResultLifeAnalysisChildAdapter mMeasuresAdapter;
    private RecyclerView mKeepRecyclerView;
    private HealthyTestResultLifeAnalysisChildAdapter mKeepAdapter;

    public HealthyTestResultLifeAnalysisAdapter(@Nullable List<HtAnswerProgressResultEntry.HtAnswerProgressDTO.UserTagDTO> result) {
        super(R.layout.item_healthy_test_result_life_analysis, result);
    }

    @Override
    protected void convert(BaseViewHolder helper, HtAnswerProgressResultEntry.HtAnswerProgressDTO.UserTagDTO item) {
        helper.setText(R.id.tvTag, item.getTagName());
        // Every tag must carry a scheme, because its suggestion, measures and needs are read
        // without checks.
        helper.setText(R.id.tvSuggest, item.getScheme().getSuggest());
        mMeasuresRecyclerView = helper.getView(R.id.measuresRecyclerView);
        mKeepRecyclerView = helper.getView(R.id.keepRecyclerView);
        mMeasuresAdapter = new HealthyTestResultLifeAnalysisChildAdapter(item.getScheme().getMeasures());
        mKeepAdapter = new HealthyTestResultLifeAnalysisChildAdapter(item.getScheme().getNeeds());
        mMeasuresRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mMeasuresRecyclerView.setAdapter(mMeasuresAdapter);
        mKeepRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mKeepRecyclerView.setAdapter(mKeepAdapter);
    }
}
