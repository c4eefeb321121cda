// Stand-in for the cup vendor's BLE SDK (com.ble.api.DataUtil), never on a registry: bytes as
// upper-case hex, each byte followed by a space ("AA CC DD 01 64 ").
package com.ble.api;

public class DataUtil {

    public static String byteArrayToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder hex = new StringBuilder(bytes.length * 3);
        for (byte b : bytes) {
            hex.append(String.format("%02X ", b & 0xFF));
        }
        return hex.toString();
    }
}
