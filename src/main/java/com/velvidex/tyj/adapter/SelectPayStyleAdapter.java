/*
 * Lists payment options as single-choice rows in item_select_pay, each with an icon, a label and a
 * check mark drawn from the entry's checked flag. Tapping a row clears the flag on every entry in
 * the adapter's data, sets it on the tapped entry and redraws, so after a tap exactly one option
 * is checked.
 */
package com.velvidex.tyj.adapter;

import android.app.Activity;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.PayTempEntry;

import java.util.List;

public class SelectPayStyleAdapter extends BaseQuickAdapter<PayTempEntry, BaseViewHolder> {
    private Activity mContext;

    public SelectPayStyleAdapter(Activity context, List<PayTempEntry> datas) {
        super(R.layout.item_select_pay, datas);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, PayTempEntry result) {
        int position = holder.getLayoutPosition() - getHeaderLayoutCount();

        holder.setImageResource(R.id.ivIcon, result.getResId());
        holder.setText(R.id.tvPayStyle, result.getPayStyle());
        if (result.isChecked())
            holder.setImageResource(R.id.ivCheck, R.mipmap.interest_icon_sel);
        else
            holder.setImageResource(R.id.ivCheck, R.mipmap.interest_icon_nor);
        holder.setOnClickListener(R.id.rootView, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<PayTempEntry> pickList = getData();
                // Clearing every entry first keeps the choice exclusive, and setting the tapped
                // entry after the loop keeps it from being cleared.
                for (int i = 0; i < pickList.size(); i++) {
                    pickList.get(i).setChecked(false);
                }
                result.setChecked(true);
                // A full redraw is needed because the previously checked row may sit anywhere in
                // the list.
                notifyDataSetChanged();
            }
        });
    }
}
