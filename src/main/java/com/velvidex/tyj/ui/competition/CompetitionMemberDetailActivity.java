/*
 * Shows the profile of one user who can be invited to a competition and lets the viewer send that
 * invitation. onCreate takes the user id and competition id from the intent, logs a view event,
 * and requests the user's profile. A reply with result 0 is kept in the result field and drawn by
 * initData, which writes into the views that initView binds. The profile photo feeds both a
 * blurred background and a round avatar, and tapping the avatar opens a full-size image. The
 * invite button posts the competition and user ids and shows the server's description as a toast
 * on success.
 */
package com.velvidex.tyj.ui.competition;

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

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.GameMemberResult;
import com.velvidex.tyj.entry.HomeMemberResultEntry;
import com.velvidex.tyj.ui.common.PhotoViewActivity;
import com.velvidex.tyj.util.ActivityTempMananer;
import com.velvidex.tyj.util.FastBlur;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.view.CircleImageView;

public class CompetitionMemberDetailActivity extends BaseActivity implements View.OnClickListener{

    private String userId;
    private String gameId;
    /**
     * Null until the profile request succeeds; the avatar click checks it, so taps before then do
     * nothing.
     */
    private HomeMemberResultEntry.UserInfoDTO result;
    private ImageView mIvHomeBg;
    private TextView mTvPhone;
    private TextView mTvAge;
    private TextView mTvLocation;
    private TextView mTvInvite;
    private CircleImageView mIvPhoto;
    private TextView mTvName, mTvAlreaadyInvite;
    private ImageView mIvSex;
    private int joinHomeStatus;
    /**
     * Together these set the background effect: the bitmap is shrunk by scaleRatio using integer
     * division, then blurred with radius blurRadius.
     */
    private int scaleRatio = 3;// 图片缩小比例
    private int blurRadius = 3;// 模糊半径
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTempMananer.getInstance().addActivity(this);
        setContentView(R.layout.activity_competition_member_detail);
        userId = getIntent().getStringExtra("userId");
        gameId = getIntent().getStringExtra("gameId");
        CatUtil.event("邀请用户资料", "浏览", "邀请用户资料", userId, null);
        // homeId is passed as null; only the user id identifies whose profile is loaded.
        postHomememberGetUserInfo(null, userId);
        initView();
    }

    public static void toActivity(Context context, String gameId, String userId) {
        Intent intent = new Intent(context, CompetitionMemberDetailActivity.class);
        intent.putExtra("gameId", gameId);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.ivPhoto).setOnClickListener(this);
        findViewById(R.id.tvInvite).setOnClickListener(this);
        mIvHomeBg = findViewById(R.id.ivHomeBg);
        mTvPhone = findViewById(R.id.tvPhone);
        mTvAge = findViewById(R.id.tvAge);
        mTvLocation = findViewById(R.id.tvLocation);
        mTvInvite = findViewById(R.id.tvInvite);
        mTvAlreaadyInvite = findViewById(R.id.tvAlreaadyInvite);
        mIvPhoto = findViewById(R.id.ivPhoto);
        mTvName = findViewById(R.id.tvName);
        mIvSex = findViewById(R.id.ivSex);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                CatUtil.event("邀请用户资料", "点击", "返回", "返回", null);
                finish();
                break;
            case R.id.ivPhoto:
                if (result == null || TextUtils.isEmpty(result.getPhoto())) {
                    break;
                }
                String photo = "";
                // Strips a "_sl" suffix to get the larger image by cutting the last seven
                // characters and re-appending the last four, e.g. "head_sl.jpg" becomes "head" +
                // ".jpg" = "head.jpg".
                if (result.getPhoto().indexOf("_sl") != -1) {
                    photo = result.getPhoto().substring(0, result.getPhoto().length()-7)+result.getPhoto().substring(result.getPhoto().length()-4);
                } else {
                    photo = result.getPhoto();
                }
                Log.e("Test", "photo=" + photo);
                Intent intent = new Intent(this, PhotoViewActivity.class);
                intent.putExtra("imageUrl", photo);
                startActivity(intent);
                break;
            case R.id.tvInvite:
                CatUtil.event("邀请用户资料", "点击", "邀请加入", "邀请加入", null);
                postGamememberInviteInnerUser(gameId, userId);
                break;
        }
    }

    private void initData(HomeMemberResultEntry.UserInfoDTO userInfo) {
        joinHomeStatus = userInfo.getJoinHomeStatus();
        // With no photo, the bundled default image is blurred instead; e.g. a 300x300 resource
        // becomes 100x100 with scaleRatio 3 before the radius-3 blur, so the blur works on a ninth
        // of the pixels.
        if (userInfo.getPhoto() == null) {
            Bitmap bkg = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_default_1);
            Bitmap overlay = Bitmap.createScaledBitmap(bkg, bkg.getWidth() / scaleRatio,
                    bkg.getHeight() / scaleRatio, false);
            overlay = FastBlur.doBlur(overlay, blurRadius, true);
            mIvHomeBg.setImageBitmap(overlay);
        } else {
            Glide.with(this)
                    .asBitmap()
                    .load(userInfo.getPhoto())
                    .into(new ImageViewTarget<Bitmap>(mIvHomeBg) {
                        @Override
                        protected void setResource(@Nullable Bitmap resource) {
                            // Glide clears the target with null while loading or on failure
                            if (resource == null) {
                                return;
                            }
                            // Same shrink-then-blur as the default-image branch, applied to the
                            // downloaded photo once Glide delivers it.
                            Bitmap overlay = Bitmap.createScaledBitmap(resource, resource.getWidth() / scaleRatio,
                                    resource.getHeight() / scaleRatio, false);
                            overlay = FastBlur.doBlur(overlay, blurRadius, true);
                            mIvHomeBg.setImageBitmap(overlay);
                        }
                    });
        }
        // Loads the same photo URL into the round avatar through the shared loader, separately
        // from the background load above.
        GlideImageLoader.displayInternetImage(this, userInfo.getPhoto(), R.mipmap.img_head, mIvPhoto);
        mTvName.setText(userInfo.getNickname());
        // Only 1 and 2 pick an icon; any other value leaves mIvSex as the layout sets it.
        switch (userInfo.getSex()) {
            case 1:
                mIvSex.setImageResource(R.mipmap.icon_men);
                break;
            case 2:
                mIvSex.setImageResource(R.mipmap.icon_women);
                break;
        }
        // Masks the middle four digits of an 11-digit run, e.g. "12345678901" becomes
        // "123****8901"; a number without such a run is shown unchanged.
        mTvPhone.setText(userInfo.getMobile().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        // An age of 0 is treated as not set and shows the unknown label.
        if (userInfo.getAge() == 0) {
            mTvAge.setText("未知");
        } else {
            mTvAge.setText(userInfo.getAge() + "岁");
        }
        // The unknown label is shown only when both parts are empty; otherwise a null part prints
        // as "null" in the concatenation and is then removed, e.g. province "Hubei" with a null
        // city gives "Hubei  ".
        if (TextUtils.isEmpty(userInfo.getProvince()) && TextUtils.isEmpty(userInfo.getCity())) {
            mTvLocation.setText("未知");
        } else {
            mTvLocation.setText((userInfo.getProvince() + "  " + userInfo.getCity()).replace("null", ""));
        }
    }

    public void postHomememberGetUserInfo(String homeId, String userId) {
        String json = RequestData.postHomememberGetUserInfo(homeId, userId);
        RequestPost mRequestPost = new RequestPost<>(this);
        // onError is empty, so a failed request leaves result null and the views as the layout
        // sets them.
        mRequestPost.postWithDialog(UrlConstants.URL_Homemember_GetUserInfo, json);
        mRequestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String result) {
                HomeMemberResultEntry resultEntry = JSONUtil.parseToJavaBean(result, HomeMemberResultEntry.class);
                // Any non-zero result is ignored without a message.
                if (resultEntry.getResult() == 0) {
                    CompetitionMemberDetailActivity.this.result = resultEntry.getUserInfo();
                    initData(resultEntry.getUserInfo());
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * Sends the competition id and the invited user's id; on result 0 the server's description
     * text is shown as a toast, and errors are silent.
     */
    public void postGamememberInviteInnerUser(String gameId, String invitedUserId) {
        String json = RequestData.postGamememberInviteInnerUser(gameId, invitedUserId);
        RequestPost mRequestPost = new RequestPost<>(this);
        mRequestPost.postWithDialog(UrlConstants.URL_GAMEMEMBER_INVITEINNERUSER, json);
        mRequestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String result) {
                GameMemberResult resultEntry = JSONUtil.parseToJavaBean(result, GameMemberResult.class);
                if (resultEntry.getResult() == 0) {
                    showShortToast(resultEntry.getDescription());
                }
            }

            @Override
            public void onError(String error) {
            }
        });
    }

}
