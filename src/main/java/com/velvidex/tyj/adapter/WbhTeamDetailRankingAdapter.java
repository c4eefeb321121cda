/*
 * Shows a team's members as a ranked list, with the rank taken from each row's position. Ranks 1
 * to 3 get a medal image in ivRanking; later ranks get their number in tvRanking. The row also
 * shows the KOL badge, photo, power and the captain label. The current user's name is shown as
 * "我". When the first-ranked member is someone else, their name is measured against the screen
 * width and capped with "..." if it would not fit.
 */
package com.velvidex.tyj.adapter;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.OfficialActivityTeamResultEntry;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.util.MethodCommon;

import java.util.List;

public class WbhTeamDetailRankingAdapter extends BaseQuickAdapter<OfficialActivityTeamResultEntry.OfficialActivityMemberDTO, BaseViewHolder> {
    private Activity mContext;

    public WbhTeamDetailRankingAdapter(Activity mContext, List<OfficialActivityTeamResultEntry.OfficialActivityMemberDTO> list) {
        super(R.layout.item_ranking, list);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, OfficialActivityTeamResultEntry.OfficialActivityMemberDTO officialActivityMemberDTO) {
        // Header rows are subtracted so the first data row is rank 1; e.g. with one header, layout
        // position 1 gives rank 1 and position 4 gives rank 4.
        int ranking = helper.getLayoutPosition() - getHeaderLayoutCount() + 1;
        // The medal image shows only for ranks 1 to 3; the number text is set only in the default
        // branch.
        helper.setVisible(R.id.ivRanking, ranking <= 3);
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
                helper.setText(R.id.tvRanking, ranking + "");
                break;
        }

        ImageView ivIcon = helper.getView(R.id.ivPhoto);
        // Only an ifKol of 1 shows the badge.
        helper.setVisible(R.id.ir_ivKol, 1 == officialActivityMemberDTO.getIfKol());
        GlideImageLoader.displayInternetImageWithoutCenterCrop(mContext, officialActivityMemberDTO.getUserPhoto(), R.mipmap.img_head, ivIcon);

        helper.setText(R.id.tvEnergy,  officialActivityMemberDTO.getUserPower() + "");
        //是否队长
        int ifCaptain = officialActivityMemberDTO.getIfCaptain();
        if (ifCaptain == 1) {
            helper.setVisible(R.id.tvCaptain, true);
        } else {
            helper.setVisible(R.id.tvCaptain, false);
        }
        //是否自己
        if (officialActivityMemberDTO.getIfMe().intValue() == 0) {
            // Only the first-ranked row gets the width check; other rows set the nickname with no
            // limit.
            if(ranking == 1) {
                TextView tvName = helper.getView(R.id.tvName);
                TextView tvCaptain = helper.getView(R.id.tvCaptain);
                RelativeLayout rlLeft = helper.getView(R.id.rlLeft);
                LinearLayout llEnergy = helper.getView(R.id.llEnergy);

                int pmWidth = MethodCommon.getPMWidth(mContext);
                int captainWidth = MethodCommon.getViewWidth(tvCaptain);
                int leftWidth = MethodCommon.getViewWidth(rlLeft);
                int energyWidth = MethodCommon.getViewWidth(llEnergy);
                int right = MethodCommon.dip2px(mContext, 70.0F);
                tvName.setText(officialActivityMemberDTO.getUserNickname());
                int nameWidth = MethodCommon.getViewWidth(tvName);
                // Room for the name is the screen width minus the left block, the energy block,
                // the captain label when shown, and a 70dp margin. For example, 1080 − 200 − 150 −
                // 0 − 210 = 520 px at density 3. A name measured at 520 px or wider is capped at
                // 520 and given "...".
                int tmp = pmWidth - leftWidth - energyWidth - (ifCaptain != 0 ? captainWidth : 0) - right;
                if(nameWidth >= tmp) {
                    tvName.setMaxWidth(tmp);
                    tvName.setText(officialActivityMemberDTO.getUserNickname() + "...");
                }
            } else {
                helper.setText(R.id.tvName, officialActivityMemberDTO.getUserNickname());
            }
        } else {
            helper.setText(R.id.tvName, "我");
        }
        // The divider is shown on every row.
        helper.setVisible(R.id.line2, true);
    }


}
