/*
 * Renders member search results with a name, a "sex/region" line, a badge shown when the member is
 * flagged, and an avatar, and routes taps on each row's invite button to the adapter's child-click
 * listener. The sex code and the province and city fields are turned into display text on every
 * bind.
 */
package com.velvidex.tyj.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.GameMemberResult;
import com.velvidex.tyj.util.GlideImageLoader;

import java.util.List;

/**
 * 竞赛添加成员搜索结果列表
 */
public class CompetitionMemberSearchAdapter extends BaseQuickAdapter<GameMemberResult.HomeMemberDTO, BaseViewHolder> {

    private Activity mContext;

    public CompetitionMemberSearchAdapter(Activity mContext,List<GameMemberResult.HomeMemberDTO> list){
        super(R.layout.item_competition_member_search,list);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder holder, GameMemberResult.HomeMemberDTO item) {
        holder.setText(R.id.tvName,item.getUserNickname());
        ImageView ivPhoto = holder.getView(R.id.ivPhoto);
        // Codes 0, 1 and 2 map to text. Any other code gives an empty string, so the line then
        // begins with "/".
        int role = item.getUserSex();
        String sex;
        //性别 (0为未知,1为男性,2为女性)
        switch (role){
            case 0:sex="未知";
                break;
            case 1:sex="男";
                break;
            case 2:sex="女";
                break;
            default:sex="";
                break;
        }
        // "未知" is used only when province and city are both empty. Otherwise the two are joined
        // with two spaces, even if one of them is empty.
        String province = TextUtils.isEmpty(item.getProvince())&&TextUtils.isEmpty(item.getCity())?"未知":item.getProvince()+"  "+item.getCity();
        holder.setText(R.id.tvRole,sex+"/"+province);
        // The badge is visible only when getIfKol returns 1.
        holder.setVisible(R.id.icms_ivKol,item.getIfKol()==1?true:false);//加V
        //设置头像
        GlideImageLoader.displayInternetImage(mContext, item.getUserPhoto(), R.mipmap.img_head, ivPhoto);
        // Taps on tvInvite go to the adapter's item-child click listener rather than its row click
        // listener.
        holder.addOnClickListener(R.id.tvInvite);
    }
}
