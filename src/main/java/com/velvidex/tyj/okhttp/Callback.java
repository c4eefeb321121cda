/*
 * Base of the result callbacks that RequestCall drives. Each subclass fixes T by how it parses the
 * body, then receives either onResponse or onError, with onBefore and onAfter as optional hooks
 * around them.
 */
package com.velvidex.tyj.okhttp;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求回调：parseNetworkResponse 在后台线程把响应转成 T，其余方法在主线程执行
 */
public abstract class Callback<T> {

    /**
     * Runs on whatever thread calls RequestCall.execute, before the request is queued.
     */
    public void onBefore(Request request, int id) {
    }

    public void onAfter(int id) {
    }

    /**
     * 下载进度（0~1）
     */
    public void inProgress(float progress, long total, int id) {
    }

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
