/*
 * Lets the signed-in user invite one chosen user into their home under the role saved in
 * preferences. The chosen user arrives as a parcelable extra, and the header, avatar and a
 * prefilled message are built from it. Tapping post sends the invite. On success, a dialog counts
 * down for about three seconds. When the countdown ends or the close icon is tapped, the code
 * sends the "BroadCast_Samll_Home" broadcast and finishes through ActivityTempMananer. onDestroy
 * cancels any pending tick and dismisses the dialog, so the timer cannot touch a destroyed screen.
 */
package com.velvidex.tyj.ui.family;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.velvidex.tyj.entry.HomeMemberResultEntry;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.util.ActivityTempMananer;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.SharedPreferencesUtil;
import com.velvidex.tyj.view.CircleImageView;

public class SmallHomeMemberInviteVerificationActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTvInviteName;
    private CircleImageView mIvPhoto;
    private EditText mEditContent;


    private SharedPreferencesUtil sp;
    private String roleName;
    private HomeMemberResultEntry.UserInfoDTO result;

    /**
     * Starts as the prefilled message. On post, the edited text replaces it only when that text is
     * non-empty, so clearing the field sends the prefilled message.
     */
    private String content;    //验证信吸
    private String roleType; //角色类型
    private LoginEntry loginEntry;

    /**
     * Because this field is static, every instance of this activity shares it; onDestroy dismisses
     * it and sets it back to null.
     */
    private static AlertDialog mDialog;

    public SmallHomeMemberInviteVerificationActivity() {
        // This cached entry supplies the home name in the message and the home id in the request.
        loginEntry = LoginEntry.Instance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTempMananer.getInstance().addActivity(this);
        setContentView(R.layout.activity_small_home_member_invite_verification);
        sp = new SharedPreferencesUtil(this);
        // Needs the "key_userinfodto" extra that toActivity puts; launching without extras leaves
        // getExtras() null.
        result = getIntent().getExtras().getParcelable("key_userinfodto");
        CatUtil.event("邀请验证", "浏览", "邀请验证", result.getId(),null);
        initView();
    }

    /**
     * Puts the chosen user under the same key that onCreate reads back.
     */
    public static void toActivity(Context context, HomeMemberResultEntry.UserInfoDTO result) {
        Intent intent = new Intent(context, SmallHomeMemberInviteVerificationActivity.class);
        intent.putExtra("key_userinfodto", result);
        context.startActivity(intent);
    }

    private void initView() {
        findViewById(R.id.tvCancel).setOnClickListener(this);
        findViewById(R.id.tvPost).setOnClickListener(this);
        mIvPhoto = findViewById(R.id.ivPhoto);
        mTvInviteName = findViewById(R.id.tvInviteName);
        mEditContent = findViewById(R.id.editContent);

        // Both values must be read before initData, which puts roleName in the header; roleType is
        // sent later as the requested role.
        roleName = sp.getString("roleName");
        roleType = sp.getString("roleType");
        initData();
    }

    private void initData() {
        // The nickname and role are wrapped in green font tags with a line break between them. For
        // example, nickname A and role 儿子 render as "邀请 A" over "作为 儿子 加入小家", with A and 儿子 in
        // green.
        String inviteName = "邀请 <font color='#45cc44'>" + result.getNickname() + "</font> <br/>作为 <font color='#45cc44'>" + roleName + "</font> 加入小家";
        mTvInviteName.setText(Html.fromHtml(inviteName));
        GlideImageLoader.displayInternetImage(this, result.getPhoto(), R.mipmap.icon_home_default_head, mIvPhoto);
        // 验证信息填入我的昵称和小家名称
        content = "我是" + LoginEntry.Instance().getNickname() + "，现邀请你加入小家“" + loginEntry.getHomeName() + "\"";
        mEditContent.setText(content);
        // Puts the cursor after the prefilled text so that typing appends to it.
        if (!TextUtils.isEmpty(content)) {
            mEditContent.setSelection(content.length());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCancel:
                CatUtil.event("邀请验证", "点击", "取消","取消", null);
                finish();
                break;
            case R.id.tvPost:
                hideKeyboard();
                CatUtil.event("邀请验证", "点击", "发送邀请","发送邀请", null);
                String contentStr = mEditContent.getText().toString();
                // If the field is empty, content keeps its earlier value. The request therefore
                // carries the prefilled message rather than an empty reason.
                if (!TextUtils.isEmpty(contentStr)) {
                    content = contentStr;
                }

                // Logs the raw field text, which may be empty even when the prefilled content is
                // what gets sent.
                CatUtil.event("邀请验证", "焦点", "邀请验证",contentStr,null);
                postHomememberInviteMember(loginEntry.getHomeId(), result.getId(), roleType, content);
                break;
        }
    }

    /**
     * Posts the invite with a loading dialog. A result of 0 opens the countdown dialog; any other
     * result shows the server description as a long toast and leaves the screen open. A transport
     * error changes nothing on screen.
     */
    public void postHomememberInviteMember(String homeId, String guestId, String applyRole, String applyReason) {
        String json = RequestData.postHomememberInviteMember(homeId, guestId, applyRole, applyReason);
        RequestPost area = new RequestPost<>(this);
        area.postWithDialog(UrlConstants.URL_Homemember_InviteMember, json);
        area.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String result) {
                HomeApplyResultEntry entry = JSONUtil.parseToJavaBean(result, HomeApplyResultEntry.class);
                if (entry.getResult() != 0) {
                    showLongToast(entry.getDescription());
                    return;
                }
                showPictureAutoDismissTipDialod();
            }

            @Override
            public void onError(String result) {

            }
        });
    }

    /**
     * mTvDescribe is set when the dialog is built. mCount is the number of one-second ticks before
     * leaving. isCloseFlag records that the close icon already finished the flow.
     */
    private TextView mTvDescribe;
    private int mCount = 3;
    private boolean isCloseFlag;

    /**
     * The custom layout is set on the window after show(), so it replaces the dialog's own content
     * and fills the width.
     */
    public void showPictureAutoDismissTipDialod() {
        //使用万能的dialog,使用自定义的布局。
        mDialog = new AlertDialog.Builder(this).create();
        mDialog.setCanceledOnTouchOutside(false);
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.CENTER_VERTICAL);
        mDialog.show();
        View dialogView = getLayoutInflater()
                .inflate(R.layout.layout_home_apply_tips_dialog, null);

        Window window01 = mDialog.getWindow();
        window01.setContentView(dialogView);
        window01.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        //设置动画效果
        window01.setWindowAnimations(R.style.Animation_Dialog_center_enter_exit);


        ImageView ivClose = (ImageView) dialogView.findViewById(R.id.ivClose);
        mTvDescribe = (TextView) dialogView.findViewById(R.id.tvDescribe);

        // Sets the flag first so the countdown, when it later reaches zero, does not broadcast and
        // finish a second time.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCloseFlag = true;
                sendHomeBroadcast();
                ActivityTempMananer.getInstance().finish();
            }
        });
        // The first tick runs one second after the dialog appears.
        handler.postDelayed(runnable, 1000);

    }

    Handler handler = new Handler();
    /**
     * Trace with mCount 3: the first tick shows "2秒后返回", the second shows "1秒后返回", and the third
     * reaches 0. At 0 it broadcasts and finishes unless the close icon already did. It then stops
     * posting itself.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {

            mCount--;
            if (mCount == 0) {
                if (!isCloseFlag) {
                    sendHomeBroadcast();
                    ActivityTempMananer.getInstance().finish();
                }

                return;
            }
            mTvDescribe.setText(mCount + "秒后返回");
            handler.postDelayed(this, 1000);
        }
    };


    @Override
    public void onDestroy() {
        // Drops any queued tick, so run() cannot update the dialog text or finish activities after
        // this screen is gone.
        handler.removeCallbacks(runnable);
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        super.onDestroy();
    }

    /**
     * Sends a broadcast with only the action set and no extras.
     */
    private void sendHomeBroadcast() {
        Intent intent = new Intent();
        intent.setAction("BroadCast_Samll_Home");
        sendBroadcast(intent);
    }
}
