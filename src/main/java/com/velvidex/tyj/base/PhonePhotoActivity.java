/*
 * Base activity that lets a subclass obtain one image from the gallery, the system camera, or an
 * ID-card camera for the front or back side. getPhonePhoto shows a bottom dialog, and dialogEvent
 * wires its buttons to request runtime permissions and then launch the picker or camera.
 * onActivityResult routes each result by request code to the subclass hooks: getPictureBack then
 * getPicturePath for camera and gallery, cropBack for crops, and customCameraBack for ID cards.
 * mHeaderFilePath is set before the system camera starts, read when its result returns, and kept
 * in the saved instance state so it survives recreation.
 */
package com.velvidex.tyj.base;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.velvidex.tyj.R;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.network.IView;
import com.velvidex.tyj.ui.healthplan.water.AuthenticationActivity;
import com.velvidex.tyj.util.GlideLoader;
import com.velvidex.tyj.util.Logger;
import com.velvidex.tyj.util.MyLocationManager;
import com.velvidex.tyj.util.YouMengEventUtil;
import com.velvidex.tyj.view.TyjDialogs;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.util.ProviderUtil;
import com.wildma.idcardcamera.camera.IDCardCamera;

import java.io.File;
import java.util.ArrayList;

/**
 * Subclasses implement the three abstract hooks and call a getPhonePhoto overload to start the
 * flow.
 */
public abstract class PhonePhotoActivity extends BaseActivity implements IView {
    /**
     * 打开相机获得的文件路径
     */
    protected String mHeaderFilePath;
    /**
     * 头像选择框架
     */
    private AlertDialog mChangeHeaderDialog;
    /**
     * 请求相机请求码及回调码
     */
    protected static final int HEADER_PHOTO_REQUEST_CAMERA = 35;

    /**
     * 请求相册请求码及回调码
     */
    protected static final int HEADER_PHOTO_REQUEST_GALLERY = 36;

    /**
     * 裁剪组建
     */
    protected static final int HEADER_PHOTO_REQUEST_CUT = 37;


    /**
     * Passed as the dialog type, it makes the photo button open the system camera through
     * showHeaderCameraPreview.
     */
    protected static final int TYPE_CAMERA_DEFAULT = 38;

    /**
     * Passed as the dialog type, it makes the photo button open the ID-card camera for the front
     * side. It is also the type handed to customCameraBack for that result.
     */
    protected static final int TYPE_CAMERA_SFZ_MAN = 39;

    /**
     * In dialogEvent, any type other than the default or front value opens the back-side ID-card
     * camera. This one is handed to customCameraBack for that result.
     */
    protected static final int TYPE_CAMERA_SFZ_BADGE = 40;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The activity may be destroyed while the camera app is in front. Without this, the camera
        // result would build a File from a null path and throw a NullPointerException.
        outState.putString("mHeaderFilePath", mHeaderFilePath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Bundle.getString gives null if the key was never saved.
        mHeaderFilePath = savedInstanceState.getString("mHeaderFilePath");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Case labels must be distinct constants, so the library's ID-card request codes cannot
        // equal 35, 36 or 37 without a compile error.
        switch (requestCode) {
            //身份证正面
            case IDCardCamera.TYPE_IDCARD_FRONT: {
                // 身份证相机拍照成功的结果码
                if (resultCode == 17) {
                    // The front-side result is tagged TYPE_CAMERA_SFZ_MAN so the subclass can tell
                    // which side of the card the path holds.
                    customCameraBack(IDCardCamera.getImagePath(data), TYPE_CAMERA_SFZ_MAN);
                }
                break;
            }
            //身份证背面
            case IDCardCamera.TYPE_IDCARD_BACK: {
                if (resultCode == 17) {
                    customCameraBack(IDCardCamera.getImagePath(data), TYPE_CAMERA_SFZ_BADGE);
                }
                break;
            }

            case HEADER_PHOTO_REQUEST_CAMERA: {
                // Storage is checked before the result code. With no storage, the toast appears
                // even when the user cancelled the camera.
                if (DirMgr.hasSDCard(this)) {
                    if (resultCode == Activity.RESULT_OK) {
                        // The camera wrote to the file chosen in showHeaderCameraPreview. Both
                        // hooks get the same file, first as a Uri and then as a File.
                        Uri uri = Uri.fromFile(new File(mHeaderFilePath));
                        getPictureBack(uri);
                        getPicturePath(new File(mHeaderFilePath));
                    }
                } else {
                    Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case HEADER_PHOTO_REQUEST_GALLERY: {
                // This branch checks only for data, not the result code. The picker runs in single
                // mode, so the first item is the one chosen image.
                if (data != null) {
                    ArrayList<ImageItem> images = (ArrayList<ImageItem>) data
                            .getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                    String absolutePath = images.get(0).path;
                    Uri uri = Uri.fromFile(new File(absolutePath));
                    getPictureBack(uri);
                    getPicturePath(new File(absolutePath));
                }
                break;
            }
            case HEADER_PHOTO_REQUEST_CUT: {
                if (resultCode == Activity.RESULT_OK) {
                    // The raw result intent is passed on, so the subclass reads the cropped output
                    // itself.
                    cropBack(data);
                }
                break;
            }

            default:
                break;
        }
    }

    /**
     * The default only logs the path. Subclasses override it to use the ID-card image, with
     * cameraType telling front from back.
     */
    protected void customCameraBack(String imgPath, int cameraType) {
        logi("imgPath = " + imgPath);
    }

    protected abstract void getPictureBack(Uri uri);

    protected abstract void cropBack(Intent data);

    protected abstract void getPicturePath(File attachFile);



    /**
     * 选择一个头像
     */
    protected void getPhonePhoto() {
        // The dialog is shown before its window content and size are set, so the inflated view
        // fills the window at full width and wraps its height.
        mChangeHeaderDialog = new AlertDialog.Builder(this).create();
        mChangeHeaderDialog.setCanceledOnTouchOutside(true);
        mChangeHeaderDialog.getWindow().setGravity(Gravity.BOTTOM);
        mChangeHeaderDialog.show();
        View v = getLayoutInflater().inflate(R.layout.photo_choose_dialog, null);
        mChangeHeaderDialog.getWindow().setContentView(v);
        mChangeHeaderDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        mChangeHeaderDialog.getWindow().setWindowAnimations(R.style.Animation_Dialog_buttom_in_out);
        mChangeHeaderDialog.getWindow().setBackgroundDrawableResource(android.R.color.white);
        // This overload keeps the layout's colours and always uses the system camera.
        dialogEvent(v,TYPE_CAMERA_DEFAULT);
    }


    /**
     * 选择一个头像(可选择性设置调起框字体颜色)
     */
    protected void getPhonePhoto(int albumColor, int photoColor, int cancelColor,int type) {
        mChangeHeaderDialog = new AlertDialog.Builder(this).create();
        mChangeHeaderDialog.setCanceledOnTouchOutside(true);
        mChangeHeaderDialog.getWindow().setGravity(Gravity.BOTTOM);
        mChangeHeaderDialog.show();
        View v = getLayoutInflater().inflate(R.layout.photo_choose_dialog, null);
        mChangeHeaderDialog.getWindow().setContentView(v);
        mChangeHeaderDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        mChangeHeaderDialog.getWindow().setWindowAnimations(R.style.Animation_Dialog_buttom_in_out);
        mChangeHeaderDialog.getWindow().setBackgroundDrawableResource(android.R.color.white);

        // A value of -1 keeps the layout colour. Because opaque white is also -1 as an int, white
        // cannot be set through this overload.
        if (albumColor != -1) {
            ((TextView) (v.findViewById(R.id.album))).setTextColor(albumColor);
        }
        if (photoColor != -1) {
            ((TextView) (v.findViewById(R.id.photo))).setTextColor(photoColor);
        }
        if (cancelColor != -1) {
            ((TextView) (v.findViewById(R.id.cancel))).setTextColor(cancelColor);
        }
        dialogEvent(v, type);
    }

    /**
     * Wires the album, photo and cancel buttons. The type only affects which camera the photo
     * button opens.
     */
    private void dialogEvent(View v,int type) {
        ((v.findViewById(R.id.album))).setOnClickListener(albumButton -> {
            // The extra analytics event is sent only when the subclass is AuthenticationActivity.
            // The CatUtil event below fires for every subclass.
            if (this instanceof AuthenticationActivity) {
                Logger.i("kira: ", " 友盟--178 身份认证_上传图片_本地相册"
                        + " WaterPlan_identityConfirm_AlbumPhoto TODO: 2019/6/18+ ");
                YouMengEventUtil.addBaseEvent(albumButton.getContext(),
                        "WaterPlan_identityConfirm_AlbumPhoto");
            }
            CatUtil.event("修改头像_选择方式","点击","从手机相册选择","从手机相册选择",null);
            // Both storage permissions are requested together. On a grant the dialog closes before
            // the gallery opens. On a denial the chooser stays open and an alert offers the
            // settings screen.
            getRxPermissions().request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(aBoolean -> {
                        logi("mOnItemClickListener--accept--aBoolean=" + aBoolean);
                        if (aBoolean) {
                            mChangeHeaderDialog.dismiss();
                            showHeaderAlbumPreview();
                        } else {
                            TyjDialogs.showDialog(this,
                                    "权限被禁止，无法选择本地图片<br>" +
                                            "请点击\"设置\"->\"权限\"打开所需权限(存储)。",
                                    "取消", "设置", new TyjDialogs.OnSelectListener() {
                                        @Override
                                        public void yes(Object o) {
                                            // "设置" opens the system app-info page so the user can
                                            // grant the permission by hand. "取消" does nothing.
                                            MyLocationManager.getInstance().toSystemAppInfo(PhonePhotoActivity.this);
                                        }

                                        @Override
                                        public void no(Object o) {

                                        }
                                    });
                        }
                    });
        });
        ((v.findViewById(R.id.photo))).setOnClickListener(photoButton -> {
            if (this instanceof AuthenticationActivity) {
                Logger.i("kira: ", " 友盟--177 身份认证_上传图片_拍照"
                        + " WaterPlan_identityConfirm_TakePhoto TODO: 2019/6/18+ ");
                YouMengEventUtil.addBaseEvent(photoButton.getContext(),
                        "WaterPlan_identityConfirm_TakePhoto");
            }

            CatUtil.event("修改头像_选择方式","点击","拍照","拍照",null);
            getRxPermissions().request(Manifest.permission.CAMERA)
                    .subscribe(aBoolean -> {
                        logi("mOnItemClickListener--accept--aBoolean=" + aBoolean);
                        if (aBoolean) {
                            mChangeHeaderDialog.dismiss();
                            // TYPE_CAMERA_DEFAULT uses the system camera with a file path kept
                            // here. The ID-card camera returns its own image path in the result
                            // intent instead.
                            if (type == TYPE_CAMERA_DEFAULT) {
                                showHeaderCameraPreview();
                            } else if (type == TYPE_CAMERA_SFZ_MAN) {
                                IDCardCamera.create(this).openCamera2(IDCardCamera.TYPE_IDCARD_FRONT);
                            } else {
                                IDCardCamera.create(this).openCamera2(IDCardCamera.TYPE_IDCARD_BACK);
                            }
                        } else {
                            TyjDialogs.showDialog(this,
                                    "权限被禁止，无法打开相机<br>" +
                                            "请点击\"设置\"->\"权限\"打开所需权限(相机)。",
                                    "取消", "设置", new TyjDialogs.OnSelectListener() {
                                        @Override
                                        public void yes(Object o) {
                                            MyLocationManager.getInstance().toSystemAppInfo(PhonePhotoActivity.this);
                                        }

                                        @Override
                                        public void no(Object o) {

                                        }
                                    });
                        }
                    });
        });
        ((v.findViewById(R.id.cancel))).setOnClickListener(cancelButton -> {
            if (this instanceof AuthenticationActivity) {
                Logger.i("kira: ", " 友盟--179 身份认证_上传图片_取消"
                        + " WaterPlan_identityConfirm_CancelUploadPhoto TODO: 2019/6/18+ ");
                YouMengEventUtil.addBaseEvent(cancelButton.getContext(),
                        "WaterPlan_identityConfirm_CancelUploadPhoto");
            }
            // Cancel only closes the dialog, so no result hook is called.
            mChangeHeaderDialog.dismiss();
        });
    }

    /**
     * 显示图库
     */
    private void showHeaderAlbumPreview() {
        // The picker is set for one image, no camera tile and no crop before ImageGridActivity
        // starts. Its chosen item returns through the HEADER_PHOTO_REQUEST_GALLERY branch.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideLoader());//设置图片加载器
        imagePicker.setMultiMode(false);
        imagePicker.setShowCamera(false);  //不显示拍照按钮
        imagePicker.setCrop(false);        //不裁剪
        imagePicker.setFocusWidth(1000);   //裁剪框的宽度。单位像素（圆形自动取最小宽高）
        imagePicker.setFocusHeight(1000);  //裁剪框的高度。单位像素（圆形自动取最小宽高）
        Intent intent = new Intent(this, ImageGridActivity.class);
        startActivityForResult(intent, HEADER_PHOTO_REQUEST_GALLERY);
    }

    /**
     * 显示相机
     */
    private void showHeaderCameraPreview() {
        // The name comes from the current time in milliseconds. A clock of 1234567 ms gives
        // PATH_CAMERA + "1234567.jpg".
        mHeaderFilePath = DirMgr.PATH_CAMERA + System.currentTimeMillis() + ".jpg";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (DirMgr.hasSDCard(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //7.0以上
                ContentValues contentValues = new ContentValues(1);
                contentValues.put(MediaStore.Images.Media.DATA, mHeaderFilePath);
                Uri uri = FileProvider.getUriForFile(this, ProviderUtil.getFileProviderName(this), new File(mHeaderFilePath));
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mHeaderFilePath)));
            }
        }
        // Without storage, the camera still starts but with no output location. The result branch
        // then shows the no-storage toast instead of calling the hooks.
        startActivityForResult(intent, HEADER_PHOTO_REQUEST_CAMERA);
    }

}
