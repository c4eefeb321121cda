/*
 * Horizontal wheel adapter for weight strings. getItemText and getItemsCount read listData.
 * getItem inflates the sel layout and text color 0xFF0F850E for the index equal to
 * RegisterWeightActivity.mCurrentPosition, and the nor layout with 0xFF9D9D9D for the rest. It
 * then hands that view to the base class's getItem.
 */
package com.velvidex.tyj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvidex.tyj.R;
import com.velvidex.tyj.ui.login.RegisterWeightActivity;
import com.velvidex.tyj.view.wheelhorizontal.AbstractWheelTextAdapter;

import java.util.List;

/**
 * Description: 横向滚动，体重
 */
public class RegisterWeightAdapter extends AbstractWheelTextAdapter {
    private List<String> listData;
    private String format;

    public RegisterWeightAdapter(Context context, List<String> listData) {
        // Delegates to the full constructor with a null format.
        this(context, listData, null);
    }

    public RegisterWeightAdapter(Context context, List<String> listData, String format) {
        super(context);
        this.listData = listData;
        this.format = format;
    }

    @Override
    public CharSequence getItemText(int index) {
        // An index outside the list returns null; with a null list the count is 0, so every index
        // does.
        if (index >= 0 && index < getItemsCount()) {
            return listData.get(index);
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return listData == null ? 0 : listData.size();
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // The passed-in convertView is always replaced by a fresh inflate, so views are not reused
        // here. The shared text color is set before super.getItem is called with the new view.
        if (RegisterWeightActivity.mCurrentPosition == index) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_register_wegith_wheel_item_sel, null);
            setTextColor(0xFF0F850E);
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_register_wegith_wheel_item_nor, null);
            setTextColor(0xFF9D9D9D);
        }
        return super.getItem(index, convertView, parent);
    }

    @Override
    public void notifyDataChangedEvent() {
        super.notifyDataChangedEvent();
    }
}
