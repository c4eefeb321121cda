/*
 * Returns true only when the value ends with one of the listed image extensions, ignoring case,
 * and also names an existing regular file. For example, "/x/B.JPG" passes only if that file is on
 * disk.
 */
package com.velvidex.tyj.util;

import java.io.File;
import java.util.Locale;

/**
 * 判断参数值是否为本地图片文件路径
 */
public class ImageCheckUtils {

    private static final String[] IMAGE_SUFFIX = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp"};

    public static boolean ifImg(String value) {
        if (value == null) {
            return false;
        }
        String lower = value.toLowerCase(Locale.ROOT);
        for (String suffix : IMAGE_SUFFIX) {
            if (lower.endsWith(suffix)) {
                // The original value, not the lowercased one, is checked on disk, because paths
                // are case-sensitive on Android file systems.
                return new File(value).isFile();
            }
        }
        return false;
    }
}
