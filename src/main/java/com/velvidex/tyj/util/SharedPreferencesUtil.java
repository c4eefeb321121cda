/*
 * Offers a subset of SPUtil's methods over the same preferences file, but as an ordinary class
 * that callers construct instead of one shared instance. Each object fetches the preferences from
 * the application when it is created, and all writes use commit(). Its getDataList takes no
 * element class, so list elements are not rebuilt as T.
 */
package com.velvidex.tyj.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvidex.tyj.app.TyjApp;

import java.util.ArrayList;
import java.util.List;

public class SharedPreferencesUtil {
    private final String PREFERENCE_NAME = "tyj_shared_preferences";


    public SharedPreferencesUtil(Context context) {
    }

    /**
     * Taken from the application object rather than the constructor's context, so every instance
     * sees the same file.
     */
    private SharedPreferences mSharedPreferences =
            TyjApp.getInstance().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);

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


    public boolean remove(String key) {
        return (mSharedPreferences.edit().remove(key).commit());
    }

    public <T> void setDataList(String tag, List<T> datalist) {
        // A null or empty list stores null, which removes the key, so getDataList then returns an
        // empty list.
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
     * A missing key becomes "" and gives an empty list. Elements come back as Gson's default types, not
     * T.
     */
    public <T> List<T> getDataList(String tag) {
        List<T> datalist = new ArrayList<>();
        String strJson = getString(tag);
        if (null == strJson || strJson.isEmpty()) {
            return datalist;
        }
        Gson gson = new Gson();
        // For example a stored [1,2] comes back as the Doubles 1.0 and 2.0, and JSON objects come
        // back as maps, so casting an element to T can fail.
        datalist = gson.fromJson(strJson, new TypeToken<List<T>>() {
        }.getType());
        return datalist;

    }


}
