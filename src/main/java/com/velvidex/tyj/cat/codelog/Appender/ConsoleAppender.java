/*
 * Writes info and error messages to Logcat, but only while AppUtils.isDebug returns true for the
 * application context. The priority argument plays no part in the output.
 */
package com.velvidex.tyj.cat.codelog.Appender;

import android.util.Log;

import com.velvidex.tyj.cat.codelog.NovaCodeLog;
import com.velvidex.tyj.cat.codelog.Utils.AppUtils;

/**
 * 描述：控制台（Console）输出
 */
public final class ConsoleAppender extends Appender {

    @Override
    public void i(int priority, String tag, String msg) {
        if (AppUtils.isDebug(NovaCodeLog.getApplicationContext())) {
            Log.i(tag, msg);
        }
    }

    @Override
    public void e(int priority, String tag, String msg) {
        if (AppUtils.isDebug(NovaCodeLog.getApplicationContext())) {
            Log.e(tag, msg);
            new Exception(msg);
        }
    }
}
