package com.velvidex.tyj.view.wheelhorizontal;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Items of an AbstractWheel as text. getItem puts getItemText into the item's TextView (the view
 * with the id given to setItemTextResource, or the item itself when it is a TextView) in the
 * current text colour. notifyDataChangedEvent makes the wheel build its items again.
 */
public abstract class AbstractWheelTextAdapter {

    protected Context context;
    private final DataSetObservable mObservable = new DataSetObservable();
    private int mItemTextResource;
    private int mTextColor = 0xFF333333;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    public abstract CharSequence getItemText(int index);

    public abstract int getItemsCount();

    public void setItemTextResource(int itemTextResource) {
        mItemTextResource = itemTextResource;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public View getItem(int index, View convertView, ViewGroup parent) {
        if (convertView == null) {
            TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            convertView = textView;
        }
        View found = mItemTextResource != 0 ? convertView.findViewById(mItemTextResource) : null;
        TextView textView = found instanceof TextView ? (TextView) found
                : convertView instanceof TextView ? (TextView) convertView : null;
        if (textView != null) {
            textView.setText(getItemText(index));
            textView.setTextColor(mTextColor);
        }
        return convertView;
    }

    public void notifyDataChangedEvent() {
        mObservable.notifyChanged();
    }

    void registerDataSetObserver(DataSetObserver observer) {
        mObservable.registerObserver(observer);
    }

    void unregisterDataSetObserver(DataSetObserver observer) {
        mObservable.unregisterObserver(observer);
    }
}
