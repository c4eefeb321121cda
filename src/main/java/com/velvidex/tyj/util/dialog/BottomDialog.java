package com.velvidex.tyj.util.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 底部确认框：“放弃编辑”调用 onCancel，“取消”只关闭对话框
 */
public class BottomDialog extends Dialog {

    public interface onBottomDialogClick {
        void onCancel();
    }

    private onBottomDialogClick mListener;

    private BottomDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = activity.getResources().getDisplayMetrics().density;
        int itemHeight = (int) (50 * density);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        TextView abandon = createItem(activity, "放弃编辑", 0xFFFF5A5A, itemHeight);
        abandon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.onCancel();
                }
            }
        });
        TextView cancel = createItem(activity, "取消", 0xFF333333, itemHeight);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        View divider = new View(activity);
        divider.setBackgroundColor(0xFFEEEEEE);
        root.addView(abandon);
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (8 * density)));
        root.addView(cancel);
        setContentView(root);

        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private static TextView createItem(Activity activity, String text, int color, int height) {
        TextView tv = new TextView(activity);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(16);
        tv.setGravity(Gravity.CENTER);
        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return tv;
    }

    public static BottomDialog showDialog(Activity activity) {
        BottomDialog dialog = new BottomDialog(activity);
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    public void setOnBottomDialogClick(onBottomDialogClick listener) {
        this.mListener = listener;
    }
}
