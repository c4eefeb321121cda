/*
 * Shows one team's page within an official activity: it uploads the user's step count first, then
 * fetches the team detail and fills the header, rank, step, dynamic and member-ranking views from
 * it. Control runs onCreate → postStep → loadData → setData → initStepInfo, and later resumes
 * repeat the step sync, which again ends in loadData. mResult holds the last parsed team detail
 * and is shared by setData, initStepInfo and every click handler, together with activityId,
 * ifCaptain and isGongxian. Contributing energy goes postPower → showPowerSuccessDialog →
 * toWebView, and leaving goes dissMissTeam → showComfirmTipsDialog → postOffActTeamQuitTeam.
 */
package com.velvidex.tyj.ui.wbhactivity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.WbhTeamDetailRankingAdapter;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.OfficialActivityPowerRecordResultEntry;
import com.velvidex.tyj.entry.OfficialActivityTeamResultEntry;
import com.velvidex.tyj.okhttp.BitmapCallback;
import com.velvidex.tyj.okhttp.OkHttpUtils;
import com.velvidex.tyj.step.StepUtil;
import com.velvidex.tyj.ui.heha.HeHaUtil;
import com.velvidex.tyj.util.ActivityTempMananer;
import com.velvidex.tyj.util.AppManager;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.SharedPreferencesUtil;
import com.velvidex.tyj.view.CircleImageView;
import com.velvidex.tyj.view.CommonDialog;
import com.velvidex.tyj.view.FullyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * One click handler for the whole screen: initView registers this as the listener, and onClick
 * dispatches on the view id.
 */
public class WbhTeamDetailActivity extends BaseActivity implements View.OnClickListener{

    private CircleImageView mheadImage;
    private TextView mteamName,mteamRemark,mteamPower,mtotalMember;
    /**
     * Set once from the "teamId" extra; sent in every team request, in the draw URL and in each
     * analytics label.
     */
    private String teamId;
    private TextView mteamRank;

    private ImageView mteamRankStatus;
    private RelativeLayout mstepStatusRL1;
    private LinearLayout mstepStatusRL2;
    private TextView mstepNumberText;
    private Button mpowerButom;
    private TextView mpowerNumber,mactivityTitle,mactivityTime;
    private TextView mdynamicRemark,mgxSuccess;
    /**
     * Copied from the activity info in setData, so it stays null until the first successful load,
     * and the ranking screens opened before then receive null.
     */
    private String activityId;
    private TextView myqMemberText;
    private ImageView myqMemberImage;
    /**
     * Set from the last load; 1 selects the captain branches (the disband label and text). The
     * default 0 means the quit wording is offered before any data arrives.
     */
    private int ifCaptain;
    /**
     * Lets the power button post a contribution; true when the step total reaches the target or
     * the activity status is 2. For status 2 the click handler then shows a toast instead of
     * posting.
     */
    private boolean isGongxian = false;
    /**
     * Starts as an empty entry and is replaced on every teamDetail response before its result code
     * is checked, so an error response also becomes the data later read by clicks.
     */
    private OfficialActivityTeamResultEntry mResult = new OfficialActivityTeamResultEntry();
    private LinearLayout mchoujiangLL;
    private RecyclerView mRecyclerView;
    private WbhTeamDetailRankingAdapter mAdapter;
    /**
     * The adapter holds this same list, so setData refills it in place rather than assigning a new
     * list.
     */
    private List mList = new ArrayList();
    private LinearLayout mLlRanking;
    private SharedPreferencesUtil sp;
    /**
     * Mirrors the app-level "isStepPermission" preference, not a system permission; it is re-read
     * on every initStepInfo call.
     */
    private boolean isPermission;
    /**
     * Lets the first onResume, which follows onCreate, skip a second sync, because onCreate
     * already schedules one.
     */
    private boolean isFirstIn = true;
    private ImageView mIvDot;
    private boolean isOpen = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wbh_team_detail);
        AppManager.getAppManager().addActivity(this);
        ActivityTempMananer.getInstance().addActivity(this);
        // toActivity supplies both extras; isOpen falls back to true when the extra is absent.
        teamId = getIntent().getExtras().getString("teamId");
        isOpen = getIntent().getBooleanExtra("isOpen",true);

        initView();

        // Runs the first sync about 100 ms later on the main thread, after onCreate has returned;
        // this is the only call that shows the progress dialog.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                postStep(true);
            }
        },100);
    }

    /**
     * 同步步数
     */
    public void postStep(boolean isProgress) {
        // The dialog is not hidden here; loadData's callbacks hide it, so it stays up across both
        // requests.
        if (isProgress) {
            showProgressDialog(null);
        }
        // Source "0" reads the local step counter, "1" the HeHa count; any other value uploads 0.
        int stepCount = 0;
        String dataSource = HeHaUtil.Instance().getStepDataSource(this);
        if(dataSource.equals("0")){
            stepCount = StepUtil.getStepCount(this);
        }else if(dataSource.equals("1")){
            stepCount = HeHaUtil.Instance().getHehaStepNumber();
        }
        String body = RequestData.saveUserStepData(this,stepCount+"");
        // Every outcome (intercept, success or error) ends in loadData, so the team page still
        // loads when the step upload fails or is intercepted.
        new RequestPost(this, UrlConstants.URL_SaveUserStep, body,new RequestPost.OnInterceptSaveStep() {
            @Override
            public void onIntercept() {
                loadData();
            }
        }).setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String response) {
                Log.e("Test","同步步数成功");
                loadData();
            }

            @Override
            public void onError(String error) {
                showShortToast("步数更新失败，请重试");
                loadData();
            }
        });
    }

    /**
     * Entry point used by other screens; it packs the two extras that onCreate reads back.
     */
    public static void toActivity(Context context, String teamId, boolean isOpen) {
        Intent it = new Intent(context, WbhTeamDetailActivity.class);
        it.putExtra("teamId",teamId);
        it.putExtra("isOpen",isOpen);
        context.startActivity(it);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("Test","队伍详情onResume,isFirstIn="+isFirstIn);
        // Resumes after the first one (for example, returning from a child screen) re-upload steps
        // quietly and reload the whole page.
        if(!isFirstIn){
            postStep(false);
        }else{
            isFirstIn = false;
        }

    }

    /**
     * Binds every view once; the click on R.id.linearLayout reaches onClick but its case does
     * nothing.
     */
    private void initView() {
        sp = new SharedPreferencesUtil(this);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.ivMore).setOnClickListener(this);
        findViewById(R.id.stepPlay).setOnClickListener(this);
        findViewById(R.id.LLitem1).setOnClickListener(this);
        findViewById(R.id.linearLayout).setOnClickListener(this);
        findViewById(R.id.llInvite).setOnClickListener(this);
        findViewById(R.id.tvAllRanking).setOnClickListener(this);
        findViewById(R.id.huojiangHistoryLL).setOnClickListener(this);
        findViewById(R.id.activityDetailRL).setOnClickListener(this);
        mheadImage = findViewById(R.id.headImage);
        mheadImage.setOnClickListener(this);
        mteamName = findViewById(R.id.teamName);
        mteamRemark = findViewById(R.id.teamRemark);
        mteamRank = findViewById(R.id.teamRank);
        mteamRankStatus = findViewById(R.id.teamRankStatus);
        mteamPower = findViewById(R.id.teamPower);
        mtotalMember = findViewById(R.id.totalMember);
        mstepStatusRL1 = findViewById(R.id.stepStatusRL1);
        mstepStatusRL2 = findViewById(R.id.stepStatusRL2);
        mstepNumberText = findViewById(R.id.stepNumberText);
        mpowerButom = findViewById(R.id.powerButom);
        mpowerButom.setOnClickListener(this);
        mpowerNumber = findViewById(R.id.powerNumber);
        mactivityTitle = findViewById(R.id.activityTitle);
        mactivityTime = findViewById(R.id.activityTime);
        mdynamicRemark = findViewById(R.id.dynamicRemark);
        mgxSuccess = findViewById(R.id.gxSuccess);
        myqMemberText = findViewById(R.id.yqMemberText);
        myqMemberImage = findViewById(R.id.yqMemberImage);
        mIvDot = findViewById(R.id.ivDot);
        mLlRanking = findViewById(R.id.llRanking);

        mchoujiangLL = findViewById(R.id.choujiangLL);
        mchoujiangLL.setOnClickListener(this);

        mRecyclerView = findViewById(R.id.recyclerView);
        // The list is made unfocusable and its layout manager has scrolling disabled; focusable is
        // set again after attaching the adapter.
        mRecyclerView.setFocusable(false);
        FullyLinearLayoutManager mLayoutManager = new FullyLinearLayoutManager(this);
        mLayoutManager.setScrollEnabled(false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new WbhTeamDetailRankingAdapter(this,mList);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setFocusable(false);

    }

    //加载数据
    private void loadData() {
        String body = RequestData.getteamDetail( teamId);
        new RequestPost(this,UrlConstants.URL_teamDetail,body)
                .setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String response) {
                hideProgressDialog();

                // Result 0 fills the page, -700 shows a dialog that closes this screen, and any
                // other code only shows the server's description.
                mResult = JSONUtil.parseToJavaBean(response,OfficialActivityTeamResultEntry.class);
                if(mResult.getResult()==0){
                    setData();
                }else if(mResult.getResult()==-700){
                    showTeamJSDialog(mResult.getDescription());
                }else {
                    showShortToast(mResult.getDescription());
                }
            }

            @Override
            public void onError(String error) {
                // On a network error only the dialog is hidden, and the views keep whatever the
                // previous load set.
                hideProgressDialog();
            }
        });
    }

    //设置数据
    private void setData() {
        // The dot marks unread draws; only a value of exactly 1 shows it.
        if (mResult.getHasNotReadDraw() == 1) {
            mIvDot.setVisibility(View.VISIBLE);
        } else {
            mIvDot.setVisibility(View.GONE);
        }
        findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
        // activityId and ifCaptain are refreshed on each load, so handlers always act on the
        // latest team and role.
        activityId = mResult.getOaInfo().getId();
        ifCaptain = mResult.getIfCaptain();
        OfficialActivityTeamResultEntry.OfficialActivityTeamDTO entity = mResult.getEntity();

        // Only absolute http or https URLs are downloaded; an empty value, or a value in any other
        // form, shows the default head, as does a failed download.
        if(!TextUtils.isEmpty(entity.getTeamPhoto())){
            String url=entity.getTeamPhoto();
            if(url.startsWith("http://")||url.startsWith("https://")){
                OkHttpUtils.get().url(url).tag(this).build().execute(new BitmapCallback() {
                    @Override
                    public void onBefore(Request request, int id) {

                    }
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mheadImage.setImageResource(R.mipmap.icon_team_head);
                    }

                    @Override
                    public void onResponse(Bitmap response, int id) {
                        mheadImage.setImageBitmap(response);
                    }
                });
            }else{
                mheadImage.setImageResource(R.mipmap.icon_team_head);
            }
        }else{
            mheadImage.setImageResource(R.mipmap.icon_team_head);
        }

        mteamName.setText(entity.getTeamName());
        mteamRemark.setText(entity.getTeamRemark());

        // A null rank leaves the text as it was, from the layout or an earlier load.
        if(mResult.getTeamRank()!=null){
            mteamRank.setText(""+mResult.getTeamRank());
        }

        // A lower number means a better rank. A last ranking of -1 (new team) or no current rank
        // shows green with no arrow. For example, rank 5 after 3 gives 5 > 3 and a down arrow;
        // rank 2 after 3 gives an up arrow.
        if(entity.getLastRanking()==-1 || mResult.getTeamRank()==null){
            //新创建的团队或暂无排名
            mteamRank.setTextColor(0xff45cb54);
            mteamRankStatus.setVisibility(View.INVISIBLE);
        }else{
            //非新创建的团队
            if(mResult.getTeamRank() > entity.getLastRanking()){
                //排名下降
                mteamRank.setTextColor(0xff44cbcb);
                mteamRankStatus.setVisibility(View.VISIBLE);
                mteamRankStatus.setImageResource(R.mipmap.wbh_team_detail_ico_down);
            }else if(mResult.getTeamRank().intValue()==entity.getLastRanking().intValue()){
                //排名持平
                mteamRank.setTextColor(0xff45cb54);
                mteamRankStatus.setVisibility(View.INVISIBLE);

            }else{
                //排名上升
                mteamRank.setTextColor(0xfffe9b48);
                mteamRankStatus.setVisibility(View.VISIBLE);
                mteamRankStatus.setImageResource(R.mipmap.wbh_team_detail_ico_up);
            }
        }

        mteamPower.setText(entity.getTeamPower()+"");

        Integer totalMember = entity.getTotalMember();
        mtotalMember.setText("团队成员"+totalMember+"人");

        mpowerNumber.setText(""+mResult.getUserPower());
        mactivityTitle.setText(mResult.getOaInfo().getActivityTitle());

        // Keeps the first ten characters of each timestamp and swaps hyphens for dots, so
        // "yyyy-MM-dd HH:mm" becomes "yyyy.MM.dd". Both strings must be at least ten characters
        // long.
        String startDate = mResult.getOaInfo().getActivityStartTime().substring(0,10).replace("-",".");
        String endDate = mResult.getOaInfo().getActivityEndTime().substring(0,10).replace("-",".");

        mactivityTime.setText(startDate+"-"+endDate);

        // Either a missing dynamic or a missing remark shows the placeholder "no updates yet".
        if(mResult.getTeamDynamic()!=null && mResult.getTeamDynamic().getDynamicRemark()!=null){
            mdynamicRemark.setText(mResult.getTeamDynamic().getDynamicRemark());
        }else{
            mdynamicRemark.setText("暂无动态");
        }


        // Status 2 is the ended state, matching the "活动已结束" text used elsewhere. Disabling the
        // image is what makes the llInvite click return early.
        if(mResult.getOaInfo().getActivityStatus().intValue()==2){
            myqMemberText.setTextColor(0xffa9a9a9);
            myqMemberImage.setImageResource(R.mipmap.wbh_team_detail_add_nor);
            myqMemberImage.setEnabled(false);
        }else{
            myqMemberText.setTextColor(0xff45cb54);
            myqMemberImage.setImageResource(R.mipmap.wbh_team_detail_add_sel);
        }

        // A team at or above Config.TEAM_NUMBER_MAX hides the invite entry, and the disabled image
        // again blocks invite clicks.
        if(totalMember>=Config.TEAM_NUMBER_MAX){
            myqMemberText.setVisibility(View.GONE);
            myqMemberImage.setVisibility(View.GONE);
            myqMemberImage.setEnabled(false);
        }

        // ----------------- 初始化步数模块-----------------
        initStepInfo();
        // ----------------- 初始化个人排行模块-----------------

        if(mResult.getMemberRank()!=null && !mResult.getMemberRank().isEmpty()){
            mLlRanking.setVisibility(View.VISIBLE);
            mList.clear();
            mList.addAll(mResult.getMemberRank());
            mAdapter.notifyDataSetChanged();
        }else{
            mLlRanking.setVisibility(View.GONE);
            mList.clear();
        }

    }

    /**
     * Reads mResult, so it needs a finished load. It runs from setData and again right after the
     * user allows step access in the permission dialog.
     */
    private void initStepInfo() {
        // ----------------- 初始化步数模块-----------------
        isPermission = sp.getBoolean("isStepPermission",false);
        if(!isPermission){
            //没有权限
            mstepStatusRL1.setVisibility(View.VISIBLE);
            mstepStatusRL2.setVisibility(View.GONE);
        }else{
            //有权限
            mstepStatusRL1.setVisibility(View.GONE);
            mstepStatusRL2.setVisibility(View.VISIBLE);

            // Compares the server's step total with the activity target. With a target of 6000, a
            // total of 6500 enables contribution, while 4000 shows a grey button reading "walk
            // 6000 steps to contribute".
            int number = mResult.getStepTotal();
            mstepNumberText.setText(""+number);
            int targetNum = mResult.getOaInfo().getTargetNum() ;//目标步数
            if(number>=targetNum){
                isGongxian = true;
                mpowerButom.setBackgroundResource(R.drawable.common_corners_sure_bt_bg);
                mpowerButom.setText("贡献能量");
            }else{
                isGongxian = false;
                mpowerButom.setBackgroundResource(R.drawable.common_corners_sure_bt_bg_gray2);
                mpowerButom.setText("行走"+targetNum+"步后可贡献能量");
            }
            // An ended activity overrides both cases above; isGongxian is set true only so the
            // click reaches the ended toast.
            if(mResult.getOaInfo().getActivityStatus().intValue()==2){
                isGongxian = true;
                mpowerButom.setBackgroundResource(R.drawable.common_corners_bt_bg_gray);
                mpowerButom.setText("活动已结束");
            }


            Log.e("Test","TodayHasContribution="+mResult.getTodayHasContribution());
            // 1 means contributed today with the draw still pending (the draw entry is shown); 2
            // means done (the success label is shown). Other values leave these three views as
            // they were.
            if(mResult.getTodayHasContribution() == 1){
                mpowerButom.setVisibility(View.GONE);
                mchoujiangLL.setVisibility(View.VISIBLE);
                mgxSuccess.setVisibility(View.GONE);
            }else if(mResult.getTodayHasContribution() == 2){
                mpowerButom.setVisibility(View.GONE);
                mchoujiangLL.setVisibility(View.GONE);
                mgxSuccess.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.linearLayout:
                break;
            // Opens the top-ten ranking with the team and the activityId from the last load.
            case R.id.LLitem1:
                WbhTeamTopTenRankingActivity.toActivity(this,teamId,activityId);

                // Each analytics event embeds teamId in its page label.
                CatUtil.event("团队详情（计划ID="+teamId+")","点击","团队排名入口","团队排名入口",null);

                break;
            case R.id.activityDetailRL:
                // When AppManager reports an existing WbhActDetailActivity, this screen finishes
                // instead of opening a second instance.
                if(!AppManager.getAppManager().isEsistActivity(WbhActDetailActivity.class)){
                    WbhActDetailActivity.toActivity(this,mResult.getOaInfo().getId(),false);
                }else{
                    finishActivity();
                }


                CatUtil.event("团队详情（计划ID="+teamId+")","点击","进入活动详情","进入活动详情",null);

                break;
            case R.id.back:
                finishActivity();
                CatUtil.event("团队详情（计划ID="+teamId+")","点击","返回","返回",null);
                break;
            case R.id.choujiangLL:
                // Uses the power record id from the last load to open the draw page.
                toWebView(mResult.getPowerRecordId());
                break;
            case R.id.headImage:
                // Captains get the editable team info screen and others a read-only one; both
                // receive the entity from the last load.
                if(mResult.getIfCaptain()==1){
                    Intent intent = new Intent(this,WbhTeamInfoCanSetActivity.class);
                    intent.putExtra("entity",mResult.getEntity());
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(this, WbhTeamInfoNotSetActivity.class);
                    intent.putExtra("entity",mResult.getEntity());
                    startActivity(intent);
                }
                CatUtil.event("团队详情（计划ID="+teamId+")","点击","团队介绍入口","团队介绍入口",null);
                break;
            case R.id.huojiangHistoryLL:
                WbhWinningRecordActivity.toActivity( this);
                CatUtil.event("团队详情（计划ID="+teamId+")","点击","我的获奖记录","我的获奖记录",null);
                break;
            case R.id.ivMore:
                // Both labels lead to the same quit request; only the wording differs.
                if(ifCaptain==1){
                    dissMissTeam("解散团队");
                }else{
                    dissMissTeam("退出团队");
                }
                break;
            case R.id.llInvite:
                // The image is disabled when the activity has ended or the team is full. Status is
                // re-checked here with a null guard before opening member search with the full
                // mResult.
                if(!myqMemberImage.isEnabled())return;
                if(mResult.getOaInfo().getActivityStatus()!=null
                        && mResult.getOaInfo().getActivityStatus().intValue()==2){
                    showShortToast("活动已结束");
                }else{
                    WbhMemberSearchActivity.toActivity(this,teamId,mResult);
                }


                CatUtil.event("团队详情（计划ID="+teamId+")","点击","邀请成员","邀请成员",null);

                break;
            case R.id.powerButom:
                // Clicks on the grey "walk N steps" button fall through without any feedback.
                if(isGongxian){

                    if(mResult.getOaInfo().getActivityStatus()!=null){
                        if(mResult.getOaInfo().getActivityStatus().intValue()==2){
                            showShortToast("活动已结束");
                            return;
                        }
                    }

                    postPower();
                }
                break;

            case R.id.stepPlay:
                // Shows the app-level permission dialog, which stores the answer and redraws the
                // step block.
                showStepPermissionDialog();
                break;
            case R.id.tvAllRanking:
                WbhMemberEnergyRankingActivity.toActivity(this,teamId,activityId);
                break;
        }
    }

    private void postPower() {
        // Sends the entity's activity id and team id. On success it notifies the home screen,
        // shows the success dialog with the new record id, and reloads to refresh the counts.
        String body = RequestData.getdistributionPower(mResult.getEntity().getActivityId(),mResult.getEntity().getId());
        new RequestPost(this,UrlConstants.URL_distributionPower,body).setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String response) {
                OfficialActivityPowerRecordResultEntry entry = JSONUtil.parseToJavaBean(response,OfficialActivityPowerRecordResultEntry.class);
                if(entry.getResult()==0){
                    //成功
                    sendInterestHomeBroadcast();
                    showPowerSuccessDialog(entry.getRecordId());
                    loadData();
                }else if(entry.getResult()==-700){
                    showTeamJSDialog(entry.getDescription());
                }else {
                    showShortToast(entry.getDescription());
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    // 跳转至web页
    private void toWebView(String referId){
        // Builds the draw URL by appending the record id, luckDrawType=0, activityId, teamId, the
        // login token and fromDevice=android to UrlConstants.DRAW_SIGN.
        Intent intent = new Intent(this,WbhLuckWebViewActivity.class);
        intent.putExtra("title","");
        intent.putExtra("baseUrl",UrlConstants.DRAW_SIGN + referId + "&luckDrawType=0&activityId="+activityId+"&teamId="+teamId+"&token="
                + LoginEntry.Instance().getToken()+"&fromDevice=android");
        startActivity(intent);
    }

    private void showPowerSuccessDialog(String referId) {
        // Not cancellable by an outside touch; the user must pick one of the two buttons.
        final AlertDialog mDialog = new AlertDialog.Builder(this).create();
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        mDialog.show();
        View view = getLayoutInflater().inflate(R.layout.dialog_wbh_gx_power_success,null);

        // The content view is set on the window after show(), because AlertDialog installs its own
        // layout when first shown and would replace an earlier one.
        mDialog.getWindow().setContentView(view);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setWindowAnimations(R.style.Animation_Dialog_center_enter_exit);

        view.findViewById(R.id.comeOn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches the step block to the done state locally without reloading; the
                // onResume after the web page returns triggers the next sync and reload.
                mpowerButom.setVisibility(View.GONE);
                mchoujiangLL.setVisibility(View.GONE);
                mgxSuccess.setVisibility(View.VISIBLE);

                toWebView(referId);

                CatUtil.event("捐献能量（计划ID="+teamId+")","点击","去抽奖","去抽奖",null);
                mDialog.dismiss();
            }
        });

        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing without drawing reloads, so the page shows the server's state (the
                // pending-draw entry).
                loadData();
                mDialog.dismiss();
            }
        });

    }

    /**
     * Saves the answer in preferences. Allowing immediately reruns initStepInfo, while denying
     * only stores false and leaves the current views unchanged.
     */
    private void showStepPermissionDialog() {
        //跳转页面
        CommonDialog ask = new CommonDialog(this);
        ask.setCancelable(false);
        ask.setCanceledOnTouchOutside(false);
        ask.setContent("是否允许获取\n运动数据权限");
        ask.setPositiveButton("允许", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                //允许
                sp.saveBoolean("isStepPermission",true);
                initStepInfo();
                return true;
            }
        });
        ask.setNegativeButton("不允许", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                //不允许
                sp.saveBoolean("isStepPermission",false);
                return true;
            }
        });
        ask.show();
    }

    /**
     * 离开计划(0的时候是退出团队和解散团队)
     */
    public void postOffActTeamQuitTeam(String teamId) {
        // Result 0 notifies both listeners and closes this screen, 1 shows the description, and
        // -700 shows the closing dialog. Any other code only hides the progress dialog.
        showProgressDialog(null);
        String body = RequestData.postOffActTeamQuitTeam(teamId);
        RequestPost post = new RequestPost(this);
        post.post(UrlConstants.URL_OFFACTTEAM_QUITTEAM, body);
        post.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String response) {
                hideProgressDialog();
                OfficialActivityTeamResultEntry entry = JSONUtil.parseToJavaBean(response, OfficialActivityTeamResultEntry.class);
                switch (entry.getResult()) {
                    case 0:
                        sendInterestHomeBroadcast();
                        sendActivityBroadcast();
                        finishActivity();
                        break;
                    case 1:
                        showShortToast(entry.getDescription());
                        break;
                    case -700:
                        showTeamJSDialog(entry.getDescription());
                        break;
                }
            }

            @Override
            public void onError(String error) {
                hideProgressDialog();
            }
        });
    }

    private void dissMissTeam(String content){
        View view = getLayoutInflater().inflate(R.layout.wbh_team_exit_dialog,null);
        final Dialog dialog = new Dialog(this,R.style.common_dialog);
        // Full-width, wrap-height sheet; the window y offset is set to the full display height and
        // the window uses the main_menu_animstyle animation.
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = getWindowManager().getDefaultDisplay().getHeight();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        final TextView dissMiss = view.findViewById(R.id.dissMiss);
        dissMiss.setText(content);
        dissMiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //解散团队
                if(ifCaptain==1){
                    showComfirmTipsDialog("你确定要解散团队吗？<br/>解散后你的奖品记录将清空，但不会影响你的奖品发放哦！待领取奖品请在奖品有效期内到消息中心补领。","解散");
                }else{
                    //退出团队
                    showComfirmTipsDialog("你确定要退出该团队吗？<br/>退出后你的奖品记录将被清空，已领取的奖品正常发放！待领取的奖品要先领取后再退出哦，否则奖品无效。","退出");
                }
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    //显示友情提示
    public void showComfirmTipsDialog(String content,String sure){
        CommonDialog ask = new CommonDialog(this);
        ask.setCancelable(false);
        ask.setCanceledOnTouchOutside(false);
        ask.setContent(content);
        ask.setPositiveButton(sure, new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                // Uses the teamId field, which is the team this screen was opened for.
                postOffActTeamQuitTeam(teamId);
                return true;
            }
        });
        ask.setNegativeButton("取消", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                return true;
            }
        });
        ask.show();
    }

    /**
     * Handles result -700 from the load, contribute and quit requests. It cannot be dismissed
     * except by its single button, which notifies the home and activity-detail listeners and then
     * closes this screen.
     */
    private void showTeamJSDialog(String description) {
        CommonDialog ask = new CommonDialog(this);
        ask.setCancelable(false);
        ask.setCanceledOnTouchOutside(false);
        ask.setContent(description);
        ask.setUniqueButton("知道了", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                sendInterestHomeBroadcast();
                sendActivityBroadcast();
                finishActivity();
                return true;
            }
        });
        ask.show();
    }

    /**
     * Broadcast with the "InterestHomeRefresh" action and no extras; it is sent after a
     * contribution, a quit and a -700 result.
     */
    private void sendInterestHomeBroadcast() {
        Intent it = new Intent();
        it.setAction("InterestHomeRefresh");
        sendBroadcast(it);
    }

    /**
     * Broadcast with the "BROADCAST_ACTIVITY_DETAIL" action, sent alongside the home refresh when
     * this screen closes because of a quit or a -700 result.
     */
    private void sendActivityBroadcast() {
        Intent it = new Intent();
        it.setAction("BROADCAST_ACTIVITY_DETAIL");
        sendBroadcast(it);
    }

    private void finishActivity() {
        finish();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes this instance to AppManager, which it joined in onCreate.
        AppManager.getAppManager().finishRepeatActivity(this);
    }
}
