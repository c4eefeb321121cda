/*
 * Stores water-drinking data per key and cup state per user in SharedPreferences, through a lazily
 * created SharedPreferencesUtil reached via Instance(). Drink data is a WaterRecentBean.DataBean
 * serialized with Gson under the key plus "_sp_water_drink_info". The connection flag and the cup
 * MAC address are plain strings stored under "ifConnected" or "macAddress" followed by the user
 * id.
 */
package com.velvidex.tyj.util.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.velvidex.tyj.app.TyjApp;
import com.velvidex.tyj.entry.index.water.WaterRecentBean;
import com.velvidex.tyj.util.SharedPreferencesUtil;

public class WaterDrinkManager {
    private static WaterDrinkManager sManager;
    private SharedPreferencesUtil mSharedPreferencesUtil;
    private static final String WATER_DRINK = "sp_water_drink_info";


    public static synchronized WaterDrinkManager Instance() {
        if (sManager == null) {
            sManager = new WaterDrinkManager();
        }

        return sManager;
    }

    /**
     * A null entry is ignored, so clearing must go through cleanWaterDrinkInfo. For example, key
     * "42" is stored under "42_sp_water_drink_info".
     */
    public void saveWaterDrinkInfo(String key, WaterRecentBean.DataBean entry) {
        if (entry != null) {
            Gson gson = new Gson();
            getSharedPreferencesUtil().saveString(key + "_" + WATER_DRINK, gson.toJson(entry));
        }
    }

    public void cleanWaterDrinkInfo(String key) {
        getSharedPreferencesUtil().saveString(key + "_" + WATER_DRINK, null);
    }

    /**
     * Returns null when the stored value is null, for example after cleanWaterDrinkInfo, because
     * Gson yields null for null input.
     */
    public WaterRecentBean.DataBean getWaterDrinkInfo(String key) {
        String waterJson = getSharedPreferencesUtil().getString(key + "_" + WATER_DRINK);
        Gson gson = new Gson();
        return gson.fromJson(waterJson, WaterRecentBean.DataBean.class);
    }

    private SharedPreferencesUtil getSharedPreferencesUtil() {
        if (mSharedPreferencesUtil == null) {
            mSharedPreferencesUtil = new SharedPreferencesUtil(TyjApp.getInstance());
        }
        return mSharedPreferencesUtil;
    }

    /**
     * 保存用户是否连接
     */
    public void saveUserIfConnected(String userId, String ifConnected) {
        if (!TextUtils.isEmpty(userId)) {
            getSharedPreferencesUtil().saveString("ifConnected" + userId, ifConnected);
        }
    }

    /**
     * 获取用户是否连接
     */
    public String getUserIfConnected(String userId) {
        // An empty user id and a user with nothing saved both give "0".
        if (!TextUtils.isEmpty(userId)) {
            return getSharedPreferencesUtil().getString("ifConnected" + userId, "0");
        }
        return "0";
    }


    /**
     * 保存用户macAddress
     */
    public void saveUserCupMac(String userId, String macAddress) {
        if (!TextUtils.isEmpty(userId)) {
            getSharedPreferencesUtil().saveString("macAddress" + userId, macAddress);
        }
    }

    /**
     * 获取用户macAddress
     */
    public String getUserUserCupMac(String userId) {
        // An empty user id returns null, while a known id with nothing saved returns an empty
        // string.
        if (!TextUtils.isEmpty(userId)) {
            return getSharedPreferencesUtil().getString("macAddress" + userId, "");
        }
        return null;
    }
}
