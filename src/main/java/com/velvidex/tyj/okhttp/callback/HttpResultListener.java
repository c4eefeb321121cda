/*
 * Parses a JSON reply into T and routes it by the server's result code, optionally showing a
 * loading dialog for the request's duration. parseNetworkResponse runs on RequestCall's background
 * thread and stores the code and description in fields. onResponse reads them on the main thread
 * to choose between onSuccess and onFailWithResponse. Because those fields hold only the latest
 * parsed reply, each instance should serve one request at a time.
 */
package com.velvidex.tyj.okhttp.callback;

import android.app.Activity;

import com.google.gson.Gson;
import com.velvidex.tyj.okhttp.Callback;
import com.velvidex.tyj.util.DialogUtils;
import com.velvidex.tyj.util.Logger;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 把响应解析成 T：result（或 code）为 0 时调 onSuccess，否则调 onFailWithResponse，
 * 默认再转给 onFail(code, description)；网络或解析失败调 onFail(-1, "网络不给力")。
 * progressEnable 为 true 时请求期间显示加载框。
 */
public abstract class HttpResultListener<T> extends Callback<T> {

    public static final int CODE_NET_ERROR = -1;

    private final Activity mListenerActivity;
    private final boolean mProgressEnable;
    private int mResultCode;
    private String mResultDescription;

    public HttpResultListener(Activity activity, boolean progressEnable) {
        this.mListenerActivity = activity;
        this.mProgressEnable = progressEnable;
    }

    public abstract void onSuccess(T t);

    public abstract void onFail(int code, String msg);

    /**
     * 服务器返回了非 0 的结果，response 为解析出的实体
     */
    public void onFailWithResponse(T response) {
        onFail(mResultCode, mResultDescription);
    }

    @Override
    public void onBefore(Request request, int id) {
        if (mProgressEnable && mListenerActivity != null && !mListenerActivity.isFinishing()) {
            DialogUtils.showProgressDialog(mListenerActivity, "加载中...");
        }
    }

    @Override
    public void onAfter(int id) {
        // Hides whenever progress is enabled, even if the activity was finishing and no dialog was
        // shown.
        if (mProgressEnable) {
            DialogUtils.hideProgressDialog();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public T parseNetworkResponse(Response response, int id) throws Exception {
        String body = response.body() == null ? "" : response.body().string();
        // An empty body or one that is not a JSON object throws JSONException, which RequestCall
        // turns into onError and so into onFail(-1, ...).
        JSONObject json = new JSONObject(body);
        // result wins over code. optInt yields 0 for a missing or non-numeric value, so a reply
        // with neither key counts as success. For {"code":3,"msg":"busy"} the code is 3 and the
        // description is busy, which ends in onFail(3, "busy").
        mResultCode = json.has("result") ? json.optInt("result") : json.optInt("code");
        mResultDescription = json.has("description") ? json.optString("description") : json.optString("msg");
        Type type = resultType();
        // When T is String, or cannot be resolved and falls back to Object, the raw body is
        // returned instead of a Gson conversion.
        if (type == String.class || type == Object.class) {
            return (T) body;
        }
        return new Gson().fromJson(body, type);
    }

    @Override
    public void onResponse(T response, int id) {
        if (mResultCode == 0) {
            onSuccess(response);
        } else {
            onFailWithResponse(response);
        }
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        Logger.e("HttpResultListener", "request error: " + e.getMessage());
        // Every transport or parse error reaches subclasses as CODE_NET_ERROR, and only the log
        // keeps the exception message.
        onFail(CODE_NET_ERROR, "网络不给力");
    }

    /**
     * 取子类声明的实际类型参数 T
     */
    private Type resultType() {
        // Walks from the runtime class up to HttpResultListener and takes the first type argument
        // that is a class or parameterized type. For new HttpResultListener<Foo>(...) {}, that
        // argument is Foo. A type variable is skipped by moving one class up, and Object is
        // returned if nothing matches.
        Class<?> clazz = getClass();
        while (clazz != null && clazz != HttpResultListener.class) {
            Type superType = clazz.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) superType).getActualTypeArguments()[0];
                if (arg instanceof Class || arg instanceof ParameterizedType) {
                    return arg;
                }
            }
            clazz = clazz.getSuperclass();
        }
        return Object.class;
    }
}
