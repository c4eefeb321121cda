/*
 * Reacts to each broadcast it receives by logging and calling StepUtil.startStepService with the
 * receiving context.
 */
package com.velvidex.tyj.step;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velvidex.tyj.util.Logger;

/**
 * 定时闹钟（每 2 小时）：保证计步服务在运行
 */
public class AlarmManagerCastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.i("AlarmManagerCastReceiver", "alarm: start step service");
        StepUtil.startStepService(context);
    }
}
