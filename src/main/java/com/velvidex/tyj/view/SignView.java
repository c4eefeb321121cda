package com.velvidex.tyj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvidex.tyj.R;

/**
 * Daily sign-in card: seven day marks (the days signed in a row are filled), the streak text and
 * the button (getTvStatus). The button reads "签到" before signing (status 0), "已签到" after
 * (status 1), and "去抽奖" when the seventh day's draw is still open (status 2, or a 7-day streak
 * whose draw is not used yet, lucky != 1).
 */
public class SignView extends LinearLayout {

    private static final int WEEK = 7;
    private final TextView mTvStatus;
    private final TextView mTvDays;
    private final LinearLayout mLlDays;
    private int mStatus;
    private int mSignDay;
    private int mLucky = 1;

    public SignView(Context context) {
        this(context, null);
    }

    public SignView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_sign, this);
        mTvStatus = findViewById(R.id.vs_tvStatus);
        mTvDays = findViewById(R.id.vs_tvDays);
        mLlDays = findViewById(R.id.vs_llDays);
        update();
    }

    public TextView getTvStatus() {
        return mTvStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
        update();
    }

    public void setSignDay(int signDay, int lucky) {
        mSignDay = signDay;
        mLucky = lucky;
        update();
    }

    private void update() {
        mTvDays.setText(getContext().getString(R.string.widget_sign_days, mSignDay));
        for (int i = 0; i < mLlDays.getChildCount() && i < WEEK; i++) {
            mLlDays.getChildAt(i).setSelected(i < mSignDay);
        }
        if (mStatus == 0) {
            mTvStatus.setText(R.string.widget_sign_in);
        } else if (mStatus == 2 || (mSignDay >= WEEK && mLucky != 1)) {
            mTvStatus.setText(R.string.widget_sign_draw);
        } else {
            mTvStatus.setText(R.string.widget_sign_done);
        }
    }
}
