/*
 * Stores log records as comma-terminated JSON objects in four rotating files, novalogbase.0 to
 * novalogbase.3, under the app's files directory, and uploads them as one JSON array.
 * formatMessage trims, truncates and de-duplicates each message, posts error records at once, and
 * hands the text to write. write appends it on a five-thread pool under a lock on this instance
 * and moves to the next lower index once about 100K characters are reached. open() must run before
 * the first write so that a writer exists. The current file name is kept in SharedPreferences so
 * that a restart resumes the same file.
 */
package com.velvidex.tyj.cat.codelog.Appender;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.velvidex.tyj.cat.codelog.NovaCodeLog;
import com.velvidex.tyj.cat.codelog.Utils.AppUtils;
import com.velvidex.tyj.cat.codelog.Utils.LogConfig;
import com.velvidex.tyj.cat.codelog.Utils.ReportHttpService;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FileAppender extends Appender {
    protected static final String LOG_NAME = "novalogbase";
    private static FileAppender instance;
    /**
     * Both come from elapsedRealtime: mStartTime marks the start of the current writing span and
     * mEndTime the latest formatted record, and the timer compares the two.
     */
    private long mEndTime;
    private long mStartTime;
    /**
     * Once the de-duplication list holds more than this many keys, each new key replaces its last
     * entry instead of growing it.
     */
    private static final int MAX_DUPLICATE_LOG_NUM = 10;
    private static final int MAX_LENGTH_SINGLE_LOG = 200;
    /**
     * 每个文件的最大尺寸 100K
     */
    private static final long mPerSize = 1024 * 100;

    private long mCount;
    /**
     * Index of the file being written: it counts down 3, 2, 1, 0 and then wraps back to 3, and
     * getCodeLog reads from it up to 3.
     */
    private static int mBackupIndex = 3;
    private static final int mBufferSize = 1024;
    private List<String> mDuplicateLogList;
    private String TAG;

    /**
     * log的目录
     */
    protected static final File LOG_DIR_PATH = new File(NovaCodeLog.getApplicationContext().getFilesDir(), LOG_NAME);
    /**
     * Used both as the SharedPreferences file name and as the key that holds the name of the last
     * file written, such as novalogbase.2.
     */
    protected static final String PREFERENCE_NOVA_LOG = "nova_log_latest_modified";
    /**
     * 上次修改的文件
     */
    private SharedPreferences mySharedPreferences;

    private BufferedWriter mBufferedWriter;

    private SharedPreferences.Editor editor;

    private ExecutorService mPool;

    private FileAppender() {
        mySharedPreferences = NovaCodeLog.getApplicationContext().getSharedPreferences(PREFERENCE_NOVA_LOG, Context.MODE_PRIVATE);
        mBufferedWriter = null;
        mCount = 0;
        editor = mySharedPreferences.edit();
        // The pool is shared by file writes and HTTP uploads.
        mPool = Executors.newFixedThreadPool(5);
        mDuplicateLogList = new ArrayList<String>();
        TAG = FileAppender.class.getSimpleName();

        if (!LOG_DIR_PATH.exists()) {
            if (LOG_DIR_PATH.mkdirs()) {
                try {
                    // The .nomedia file keeps media scanners out of the folder; its name starts
                    // with a dot, so getLatestModifiedFile skips it as hidden.
                    new File(LOG_DIR_PATH, ".nomedia").createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("NOVA_LOG", LOG_DIR_PATH + " create fail.");
            }
        }
        mStartTime = SystemClock.elapsedRealtime();
        Timer timer = new Timer();
        // The task runs every 300 seconds, starting at once, and closes the writer only if the
        // last record came more than five whole minutes after mStartTime. With mStartTime 0 and
        // mEndTime at 7 minutes the difference is 7, so the writer is closed; at 5.9 minutes it
        // truncates to 5 and the writer stays open.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {//run任务，如果小于5m则不覆盖流。
                long diffMinu = (mEndTime - mStartTime) / (60 * 1000);
                if (diffMinu > 5) {
                    close();
                    mStartTime = SystemClock.elapsedRealtime();
                }
            }
        }, 0, 300 * 1000);
    }

    /**
     * Lazily creates the single instance shared by NovaCodeLog.init and NovaCodeLog.uploadLog.
     */
    public static FileAppender getInstance() {
        if (instance == null) {
            instance = new FileAppender();
        }
        return instance;
    }

    @Override
    public void i(int priority, String tag, String msg) {
        write(formatMessage(priority, tag, msg));
    }

    @Override
    public void e(int priority, String tag, String msg) {
        write(formatMessage(priority, tag, msg));
    }

    @Override
    public void open() {
        // Resumes the file named in preferences, or failing that the file chosen from the
        // directory listing.
        File latestModifiedFile = getLatestModifiedFile(mySharedPreferences.getString(PREFERENCE_NOVA_LOG, ""));
        boolean append = true;
        if (latestModifiedFile == null) {
            // With no log file yet, writing starts at the current index (3 on a first run) and the
            // file is truncated instead of appended to.
            latestModifiedFile = new File(LOG_DIR_PATH.getAbsolutePath(), LOG_NAME + "." + mBackupIndex);
            append = false;
        } else {
            // The index comes from the last character of the file name, so novalogbase.2 gives 2.
            // mCount starts at the file's length so that rotation counts what is already stored.
            mBackupIndex = Integer.parseInt(String.valueOf(latestModifiedFile.getName().charAt(latestModifiedFile.getName().length() - 1)));
            mCount = latestModifiedFile.length();
        }

        try {
            FileOutputStream fos = new FileOutputStream(latestModifiedFile, append);
            mBufferedWriter = new BufferedWriter(new OutputStreamWriter(fos, "UTF-8"), mBufferSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Locks this instance, as the write tasks do, so it never runs in the middle of a write. The
     * writer field is left closed but not null, so the next write throws IOException and its catch
     * reopens the same index in append mode.
     */
    private synchronized void close() {
        if (mBufferedWriter != null) {
            try {
                mBufferedWriter.flush();
                mBufferedWriter.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (editor != null) {
            editor.putString(PREFERENCE_NOVA_LOG, LOG_NAME + "." + mBackupIndex);
            editor.apply();
        }
        if (mDuplicateLogList != null && mDuplicateLogList.size() > 0) {
            mDuplicateLogList.clear();
        }
    }

    /**
     * Flushes pending text first so that the read sees every record queued so far.
     */
    private String getCodeLog() {
        if (mBufferedWriter != null) {
            try {
                mBufferedWriter.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        StringBuilder builder = new StringBuilder();
        // Reads from the current index up to 3 in that order. With index 1, novalogbase.1, .2 and
        // .3 are joined, and novalogbase.0 is not read.
        for (int i = mBackupIndex; i < 4; i++) {
            builder.append(read(LOG_DIR_PATH + File.separator + LOG_NAME + "." + i));
        }
        String originLog = builder.toString().trim();
        // An empty result makes postLog return without sending anything.
        if (originLog.length() == 0) {
            return "";
        }
        String finalLog;
        String lastChar = originLog.substring(originLog.length() - 1, originLog.length());
        // Records end with a comma, so {"a":1},{"b":2}, becomes [{"a":1},{"b":2}]. Text that
        // doesn't end in a comma is returned unchanged, without brackets.
        if (",".equalsIgnoreCase(lastChar)) {
            finalLog = "[" + originLog.substring(0, originLog.length() - 1) + "]";
        } else {
            finalLog = originLog;
        }
        return finalLog;
    }

    /**
     * @see FileAppender#getCodeLog()
     */
    public void uploadLog() {
        // The files are read on the calling thread; only the HTTP post runs on the pool.
        postLog(getCodeLog());
    }

    /**
     * A missing file or a directory yields an empty string, because the thrown
     * FileNotFoundException is caught. Lines are joined without a separator, and the JSON records
     * hold no raw line breaks.
     */
    private String read(String filePath) {
        File file = new File(filePath);
        StringBuilder sb = new StringBuilder();
        try {
            if (!file.exists() || file.isDirectory()) {
                throw new FileNotFoundException();
            }
            FileInputStream fileInputStream = new FileInputStream(file);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fileInputStream, "UTF-8"));
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            fileInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    private void write(final String msg) {
        // Empty text, which includes what formatMessage returns for duplicates, is dropped before
        // any task is queued.
        if (isEmpty(msg)) {
            return;
        }
        mPool.execute(new Thread() {
            @Override
            public void run() {
                // Tasks can run on any of the five pool threads; this lock makes their counter,
                // writer and index updates happen one at a time.
                synchronized (FileAppender.this) {
                mCount += msg.length();
                // With mCount at 102,000, a 500-character record raises it to 102,500, which is
                // not below 102,400, so that record goes to the next file instead.
                if (mCount < mPerSize) {
                    try {
                        mBufferedWriter.write(msg);
                    } catch (IOException e) {
                        mBufferedWriter = reOpenBufferedWriter();
                        e.printStackTrace();
                    }
                } else {
                    if (mBufferedWriter != null) {
                        try {
                            mBufferedWriter.flush();
                            mBufferedWriter.close();
                        } catch (IOException e) {
                            mBufferedWriter = reOpenBufferedWriter();
                            e.printStackTrace();
                        }
                    }
                    // The next file is emptied before it is opened, so a reused index starts
                    // fresh.
                    if (mBackupIndex > 0) {
                        // From 0 the index wraps back to 3, so the files are reused in the cycle
                        // 3, 2, 1, 0.
                        mBackupIndex--;
                    } else {
                        mBackupIndex = 3;
                    }
                    // Saving the new name lets open() resume this file after a restart.
                    if (editor != null) {
                        editor.putString(PREFERENCE_NOVA_LOG, "novalogbase." + mBackupIndex);
                        editor.apply();
                    }
                    new File(LOG_DIR_PATH, LOG_NAME + "." + mBackupIndex).delete();
                    mBufferedWriter = reOpenBufferedWriter();
                    // The counter is reset before the message is queued again through write(),
                    // which then adds its length to the new file's count.
                    mCount = 0;
                    write(msg);
                }
                }
            }
        });
    }

    public static boolean isEmpty(final CharSequence str) {
        // True for null or zero-length text.
        return str == null || str.length() == 0;
    }

    /**
     * @return BufferedWriter for each individual file.
     */
    private BufferedWriter reOpenBufferedWriter() {
        // Opens the file for the current index in append mode with the 1,024-character buffer;
        // null is returned if opening fails.
        BufferedWriter writer = null;

        try {
            String fileName = LOG_DIR_PATH.getAbsolutePath() + File.separator + LOG_NAME + "." + mBackupIndex;
            FileOutputStream fos = new FileOutputStream(fileName, true);
            writer = new BufferedWriter(new OutputStreamWriter(fos, "UTF-8"), mBufferSize);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return writer;
    }

    private boolean isDuplicateLog(int priority, String tag, String msg) {
        // A duplicate is a record with the same priority, tag and trimmed message as one already
        // in the list. close() empties the list, so records are suppressed only within one writing
        // span.
        final String log = "priority_" + priority + "_tag_" + tag + "_msg_" + msg;
        if (!mDuplicateLogList.contains(log)) {
            // When the list reaches 11 entries, its last entry is swapped for the new key, so the
            // first ten keys stay until the list is cleared.
            if (mDuplicateLogList.size() > MAX_DUPLICATE_LOG_NUM) {
                mDuplicateLogList.remove(mDuplicateLogList.size() - 1);
                mDuplicateLogList.add(log);
            } else {
                mDuplicateLogList.add(log);
            }
            return false;
        } else {
            return true;
        }
    }

    private String subLog(String msg) {
        if (isEmpty(msg)) {
            return "";
        }
        String logMsg = msg.trim();
        if (logMsg != null && logMsg.length() > MAX_LENGTH_SINGLE_LOG) {
            // Messages over 200 characters keep their first 195 characters plus "...", so a
            // 300-character message becomes 198 characters.
            logMsg = logMsg.substring(0, MAX_LENGTH_SINGLE_LOG - 5) + "...";
            Log.e("NOVA_LOG", "单条log 已经超过 " + MAX_LENGTH_SINGLE_LOG + ", -------->" + logMsg);
        }
        return logMsg;
    }

    private String formatMessage(int priority, String tag, String msg) {
        String logMsg = subLog(msg);
        // Runs on the caller's thread. The duplicate check comes before the empty check, so an
        // empty message is also stored as a key.
        if (isDuplicateLog(priority, tag, logMsg)) {
            //短时间内出现duplicate log, ignore
            return "";
        }
        if (isEmpty(logMsg)) {
            return "";
        }
        JSONObject json = new JSONObject();
        // Joins tag and message with the platform separator, for example LoginActivity/login ok.
        String log = tag + File.separator + logMsg;
        try {
            json.put("category", tag);
            json.put("time", System.currentTimeMillis());
            // Priorities other than INFO and ERROR get the label "?", though NovaCodeLog only
            // passes those two.
            json.put("level", priority == LogConfig.INFO ? "normal" : priority == LogConfig.ERROR ? "error" : "?");
            json.put("log", log);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // error logs are posted immediately
        if (priority == LogConfig.ERROR) {
            // The record is sent as a one-element array and is still returned below, so it is also
            // written to a file.
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(json);
            postLog(jsonArray.toString());
        }
        // Marks the latest record for the timer's five-minute check.
        mEndTime = SystemClock.elapsedRealtime();
        // The trailing comma separates records in the file, and getCodeLog strips the last one.
        return json.toString() + ",";
    }

    private JSONObject createCustomParam() {
        JSONObject customParam;
        // When getOptionalData returns an object, the keys are put into that object itself.
        // NovaCodeLog.init must have set the extra info before any upload.
        if (NovaCodeLog.getExtraLogInfo().getOptionalData() == null) {
            customParam = new JSONObject();
        } else {
            customParam = NovaCodeLog.getExtraLogInfo().getOptionalData();
        }
        try {
            customParam.put("appId", NovaCodeLog.getExtraLogInfo().getAppId());
            customParam.put("unionId", NovaCodeLog.getExtraLogInfo().getUnionId());
            customParam.put("debug", AppUtils.isDebug(NovaCodeLog.getApplicationContext()));
            customParam.put("platform", "android");
            customParam.put("platVersion", Build.VERSION.RELEASE);

            customParam.put("os-build", Build.VERSION.RELEASE);
            customParam.put("deviceBrand", Build.BRAND);
            customParam.put("deviceModel", Build.MODEL);
            customParam.put("device-fingerprint", Build.FINGERPRINT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return customParam;
    }

    private void postLog(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }

        // The body has the form {"content": ..., "customParam": ...}, where customParam is JSON
        // text nested as a string.
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("content", content);
            paramJson.put("customParam", createCustomParam().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String httpBody = paramJson.toString();

        // The request runs on the pool and its outcome is only logged; a failed post is neither
        // retried nor queued again.
        mPool.execute(new Thread() {
            @Override
            public void run() {
                try {
                    boolean success = ReportHttpService.execSync(LogConfig.API_APPLOG_ONLINE, httpBody);
                    if (success) {
                        Log.d(TAG, "post log successful");
                    } else {
                        Log.e(TAG, "Failed to post log");
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Failed to post log " + e);
                }
            }
        });
    }

    /**
     * @return File with latest timestamp in the directory
     */
    private File getLatestModifiedFile(String lastUpdate) {
        // Returns null when the directory can't be listed or holds no plain, non-hidden file.
        File[] listFiles = LOG_DIR_PATH.listFiles();

        File lastModifiedFile = null;
        if (listFiles == null) {
            return null;
        }

        for (int i = 0; i < listFiles.length; i++) {
            File file = listFiles[i];
            if (file.isFile() && !file.isHidden()) {
                // A file whose name matches the saved name, ignoring case, is returned at once.
                if (!lastUpdate.equalsIgnoreCase("") && lastUpdate.equalsIgnoreCase(file.getName())) {
                    return file;
                }

                if (lastModifiedFile == null) {
                    lastModifiedFile = file;
                }

                // Otherwise a file replaces the current candidate when it is shorter or was
                // modified later.
                if (lastModifiedFile.length() > file.length() || lastModifiedFile.lastModified() < file.lastModified()) {
                    lastModifiedFile = file;
                }
            }
        }

        return lastModifiedFile;
    }
}
