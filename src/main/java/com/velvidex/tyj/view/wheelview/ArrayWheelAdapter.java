/*
 * Makes each wheel row a centred single-line TextView showing String.valueOf of the list item,
 * reusing the passed view when it is already a TextView.
 */
package com.velvidex.tyj.view.wheelview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Plain text rows: each item's toString. WheelView colours and sizes them from its
 * WheelViewStyle.
 */
public class ArrayWheelAdapter<T> extends BaseWheelAdapter<T> {

    private final Context mContext;

    public ArrayWheelAdapter(Context context) {
        mContext = context;
    }

    @Override
    protected View bindView(int position, View convertView, ViewGroup parent) {
        // Null or any other view type gets a new TextView.
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        // A null item shows as the text null.
        textView.setText(String.valueOf(mList.get(position)));
        return textView;
    }
}
