/*
 * Scan listener: subclasses must handle each found device; start, stop and error hooks are no-ops.
 */
package com.velvidex.tyj.ui.water.ble.util;

import com.velvidex.tyj.ui.water.ble.LeDevice;

public abstract class BluetoothScanCallBack {

	public abstract void onLeScanning(LeDevice bleDevice);

	public void onLeScanStart() {
		
	}

	public void onLeScanStop() {
		
	}
	
	public void onError(int errorCode) {
		
	}
}
