/*
 * Shows the members of one challenge as ranked rows and opens a member's home page when their
 * avatar or nickname is tapped. The challenge passed to the constructor decides the text of every
 * row: challenge type 0 shows donation money and either a step count with qualified days or
 * progress with a total step count, while any other type shows progress and check-in days. Each
 * numeric part is enlarged and recoloured with spans. The member list is held by reference and
 * changed in place by refreshDatas and loadMoreDatas, so the caller's list and the adapter's rows
 * are always the same data.
 */
package com.velvidex.tyj.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.entry.HcChallengeInfoDTO;
import com.velvidex.tyj.entry.HcChallengeMemberDTO;
import com.velvidex.tyj.ui.common.WebViewActivity;
import com.velvidex.tyj.util.Logger;
import com.velvidex.tyj.util.manager.UserManager;
import com.velvidex.tyj.view.UserHeaderView;

import java.util.List;

public class ChallengeRankAdapter extends RecyclerView.Adapter {

    private Context mContext;
    /**
     * The caller's list, not a copy; refreshDatas and loadMoreDatas mutate it directly before
     * notifying.
     */
    private List<HcChallengeMemberDTO> datas;
    /**
     * Read on every bind to pick the row layout, so it must be non-null for the adapter's whole
     * life.
     */
    private HcChallengeInfoDTO challengeInfo;

    public ChallengeRankAdapter(Context context, List<HcChallengeMemberDTO> datas, HcChallengeInfoDTO challengeInfo) {
        this.mContext = context;
        this.datas = datas;
        this.challengeInfo = challengeInfo;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_challenge_rank, parent, false);
        return new VH(convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HcChallengeMemberDTO data = datas.get(position);
        if (holder instanceof VH) {
            VH vh = (VH) holder;
            // Every branch sets both the crown's visibility and the rank colour because holders
            // are recycled; a row reused from rank 1 would otherwise keep its crown.
            if (data.getRank() == 1) {
                vh.crown.setVisibility(View.VISIBLE);
                vh.crown.setImageResource(R.mipmap.match_ico_ranking_no1);
                vh.rank.setTextColor(Color.parseColor("#FFDE0C"));
            } else if (data.getRank() == 2) {
                vh.crown.setVisibility(View.VISIBLE);
                vh.crown.setImageResource(R.mipmap.match_ico_ranking_no2);
                vh.rank.setTextColor(Color.parseColor("#7FCBFF"));
            } else if (data.getRank() == 3) {
                vh.crown.setVisibility(View.VISIBLE);
                vh.crown.setImageResource(R.mipmap.match_ico_ranking_no3);
                vh.rank.setTextColor(Color.parseColor("#BECBF9"));
            } else {
                vh.crown.setVisibility(View.GONE);
                vh.rank.setTextColor(Color.parseColor("#A1A9B4"));
            }
            // Produces text such as "NO.4 " with a trailing space.
            vh.rank.setText(String.format("NO.%d ", data.getRank()));

            vh.userHeaderView.bindData(data.getPhoto(), data.getIfKol());

            vh.nickname.setText(data.getNickname());

            // Type 0 takes the donation and target-type branch; every other value falls to the
            // check-in layout below.
            if (challengeInfo.getChallengeType() == 0) {
                // 挑战类型
                vh.formatDonateMoney(data.getTotalMoney());
                if (challengeInfo.getTargetType() == 0) {
                    // 目标类型, 0累计达标X次，1固定总步数
                    vh.completeCount.setVisibility(View.VISIBLE);
                    vh.formatStepNum(data.getTotalStep() + "");
                    // Worked example: 5 days gives "达标 5 天"; "标" is at index 1 and "天" at index 5,
                    // so both spans cover indices 2 to 4, the number with its surrounding spaces.
                    String textCount = String.format("达标 %d 天", data.getCompletionNum());
                    SpannableString styledCount = new SpannableString(textCount);
                    styledCount.setSpan(new RelativeSizeSpan(1.2f), textCount.indexOf("标") + 1, textCount.indexOf("天"), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    styledCount.setSpan(new ForegroundColorSpan(Color.parseColor("#48586D")), textCount.indexOf("标") + 1, textCount.indexOf("天"), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    vh.completeCount.setText(styledCount);
                } else {// 目标类型
                    vh.completeCount.setVisibility(View.VISIBLE);
                    vh.todayWalk.setVisibility(View.VISIBLE);
                    // The cast truncates rather than rounds, so a rate of 0.456 shows "完成进度 45%".
                    String process = "完成进度 " + (int) (data.getCompletionRate() * 100) + "%";
                    SpannableString styledProgress = new SpannableString(process);
                    // The span starts at the space and runs to the end, so " 45%" is enlarged and
                    // recoloured while the label stays plain.
                    int processIndex = process.indexOf(" ");
                    int processEnd = process.length();
                    styledProgress.setSpan(new ForegroundColorSpan(Color.parseColor("#48586D")), processIndex, processEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    styledProgress.setSpan(new RelativeSizeSpan(1.2f), processIndex, processEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    vh.todayWalk.setText(styledProgress);

                    String count = "总步数" + data.getTotalStep() + "步";
                    SpannableString styledCount = new SpannableString(count);
                    // Worked example: 1200 steps gives "总步数1200步"; "数" is at index 2, so the span
                    // starts at 3.
                    int countIndex = count.indexOf("数");
                    // lastIndexOf is needed because "步" also appears at index 1; with indexOf the
                    // end would precede the start.
                    int countEndIndex = count.lastIndexOf("步");
                    styledCount.setSpan(new ForegroundColorSpan(Color.parseColor("#48586D")), countIndex + 1, countEndIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    styledCount.setSpan(new RelativeSizeSpan(1.2f), countIndex + 1, countEndIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    vh.completeCount.setText(styledCount);
                }
            } else { // 赛事类型
                // Passing null hides the donation line and skips the money value for this layout.
                vh.formatDonateMoney(null);
                vh.todayWalk.setVisibility(View.VISIBLE);
                vh.completeCount.setVisibility(View.VISIBLE);
                // The " " and length bounds work the same way as in the target-type branch above.
                String process = "完成进度 " + (int) (data.getCompletionRate() * 100 * 1) + "%";
                SpannableString styledProgress = new SpannableString(process);
                int processIndex = process.indexOf(" ");
                int processEnd = process.length();
                styledProgress.setSpan(new ForegroundColorSpan(Color.parseColor("#48586D")), processIndex, processEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                styledProgress.setSpan(new RelativeSizeSpan(1.2f), processIndex, processEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                vh.todayWalk.setText(styledProgress);

                // Worked example: 7 days gives "已打卡7天"; "卡" is at index 2 and "天" at index 4, so
                // only the digit at index 3 is styled.
                String count = String.format("已打卡%d天", data.getCompletionNum());
                SpannableString styledCount = new SpannableString(count);
                styledCount.setSpan(new RelativeSizeSpan(1.2f), count.indexOf("卡") + 1, count.indexOf("天"), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                styledCount.setSpan(new ForegroundColorSpan(Color.parseColor("#48586D")), count.indexOf("卡") + 1, count.indexOf("天"), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                vh.completeCount.setText(styledCount);
            }
            vh.divider.setVisibility(View.VISIBLE);
            // Status 1 shows the exit overlay; set in both branches so recycled rows do not keep
            // it.
            if (data.getMemberStatus() == 1) {
                vh.isExit.setVisibility(View.VISIBLE);
            } else {
                vh.isExit.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Clears first and then copies, so passing the adapter's own list would leave it empty; a null
     * argument throws from addAll.
     */
    public void refreshDatas(List<HcChallengeMemberDTO> data) {
        datas.clear();
        datas.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Appends after the current last rank and rebinds every row, not only the new ones.
     */
    public void loadMoreDatas(List<HcChallengeMemberDTO> data) {
        datas.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Non-static so its click listeners can reach toUserDetail and the member list of the
     * enclosing adapter.
     */
    class VH extends RecyclerView.ViewHolder {
        ImageView crown;
        UserHeaderView userHeaderView;
        TextView nickname;
        TextView todayWalk;
        TextView completeCount;
        TextView rank;
        View divider;
        FrameLayout isExit;

        private TextView mTvRankDonate;

        /**
         * An empty or null amount hides the view but still writes a "0.00" text into it. Worked
         * example: "12.50" gives "已获得配捐金: 12.50 元", and the span runs from just after ":" to "元",
         * styling " 12.50 ".
         */
        void formatDonateMoney(String donateMoney) {
            if (TextUtils.isEmpty(donateMoney)) {
                mTvRankDonate.setVisibility(View.GONE);
                donateMoney = "0.00";
            } else {
                mTvRankDonate.setVisibility(View.VISIBLE);
            }
            String donate = String.format("已获得配捐金: %s 元", donateMoney);
            SpannableString donateStr = new SpannableString(donate);
            donateStr.setSpan(new RelativeSizeSpan(1.2f), donate.indexOf(":") + 1,
                    donate.indexOf("元"), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            donateStr.setSpan(new ForegroundColorSpan(Color.parseColor("#FF48586D")),
                    donate.indexOf(":") + 1, donate.indexOf("元"), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            mTvRankDonate.setText(donateStr);
        }

        /**
         * Also forces the step line visible, since recycled rows may have it in another state.
         */
        void formatStepNum(String stepNum) {
            todayWalk.setVisibility(View.VISIBLE);
            String process = "步数 " + stepNum + " 步";
            SpannableString styledProgress = new SpannableString(process);
            int processIndex = process.indexOf(" ");
            // lastIndexOf is needed because the text begins with "步"; the span covers from the
            // first space up to the trailing unit, such as " 1200 ".
            int processEnd = process.lastIndexOf("步");
            int processTotal = process.length();
            styledProgress.setSpan(new ForegroundColorSpan(Color.parseColor("#48586D")), processIndex, processEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            styledProgress.setSpan(new RelativeSizeSpan(1.2f), processIndex, processEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            todayWalk.setText(styledProgress);
        }

        public VH(View v) {
            super(v);

            crown = v.findViewById(R.id.iv_crown);
            userHeaderView = v.findViewById(R.id.icr_UserHeaderView);
            nickname = v.findViewById(R.id.tv_nickname);
            todayWalk = v.findViewById(R.id.tv_walkToday);
            completeCount = v.findViewById(R.id.tv_completeCount);
            rank = v.findViewById(R.id.tv_rank);
            divider = v.findViewById(R.id.divider);
            isExit = v.findViewById(R.id.isExit);
            mTvRankDonate = v.findViewById(R.id.tv_rank_donate);
            // The position is read at click time with getLayoutPosition, so taps follow the
            // current layout rather than the position captured when the row was bound.
            userHeaderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toUserDetail(getLayoutPosition());
                }
            });
            nickname.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toUserDetail(getLayoutPosition());
                }
            });
        }
    }

    /**
     * Looks the member up in the current list by position and opens their home page in a
     * WebViewActivity.
     */
    protected void toUserDetail(int position) {
        String userId = datas.get(position).getUserId();

        // The H5 token and the user id are passed as query parameters on the user home URL.
        String url = UrlConstants.USER_HOME + "?extoken=" + UserManager.Instance().getTokenToH5() + "&userid=" + userId;
        // Token stays out of the log
        Logger.i("dev: "," ChallengeRankAdapter:  toUserDetail:-------> 去用户主页 userid=" + userId);
        WebViewActivity.start(mContext, url);
    }
}
