/*
 * Shows the target home's name and photo with a prefilled join message, posts the join
 * application, and on success shows a dialog that counts down from 3 before ending the flow. The
 * home arrives as a parcelable extra, so the screen must be started through toActivity. The
 * countdown Runnable, the close button and onDestroy share mDialog, mCount and isCloseFlag. Either
 * the close button or the countdown dismisses the dialog, broadcasts a home refresh and calls
 * ActivityTempMananer's finish(), and onDestroy removes any pending ticks.
 */
package com.velvidex.tyj.ui.family;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.HomeApplyResultEntry;
import com.velvidex.tyj.entry.HomeInfoResultEntry;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.util.ActivityTempMananer;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.view.CircleImageView;

/**
 * 申请加入小家页面,
 */
public class SmallHomeApplyVerificationActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEditContent;
    private CircleImageView mIvHomePhoto;
    private TextView mTvHomeName;
    /**
     * The home being applied to, read from the "key_homeinfodto" extra.
     */
    private HomeInfoResultEntry.HomeInfoDTO result;
    /**
     * The message sent with the application. It starts as the prefilled text and is replaced by
     * the field's text when that is not empty.
     */
    private String content;
    private AlertDialog mDialog;
    private TextView mTvDescribe;
    /**
     * Seconds left in the success dialog's countdown; each Runnable tick lowers it by one.
     */
    private int mCount = 3;
    /**
     * Set when the user closes the dialog, so a later tick reaching zero does not dismiss the
     * dialog and broadcast a second time.
     */
    private boolean isCloseFlag;

    public static void toActivity(Context context, HomeInfoResultEntry.HomeInfoDTO homeInfoDTO) {
        Intent intent = new Intent(context, SmallHomeApplyVerificationActivity.class);
        intent.putExtra("key_homeinfodto", homeInfoDTO);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTempMananer.getInstance().addActivity(this);
        setContentView(R.layout.activity_small_home_apply_verification);
        // getExtras() is non-null only when the caller put the extra, as toActivity does.
        result = (HomeInfoResultEntry.HomeInfoDTO) getIntent().getExtras().getParcelable("key_homeinfodto");
        CatUtil.event("申请加入验证", "浏览", "申请加入验证", result.getId(), null);
        initView();
    }

    private void initView() {
        findViewById(R.id.tvCancel).setOnClickListener(this);
        findViewById(R.id.tvPost).setOnClickListener(this);
        mIvHomePhoto = findViewById(R.id.ivHomePhoto);
        mTvHomeName = findViewById(R.id.tvHomeName);
        mEditContent = findViewById(R.id.editContent);
        initData();
    }

    private void initData() {
        mTvHomeName.setText(result.getHomeName());
        GlideImageLoader.displayInternetImage(SmallHomeApplyVerificationActivity.this, result.getHomePhoto(), R.mipmap.icon_home_default_head, mIvHomePhoto);

        // Default message built from the logged-in nickname and the home name, then shown in the
        // field with the cursor at its end.
        content = "我是" + LoginEntry.Instance().getNickname() + "，现申请加入小家“" + result.getHomeName() + "\"";
        mEditContent.setText(content);
        if (!TextUtils.isEmpty(content)) {
            mEditContent.setSelection(content.length());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvCancel:
                CatUtil.event("申请加入验证", "点击", "取消", "取消", null);
                finish();
                break;
            case R.id.tvPost:
                hideKeyboard();
                CatUtil.event("申请加入验证", "点击", "发送申请", "发送申请", null);
                String editContent = mEditContent.getText().toString();
                // An emptied field falls back to the message kept in content, so a blank
                // application is never posted; the analytics event still logs the raw field text.
                if (!TextUtils.isEmpty(editContent)) {
                    content = editContent;
                }
                CatUtil.event("申请加入验证", "焦点", "申请验证", editContent, null);
                postHomememberApplyMember(result.getId(), content);
                break;
            default:
                break;
        }
    }

    /**
     * 申请加入小家
     *
     * @param homeId       小家 id
     * @param applyContent 申请内容
     */
    public void postHomememberApplyMember(String homeId, String applyContent) {
        String params = RequestData.postHomememberApplyMember(homeId, applyContent);
        RequestPost requestPost = new RequestPost(this);
        requestPost.postWithDialog(UrlConstants.URL_Homemember_ApplyMember, params);
        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String jsonData) {
                HomeApplyResultEntry entry = JSONUtil.parseToJavaBean(jsonData, HomeApplyResultEntry.class);
                int result = entry.getResult();
                // A non-zero result shows the server's description text; result 0 opens the
                // countdown dialog instead.
                if (result != 0) {
                    showLongToast(entry.getDescription());
                } else {
                    showPictureAutoDismissTipDialod();
                }
            }

            @Override
            public void onError(String jsonData) {

            }
        });

    }

    /**
     * Created on the thread that builds the activity, so countdown ticks run on that thread's
     * looper and may update views.
     */
    Handler handler = new Handler();

    /**
     * 3秒后自动返回的成功提示 dialog
     */
    public void showPictureAutoDismissTipDialod() {
        CatUtil.event("申请小家发送确认", "浏览", "申请小家发送确认", "申请小家发送确认", null);
        mDialog = new AlertDialog.Builder(this).create();
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        // The custom layout is set on the window after show(), so it replaces the dialog's own
        // content.
        mDialog.show();

        View view = getLayoutInflater().inflate(R.layout.layout_home_apply_tips_dialog, null);
        mDialog.getWindow().setContentView(view);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);//设置宽度
        mDialog.getWindow().setWindowAnimations(R.style.Animation_Dialog_center_enter_exit);

        ImageView ivImage = view.findViewById(R.id.ivClose);
        mTvDescribe = view.findViewById(R.id.tvDescribe);
        ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCloseFlag = true;
                mDialog.dismiss();
                sendHomeBroadcast();
                ActivityTempMananer.getInstance().finish();
            }
        });
        // The first tick comes one second after the dialog is shown. Trace: mCount goes 3→2 and
        // shows "2秒后返回", then 2→1 and shows "1秒后返回", then 1→0 and ends the flow, about three
        // seconds after the dialog appears.
        handler.postDelayed(runnable, 1000);
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // handler自带方法实现定时器
            mCount--;
            // At zero the Runnable stops rescheduling itself; if the close button has already run,
            // it does nothing more.
            if (mCount == 0) {
                if (!isCloseFlag) {
                    mDialog.dismiss();
                    sendHomeBroadcast();
                    ActivityTempMananer.getInstance().finish();
                }
            } else {
                mTvDescribe.setText(mCount + "秒后返回");
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public void onDestroy() {
        // Removes pending ticks so the Runnable cannot touch the dialog or its views after the
        // activity is gone.
        handler.removeCallbacks(runnable);
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        super.onDestroy();
    }

    //通知小家刷新
    private void sendHomeBroadcast() {
        // Implicit broadcast with the action "BroadCast_Samll_Home"; a receiver must register that
        // exact spelling to refresh.
        Intent intent = new Intent();
        intent.setAction("BroadCast_Samll_Home");
        sendBroadcast(intent);
    }
}
