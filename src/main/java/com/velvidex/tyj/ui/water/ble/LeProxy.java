package com.velvidex.tyj.ui.water.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ble.ble.BleCallBack;
import com.ble.ble.BleService;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's one proxy to the vendor BLE service: it connects and disconnects cups, subscribes to
 * every notifying characteristic of a connected cup, and relays each event as a local broadcast.
 * Screens listen for the action and extra names below as literals, so they must not change.
 * Until a screen has bound BleService and handed its binder to setBleService, nothing is connected.
 */
public class LeProxy {

    private static final String TAG = "LeProxy";
    private static final String ACTION_GATT_CONNECTED = ".LeProxy.ACTION_GATT_CONNECTED";
    private static final String ACTION_GATT_DISCONNECTED = ".LeProxy.ACTION_GATT_DISCONNECTED";
    private static final String ACTION_CONNECT_ERROR = ".LeProxy.ACTION_CONNECT_ERROR";
    private static final String ACTION_CONNECT_TIMEOUT = ".LeProxy.ACTION_CONNECT_TIMEOUT";
    private static final String ACTION_GATT_SERVICES_DISCOVERED = ".LeProxy.ACTION_GATT_SERVICES_DISCOVERED";
    private static final String ACTION_DATA_AVAILABLE = ".LeProxy.ACTION_DATA_AVAILABLE";
    private static final String ACTION_RSSI_AVAILABLE = ".LeProxy.ACTION_RSSI_AVAILABLE";
    private static final String EXTRA_ADDRESS = ".LeProxy.EXTRA_ADDRESS";
    private static final String EXTRA_UUID = ".LeProxy.EXTRA_UUID";
    private static final String EXTRA_DATA = ".LeProxy.EXTRA_DATA";
    private static final String EXTRA_RSSI = ".LeProxy.EXTRA_RSSI";

    private static LeProxy instance;

    private BleService mBleService;

    private LeProxy() {
    }

    public static synchronized LeProxy getInstance() {
        if (instance == null) {
            instance = new LeProxy();
        }
        return instance;
    }

    /**
     * Takes the service behind the binder of a BleService binding. Every binding hands it over
     * again; it is the same service while the process lives.
     */
    public void setBleService(IBinder binder) {
        mBleService = ((BleService.LocalBinder) binder).getService();
        mBleService.setBleCallBack(mBleCallBack);
    }

    /**
     * Never null; empty while no service is bound.
     */
    public List<BluetoothDevice> getConnectedDevices() {
        if (mBleService == null) {
            return new ArrayList<>();
        }
        return mBleService.getConnectedDevices();
    }

    public boolean connect(String address, boolean autoConnect) {
        if (mBleService == null) {
            Log.w(TAG, "connect " + address + " before BleService is bound");
            return false;
        }
        return mBleService.connect(address, autoConnect);
    }

    public void disconnect(String address) {
        if (mBleService != null) {
            mBleService.disconnect(address);
        }
    }

    private void broadcast(String action, String address) {
        broadcast(new Intent(action), address);
    }

    private void broadcast(Intent intent, String address) {
        intent.putExtra(EXTRA_ADDRESS, address);
        LocalBroadcastManager.getInstance(mBleService).sendBroadcast(intent);
    }

    private final BleCallBack mBleCallBack = new BleCallBack() {
        @Override
        public void onConnected(String address) {
            broadcast(ACTION_GATT_CONNECTED, address);
        }

        @Override
        public void onConnectTimeout(String address) {
            broadcast(ACTION_CONNECT_TIMEOUT, address);
        }

        @Override
        public void onConnectionError(String address, int error, int newState) {
            Log.w(TAG, "connection error " + error + " state " + newState + " at " + address);
            broadcast(ACTION_CONNECT_ERROR, address);
        }

        @Override
        public void onDisconnected(String address) {
            broadcast(ACTION_GATT_DISCONNECTED, address);
        }

        /**
         * The cup sends its battery and state reports as notifications, so every characteristic
         * that can notify is subscribed.
         */
        @Override
        public void onServicesDiscovered(String address) {
            for (BluetoothGattService service : mBleService.getSupportedGattServices(address)) {
                for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                    int properties = c.getProperties();
                    if ((properties & (BluetoothGattCharacteristic.PROPERTY_NOTIFY
                            | BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0) {
                        mBleService.setCharacteristicNotification(address, c, true);
                    }
                }
            }
            broadcast(ACTION_GATT_SERVICES_DISCOVERED, address);
        }

        @Override
        public void onCharacteristicChanged(String address, BluetoothGattCharacteristic characteristic) {
            Intent intent = new Intent(ACTION_DATA_AVAILABLE);
            intent.putExtra(EXTRA_UUID, characteristic.getUuid().toString());
            byte[] value = characteristic.getValue();
            intent.putExtra(EXTRA_DATA, value != null ? value.clone() : null);
            broadcast(intent, address);
        }

        @Override
        public void onReadRemoteRssi(String address, int rssi, int status) {
            Intent intent = new Intent(ACTION_RSSI_AVAILABLE);
            intent.putExtra(EXTRA_RSSI, rssi);
            broadcast(intent, address);
        }
    };
}
