// Stand-in for the cup vendor's BLE SDK (com.ble.utils.TimeUtil), never on a registry: the current
// time in a given pattern.
package com.ble.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    public static String timestamp(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }
}
