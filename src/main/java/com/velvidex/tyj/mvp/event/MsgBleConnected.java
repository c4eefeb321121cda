/*
 * Adds a connected flag and the LeDevice; since MsgBase is Serializable, LeDevice must be
 * Serializable too, or writing this event out fails when leDevice is set.
 */
package com.velvidex.tyj.mvp.event;

import com.velvidex.tyj.ui.water.ble.LeDevice;

/**
 * 水杯蓝牙连接状态变化
 */
public class MsgBleConnected extends MsgBase {

    private boolean connected;
    private LeDevice leDevice;

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public LeDevice getLeDevice() {
        return leDevice;
    }

    public void setLeDevice(LeDevice leDevice) {
        this.leDevice = leDevice;
    }
}
