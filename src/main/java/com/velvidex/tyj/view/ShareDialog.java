/*
 * Shows a ShareView inflated from a layout as a dialog pinned to the bottom of the screen at full
 * display width. The constructor flags choose whether the title and the cancel row appear. These
 * flags are applied in onCreate, once the view exists. The dialog registers itself as the view's
 * WhichClick and forwards each callback to an optional ShareDialogListener. On a click it also
 * passes the ShareView, so the listener can start the share on it.
 */
package com.velvidex.tyj.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.velvidex.tyj.R;

public class ShareDialog extends Dialog implements ShareView.WhichClick {

    private ShareView mShareview;
    private ShareDialogListener shareDialogListener;
    private String dialogText;
    /**
     * The one-argument constructor keeps these defaults: no title, cancel shown.
     */
    private boolean showTitle = false;
    private boolean showCancel = true;

    public ShareDialog(@NonNull Context context) {
        super(context, R.style.shareDialogStyle);

    }

    public ShareDialog(@NonNull Context context, boolean showTitle, boolean showCancel, String
            dialogText) {
        super(context, R.style.shareDialogStyle);
        this.showTitle = showTitle;
        this.showCancel = showCancel;
        this.dialogText = dialogText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        // The layout's root must be a ShareView, or this cast throws. No parent is given, so the
        // window attributes below set the size.
        mShareview = (ShareView) LayoutInflater.from(this.getContext()).inflate(R.layout
                .share_view, null);
        setContentView(mShareview);

        // The custom title text is applied only when the title is shown and the text is not empty.
        // Otherwise the layout's own title stays.
        if (showTitle) {
            mShareview.hideTitle(false);
            if (!TextUtils.isEmpty(dialogText)) mShareview.setViewTitle(dialogText);
        } else {
            mShareview.hideTitle(true);
        }
        if (showCancel) {
            mShareview.showCancel(true);
        } else {
            mShareview.showCancel(false);
        }
        // The width is the display width in pixels and the height wraps the content, so the sheet
        // spans the screen along the bottom edge.
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = window.getWindowManager().getDefaultDisplay().getWidth();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        // The dialog becomes the view's only click receiver. Whatever WhichClick the view had
        // before is replaced.
        mShareview.setWhichClick(this);
    }

    public void setShareDialogListener(ShareDialogListener shareDialogListener) {
        this.shareDialogListener = shareDialogListener;
    }

    @Override
    public void click(ShareView.ClickType type) {

        // No listener is required. Without one the callback is ignored.
        if (shareDialogListener == null) return;
        shareDialogListener.click(mShareview, type);
    }

    @Override
    public void completeShare(ShareView.ShareResult result) {

        if (shareDialogListener == null) return;
        shareDialogListener.completeShare(result);
    }

    @Override
    public void shareCancel() {

        if (shareDialogListener == null) return;
        shareDialogListener.shareCancel();
    }

    public interface ShareDialogListener {

        void completeShare(ShareView.ShareResult result);

        void click(ShareView shareView, ShareView.ClickType type);

        void shareCancel();
    }
}
