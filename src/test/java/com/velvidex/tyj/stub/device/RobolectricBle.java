package com.velvidex.tyj.stub.device;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.ble.ble.BleService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

/**
 * Plays the radio between the app and the device stand-ins (BlePeripheral) on Robolectric's
 * shadowed Bluetooth: advertises a device to the running scans, answers the app's connectGatt with
 * the device's GATT table, passes the app's writes and subscriptions to the device and delivers
 * the device's notifications. Everything the device sends arrives on the main looper, so a test
 * idles the main looper (shadowOf(Looper.getMainLooper()).idle()) to let it through.
 */
public final class RobolectricBle {

    private static ServiceController<BleService> service;

    private RobolectricBle() {
    }

    /**
     * Bluetooth on, the Bluetooth and location permissions granted, location on, and the vendor's
     * BleService bound (bindService()).
     */
    public static void enable() {
        Application app = RuntimeEnvironment.getApplication();
        bindService();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
    }

    /**
     * Lets screens bind the vendor's BleService: Robolectric answers a binding it wasn't told about
     * with a null binder. The service of an earlier test is destroyed first, so its connections end
     * with it, as with a new process.
     */
    public static void bindService() {
        Application app = RuntimeEnvironment.getApplication();
        if (service != null) {
            service.destroy();
        }
        service = Robolectric.buildService(BleService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleService.class),
                service.get().onBind(new Intent(app, BleService.class)));
    }

    /** Puts the device in range: connectGatt to its address now reaches it. */
    public static BluetoothDevice install(final BlePeripheral peripheral) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(peripheral.getAddress());
        shadowOf(device).setName(peripheral.getName());
        shadowOf(device).setGattConnectionInterceptor(gatt -> attach(peripheral, gatt));
        return device;
    }

    /** Delivers one advertisement of the device to every scan running now. */
    public static void advertise(BlePeripheral peripheral) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = install(peripheral);
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(peripheral.advertisement()),
                peripheral.getRssi(), SystemClock.elapsedRealtimeNanos());
        for (ScanCallback callback : new ArrayList<>(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks())) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }


    private static void attach(final BlePeripheral peripheral, final BluetoothGatt gatt) {
        final ShadowBluetoothGatt shadow = shadowOf(gatt);
        for (BluetoothGattService service : peripheral.getServices()) {
            shadow.addDiscoverableService(service);
            for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                shadow.allowCharacteristicNotification(c);
            }
        }
        final BluetoothGattCallback app = shadow.getGattCallback();
        final Handler main = new Handler(Looper.getMainLooper());
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    peripheral.disconnected();
                }
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                byte[] value = c.getValue() == null ? new byte[0] : Arrays.copyOf(c.getValue(), c.getValue().length);
                app.onCharacteristicWrite(g, c, status);
                peripheral.written(c.getUuid(), value);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                boolean enable = Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
                        || Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                // the device listens from the write on, before the app hears it was done
                if (enable) {
                    peripheral.subscribed(d.getCharacteristic().getUuid());
                }
                app.onDescriptorWrite(g, d, status);
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                app.onCharacteristicRead(g, c, status);
            }

            @Override
            public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
                app.onReadRemoteRssi(g, rssi, status);
            }
        });
        peripheral.connected(new BlePeripheral.Link() {
            @Override
            public void notify(final UUID characteristic, final byte[] value) {
                main.post(() -> {
                    for (BluetoothGattService service : gatt.getServices()) {
                        BluetoothGattCharacteristic c = service.getCharacteristic(characteristic);
                        if (c != null) {
                            c.setValue(value);
                            app.onCharacteristicChanged(gatt, c);
                            return;
                        }
                    }
                });
            }

            @Override
            public void disconnect() {
                main.post(gatt::disconnect);
            }
        });
        // The device answers the connection request once the app's connectGatt has returned.
        main.post(gatt::connect);
    }
}
