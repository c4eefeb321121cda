/*
 * Sends the app's HTTP requests through the OkHttp wrapper and routes each reply back to the
 * calling Activity. Two families of methods exist. doPost/doGet add device and version fields to
 * the JSON params and send each field as its own form or query parameter, handing the raw reply to
 * an HttpResultListener. post, postWithDialog, getWithDialog and postWithReqCode send the JSON as
 * one "params" field, time each call through the shared startTimes map and report the timing to
 * the monitor. They read the reply's "result" code, open the login screen on auth-failure codes
 * and otherwise pass the body to the RequestPostListener set by setRequestPostListener.
 */
package com.velvidex.tyj.business;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.TyjApp;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.cat.monitor.DefaultMonitorService;
import com.velvidex.tyj.cat.monitor.MonitorService;
import com.velvidex.tyj.network.LogInterceptor;
import com.velvidex.tyj.okhttp.DialogCallback;
import com.velvidex.tyj.okhttp.GetBuilder;
import com.velvidex.tyj.okhttp.OkHttpUtils;
import com.velvidex.tyj.okhttp.PostFormBuilder;
import com.velvidex.tyj.okhttp.StringCallback;
import com.velvidex.tyj.okhttp.callback.HttpResultListener;
import com.velvidex.tyj.ui.login.LoginAndRegisterActivity;
import com.velvidex.tyj.util.DialogUtils;
import com.velvidex.tyj.util.Logger;
import com.velvidex.tyj.util.MethodCommon;
import com.velvidex.tyj.util.ToastUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is bound to one Activity. Every sending method first returns silently when that
 * Activity is null or finishing, so nothing is sent from a screen that is closing.
 */
public class RequestPost<T> {

    private RequestPostListener mRequestPostListener;
    /**
     * Static, so it is shared by every instance and callback. onBefore stores a start time per
     * Request, and onError or setCat removes it. The concurrent map is used because callbacks for
     * different requests may touch it at the same time.
     */
    private static final ConcurrentHashMap<Request, Long> startTimes = new ConcurrentHashMap<Request, Long>();
    /**
     * Only setCat reads this, and it skips reporting while the field is null.
     */
    private MonitorService monitorService;

    /**
     * Used for the finishing checks, toasts, dialogs and launching the login screen from
     * callbacks.
     */
    private Activity mActivity;

    /**
     * Sends the request immediately from the constructor. A listener attached afterwards with
     * setRequestPostListener only sees the reply if it is attached before the callback fires.
     */
    public RequestPost(Activity activity, String url, String params) {
        this.mActivity = activity;
        post(url, params);
        monitorService = DefaultMonitorService.getIntance(TyjApp.getInstance());
    }

    /**
     * Same as the plain constructor, but the send goes through the step-saving throttle in
     * postWithIntercept.
     */
    public RequestPost(Activity activity, String url, String params, OnInterceptSaveStep listener) {
        this.mActivity = activity;
        postWithIntercept(url, params, listener);
        monitorService = DefaultMonitorService.getIntance(TyjApp.getInstance());
    }

    /**
     * Returns this so calls can be chained. The reply goes straight to the given listener, so the
     * result-code handling and the monitor reporting done by post do not apply here.
     */
    public RequestPost doPost(String url, String params, HttpResultListener<? extends T> listener) {
        postWithKeyValue(url, params, listener);
        monitorService = DefaultMonitorService.getIntance(TyjApp.getInstance());
        return this;
    }

    /**
     * GET counterpart of doPost, with the same chaining and the same absence of result-code
     * handling.
     */
    public RequestPost doGet(String url, String params, HttpResultListener<? extends T> listener) {
        getWithKeyValue(url, params, listener);
        monitorService = DefaultMonitorService.getIntance(TyjApp.getInstance());
        return this;
    }

    /**
     * Creates an instance without sending anything. The caller then picks one of the send methods.
     */
    public RequestPost(Activity activity) {
        this.mActivity = activity;
        monitorService = DefaultMonitorService.getIntance(TyjApp.getInstance());
    }

    /**
     * Parses params as a JSON object and adds device model, device id, app version, client type
     * and user agent to it. Each top-level field is then sent as a separate query parameter, and
     * the whole enriched JSON is also sent as "params".
     */
    private void getWithKeyValue(String url, String params, HttpResultListener<? extends T> listener) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        String deviceModel = MethodCommon.getDevice();
        String deviceUniqueId = MethodCommon.getDeviceId(TyjApp.getInstance());
        String appVersion = MethodCommon.getVersionName(TyjApp.getInstance());
        // A missing device id becomes an empty string here so the trim/replace calls below do not
        // dereference null. postWithKeyValue has no such step.
        if (TextUtils.isEmpty(deviceUniqueId)) {
            Logger.e("---------------------------------------------------- deviceUniqueId is null");
            deviceUniqueId = "";
        }
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(params);
            // Every space is removed, not only the outer ones, so a model reported as "Pixel 7" is
            // sent as "Pixel7".
            jsonObj.put("deviceModel", deviceModel.trim().replace(" ", ""));
            jsonObj.put("deviceUniqueId", deviceUniqueId.trim().replace(" ", ""));
            jsonObj.put("appVersion", appVersion);
            jsonObj.put("clientType", "android");
            jsonObj.put("User-Agent", MethodCommon.getUserAgent(TyjApp.getInstance()));
            params = jsonObj.toString();
        } catch (JSONException e) {
            Logger.e("xxxxxx", e.getMessage());
            e.printStackTrace();
        }
        // Headers are derived from the enriched string, so they cover the added device fields as
        // well.
        Map<String, String> headers = RequestData.getHeaders(params);
        Map<String, String> jsonMap = JsonObject2Map(params);

        GetBuilder getBuilder = OkHttpUtils.get().url(url).headers(headers);
        // Nested objects or arrays arrive here already converted to their JSON text by
        // JsonObject2Map.
        for (Map.Entry<String, String> entry : jsonMap.entrySet()) {
            getBuilder.addParams(entry.getKey(), entry.getValue());
        }
        log("get请求地址=" + url + "\n请求参数=" + params);
        getBuilder.addParams("params", params)
                .build()
                .execute(listener);
    }

    /**
     * Same flow as getWithKeyValue but as a form POST. The device values are put in as returned,
     * without the empty-id fallback or the space stripping.
     */
    private void postWithKeyValue(String url, String params, HttpResultListener<? extends T> listener) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        String deviceModel = MethodCommon.getDevice();
        String deviceUniqueId = MethodCommon.getDeviceId(TyjApp.getInstance());

        String appVersion = MethodCommon.getVersionName(TyjApp.getInstance());

        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(params);
            jsonObj.put("deviceModel", deviceModel);
            jsonObj.put("deviceUniqueId", deviceUniqueId);
            jsonObj.put("appVersion", appVersion);
            jsonObj.put("clientType", "android");
            jsonObj.put("User-Agent", MethodCommon.getUserAgent(TyjApp.getInstance()));
            params = jsonObj.toString();
        } catch (JSONException e) {
            Logger.e("xxxxxx", e.getMessage());
            e.printStackTrace();
        }
        Map<String, String> headers = RequestData.getHeaders(params);
        Map<String, String> map = JsonObject2Map(params);

        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(url).headers(headers);

        for (Map.Entry<String, String> entry : map.entrySet()) {
            postFormBuilder.addParams(entry.getKey(), entry.getValue());
            // Logs every form field, including the device id and user agent.
            Logger.i("postWithKeyValue", "postWithKeyValue: " + entry.getKey() + ":" + entry.getValue());
        }
        log("post请求地址=" + url + "\n请求参数=" + params);
        postFormBuilder.addParams("params", params)
                .build()
                .execute(listener);
    }


    /**
     * 拦截短时间内重复的保存步数请求，防止短时间打卡上传大量步数数据
     */
    public void postWithIntercept(String url, String params, OnInterceptSaveStep listener) {
        // Only the step-saving URL is throttled; every other URL goes straight to post. The last
        // accepted send time lives on the application object, so the throttle spans all instances
        // and screens.
        if (url.equals(UrlConstants.URL_SaveUserStep)) {
            long lastTime = TyjApp.getInstance().getLastClockTime();
            long currTime = new Date().getTime();
            // A stored value of 0 means no step upload has been accepted yet, so the first one
            // always goes through and records its time.
            if (lastTime != 0) {
                // Milliseconds are divided to whole seconds. Example: last = 100000, curr = 125000
                // gives 25, which is intercepted; curr = 131000 gives 31, which is sent.
                int interval = (int) ((currTime - lastTime) / 1000);
                Log.d("lht", "post: 这是一个保存步数的接口");
                Log.d("lht", "currTime: 当前打卡时间是" + currTime);
                Log.d("lht", "lastTime: 上次打卡时间是" + lastTime);
                Log.d("lht", "interval: 打卡间隔是" + interval);
                // Strictly greater, so a gap of exactly 30 seconds is still intercepted.
                if (interval > 30) {
                    TyjApp.getInstance().setLastClockTime(currTime);
                } else {
                    // The stored time is left unchanged on intercept. The 30 seconds therefore
                    // count from the last accepted upload, not from the last attempt.
                    if (listener != null) {
                        listener.onIntercept();
                    }
                    return;
                }
            } else {
                TyjApp.getInstance().setLastClockTime(currTime);
            }
            Log.d("lht", "post: 这是一个保存步数的接口--开始请求了");
        }

        // The time was already recorded above, so a call that post then drops because the Activity
        // is finishing still resets the window.
        post(url, params);
    }

    /**
     * Sends params unchanged as the single form field "params", with no device fields added. On
     * success only replies whose result code is not an auth failure reach onSuccess.
     */
    public void post(String url, String params) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        log("post请求地址=" + url + "\n请求参数=" + params);
        Map<String, String> headers = RequestData.getHeaders(params);
        log("post请求参数header=" + headers);
        OkHttpUtils.post().url(url).headers(headers)
                .addParams("params", params)
                .build()
                .execute(new StringCallback() {
                    // Holds the Request seen in onBefore, so the same key can be used to clear
                    // startTimes in onError or setCat.
                    private Request req;

                    @Override
                    public void onBefore(Request request, int id) {
                        // Runs before the call is made. It stores the start time that setCat later
                        // turns into the elapsed duration.
                        req = request;
                        long start = System.currentTimeMillis();
                        startTimes.put(req, start);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Clears this request's start time so failed calls leave no entry in the
                        // shared map.
                        if (req != null) {
                            startTimes.remove(req);
                        }
                        if (call != null && call.request() != null) {
                            log("请求异常=" + e.getMessage() + "  异常url=" + call.request().url());
                        }
                        // Shows a generic network-failure toast before informing the listener with
                        // the exception message.
                        if (mActivity != null) {
                            ToastUtil.showToast(mActivity, "网络不给力", Toast.LENGTH_SHORT);
                        }
                        if (mRequestPostListener != null) {
                            mRequestPostListener.onError(e.getMessage());
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        log("请求结果=" + url + response);

                        // A body that is not JSON gets the same network toast, and the listener is
                        // not called.
                        if (!MethodCommon.isJsonString(response)) {
                            ToastUtil.showToast(mActivity, "网络不给力", Toast.LENGTH_SHORT);
                            return;
                        }

                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // optInt yields 0, which is RESULT_OK, when "result" is missing or
                                // not numeric, so such replies take the success path.
                                int result = jsonObject.optInt("result");
                                // Reports timing and sizes to the monitor before branching, so
                                // auth failures are counted too.
                                setCat(req, url, params, response, result);

                                // These five codes mean the session or signature was rejected. Any
                                // open progress dialog is closed and the login screen is opened
                                // instead of calling the listener.
                                if (result == ResultCode.RESULT_TOKEN_INVALID
                                        || result == ResultCode.RESULT_OUT_AUTHORITY
                                        || result == ResultCode.RESULT_LACK_APPID
                                        || result == ResultCode.RESULT_LACK_TOKEN
                                        || result == ResultCode.RESULT_SING_NOT_VALID) {
                                    DialogUtils.hideProgressDialog();
                                    if (mActivity != null) {
                                        Intent intent = new Intent(mActivity, LoginAndRegisterActivity.class);
                                        // The extra is read by the login screen; its meaning there
                                        // is defined by that screen.
                                        intent.putExtra("key_to_home", true);
                                        // Request code 0 is fixed here. postWithReqCode lets the
                                        // caller choose it instead.
                                        mActivity.startActivityForResult(intent, 0);
                                        mActivity.overridePendingTransition(R.anim.activity_buttom_open, 0);
                                    }
                                } else {
                                    // The Activity may have started finishing while the request
                                    // was in flight. In that case the reply is dropped.
                                    if (mActivity == null || mActivity.isFinishing()) {
                                        return;
                                    }
                                    if (mRequestPostListener != null) {
                                        mRequestPostListener.onSuccess(response);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

    }

    /**
     * Like post, but DialogCallback shows a loading dialog during the call. On a RESULT_FAIL reply
     * the server's description is shown as a toast before the listener still gets the body.
     */
    public void postWithDialog(String url, String params) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        Map<String, String> headers = RequestData.getHeaders(params);
        log("post请求地址=" + url + "\n请求参数=" + params);
        log("post请求参数header=" + headers);

        OkHttpUtils.post().url(url).headers(headers)
                .addParams("params", params)
                .build()
                .execute(new DialogCallback(mActivity) {
                    private Request req;

                    @Override
                    public void onBefore(Request request, int id) {
                        // The dialog is opened from onBefore, so it appears only once the request
                        // is actually dispatched.
                        DialogUtils.showProgressDialog(mActivity, "加载中...");
                        req = request;
                        long start = System.currentTimeMillis();
                        startTimes.put(req, start);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (req != null) {
                            startTimes.remove(req);
                        }
                        if (call != null && call.request() != null) {
                            log("请求异常=" + e.getMessage() + "  异常url=" + call.request().url());
                        }
                        if (mActivity != null) {
                            ToastUtil.showToast(mActivity, "网络不给力", Toast.LENGTH_SHORT);
                        }
                        if (mRequestPostListener != null) {
                            mRequestPostListener.onError(e.getMessage());
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        log("请求结果=" + url + response);

                        if (!MethodCommon.isJsonString(response)) {
                            ToastUtil.showToast(mActivity, "网络不给力", Toast.LENGTH_SHORT);
                            return;
                        }

                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int result = jsonObject.optInt("result");
                                setCat(req, url, params, response, result);
                                // optString yields an empty string when "description" is absent,
                                // so the RESULT_FAIL toast may be blank.
                                String description = jsonObject.optString("description");

                                if (result == ResultCode.RESULT_TOKEN_INVALID ||
                                        result == ResultCode.RESULT_OUT_AUTHORITY ||
                                        result == ResultCode.RESULT_LACK_APPID ||
                                        result == ResultCode.RESULT_LACK_TOKEN ||
                                        result == ResultCode.RESULT_SING_NOT_VALID) {
                                    DialogUtils.hideProgressDialog();
                                    Intent intent = new Intent(mActivity, LoginAndRegisterActivity.class);
                                    intent.putExtra("key_to_home", true);
                                    mActivity.startActivityForResult(intent, 0);
                                    mActivity.overridePendingTransition(R.anim.activity_buttom_open, 0);
                                } else if (result == ResultCode.RESULT_FAIL) {
                                    ToastUtil.showToast(mActivity, description, Toast.LENGTH_SHORT);
                                    if (mRequestPostListener != null) {
                                        mRequestPostListener.onSuccess(response);
                                    }
                                } else {
                                    if (mRequestPostListener != null) {
                                        mRequestPostListener.onSuccess(response);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * GET version of postWithDialog, with identical dialog, toast and auth handling. params is
     * sent as the single query parameter "params".
     */
    public void getWithDialog(String url, String params) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        Map<String, String> headers = RequestData.getHeaders(params);
        log("get请求参数header=" + headers);
        log("get请求地址=" + url + "\n请求参数=" + params);

        OkHttpUtils.get().url(url).headers(headers)
                .addParams("params", params)
                .build()
                .execute(new DialogCallback(mActivity) {
                    private Request req;

                    @Override
                    public void onBefore(Request request, int id) {
                        DialogUtils.showProgressDialog(mActivity, "加载中...");
                        req = request;
                        long start = System.currentTimeMillis();
                        startTimes.put(req, start);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (req != null) {
                            startTimes.remove(req);
                        }
                        if (call != null && call.request() != null) {
                            log("请求异常=" + e.getMessage() + "  异常url=" + call.request().url());
                        }
                        if (mActivity != null) {
                            ToastUtil.showToast(mActivity, "网络不给力", Toast.LENGTH_SHORT);
                        }
                        if (mRequestPostListener != null) {
                            mRequestPostListener.onError(e.getMessage());
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        log("请求结果=" + url + response);

                        if (!MethodCommon.isJsonString(response)) {
                            ToastUtil.showToast(mActivity, "网络不给力", Toast.LENGTH_SHORT);
                            return;
                        }

                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int result = jsonObject.optInt("result");
                                setCat(req, url, params, response, result);
                                String description = jsonObject.optString("description");

                                if (result == ResultCode.RESULT_TOKEN_INVALID ||
                                        result == ResultCode.RESULT_OUT_AUTHORITY ||
                                        result == ResultCode.RESULT_LACK_APPID ||
                                        result == ResultCode.RESULT_LACK_TOKEN ||
                                        result == ResultCode.RESULT_SING_NOT_VALID) {
                                    DialogUtils.hideProgressDialog();
                                    Intent intent = new Intent(mActivity, LoginAndRegisterActivity.class);
                                    intent.putExtra("key_to_home", true);
                                    mActivity.startActivityForResult(intent, 0);
                                    mActivity.overridePendingTransition(R.anim.activity_buttom_open, 0);
                                } else if (result == ResultCode.RESULT_FAIL) {
                                    ToastUtil.showToast(mActivity, description, Toast.LENGTH_SHORT);
                                    if (mRequestPostListener != null) {
                                        mRequestPostListener.onSuccess(response);
                                    }
                                } else {
                                    if (mRequestPostListener != null) {
                                        mRequestPostListener.onSuccess(response);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Like post, but the login screen is started with the caller's reqCode, so the caller's
     * onActivityResult can tell which request triggered the login.
     */
    public void postWithReqCode(String url, String params, final int reqCode) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        log("请求地址=" + url + "\n请求参数=" + params);
        Map<String, String> headers = RequestData.getHeaders(params);
        OkHttpUtils.post().url(url).headers(headers)
                .addParams("params", params)
                .build()
                .execute(new StringCallback() {
                    private Request req;

                    @Override
                    public void onBefore(Request request, int id) {
                        req = request;
                        long start = System.currentTimeMillis();
                        startTimes.put(req, start);

                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (req != null) {
                            startTimes.remove(req);
                        }
                        if (mActivity != null) {
                            ToastUtil.showToast(mActivity, "网络不给力", Toast.LENGTH_SHORT);
                        }
                        if (mRequestPostListener != null) {
                            mRequestPostListener.onError(e.getMessage());
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        log("请求结果=" + url + response);
                        if (!MethodCommon.isJsonString(response)) {
                            ToastUtil.showToast(mActivity, "网络不给力", Toast.LENGTH_SHORT);
                            return;
                        }
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int result = jsonObject.optInt("result");
                                setCat(req, url, params, response, result);
                                if (result == ResultCode.RESULT_TOKEN_INVALID ||
                                        result == ResultCode.RESULT_OUT_AUTHORITY ||
                                        result == ResultCode.RESULT_LACK_APPID ||
                                        result == ResultCode.RESULT_LACK_TOKEN ||
                                        result == ResultCode.RESULT_SING_NOT_VALID) {
                                    DialogUtils.hideProgressDialog();
                                    Intent intent = new Intent(mActivity, LoginAndRegisterActivity.class);
                                    intent.putExtra("key_to_home", true);
                                    // reqCode is final so the anonymous callback can capture it.
                                    mActivity.startActivityForResult(intent, reqCode);
                                    mActivity.overridePendingTransition(R.anim.activity_buttom_open, 0);

                                } else {
                                    if (mRequestPostListener != null) {
                                        mRequestPostListener.onSuccess(response);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * One listener per instance; a later call replaces the earlier one. All the single-"params"
     * send methods report through it.
     */
    public void setRequestPostListener(RequestPostListener listener) {
        this.mRequestPostListener = listener;
    }

    /**
     * onSuccess receives the raw response body; onError receives the exception message from a
     * failed call.
     */
    public interface RequestPostListener<T> {
        void onSuccess(String json);

        void onError(String errMsg);
    }

    /**
     * Takes this request's start time out of the shared map and sends url, result code, request
     * and response lengths and elapsed time to the monitor.
     */
    private void setCat(Request req, String url, String res, String json, int resultCode) {
        long st = startTimes.remove(req);
        // Elapsed time is in milliseconds, for example start 1000 and now 1350 gives 350.
        int elapse = (int) (System.currentTimeMillis() - st);
        int resLen = json.length();
        // The parameter named res carries the request params string, so reqLen is the length of
        // what was sent, not of the reply.
        int reqLen = res.length();
        if (monitorService != null) {
            monitorService.pvWithCommand(url, 0, 0, resultCode, reqLen, resLen, elapse, null);
        }
    }

    /**
     * JsonObject转集合
     */
    private Map<String, String> JsonObject2Map(String json) {
        // Returns an empty map when json is not a valid object, so callers never receive null.
        Map<String, String> map = new HashMap<String, String>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> ite = jsonObject.keys();
            while (ite.hasNext()) {
                String key = ite.next();
                // getString turns non-string values such as numbers or nested objects into text,
                // so all values fit a String map.
                map.put(key, jsonObject.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Uses LogInterceptor's class name as the tag, so these lines appear under the same tag as
     * that interceptor's output.
     */
    private void log(String msg) {
        Logger.i(LogInterceptor.class.getSimpleName(), msg);
    }


    /**
     * Called only from postWithIntercept, when a step upload falls within 30 seconds of the last
     * accepted one and is not sent.
     */
    public interface OnInterceptSaveStep {
        void onIntercept();
    }
}
