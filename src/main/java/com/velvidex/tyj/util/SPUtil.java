/*
 * Reads and writes one private SharedPreferences file through a single lazily created instance,
 * with typed getters and setters plus Gson conversion for lists and objects. Every write uses
 * commit(), so it is on disk when the call returns and blocks the calling thread until then. The
 * instance is built on the first getInstance call, so TyjApp.getInstance() must already return the
 * application by then.
 */
package com.velvidex.tyj.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvidex.tyj.app.TyjApp;
import com.velvidex.tyj.entry.BaseSPData;

import java.util.ArrayList;
import java.util.List;

public class SPUtil {
    /**
     * Same file name as SharedPreferencesUtil, so both classes read and write the same entries.
     */
    private final String PREFERENCE_NAME = "tyj_shared_preferences";


    public static final String MAINAGREE = "MAIN_AGREE_49";

    public class Keys {
        /**
         * 缓存的图片
         */
        public static final String AOSIMG = "aosimg";
        /**
         * 缓存的 DeviceID
         */
        public static final String DEVICEID = "deviceID";
    }

    //单例
    private SPUtil() {
        mSharedPreferences = TyjApp.getInstance().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static SPUtil getInstance() {
        return SPUtilHolder.INSTANCE;
    }

    private static class SPUtilHolder {
        private static final SPUtil INSTANCE = new SPUtil();
    }

    private SharedPreferences mSharedPreferences;

    public void saveString(String String, String value) {
        mSharedPreferences.edit().putString(String, value).commit();
    }

    /**
     * Only the first optional default is used; with none, a missing key gives "".
     */
    public String getString(String String, String... defaultValue) {
        if (defaultValue.length > 0) {
            return mSharedPreferences.getString(String, defaultValue[0]);
        } else {
            return mSharedPreferences.getString(String, "");
        }
    }

    public void saveInt(String string, int value) {
        mSharedPreferences.edit().putInt(string, value).commit();
    }

    public int getInt(String string, int defaultValue) {
        return mSharedPreferences.getInt(string, defaultValue);
    }

    /**
     * A null Boolean throws NullPointerException when it is unboxed for putBoolean.
     */
    public void saveBoolean(String String, Boolean value) {
        //apply()先是在内存写，如果在一定条件下来不及写硬盘那么apply()的值都将丢失
        mSharedPreferences.edit().putBoolean(String, value).commit();
    }

    public Boolean getBoolean(String String, Boolean... defaultValue) {
        if (defaultValue.length > 0) {
            return mSharedPreferences.getBoolean(String, defaultValue[0]);
        } else {
            return mSharedPreferences.getBoolean(String, false);
        }
    }

    public void saveLong(String String, long value) {
        mSharedPreferences.edit().putLong(String, value).commit();
    }

    public long getLong(String String, long defaultValue) {
        return mSharedPreferences.getLong(String, defaultValue);
    }


    /**
     * Returns the commit result, true when the removal was written to storage.
     */
    public boolean remove(String key) {
        return (mSharedPreferences.edit().remove(key).commit());
    }

    public <T> void setDataList(String tag, List<T> datalist) {
        // A null or empty list stores null, which SharedPreferences treats as removing the key, so
        // getDataList later returns an empty list.
        if (null == datalist || datalist.size() <= 0) {
            saveString(tag, null);
        } else {
            Gson gson = new Gson();
            //转换成json数据，再保存
            String strJson = gson.toJson(datalist);
            saveString(tag, strJson);
        }
    }

    /**
     * Text that is not a JSON array of the element type makes Gson throw here; unlike getObject,
     * nothing is caught.
     */
    public <T> List<T> getDataList(String tag, Class<T> clazz) {
        List<T> datalist = new ArrayList<>();
        // A missing key reads as "", so an empty list is returned.
        String strJson = getString(tag);
        if (TextUtils.isEmpty(strJson)) {
            return datalist;
        }
        Gson gson = new Gson();
        // T is erased at run time, so the element class names the type Gson reads each element as.
        datalist = gson.fromJson(strJson, TypeToken.getParameterized(List.class, clazz).getType());
        return datalist;

    }

    /**
     * Returns null for a missing or empty value and for text Gson cannot parse, whose exception is
     * printed and swallowed.
     */
    public <T> T getObject(String key, Class<T> clazz) {
        if (!isExistence(key)) {
            return null;
        }
        String objectVal = mSharedPreferences.getString(key, "");
        if (TextUtils.isEmpty(objectVal)) {
            return null;
        }
        Gson gson = new Gson();
        T t = null;
        try {
            t = gson.fromJson(objectVal, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * If Gson fails or gives empty text, nothing is written and the previous value under the key
     * stays.
     */
    public void saveObject(String key, BaseSPData bean) {
        String objStr = null;
        Gson gson = new Gson();
        try {
            objStr = gson.toJson(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(objStr)) {
            return;
        }
        mSharedPreferences.edit().putString(key, objStr).commit();
    }

    /**
     * An empty string counts as absent, the same as a missing key.
     */
    public boolean isExistence(String key) {
        boolean is = false;
        String str = mSharedPreferences.getString(key, "");
        if (!TextUtils.isEmpty(str)) {
            is = true;
        }
        return is;
    }


}
