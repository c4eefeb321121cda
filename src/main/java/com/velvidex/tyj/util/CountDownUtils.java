/*
 * Shows a countdown on a TextView. While the CountDownTimer ticks, the view is disabled, greyed
 * and shows the remaining seconds; when time runs out, or finish() is called, it is re-enabled
 * with the idle text and colour.
 */
package com.velvidex.tyj.util;

import android.os.CountDownTimer;
import android.widget.TextView;

public class CountDownUtils extends CountDownTimer {

    private TextView mTvTargetView;
    private boolean isRunning = false;

    /**
     * Format pattern whose %s receives the whole remaining seconds; the five-argument constructor
     * replaces it and the idle text.
     */
    private String mSendMsg = "%ss后重发";
    private String mDefMsg = "发送验证码";

    public CountDownUtils(long millisInFuture, long countDownInterval, TextView target) {
        super(millisInFuture, countDownInterval);
        mTvTargetView = target;
    }

    public CountDownUtils(long millisInFuture, long countDownInterval, TextView target, String sedingMsg, String defMsg) {
        super(millisInFuture, countDownInterval);
        mTvTargetView = target;
        mSendMsg = sedingMsg;
        mDefMsg = defMsg;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        isRunning = true;

        mTvTargetView.setClickable(false);
        mTvTargetView.setEnabled(false);
        // Integer division truncates, so 45300 ms remaining shows 45.
        mTvTargetView.setText(String.format(mSendMsg, String.valueOf(millisUntilFinished / 1000)));
        mTvTargetView.setTextColor(0xFFA9A9A9);
    }

    /**
     * Cancels the timer before resetting the view so no later onTick disables it again; lets
     * callers stop early, unlike onFinish.
     */
    public void finish() {
        cancel();

        isRunning = false;
        mTvTargetView.setEnabled(true);
        mTvTargetView.setClickable(true);
        mTvTargetView.setText(mDefMsg);
        mTvTargetView.setTextColor(0xFF18C8A1);
    }

    /**
     * Called by CountDownTimer when the time elapses and restores the same idle state as finish(),
     * without needing cancel.
     */
    @Override
    public void onFinish() {
        isRunning = false;
        mTvTargetView.setEnabled(true);
        mTvTargetView.setClickable(true);
        mTvTargetView.setText(mDefMsg);
        mTvTargetView.setTextColor(0xFF18C8A1);

    }
}
