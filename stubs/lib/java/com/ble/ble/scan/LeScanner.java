// Stand-in for the cup vendor's BLE SDK (com.ble.ble.scan.LeScanner), never on a registry: checks
// and requests what a BLE scan needs (Bluetooth on, location permission and service), and scans
// through Android's BluetoothLeScanner, reporting to an OnLeScanListener on the main thread. A scan
// stops by itself after SCAN_MILLIS.
package com.ble.ble.scan;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.List;

public class LeScanner {

    /** Request code of the "turn Bluetooth on" screen. */
    public static final int REQUEST_ENABLE_BT = 233;
    public static final int REQUEST_ENABLE_LOCATION = 234;
    public static final long SCAN_MILLIS = 10000;
    public static final int SCAN_FAILED_BLUETOOTH_OFF = -1;

    private static final Handler sMain = new Handler(Looper.getMainLooper());
    private static OnLeScanListener sListener;
    private static ScanCallback sCallback;
    private static final Runnable sTimeout = LeScanner::stopScan;

    public static boolean hasFineLocationPermission(Activity activity) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isLocationEnabled(Activity activity) {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static void requestEnableBluetooth(Activity activity) {
        activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
    }

    public static void requestEnableLocation(Activity activity) {
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_ENABLE_LOCATION);
    }

    public static void startAppDetailsActivity(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /** Starts a scan (stopping one already running) and reports to the listener. */
    public static synchronized void startScan(final OnLeScanListener listener) {
        stopScan();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothLeScanner scanner = adapter != null && adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
        if (scanner == null) {
            sMain.post(() -> listener.onScanFailed(SCAN_FAILED_BLUETOOTH_OFF));
            return;
        }
        sListener = listener;
        sCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                report(listener, result);
            }

            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                for (ScanResult result : results) {
                    report(listener, result);
                }
            }

            @Override
            public void onScanFailed(int errorCode) {
                sMain.post(() -> listener.onScanFailed(errorCode));
            }
        };
        try {
            scanner.startScan(sCallback);
        } catch (SecurityException e) {
            sCallback = null;
            sListener = null;
            sMain.post(() -> listener.onScanFailed(ScanCallback.SCAN_FAILED_INTERNAL_ERROR));
            return;
        }
        sMain.post(listener::onScanStart);
        sMain.postDelayed(sTimeout, SCAN_MILLIS);
    }

    private static void report(OnLeScanListener listener, ScanResult result) {
        byte[] record = result.getScanRecord() != null ? result.getScanRecord().getBytes() : null;
        LeScanResult found = new LeScanResult(result.getDevice(), result.getRssi(), new LeScanRecord(record));
        sMain.post(() -> listener.onLeScan(found));
    }

    /** Stops the running scan, if any, and tells its listener. */
    public static synchronized void stopScan() {
        sMain.removeCallbacks(sTimeout);
        if (sCallback == null) {
            return;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothLeScanner scanner = adapter != null && adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
        try {
            if (scanner != null) {
                scanner.stopScan(sCallback);
            }
        } catch (SecurityException ignored) {
            // the scan ends with the stand-in's bookkeeping either way
        }
        final OnLeScanListener listener = sListener;
        sCallback = null;
        sListener = null;
        sMain.post(listener::onScanStop);
    }
}
