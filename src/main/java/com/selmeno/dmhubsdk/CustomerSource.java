/*
 * Wraps one optional source string and renders it as a JSON object under the key "source",
 * returning null if the put fails.
 */
package com.selmeno.dmhubsdk;

import org.json.JSONException;
import org.json.JSONObject;

final class CustomerSource {
  private String source;

  CustomerSource() {
    super();
  }

  CustomerSource(String source) {
    super();
    this.source = source;
  }

  final JSONObject toJson() {
    JSONObject json = new JSONObject();
    try {
      json.put("source", source);
      return json;
    } catch (JSONException e) {
      return null;
    }
  }
}
