/*
 * Shows one user's profile for a challenge and lets the viewer send that user an invite message.
 * onCreate requests the profile by user id with a null home id. On success the profile is kept in
 * result and rendered by initData, which blurs the photo into a header background and fills in the
 * name, sex icon, masked phone, age and location. Tapping the avatar opens the full-size photo
 * once result is set, and the invite button posts challengeId and userId. Both requests report
 * only successes to the user.
 */
package com.velvidex.tyj.ui.challenge;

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
import com.velvidex.tyj.entry.HomeMemberResultEntry;
import com.velvidex.tyj.entry.HomeMemberResultEntry.UserInfoDTO;
import com.velvidex.tyj.entry.Result;
import com.velvidex.tyj.ui.common.PhotoViewActivity;
import com.velvidex.tyj.util.ActivityTempMananer;
import com.velvidex.tyj.util.FastBlur;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.view.CircleImageView;

/**
 * 成员详情
 */

public class ChallengeMemberDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Both ids come from toActivity: userId selects the profile, and the pair is sent with the
     * invite.
     */
    private String userId;
    private String challengeId;
    private ImageView mIvHomeBg;
    private CircleImageView mIvPhoto;
    private TextView mTvName;
    private ImageView mIvSex;
    private TextView mTvPhone;
    private TextView mTvAge;
    private TextView mTvLocation;
    private TextView mTvInvite;
    private TextView mTvAlreaadyInvite;
    /**
     * The header background is shrunk by scaleRatio and then blurred with blurRadius. For example,
     * a 300x300 photo becomes 100x100 before a radius-3 blur, so the blur runs on a ninth of the
     * pixels.
     */
    private int scaleRatio = 3;
    private int blurRadius = 3;
    private int joinHomeStatus;
    /**
     * Holds the last loaded profile; it stays null until the first successful response, which the
     * avatar tap checks.
     */
    private UserInfoDTO result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTempMananer.getInstance().addActivity(this);
        setContentView(R.layout.activity_competition_member_detail);
        userId = getIntent().getStringExtra("userId");
        challengeId = getIntent().getStringExtra("challengeId");
        initView();
        postHomememberGetUserInfo(null, userId);
    }

    public static void toActivity(Context context, String challengeId, String userId) {
        Intent intent = new Intent(context, ChallengeMemberDetailActivity.class);
        intent.putExtra("challengeId", challengeId);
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ivPhoto:
                // the user info may not have loaded yet
                if (result != null && !TextUtils.isEmpty(result.getPhoto())) {
                    String photo;
                    // When the address contains "_sl", the three characters just before the last
                    // four are cut out. For example, "photo_sl.jpg" (12 characters) becomes
                    // "photo" plus ".jpg", giving "photo.jpg". The cut is made by position, so it
                    // assumes "_sl" sits directly before a four-character extension.
                    if (result.getPhoto().indexOf("_sl") != -1) {
                        photo = result.getPhoto().substring(0, result.getPhoto().length() - 7) + result.getPhoto().substring(result.getPhoto().length() - 4);
                    } else {
                        photo = result.getPhoto();
                    }
                    Log.e("Test", "photo=" + photo);
                    Intent intent = new Intent(this, PhotoViewActivity.class);
                    intent.putExtra("imageUrl", photo);
                    startActivity(intent);
                }

                break;
            case R.id.tvInvite:
                postGamememberInviteInnerUser(challengeId, userId);
                break;
            default:
                break;
        }
    }

    public void postHomememberGetUserInfo(String homeId, String userId) {
        String requestBody = RequestData.postHomememberGetUserInfo(homeId, userId);
        RequestPost<HomeMemberResultEntry> requestPost = new RequestPost<>(ChallengeMemberDetailActivity.this);
        requestPost.postWithDialog(UrlConstants.URL_Homemember_GetUserInfo, requestBody);
        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String result) {
                HomeMemberResultEntry homeMemberResultEntry = JSONUtil.parseToJavaBean(result, HomeMemberResultEntry.class);
                // A non-zero result code or a network error leaves the layout defaults in place
                // and result unset, so the avatar tap does nothing.
                if (homeMemberResultEntry.getResult() == 0) {
                    ChallengeMemberDetailActivity.this.result = homeMemberResultEntry.getUserInfo();
                    initData(homeMemberResultEntry.getUserInfo());
                }
            }

            @Override
            public void onError(String result) {

            }
        });

    }

    private void initData(UserInfoDTO data) {
        joinHomeStatus = data.getJoinHomeStatus();
        // With no photo, the default icon is scaled and blurred the same way, so the header always
        // shows a blurred image.
        if (data.getPhoto() == null) {
            Bitmap bitmapR = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_default_1);
            Bitmap blurBitmap = Bitmap
                    .createScaledBitmap(bitmapR, bitmapR.getWidth() / scaleRatio, bitmapR.getHeight() / scaleRatio, false);
            blurBitmap = FastBlur.doBlur(blurBitmap, blurRadius, true);
            mIvHomeBg.setImageBitmap(blurBitmap);
        } else {
            // The remote photo is loaded as a Bitmap into a custom target so it can be scaled and
            // blurred before display, instead of being shown as decoded.
            Glide.with(this).asBitmap().load(data.getPhoto()).into(new ImageViewTarget<Bitmap>(mIvHomeBg) {
                @Override
                protected void setResource(Bitmap bitmapR) {
                    // Glide also calls this with null while loading and on failure.
                    if (bitmapR == null) {
                        return;
                    }
                    Bitmap blurBitmap = Bitmap
                            .createScaledBitmap(bitmapR, bitmapR.getWidth() / scaleRatio, bitmapR.getHeight() / scaleRatio, false);
                    blurBitmap = FastBlur.doBlur(blurBitmap, blurRadius, true);
                    mIvHomeBg.setImageBitmap(blurBitmap);
                }
            });
        }
        // The avatar loads separately from the same photo address, with the head image as its
        // placeholder.
        GlideImageLoader.displayInternetImage(this, data.getPhoto(), R.mipmap.img_head, mIvPhoto);
        mTvName.setText(data.getNickname());
        // Codes 1 and 2 pick the male and female icons; any other code leaves the icon from the
        // layout.
        switch (data.getSex()) {
            case 1:
                mIvSex.setImageResource(R.mipmap.icon_men);
                break;
            case 2:
                mIvSex.setImageResource(R.mipmap.icon_women);
                break;
            default:
                break;
        }
        // The middle four digits of any run of eleven digits are masked; for example,
        // "13812345678" shows as "138****5678". Text without such a run is shown unchanged.
        mTvPhone.setText(data.getMobile().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        // An age of 0 is treated as not set and shows the unknown label.
        if (data.getAge() == 0) {
            mTvAge.setText("未知");
        } else {
            mTvAge.setText(data.getAge() + "岁");
        }

        if (TextUtils.isEmpty(data.getProvince()) && TextUtils.isEmpty(data.getCity())) {
            mTvLocation.setText("未知");
        } else {
            // When only one part is set, the other joins as the text "null", which the replace
            // removes. For example, province "Hubei" with a null city shows "Hubei  ".
            String location = data.getProvince() + "  " + data.getCity();
            mTvLocation.setText(location.replace("null", ""));
        }
    }

    public void postGamememberInviteInnerUser(String challengeId, String userId) {
        // Only a result of 0 is reported, using the server's description as the toast; other codes
        // and network errors show nothing.
        String requestBody = RequestData.sendInviteMessage(challengeId, userId);
        RequestPost<Result> requestPost = new RequestPost<>(ChallengeMemberDetailActivity.this);
        requestPost.postWithDialog(UrlConstants.URL_SEND_INVITE_MESSAGE, requestBody);
        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String result) {
                Result model = JSONUtil.parseToJavaBean(result, Result.class);
                if (model.getResult() == 0) {
                    showShortToast(model.getDescription());
                }
            }

            @Override
            public void onError(String result) {
            }
        });

    }

}
