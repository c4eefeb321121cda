package com.velvidex.tyj.stub.device;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for a Bluetooth LE device (the smart cup, the Qi band): an in-memory peripheral with a
 * GATT table, an advertisement and the device's side of its protocol. It knows nothing of the host:
 * whoever plays the radio (on Robolectric, the test helper RobolectricBle) hands it a Link, passes
 * it what the app writes and subscribes, and delivers what it notifies.
 */
public abstract class BlePeripheral {

    /** What the device can do to the app over the air. */
    public interface Link {
        /** Sends a notification on the characteristic. */
        void notify(UUID characteristic, byte[] value);

        /** The device drops the connection. */
        void disconnect();
    }

    public static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final String name;
    private final String address;
    private int rssi = -55;
    private final List<BluetoothGattService> services = new ArrayList<>();
    private final List<UUID> subscribed = new ArrayList<>();
    private Link link;

    protected BlePeripheral(String name, String address) {
        this.name = name;
        this.address = address;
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

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    /** The GATT table the app discovers after connecting. */
    public List<BluetoothGattService> getServices() {
        return services;
    }

    /** Advertising data: flags, the 16-bit service UUIDs of the table, and the complete name. */
    public byte[] advertisement() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(2);
        out.write(0x01);
        out.write(0x06);
        out.write(1 + 2 * services.size());
        out.write(0x03);
        for (BluetoothGattService s : services) {
            int uuid16 = (int) ((s.getUuid().getMostSignificantBits() >>> 32) & 0xFFFF);
            out.write(uuid16 & 0xFF);
            out.write(uuid16 >> 8);
        }
        byte[] n = name.getBytes(StandardCharsets.UTF_8);
        out.write(n.length + 1);
        out.write(0x09);
        out.write(n, 0, n.length);
        return out.toByteArray();
    }

    protected BluetoothGattService addService(UUID uuid) {
        BluetoothGattService service = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        services.add(service);
        return service;
    }

    protected BluetoothGattCharacteristic addCharacteristic(BluetoothGattService service, UUID uuid, boolean writable) {
        int properties = BluetoothGattCharacteristic.PROPERTY_NOTIFY
                | (writable ? BluetoothGattCharacteristic.PROPERTY_WRITE : 0);
        int permissions = BluetoothGattCharacteristic.PERMISSION_READ
                | (writable ? BluetoothGattCharacteristic.PERMISSION_WRITE : 0);
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, properties, permissions);
        c.addDescriptor(new BluetoothGattDescriptor(CLIENT_CHARACTERISTIC_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(c);
        return c;
    }

    public synchronized void connected(Link link) {
        this.link = link;
        subscribed.clear();
    }

    public synchronized void disconnected() {
        this.link = null;
        subscribed.clear();
    }

    public synchronized boolean isConnected() {
        return link != null;
    }

    /** The app enabled notifications on the characteristic. */
    public void subscribed(UUID characteristic) {
        synchronized (this) {
            if (!subscribed.contains(characteristic)) {
                subscribed.add(characteristic);
            }
        }
        onSubscribed(characteristic);
    }

    protected synchronized boolean isSubscribed(UUID characteristic) {
        return link != null && subscribed.contains(characteristic);
    }

    /** The app wrote value to the characteristic. */
    public abstract void written(UUID characteristic, byte[] value);

    protected void onSubscribed(UUID characteristic) {
    }

    /** Notifies when the app listens on that characteristic; otherwise the data is lost, as on air. */
    protected void send(UUID characteristic, byte[] value) {
        Link l;
        synchronized (this) {
            l = isSubscribed(characteristic) ? link : null;
        }
        if (l != null) {
            l.notify(characteristic, value);
        }
    }

    /** The device goes out of range or is switched off. */
    public void dropConnection() {
        Link l;
        synchronized (this) {
            l = link;
        }
        if (l != null) {
            l.disconnect();
        }
    }
}
