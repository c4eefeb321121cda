/*
 * Shows one home's details fetched from the server and lets the user apply to join it or withdraw
 * a pending application. toActivity packs homeId, applyId and fromType as extras; onCreate reads
 * them, posts the home-info request and picks which action button to show. On success initData
 * stores the response in result and fills every view, including a blurred background, and the
 * click handlers then read result and ifMemberTop. Withdrawing goes from confirm dialog to revoke
 * request to broadcast and finish, while a "小家不存在" error opens the dissolved-home dialog, which
 * finishes on dismissal.
 */
package com.velvidex.tyj.ui.family;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.HomeApplyResultEntry;
import com.velvidex.tyj.entry.HomeInfoResultEntry;
import com.velvidex.tyj.ui.common.PhotoViewActivity;
import com.velvidex.tyj.util.ActivityTempMananer;
import com.velvidex.tyj.util.FastBlur;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.view.CircleImageView;
import com.velvidex.tyj.view.CommonDialog;

/**
 * 申请小家资料
 */
public class SmallHomeDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvHomeName, mTvHomeId, mTvLocation, mTvSlogan, mTvName, mTvApply;
    private CircleImageView mIvHomePhoto, mIvManagePhoto;
    private ImageView mIvHomeBg;
    /**
     * Id of the home whose info is requested; it is also sent as the event label when the page is
     * viewed.
     */
    private String homeId;
    /**
     * Id of the user's pending application: when it is empty the apply button is shown, otherwise
     * the cancel button is shown, and this id is what the revoke request sends.
     */
    private String applyId;
    /**
     * Copied from the response in initData and 0 until then; 0 lets the apply click proceed, and
     * any other value shows the "该小家已满员" toast.
     */
    private int ifMemberTop;
    /**
     * Stays null until a successful response arrives, so the photo and cancel clicks check it
     * before use.
     */
    private HomeInfoResultEntry.HomeInfoDTO result;
    /**
     * The value "2" hides both action buttons, whatever applyId is.
     */
    private String fromType;
    // 图片缩小的比例
    private int scaleRatio = 5;
    // 模糊度
    private int blurRadius = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTempMananer.getInstance().addActivity(this);
        setContentView(R.layout.activity_small_home_detail);
        homeId = getIntent().getStringExtra("homeId");
        applyId = getIntent().getStringExtra("applyId");
        fromType = getIntent().getStringExtra("fromType");
        // "0" is passed as isNotification for this info request.
        postHomememberApplyMember(homeId, "0");
        CatUtil.event("申请小家资料", "浏览", "申请小家资料", homeId, null);
        initView();
    }

    /**
     * Callers start the page through this helper so that all three extras read in onCreate are
     * set.
     */
    public static void toActivity(Context context, String homeId, String applyId, String fromType) {
        Intent intent = new Intent(context, SmallHomeDetailActivity.class);
        intent.putExtra("homeId", homeId);
        intent.putExtra("applyId", applyId);
        intent.putExtra("fromType", fromType);
        context.startActivity(intent);
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.tvApply).setOnClickListener(this);
        findViewById(R.id.tvCancel).setOnClickListener(this);
        findViewById(R.id.ivHomePhoto).setOnClickListener(this);
        // home info area
        mIvHomeBg = findViewById(R.id.ivHomeBg);
        mIvManagePhoto = findViewById(R.id.ivManagePhoto);
        mTvName = findViewById(R.id.tvName);
        mTvHomeId = findViewById(R.id.tvHomeId);
        mTvLocation = findViewById(R.id.tvLocation);
        mTvSlogan = findViewById(R.id.tvSlogan);
        mTvApply = findViewById(R.id.tvApply);
        mIvHomePhoto = findViewById(R.id.ivHomePhoto);
        mTvHomeName = findViewById(R.id.tvHomeName);
        // Only one of apply and cancel is made visible here.
        if (TextUtils.isEmpty(applyId)) {
            findViewById(R.id.tvApply).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tvCancel).setVisibility(View.VISIBLE);
        }
        // Runs after the choice above so that "2" overrides it; equals is called on fromType
        // itself, so the extra has to be present.
        if (fromType.equals("2")) {
            findViewById(R.id.tvApply).setVisibility(View.GONE);
            findViewById(R.id.tvCancel).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                CatUtil.event("申请小家资料", "点击", "返回", "返回", null);
                finish();
                // finish() does not stop this method, so this second event is still logged.
                CatUtil.event("小家资料（小家ID=" + applyId + "）", "点击", "返回", "返回", null);
                break;
            case R.id.ivHomePhoto:
                if (result != null && !TextUtils.isEmpty(result.getHomePhoto())) {
                    // Drops the three characters just before the last four and keeps the rest. For
                    // "a_sm.jpg" (length 8), photo is "a" and signature is ".jpg", which gives
                    // "a.jpg". A URL shorter than 7 characters makes substring throw.
                    String photo = result.getHomePhoto().substring(0, result.getHomePhoto().length() - 7);
                    String signature = result.getHomePhoto().substring(result.getHomePhoto().length() - 4);
                    Log.e("Test", "photo=" + photo + signature);
                    Intent intent = new Intent(this, PhotoViewActivity.class);
                    intent.putExtra("imageUrl", photo + signature);
                    startActivity(intent);
                }
                break;
            case R.id.tvApply:
                CatUtil.event("申请小家资料", "点击", "申请加入", "申请加入", null);
                // Before the response arrives, ifMemberTop is still 0 and result is still null,
                // and that null result is handed on.
                if (ifMemberTop == 0) {
                    SmallHomeApplyVerificationActivity.toActivity(this, result);
                } else {
                    showShortToast("该小家已满员");
                }
                break;
            case R.id.tvCancel:
                CatUtil.event("撤销申请小家确认", "浏览", "撤销申请小家确认", "撤销申请小家确认", null);
                if (result != null) {
                    showTipsDialog(result.getHomeName());
                }
                break;
        }
    }

    /**
     * Sends a POST with a progress dialog. The dialog is hidden on both success and error. A
     * result of 0 fills the page. Any other result only reacts when the description equals
     * "小家不存在", which shows the dissolved-home dialog; every other failure leaves the page blank.
     */
    public void postHomememberApplyMember(String homeId, String isNotification) {
        showProgressDialog(null);
        String body = RequestData.postHomeinfoGetHomeInfo(homeId, isNotification, "");
        RequestPost requestPost = new RequestPost(this);
        requestPost.post(UrlConstants.URL_Homeinfo_GetHomeInfo, body);
        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String success) {
                hideProgressDialog();
                HomeInfoResultEntry homeInfoResultEntry = JSONUtil.parseToJavaBean(success, HomeInfoResultEntry.class);
                if (homeInfoResultEntry.getResult() == 0) {
                    initData(homeInfoResultEntry);
                } else {
                    if ("小家不存在".equals(homeInfoResultEntry.getDescription())) {
                        showTipsDialog();
                    }
                }
            }

            @Override
            public void onError(String error) {
                hideProgressDialog();
            }
        });
    }

    private void initData(HomeInfoResultEntry homeInfoResultEntry) {
        // This response is the only place result and ifMemberTop are set.
        result = homeInfoResultEntry.getDatas();
        ifMemberTop = result.getIfMemberTop();
        // A background photo, if set, is fetched and blurred. Without one, the home photo is fetched
        // and blurred into the same background view, or the bundled default icon when there is none.
        if (result.getBackgroundPhoto() == null) {
            // Every branch shrinks the image by scaleRatio before blurring. A 1000x600 bitmap
            // becomes 200x120 and is then blurred with radius 5. The integer division gives 0 for
            // sides under 5 pixels, and createScaledBitmap rejects a size of 0.
            if (result.getHomePhoto() == null) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_default_1);
                Bitmap inBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / scaleRatio, bitmap.getHeight()
                        / scaleRatio, false);
                Bitmap outBitmap = FastBlur.doBlur(inBitmap, blurRadius, true);
                mIvHomeBg.setImageBitmap(outBitmap);
            } else {
                Glide.with(this)
                        .asBitmap()
                        .load(result.getHomePhoto())
                        .into(new ImageViewTarget<Bitmap>(mIvHomeBg) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                // Glide clears the target with null when a load starts or fails.
                                if (resource == null) return;
                                // 模糊化处理
                                Bitmap inBitmap = Bitmap.createScaledBitmap(resource, resource.getWidth() / scaleRatio,
                                        resource.getHeight() / scaleRatio, false);
                                Bitmap outBitmap = FastBlur.doBlur(inBitmap, blurRadius, true);
                                mIvHomeBg.setImageBitmap(outBitmap);
                            }
                        });
            }
        } else {
            Glide.with(this)
                    .asBitmap()
                    .load(result.getBackgroundPhoto())
                    .into(new ImageViewTarget<Bitmap>(mIvHomeBg) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            // Glide clears the target with null when a load starts or fails.
                            if (resource == null) return;
                            // 模糊化处理
                            Bitmap inBitmap = Bitmap.createScaledBitmap(resource, resource.getWidth() / scaleRatio,
                                    resource.getHeight() / scaleRatio, false);
                            Bitmap outBitmap = FastBlur.doBlur(inBitmap, blurRadius, true);
                            mIvHomeBg.setImageBitmap(outBitmap);
                        }
                    });
        }
        // The home photo view falls back to the bundled default head image, separately from the
        // background handling above.
        GlideImageLoader.displayInternetImage(this, result.getHomePhoto(), R.mipmap.icon_home_default_head,
                mIvHomePhoto);
        HomeInfoResultEntry.HomeInfoDTO.HomeMemberDTO homeMemberDTO = result.getAdmin();
        // The admin avatar and nickname are set only when an admin object is present, so otherwise
        // those views keep their layout content.
        if (homeMemberDTO != null) {
            GlideImageLoader.displayInternetImage(this, homeMemberDTO.getUserPhoto(), R.mipmap.img_head,
                    mIvManagePhoto);
            mTvName.setText(homeMemberDTO.getUserNickname());
        }
        // Both empty shows "未知". An empty province shows the city alone. Otherwise province and
        // city are joined with two spaces. The "null" text is then stripped, so a province "Hubei"
        // with a null city gives "Hubei  null", which becomes "Hubei  ".
        if (TextUtils.isEmpty(homeInfoResultEntry.getDatas().getHomeProvince())
                && TextUtils.isEmpty(homeInfoResultEntry.getDatas().getHomeCity())) {
            mTvLocation.setText("未知");
        } else {
            String city = "";
            if (TextUtils.isEmpty(homeInfoResultEntry.getDatas().getHomeProvince())) {
                city = homeInfoResultEntry.getDatas().getHomeCity();
            } else {
                city = homeInfoResultEntry.getDatas().getHomeProvince() + "  " + homeInfoResultEntry.getDatas().getHomeCity();
            }
            mTvLocation.setText(city.replace("null", ""));
        }

        mTvHomeName.setText(result.getHomeName());
        mTvHomeId.setText(result.getHomeId());
        // An empty slogan is shown as "未知", as an empty location is.
        if (TextUtils.isEmpty(result.getHomeSlogan())) {
            mTvSlogan.setText("未知");
        } else {
            mTvSlogan.setText(result.getHomeSlogan());
        }
    }

    /**
     * @param name 确定撤销【】的，加入申请吗？
     */
    public void showTipsDialog(String name) {
        // Cancelling and touching outside are both turned off, so the user has to choose a button.
        CommonDialog dialog = new CommonDialog(this);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContent("确定撤销【" + name + "】的<br/>加入申请吗？");
        dialog.setPositiveButton("确定", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                CatUtil.event("撤销申请小家确认", "点击", "确定", "确定", null);
                // The revoke uses the field applyId, not the home id.
                postHomememberRevokeApply(applyId);
                return true;
            }
        });
        dialog.setNegativeButton("取消", new CommonDialog.CommonDialogInterface() {
            public boolean onClick() {
                CatUtil.event("撤销申请小家确认", "点击", "取消", "取消", null);
                return true;
            }
        });
        dialog.show();
    }

    /**
     * The dialog is handled by postWithDialog. Only a result of 0 broadcasts, shows a toast and
     * closes the page; a failed result or an error leaves the page open with no message.
     */
    public void postHomememberRevokeApply(String userHomeId) {
        String body = RequestData.postHomememberRevokeApply(userHomeId);
        RequestPost requestPost = new RequestPost(this);
        requestPost.postWithDialog(UrlConstants.URL_Homemember_RevokeApply, body);
        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String success) {
                HomeApplyResultEntry entry = JSONUtil.parseToJavaBean(success, HomeApplyResultEntry.class);
                if (entry.getResult() == 0) {
                    sendHomeBroadcast();
                    showShortToast("撤销申请成功，你可重新选择创建/加入小家");
                    finish();
                }
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    /**
     * Sends a broadcast with the action "BroadCast_Samll_Home" and no extras, so any receiver
     * registered for that action learns that the user's home status changed.
     */
    private void sendHomeBroadcast() {
        Intent intent = new Intent();
        intent.setAction("BroadCast_Samll_Home");
        sendBroadcast(intent);
    }

    /**
     * 提示解散选择弹窗
     */
    public void showTipsDialog() {
        // Shown when the server reports the home does not exist. Its only button closes this page.
        CommonDialog dialog = new CommonDialog(this);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContent("该小家已被解散");
        dialog.setUniqueButton("我知道了", new CommonDialog.CommonDialogInterface() {
            public boolean onClick() {
                finish();
                return true;
            }
        });
        dialog.show();
    }
}
