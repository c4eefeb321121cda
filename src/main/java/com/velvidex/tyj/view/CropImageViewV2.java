package com.velvidex.tyj.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The cropper of the second crop screen; it crops exactly like CropImageView.
 */
public class CropImageViewV2 extends CropImageView {

    public CropImageViewV2(Context context) {
        super(context);
    }

    public CropImageViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
