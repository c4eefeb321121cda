package com.velvidex.tyj.stub.device;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;

import com.wildma.idcardcamera.camera.CameraUtils;

import org.robolectric.util.ReflectionHelpers;

/**
 * Stands in for the camera sensor on Robolectric's shadowed android.hardware.Camera: delivers a
 * preview frame to the camera the ID card preview has open. The frame is NV21 at the preview size:
 * a dark background with a light card in the middle.
 */
public final class RobolectricCamera {

    private RobolectricCamera() {
    }

    private static Camera.PreviewCallback fed;

    /**
     * What a live camera does as time passes (the run command calls it): a preview callback set to
     * wait for a frame gets the next one, once, as a one-shot callback does.
     */
    public static void nextFrame() {
        Camera camera = CameraUtils.getCamera();
        Camera.PreviewCallback waiting = camera == null ? null : ReflectionHelpers.getField(shadowOf(camera), "previewCallback");
        if (waiting != null && waiting != fed) {
            fed = waiting;
            shoot();
        }
    }

    /** Sends a frame to the waiting preview callback; false when no camera is open. */
    public static boolean shoot() {
        Camera camera = CameraUtils.getCamera();
        if (camera == null) {
            return false;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width, h = size.height;
        byte[] frame = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                boolean card = x > w / 8 && x < w * 7 / 8 && y > h / 4 && y < h * 3 / 4;
                frame[y * w + x] = (byte) (card ? 220 : 40);
            }
        }
        for (int i = w * h; i < frame.length; i++) {
            frame[i] = (byte) 128;
        }
        shadowOf(camera).invokePreviewCallback(frame);
        return true;
    }
}
