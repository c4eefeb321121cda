package com.velvidex.tyj.stub.device;

import android.bluetooth.BluetoothGattService;

import java.util.UUID;

/**
 * Stand-in for the smart hydrogen water cup. It advertises as "DT SMART..." and has one service
 * whose characteristic notifies reports of three forms (hex bytes):
 * battery AA CC DD 01 pp (pp = percent), state AA CC DD kk cc ss (kk 02 power/light, 03
 * self-cleaning, 04 water level; cc the state code; ss the low byte of the sum of the bytes before
 * it) and electrolysis time AA CC DD 05 mm ss. The cup reports its battery as soon as the app
 * listens, and again whenever it changes.
 */
public class SmartCup extends BlePeripheral {

    public static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID REPORT = UUID.fromString("0000ffe4-0000-1000-8000-00805f9b34fb");

    /** State codes of kind 02 and 03. */
    public static final int LOW_BATTERY = 0x01, CHARGING = 0x02, CHARGED = 0x03, LIGHT_ON = 0x04, LIGHT_OFF = 0x05;
    public static final int ELECTROLYSING = 0x01, ELECTROLYSIS_DONE = 0x02, RINSING = 0x03, RINSE_DONE = 0x04;

    private int battery;

    public SmartCup(String name, String address, int battery) {
        super(name, address);
        this.battery = battery;
        BluetoothGattService service = addService(SERVICE);
        addCharacteristic(service, REPORT, false);
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int percent) {
        battery = percent;
        sendBattery();
        if (percent <= 10) {
            sendState(0x02, LOW_BATTERY);
        }
    }

    /** Reports a state change, e.g. sendState(0x03, ELECTROLYSING). */
    public void sendState(int kind, int code) {
        int sum = 0xAA + 0xCC + 0xDD + kind + code;
        send(REPORT, new byte[]{(byte) 0xAA, (byte) 0xCC, (byte) 0xDD, (byte) kind, (byte) code, (byte) sum});
    }

    /** A finished electrolysis run of the given length. */
    public void electrolysed(int seconds) {
        sendState(0x03, ELECTROLYSIS_DONE);
        send(REPORT, new byte[]{(byte) 0xAA, (byte) 0xCC, (byte) 0xDD, 0x05, (byte) (seconds / 60), (byte) (seconds % 60)});
    }

    private void sendBattery() {
        send(REPORT, new byte[]{(byte) 0xAA, (byte) 0xCC, (byte) 0xDD, 0x01, (byte) battery});
    }

    @Override
    protected void onSubscribed(UUID characteristic) {
        if (REPORT.equals(characteristic)) {
            sendBattery();
        }
    }

    /** The cup takes no commands. */
    @Override
    public void written(UUID characteristic, byte[] value) {
    }
}
