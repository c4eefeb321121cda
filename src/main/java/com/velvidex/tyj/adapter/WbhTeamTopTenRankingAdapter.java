/*
 * Shows the top teams as a ranked list in the item_ranking layout, which is shared with member
 * rankings. Each bind sets the rank, hides the member-only views (captain label and per-member
 * energy) and shows the team-energy block. It then fills in the team photo, name and power. As
 * with member rankings, the rank comes from the row's position minus the header count.
 */
package com.velvidex.tyj.adapter;

import android.app.Activity;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.OfficialActivityTeamResultEntry;
import com.velvidex.tyj.util.GlideImageLoader;

import java.util.List;

public class WbhTeamTopTenRankingAdapter extends BaseQuickAdapter<OfficialActivityTeamResultEntry.OfficialActivityTeamDTO, BaseViewHolder> {
    private Activity mContext;

    public WbhTeamTopTenRankingAdapter(Activity mContext, List<OfficialActivityTeamResultEntry.OfficialActivityTeamDTO> list) {
        super(R.layout.item_ranking, list);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, OfficialActivityTeamResultEntry.OfficialActivityTeamDTO officialActivityTeamDTO) {
        // With no headers, layout position 0 is rank 1; each header added shifts this by one.
        int ranking = helper.getLayoutPosition() - getHeaderLayoutCount() + 1;
        // Made visible first so a recycled row hidden for a low rank shows its medal again; the
        // default branch hides it for rank 4 and below.
        helper.setVisible(R.id.ivRanking, true);
        switch (ranking) {
            case 1:
                helper.setImageResource(R.id.ivRanking, R.mipmap.icon_no1);
                break;
            case 2:
                helper.setImageResource(R.id.ivRanking, R.mipmap.icon_no2);
                break;
            case 3:
                helper.setImageResource(R.id.ivRanking, R.mipmap.icon_no3);
                break;
            default:
                helper.setVisible(R.id.ivRanking, false);
                helper.setText(R.id.tvRanking, ranking + "");
                break;
        }

        // The shared layout's member views are hidden and the team-energy block shown instead.
        helper.setVisible(R.id.tvCaptain, false);
        helper.setVisible(R.id.llEnergy, false);
        helper.setVisible(R.id.llTeamEnergy, true);

        ImageView ivIcon = helper.getView(R.id.ivPhoto);
        GlideImageLoader.displayInternetImageWithoutCenterCrop(mContext, officialActivityTeamDTO.getTeamPhoto(), R.mipmap.icon_team_head, ivIcon);

        // setText returns the helper, so both texts are set in one chain; power is turned into
        // text by string concatenation.
        helper.setText(R.id.tvName, officialActivityTeamDTO.getTeamName())
                .setText(R.id.tvTeamEnergy, officialActivityTeamDTO.getTeamPower() + "");

        helper.setVisible(R.id.line2, true);
    }


}
