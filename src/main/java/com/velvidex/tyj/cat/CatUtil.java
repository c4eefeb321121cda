/*
 * Sends analytics events in two ways. event() forwards to the StatisticsService held by
 * MainActivity and does nothing when none is set. Each track() sends a named event through the
 * Sugo SDK instance for the given context, optionally with string properties built from
 * "key:value" arguments.
 */
package com.velvidex.tyj.cat;

import android.content.Context;

import com.velvidex.tyj.cat.statistics.StatisticsService;
import com.velvidex.tyj.ui.main.MainActivity;

import io.sugo.android.mpmetrics.SugoAPI;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CatUtil {
    /**
     * 事件类型
     * category       事件埋点的名字
     * action         事件的行为 endDownload beginEvent endEvent customEvent 点击；滑动；摇一摇
     * label          标签，可不传
     * value          事件值，可不传
     * extras         额外的数据，用于记录事件扩张数据（选填）
     */
    public static void event(String category, String action, String label, String value, Map<String, String> extras) {
        StatisticsService statisticsService = MainActivity.getStatisticsService();
        if (statisticsService == null) return;
        statisticsService.event(category, action, label, value, null);
    }


    public static void track(Context context, String name, String... values) {
        JSONObject jsonObject = new JSONObject();
        // Each value must contain a colon: "page:home" gives key page and value home, and
        // "page:home:top" also gives value home, since text after a second colon is dropped.
        for (String value : values) {
            String key = value.split(":")[0];
            String val = value.split(":")[1];
            try {
                jsonObject.put(key, val);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A JSONException for one pair is only printed, so the remaining pairs are still added and
        // the event is still sent.
        SugoAPI sugoAPI = SugoAPI.getInstance(context);
        sugoAPI.track(name, jsonObject);
    }


    public static void track(Context context, String name) {
        SugoAPI sugoAPI = SugoAPI.getInstance(context);
        sugoAPI.track(name);
    }
}
