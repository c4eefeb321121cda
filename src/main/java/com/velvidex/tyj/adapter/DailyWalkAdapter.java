/*
 * Shows one row per day of a step challenge in a RecyclerView, choosing an icon, progress bar
 * state, result badge and step text from each record's type and finished flag. Every row inflates
 * the same layout into a VH, and onBindViewHolder rewrites the views on every bind so recycled
 * rows carry no stale state. The list passed to the constructor is kept and later cleared and
 * refilled in place by refreshData.
 */
package com.velvidex.tyj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.StepRecordResult;

import java.util.List;

/**
 * 每日行走的adapter
 */

public class DailyWalkAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<StepRecordResult> datas;
    private static final int TYPE_BOTTOM_LINE = 1;
    private static final int TYPE_NORMAL = 2;

    public DailyWalkAdapter(Context ctx , List<StepRecordResult> list){
        mContext=ctx;
        datas=list;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_daily_walk, parent, false);

        return new VH(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VH){
            StepRecordResult data = datas.get(position);

            VH vh=(VH)holder;

            // Record type 0 is a day that has begun; any other type is treated as upcoming and
            // shows only its target.
            if (data.getRecordType()==0){
                // 当天已完成任务
                if (data.getIfFinished()==1){
                    // 完成
                    vh.iconState.setImageResource(R.mipmap.match_ico_win_day);
                    // A finished day shows a full bar whatever its real counts are, because max
                    // and progress are both 100.
                    vh.stepProgress.setMax(100);
                    vh.stepProgress.setProgress(100);
                    vh.stepProgress.setSecondaryProgress(0);
                    vh.targetBingo.setVisibility(View.VISIBLE);
                    vh.targetFailed.setVisibility(View.GONE);
                    vh.textStep.setText("");
                    // The total shown adds speed steps to walked steps, e.g. 6000 walked plus 1500
                    // speed gives 7500.
                    vh.targetStep.setText(""+(data.getStepNum()+data.getSpeedStep()));
                }else {
                    // 开始了未完成
                    vh.iconState.setImageResource(R.mipmap.match_ico_fail_day);
                    // The bar is scaled to the target, with walked steps as primary progress and
                    // walked plus speed steps as secondary, so a target of 8000 with 5000 walked
                    // and 1000 speed fills the layers to 5000 and 6000.
                    vh.stepProgress.setMax(data.getTargetStep());
                    vh.stepProgress.setProgress(data.getStepNum());
                    vh.stepProgress.setSecondaryProgress(data.getStepNum()+data.getSpeedStep());
                    vh.targetBingo.setVisibility(View.GONE);
                    vh.textStep.setText("");
                    vh.targetFailed.setVisibility(View.VISIBLE);
                    vh.targetStep.setText(""+data.getStepNum());
                }
            }else {
                // 还未开始的任务
                vh.iconState.setImageResource(R.mipmap.match_ico_daycoming);
                vh.stepProgress.setProgress(0);
                vh.stepProgress.setSecondaryProgress(0);
                vh.targetBingo.setVisibility(View.GONE);
                vh.targetFailed.setVisibility(View.GONE);
                vh.textStep.setText("目标：");
                vh.targetStep.setText(""+data.getTargetStep());
            }
            // Turns a value shaped like yyyy-MM-dd HH:mm:ss into yyyy.MM.dd by swapping hyphens
            // for dots and keeping the part before the first space.
            vh.date.setText(data.getStepDate().replaceAll("-",".").split(" ")[0]);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so an adapter built without data shows no rows.
        if (datas==null || datas.size()<=0){
            return 0;
        }else {
            return datas.size();
        }
    }

    /**
     * Replaces the contents of the list held since construction, so the caller's list object
     * changes too, then redraws every row.
     */
    public void refreshData(List<StepRecordResult> list){
        datas.clear();
        datas.addAll(list);
        notifyDataSetChanged();
    }

    static class VHLine extends RecyclerView.ViewHolder {

        public VHLine(View itemView) {
            super(itemView);
        }
    }

    static class VH extends RecyclerView.ViewHolder {

        ImageView iconState;
        TextView date;
        TextView textStep;
        TextView targetStep;
        ProgressBar stepProgress;
        View targetBingo;
        View targetFailed;
        public VH(View itemView) {
            super(itemView);
            iconState=itemView.findViewById(R.id.iv_iconState);
            date=itemView.findViewById(R.id.tv_date);
            targetStep=itemView.findViewById(R.id.tv_targetStep);
            targetBingo=itemView.findViewById(R.id.layout_targetBingo);
            targetFailed=itemView.findViewById(R.id.layout_targetFail);
            stepProgress=itemView.findViewById(R.id.pb_stepProgress);
            textStep=itemView.findViewById(R.id.textView12);
        }
    }
}
