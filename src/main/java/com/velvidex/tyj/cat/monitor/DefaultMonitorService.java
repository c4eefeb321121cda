/*
 * A process-wide singleton that turns each API call record into a JSON object and writes it as one
 * info line to the code log.
 */
package com.velvidex.tyj.cat.monitor;

import android.content.Context;

import com.velvidex.tyj.cat.codelog.NovaCodeLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把接口调用记录写入代码日志（随日志一起上报）
 */
public class DefaultMonitorService implements MonitorService {

    private static DefaultMonitorService instance;

    private final Context context;

    private DefaultMonitorService(Context context) {
        this.context = context;
    }

    /**
     * The first call fixes the instance, and contexts passed later are ignored; only the
     * application context is stored.
     */
    public static synchronized MonitorService getIntance(Context context) {
        if (instance == null) {
            instance = new DefaultMonitorService(context == null ? null : context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void pvWithCommand(String command, int network, int tunnel, int code, int requestBytes, int responseBytes, int responseTime, String ip) {
        JSONObject json = new JSONObject();
        try {
            json.put("command", command);
            json.put("network", network);
            json.put("tunnel", tunnel);
            json.put("code", code);
            json.put("requestBytes", requestBytes);
            json.put("responseBytes", responseBytes);
            json.put("responseTime", responseTime);
            // A null ip is written as an empty string, so the key is always present.
            json.put("ip", ip == null ? "" : ip);
        } catch (JSONException e) {
            // A JSON error skips the remaining fields, but the partly filled object is still
            // logged.
            e.printStackTrace();
        }
        NovaCodeLog.i(DefaultMonitorService.class, "pv " + json);
    }
}
