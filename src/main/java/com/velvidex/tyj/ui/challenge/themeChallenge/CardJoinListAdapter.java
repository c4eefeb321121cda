/*
 * Shows up to six avatars of a challenge's joiners in a RecyclerView. setJoinerList copies the
 * caller's list into the adapter's own list and redraws. Each row loads the joiner's photo as a
 * circle with a white border and shows a badge when getIfKol() is 1. A tap on a row passes that
 * row's bean to the registered listener.
 */
package com.velvidex.tyj.ui.challenge.themeChallenge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.challenge.ChallengeJoinerBean;
import com.velvidex.tyj.ui.challenge.SetChallengeActivityV2;
import com.velvidex.tyj.util.AppUtil;
import com.velvidex.tyj.util.Empty;
import com.velvidex.tyj.util.GlideCircleTransformWithBorder;

import java.util.ArrayList;
import java.util.List;

public class CardJoinListAdapter extends RecyclerView.Adapter<CardJoinListAdapter.CardJoinListHolder> {

    /**
     * The adapter owns this list and fills it only by copying, so later changes to the caller's
     * list reach the rows only through another setJoinerList call.
     */
    private List<ChallengeJoinerBean.UserInfosBean> joinerList = new ArrayList<>();
    private Context                                 mContext;
    private onItemClickListener                     mOnItemClickListener;

    public CardJoinListAdapter(Context context) {
        this.mContext = context;
    }

    public void setJoinerList(List<ChallengeJoinerBean.UserInfosBean> joinerList) {
        // A null or empty list clears all rows instead of keeping the old ones, and both branches
        // notify so the view matches the list.
        if (!Empty.check(joinerList)) {
            this.joinerList.clear();
            this.joinerList.addAll(joinerList);
            notifyDataSetChanged();
        } else {
            this.joinerList.clear();
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(onItemClickListener listener){
        mOnItemClickListener = listener;
    }

    @NonNull
    @Override
    public CardJoinListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CardJoinListHolder(LayoutInflater.from(mContext).inflate(R.layout.item_card_join_headers, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CardJoinListHolder holder, int position) {
        final ChallengeJoinerBean.UserInfosBean joinerBean = joinerList.get(position);
        if (joinerBean != null) {
            // DiskCacheStrategy.RESOURCE keeps the transformed image on disk, so an avatar shown
            // again reuses the circle crop instead of redoing it.
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.mipmap.img_head)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .transform(new GlideCircleTransformWithBorder(mContext, 1, mContext.getResources()
                            .getColor(R.color.white)));
            Glide.with(mContext)
                    .load(joinerBean.getPhoto())
                    .apply(options)
                    .into(holder.mIvHeaders);
            // Visibility is set both ways because holders are recycled: a holder that showed the
            // badge for one joiner must hide it for the next.
            holder.ivKol.setVisibility(joinerBean.getIfKol()==1?View.VISIBLE:View.GONE);
            // The listener field is read at tap time, so a listener set after the rows are bound
            // still receives taps.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(joinerBean);
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // The row count is capped at six: 9 joiners show 6 avatars, and 4 joiners show 4.
        return joinerList.size() <= 6 ? joinerList.size() : 6;
    }

    public interface onItemClickListener {
        void onItemClick(ChallengeJoinerBean.UserInfosBean bean);
    }

    static class CardJoinListHolder extends RecyclerView.ViewHolder {
        private ImageView mIvHeaders;
        private View      ivKol;

        CardJoinListHolder(@NonNull View itemView) {
            super(itemView);
            mIvHeaders = itemView.findViewById(R.id.iv_card_headers);
            ivKol=itemView.findViewById(R.id.icjh_ivKol);
            //适配活动详情页的挑战卡片部分
            final int dpWidth = AppUtil.dp2px(1);
            // Only when the inflating context is SetChallengeActivityV2 does each avatar get 1dp
            // of inner padding.
            if (itemView.getContext() instanceof SetChallengeActivityV2) {
                mIvHeaders.setPadding(dpWidth, dpWidth, dpWidth, dpWidth);
            }
        }
    }
}
