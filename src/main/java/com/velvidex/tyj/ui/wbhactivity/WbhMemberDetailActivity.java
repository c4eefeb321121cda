/*
 * Shows one user's profile fetched by user id and lets the viewer invite that user to a team.
 * onCreate reads userId, teamId and isSmallHome, logs an analytics event, starts the profile
 * request and then binds the views. A successful response stores the user info and fills the
 * blurred header, avatar, name, sex icon, masked phone, age and location. Tapping the avatar opens
 * the full-size photo from the stored info, and the invite button posts the team invitation, whose
 * success either swaps the button for an "already invited" label and broadcasts, or just shows the
 * server's message.
 */
package com.velvidex.tyj.ui.wbhactivity;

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
import com.velvidex.tyj.entry.HomeMemberResultEntry;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.OfficialActivityMemberResult;
import com.velvidex.tyj.ui.common.PhotoViewActivity;
import com.velvidex.tyj.util.ActivityTempMananer;
import com.velvidex.tyj.util.FastBlur;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.view.CircleImageView;

public class WbhMemberDetailActivity extends BaseActivity implements View.OnClickListener {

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
     * The header image is shrunk by scaleRatio before FastBlur runs with blurRadius; for example a
     * 300x300 photo becomes 100x100 first, so the blur works on a ninth of the pixels.
     */
    private int scaleRatio = 3;
    private int blurRadius = 3;
    private int joinHomeStatus;

    /**
     * Set only from a successful profile response and null before that, so avatar taps that come
     * earlier do nothing.
     */
    private HomeMemberResultEntry.UserInfoDTO result;
    private String teamId;
    private String userId;
    /**
     * Chooses the invite button label and what a successful invite does; it reads false when the
     * extra is absent, as with intents built by toActivity.
     */
    private boolean isSmallHome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTempMananer.getInstance().addActivity(this);
        setContentView(R.layout.activity_wbh_member_detail);
        userId = getIntent().getStringExtra("userId");
        teamId = getIntent().getStringExtra("teamId");
        isSmallHome = getIntent().getBooleanExtra("isSmallHome", false);
        CatUtil.event("邀请用户资料", "浏览", "邀请用户资料", userId, null);
        // The request starts before initView(); initData writes the view fields assigned there, so
        // the response has to be delivered after onCreate returns.
        postHomememberGetUserInfo(LoginEntry.Instance().getHomeId(), userId);
        initView();
    }

    /**
     * Launcher that sets only teamId and userId, so a screen opened this way always runs with
     * isSmallHome false and the "invite" label.
     */
    public static void toActivity(Context context, String teamId, String userId) {
        Intent intent = new Intent(context, WbhMemberDetailActivity.class);
        intent.putExtra("teamId", teamId);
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

        if (isSmallHome) {
            mTvInvite.setText("添加成员");
        } else {
            mTvInvite.setText("邀请加入");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                CatUtil.event("邀请用户资料", "点击", "返回", "返回", null);
                finish();
                break;
            case R.id.ivPhoto:
                if (result != null && !TextUtils.isEmpty(result.getPhoto())) {
                    String photo;
                    // Any URL containing "_sl" has the three characters just before its last four
                    // removed to get the full-size image, e.g. "head_sl.jpg" becomes "head.jpg";
                    // the cut position does not depend on where "_sl" occurs.
                    if (result.getPhoto().indexOf("_sl") != -1) {
                        photo = result.getPhoto().substring(0, result.getPhoto().length() - 7)
                                + result.getPhoto().substring(result.getPhoto().length() - 4);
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
                CatUtil.event("邀请用户资料", "点击", "邀请加入", "邀请加入", null);
                postOffActTeamInviteUser(teamId, userId);
                break;
        }
    }

    private void initData(HomeMemberResultEntry.UserInfoDTO result) {
        joinHomeStatus = result.getJoinHomeStatus();
        // Without a photo the bundled default image is scaled and blurred for the header;
        // otherwise Glide loads the URL as a bitmap and the custom target applies the same
        // scale-and-blur.
        if (result.getPhoto() == null) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_default_1);
            Bitmap smallBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / scaleRatio,
                    bitmap.getHeight() / scaleRatio, false);
            mIvHomeBg.setImageBitmap(FastBlur.doBlur(smallBitmap, blurRadius, true));
        } else {
            Glide.with(this)
                    .asBitmap()
                    .load(result.getPhoto())
                    .into(new ImageViewTarget<Bitmap>(mIvHomeBg) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            // Glide clears the target with null when a load starts or fails.
                            if (resource == null) {
                                return;
                            }
                            Bitmap smallBitmap = Bitmap.createScaledBitmap(resource, resource.getWidth() / scaleRatio,
                                    resource.getHeight() / scaleRatio, false);
                            mIvHomeBg.setImageBitmap(FastBlur.doBlur(smallBitmap, blurRadius, true));
                        }
                    });
        }
        GlideImageLoader.displayInternetImage(this, result.getPhoto(), R.mipmap.img_head, mIvPhoto);
        mTvName.setText(result.getNickname());
        // Only 1 and 2 set an icon; any other value leaves the view as the layout defines it.
        switch (result.getSex()) {
            case 1:
                mIvSex.setImageResource(R.mipmap.icon_men);
                break;
            case 2:
                mIvSex.setImageResource(R.mipmap.icon_women);
                break;
        }
        // Masks the middle four digits of an 11-digit run, e.g. "12345678901" becomes
        // "123****8901"; replaceAll masks every such run in the string.
        mTvPhone.setText(result.getMobile().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        // An age of 0 is shown as unknown rather than "0".
        if (result.getAge() == 0) {
            mTvAge.setText("未知");
        } else {
            mTvAge.setText(result.getAge() + "岁");
        }
        // "Unknown" is shown only when both parts are empty; a null part is joined as the text
        // "null" and then stripped, so province "P" with a null city shows "P  ".
        if (TextUtils.isEmpty(result.getProvince()) && TextUtils.isEmpty(result.getCity())) {
            mTvLocation.setText("未知");
        } else {
            String location = result.getProvince() + "  " + result.getCity();
            mTvLocation.setText(location.replace("null", ""));
        }
    }


    /**
     * 获取成员资料
     */
    public void postHomememberGetUserInfo(final String homeId, final String mUserId) {
        final String pars = RequestData.postHomememberGetUserInfo(homeId, mUserId);
        RequestPost post = new RequestPost<>(this);
        post.postWithDialog(UrlConstants.URL_Homemember_GetUserInfo, pars);
        post.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String result) {
                HomeMemberResultEntry entry = JSONUtil.parseToJavaBean(result, HomeMemberResultEntry.class);
                // Result code 0 means success; any other code, and onError, leave the screen
                // unfilled and the stored result null.
                if (entry.getResult() == 0) {
                    WbhMemberDetailActivity.this.result = entry.getUserInfo();
                    initData(entry.getUserInfo());
                }
            }

            @Override
            public void onError(String result) {

            }
        });
    }

    private void postOffActTeamInviteUser(final String mTeamId, final String mUserId) {
        final String pars = RequestData.postOffActTeamInviteUser(mTeamId, mUserId);
        RequestPost post = new RequestPost<>(this);
        post.postWithDialog(UrlConstants.URL_OFFACTTEAM_INVITEUSER, pars);
        post.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String result) {
                OfficialActivityMemberResult memberResult = JSONUtil.parseToJavaBean(result, OfficialActivityMemberResult.class);
                if (memberResult.getResult() == 0) {
                    // In the small-home case the invite button is replaced by the already-invited
                    // label and other screens are notified; otherwise only the server's
                    // description is toasted.
                    if (isSmallHome) {
                        mTvAlreaadyInvite.setVisibility(View.VISIBLE);
                        mTvInvite.setVisibility(View.GONE);
                        sendBroadcast();
                    } else {
                        showShortToast(memberResult.getDescription());
                    }
                } else {
                    // A failed invite shows the server's description, or a fixed fallback when the
                    // description is empty.
                    showShortToast(TextUtils.isEmpty(memberResult.getDescription()) ? "邀请失败" : memberResult.getDescription());
                }
            }

            @Override
            public void onError(String result) {

            }
        });
    }

    /**
     * Sends an implicit broadcast with the "BROADCAST_MEMBER_INVITE" action and no extras, so
     * receivers learn only that an invite succeeded; it calls the inherited
     * Context.sendBroadcast(Intent) overload.
     */
    private void sendBroadcast() {
        Intent intent = new Intent();
        intent.setAction("BROADCAST_MEMBER_INVITE");
        sendBroadcast(intent);
    }

}
