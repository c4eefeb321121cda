/*
 * Both a camera and a surface are needed before the preview can start, and they may arrive in
 * either order. onStart sets the orientation and starts the preview at once if the surface already
 * exists. Otherwise surfaceCreated starts it later. The camera is the one static instance held by
 * CameraUtils, so onStop releases it for any other code that calls getCamera, and the next onStart
 * opens a new one.
 */
package com.wildma.idcardcamera.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows the back camera's preview. onStart opens the camera and onStop releases it; the preview
 * runs while both the camera and the surface exist.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "CameraPreview";
    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed, so onStart can tell whether the
     * surface callback has already fired.
     */
    private boolean mHasSurface;

    public CameraPreview(Context context) {
        this(context, null);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this registration the three surface callbacks below never run and the preview
        // never starts.
        getHolder().addCallback(this);
    }

    public void onStart() {
        Camera camera = CameraUtils.openCamera();
        if (camera != null) {
            // Rotates the preview display 90 degrees clockwise; this is set on every open because
            // a released camera loses it.
            camera.setDisplayOrientation(90);
            // With no surface yet, surfaceCreated starts the preview once the surface appears.
            if (mHasSurface) {
                startPreview(camera, getHolder());
            }
        }
    }

    public void onStop() {
        Camera camera = CameraUtils.getCamera();
        if (camera != null) {
            camera.stopPreview();
        }
        // Runs even when no camera was open; after this getCamera returns null until onStart opens
        // the camera again.
        CameraUtils.releaseCamera();
    }

    /**
     * Asks the camera to focus once; a camera that cannot focus right now is left as it is.
     */
    public void focus() {
        Camera camera = CameraUtils.getCamera();
        if (camera == null) {
            return;
        }
        try {
            // The null callback means the focus result is ignored.
            camera.autoFocus(null);
        } catch (RuntimeException e) {
            Log.w(TAG, "focus failed", e);
        }
    }

    private void startPreview(Camera camera, SurfaceHolder holder) {
        try {
            // The display must be set before startPreview, or the frames have nowhere to go.
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            // A failure is only logged: the camera stays open with no preview running.
            Log.e(TAG, "preview failed", e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHasSurface = true;
        Camera camera = CameraUtils.getCamera();
        if (camera != null) {
            startPreview(camera, holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Camera camera = CameraUtils.getCamera();
        if (camera != null && holder.getSurface() != null) {
            // A changed size or format needs the preview stopped and set up again on the same
            // holder.
            camera.stopPreview();
            startPreview(camera, holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHasSurface = false;
        Camera camera = CameraUtils.getCamera();
        if (camera != null) {
            // Only the preview stops; the camera stays open so surfaceCreated can restart it.
            camera.stopPreview();
        }
    }
}
