/*
 * A lazily created singleton over a Tray AppPreferences store that holds the step login status,
 * the data source and the configuration JSON under fixed keys.
 */
package com.velvidex.tyj.tray;

import android.content.Context;

import net.grandcentrix.tray.AppPreferences;

public class TrayAppPreferencesUtil {

    private AppPreferences mPreference;

    private static volatile TrayAppPreferencesUtil instance;

    private static final String STEP_LOGIN_STATUS_KEY = "step_login_status";//登录状态
    private static final String STEP_DATASOURCE_KEY = "step_datasource";//数据来源
    private static final String STEP_JSON_PARAMS_KEY = "step_json_params";//配置信息


    private TrayAppPreferencesUtil(Context context) {
        mPreference = new AppPreferences(context);
    }

    /**
     * Double-checked locking on the volatile field builds a single instance; only the first call's
     * context is used, and the context passed on later calls is ignored.
     */
    public static TrayAppPreferencesUtil getInstance(Context context) {
        if (null == instance) {
            synchronized (TrayAppPreferencesUtil.class) {
                if (null == instance) {
                    instance = new TrayAppPreferencesUtil(context);
                }
            }
        }
        return instance;
    }

    /**
     * 设置登录状态
     *
     * @param loginStatus true(已登录) false（未登录）
     */
    public void setStepLoginStatus(boolean loginStatus) {
        mPreference.put(STEP_LOGIN_STATUS_KEY, loginStatus);
    }

    /**
     * 获取登录状态
     *
     * @return true(已登录) false（未登录）
     */
    public boolean getStepLoginStatus() {
        return mPreference.getBoolean(STEP_LOGIN_STATUS_KEY, false);
    }

    /**
     * 设置数据来源
     *
     * @param datasource "0" 表示手机
     */
    public void setStepDatasource(String datasource) {
        mPreference.put(STEP_DATASOURCE_KEY, datasource);
    }

    /**
     * 获取数据来源是否是手机
     *
     * @return true(手机) false（其他）
     */
    public boolean isDataSourceFromPhone() {
        // Only the stored string "0" counts as the phone. An unset value reads as null and gives
        // false.
        return "0".equals(mPreference.getString(STEP_DATASOURCE_KEY, null));
    }

    /**
     * 设置配置信息
     */
    public void setStepJsonParams(String jsonParams) {
        mPreference.put(STEP_JSON_PARAMS_KEY, jsonParams);
    }

    /**
     * 获取配置信息
     */
    public String getStepJsonParams() {
        // Returns null when no configuration has been stored.
        return mPreference.getString(STEP_JSON_PARAMS_KEY, null);
    }

}
