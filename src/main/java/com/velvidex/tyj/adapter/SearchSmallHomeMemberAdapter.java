/*
 * Fills item_search_small_home_member rows for user search results when inviting people into a
 * small home. Each row shows nickname, sex, province and city, avatar and a KOL badge, plus an
 * invite button whose effect depends on the user's join status. Tapping the row logs an analytics
 * event and opens the member detail screen, passing the whole result object.
 */
package com.velvidex.tyj.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvidex.tyj.R;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.HomeMemberResultEntry;
import com.velvidex.tyj.ui.family.SmallHomeMemberDetailActivity;
import com.velvidex.tyj.ui.family.SmallHomeMemberInviteVerificationActivity;
import com.velvidex.tyj.util.GlideImageLoader;

import java.util.List;

public class SearchSmallHomeMemberAdapter extends BaseQuickAdapter<HomeMemberResultEntry.UserInfoDTO, BaseViewHolder> {
    private Activity mContext;

    public SearchSmallHomeMemberAdapter(Activity context,List<HomeMemberResultEntry.UserInfoDTO> datas) {
        super(R.layout.item_search_small_home_member,datas);
        this.mContext=context;
    }

    @Override
    protected void convert(BaseViewHolder holder, HomeMemberResultEntry.UserInfoDTO result) {
        // Read once per bind and captured by the invite listener, so a tap acts on the status as
        // it was when this row was bound.
        int joinHomeStatus = result.getJoinHomeStatus();
        holder.setText(R.id.tvName,result.getNickname());

        // Sex codes 0, 1 and 2 map to the labels unknown, male and female.
        switch (result.getSex()){
            case 0:
                holder.setText(R.id.tvSex,"未知");
                break;
            case 1:
                holder.setText(R.id .tvSex,"男");
                break;
            case 2:
                holder.setText(R.id .tvSex,"女");
                break;
        }

        if (TextUtils.isEmpty(result.getProvince())&&TextUtils.isEmpty(result.getCity())){
            holder.setText(R.id.tvLocation,"未知");
        }else {
            // String concatenation turns a null part into the text "null", which replace then
            // strips; e.g. province "Guangdong" with a null city gives "Guangdong  null", shown as
            // "Guangdong  ".
            holder.setText(R.id.tvLocation,(result.getProvince()+"  "+result.getCity()).replace("null",""));
        }
        ImageView imageView=(ImageView) holder.getView(R.id.ivPhoto);
        holder.setVisible(R.id.isshm_ivKol,result.getIfKol()==1);
        GlideImageLoader.displayInternetImage(mContext,result.getPhoto(),R.mipmap.img_head, imageView);

        holder.setOnClickListener(R.id.tvInvite, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Status 0 opens the invite verification screen; 1 and 2 only toast that the user
                // is already in your home or in another home; any other value does nothing.
                switch (joinHomeStatus){
                    case 0:
                        SmallHomeMemberInviteVerificationActivity.toActivity(mContext,result);
                        break;
                    case 1:
                        Toast.makeText(mContext,"该用户已加入你的小家",Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        Toast.makeText(mContext,"该用户已加入其他小家",Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });

        holder.setOnClickListener(R.id.rootView, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CatUtil.event("搜索用户_邀请成员","点击","邀请加入",result.getId(),null);
                SmallHomeMemberDetailActivity.toActivity(mContext,result);
            }
        });
    }
}
