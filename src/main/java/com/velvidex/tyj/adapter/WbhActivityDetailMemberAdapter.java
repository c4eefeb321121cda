/*
 * Shows the teams of an official activity. Each row pairs the team photo, loaded by URL with the
 * team head icon as placeholder, with the team name.
 */
package com.velvidex.tyj.adapter;

import android.app.Activity;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.OfficialActivityInfoResultEntry;
import com.velvidex.tyj.util.GlideImageLoader;

import java.util.List;

public class WbhActivityDetailMemberAdapter extends BaseQuickAdapter<OfficialActivityInfoResultEntry.OfficialActivityTeamDTO, BaseViewHolder> {

    private Activity mContext;

    /**
     * The row layout is fixed here. The activity is kept only as the context for loading the team
     * photo.
     */
    public WbhActivityDetailMemberAdapter(Activity context, @Nullable List<OfficialActivityInfoResultEntry.OfficialActivityTeamDTO> data) {
        super(R.layout.item_wbh_activity_detail_member, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, OfficialActivityInfoResultEntry.OfficialActivityTeamDTO item) {

        ImageView ivPhoto = helper.getView(R.id.ivPhoto);
        GlideImageLoader.displayInternetImage(mContext, item.getTeamPhoto(), R.mipmap.icon_team_head, ivPhoto);
        helper.setText(R.id.tvTeamName, item.getTeamName());
    }
}
