package com.velvidex.tyj.view.emoji.utils;

import android.util.Log;

/**
 * Logging of the emoji keyboard, under one tag.
 */
public class LogUtils {

    private static final String TAG = "emoji";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
