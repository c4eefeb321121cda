/*
 * Binds each activity pickup-address entry to a row through BaseQuickAdapter, which calls convert
 * once per visible row. Each row shows a check mark for the chosen entry, the address and phone,
 * and a date range followed by a daily time window.
 */
package com.velvidex.tyj.adapter;

import android.app.Activity;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.ActivityReceiveAddressResultEntry;

import java.util.List;

public class ActReceiveAddressAdapter extends BaseQuickAdapter<ActivityReceiveAddressResultEntry.ActivityReceiveAddress, BaseViewHolder> {

    private Activity mContext;

    public ActReceiveAddressAdapter(Activity context, List<ActivityReceiveAddressResultEntry.ActivityReceiveAddress> list) {
        super(R.layout.item_act_receive_address, list);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ActivityReceiveAddressResultEntry.ActivityReceiveAddress item) {
        int position = helper.getLayoutPosition();
        int index = position - getHeaderLayoutCount();

        // Unchecked rows use INVISIBLE rather than GONE, so the icon keeps its space and rows stay
        // aligned whether selected or not.
        if (item.isChecked()) {
            helper.setVisible(R.id.ivCheck, true);
        } else {
            helper.getView(R.id.ivCheck).setVisibility(View.INVISIBLE);
        }
        helper.setText(R.id.tvAddressDetail, item.getReceiveAddress());
        helper.setText(R.id.tvReceivePhone, item.getTelephone());
        // Keeps the first ten characters of each date and swaps hyphens for dots, so YYYY-MM-DD
        // becomes YYYY.MM.DD; both dates must be at least ten characters long or substring throws.
        String beginTime = item.getReceiveStartDate().substring(0, 10).replace("-", ".");
        String endTime = item.getReceiveEndDate().substring(0, 10).replace("-", ".");
        helper.setText(R.id.tvReceiveDate, beginTime + "-" + endTime
                + "   " + item.getDailyStartTime() + "~" + item.getDailyEndTime());
    }
}
