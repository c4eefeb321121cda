/*
 * Holds one request code constant and the string key requestCode.
 */
package com.velvidex.tyj.mvp.rxbus;

public class ConstantsRxBus {
    public static final int REQUEST_LOGIN_HIGHT_QUALITY = 81;
    public static final String KEY_REQUEST_CODE = "requestCode";
}
