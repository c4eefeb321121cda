/*
 * Forwards show and hide requests for the loading progress dialog to LoadingProgressDialog's
 * static methods, so callers need not reference that view class.
 */
package com.velvidex.tyj.util;

import android.content.Context;

import com.velvidex.tyj.view.LoadingProgressDialog;

public class DialogUtils {

    public static void showProgressDialog(Context context, String message) {
        LoadingProgressDialog.showProgressDialog(context, message);
    }

    public static void hideProgressDialog(){
        LoadingProgressDialog.hideProgressDialog();
    }

}
