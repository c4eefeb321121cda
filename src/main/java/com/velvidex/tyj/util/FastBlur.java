/*
 * Blurs a bitmap by running a one-dimensional box blur along the rows and then down the columns,
 * three times over, which approximates a Gaussian blur. doBlur reads the pixels into an int array
 * and passes them back and forth between that array and a second buffer through boxBlur. It then
 * writes the result back into the bitmap it returns.
 */
package com.velvidex.tyj.util;

import android.graphics.Bitmap;

/**
 * 图片模糊：水平、竖直两个方向的盒式模糊重复三次，效果接近高斯模糊
 */
public class FastBlur {

    /**
     * @param sentBitmap        原图
     * @param radius            模糊半径（像素），小于 1 时原样返回
     * @param canReuseInBitmap  为 true 时直接在原图上修改（原图须可变）
     */
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        if (sentBitmap == null) {
            return null;
        }
        Bitmap bitmap;
        if (canReuseInBitmap && sentBitmap.isMutable()) {
            bitmap = sentBitmap;
        } else {
            // Copying to a mutable ARGB_8888 bitmap leaves the caller's bitmap untouched and
            // allows setPixels; copy can return null, which the next check passes through.
            bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        // A radius below 1 returns the possibly copied bitmap without any blurring.
        if (radius < 1 || bitmap == null) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        int[] tmp = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        // Each pass blurs horizontally from pix into tmp, then vertically from tmp back into pix,
        // so the final result is in pix.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pix, tmp, w, h, radius, true);
            boxBlur(tmp, pix, w, h, radius, false);
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * 一个方向的盒式模糊：每个像素取前后 radius 个像素（边缘截断）的平均值
     */
    private static void boxBlur(int[] src, int[] dst, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            // The channel sums are long; count is the number of pixels currently in the window. At
            // the edges the window is cut short, so the average divides by the real count. With
            // radius 2 the window at position 0 covers positions 0..2, so count is 3.
            long a = 0, r = 0, g = 0, b = 0;
            int count = 0;
            // 初始窗口 [0, radius]
            for (int i = 0; i <= radius && i < len; i++) {
                int c = src[index(line, i, w, horizontal)];
                // The unsigned shift keeps the alpha byte from spreading the sign bit into the
                // sum.
                a += c >>> 24;
                r += (c >> 16) & 0xff;
                g += (c >> 8) & 0xff;
                b += c & 0xff;
                count++;
            }
            for (int i = 0; i < len; i++) {
                // Each output pixel is written before the window slides. The integer division
                // truncates each channel average.
                dst[index(line, i, w, horizontal)] = (int) (a / count) << 24 | (int) (r / count) << 16
                        | (int) (g / count) << 8 | (int) (b / count);
                // After position i is written, the window for i+1 is [i+1-radius, i+1+radius], so
                // position i-radius leaves the window. With len 5 and radius 1, the windows run
                // {0,1}, {0,1,2}, {1,2,3}, {2,3,4}, {3,4}.
                int out = i - radius;
                if (out >= 0) {
                    int c = src[index(line, out, w, horizontal)];
                    a -= c >>> 24;
                    r -= (c >> 16) & 0xff;
                    g -= (c >> 8) & 0xff;
                    b -= c & 0xff;
                    count--;
                }
                // Position i+radius+1 enters the window, unless it is past the end of the line.
                int in = i + radius + 1;
                if (in < len) {
                    int c = src[index(line, in, w, horizontal)];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    count++;
                }
            }
        }
    }

    private static int index(int line, int pos, int w, boolean horizontal) {
        // In horizontal mode a line is a row in row-major order. In vertical mode a line is a
        // column and pos is the row.
        return horizontal ? line * w + pos : pos * w + line;
    }
}
