/*
 * An Android screen for one user's image clock-in challenge: it shows the challenge as upcoming,
 * running or ended, with a list of daily clock-in records. The state hooks onChallengeComing,
 * onChallengeStart, onChallengeEnd and onChallengeCommon each lay out views from the shared
 * mResult. The record list comes from mResult and is shown through ClockChallengeImageListAdapter.
 * Deleting a record or repairing a missed day with the time-machine tool is sent as a POST. A
 * success then updates mResult locally or reloads the detail. Pull-to-refresh, login results and
 * the publish screen's result all lead back to reloading through loadDetailFromNet or initData.
 */
package com.velvidex.tyj.ui.challenge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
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
import com.velvidex.tyj.adapter.clock.ClockChallengeImageListAdapter;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.Result;
import com.velvidex.tyj.mvp.event.MsgBackDraw;
import com.velvidex.tyj.mvp.rxbus.RxBus;
import com.velvidex.tyj.ui.login.LoginAndRegisterActivity;
import com.velvidex.tyj.ui.main.MainActivity;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.Logger;
import com.velvidex.tyj.util.MethodCommon;
import com.velvidex.tyj.view.CommonDialog;
import com.velvidex.tyj.view.TyjDialogs;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

public class ChallengeImageClockInPersonalActivity extends BaseChallengeDetailActivity implements View.OnClickListener {
    /**
     * Request code matched in onActivityResult; a RESULT_OK under this code makes the screen call
     * initData again.
     */
    public static final int ImageClock_RequestCode = 100;
    private Button btnClockIn;
    private SmartRefreshLayout refreshLayout;
    private NestedScrollView mNestedScrollView;
    private RecyclerView mRecyclerView;
    private ClockChallengeImageListAdapter mAdapter;
    /**
     * Filled once in onCreate from getHeight() and kept as a field.
     */
    private int height;

    //------start-----
    private LinearLayout llChallengeStartAndEnd;
    private RelativeLayout rlChallengeStartProgress;
    private FrameLayout flChallengeResult;
    private TextView tvCurrentClockIn;
    private TextView tvTotalClockIn;
    private FrameLayout flTimeMachine;
    private ImageView ivTimeMachine;
    private ProgressBar pb_currentRate;
    /**
     * Created lazily on the first tap of the time-machine icon and reused afterwards; only its
     * content view is rebuilt on each show.
     */
    private PopupWindow timeMachineUseWindow;
    //-------end-----------
    private View line;
    private Button btnBackMain;

    //challenge end----
    private TextView tvCompleteRate;
    private TextView tvRewardPoint;
    //challenge end----

    public static void toActivity(Context context, String challengeId) {
        // Plain launch that carries only the challenge id under the "challengeId" extra key.
        Intent intent = new Intent(context, ChallengeImageClockInPersonalActivity.class);
        intent.putExtra("challengeId", challengeId);
        context.startActivity(intent);
    }

    /**
     * Invitation launch; it adds "isInvite" and "inviteUserId" next to "challengeId", and these
     * keys must match whatever reads them.
     */
    public static void toActivity(Context context,String challengeId,String isInvite,String inviteUserId){
        Intent intent = new Intent(context, ChallengeImageClockInPersonalActivity.class);
        intent.putExtra("challengeId", challengeId);
        intent.putExtra("isInvite", isInvite);
        intent.putExtra("inviteUserId", inviteUserId);
        context.startActivity(intent);
    }

    /**
     * Launch variant that marks, through the "isLaunchFromCreate" extra, that the screen was
     * opened right after creating a challenge.
     */
    public static void start(Context context,String challengeId,boolean isLaunchFromCreate) {
        Intent intent = new Intent(context, ChallengeImageClockInPersonalActivity.class);
        intent.putExtra("challengeId", challengeId);
        intent.putExtra("isLaunchFromCreate",isLaunchFromCreate);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge_image_clockin_personal);
        // Views must be bound before anything reads them, and mNestedScrollView is used on the
        // next lines.
        initView();
        initPermissionLocation();
        height = getHeight() * 1;
        mNestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The title bar reacts to every scroll change using the new and old Y offsets, so
                // its look follows the page position.
                titleBarChalenge(scrollY, oldScrollY);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Data loads in onStart rather than onCreate, so returning from login, publishing or
        // sharing reloads the detail each time the screen becomes visible.
        initData();
    }

    @Override
    protected void onChallengeComing() {
        super.onChallengeComing();
        // Before the start date the clock-in button and the progress/result block are hidden and
        // only the back-to-main button shows.
        btnBackMain.setVisibility(View.VISIBLE);
        llChallengeStartAndEnd.setVisibility(View.GONE);
        btnClockIn.setVisibility(View.GONE);
        ViewGroup.MarginLayoutParams mParmams = (ViewGroup.MarginLayoutParams) refreshLayout.getLayoutParams();
        // The refresh layout's bottom margin is cleared; the params are written back only when the
        // value actually changes, which avoids a needless relayout.
        if (mParmams.bottomMargin != 0) {
            mParmams.bottomMargin = 0;
            refreshLayout.setLayoutParams(mParmams);
        }
    }

    @Override
    protected void onChallengeStart() {
        super.onChallengeStart();
        // The time-machine icon shows only when the challenge has tools configured (value 1) and
        // the viewer is not an audience member.
        if (mResult.getIfToolConfig() == 1) { //要使用道具
            if(checkAudience()){ //观察者不显示道具
                flTimeMachine.setVisibility(View.GONE);
            }else {
                flTimeMachine.setVisibility(View.VISIBLE);
            }
        }else {
            flTimeMachine.setVisibility(View.GONE);
        }
        llChallengeStartAndEnd.setVisibility(View.VISIBLE);
        rlChallengeStartProgress.setVisibility(View.VISIBLE);
        flChallengeResult.setVisibility(View.GONE);
        btnClockIn.setVisibility(View.VISIBLE);
        // The counter reads completion/cycle, for example "5" beside "/21天" for a 21-day challenge
        // with five clock-ins.
        tvCurrentClockIn.setText(mResult.getCompletionNum() + "");
        tvTotalClockIn.setText(String.format("/%d天", mResult.getChallengeInfo().getCycleDay()));
        pb_currentRate.setMax(mResult.getChallengeInfo().getCycleDay());
        if(!checkToolEnable()){
            // After the tool was used, the last counted day is drawn as secondary progress. With 5
            // completions this gives primary 4 and secondary 5, so the repaired day stands out.
            if(getToolStatus() == TOOL_STATUS_HASUSE){
                pb_currentRate.setProgress(mResult.getCompletionNum()-1);
                pb_currentRate.setSecondaryProgress(mResult.getCompletionNum());
            }else {
                pb_currentRate.setProgress(mResult.getCompletionNum());
                pb_currentRate.setSecondaryProgress(0);
            }
        }else {
            pb_currentRate.setProgress(mResult.getCompletionNum());
            pb_currentRate.setSecondaryProgress(0);
        }

        //今日已经打卡
        if (mResult.getIfTodayFinished() == 1) {
            btnClockIn.setEnabled(false);
            if (isTheLastDay()) {
                btnClockIn.setText("挑战结束");
            } else {
                btnClockIn.setText("今日已打卡");
            }
        } else if(checkTimeInClockInTime()){
            btnClockIn.setEnabled(true);
            btnClockIn.setText("打卡");
        } else {
            btnClockIn.setEnabled(false);
            btnClockIn.setText("打卡");
        }

        // The icon switches between the active and the normal time-machine image depending on
        // whether the tool can be used now.
        if(checkToolEnable()){
            ivTimeMachine.setImageResource(R.mipmap.match_ico_timemachine);
        }else {
            ivTimeMachine.setImageResource(R.mipmap.match_ico_timemachine_normal);
        }

        // Any non-zero member status hides the clock-in button, overriding the VISIBLE set earlier
        // in this method.
        if(mResult.getMemberStatus() != 0){
            btnClockIn.setVisibility(View.GONE);
        }else {
            btnClockIn.setVisibility(View.VISIBLE);
        }
        // Audience members get no bottom margin under the refresh layout.
        if(checkAudience()){
            ViewGroup.MarginLayoutParams mParmams = (ViewGroup.MarginLayoutParams) refreshLayout.getLayoutParams();
            if (mParmams.bottomMargin != 0) {
                mParmams.bottomMargin = 0;
                refreshLayout.setLayoutParams(mParmams);
            }
        }
    }
    @Override
    protected void onChallengeEnd() {
        super.onChallengeEnd();
        llChallengeStartAndEnd.setVisibility(View.VISIBLE);
        // At the end the progress row is replaced by the result block, and clocking in is no
        // longer offered.
        rlChallengeStartProgress.setVisibility(View.GONE);
        flChallengeResult.setVisibility(View.VISIBLE);
        btnClockIn.setVisibility(View.GONE);

        // The rate is truncated, not rounded: 0.876 becomes 87 and shows as "87%". The span then
        // shrinks only the last character, the "%", to 76% size.
        String compeleteRate = (int) (mResult.getCompletionRate() * 100) + "%";
        SpannableString rateSpan = new SpannableString(compeleteRate);
        rateSpan.setSpan(new RelativeSizeSpan(0.76f), compeleteRate.length() - 1, compeleteRate.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tvCompleteRate.setText(rateSpan);

        // The same trick applies to the reward: only the trailing unit character is shown at 76%
        // size.
        String reward = mResult.getRewardPoint() + "分";
        SpannableString rewardSpan = new SpannableString(reward);
        rewardSpan.setSpan(new RelativeSizeSpan(0.76f), reward.length() - 1, reward.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tvRewardPoint.setText(rewardSpan);

        ViewGroup.MarginLayoutParams mParmams = (ViewGroup.MarginLayoutParams) refreshLayout.getLayoutParams();
        if (mParmams.bottomMargin != 0) {
            mParmams.bottomMargin = 0;
            refreshLayout.setLayoutParams(mParmams);
        }
        // With an empty gold pool the whole reward row, the parent of tvRewardPoint, is hidden and
        // the result frame shrinks to 57dp.
        if(mResult.getChallengeInfo().getGoldPool() == 0){
            ((ViewGroup)tvRewardPoint.getParent()).setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = flChallengeResult.getLayoutParams();
            layoutParams.height = MethodCommon.dip2px(getApplication(),57);
            flChallengeResult.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void onChallengeCommon() {
        super.onChallengeCommon();
        // The list is built only when mChallengeStatus is non-zero. A fresh adapter is made on
        // each call, so it always holds the current record list and tool flag.
        if(mChallengeStatus != 0){
            mAdapter = new ClockChallengeImageListAdapter(this, mResult.getClockRecordList(),checkToolEnable());
            mRecyclerView.setAdapter(mAdapter);
            // line was bound to R.id.view_line, the same view the next check toggles, so the
            // adapter's item count decides the final visibility.
            if(mResult.getClockRecordList() != null && mResult.getClockRecordList().size() > 0){
                line.setVisibility(View.VISIBLE);
            }else {
                line.setVisibility(View.GONE);
            }
            if(mAdapter.getItemCount() > 0){
                f(R.id.view_line).setVisibility(View.VISIBLE);
            }else {
                f(R.id.view_line).setVisibility(View.GONE);
            }
            mAdapter.setItemClickListener(new ClockChallengeImageListAdapter.ItemClickListener() {
                @Override
                public void onItemDeleteClick(final int position) {
                    // The position indexes straight into mResult's record list, so adapter rows
                    // must line up one-to-one with that list.
                    deleteClockRecord(mResult.getClockRecordList().get(position).getId(),position);
                }

                @Override
                public void onItemRepairClick(int position) {
                    showRepairClockTip(position);
                }
            });
        }
    }

    @Override
    protected void refreshComplete() {
        // Ends the pull-to-refresh animation started by the listener set up in initView.
        refreshLayout.finishRefresh();
    }

    @Override
    protected void initView() {
        super.initView();
        btnClockIn = (Button) f(R.id.btn_clockIn);
        btnClockIn.setOnClickListener(this);
        refreshLayout = (SmartRefreshLayout) f(R.id.refreshLayout);
        llChallengeStartAndEnd = (LinearLayout) f(R.id.ll_challengeStartAndEnd);
        rlChallengeStartProgress = (RelativeLayout) f(R.id.rl_challengeStartProgress);
        flChallengeResult = (FrameLayout) f(R.id.fl_challengeResult);
        tvCurrentClockIn = (TextView) f(R.id.tv_currentClockIn);
        tvTotalClockIn = (TextView) f(R.id.tv_totalClockIn);
        flTimeMachine = (FrameLayout) f(R.id.fl_timeMachine);
        ivTimeMachine = (ImageView) f(R.id.iv_timeMachine);
        flTimeMachine.setOnClickListener(this);

        pb_currentRate = (ProgressBar) f(R.id.pb_stepProgress);
        mNestedScrollView = (NestedScrollView) f(R.id.nestedScrollView);
        line = f(R.id.view_line);
        btnBackMain = (Button) f(R.id.btn_backMain);
        btnBackMain.setOnClickListener(this);

        //结果相关
        tvCompleteRate = (TextView) f(R.id.tv_completeRate);
        tvRewardPoint = (TextView) f(R.id.tv_reward1);

        mRecyclerView = findViewById(R.id.recyclerView);
        // Turning off nested scrolling and focus lets the outer NestedScrollView scroll the whole
        // page and stops the list from grabbing focus and jumping.
        mRecyclerView.setFocusable(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);

        refreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Pull-to-refresh reloads the detail with the flag set to true, while the repair
                // flow passes false.
                loadDetailFromNet(true);
            }
            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {
                super.onHeaderMoving(header, isDragging, percent, offset, headerHeight, extendHeight);
                // The title bar is hidden while the refresh header is pulled down (offset
                // non-zero) and comes back once it settles at zero.
                if (offset != 0)
                    titleBar.setVisibility(View.GONE);
                else
                    titleBar.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void toLogin() {
        // Login started without an explicit code uses 6, which onActivityResult answers by
        // retrying the clock action.
        toLogin(6);
    }

    @Override
    public void doLike3TimeToLogin() {
        // Shown after three anonymous likes; confirming opens login with code 6, just as toLogin()
        // does.
        TyjDialogs.showToLoginDialog(ChallengeImageClockInPersonalActivity.this, "您已点赞3次，<br>登录后才能继续参与点赞哦~", new TyjDialogs.DialogYesClickListener() {
            @Override
            public void onYes() {
                toLogin(6);
            }
        });
    }

    @Override
    public void toLogin(int requestCode) {
        Intent intent = new Intent(this, LoginAndRegisterActivity.class);
        startActivityForResult(intent, requestCode);
        // The login screen slides in from the bottom; passing 0 leaves the outgoing screen with no
        // animation.
        overridePendingTransition(R.anim.activity_buttom_open, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 6 and 7 come back from login and use mAdapter, so the list must already have been
        // built in onChallengeCommon. Code 100 reloads only on RESULT_OK.
        switch (requestCode) {
            case 6:
                if(resultCode == Activity.RESULT_OK){
                    Log.i("walke: "," ChallengeImageClockInPersonalActivity:  onActivityResult:-------> resultCode="+resultCode);
                }
                if(LoginEntry.Instance().isLogin()){
                    // Once logged in, the adapter's clock action is retried with argument 0.
                    mAdapter.postClock(0);
                }
                break;
            case 7:
                if(resultCode == Activity.RESULT_OK){
                    Log.i("walke: "," ChallengeImageClockInPersonalActivity:  onActivityResult:-------> resultCode="+resultCode);
                }
                if(LoginEntry.Instance().isLogin()){
                    // Once logged in, the detail for the clock id the adapter remembered is
                    // opened.
                    mAdapter.intentToDetail(mAdapter.getClockId());
                }
                break;
            case ImageClock_RequestCode:
                if(resultCode == Activity.RESULT_OK){
                    initData();
                }
                break;
        }
    }

    /**
     * The progress dialog is hidden on both success and error, so it cannot stay up after the
     * request returns.
     */
    private void deleteClockRecord(String clockRecordId, final int position){
        showProgressDialog(null);
        String dataBody = RequestData.deleteClockRecord(clockRecordId);
        new RequestPost<String>(this,UrlConstants.URL_DELETE_CLOCK_RECORD,dataBody)
                .setRequestPostListener(new RequestPost.RequestPostListener() {
                    @Override
                    public void onSuccess(String content) {
                        hideProgressDialog();
                        Result result = JSONUtil.parseToJavaBean(content, Result.class);
                        if(result.getResult() == 0){
                            //更改数据状态为不显示
                            mResult.getClockRecordList().get(position).setStatus(1);
                            mAdapter.notifyDataSetChanged();
                            showShortToast("删除成功");
                        }else {
                            // A non-zero result shows the server's description as a toast and
                            // leaves the list unchanged.
                            showShortToast(result.getDescription());
                        }
                    }
                    @Override
                    public void onError(String error) {
                        hideProgressDialog();
                    }
                });


    }
    public void showRepairClockTip(final int position) {
        // The clock date must start in "yyyy-MM-dd" form: characters 5–7 give the month and 8–10
        // the day. Integer.valueOf drops leading zeros, so "03" shows as 3.
        String month = mResult.getClockRecordList().get(position).getClockDate().substring(5, 7);
        String day = mResult.getClockRecordList().get(position).getClockDate().substring(8, 10);
        String tipMessage = Integer.valueOf(month) + "月" + Integer.valueOf(day) + "日";
        final CommonDialog commonDialog = new CommonDialog(this);
        // The dialog can only be closed through its buttons, so a repair always needs an explicit
        // confirm or cancel.
        commonDialog.setCancelable(false);
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.setContent("确定使用时光机回到"+tipMessage+"补打卡吗");
        commonDialog.setPositiveButton("确定", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                // Without a tool in mResult the confirm button closes the dialog and sends
                // nothing.
                if(mResult.getTool() != null){
                    String toolId = mResult.getTool().getId();
                    repairClock(toolId,position);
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
    /**
     * 使用道具补打卡
     */
    private void repairClock(String id,final int position) {
        String record = mResult.getClockRecordList().get(position).getClockDate();
        //去掉最后的时分秒
        String clockDate = record.substring(0,10);
        showProgressDialog(null);
        // The clock-in endpoint is reused for the repair with the tool id, the trimmed date and
        // "1" as the second argument.
        String dataBody = RequestData.clockInChallengeData(challengeId, "1", id, clockDate, null, null);
        new RequestPost<String>(this, UrlConstants.URL_CLOCKIN_CHALLENGE, dataBody)
                .setRequestPostListener(new RequestPost.RequestPostListener() {
                    @Override
                    public void onSuccess(String content) {
                        hideProgressDialog();
                        Result result = JSONUtil.parseToJavaBean(content, Result.class);
                        if (result.getResult() == 0) {
                            // An attribute of 1 means the tool was consumed. The hide-draw state
                            // is updated locally and a MsgBackDraw is posted on RxBus so
                            // subscribers elsewhere can react.
                            if(1 == result.getIntAttribute()){//Attribute=1 使用了道具
                                Logger.d(ChallengeImageClockInPersonalActivity.class, "个人图片补打卡页面");
                                updateHideDrawState(true);
                                RxBus.getInstance().post(new MsgBackDraw(true));
                            }
                            // The detail is reloaded after any successful repair so the progress
                            // bar, list and tool state show the used tool.
                            loadDetailFromNet(false);
                            showShortToast("已使用道具");
                        } else {
                            showShortToast(result.getDescription());
                        }
                    }

                    @Override
                    public void onError(String error) {
                        hideProgressDialog();

                    }
                });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_clockIn:
                // The publish screen opens only once the detail has loaded, because it needs the
                // challenge's main title.
                if (mResult != null && mResult.getChallengeInfo() != null) {
                    ChallengeImageClockPublishActivity.toActivity(this, challengeId, mResult.getChallengeInfo().getMainTitle());
                }
                break;
            case R.id.fl_timeMachine://时光机
                showTimeMachineUseWindow();
                break;
            case R.id.btn_backMain:
                startActivity(new Intent(this, MainActivity.class));
                break;
            case R.id.topBt:
                // The scroll to top is posted so it runs after pending layout passes and is not
                // undone by them.
                mNestedScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        mNestedScrollView.scrollTo(0, 0);
                    }
                });
                break;
        }
    }
    private void showTimeMachineUseWindow() {
        // The popup is 165dp wide and wraps its height. Outside touches dismiss it, so no close
        // button is needed.
        if (timeMachineUseWindow == null) {
            timeMachineUseWindow = new PopupWindow(MethodCommon.dip2px(this, 165), ViewGroup.LayoutParams.WRAP_CONTENT);
            timeMachineUseWindow.setOutsideTouchable(true);
        }
        // The content is inflated again on every show so the counts and button state follow the
        // current mResult.
        View view = LayoutInflater.from(this).inflate(R.layout.window_use_timemachine, null);
        timeMachineUseWindow.setContentView(view);

        TextView tvText = view.findViewById(R.id.tv_text);
        TextView tvRemain = view.findViewById(R.id.tv_remainTool);
        TextView tvGetlike = view.findViewById(R.id.tv_getLike);
        Button btnUse = view.findViewById(R.id.btn_use);

        String rate = String.format("剩余的道具数：%d/%d", mResult.getSurplusNum(), mResult.getTotalNum());
        SpannableString rateSp = new SpannableString(rate);
        // Only the number between the full-width colon and the slash is colored; for "…：2/3" only
        // the "2" is tinted.
        rateSp.setSpan(new ForegroundColorSpan(Color.parseColor("#FFE778")), rate.indexOf("：") + 1, rate.indexOf("/"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvRemain.setText(rateSp);

        // Likes received and likes required use the same colon-to-slash coloring.
        String peopleNum = String.format("已收获的赞：%d/%d", mResult.getLikePoint(), mResult.getFulfilNum());
        SpannableString peopleNumSp = new SpannableString(peopleNum);
        peopleNumSp.setSpan(new ForegroundColorSpan(Color.parseColor("#FFE778")), peopleNum.indexOf("：") + 1, peopleNum.indexOf("/"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvGetlike.setText(peopleNumSp);

        btnUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a usable tool the button scrolls to the newest missed day; without one it
                // opens the share screen to earn the tool. The popup closes either way.
                if(checkToolEnable()){
                    final int position = mAdapter.getLatestNotClockinPosition();
                    if (position != -1) {
                        mRecyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // 滚动到最近一条未打卡的记录
                                int y = MethodCommon.dip2px(getApplicationContext(), position * 65 + 300);
                                mNestedScrollView.smoothScrollTo(0, y);
                            }
                        }, 500);
                    } else {
                        // A position of -1 from the adapter means no missed day is left to repair.
                        showShortToast("你没有需要补打卡的日期");
                    }
                }else {
                    ChallengeShareActivity.start(ChallengeImageClockInPersonalActivity.this, mResult);
                }
                hideTimeMachineUseWindow();
            }
        });

        // Three states: tool ready keeps the button enabled; tool not yet earned enables it
        // relabelled as "get tool"; otherwise it is disabled and marked as used.
        if(checkToolEnable()){//有道具
            btnUse.setEnabled(true);
        }else {
            if(getToolStatus() == TOOL_STATUS_NOTGET){//道具没有到手
                btnUse.setEnabled(true);
                btnUse.setText("获取道具");
            }else {
                btnUse.setEnabled(false);
                btnUse.setText("已使用");
            }
        }
        // The negative offsets of 150dp and 159dp place the popup up and to the left of the icon
        // instead of below it.
        timeMachineUseWindow.showAsDropDown(flTimeMachine, -MethodCommon.dip2px(this, 150), -MethodCommon.dip2px(this, 159));
    }
    private void hideTimeMachineUseWindow() {
        // Dismisses only when the popup exists and is showing, so calling this before the first
        // show does nothing.
        if (timeMachineUseWindow != null && timeMachineUseWindow.isShowing()) {
            timeMachineUseWindow.dismiss();
        }
    }

}
