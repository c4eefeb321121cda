/*
 * Wheel adapter for the year, month or day wheels of the birthday registration screen. The type
 * passed to the constructor (1, 2 or 3) chooses which static current-position field of
 * RegisterBirthdayActivity marks the highlighted row. bindView reuses views through a holder
 * stored in the view tag and takes the row text from the base adapter's mList. The highlight
 * reflects the static field only as of each bind, so it moves only when rows are bound again.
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
import com.velvidex.tyj.ui.login.RegisterBirthdayActivity;
import com.velvidex.tyj.view.wheelview.BaseWheelAdapter;

public class RegisterBirthdayAdapter extends BaseWheelAdapter<String> {
    private Context mContext;
    private int type;

    public RegisterBirthdayAdapter(Context context, int type) {
        this.mContext = context;
        this.type = type;
    }

    @Override
    protected View bindView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_register_birthday_wheelview_item, null);
            holder.itemLL = (RelativeLayout) convertView.findViewById(R.id.itemLL);
            holder.textView = (TextView) convertView.findViewById(R.id.item_name);
            holder.imageView = (ImageView) convertView.findViewById(R.id.item_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.textView.setText(mList.get(position));
        // Any type other than 1, 2 or 3 leaves this at 0, so row 0 is highlighted.
        int tmpPosition = 0;
        if (type == 1) {
            tmpPosition = RegisterBirthdayActivity.mCurrentPositionYear;
        } else if (type == 2) {
            tmpPosition = RegisterBirthdayActivity.mCurrentPositionMonth;
        } else if (type == 3) {
            tmpPosition = RegisterBirthdayActivity.mCurrentPositionDay;
        }
        // The matching row gets the greenline2 image and text color 0xFF0F850E. Every other row
        // gets the grayline2 image and 0xFF888888, so a reused view never keeps an old highlight.
        if (position == tmpPosition) {
            holder.imageView.setImageResource(R.mipmap.register_bg_greenline2);
            holder.textView.setTextColor(0xFF0F850E);
        } else {
            holder.imageView.setImageResource(R.mipmap.register_bg_grayline2);
            holder.textView.setTextColor(0xFF888888);
        }

        return convertView;
    }

    static class ViewHolder {
        RelativeLayout itemLL;
        TextView textView;
        ImageView imageView;
    }
}
