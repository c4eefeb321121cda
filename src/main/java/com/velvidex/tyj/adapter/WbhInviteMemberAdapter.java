/*
 * Lists members who can be invited into a team and sends the invite request from each row. convert
 * shows either the invite button or the already-added label, depending on the member's checked
 * flag. Tapping invite posts the team id and the member's user id. A result of 0 marks that member
 * as checked and rebinds all rows, so the label replaces the button. The team id is fixed for the
 * adapter by the constructor.
 */
package com.velvidex.tyj.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.entry.OfficialActivityMemberResult;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.util.JSONUtil;

import java.util.List;

public class WbhInviteMemberAdapter extends BaseQuickAdapter<OfficialActivityMemberResult.HomeMemberDTO, BaseViewHolder> {

    private Activity mContext;
    private String teamId;

    public WbhInviteMemberAdapter(Activity context, @Nullable List<OfficialActivityMemberResult.HomeMemberDTO> data, String teamId) {
        super(R.layout.item_wbh_invite_member, data);
        mContext = context;
        this.teamId = teamId;
    }

    @Override
    protected void convert(BaseViewHolder helper, OfficialActivityMemberResult.HomeMemberDTO item) {
        ImageView ivPhoto = helper.getView(R.id.ivPhoto);
        GlideImageLoader.displayInternetImageWithoutCenterCrop(mContext, item.getUserPhoto(), R.mipmap.img_head, ivPhoto);
        helper.setText(R.id.tvName, item.getUserNickname());
        helper.setText(R.id.tvRole, item.getRelativeName());
        // Both views are set in each branch because a recycled row may still show the other state.
        if (item.isChecked()) {
            helper.setVisible(R.id.tvInvite, false);
            helper.setVisible(R.id.tvAreadyAdd, true);
        } else {
            helper.setVisible(R.id.tvInvite, true);
            helper.setVisible(R.id.tvAreadyAdd, false);
        }

        // A new listener is set on every bind so it captures the current row's item, not one from
        // an earlier use of the holder.
        helper.setOnClickListener(R.id.tvInvite, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postOffActTeamInviteUser(teamId, item.getUserId(), item, item.getUserNickname());
            }
        });

    }

    private void postOffActTeamInviteUser(String teamId, String userId, OfficialActivityMemberResult.HomeMemberDTO homeMemberDTO, String nickName) {
        String params = RequestData.postOffActTeamInviteUser(teamId, userId);
        RequestPost requestPost = new RequestPost(mContext);
        requestPost.postWithDialog(UrlConstants.URL_OFFACTTEAM_INVITEUSER, params);// 请求数据
        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String result) {
                OfficialActivityMemberResult bean = JSONUtil.parseToJavaBean(result, OfficialActivityMemberResult.class);
                // Only a result of 0 counts as success. Any other result, and onError, leave the
                // row unchanged and show nothing.
                if (bean.getResult() == 0) {
                    Toast.makeText(mContext, bean.getDescription(), Toast.LENGTH_SHORT).show();
                    homeMemberDTO.setChecked(true);
                    // This rebinds every row, which runs convert again and swaps this member's
                    // invite button for the already-added label.
                    notifyDataSetChanged();
                }

            }

            @Override
            public void onError(String e) {
            }
        });
    }
}
