/*
 * Base class for connection listeners: subclasses must handle connect and disconnect by device
 * address, while the error, timeout and read-data hooks do nothing by default and the RSSI hook
 * only logs the RSSI extra, or 0 if it is absent.
 */
package com.velvidex.tyj.ui.water.ble.util;

import android.content.Intent;
import android.util.Log;

public abstract class BleConnectCallBack {

    protected abstract void onConnected(String address);

    protected abstract void onDisconnect(String address);

    protected void onConnectError(String address) {

    }

    protected void onConnectTimeout(String address) {

    }

    protected void onReadData(Intent intent) {

    }

    protected void onRssiData(Intent intent) {
        Log.i("walke: ", " BleConnectCallBack:  onRssiData:-------> rssi=" + intent.getIntExtra(".LeProxy.EXTRA_RSSI", 0));
    }

}
