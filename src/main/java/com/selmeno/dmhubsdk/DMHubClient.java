/*
 * Holds the SDK's shared state and moves events and customer identities to the server. An event
 * from trackEvent goes out at once on a small thread pool when the customer is synced, a token,
 * tenant and identity value are known and the network is up; otherwise it is stored in EventStore
 * and later sent by flushEvents. Customer syncs are posted one at a time, guarded by the busy
 * flag, and extra bodies are queued and drained by syncPendingCustomer each time busy clears.
 * Network changes and token arrival drive the chain: token, pending customers, then the tenant
 * lookup or the event flush.
 */
package com.selmeno.dmhubsdk;

import android.content.SharedPreferences;
import android.os.Build;

import com.selmeno.dmhubsdk.DmHubUtils.NetworkType;
import com.selmeno.dmhubsdk.NetworkStateHolder.NetworkListener;

import java.util.ArrayList;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class DMHubClient implements NetworkListener {
  /**
   * Token and tenant id are volatile because callbacks on HTTP and pool threads set them while
   * other threads read them; a null in either holds back direct sending and flushing.
   */
  volatile String accessToken;
  volatile String tenantId;
  /**
   * Visitor and session ids are dot-separated strings built by fetchCurrentUser and persisted
   * under "a" and "b".
   */
  String visitorId;
  String sessionId;
  String imei;
  String appVersion;
  String channel;
  String pushAppKey;
  String jpushAppKey;
  String appId;
  String appSecret;
  /**
   * The identity type is fixed at init from the configured push key; the identity value is the
   * matching registration id, persisted under "e", and must be non-null before events are sent.
   */
  String identityType;
  String identityValue;
  NetworkType status;
  /**
   * Both flags are restored from prefs at init and set by the sync callbacks, which persist them
   * under "i" and "c"; customerSynced gates every event send.
   */
  boolean identitySynced;
  boolean customerSynced;
  boolean initialized;
  SharedPreferences prefs;
  ApiClient httpClient;
  EventStore eventStore;
  /**
   * Busy is true while one customer sync post is in flight; it is volatile so syncPendingCustomer
   * can read it outside the lock.
   */
  private volatile boolean busy;
  /**
   * The pool's three threads carry event posts, while the single-thread executor runs trackEvent
   * work in call order.
   */
  private final int threadCount = 3;
  private final long keepAliveSeconds = 180L;
  ExecutorService singleThreadExecutor;
  ExecutorService threadPool;

  /**
   * Returns the event JSON with visitor, session, app, tenant, identity and device fields added
   * from current state, so a stored event takes the values current when it is sent; null if the
   * string is not valid JSON.
   */
  final JSONObject decorateEvent(String event) {
    try {
      JSONObject json = new JSONObject(event);
      json.put("utma", visitorId);
      json.put("utmb", sessionId);
      json.put("appName", appId);
      json.put("appVersion", appVersion);
      json.put("tenantid", tenantId);
      json.put("identityType", identityType);
      json.put("identityValue", identityValue);
      json.put("os", "Android " + android.os.Build.VERSION.RELEASE);
      json.put("platform", DmHubUtils.deviceName());
      return json;
    } catch (JSONException e) {
      return null;
    }
  }

  /**
   * Builds {customer, customerIdentities}; the sync callbacks read customerIdentities back from
   * this shape, including for bodies replayed from the queue.
   */
  private static JSONObject buildSyncBody(CustomerSource source, JSONArray identities) {
    JSONObject json = new JSONObject();
    try {
      json.put("customer", source.toJson());
      json.put("customerIdentities", identities);
      return json;
    } catch (JSONException e) {
      return null;
    }
  }

  /**
   * Only a real change is applied; clearing busy then calls syncPendingCustomer outside the lock,
   * so each finished post starts the next queued body.
   */
  final void setBusy(boolean isBusy) {
    synchronized (this) {
      if (busy == isBusy) {
        return;
      }
      busy = isBusy;
    }
    if (!isBusy) {
      syncPendingCustomer();
    }
  }

  /**
   * Sets busy only if it was clear, as one step; returns false when another post holds it.
   */
  private synchronized boolean claimBusy() {
    if (busy) {
      return false;
    }
    busy = true;
    return true;
  }

  /**
   * Clearing the token first makes the send paths that check it wait until requestAccessToken
   * stores a new one.
   */
  final void resetAccessToken() {
    accessToken = null;
    requestAccessToken();
  }

  /**
   * Private, so the only instance is the one held by InstanceHolder.
   */
  private DMHubClient() {
    singleThreadExecutor = Executors.newSingleThreadExecutor();
    threadPool = Executors.newFixedThreadPool(threadCount);
  }

  final void trackEvent(final String event, final String targetName, final String targetId,
                        final String campaignId, final String strategyId, final Properties eventMap) {
    // The whole check runs on the single-thread executor, so events are handled one at a time in
    // call order.
    singleThreadExecutor.execute(new Runnable() {
      @Override
      public void run() {
        // Calls made before init finishes, and calls with a blank event or target name, are
        // dropped rather than stored.
        if (!initialized) {
          return;
        }

        if (event.trim().length() == 0 || targetName.trim().length() == 0) {
          return;
        }

        EventPayload eventPayload = new EventPayload(event, targetName, targetId,
            DmHubUtils.utcTimestamp(), campaignId, strategyId, eventMap);

        JSONObject eventJson = eventPayload.toJson();

        if (eventJson == null) {
          return;
        }

        final String json = eventJson.toString();
        // Sent directly only when every gate holds; otherwise the undecorated JSON is stored for
        // flushEvents.
        if (customerSynced && status != NetworkType.NONE &&
            accessToken != null && tenantId != null && identityValue != null) {

          threadPool.execute(new Runnable() {
            @Override
            public void run() {

              // Decoration runs on the pool thread, just before posting.
              JSONObject decorated = decorateEvent(json);

              ApiClient.ResultCallback callback = new ApiClient.ResultCallback() {
                @Override
                public void onResult(ApiClient.ApiError error) {
                  // Code 40004 drops the event; any other code stores the undecorated JSON again,
                  // so it is decorated afresh when flushed, and 40102 also requests a new token.
                  if (error.code == 40004) {
                    return;
                  }
                  eventStore.addEvent(json);
                  if (error.code == 40102) {
                    resetAccessToken();
                  }
                }
              };

              httpClient.postWithResult(accessToken, decorated, callback);

              DmHubUtils.pauseBriefly();
            }
          });
          return;
        }

        eventStore.addEvent(json);
      }
    });
  }

  final void trackNotification(
      String batchId, String campaignId, String strategyId, boolean isJPush, boolean clicked) {

    // The clicked flag picks the click event name, otherwise the received one; the JPush flag
    // picks which push app key is sent along.
    String eventName = clicked ? "click_mobile_app_notification" : "mobile_app_notification_received";
    String channelAccount = isJPush ? jpushAppKey : pushAppKey;
    trackEvent(eventName, batchId, campaignId, strategyId, channelAccount, null);
  }

  /**
   * Posts one customer body at a time; a null or empty identity list is a no-op, which the
   * registration tasks rely on when nothing changed.
   */
  final void syncCustomer(CustomerSource source, JSONArray customerIdentities) {

    if (customerIdentities == null || customerIdentities.length() == 0) {
      return;
    }

    final JSONObject customerBody = buildSyncBody(source, customerIdentities);
    if (customerBody == null) {
      return;
    }

    // When offline, mid-post or without a token, the body is queued for syncPendingCustomer.
    // Busy is claimed before posting so a second sync queues instead of racing this one.
    if (status == NetworkType.NONE || accessToken == null || !claimBusy()) {
      eventStore.addItem(customerBody.toString());
      return;
    }

    // On success the posted identities decide the flags: an entry matching this client's identity
    // type and value marks the customer synced, persists "c" and flushes held events, and any imei
    // entry marks the identity synced and persists "i". Each scan stops at the first entry that is
    // not an object.
    ApiClient.CompletionCallback callback = new ApiClient.CompletionCallback() {
      @Override
      public void onSuccess() {
        // Busy is cleared first, so syncPendingCustomer may already be posting the next queued
        // body while these flags are updated.
        setBusy(false);
        JSONArray identities = customerBody.optJSONArray("customerIdentities");

        boolean matchedIdentity = false;
        if (identities != null) {
          for (int i = 0; i < identities.length(); i++) {
            JSONObject identity = identities.optJSONObject(i);
            if (identity == null) {
              break;
            }
            String identityType = identity.optString("identityType");
            String identityValue = identity.optString("identityValue");
            if (DMHubClient.this.identityType.equals(identityType) &&
                DMHubClient.this.identityValue != null &&
                DMHubClient.this.identityValue.equals(identityValue)) {

              matchedIdentity = true;
              break;
            }
          }
        }

        // Example: with identity type jpush-android-id and value R, a body holding {identityType:
        // jpush-android-id, identityValue: R} sets customerSynced and releases the events held
        // back until then.
        if (matchedIdentity && !customerSynced) {
          customerSynced = true;
          flushEvents();
          SharedPreferences.Editor editor = prefs.edit();
          editor.putBoolean("c", true);
          editor.apply();
        }

        boolean imeiSynced = false;
        if (identities != null) {
          for (int i = 0; i < identities.length(); i++) {
            JSONObject identity = identities.optJSONObject(i);
            if (identity == null) {
              break;
            }
            String identityType = identity.optString("identityType");
            if (identityType.equals("imei")) {
              imeiSynced = true;
              break;
            }
          }
        }

        if (imeiSynced && !identitySynced) {
          identitySynced = true;
          SharedPreferences.Editor editor = prefs.edit();
          editor.putBoolean("i", true);
          editor.apply();
        }
      }

      @Override
      public void onFailure(ApiClient.ApiError error) {
        // As with events, 40004 discards the body, any other code requeues it for
        // syncPendingCustomer, and 40102 also asks for a new token.
        setBusy(false);
        if (error.code == 40004) {
          return;
        }
        eventStore.addItem(customerBody.toString());
        if (error.code == 40102) {
          resetAccessToken();
        }
      }
    };

    httpClient.postWithCompletion(accessToken, customerBody, callback);
  }

  /**
   * Returns {identityType: imei, identityValue: imei}, or null when no IMEI was read at init.
   */
  final JSONObject buildImeiIdentity() {
    if (imei == null) {
      return null;
    }

    try {
      JSONObject identity = new JSONObject();
      identity.put("identityType", "imei");
      identity.put("identityValue", imei);
      return identity;
    } catch (JSONException e) {
      return null;
    }
  }

  /**
   * Drains queued customer bodies one per call: it posts the next parsable item and returns, and
   * the callback's setBusy(false) calls back in for the following one. It stops while offline,
   * busy or without a token, or when the stored count "cc" is not above the handled count "chc".
   */
  final void syncPendingCustomer() {
    while (status != NetworkType.NONE) {
      if (busy) {
        return;
      }

      if (accessToken == null) {
        return;
      }

      long customerCount = prefs.getLong("cc", 0L);
      long customerHandledCount = prefs.getLong("chc", 0L);

      if (customerCount <= customerHandledCount) {
        return;
      }

      // A null or empty poll ends the drain even if the counts still differ.
      String pendingItem = eventStore.pollNext();
      if (pendingItem == null || pendingItem.length() == 0) {
        return;
      }

      final JSONObject customerBody = DmHubUtils.parseJson(pendingItem);

      // Unparseable entries are skipped and the next pending item is tried
      if (customerBody == null) {
        continue;
      }

      // If another post claimed busy after the check above, the polled item goes back into the
      // store.
      if (!claimBusy()) {
        eventStore.addItem(pendingItem);
        return;
      }

      // Outcome handling matches syncCustomer: an identity match sets and persists customerSynced,
      // an imei entry sets identitySynced, and failures requeue except on 40004.
      ApiClient.CompletionCallback callback = new ApiClient.CompletionCallback() {
        @Override
        public void onSuccess() {
          setBusy(false);
          JSONArray identities = customerBody.optJSONArray("customerIdentities");

          boolean matchedIdentity = false;
          if (identities != null) {
            for (int i = 0; i < identities.length(); i++) {
              JSONObject identity = identities.optJSONObject(i);
              if (identity == null) {
                break;
              }
              String identityType = identity.optString("identityType");
              String identityValue = identity.optString("identityValue");
              if (DMHubClient.this.identityType.equals(identityType) &&
                  DMHubClient.this.identityValue != null &&
                  DMHubClient.this.identityValue.equals(identityValue)) {

                matchedIdentity = true;
                break;
              }
            }
          }

          if (matchedIdentity && !customerSynced) {
            customerSynced = true;
            flushEvents();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("c", true);
            editor.apply();
          }

          boolean imeiSynced = false;
          if (identities != null) {
            for (int i = 0; i < identities.length(); i++) {
              JSONObject identity = identities.optJSONObject(i);
              if (identity == null) {
                break;
              }
              String identityType = identity.optString("identityType");
              if (identityType.equals("imei")) {
                imeiSynced = true;
                break;
              }
            }
          }

          if (imeiSynced && !identitySynced) {
            identitySynced = true;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("i", true);
            editor.apply();
          }
        }

        @Override
        public void onFailure(ApiClient.ApiError error) {
          setBusy(false);
          if (error.code == 40004) {
            return;
          }
          eventStore.addItem(customerBody.toString());
          if (error.code == 40102) {
            resetAccessToken();
          }
        }
      };

      // Returns after one post; the loop repeats only for skipped unparseable items.
      httpClient.postWithCompletion(accessToken, customerBody, callback);
      return;
    }
  }

  /**
   * Returns true when the message has a campaign key and parses as JSON, even if the key cannot be
   * split. Only a split key records a notification: the key's value is passed as the batch id, the
   * second part "0" marks a click, and the first and third parts become the campaign and strategy
   * ids.
   */
  final boolean handlePushMessage(String message) {
    String key = DmHubUtils.findCampaignKey(message);
    if (key == null) {
      return false;
    }
    try {
      JSONObject json = new JSONObject(message);
      String campaignId = json.optString(key);
      ArrayList<String> subKeys = DmHubUtils.splitTrackingId(key);
      if (subKeys != null) {
        boolean clicked = subKeys.get(1).equals("0");
        trackNotification(campaignId, subKeys.get(0), subKeys.get(2), false, clicked);
      }
      return true;
    } catch (JSONException e) {
      return false;
    }
  }

  /**
   * Looks up the tenant id with the current token; on a new non-empty tenant it builds and
   * persists the visitor and session ids, then flushes events. Without a token or network it does
   * nothing.
   */
  final void fetchCurrentUser() {
    if (accessToken == null) {
      return;
    }

    if (status == NetworkType.NONE) {
      return;
    }

    ApiClient.TidCallback callback = new ApiClient.TidCallback() {
      @Override
      public void onSuccess(String tid) {
        // An unchanged tenant returns early, so the visit counter advances only on the first
        // lookup of a run or on a tenant change.
        if (tid == null || tid.length() == 0 || (tenantId != null && tenantId.equals(tid))) {
          return;
        }

        tenantId = tid;
        visitorId = prefs.getString("a", null);

        long now = System.currentTimeMillis();
        // Seconds since the epoch, cut to int and made non-negative, form the time stamp used in
        // both ids.
        int seconds = (int) (now / 1000);
        seconds = Math.abs(seconds);
        String stamp = String.valueOf(seconds);

        String deviceId;
        if (visitorId == null) {
          // The device id is made once and kept under "d"; it is needed only when no visitor id is
          // stored.
          deviceId = prefs.getString("d", null);
          if (deviceId == null) {
            String[] abis;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
              abis = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
            } else {
              abis = Build.SUPPORTED_ABIS;
            }
            String abi = abis[0];
            // Device fingerprint: hash of the last digit of each build property's length
            int hashCode = ("35" +
                (Build.BOARD != null ? Build.BOARD.length() % 10 : 0) +
                (Build.BRAND != null ? Build.BRAND.length() % 10 : 0) +
                (abi != null ? abi.length() % 10 : 0) +
                (Build.DEVICE != null ? Build.DEVICE.length() % 10 : 0) +
                (Build.DISPLAY != null ? Build.DISPLAY.length() % 10 : 0) +
                (Build.HOST != null ? Build.HOST.length() % 10 : 0) +
                (Build.ID != null ? Build.ID.length() % 10 : 0) +
                (Build.MANUFACTURER != null ? Build.MANUFACTURER.length() % 10 : 0) +
                (Build.MODEL != null ? Build.MODEL.length() % 10 : 0) +
                (Build.PRODUCT != null ? Build.PRODUCT.length() % 10 : 0) +
                (Build.TAGS != null ? Build.TAGS.length() % 10 : 0) +
                (Build.TYPE != null ? Build.TYPE.length() % 10 : 0) +
                (Build.USER != null ? Build.USER.length() % 10 : 0)
            ).hashCode();
            // The fingerprint string is "35" followed by one digit per property, 0 for a null one,
            // and the id is that string's hashCode in decimal, which may be negative.
            deviceId = String.valueOf(hashCode);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("d", deviceId);
            editor.apply();
          }
          // First visit example: device D, tenant T and stamp 100 give visitor D.T.100.100.100.1
          // and session D.100.100.100.1.
          visitorId = deviceId + "." + tenantId + "." + stamp + "." + stamp + "." + stamp + ".1";
          sessionId = deviceId + "." + stamp + "." + stamp + "." + stamp + ".1";
        } else {
          // Later visit example: stored D.T.100.100.150.3 with stamp 200 gives visitor
          // D.T.100.150.200.4 and session D.100.150.200.4; the tenant part kept is the stored one,
          // and the stored value must have six parts with an integer last.
          String[] components = visitorId.split("\\.");
          visitorId = components[0] + "." + components[1] + "." + components[2] + "." +
              components[4] + "." + stamp + "." + (Integer.parseInt(components[5]) + 1);
          sessionId = components[0] + "." + components[2] + "." + components[4] +
              "." + stamp + "." + (Integer.parseInt(components[5]) + 1);
        }

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("a", visitorId);
        editor.putString("b", sessionId);
        editor.apply();

        // Events held back for the missing tenant are sent once the ids are set.
        flushEvents();
      }

      @Override
      public void onFailure(ApiClient.ApiError error) {
        // Only 40102 is handled, by requesting a new token; other failures leave the tenant
        // unknown until the next network change or new token.
        if (error.code == 40102) {
          resetAccessToken();
        }
      }
    };

    String url = ApiUrls.currentUserUrl(accessToken);
    httpClient.get(url, new TidResponseCallback(httpClient, callback));
  }

  /**
   * Sends stored events in batches while the network is up, once the customer is synced and the
   * token, tenant and identity value are known. Each event is decorated here with current state
   * and posted on the pool; the loop ends when the stored count "ec" is not above the handled
   * count "ehc" or a poll returns nothing.
   */
  final void flushEvents() {
    if (!customerSynced) {
      return;
    }

    if (accessToken == null) {
      return;
    }

    if (tenantId == null) {
      return;
    }

    if (identityValue == null) {
      return;
    }

    while (status != NetworkType.NONE) {
      long eventCount = prefs.getLong("ec", 0L);
      long eventHandledCount = prefs.getLong("ehc", 0L);

      if (eventCount <= eventHandledCount) {
        break;
      }

      final ArrayList<String> events = eventStore.pollBatch();

      if (events == null || events.size() == 0) {
        break;
      }

      // An event whose text is not valid JSON is skipped and not requeued.
      for (String event : events) {
        final String eventJson = event;
        final JSONObject decorated = decorateEvent(eventJson);
        if (decorated != null) {

          Runnable runnable = new Runnable() {
            @Override
            public void run() {

              ApiClient.ResultCallback callback = new ApiClient.ResultCallback() {
                @Override
                public void onResult(ApiClient.ApiError error) {
                  if (error.code == 40004) {
                    return;
                  }
                  // A failed post goes back to the store in raw form, so a later flush redecorates
                  // it; 40004 drops it.
                  eventStore.addEvent(eventJson);
                  if (error.code == 40102) {
                    resetAccessToken();
                  }
                }
              };

              httpClient.postWithResult(accessToken, decorated, callback);

              DmHubUtils.pauseBriefly();
            }
          };

          threadPool.execute(runnable);
        }
      }
    }
  }

  /**
   * Requests a client-credentials token with the app id and secret; skipped when offline.
   */
  final void requestAccessToken() {
    if (status == NetworkType.NONE) {
      return;
    }

    final ApiClient.TokenCallback callback = new ApiClient.TokenCallback() {
      @Override
      public void onSuccess(String token) {
        // Only a new non-empty token triggers the follow-ups, so receiving the same token again
        // starts nothing.
        if (token != null && token.length() != 0 &&
            (accessToken == null || !accessToken.equals(token))) {

          accessToken = token;

          // Queued customer bodies go first, then the tenant lookup, which flushes on success, or
          // a direct flush when the tenant is already known.
          syncPendingCustomer();

          if (tenantId == null) {
            fetchCurrentUser();
          } else {
            flushEvents();
          }
        }
      }

      @Override
      public void onFailure(ApiClient.ApiError error) {
        // Failures are not retried here; 40004 is only logged.
        if (error.code == 40004) {
          DmHubUtils.logDebug("Illegal appId('" + appId + "') or illegal secret！！！");

        }
      }
    };

    String url = ApiUrls.accessTokenUrl(appId, appSecret);
    httpClient.get(url, new TokenResponseCallback(httpClient, callback));
  }

  /**
   * The new type is stored first so the loops in syncPendingCustomer and flushEvents see it; going
   * offline makes those loops stop at their next check.
   */
  @Override
  public final void onNetworkChanged(NetworkType type) {
    status = type;
    if (type == NetworkType.NONE) {
      return;
    }
    if (accessToken == null) {
      requestAccessToken();
    } else {
      syncPendingCustomer();
      if (tenantId == null) {
        fetchCurrentUser();
      } else {
        flushEvents();
      }
    }
  }

  /**
   * The single client is built when this holder class is first initialized, which the JVM does
   * once.
   */
  static final class InstanceHolder {
    static DMHubClient instance = new DMHubClient();
  }
}
