/*
 * Shows a web page in a bottom-anchored dialog. The constructor stores the URL and builds
 * everything at once: it sizes the window to the full display width and most of its height, wires
 * a close button, and loads the page.
 */
package com.velvidex.tyj.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import androidx.annotation.NonNull;

import com.velvidex.tyj.R;
import com.velvidex.tyj.ui.web.BaseWebView;

public class DialogWeb extends Dialog {
    private String mUrl;
    private ImageButton mIbt_cancel;
    private BaseWebView mWeb;
    private View mRoot;

    public DialogWeb(@NonNull Context context, String url) {
        super(context, R.style.shareDialogStyle);
        mUrl = url;
        initDialog();
    }

    public void initDialog() {
        mRoot = LayoutInflater.from(getContext()).inflate(R.layout.dialog_web, null);
        mWeb = mRoot.findViewById(R.id.dia_web);
        mIbt_cancel = mRoot.findViewById(R.id.dia_cancel);

        setContentView(mRoot);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams attr = window.getAttributes();
        Display d = window.getWindowManager().getDefaultDisplay();
        attr.width = d.getWidth();
        // Height is 82.5% of the display height, truncated to int, so a 1920-pixel display gives
        // 1584.
        attr.height = (int) (d.getHeight() * 0.825f);
        window.setAttributes(attr);

        mIbt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        // Loading runs last, after the content view and window size are in place.
        mWeb.loadUrl(mUrl);
    }
}
