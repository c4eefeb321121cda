/*
 * Thin static wrappers over the app's default SharedPreferences for reading and writing int,
 * String, boolean, float and long values. Every setter commits synchronously, so the value is on
 * disk when the call returns, and every getter returns the supplied default when the key is
 * absent.
 */
package com.velvidex.tyj.view.emoji.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPreferencedUtils {
    /**
     * Cached on the first call to getPreference and reused afterwards, so the Context passed to
     * later calls is not used to look it up again.
     */
    public static SharedPreferences mPreference;

    public static SharedPreferences getPreference(Context context) {
        if (mPreference == null) {
            mPreference = PreferenceManager.getDefaultSharedPreferences(context);
            return mPreference;
        }
        return mPreference;
    }

    public static void setInteger(Context context, String key, int value) {
        getPreference(context).edit().putInt(key, value).commit();
    }

    public static int getInteger(Context context, String key, int defValue) {
        return getPreference(context).getInt(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        getPreference(context).edit().putString(key, value).commit();
    }

    /**
     * Returns null when the key is missing.
     */
    public static String getString(Context context, String key) {
        return getPreference(context).getString(key, null);
    }

    public static String getString(Context context, String key, String defValue) {
        return getPreference(context).getString(key, defValue);
    }


    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPreference(context).getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        getPreference(context).edit().putBoolean(key, value).commit();
    }

    public static void setFloat(Context context, String key, Float value) {
        getPreference(context).edit().putFloat(key, value).commit();
    }

    public static Float getFloat(Context context, String key, Float defValue) {
        // A null default is replaced with 0.0 before the lookup, so a missing key then reads as
        // 0.0 rather than null.
        return getPreference(context).getFloat(key, defValue == null ? 0.0F : defValue);
    }

    public static void setLong(Context context, String key, Long value) {
        getPreference(context).edit().putLong(key, value).commit();
    }

    public static Long getLong(Context context, String key, Long defValue) {
        return getPreference(context).getLong(key, defValue);
    }

}
