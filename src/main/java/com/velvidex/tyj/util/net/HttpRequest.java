/*
 * Lazily builds and caches one ApiService proxy over the configured server URL, shared by all
 * callers.
 */
package com.velvidex.tyj.util.net;

import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.network.XApi;

public class HttpRequest {

    private final static String BASE_URL = UrlConstants.SERVERURL;

    private static volatile ApiService sApiService;

    public static ApiService getApiService() {
        // The volatile field and the second check inside the lock let only one thread create the
        // proxy.
        if (sApiService == null) {
            synchronized (ApiService.class) {
                if (sApiService == null) {
                    sApiService = XApi.getInstance().getRetrofit(BASE_URL,true).create(ApiService.class);

                }
            }
        }
        return sApiService;
    }
}
