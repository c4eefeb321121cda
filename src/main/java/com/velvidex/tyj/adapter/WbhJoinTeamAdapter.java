/*
 * Lists the teams of an official activity with name, power and photo, plus a join button whose
 * state depends on whether the team is full. Joining is not handled here. An open team's button is
 * registered as a child click for the adapter's item child click listener, while a full team's
 * button gets no handler.
 */
package com.velvidex.tyj.adapter;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.OfficialActivityTeamResultEntry;
import com.velvidex.tyj.ui.wbhactivity.Config;
import com.velvidex.tyj.util.GlideImageLoader;

import java.util.List;

public class WbhJoinTeamAdapter extends BaseQuickAdapter<OfficialActivityTeamResultEntry.OfficialActivityTeamDTO, BaseViewHolder> {

    private Activity mContext;
    private String teamId;

    public WbhJoinTeamAdapter(Activity context, @Nullable List<OfficialActivityTeamResultEntry.OfficialActivityTeamDTO> data, String teamId) {
        super(R.layout.item_wbh_join_team, data);
        mContext = context;
        this.teamId = teamId;
    }

    @Override
    protected void convert(BaseViewHolder helper, OfficialActivityTeamResultEntry.OfficialActivityTeamDTO item) {
        helper.setText(R.id.tvTeamName, item.getTeamName());
        helper.setText(R.id.tvEnergy, "" + item.getTeamPower());

        ImageView ivPhoto = helper.getView(R.id.ivPhoto);
        GlideImageLoader.displayInternetImage(mContext, item.getTeamPhoto(), R.mipmap.icon_team_head, ivPhoto);

        TextView tvJoin = helper.getView(R.id.tvJoin);
        // A team counts as full once its member total reaches Config.TEAM_NUMBER_MAX, so being
        // equal to the maximum already disables joining.
        if (item.getTotalMember() >= Config.TEAM_NUMBER_MAX) {//满员不可以加入
            tvJoin.setText("已满员");
            tvJoin.setTextColor(0xFFA9A9A9);
            tvJoin.setBackgroundResource(R.drawable.frame_corners_gray);
            // This clears any listener a recycled row may still hold from an open team.
            tvJoin.setOnClickListener(null);
        } else {//可以加入
            tvJoin.setText("加入");
            tvJoin.setTextColor(0xFF45CC44);
            tvJoin.setBackgroundResource(R.drawable.common_corners_complete_bt_bg);
            helper.addOnClickListener(R.id.tvJoin);

        }
    }

}
