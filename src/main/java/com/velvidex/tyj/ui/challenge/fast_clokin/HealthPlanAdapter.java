/*
 * Binds health-plan entries into a shared challenge card layout for a RecyclerView. The adapter
 * keeps the list passed to its constructor and reads from it for both the item count and each
 * bind. `onBindViewHolder` fills the tag, title and date range, and picks a background by plan
 * name. It also adds a click handler that opens the plan detail screen. `refreshDatas` swaps the
 * contents of that same list and then forces a full rebind.
 */
package com.velvidex.tyj.ui.challenge.fast_clokin;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.HpUserHealthItemResultEntry;
import com.velvidex.tyj.ui.healthplan.HealthPlanDetailActivity;
import com.velvidex.tyj.util.MethodCommon;

import java.util.List;

public class HealthPlanAdapter extends RecyclerView.Adapter {

    private Context mContext;
    /**
     * Keeps the caller's list object itself, so it must be non-null before `getItemCount` runs,
     * and later changes made by the caller show up here.
     */
    private List<HpUserHealthItemResultEntry.HpUserHealthProjectDTO> datas;

    public HealthPlanAdapter(List<HpUserHealthItemResultEntry.HpUserHealthProjectDTO> datas,Context ctx) {
        this.datas = datas;
        mContext = ctx;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the parent but without attaching (`false`), so RecyclerView can add the
        // view itself while the card still gets the parent's layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_my_challenge_bigv2,parent,false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HpUserHealthItemResultEntry.HpUserHealthProjectDTO data = datas.get(position);
        if (holder instanceof VH){
            ((VH) holder).tag.setText("#健康计划");
            // A start value such as "yyyy-MM-dd HH:mm:ss" becomes "yyyy.MM.dd": dashes become dots
            // and everything from the first space on is dropped.
            String start = data.getStartDate().replace("-",".").split(" ")[0];
            // `substring(5)` drops the first five characters (the year and its separator), so the
            // range reads "yyyy.MM.dd~MM.dd". An end string shorter than five characters throws.
            String end = data.getEndDate().replace("-",".").substring(5).split(" ")[0];
            String time = String.format("%s~%s", start, end);
            ((VH) holder).time.setText(time);
            double completionRate = data.getCompletionRate();
            String progressText = (int)(completionRate * 100) +"%";
            SpannableString ss = new SpannableString(progressText);
            ((VH) holder).hasBegin.setVisibility(View.GONE);
            // Sets a 10dp top margin on each bind so that a recycled view gets it too. The cast
            // assumes the layout gives this view margin-capable params.
            ViewGroup.LayoutParams lp_title_time = ((VH) holder).titleAndTime.getLayoutParams();
            ((ViewGroup.MarginLayoutParams) lp_title_time).topMargin = MethodCommon.dip2px(mContext,10);
            ((VH) holder).titleAndTime.setLayoutParams(lp_title_time);
            ss.setSpan(new RelativeSizeSpan(1.4f),0,progressText.length()-1, ss.SPAN_INCLUSIVE_EXCLUSIVE);
            String projectName = data.getProjectName();
            ((VH) holder).title.setText(projectName);

            // Only these three names pick a background, and any other name clears bg. A
            // null name throws.
            if (projectName.equals("减缓压力")){
                ((VH) holder).bg.setImageResource(R.mipmap.health_plan_sec_jianya);
            }else if (projectName.equals("燃烧脂肪")){
                ((VH) holder).bg.setImageResource(R.mipmap.health_plan_sec_ranshao);
            }else if (projectName.equals("合理饮水")){
                ((VH) holder).bg.setImageResource(R.mipmap.health_ys_sec_heshui);
            }else {
                ((VH) holder).bg.setImageDrawable(null);
            }
            ((VH) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the detail screen for this plan's id, passing false as the flag.
                    HealthPlanDetailActivity.toActivity(mContext,data.getId(),false);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Looks up every view of the item layout once per holder, so binds reuse the references
     * instead of searching the tree each time.
     */
    class VH extends RecyclerView.ViewHolder{

        TextView tag;
        TextView title;
        TextView time;
        ImageView bg;
        TextView progressText;
        TextView isFinished;
        TextView notFinished;
        TextView notBegin;
        RelativeLayout hasBegin;
        LinearLayout titleAndTime;
        public VH(@NonNull View itemView) {
            super(itemView);
            tag = itemView.findViewById(R.id.tag);
            title = itemView.findViewById(R.id.title);
            time = itemView.findViewById(R.id.time);
            bg = itemView.findViewById(R.id.bg);
            notBegin = itemView.findViewById(R.id.tv_notBegin);
            hasBegin = itemView.findViewById(R.id.rl_hasBegin);
            progressText = itemView.findViewById(R.id.progressText);
            isFinished = itemView.findViewById(R.id.tv_finish);
            notFinished = itemView.findViewById(R.id.tv_notFinish);
            titleAndTime = itemView.findViewById(R.id.titleAndTime);
        }
    }

    /**
     * Clears and refills the list object held since construction, then rebinds every row; the
     * caller's original list therefore ends up holding the new items.
     */
    public void refreshDatas(List<HpUserHealthItemResultEntry.HpUserHealthProjectDTO> list){
        datas.clear();
        datas.addAll(list);
        notifyDataSetChanged();
    }
}
