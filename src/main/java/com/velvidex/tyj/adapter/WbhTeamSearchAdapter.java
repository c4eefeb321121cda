/*
 * Shows team search results with the team name, the captain's nickname and photo, plus a join
 * button. The button's look depends on how full the team is. The join tap is not handled here:
 * tvJoin is registered as a child view, so the click reaches the item-child listener set on this
 * adapter by its host. A full team gets a grey, disabled "full" button; any other team gets an
 * enabled join button in the primary color.
 */
package com.velvidex.tyj.adapter;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.OfficialActivityTeamResultEntry;
import com.velvidex.tyj.ui.wbhactivity.Config;
import com.velvidex.tyj.util.GlideImageLoader;

import java.util.List;

public class WbhTeamSearchAdapter extends BaseQuickAdapter<OfficialActivityTeamResultEntry.OfficialActivityTeamDTO, BaseViewHolder> {
    private Activity mContext;


    public WbhTeamSearchAdapter(Activity mContext, List<OfficialActivityTeamResultEntry.OfficialActivityTeamDTO> list) {
        super(R.layout.item_wbh_team_search, list);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, OfficialActivityTeamResultEntry.OfficialActivityTeamDTO result) {
        helper.setText(R.id.tvTeamName, result.getTeamName());
        helper.setText(R.id.tvName, result.getCaptainNickname());
        // Routes taps on tvJoin to the adapter's item-child click listener instead of handling
        // them in this class.
        helper.addOnClickListener(R.id.tvJoin);
        ImageView ivIcon = helper.getView(R.id.ivPhoto);
        GlideImageLoader.displayInternetImage(mContext, result.getTeamPhoto(), R.mipmap.icon_team_head, ivIcon);

        TextView joinView = helper.getView(R.id.tvJoin);
        // A team counts as full once totalMember reaches Config.TEAM_NUMBER_MAX or more. Both
        // branches set text, color, background and enabled state, because rows are recycled and
        // would otherwise keep the other state.
        if(result.getTotalMember().intValue() >= Config.TEAM_NUMBER_MAX) {
            //按钮文本
            joinView.setText(mContext.getString(R.string.text_full_member));
            //文本颜色
            joinView.setTextColor(0x88666666);
            //按钮背景
            joinView.setBackgroundResource(R.drawable.frame_corners_gray);
            //是否点击
            joinView.setEnabled(false);
        } else {
            //按钮文本
            joinView.setText(mContext.getString(R.string.text_join_member));
            //文本颜色
            joinView.setTextColor(mContext.getResources().getColor(R.color.base_primary));
            //按钮背景
            joinView.setBackgroundResource(R.drawable.common_corners_complete_bt_bg);
            //是否点击
            joinView.setEnabled(true);
        }


    }


}
