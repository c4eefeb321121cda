/*
 * Asks for storage read and write permission. Once it is granted, the helper configures the shared
 * ImagePicker for multi-select up to the given count and opens the custom image grid for a result.
 * When it is denied, a dialog offers to open the system settings page for the app.
 */
package com.velvidex.tyj.util.helper;

import android.Manifest;
import android.content.Intent;
import android.util.Log;

import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.util.GlideLoader;
import com.velvidex.tyj.util.MyLocationManager;
import com.velvidex.tyj.view.TyjDialogs;
import com.velvidex.tyj.view.imagepicker.CustomImageGridActivity;
import com.lzy.imagepicker.ImagePicker;

public class GetImageHelper {

    public static void toNativePictureWall(BaseActivity activity, int number){
        // RxPermissions emits a single true only when both permissions are granted, so a partial
        // grant takes the denial branch.
        activity.getRxPermissions().request(
                Manifest.permission.WRITE_EXTERNAL_STORAGE
                ,Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(granted->{
                    Log.i("ImageHelper","GetImageHelper toNativePictureWall(): ");
                    if (granted){
                        // ImagePicker is a singleton, so these settings are applied again on every
                        // call and replace any earlier values.
                        ImagePicker imagePicker = ImagePicker.getInstance();
                        imagePicker.setImageLoader(new GlideLoader());   //设置图片加载器
                        imagePicker.setCrop(false);        //允许裁剪（单选才有效）
                        imagePicker.setFocusWidth(1000);   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
                        imagePicker.setFocusHeight(1000);  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
                        imagePicker.setMultiMode(true);
                        imagePicker.setSelectLimit(number);
                        Intent intent = new Intent(activity, CustomImageGridActivity.class);
                        // The result arrives in the calling activity's onActivityResult with
                        // request code 2004, which that activity has to match.
                        activity.startActivityForResult(intent, 2004);
                    }else {
                        TyjDialogs.showDialog(activity
                                , "权限被禁止，无法选择本地图片<br>请点击\"设置\"->\"权限\"打开所需权限(存储)。"
                                , "取消", "设置", new TyjDialogs.OnSelectListener() {
                                    @Override
                                    public void yes(Object o) {
                                        // Choosing the second button opens the app's system info
                                        // screen, where the user can grant storage access by hand.
                                        MyLocationManager.getInstance().toSystemAppInfo(activity);
                                    }

                                    @Override
                                    public void no(Object o) {
                                    }
                                });
                    }
                });
    }
}
