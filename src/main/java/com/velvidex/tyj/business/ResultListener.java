/*
 * Passes the activity and progress flag to HttpResultListener and leaves both success and failure
 * handling empty for subclasses to override.
 */
package com.velvidex.tyj.business;

import android.app.Activity;

import com.velvidex.tyj.entry.BaseBean;
import com.velvidex.tyj.okhttp.callback.HttpResultListener;

public class ResultListener<T extends BaseBean> extends HttpResultListener<T> {
    protected ResultListener(Activity context, boolean progressEnable) {
        super(context, progressEnable);
    }

    @Override
    public void onSuccess(T r) {
    }

    @Override
    public void onFail(int code, String msg) {
        //接口异常自定义处理
    }
}
