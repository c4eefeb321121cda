/*
 * Feeds one GridView page of the emoji keyboard. Each name in the list becomes one square image
 * cell, whose picture EmotionUtils looks up for the adapter's emoji type. One more cell at the end
 * shows the delete key, and the caller sets the size of every cell.
 */
package com.velvidex.tyj.view.emoji.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.view.emoji.utils.EmotionUtils;

import java.util.List;

/**
 * One page of the emoji keyboard: the emoji of one type by name, then a delete key in the last
 * cell. getItem gives the emoji's name, such as "[晚安]".
 */
public class EmotionGridViewAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<String> mEmotionNames;
    private final int mItemSize;
    private final int mEmotionType;

    public EmotionGridViewAdapter(Context context, List<String> emotionNames, int itemSize, int emotionType) {
        mContext = context;
        mEmotionNames = emotionNames;
        mItemSize = itemSize;
        mEmotionType = emotionType;
    }

    @Override
    public int getCount() {
        // There is one cell more than there are names, for the trailing delete key; an empty list
        // still gives a single delete cell.
        return mEmotionNames.size() + 1;
    }

    @Override
    public String getItem(int position) {
        // Positions past the names, which means only the delete cell, give null.
        return position < mEmotionNames.size() ? mEmotionNames.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
        imageView.setLayoutParams(new AbsListView.LayoutParams(mItemSize, mItemSize));
        // Padding is an eighth of the cell on each side. For example, 154 px cells get 19 px of
        // padding, which leaves a 116 px image area.
        int padding = mItemSize / 8;
        imageView.setPadding(padding, padding, padding, padding);
        if (position == getCount() - 1) {
            imageView.setImageResource(R.drawable.widget_ic_emotion_delete);
        } else {
            imageView.setImageResource(EmotionUtils.getImgByName(mEmotionType, mEmotionNames.get(position)));
        }
        return imageView;
    }
}
