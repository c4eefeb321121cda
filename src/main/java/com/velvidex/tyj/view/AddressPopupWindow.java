/*
 * A copy bubble built on PopupWindow. The caller stores the address with setAddress, then calls
 * showPopupWindow with the long-pressed view. A tap on the copy label writes that address to the
 * clipboard as plain text, shows a short toast and closes the popup.
 */
package com.velvidex.tyj.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.velvidex.tyj.R;

/**
 * "Copy" bubble shown over a long-pressed address: a tap puts the address on the clipboard.
 */
public class AddressPopupWindow extends PopupWindow {

    private final Activity mActivity;
    private String mAddress;

    public AddressPopupWindow(Activity activity) {
        // Focusable popup (last argument true), sized to its content; the layout is inflated
        // without a parent.
        super(LayoutInflater.from(activity).inflate(R.layout.view_address_popup, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mActivity = activity;
        // A transparent background together with outside-touchable lets a tap outside the bubble
        // dismiss it.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        getContentView().findViewById(R.id.vap_tvCopy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                // mAddress is read at tap time, so the address set last before the tap is the one
                // copied.
                clipboard.setPrimaryClip(ClipData.newPlainText("address", mAddress));
                Toast.makeText(mActivity, R.string.widget_copied, Toast.LENGTH_SHORT).show();
                dismiss();
            }
        });
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    /**
     * Shows the bubble centred above the anchor.
     */
    public void showPopupWindow(View anchor) {
        View content = getContentView();
        // Measured here because the content may not have been laid out yet, and its size is needed
        // for both offsets.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int xOff = (anchor.getWidth() - content.getMeasuredWidth()) / 2;
        // showAsDropDown puts the popup's top at the anchor's bottom; moving up by anchor height
        // plus bubble height puts the bubble just above the anchor. Example: anchor 300x60, bubble
        // 100x40 gives xOff 100 and yOff -100.
        int yOff = -anchor.getHeight() - content.getMeasuredHeight();
        showAsDropDown(anchor, xOff, yOff);
    }
}
