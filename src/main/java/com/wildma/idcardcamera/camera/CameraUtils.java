package com.wildma.idcardcamera.camera;

import android.hardware.Camera;
import android.util.Log;

/**
 * Holds the one camera the preview has open, so the capture code can reach it.
 */
public class CameraUtils {

    private static Camera sCamera;

    /**
     * Opens the back camera if it is not open yet; null when no camera can be opened.
     */
    static synchronized Camera openCamera() {
        if (sCamera == null) {
            try {
                sCamera = Camera.open();
            } catch (RuntimeException e) {
                Log.e("CameraUtils", "camera unavailable", e);
            }
        }
        return sCamera;
    }

    static synchronized void releaseCamera() {
        if (sCamera != null) {
            sCamera.release();
            sCamera = null;
        }
    }

    public static synchronized Camera getCamera() {
        return sCamera;
    }
}
