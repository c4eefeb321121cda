/*
 * Lets a challenge member invite others, either through the user search screen or by sharing a web
 * link to WeChat chat or WeChat Moments via ShareSDK. Two requests run in a chain: the challenge
 * share texts load first, and only on success is the user's personal invite code fetched. One
 * progress dialog spans both requests and is hidden by whichever step ends the chain. mResult
 * gates the two share buttons, while inviteCode is read only when the link is built. A share made
 * before the second response arrives, or after it fails, therefore sends an empty code. toActivity
 * starts the screen and supplies the ids that go into the link.
 */
package com.velvidex.tyj.ui.challenge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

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
import com.velvidex.tyj.entry.HcChallengeInfoShareResult;
import com.velvidex.tyj.entry.UserInfoResultEntry;
import com.velvidex.tyj.util.ActivityTempMananer;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.MethodCommon;
import com.velvidex.tyj.view.CommonDialog;

import java.util.HashMap;

/**
 * 邀请成员
 */
public class ChallengeInviteActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Both ids come from toActivity; they are placed in every share link and passed on unchanged
     * to the user search screen.
     */
    private String challengeId;
    private String cardId;
    /**
     * Only a successful invite-detail response overwrites this value.
     */
    private String inviteCode = "";
    /**
     * Set only when the share-text response reports result 0; while it is null, both share buttons
     * ignore taps.
     */
    private HcChallengeInfoShareResult mResult;
    private String shareUrl;
    private String shareDes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTempMananer.getInstance().addActivity(this);
        setContentView(R.layout.activity_challenge_invite_member);
        challengeId = getIntent().getStringExtra("challengeId");
        cardId = getIntent().getStringExtra("cardId");
        shareUrl = getIntent().getStringExtra("shareUrl");
        shareDes = getIntent().getStringExtra("shareDes");
        initView();
        initData();
    }

    private void initData() {
        // The dialog opened here is closed by whichever request ends the chain: the first request
        // on failure, or the second on any outcome.
        showProgressDialog(null);
        getShareInviteInfomation();
    }

    /**
     * 获取挑战活动分享介绍语
     */
    private void getShareInviteInfomation() {
        String requestBody = RequestData.getTodoChallengeShare(challengeId);
        RequestPost requestPost = new RequestPost<>(this, UrlConstants.URL_GET_TODO_CHALLENGE_SHARE, requestBody);
        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String result) {
                // A result of 0 means success, as in the other responses this screen handles. Any
                // other code ends the chain with no message to the user.
                HcChallengeInfoShareResult infoResultEntry = JSONUtil.parseToJavaBean(result, HcChallengeInfoShareResult.class);
                if (infoResultEntry.getResult() == 0) {
                    mResult = infoResultEntry;
                    // The invite code is fetched only after the share texts are stored, so the two
                    // requests never overlap.
                    getInviteData();
                } else {
                    hideProgressDialog();
                }

            }

            @Override
            public void onError(String result) {
                hideProgressDialog();
            }
        });
    }


    /**
     * 拿到个人邀请码
     */
    private void getInviteData() {
        String requestBody = RequestData.getUserInviteDetail();
        RequestPost requestPost = new RequestPost<>(this, UrlConstants.URL_getUserInviteDetail, requestBody);
        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String result) {
                hideProgressDialog();
                UserInfoResultEntry user = JSONUtil.parseToJavaBean(result, UserInfoResultEntry.class);
                if (user.getResult() == 0) {
                    // A missing code becomes "" so the link carries an empty inviteCode, the same
                    // value it holds before this response arrives.
                    inviteCode = TextUtils.isEmpty(user.getInviteCode()) ? "" : user.getInviteCode();
                } else {
                    // Unlike the share-text request, a failed invite lookup shows the server's
                    // description as a toast.
                    showShortToast(user.getDescription());
                }
            }

            @Override
            public void onError(String result) {
                hideProgressDialog();
            }
        });

    }

    /**
     * Launches this screen with the challenge and card ids and the share extras that onCreate
     * reads back. The caller does not wait for a result.
     */
    public static void toActivity(Context context, String challengeId, String cardId, String shareUrl, String shareDes) {
        Intent intent = new Intent(context, ChallengeInviteActivity.class);
        intent.putExtra("challengeId", challengeId);
        intent.putExtra("cardId", cardId);
        intent.putExtra("shareUrl", shareUrl);
        intent.putExtra("shareDes", shareDes);
        context.startActivity(intent);
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.tvWechat).setOnClickListener(this);
        findViewById(R.id.tvWechatComment).setOnClickListener(this);
        findViewById(R.id.iv_search_back).setOnClickListener(this);
        findViewById(R.id.tv_search_input).setOnClickListener(this);
        findViewById(R.id.tv_search_start).setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // Both back controls close the screen, and both search controls open user search with the
        // same challenge and card ids.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.iv_search_back:
                finish();
                break;
            case R.id.llSearch:
                ChallengeUserSearchActivity.toActivity(ChallengeInviteActivity.this, challengeId, cardId);
                break;
            case R.id.tvWechat:
                //微信分享(聊天)
                if (mResult == null) {
                    return;
                }
                if (MethodCommon.isWeixinAvilible(this)) {
                    shareWechat();
                } else {
                    showShareFialDialog();
                }
                break;
            case R.id.tvWechatComment:
                if (mResult == null) {
                    return;
                }
                if (MethodCommon.isWeixinAvilible(this)) {
                    shareWechatMoments();
                } else {
                    showShareFialDialog();
                }
                break;
            case R.id.tv_search_input:
                ChallengeUserSearchActivity.toActivity(ChallengeInviteActivity.this, challengeId, cardId);
                break;
            case R.id.tv_search_start:
                ChallengeUserSearchActivity.toActivity(ChallengeInviteActivity.this, challengeId, cardId);
                break;
            default:
                break;
        }
    }

    private void shareWechat() {
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setShareType(Platform.SHARE_WEBPAGE);
        // Chat sharing uses the friend-share entry; if the server sent none, the tap ends here
        // with nothing shown.
        HcChallengeInfoShareResult.HcChallengeInfoShare shareInfo = mResult.getFriendShare();
        if (shareInfo == null) {
            return;
        }
        String pic = shareInfo.getSharePhoto();
        String title = shareInfo.getShareTitle();
        String content = shareInfo.getShareContent();

        shareParams.setTitle(title);
        shareParams.setText(content);
        shareParams.setImageUrl(pic);
        // The link appends the ids and code as they are, without URL encoding. For example,
        // challengeId "12", cardId "5" and inviteCode "AB" give the base address followed by
        // "challengeId=12&cardId=5&inviteCode=AB".
        shareParams.setUrl(UrlConstants.HTML_INVITE_CHALLENGE +
                "challengeId=" + challengeId
                + "&cardId=" + cardId
                + "&inviteCode=" + inviteCode);
        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        // Only completion and error produce a toast; cancelling the share in WeChat shows nothing.
        platform.setPlatformActionListener(new PlatformActionListener() {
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
        // 执行图文分享
        platform.share(shareParams);
    }

    private void shareWechatMoments() {
        // Moments sharing uses the separate circle-share entry and sets only the title, image and
        // link, with no body text, unlike the chat share.
        HcChallengeInfoShareResult.HcChallengeInfoShare shareInfo = mResult.getCircleShare();
        if (shareInfo == null) {
            return;
        }
        String pic = shareInfo.getSharePhoto();
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setShareType(Platform.SHARE_WEBPAGE);
        shareParams.setTitle(shareInfo.getShareTitle());
        shareParams.setImageUrl(pic);
        shareParams.setUrl(UrlConstants.HTML_INVITE_CHALLENGE +
                "challengeId=" + challengeId
                + "&cardId=" + cardId
                + "&inviteCode=" + inviteCode);
        Platform platform = ShareSDK.getPlatform(WechatMoments.NAME);
        platform.setPlatformActionListener(new PlatformActionListener() {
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
        platform.share(shareParams);
    }

    private void showShareFialDialog() {
        CommonDialog commonDialog = new CommonDialog(this);
        commonDialog.setCancelable(false);
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.setContent("邀请失败，未安装微信客户端");
        commonDialog.setUniqueButton("我知道了", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                return true;
            }
        });
        commonDialog.show();
    }
}
