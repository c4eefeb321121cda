/*
 * Invitation screen. On creation it looks up its views and then posts a request for the user's
 * invite details. A successful reply fills in the invite code, invite count, bonus points and
 * reward text, and renders the invite URL as a QR code with a corner logo on a background thread.
 * The code and URL are stored in fields that the copy button and the WeChat share actions read
 * later. Until a successful reply arrives, those fields are still null. Sharing opens a bottom
 * sheet. Its WeChat friend and Moments entries share through ShareSDK when WeChat is installed and
 * otherwise show a failure dialog; the other entries only close the sheet.
 */
package com.velvidex.tyj.ui.person;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.UserInfoResultEntry;
import com.velvidex.tyj.ui.common.WebViewActivity;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.MethodCommon;
import com.velvidex.tyj.util.QrCodeUtlis2;
import com.velvidex.tyj.util.YouMengEventUtil;
import com.velvidex.tyj.util.manager.UserManager;
import com.velvidex.tyj.view.CommonDialog;
import com.velvidex.tyj.view.SpaceTextView;

import java.util.HashMap;

public class PersonInviteActivity extends BaseActivity implements View.OnClickListener {
    private TextView minivteCode;
    private TextView minviteNumber;
    private TextView mbonusPoints;
    private ImageView mzxingCodeImage;
    private SpaceTextView mjifenText;

    /**
     * Set in refreshUI from the server reply and read by the copy button.
     */
    private String inviteCode;//邀请码
    /**
     * Set in refreshUI and used both for the QR code and as the link in both WeChat shares.
     */
    private String inviteUrl;//邀请链接

    /**
     * Starts this screen with no extras. Everything it shows comes from the request made in
     * onCreate.
     */
    public static void toActivity(Context context) {
        Intent intent = new Intent(context, PersonInviteActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_invite);
        initView();
        // The request must start after initView, because refreshUI writes into the views that
        // initView looks up.
        getInviteData();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);//返回
        findViewById(R.id.ivCopy).setOnClickListener(this);//复制
        findViewById(R.id.btInviteShare).setOnClickListener(this);//邀请
        findViewById(R.id.api_llInviteNumber).setOnClickListener(this);//邀请数

        mzxingCodeImage = (ImageView) findViewById(R.id.zxingCodeImage);
        mjifenText = findViewById(R.id.jifenText);
        minivteCode = (TextView) findViewById(R.id.inivteCode);
        minviteNumber = (TextView) findViewById(R.id.inviteNumber);
        mbonusPoints = (TextView) findViewById(R.id.bonusPoints);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.ivCopy:
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies whatever code the last successful reply stored.
                clipboardManager.setText(inviteCode);
                showLongToast("邀请码已复制到粘贴板");
                break;
            case R.id.btInviteShare:
                logi("友盟--38 我的页邀请好友 InviteFriendPage_invite");
                // The analytics event is recorded before the share sheet opens, so it counts taps
                // even when the user then cancels.
                YouMengEventUtil.addBaseEvent(v.getContext(), "InviteFriendPage_invite");
                showShareDialog();
                break;
            case R.id.api_llInviteNumber:
                // Opens the invitee list page in the app's web view, passing the H5 token as a
                // query parameter of the front-end URL.
                WebViewActivity.start(PersonInviteActivity.this, UrlConstants.FRONT_URL + "/H5APP/index.html#/inviteelist?token=" + UserManager.Instance().getTokenToH5());
                break;
        }
    }

    private void getInviteData() {
        // Both listener callbacks hide this dialog, so it closes whether the request succeeds or
        // fails.
        showProgressDialog(null);
        String postJson = RequestData.getUserInviteDetail();
        RequestPost requestPost = new RequestPost(this, UrlConstants.URL_getUserInviteDetail, postJson);
        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String response) {
                hideProgressDialog();
                UserInfoResultEntry entry = JSONUtil.parseToJavaBean(response, UserInfoResultEntry.class);
                // A result of 0 counts as success. Any other result shows the server's description
                // as a toast and leaves the views unchanged.
                if (entry.getResult() == 0) {
                    refreshUI(entry);
                } else {
                    showShortToast(entry.getDescription());
                }
            }

            @Override
            public void onError(String errorMsg) {
                // On a network error only the progress dialog is hidden, and the views keep their
                // layout text.
                hideProgressDialog();
            }
        });
    }

    private void refreshUI(UserInfoResultEntry entry) {
        inviteUrl = entry.getInviteUrl();
        // The QR code is built asynchronously, so the text fields below are filled before the
        // image appears.
        createQRCodeWithLogo(inviteUrl);
        int givePoints = entry.getGivePoints();
        mjifenText.setSpacing(2f);
        // Both halves of the message use the same value: givePoints = 50 gives "…给TA赠送50积分" and
        // "…你亦可获得50积分奖励".
        mjifenText.setText("邀请好友加入调养家，给TA赠送" + givePoints + "积分\n好友成功登录，你亦可获得" + givePoints + "积分奖励");
        inviteCode = entry.getInviteCode();
        minivteCode.setText("专属邀请码：" + inviteCode);
        // Concatenating with "" selects the text overload of setText rather than setText(int),
        // which would treat the number as a resource id.
        minviteNumber.setText(entry.getInviteNumber() + "");
        mbonusPoints.setText(entry.getBonusPoints() + "");
    }

    //生成带logo的二维码
    private void createQRCodeWithLogo(String url) {
        // Decoding the logo and encoding the QR code run in doInBackground, off the main thread.
        // onPostExecute then runs on the main thread, where touching the ImageView is allowed.
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.logo_corner);
                // The 150dp size is converted to pixels for this screen's density. The code is
                // drawn in the text colour on a white background with the logo overlaid.
                return QrCodeUtlis2.syncEncodeQRCode(url, BGAQRCodeUtil.dp2px(PersonInviteActivity.this, 150),
                        getResources().getColor(R.color.text_color_48586D),
                        Color.WHITE, logoBitmap);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // A null bitmap from the encoder is reported with a toast, and the image view is
                // left as it was.
                if (bitmap != null) {
                    mzxingCodeImage.setImageBitmap(bitmap);
                } else {
                    Toast.makeText(PersonInviteActivity.this, "生成带logo的英文二维码失败", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    /**
     * 分享
     */
    public void showShareDialog() {
        final AlertDialog mDialog = new AlertDialog.Builder(this).create();
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        // The dialog is shown before its window content, size, animation and background are set.
        // Showing it creates the dialog's own content, which would otherwise replace the inflated
        // share layout.
        mDialog.show();
        View viewDialog = getLayoutInflater().inflate(R.layout.dialog_share_layout, null);
        mDialog.getWindow().setContentView(viewDialog);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setWindowAnimations(R.style.Animation_Dialog_buttom_in_out);
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.white);

        // The Weibo and QQ entries only close the sheet without sharing.
        viewDialog.findViewById(R.id.weibo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        viewDialog.findViewById(R.id.wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WeChat must be installed before the share is attempted. The sheet is closed in
                // either branch.
                if(MethodCommon.isWeixinAvilible(PersonInviteActivity.this)){
                    shareWechat();
                }else{
                    showShareFialDialog();
                }

                mDialog.dismiss();
            }
        });
        viewDialog.findViewById(R.id.qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        viewDialog.findViewById(R.id.wechat_pyq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MethodCommon.isWeixinAvilible(PersonInviteActivity.this)){
                    shareWechatMoments();
                }else{
                    showShareFialDialog();
                }
                mDialog.dismiss();
            }
        });
        viewDialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    private void showShareFialDialog() {
        CommonDialog commonDialog = new CommonDialog(this);
        commonDialog.setCancelable(false);
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.setContent("分享失败，未安装微信客户端");
        // The dialog cannot be cancelled by back or by an outside touch, so this single button is
        // the way to close it.
        commonDialog.setUniqueButton("我知道了", () -> true);
        commonDialog.show();
    }

    /**
     * 微信分享（好友）
     */
    private void shareWechat() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(4);
        sp.setTitle("调养家，为每个家更健康。");
        // The nickname comes from the login singleton at share time, so it reflects the current
        // logged-in user.
        sp.setText("你的好友" + LoginEntry.Instance().getNickname() + "邀请你加入健康生活，获得专属新人礼。");
        sp.setImageUrl("https://images.app.example/bbce59baf6124a5399fcbedc21793b22_sl.png");
        // This is the URL stored by the last successful reply.
        sp.setUrl(inviteUrl);
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        // Success and error each show a toast, and a cancel does nothing.
        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                showShortToast("分享成功");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                showShortToast("分享失败");
            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        wechat.share(sp);

    }

    /**
     * 微信分享（朋友圈）
     */
    private void shareWechatMoments() {
        // Unlike the friend share, the Moments share sets only a title, image and link, with no
        // body text.
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(4);
        sp.setTitle("调养家  |  好友送来一份属于你的专属礼物");
        sp.setImageUrl("https://images.app.example/bbce59baf6124a5399fcbedc21793b22_sl.png");
        sp.setUrl(inviteUrl);
        Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
        // Same toast handling as the friend share: a toast on success or error, nothing on cancel.
        wechatMoments.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                showShortToast("分享成功");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                showShortToast("分享失败");
            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        wechatMoments.share(sp);
    }

    /**
     * This screen answers false to the base activity's openStatus hook.
     */
    @Override
    public boolean openStatus() {
        return false;
    }
}
