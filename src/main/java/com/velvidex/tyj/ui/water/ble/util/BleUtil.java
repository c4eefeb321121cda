/*
 * Static helpers for the Bluetooth screens: a confirm dialog that cannot be cancelled from
 * outside, a lookup of a scanned device by its address, and a server report of a user's first
 * connection. The report is gated by a locally stored flag for the current user id. When the flag
 * is not "1", the request is sent without a loading dialog and its outcome is only logged.
 */
package com.velvidex.tyj.ui.water.ble.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.entry.BaseBean;
import com.velvidex.tyj.network.ApiSubscriber;
import com.velvidex.tyj.network.NetError;
import com.velvidex.tyj.ui.water.ble.LeDevice;
import com.velvidex.tyj.util.Empty;
import com.velvidex.tyj.util.manager.UserManager;
import com.velvidex.tyj.util.manager.WaterDrinkManager;
import com.velvidex.tyj.util.net.HttpRequest;

import java.util.List;

public class BleUtil {

    /**
     * Returns without showing anything when the context is null or is an Activity that is
     * finishing, so no dialog is attached to a window that is going away. Because the dialog is
     * not cancelable, it can only be closed through its buttons; onClickListener handles the
     * positive one.
     */
    public static void showAlertDialog(Context context, int resourceId,
                                       int okStringId, DialogInterface.OnClickListener onClickListener) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setMessage(resourceId)
                .setPositiveButton(okStringId, onClickListener)
                .setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {

                            // Does nothing on purpose, because a button click already dismisses an
                            // AlertDialog, so cancel just closes it.
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        }).show();
    }

    /**
     * Linear search that returns the first entry whose address equals the argument exactly, or
     * null for an empty list, an empty address or no match; the match is case-sensitive, so
     * "AA:BB" does not match "aa:bb".
     */
    public static LeDevice getDevice(String address, List<LeDevice> list) {
        if (Empty.check(list)) {
            return null;
        }
        if (TextUtils.isEmpty(address)) {
            return null;
        }
        for (LeDevice ble : list) {
            if (ble.getAddress().equals(address)) {
                return ble;
            }
        }
        return null;
    }

    /**
     * Needs UserManager to hold user info, because the user id keys the flag lookup. Any value
     * other than "1", null included, sends the request. This method never writes the flag, so it
     * asks again on every call until the flag reads "1".
     */
    public static void checkFirstConnect(BaseActivity activity) {
        String userIfConnected = WaterDrinkManager.Instance().getUserIfConnected(UserManager.Instance().getUserInfo().getUserId());
        Log.i("devlog: "," BleUtil:  checkFirstConnect:-------> userIfConnected="+userIfConnected);
        if (!"1".equals(userIfConnected)){
            HttpRequest.getApiService().postUserFirstConnectCup()
                    .compose(activity.<BaseBean>withoutLoadingDialog(BaseBean.class))
                    .subscribe(new ApiSubscriber<BaseBean>(activity) {
                        @Override
                        public void onSuccess(BaseBean retModel) {
                            // A null body is ignored, which keeps the description log from
                            // dereferencing it.
                            if (retModel == null) {
                                return;
                            }
                            Log.i("devlog: "," BleUtil:  onSuccess:-------> "+retModel.getDescription());
                        }
                        @Override
                        protected void onFail(NetError error) {
                            super.onFail(error);
                            Log.i("devlog: "," BleUtil:  onFail:-------> ");
                        }
                    });
        }else {
            Log.i("devlog: "," BleUtil:  不需要请求接口");
        }

    }
}
