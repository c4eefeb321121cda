/*
 * Renders a shareable poster for one challenge card: cover art, a blurred backdrop, the title and
 * rule summary, the logged-in user's avatar and nickname, and a QR code. The card arrives in one
 * of three ways. A serialized extra is drawn at once. A JSON "extra" string or a bare "id" makes
 * getCardInfo fetch the full card first, then call initView. Tapping a share target in ShareView
 * requests storage permissions, captures the poster view, writes it to a temporary JPEG on an io
 * thread, and hands the path to WeChat or Moments sharing on the main thread. completeShare
 * deletes that file and, on success, finishes with result code 52.
 */
package com.velvidex.tyj.ui.challenge;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.base.DirMgr;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.entry.HcChallengeCardDTO;
import com.velvidex.tyj.entry.HcChallengeCardResult;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.util.AppUtil;
import com.velvidex.tyj.util.Empty;
import com.velvidex.tyj.util.FileUtil;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.util.ImageUtil;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.Logger;
import com.velvidex.tyj.util.ScreenShot;
import com.velvidex.tyj.util.ToastUtil;
import com.velvidex.tyj.util.helper.InviteHelper;
import com.velvidex.tyj.util.share.ShareUtils;
import com.velvidex.tyj.view.ShareView;
import com.velvidex.tyj.view.TyjDialogs;
import com.velvidex.tyj.view.UserHeaderView;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class ShareChallengeCardActivity extends BaseActivity implements ShareView.WhichClick {
    private ImageView mBlur_bg;//模糊背景

    private ImageView mYb_img;//是否有元宝

    private ImageView mShareBg_img;//仿卡套
    private ImageView mIv_draw;//抽奖
    private UserHeaderView mUserHeaderView;//头像
    private UserHeaderView mUserHeaderViewBottom;//头像 下
    private TextView mCoverName_tv;//封面名称
    private TextView mDetail_tv;//详情
    private TextView mNike_tv;
    private ShareView mShareView;
    /**
     * Card being shown. It is set in initData and may be replaced by the server copy in
     * getCardInfo. initView reads it without a null check, so it must be set before initView runs.
     */
    private HcChallengeCardDTO mData;
    /**
     * Root of the poster layout; this view is what gets captured as the shared image.
     */
    private View mRoot_share;

    public static void start(Context context, HcChallengeCardDTO data) {
        Intent starter = new Intent(context, ShareChallengeCardActivity.class);
        starter.putExtra("data", data);
        context.startActivity(starter);
    }

    /**
     * On success, completeShare sets result code 52 before finishing, which a caller using this
     * starter receives.
     */
    public static void startWithResult(Activity activity, int requestCode, HcChallengeCardDTO data) {
        Intent starter = new Intent(activity, ShareChallengeCardActivity.class);
        starter.putExtra("data", data);
        activity.startActivityForResult(starter, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AppUtil.isNormalWindows chooses between two layouts for the same poster.
        if (AppUtil.isNormalWindows(this)) {
            setContentView(R.layout.activity_share_challenge_card);
        } else {
            setContentView(R.layout.activity_share_challenge_card_old);
        }

        initData();
        AppUtil.adaptiveStatusPadding(f(R.id.ascc_contentLayout));
    }

    @Override
    public boolean openStatus() {
        return true;
    }

    /**
     * Entry forms are checked in order. A serialized card is rendered immediately. If
     * Empty.check(extra) is true, only the "id" extra is used to build a stub card; otherwise
     * extra is parsed as JSON. With no card and an empty id, mData stays null and no view is
     * populated.
     */
    public void initData() {
        mData = (HcChallengeCardDTO) getIntent().getSerializableExtra("data");
        if (mData != null) {
            initView();
        } else {
            String extra = getIntent().getStringExtra("extra");
            if (Empty.check(extra)) {
                String id = getIntent().getStringExtra("id");
                if (!TextUtils.isEmpty(id)) {
                    mData = new HcChallengeCardDTO();
                    mData.setId(id);
                    getCardInfo();
                }
            } else {
                // Only the parsed card's id matters here: getCardInfo replaces it with the server
                // copy before anything is drawn.
                mData = new Gson().fromJson(extra, HcChallengeCardDTO.class);
                getCardInfo();
            }
        }
    }


    /**
     * Binds all poster views from mData and the logged-in user, then fetches the QR code. The
     * progress dialog shown here stays up until the QR callback returns, whether or not a bitmap
     * came back.
     */
    public void initView() {
        mRoot_share = f(R.id.ctl_ac_share_challenge);
        mShareBg_img = (ImageView) f(R.id.img_ac_share_challenge_small_bg);
        mIv_draw = (ImageView) f(R.id.iv_draw);
        mBlur_bg = (ImageView) f(R.id.img_ac_share_challenge_bg);
        mUserHeaderView = (UserHeaderView) f(R.id.ascc_UserHeaderView);
        mUserHeaderViewBottom = (UserHeaderView) f(R.id.ascc_UserHeaderViewBottom);
        mCoverName_tv = (TextView) f(R.id.tv_ac_share_challenge_cover_name);
        mDetail_tv = (TextView) f(R.id.tv_ac_share_challenge_detail);
        mNike_tv = (TextView) f(R.id.tv_ac_share_challenge_nike);
        mYb_img = (ImageView) f(R.id.img_ac_share_challenge_yb);
        mShareView = (ShareView) f(R.id.ctrl_share_view);

        mShareView.setWhichClick(this);

        //设置内容
        mCoverName_tv.setText(mData.getMainTitle());
        //1运动打卡  0计步挑战
        if (mData.getChallengeType() == 1) {
            // For clock-in cards, clockInType 0 and any other value fill the same day count and
            // time window; only the leading label differs. For example, cycleDay 21 with times
            // 06:00 and 08:00 fills the %d and both %s slots.
            if (mData.getClockInType() == 0) {
                mDetail_tv.setText(String.format("按钮打卡  |  %d天%s~%s打卡",
                        mData.getCycleDay(), mData.getClockInStartTime(), mData.getClockInEndTime()));
            } else {
                mDetail_tv.setText(String.format("图片打卡  |  %d天%s~%s打卡",
                        mData.getCycleDay(), mData.getClockInStartTime(), mData.getClockInEndTime()));
            }
        } else {
            // For step cards, targetType 0 labels targetStep as a daily target, and any other
            // value labels it as a total target.
            if (mData.getTargetType() == 0) {
                mDetail_tv.setText(String.format("%d天挑战  |  每日%d步",
                        mData.getCycleDay(), mData.getTargetStep()));
            } else {
                mDetail_tv.setText(String.format("%d天挑战  |  总目标%d步",
                        mData.getCycleDay(), mData.getTargetStep()));
            }
        }

        // The badge shows only when ifRewardPoint is exactly 1.
        if (mData.getIfRewardPoint() == 1){
            mYb_img.setVisibility(View.VISIBLE);
        }else {
            mYb_img.setVisibility(View.GONE);
        }

        // Sizes are converted from dp to pixels: a 96x130 dp framed cover, with 2 dp and 25 passed
        // on to displayFrameImage, and a 235x360 dp blurred copy of the same cover behind it.
        GlideImageLoader.displayFrameImage(mData.getCoverUrl(), AppUtil.dp2px(96), AppUtil.dp2px(130), AppUtil.dp2px(2), 25, mShareBg_img);
        GlideImageLoader.displayBlurImage(mData.getCoverUrl(), AppUtil.dp2px(235), AppUtil.dp2px(360), mBlur_bg);
        mUserHeaderView.bindData(LoginEntry.Instance().getPhoto(), LoginEntry.Instance().getIfKol());
        mUserHeaderViewBottom.bindData(LoginEntry.Instance().getPhoto(), LoginEntry.Instance().getIfKol());

        // The draw icon appears only when the card carries a non-empty luck draw id.
        if (TextUtils.isEmpty(mData.getLuckDrawId())) {
            mIv_draw.setVisibility(View.GONE);
        } else {
            mIv_draw.setVisibility(View.VISIBLE);
        }

        mNike_tv.setText(LoginEntry.Instance().getNickname());

        showProgressDialog("");

        // InviteHelper gets the card id and a 45 dp size through the GetResult callbacks. When the
        // result is false, the QR ImageView keeps its layout default.
        InviteHelper helper = new InviteHelper();
        helper.checkQRCode(new InviteHelper.GetResult() {
            @Override
            public void complete(boolean result, Bitmap bitmap) {
                if (result) {
                    ImageView imgQr = (ImageView) f(R.id.img_bottom_qr_code);
                    imgQr.setImageBitmap(bitmap);
                }
                hideProgressDialog();
            }

            @Override
            public int getSize() {
                return AppUtil.dp2px(45);
            }

            @Override
            public String getCardId() {
                return mData.getId();
            }
        }, this);
    }

    @Override
    public void click(ShareView.ClickType clickType) {
        // Both storage permissions are requested before every capture. If they are not granted,
        // the SD card permission dialog is shown instead of sharing.
        getRxPermissions()
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (granted) {
                        starScreenShot(clickType);
                    } else {
                        TyjDialogs.showDialogPermissionSDCard(this);
                    }
                });
    }

    public void starScreenShot(ShareView.ClickType clickType) {
        if (!DirMgr.hasSDCard(this)) {
            ToastUtil.showShort(this,"找不到SdCard");
            return;
        }
        // The capture happens synchronously on the main thread before the Flowable starts, so it
        // reflects the poster as currently laid out. Only saving to disk moves to the io
        // scheduler.
        Bitmap shotBit = ScreenShot.takeScreenShot(mRoot_share);

        /*+++++++++++++++++++++链式调用+++++++++++++++++++++*/
        showProgressDialog("");
        Flowable.just(shotBit).subscribeOn(Schedulers.io()).map(new Function<Bitmap, String>() {
            @Override
            public String apply(Bitmap bit) throws Exception {
                Logger.d("这是在io线程做的屏幕截图");
                // The file name is fixed, so each capture overwrites the previous temporary image;
                // completeShare deletes the same path.
                String shotPath = DirMgr.WEIXIETONG_TEMP + "/share" + ".jpeg";
                boolean result = ImageUtil.saveBitmap(bit, shotPath, Bitmap.CompressFormat.JPEG);
                mRoot_share.destroyDrawingCache();
                // A failed save maps to an empty path, which the main-thread step ignores after
                // hiding the progress dialog.
                if (!result) {
                    shotPath = "";

                }
                return shotPath;
            }
        }).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                Logger.i("这是在main线程做的UI操作");
                hideProgressDialog();
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                // msgType stays empty and is sent in place of the id only when mData is null.
                String msgType = "";
                switch (clickType){
                    case WECHAT:
                        mShareView.shareToWeChat(s);
                        // After the image is handed to WeChat, the share is reported with the card
                        // id, 5, and 0 here versus 1 for Moments below.
                        ShareUtils.Companion
                                .getShareUtilsInstance()
                                .postShareData(
                                        ShareChallengeCardActivity.this,
                                        "分享挑战卡",
                                        mData != null ? mData.getId() : msgType,
                                        5,
                                        0
                                );
                        break;
                    case WECHATMOMENT:
                        mShareView.shareToWeChatMoment(s);
                        ShareUtils.Companion
                                .getShareUtilsInstance()
                                .postShareData(
                                        ShareChallengeCardActivity.this,
                                        "分享挑战卡",
                                        mData != null ? mData.getId() : msgType,
                                        5,
                                        1
                                );
                        break;
                }
            }
        }).subscribe();
    }

    @Override
    public void completeShare(ShareView.ShareResult result) {
        // The temporary image is removed on every outcome. On success the screen sets result 52
        // and closes; on error it stays open for another try.
        FileUtil.deleteFile(DirMgr.WEIXIETONG_TEMP + "/share" + ".jpeg");
        switch (result){
            case SUCCESS:
                setResult(52);
                finish();
                break;
            case ERROR:
                ToastUtil.showShort(this,"分享失败");
                break;
        }
    }

    /**
     * Cancelling from ShareView closes the poster without setting a result.
     */
    @Override
    public void shareCancel() {
        finish();
    }

    /**
     * Refetches the full card by id. On result 0 it replaces mData and renders through initView;
     * on other results or a network error the screen is left without content.
     */
    public void getCardInfo() {
        if (mData == null) {
            return;
        }

        String reqString = RequestData.getChallengeCardById(mData.getId());
        RequestPost post = new RequestPost(this, UrlConstants.URL_GET_CHALLENGE_CARD_BY_ID, reqString);
        post.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String data) {
                HcChallengeCardResult result = JSONUtil.parseToJavaBean(data, HcChallengeCardResult.class);
                if (result.getResult() == 0) {
                    mData = result.getChallengeCard();
                    initView();
                }
            }

            @Override
            public void onError(String msg) {
                Logger.e(SetChallengeActivityV2.class, "getCardInfo():" + msg);
            }
        });
    }
}
