/*
 * Shows a screen for inviting people to a team and lists members recommended for the activity. On
 * start it sends two requests. The first fetches share data for teamId and stores it in result and
 * shareUrl. The second fetches recommended members for activityId and fills mList for the adapter.
 * The WeChat friend and Moments buttons read result and shareUrl to build a ShareSDK webpage
 * share. Until a response with oaInfo has been stored, those buttons do nothing.
 */
package com.velvidex.tyj.ui.wbhactivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.WbhInviteMemberAdapter;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.OfficialActivityMemberResult;
import com.velvidex.tyj.entry.OfficialActivityTeamResultEntry;
import com.velvidex.tyj.util.ActivityTempMananer;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.MethodCommon;
import com.velvidex.tyj.view.CommonDialog;
import com.velvidex.tyj.view.DividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WbhInviteMemberActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Raw list handed to the adapter in initView. initData refills it in place with clear and
     * addAll and then notifies the adapter, and the field itself is never reassigned.
     */
    private List mList = new ArrayList();
    private RecyclerView mRecyclerView;
    private WbhInviteMemberAdapter mAdapter;
    private LoginEntry loginEntry = LoginEntry.Instance();
    /**
     * Both ids are read from the launching intent under the keys that toActivity writes, and each
     * is null when its extra is absent.
     */
    private String activityId, teamId;
    /**
     * Invite link used by both share buttons. It is set only when the flag request returns result
     * code 0 and otherwise stays null.
     */
    private String shareUrl;
    private TextView mTvRecommended;
    /**
     * Parsed response of the invite flag request, stored whatever its result code. The share
     * methods take their title, text and photo from its oaInfo.
     */
    private OfficialActivityTeamResultEntry result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTempMananer.getInstance().addActivity(this);
        setContentView(R.layout.activity_wbh_invite_member);
        Intent intent = getIntent();
        teamId = intent.getStringExtra("teamId");
        activityId = intent.getStringExtra("activityId");
        // initView needs both ids already read, because it passes teamId to the adapter and the
        // flag request, and activityId to the recommended-member request.
        initView();
    }

    /**
     * Starts this screen with teamId and activityId as string extras, which onCreate reads back
     * under the same keys.
     */
    public static void toActivity(Context context, String teamId, String activityId) {
        Intent intent = new Intent(context, WbhInviteMemberActivity.class);
        intent.putExtra("teamId", teamId);
        intent.putExtra("activityId", activityId);
        context.startActivity(intent);
    }
    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.tvWechat).setOnClickListener(this);
        findViewById(R.id.tvWechatComment).setOnClickListener(this);
        findViewById(R.id.tv_search_input).setOnClickListener(this);
        findViewById(R.id.iv_search_back).setOnClickListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mTvRecommended = (TextView) findViewById(R.id.tvRecommended);
        mAdapter = new WbhInviteMemberAdapter(this, mList, teamId);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(mAdapter);

        // The two requests write separate state: the flag response sets result and shareUrl, and
        // the member response fills mList, so neither one reads what the other writes.
        postOffActOuterGenerateInviteOuterUserFlag(teamId);
        postOffActTeamRecommendHomeMember(activityId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // The search back arrow only closes the screen, the same as the main back button.
            case R.id.iv_search_back:
                finish();
                break;
            case R.id.tvWechat:           //微信好友
                // Each share button first checks for the WeChat client with
                // MethodCommon.isWeixinAvilible. When the check fails, it shows the not-installed
                // dialog instead of sharing.
                if (MethodCommon.isWeixinAvilible(this)) {
                    shareWechat();
                } else {
                    showShareFialDialog();
                }

                break;
            case R.id.tvWechatComment:    //微信朋友圈
                if (MethodCommon.isWeixinAvilible(this)) {
                    shareWechatMoments();
                } else {
                    showShareFialDialog();
                }

                break;

            default:
                break;
        }
    }

    /**
     * Builds the body with RequestData and posts it. A result code of 0 sends the parsed
     * OfficialActivityMemberResult to initData, and any other code or an error leaves the list
     * unchanged.
     */
    public void postOffActTeamRecommendHomeMember(String mActivityId) {
        String mBody = RequestData.postOffActTeamRecommendHomeMember(mActivityId);
        RequestPost mRequestPost = new RequestPost(this);
        mRequestPost.postWithDialog(UrlConstants.URL_OFFACTTEAM_RECOMMENDHOMEMEMBER, mBody);
        mRequestPost.setRequestPostListener(new RequestPost.RequestPostListener() {

            @Override
            public void onError(String error) {
            }

            @Override
            public void onSuccess(String result) {
                OfficialActivityMemberResult mResult = JSONUtil.parseToJavaBean(result, OfficialActivityMemberResult.class);
                if (mResult.getResult() == 0) {
                    initData(mResult);
                }
            }
        });
    }

    /**
     * Requests share data for mTeamId. The parsed response becomes the result field even when its
     * code is non-zero, but shareUrl is copied only on code 0.
     */
    public void postOffActOuterGenerateInviteOuterUserFlag(String mTeamId) {
        String mBody = RequestData.postOffActOuterGenerateInviteOuterUserFlag(mTeamId);
        RequestPost mRequestPost = new RequestPost(this);
        mRequestPost.postWithDialog(UrlConstants.URL_OFFACTOUTER_GENERATEINVITEOUTERUSERFLAG, mBody);
        mRequestPost.setRequestPostListener(new RequestPost.RequestPostListener() {

            @Override
            public void onError(String error) {
            }

            @Override
            public void onSuccess(String response) {
                result = JSONUtil.parseToJavaBean(response, OfficialActivityTeamResultEntry.class);
                if (result.getResult() == 0) {
                    shareUrl = result.getShareUrl();

                }
            }
        });
    }

    /**
     * A non-empty home member list replaces mList and shows the recommended label. A null or empty
     * list clears mList and hides the label, so the label is visible only while rows exist.
     */
    private void initData(OfficialActivityMemberResult result) {
        if (result.getHomeMember() != null && !result.getHomeMember().isEmpty()) {
            mTvRecommended.setVisibility(View.VISIBLE);
            mList.clear();
            mList.addAll(result.getHomeMember());
            mAdapter.notifyDataSetChanged();
        } else {
            mTvRecommended.setVisibility(View.GONE);
            mList.clear();
            mAdapter.notifyDataSetChanged();
        }
    }

    public void registerBoradcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_MEMBER_INVITE");
        registerReceiver(mBroadcastReceiver, filter);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("BROADCAST_MEMBER_INVITE")) {

            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //邀请好友
    private void shareWechat() {
        // Sharing needs the flag response and its oaInfo. Without them the tap returns silently
        // and shows no message.
        if (result == null || result.getOaInfo() == null) {
            return;
        }
        Platform.ShareParams sp = new Platform.ShareParams();
        // SHARE_WEBPAGE makes the share a link card: title, text and image describe it, and setUrl
        // supplies the page, here shareUrl.
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(result.getOaInfo().getInviteFriendTitle());
        sp.setText(result.getOaInfo().getInviteFriendContent());
        sp.setImageUrl(result.getOaInfo().getInviteFriendPhoto());
        sp.setUrl(shareUrl);
        // The listener is attached before share is called, so this share reports success or
        // failure through a short toast. A cancel does nothing.
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {
                showShortToast("分享失败");
            }

            @Override
            public void onComplete(Platform arg0, int arg1, HashMap arg2) {
                showShortToast("分享成功");
            }

            @Override
            public void onCancel(Platform arg0, int arg1) {

            }
        });
        // 执行分享
        wechat.share(sp);
    }

    //邀请朋友圈
    private void shareWechatMoments() {
        // Uses the same guard and link card as shareWechat, but takes the circle title and photo
        // and sets no text.
        if (result == null || result.getOaInfo() == null) {
            return;
        }
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(result.getOaInfo().getInviteCircleTitle());
        sp.setImageUrl(result.getOaInfo().getInviteCirclePhoto());
        sp.setUrl(shareUrl);
        Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
        wechatMoments.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {
                showShortToast("分享失败");
            }

            @Override
            public void onComplete(Platform arg0, int arg1, HashMap arg2) {
                showShortToast("分享成功");

            }

            @Override
            public void onCancel(Platform arg0, int arg1) {

            }
        });
        // 执行分享
        wechatMoments.share(sp);
    }


    /**
     * Modal notice that neither back nor an outside touch can cancel. Its single button's callback
     * returns true and does nothing else.
     */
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
