/*
 * Shows a centered popup that reports points earned from sharing. showDialog reuses a fragment
 * already registered under the class-name tag, or creates one through newInstance, which carries
 * the point text in its arguments. onCreateDialog then builds an AlertDialog on a separately
 * inflated layout and styles its window. It fills that layout in initView, where a button
 * dismisses the dialog.
 */
package com.velvidex.tyj.util.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.velvidex.tyj.R;
import com.velvidex.tyj.util.AppUtil;

public class ShareSucDialog extends DialogFragment {

    private final static String TAG = ShareSucDialog.class.getName();
    protected Dialog dialog;

    public static ShareSucDialog showDialog(FragmentActivity activity, String point) {
        FragmentManager fm = activity.getSupportFragmentManager();
        // A fragment found under this tag keeps its original arguments, so a new point value is
        // ignored when one already exists.
        ShareSucDialog dialog = (ShareSucDialog) fm.findFragmentByTag(TAG);
        if (dialog == null) {
            dialog = newInstance(point);
        }
        // Adding is skipped when the activity is finishing or the fragment is already added.
        // commitAllowingStateLoss avoids an exception if the activity state was already saved.
        if (!activity.isFinishing() && dialog != null && !dialog.isAdded()) {
            fm.beginTransaction().add(dialog, TAG).commitAllowingStateLoss();
        }
        return dialog;
    }

    public static ShareSucDialog newInstance(String point) {
        Bundle bundle = new Bundle();
        bundle.putString("point", point);
        ShareSucDialog dialog = new ShareSucDialog();
        dialog.setArguments(bundle);
        return dialog;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.dialog_share_point, container,
                false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = View.inflate(getActivity(), R.layout.dialog_share_point, null);
        builder.setView(view);
        dialog = builder.create();
        // Tapping outside the dialog closes it.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();

        if ((window != null) && (window.getDecorView() != null)) {
            window.setBackgroundDrawableResource(R.color.transparent);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.CENTER;
            // Width is whatever AppUtil.dp2px returns for 262, and height follows the content.
            layoutParams.width = AppUtil.dp2px(262.0f);
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        } else {
            Log.e(TAG, "window是空的或者是window.getDecorView()是空的");
        }

        initView(view);

        return dialog;
    }

    private void initView(View view) {

        // This requires arguments set by newInstance; without them getArguments returns null and
        // this line throws.
        String point = getArguments().getString("point");

        TextView tvSharePoint = (TextView) view.findViewById(R.id.tv_share_point);
        TextView tvShareTitle = (TextView) view.findViewById(R.id.tv_share_title);
        tvShareTitle.setText(R.string.text_share_suc_with_surprise);
        tvSharePoint.setText(Html.fromHtml(formatPoint(point)));

        view.findViewById(R.id.tv_share_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    private String formatPoint(String point) {
        // Wraps the point in an HTML font tag so that Html.fromHtml colors it; a point of "20"
        // puts 20 inside the colored span between the fixed text.
        return "获得 <font color= '#18C8A1'>" + point + "</font> 积分";
    }
}
