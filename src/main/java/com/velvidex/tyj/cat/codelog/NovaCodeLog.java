/*
 * Static front that sends each info or error message to the appenders chosen in
 * LogConfig.outputTargetList: 0 adds a Logcat appender, 1 adds the shared FileAppender, and other
 * values are reported and skipped. init must run first, because it stores the extra info that
 * FileAppender uploads and opens each appender. Before init the appender list is empty, so
 * messages go nowhere. The class's simple name serves as the tag, and uploadLog sends the stored
 * file records.
 */
package com.velvidex.tyj.cat.codelog;

import android.content.Context;
import android.util.Log;

import com.velvidex.tyj.app.TyjApp;
import com.velvidex.tyj.cat.codelog.Appender.Appender;
import com.velvidex.tyj.cat.codelog.Appender.ConsoleAppender;
import com.velvidex.tyj.cat.codelog.Appender.FileAppender;
import com.velvidex.tyj.cat.codelog.Utils.LogConfig;

import java.util.ArrayList;

/**
 * 描述： 日志打印工具类
 */
public class NovaCodeLog {

    /**
     * Set by init; FileAppender reads the app id, union id and optional data from it for every
     * upload.
     */
    private static IExtraLogInfo mExtraLogInfo;

    public static IExtraLogInfo getExtraLogInfo() {
        return mExtraLogInfo;
    }

    private static ArrayList<Appender> appenderArrayList = new ArrayList<Appender>();

    /**
     * @param clazz it must not be null.
     * @param msg   string log info
     */
    public static void i(Class clazz, String msg) {
        if (clazz == null) {
            new Exception("clazz can not null...");
        }
        // The tag is the simple class name, for example MainActivity.
        println(LogConfig.INFO, clazz.getSimpleName(), msg);
    }

    private static void println(int priority, String tag, String msg) {
        if (appenderArrayList != null && !appenderArrayList.isEmpty()) {
            for (int i = 0; i < appenderArrayList.size(); i++) {
                println(appenderArrayList.get(i), priority, tag, msg);
            }
        }
    }

    // priority 3: normal, 4: error
    private static void println(Appender mAppender, int priority, String tag, String msg) {
        // Priorities other than INFO and ERROR match no case and are dropped.
        switch (priority) {
            case LogConfig.INFO: {
                mAppender.i(priority, tag, msg);
                break;
            }
            case LogConfig.ERROR: {
                mAppender.e(priority, tag, msg);
                break;
            }
        }
    }

    /**
     * @param clazz it must not be null.
     * @param msg   string log info
     */
    public static void e(Class clazz, String msg) {
        if (clazz == null) {
            new Exception("clazz can not null...");
        }
        println(LogConfig.ERROR, clazz.getSimpleName(), msg);
    }

    public static void init(IExtraLogInfo extraLogInfo) {
        mExtraLogInfo = extraLogInfo;
        // Appenders are added to the list on every call, and open() is then run on each one in
        // list order.
        for (int i = 0; i < LogConfig.outputTargetList.length; i++) {
            if (LogConfig.outputTargetList[i] == 0) {
                appenderArrayList.add(new ConsoleAppender());
            } else if (LogConfig.outputTargetList[i] == 1) {
                appenderArrayList.add(FileAppender.getInstance());
            } else {
                Log.e("NOVA_LOG", "appender:" + LogConfig.outputTargetList[i] + " is unsupported.");
            }
        }
        if (appenderArrayList != null && !appenderArrayList.isEmpty()) {
            for (Appender mAppender : appenderArrayList) {
                mAppender.open();
            }
        }
    }

    public static Context getApplicationContext() {
        // FileAppender calls this during its class initialization, so the TyjApp instance must
        // exist before file logging starts.
        return TyjApp.getInstance().getApplicationContext();
    }


    /**
     * The files are read on the calling thread, and only the upload runs in the background.
     */
    public static void uploadLog() {
        //你可以选择在任何时候进行调用。
        FileAppender.getInstance().uploadLog();
    }
}
