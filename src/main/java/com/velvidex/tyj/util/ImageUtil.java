/*
 * Static image helpers: a cache folder for crop output, down-sampled decoding, reading the Exif
 * rotation, rotating, saving and decoding Base64. getBitmapDegree returns 0, 90, 180 or 270, the
 * kind of angle rotateBitmap takes. Failures are reported as null, 0 or false, not thrown.
 */
package com.velvidex.tyj.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片读取、压缩、旋转与保存
 */
public class ImageUtil {

    /**
     * 裁剪结果的缓存目录
     */
    public static File getCropCacheFolder(Context context) {
        File folder = new File(context.getCacheDir(), "crop");
        if (!folder.exists()) {
            // The result of mkdirs is not checked; the folder is returned either way.
            folder.mkdirs();
        }
        return folder;
    }

    /**
     * 按最大宽高采样读取图片，避免大图占满内存
     */
    public static Bitmap getimage(String srcPath, int maxWidth, int maxHeight) {
        if (srcPath == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int sample = 1;
        // The sample doubles while one more halving would still leave either side at or above its
        // limit. For 4000x3000 with limits 1000x1000: 2000 >= 1000 gives 2, 1000 >= 1000 gives 4,
        // then 500 and 375 stop the loop. The decoded size is 1000x750.
        while (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        // The sample is always a power of two, which the decoder applies directly.
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(srcPath, options);
    }

    /**
     * 图片 Exif 中记录的旋转角度
     */
    public static int getBitmapDegree(String path) {
        if (path == null) {
            return 0;
        }
        try {
            ExifInterface exif = new ExifInterface(path);
            // A missing tag defaults to normal. Only the three pure rotations map to angles;
            // mirrored orientations fall to 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            // An unreadable file or failed Exif parse is reported as no rotation.
            return 0;
        }
    }

    /**
     * 旋转图片
     */
    public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        // Multiples of 360, including 0 and -360, return the same instance. Other negative values
        // rotate the other way.
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // A new bitmap is returned and the source is left as is; for 90 and 270 its width and
        // height are swapped. true turns on filtering.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 保存图片到 path，成功返回 true
     */
    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // The result of mkdirs is ignored; a parent that cannot be created shows up as an
            // exception when the stream opens.
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100 applies to JPEG and WEBP; PNG is lossless and ignores it. The return
            // value is what compress reported.
            boolean ok = bitmap.compress(format, 100, out);
            out.flush();
            return ok;
        } catch (Exception e) {
            e.printStackTrace();
            // Open, write or flush failures give false; the finally block still closes the stream.
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Base64 字符串转图片
     */
    public static Bitmap stringToBitmap(String string) {
        try {
            // Malformed Base64 throws and ends in null. Bytes that are not an image make
            // decodeByteArray return null as well.
            byte[] bytes = Base64.decode(string, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
