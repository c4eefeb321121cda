package com.wildma.idcardcamera.camera;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the ID card camera for a result. The request code is the card side, so the caller's
 * onActivityResult tells front and back apart by it; a saved photo comes back with result code 17
 * and its path in "image_path".
 */
public class IDCardCamera {

    public static final int TYPE_IDCARD_FRONT = 1;
    public static final int TYPE_IDCARD_BACK = 2;

    private final Activity mActivity;

    private IDCardCamera(Activity activity) {
        this.mActivity = activity;
    }

    public static IDCardCamera create(Activity activity) {
        return new IDCardCamera(activity);
    }

    /**
     * Starts TyjCameraActivity; its "take_type" extra picks the card outline shown over the preview.
     */
    public void openCamera2(int type) {
        Intent intent = new Intent(mActivity, TyjCameraActivity.class);
        intent.putExtra("take_type", type);
        mActivity.startActivityForResult(intent, type);
    }

    /**
     * The path of the saved photo, or null when the result carries none.
     */
    public static String getImagePath(Intent data) {
        return data != null ? data.getStringExtra("image_path") : null;
    }
}
