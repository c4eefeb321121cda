/*
 * Defines fixed paths under a tyj folder on shared external storage and creates them when storage
 * is mounted. The paths are computed once, when the class loads.
 */
package com.velvidex.tyj.base;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 应用在外部存储上的目录
 */
public class DirMgr {

    /* 根目录 */
    public static final String PATH_ROOT = Environment.getExternalStorageDirectory().getPath() + "/tyj";
    /* 拍照目录 */
    public static final String PATH_CAMERA = PATH_ROOT + "/camera/";
    /* 保存到相册的图片目录 */
    public static final String PATH_IMAGE_SAVE = PATH_ROOT + "/image/";
    /* 临时文件目录（分享图等） */
    public static final String WEIXIETONG_TEMP = PATH_ROOT + "/temp";

    /**
     * 外部存储是否可用
     */
    public static boolean hasSDCard(Context context) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 建立各目录
     */
    public static void initDirs(Context context) {
        // Without mounted storage nothing is created and no error is reported.
        if (!hasSDCard(context)) {
            return;
        }
        String[] dirs = {PATH_ROOT, PATH_CAMERA, PATH_IMAGE_SAVE, WEIXIETONG_TEMP};
        for (String dir : dirs) {
            File file = new File(dir);
            if (!file.exists()) {
                // mkdirs also creates missing parent folders, so the order of the array does not
                // matter.
                file.mkdirs();
            }
        }
    }
}
