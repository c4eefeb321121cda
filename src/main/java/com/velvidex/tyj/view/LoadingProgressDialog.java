package com.velvidex.tyj.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velvidex.tyj.R;

/**
 * The one blocking "loading" spinner of the app. showProgressDialog replaces any spinner still
 * showing; hideProgressDialog closes it and needs no Context.
 */
public class LoadingProgressDialog extends Dialog {

    private static LoadingProgressDialog sDialog;

    private LoadingProgressDialog(Context context, String message) {
        super(context, R.style.common_dialog);
        setContentView(R.layout.view_loading_progress_dialog);
        setCanceledOnTouchOutside(false);
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        TextView tvMessage = findViewById(R.id.vlpd_tvMessage);
        if (!TextUtils.isEmpty(message)) {
            tvMessage.setText(message);
            tvMessage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null or empty message shows the spinner alone. Nothing is shown over a finishing activity.
     */
    public static void showProgressDialog(Context context, String message) {
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        hideProgressDialog();
        sDialog = new LoadingProgressDialog(context, message);
        sDialog.show();
    }

    /**
     * A spinner whose activity is already gone went with its window; it is only forgotten.
     */
    public static void hideProgressDialog() {
        if (sDialog != null) {
            Activity owner = sDialog.getOwnerActivity();
            if (sDialog.isShowing() && (owner == null || !owner.isDestroyed())) {
                sDialog.dismiss();
            }
            sDialog = null;
        }
    }
}
