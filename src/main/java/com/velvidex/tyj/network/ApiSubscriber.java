/*
 * Reactive subscriber that turns each API model into either a success callback or a classified
 * NetError. onNext passes models with error code 0 to onSuccess and sends every other model
 * through onError as a ResponseError. onError maps the throwable to a NetError category, may
 * redirect the view to login and hides the loading dialog. It then lets the common provider handle
 * the error first and falls back to onFail, which toasts a message on the view. onComplete also
 * hides the dialog.
 */
package com.velvidex.tyj.network;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonParseException;
import com.velvidex.tyj.business.ResultCode;
import com.velvidex.tyj.util.Logger;

import io.reactivex.subscribers.ResourceSubscriber;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;

public abstract class ApiSubscriber<T extends IModel> extends ResourceSubscriber<T> {
    private static final String TAG = "请求结果";
    private IView mIView;
    /**
     * When false, onFail shows nothing; only the constructors that take a flag can change it.
     */
    private boolean isShowErrorMsg = true;
    /**
     * When true, onNext also toasts any non-empty message found on the model.
     */
    private boolean isShowSucMsg = false;
    /**
     * Request path that onError compares to pick the error category for timeouts and unknown
     * hosts.
     */
    private String urlTag;

    protected ApiSubscriber(IView view) {
        isShowErrorMsg = true;
        mIView = view;
    }

    protected ApiSubscriber(IView view, boolean isShowErrorMsg) {
        this.isShowErrorMsg = isShowErrorMsg;
        mIView = view;
    }

    protected ApiSubscriber(IView view, boolean isShowErrorMsg, String urlTag) {
        this.isShowErrorMsg = isShowErrorMsg;
        this.urlTag = urlTag;
        mIView = view;
    }

    protected ApiSubscriber(IView view, boolean isShowErrorMsg, boolean isShowSucMsg) {
        this.isShowErrorMsg = isShowErrorMsg;
        this.isShowSucMsg = isShowSucMsg;
        mIView = view;
    }

    public abstract void onSuccess(T t);

    protected void onFail(NetError error) {
        String msg = error.getMessage();
        Throwable throwable = error.getThrowable();
        // Prefers the NetError's own message; when that is empty and it wraps a ResponseError, the
        // ResponseError's error message is shown instead.
        if (isShowErrorMsg && (mIView != null && !TextUtils.isEmpty(msg))) {
            //错误信息，业务层提示
            mIView.showTs(msg);
        } else if (isShowErrorMsg && (mIView != null && throwable != null) && (throwable instanceof ResponseError)) {
            //错误信息，业务层提示
            mIView.showTs(((ResponseError) throwable).getErrorMsg());
        }

    }

    @Override
    public void onComplete() {
        if (mIView != null) {
            mIView.hideLoadDialog();
        }
    }

    @Override
    public void onNext(T t) {
        try {
            // Error code 0 means success; any other code is raised as a ResponseError, so it goes
            // through the same classification as transport errors.
            if (t.getErrCode() == 0) {
                onSuccess(t);
            } else {
                onError(new ResponseError(t.getErrCode(), t.getErrorMsg()));

            }
            // Runs after both branches whenever isShowSucMsg is set.
            if (isShowSucMsg && mIView != null && !TextUtils.isEmpty(t.getErrorMsg())) {
                Log.i("walke: ", " ApiSubscriber:  onNext:-------> " + t.getErrorMsg());
                mIView.showTs(t.getErrorMsg());
            }
        } catch (Exception e) {
            // An exception thrown by onSuccess, for example, reaches onError and lands in the
            // branch for its type, which is OtherError by default.
            onError(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Throwable t) {
        if (t != null) {
            t.printStackTrace();
        }
        NetError error;
        // A null throwable or one that is already a NetError skips classification, dialog hiding
        // and the common handler, and goes straight to onFail with type -100.
        if (t == null) {
            onFail(new NetError("网络不给力", -100));
            return;
        }
        if (t instanceof NetError) {
            onFail(new NetError("网络不给力", -100));
            return;
        } else if (t instanceof UnknownHostException || t instanceof SocketTimeoutException) {
            //网络不给力
            if (urlTag != null && urlTag.equals("rest/tycalendar/ifEnterCalendar")) {
                // For the one path held in urlTag, a lost connection is reported as AuthError
                // instead of NoConnectError.
                Logger.i("walke", "ApiSubscriber onError(): " + "new :  " + urlTag);
                error = new NetError("网络不给力", NetError.AuthError);
            } else {
                Logger.i("walke", "ApiSubscriber onError(): " + "new :  " + urlTag);
                error = new NetError("网络不给力", NetError.NoConnectError);
            }
        } else if (t instanceof JSONException || t instanceof JsonParseException) {
            //0解析异常
            Log.e(TAG, "onError: " + t.getMessage());
            error = new NetError("网络不给力", NetError.ParseError);
        } else if (t instanceof ResponseError) {
            //业务处理失败
            int errorCode = ((ResponseError) t).getErrorCode();
            // The five listed result codes send the view to toLogin and become AuthError;
            // NEED_LOGIN calls doLike3TimeToLogin instead; any other code keeps its own value as
            // the NetError type.
            if (errorCode == ResultCode.RESULT_SING_NOT_VALID || errorCode == ResultCode.RESULT_LACK_APPID || errorCode == ResultCode.RESULT_LACK_TOKEN || errorCode == ResultCode.RESULT_OUT_AUTHORITY || errorCode == ResultCode.RESULT_TOKEN_INVALID) {
                //api返回，未登录
                if (mIView != null) {
                    mIView.toLogin();
                }
                error = new NetError(t, NetError.AuthError);
            } else if (errorCode == ResultCode.NEED_LOGIN) {
                if (mIView != null) {
                    mIView.doLike3TimeToLogin();
                }
                error = new NetError(t, NetError.AuthError);
            } else {
                error = new NetError(t, errorCode);
            }
        } else {
            error = new NetError("网络不给力", NetError.OtherError);
        }

        // The dialog is hidden before the common handler runs, so it closes even when that handler
        // consumes the error.
        if (mIView != null) {
            mIView.hideLoadDialog();
        }

        // useCommonErrorHandler always returns true, so the provider is consulted whenever one is
        // set, and a true result from handleError suppresses onFail.
        if (useCommonErrorHandler()) {
            if (XApi.getCommonProvider() != null && XApi.getCommonProvider().handleError(error)) {
                //框架层统一处理该错误
                return;
            }
        }
        onFail(error);
    }

    private boolean useCommonErrorHandler() {
        return true;
    }

}
