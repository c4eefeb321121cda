/*
 * Initializes the shared client once, in the app's main process only: it reads the app id, secret
 * and push keys from manifest meta-data, loads persisted state, records an app-open event and
 * registers the client for network changes. A missing id, secret or push key is logged and stops
 * init with the client left uninitialized. It then reads the IMEI when the identity is not yet
 * synced and the phone-state permission is granted, and if the customer is already synced, it
 * posts the IMEI together with the cached push identity.
 */
package com.selmeno.dmhubsdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.selmeno.dmhubsdk.DmHubUtils.NetworkType;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class InitTask implements Runnable {
  private final DMHubClient client;
  private final Context context;

  InitTask(DMHubClient client, Context appContext) {
    this.client = client;
    this.context = appContext;
  }

  @Override
  public void run() {

    String processName = DmHubUtils.currentProcessName();
    if (processName == null) {
      return;
    }

    // Only the process whose name equals the package name continues, so the app's other processes
    // never initialize.
    if (!processName.equals(context.getPackageName())) {
      return;
    }

    if (client.initialized) {
      return;
    }

    List<String> metaKeys = Arrays.asList("DMHubSDKAppId", "DMHubSDKSecret");
    Map<String, String> metaData = DmHubUtils.getMetaDataMap(context, metaKeys);

    String appId = metaData.get("DMHubSDKAppId");
    if (appId == null || appId.trim().length() <= 0) {
      DmHubUtils.logDebug("[初始化失败] DMHubSDKAppId('" + appId + "') 没有正确配置！！！");
      return;
    }

    client.appId = appId;

    String secret = metaData.get("DMHubSDKSecret");
    if (secret == null || secret.trim().length() <= 0) {
      DmHubUtils.logDebug("[初始化失败] DMHubSDKSecret('" + secret + "') 没有正确配置！！！");
      return;
    }

    client.appSecret = secret;

    client.channel = DmHubUtils.appName(context);

    client.appVersion = DmHubUtils.appVersion(context);

    client.jpushAppKey = DmHubUtils.getMetaData(context, "JPUSH_APPKEY");
    client.pushAppKey = DmHubUtils.getMetaData(context, "PUSH_APPKEY");

    // JPush wins when both keys exist; this choice decides which registration task can change the
    // identity value.
    if (client.jpushAppKey != null) {
      client.identityType = "jpush-android-id";
    } else if (client.pushAppKey != null) {
      client.identityType = "getui-android-id";
    } else {
      DmHubUtils.logDebug("[初始化失败] 使用 SDK 之前请先集成极光推送或个推推送！！！");
      return;
    }

    client.initialized = true;

    client.prefs = context.getSharedPreferences("com.dmhub.info", Context.MODE_PRIVATE);
    // The persisted identity value and sync flags are restored, so a restart resumes from the last
    // run's state.
    client.identityValue = client.prefs.getString("e", null);
    client.customerSynced = client.prefs.getBoolean("c", false);
    client.identitySynced = client.prefs.getBoolean("i", false);

    ApiUrls.loadServerConfig(context);

    client.eventStore = new EventStore(context, client.prefs);

    // The open event goes to the store, not the network; a later flush sends it.
    EventPayload eventPayload = new EventPayload(
        "open_mobile_app", client.channel, null, DmHubUtils.utcTimestamp(), null, null, null
    );

    JSONObject eventJson = eventPayload.toJson();

    if (eventJson != null) {
      client.eventStore.addEvent(eventJson.toString());
    }

    client.httpClient = new ApiClient();

    // Listener registration comes before updateType, so the client is on the list when the current
    // type is set.
    NetworkStateHolder.SingletonHolder.INSTANCE.listeners.add(client);

    NetworkType networkType = DmHubUtils.networkType(context);
    NetworkStateHolder.SingletonHolder.INSTANCE.updateType(networkType);

    // The IMEI is read only while the identity is unsynced; a denied permission, a blank IMEI or
    // the all-zero value ends init with imei left null.
    if (!client.identitySynced) {

      int result = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
      if (result == PackageManager.PERMISSION_DENIED) {
        return;
      }

      TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

      String imei = telephonyManager.getDeviceId();

      if (imei == null || imei.trim().length() == 0 || imei.equals("000000000000000")) {
        return;
      }

      client.imei = imei;
    } else {
      return;
    }

    // This IMEI sync needs an already synced customer and a cached identity for the chosen push
    // service; otherwise a registration task can add the IMEI identity when it next syncs.
    if (!client.customerSynced) {
      return;
    }

    JSONObject imeiIdentity = client.buildImeiIdentity();
    if (imeiIdentity == null) {
      return;
    }

    String json = null;
    if (client.identityType.equals("jpush-android-id")) {
      json = client.prefs.getString("j", null);
    } else {
      json = client.prefs.getString("g", null);
    }

    JSONObject clientIdentity = DmHubUtils.parseJson(json);
    if (clientIdentity == null) {
      return;
    }

    JSONArray identities = new JSONArray();
    identities.put(imeiIdentity);
    identities.put(clientIdentity);

    CustomerSource source = new CustomerSource();
    client.syncCustomer(source, identities);
  }
}
