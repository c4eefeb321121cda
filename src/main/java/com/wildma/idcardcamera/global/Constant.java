package com.wildma.idcardcamera.global;

import android.os.Environment;

public class Constant {
    /** Folder of the cropped ID card photos, ending with a separator. */
    public static final String DIR_ROOT = Environment.getExternalStorageDirectory().getPath() + "/IDCardCamera/";
}
