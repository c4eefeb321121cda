/*
 * Shows the public details of one team in an activity and lets the user join it. onCreate reads
 * the activity and team ids, registers the screen with ActivityTempMananer, sends the detail
 * request and binds the views. When the detail response has result code 0, initData fills the
 * views and enables the join and photo clicks. A successful join shows a welcome dialog whose
 * buttons send two refresh broadcasts and ask ActivityTempMananer to finish its tracked screens.
 */
package com.velvidex.tyj.ui.wbhactivity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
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
import com.velvidex.tyj.entry.OfficialActivityMemberResult;
import com.velvidex.tyj.entry.OfficialActivityTeamResultEntry;
import com.velvidex.tyj.ui.common.PhotoViewActivity;
import com.velvidex.tyj.util.ActivityTempMananer;
import com.velvidex.tyj.util.FastBlur;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.view.CircleImageView;

/**
 * 团队详情
 */
public class WbhSearchTeamDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Parsed detail response; stays null until the request succeeds. The click handlers and the
     * join request read its entity.
     */
    private OfficialActivityTeamResultEntry result;
    private ImageView mIvHomeBg;
    private CircleImageView mIvPhoto;
    private TextView mTvName;
    private TextView mTvTeamId;
    private TextView mTvDes;
    private TextView mTvTeamName;
    private CircleImageView mIvCaptainPhoto;
    private TextView mTvJoin;
    private String activityId;
    private String teamId;
    /**
     * With scaleRatio 3 a 300x600 background is shrunk to 100x200 before being blurred with radius
     * 2. A side shorter than 3 pixels divides to 0, which Bitmap.createScaledBitmap rejects.
     */
    private int scaleRatio = 3; // 图片缩小的比例
    private int blurRadius = 2; // 模糊程度

    /**
     * Entry point for other screens: puts the two ids into the extras that onCreate reads back.
     */
    public static void toActivity(Context mContext, String activityId, String teamId) {
        Intent intent = new Intent(mContext, WbhSearchTeamDetailActivity.class);
        intent.putExtra("activityId", activityId);
        intent.putExtra("teamId", teamId);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen with the same ActivityTempMananer whose finish() is called from
        // the join dialog.
        ActivityTempMananer.getInstance().addActivity(this);
        setContentView(R.layout.activity_wbh_search_team_detail);
        activityId = getIntent().getStringExtra("activityId");
        teamId = getIntent().getStringExtra("teamId");
        // The request is sent before initView runs. This works only because the response is
        // handled later, after onCreate has assigned the view fields that initData uses.
        postOffActTeamSimpleTeamDetail(activityId, teamId);
        CatUtil.event("查看团队介绍", "浏览", "查看团队介绍", teamId, null);
        initView();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        mIvHomeBg = (ImageView) findViewById(R.id.ivHomeBg);
        mIvPhoto = (CircleImageView) findViewById(R.id.ivPhoto);
        mIvCaptainPhoto = (CircleImageView) findViewById(R.id.ivCaptainPhoto);
        mTvName = (TextView) findViewById(R.id.tvName);
        mTvTeamId = (TextView) findViewById(R.id.tvTeamId);
        mTvDes = (TextView) findViewById(R.id.tvDes);
        mTvTeamName = (TextView) findViewById(R.id.tvTeamName);
        mTvJoin = (TextView) findViewById(R.id.tvJoin);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                CatUtil.event("查看团队介绍", "点击", "返回", "返回", null);
                finish();
        	break;
            case R.id.tvJoin:
                CatUtil.event("查看团队介绍", "点击", "加入团队", "加入团队", null);
    	        // Joining needs a loaded team entity. Before the detail arrives, or after it
    	        // fails, only a network toast is shown.
    	        if (result!=null&&result.getEntity()!=null) {
                    postOffActTeamJoinTeam(result.getEntity().getId(),result.getEntity());
                }else{
                    showShortToast("网络不给力");
                }
            	break;
            case R.id.ivPhoto:
                // The photo listener is set only in initData, so result is non-null here. The URL
                // drops the three characters just before its last four: "abcdefghij" becomes "abc"
                // + "ghij" = "abcghij". A photo string shorter than seven characters makes
                // substring throw.
                if (!TextUtils.isEmpty(result.getEntity().getTeamPhoto())) {
                    String firstUrl = result.getEntity().getTeamPhoto().substring(0,
                            result.getEntity().getTeamPhoto().length() - 7);
                    String secondUrl = result.getEntity().getTeamPhoto()
                            .substring(result.getEntity().getTeamPhoto().length() - 4);
                    Log.e("Test", "photo=" + firstUrl + secondUrl);
                    Intent intent = new Intent(this, PhotoViewActivity.class);
                    intent.putExtra("imageUrl", firstUrl + secondUrl);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * 获取团队详情
     */
    private void postOffActTeamSimpleTeamDetail(String activityId,String teamId) {
        // Posts the detail request with a progress dialog; the listener is attached right after
        // the post call.
        String params = RequestData.postOffActTeamSimpleTeamDetail(activityId,teamId);
        RequestPost  requestPost = new RequestPost<String>(WbhSearchTeamDetailActivity.this);
        requestPost.postWithDialog(UrlConstants.URL_OFFACTTEAM_SIMPLETEAMDETAIL, params);
        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {

                @Override
                public void onSuccess(String response) {
                    result = JSONUtil.parseToJavaBean(response, OfficialActivityTeamResultEntry.class);
                    // Only result code 0 fills the screen; any other code leaves the views empty
                    // with no message.
                    if (result.getResult() == 0) {
                        initData();
                    }
                }

            @Override
            public void onError(String error) {
                // On error only the progress dialog is hidden; the screen stays unfilled.
                hideProgressDialog();
            }
        });
    }

    private void initData() {
        OfficialActivityTeamResultEntry.OfficialActivityTeamDTO teamNotMine = result.getEntity();
        if (teamNotMine != null) {
            // A null or empty team photo falls back to the bundled bg_team image, shrunk by
            // scaleRatio and blurred the same way as a downloaded photo.
            if (teamNotMine.getTeamPhoto() == null || "".equals(teamNotMine.getTeamPhoto())) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.bg_team);
                Bitmap blurBitmap = FastBlur.doBlur(
                        Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / scaleRatio, bitmap.getHeight()
                                / scaleRatio, false), blurRadius, true);
                mIvHomeBg.setImageBitmap(blurBitmap);
            } else {
                // Glide delivers the photo as a Bitmap, which is shrunk and blurred before
                // display, so the header shows a blurred copy of the team photo.
                Glide.with(this).asBitmap().load(teamNotMine.getTeamPhoto()).into(new ImageViewTarget<Bitmap>(mIvHomeBg) {

                    @Override
                    protected void setResource(Bitmap resource) {
                        // 加载开始或清除时没有图片
                        if (resource == null) {
                            return;
                        }
                        Bitmap blurBitmap = FastBlur.doBlur(
                                Bitmap.createScaledBitmap(resource, resource.getWidth() / scaleRatio,
                                        resource.getHeight() / scaleRatio, false), blurRadius, true);
                        mIvHomeBg.setImageBitmap(blurBitmap);
                    }
                });

            }

            GlideImageLoader.displayInternetImageWithoutCenterCrop(this, teamNotMine.getTeamPhoto(),
                    R.mipmap.icon_team_head, mIvPhoto);// 团队头像
            GlideImageLoader.displayInternetImageWithoutCenterCrop(this, teamNotMine.getCaptainPhoto(),
                    R.mipmap.img_head, mIvCaptainPhoto);// 队长头像
            mTvTeamName.setText(teamNotMine.getTeamName());// 团队名称
            mTvTeamId.setText(teamNotMine.getTeamId());// 团队id
            mTvName.setText(teamNotMine.getCaptainNickname());
            mTvDes.setText(teamNotMine.getTeamRemark());
            // A full team gets a greyed, disabled join button and no click listener; below the
            // limit, only the listener is added.
            if(teamNotMine.getTotalMember()>=Config.TEAM_NUMBER_MAX){
                mTvJoin.setText("已满员");
                mTvJoin.setTextColor(0x88666666);
                mTvJoin.setBackgroundResource(R.drawable.common_corners_sure_bt_bg_gray2);
                mTvJoin.setEnabled(false);
            }else{
                mTvJoin.setOnClickListener(this);
            }
            mIvPhoto.setOnClickListener(this);
        }

    }

    /**
     * 加入团队
     * @param teamId 团队id
     */
    private void postOffActTeamJoinTeam(String teamId,final OfficialActivityTeamResultEntry.OfficialActivityTeamDTO team) {
        // Sends the join request for the entity's id. The team entity is passed along so the
        // welcome dialog can show its photo and name.
        String params = RequestData.postOffActTeamJoinTeam(teamId);
        RequestPost<String>  requestPost = new RequestPost<>(WbhSearchTeamDetailActivity.this);
        requestPost.postWithDialog(UrlConstants.URL_OFFACTTEAM_JOINTEAM, params);
        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {

            @Override
            public void onSuccess(String response) {
                OfficialActivityMemberResult result = JSONUtil.parseToJavaBean(response, OfficialActivityMemberResult.class);
                // Here teamId is the method parameter (the entity id), which shadows the field of
                // the same name. The dialog appears only for result code 0; other codes show the
                // server description.
                if (result.getResult() == 0) {
                    CatUtil.event("欢迎加入团队", "浏览", "欢迎加入团队", teamId, null);
                    showJoinDialog(team);
                } else {
                    showShortToast(result.getDescription());
                }
            }

            @Override
            public void onError(String error) {
            	
            }
        });
    }

    /**
     * Centred welcome dialog showing the joined team's photo and name. Like the share dialog, it
     * is shown before its window content is set.
     */
    private void showJoinDialog(OfficialActivityTeamResultEntry.OfficialActivityTeamDTO team){
        final AlertDialog mDialog = new AlertDialog.Builder(this)
                .create();
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        mDialog.show();
        View selectView = getLayoutInflater().inflate(R.layout.dialog_join_team, null);
        mDialog.getWindow().setContentView(selectView);
        mDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setWindowAnimations(R.style.Animation_Dialog_center_enter_exit);
        CircleImageView imageHead = (CircleImageView) selectView.findViewById(R.id.ivPhoto);
        GlideImageLoader.displayInternetImageWithoutCenterCrop(this, team.getTeamPhoto(),
                R.mipmap.icon_team_head, imageHead);
        TextView tvTeamName = (TextView) selectView.findViewById(R.id.tvTeamName);
        tvTeamName.setText(team.getTeamName());

        // Dismisses the dialog, sends both refresh broadcasts, logs the event and finishes the
        // tracked activities, including this one.
        selectView.findViewById(R.id.tvGo).setOnClickListener(new View.OnClickListener() {
                @Override
            public void onClick(View v) {
                mDialog.dismiss();
                sendInterestHomeBroadcast();
                sendActivityBroadcast();
                CatUtil.event("欢迎加入团队", "点击", "马上查看活动", "马上查看活动", null);
                ActivityTempMananer.getInstance().finish();
            }
        });
        // The close button runs the same steps as tvGo, with the logging call first and the same
        // event labels.
        selectView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
            public void onClick(View v) {
                CatUtil.event("欢迎加入团队", "点击", "马上查看活动", "马上查看活动", null);
                mDialog.dismiss();
                sendInterestHomeBroadcast();
                sendActivityBroadcast();
                ActivityTempMananer.getInstance().finish();
            }
        });
    }

    /**
     * Broadcasts the "InterestHomeRefresh" action with no extras; any receiver registered for it
     * reacts.
     */
    private void sendInterestHomeBroadcast(){
        Intent intent = new Intent();
        intent.setAction("InterestHomeRefresh");
        this.sendBroadcast(intent);
    }

    /**
     * Broadcasts the "BROADCAST_ACTIVITY_DETAIL" action with no extras, sent right after the
     * interest-home refresh.
     */
    private void sendActivityBroadcast(){
        Intent intent = new Intent();
        intent.setAction("BROADCAST_ACTIVITY_DETAIL");
        this.sendBroadcast(intent);
    }
}
