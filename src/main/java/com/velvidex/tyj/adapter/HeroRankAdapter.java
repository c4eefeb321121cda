/*
 * Drives a RecyclerView ranking list with one row per entry, showing rank, nickname, challenge
 * points, season rank text, avatar, an ifKol badge and a divider. onBindViewHolder fills a row and
 * sets a whole-row click that passes the user's id to the listener from setOnUserImgClickListener,
 * if one is set. refreshDatas replaces the list contents and addDatas appends to them. Both change
 * the list the adapter was built with and then redraw every row.
 */
package com.velvidex.tyj.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.HcHeroicListDTO;
import com.velvidex.tyj.util.GlideImageLoader;

import java.util.List;

public class HeroRankAdapter extends RecyclerView.Adapter {
    private onUserImgClickListener mOnUserImgClickListener;

    public void setOnUserImgClickListener(onUserImgClickListener mOnUserImgClickListener) {
        this.mOnUserImgClickListener = mOnUserImgClickListener;
    }

    public interface onUserImgClickListener {
        void onClickUserHeader(String userId);
    }

    private Context mContext;
    /**
     * The adapter keeps the caller's list and modifies it in place in refreshDatas and addDatas,
     * so the list passed in must be mutable.
     */
    private List<HcHeroicListDTO> datas;

    public HeroRankAdapter(Context context, List<HcHeroicListDTO> datas) {
        this.mContext = context;
        this.datas = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_hero_rank, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HcHeroicListDTO data = datas.get(position);

        if (holder instanceof ViewHolder) {
            ViewHolder hold = (ViewHolder) holder;
            // Joining with an empty string makes sure setText gets text; an int argument would be
            // treated as a string resource id.
            hold.rank.setText("" + data.getRank());
            hold.nickname.setText(data.getNickname());
            hold.point.setText(data.getChallengePoint() + "");
            // The season rank is filled into the format string from the text_season_rank resource.
            hold.mTvRankNumber.setText(String.format(mContext.getString(R.string.text_season_rank), data.getSeasonRank()));
            // The context must be an Activity, because it is cast for the image loader.
            GlideImageLoader.displayImageHeadImage((Activity) mContext, data.getPhoto(), hold.avator);
            // Only an ifKol value of 1 shows the badge and any other value hides it, which also
            // resets recycled rows.
            hold.ivKol.setVisibility(data.getIfKol() == 1 ? View.VISIBLE : View.GONE);
            // The divider is hidden only under the last row: with 10 items, position 9 hides it
            // and positions 0 to 8 show it. Both branches set visibility so that a recycled view
            // does not keep the other state.
            if (position == getItemCount() - 1) {
                hold.divider.setVisibility(View.GONE);
            } else {
                hold.divider.setVisibility(View.VISIBLE);
            }
            // A new listener is set on each bind and captures this row's data, so the id passed on
            // matches the user shown.
            hold.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnUserImgClickListener != null)
                        mOnUserImgClickListener.onClickUserHeader(data.getUserId());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView avator;
        TextView rank;
        TextView nickname;
        TextView point;
        View divider;

        private final View ivKol;
        TextView mTvRankNumber;

        public ViewHolder(View itemView) {
            super(itemView);
            rank = (TextView) itemView.findViewById(R.id.rank);
            nickname = (TextView) itemView.findViewById(R.id.nickName);
            point = (TextView) itemView.findViewById(R.id.point);
            avator = (ImageView) itemView.findViewById(R.id.avator);
            divider = itemView.findViewById(R.id.divider);
            mTvRankNumber = itemView.findViewById(R.id.tv_rank_num);
            ivKol = itemView.findViewById(R.id.ihr_ivKol);
        }
    }

    /**
     * 刷新数据
     */
    public void refreshDatas(List<HcHeroicListDTO> datas) {
        // 清空集合
        this.datas.clear();
        // 添加新数据
        this.datas.addAll(datas);
        // 刷新适配器
        notifyDataSetChanged();
    }

    /**
     * 加载更多数据
     */
    public void addDatas(List<HcHeroicListDTO> datas) {
        // 添加新数据
        this.datas.addAll(datas);
        // 刷新适配器
        notifyDataSetChanged();
    }
}
