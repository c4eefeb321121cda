/*
 * Supplies the type, user info, debug flag and schema history for crash reports.
 */
package com.velvidex.tyj.cat.crashreport.init;

import org.json.JSONObject;

public interface BaseCrashReportData {
    String getType();
    JSONObject getUserInfo();
    boolean getIsDebug();
    String getSchemas();
}
