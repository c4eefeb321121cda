/*
 * OkHttp callback for a token request. A 2xx JSON reply with a non-empty "access_token" goes to
 * TokenCallback.onSuccess, and anything else goes to onFailure. Error codes follow ApiClient's
 * scheme: -200 when the call fails, -300 for a 2xx body that is not JSON, and the HTTP status and
 * reason phrase for a non-2xx reply. Otherwise the body's own error_code and error_description are
 * reported.
 */
package com.selmeno.dmhubsdk;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class TokenResponseCallback implements Callback {

    final ApiClient client;
    final ApiClient.TokenCallback callback;

    TokenResponseCallback(ApiClient client, ApiClient.TokenCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if (callback != null) {
            callback.onFailure(client.new ApiError(-200, e.getMessage()));
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The body is read once, before branching, because an OkHttp body can be consumed only a
        // single time.
        String jsonString = response.body().string();

        if (response.isSuccessful()) {
            try {
                JSONObject responseJson = new JSONObject(jsonString);
                String accessToken = responseJson.optString("access_token");
                // A missing token and an empty one are treated alike, since optString returns ""
                // for an absent key.
                if (accessToken.length() > 0) {
                    if (callback != null) {
                        callback.onSuccess(accessToken);
                    }
                } else {
                    int errorCode = responseJson.optInt("error_code");
                    String errorMsg = responseJson.optString("error_description");
                    if (callback != null) {
                        callback.onFailure(client.new ApiError(errorCode, errorMsg));
                    }
                }
            } catch (JSONException e) {
                if (callback != null) {
                    callback.onFailure(client.new ApiError(-300, e.getMessage()));
                }
            }
        } else {
            if (callback != null) {
                int errorCode = response.code();
                String errorMsg = response.message();
                callback.onFailure(client.new ApiError(errorCode, errorMsg));
            }
        }
    }
}
