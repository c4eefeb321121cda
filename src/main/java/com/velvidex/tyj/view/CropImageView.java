/*
 * A single Matrix holds the picture's place on screen and links every step. Layout fits the frame
 * and the picture. Drags and pinches change the matrix, then keepFocusCovered pulls it back so the
 * frame stays covered. onDraw darkens everything outside the frame. Saving maps the frame back
 * through the inverted matrix to bitmap pixels. The crop happens on the calling thread, and only
 * JPEG encoding and file writing run on a new thread; the result is posted back through a
 * main-thread Handler.
 */
package com.velvidex.tyj.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picture cropper. A focus frame of focusWidth x focusHeight pixels (made smaller, same shape,
 * when the view is smaller) sits in the middle; the picture is dragged and pinched under it and
 * always covers it. saveBitmapToFile cuts out the part of the picture inside the frame, scales it
 * to the size asked for and writes it as a JPEG into the folder, off the main thread; the result
 * comes back on the main thread through OnBitmapSaveCompleteListener.
 */
public class CropImageView extends AppCompatImageView {

    public enum Style {
        RECTANGLE
    }

    public interface OnBitmapSaveCompleteListener {
        void onBitmapSaveSuccess(File file);

        void onBitmapSaveError(File file);
    }

    private static final int MASK_COLOR = 0xAF000000;
    private static final int BORDER_COLOR = 0xAAFFFFFF;

    /**
     * Written by layout, gestures and keepFocusCovered, and read by cropFocus, so the crop is
     * always what the frame shows.
     */
    private final Matrix mMatrix = new Matrix();
    private final RectF mFocusRect = new RectF();
    private final Paint mMaskPaint = new Paint();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector mScaleDetector;
    private Bitmap mBitmap;
    private Style mFocusStyle = Style.RECTANGLE;
    private int mFocusWidth = 250;
    private int mFocusHeight = 250;
    /**
     * False while the frame size or picture has changed since the last fit; onLayout refits until
     * this turns true.
     */
    private boolean mMatrixReady;
    private float mLastX;
    private float mLastY;
    private OnBitmapSaveCompleteListener mListener;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX scale type is needed for setImageMatrix to take effect.
        setScaleType(ScaleType.MATRIX);
        mMaskPaint.setColor(MASK_COLOR);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(BORDER_COLOR);
        mBorderPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scales about the fingers' focus point, then corrects, so a pinch out cannot
                // leave the frame uncovered.
                mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                keepFocusCovered();
                return true;
            }
        });
    }

    public void setFocusStyle(Style focusStyle) {
        mFocusStyle = focusStyle;
        invalidate();
    }

    public void setFocusWidth(int focusWidth) {
        mFocusWidth = focusWidth;
        // Marks the fit stale and asks for layout, so onLayout redoes the frame and the picture
        // fit.
        mMatrixReady = false;
        requestLayout();
    }

    public void setFocusHeight(int focusHeight) {
        mFocusHeight = focusHeight;
        mMatrixReady = false;
        requestLayout();
    }

    public void setOnBitmapSaveCompleteListener(OnBitmapSaveCompleteListener listener) {
        mListener = listener;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        mBitmap = bm;
        // Sets matrix scaling again and marks the fit stale, so the next layout fits the new
        // picture.
        setScaleType(ScaleType.MATRIX);
        mMatrixReady = false;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed || !mMatrixReady) {
            setUpFocusAndMatrix();
        }
    }

    /**
     * Centres the frame and scales the picture so it just covers the frame, centred on it.
     */
    private void setUpFocusAndMatrix() {
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0 || mFocusWidth <= 0 || mFocusHeight <= 0) {
            return;
        }
        // Shrinks the frame only when the view is too small, keeping its shape. Example: view
        // 200x300 and frame 250x250 give min(1, 0.8, 1.2) = 0.8, so the frame is 200x200.
        float shrink = Math.min(1f, Math.min(width / (float) mFocusWidth, height / (float) mFocusHeight));
        float focusW = mFocusWidth * shrink;
        float focusH = mFocusHeight * shrink;
        mFocusRect.set((width - focusW) / 2f, (height - focusH) / 2f, (width + focusW) / 2f, (height + focusH) / 2f);
        if (mBitmap == null) {
            return;
        }
        // The larger ratio makes the picture cover both sides of the frame. Example: bitmap
        // 1000x500 and frame 200x200 give max(0.2, 0.4) = 0.4, so it shows at 400x200.
        float scale = Math.max(focusW / mBitmap.getWidth(), focusH / mBitmap.getHeight());
        mMatrix.reset();
        mMatrix.postScale(scale, scale);
        mMatrix.postTranslate(mFocusRect.centerX() - mBitmap.getWidth() * scale / 2f,
                mFocusRect.centerY() - mBitmap.getHeight() * scale / 2f);
        setImageMatrix(mMatrix);
        mMatrixReady = true;
    }

    /**
     * After a drag or pinch: grows the picture back if it became smaller than the frame and moves
     * it so no edge of the frame shows past it.
     */
    private void keepFocusCovered() {
        if (mBitmap == null) {
            return;
        }
        RectF shown = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        mMatrix.mapRect(shown);
        // A value above 1 means the picture is now smaller than the frame along at least one side.
        float grow = Math.max(mFocusRect.width() / shown.width(), mFocusRect.height() / shown.height());
        if (grow > 1f) {
            mMatrix.postScale(grow, grow, mFocusRect.centerX(), mFocusRect.centerY());
            shown.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            mMatrix.mapRect(shown);
        }
        float dx = 0;
        float dy = 0;
        // Only one side can show a gap per axis once the picture is at least frame size, so
        // if/else is enough.
        if (shown.left > mFocusRect.left) {
            dx = mFocusRect.left - shown.left;
        } else if (shown.right < mFocusRect.right) {
            dx = mFocusRect.right - shown.right;
        }
        if (shown.top > mFocusRect.top) {
            dy = mFocusRect.top - shown.top;
        } else if (shown.bottom < mFocusRect.bottom) {
            dy = mFocusRect.bottom - shown.bottom;
        }
        mMatrix.postTranslate(dx, dy);
        setImageMatrix(mMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return super.onTouchEvent(event);
        }
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A one-finger move drags. During a pinch the scale detector moves the picture
                // instead, so the two changes do not add up.
                if (event.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
                    mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    keepFocusCovered();
                }
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The remaining finger continues the drag from where it is.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(remaining);
                mLastY = event.getY(remaining);
                break;
        }
        // Always consumes the event, so the view keeps getting the moves and pointer changes of
        // the gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mFocusRect.isEmpty()) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        // Four strips around the frame darken the rest without covering the frame itself.
        canvas.drawRect(0, 0, width, mFocusRect.top, mMaskPaint);
        canvas.drawRect(0, mFocusRect.bottom, width, height, mMaskPaint);
        canvas.drawRect(0, mFocusRect.top, mFocusRect.left, mFocusRect.bottom, mMaskPaint);
        canvas.drawRect(mFocusRect.right, mFocusRect.top, width, mFocusRect.bottom, mMaskPaint);
        canvas.drawRect(mFocusRect, mBorderPaint);
    }

    /**
     * Saves the framed part of the picture, scaled to expectWidth x expectHeight (a size of 0 or
     * less keeps the framed size), as a new JPEG in folder. The frame is a rectangle, so
     * isSaveRectangle makes no difference.
     */
    public void saveBitmapToFile(File folder, int expectWidth, int expectHeight, boolean isSaveRectangle) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // Named from the current time, so each save writes a new file.
        final File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
        if (mBitmap == null || mFocusRect.isEmpty()) {
            notifySaved(mainHandler, file, false);
            return;
        }
        // Cropped now, while mMatrix and mFocusRect match the screen; the background thread only
        // encodes.
        final Bitmap cropped = cropFocus(expectWidth, expectHeight);
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean saved = false;
                // The folder is created if missing. If that fails, nothing is written and an error
                // is reported.
                if (folder.exists() || folder.mkdirs()) {
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        // JPEG at quality 90; compress returning false counts as a failed save.
                        saved = cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    } catch (IOException e) {
                        saved = false;
                    }
                }
                notifySaved(mainHandler, file, saved);
            }
        }).start();
    }

    /**
     * The part of the picture under the frame, in picture pixels, scaled to the size asked for.
     */
    private Bitmap cropFocus(int expectWidth, int expectHeight) {
        Matrix inverse = new Matrix();
        // The inverse maps view coordinates back to bitmap pixels.
        mMatrix.invert(inverse);
        RectF source = new RectF(mFocusRect);
        inverse.mapRect(source);
        Rect area = new Rect(Math.round(source.left), Math.round(source.top), Math.round(source.right), Math.round(source.bottom));
        // Clips the area to the bitmap; with no overlap at all, the whole bitmap is used.
        if (!area.intersect(0, 0, mBitmap.getWidth(), mBitmap.getHeight())) {
            area.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        }
        // Width and height of at least 1 keep createBitmap from receiving a zero size.
        Bitmap cropped = Bitmap.createBitmap(mBitmap, area.left, area.top, Math.max(1, area.width()), Math.max(1, area.height()));
        // Scales only when both target sides are positive and differ from the crop.
        if (expectWidth > 0 && expectHeight > 0
                && (cropped.getWidth() != expectWidth || cropped.getHeight() != expectHeight)) {
            cropped = Bitmap.createScaledBitmap(cropped, expectWidth, expectHeight, true);
        }
        return cropped;
    }

    private void notifySaved(Handler mainHandler, final File file, final boolean saved) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read at delivery time, so the one set last before the result
                // arrives gets it.
                if (mListener == null) {
                    return;
                }
                if (saved) {
                    mListener.onBitmapSaveSuccess(file);
                } else {
                    mListener.onBitmapSaveError(file);
                }
            }
        });
    }
}
