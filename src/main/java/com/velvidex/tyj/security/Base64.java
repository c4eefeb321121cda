/*
 * Converts a byte array into Base64 characters as bytes, one pass over 3-byte groups. A null input
 * gives an empty array, and an empty input gives an empty array as well.
 */
package com.velvidex.tyj.security;

/**
 * 标准 Base64 编码（RFC 4648，带 '=' 填充，不换行）
 */
public class Base64 {

    private static final byte[] TABLE =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();

    public static byte[] encode(byte[] data) {
        if (data == null) {
            return new byte[0];
        }
        // The output size rounds up to whole 4-character groups. Four input bytes give (4+2)/3*4 =
        // 8, and the last group holds one real byte plus two '='.
        byte[] out = new byte[(data.length + 2) / 3 * 4];
        int o = 0;
        for (int i = 0; i < data.length; i += 3) {
            int b0 = data[i] & 0xff;
            int b1 = i + 1 < data.length ? data[i + 1] & 0xff : 0;
            int b2 = i + 2 < data.length ? data[i + 2] & 0xff : 0;
            // Each step takes 6 bits, so every index lies in 0 to 63 and stays inside TABLE.
            out[o++] = TABLE[b0 >> 2];
            out[o++] = TABLE[((b0 & 0x03) << 4) | (b1 >> 4)];
            out[o++] = i + 1 < data.length ? TABLE[((b1 & 0x0f) << 2) | (b2 >> 6)] : (byte) '=';
            out[o++] = i + 2 < data.length ? TABLE[b2 & 0x3f] : (byte) '=';
        }
        return out;
    }
}
