/*
 * Shows one question's answer options as a single-choice list. Each row's text comes from its
 * option, and its background and text color depend on the option's checked flag. A click, unless
 * rejected as a fast repeat, logs an event through CatUtil, clears the checked flag on every
 * option in the list, toggles the clicked one, redraws all rows and passes the question id and
 * option id to the listener.
 */
package com.velvidex.tyj.view.healthytestview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvidex.tyj.R;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.HtQuestionsResultEntry;
import com.velvidex.tyj.util.AppUtil;

import java.util.List;

public class HealthyTestOptionAdapter extends BaseQuickAdapter<HtQuestionsResultEntry.HtQuestionsDTO.HtQuestionsOption, BaseViewHolder> {
    private Context mContext;
    private List mList;

    private ViewPageChangeListener mListener;


    public HealthyTestOptionAdapter(Context context, List list, ViewPageChangeListener listener) {
        super(R.layout.item_healthy_test_option, list);
        mContext = context;
        // The same list given to the base adapter, so the clearing loop covers exactly the
        // displayed rows.
        mList = list;
        mListener = listener;

    }

    @Override
    protected void convert(BaseViewHolder holder, HtQuestionsResultEntry.HtQuestionsDTO.HtQuestionsOption result) {
        TextView tv = holder.getView(R.id.tvContent);
        holder.setText(R.id.tvContent, result.getContent());
        // The listener is reattached on every bind, so a recycled row always refers to its current
        // option.
        holder.setOnClickListener(R.id.tvContent,
                (View view) -> {
                    if (AppUtil.isFastDoubleClick()) {
                        return;
                    }

                    CatUtil.event("健康测试_答题", "点击", "答案",result.getId(),null);

                    // Clearing every option first keeps at most the clicked option checked after
                    // toggle.
                    for (HtQuestionsResultEntry.HtQuestionsDTO.HtQuestionsOption r : (List<HtQuestionsResultEntry.HtQuestionsDTO.HtQuestionsOption>)mList) {
                        r.setChecked(false);
                    }
                    result.toggle();

                    // Redraws every row, because the previously checked one may be anywhere in the
                    // list.
                    notifyDataSetChanged();
                    mListener.selectOption(result.getQuestionsId(),result.getId());
                });


        if (result.isChecked()) {
            holder.setBackgroundRes(R.id.tvContent, R.drawable.shape_test_corner_selected);
            holder.setTextColor(R.id.tvContent, mContext.getResources().getColor(R.color.white));
        } else {
            holder.setBackgroundRes(R.id.tvContent, R.drawable.selector_tv_bg_test);
            // Set on the TextView directly since this is a color state list rather than a single
            // color.
            tv.setTextColor(mContext.getResources().getColorStateList(R.color.selector_tv_text_color));
        }

    }

    public interface ViewPageChangeListener {
        void selectOption(String questionId,  String optionId);
    }
}
