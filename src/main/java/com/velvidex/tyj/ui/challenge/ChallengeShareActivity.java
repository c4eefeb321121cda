/*
 * Shows a full-screen prompt inviting the user to collect likes for a challenge reward, and shares
 * a like page to a chat contact or a moments feed through ShareSDK. The challenge arrives as a
 * serializable intent extra set by start. It drives the reward text and image in initDataView and
 * supplies the challenge id for the shared link. Each share row first checks that the client app
 * is installed and otherwise shows a blocking notice dialog, and once the user leaves for the
 * sharing app and comes back, onStart closes the screen.
 */
package com.velvidex.tyj.ui.challenge;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.entry.HcChallengeInfoResult;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.util.MethodCommon;
import com.velvidex.tyj.view.CommonDialog;

import java.util.HashMap;

public class ChallengeShareActivity extends BaseActivity implements View.OnClickListener {
    private HcChallengeInfoResult mResult;
    private ImageView ivClose;
    private LinearLayout llWx;
    private LinearLayout llPyq;
    private ImageView ivTool;
    private TextView tvWinWhat;
    private TextView tvToolDescription;

    /**
     * Callers must launch through this method, because onCreate reads the challenge back from the
     * "result" extra and initDataView dereferences it without a null check.
     */
    public static void start(Context context, HcChallengeInfoResult result) {
        Intent intent = new Intent(context, ChallengeShareActivity.class);
        intent.putExtra("result", result);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mResult = (HcChallengeInfoResult) getIntent().getSerializableExtra("result");
        // Hides the navigation bar in sticky immersive mode, so an edge swipe shows it only
        // briefly before it hides again.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);//隐藏导航栏
        // Views can be looked up only after setContentView, and initDataView uses the views found
        // by initView, so these three steps must keep this order.
        setContentView(R.layout.activity_challenge_share);
        initView();
        initDataView();
    }

    /**
     * False until the first onStart; it tells the first start apart from a return to this screen.
     */
    private boolean isBack;

    @Override
    protected void onStart() {
        super.onStart();
        // The first onStart only sets the flag; any later one, such as coming back after the
        // sharing app took the foreground, closes the screen, so a share ends this flow.
        if (isBack) {
            finish();
        } else {
            isBack = true;
        }

    }

    private void initDataView() {
        // Type 0 selects the speed-shoe reward; every other type, including unexpected values,
        // falls through to the time-machine reward.
        if (mResult.getChallengeInfo().getChallengeType() == 0) {
            tvWinWhat.setText("集赞赢“加速鞋”");
            tvToolDescription.setText("使用加速鞋后，将随机增加\n当日10%～20%的步数");
            ivTool.setImageResource(R.mipmap.img_share_speedshoe);
        } else {
            tvWinWhat.setText("集赞赢“时光机”");
            tvToolDescription.setText("时光机可以帮助你回到未打卡的日子\n使用该道具可以补打卡 1 次");
            ivTool.setImageResource(R.mipmap.img_share_timemachine);
        }
    }


    private void initView() {
        ivClose = (ImageView) f(R.id.iv_close);
        llWx = (LinearLayout) f(R.id.ll_wx);
        llPyq = (LinearLayout) f(R.id.ll_pyq);
        ivTool = (ImageView) f(R.id.iv_tool);
        tvWinWhat = (TextView) f(R.id.tv_winWhat);
        tvToolDescription = (TextView) f(R.id.tv_toolDescription);
        ivClose.setOnClickListener(this);
        llWx.setOnClickListener(this);
        llPyq.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_wx:
                if (!MethodCommon.isWeixinAvilible(this)) {
                    showShareFialDialog();
                    return;
                }
                shareWechat();
                break;
            case R.id.ll_pyq:
                if (!MethodCommon.isWeixinAvilible(this)) {
                    showShareFialDialog();
                    return;
                }
                shareWechatMoments();
                break;
            case R.id.iv_close:
                finish();
                break;
        }
    }

    /**
     * Back presses and outside touches cannot dismiss the dialog, so its single button is the only
     * way out.
     */
    private void showShareFialDialog() {
        CommonDialog mCommonDialog = new CommonDialog(this);
        mCommonDialog.setCancelable(false);
        mCommonDialog.setCanceledOnTouchOutside(false);
        mCommonDialog.setContent("分享失败，未安装微信客户端");
        mCommonDialog.setUniqueButton("我知道了", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                return true;
            }
        });
        mCommonDialog.show();
    }

    Bitmap bitmap;

    /**
     * Builds a web-page share whose text includes the logged-in user's nickname and whose
     * thumbnail is the decoded logo, then sends it to the Wechat platform; the outcome arrives
     * later through the listener.
     */
    private void shareWechat() {
        Platform.ShareParams sharePar = new Platform.ShareParams();
        sharePar.setShareType(Platform.SHARE_WEBPAGE);
        sharePar.setTitle("玩出健康新姿态，就差你一个赞！");
        sharePar.setText("点击进入页面详情，助力你的好友" + LoginEntry.Instance().getNickname() + "获积分兑大奖！");
        // This local bitmap is the one the listener recycles, not the field of the same name.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.logo_corner);
        sharePar.setImageData(bitmap);
        // The link joins the like-page base, the challenge id and the user id with a pipe; id 42
        // and user 7 give HTML_LIKE_GET_TOOL followed by "42|7".
        sharePar.setUrl(UrlConstants.HTML_LIKE_GET_TOOL + mResult.getChallengeInfo().getId() + "|" + LoginEntry.Instance().getUserId());
        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // The thumbnail is freed here, after the platform has reported a result, rather
                // than right after share returns.
                if (bitmap != null) bitmap.recycle();

                showShortToast("分享成功");

            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                if (bitmap != null) bitmap.recycle();

                showShortToast("分享失败");
            }

            @Override
            public void onCancel(Platform platform, int i) {
            }
        });
        // 执行图文分享
        platform.share(sharePar);
    }

    /**
     * Works like shareWechat but targets the WechatMoments platform, and here the toast is shown
     * before the bitmap is recycled.
     */
    private void shareWechatMoments() {
        //分享微信朋友圈
        Platform.ShareParams sharePar = new Platform.ShareParams();
        sharePar.setShareType(Platform.SHARE_WEBPAGE);
        sharePar.setTitle("玩出健康新姿态，就差你一个赞！");
        sharePar.setText("点击进入页面详情，助力你的好友" + LoginEntry.Instance().getNickname() + "获积分兑大奖！");
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.logo_corner);
        sharePar.setImageData(bitmap);
        sharePar.setUrl(UrlConstants.HTML_LIKE_GET_TOOL + mResult.getChallengeInfo().getId() + "|" + LoginEntry.Instance().getUserId());
        Platform platform = ShareSDK.getPlatform(WechatMoments.NAME);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                showShortToast("分享成功");
                if (bitmap != null) bitmap.recycle();
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                showShortToast("分享失败");
                if (bitmap != null) bitmap.recycle();
            }

            @Override
            public void onCancel(Platform platform, int i) {
            }
        });
        // 执行图文分享
        platform.share(sharePar);
    }
}
