/*
 * Subclasses override defaultParams to add common fields, and the stored context is available to
 * them for that.
 */
package com.velvidex.tyj.cat.statistics.impl;

import android.content.Context;

import com.velvidex.tyj.cat.codelog.NovaCodeLog;
import com.velvidex.tyj.cat.statistics.StatisticsService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行为事件与公共参数（defaultParams）合并后写入代码日志（随日志一起上报）
 */
public class DefaultStatisticsService implements StatisticsService {

    protected final Context mContext;

    public DefaultStatisticsService(Context context) {
        this.mContext = context;
    }

    /**
     * 每个事件都带上的公共参数
     */
    protected HashMap<String, String> defaultParams() {
        // Empty by default, so the base class logs only the event fields.
        return new HashMap<String, String>();
    }

    @Override
    public void event(String category, String action, String label, String value, Map<String, String> extras) {
        JSONObject json = new JSONObject();
        try {
            // The default parameters are written first, so a parameter named category, action,
            // label, value or extras is overwritten by the event's own field.
            HashMap<String, String> params = defaultParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    json.put(entry.getKey(), entry.getValue());
                }
            }
            json.put("category", category);
            json.put("action", action);
            // A null label or value becomes an empty string, while a null category or action makes
            // put drop that key.
            json.put("label", label == null ? "" : label);
            json.put("value", value == null ? "" : value);
            if (extras != null) {
                // Extras are nested under one key instead of being merged at the top level.
                json.put("extras", new JSONObject(extras));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NovaCodeLog.i(DefaultStatisticsService.class, "event " + json);
    }
}
