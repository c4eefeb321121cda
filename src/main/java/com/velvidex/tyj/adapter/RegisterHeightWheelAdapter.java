/*
 * Wheel adapter listing height values. Each row shows its text with a ruler image, and the row
 * whose index equals RegisterHeightActivity.mCurrentPosition gets the bg_ruleron image instead.
 * Views are reused through a holder stored in the view tag. The highlighted row changes only when
 * rows are bound again after the static position moves.
 */
package com.velvidex.tyj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.ui.login.RegisterHeightActivity;
import com.velvidex.tyj.view.wheelview.BaseWheelAdapter;

/**
 * Description: 身高
 */
public class RegisterHeightWheelAdapter extends BaseWheelAdapter<String> {
    private Context mContext;

    public RegisterHeightWheelAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    protected View bindView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_register_height_wheelview_item, null);
            holder.itemLL = (RelativeLayout) convertView.findViewById(R.id.itemLL);
            holder.textView = (TextView) convertView.findViewById(R.id.item_name);
            holder.imageView = (ImageView) convertView.findViewById(R.id.item_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Row text comes from mList, the base adapter's list.
        holder.textView.setText(mList.get(position));
        // Both branches set the image, so a reused view drops the highlight from its previous row.
        if (position == RegisterHeightActivity.mCurrentPosition) {
            holder.imageView.setImageResource(R.mipmap.bg_ruleron);
        } else {
            holder.imageView.setImageResource(R.mipmap.bg_ruler);
        }

        return convertView;
    }

    static class ViewHolder {
        RelativeLayout itemLL;
        TextView textView;
        ImageView imageView;
    }
}
