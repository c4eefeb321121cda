/*
 * Encrypts bytes with DESede in ECB mode under the fixed KEY. It returns null if the cipher cannot
 * be set up or run, so callers must check for null.
 */
package com.velvidex.tyj.security;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES（DESede/ECB/PKCS5Padding）加密。服务端只保存并比较加密结果，所以密钥固定在本类中。
 */
public class TripleDES {

    private static final String ALGORITHM = "DESede";
    // 24 字节密钥
    private static final byte[] KEY = "tyj-app-password-key-024".getBytes();

    public static byte[] encryptMode(byte[] src) {
        try {
            SecretKey deskey = new SecretKeySpec(KEY, ALGORITHM);
            Cipher cipher = Cipher.getInstance(ALGORITHM + "/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, deskey);
            // PKCS5 padding rounds the length up to the next multiple of 8 and adds a full block
            // when the length is already aligned: 5 bytes give 8, and 16 give 24.
            return cipher.doFinal(src);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
