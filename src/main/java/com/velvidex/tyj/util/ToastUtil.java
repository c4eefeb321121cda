/*
 * Shows Android toasts, plain or as a centered white-on-dark text view, and drops quick repeats of
 * the same message. The two static fields are shared by showToast and showCusToast, so a message
 * shown through one path also blocks the same text through the other for three seconds. The short
 * and long helpers only fix the duration, while showTopShort builds an icon-over-text toast with
 * no repeat check.
 */
package com.velvidex.tyj.util;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.velvidex.tyj.R;

public class ToastUtil {

    /**
     * Wall-clock millis of the last toast actually shown; it is set only when a toast appears, not
     * when one is dropped.
     */
    private static long time;
    /**
     * Last message passed in; it is updated on every non-empty call, even a dropped one.
     */
    private static String oldMsg;

    public static void showToast(Context context, String message,
            int duration) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // New text always shows at once, and the same text shows again only after more than 3000
        // ms. Example: "Saved" at 0 ms shows, at 2000 ms is dropped, and at 3500 ms shows again.
        if (!message.equals(oldMsg)) {
            Toast.makeText(context, message, duration).show();
            time = System.currentTimeMillis();
        } else {
            if (System.currentTimeMillis() - time > 3000) {
                Toast.makeText(context, message, duration).show();
                time = System.currentTimeMillis();
            }
        }
        oldMsg = message;
    }

    public static void showCusToast(Context context, String message,
            int duration) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (!message.equals(oldMsg)) {
            getToast(context, message, duration).show();
            time = System.currentTimeMillis();
        } else {
            if (System.currentTimeMillis() - time > 3000) {
                getToast(context, message, duration).show();
                time = System.currentTimeMillis();
            }
        }
        oldMsg = message;
    }

    /**
     * Pads the text view in dp and puts centered white 14sp text on the rounded dark background,
     * with the toast placed at screen center.
     */
    private static Toast getToast(Context context, String message,
            int duration) {
        TextView tv = new TextView(context);
        tv.setPadding(AppUtil.dp2px(22), AppUtil.dp2px(25),
                AppUtil.dp2px(21), AppUtil.dp2px(24));
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundResource(R.drawable.black_half_5dp);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(14);
        tv.setText(message);
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(duration);
        toast.setView(tv);
        return toast;
    }

    //显示icon+文字的toast
    public static void showTopShort(Context context, String message,int iconid) {
        TextView tv = new TextView(context);
        tv.setPadding(AppUtil.dp2px(20), AppUtil.dp2px(10),
                AppUtil.dp2px(20), AppUtil.dp2px(10));
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundResource(R.drawable.black_half_5dp);
        // The icon resource is drawn above the text at its intrinsic size.
        tv.setCompoundDrawablesWithIntrinsicBounds(0,iconid,0,0);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(14);
        tv.setText(message);
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(tv);

        toast.show();
    }

    public static void showShort(Context context, String message) {
        showToast(context, message, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, String message) {
        showToast(context, message, Toast.LENGTH_LONG);
    }

    public static void showCusShort(Context context, String message) {
        showCusToast(context, message, Toast.LENGTH_SHORT);
    }

    public static void showCusLong(Context context, String message) {
        showCusToast(context, message, Toast.LENGTH_LONG);
    }
}
