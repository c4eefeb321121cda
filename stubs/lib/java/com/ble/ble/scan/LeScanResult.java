// Stand-in for the cup vendor's BLE SDK (com.ble.ble.scan.LeScanResult), never on a registry: one
// device found by a scan, with its signal strength and advertisement.
package com.ble.ble.scan;

import android.bluetooth.BluetoothDevice;

public class LeScanResult {

    private final BluetoothDevice mDevice;
    private final int mRssi;
    private final LeScanRecord mRecord;

    public LeScanResult(BluetoothDevice device, int rssi, LeScanRecord record) {
        mDevice = device;
        mRssi = rssi;
        mRecord = record;
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    public int getRssi() {
        return mRssi;
    }

    public LeScanRecord getLeScanRecord() {
        return mRecord;
    }
}
