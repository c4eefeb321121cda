/*
 * Shows the detail screen of a two-person PK challenge that uses a clock-in button, with both
 * players' avatars, progress bars and results, plus one list that switches between a paged trend
 * feed and the challenge's clock-in records. onCreate inflates the layout and wires views in
 * initView; each onStart runs initData, which restarts the trend feed at page 1, and the inherited
 * detail result in mResult is drawn by bindDataView, which refreshComplete also calls after a
 * pull-to-refresh. The fields pageIndex and tabSel carry paging and tab state across rebinds, and
 * a popup for the time machine tool leads either to the record tab or to the share screen. Missed
 * days are clocked in through repairClock, and login results come back through onActivityResult,
 * keyed by request code.
 */
package com.velvidex.tyj.ui.challenge.pk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.clock.ClockButtonRecordListAdapter;
import com.velvidex.tyj.adapter.clock.ClockinButtonTrendAdapter;
import com.velvidex.tyj.app.Constants;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.entry.ClockInSucBean;
import com.velvidex.tyj.entry.HcChallengeClockRecordDTO;
import com.velvidex.tyj.entry.HcClockInTrendListResult;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.mvp.event.MsgBackDraw;
import com.velvidex.tyj.mvp.rxbus.RxBus;
import com.velvidex.tyj.okhttp.callback.HttpResultListener;
import com.velvidex.tyj.ui.challenge.BaseChallengeDetailPKActivity;
import com.velvidex.tyj.ui.challenge.ChallengeImageClockPublishActivity;
import com.velvidex.tyj.ui.challenge.ChallengeShareActivity;
import com.velvidex.tyj.ui.challenge.ShareChallengeResultActivity;
import com.velvidex.tyj.ui.challenge.domain.ClockIn;
import com.velvidex.tyj.ui.login.LoginAndRegisterActivity;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.Logger;
import com.velvidex.tyj.util.MethodCommon;
import com.velvidex.tyj.view.CircleImageView;
import com.velvidex.tyj.view.CommonDialog;
import com.velvidex.tyj.view.TyjDialogs;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

import java.util.ArrayList;
import java.util.List;

//个人PK按钮版详情主页
public class PersonalPKClockButtonActivity extends BaseChallengeDetailPKActivity implements View.OnClickListener{

    /**
     * Each bar's maximum is the challenge's cycleDay and its progress is a completion count; the
     * master bar can also carry a secondary progress that marks the last counted day.
     */
    private ProgressBar mpkMasterProgressBar;
    private ProgressBar mpkUserProgressBar;
    private CircleImageView mpkMasterPhoto;
    private TextView mpkMasterNickname;
    private CircleImageView mpkUserPhoto;
    private TextView mpkUserNickname;
    /**
     * Only one of these two containers is visible: the not-started layout when mChallengeStatus is
     * 0, and the started-or-ended layout for any other status.
     */
    private LinearLayout mnotStartLL;
    private LinearLayout mstartOrEndLL;
    private SmartRefreshLayout refreshLayout;
    private ImageView ivTimeMachine;

    /**
     * Views with the suffix 2 belong to the started-or-ended layout and mirror the avatar and
     * nickname views of the not-started layout.
     */
    private CircleImageView mpkMasterPhoto2;
    private TextView mpkMasterNickname2;
    private CircleImageView mpkUserPhoto2;
    private TextView mpkUserNickname2;
    private TextView mpkMasterCompletionNum;
    private TextView mpkUserCompletionNum;
    private TextView mcycleDay;
    private TextView mpkMasterPhotoExit;
    private TextView mpkUserPhotoExit;
    private TextView mpkMasterTarget;
    private TextView mpkUserTarget;
    private LinearLayout mnoFinishTarget;
    private TextView mfinishTarget;
    private TextView mpkMasterAllCompletion;
    private TextView mpkUserAllCompletion;
    private TextView mpkMasterDW;
    private TextView mpkUserDW;
    private Button mclockBt;
    /**
     * Last trend page loaded successfully; reset to 1 by initData, by a refresh and by a clock-in,
     * and advanced only inside a successful load-more response.
     */
    private int pageIndex = 1;
    private TextView mtabText1;
    private TextView mtabText2;
    private View mtabLine1;
    private View mtabLine2;
    /**
     * Selected tab, 1 for the trend feed and 2 for the record list; bindDataView reapplies it so a
     * rebind keeps the user's tab.
     */
    private int tabSel = 1;
    private NestedScrollView scrollview;
    /**
     * Both adapters share the single mRecyclerView, and tab1/tab2 swap which one is attached.
     */
    private ClockButtonRecordListAdapter mRecordAdapter;
    private ClockinButtonTrendAdapter mTrendAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Created lazily on first show and reused afterwards; onDestroy dismisses it if it is still
     * showing.
     */
    private PopupWindow timeMachineUseWindow;
    /**
     * Badges shown only when the matching getPkMasterIfKol()/getPkUserIfKol() value is 1; the 1
     * and 2 pairs follow the not-started and started layouts.
     */
    private View ivKolMaster1;
    private View ivKolUser1;
    private View ivKolMaster2;
    private View ivKolUser2;

    /**
     * Each overload puts challengeId into the intent; no extra is read back in this file, where
     * isFromHomeFragment is an inherited field.
     */
    public static void start(Context context,String challengeId){
        Intent intent =  new Intent(context, PersonalPKClockButtonActivity.class);
        intent.putExtra("challengeId",challengeId);
        context.startActivity(intent);
    }
    /**
     * isInvite travels as a String, not a boolean, together with the inviting user's id.
     */
    public static void start(Context context,String challengeId,String isInvite,String inviteUserId){
        Intent intent =  new Intent(context, PersonalPKClockButtonActivity.class);
        intent.putExtra("isInvite",isInvite);
        intent.putExtra("challengeId",challengeId);
        intent.putExtra("inviteUserId",inviteUserId);
        context.startActivity(intent);
    }
    /**
     * Differs from the home-fragment overload only in parameter order, (String, boolean) here
     * versus (boolean, String) there, which decides which extra the flag fills.
     */
    public static void start(Context context,String challengeId,boolean isLaunchFromCreate){
        Intent intent =  new Intent(context, PersonalPKClockButtonActivity.class);
        intent.putExtra("challengeId",challengeId);
        intent.putExtra("isLaunchFromCreate",isLaunchFromCreate);
        context.startActivity(intent);
    }
    /**
     * Always writes isLaunchFromCreate as false, so a screen opened from home never carries the
     * create flag.
     */
    public static void start(Context context, boolean isFromHomeFragment, String challengeId){
        Intent intent =  new Intent(context, PersonalPKClockButtonActivity.class);
        intent.putExtra("challengeId", challengeId);
        intent.putExtra("isLaunchFromCreate", false);
        intent.putExtra("isFromHomeFragment", isFromHomeFragment);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every view lookup there needs the
        // inflated hierarchy.
        setContentView(R.layout.activity_challenge_personal_pk_clock_button);
        initView();
    }

    @Override
    public void onDestroy() {
        // Dismissing the popup before the base teardown keeps the PopupWindow from outliving the
        // activity's window.
        hideTimeMachineUseWindow();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Because this runs on every onStart, coming back from the publish, share or login screens
        // reloads the data each time.
        initData();
    }

    @Override
    public void initData() {
        // The base initialisation runs first, and the trend list then restarts from page 1 through
        // the refresh path, which replaces the list rather than appending to it.
        super.initData();
        pageIndex = 1;
        getClockInTrend(false,1);
    }

    @Override
    public void bindDataView() {
        // The base class binds its shared views first; everything below reads the same mResult.
        super.bindDataView();

        // 打卡记录的数据 有就刷新数据
        List<HcChallengeClockRecordDTO> clockList = mResult.getClockRecordList();
        // Records are replaced only when the list is non-empty, so a null or empty list keeps
        // whatever rows the adapter already holds.
        if(clockList != null && clockList.size()>0) {
            mRecordAdapter.refreshDatas(clockList);
        }
        // 销假 开关按钮
        int ifToolFlag = mResult.getIfToolConfig();
        // Sets only the first visibility of the tool icon; the exited, ended and audience checks
        // further down can hide it again.
        if (ifToolFlag == 1) {
            ivTimeMachine.setVisibility(View.VISIBLE);
        } else {
            ivTimeMachine.setVisibility(View.GONE);
        }

        // Status 0 shows the not-started layout with no clock button and no load-more, since there
        // is nothing to page yet.
        if(mChallengeStatus == 0){
            refreshLayout.setEnableLoadMore(false);
            mnotStartLL.setVisibility(View.VISIBLE);
            mstartOrEndLL.setVisibility(View.GONE);
            mclockBt.setVisibility(View.GONE);

            // master图片,昵称
            String url = mResult.getChallengeInfo().getPkMasterPhoto();
            ivKolMaster1.setVisibility(mResult.getChallengeInfo().getPkMasterIfKol() == 1 ? View.VISIBLE : View.GONE);
            if(!TextUtils.isEmpty(url)){
                GlideImageLoader.displayInternetImage(this,url,mpkMasterPhoto);
            }else{
                mpkMasterPhoto.setImageResource(R.mipmap.img_head);
            }
            String nickname = mResult.getChallengeInfo().getPkMasterNickname();
            // Names longer than 7 characters are cut to their first 7 UTF-16 units plus "...", so
            // a 10-character name is shown as 7 characters followed by "...".
            if(!TextUtils.isEmpty(nickname)&& nickname.length() > 7){
                nickname = nickname.substring(0,7) + "...";
            }
            mpkMasterNickname.setText(nickname);
            // user图片,昵称
            String nickName = mResult.getChallengeInfo().getPkUserNickname();
            if(!TextUtils.isEmpty(nickName)&& nickName.length() > 7){
                nickName = nickName.substring(0,7) + "...";
            }
            // An empty opponent nickname is read as "nobody has joined yet": the label shows the
            // waiting text and the empty-seat avatar is used below.
            mpkUserNickname.setText(TextUtils.isEmpty(nickName) ? "等待加入..." :nickName);
            ivKolUser1.setVisibility(mResult.getChallengeInfo().getPkUserIfKol() == 1 ? View.VISIBLE : View.GONE);
            String pkUserPhotoUrl = mResult.getChallengeInfo().getPkUserPhoto();
            if(!TextUtils.isEmpty(pkUserPhotoUrl)){
                GlideImageLoader.displayInternetImage(this,pkUserPhotoUrl,mpkUserPhoto);
            }else{
                // Without a photo, the avatar depends on the nickname: the empty-seat image when
                // there is no opponent, the default head when there is one.
                if(TextUtils.isEmpty(nickName)){
                    mpkUserPhoto.setImageResource(R.mipmap.ico_nobody_headimage);
                }else{
                    mpkUserPhoto.setImageResource(R.mipmap.img_head);
                }
            }
        }else{
            // Load-more is switched on here, but the tab1/tab2 call at the end of this branch sets
            // it again for the selected tab.
            refreshLayout.setEnableLoadMore(true);
            mnotStartLL.setVisibility(View.GONE);
            mstartOrEndLL.setVisibility(View.VISIBLE);
            mclockBt.setVisibility(View.VISIBLE);
            // master图片,昵称
            String url = mResult.getChallengeInfo().getPkMasterPhoto();
            ivKolMaster2.setVisibility(mResult.getChallengeInfo().getPkMasterIfKol() == 1 ? View.VISIBLE : View.GONE);
            if(!TextUtils.isEmpty(url)){
                GlideImageLoader.displayInternetImage(this,url,mpkMasterPhoto2);
            }else{
                mpkMasterPhoto2.setImageResource(R.mipmap.img_head);
            }
            String nickname = mResult.getChallengeInfo().getPkMasterNickname();
            if(!TextUtils.isEmpty(nickname)&& nickname.length() > 7){
                nickname = nickname.substring(0,7) + "...";
            }
            mpkMasterNickname2.setText(nickname);
            //master完成天数
            mpkMasterCompletionNum.setText(mResult.getCompletionNum()+"");
            // 进度/目标天数
            mpkMasterTarget.setText("/"+mResult.getChallengeInfo().getCycleDay());
            // 进度条最大值为目标天数
            mpkMasterProgressBar.setMax(mResult.getChallengeInfo().getCycleDay());
            // For a member who has not exited: when checkToolEnable() is false and getToolStatus()
            // equals TOOL_STATUS_HASUSE, the last counted day is drawn as secondary progress. For
            // example, 5 completions give progress 4 and secondary 5; in every other case progress
            // is 5 and secondary is cleared to 0. ProgressBar clamps its values to the range 0 to
            // max, so 0 completions give 0 rather than -1.
            if(mResult.getMemberStatus() == 0 ){
                if(!checkToolEnable()){
                    if(getToolStatus() == TOOL_STATUS_HASUSE){
                        mpkMasterProgressBar.setProgress(mResult.getCompletionNum()-1);
                        mpkMasterProgressBar.setSecondaryProgress(mResult.getCompletionNum());
                    }else {
                        mpkMasterProgressBar.setProgress(mResult.getCompletionNum());
                        mpkMasterProgressBar.setSecondaryProgress(0);
                    }
                }else{
                    mpkMasterProgressBar.setProgress(mResult.getCompletionNum());
                    mpkMasterProgressBar.setSecondaryProgress(0);
                }
            }else{
                //退出的话显示完成天数
                mpkMasterProgressBar.setMax(mResult.getChallengeInfo().getCycleDay());
                mpkMasterProgressBar.setProgress(mResult.getCompletionNum());
            }
            //是否显示退出   退出状态：0=未退出，1=已退出
            if(mResult.getMemberStatus() == 1 ){
                // The master is matched to the logged-in user by nickname, not by user id, when
                // deciding to hide the clock button.
                mpkMasterPhotoExit.setVisibility(View.VISIBLE);
                //判断是否当前用户是挑战发起者，打卡按钮是否显示
                if(mResult.getChallengeInfo().getPkMasterNickname().equals(LoginEntry.Instance().getNickname())){
                    mclockBt.setVisibility(View.GONE);
                }
            }
            // The opponent's half repeats the master logic, but a missing nickname shows as blank
            // here instead of the waiting text.
            ivKolUser2.setVisibility(mResult.getChallengeInfo().getPkUserIfKol() == 1 ? View.VISIBLE : View.GONE);
            // user图片,昵称
            String pkUserPhotoUrl = mResult.getChallengeInfo().getPkUserPhoto();
            if(!TextUtils.isEmpty(pkUserPhotoUrl)){
                GlideImageLoader.displayInternetImage(this,pkUserPhotoUrl,mpkUserPhoto2);
            }else{
                mpkUserPhoto2.setImageResource(R.mipmap.img_head);
            }
            String nickName = mResult.getChallengeInfo().getPkUserNickname();
            if(!TextUtils.isEmpty(nickName)&& nickName.length() > 7){
                nickName = nickName.substring(0,7) + "...";
            }
            mpkUserNickname2.setText(TextUtils.isEmpty(nickName) ? "" : nickName);
            //pk的user完成天数
            mpkUserCompletionNum.setText(mResult.getPkCompletionNum()+"");
            // 进度/目标天数
            mpkUserTarget.setText("/"+mResult.getChallengeInfo().getCycleDay());
            // 进度条最大值为目标天数
            mpkUserProgressBar.setMax(mResult.getChallengeInfo().getCycleDay());
            // The opponent bar uses getPkCompletionNum() and never sets a secondary progress.
            mpkUserProgressBar.setProgress(mResult.getPkCompletionNum());
            //是否显示退出 pk 退出状态：0=未退出，1=已退出
            if(mResult.getPkMemberStatus() == 1 ){
                // Same nickname comparison as for the master, applied to the opponent's exit flag
                // getPkMemberStatus().
                mpkUserPhotoExit.setVisibility(View.VISIBLE);
                // 当前用户是PK的user，操作按钮不显示
                if(mResult.getChallengeInfo().getPkUserNickname().equals(LoginEntry.Instance().getNickname())){
                    mclockBt.setVisibility(View.GONE);
                }
            }
            // 已退出时，不显示操作按钮！！！
            if(mResult.getMemberStatus() != 0){
                // Any memberStatus other than 0 hides both controls, whatever was set above.
                mclockBt.setVisibility(View.GONE);
                ivTimeMachine.setVisibility(View.GONE);
            }
            // 目标天数
            mcycleDay.setText(mResult.getChallengeInfo().getCycleDay()+"天");
            // 只有进行中的时候才显示刷新时光机、打卡、补打卡相关UI
            if(mChallengeStatus == 1){
                // 退出状态：0=未退出，1=已退出
                if(mResult.getMemberStatus() != 0){
                    // Order matters here: while the status is 1, these assignments run after the
                    // earlier exit checks and take precedence over them.
                    mclockBt.setVisibility(View.GONE);
                }else{
                    mclockBt.setVisibility(View.VISIBLE);
                    // The icon image and the adapter's hasTool flag follow checkToolEnable()
                    // together, so the list's per-row action and the icon stay in step.
                    if(checkToolEnable()){ //有道具
                        ivTimeMachine.setImageResource(R.mipmap.match_ico_timemachine);
                        mRecordAdapter.setHasTool(true);
                    } else { //没道具
                        ivTimeMachine.setImageResource(R.mipmap.match_ico_timemachine_normal);
                        mRecordAdapter.setHasTool(false);
                    }
                }
            }
            //今日是否完成打卡
            if(mResult.getIfTodayFinished() == 1){
                // Once today's clock-in is done the button is disabled; on the last day its text
                // says the PK result comes out the next day.
                mclockBt.setEnabled(false);
                if(isTheLastDay()){
                    mclockBt.setText("挑战结束,PK结果待明日公布");
                }else {
                    mclockBt.setText("今日已打卡");
                }
            }else {
                // Both branches show the same text; only the enabled state depends on
                // checkTimeInClockInTime().
                if(checkTimeInClockInTime()){//检查打卡时间
                    mclockBt.setEnabled(true);
                    mclockBt.setText("打卡");
                }else {
                    mclockBt.setEnabled(false);
                    mclockBt.setText("打卡");
                }
            }
            //挑战状态为2
            if(mChallengeStatus == 2){
                // 进度/目标天数
                mnoFinishTarget.setVisibility(View.GONE);
                // Status 2 means the challenge has ended: the final target label replaces the
                // in-progress one, and the button and time machine are hidden whatever the earlier
                // checks decided.
                mfinishTarget.setVisibility(View.VISIBLE);
                // 挑战已结束,不显示按钮和时光机
                mclockBt.setVisibility(View.GONE);
                ivTimeMachine.setVisibility(View.GONE);
                // 进度
                mpkMasterCompletionNum.setText(mResult.getCompletionNum()+"");
                mpkMasterTarget.setText("/"+mResult.getChallengeInfo().getCycleDay());
                mpkUserCompletionNum.setText(mResult.getPkCompletionNum()+"");
                mpkUserTarget.setText("/"+mResult.getChallengeInfo().getCycleDay());
                // 挑战金为0时不显示获得积分
                if(mResult.getChallengeInfo().getGoldPool() == 0){
                    // A goldPool of exactly 0 hides both points labels; any other value shows the
                    // reward points for both players.
                    mpkMasterAllCompletion.setVisibility(View.GONE);
                    mpkUserAllCompletion.setVisibility(View.GONE);
                }else {
                    mpkMasterAllCompletion.setVisibility(View.VISIBLE);
                    mpkUserAllCompletion.setVisibility(View.VISIBLE);
                    mpkMasterAllCompletion.setText("获得积分："+mResult.getRewardPoint());
                    mpkUserAllCompletion.setText("获得积分："+ mResult.getPkRewardPoint());
                }
            }
            // For an audience member the record tab and the tool icon are hidden, so the trend
            // feed is the only list left.
            if(checkAudience()){
                // 如果是观众
                ivTimeMachine.setVisibility(View.GONE);
                f(R.id.tabll2).setVisibility(View.GONE);
            }else{
                f(R.id.tabll2).setVisibility(View.VISIBLE);
            }
            // Reapplying the tab reattaches the matching adapter and resets load-more, which this
            // branch had switched on unconditionally.
            if(tabSel == 1) tab1();
            else tab2();
        }
        // The share screen opens at most once per home-screen launch, because the flag is cleared
        // below on every bind, so later refreshes and onStart rebinds do not reopen it.
        if(isShouldShare() && isFromHomeFragment){
            //fromHomeFragment不是第一次需要置false
            ShareChallengeResultActivity.start(this, mResult);
        }
        isFromHomeFragment = false;
    }

    @Override
    protected void refreshComplete() {
        // The refresh indicator is stopped before rebinding, so a rebind error cannot leave the
        // header spinning.
        refreshLayout.finishRefresh();
        bindDataView();

    }

    @Override
    public void initView() {
        super.initView();
        // Every lookup depends on the layout set in onCreate and on the base initView having run
        // first.
        mpkMasterProgressBar = (ProgressBar) f(R.id.pkMasterProgressBar);
        mpkUserProgressBar = (ProgressBar) f(R.id.pkUserProgressBar);
        mpkMasterPhoto = (CircleImageView) f(R.id.pkMasterPhoto);
        mpkMasterNickname = (TextView) f(R.id.pkMasterNickname);
        mpkUserPhoto = (CircleImageView) f(R.id.pkUserPhoto);
        mpkUserNickname = (TextView) f(R.id.pkUserNickname);
        mnotStartLL = (LinearLayout) f(R.id.notStartLL);
        mRecyclerView = (RecyclerView) f(R.id.recyclerView);
        mstartOrEndLL = (LinearLayout) f(R.id.startOrEndLL);
        refreshLayout = (SmartRefreshLayout)f(R.id.refreshLayout);
        ivTimeMachine = (ImageView)f(R.id.iv_timeMachine);

        mpkMasterPhoto2 = (CircleImageView) f(R.id.pkMasterPhoto2);
        mpkMasterNickname2 = (TextView) f(R.id.pkMasterNickname2);
        mpkUserPhoto2 = (CircleImageView) f(R.id.pkUserPhoto2);
        mpkUserNickname2 = (TextView) f(R.id.pkUserNickname2);
        mpkMasterCompletionNum = (TextView) f(R.id.pkMasterCompletionNum);
        mpkUserCompletionNum = (TextView) f(R.id.pkUserCompletionNum);
        mcycleDay = (TextView) f(R.id.cycleDay);
        mpkMasterPhotoExit = (TextView) f(R.id.pkMasterPhotoExit);
        mpkUserPhotoExit = (TextView) f(R.id.pkUserPhotoExit);
        mpkMasterTarget = (TextView) f(R.id.pkMasterTarget);
        mpkUserTarget = (TextView) f(R.id.pkUserTarget);
        mnoFinishTarget = (LinearLayout)f(R.id.noFinishTarget);
        mfinishTarget = (TextView) f(R.id.finishTarget);
        mpkMasterAllCompletion = (TextView) f(R.id.pkMasterAllCompletion);
        mpkUserAllCompletion = (TextView) f(R.id.pkUserAllCompletion);
        mpkMasterDW = (TextView) f(R.id.pkMasterDW);
        mpkUserDW = (TextView) f(R.id.pkUserDW);
        mtabText1 = (TextView)f(R.id.tabText1);
        mtabText2 = (TextView)f(R.id.tabText2);
        mtabLine1 = f(R.id.tabLine1);
        mtabLine2 = f(R.id.tabLine2);
        mclockBt = (Button) f(R.id.clockBt);
        scrollview = (NestedScrollView)f(R.id.scrollview);
        ivKolMaster1 = f(R.id.acppcb_ivKolMaster1);
        ivKolUser1 = f(R.id.acppcb_ivKolUser1);
        ivKolMaster2 = f(R.id.acppcb_ivKolMaster2);
        ivKolUser2 = f(R.id.acppcb_ivKolUser2);

        // Each scroll reports its new and old offsets to the inherited titleBarChalenge.
        scrollview.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                titleBarChalenge(scrollY,oldScrollY);
            }
        });
        f(R.id.tabll1).setOnClickListener(this);
        f(R.id.tabll2).setOnClickListener(this);
        ivTimeMachine.setOnClickListener(this);
        mclockBt.setOnClickListener(this);

        // The same list view looked up again by id; it is the instance both adapters are attached
        // to.
        mRecyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        mRecyclerView.setFocusable(false);

        // Auto-measure, together with nested scrolling turned off, lets the list take its full
        // height inside the NestedScrollView, so the outer scroll view moves through the rows; the
        // time machine popup relies on this when it scrolls to a row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);

        // Both adapters start empty. The record adapter is attached last and stays attached until
        // a bind calls tab1 or tab2.
        mTrendAdapter = new ClockinButtonTrendAdapter(this,new ArrayList<>());
        mRecyclerView.setAdapter(mTrendAdapter);

        mRecordAdapter = new ClockButtonRecordListAdapter(this,new ArrayList<>(),false);
        mRecyclerView.setAdapter(mRecordAdapter);

        // The position from the record adapter is used to index mResult.getClockRecordList(),
        // which works because the adapter is filled from that same list in bindDataView.
        mRecordAdapter.setItemClickListener(new ClockButtonRecordListAdapter.ItemClickListener() {
            @Override
            public void onItemRepairClick(int position) {
                showRepairClockTip(position);
            }
        });

        // A pull-to-refresh reloads the detail and trend page 1 in parallel; load-more asks for
        // pageIndex + 1, and pageIndex only moves once that page arrives.
        refreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadDetailFromNet(true);
                getClockInTrend(false,1);
            }
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getClockInTrend(true,pageIndex+1);
            }
            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {
                super.onHeaderMoving(header, isDragging, percent, offset, headerHeight, extendHeight);
                // The title bar is hidden whenever the refresh header is pulled away from rest
                // (offset not 0) and restored at 0.
                if(offset !=0) titleBar.setVisibility(View.GONE);
                else titleBar.setVisibility(View.VISIBLE);
            }
        });
        // These listeners read the user id from mResult at tap time, so they always follow the
        // latest loaded detail.
        mpkMasterPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toUserDetail(mResult.getChallengeInfo().getPkMasterUserId());
            }
        });
        mpkUserPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toUserDetail(mResult.getChallengeInfo().getPkUserUserId());
            }
        });
        mpkMasterPhoto2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toUserDetail(mResult.getChallengeInfo().getPkMasterUserId());
            }
        });
        mpkUserPhoto2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toUserDetail(mResult.getChallengeInfo().getPkUserUserId());
            }
        });
        mpkMasterNickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toUserDetail(mResult.getChallengeInfo().getPkMasterUserId());
            }
        });
        mpkUserNickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toUserDetail(mResult.getChallengeInfo().getPkUserUserId());
            }
        });
        mpkMasterNickname2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toUserDetail(mResult.getChallengeInfo().getPkMasterUserId());
            }
        });
        mpkUserNickname2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toUserDetail(mResult.getChallengeInfo().getPkUserUserId());
            }
        });

    }

    /**
     * 获取挑战打卡动态的数据
     * @param isLoadMore
     * @param pageIndex
     */
    public void getClockInTrend(boolean  isLoadMore, int pageIndex){
        // Requests one page of Constants.NUMBER_OF_PAGE trend items. The isLoadMore flag decides
        // whether the response replaces or extends the adapter and which refresh-layout state is
        // closed.
        String data = RequestData.getClockInTrendList(challengeId,pageIndex, Constants.NUMBER_OF_PAGE);
        new RequestPost<>(this, UrlConstants.URL_GET_CLOCKIN_TREND_LIST,data)
                .setRequestPostListener(new RequestPost.RequestPostListener() {
                    @Override
                    public void onSuccess(String data) {
                        HcClockInTrendListResult result = JSONUtil.parseToJavaBean(data, HcClockInTrendListResult.class);
                        // A result code of 0 is success; any other code is reported through its
                        // description.
                        if(result.getResult() == 0){
                            if(!isLoadMore){
                                refreshLayout.finishRefresh();
                                // Clearing the no-more-data flag on a refresh lets load-more work
                                // again after an earlier page run was exhausted.
                                refreshLayout.setNoMoreData(false);
                                mTrendAdapter.refreshDatas(result.getPager().getList());
                                // The field is qualified because the method parameter pageIndex
                                // shadows it.
                                PersonalPKClockButtonActivity.this.pageIndex = 1;
                            }else {
                                refreshLayout.finishLoadMore();
                                mTrendAdapter.addDatas(result.getPager().getList());
                                PersonalPKClockButtonActivity.this.pageIndex ++;
                            }
                            // Paging stops once pageIndex reaches pageCount. With 3 pages: a
                            // refresh sets 1, two load-mores reach 2 and then 3, and the third
                            // stops further loads; with a pageCount of 0 or 1 it stops right after
                            // the refresh.
                            if(PersonalPKClockButtonActivity.this.pageIndex >= result.getPager().getPageCount()){
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        }else{
                            if(!isLoadMore){
                                // Passing false closes the header in its failed state rather than
                                // as a success.
                                refreshLayout.finishRefresh(false);
                            }else {
                                refreshLayout.finishLoadMore(false);
                            }
                            showShortToast(result.getDescription());
                        }
                    }
                    @Override
                    public void onError(String code) {
                        // Network errors only close the spinner; unlike a non-zero result code, no
                        // toast is shown.
                        if(!isLoadMore){
                            refreshLayout.finishRefresh(false);
                        }else {
                            refreshLayout.finishLoadMore(false);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.clockBt://打卡
                // Returns early whenever isClickRepeat() reports false, so no request is sent for
                // that tap.
                if(!isClickRepeat()) return;
                ClockIn.clockIn(this, challengeId, new ClockIn.ClockInSuccessCallback() {
                    @Override
                    public void onSuccess(ClockInSucBean result) {
                        // On success the detail and the trend page 1 are reloaded before any
                        // dialog, so the button and lists reflect the new clock-in.
                        loadDetailFromNet(true);
                        getClockInTrend(false,1);

                        if(result != null && result.getData() != null){
                            showDialog(getString(R.string.text_clock_tips), new BaseActivity.onDialogClickListener() {
                                @Override
                                public void onSubmit() {
                                    // mResult supplies the title for the publish screen, so both
                                    // it and its challenge info are checked before opening that
                                    // screen.
                                    if(mResult!=null &&mResult.getChallengeInfo()!=null) {
                                        ChallengeImageClockPublishActivity.toActivity(PersonalPKClockButtonActivity.this, challengeId, result.getData().getRecordId(), "1", mResult.getChallengeInfo().getMainTitle(), true);
                                    }
                                }
                                @Override
                                public void onCancel() {
                                    // Declining to publish still posts MsgBackDraw(true) when the
                                    // clock-in response carries an intAttribute of 1.
                                    if(result.getData() != null && 1 == result.getData().getIntAttribute()){
                                        RxBus.getInstance().post(new MsgBackDraw(true));
                                    }
                                }
                            });
                        }
                    }
                    @Override
                    public void onFailed(String msg) {
                        showShortToast(""+msg);
                    }
                });
                // These run as soon as the clock-in request starts, before its callback, so the
                // trend list reloads once here and again on success.
                pageIndex = 1;
                getClockInTrend(false,1);
                break;
            case R.id.iv_timeMachine:
                showTimeMachineUseWindow();
                break;
            case R.id.tabll1:
                tab1();
                break;
            case R.id.tabll2:
                tab2();
                break;
        }
    }

    /**
     * The trend feed is the paged list, so load-more is on and the vertical line is hidden.
     */
    private void tab1(){
        tabSel = 1;
        mtabText1.setTextColor(0xff18c8a1);
        mtabText2.setTextColor(0xffa1a9b4);
        mtabLine1.setVisibility(View.VISIBLE);
        mtabLine2.setVisibility(View.INVISIBLE);
        mRecyclerView.setAdapter(mTrendAdapter);
        refreshLayout.setEnableLoadMore(true);
        f(R.id.verticalLine).setVisibility(View.GONE);
    }

    /**
     * Records arrive with the detail rather than page by page, so load-more is off; the vertical
     * line appears only when the adapter has rows.
     */
    public void tab2(){
        tabSel = 2;
        mtabText1.setTextColor(0xffa1a9b4);
        mtabText2.setTextColor(0xff18c8a1);
        mtabLine1.setVisibility(View.INVISIBLE);
        mtabLine2.setVisibility(View.VISIBLE);
        mRecyclerView.setAdapter(mRecordAdapter);
        refreshLayout.setEnableLoadMore(false);
        if(mRecordAdapter instanceof ClockButtonRecordListAdapter && mRecordAdapter.getItemCount()>0) {
            f(R.id.verticalLine).setVisibility(View.VISIBLE);
        } else {
            f(R.id.verticalLine).setVisibility(View.GONE);
        }
    }
    /****
     * 补卡对话框
     * @param position
     */
    public void showRepairClockTip(final int position){
        //打卡日期int值
        String month = mResult.getClockRecordList().get(position).getClockDate().substring(5,7);
        // Reads the month from characters 5–7 and the day from 8–10 of clockDate; Integer.valueOf
        // drops leading zeros, so a month of "03" and a day of "07" become 3月7日.
        String day = mResult.getClockRecordList().get(position).getClockDate().substring(8,10);
        String dateStr = Integer.valueOf(month) + "月" + Integer.valueOf(day) + "日";
        final CommonDialog commonDialog = new CommonDialog(this);
        // The dialog can only be closed through its two buttons, not with back or an outside tap.
        commonDialog.setCancelable(false);
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.setContent("确定使用时光机回到"+dateStr+"补打卡吗");
        commonDialog.setPositiveButton("确定", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                // When getTool() is null no request is sent, even after the user confirms.
                if(mResult.getTool() != null ){
                    String id = mResult.getTool().getId();
                    //使用该道具的id
                    repairClock(id,position);
                }
                return true;
            }
        });
        commonDialog.setNegativeButton("取消", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                return true;
            }
        });
        commonDialog.show();
    }
    /****
     * 补卡
     * @param toolId
     * @param position
     */
    private void repairClock(String toolId, int position){
        // Only the first 10 characters of clockDate, the same date part shown in the dialog, are
        // sent as the day to repair.
        String date = mResult.getClockRecordList().get(position).getClockDate().substring(0,10);
        showProgressDialog(null);
        // Builds the same clock-in request as the button but with the tool id and the chosen date,
        // so the server counts it against that past day.
        String data = RequestData.clockInChallengeDataWithButton(challengeId,"1",toolId,date,null,null);
        new RequestPost<>(this).doPost(UrlConstants.URL_CHALLENGE_CLOCK, data, new HttpResultListener<ClockInSucBean>(PersonalPKClockButtonActivity.this,true) {
            @Override
            public void onSuccess(ClockInSucBean result) {
                hideProgressDialog();
                // An intAttribute of 1 in the reply updates the draw state and broadcasts
                // MsgBackDraw, the same signal the publish dialog's cancel path sends.
                if(result.getData()!=null && result.getData().getIntAttribute() == 1){
                    Logger.d(PersonalPKClockButtonActivity.class,"PK按钮补打卡页面");
                    updateHideDrawState(true);
                    RxBus.getInstance().post(new MsgBackDraw(true));
                }
                // Reloads the detail so the record list, progress and tool state reflect the tool
                // just used.
                loadDetailFromNet(false);
                showShortToast("已使用道具");
            }
            @Override
            public void onFail(int errorCode, String msg) {
                showShortToast(msg);
                // The progress dialog opened before the request is closed on both success and
                // failure.
                hideProgressDialog();
            }
        });
    }
    /****
     *  显示时光机使用窗口
     */
    private void showTimeMachineUseWindow() {
        // The window is 165 dp wide; outside taps are allowed to dismiss it.
        if (timeMachineUseWindow == null) {
            timeMachineUseWindow = new PopupWindow(MethodCommon.dip2px(this, 165), ViewGroup.LayoutParams.WRAP_CONTENT);
            timeMachineUseWindow.setOutsideTouchable(true);
        }
        // The content is inflated again on each show, so the counts always come from the current
        // mResult.
        View view = LayoutInflater.from(this).inflate(R.layout.window_pk_use_timemachine, null);
        timeMachineUseWindow.setContentView(view);
        TextView tv_text = (TextView) view.findViewById(R.id.tv_text);
        TextView tv_remainTool = (TextView) view.findViewById(R.id.tv_remainTool);
        TextView tv_getLike = (TextView) view.findViewById(R.id.tv_getLike);
        Button btn_use = (Button) view.findViewById(R.id.btn_use);

        // The span covers the text between the full-width colon and the slash, so in "剩余的道具数：2/3"
        // only the "2" is coloured.
        String remainToolStr = String.format("剩余的道具数：%d/%d", mResult.getSurplusNum(), mResult.getTotalNum());
        SpannableString remainToolNum = new SpannableString(remainToolStr);
        remainToolNum.setSpan(new ForegroundColorSpan(Color.parseColor("#FFE778")),
                remainToolStr.indexOf("：") + 1,
                remainToolStr.indexOf("/"),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_remainTool.setText(remainToolNum);
        String getLikeStr = String.format("已收获的赞：%d/%d", mResult.getLikePoint(), mResult.getFulfilNum());
        SpannableString getLikeNum = new SpannableString(getLikeStr);
        getLikeNum.setSpan(new ForegroundColorSpan(Color.parseColor("#FFE778")),
                getLikeStr.indexOf("：") + 1,
                getLikeStr.indexOf("/"),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_getLike.setText(getLikeNum);

        btn_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkToolEnable()){//有道具
                    //获取最近的未打卡日期
                    final int position = mRecordAdapter.getLatestNotClockinPosition();
                    if(position != -1){ //有未打卡的日期
                        // Switching to the record tab first attaches the record adapter that the
                        // scroll target refers to.
                        tab2();
                        mRecyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The offset grows by 65 dp per row from a 400 dp base: position 2
                                // gives 400 + 130 = 530 dp. It is posted after 500 ms so the
                                // scroll happens after the record rows have been laid out.
                                int scrollY = MethodCommon.dip2px(getApplicationContext(), 400+65*position);
                                scrollview.smoothScrollTo(0,scrollY);
                            }
                        },500);
                    }else {
                        showShortToast("你没有需要补打卡的日期");
                    }
                }else { //无道具的话去分享
                    // With no usable tool, the same button opens the share screen instead, which
                    // matches the "获取道具" label set below.
                    ChallengeShareActivity.start(PersonalPKClockButtonActivity.this, mResult);
                }
                // The popup closes after every tap on the button, whichever branch ran.
                hideTimeMachineUseWindow();
            }
        });

        // Three states: a usable tool keeps the button enabled, an unclaimed tool becomes "获取道具",
        // and any other status disables it as "已使用".
        if(checkToolEnable()){//有道具
            btn_use.setEnabled(true);
        }else {//没道具
            if(getToolStatus() == TOOL_STATUS_NOTGET){//道具未领取
                btn_use.setEnabled(true);
                btn_use.setText("获取道具");
            }else {//道具已使用
                btn_use.setEnabled(false);
                btn_use.setText("已使用");
            }
        }
        // The popup is anchored under the tool icon and shifted 18 dp left and 165 dp up, which
        // places it above or beside the icon rather than below it.
        timeMachineUseWindow.showAsDropDown(ivTimeMachine,
                -MethodCommon.dip2px(this,18f),
                -MethodCommon.dip2px(this,165f));
    }

    private void hideTimeMachineUseWindow(){
        // Safe to call before the window exists and when it is already hidden.
        if(timeMachineUseWindow != null && timeMachineUseWindow.isShowing()){
            timeMachineUseWindow.dismiss();
        }
    }

    @Override
    public void toLogin() {
        // Request code 6 is the one onActivityResult treats as "login for a like".
        toLogin(6);
    }

    /********************************点赞登陆************************************/
    @Override
    public void doLike3TimeToLogin() {
        // Shown once three likes have been used; confirming opens login with the same request code
        // 6.
        TyjDialogs.showToLoginDialog(this,
                "您已点赞3次，<br>登录后才能继续参与点赞哦~",
                new TyjDialogs.DialogYesClickListener() {
                    @Override
                    public void onYes() {
                        toLogin(6);
                    }
                });
    }

    @Override
    public void toLogin(int requestCode) {
        // The login screen opens for a result and slides up from the bottom.
        Intent intent = new Intent(this,LoginAndRegisterActivity.class);
        startActivityForResult(intent,requestCode);
        overridePendingTransition(R.anim.activity_buttom_open,0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 100 opens the result share only on RESULT_OK, when no luck draw id is set and
        // isShouldShare() agrees.
        if(requestCode == 100) {
            if(resultCode == RESULT_OK && TextUtils.isEmpty(mResult.getChallengeInfo().getLuckDrawId())) {
                if(isShouldShare()){
                    ShareChallengeResultActivity.start(this, mResult);
                }
            }
        } else if(requestCode==6 && LoginEntry.Instance().isLogin()){
            // After a successful login, the pending action is replayed on whichever list is
            // showing, judged by which tab underline is visible; postClock(0) is called on that
            // adapter.
            if(mRecordAdapter != null && mtabLine2.getVisibility() == View.VISIBLE) {
                mRecordAdapter.postClock(0);
            }
            if(mTrendAdapter != null && mtabLine1.getVisibility()==View.VISIBLE) {
                mTrendAdapter.postClock(0);
            }
        } else if(requestCode==7 && LoginEntry.Instance().isLogin()){
            // Code 7 reopens the detail for the clock id that adapter stored before login was
            // needed.
            if(mRecordAdapter != null && mtabLine2.getVisibility() == View.VISIBLE) {
                mRecordAdapter.intentToDetail(mRecordAdapter.getClockId());
            }
            if(mTrendAdapter != null && mtabLine1.getVisibility()==View.VISIBLE) {
                mTrendAdapter.intentToDetail(mTrendAdapter.getClockId());
            }
        }
        // The base handler runs after this file's own request codes have been handled.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
