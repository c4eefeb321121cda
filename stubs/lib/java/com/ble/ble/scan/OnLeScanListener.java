// Stand-in for the cup vendor's BLE SDK (com.ble.ble.scan.OnLeScanListener), never on a registry:
// told when a scan starts, finds a device, fails and stops.
package com.ble.ble.scan;

public interface OnLeScanListener {

    void onScanStart();

    void onLeScan(LeScanResult result);

    void onScanFailed(int errorCode);

    void onScanStop();
}
