package com.velvidex.tyj.ui.common;

import android.content.Intent;

import java.io.File;

/**
 * Crops like ImageCropActivityV2, but returns the cropped file itself (the "imgPath" extra) with
 * RESULT_OK instead of uploading it, so the caller can send it on (the ID card photo check).
 */
public class ImageCropActivity3 extends ImageCropActivityV2 {

    @Override
    public void onBitmapSaveSuccess(File file) {
        hideProgressDialog();
        Intent intent = new Intent();
        intent.putExtra("imgPath", file.getAbsolutePath());
        setResult(RESULT_OK, intent);
        finish();
    }
}
