package com.selmeno.dmhubsdk;

import android.content.Context;

final class ApiUrls {
  private static String baseUrl = "https://server.example";

  static String currentUserUrl(String accessToken) {
    return baseUrl + "/v1/users/current?access_token=" + accessToken;
  }

  static String accessTokenUrl(String appId, String secret) {
    return baseUrl + "/security/accesstoken?grant_type=client_credentials&appid=" + appId + "&secret=" + secret;
  }

  /**
   * DMHubServer replaces the base only if it starts with "http", and it should not end in a slash
   * since every path adds one. The static value applies to all later URLs. The JVM property
   * "dmhub.server", when set, is taken instead of the meta-data (the tests and the run command
   * point it at the stand-in server on this machine).
   */
  public static void loadServerConfig(Context context) {
    String server = System.getProperty("dmhub.server", DmHubUtils.getMetaData(context, "DMHubServer"));
    if (server != null && server.startsWith("http")) {
      baseUrl = server;
    }
  }

  static String pushEventUrl(String accessToken) {
    return baseUrl + "/v1/collector/pushevent?access_token=" + accessToken;
  }

  static String customerUrl(String accessToken) {
    return baseUrl + "/v1/customerandidentities?access_token=" + accessToken;
  }
}
