/*
 * Shows one member's profile inside a small home and lets the viewer act on it. onCreate reads the
 * target member id, the viewer's own member id and a display name from the Intent.
 * postHomememberMemberInfo then fetches the profile, and initData stores homeMemberDTO, homeId,
 * memberId, ifMe and ifAdmin, which later clicks and dialogs read. A second request then saves
 * progressId. The ifMe/ifAdmin pair decides whether the more button deletes the member or quits
 * the home, each through a bottom sheet, then a confirmation dialog, then a POST. Every resume
 * after the first reloads the profile.
 */
package com.velvidex.tyj.ui.family;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.HomeMemberResultEntry;
import com.velvidex.tyj.entry.HtAnswerProgressResultEntry;
import com.velvidex.tyj.entry.UserTagDTO;
import com.velvidex.tyj.ui.common.PhotoViewActivity;
import com.velvidex.tyj.ui.healthytest.HealthyTestActivity;
import com.velvidex.tyj.ui.healthytest.HealthyTestGuideActivity;
import com.velvidex.tyj.ui.healthytest.HealthyTestResultActivity;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.view.CircleImageView;
import com.velvidex.tyj.view.CommonDialog;
import com.velvidex.tyj.view.HorizontalProgressView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * All state below is filled asynchronously by initData; until the first successful load, the
 * fields that depend on it keep their Java defaults (null or 0).
 */
public class SmallHomeMemberManageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Id of the member being shown, read from the "targetMemberId" extra and resent on every
     * reload.
     */
    private String targetMemberId;
    /**
     * Record id of the shown member, taken from homeMemberDTO.getId(); used as the member argument
     * when deleting.
     */
    private String memberId;
    private String targetMemberName;
    /**
     * Viewer's own member id, carried under the "memberId" extra key, not the "targetMemberId"
     * one.
     */
    private String myMemberId;
    /**
     * Stays null until the profile request returns result 0; onClick checks it before any case
     * that reads it.
     */
    private HomeMemberResultEntry.HomeMemberDTO homeMemberDTO;
    /**
     * Set by the latest-progress request; it can still be null when continueTest is tapped if that
     * second request has not returned.
     */
    private String progressId;

    private ImageView mIvMore;
    private TextView mTvNativePoint;
    private TextView mTvHealthyPoint;
    private TextView mTvBMIPoint;
    private CircleImageView mIvPhoto;
    private TextView mTvNickName;
    private TextView mTvAge;
    private TextView mTvSex;
    private TextView mTvArea;
    private RelativeLayout mRlHomeRole;
    private CircleImageView mIvRolePhoto;
    private TextView mTvRoles;
    private ImageView mIvRoleArrow;
    private RelativeLayout mRlRemark;
    private TextView mTvRemark;
    private TextView mChongce;
    private LinearLayout mHealthyTextLL1;
    private TextView mHealthyTest;
    private LinearLayout mHealthyTextLL2;
    private HorizontalProgressView mProgressbar;
    private Button mContinueTest;
    private LinearLayout mHealthyTextLL3;
    private LinearLayout mHealthyTextLL4;
    private TextView mHealthyTestTime;
    private TagFlowLayout mFlowLayout1;
    private TagFlowLayout mFlowLayout2;
    /**
     * 0 means the profile belongs to someone else, 1 means it is the viewer's own; it drives
     * button visibility, the more action and the test panels.
     */
    private int ifMe;
    private String homeId;
    private TextView mProgressText;
    private TextView mHealthyTestTipText;
    /**
     * 1 when the viewer administers the home; read from the response envelope, not from the member
     * record.
     */
    private int ifAdmin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_small_home_member_manage);
        targetMemberId=getIntent().getStringExtra("targetMemberId");
        // The "memberId" extra is the viewer's id; toActivity writes the target under
        // "targetMemberId".
        myMemberId=getIntent().getStringExtra("memberId");
        targetMemberName=getIntent().getStringExtra("targetMemberName");
        CatUtil.event("成员详细资料","浏览","成员详细资料","成员详细资料", null);
        initView();
        // The loading dialog opened here is closed by whichever callback ends the request chain
        // (error, non-zero result, or the follow-up progress request).
        showProgressDialog("加载中...");
        postHomememberMemberInfo(targetMemberId,myMemberId);
    }

    /**
     * Maps the memberId parameter to the target member and myMemberId to the viewer, matching the
     * keys onCreate reads back.
     */
    public static void toActivity(Context context,String memberId,String myMemberId, String targetMemberName){
        Intent intent = new Intent(context,SmallHomeMemberManageActivity.class);
        intent.putExtra("targetMemberId",memberId);
        intent.putExtra("memberId",myMemberId);
        intent.putExtra("targetMemberName",targetMemberName);
        context.startActivity(intent);
    }
    private void initView() {
        // Listeners go on before any data exists, which is why onClick guards against a null
        // homeMemberDTO. rlHomeRole is left out here and gets a listener only in initData for
        // admins.
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.ivMore).setOnClickListener(this);
        findViewById(R.id.ivPhoto).setOnClickListener(this);
        findViewById(R.id.rlRemark).setOnClickListener(this);
        findViewById(R.id.healthyTest).setOnClickListener(this);
        findViewById(R.id.continueTest).setOnClickListener(this);
        findViewById(R.id.chongce).setOnClickListener(this);
        findViewById(R.id.healthyTextLL3).setOnClickListener(this);

        mIvMore = (ImageView) findViewById(R.id.ivMore);
        mTvNativePoint = (TextView) findViewById(R.id.tvNativePoint);
        mTvHealthyPoint = (TextView) findViewById(R.id.tvHealthyPoint);
        mTvBMIPoint = (TextView) findViewById(R.id.tvBMIPoint);
        mIvPhoto = (CircleImageView) findViewById(R.id.ivPhoto);
        mTvNickName = (TextView) findViewById(R.id.tvNickName);
        mTvAge = (TextView) findViewById(R.id.tvAge);
        mTvSex = (TextView) findViewById(R.id.tvSex);
        mTvArea = (TextView) findViewById(R.id.tvArea);
        mIvRolePhoto = (CircleImageView) findViewById(R.id.ivRolePhoto);
        mRlHomeRole = (RelativeLayout) findViewById(R.id.rlHomeRole);
        mTvRoles = (TextView) findViewById(R.id.tvRoles);
        mIvRoleArrow = (ImageView) findViewById(R.id.ivRoleArrow);
        mRlRemark = (RelativeLayout) findViewById(R.id.rlRemark);
        mTvRemark = (TextView) findViewById(R.id.tvRemark);
        mChongce = (TextView) findViewById(R.id.chongce);
        mHealthyTextLL1 = (LinearLayout) findViewById(R.id.healthyTextLL1);
        mHealthyTest = (TextView) findViewById(R.id.healthyTest);
        mHealthyTextLL2 = (LinearLayout) findViewById(R.id.healthyTextLL2);
        mProgressText=(TextView)findViewById(R.id.progressText);
        mProgressbar = (HorizontalProgressView) findViewById(R.id.progressbar);
        mContinueTest = (Button) findViewById(R.id.continueTest);
        mHealthyTextLL3 = (LinearLayout) findViewById(R.id.healthyTextLL3);
        mHealthyTextLL4 = (LinearLayout) findViewById(R.id.healthyTextLL4);


        mFlowLayout1=(TagFlowLayout)findViewById(R.id.flowLayout1);
        // Both tag layouts are made non-interactive, so the tags only display.
        mFlowLayout1.setClickable(false);
        mFlowLayout1.setPressed(false);
        mFlowLayout1.setEnabled(false);

        mFlowLayout2=(TagFlowLayout)findViewById(R.id.flowLayout2);
        mFlowLayout2.setClickable(false);
        mFlowLayout2.setPressed(false);
        mFlowLayout2.setEnabled(false);

        mHealthyTestTipText=(TextView)findViewById(R.id.healthyTestTipText);
        mHealthyTestTime=(TextView)findViewById(R.id.healthyTestTime);


    }

    @Override
    public void onClick(View v) {
        // Before the profile loads, only back and healthyTest pass through, because every other
        // case dereferences homeMemberDTO or depends on ifMe/ifAdmin.
        if (homeMemberDTO == null && v.getId() != R.id.back && v.getId() != R.id.healthyTest) {
            return;
        }
        switch (v.getId()) {
            case R.id.back://返回
                CatUtil.event("成员详细资料","点击","返回","返回",null);
                finish();
                break;

            case R.id.ivMore://显示更多
                // Viewing another member does something only for an admin (delete). Viewing
                // oneself always offers quitting. A non-admin viewing someone else gets no action.
                if(ifMe==0) {
                    if(ifAdmin==1){
                        CatUtil.event("成员详细资料","点击","删除该成员","删除该成员",null);
                        CatUtil.event("删除成员提示","浏览","删除成员提示","删除成员提示",null);
                        showDissMissSmallHome("删除该成员");
                    }
                }else{
                    CatUtil.event("成员详细资料","点击","退出小家","退出小家",null);
                    CatUtil.event("退出小家提示","浏览","退出小家提示","退出小家提示",null);
                    showDissMissSmallHome("退出小家");
                }
                break;

            case R.id.ivPhoto://成员头像
                // An empty or null photo URL opens nothing.
                if (!TextUtils.isEmpty(homeMemberDTO.getUserPhoto())) {
                    String photoString = "";
                    // When "_sl" appears, the 3 characters just before a 4-character extension are
                    // cut, e.g. "a_sl.jpg" (length 8) gives prefix "a" plus ".jpg", so "a.jpg".
                    // This assumes that exact suffix layout.
                    if (homeMemberDTO.getUserPhoto().indexOf("_sl") != -1) {
                        String prefix = homeMemberDTO.getUserPhoto().substring(0, homeMemberDTO.getUserPhoto().length() - 7);
                        String extension = homeMemberDTO.getUserPhoto().substring(homeMemberDTO.getUserPhoto().length() - 4);
                        photoString = prefix + extension;
                    } else {
                        photoString = homeMemberDTO.getUserPhoto();
                    }
                    Log.e("Test", "photo=" + photoString);
                    Intent intent = new Intent(this, PhotoViewActivity.class);
                    intent.putExtra("imageUrl", photoString);
                    startActivity(intent);
                }
                break;

            // This case is only reachable for admins, since initData registers the row's listener
            // only when ifAdmin is 1; the check repeats that condition.
            case R.id.rlHomeRole://家庭角色
                if(ifAdmin==1) { //管理员点击
                    CatUtil.event("成员详细资料","点击","家庭角色","家庭角色",null);
                    SetSmallHomeMemberRoleActivity.toActivity(this);
                }
                break;

            case R.id.rlRemark://备注
                CatUtil.event("成员详细资料","点击","成员备注","成员备注",null);
                // Passes the remark currently shown and the member record id; the reload in
                // onResume picks up any change.
                ModifySmallHomeRemarkActivity.toActivity(this,mTvRemark.getText().toString(),homeMemberDTO.getId());
                break;

            case R.id.healthyTest://测试健康-去测试
                Intent intent = new Intent(this, HealthyTestGuideActivity.class);
                startActivity(intent);
                break;

            case R.id.continueTest://测试健康-继续测试
                // Uses progressId from the second request and the member's isCompleted flag.
                HealthyTestActivity.toActivity(this,progressId,homeMemberDTO.getIsCompleted());
                break;

            case R.id.chongce://测试健康-重测
                // The no-argument overload is the retest confirmation, not the single-button
                // notice.
                showTipsDialog();
                break;

            case R.id.healthyTextLL3://测试健康-已测完(查看测试)
                // The retry button is offered on the result screen only when the profile is the
                // viewer's own.
                boolean isShowRetryBtn=ifMe==0?false:true;
                HealthyTestResultActivity.toActivity(this,"", homeMemberDTO.getUserId(),isShowRetryBtn);
                break;
        }
    }

    /**
     * 查看成员主页信息
     */
    public void postHomememberMemberInfo(String targetMemberId, String memberId) {
        // On result 0 the profile is applied and the progress request is chained; that second
        // request hides the loading dialog, so it stays up across both calls.
        String params = RequestData.postHomememberMemberInfo(targetMemberId, memberId);
        RequestPost httpTask = new RequestPost(this);
        httpTask.post(UrlConstants.URL_Homemember_MemberInfo, params);
        httpTask.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String result) {
                // The parsed entry is used without a null check.
                HomeMemberResultEntry entry = JSONUtil.parseToJavaBean(result, HomeMemberResultEntry.class);
                switch (entry.getResult()) {
                    case 0:
                        initData(entry);
                        postHealthtestv2GetLastestProgress("");
                        break;
                    case 1:
                        hideProgressDialog();
                        // A status of 0 shows nothing extra. A status of 1 means the member left,
                        // and any other non-zero status means removal by an admin. The wording
                        // depends on ifMe, and the notice's button closes this screen.
                        if(entry.getMemberInfo()!=null&&entry.getMemberInfo().getMemberStatus()!=0){
                            if (entry.getMemberInfo().getIfMe() == 1) {
                                String tipText=entry.getMemberInfo().getMemberStatus()==1?"你已退出小家":"你已被管理员移出小家";
                                showTipsDialog(tipText);
                            } else if (entry.getMemberInfo().getIfMe() == 0) {
                                // Uses targetMemberName from the Intent, because the removed
                                // member's profile was not applied.
                                String tipText=entry.getMemberInfo().getMemberStatus()==1?"该成员已退出小家":targetMemberName+"已被管理员移出小家";
                                showTipsDialog(tipText);
                            }

                        }
                        break;
                    default:
                        hideProgressDialog();
                        break;
                }
            }

            @Override
            public void onError(String result) {
                hideProgressDialog();
            }
        });
    }


    /**
     * 获取最新测试记录
     *
     * @param filterTime 过滤时间
     */
    public void postHealthtestv2GetLastestProgress(String filterTime) {
        // Called with an empty filterTime after each successful profile load, including reloads
        // from onResume.
        String params = RequestData.postHealthtestv2GetLastestProgress(filterTime);
        RequestPost httpTask = new RequestPost(this);
        httpTask.post(UrlConstants.URL_Healthtestv2_GetLastestProgress, params);
        httpTask.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String result) {
                HtAnswerProgressResultEntry entry = JSONUtil.parseToJavaBean(result, HtAnswerProgressResultEntry.class);
                switch (entry.getResult()) {
                    case 0:
                        hideProgressDialog();
                        // Every branch and onError hide the dialog opened before the profile
                        // request.
                        progressId = entry.getDatas().getId();
                        break;
                    default:
                        hideProgressDialog();
                        break;
                }
            }

            @Override
            public void onError(String result) {
                hideProgressDialog();
            }
        });
    }

    /**
     * 退出小家
     */
    public void postHomememberQuitHome(String homeId) {
        // Sent with the home id stored by initData.
        String params = RequestData.postHomememberQuitHome(homeId);
        RequestPost httpTask = new RequestPost(this);
        // Uses postWithDialog instead of post, and this method makes no showProgressDialog or
        // hideProgressDialog calls.
        httpTask.postWithDialog(UrlConstants.URL_Homemember_QuitHome, params);
        httpTask.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String result) {
                HomeMemberResultEntry entry = JSONUtil.parseToJavaBean(result, HomeMemberResultEntry.class);
                switch (entry.getResult()) {
                    case 0:
                        showShortToast("你已成功退出小家");
                        // The broadcast goes out before finish, so listeners for
                        // "BroadCast_Samll_Home" hear of the quit. Other results and errors leave
                        // the screen open without feedback.
                        sendHomeBroadcast();
                        finish();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onError(String result) {
            }
        });
    }



    /**
     * 删除成员
     */
    public void postHomememberDeleteMember(String homeId, String memberId) {
        // Needs homeId and memberId from initData.
        String params = RequestData.postHomememberDeleteMember(homeId,memberId);
        RequestPost httpTask = new RequestPost(this);
        httpTask.postWithDialog(UrlConstants.URL_Homemember_DeleteMember, params);
        httpTask.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String result) {
                HomeMemberResultEntry entry = JSONUtil.parseToJavaBean(result, HomeMemberResultEntry.class);
                switch (entry.getResult()) {
                    case 0:
                        // Unlike quitting, a successful delete sends no broadcast before
                        // finishing.
                        showShortToast("你已成功删除成员");
                        finish();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onError(String result) {

            }
        });
    }

    private void initData(HomeMemberResultEntry entry) {
        // These fields are reused later by onClick, the dialogs and the quit and delete requests.
        homeMemberDTO = entry.getMemberInfo();
        homeId = homeMemberDTO.getHomeId();
        memberId = homeMemberDTO.getId();

        ifMe = homeMemberDTO.getIfMe();
        ifAdmin = entry.getIfAdmin();
        // Admins get the arrow and a clickable role row. Nothing here hides them again if a reload
        // reports a non-admin.
        if (ifAdmin == 1) {//管理员
            mIvRoleArrow.setVisibility(View.VISIBLE);
            mRlHomeRole.setOnClickListener(this);
        }

        // Shows R.mipmap.img_head as the placeholder for the network avatar.
        GlideImageLoader.displayInternetImage(this, homeMemberDTO.getUserPhoto(), R.mipmap.img_head, mIvPhoto);
        mTvNickName.setText(homeMemberDTO.getUserNickname());
        // A null age leaves the age text as it was.
        if (homeMemberDTO.getUserAge() != null) {
            mTvAge.setText(homeMemberDTO.getUserAge() + "岁");
        }
        // Only 1 and 2 are mapped; any other value leaves the sex text unchanged.
        switch (homeMemberDTO.getUserSex()) {
            case 1:
                mTvSex.setText("男");
                break;
            case 2:
                mTvSex.setText("女");
                break;
        }
        if (homeMemberDTO.getCity() != null) {
            // Removes literal "null" text from the city string, e.g. "Xnull" becomes "X".
            mTvArea.setText(homeMemberDTO.getCity().replace("null", ""));
        }

        // Zero is treated as "no value" and shown as "--"; otherwise doubleTrans drops a trailing
        // ".0".
        if (homeMemberDTO.getUserVigorFactor() == 0) {
            mTvNativePoint.setText("--");
        } else {
            mTvNativePoint.setText(doubleTrans(homeMemberDTO.getUserVigorFactor()));
        }

        if (homeMemberDTO.getUserHtScore() == null) {
            mTvHealthyPoint.setText("--");
        } else {
            // The score is rounded to the nearest whole number, e.g. 86.5 shows "87", 86.4 shows
            // "86".
            mTvHealthyPoint.setText(Math.round(homeMemberDTO.getUserHtScore().doubleValue())+"");
        }

        // Same zero-means-missing rule as the vigor factor.
        if (homeMemberDTO.getUserBmi() == 0) {
            mTvBMIPoint.setText("--");
        } else {
            mTvBMIPoint.setText(doubleTrans(homeMemberDTO.getUserBmi()));
        }

        String role = "";
        // Roles 0 to 3 set both icon and label. Any other value gives an empty label and keeps the
        // previous icon.
        switch (homeMemberDTO.getFamilyRole()) {
            case 0://爸爸
                mIvRolePhoto.setImageResource(R.mipmap.icon_baba2);
                role = "丈夫/爸爸";
                break;
            case 1://妈妈
                mIvRolePhoto.setImageResource(R.mipmap.icon_mama);
                role = "妻子/妈妈";
                break;
            case 2://儿子
                mIvRolePhoto.setImageResource(R.mipmap.icon_erzi);
                role = "儿子";
                break;
            case 3://女儿
                mIvRolePhoto.setImageResource(R.mipmap.icon_nver);
                role = "女儿";
                break;
        }
        mTvRoles.setText(role);


        mTvRemark.setText(homeMemberDTO.getRemark());
        // The more button is hidden when it would do nothing (another member, viewer not admin) or
        // when an admin views themself. The remark row shows only for other members.
        if (ifMe == 0) {//查看其他成员
            if (ifAdmin == 0) {//非管理员
                mIvMore.setVisibility(View.GONE);//隐藏删除成员
            }
            mRlRemark.setVisibility(View.VISIBLE);//显示备注
        } else { //查看自己
            if (ifAdmin == 1) {//管理员
                mIvMore.setVisibility(View.GONE);//隐藏退出小家
            }
            mRlRemark.setVisibility(View.GONE);//隐藏备注
        }

        healthyStatus();
    }

    /**
     * Whole values print without a decimal, e.g. 21.0 gives "21", while 21.5 stays "21.5".
     */
    public String doubleTrans(double d) {
        if (d % 1.0 == 0) {
            return String.valueOf((long) d);
        }
        return String.valueOf(d);
    }



    /**
     * 根据测试填入情况显示不同界面
     */
    private void healthyStatus() {
        // LL1, LL2, LL3 and LL4 are the four alternative test panels; each branch leaves the right
        // subset visible.
        int isCompleted = homeMemberDTO.getIsCompleted();
        // LL4 is hidden first so a reload can only show it through the other-member, not-completed
        // branch.
        mHealthyTextLL4.setVisibility(View.GONE);
        // Another member's panel shows either the finished result (isCompleted 1) or LL4, and
        // never offers the retest view.
        if (ifMe == 0) {//查看其他成员
            mChongce.setVisibility(View.INVISIBLE);//重测按钮
            switch (isCompleted) {
                case 1:
                    healthyTestComplete();
                    break;
                default:
                    mHealthyTextLL1.setVisibility(View.GONE);
                    mHealthyTextLL2.setVisibility(View.GONE);
                    mHealthyTextLL3.setVisibility(View.GONE);
                    mChongce.setVisibility(View.INVISIBLE);
                    mHealthyTextLL4.setVisibility(View.VISIBLE);
                    break;
            }
        } else { //查看自己
            // Shown by default for self, then made invisible in the not-started and in-progress
            // branches, so it stays only when results are shown.
            mChongce.setVisibility(View.VISIBLE);//重测按钮
            switch (isCompleted) {
                // isCompleted 2 shows only the start panel LL1.
                case 2:
                    mHealthyTextLL1.setVisibility(View.VISIBLE);
                    mHealthyTextLL2.setVisibility(View.GONE);
                    mHealthyTextLL3.setVisibility(View.GONE);
                    mChongce.setVisibility(View.INVISIBLE);
                    break;
                case 0:
                    // isCompleted 0 with zero progress and both tag lists null is "never tested".
                    // A non-zero progress is "partly done". Zero progress with any tag list
                    // present falls through to the finished view.
                    if (homeMemberDTO.getProgress() == 0 && homeMemberDTO.getShxgTags() == null && homeMemberDTO.getStjkTags() == null) {
                        mHealthyTextLL1.setVisibility(View.VISIBLE);
                        mHealthyTextLL2.setVisibility(View.GONE);
                        mHealthyTextLL3.setVisibility(View.GONE);
                        mChongce.setVisibility(View.INVISIBLE);
                    } else if (homeMemberDTO.getProgress() != 0) {
                        mHealthyTextLL1.setVisibility(View.GONE);
                        mHealthyTextLL2.setVisibility(View.VISIBLE);
                        mHealthyTextLL3.setVisibility(View.GONE);
                        mChongce.setVisibility(View.INVISIBLE);
                        // The bar is scaled to 100, so a progress of 45 fills 45/100 and the label
                        // reads 45%.
                        float progresss=(float)homeMemberDTO.getProgress();
                        mProgressbar.setMaxCount(100f);
                        mProgressbar.setCurrentCount(progresss);
                        mProgressText.setText("上次测试进度 "+(int)progresss+"%");
                    } else {
                        healthyTestComplete();
                    }
                    break;
                // Any other isCompleted value for self is shown as finished.
                default:
                    healthyTestComplete();
                    break;
            }
        }
    }

    //测试健康-已完成
    private void healthyTestComplete(){
        mHealthyTextLL1.setVisibility(View.GONE);
        mHealthyTextLL2.setVisibility(View.GONE);
        mHealthyTextLL3.setVisibility(View.VISIBLE);
        // Expects a date string of at least 16 characters. A value shaped like yyyy-MM-dd HH:mm:ss
        // becomes yyyy.MM.dd HH:mm.
        mHealthyTestTime.setText(homeMemberDTO.getProgressDate().substring(0,16).replace("-","."));
        if (homeMemberDTO.getStjkTags() != null) {
            // Copies only the tag names into a list for the adapter.
            List<String> mStjkVals = new ArrayList<>();
            for (int i = 0; i < homeMemberDTO.getStjkTags().size(); i++) {
                mStjkVals.add(homeMemberDTO.getStjkTags().get(i).getTagName());
            }
            // Old children are cleared before the new adapter is set, since reloads from onResume
            // call this again.
            mFlowLayout1.removeAllViews();
            mFlowLayout1.setAdapter(new TagAdapter<String>(mStjkVals) {
                @Override
                public View getView(FlowLayout parent, int position, String tagName) {
                    // Inflated with attachToRoot false, so the flow layout adds the returned view
                    // itself.
                    View convertView = LayoutInflater.from(SmallHomeMemberManageActivity.this).inflate(R.layout.activity_person_gridview_item, mFlowLayout1, false);
                    TextView mTvGridTag = (TextView) convertView.findViewById(R.id.gridview_item);
                    mTvGridTag.setText(tagName);
                    mTvGridTag.setTextColor(0xFFEA8F0D);
                    mTvGridTag.setBackgroundResource(R.drawable.border_bg_person_item1);
                    return convertView;
                }
            });
        }

        if (homeMemberDTO.getShxgTags() != null) {
            List<String> mShxgVals = new ArrayList<>();
            for (int i = 0; i < homeMemberDTO.getShxgTags().size(); i++) {
                mShxgVals.add(homeMemberDTO.getShxgTags().get(i).getTagName());
            }
            // Same reset-then-set order as flowLayout1, with its own colour and background.
            mFlowLayout2.removeAllViews();
            mFlowLayout2.setAdapter(new TagAdapter<String>(mShxgVals) {
                @Override
                public View getView(FlowLayout parent, int position, String tagName) {
                    View convertView = LayoutInflater.from(SmallHomeMemberManageActivity.this).inflate(R.layout.activity_person_gridview_item, mFlowLayout2, false);
                    TextView mTvGridTag = (TextView) convertView.findViewById(R.id.gridview_item);
                    mTvGridTag.setText(tagName);
                    mTvGridTag.setTextColor(0xFFFF7454);
                    mTvGridTag.setBackgroundResource(R.drawable.border_bg_person_item2);
                    return convertView;
                }
            });
        }

        // When both tag lists are null or empty, a congratulation line replaces both flow layouts,
        // worded for self when ifMe is 1 and for the member otherwise.
        if ((homeMemberDTO.getStjkTags() == null || homeMemberDTO.getStjkTags().isEmpty()) &&
                (homeMemberDTO.getShxgTags() == null || homeMemberDTO.getShxgTags().isEmpty())) {
            mHealthyTestTipText.setVisibility(View.VISIBLE);
            mFlowLayout1.setVisibility(View.GONE);
            mFlowLayout2.setVisibility(View.GONE);
            if(ifMe==1) {
                mHealthyTestTipText.setText("你很健康！请继续保持");
            }else{
                mHealthyTestTipText.setText("该成员很健康！请继续保持");
            }
        } else {
            mHealthyTestTipText.setVisibility(View.GONE);
            mFlowLayout1.setVisibility(View.VISIBLE);
            mFlowLayout2.setVisibility(View.VISIBLE);
        }
    }



    /**
     * 温馨提示-重测
     */
    public void showTipsDialog() {
        // Confirmation before retesting; cancel-on-back and outside touch are off, so a button
        // must be chosen.
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        String contentText = "重新测试将更新原有测试结果，<br/>确定要重新测试吗？";
        dialog.setContent(contentText);
        dialog.setPositiveButton("重新测试", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                // Starts the test with the member record id and 1, where continueTest passes
                // progressId and the member's isCompleted.
                HealthyTestActivity.toActivity(SmallHomeMemberManageActivity.this,homeMemberDTO.getId(),1);
                return true;
            }
        });
        dialog.setNegativeButton("取消", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                return true;
            }
        });
        dialog.show();
    }

    /**
     * Bottom sheet whose confirm text is the given title ("删除该成员" or "退出小家"); the title also
     * prefixes the event name.
     */
    private void showDissMissSmallHome(String title){
        View view = getLayoutInflater().inflate(R.layout.small_home_exit_dialog,null);
        final Dialog dialog = new Dialog(SmallHomeMemberManageActivity.this,R.style.common_dialog);
        dialog.setContentView(view,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标
        // Setting y to the display height with full width places the dialog at the bottom edge,
        // and onWindowAttributesChanged applies these attributes.
        lp.y = getWindowManager().getDefaultDisplay().getHeight(); // 新位置Y坐标
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高度
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true); // 设置点击外围解散
        dialog.show();

        TextView dissMiss=(TextView) view.findViewById(R.id.dissMiss);
        dissMiss.setText(title);
        dissMiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CatUtil.event(title+"提示","点击","确定","确定",null);
                // Repeats the more-button rule: delete only for an admin viewing another member,
                // quit when viewing oneself. The sheet is dismissed in every case and a separate
                // confirmation follows.
                if(ifMe==0){
                    if(ifAdmin==1) {//删除
                        showTipsDialogbyDelete();
                    }
                }else {
                    showTipsDialogbyExit();
                }
                dialog.dismiss();
            }
        });

        TextView cancel=(TextView)view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CatUtil.event(title+"提示","点击","取消","取消",null);
                dialog.dismiss();
            }
        });
    }

    /**
     * The second confirmation step for quitting, which posts the quit with homeId from initData.
     */
    public void showTipsDialogbyExit() {
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        String contentText = "你确定退出小家？";
        dialog.setContent(contentText);
        dialog.setPositiveButton("确定", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                postHomememberQuitHome(homeId);
                return true;
            }
        });
        dialog.setNegativeButton("取消", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                return true;
            }
        });
        dialog.show();
    }

    /**
     * The second confirmation step for deletion, which sends homeId and the member record id
     * stored by initData.
     */
    public void showTipsDialogbyDelete() {
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        String contentText = "你确定删除该成员？";
        dialog.setContent(contentText);
        dialog.setPositiveButton("确定", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                postHomememberDeleteMember(homeId,memberId);
                return true;
            }
        });
        dialog.setNegativeButton("取消", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                return true;
            }
        });
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate already started the first load, so the first resume is skipped. Later resumes,
        // such as returning from the remark, role or test screens, reload the profile and
        // progress.
        if(!isFirstTime){
            showProgressDialog("加载中...");
            postHomememberMemberInfo(targetMemberId,myMemberId);
        }
        isFirstTime=false;
    }
    /**
     * Declared after onResume but initialised to true at construction, before any lifecycle
     * callback runs.
     */
    private boolean isFirstTime=true;

    /**
     * Sends an implicit broadcast with no extras; only the action string identifies it.
     */
    private void sendHomeBroadcast(){
        Intent intent=new Intent();
        intent.setAction("BroadCast_Samll_Home");
        sendBroadcast(intent);
    }

    /**
     * Single-button notice used when the member is no longer in the home. It cannot be cancelled,
     * and acknowledging it closes this screen.
     */
    public void showTipsDialog(String contentText) {
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContent(contentText);
        dialog.setUniqueButton("我知道了", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                finish();
                return true;
            }
        });
        dialog.show();
    }

}
