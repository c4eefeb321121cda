/*
 * Stateless static helpers shared across the SDK. They read package and manifest data through the
 * PackageManager, format UTC timestamps, build a device label and classify the active network.
 * They also pick apart JSON and tracking-id strings. Most lookups swallow their checked exceptions
 * and return null, so callers must handle null results rather than catch errors.
 */
package com.selmeno.dmhubsdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

final class DmHubUtils {

    enum NetworkType {

        NONE("none"), MOBILE("mobile"), WIFI("wifi");

        private String label;

        NetworkType(String label) {
            this.label = label;
        }
    }

    /**
     * Produces second precision in UTC with a literal Z suffix, and Locale.US keeps the digits
     * ASCII. A new formatter is created on each call, so no SimpleDateFormat instance is shared
     * between threads.
     */
    static String utcTimestamp() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date());
    }

    /**
     * Resolves the application's label resource, and returns null when the package or that
     * resource cannot be found.
     */
    static String appName(Context context) {
        try {
            return context.getResources().getString(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes);
        } catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
            return null;
        }
    }

    /**
     * A blank key short-circuits to null; otherwise this is a one-key call of getMetaDataMap.
     */
    static String getMetaData(Context context, String metaKey) {
        if (TextUtils.isEmpty(metaKey)) {
            return null;
        }
        List<String> metaKeys = new ArrayList<>();
        metaKeys.add(metaKey);
        return getMetaDataMap(context, metaKeys).get(metaKey);
    }

    /**
     * Every requested key appears in the result. It maps to null when the manifest has no
     * meta-data bundle or holds no string under that key. If the package lookup fails, the map
     * comes back empty.
     */
    static Map<String, String> getMetaDataMap(Context context, List<String> metaKeys) {
        Map<String, String> output = new HashMap<>();
        try {
            Bundle data = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            for (String key : metaKeys) {
                output.put(key, data == null ? null : data.getString(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return output;
    }

    /**
     * Returns null for null input or for text that does not parse as a JSON object.
     */
    static JSONObject parseJson(String s) {
        if (s == null) {
            return null;
        }

        JSONObject json = null;
        try {
            json = new JSONObject(s);
        } catch (JSONException e) {
        }
        return json;
    }

    /**
     * Both objects must be non-null. Because optString yields "" for a missing key, two objects
     * that both lack, say, touchPointId still match on that field.
     */
    static boolean isSameIdentity(JSONObject o1, JSONObject o2) {
        return o1.equals(o2) || (o1.optString("identityType").equals(o2.optString("identityType")) && o1.optString("identityValue").equals(o2.optString("identityValue")) && o1.optString("touchPointType").equals(o2.optString("touchPointType")) && o1.optString("touchPointId").equals(o2.optString("touchPointId")));
    }

    /**
     * If the model already starts with the manufacturer, the model is used alone to avoid a
     * doubled name: "xyz" with "xyz Phone" gives "Xyz Phone", not "Xyz xyz Phone".
     */
    static String deviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Only the first character is upper-cased and the rest is left as is. Null or empty input
     * gives "".
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    static String appVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Writes to standard error inside a banner rather than through the Android log.
     */
    static void logDebug(String log) {
        System.err.println("================== DMHubSDK ==================\n" + "\\\\\\\n" + "DMHubSDK ---> " + log + "\n" + "///\n" + "================== DMHubSDK ==================\n");
    }

    /**
     * Only a connected mobile or Wi-Fi network is recognised. Any other connected type, or no
     * active network, reports NONE.
     */
    static NetworkType networkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null && ni.isConnected()) {
            if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
                return NetworkType.MOBILE;
            } else if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
                return NetworkType.WIFI;
            }
        }
        return NetworkType.NONE;
    }

    /**
     * Returns the first key the iterator yields that matches c_<digits>_<one digit>_<non-space
     * text>. For example, "c_12_3_abc" matches but "c_12_34_abc" does not. Blank input, invalid
     * JSON or no match all give null.
     */
    static String findCampaignKey(String json) {
        if (json == null || json.trim().length() == 0) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(json);
            for (Iterator<String> i = jsonObject.keys(); i.hasNext(); ) {
                String campaignKey = i.next();
                if (campaignKey.matches("^c_\\d+_\\d_\\S+$")) {
                    return campaignKey;
                }
            }
        } catch (JSONException e) {

        }
        return null;
    }

    /**
     * Blocks the calling thread for 180 ms. An interrupt ends the pause early without an exception
     * reaching the caller.
     */
    static void pauseBriefly() {
        try {
            Thread.sleep(180L);
        } catch (InterruptedException e) {

        }
    }

    static String currentProcessName() {
        // From Android 9 the platform names the process; /proc/<pid>/cmdline is read before that
        // (and is not the app's own on a host that runs it inside another process).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return android.app.Application.getProcessName();
        }
        String pid = "/proc/" + android.os.Process.myPid() + "/cmdline";
        String processName = null;
        // Reads the first line of the cmdline file. If anything in the read throws, the finally
        // block returns null.
        try (BufferedReader br = new BufferedReader(new FileReader(new File(pid)))) {
            processName = br.readLine().trim();
        } catch (Exception e) {
        } finally {
            return processName;
        }
    }

    /**
     * Splits on "_", drops the first part, and returns the second part, the third part and
     * everything after them rejoined with "_". For example, "x_12_3_a_b" gives [12, 3, a_b]. Fewer
     * than four parts gives null, and since split drops trailing empty strings, "x_1_2_" has three
     * parts and also gives null.
     */
    static ArrayList<String> splitTrackingId(String trackingId) {
        if (trackingId == null || trackingId.trim().length() == 0) {
            return null;
        }

        ArrayList<String> data = null;

        String[] parts = trackingId.split("_");
        if (parts.length <= 3) {
            return data;
        }

        data = new ArrayList<>();

        data.add(parts[1]);
        data.add(parts[2]);

        if (parts.length == 4) {
            data.add(parts[3]);
        } else {
            StringBuilder remaining = new StringBuilder(parts[3]);
            for (int i = 4; i < parts.length; i++) {
                remaining.append("_").append(parts[i]);
            }
            data.add(remaining.toString());
        }

        return data;
    }
}
