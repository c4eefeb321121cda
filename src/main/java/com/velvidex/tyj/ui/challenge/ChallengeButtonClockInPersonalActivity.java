/*
 * Shows one user's progress in a button-style clock-in challenge and lets them clock in, fill in a
 * missed day with a time-machine tool, and view the final result. Challenge state is read from the
 * inherited mResult. The overridden hooks (bindDataView, onChallengeComing, onChallengeStart,
 * onChallengeEnd, onChallengeCommon and refreshComplete) map that state onto this layout's views.
 * Clock-in and repair requests go through ClockIn, and each success reloads the detail with
 * loadDetailFromNet(true). Draw-state changes are broadcast as MsgBackDraw over RxBus. Returns
 * from login and sharing come back through onActivityResult with request codes 6, 7 and 100.
 */
package com.velvidex.tyj.ui.challenge;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.clock.ClockInButtonRecordAdapter;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.entry.ClockInSucBean;
import com.velvidex.tyj.entry.HcChallengeClockRecordDTO;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.mvp.event.MsgBackDraw;
import com.velvidex.tyj.mvp.rxbus.RxBus;
import com.velvidex.tyj.ui.challenge.domain.ClockIn;
import com.velvidex.tyj.ui.login.LoginAndRegisterActivity;
import com.velvidex.tyj.ui.main.MainActivity;
import com.velvidex.tyj.util.Logger;
import com.velvidex.tyj.util.MethodCommon;
import com.velvidex.tyj.util.YouMengEventUtil;
import com.velvidex.tyj.view.CommonDialog;
import com.velvidex.tyj.view.TyjDialogs;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One onClick handles every listener set here, dispatching on view id: back-to-main, clock-in,
 * time machine and topBt.
 */
public class ChallengeButtonClockInPersonalActivity extends BaseChallengeDetailActivity implements View.OnClickListener {
    private NestedScrollView scrollView;
    private SmartRefreshLayout refreshLayout;
    private TextView tvCurrentClockIn, tvTotalClockIn;
    private FrameLayout flTimeMachine;
    private ImageView ivTimeMachine;
    /**
     * The primary progress shows completed days. The secondary progress is used only when the
     * time-machine tool has already been used (see onChallengeStart).
     */
    private ProgressBar pb_currentRate;
    private RecyclerView rvRecord;
    private ClockInButtonRecordAdapter mAdapter;
    private TextView tvRewardPoint;
    private Button btnClockIn;
    private FrameLayout flChallengeResult;
    private LinearLayout llChallengeStartAndEnd;
    private RelativeLayout rlChallengeStartProgress;
    private TextView tvCompleteRate;
    private Button btnBackMain;
    /**
     * Created lazily on first show and then reused; its content view is inflated again on every
     * show.
     */
    private PopupWindow timeMachineUseWindow;


    /**
     * Puts only the challenge id in the intent; the invite, create-launch and home-fragment extras
     * are left unset.
     */
    public static void start(Context context, String challengeId) {
        Intent starter = new Intent(context, ChallengeButtonClockInPersonalActivity.class);
        starter.putExtra("challengeId", challengeId);
        context.startActivity(starter);
    }

    /**
     * Adds the invite flag and inviting user id as strings alongside the challenge id.
     */
    public static void start(Context context, String challengeId, String isInvite, String inviteUserId) {
        Intent starter = new Intent(context, ChallengeButtonClockInPersonalActivity.class);
        starter.putExtra("challengeId", challengeId);
        starter.putExtra("isInvite", isInvite);
        starter.putExtra("inviteUserId", inviteUserId);
        context.startActivity(starter);
    }

    /**
     * The boolean comes last here; the overload below takes its boolean first, and that order is
     * what tells the two apart.
     */
    public static void start(Context context, String challengeId, boolean isLaunchFromCreate) {
        Intent starter = new Intent(context, ChallengeButtonClockInPersonalActivity.class);
        starter.putExtra("challengeId", challengeId);
        starter.putExtra("isLaunchFromCreate", isLaunchFromCreate);
        context.startActivity(starter);
    }

    /**
     * Sets isLaunchFromCreate to false explicitly and passes isFromHomeFragment, which lets
     * bindDataView open the result share page.
     */
    public static void start(Context context,boolean isFromHomeFragment, String challengeId) {
        Intent starter = new Intent(context, ChallengeButtonClockInPersonalActivity.class);
        starter.putExtra("challengeId", challengeId);
        starter.putExtra("isLaunchFromCreate", false);
        starter.putExtra("isFromHomeFragment", isFromHomeFragment);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before initView, because initView finds every view by id in this
        // layout. Data is not loaded here but in onStart.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge_button_clockin_personal);
        initView();


    }

    @Override
    protected void bindDataView() {
        super.bindDataView();
        // Opens the share page only when the result should be shared and the launch came from the
        // home fragment.
        if (isShouldShare()&&isFromHomeFragment){
            ShareChallengeResultActivity.start(this,mResult);
        }
        // The flag is cleared after the first bind, so later rebinds from refreshes or restarts
        // never reopen the share page.
        isFromHomeFragment=false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so coming back from the publish, login or share pages reloads the
        // challenge.
        initData();
    }

    @Override
    protected void refreshComplete() {
        // Stops the pull-to-refresh animation that onRefresh below starts.
        refreshLayout.finishRefresh();
    }

    @Override
    protected void initView() {
        super.initView();
        llChallengeStartAndEnd = (LinearLayout) f(R.id.ll_challengeStartAndEnd);
        rlChallengeStartProgress = (RelativeLayout) f(R.id.rl_challengeStartProgress);
        flChallengeResult = (FrameLayout) f(R.id.fl_challengeResult);
        tvCurrentClockIn = (TextView) f(R.id.tv_currentClockIn);
        tvTotalClockIn = (TextView) f(R.id.tv_totalClockIn);
        flTimeMachine = (FrameLayout) f(R.id.fl_timeMachine);
        ivTimeMachine = (ImageView) f(R.id.iv_timeMachine);
        pb_currentRate = (ProgressBar) f(R.id.pb_stepProgress);
        refreshLayout = (SmartRefreshLayout) f(R.id.refreshLayout);
        rvRecord = (RecyclerView) f(R.id.rv_record);
        //奖励积分，完成后显示
        tvRewardPoint = (TextView) f(R.id.tv_reward1);
        btnClockIn = (Button) f(R.id.btn_clockIn);
        //完成后显示完成率
        tvCompleteRate = (TextView) f(R.id.tv_completeRate);
        scrollView = (NestedScrollView) f(R.id.scrollView);
        btnBackMain = (Button) f(R.id.btn_backMain);
        btnBackMain.setOnClickListener(this);
        getHeight();
        // The list does no nested scrolling of its own, so the outer scrollView moves it. The
        // time-machine window depends on this when it scrolls scrollView to reach a row.
        rvRecord.setNestedScrollingEnabled(false);
        //scrollView滚动监听，标题栏渐变
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Passes the current and previous vertical offsets to the inherited title bar
                // fade.
                titleBarChalenge(scrollY, oldScrollY);
            }
        });
        flTimeMachine.setOnClickListener(this);
        btnClockIn.setOnClickListener(this);




        //------------------打卡列表--------------------
        rvRecord.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Starts empty; onChallengeCommon fills it from the clock record list.
        mAdapter = new ClockInButtonRecordAdapter(this, new ArrayList<>());
        rvRecord.setAdapter(mAdapter);
        mAdapter.setRepairButtonClickListener(new ClockInButtonRecordAdapter.RepairButtonListener() {
            @Override
            public void repairClick(HcChallengeClockRecordDTO record) {
                // A tap on a row's repair button asks for confirmation before any request is sent.
                showRepairClockTip(record);
            }
        });

        //------刷新------
        refreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {


            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull reloads the detail from the network; refreshComplete then ends the
                // animation.
                loadDetailFromNet(true);
            }

            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {
                super.onHeaderMoving(header, isDragging, percent, offset, headerHeight, extendHeight);
                // The title bar is hidden whenever the refresh header is offset at all and comes
                // back only when the offset returns to zero.
                if (offset != 0) {
                    titleBar.setVisibility(View.GONE);
                } else {
                    titleBar.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 显示时光机信息窗口
     */
    private void showTimeMachineUseWindow() {
        if (timeMachineUseWindow == null) {
            // Width is fixed at 165dp and height wraps the content. Touches outside the window
            // dismiss it.
            timeMachineUseWindow = new PopupWindow(MethodCommon.dip2px(this, 165), ViewGroup.LayoutParams.WRAP_CONTENT);
            timeMachineUseWindow.setOutsideTouchable(true);
        }

        // A fresh view is inflated each time, so the counts and button state match the current
        // mResult.
        View contentView = LayoutInflater.from(this).inflate(R.layout.window_use_timemachine, null);
        timeMachineUseWindow.setContentView(contentView);
        //剩余的工具
        TextView tvRemainTool = contentView.findViewById(R.id.tv_remainTool);
        //获得的赞
        TextView tvGetLike = contentView.findViewById(R.id.tv_getLike);
        Button btnUse = contentView.findViewById(R.id.btn_use);
        // Only the number before the slash is coloured. For example, 1 left of 3 gives
        // "剩余的道具数：1/3", and the span runs from just after the full-width colon up to the slash,
        // covering "1".
        String s = String.format("剩余的道具数：%d/%d", mResult.getSurplusNum(), mResult.getTotalNum());
        SpannableString spannableString = new SpannableString(s);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFE778")), s.indexOf("：") + 1, s.indexOf("/"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvRemainTool.setText(spannableString);
        // Same highlighting for likes received out of the number needed.
        s = String.format("已收获的赞：%d/%d", mResult.getLikePoint(), mResult.getFulfilNum());
        SpannableString spannableString1 = new SpannableString(s);
        spannableString1.setSpan(new ForegroundColorSpan(Color.parseColor("#FFE778")), s.indexOf("：") + 1, s.indexOf("/"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvGetLike.setText(spannableString1);
        btnUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the tool is usable, the page scrolls to the newest unclocked row. Otherwise
                // the button acts as "get the tool" and opens the share page.
                if (checkToolEnable()) {
                    //找到最新的没打卡的日期
                    int position = mAdapter.getLatestNotClockinPosition();
                    // -1 means the adapter found no missed day.
                    if (position != -1) {
                        rvRecord.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The offset is estimated as 300dp of header plus 65dp per row.
                                // For example, position 2 gives dip2px(365). The 500ms delay runs
                                // the scroll after the window is hidden.
                                int y = MethodCommon.dip2px(getApplicationContext(), 300 + position * 65);
                                scrollView.smoothScrollTo(0, y);
                            }
                        }, 500);
                    } else {
                        showShortToast("你没有需要补打卡的日期");
                    }
                } else {
                    ChallengeShareActivity.start(ChallengeButtonClockInPersonalActivity.this, mResult);
                }
                // The window closes in every branch.
                hideTimeMachineUseWindow();
            }
        });
        // There are three button states. A usable tool leaves the button enabled with its layout
        // text. A tool not yet obtained leaves it enabled as "获取道具". Anything else disables it as
        // "已使用".
        if (checkToolEnable()) {
            btnUse.setEnabled(true);
        } else {
            if (getToolStatus() == TOOL_STATUS_NOTGET) {
                btnUse.setEnabled(true);
                btnUse.setText("获取道具");
            } else {

                btnUse.setEnabled(false);
                btnUse.setText("已使用");
            }
        }
        // The negative x and y offsets place the window above and to the left of the time-machine
        // icon instead of below it.
        timeMachineUseWindow.showAsDropDown(flTimeMachine, -MethodCommon.dip2px(this, 150), -MethodCommon.dip2px(this, 159));
    }

    /**
     * 隐藏时光机窗口
     */
    private void hideTimeMachineUseWindow() {
        // Does nothing if the window was never created or is already hidden.
        if (timeMachineUseWindow != null && timeMachineUseWindow.isShowing()) {
            timeMachineUseWindow.dismiss();
        }
    }

    /**
     * 显示补打卡提示
     */
    public void showRepairClockTip(HcChallengeClockRecordDTO record) {
        // clockDate needs at least 10 characters, with the month at indices 5–6 and the day at
        // 8–9.
        String month = record.getClockDate().substring(5, 7);
        String day = record.getClockDate().substring(8, 10);
        // Integer.valueOf drops leading zeros, so a month "03" and a day "07" read "3月7日".
        String s = Integer.valueOf(month) + "月" + Integer.valueOf(day) + "日";
        CommonDialog dialog = new CommonDialog(this);
        // Neither back nor an outside touch closes the dialog; only its two buttons do.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContent("确定使用时光机回到" + s + "补打卡吗");
        dialog.setPositiveButton("确定", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                // When mResult has no tool, no repair request is sent.
                if (mResult.getTool() != null) {
                    String toolId = mResult.getTool().getId();
                    // Only the first 10 characters of clockDate are sent as the repair date.
                    ClockIn.repairClockIn(ChallengeButtonClockInPersonalActivity.this, challengeId, toolId, record.getClockDate().substring(0, 10), new ClockIn.ClockInSuccessCallback() {
                        @Override
                        public void onSuccess(ClockInSucBean result) {
                            showShortToast("已使用道具");

                            if (result.getData() != null) {
                                // An intAttribute of 1 updates the hide-draw state and tells
                                // listeners through MsgBackDraw.
                                if (result.getData() != null && result.getData().getIntAttribute() == 1) {
                                    Logger.d(ChallengeButtonClockInPersonalActivity.class,"个人按钮补打卡页面");
                                    updateHideDrawState(true);

                                    RxBus.getInstance().post(new MsgBackDraw(true));

                                }
                            }
                            // Reloads after every successful repair, whatever the attribute, so
                            // the list and progress pick up the filled day.
                            loadDetailFromNet(true);

                        }

                        // Repair failures show the failure text to the user.
                        @Override
                        public void onFailed(String data) {
                            // Concatenating with "" turns a null message into the text "null"
                            // rather than passing null to the toast.
                            showShortToast(data + "");
                        }
                    });
                }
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_backMain:
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_clockIn:
                // isClickRepeat returning false means a repeated tap, which is ignored.
                if (!isClickRepeat()) return;
                logi("友盟--19 挑战详情页地点击打卡按钮  ChallengeDetailPage_ClickClockInButton");
                // Logs an analytics event with the challenge id and title, so mResult and its
                // challenge info must be loaded before this button can be used.
                HashMap<String, String> m = YouMengEventUtil.getEventBaseMap();
                m.put("Challenge_ID", "" + challengeId);
                m.put("Challenge_Title", "" + mResult.getChallengeInfo().getMainTitle());
                MobclickAgent.onEvent(v.getContext(), "ChallengeDetailPage_ClickClockInButton", m);

                ClockIn.clockIn(ChallengeButtonClockInPersonalActivity.this, challengeId, new ClockIn.ClockInSuccessCallback() {
                    @Override
                    public void onSuccess(final ClockInSucBean result) {
                        // The hide-draw state and the reload are started before the follow-up
                        // dialog appears.
                        updateHideDrawState(true);
                        loadDetailFromNet(true);

                        if (result != null && result.getData() != null) {
                            // The dialog appears only when the response carries data. Submitting
                            // opens the image publish page for the new record id.
                            showDialog(getString(R.string.text_clock_tips), new BaseActivity.onDialogClickListener() {
                                @Override
                                public void onSubmit() {
                                    // Guards against the detail not yet being reloaded or having
                                    // lost its challenge info by the time the dialog is answered.
                                    if (mResult == null || mResult.getChallengeInfo() == null) {
                                        return;
                                    }
                                    ChallengeImageClockPublishActivity.toActivity(ChallengeButtonClockInPersonalActivity.this,
                                            challengeId, result.getData().getRecordId(), "1",mResult.getChallengeInfo().getMainTitle(),true);
                                }

                                @Override
                                public void onCancel() {
                                    // The draw notice is posted on cancel only. The submit path
                                    // leaves it to the publish page.
                                    if (result.getData()!=null && 1==result.getData().getIntAttribute()){
                                        RxBus.getInstance().post(new MsgBackDraw(true));
                                    }
                                }
                            });
                        }


                    }

                    @Override
                    public void onFailed(String data) {
                        showShortToast(data + "");
                    }
                });
                break;
            case R.id.fl_timeMachine:
                //使用时光机
                showTimeMachineUseWindow();
                break;
            case R.id.topBt:
                // topBt is not looked up here, but its clicks arrive at this shared handler and
                // scroll back to the top.
                scrollView.smoothScrollTo(0, 0);
                break;
        }
    }

    @Override
    protected void onChallengeComing() {
        super.onChallengeComing();
        btnBackMain.setVisibility(View.VISIBLE);
        //隐藏底部
        llChallengeStartAndEnd.setVisibility(View.GONE);
        //隐藏底部最新操作
        btnClockIn.setVisibility(View.GONE);
        btnBackMain.setVisibility(View.VISIBLE);
        //去掉刷新距底部的距离
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) refreshLayout.getLayoutParams();
        if (params.bottomMargin != 0) {
            params.bottomMargin = 0;
            refreshLayout.setLayoutParams(params);
        }
    }

    @Override
    protected void onChallengeStart() {
        super.onChallengeStart();
        //道具是否有，配置了道具，被邀请人隐藏道具
        if (mResult.getIfToolConfig() == 1) {
            if (!checkAudience()) {
                flTimeMachine.setVisibility(View.VISIBLE);
            } else {
                flTimeMachine.setVisibility(View.GONE);
            }
        } else {
            flTimeMachine.setVisibility(View.GONE);
        }
        btnClockIn.setVisibility(View.VISIBLE);
        llChallengeStartAndEnd.setVisibility(View.VISIBLE);
        rlChallengeStartProgress.setVisibility(View.VISIBLE);
        flChallengeResult.setVisibility(View.GONE);
        btnBackMain.setVisibility(View.GONE);
        // For example, 5 completed days in a 21-day cycle read "5" next to "/21天".
        tvCurrentClockIn.setText("" + mResult.getCompletionNum());
        tvTotalClockIn.setText(String.format("/%d天", mResult.getChallengeInfo().getCycleDay()));
        // Tool availability decides both the icon's artwork and whether the list rows show repair
        // buttons.
        if (checkToolEnable()) {
            ivTimeMachine.setImageResource(R.mipmap.match_ico_timemachine);
            mAdapter.showRemarkButton(true);
        } else {
            ivTimeMachine.setImageResource(R.mipmap.match_ico_timemachine_normal);
            mAdapter.showRemarkButton(false);
        }
        pb_currentRate.setMax(mResult.getChallengeInfo().getCycleDay());
        // After the tool has been used, the last completed day is drawn in the secondary colour.
        // For example, 5 completions give progress 4 and secondary progress 5. Every other case
        // shows progress 5 with no secondary progress.
        if (!checkToolEnable()) {
            if (getToolStatus() == TOOL_STATUS_HASUSE) {
                pb_currentRate.setProgress(mResult.getCompletionNum() - 1);
                pb_currentRate.setSecondaryProgress(mResult.getCompletionNum());
            } else {
                pb_currentRate.setProgress(mResult.getCompletionNum());
                pb_currentRate.setSecondaryProgress(0);
            }
        } else {
            pb_currentRate.setProgress(mResult.getCompletionNum());
            pb_currentRate.setSecondaryProgress(0);
        }
        // Any non-zero member status hides the button, overriding the VISIBLE set above.
        if(mResult.getMemberStatus()!=0){
            btnClockIn.setVisibility(View.GONE);
        }else{
            btnClockIn.setVisibility(View.VISIBLE);
        }

        // The button is enabled only inside the clock-in time window and only if today has not
        // been clocked.
        if(checkTimeInClockInTime()) {
            if (mResult.getIfTodayFinished() == 0) {
                btnClockIn.setEnabled(true);
            } else {
                btnClockIn.setEnabled(false);
            }
        }else{
            btnClockIn.setEnabled(false);
        }

        // The text changes only when today is finished; on the final day it reads as the
        // challenge's end.
        if (mResult.getIfTodayFinished() == 1) {
            if (isTheLastDay()){
                btnClockIn.setText("挑战结束");
            }else
            btnClockIn.setText("今日已打卡");
        }

        // Audience members have no bottom bar to leave room for, so the margin is removed.
        if (checkAudience()) {
                ViewGroup.MarginLayoutParams params1 = (ViewGroup.MarginLayoutParams) refreshLayout.getLayoutParams();
                if (params1.bottomMargin != 0) {
                    params1.bottomMargin = 0;
                    refreshLayout.setLayoutParams(params1);
                }
            }
    }

    @Override
    protected void onChallengeEnd() {
        super.onChallengeEnd();
        // Repairs are not offered once the challenge has ended.
        mAdapter.showRemarkButton(false);
        btnBackMain.setVisibility(View.GONE);
        //隐藏底部最新操作
        btnClockIn.setVisibility(View.GONE);
        //底部可见
        llChallengeStartAndEnd.setVisibility(View.VISIBLE);
        //隐藏进行中的
        rlChallengeStartProgress.setVisibility(View.GONE);
        //显示挑战完成的
        flChallengeResult.setVisibility(View.VISIBLE);
        // The completion rate is a fraction truncated to a whole percent. For example, 0.857
        // becomes 85 and reads "85%", with only the "%" shrunk to 76% size.
        String s = (int) (mResult.getCompletionRate() * 100) + "%";
        SpannableString spannableString = new SpannableString(s);
        spannableString.setSpan(new RelativeSizeSpan(0.76f), s.length() - 1, s.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tvCompleteRate.setText(spannableString);
        // Same styling for the reward unit "分".
        s = mResult.getRewardPoint() + "分";
        SpannableString spannableString1 = new SpannableString(s);
        spannableString1.setSpan(new RelativeSizeSpan(0.76f), s.length() - 1, s.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tvRewardPoint.setText(spannableString1);

        //去掉底部距离
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) refreshLayout.getLayoutParams();
        if (params.bottomMargin != 0) {
            params.bottomMargin = 0;
            refreshLayout.setLayoutParams(params);
        }
        //如果没设置奖池
        if (mResult.getChallengeInfo().getGoldPool() == 0) {
            ((ViewGroup) tvRewardPoint.getParent()).setVisibility(View.GONE);
            ViewGroup.LayoutParams params1 = flChallengeResult.getLayoutParams();
            params1.height = MethodCommon.dip2px(getApplication(), 57);
            flChallengeResult.setLayoutParams(params1);
        }
    }

    @Override
    protected void onChallengeCommon() {
        super.onChallengeCommon();
        // Nothing happens for status 0, which is the state handled by onChallengeComing.
        if (mChallengeStatus != 0) {
            // The adapter is refreshed only for a non-empty list, so an empty or null list keeps
            // the rows already shown.
            if (mResult.getClockRecordList() != null && mResult.getClockRecordList().size() > 0) {
                mAdapter.refreshData(mResult.getClockRecordList());
            }
            // The vertical timeline line shows only when the adapter holds rows.
            if (mAdapter.getItemCount() > 0) {
                f(R.id.verticalLine).setVisibility(View.VISIBLE);
            } else {
                f(R.id.verticalLine).setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void toLogin() {
        // Request code 6 brings the user back through onActivityResult, which then replays the
        // adapter's pending clock action.
        toLogin(6);
    }

    @Override
    public void doLike3TimeToLogin() {
        // Shown once an anonymous user has liked three times; confirming goes to login with the
        // same code 6.
        TyjDialogs.showToLoginDialog(this, "您已点赞3次，<br>登录后才能继续参与点赞哦~", new TyjDialogs.DialogYesClickListener() {
            @Override
            public void onYes() {
                toLogin(6);
            }
        });
    }

    @Override
    public void toLogin(int requestCode) {
        Intent intent = new Intent(this, LoginAndRegisterActivity.class);
        // startActivityForResult is what routes the login outcome back to onActivityResult under
        // the given code.
        startActivityForResult(intent, requestCode);
        // The login page slides up from the bottom; the outgoing animation is left at 0.
        overridePendingTransition(R.anim.activity_buttom_open, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 100 opens the result share page only on RESULT_OK, when the challenge has no luck
        // draw id and sharing applies.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK && TextUtils.isEmpty(mResult.getChallengeInfo().getLuckDrawId()) && isShouldShare()) {
                ShareChallengeResultActivity.start(this, mResult);
            }
        } else if (requestCode == 6) {
            // Code 6 checks the login state rather than the result code, then calls postClock(0)
            // on the adapter.
            if (LoginEntry.Instance().isLogin()) {
                if(mAdapter!=null){
                    mAdapter.postClock(0);
                }
            }
        } else if (requestCode == 7) {
            // Code 7 reopens the detail for the clock id the adapter kept before login.
            if (LoginEntry.Instance().isLogin()){
                if(mAdapter!=null) {
                    mAdapter.intentToDetail(mAdapter.getClockId());
                }
            }
        }
        // super runs after these branches and receives every request code, including those handled
        // here.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
