/*
 * Wraps SensorManager's step counter. register starts listening, each event stores the latest
 * reading, getStepCount returns that reading, and unRegister stops updates. Calls to register
 * should be paired with unRegister. The stored value keeps its last reading after unregistering.
 */
package com.velvidex.tyj.step;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 读取系统计步传感器（TYPE_STEP_COUNTER，开机以来的累计步数）
 */
public class Pedometer implements SensorEventListener {

    private final SensorManager mSensorManager;
    private float mStepCount;

    public Pedometer(Context context) {
        // Using the application context means this object does not hold on to a short-lived
        // activity.
        mSensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
    }

    public void register() {
        if (mSensorManager == null) {
            return;
        }
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        // Devices without a step counter get no listener, so getStepCount keeps returning 0.
        if (sensor != null) {
            mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void unRegister() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    /**
     * 最近一次读到的累计步数，还没有读数时为 0
     */
    public float getStepCount() {
        return mStepCount;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor != null && event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
            // values[0] is the counter's total, which replaces the previous reading rather than
            // being added to it.
            mStepCount = event.values[0];
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
