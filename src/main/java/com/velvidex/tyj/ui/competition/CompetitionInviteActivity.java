/*
 * Lets the user invite others to a competition. It reads a competition id, a share link and a
 * share description from the launching intent. It then offers a search page that receives the same
 * three values, and sharing of the link as a web page to WeChat chats or WeChat Moments through
 * ShareSDK. Both share paths first check that the WeChat client is installed and otherwise show a
 * notice dialog. postGameinfoShareUrl can fetch the share link from the server and replace the
 * shareUrl field that both share methods read.
 */
package com.velvidex.tyj.ui.competition;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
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
import com.velvidex.tyj.entry.GameInfoResultEntry;
import com.velvidex.tyj.util.ActivityTempMananer;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.MethodCommon;
import com.velvidex.tyj.view.CommonDialog;

import java.util.HashMap;

/**
 * 成员邀请列表
 */

public class CompetitionInviteActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Set from the intent in onCreate; shareUrl is also replaced by initData after a successful
     * share-info request.
     */
    private String gameId;
    private String shareUrl;
    private String shareDes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTempMananer.getInstance().addActivity(this);
        setContentView(R.layout.activity_wbh_invite_member);
        gameId = getIntent().getStringExtra("gameId");
        shareUrl = getIntent().getStringExtra("shareUrl");
        shareDes = getIntent().getStringExtra("shareDes");
        initView();
    }

    /**
     * The extra keys written here must match those read in onCreate; the gameUrl argument is
     * stored under the "shareUrl" key.
     */
    public static void toActivity(Context context, String gameId, String gameUrl,String shareDes){
        Intent intent=new Intent(context, CompetitionInviteActivity.class);
        intent.putExtra("gameId", gameId);
        intent.putExtra("shareUrl", gameUrl);
        intent.putExtra("shareDes", shareDes);
        context.startActivity(intent);
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.llSearch).setOnClickListener(this);
        findViewById(R.id.tvWechat).setOnClickListener(this);
        findViewById(R.id.tvWechatComment).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.llSearch:
                // Forwards all three values unchanged to the search screen.
                CompetitionSearchActivity.toActivity(this, gameId,shareUrl,shareDes);
                break;
            case R.id.tvWechat:
                // Sharing is only attempted when this install check passes; otherwise the user
                // sees the not-installed dialog.
                if (MethodCommon.isWeixinAvilible(this)) {
                    shareWechat();
                } else {
                    showShareFialDialog();
                }
                break;
            case R.id.tvWechatComment:
                if (MethodCommon.isWeixinAvilible(this)) {
                    shareWechatMoments();
                } else {
                    showShareFialDialog();
                }
                break;
        }
    }

    public void postGameinfoShareUrl(String gameId) {
        // The request body is built from gameId alone; postWithDialog sends it to the share-url
        // endpoint, and the listener below handles the reply.
        String json = RequestData.postGameinfoShareUrl(gameId);
        RequestPost mRequestPost = new RequestPost<>(this);
        mRequestPost.postWithDialog(UrlConstants.URL_GAMEINFO_SHAREURL, json);
        mRequestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String result) {
                GameInfoResultEntry resultEntry = JSONUtil.parseToJavaBean(result, GameInfoResultEntry.class);
                // Only a result code of 0 updates the share link; any other code, and onError,
                // leave shareUrl as it came from the intent.
                if (resultEntry.getResult() == 0) {
                    initData(resultEntry);
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    private void initData(GameInfoResultEntry resultEntry) {
        if (resultEntry != null) {
            // Overwrites the link that both share methods read, so later shares send this server
            // value.
            shareUrl = resultEntry.getShareUrl();
            resultEntry.getEntity();
        }
    }

    private void shareWechat() {
        // Builds a web-page share of shareUrl with the invite title, shareDes as body text and the
        // logo decoded from resources; the Moments share below uses the same title, image and link
        // but sets no text.
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setShareType(Platform.SHARE_WEBPAGE);
        shareParams.setTitle("邀请你参加我的步行竞赛");
        shareParams.setText(shareDes);
        shareParams.setImageData(BitmapFactory.decodeResource(getResources(), R.mipmap.logo_corner));
        shareParams.setUrl(shareUrl);
        final Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        platform.setPlatformActionListener(new PlatformActionListener() {
            // Success and failure each show a short toast; a cancelled share shows nothing.
            @Override
            public void onComplete(final Platform platform, int i, HashMap<String, Object> hashMap) {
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

    private void shareWechatMoments() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle("邀请你参加我的步行竞赛");
        sp.setImageData(BitmapFactory.decodeResource(getResources(), R.mipmap.logo_corner));
        sp.setUrl(shareUrl);
        // Moments goes through the separate WechatMoments platform, with the same toast handling
        // as the chat share.
        final Platform platform = ShareSDK.getPlatform(WechatMoments.NAME);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(final Platform platform, int i, HashMap<String, Object> hashMap) {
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
        platform.share(sp);
    }

    private void showShareFialDialog() {
        CommonDialog shareFialDialog = new CommonDialog(CompetitionInviteActivity.this);
        // Configured so that back presses and taps outside do not cancel the dialog; it offers a
        // single acknowledgement button.
        shareFialDialog.setCancelable(false);
        shareFialDialog.setCanceledOnTouchOutside(false);
        shareFialDialog.setContent("邀请失败，未安装微信客户端");
        shareFialDialog.setUniqueButton("我知道了", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                return true;
            }
        });
        shareFialDialog.show();
    }
}
