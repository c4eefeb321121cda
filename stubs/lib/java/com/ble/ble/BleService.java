// Stand-in for the cup vendor's BLE SDK (com.ble.ble.BleService), never on a registry: a bound
// service (LocalBinder.getService()) that keeps GATT connections to devices by address through
// Android's BluetoothDevice.connectGatt. It discovers services once connected, switches
// notifications on, and reports connection changes, received data and signal strength to its
// BleCallBack on the main thread. A connection not made within CONNECT_TIMEOUT_MILLIS
// is dropped and reported as a timeout; a dropped or failed connection is closed and forgotten.
package com.ble.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BleService extends Service {

    public static final long CONNECT_TIMEOUT_MILLIS = 10000;
    /** The descriptor that switches a characteristic's notifications on. */
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public class LocalBinder extends Binder {
        public BleService getService() {
            return BleService.this;
        }
    }

    private final IBinder mBinder = new LocalBinder();
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final Map<String, BluetoothGatt> mGatts = new HashMap<>();
    private final Map<String, Boolean> mConnected = new HashMap<>();
    private final Map<String, Runnable> mTimeouts = new HashMap<>();
    private BleCallBack mCallback = new BleCallBack() {
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        for (String address : new ArrayList<>(mGatts.keySet())) {
            close(address);
        }
        super.onDestroy();
    }

    public void setBleCallBack(BleCallBack callback) {
        mCallback = callback != null ? callback : new BleCallBack() {
        };
    }

    /** Connects to the device at this address; false when Bluetooth is off or the address is bad. */
    public synchronized boolean connect(final String address, boolean autoConnect) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled() || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return false;
        }
        if (mGatts.containsKey(address)) {
            return mGatts.get(address).connect();
        }
        BluetoothDevice device = adapter.getRemoteDevice(address);
        BluetoothGatt gatt = device.connectGatt(this, autoConnect, new GattCallback(address));
        if (gatt == null) {
            return false;
        }
        mGatts.put(address, gatt);
        Runnable timeout = () -> {
            if (!isConnected(address)) {
                close(address);
                mCallback.onConnectTimeout(address);
            }
        };
        mTimeouts.put(address, timeout);
        mMain.postDelayed(timeout, CONNECT_TIMEOUT_MILLIS);
        return true;
    }

    public synchronized void disconnect(String address) {
        BluetoothGatt gatt = mGatts.get(address);
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    /** Drops the connection and forgets the device. */
    public synchronized void close(String address) {
        Runnable timeout = mTimeouts.remove(address);
        if (timeout != null) {
            mMain.removeCallbacks(timeout);
        }
        BluetoothGatt gatt = mGatts.remove(address);
        mConnected.remove(address);
        if (gatt != null) {
            gatt.close();
        }
    }

    public synchronized boolean isConnected(String address) {
        return Boolean.TRUE.equals(mConnected.get(address));
    }

    public synchronized List<BluetoothDevice> getConnectedDevices() {
        List<BluetoothDevice> devices = new ArrayList<>();
        for (Map.Entry<String, BluetoothGatt> entry : mGatts.entrySet()) {
            if (isConnected(entry.getKey())) {
                devices.add(entry.getValue().getDevice());
            }
        }
        return devices;
    }

    /** Switches a characteristic's notifications on or off (and writes its config descriptor). */
    @SuppressWarnings("deprecation")
    public synchronized boolean setCharacteristicNotification(String address, BluetoothGattCharacteristic characteristic,
                                                              boolean enable) {
        BluetoothGatt gatt = mGatts.get(address);
        if (gatt == null || characteristic == null || !gatt.setCharacteristicNotification(characteristic, enable)) {
            return false;
        }
        BluetoothGattDescriptor config = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        if (config != null) {
            config.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(config);
        }
        return true;
    }

    public synchronized List<BluetoothGattService> getSupportedGattServices(String address) {
        BluetoothGatt gatt = mGatts.get(address);
        return gatt != null ? gatt.getServices() : new ArrayList<BluetoothGattService>();
    }

    private class GattCallback extends BluetoothGattCallback {

        private final String mAddress;

        GattCallback(String address) {
            mAddress = address;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            synchronized (BleService.this) {
                mConnected.put(mAddress, status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED);
                Runnable timeout = mTimeouts.remove(mAddress);
                if (timeout != null) {
                    mMain.removeCallbacks(timeout);
                }
            }
            mMain.post(() -> {
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    close(mAddress);
                    mCallback.onConnectionError(mAddress, status, newState);
                } else if (newState == BluetoothProfile.STATE_CONNECTED) {
                    mCallback.onConnected(mAddress);
                    gatt.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    close(mAddress);
                    mCallback.onDisconnected(mAddress);
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                mMain.post(() -> mCallback.onServicesDiscovered(mAddress));
            }
        }

        // The two-argument form is the one Android calls on every version.
        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // The value is kept as it arrived: a later notification may overwrite the
            // characteristic before this one is delivered.
            byte[] arrived = characteristic.getValue();
            final byte[] value = arrived == null ? null : arrived.clone();
            mMain.post(() -> {
                characteristic.setValue(value);
                mCallback.onCharacteristicChanged(mAddress, characteristic);
            });
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            mMain.post(() -> mCallback.onReadRemoteRssi(mAddress, rssi, status));
        }
    }
}
