/*
 * Captures uncaught exceptions, writes a crash report to app storage and uploads it. Loading the
 * class installs CrashHandler as the default handler and keeps the previous one. initialize must
 * supply the Application and data source before any crash, because the handler reads both. On a
 * crash, the handler checks a daily quota through isReportOn. It then writes the JSON report to
 * crash_report and the plain-text block to crash_report.bak, and starts the upload. Finally it
 * kills the process for out-of-memory errors, or passes the crash to the previous handler. An
 * out_of_memory marker file carries that case to the next initialize.
 */
package com.velvidex.tyj.cat.crashreport.util;

import com.velvidex.tyj.app.UrlConstants;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.velvidex.tyj.cat.crashreport.http.CrashReportHttpService;
import com.velvidex.tyj.cat.crashreport.init.BaseCrashReportData;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONObject;

public class CatCrashReport {
    private final static String TAG = CatCrashReport.class.getSimpleName();
    /**
     * Formats crashTime as year-month-day hours:minutes:seconds in the device locale.
     */
    private static final SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private static final CrashHandler unknownCrashHandler = new CrashHandler();
    private static final String CRASH_URL = UrlConstants.Event_SERVERURL + "/broker-service/crashlog";
    /**
     * Both URLs come from the same expression, so the debug=true check in sendCrash picks an equal
     * address either way.
     */
    private static final String DEBUG_CRASH_URL = UrlConstants.Event_SERVERURL + "/broker-service/crashlog";
    private static final String CRASH_PREFERENCES = "crash_preferences";
    /**
     * The daily cap checked by isReportOn is 3 * 100000 = 300000 reports per 24-hour window, and
     * it is skipped when getIsDebug is true.
     */
    private static int MAX_CRASH_COUNT = 3 *100000;

    private static Application application;

    //存放奔溃log,如果reportFile不存在就表示没有奔溃
    public static File reportFile;
    public static File reportBakFile;
    /**
     * Static initializers run in textual order, so this captures the handler set before this class
     * loaded, or null, before the static block below replaces it.
     */
    private static Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    public static long lastOutOfMemoryMills;//上次内存不足的时间
    private static BaseCrashReportData mCrashReportData;

    static {
        // Runs once, when the class is initialized.
        Thread.setDefaultUncaughtExceptionHandler(unknownCrashHandler);
    }

    public static void initialize(Application app, BaseCrashReportData baseCrashReportData){
        // reportFile doubles as the initialized flag, so repeated calls keep the first Application
        // and data source.
        if(reportFile != null){
            return;
        }
        application = app;
        mCrashReportData = baseCrashReportData;

        reportFile = new File(application.getFilesDir(), "crash_report");
        reportBakFile = new File(application.getFilesDir(), "crash_report.bak");
        // CrashHandler creates this marker on an out-of-memory crash. Its modification time
        // records when that crash happened, and deleting it limits the check to one start.
        File outOfMemory = new File(reportFile.getParent(), "out_of_memory");
        if (outOfMemory.exists()) {
            lastOutOfMemoryMills = outOfMemory.lastModified();
            outOfMemory.delete();
        }
        // The toast shows only in debug mode and only if the marker is under 10 seconds old. For
        // example, a marker at time T and a restart at T+4000 ms gives T+10000 > T+4000, so the
        // toast shows.
        if (lastOutOfMemoryMills + 10000 > System.currentTimeMillis() &&mCrashReportData.getIsDebug()) {
            Toast.makeText(application, "内存不足", Toast.LENGTH_LONG).show();
        }
        // Cleared after the check, so the field reads 0 once initialize returns.
        lastOutOfMemoryMills = 0;
    }

    /**
     * Walks the cause chain starting with the throwable itself and tests at most 15 links, with
     * depth 0 through 14. An OutOfMemoryError deeper than that is not found.
     */
    private static boolean hasOutOfMemoryError(Throwable cause) {
        if (cause == null) {
            return false;
        }
        Throwable origCause = cause;
        cause = origCause.getCause();
        int deepth = 0;
        // 沿异常链最多向下查找15层
        while (deepth < 15) {
            if (origCause instanceof OutOfMemoryError) {
                return true;
            }
            // The walk stops at a throwable with no cause, or one whose getCause returns itself,
            // so a self-referencing chain cannot loop.
            if ((cause == null) || (cause == origCause)) {
                break;
            }
            origCause = cause;
            cause = cause.getCause();
            deepth += 1;
        }
        return false;
    }

    /**
     * True once initialize has set reportFile and a crash has written it, until deleteReport
     * removes it.
     */
    public static boolean isAvailable() {
        return reportFile != null && reportFile.exists();
    }

    /**
     * 返回奔溃日志
     */
    public static String getReport() {
        if (reportFile == null) {
            return null;
        }
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(reportFile);
            // Files over 64,000 bytes return null. On a file stream, available() gives the
            // remaining bytes, which here is the file size. new String uses the platform default
            // charset, which is UTF-8 on Android and matches the writer.
            if (fileInputStream.available() > 64 * 1000) {
                return null;
            }
            byte[] bytes = new byte[fileInputStream.available()];
            fileInputStream.read(bytes);
            return new String(bytes);
        } catch (IOException ignored) {
            ignored.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 返回备份的奔溃日志
     */
    public static String getReportBak() {
        if (reportBakFile == null) {
            return null;
        }
        FileInputStream fileInputStream = null;
        try {
            // Same size cap and decoding as getReport. The backup holds only the plain-text block,
            // not the JSON.
            fileInputStream = new FileInputStream(reportBakFile);
            if (fileInputStream.available() > 64 * 1000) {
                return null;
            }
            byte[] bytes = new byte[fileInputStream.available()];
            fileInputStream.read(bytes);
            return new String(bytes);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 删除奔溃日志文件
     */
    public static boolean deleteReport() {
        if (reportFile == null) {
            return false;
        }
        // Removes only the JSON report and leaves crash_report.bak in place.
        return reportFile.delete();
    }

    /**
     * 发起奔溃请求，并上传奔溃日志
     */
    public static void sendCrash() {
        // Nothing is sent without initialize or a written report. An oversized report also stops
        // here, because getReport returns null.
        if (!isAvailable()) {
            return;
        }
        String report = getReport();
        if (TextUtils.isEmpty(report)) {
            return;
        }
        try {
            // The JSON field itself serializes as "debug":true, so this matches the debug=true
            // line inside the crashContent text.
            boolean isTest = report.contains("debug=true");
            String url;
            if (isTest) {
                url = DEBUG_CRASH_URL;
            } else {
                url = CRASH_URL;
            }
            CrashReportHttpService httpService = new CrashReportHttpService();
            // Returns immediately. The upload runs on CrashReportHttpService's pool, so its
            // outcome is not seen here.
            httpService.exec(url, report);
        } catch (Exception e) {
            Log.e(TAG, "Failed to send crash report " + e);
        }
    }

    /**
     * 判断是否发送崩溃log
     */
    public static boolean isReportOn(){
        // Needs initialize first, because application is read here. The preferences keep a 24-hour
        // window: baseReportTime marks its start and reportCount counts the reports in it.
        SharedPreferences crashPreferences = application.getSharedPreferences(CRASH_PREFERENCES,Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        long baseReportTime = crashPreferences.getLong("baseReportTime",0);//基准时间
        int reportCount = crashPreferences.getInt("reportCount",0);
        SharedPreferences.Editor edit = crashPreferences.edit();
        // Inside the window the count rises; otherwise the window restarts, including when the
        // clock is behind baseReportTime. For example, with the base at 0 and now at 3,600,000 ms,
        // a count of 5 becomes 6. At 90,000,000 ms, which is over 86,400,000, the count resets to
        // 1.
        if (now - baseReportTime > 0 && now - baseReportTime < 24 * 60 * 60 * 1000 ){
            //上次上传时间在24小时以内 则累加。
            if (!mCrashReportData.getIsDebug()&&reportCount >= MAX_CRASH_COUNT){//最大值
                return false;
            }else{
                edit.putInt("reportCount" , reportCount+1);
                edit.apply();
                return true;
            }
        }else{
            //如果上次上传时间超过24小时则 将基准时间赋值为当前时间。并且计数置为1
            edit.putLong("baseReportTime" , now);
            edit.putInt("reportCount" , 1);
            edit.apply();
            return true;
        }
    }

    /**
     * Runs on the crashing thread. Its finally block always calls sendCrash and then kills the
     * process or delegates, even when the quota check returns early. A report left from an earlier
     * crash may therefore still be sent.
     */
    public static class CrashHandler implements Thread.UncaughtExceptionHandler {

        @Override
        public final void uncaughtException(Thread thread, Throwable throwable) {
            JSONObject additionInfo = mCrashReportData.getUserInfo();
            // A null result falls back to an empty object. Otherwise a second getUserInfo call
            // supplies the object that the keys below are added to.
            if(additionInfo == null){
                //奔溃日志添加的信息
                additionInfo = new JSONObject();
            }else{
                additionInfo = mCrashReportData.getUserInfo();
            }

            StringWriter stringWriter = null;
            PrintWriter printWriter = null;
            PrintWriter reportFileWriter = null;
            PrintWriter reportBakFileWriter = null;

            boolean isOutOfMemory = false;
            try {
                // A return here still runs the finally block.
                if (!isReportOn()){//判断是否上传崩溃log
                    return;
                }
                if (reportFile != null) {
                    isOutOfMemory = hasOutOfMemoryError(throwable);
                    // The marker is deleted and recreated so its modification time matches this
                    // crash for the next initialize.
                    if (isOutOfMemory) {
                        File outFile = new File(reportFile.getParent(), "out_of_memory");
                        outFile.delete();
                        outFile.createNewFile();//下次启动时据此判断是否提示内存不足
                    }

                    // These keys overwrite any keys of the same name from getUserInfo.
                    additionInfo.put("appId", mCrashReportData.getType());
                    additionInfo.put("debug", mCrashReportData.getIsDebug());
                    additionInfo.put("crashTime", fmt.format(new Date(System.currentTimeMillis())));
                    additionInfo.put("platVersion", Build.VERSION.RELEASE);
                    additionInfo.put("os-build", Build.VERSION.RELEASE);
                    additionInfo.put("deviceBrand", Build.BRAND);
                    additionInfo.put("deviceModel", Build.MODEL);
                    additionInfo.put("reason", throwable.toString());
                    additionInfo.put("device-fingerprint", Build.FINGERPRINT);
                    additionInfo.put("thread", thread.getName());
                    additionInfo.put("platform","android");

                    stringWriter = new StringWriter();
                    printWriter = new PrintWriter(stringWriter);
                    printWriter.println("===============================" + UUID.randomUUID().toString() + "============================");

                    // Each JSON entry becomes a key=value line, in the JSONObject's iteration
                    // order. This is where sendCrash finds debug=true.
                    Iterator<String> keyIterator = additionInfo.keys();
                    while (keyIterator.hasNext()) {
                        String key = keyIterator.next();
                        printWriter.println(key + "=" + additionInfo.getString(key));
                    }
                    printWriter.println();

                    throwable.printStackTrace(printWriter);
                    printWriter.println();
                    printWriter.println();

                    printWriter.println("Url Schema history full:");
                    printWriter.println(mCrashReportData.getSchemas());

                    // crashContent is added after the loop, so the text block does not contain
                    // itself.
                    additionInfo.put("crashContent", stringWriter.toString());

                    // The primary file gets the full JSON, text block included, while the backup
                    // gets only the text block.
                    reportFileWriter = new PrintWriter(reportFile, "utf-8");
                    reportFileWriter.print(additionInfo.toString());

                    reportBakFileWriter = new PrintWriter(reportBakFile,"utf-8");
                    reportBakFileWriter.print(stringWriter.toString());
                }
            } catch (Throwable ignored) {
                // Any failure, even an Error raised while writing, is printed and the finally
                // block still runs.
                ignored.printStackTrace();
            } finally {
                if (stringWriter != null) {
                    try {
                        stringWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (printWriter != null) {
                    printWriter.close();
                }
                // The writers must be closed before sendCrash, because PrintWriter buffers its
                // output and getReport reads the file.
                if(reportFileWriter != null){
                    reportFileWriter.close();
                }
                if(reportBakFileWriter != null){
                    reportBakFileWriter.close();
                }
                // The upload runs on the background pool. On an out-of-memory crash the process is
                // killed right after, which ends that upload too.
                sendCrash();
                // Out-of-memory crashes skip the previous handler. Other crashes go to the handler
                // saved at class load, or to the one set through
                // setDefaultUncaughtExceptionHandler.
                if (isOutOfMemory) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                } else if (defaultHandler != null) {
                    defaultHandler.uncaughtException(thread, throwable);
                }
            }
        }
    }

    /**
     * Replaces only the handler that CrashHandler delegates to; CrashHandler stays installed as
     * the default.
     */
    public static void setDefaultUncaughtExceptionHandler(Thread.UncaughtExceptionHandler handler) {
        defaultHandler = handler;
    }
}
