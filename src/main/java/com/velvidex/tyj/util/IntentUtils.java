package com.velvidex.tyj.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Opens a native screen by its class name, for the H5 bridge and the Flutter channel. The name is
 * a full class name, or starts with "." and is then taken relative to the app's package. The
 * params JSON object becomes one extra per key: strings, numbers and booleans keep their type,
 * nested objects and arrays go as their JSON text.
 */
public class IntentUtils {

    public void openNativeView(Activity activity, String className, String json, int requestCode) {
        if (activity == null || TextUtils.isEmpty(className)) {
            return;
        }
        String name = className.startsWith(".") ? activity.getPackageName() + className : className;
        Class<?> target;
        try {
            target = Class.forName(name);
        } catch (ClassNotFoundException e) {
            Logger.w("IntentUtils", "no native view " + name);
            return;
        }
        if (!Activity.class.isAssignableFrom(target)) {
            Logger.w("IntentUtils", name + " is not a screen");
            return;
        }
        Intent intent = new Intent(activity, target);
        putExtras(intent, json);
        activity.startActivityForResult(intent, requestCode);
    }

    private static void putExtras(Intent intent, String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        JSONObject params;
        try {
            params = new JSONObject(json);
        } catch (JSONException e) {
            Logger.w("IntentUtils", "params are not a JSON object, opening without extras");
            return;
        }
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = params.opt(key);
            if (value instanceof String) {
                intent.putExtra(key, (String) value);
            } else if (value instanceof Integer) {
                intent.putExtra(key, (int) (Integer) value);
            } else if (value instanceof Long) {
                intent.putExtra(key, (long) (Long) value);
            } else if (value instanceof Number) {
                intent.putExtra(key, ((Number) value).doubleValue());
            } else if (value instanceof Boolean) {
                intent.putExtra(key, (boolean) (Boolean) value);
            } else if (value instanceof JSONObject || value instanceof JSONArray) {
                intent.putExtra(key, value.toString());
            }
        }
    }
}
