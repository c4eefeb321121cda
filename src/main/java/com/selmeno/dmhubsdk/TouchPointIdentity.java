/*
 * Holds one push identity (its type, value, touch-point type and touch-point id) and renders it as
 * the JSON object that the registration tasks cache in preferences and send in a customer sync.
 */
package com.selmeno.dmhubsdk;

import org.json.JSONException;
import org.json.JSONObject;

final class TouchPointIdentity {
  private String identityType;
  private String identityValue;
  private String touchPointType;
  private String touchPointId;

  TouchPointIdentity(String identityType, String identityValue, String touchPointType, String touchPointId) {
    super();
    this.identityType = identityType;
    this.identityValue = identityValue;
    this.touchPointType = touchPointType;
    this.touchPointId = touchPointId;
  }

  /**
   * Returns null on JSONException, which callers treat as a reason to stop.
   */
  final JSONObject toJson() {
    JSONObject json = new JSONObject();
    try {
      json.put("identityType", identityType);
      json.put("identityValue", identityValue);
      json.put("touchPointType", touchPointType);
      json.put("touchPointId", touchPointId);
      return json;
    } catch (JSONException e) {
      return null;
    }
  }
}
