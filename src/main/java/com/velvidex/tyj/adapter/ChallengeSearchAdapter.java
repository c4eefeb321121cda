/*
 * Lists challenge summaries, such as those from a search, as cards showing cover, title, a rule
 * line, member count, optional contract gold and a rule-type badge. Tapping a card passes that
 * challenge to ChallengeNavigationUtil.navigation, which decides where to go. The list is held by
 * reference and only read.
 */
package com.velvidex.tyj.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.HcChallengeInfoDTO;
import com.velvidex.tyj.util.ChallengeNavigationUtil;
import com.velvidex.tyj.util.GlideImageLoader;

import java.util.List;

public class ChallengeSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity mContext;
    private List<HcChallengeInfoDTO> listData;

    public ChallengeSearchAdapter(Activity context, List<HcChallengeInfoDTO> vos) {
        mContext = context;
        listData = vos;
    }

    @Override
    public int getItemCount() {

        // A null list counts as empty, so the adapter can be built before data arrives.
        return listData == null ? 0 : listData.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        MViewHolder vh = (MViewHolder) holder;

        // Final so the click listener created below captures this row's challenge.
        final HcChallengeInfoDTO data = listData.get(position);

        GlideImageLoader.displayChallengeImage(mContext, data.getCoverPhoto(), vh.cover);

        vh.challengeTitle.setText(listData.get(position).getMainTitle());

        // Challenge type 0 describes a step target; with cycleDay 30 and targetStep 8000 this
        // gives "30天每日：8000步" for target type 0 or "30天总目标：8000步" for target type 1. Type 1
        // describes a check-in window built from the start and end times, with a button or picture
        // prefix chosen by clockInType.
        if (data.getChallengeType() == 0) {
            // 挑战模式 挑战类型
            if (data.getTargetType() == 0) {
                // 目标类型 累计达标次数
                vh.challengeRule.setText(data.getCycleDay() + "天每日：" + data.getTargetStep() + "步");
            } else if (data.getTargetType() == 1) {
                // 固定步数
                vh.challengeRule.setText(data.getCycleDay() + "天总目标：" + data.getTargetStep() + "步");
            }

        } else if (data.getChallengeType() == 1) {
            // 赛事模式
            if (data.getClockInType() == 0) {
                // 打卡方式 手动打卡
                // 打卡时间范围
                vh.challengeRule.setText("按钮打卡：每天" + data.getClockInStartTime() + "-" + data.getClockInEndTime() + "打卡");

            } else if (data.getClockInType() == 1) {
                // 图片打卡
                vh.challengeRule.setText("图片打卡：每天" + data.getClockInStartTime() + "-" + data.getClockInEndTime() + "打卡");

            }
        }

        Glide.with(mContext)
                .load(data.getCoverPhoto())
                .into(vh.cover);

        // The empty-string prefix turns the number into text; passing the int directly would be
        // read as a string resource id.
        vh.memberCount.setText("" + data.getMemberNum());

        // Contract gold is shown only when ifNeedContractGold is exactly 1.
        if (data.getIfNeedContractGold() == 1) {
            vh.contractGold.setVisibility(View.VISIBLE);
            vh.contractGold.setText("" + data.getContractGold());
        } else {
            vh.contractGold.setVisibility(View.GONE);
        }

        // Values 0, 1 and 2 set the badge; other values leave its visibility, text and background
        // as they were.
        int ruleType = data.getRuleType();
        switch (ruleType) {
            case 0:
                vh.ruleType.setVisibility(View.GONE);
                vh.ruleType.setText("仅自己");
                break;
            case 1:
                vh.ruleType.setVisibility(View.VISIBLE);
                vh.ruleType.setText("排位");
                vh.ruleType.setBackgroundResource(R.drawable.label_home_activity);
                break;
            case 2:
                vh.ruleType.setVisibility(View.VISIBLE);
                vh.ruleType.setText("1V1");
                vh.ruleType.setBackgroundResource(R.drawable.label_ruletype_1v1);
                break;

            default:
                break;
        }
        // A new listener is set on every bind, replacing the one from the row's previous data.
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChallengeNavigationUtil.navigation(mContext, data);
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new MViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_challenge, parent, false));
    }

    /**
     * Holds the card's views, looked up once when the holder is created.
     */
    class MViewHolder extends RecyclerView.ViewHolder {

        private TextView challengeTitle;
        private TextView challengeRule;
        private TextView memberCount;
        private TextView contractGold;
        private TextView ruleType;
        private ImageView cover;

        public MViewHolder(View itemView) {
            super(itemView);

            challengeTitle = itemView.findViewById(R.id.challengeTitle);
            challengeRule = itemView.findViewById(R.id.rule);
            memberCount = itemView.findViewById(R.id.memberCount);
            contractGold = itemView.findViewById(R.id.contractGold);
            ruleType = itemView.findViewById(R.id.ruleType);
            cover = itemView.findViewById(R.id.challengeCover);


        }
    }
}
