/*
 * Pairs a bitmap with the ImageView meant to show it; setBitmap pushes the held bitmap into the
 * view, and either part can be swapped before that call.
 */
package com.velvidex.tyj.entry;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class OneCodeBitmapSet {
    /**
     * 生成的二维码
     */
    private Bitmap qrcode;
    /**
     * 设置二维码的image
     */
    private ImageView iv;

    public OneCodeBitmapSet(Bitmap qrcode, ImageView iv) {
        this.qrcode = qrcode;
        this.iv = iv;
    }

    public Bitmap getQrcode() {
        return qrcode;
    }

    public void setQrcode(Bitmap qrcode) {
        this.qrcode = qrcode;
    }

    public ImageView getIv() {
        return iv;
    }

    public void setIv(ImageView iv) {
        this.iv = iv;
    }

    /**
     * Touches a view, so Android requires calling it on the main thread.
     */
    public void setBitmap() {
        iv.setImageBitmap(qrcode);
    }
}
