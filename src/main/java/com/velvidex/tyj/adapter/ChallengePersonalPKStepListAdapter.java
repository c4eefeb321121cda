/*
 * Lists the past days of a step contest between two people, one row per StepRecordResult from the
 * challenge result, with both sides shown side by side. The two players' photos and nicknames, and
 * the challenge's targetType, are copied from the challenge info once in the constructor and
 * reused for every row. Each row supplies its own date, the two step counts and the day's target.
 * When targetType is 0, each side also gets a progress bar against that target. Row taps go to an
 * optional ItemClickListener by position.
 */
package com.velvidex.tyj.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.HcChallengeInfoResult;
import com.velvidex.tyj.entry.StepRecordResult;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.view.CircleImageView;

import java.util.List;

public class ChallengePersonalPKStepListAdapter extends RecyclerView.Adapter<ChallengePersonalPKStepListAdapter.MViewHolder> {

    private List<StepRecordResult> listData;
    private Activity mContext;
    private ItemClickListener mItemClickListener;
    private String pkMasterPhoto;
    private String pkMasterNickname;
    private String pkUserPhoto;
    private String pkUserNickname;
    private int targetType;

    public void setItemClickListener(ItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    /**
     * challengeInfoResult and its getChallengeInfo() must be non-null. A null past step list is
     * allowed and gives zero rows.
     */
    public ChallengePersonalPKStepListAdapter(Activity context, HcChallengeInfoResult challengeInfoResult) {

        this.mContext = context;
        this.listData = challengeInfoResult.getPastStepList();
        this.pkMasterPhoto = challengeInfoResult.getChallengeInfo().getPkMasterPhoto();
        this.pkMasterNickname = challengeInfoResult.getChallengeInfo().getPkMasterNickname();
        this.pkUserPhoto = challengeInfoResult.getChallengeInfo().getPkUserPhoto();
        this.pkUserNickname = challengeInfoResult.getChallengeInfo().getPkUserNickname();
        this.targetType = challengeInfoResult.getChallengeInfo().getTargetType();
    }

    @Override
    public int getItemCount() {
        return listData == null ? 0 : listData.size();
    }

    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent but not attached, so RecyclerView adds it itself.
        return new MViewHolder(LayoutInflater.from(mContext).inflate(R.layout.activity_challenge_personal_pk_step_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MViewHolder holder, final int position) {

        // The first 10 characters of the step date, its yyyy-MM-dd part, are shown as yyyy.MM.dd.
        holder.time.setText(listData.get(position).getStepDate().substring(0, 10).replace("-", "."));

        // An empty or null photo URL falls back to the default head image, which also replaces a
        // stale image in a reused row.
        if (!TextUtils.isEmpty(pkMasterPhoto)) {
            GlideImageLoader.displayInternetImage(mContext, pkMasterPhoto, holder.pkMasterPhoto);
        } else {
            holder.pkMasterPhoto.setImageResource(R.mipmap.img_head);
        }
        holder.pkMasterNickname.setText(pkMasterNickname);
        holder.pkMasterStep.setText(listData.get(position).getStepNum() + "步");
        // ProgressBar clamps progress to max, so a day above target draws a full bar. For example,
        // a target of 10000 with 6000 steps fills 60%.
        if (targetType == 0){
            holder.pkMasterStepProgress.setVisibility(View.VISIBLE);
            holder.pkMasterStepProgress.setMax(listData.get(position).getTargetStep());
            holder.pkMasterStepProgress.setProgress(listData.get(position).getStepNum());
        } else {
            holder.pkMasterStepProgress.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(pkUserPhoto)) {
            GlideImageLoader.displayInternetImage(mContext, pkUserPhoto, holder.pkUserPhoto);
        } else {
            holder.pkUserPhoto.setImageResource(R.mipmap.img_head);
        }
        holder.pkUserNickname.setText(pkUserNickname);
        // The opponent's count comes from getPkStepNum on the same record, so both sides share one
        // row and one target.
        holder.pkUserStep.setText(listData.get(position).getPkStepNum() + "步");
        if (targetType == 0){
            holder.pkUserStepProgress.setVisibility(View.VISIBLE);
            holder.pkUserStepProgress.setMax(listData.get(position).getTargetStep());
            holder.pkUserStepProgress.setProgress(listData.get(position).getPkStepNum());
        } else {
            holder.pkUserStepProgress.setVisibility(View.GONE);
        }

        // holder.itemView here is MViewHolder's own LinearLayout field, which hides
        // RecyclerView.ViewHolder.itemView. The listener therefore sits on the R.id.itemView view,
        // not necessarily on the row's root.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    // Reports the position captured at bind time.
                    mItemClickListener.onItemClick(position);
                }
            }
        });
    }

    public class MViewHolder extends RecyclerView.ViewHolder {
        public TextView time;
        public CircleImageView pkMasterPhoto;
        public TextView pkMasterNickname;
        public  TextView pkMasterStep;
        public  ProgressBar pkMasterStepProgress;
        public CircleImageView pkUserPhoto;
        public TextView pkUserNickname;
        public  TextView pkUserStep;
        public  ProgressBar pkUserStepProgress;
        /**
         * This field has the same name as the base class field, so any code holding an MViewHolder
         * reference gets this view instead of the root.
         */
        public LinearLayout itemView;


        public MViewHolder(final View convertView) {
            super(convertView);
            itemView = (LinearLayout) convertView.findViewById(R.id.itemView);
            time = (TextView) convertView.findViewById(R.id.time);
            pkMasterPhoto = (CircleImageView) convertView.findViewById(R.id.pkMasterPhoto);
            pkMasterNickname = (TextView) convertView.findViewById(R.id.pkMasterNickname);
            pkMasterStep = (TextView)convertView.findViewById(R.id.pkMasterStep);
            pkMasterStepProgress = (ProgressBar) convertView.findViewById(R.id.pkMasterStepProgress);

            pkUserPhoto = (CircleImageView) convertView.findViewById(R.id.pkUserPhoto);
            pkUserNickname = (TextView) convertView.findViewById(R.id.pkUserNickname);
            pkUserStep = (TextView)convertView.findViewById(R.id.pkUserStep);
            pkUserStepProgress = (ProgressBar) convertView.findViewById(R.id.pkUserStepProgress);
            // Consumes clicks on the opponent area so they don't reach the row
            convertView.findViewById(R.id.rl_pkStepUser).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
