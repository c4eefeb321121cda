/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 16-byte digest as 32 lowercase hex
 * characters. Null is hashed as the empty string, and any failure returns an empty string.
 */
package com.velvidex.tyj.security;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * MD5 摘要，结果为 32 位小写十六进制字符串
 */
public class MD5 {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    public static String MD5Encode(String origin) {
        if (origin == null) {
            origin = "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(origin.getBytes(Charset.forName("UTF-8")));
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // The mask undoes sign extension. Byte 0xA3 is -93, shifting gives -6, and & 0x0f
                // gives 10, so the pair written is a3.
                out[i * 2] = HEX_DIGITS[(digest[i] >> 4) & 0x0f];
                out[i * 2 + 1] = HEX_DIGITS[digest[i] & 0x0f];
            }
            return new String(out);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
