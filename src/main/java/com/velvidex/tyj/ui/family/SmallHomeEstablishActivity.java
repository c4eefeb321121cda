/*
 * Lets the user name a new small home, optionally attach a cropped photo, and submit it to the
 * server. Tapping the photo area opens a bottom dialog that goes through a permission check to the
 * gallery or the camera. Each picked or captured image goes to ImageCropSmallHomeActivity, whose
 * returned paths are kept in photoPath and photoPathOri. The open button and the failed-look
 * button switch with the name length and the checkbox. Submitting checks the name, posts the
 * create request and, on result 0, sets preference flags, calls finish on ActivityTempMananer and
 * sends the home broadcast.
 */
package com.velvidex.tyj.ui.family;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.lzy.imagepicker.util.ProviderUtil;
import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.base.DirMgr;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.HomeInfoResultEntry;
import com.velvidex.tyj.util.ActivityTempMananer;
import com.velvidex.tyj.util.FastBlur;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.SharedPreferencesUtil;
import com.velvidex.tyj.view.EditTextWithCheck;

import java.io.File;

public class SmallHomeEstablishActivity extends BaseActivity implements View.OnClickListener {
    private EditText mEditName;
    private SharedPreferencesUtil sp;
    private TextView mTvOpen;
    private TextView mTvOpenFail;
    private ImageView mIvPhoto;
    private ImageView mIvHomeBg;
    private CheckBox mCheckBox;
    /**
     * Path returned by the crop screen under key_photo. It stays null until a crop returns and is
     * sent with the create request as it is.
     */
    private String photoPath;
    /**
     * Path returned by the crop screen under key_photo_ori, sent alongside photoPath.
     */
    private String photoPathOri;
    /**
     * Read from preferences in initView, -1 when no value is stored, and passed unchanged to the
     * create request.
     */
    private int familyRole;
    /**
     * Request codes for onActivityResult. The permission requests use their own codes 1 and 2.
     */
    private static final int PHOTO_REQUEST_CAMERA = 5;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 6;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 7;// 结果
    /**
     * Target file for the camera capture. It is saved in onSaveInstanceState so the camera branch
     * of onActivityResult can still find it if this activity is recreated while the camera app is
     * open.
     */
    private String filePath;
    /**
     * Used with integer division, so a 500 x 300 source becomes 100 x 60 before blurring.
     */
    private int scaleRatio = 5;// 缩放比例
    private int blurRadius = 5;// 模糊半径
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SmallHomeEstablishFrontActivity registers with the same manager, and a successful create
        // calls finish() on it.
        ActivityTempMananer.getInstance().addActivity(this);
        setContentView(R.layout.activity_establish_small_home);
        CatUtil.event("创建小家", "浏览","创建小家","创建小家",null);
        // Restores the camera target path so a capture that finishes after recreation can still be
        // cropped.
        if (savedInstanceState != null) {
            filePath = savedInstanceState.getString("filePath");
        }
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("filePath", filePath);
    }

    public static void toActivity(Context context){
        Intent intent = new Intent(context,SmallHomeEstablishActivity.class);
        context.startActivity(intent);
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.flPhoto).setOnClickListener(this);
        findViewById(R.id.tvOpen).setOnClickListener(this);
        mEditName = (EditTextWithCheck) findViewById(R.id.editName);
        sp = new SharedPreferencesUtil(this);
        mTvOpen = findViewById(R.id.tvOpen);
        mTvOpenFail = findViewById(R.id.tvOpenFail);
        mIvPhoto = findViewById(R.id.ivPhoto);
        mIvHomeBg = findViewById(R.id.ivHomeBg);
        mCheckBox = findViewById(R.id.checkBox);
        mEditName.addTextChangedListener(textWatcher);
        // Called before the listener below is attached, so this initial check does not trigger it.
        mCheckBox.setChecked(true);
        familyRole = new SharedPreferencesUtil(this).getInt("familyRole", -1);
        // Unchecking always shows the failed-look button. Rechecking brings back the open button
        // only for names of two or more characters. After rechecking with the name "a", the
        // failed-look button set by the uncheck stays visible.
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!isChecked){
                    mTvOpenFail.setVisibility(View.VISIBLE);
                    mTvOpen.setVisibility(View.GONE);
                }else {
                    if(mEditName.getText().toString().length()>1){
                        mTvOpenFail.setVisibility(View.GONE);
                        mTvOpen.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Builds the blurred header: the default icon is shrunk by scaleRatio, then blurred with
        // blurRadius. A 400 x 400 icon is blurred at 80 x 80.
        Bitmap sentBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_default_1);
        //图片缩放，缩小尺寸减少渲染计算开销
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(sentBitmap,sentBitmap.getWidth()/scaleRatio,
            sentBitmap.getHeight()/scaleRatio,false);
        //开始图片模糊处理
        scaledBitmap = FastBlur.doBlur(scaledBitmap,blurRadius,true);
        mIvHomeBg.setImageBitmap(scaledBitmap);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                CatUtil.event("创建小家","点击","返回","返回",null);
                finish();
                break;
            case R.id.flPhoto://打开相册
                CatUtil.event("创建小家","点击","上传头像","上传头像",null);
                changePhoto();
                break;
            case R.id.tvOpen:
                CatUtil.event("创建小家","点击","开启我的小家","开启我的小家",null);
                check();
                break;
        }
    }

    /**
     * An empty name and a one-character name stop here with different toasts. The analytics event
     * records the name before the length check, so it also logs names that are too short. Only the
     * two-character minimum is enforced in this method.
     */
    private void check() {
        String name = mEditName.getText().toString();
        if (TextUtils.isEmpty(name)) {
            showShortToast("请输入小家昵称");
            return;
        }
        CatUtil.event("创建小家","焦点","小家昵称",name,null);
        if(name.length()<2){
            showShortToast("请输入2-10位的小家昵称");
            return;
        }
        postHomeinfoCreateHome(name,photoPath,photoPathOri,familyRole);
    }

    /**
     * Acts only while the checkbox is checked. A length of 0 or 1 shows the failed-look button,
     * and 2 or more shows the open button. Unchecked, the buttons stay as the checkbox listener
     * left them.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if(mCheckBox.isChecked()){
                if(mEditName.getText().toString().length()<=1){
                    mTvOpenFail.setVisibility(View.VISIBLE);
                    mTvOpen.setVisibility(View.GONE);
                }else {
                    mTvOpenFail.setVisibility(View.GONE);
                    mTvOpen.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SmallHomeEstablishActivity.PHOTO_REQUEST_CAMERA:
                // Without external storage, showCameraPreview adds no output extra, so no file
                // exists at filePath and only a toast is shown.
                if (DirMgr.hasSDCard(this)) {
                    // A cancelled capture does nothing. filePath must have been set by
                    // showCameraPreview before the camera was launched.
                    if (resultCode == RESULT_OK)
                        toCrop(Uri.fromFile(new File(filePath)));

                } else {
                    Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                }
                break;
            case SmallHomeEstablishActivity.PHOTO_REQUEST_GALLERY:
                // A cancelled pick returns null data or a null Uri and is ignored. Otherwise the
                // returned content Uri is used, not filePath.
                if (data != null && data.getData() != null) {
                    Uri uri = data.getData();
                    toCrop(uri);
                }
                break;
            case SmallHomeEstablishActivity.PHOTO_REQUEST_CUT:
                // Any non-null Intent is accepted without checking resultCode. Missing extras come
                // back as null and replace earlier paths.
                if (data != null) {
                    photoPath = data.getStringExtra("key_photo");
                    photoPathOri = data.getStringExtra("key_photo_ori");
                    GlideImageLoader.displayInternetImageWithoutCenterCrop(SmallHomeEstablishActivity.this, photoPath, R.mipmap.icon_home_default_head, mIvPhoto);
                }
                break;
        }
    }
    /**
     * The Uri goes to the crop screen as a string extra, and its answer comes back under
     * PHOTO_REQUEST_CUT.
     */
    public void toCrop(Uri uri) {
        Intent intent = new Intent(this, ImageCropSmallHomeActivity.class);
        intent.putExtra("imageUri", uri.toString());
        startActivityForResult(intent,SmallHomeEstablishActivity.PHOTO_REQUEST_CUT);
    }

    /**
     * 显示修改照片的对话框
     */
    private void changePhoto() {
        // show() runs before setContentView because AlertDialog installs its own content the first
        // time it is shown, which would replace a view set earlier.
        final AlertDialog mDialog = new AlertDialog.Builder(this).create();
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        mDialog.show();
        View contentView = getLayoutInflater().inflate(R.layout.photo_choose_dialog, null);
        mDialog.getWindow().setContentView(contentView);
        mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setWindowAnimations(R.style.Animation_Dialog_buttom_in_out);
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.white);
        // Each choice starts its permission check and then dismisses the dialog. Any picker it
        // launches opens over this activity.
        contentView.findViewById(R.id.album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAlbumPermission();
                mDialog.dismiss();
            }
        });
        contentView.findViewById(R.id.photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCameraPermission();
                mDialog.dismiss();
            }
        });
        contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    /**
     * Uses permission code 1. Only read access is checked, but read and write are both requested.
     */
    private void checkAlbumPermission(){
        //判断是否有存储权限，没有就去申请
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            //去申请存储权限
            requestPermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,  Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            //显示相册
            showAlbumPreview();
        }
    }

    /**
     * Uses permission code 2. Only CAMERA is checked, but storage read and write are requested
     * too.
     */
    private void checkCameraPermission(){
        //判断是否有相机权限，没有就去申请
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            //去申请相机权限
            requestPermission(new String[]{Manifest.permission.CAMERA,  Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        } else {
            //显示相机界面
            showCameraPreview();
        }
    }
    /**
     * 申请权限，需要时先弹出说明框
     */
    private void requestPermission(final String[] permissionArray, final int PERMISSION_REQUEST_CODE) {
        // Whether to show the explanation dialog depends only on the first permission in the
        // array. If it is shown, the real request waits for the positive button.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissionArray[0])) {
            android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(this);
            dialog.setTitle("提示").setMessage("为了正常使用某些功能,请开启权限！");
            dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActivityCompat.requestPermissions(SmallHomeEstablishActivity.this, permissionArray, PERMISSION_REQUEST_CODE);
                    dialog.dismiss();
                }
            });
            dialog.show();
        }else {
            ActivityCompat.requestPermissions(this, permissionArray, PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * 处理权限申请结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
         // Grant is judged only by grantResults[0], which is READ_EXTERNAL_STORAGE for code 1 and
         // CAMERA for code 2. An empty result array counts as denied. Other codes go to the
         // superclass.
         if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //显示相册
                showAlbumPreview();
            } else {
                Toast.makeText(this, "访问内部存储卡权限被禁止！", Toast.LENGTH_SHORT).show();
            }
            return;
        } else if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //显示相机预览
                showCameraPreview();
            } else {
                Toast.makeText(this, "访问摄像头权限被禁止！", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 显示相册
     */
    private void showAlbumPreview() {
        // Also sets filePath on the gallery path, but the gallery result is read from the returned
        // Uri instead.
        filePath = DirMgr.PATH_CAMERA + System.currentTimeMillis() + ".jpg";
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }
    /**
     * 显示相机
     */
    private void showCameraPreview() {
        // A millisecond timestamp names the file, so each capture gets a new path under
        // DirMgr.PATH_CAMERA.
        filePath = DirMgr.PATH_CAMERA + System.currentTimeMillis() + ".jpg";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (DirMgr.hasSDCard(this)) {
            // "output" is the key the capture intent reads for its destination. The file is shared
            // as a FileProvider content Uri under the authority given by ProviderUtil.
            intent.putExtra("output", FileProvider.getUriForFile(this, ProviderUtil.getFileProviderName(this), new File(filePath)));
        }
        startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
    }

    /**
     * 创建小家
     */
    public void postHomeinfoCreateHome(String name,String photoPath,String photoPathOri,int familyRole) {
        // The listener is set on the same RequestPost instance that sent the request, and that
        // instance delivers the result.
        String body = RequestData.postHomeinfoCreateHome(name, photoPath, photoPathOri, familyRole);
        RequestPost mRequestPost = new RequestPost(this);
        mRequestPost.postWithDialog(UrlConstants.URL_Homeinfo_CreateHome, body);
        mRequestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String result) {
                HomeInfoResultEntry resultEntry = JSONUtil.parseToJavaBean(result, HomeInfoResultEntry.class);
                int myResult = resultEntry.getResult();
                // Only result 0 counts as success. Any other code, like onError, leaves the screen
                // open with no message.
                if (myResult==0){
                    sp.saveBoolean("showGuideFlag",true);
                    sp.saveBoolean("showBallTipsFlag",true);
                    ActivityTempMananer.getInstance().finish();
                    sendHomeBroadcast();
                }
            }
            @Override
            public void onError(String errorInfo) {
            }
        });
    }

    /**
     * SmallHomeEstablishingFragment broadcasts the same action string after a successful revoke.
     */
    private void sendHomeBroadcast(){
        Intent intent = new Intent();
        intent.setAction("BroadCast_Samll_Home");
        sendBroadcast(intent);
    }
}
