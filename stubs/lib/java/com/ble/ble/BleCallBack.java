// Stand-in for the cup vendor's BLE SDK (com.ble.ble.BleCallBack), never on a registry: what
// BleService reports about its connections, on the main thread. Every method is empty here; the
// app overrides those it needs.
package com.ble.ble;

import android.bluetooth.BluetoothGattCharacteristic;

public abstract class BleCallBack {

    public void onConnected(String address) {
    }

    public void onConnectTimeout(String address) {
    }

    /** The connection failed or dropped with a GATT error status. */
    public void onConnectionError(String address, int error, int newState) {
    }

    public void onDisconnected(String address) {
    }

    public void onServicesDiscovered(String address) {
    }

    /** A notification arrived; the characteristic holds the new value. */
    public void onCharacteristicChanged(String address, BluetoothGattCharacteristic characteristic) {
    }

    public void onReadRemoteRssi(String address, int rssi, int status) {
    }
}
