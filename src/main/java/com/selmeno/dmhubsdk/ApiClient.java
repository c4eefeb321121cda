/*
 * Sends JSON POST and GET requests through one shared OkHttp client and maps each asynchronous
 * reply onto small callback interfaces. The constructor ties the client to the platform's default
 * X509 trust manager through TlsSocketFactory and sets a 180 s connect timeout and a 30 s read
 * timeout. Every failure reaches callers as an ApiError: -200 when the call itself fails, -300
 * when a 2xx body is not valid JSON, the HTTP status for a non-2xx reply, or the body's error_code
 * otherwise. Response callbacks run on OkHttp's worker threads, not on the caller's thread.
 */
package com.selmeno.dmhubsdk;

import android.os.Build;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class ApiClient {

    /**
     * ApiError is a non-static inner class, so each instance is tied to an ApiClient, and code
     * outside this class must create it as client.new ApiError(...).
     */
    final class ApiError {

        int code;
        String message;

        ApiError(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    interface CompletionCallback {
        void onSuccess();
        void onFailure(ApiError error);
    }

    interface TokenCallback {
        void onSuccess(String accessToken);
        void onFailure(ApiError error);
    }

    interface TidCallback {
        void onSuccess(String tid);
        void onFailure(ApiError error);
    }

    interface ResultCallback {
        void onResult(ApiError error);
    }

    /**
     * The client is built once in the constructor and shared by every request, so all calls reuse
     * its connection pool and timeouts.
     */
    private OkHttpClient client;

    ApiClient() {
        int TIMEOUT_CONNECT = 180;
        int TIMEOUT_READ = 30;

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        try {
            // A null KeyStore makes the factory use the platform's default trusted certificates.
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            // OkHttp's sslSocketFactory overload needs the X509TrustManager that matches the
            // socket factory. Anything other than a single X509 manager aborts construction with
            // an unchecked exception.
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers: " + Arrays.toString(trustManagers));
            }

            X509TrustManager trustManager = (X509TrustManager) trustManagers[0];

            builder.sslSocketFactory(new TlsSocketFactory(trustManager), trustManager);

        } catch (KeyManagementException | NoSuchAlgorithmException | KeyStoreException ex) {
            // If the TLS setup throws one of these checked exceptions, the builder keeps OkHttp's
            // default socket factory and construction continues.
            ex.printStackTrace();
        }

        client = builder.connectTimeout(TIMEOUT_CONNECT, TimeUnit.SECONDS).readTimeout(TIMEOUT_READ, TimeUnit.SECONDS).build();
    }

    /**
     * Example: manufacturer "xyz", model "Phone 1" and release "13" give "Xyz Phone 1 os(13)".
     */
    private static String userAgent() {
        return DmHubUtils.deviceName() + " os(" + Build.VERSION.RELEASE + ")";
    }

    private void post(String urlString, final JSONObject json, Callback callback) {
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, json.toString());

        // FORCE_NETWORK makes OkHttp bypass any response cache. enqueue returns at once, and the
        // callback fires later on a worker thread.
        Request request = new Request.Builder().url(urlString).addHeader("X-Clab-Os", "Android").addHeader("User-Agent", userAgent()).cacheControl(CacheControl.FORCE_NETWORK).post(body).build();

        client.newCall(request).enqueue(callback);
    }

    final void get(String urlString, Callback callback) {
        Request request = new Request.Builder().url(urlString).addHeader("X-Clab-Os", "Android").addHeader("User-Agent", userAgent()).cacheControl(CacheControl.FORCE_NETWORK).build();

        client.newCall(request).enqueue(callback);
    }

    /**
     * Posts to the customer URL built from the token. Success needs both a 2xx status and a
     * non-empty "id" in the body. A 2xx body without an id reports its error_code and
     * error_description, which default to 0 and "" when absent.
     */
    final void postWithCompletion(String accessToken, JSONObject json, final CompletionCallback completion) {
        post(ApiUrls.customerUrl(accessToken), json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (completion != null) {
                    completion.onFailure(new ApiError(-200, e.getMessage()));
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once, up front, because an OkHttp response body can be consumed
                // only a single time.
                String jsonString = response.body().string();

                if (response.isSuccessful()) {
                    try {
                        JSONObject responseJson = new JSONObject(jsonString);
                        String id = responseJson.optString("id");
                        if (id.length() > 0) {
                            if (completion != null) {
                                completion.onSuccess();
                            }
                        } else {
                            int errorCode = responseJson.optInt("error_code");
                            String errorMsg = responseJson.optString("error_description");
                            if (completion != null) {
                                completion.onFailure(new ApiError(errorCode, errorMsg));
                            }
                        }
                    } catch (JSONException e) {
                        if (completion != null) {
                            completion.onFailure(new ApiError(-300, e.getMessage()));
                        }
                    }
                } else {
                    // For a non-2xx reply the HTTP reason phrase is reported, not the body text.
                    if (completion != null) {
                        int errorCode = response.code();
                        String errorMsg = response.message();
                        completion.onFailure(new ApiError(errorCode, errorMsg));
                    }
                }
            }
        });
    }

    /**
     * Posts to the push-event URL. onResult fires only when there is an error, so no callback at
     * all means the post succeeded.
     */
    final void postWithResult(String accessToken, JSONObject json, final ResultCallback callback) {
        post(ApiUrls.pushEventUrl(accessToken), json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onResult(new ApiError(-200, e.getMessage()));
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonString = response.body().string();
                if (response.isSuccessful()) {
                    try {
                        JSONObject responseJson = new JSONObject(jsonString);

                        // Only a non-zero error code is reported; success is silent.
                        int errorCode = responseJson.optInt("error_code");
                        if (errorCode != 0) {
                            String errorMsg = responseJson.optString("error_description");
                            if (callback != null) {
                                callback.onResult(new ApiError(errorCode, errorMsg));
                            }
                        }
                    } catch (JSONException e) {
                        if (callback != null) {
                            // A body that is not JSON but is exactly the text "success" counts as
                            // success and produces no callback.
                            if (!jsonString.equals("success")) {
                                callback.onResult(new ApiError(-300, e.getMessage()));
                            }
                        }
                    }
                } else {
                    if (callback != null) {
                        // Example: a 500 reply with body "boom" reports (500, "boom"). With an
                        // empty body it reports 500 with the HTTP reason phrase.
                        callback.onResult(new ApiError(response.code(), jsonString.length() > 0 ? jsonString : response.message()));
                    }
                }
            }
        });
    }
}
