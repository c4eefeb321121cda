package com.wildma.idcardcamera.utils;

import java.io.File;

public class FileUtils {

    /**
     * True when the folder exists afterwards; false when the path is taken by a file or cannot be
     * created.
     */
    public static boolean createOrExistsDir(String dirPath) {
        if (dirPath == null || dirPath.trim().length() == 0) {
            return false;
        }
        File dir = new File(dirPath);
        return dir.exists() ? dir.isDirectory() : dir.mkdirs();
    }
}
