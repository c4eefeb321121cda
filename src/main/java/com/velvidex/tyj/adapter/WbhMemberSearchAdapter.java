/*
 * Shows member search results as rows and sends a team invite when a row's invite button is
 * tapped. convert picks one of two layouts: an item with a non-empty id shows tvFamily, its
 * relative name and "添加成员", while an item without one shows a sex/region line and "邀请加入". The tap
 * goes to postOffActTeamInviteUser. On a zero result it shows the server's description. For id
 * rows it also broadcasts "BROADCAST_MEMBER_INVITE" and sets the item checked before redrawing, so
 * the next bind hides the button and shows tvAreadyAdd.
 */
package com.velvidex.tyj.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.OfficialActivityMemberResult;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.util.JSONUtil;

import java.util.List;

public class WbhMemberSearchAdapter extends BaseQuickAdapter<OfficialActivityMemberResult.HomeMemberDTO, BaseViewHolder> {
    /**
     * Activity used as the context for image loading, the request dialog, toasts and the
     * broadcast.
     */
    private Activity mContext;
    /**
     * Fixed at construction and sent unchanged with every invite this adapter makes.
     */
    private String teamId;


    public WbhMemberSearchAdapter(Activity mContext, List<OfficialActivityMemberResult.HomeMemberDTO> list, String teamId) {
        super(R.layout.item_wbh_member_search, list);
        this.mContext = mContext;
        this.teamId = teamId;
    }

    @Override
    protected void convert(BaseViewHolder helper, OfficialActivityMemberResult.HomeMemberDTO result) {
        helper.setText(R.id.tvName, result.getUserNickname());
        ImageView ivIcon = helper.getView(R.id.ivPhoto);
        // Kept in a local so the click listener below sees the id of the item bound here.
        String id = result.getId();
        // A non-empty id selects the family-member layout; null or "" selects the stranger layout.
        if (!TextUtils.isEmpty(id)) {
            helper.setVisible(R.id.tvFamily, true);
            helper.setText(R.id.tvRole, result.getRelativeName());
            helper.setText(R.id.tvInvite, "添加成员");
        } else {
            helper.setVisible(R.id.tvFamily, false);
            //性别描述
            String level = null;
            // Sex codes: 1 gives "男", 2 gives "女", and any other value gives "未知".
            switch (result.getUserSex()) {
                case 1:
                    level = "男";
                    break;
                case 2:
                    level = "女";
                    break;
                default:
                    level = "未知";
                    break;
            }
            //城市描述
            String levelProv = "未知";
            // If either part is present both are joined with two spaces, a null part becoming "",
            // e.g. province "A" with city null gives "A  ". If both are empty it stays "未知".
            if(!TextUtils.isEmpty(result.getProvince()) || !TextUtils.isEmpty(result.getCity())) {
                levelProv = (result.getProvince() == null ? "" : result.getProvince()) + "  " + (result.getCity() == null ? "" : result.getCity());
            }
            //填充
            helper.setText(R.id.tvRole, level + "/" + levelProv);
            helper.setText(R.id.tvInvite, "邀请加入");
        }
        // Only an ifKol value of exactly 1 shows the badge.
        helper.setVisible(R.id.iwms_ivKol, result.getIfKol() == 1);
        GlideImageLoader.displayInternetImage(mContext, result.getUserPhoto(), R.mipmap.img_head, ivIcon);

        // Rows are recycled, so both visibilities are set each time; a checked item hides the
        // invite button whatever text was set above.
        if (result.isChecked()) {
            helper.setVisible(R.id.tvInvite, false);
            helper.setVisible(R.id.tvAreadyAdd, true);
        } else {
            helper.setVisible(R.id.tvInvite, true);
            helper.setVisible(R.id.tvAreadyAdd, false);
        }
        // Rebound on every bind so a recycled row invites its current item, not the previous one.
        helper.setOnClickListener(R.id.tvInvite, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CatUtil.event("邀请加入", "点击", "邀请加入", result.getId(), null);
                postOffActTeamInviteUser(teamId, result.getUserId(), id, result);
            }
        });
    }

    private void postOffActTeamInviteUser(String teamId, String atlUserId, String id, OfficialActivityMemberResult.HomeMemberDTO homeMemberDTO) {
        // The body carries only the team id and the invited user's id; the row's own id is used
        // only after the response.
        String content = RequestData.postOffActTeamInviteUser(teamId, atlUserId);
        RequestPost<OfficialActivityMemberResult> requestPost = new RequestPost<OfficialActivityMemberResult>(mContext);
        requestPost.postWithDialog(UrlConstants.URL_OFFACTTEAM_INVITEUSER, content);
        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String json) {
                OfficialActivityMemberResult result = JSONUtil.parseToJavaBean(json, OfficialActivityMemberResult.class);
                // Only result 0 is acted on; other results, and onError, show nothing and leave
                // the row unchanged.
                if (result.getResult() == 0) {
                    Toast.makeText(mContext, result.getDescription(), Toast.LENGTH_SHORT).show();
                    // Rows without an id are not marked checked, so after success they still show
                    // the invite button.
                    if (!TextUtils.isEmpty(id)) {
                        sendBroadcast();
                        homeMemberDTO.setChecked(true);
                    }
                    // Rebinds every row, which applies the new checked state to this row.
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String msg) {
            }
        });
    }

    /**
     * Sends an action-only intent with no extras, so receivers learn only that an invite
     * succeeded.
     */
    private void sendBroadcast() {
        Intent intent = new Intent();
        intent.setAction("BROADCAST_MEMBER_INVITE");
        mContext.sendBroadcast(intent);
    }


}
