/*
 * Binds challenge summaries into cards for a RecyclerView from its own list of HcChallengeInfoDTO.
 * setData, refreshDatas, addData, addDatas and cleanData replace, extend or empty that list, and
 * each then redraws everything. Each bind formats a start~end date range, picks the rule and
 * target text from the challenge's type codes, and shows or hides the draw icon, member count,
 * gold pool, ivKol and verify flag from their fields. A tap on the card hands the challenge to
 * ChallengeNavigationUtil. The context must be an Activity because the creator avatar loader takes
 * one.
 */
package com.velvidex.tyj.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.HcChallengeInfoDTO;
import com.velvidex.tyj.util.ChallengeNavigationUtil;
import com.velvidex.tyj.util.GlideImageLoader;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChallengeMatchAdapterV2 extends RecyclerView.Adapter {

    private List<HcChallengeInfoDTO> mDatas = new ArrayList<>();
    private Context mContext;

    public ChallengeMatchAdapterV2(Context context) {
        this.mContext = context;
    }

    /**
     * The given list is used directly, so the clear-and-refill methods below change the caller's
     * list as well.
     */
    public ChallengeMatchAdapterV2(Context context, List<HcChallengeInfoDTO> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    public void setData(List<HcChallengeInfoDTO> datas) {
        mDatas.clear();
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    public void addData(List<HcChallengeInfoDTO> datas) {
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_challengev2, parent, false);
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final HcChallengeInfoDTO data = mDatas.get(position);

        if (holder instanceof ViewHolder) {

            ViewHolder vh = (ViewHolder) holder;
            GlideImageLoader.displayChallengeImage(mContext, data.getCoverPhoto(), vh.challengePhoto);

            // Characters 5 to 9 of a start string in yyyy-MM-dd form are the MM-dd part, which
            // becomes MM.dd. The end date gets the same treatment from computeEndTime's yyyy-MM-dd
            // result.
            String startTime = data.getStartTime().substring(5, 10).replace("-", ".");
            String endTime = computeEndTime(data).substring(5).replace("-", ".");
            vh.time.setText(String.format("%s~%s", startTime, endTime));

            vh.creatorName.setVisibility(View.VISIBLE);
            vh.creatorName.setText(data.getMasterNickname());

            vh.avator.setVisibility(View.VISIBLE);
            // The context is cast to Activity here, so building this adapter with a non-Activity
            // context throws at this line.
            GlideImageLoader.displayImageHeadImage((Activity) mContext, data.getMasterPhoto(), vh.avator);

            vh.challengeTitle.setText(data.getMainTitle());

            String challengeContent = "";
            String challengeRequirement = "";
            // challengeType 0 shows a day count with a daily or total step goal; any other type
            // shows a button or photo check-in with a daily time window. For example, 21 days,
            // targetType 1 and 100000 steps give "21天挑战" and "总目标100000步".
            if (data.getChallengeType() == 0) {
                challengeContent = String.format("%d天挑战", data.getCycleDay());
                if (data.getTargetType() == 0) {
                    challengeRequirement = String.format("每日%d步", data.getTargetStep());
                } else {
                    challengeRequirement = String.format("总目标%d步", data.getTargetStep());
                }
            } else {
                if (data.getClockInType() == 0) {
                    challengeContent = "按钮打卡";
                } else {
                    challengeContent = "图片打卡";
                }
                challengeRequirement = String.format("%d天%s~%s打卡", data.getCycleDay(), data.getClockInStartTime(), data.getClockInEndTime());
            }

            // A non-empty luckDrawId shows the draw icon.
            if (!TextUtils.isEmpty(data.getLuckDrawId())) {
                vh.iv_draw.setVisibility(View.VISIBLE);
            } else {
                vh.iv_draw.setVisibility(View.GONE);
            }

            vh.challengeRuleType.setText(challengeContent);
            vh.challengeTarget.setText(challengeRequirement);

            // The member count is shown only for ruleType 1.
            if (data.getRuleType() == 1) {
                vh.memberCount.setVisibility(View.VISIBLE);
                vh.memberCount.setText(data.getMemberNum() + "");
            } else {
                vh.memberCount.setVisibility(View.GONE);
            }

            // memberCount's parent container is hidden when there is no gold pool and the member
            // count is hidden too. Otherwise it is shown again, because a reused card may have
            // hidden it before.
            if (data.getGoldPool() == 0 && data.getRuleType() != 1) {
                ((ViewGroup) vh.memberCount.getParent()).setVisibility(View.GONE);
            } else {
                ((ViewGroup) vh.memberCount.getParent()).setVisibility(View.VISIBLE);
            }

            // A gold pool of 0 hides the fee; any other value shows it as plain number text.
            if (data.getGoldPool() == 0) {
                vh.challengeFee.setVisibility(View.GONE);
            } else {
                vh.challengeFee.setVisibility(View.VISIBLE);
                vh.challengeFee.setText(data.getGoldPool() + "");
            }

            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChallengeNavigationUtil.navigation(mContext, data);
                }
            });
            // Every badge's visibility is set on both branches at each bind, so recycled cards
            // drop the badges of earlier items.
            vh.ivKol.setVisibility(data.getMasterIfKol() == 1 ? View.VISIBLE : View.GONE);
            if (data.getNeedApply() == 1) {
                vh.mIvChallengeVerifyFlag.setVisibility(View.VISIBLE);
            } else {
                vh.mIvChallengeVerifyFlag.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 when the second constructor was given a null list.
        return mDatas == null ? 0 : mDatas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View convertView) {
            super(convertView);

            challengePhoto = (ImageView) convertView.findViewById(R.id.iv_challengePhoto);
            time = (TextView) convertView.findViewById(R.id.tv_time);
            avator = (ImageView) convertView.findViewById(R.id.ic2_ivCreatorAvator);
            creatorName = (TextView) convertView.findViewById(R.id.tv_nickname);
            challengeTitle = (TextView) convertView.findViewById(R.id.tv_challengeTitle);
            challengeRuleType = (TextView) convertView.findViewById(R.id.tv_challengeRuleType);
            challengeTarget = (TextView) convertView.findViewById(R.id.tv_challengeTarget);
            challengeFee = (TextView) convertView.findViewById(R.id.tv_challengeFee);
            memberCount = (TextView) convertView.findViewById(R.id.tv_memberCount);
            ivKol = convertView.findViewById(R.id.ic2_ivKol);
            mIvChallengeVerifyFlag = (ImageView) convertView.findViewById(R.id.iv_challenge_verify_flag);
            iv_draw = (ImageView) convertView.findViewById(R.id.iv_draw);
        }

        ImageView challengePhoto;
        TextView time;
        ImageView avator;
        TextView creatorName;
        TextView challengeTitle;
        TextView challengeRuleType;
        TextView challengeTarget;
        TextView challengeFee;
        TextView memberCount;

        private final View ivKol;
        ImageView mIvChallengeVerifyFlag, iv_draw;
    }

    // End date is the start date plus (cycleDay - 1) days, formatted as yyyy-MM-dd
    private String computeEndTime(HcChallengeInfoDTO data) {

        String startTime = data.getStartTime();
        int cycleDay = data.getCycleDay();

        String endTime = null;
        // A new SimpleDateFormat is made on each call. Its parse reads only the leading yyyy-MM-dd
        // and ignores any trailing time text.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // 24L makes the product a long, so large cycleDay values don't overflow int. For
            // example, cycleDay 7 gives the start plus 6 × 86,400,000 ms, because the start day
            // counts as day one.
            long time = format.parse(startTime).getTime() + (cycleDay - 1) * 24L * 60 * 60 * 1000;
            endTime = format.format(new Date(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return endTime;
    }

    public void refreshDatas(List<HcChallengeInfoDTO> datas) {
        mDatas.clear();
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    public void cleanData() {
        mDatas.clear();
        notifyDataSetChanged();
    }


    public void addDatas(List<HcChallengeInfoDTO> list) {
        mDatas.addAll(list);
        notifyDataSetChanged();
    }
}
