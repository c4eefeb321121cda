/*
 * Binds each competition member to a row that holds the avatar, loaded from the photo address with
 * the team head image as the default, and the nickname. This matches the invited-member list, but
 * the rows are inflated from their own layout, item_competition_member_list.
 */
package com.velvidex.tyj.adapter;

import android.app.Activity;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.GameMemberDTO;
import com.velvidex.tyj.util.GlideImageLoader;

import java.util.List;

/**
 * 竞赛成员列表
 */
public class CompetitionMemberListAdapter extends BaseQuickAdapter<GameMemberDTO, BaseViewHolder> {

    private Activity mContext;

    public CompetitionMemberListAdapter(Activity mContext,List<GameMemberDTO> list){
        super(R.layout.item_competition_member_list,list);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder holder, GameMemberDTO item) {
        ImageView ivPhoto = holder.getView(R.id.ivPhoto);

        //设置头像
        GlideImageLoader.displayInternetImage(mContext, item.getUserPhoto(), R.mipmap.icon_team_head, ivPhoto);
        holder.setText(R.id.tvName,item.getUserNickname());
    }
}
