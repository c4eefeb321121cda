package com.velvidex.tyj.ui.water.ble;

import androidx.annotation.NonNull;

import java.util.Arrays;

/**
 * A cup seen in a scan or reported as connected. Two devices are the same device when their
 * addresses are equal; name, signal strength and advertisement are what the scan reported.
 */
public class LeDevice {

    private final String name;
    private final String address;
    private int rssi;
    private byte[] scanRecord;

    public LeDevice(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public LeDevice(String name, String address, int rssi, byte[] scanRecord) {
        this(name, address);
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public int getRssi() {
        return rssi;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LeDevice)) return false;
        return address != null && address.equals(((LeDevice) o).address);
    }

    @Override
    public int hashCode() {
        return address != null ? address.hashCode() : 0;
    }

    @NonNull
    @Override
    public String toString() {
        return "LeDevice{name=" + name + ", address=" + address + ", rssi=" + rssi
                + ", scanRecord=" + Arrays.toString(scanRecord) + "}";
    }
}
