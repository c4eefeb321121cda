/*
 * Builds the screen for creating a step competition, from a title, an optional cropped cover
 * image, a daily step goal, rule text and a start and end date, and then posts it to the server.
 * onCreate asks the server for the current date, falling back to the device clock, and then fills
 * the date fields and the wheel data. Each picker dialog reuses the shared mDialog field and
 * writes its choice into the matching TextView. Cover images go through a camera or gallery
 * request, then a crop screen, whose result supplies imageUrl. Publishing reads the visible texts
 * back and is allowed only while the title is non-empty.
 */
package com.velvidex.tyj.ui.competition;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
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
import com.velvidex.tyj.entry.GameInfoResultEntry;
import com.velvidex.tyj.entry.Result;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.MethodCommon;
import com.velvidex.tyj.util.TimeUtil;
import com.velvidex.tyj.view.wheelview.ArrayWheelAdapter;
import com.velvidex.tyj.view.wheelview.WheelView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * <p>Describe: 创建比赛</p>
 */
public class CompetitionCreateActivity extends BaseActivity implements View.OnClickListener{
    /**
     * One field shared by the step, photo and date dialogs; each show method replaces it, so its
     * button listeners always dismiss the dialog most recently built.
     */
    private AlertDialog mDialog;
    private ImageView mimage;
    private EditText mcompetitionTitle;
    private TextView mstepNumber, mrule, mstartTime, mendTime, mpublish;
    /**
     * imageUrl is set only by a successful crop result and rule only by the rule screen, so either
     * may still be null when postGame sends them.
     */
    private String imageUrl, competitionTitle, rule, filePath;
    /**
     * Mirrors whether the title is non-empty; refreshPublishButton keeps it and the button
     * background in step, and onClick ignores publish taps while it is false.
     */
    private boolean isPublish = false;
    /**
     * Request codes told apart in onActivityResult; code 0 there is the rule screen.
     */
    private static final int PHOTO_REQUEST_CAMERA = 5;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 6;// 手机相册选择
    private static final int PHOTO_REQUEST_CUT = 7;

    //选择步数
    private WheelView mWheelView;
    /**
     * Index into stepSetData of the confirmed goal, and the position the step wheel opens at.
     */
    private int mCurrentPosition;
    /**
     * Last position the step wheel reported; it becomes mCurrentPosition only when the dialog's
     * confirm button is tapped.
     */
    private int tempSelectPosition;
    private List<String> stepSetData = new ArrayList<>();

    //选择时间
    private WheelView mWheelViewYear,mWheelViewMonth,mWheelViewDay;
    private List<String> yearData = new ArrayList<>();
    private List<String> monthData = new ArrayList<>();
    private List<String> dayData = new ArrayList<>();
    /**
     * Wheel indices for the date dialog, shared by the start and end pickers; onClick reloads them
     * from the tapped field before each dialog, and the confirm button reads them.
     */
    private int mCurrentPositionYear,mCurrentPositionMonth,mCurrentPositionDay;
    /**
     * Reference date from the server or the device; the year index is year minus currentYear, and
     * past days in the current month are blocked against it.
     */
    private int currentYear;
    private int currentMonth;
    private int currentDay;
    /**
     * Caps the title at 16 characters and drops a trailing character that
     * MethodCommon.isSpecialString flags. Each s.delete makes Android call afterTextChanged again,
     * so a paste that leaves 18 characters is trimmed one character per pass, 18 to 17 to 16.
     */
    private TextWatcher inputTextWarcher = new TextWatcher(){

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String string = s.toString();
            if (string.length() > 16){
                s.delete(string.length()-1, string.length());
            }
            // The button is refreshed before the special-character check; if that check deletes,
            // the recursive call refreshes it again with the shorter text.
            refreshPublishButton();
            String str = s.toString();
            if (str.length() > 0 && MethodCommon.isSpecialString(str.substring(str.length()-1, str.length()))) {
                s.delete(str.length()-1, str.length());
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // filePath is the camera's output file, and it is restored here so that a camera result
        // arriving after the activity was recreated can still find the photo.
        if (savedInstanceState != null) {
            filePath = savedInstanceState.getString("filePath");
        }
        setContentView(R.layout.activity_competition_create);
        // The request callbacks run initTime, which writes into the TextViews that initView looks
        // up.
        getCurrentTime();
        initView();
        initMBStepData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept for the camera round trip; onActivityResult builds the crop URI from it.
        outState.putString("filePath", filePath);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.photoLL).setOnClickListener(this);
        findViewById(R.id.image).setOnClickListener(this);
        findViewById(R.id.stepSetRL).setOnClickListener(this);
        findViewById(R.id.ruleRL).setOnClickListener(this);
        findViewById(R.id.startTimeLL).setOnClickListener(this);
        findViewById(R.id.endTimeLL).setOnClickListener(this);
        findViewById(R.id.publish).setOnClickListener(this);
        mimage = (ImageView) findViewById(R.id.image);
        mstepNumber = (TextView) findViewById(R.id.stepNumber);
        mrule = (TextView) findViewById(R.id.rule);
        mstartTime = (TextView) findViewById(R.id.startTime);
        mendTime = (TextView) findViewById(R.id.endTime);
        mcompetitionTitle = (EditText) findViewById(R.id.competitionTitle);
        mcompetitionTitle.addTextChangedListener(inputTextWarcher);
        mpublish = (TextView) findViewById(R.id.publish);
        mpublish.setOnClickListener(this);
    }

    /**
     * 获取当前时间
     */
    private void getCurrentTime(){
        // Both callbacks and both branches end in initTime and initData, so the date fields and
        // wheel lists are filled whether the server answers, reports a failure or is unreachable.
        showProgressDialog(null);
        String json = RequestData.getCommonParams().toString();
        RequestPost<Result> requestPost = new RequestPost<>(CompetitionCreateActivity.this, UrlConstants.URL_CurrentTime, json);
        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String json) {
                hideProgressDialog();
                Result result = JSONUtil.parseToJavaBean(json, Result.class);
                if (result.getResult() == 0){
                    String systemTime = result.getSystemTime();
                    // The year, month and day are read from fixed character positions 0-4, 5-7 and
                    // 8-10 of systemTime, so the server string must use that layout.
                    currentYear = Integer.valueOf(systemTime.substring(0, 4));
                    currentMonth = Integer.valueOf(systemTime.substring(5, 7));
                    currentDay = Integer.valueOf(systemTime.substring(8, 10));
                    initTime();
                    initData();
                }else {
                    Calendar calendar = Calendar.getInstance();
                    currentYear = calendar.get( Calendar.YEAR);
                    // Calendar.MONTH is zero-based, so one is added to match the one-based month
                    // from the server.
                    currentMonth = calendar.get( Calendar.MONTH) + 1;
                    currentDay = calendar.get(Calendar.DAY_OF_MONTH);
                    initTime();
                    initData();
                }
            }

            @Override
            public void onError(String errMsg) {
                hideProgressDialog();
                Calendar calendar = Calendar.getInstance();
                currentYear = calendar.get( Calendar.YEAR);
                currentMonth = calendar.get( Calendar.MONTH) + 1;
                currentDay = calendar.get(Calendar.DAY_OF_MONTH);
                initTime();
                initData();

            }
        });
    }

    /**
     * Shows the start as currentYear.MM.dd with the month and day zero-padded, for example month 3
     * becomes "03". The end text is cut from positions 0-4, 5-7 and 8-10 of
     * TimeUtil.getOldDate2(start, 6), so that method must return the same yyyy-MM-dd layout.
     */
    private void initTime(){
        //默认今天开始，时间为一周，初始化开始，和结束日期
        String startMonth = currentMonth + "";
        if (startMonth.length() == 1){
            startMonth = "0" + startMonth;
        }
        String startDay = currentDay + "";
        if (startDay.length() == 1){
            startDay = "0" + startDay;
        }
        mstartTime.setText(currentYear + "." + startMonth + "." + startDay);
        String endTime = TimeUtil.getOldDate2(currentYear + "-" + startMonth + "-" + startDay, 6);
        mendTime.setText(endTime.substring(0, 4) + "." + endTime.substring(5, 7)  + "." + endTime.substring(8, 10));
    }

    @Override
    public void onClick(View v) {
        // Each tap is logged through CatUtil.event after its action; the back event is still sent
        // after finish() is called.
        switch (v.getId()){
            case R.id.back://返回
                finish();
                CatUtil.event("创建竞赛", "点击","返回", "返回", null);
                break;
            case R.id.photoLL://选择图片
            case R.id.image:
                chancePhoto();
                CatUtil.event("创建竞赛", "点击","更换图片", "更换图片", null);
                break;
            case R.id.stepSetRL://选择步数
                showSetStepNmuberDialog();
                CatUtil.event("创建竞赛", "点击","设置每日目标", "设置每日目标", null);
                break;
            case R.id.ruleRL://填写规则
                // The current rule text is passed in so the rule screen can edit it; the result
                // returns under request code 0.
                rule = mrule.getText().toString();
                Intent intent = new Intent(this, CompetitionRuleActivity.class);
                intent.putExtra("ruleString", rule);
                startActivityForResult(intent, 0);
                CatUtil.event("创建竞赛", "点击","填写竞赛规则", "填写竞赛规则", null);
                break;
            case R.id.startTimeLL://开始时间
                // Turns the shown yyyy.MM.dd text into wheel indices: year minus currentYear,
                // month minus 1 and day minus 1, so a month of 03 and a day of 09 give indices 2
                // and 8. The start and end pickers share these fields, so they must be reloaded
                // before every dialog.
                String startTime = mstartTime.getText().toString();
                if (!TextUtils.isEmpty(startTime)){
                    String startYear = startTime.substring(0, 4);
                    String startMonth = startTime.substring(5, 7);
                    String startDay = startTime.substring(8, 10);
                    mCurrentPositionYear = Integer.valueOf(startYear) - currentYear;
                    mCurrentPositionMonth = Integer.valueOf(startMonth) - 1;
                    mCurrentPositionDay = Integer.valueOf(startDay) - 1;
                }
                showTimeDialog(1);
                CatUtil.event("创建竞赛", "点击","选择开始时间", "选择开始时间", null);
                break;
            case R.id.endTimeLL://结束时间
                String endTime = mendTime.getText().toString();
                if (!TextUtils.isEmpty(endTime)){
                    String endYear = endTime.substring(0, 4);
                    String endMonth = endTime.substring(5, 7);
                    String endDay = endTime.substring(8, 10);
                    mCurrentPositionYear = Integer.valueOf(endYear) - currentYear;
                    mCurrentPositionMonth = Integer.valueOf(endMonth) - 1;
                    mCurrentPositionDay = Integer.valueOf(endDay) - 1;
                }
                showTimeDialog(2);
                CatUtil.event("创建竞赛", "点击","选择结束时间", "选择结束时间", null);
                break;
            case R.id.publish://发布
                // The tap is logged even when the title is empty and nothing is sent.
                if (isPublish){
                    postGame();
                }
                CatUtil.event("创建竞赛", "点击","确认发布", "确认发布", null);
                break;
        }
    }

    /**
     * 发布竞赛
     */
    private void postGame(){
        showProgressDialog(null);
        // Sends the dates as they are displayed, with dots, and the goal with its "步" suffix
        // removed, so "10000步" becomes "10000".
        String json = RequestData.gameinfoCreate(mcompetitionTitle.getText().toString(), mstartTime.getText().toString(), mendTime.getText()
                .toString(), mstepNumber.getText().toString().replace("步", ""), imageUrl, rule);
        RequestPost<GameInfoResultEntry> requestPost = new RequestPost<>(CompetitionCreateActivity.this, UrlConstants.URL_GameinfoCreate, json);
        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String json) {
                hideProgressDialog();
                GameInfoResultEntry gameInfoResultEntry = JSONUtil.parseToJavaBean(json, GameInfoResultEntry.class);
                // On a zero result, the new competition's id opens its detail screen and this
                // screen closes; any other result shows the server's description. A network error
                // only hides the progress dialog, so the user can tap publish again.
                if (gameInfoResultEntry.getResult() == 0){
                    showShortToast("发布成功");
                    CompetitionDetailActivity.toActivity(CompetitionCreateActivity.this, gameInfoResultEntry.getId());
                    finish();
                }else {
                    showShortToast(gameInfoResultEntry.getDescription());
                }
            }

            @Override
            public void onError(String errMsg) {
                hideProgressDialog();
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0://选择竞赛规则
                if (data != null) {
                    rule = data.getExtras().getString("ruleString");
                    // An empty rule brings back the tip text and hides the rule view; a non-empty
                    // one does the reverse.
                    if (!TextUtils.isEmpty(rule)){
                        findViewById(R.id.tipText).setVisibility(View.GONE);
                        mrule.setVisibility(View.VISIBLE);
                    }else {
                        findViewById(R.id.tipText).setVisibility(View.VISIBLE);
                        mrule.setVisibility(View.GONE);
                    }
                    mrule.setText(rule);
                }
                break;
            case PHOTO_REQUEST_CAMERA:// 拍照
                // Reads the photo from filePath, the file showCameraPreview handed to the camera
                // through EXTRA_OUTPUT. That extra is only added when DirMgr.hasSDCard is true,
                // which is why the same check comes first here.
                if (DirMgr.hasSDCard(this)) {
                    if (resultCode == RESULT_OK) {
                        toCrop(Uri.fromFile(new File(filePath)));
                    }
                }else {
                    Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                }
                break;
            case PHOTO_REQUEST_GALLERY:// 从相册中选择
                // Cropping happens only when data carries a picture, whatever the resultCode.
                if (data != null && data.getData() != null) {
                    toCrop(data.getData());
                }
                break;
            case PHOTO_REQUEST_CUT:
                // The crop screen returns the image location in the "value" extra; it is stored as
                // imageUrl for postGame and drawn into the cover view.
                if (resultCode == RESULT_OK){
                    Log.e("Test", "裁剪");
                    if (data != null){
                        imageUrl = data.getExtras().getString("value");
                        Log.e("Test", "imageUrl=" + imageUrl);
                        GlideImageLoader.displayGameImageInterest(this, imageUrl ,mimage);
                        refreshPublishButton();
                    }
                }
                break;
        }
    }

    /**
     * Only the title decides whether publishing is enabled; the image, rule and dates are not
     * checked.
     */
    private void refreshPublishButton(){
        if (!TextUtils.isEmpty(mcompetitionTitle.getText().toString())){
            isPublish = true;
            mpublish.setBackgroundResource(R.drawable.common_corners_sure_bt_bg);
        }else {
            isPublish = false;
            mpublish.setBackgroundResource(R.drawable.common_corners_bt_bg_gray);
        }
    }

    /**
     * 每日目标数据
     */
    private void initMBStepData(){
        // Index 3 is "10000步", the default goal. The list runs from 4000 to 30000 in steps of
        // 2000, 14 entries in all.
        mCurrentPosition = 3;
        stepSetData.add("4000步");
        stepSetData.add("6000步");
        stepSetData.add("8000步");
        stepSetData.add("10000步");
        stepSetData.add("12000步");
        stepSetData.add("14000步");
        stepSetData.add("16000步");
        stepSetData.add("18000步");
        stepSetData.add("20000步");
        stepSetData.add("22000步");
        stepSetData.add("24000步");
        stepSetData.add("26000步");
        stepSetData.add("28000步");
        stepSetData.add("30000步");
    }

    /**
     * 设置每日目标步数
     */
    private void showSetStepNmuberDialog() {
        // show() comes before the window's content is replaced, because showing an AlertDialog
        // installs its own layout in the window, which would otherwise overwrite the custom view.
        // The same order is used in chancePhoto and showTimeDialog.
        mDialog = new AlertDialog.Builder(this).create();
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        mDialog.show();
        View view = getLayoutInflater().inflate(R.layout.dialog_competition_today_target,
                null);
        mDialog.getWindow().setContentView(view);
        mDialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setWindowAnimations(R.style.Animation_Dialog_buttom_in_out);
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.white);
        TextView sure = (TextView) view.findViewById(R.id.sure);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // Confirming copies the last reported wheel position; cancelling leaves
                // mCurrentPosition and the shown goal unchanged.
                mCurrentPosition = tempSelectPosition;
                String stepNumber = stepSetData.get(mCurrentPosition);
                // Strips the trailing "步" and adds it back, so the shown text equals the list
                // entry.
                stepNumber = stepNumber.substring(0, stepNumber.length() - 1);
                mstepNumber.setText(stepNumber + "步");
                CatUtil.event("创建竞赛-设置每日目标", "点击","确定", "确定", null);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CatUtil.event("创建竞赛-设置每日目标", "点击","取消", "取消", null);
                mDialog.dismiss();
            }
        });

        mWheelView = (WheelView) view.findViewById(R.id.wheelview);
        mWheelView.setWheelAdapter(new ArrayWheelAdapter(this)); // 文本数据源
        mWheelView.setWheelSize(5);
        mWheelView.setSkin(WheelView.Skin.Holo);
        mWheelView.setWheelData(stepSetData);  // 数据集合
        // The wheel opens at the confirmed goal, not at the last unconfirmed scroll position.
        mWheelView.setSelectionDelay(mCurrentPosition);
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextColor = Color.parseColor("#45cc44");
        style.textColor = Color.GRAY;
        style.selectedTextSize = 20;
        style.holoBorderColor = getResources().getColor(R.color.line_color);
        mWheelView.setStyle(style);
        mWheelView.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                tempSelectPosition = position;
            }
        });
    }

    /**
     * 选择照片
     */
    private void chancePhoto(){
        mDialog = new AlertDialog.Builder(this).create();
        // Unlike the step and date dialogs, this one can be dismissed by tapping outside it.
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        mDialog.show();
        View view = getLayoutInflater().inflate(R.layout.photo_choose_dialog, null);
        mDialog.getWindow().setContentView(view);
        mDialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setWindowAnimations(R.style.Animation_Dialog_buttom_in_out);
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.white);

        view.findViewById(R.id.album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both choices dismiss the dialog at once; the picker or camera opens either
                // directly or after the permission result.
                checkAlbumPermission();
                CatUtil.event("创建竞赛-选择图片", "点击","从手机相册选择", "从手机相册选择", null);
                mDialog.dismiss();
            }
        });

        view.findViewById(R.id.photo).setOnClickListener(new View.OnClickListener() {// 拍照上传
            public void onClick(View v) {
                checkCameraPermission();
                CatUtil.event("创建竞赛-选择图片", "点击","拍照", "拍照", null);
                mDialog.dismiss();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CatUtil.event("创建竞赛-选择图片", "点击","取消", "取消", null);
                mDialog.dismiss();
            }
        });

    }

    /**
     * 裁剪图片方法实现
     * @param uri
     */
    public void toCrop(Uri uri) {
        // The source image travels as a URI string in the "imageUri" extra, and the result returns
        // under PHOTO_REQUEST_CUT.
        Intent intent = new Intent(CompetitionCreateActivity.this,ImageCropCompetitionActivity.class);
        intent.putExtra("imageUri",uri.toString());
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * 检查外部存储卡权限
     */
    private void checkAlbumPermission() {
        // Only read access is checked, but read and write are both requested, with request code 1,
        // which onRequestPermissionsResult maps back to the album.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // 没有权限，申请权限
            // 弹出对话框请求权限,自定义常量
            requestPermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            showAlbumPreview();// 打开相册
        }
    }

    /**
     * 检查摄像头权限
     */
    private void checkCameraPermission() {
        // Only the camera permission is checked; code 2 requests it together with storage access.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // 没有权限，申请权限
            // 弹出对话框请求权限,自定义常量
            requestPermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        } else {
            showCameraPreview();// 显示相机预览
        }
    }

    private void requestPermission(final String[] permissionArray, final int PERMISSION_REQUEST_CODE) {
        // Tests the rationale only for the first permission in the array. When it applies, the
        // system request runs only after the user taps the confirm button, since the explanation
        // dialog has no other button that requests anything.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissionArray[0])) {
            // 返回值：
            // true 上一次请求的权限被用户拒绝了，需要给用户解释为何开启此权限
            // false 上一次请求的权限用户点击了“不再提示”（如果没有申请过此权限，也返回false）
            // 用户拒绝过这个权限了，应该提示用户，为什么需要这个权限。
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
            builder.setTitle("提示").setMessage("为了正常使用某些功能,请开启权限！");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActivityCompat.requestPermissions(CompetitionCreateActivity.this, permissionArray, PERMISSION_REQUEST_CODE);
                    dialog.dismiss();
                }
            });
            builder.show();
        } else {// 不需要提示用户
            ActivityCompat.requestPermissions(this, permissionArray, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only grantResults[0] is checked, which is read access for code 1 and the camera for code
        // 2; the storage results are not looked at.
        if (requestCode == 1) {// 访问存储卡权限
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {//权限被允许
                showAlbumPreview();
            } else {//如果该权限申请已经被拒绝过一次，则不会再看到系统的权限申请对话框。此处适当的做法是，给用户一个友情提示，告诉用户当前的权限被禁止了。
                Toast.makeText(this, "访问内部存储卡权限被禁止！", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 2) {// 访问摄像头权限
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {//权限被允许
                showCameraPreview();
            } else {//如果该权限申请已经被拒绝过一次，则不会再看到系统的权限申请对话框。此处适当的做法是，给用户一个友情提示，告诉用户当前的权限被禁止了。
                Toast.makeText(this, "访问摄像头权限被禁止！", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 打开相册选择图片
     */
    private void showAlbumPreview() {
        // Picks a fresh timestamped filePath, although the gallery result is read from the
        // returned Intent data and not from this path.
        filePath = DirMgr.PATH_CAMERA + System.currentTimeMillis() + ".jpg";
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    /**
     * 显示相机预览
     */
    private void showCameraPreview() {
        // A new file name is made for each capture from the current time in milliseconds, and
        // onActivityResult later reads that same path.
        filePath = DirMgr.PATH_CAMERA + System.currentTimeMillis() + ".jpg";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可以用，可用进行存储
        if (DirMgr.hasSDCard(this)) {
            // The file is shared with the camera app through a FileProvider content URI, under the
            // authority from ProviderUtil.getFileProviderName.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, ProviderUtil.getFileProviderName(this), new File(filePath)));
        }
        startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
    }


    /**
     * tyep 1 edits the start date and 2 edits the end date; the dialog opens at the indices
     * onClick loaded from the tapped field.
     */
    private void showTimeDialog(final int tyep){
        mDialog = new AlertDialog.Builder(this).create();
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        mDialog.show();
        View view = getLayoutInflater().inflate(R.layout.dialog_competition_pick_date,
                null);
        mDialog.getWindow().setContentView(view);
        mDialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setWindowAnimations(R.style.Animation_Dialog_buttom_in_out);
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.white);

        TextView sure = (TextView) view.findViewById(R.id.sure);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        if(tyep == 1){
            title.setText("设置开始时间");
        }else {
            title.setText("设置结束时间");
        }
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The suffixes 年, 月 and 日 are stripped and the month and day zero-padded, so wheel
                // entries 3月 and 9日 become "03" and "09".
                String year = yearData.get(mCurrentPositionYear).replace("年", "");
                String month = monthData.get(mCurrentPositionMonth).replace("月", "");
                String day = dayData.get(mCurrentPositionDay).replace("日", "");
                if (month.length() == 1){
                    month = "0" + month;
                }
                if (day.length() == 1){
                    day = "0" + day;
                }

                if (tyep == 1){
                    // dateNow is built without zero padding, so it may be shorter than the padded
                    // selected date handed to TimeUtil.getDays.
                    String dateNow = currentYear + "-" + currentMonth + "-" + currentDay;
                    long time = TimeUtil.getDays(year + "-" + month + "-" + day,dateNow);

                    // A value from getDays of 30 or more is rejected and the dialog stays open. An
                    // accepted start also resets the end to TimeUtil.getNextDay(start, "6"), cut
                    // from positions 0-4, 5-7 and 8-10 like the start.
                    if(time >= 30){
                        showShortToast("只能创建30天内开始的竞赛");
                        return;
                    }
                    mstartTime.setText(year + "." + month  + "." + day);
                    String endTime = TimeUtil.getNextDay(year + "-" + month + "-" + day, "6");
                    mendTime.setText(endTime.substring(0, 4) + "." + endTime.substring(5, 7) + "." + endTime.substring(8, 10));
                }else if(tyep == 2){
                    // The shown start text is turned back to dash form for getDays. A result below
                    // 0 or of 30 or more is rejected with a message, and the dialog stays open.
                    String startTime = mstartTime.getText().toString().replace(".","-");
                    long time = TimeUtil.getDays(year + "-" + month + "-" + day,startTime);
                    if(time < 0){
                        showShortToast("结束时间只能晚于开始时间");
                        return;
                    }
                    if(time >= 30){
                        showShortToast("竞赛周期不能超过30天");
                        return;
                    }
                    mendTime.setText(year + "." + month  + "." + day);
                }
                // Dismissal happens only when the checks pass; both failure paths return before
                // this line.
                mDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        mWheelViewYear = (WheelView) view.findViewById(R.id.wheelview_year);
        mWheelViewYear.setWheelAdapter(new ArrayWheelAdapter(this));
        mWheelViewYear.setWheelSize(5);
        mWheelViewYear.setSkin(WheelView.Skin.Holo);
        mWheelViewYear.setWheelData(yearData);
        mWheelViewYear.setSelectionDelay(mCurrentPositionYear);
        // One style object is shared by all three date wheels.
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextColor = Color.parseColor("#45CB54");
        style.textColor = Color.GRAY;
        style.selectedTextSize = 20;
        style.holoBorderColor = getResources().getColor(R.color.line_color);
        mWheelViewYear.setStyle(style);
        mWheelViewYear.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(final int position, Object o) {
                // Values are read by dropping the one-character suffix from the entries. The month
                // and day come from the stored indices, because only the year wheel moved.
                int nowYear = Integer.valueOf(yearData.get(position).substring(0,yearData.get(position).length() - 1)) ;
                int nowMonth = Integer.valueOf(monthData.get(mCurrentPositionMonth).substring(0,monthData.get(mCurrentPositionMonth).length() - 1)) ;
                int maxDay = isAllowSelected(nowYear, nowMonth);
                int nowDay = Integer.valueOf(dayData.get(mCurrentPositionDay).substring(0,dayData.get(mCurrentPositionDay).length() - 1)) ;

                // Inside the current year, a month earlier than today's is moved to the current
                // month, and then a past day is moved to today.
                if(nowYear == currentYear && nowMonth < currentMonth ){
                    mWheelViewMonth.setSelectionNow(currentMonth - 1);
                }

                if(nowYear == currentYear && nowMonth == currentMonth && nowDay < currentDay){
                    mWheelViewDay.setSelectionNow(currentDay - 1);
                }

                // A day past the month's length is pulled back to the last day; for example, day
                // 31 with February of a non-leap year gives maxDay 28, so the day wheel moves to
                // index 27.
                if(nowDay > maxDay ){
                    mWheelViewDay.setSelectionNow(maxDay - 1);
                }

                // The year position is recorded even when the other wheels were adjusted above.
                mCurrentPositionYear = position;
            }
        });

        mWheelViewMonth = (WheelView) view.findViewById(R.id.wheelview_month);
        mWheelViewMonth.setWheelAdapter(new ArrayWheelAdapter(this));
        mWheelViewMonth.setWheelSize(5);
        mWheelViewMonth.setSkin(WheelView.Skin.Holo);
        mWheelViewMonth.setWheelData(monthData);
        mWheelViewMonth.setSelectionDelay(mCurrentPositionMonth);
        mWheelViewMonth.setStyle(style);
        mWheelViewMonth.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(final int position, Object o) {
                int nowYear = Integer.valueOf(yearData.get(mCurrentPositionYear).substring(0,yearData.get(mCurrentPositionYear).length() - 1)) ;
                int nowMonth = Integer.valueOf(monthData.get(position).substring(0,monthData.get(position).length() - 1)) ;
                int maxDay = isAllowSelected(nowYear, nowMonth);
                int nowDay = Integer.valueOf(dayData.get(mCurrentPositionDay).substring(0,dayData.get(mCurrentPositionDay).length() - 1)) ;

                // An earlier month in the current year snaps the wheel back and returns, so
                // mCurrentPositionMonth keeps its old value.
                if(nowYear == currentYear && nowMonth < currentMonth ){
                    mWheelViewMonth.setSelectionNow(currentMonth - 1);
                    return;
                }

                if(nowYear == currentYear && nowMonth == currentMonth && nowDay < currentDay){
                    mWheelViewDay.setSelectionNow(currentDay - 1);
                }

                // With the month changed, a day beyond the new month's length is clamped to the
                // last valid day, such as day 31 becoming index 29 in a 30-day month.
                if(nowDay > maxDay ){
                    mWheelViewDay.setSelectionNow(maxDay - 1);
                }
                mCurrentPositionMonth = position;
            }
        });

        mWheelViewDay = (WheelView) view.findViewById(R.id.wheelview_day);
        mWheelViewDay.setWheelAdapter(new ArrayWheelAdapter(this));
        mWheelViewDay.setWheelSize(5);
        mWheelViewDay.setSkin(WheelView.Skin.Holo);
        mWheelViewDay.setWheelData(dayData);
        mWheelViewDay.setSelectionDelay(mCurrentPositionDay);
        mWheelViewDay.setStyle(style);
        mWheelViewDay.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                int nowYear = Integer.valueOf(yearData.get(mCurrentPositionYear).substring(0,yearData.get(mCurrentPositionYear).length() - 1)) ;
                int nowMonth = Integer.valueOf(monthData.get(mCurrentPositionMonth).substring(0,monthData.get(mCurrentPositionMonth).length() - 1)) ;
                int maxDay = isAllowSelected(nowYear, nowMonth);
                int nowDay = Integer.valueOf(dayData.get(position).substring(0,dayData.get(position).length() - 1)) ;
                // Past days in the current month and days past the month's end snap the wheel back
                // and return without recording the position, so the confirm button only sees a day
                // that passed both checks.
                if(nowYear == currentYear && nowMonth ==currentMonth && nowDay < currentDay){
                    mWheelViewDay.setSelectionNow(currentDay - 1);
                    return;
                }
                if(nowDay > maxDay ){
                    mWheelViewDay.setSelectionNow(maxDay - 1);
                    return;
                }
                mCurrentPositionDay = position;
                Log.e("Test", "mCurrentPositionDay=" + mCurrentPositionDay);
            }
        });

    }

    /**
     * Sets the year index to 0 for currentYear and the month and day indices to the reference
     * date. The lists are appended to and never cleared, so this relies on getCurrentTime running
     * once, from onCreate. The year list covers currentYear through currentYear + 5, six entries,
     * and the day list always has 31 entries, with shorter months enforced by the wheel listeners.
     */
    private void initData() {
        mCurrentPositionYear = 0;
        mCurrentPositionMonth = currentMonth - 1;
        mCurrentPositionDay = currentDay - 1;

        for (int i = currentYear;i <= currentYear + 5;i++){
            yearData.add(i + "年");
        }
        for (int i = 1;i <= 12;i++){
            monthData.add(i + "月");
        }
        for (int i = 1;i <=31;i++){
            dayData.add(i + "日");
        }
    }

    /**
     * 返回指定年月的天数
     */
    private int isAllowSelected(int year ,int month ){
        // Returns the length of the month with the Gregorian leap rule: February gets 29 when the
        // year is divisible by 4 but not by 100, or divisible by 400, so 2000 gives 29 and 2100
        // gives 28. A month outside 1 to 12 falls to the default of 31.
        switch (month){
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                return 31;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            case 2:
                if((year % 4 == 0 && year % 100 != 0) ||(year % 400 == 0) ){
                    return 29;
                }else
                    return 28;
            default:
                return 31;
        }
    }
}
