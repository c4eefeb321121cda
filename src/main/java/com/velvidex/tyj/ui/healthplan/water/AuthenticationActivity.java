/*
 * Runs ID card verification. The user photographs the front and the back of the card, and each
 * image is uploaded for recognition through AuthenticationPresenter. The recognized name and
 * number fill the two text fields, and the user then confirms them. The tag on btCommit records
 * which side was last requested, and cropBack and getIdParseBack read it to decide which half of
 * the screen to update. The visibility of ivPhotoMans and ivPhotoBadge records whether each side
 * was recognized, and both commitIDInfo and changeButton check it. A confirmed result returns
 * RESULT_OK to the caller of toStart, while Back goes through a dialog first.
 */
package com.velvidex.tyj.ui.healthplan.water;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.PhonePhotoActivity;
import com.velvidex.tyj.entry.AuthBackInfo;
import com.velvidex.tyj.entry.BaseBean;
import com.velvidex.tyj.ui.common.ImageCropActivity3;
import com.velvidex.tyj.util.AppUtil;
import com.velvidex.tyj.util.Logger;
import com.velvidex.tyj.util.YouMengEventUtil;
import com.velvidex.tyj.view.TextWatchAdapter;
import com.velvidex.tyj.view.TyjDialogs;

import java.io.File;

/**
 * 注意，该类涉及到键盘盖住按钮的问题，采用滑动的方法解决
 */
public class AuthenticationActivity extends PhonePhotoActivity implements View.OnTouchListener {

    private View rlSFZMans;
    private View rlSFZBadge;

    private ImageView ivTakePhotoMans;
    private ImageView ivTakePhotoBadge;
    private TextView tvSFZMans;
    private TextView tvSFZBadge;
    private ImageView ivPhotoMans;
    private ImageView ivPhotoBadge;
    private EditText etName;
    private EditText etCode;
    private Button btCommit;

    /**
     * Created in onCreate after initView. The presenter reports back through getIdParseBack and
     * confirmIdBack.
     */
    private AuthenticationPresenter mPresenter;
    /**
     * Path of the most recent captured or cropped image. getIdParseBack decodes it to show the
     * picture, so it must still point to the file that was uploaded.
     */
    private String mImgPath;

    /**
     * Once the details are confirmed, the caller gets RESULT_OK in onActivityResult for this
     * requestCode.
     */
    public static void toStart(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, AuthenticationActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);
        initView();
        mPresenter = new AuthenticationPresenter(this);
    }

    private void initView() {
        rlSFZMans = f(R.id.aa_rlSFZMans);
        rlSFZBadge = f(R.id.aa_rlSFZBadge);
        ivTakePhotoMans = (ImageView) f(R.id.aa_ivTakePhotoMans);
        ivTakePhotoBadge = (ImageView) f(R.id.aa_ivTakePhotoBadge);
        ivPhotoMans = (ImageView) f(R.id.aa_ivPhotoMans);
        ivPhotoBadge = (ImageView) f(R.id.aa_ivPhotoBadge);
        tvSFZMans = (TextView) f(R.id.aa_tvSFZMans);
        tvSFZBadge = (TextView) f(R.id.aa_tvSFZBadge);
        etName = (EditText) f(R.id.aa_etName);
        etCode = (EditText) f(R.id.aa_etCode);
        btCommit = (Button) f(R.id.aa_btCommit);
        llContent = f(R.id.aa_llContent);
        etName.clearFocus();
        etCode.clearFocus();
        // Both photo views start hidden, which marks both sides as not yet recognized.
        ivPhotoMans.setVisibility(View.GONE);
        ivPhotoBadge.setVisibility(View.GONE);

        etName.addTextChangedListener(new TextWatchAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                Log.i("walke", "etName afterTextChanged: s=" + s);
                // Each edit re-evaluates the button background, including edits made by setText in
                // getIdParseBack.
                changeButton();
            }
        });
        etCode.addTextChangedListener(new TextWatchAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                Log.i("walke", "etCode afterTextChanged: s=" + s);
                changeButton();
            }
        });

        etName.setOnTouchListener(this);
        etCode.setOnTouchListener(this);

        // The patch is given the content layout and the ID number field.
        new KeyboardPatch(this, llContent, etCode).enable();
    }

    /*
     * 拍照正面
     * */
    public void takePhotoMans(View v) {
        Logger.i("walke: ", " 友盟--180 身份认证_上传正面图片 WaterPlan_identityConfirm_UploadFrontSide TODO: 2019/6/18+ ");
        YouMengEventUtil.addBaseEvent(v.getContext(), "WaterPlan_identityConfirm_UploadFrontSide");
        // This label marks the front side. cropBack and getIdParseBack compare against it to route
        // the result.
        btCommit.setTag("身份证正面照");
        getPhonePhoto(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                Color.parseColor("#18C8A1"), 39);
    }

    /*
     * 拍照反面
     * */
    public void takePhotoBadge(View v) {
        Logger.i("walke: ", " 友盟--181 身份认证_上传背面图片 WaterPlan_identityConfirm_UploadBackSide TODO: 2019/6/18+ ");
        YouMengEventUtil.addBaseEvent(v.getContext(), "WaterPlan_identityConfirm_UploadBackSide");
        btCommit.setTag("身份证反面照");
        getPhonePhoto(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                Color.parseColor("#18C8A1"), 40);
    }

    /*
     * 跳转到裁切图片页面
     * */
    @Override
    protected void getPictureBack(Uri uri) {
        if (uri == null)
            return;
        Intent intent = new Intent(AuthenticationActivity.this, ImageCropActivity3.class);
        intent.putExtra("imageUri", uri.toString());
        // Asks the crop screen for a 0.75 width-to-height ratio and a 240 by 151 dp target
        // converted to pixels, using request code 37.
        intent.putExtra("widthHeightRatio", 0.75);
        intent.putExtra("width", AppUtil.dp2px(240.0F));
        intent.putExtra("height", AppUtil.dp2px(151.0F));
        startActivityForResult(intent, 37);
    }

    /*
     * 自定义相机的返回
     * */
    @Override
    protected void customCameraBack(String imgPath, int requestCode) {
        logi(("sfzImgPath = " + imgPath));
        if (TextUtils.isEmpty(imgPath))
            return;

        mImgPath = imgPath;
        // Only code 39, the one takePhotoMans passes, uploads as "front"; any other code, 40
        // included, uploads as "back".
        if (requestCode == 39) {
            mPresenter.postIdCard("front", imgPath, UrlConstants.SERVERURL);
        } else {
            mPresenter.postIdCard("back", imgPath, UrlConstants.SERVERURL);
        }
    }

    /*
     * 剪裁图片回来
     * */
    @Override
    protected void cropBack(Intent data) {
        if (data == null)
            return;
        // The cropped file's path replaces mImgPath, which getIdParseBack later decodes.
        mImgPath = data.getStringExtra("imgPath");
        Log.i("walke: ", " AuthenticationActivity:  cropBack:-------> imgPath=" + mImgPath);
        if (TextUtils.isEmpty(mImgPath))
            return;
        // The check is true when the tag holds the front label set by takePhotoMans. The back
        // label from takePhotoBadge fails it, so that image goes up as "back".
        if ("身份证正面照".endsWith((String) btCommit.getTag())) {
            mPresenter.postIdCard("front", mImgPath, UrlConstants.SERVERURL);
        } else {
            mPresenter.postIdCard("back", mImgPath, UrlConstants.SERVERURL);
        }
    }


    /*
        确定输入的身份信息
     * */
    public void commitIDInfo(final View view) {
        //图片不合法
        if (ivPhotoMans.getVisibility() == View.GONE) {
            // A hidden front photo view means the front was never recognized.
            showShortToast("请上传身份证人像照");
            return;
        }

        //图片不合法
        if (ivPhotoBadge.getVisibility() == View.GONE) {
            showShortToast("请上传身份证国徽照");
            return;
        }

        //名字不合法
        if (TextUtils.isEmpty(etName.getText()) || etName.getText().toString().trim().length() < 1) {
            showShortToast("姓名不合法");
            return;
        }
        //身份证号不合法
        if (TextUtils.isEmpty(etCode.getText()) || !(etCode.getText().toString().trim().length() == 15
                || etCode.getText().toString().trim().length() == 18)) {
            showShortToast("身份证号码不合法");
            return;
        }

        Logger.i("walke: ", " 友盟--174 身份认证_确定提交修改的身份信息 WaterPlan_identityConfirm_SubmitModification TODO: 2019/6/18+ ");
        YouMengEventUtil.addBaseEvent(view.getContext(), "WaterPlan_identityConfirm_SubmitModification");
        // Both values are sent trimmed. The reply comes back through confirmIdBack.
        mPresenter.confirmIdCard(etName.getText().toString().trim(), etCode.getText().toString().trim());
    }


    /**
     * 根据身份证图片识别结果更新界面
     */
    public void getIdParseBack(AuthBackInfo info) {
        // A null result comes from the presenter's onFail. The side named by the tag is reset to
        // its empty state, and a failed front also clears name and number because they were filled
        // from the front.
        if (info == null) {
            //身份证人像照
            if ("身份证正面照".endsWith((String) btCommit.getTag())) {
                etCode.setText("");
                etName.setText("");
                rlSFZMans.setBackgroundResource(R.mipmap.bg_sfz_mans);
                ivTakePhotoMans.setVisibility(View.VISIBLE);
                tvSFZMans.setVisibility(View.VISIBLE);
                ivPhotoMans.setVisibility(View.GONE);
            } else {
                rlSFZBadge.setBackgroundResource(R.mipmap.bg_sfz_badge);
                ivTakePhotoBadge.setVisibility(View.VISIBLE);
                tvSFZBadge.setVisibility(View.VISIBLE);
                ivPhotoBadge.setVisibility(View.GONE);
            }
            return;
        }
        logi((info.getDescription() + "  getIdParseBack()  mImgPath=" + mImgPath));
        // The description is shown for any non-null result, including ones with a non-zero result
        // code.
        showShortToast(info.getDescription());
        Bitmap bitmap = BitmapFactory.decodeFile(mImgPath);
        // If the image file cannot be decoded, the method returns before updating the screen, even
        // when recognition succeeded.
        if (bitmap == null) {
            return;
        }
        // A non-zero result changes nothing beyond the toast.
        if (info.getResult() == 0) {
            AuthBackInfo.AuthInfo data = info.getData();
            if ("身份证正面照".endsWith((String) btCommit.getTag())) {
                // A front result without data leaves the front side marked as not recognized.
                if (data == null) {
                    return;
                }
                //身份证人像照
                rlSFZMans.setBackgroundResource(R.mipmap.bg_sfz);
                ivTakePhotoMans.setVisibility(View.GONE);
                tvSFZMans.setVisibility(View.GONE);
                ivPhotoMans.setVisibility(View.VISIBLE);
                ivPhotoMans.setImageBitmap(bitmap);
                // A null name or number becomes an empty string. The setText calls also fire the
                // text watchers, which call changeButton.
                etName.setText(data.getName() == null ? "" : data.getName());
                etCode.setText(data.getId() == null ? "" : data.getId());
                changeButton();
            } else {
                //身份证国徽照
                rlSFZBadge.setBackgroundResource(R.mipmap.bg_sfz);
                ivTakePhotoBadge.setVisibility(View.GONE);
                tvSFZBadge.setVisibility(View.GONE);
                ivPhotoBadge.setVisibility(View.VISIBLE);
                ivPhotoBadge.setImageBitmap(bitmap);
                // The back side changes no text, so changeButton is called here to pick up the new
                // photo visibility.
                changeButton();
            }
        }
    }

    public void confirmIdBack(BaseBean baseBean) {
        if (baseBean == null) {
            return;
        }
        showShortToast(baseBean.getDescription());
        // Only code 0 closes the screen; any other code leaves it open after the toast.
        if (baseBean.getCode() == 0) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        Log.i("walke: ", " AuthenticationActivity:  commitIDInfo:-------> 手动返回");
        // super.onBackPressed is not called, so Back alone does not close the screen; only the
        // dialog's no callback calls finish.
        TyjDialogs.showDialog(this,
                "您的身份信息认证还未完成，<br>建议继续完善哦～",
                "中途放弃",
                "继续完善",
                new TyjDialogs.OnSelectListener() {
                    @Override
                    public void yes(Object obj) {
                        Logger.i("walke: ", " 友盟--176 身份认证_退出弹框_继续完善 WaterPlan_identityConfirm_Continue TODO: 2019/6/18+ ");
                        YouMengEventUtil.addBaseEvent(AuthenticationActivity.this, "WaterPlan_identityConfirm_Continue");
                    }

                    @Override
                    public void no(Object obj) {
                        Logger.i("walke: ", " 友盟--175 身份认证_退出弹框_退出 WaterPlan_identityConfirm_Quit TODO: 2019/6/18+ ");
                        YouMengEventUtil.addBaseEvent(AuthenticationActivity.this, "WaterPlan_identityConfirm_Quit");
                        finish();
                    }
                });

    }


    /**
     * 改变按钮的背景
     */
    private void changeButton() {
        // The selector1 background needs an untrimmed number of exactly 15 or 18 characters, a
        // name longer than one character and both photo views visible; anything else gives
        // selector2. For example, a one-character name keeps selector2 here even though
        // commitIDInfo accepts it.
        if (etCode.getText() == null || !(etCode.getText().toString().length() == 15 || etCode.getText().toString().length() == 18)
                || etName.getText() == null || etName.getText().toString().length() <= 1 || ivPhotoMans.getVisibility() != View.VISIBLE
                || ivPhotoBadge.getVisibility() != View.VISIBLE) {
            btCommit.setBackgroundResource(R.drawable.bg_btn_selector2);
        } else {
            btCommit.setBackgroundResource(R.drawable.bg_btn_selector1);
        }
    }

    /**
     * The content layout, found in initView and handed to KeyboardPatch.
     */
    private View llContent;


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.aa_etName:
            case R.id.aa_etCode:
                // The event is logged only on ACTION_DOWN, so one touch gesture records one event.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Logger.i("walke: ", " 友盟--182 身份认证_修改身份信息 WaterPlan_identityConfirm_ModifyIDInfo TODO: 2019/6/18+ ");
                    YouMengEventUtil.addBaseEvent(AuthenticationActivity.this,
                            "WaterPlan_identityConfirm_ModifyIDInfo");
                }
                break;
        }
        // Returning false leaves the touch unconsumed, so the EditText still handles it as usual.
        return false;
    }

    private boolean isShowing() {
        //先获得根布局的高度
        int height = getWindow().getDecorView().getHeight();
        //再获得状态栏+应用显示页面的高度，即除了键盘的高度
        Rect r = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        // The keyboard counts as showing when the visible frame ends above the bottom of the decor
        // view.
        if (height > r.bottom) {
            return true;
        } else {
            return false;
        }
    }

    public void keyBordHide() {
        // Each call adds one more listener, and each of them runs changeLayout on every layout
        // change of the decor view.
        getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop,
                                       int oldRight, int oldBottom) {
                changeLayout();
            }
        });
    }


    /**
     * 获取虚拟按键的高度
     */
    private int getNavigatorBarHeight() {
        // Looks up the platform's navigation_bar_height dimension by name.
        int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        int height = getResources().getDimensionPixelSize(resourceId);
        Log.i("walke", "AuthenticationActivity getNavigatorBarHeight():Status Bar Height = " + height);
        return height;
    }

    /**
     * True while the decor view is scrolled up for the keyboard, so later layout passes do not
     * scroll again.
     */
    private boolean mTranslate;

    private void changeLayout() {
        Log.i("walke", "AuthenticationActivity changeLayout(): ");
        //先获得根布局的高度
        int height = getWindow().getDecorView().getHeight();
        //再获得状态栏+应用显示页面的高度，即除了键盘的高度
        Rect r = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

        //判断显示出来键盘才需要上移
        if (height - getNavigatorBarHeight() > r.bottom) {
            if (!mTranslate) {
                int[] location = new int[2];
                btCommit.getLocationOnScreen(location);
                // Screen y of the button's bottom edge plus a 20 px margin.
                int diff = location[1] + btCommit.getHeight() + 20;
                if (diff > r.bottom) {
                    //记录移动的高度
                    getWindow().getDecorView().scrollBy(0, (diff - r.bottom));
                    mTranslate = true;
                }
            }
        } else {
            //完全显示出来之后，不用移动
            getWindow().getDecorView().scrollTo(0, 0);
            mTranslate = false;
        }
    }

    @Override
    protected void getPicturePath(File path) {

    }

    @Override
    public boolean openStatus() {
        return true;
    }
}
