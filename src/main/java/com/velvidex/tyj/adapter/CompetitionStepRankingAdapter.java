/*
 * Lists the members of a competition ranked by total steps, with a medal or rank number, an
 * avatar, the step total and a name, and shows "我" for the logged-in user. The rank is the row's
 * layout position minus header rows plus one. The divider is hidden on the last member's row.
 */
package com.velvidex.tyj.adapter;

import android.app.Activity;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.GameMemberDTO;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.util.GlideImageLoader;

import java.util.List;

/**
 * 竞赛步数排名列表
 */
public class CompetitionStepRankingAdapter extends BaseQuickAdapter<GameMemberDTO, BaseViewHolder> {

    private LoginEntry loginEntry = LoginEntry.Instance();   //用户信息
    private Activity mContext;

    public CompetitionStepRankingAdapter(Activity mContext,List<GameMemberDTO> list){
        super(R.layout.item_competition_step_ranking,list);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder holder, GameMemberDTO item) {
        // Example: with no header, layout position 0 becomes rank 1. With two headers, layout
        // position 2 becomes rank 1.
        int pos = holder.getLayoutPosition()-getHeaderLayoutCount() + 1;
        holder.setVisible(R.id.ivRanking,true);
        // Medals cover ranks 1 to 3. From rank 4 on, the medal view is hidden and the number is
        // written as text. The medal is made visible again first so a reused row starts from a
        // known state.
        switch (pos){
            case 1:holder.setImageResource(R.id.ivRanking,R.mipmap.icon_no1);
                break;
            case 2:holder.setImageResource(R.id.ivRanking,R.mipmap.icon_no2);
                break;
            case 3:holder.setImageResource(R.id.ivRanking,R.mipmap.icon_no3);
                break;
            default:
                holder.setVisible(R.id.ivRanking,false);
                holder.setText(R.id.tvRanking, pos+"");
                break;
        }

        ImageView ivPhoto = holder.getView(R.id.ivPhoto);
        //设置头像
        GlideImageLoader.displayInternetImageWithoutCenterCrop(mContext, item.getUserPhoto(), R.mipmap.img_head, ivPhoto);
        // Shows getTotalGrade, converted to a string so setText takes it as text and not as a
        // resource id.
        holder.setText(R.id.tvContent,item.getTotalGrade()+"");
        // The divider is hidden when the rank equals the item count minus headers. With eight
        // members and no headers or footers, that is rank 8.
        if (pos==getItemCount()-getHeaderLayoutCount()){
            holder.setVisible(R.id.line,false);
        }else {
            holder.setVisible(R.id.line,true);
        }
        // loginEntry is read once when the adapter is built, and the item's user id must be
        // non-null for equals to be called on it.
        if (item.getUserId().equals(loginEntry.getUserId())){
            holder.setText(R.id.tvName,"我");
        }else {
            holder.setText(R.id.tvName,item.getUserNickname() );
        }
    }
}
