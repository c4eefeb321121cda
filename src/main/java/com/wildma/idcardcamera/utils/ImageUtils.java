package com.wildma.idcardcamera.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    /**
     * Turns one camera preview frame (NV21: the Y plane, then interleaved V and U for each 2x2
     * block) of width x height into a bitmap; null if the frame is too short.
     */
    public static Bitmap getBitmapFromByte(byte[] data, int width, int height) {
        int frameSize = width * height;
        if (data == null || width <= 0 || height <= 0 || data.length < frameSize + frameSize / 2) {
            return null;
        }
        int[] argb = new int[frameSize];
        for (int j = 0; j < height; j++) {
            int uv = frameSize + (j >> 1) * width;
            for (int i = 0; i < width; i++) {
                int y = data[j * width + i] & 0xFF;
                int v = (data[uv + (i & ~1)] & 0xFF) - 128;
                int u = (data[uv + (i & ~1) + 1] & 0xFF) - 128;
                int r = clamp(y + 1.402f * v);
                int g = clamp(y - 0.344f * u - 0.714f * v);
                int b = clamp(y + 1.772f * u);
                argb[j * width + i] = 0xFF000000 | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(float value) {
        return value < 0 ? 0 : value > 255 ? 255 : (int) value;
    }

    /**
     * Rotates clockwise by the given degrees; if memory runs out the bitmap is returned unrotated.
     */
    public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        try {
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            return bitmap;
        }
    }

    /**
     * Writes the bitmap to filePath at full quality, creating the folder; true when it was written.
     */
    public static boolean save(Bitmap bitmap, String filePath, Bitmap.CompressFormat format) {
        if (bitmap == null || filePath == null || filePath.length() == 0) {
            return false;
        }
        File file = new File(filePath);
        File dir = file.getParentFile();
        if (dir != null && !FileUtils.createOrExistsDir(dir.getPath())) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}
