/*
 * Captures one ID card side from the live camera preview, crops it to the on-screen frame, saves
 * it as a JPEG and returns the file path to the caller. onCreate either calls init at once or
 * waits for onRequestPermissionsResult, and init sets the layout, reads take_type, locks portrait
 * and wires the views through initView. Tapping the shutter runs takePhoto, which grabs a single
 * preview frame and hands it to a worker thread that runs cropImage. On success the activity
 * finishes with result code 17. On failure the preview is re-enabled and restarted so the user can
 * retake. Before init runs, mCameraPreview is null, so the lifecycle callbacks check it first.
 */
package com.wildma.idcardcamera.camera;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.wildma.idcardcamera.R;
import com.wildma.idcardcamera.global.Constant;
import com.wildma.idcardcamera.utils.FileUtils;
import com.wildma.idcardcamera.utils.ImageUtils;
import com.wildma.idcardcamera.utils.PermissionUtils;
import com.wildma.idcardcamera.utils.ScreenUtils;
import com.wildma.idcardcamera.utils.ViewUtil;

public class TyjCameraActivity extends Activity implements View.OnClickListener {
    private CameraPreview mCameraPreview;
    private ImageView ivTake;
    private ImageView ivCover;
    private TextView tvCancel;
    /**
     * Holds the take_type extra, which picks both the overlay image and the output file name.
     */
    private int mType;
    private Bitmap mCropBitmap;

    /**
     * Limits the manual-permission toast to one per permission callback, even when several
     * permissions are permanently denied.
     */
    private boolean isToast = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (PermissionUtils.checkPermissionFirst(this, 18,
                new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.CAMERA"})) {
            // 已有权限时直接初始化,否则等待权限回调
            init();
        }

    }

    /**
     * 权限回调
     *
     * @param requestCode  请求码
     * @param permissions  申请的权限
     * @param grantResults 各权限的授予结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Stays true only if no entry in grantResults is PERMISSION_DENIED.
        boolean permission = true;

        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                // A denied permission for which the system will no longer show a rationale can
                // only be enabled by the user in settings, so a hint is shown.
                if (!ActivityCompat
                        .shouldShowRequestPermissionRationale(this,
                                permissions[i]) && isToast) {
                    Toast.makeText(this, "请手动打开该应用需要的权限", Toast.LENGTH_SHORT).show();
                    isToast = false;
                }

                permission = false;
            }
        }

        // Reset so that a later permission callback can show the hint again.
        isToast = true;
        if (permission) {
            Log.d("onRequestPermission", "onRequestPermissionsResult: 允许所有权限");
            init();

        } else {
            Log.d("onRequestPermission", "onRequestPermissionsResult: 有权限不允许");
            // Any single denial closes the activity without setting a result.
            finish();
        }


    }


    private void init() {
        setContentView(R.layout.activity_camera_tyj);
        // Defaults to 0 when the extra is absent. If the value matches neither card type, no
        // overlay is set.
        mType = getIntent().getIntExtra("take_type", 0);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initView();
    }

    private void initView() {
        mCameraPreview = findViewById(R.id.act_cameraPreview);
        ivTake = findViewById(R.id.act_ivTake);
        ivCover = findViewById(R.id.act_ivCover);
        tvCancel = findViewById(R.id.act_tvCancel);

        mCameraPreview.setOnClickListener(this);
        ivTake.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        // A negative value selects the alternate "3" overlay images.
        double normalWindows = ScreenUtils.isNormalWindows(this);
        Log.i("walke", "TyjCameraActivity initView(): normalWindows=" + normalWindows);

        switch (mType) {
            case IDCardCamera.TYPE_IDCARD_FRONT:
                if (normalWindows < 0) {
                    ivCover.setImageResource(R.mipmap.camera_type_man3);

                } else {
                    ivCover.setImageResource(R.mipmap.camera_type_man);

                }
                break;
            case IDCardCamera.TYPE_IDCARD_BACK:
                if (normalWindows < 0) {
                    ivCover.setImageResource(R.mipmap.camera_type_badge3);
                } else {
                    ivCover.setImageResource(R.mipmap.camera_type_badge);
                }
                break;
        }

        // The preview is shown and focused 500 ms later. The Handler is created on the main
        // thread, so the inner runOnUiThread runs its body immediately.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCameraPreview.setVisibility(View.VISIBLE);
                        mCameraPreview.focus();
                    }
                });
            }
        }, 500); // Visibility延时设置
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.act_cameraPreview) {
            mCameraPreview.focus();

        } else if (v.getId() == R.id.act_tvCancel) {
            finish();
        } else if (v.getId() == R.id.act_ivTake) {
            takePhoto();

        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Still null if permissions were not granted yet, since init has not built the views.
        if (mCameraPreview != null) {
            mCameraPreview.focus();
        }
    }

    private void takePhoto() {
        // Disabling the preview keeps taps from refocusing during capture. If saving fails, it is
        // re-enabled and the preview restarted so the user can retake.
        mCameraPreview.setEnabled(false);
        // The callback fires for the next preview frame only, so a single tap yields a single
        // capture.
        CameraUtils.getCamera().setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(final byte[] data, Camera camera) {
                // The preview size is read before stopping the preview, because the raw frame
                // bytes have no dimensions of their own.
                final Camera.Size size = camera.getParameters().getPreviewSize(); //获取预览大小
                // Stops further frames while this one is processed. The failure path in cropImage
                // restarts the preview.
                camera.stopPreview();
                // Decoding, cropping and saving run off the callback thread, so cropImage executes
                // on this worker thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final int w = size.width;  //宽度
                        final int h = size.height;
                        Bitmap bitmap = ImageUtils.getBitmapFromByte(data, w, h);
                        cropImage(bitmap);
                    }
                }).start();

            }
        });
    }

    /**
     * 裁剪预览框内的图片
     *
     * @param bitmap
     */
    private void cropImage(Bitmap bitmap) {
        //1.图片旋转了90度
        Bitmap rotateBitmap = ImageUtils.rotateBitmapByDegree(bitmap, 90);

        // The crop box is derived in screen pixels. With screenWidth 1080, left = 64.8 and right =
        // 1015.2, so the box is 950.4 wide (0.88 × width). bottom = top + 950.4 × 0.630303 ≈ top +
        // 599.0, where top is 158 dp converted to pixels.
        float screenWidth = ScreenUtils.getScreenWidth(this);
        float left = screenWidth * 0.06f;
        float top = ViewUtil.dpToPx(this, 158) ;
        float right = screenWidth - left;
        float bottom = top + (screenWidth * 0.88f * 0.630303f);

        // The screen coordinates are turned into fractions of the preview view, so they can be
        // scaled to the rotated bitmap, whose size differs from the view.
        float leftPercent = left / mCameraPreview.getWidth();
        float topPercent = top / mCameraPreview.getHeight();
        float rightPercent = right / mCameraPreview.getWidth();
        float bottomPercent = bottom / mCameraPreview.getBottom();

        Log.i("walke: ", " TyjCameraActivity" + ":  cropImage:-------> "
                + "left=" + left + "   top= " + top + "   right= " + right + "   bottom= " + bottom + "\n"
                + " leftProportion=" + leftPercent + "   topProportion= " + topPercent + "   rightProportion= " + rightPercent + "   bottomProportion= " + bottomPercent);

        // For example, if leftPercent is 0.06 and the rotated frame is 1080 wide, the crop starts
        // at x = 64 and the width is (rightPercent − leftPercent) × 1080. The int casts truncate
        // each value.
        mCropBitmap = Bitmap.createBitmap(
                rotateBitmap,
                (int) (leftPercent * rotateBitmap.getWidth()),
                (int) (topPercent * rotateBitmap.getHeight()),
                (int) ((rightPercent - leftPercent) * rotateBitmap.getWidth()),
                (int) ((bottomPercent - topPercent) * rotateBitmap.getHeight()));

        //保存到指定文件
        boolean isDirExist = FileUtils.createOrExistsDir(Constant.DIR_ROOT);
        // Stays empty when mType is neither front nor back, because no file name is built in that
        // case.
        String imagePath = "";
        if (isDirExist) {
            StringBuffer buffer = new StringBuffer();
            if (mType == IDCardCamera.TYPE_IDCARD_FRONT) {
                imagePath = buffer.append(Constant.DIR_ROOT).append("tyj").append(".").append("idCardFrontCrop.jpg").toString();
            } else if (mType == IDCardCamera.TYPE_IDCARD_BACK) {
                imagePath = buffer.append(Constant.DIR_ROOT).append("tyj").append(".").append("idCardBackCrop.jpg").toString();
            }

            // Success hands the path back under the extra "image_path" with result code 17 and
            // closes the activity. The early return skips the failure handling below.
            if (ImageUtils.save(mCropBitmap, imagePath, Bitmap.CompressFormat.JPEG)) {

                Intent intent = new Intent();
                intent.putExtra("image_path", imagePath);
                setResult(17, intent);
                finish();
                return;
            }

        }

        // Reached when the directory can't be created or the save fails. The work moves to the UI
        // thread because this method runs on the worker thread started in takePhoto.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(TyjCameraActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                mCameraPreview.setEnabled(true);
                Camera camera = CameraUtils.getCamera();
                if (camera != null) {
                    camera.startPreview();
                }
            }
        });
    }


    private void confirm() {
    }


    @Override
    protected void onStart() {
        super.onStart();
        // The camera start and stop are forwarded to the preview only once init has created it.
        if (mCameraPreview != null) {
            mCameraPreview.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mCameraPreview != null) {
            mCameraPreview.onStop();
        }
    }
}
