/*
 * Holds the fields of one tracked event and serialises them, together with any custom properties,
 * into a flat JSON object.
 */
package com.selmeno.dmhubsdk;

import java.util.Properties;
import java.util.Set;

import org.json.JSONObject;

final class EventPayload {
    private String event;
    private String targetName;
    private String targetId;
    private String date;
    private String batchId;
    private String channelAccount;
    private Properties properties;

    EventPayload(String event, String targetName, String targetId, String date, String batchId, String channelAccount, Properties properties) {
        this.event = event;
        this.targetName = targetName;
        this.targetId = targetId;
        this.date = date;
        this.batchId = batchId;
        this.channelAccount = channelAccount;
        this.properties = properties;
    }

    final JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            if (properties != null) {
                // Properties is declared with Object keys, so the key set is cast. A non-String
                // key throws ClassCastException inside the loop, and the catch turns that into a
                // null result.
                Set<String> keys = (Set<String>) (Set) properties.keySet();
                for (String key : keys) {
                    json.put(key, properties.getProperty(key));
                }
            }
            // The fixed fields are written after the custom properties, so a property with the
            // same name, such as "event", is overwritten. org.json drops any key whose value is
            // null.
            json.put("event", event);
            json.put("targetName", targetName);
            json.put("targetId", targetId);
            json.put("date", date);
            json.put("batchId", batchId);
            json.put("channelAccount", channelAccount);
        } catch (Exception e) {
            return null;
        }

        return json;
    }
}
