/*
 * Binds challenge summaries into list rows through BaseQuickAdapter, which calls convert once per
 * item with a holder whose views are looked up in its constructor. convert turns the numeric type
 * codes on each challenge into a Chinese rule line. It shows the member count and contract gold
 * only under certain codes, loads the cover through GlideImageLoader, and sends a row tap to
 * ChallengeNavigationUtil. refreshDatas swaps the adapter's data in place.
 */
package com.velvidex.tyj.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.HcChallengeInfoDTO;
import com.velvidex.tyj.util.ChallengeNavigationUtil;
import com.velvidex.tyj.util.GlideImageLoader;

import java.util.List;

public class ChallengeMatchAdapterV1 extends BaseQuickAdapter<HcChallengeInfoDTO, ChallengeMatchAdapterV1.ViewHolder> {

    private Context context;

    public ChallengeMatchAdapterV1(Context context, List<HcChallengeInfoDTO> datas) {
        super(R.layout.item_challenge, datas);
        this.context = context;
    }

    @Override
    protected void convert(ViewHolder holder, HcChallengeInfoDTO data) {

        holder.challengeTitle.setText(data.getMainTitle());

        // challengeType 0 uses targetType to pick a daily (0) or total (1) step goal. Type 1 uses
        // clockInType to pick a button (0) or photo (1) check-in within a daily time window. Other
        // codes leave the rule text unset, so a reused row keeps whatever it showed before.
        if (data.getChallengeType() == 0) {
            if (data.getTargetType() == 0) {
                // For example, cycleDay 30, targetType 0 and targetStep 8000 give "30天每日：8000步".
                holder.challengeRule.setText(data.getCycleDay() + "天每日：" + data.getTargetStep() + "步");
            } else if (data.getTargetType() == 1) {
                holder.challengeRule.setText(data.getCycleDay() + "天总目标：" + data.getTargetStep() + "步");
            }
        } else if (data.getChallengeType() == 1) {
            if (data.getClockInType() == 0) {
                // The start and end times are inserted as returned by the getters, joined by "-".
                holder.challengeRule.setText("按钮打卡：每天" + data.getClockInStartTime() + "-" + data.getClockInEndTime() + "打卡");
            } else if (data.getClockInType() == 1) {
                holder.challengeRule.setText("图片打卡：每天" + data.getClockInStartTime() + "-" + data.getClockInEndTime() + "打卡");
            }
        }

        // Appending an empty string turns the int into its text form.
        holder.memberCount.setText(data.getMemberNum() + "");

        GlideImageLoader.displayChallengeImage(mContext, data.getCoverPhoto(), holder.challengeCover);

        // Only an ifNeedContractGold value of exactly 1 shows the gold; every other value hides
        // it.
        if (data.getIfNeedContractGold() == 1) {
            holder.contractGold.setVisibility(View.VISIBLE);
            holder.contractGold.setText(data.getContractGold() + "");
        } else {
            holder.contractGold.setVisibility(View.GONE);
        }

        // The member count text is always set above, but it is only shown when ruleType is not 0.
        if (data.getRuleType() == 0) {
            holder.memberCount.setVisibility(View.GONE);
        } else {
            holder.memberCount.setVisibility(View.VISIBLE);
        }

        // The ruleType view is hidden on every row, whatever the data says.
        holder.ruleType.setVisibility(View.GONE);


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChallengeNavigationUtil.navigation(mContext, data);
            }
        });
    }

    public void refreshDatas(List<HcChallengeInfoDTO> list) {
        getData().clear();
        getData().addAll(list);
        notifyDataSetChanged();
    }

    static class ViewHolder extends BaseViewHolder {
        public ViewHolder(View view) {
            super(view);

            challengeTitle = (TextView) view.findViewById(R.id.challengeTitle);
            challengeRule = (TextView) view.findViewById(R.id.rule);
            memberCount = (TextView) view.findViewById(R.id.memberCount);
            contractGold = (TextView) view.findViewById(R.id.contractGold);
            ruleType = (TextView) view.findViewById(R.id.ruleType);
            challengeCover = (ImageView) view.findViewById(R.id.challengeCover);
        }

        TextView challengeTitle, challengeRule, memberCount, contractGold, ruleType;
        ImageView challengeCover;
    }
}
