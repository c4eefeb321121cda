/*
 * Shows a member ranking where each row's rank comes from its position in the list. The top three
 * get medal icons and the rest get a number. Each row also shows the member's photo, power and
 * captain tag, plus either the nickname or a fixed label for the current user.
 */
package com.velvidex.tyj.adapter;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Dimension;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.OfficialActivityMemberResult;
import com.velvidex.tyj.util.GlideImageLoader;

import java.util.List;

public class WbhMemberRankingAdapter extends BaseQuickAdapter<OfficialActivityMemberResult.OfficialActivityMemberDTO, BaseViewHolder> {

    private Activity mContext;

    public WbhMemberRankingAdapter(Activity context, @Nullable List<OfficialActivityMemberResult.OfficialActivityMemberDTO> data) {
        super(R.layout.item_ranking, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, OfficialActivityMemberResult.OfficialActivityMemberDTO item) {
        // Header views count toward the layout position, so they are subtracted. With one header,
        // the first data row has layout position 1 and rank 1.
        int ranking = helper.getLayoutPosition() - getHeaderLayoutCount() + 1;
        // Icon visibility and text size are reset first because a recycled holder may keep the
        // state of a previous rank.
        helper.setVisible(R.id.ivRanking, true);
        TextView tvRanking = helper.getView(R.id.tvRanking);
        tvRanking.setTextSize(Dimension.SP, 18);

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
                // Ranks above 999 have four or more digits, so the text shrinks from 18sp to 14sp.
                // Rank 1000 shows as "1000" at 14sp.
                if (ranking > 999) {
                    tvRanking.setTextSize(Dimension.SP, 14);
                }
                break;
        }
        ImageView ivPhoto = helper.getView(R.id.ivPhoto);
        GlideImageLoader.displayInternetImageWithoutCenterCrop(mContext, item.getUserPhoto(), R.mipmap.img_head, ivPhoto);
        helper.setText(R.id.tvEnergy, "" + item.getUserPower());

        if (item.getIfCaptain() == 1) {
            helper.setVisible(R.id.tvCaptain, true);
        } else {
            helper.setVisible(R.id.tvCaptain, false);
        }

        // An ifMe value of 0 shows the nickname, and any other value shows the fixed label
        // instead.
        if (item.getIfMe() == 0) {
            helper.setText(R.id.tvName, item.getUserNickname());
        } else {
            helper.setText(R.id.tvName, "我");
        }
        helper.setVisible(R.id.line2, true);

    }

}
