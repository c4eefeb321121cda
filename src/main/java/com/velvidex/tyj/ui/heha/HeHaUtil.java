/*
 * Keeps one shared in-memory record of whether the wristband is connected, along with its latest
 * step count. It also stores and reads the bound device's name, its id and the step data source
 * through SharedPreferencesUtil. The step count reads as 0 whenever the flag is false, and
 * clearing the flag also zeroes the count.
 */
package com.velvidex.tyj.ui.heha;

import android.content.Context;

import com.velvidex.tyj.tray.TrayAppPreferencesUtil;
import com.velvidex.tyj.util.SharedPreferencesUtil;

public class HeHaUtil {

    private static HeHaUtil mHeHaUtil;

    public static final String deviceTypeName = "deviceTypeName";
    public static final String deviceUniqueId = "deviceUniqueId";
    public static final String stepDataSource = "stepDataSource";

    private boolean isConnected = false;

    public int hehaStepNumber = 0;

    /**
     * Lazily created and synchronized. The constructor is public, though, so other instances with
     * their own flags can exist.
     */
    public static synchronized HeHaUtil Instance() {
        if (mHeHaUtil == null) {
            mHeHaUtil = new HeHaUtil();
        }
        return mHeHaUtil;
    }


    public HeHaUtil() {
    }

    /**
     * Saves the bound device's name and id, then the data source, which goes to both stores.
     */
    public void saveHeheBingInfo(Context context, String name, String uuid, String stepDatasource) {
        new SharedPreferencesUtil(context).saveString(deviceTypeName, name);
        new SharedPreferencesUtil(context).saveString(deviceUniqueId, uuid);
        setStepDataSource(context, stepDatasource);
    }

    public String getDeviceTypeName(Context context) {
        return new SharedPreferencesUtil(context).getString(deviceTypeName, "");
    }

    public String getDeviceUniqueId(Context context) {
        return new SharedPreferencesUtil(context).getString(deviceUniqueId, "");
    }

    /**
     * A null context returns "0", the same value as the stored default.
     */
    public String getStepDataSource(Context context) {
        if (context == null) {
            return "0";
        }
        return new SharedPreferencesUtil(context).getString(stepDataSource, "0");
    }

    public void setStepDataSource(Context context, String datasource) {
        TrayAppPreferencesUtil.getInstance(context).setStepDatasource(datasource);
        // Written to the Tray preferences and to SharedPreferences, so readers of either store see
        // the same value.
        new SharedPreferencesUtil(context).saveString(stepDataSource, datasource);
    }

    public boolean isConnected() {
        return isConnected;
    }

    public void setConnected(boolean connected) {
        isConnected = connected;
        // Zeroing on disconnect means a reconnect reports 0 steps until a new count is set.
        if (!isConnected)
            hehaStepNumber=0;
    }

    public int getHehaStepNumber() {
        if (isConnected)
            return hehaStepNumber;
        else
            return 0;
    }

    public void setHehaStepNumber(int hehaStepNumber) {
        this.hehaStepNumber = hehaStepNumber;
    }





}
