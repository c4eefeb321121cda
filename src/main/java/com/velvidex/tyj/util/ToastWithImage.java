/*
 * Shows centered custom-layout toasts through one lazily created shared instance that keeps the
 * last toast it made. The stored toast lets the icon overload skip a call while the previous toast
 * is still visible. It also lets ToastCancel and showMiddleToast dismiss that toast before
 * anything new appears.
 */
package com.velvidex.tyj.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvidex.tyj.R;

public class ToastWithImage {
    public static ToastWithImage mToastWithImage;

    private ToastWithImage() {
    }

    /**
     * Creates the shared instance on the first call and returns the same one afterwards.
     */
    public static ToastWithImage getToastWithImage() {
        if (mToastWithImage == null) {
            mToastWithImage = new ToastWithImage();
        }
        return mToastWithImage;
    }

    private Toast toast;

    /**
     * The layout is inflated and filled on every call. Nothing new is shown while the previous
     * toast's view is still on screen, and only after that is the field replaced.
     */
    public void ToastShow(Context context,int res, String thing) {
        View layout = LayoutInflater.from(context).inflate(R.layout.layout_topic_custom_toast, null);
        TextView text = (TextView) layout.findViewById(R.id.textToast);
        ImageView imageView = (ImageView) layout.findViewById(R.id.custom_toast_img);
        imageView.setImageResource(res);
        text.setText(thing);
        if (toast != null) {
            if (toast.getView().isShown() == true) {
                return;
            }
        }
        toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Always creates and shows a new toast with no visibility check, and replaces the stored one.
     */
    public void ToastShow(Context context, ViewGroup group, String thing) {
        View layout = LayoutInflater.from(context).inflate(R.layout.layout_topic_custom_toast, group);
        TextView text = (TextView) layout.findViewById(R.id.textToast);
        text.setText(thing);
        toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    public void ToastCancel() {
        if (toast != null)
            toast.cancel();
    }


    /**
     * Cancels any current toast first, so a null message just clears the screen. A null icon hides
     * the image, and an empty message leaves the layout's own text.
     */
    public void showMiddleToast(Context context, Integer icon, String message) {
        if (toast != null) {
            toast.cancel();
        }
        Log.i("toast", "showToast: " + message);
        if (message != null) {
            View view = View.inflate(context, R.layout.toast_custom_middle, null);
            TextView textView = (TextView) view.findViewById(R.id.tcm_text);
            ImageView imageView = (ImageView) view.findViewById(R.id.tcm_icon);
            if (icon == null) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(icon);
            }
            if (!TextUtils.isEmpty(message)) {
                textView.setText(message);
            }
            toast = new Toast(context);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(view);
            toast.show();
        }
    }
}
