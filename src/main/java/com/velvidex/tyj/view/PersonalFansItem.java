package com.velvidex.tyj.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velvidex.tyj.R;

/**
 * One count on the "me" page: the number on top (getTvTop), its label below (the android:text of
 * the layout tag), and a red dot for news.
 */
public class PersonalFansItem extends FrameLayout {

    private final TextView mTvTop;
    private final View mRedPoint;

    public PersonalFansItem(Context context) {
        this(context, null);
    }

    public PersonalFansItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_personal_fans_item, this);
        mTvTop = findViewById(R.id.vpfi_tvTop);
        mRedPoint = findViewById(R.id.vpfi_redPoint);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        ((TextView) findViewById(R.id.vpfi_tvBottom)).setText(a.getText(0));
        a.recycle();
    }

    public TextView getTvTop() {
        return mTvTop;
    }

    public void setRedPointShow(boolean show) {
        mRedPoint.setVisibility(show ? VISIBLE : GONE);
    }
}
