/*
 * Fixed crash report settings: a constant type string, a one-field user info object, debug off and
 * no schema history.
 */
package com.velvidex.tyj.cat.crashreport.init;

import org.json.JSONObject;

public class CrashReportData implements  BaseCrashReportData{

    @Override
    public String getType() {
        return String.valueOf(13);
    }

    @Override
    public JSONObject getUserInfo() {
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("unionId","ccn");
            return jsonObject;
        }catch (Exception e){
            // Returns null if building the object fails; the crash handler then starts from an
            // empty object.
            return  null;
        }
    }

    @Override
    public boolean getIsDebug() {
        return false;
    }

    @Override
    public String getSchemas() {
        return null;
    }
}
