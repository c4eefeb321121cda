// Stand-in for Tray (net.grandcentrix.tray.AppPreferences), which no registry serves: app-wide
// key-value preferences, here kept in the app's SharedPreferences file "tray".
package net.grandcentrix.tray;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

    private final SharedPreferences mPreferences;

    public AppPreferences(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences("tray", Context.MODE_PRIVATE);
    }

    public boolean put(String key, String value) {
        return mPreferences.edit().putString(key, value).commit();
    }

    public boolean put(String key, boolean value) {
        return mPreferences.edit().putBoolean(key, value).commit();
    }

    public String getString(String key, String defaultValue) {
        return mPreferences.getString(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mPreferences.getBoolean(key, defaultValue);
    }
}
