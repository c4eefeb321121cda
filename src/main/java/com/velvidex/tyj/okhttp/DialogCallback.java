/*
 * A string callback that shows a loading dialog on its activity while the request runs, and hides
 * it after the result or error has been delivered.
 */
package com.velvidex.tyj.okhttp;

import android.app.Activity;

import com.velvidex.tyj.util.DialogUtils;

import okhttp3.Request;

/**
 * 请求期间显示加载框的字符串回调
 */
public abstract class DialogCallback extends StringCallback {

    private final Activity dialogActivity;

    public DialogCallback(Activity activity) {
        this.dialogActivity = activity;
    }

    @Override
    public void onBefore(Request request, int id) {
        // A null or finishing activity gets no dialog, but onAfter still calls hideProgressDialog
        // either way.
        if (dialogActivity != null && !dialogActivity.isFinishing()) {
            DialogUtils.showProgressDialog(dialogActivity, "加载中...");
        }
    }

    @Override
    public void onAfter(int id) {
        DialogUtils.hideProgressDialog();
    }
}
