/*
 * Shows the result card of a finished challenge and lets the user share a screenshot of it. The
 * HcChallengeInfoResult passed in by start is read into mData by init_Data, and every later step
 * reads it. init_View fills the card: cover art, a QR code, the theme, the gold pool and the
 * remaining decorations, chosen by rule type (self, multi or PK). Later, a server call fills in
 * the day count. A share tap asks for storage permission, captures the root layout as a bitmap,
 * saves it as a JPEG on an IO thread, then hands the file path to ShareView for WeChat.
 * completeShare deletes the temp file; on success it returns result 52, while the close button
 * returns RESULT_OK.
 */
package com.velvidex.tyj.ui.challenge;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.base.DirMgr;
import com.velvidex.tyj.entry.ChallengeDayDTO;
import com.velvidex.tyj.entry.HcChallengeInfoResult;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.RuleType;
import com.velvidex.tyj.entry.TargetType;
import com.velvidex.tyj.network.ApiSubscriber;
import com.velvidex.tyj.util.AppUtil;
import com.velvidex.tyj.util.FileUtil;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.util.ImageUtil;
import com.velvidex.tyj.util.Logger;
import com.velvidex.tyj.util.ScreenShot;
import com.velvidex.tyj.util.ToastUtil;
import com.velvidex.tyj.util.YouMengEventUtil;
import com.velvidex.tyj.util.helper.InviteHelper;
import com.velvidex.tyj.util.net.HttpRequest;
import com.velvidex.tyj.util.share.ShareUtils;
import com.velvidex.tyj.view.ShareView;
import com.velvidex.tyj.view.TyjDialogs;
import com.velvidex.tyj.view.UserHeaderView;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * 分享挑战结果
 */
public class ShareChallengeResultActivity extends BaseActivity implements View.OnClickListener, ShareView.WhichClick {

    /**
     * View references: the close button and root are looked up in onCreate and the rest in
     * init_View, so all of them are null before those calls.
     */
    private ImageButton mClose_ibt;
    private ImageView mBlur_bg_img;
    private ImageView mCover_img;
    private ImageView mIv_draw;
    private ImageView mFlower_img;
    private ImageView mRibbon_img;
    private ImageView mStar_img;
    private ImageView mDes_bg;
    private ImageView mFail_bg;
    private ImageView mTarget_before_img;
    private ImageView mTarget_behind_img;
    private TextView mNike_tv;
    private TextView mTarget_number_tv;
    private TextView mResult_theme;
    private TextView mResult_detail;
    private ShareView mShareView;
    private ConstraintLayout mRoot_ctl;
    private RelativeLayout mRlv_Bottom;
    private ImageView mBottom_icon_img;
    /**
     * Second KOL badge next to the bottom avatar; each layout method shows it only when the
     * relevant user's KOL flag is exactly 1.
     */
    private View ivKol2;
    private UserHeaderView mUserHeaderView;
    /**
     * Challenge result received through the intent; the layout methods, analytics and share
     * records all dereference its challenge info without further checks.
     */
    private HcChallengeInfoResult mData;

    /**
     * Launches with request code 51; the caller can tell a plain close (RESULT_OK) from a
     * successful share (result 52) in its activity result.
     */
    public static void start(Activity act, HcChallengeInfoResult result) {
        Intent intent = new Intent(act, ShareChallengeResultActivity.class);
        intent.putExtra("hcInfo", result);
        act.startActivityForResult(intent, 51);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_share_challenge_result);
        mClose_ibt = this.findViewByResId(R.id.ibt_ac_share_challenge_result_close);
        mRoot_ctl = this.findViewByResId(R.id.ctl_root);
        // Only the close button is wired here; share taps reach click() through the ShareView
        // callback registered in init_View.
        mClose_ibt.setOnClickListener(this);
    }

    @Override
    public boolean init_Data() {
        // Reads back the extra stored under "hcInfo" by start; returns false when the extra or its
        // challenge info is missing, since the code below assumes both are present.
        mData = (HcChallengeInfoResult) getIntent().getSerializableExtra("hcInfo");
        return mData != null && mData.getChallengeInfo() != null;
    }

    @SuppressLint("CheckResult")
    @Override
    public void init_View() {
        super.init_View();
        mBlur_bg_img = this.findViewByResId(R.id.img_ac_share_challenge_result_bg_blur);
        mUserHeaderView = this.findViewByResId(R.id.ascr_UserHeaderView);
        mCover_img = this.findViewByResId(R.id.img_ac_share_challenge_result_cover);
        mIv_draw = this.findViewByResId(R.id.iv_draw);
        mFlower_img = this.findViewByResId(R.id.img_ac_share_challenge_result_flower_bg);
        mRibbon_img = this.findViewByResId(R.id.img_ac_share_challenge_result_ribbon);
        mStar_img = this.findViewByResId(R.id.img_ac_share_challenge_result_star);
        mDes_bg = this.findViewByResId(R.id.img_ac_share_challenge_result_decoration);
        mFail_bg = this.findViewByResId(R.id.img_ac_share_challenge_result_fail_bg);
        mTarget_before_img = this.findViewByResId(R.id.img_ac_share_challenge_result_target_before);
        mTarget_behind_img = this.findViewByResId(R.id.img_ac_share_challenge_result_target_behind);
        mNike_tv = this.findViewByResId(R.id.tv_ac_share_challenge_result_nike);
        mTarget_number_tv = this.findViewByResId(R.id.tv_ac_share_challenge_result_target_number);
        mResult_theme = this.findViewByResId(R.id.tv_ac_share_challenge_result_theme);
        mResult_detail = this.findViewByResId(R.id.tv_ac_share_challenge_result_detail);
        mShareView = this.findViewByResId(R.id.sv_ac_share_challenge_result);
        mRlv_Bottom = this.findViewByResId(R.id.bottom_rlv);
        mBottom_icon_img = this.findViewByResId(R.id.img_bottom_icon);
        ivKol2 = this.findViewByResId(R.id.ascr_ivKol2);
        // Routes ShareView's share buttons to click() and its results to completeShare.
        mShareView.setWhichClick(this);

        if (mData == null) {
            showShortToast("页面数据有误，请重新进入");
            return;
        }
        // TextUtils.isEmpty treats both null and "" as having no luck draw, so either hides the
        // draw marker.
        if (TextUtils.isEmpty(mData.getChallengeInfo().getLuckDrawId())) {
            mIv_draw.setVisibility(View.GONE);
        } else {
            mIv_draw.setVisibility(View.VISIBLE);
        }
        // The dialog stays up until the QR lookup reports back; complete hides it on success and
        // failure alike.
        showProgressDialog("");
        InviteHelper inviteHelper = new InviteHelper();
        inviteHelper.checkQRCode(new InviteHelper.GetResult() {
            @Override
            public int getSize() {
                // A 60dp QR code is requested, converted to pixels for the current screen density.
                return AppUtil.dp2px(60);
            }

            @Override
            public String getCardId() {
                return mData.getChallengeInfo().getCardId();
            }

            @Override
            public void complete(boolean success, Bitmap bitmap) {
                // When the lookup fails, the bitmap is ignored and the QR image keeps whatever the
                // layout sets.
                if (success) {
                    ImageView img_qr = ShareChallengeResultActivity.this.findViewByResId(R.id.img_bottom_qr_code);
                    if (!success) {
                        return;
                    }
                    img_qr.setImageBitmap(bitmap);
                }
                hideProgressDialog();

            }
        }, ShareChallengeResultActivity.this);

        // Cover is drawn into a 168×221 dp frame, each size converted to pixels; the last two
        // arguments are passed through unchanged.
        GlideImageLoader.displayFrameImage(mData.getChallengeInfo().getCoverPhoto(), AppUtil.dp2px(168), AppUtil.dp2px(221), AppUtil.dp2px(3), 25, mCover_img);

        //加载模糊的图片作为背景
        GlideImageLoader.displayBlurImage(mData.getChallengeInfo().getCoverPhoto(), mBlur_bg_img);

        //设置挑战主题
        mResult_theme.setText(mData.getChallengeInfo().getMainTitle() + "");
        // The target type is resolved once here; only initSelf inspects it, while the other two
        // only pass it on to initOther.
        int ruleType = mData.getChallengeInfo().getRuleType();  //规则类型
        TargetType targetType = TargetType.getType(mData.getChallengeInfo().getTargetType());
        // A rule type matching none of the three cases leaves the name, avatar and decorations at
        // their layout defaults.
        switch (RuleType.getType(ruleType)) {
            case SELF:  //单人
                initSelf(targetType);
                break;
            case MULTI: //多人
                initMulit(targetType);
                break;
            case PK:    //PK
                initPk(targetType);
                break;
        }

        //设置挑战结果描述
        String s = String.format("奖金池  :  %d积分", mData.getChallengeInfo().getGoldPool());
        mResult_detail.setText(s);

        // The day count arrives later from the server, so the target number text keeps its layout
        // value until then.
        getChallengDay();
    }

    /**
     * 单人挑战
     */
    public void initSelf(TargetType targetType) {
        //设置用户信息
        mNike_tv.setText(mData.getChallengeInfo().getMasterNickname());

        // Both the bottom avatar and the header show the challenge owner's photo, not the
        // logged-in user's.
        GlideImageLoader.displayCircleImage(this, mData.getChallengeInfo().getMasterPhoto(), R.mipmap.img_head, mBottom_icon_img);
        ivKol2.setVisibility(mData.getChallengeInfo().getMasterIfKol() == 1 ? View.VISIBLE : View.GONE);
        mUserHeaderView.bindData(mData.getChallengeInfo().getMasterPhoto(), mData.getChallengeInfo().getMasterIfKol());

        //是否达成目标
        boolean isComplete = false;
        // DAY compares completed days with the cycle length, so 20 of 21 days fails; ALL compares
        // total steps with the step target. Any other target type keeps isComplete false and shows
        // failure.
        switch (targetType) {
            case DAY://按天
                if (mData.getCompletionNum() >= mData.getChallengeInfo().getCycleDay()) {
                    isComplete = true;
                }
                break;
            case ALL://按总步数
                if (mData.getTotalStep() >= mData.getChallengeInfo().getTargetStep()) {
                    isComplete = true;
                }
                break;
        }

        // On success nothing is changed, so the ribbon, star and flower decorations from the
        // layout stay visible.
        if (!isComplete) {
            //否则就是失败的界面
            initOther(targetType);
            return;
        }

    }

    /**
     * 考虑擂台赛
     */
    private void initPk(TargetType targetType) {
        // PK cards show the PK owner's name and photo rather than the logged-in user's.
        mNike_tv.setText(mData.getChallengeInfo().getPkMasterNickname());

        GlideImageLoader.displayCircleImage(this, mData.getChallengeInfo().getPkMasterPhoto(), R.mipmap.img_head, mBottom_icon_img);
        ivKol2.setVisibility(mData.getChallengeInfo().getPkMasterIfKol() == 1 ? View.VISIBLE : View.GONE);
        mUserHeaderView.bindData(mData.getChallengeInfo().getPkMasterPhoto(), mData.getChallengeInfo().getPkMasterIfKol());

        //显示失败和胜利
        if (mData.getChallengeInfo().getChallengeStatus() == 1) {

            initOther(targetType);
        } else if (mData.getChallengeInfo().getChallengeStatus() == 2) {
            if (mData.getPkResult() > 0) {
                initOther(targetType);
            }
        }

    }

    /**
     * 多人挑战
     */
    private void initMulit(TargetType targetType) {
        //设置用户信息
        mNike_tv.setText(LoginEntry.Instance().getNickname());

        // Multi-user cards show the logged-in user's avatar in both the header and the bottom bar.
        GlideImageLoader.displayCircleImage(this, LoginEntry.Instance().getPhoto(), R.mipmap.img_head, mUserHeaderView.getIvHeader());
        GlideImageLoader.displayCircleImage(this, LoginEntry.Instance().getPhoto(), R.mipmap.img_head, mBottom_icon_img);
        //KOL等级标签
        if (mData != null && mData.getChallengeInfo() != null) {
            mUserHeaderView.getIvKol().setVisibility(LoginEntry.Instance().getIfKol() == 1 ? View.VISIBLE : View.GONE);
            ivKol2.setVisibility(LoginEntry.Instance().getIfKol() == 1 ? View.VISIBLE : View.GONE);
        }

        //设置绶带
        boolean isComplete = true;
        int myRank = mData.getMyRank();
        if (mData.getChallengeInfo().getChallengeStatus() == 1) {
            isComplete = false;
        } else if (mData.getChallengeInfo().getChallengeStatus() == 2) {
            if (myRank > 3) {
                isComplete = false;
            }
        }

        if (!isComplete) {
            //否则就是失败的界面
            initOther(targetType);
            return;
        }

        // Ranks 1, 2 and 3 each pick their own ribbon and star images; a rank outside 1–3 that
        // still counts as success, such as 0 under status 2, keeps the layout's images.
        if (myRank == 1) {
            mRibbon_img.setImageResource(R.mipmap.img_result_ribbon);
            mStar_img.setImageResource(R.mipmap.img_result_star);
        } else if (myRank == 2) {
            mRibbon_img.setImageResource(R.mipmap.img_result_yajun_ribbon);
            mStar_img.setImageResource(R.mipmap.img_result_yajun_star);
        } else if (myRank == 3) {
            mRibbon_img.setImageResource(R.mipmap.img_result_jijun_ribbon);
            mStar_img.setImageResource(R.mipmap.img_result_jijun_star);
        }

    }

    /**
     * 失败 初始化加载失败背景
     */
    private void initOther(TargetType targetType) {
        // The ribbon is made INVISIBLE, so it keeps its space in the constraint layout, while the
        // other success decorations become GONE and collapse.
        mRibbon_img.setVisibility(View.INVISIBLE);
        mFlower_img.setVisibility(View.GONE);
        mDes_bg.setVisibility(View.GONE);
        mFail_bg.setVisibility(View.VISIBLE);
        mStar_img.setVisibility(View.GONE);
    }

    /**
     * Requires external storage and loaded data; both checks return before any view is hidden, so
     * the screen stays untouched on failure.
     */
    public void starScreenShot(final ShareView.ClickType type) {
        if (!DirMgr.hasSDCard(this)) {
            ToastUtil.showShort(this, "找不到SdCard");
            return;
        }

        if (mData == null) {
            showShortToast("页面数据有误，请重新进入");
            return;
        }

        // The close button and share bar are hidden, and the bottom bar is made fully opaque, so
        // the screenshot shows only the result card. The close button and share bar are shown again
        // once the save finishes.
        mClose_ibt.setVisibility(View.GONE);
        mRlv_Bottom.setAlpha(1);
        mShareView.setVisibility(View.GONE);

        // Captured on the main thread right after the controls are hidden, so the bitmap holds
        // only the card.
        final Bitmap bitmap = ScreenShot.loadBitmapFromView(mRoot_ctl);

        showProgressDialog("");
        // Saving runs on an IO thread. The map returns "" instead of null on failure, because
        // RxJava 2 streams cannot emit null; doOnNext then tests for it with isEmpty.
        Flowable.just(bitmap).subscribeOn(Schedulers.io()).map(bit -> {
            Logger.d("这是在io线程做的屏幕截图");
            // Every share writes to the same fixed path, so each save overwrites the previous
            // image.
            String savePath = ShareView.SHARE_FILEPATH;
            boolean result = ImageUtil.saveBitmap(bit, savePath, Bitmap.CompressFormat.JPEG);
            return !result ? "" : savePath;
        }).observeOn(AndroidSchedulers.mainThread())
                .doOnNext(path -> {
                    Logger.i("这是在main线程做的UI操作");
                    mRoot_ctl.destroyDrawingCache();
                    // Controls are restored and the dialog hidden before the path check, so a
                    // failed save still brings the screen back, just without sharing or any
                    // message.
                    mClose_ibt.setVisibility(View.VISIBLE);
                    mShareView.setVisibility(View.VISIBLE);
                    hideProgressDialog();
                    if (TextUtils.isEmpty(path)) {
                        return;
                    }
                    // The analytics event records the challenge ID and title; the share record
                    // then posts the challenge ID, and its last argument separates friend (0) from
                    // moment (1).
                    HashMap<String,String> map = YouMengEventUtil.getEventBaseMap();
                    // Click types other than the two WeChat targets save the image but share
                    // nothing.
                    switch (type) {
                        case WECHAT:
                            logi("友盟--23 打卡分享页分享给微信好友 ClockInSharePage_ShareToWechatFriend");
                            map.put("Challenge_ID", ""+mData.getChallengeInfo().getId());
                            map.put("Challenge_Title", ""+mData.getChallengeInfo().getMainTitle());
                            MobclickAgent.onEvent(this, "ClockInSharePage_ShareToWechatFriend", map);

                            ShareUtils.Companion.getShareUtilsInstance().postShareData(ShareChallengeResultActivity.this,
                                    "分享挑战结果",
                                    mData != null && mData.getChallengeInfo() != null ? mData.getChallengeInfo().getId() : "",
                                    7, 0);
                            mShareView.shareToWeChat(path);
                            break;
                        case WECHATMOMENT:
                            logi("友盟--23 打卡分享页分享给微信朋友圈 ClockInSharePage_ShareToWechatFriendCircle");
                            map.put("Challenge_ID", ""+mData.getChallengeInfo().getId());
                            map.put("Challenge_Title", ""+mData.getChallengeInfo().getMainTitle());
                            MobclickAgent.onEvent(this, "ClockInSharePage_ShareToWechatFriendCircle", map);

                            ShareUtils.Companion.getShareUtilsInstance().postShareData(ShareChallengeResultActivity.this,
                                    "分享挑战结果",
                                    mData != null && mData.getChallengeInfo() != null ? mData.getChallengeInfo().getId() : "",
                                    7, 1);
                            mShareView.shareToWeChatMoment(path);
                            break;
                    }
                }).subscribe();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibt_ac_share_challenge_result_close:
                // RESULT_OK marks a plain close, unlike the 52 set after a successful share.
                setResult(Activity.RESULT_OK);
                this.finish();
                break;
        }
    }

    @Override
    public void click(ShareView.ClickType type) {
        // Both storage permissions are requested together, and the callback receives a single
        // boolean for the pair.
        getRxPermissions().request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(aBoolean -> {
            if (aBoolean) {//有权限执行保存,保存成功之后才分享朋友圈
                starScreenShot(type);
            } else {
                //提示dialog
                TyjDialogs.showDialogPermissionSDCard(this);
            }
        });

    }

    @Override
    public void shareCancel() {

    }

    @Override
    public void completeShare(ShareView.ShareResult result) {
        // The temp image is deleted for every share result, before the switch, so even an error
        // outcome removes it.
        FileUtil.deleteFile(DirMgr.WEIXIETONG_TEMP + "/share.jpeg");
        switch (result) {
            case SUCCESS:
                //分享成功,返回结果并关闭
                setResult(52);
                finish();
                break;
            case ERROR:
                ToastUtil.showShort(this, "分享失败");
                break;
        }
    }

    /**
     * 挑战时间
     */
    private void getChallengDay() {
        // Loading dialog and lifecycle binding are composed in, so a response that arrives after
        // the activity is destroyed does not touch its views.
        HttpRequest.getApiService().getChallengeDay(UrlConstants.HC_SERVERURL, LoginEntry.Instance().getToken()).compose(withLoadingDialog(ChallengeDayDTO.class)).compose(bindToLifecycle()).subscribe(new ApiSubscriber<ChallengeDayDTO>(this) {
            @Override
            public void onSuccess(ChallengeDayDTO challengeDayDTO) {
                if (challengeDayDTO.getData() != null) {
                    // Concatenating with "" hands setText a string; if number is an int, passing
                    // it directly would select setText's resource-ID overload.
                    mTarget_number_tv.setText("" + challengeDayDTO.getData().getNumber());
                }
            }
        });
    }

}
