// Stand-in for the cup vendor's BLE SDK (com.ble.ble.scan.LeScanRecord), never on a registry: the
// advertisement bytes of a scanned device.
package com.ble.ble.scan;

public class LeScanRecord {

    private final byte[] mBytes;

    public LeScanRecord(byte[] bytes) {
        mBytes = bytes != null ? bytes : new byte[0];
    }

    public byte[] getBytes() {
        return mBytes;
    }
}
