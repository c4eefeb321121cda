/*
 * Handles a JPush registration id: it updates the client's identity value when JPush is the chosen
 * push service, and if the id differs from the identity cached under "j", it sends a customer sync
 * pairing it with one other known identity. It returns early before init, for a blank id, or when
 * the customer and any IMEI are already synced and the cached identity is unchanged.
 */
package com.selmeno.dmhubsdk;

import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

final class RegistrationTask implements Runnable {
  private final DMHubClient client;
  private final String registrationId;

  RegistrationTask(DMHubClient client, String registrationId) {
    this.client = client;
    this.registrationId = registrationId;
  }

  @Override
  public void run() {
    if (!client.initialized) {
      return;
    }

    if (registrationId.trim().length() == 0) {
      return;
    }

    CustomerSource source = new CustomerSource(client.channel);

    TouchPointIdentity touchPoint = new TouchPointIdentity(
        "jpush-android-id", registrationId, "jpush", client.jpushAppKey
    );

    JSONObject identity = touchPoint.toJson();
    if (identity == null) {
      return;
    }

    if (client.customerSynced) {
      if (client.imei == null || client.identitySynced) {
        String json = client.prefs.getString("j", null);
        JSONObject cachedIdentity = DmHubUtils.parseJson(json);
        if (cachedIdentity != null && DmHubUtils.isSameIdentity(cachedIdentity, identity)) {
          return;
        }
      }
    }

    // Changing the identity value flushes events at once, since flushEvents needs a non-null
    // value, and persists the value under "e".
    if (client.identityType.equals("jpush-android-id")) {
      if (registrationId != null && registrationId.length() != 0) {
        if (client.identityValue == null || !client.identityValue.equals(registrationId)) {
          client.identityValue = registrationId;
          client.flushEvents();
          SharedPreferences.Editor editor = client.prefs.edit();
          editor.putString("e", registrationId);
          editor.apply();
        }
      }
    }

    boolean needUpdate = false;

    String json = client.prefs.getString("j", null);
    JSONObject cachedIdentity = DmHubUtils.parseJson(json);
    if (cachedIdentity == null || !DmHubUtils.isSameIdentity(cachedIdentity, identity)) {
      needUpdate = true;
    }

    JSONArray identities = null;

    if (needUpdate) {
      identities = new JSONArray();

      identities.put(identity);

      // The second identity is the previous "j" entry, read again before it is overwritten, else
      // the cached GeTui identity "g", else the IMEI identity.
      json = client.prefs.getString("j", null);
      cachedIdentity = DmHubUtils.parseJson(json);
      if (cachedIdentity != null) {
        identities.put(cachedIdentity);
      } else {

        json = client.prefs.getString("g", null);
        cachedIdentity = DmHubUtils.parseJson(json);

        if (cachedIdentity != null) {
          identities.put(cachedIdentity);
        } else {
          JSONObject imeiIdentity = client.buildImeiIdentity();
          if (imeiIdentity != null) {
            identities.put(imeiIdentity);
          }
        }
      }

      SharedPreferences.Editor editor = client.prefs.edit();
      editor.putString("j", identity.toString());
      editor.apply();
    }

    // When nothing changed, identities stays null and syncCustomer returns without posting.
    client.syncCustomer(source, identities);
  }
}
