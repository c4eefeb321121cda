// Stand-in for the cup vendor's BLE SDK (com.ble.utils.ToastUtil), never on a registry: a short toast.
package com.ble.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
