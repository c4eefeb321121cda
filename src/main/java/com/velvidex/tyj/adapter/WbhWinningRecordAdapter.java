/*
 * Lists a user's prize records and shows the receive button or a status tip based on each record's
 * prize status. A tap on tvReceive is not handled here: it goes to the item-child listener set by
 * the host. Status 0 shows the button and a deadline. Status 1 (received) and status 2 (expired)
 * hide the button and show a tip with the update time.
 */
package com.velvidex.tyj.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.LdDrawRecordResult;

import java.util.List;

public class WbhWinningRecordAdapter extends BaseQuickAdapter<LdDrawRecordResult.LdUserDrawRecordDTO, BaseViewHolder> {
    private Activity mContext;
    private String teamId;


    public WbhWinningRecordAdapter(Activity mContext, List<LdDrawRecordResult.LdUserDrawRecordDTO> list, String teamId) {
        super(R.layout.item_wbh_winning_record, list);
        this.mContext = mContext;
        this.teamId = teamId;
    }

    @Override
    protected void convert(BaseViewHolder helper, LdDrawRecordResult.LdUserDrawRecordDTO result) {
        // Registers tvReceive so its taps reach the host's item-child click listener.
        helper.addOnClickListener(R.id.tvReceive);
        helper.setText(R.id.tvName, result.getPrizeRemark());
        // Status 0 means claimable, 1 means received and 2 means expired. Any other value leaves
        // the views as they were, so a recycled row keeps its previous state.
        int status = result.getPrizeStatus();
        TextView tvReceive = helper.getView(R.id.tvReceive);
        switch (status) {
            case 0:
                tvReceive.setVisibility(View.VISIBLE);
                helper.setVisible(R.id.tvTips, false);
                // The first ten characters with dots, e.g. "YYYY-MM-DD hh:mm:ss" gives
                // "YYYY.MM.DD"; a shorter string throws.
                helper.setText(R.id.tvDate, "请于" + result.getPrizeEndTime().substring(0,10).replaceAll("-", ".") + "前领取奖品，过期无效");
                break;
            case 1:
                // INVISIBLE keeps the button's space, so the row layout does not shift between
                // statuses.
                tvReceive.setVisibility(View.INVISIBLE);
                helper.setVisible(R.id.tvTips, true);
                helper.setText(R.id.tvTips, "已领取");
                // The first sixteen characters keep the minutes, e.g. "YYYY-MM-DD hh:mm:ss" gives
                // "YYYY.MM.DD hh:mm".
                helper.setText(R.id.tvDate, "领取时间：" + result.getUpdateTime().substring(0,16).replaceAll("-", "."));
                break;
            case 2:
                tvReceive.setVisibility(View.INVISIBLE);
                helper.setVisible(R.id.tvTips, true);
                helper.setText(R.id.tvTips, "已失效");
                helper.setText(R.id.tvDate, "失效时间：" + result.getUpdateTime().substring(0,16).replaceAll("-", "."));
                break;
            default:
                break;
        }

    }


}
