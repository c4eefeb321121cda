package com.velvidex.tyj.util;

import android.content.Context;
import android.util.Log;

import com.velvidex.tyj.app.UrlConstants;

/**
 * 类似 android.util.Log 工具类
 */
public class Logger {
    // logcat 日志开关
    private static boolean isLogEnable = true;

    // 默认TAG
    private static String tag = "Test";

    private static void debug(boolean enable) {
        debug(tag, enable);
    }

    /**
     * Debug builds always log. Builds whose server URL is not contained in the first string also
     * always log. For the remaining builds, logging follows the channel check.
     */
    static public void init(Context context) {
        if (AppUtil.isApkInDebug(context))
            debug(tag, true);
        else if ("https://api.example".contains(UrlConstants.SERVERURL))
            debug(" 19900000000".equals(AppUtil.getChannel()) ? true : false);
        else
            debug(true);

    }

    /**
     * This also replaces the tag that the single-argument methods use.
     */
    private static void debug(String tag, boolean enable) {
        Logger.tag = tag;
        Logger.isLogEnable = enable;
    }

    public static void v(String msg) {
        v(tag, msg);
    }

    public static void v(String tag, String msg) {
        if (isLogEnable) {
            // A null msg becomes "" because android.util.Log rejects a null message.
            if (msg == null) msg = "";
            Log.v(tag, msg);
        }
    }

    public static void d(String msg) {
        d(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (isLogEnable) {
            if (msg == null) msg = "";
            Log.d(tag, msg);
        }
    }

    public static void i(String msg) {
        i(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (isLogEnable) {
            if (msg == null) msg = "";
            Log.i(tag, msg);
        }
    }

    public static void w(String msg) {
        w(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (isLogEnable) {
            if (msg == null) msg = "";
            Log.w(tag, msg);
        }
    }

    public static void e(String msg) {
        e(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (isLogEnable) {
            if (msg == null) msg = "";
            Log.e(tag, msg);
        }
    }

    public static void printStackTrace(Throwable tr) {
        if (isLogEnable && tr != null) {
            tr.printStackTrace();
        }
    }

    /**
     * Uses the class's simple name as the tag.
     */
    public static void i(Class<?> klass, String msg) {
        i(klass.getSimpleName(), msg);
    }

    public static void d(Class<?> klass, String msg) {
        d(klass.getSimpleName(), msg);
    }

    public static void v(Class<?> klass, String msg) {
        v(klass.getSimpleName(), msg);
    }

    public static void w(Class<?> klass, String msg) {
        w(klass.getSimpleName(), msg);
    }

    public static void e(Class<?> klass, String msg) {
        e(klass.getSimpleName(), msg);
    }
}
