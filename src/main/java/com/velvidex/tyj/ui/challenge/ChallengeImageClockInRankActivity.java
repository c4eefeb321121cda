/*
 * Shows one image clock-in challenge in three layouts, chosen by challenge status: not started, in
 * progress with a daily clock-in button and progress bar, or ended with rank and reward results.
 * Challenge detail in mResult is loaded by the base activity and drawn in the onChallenge*
 * callbacks. A paged trend feed is fetched here through getClockInTrend. One RecyclerView switches
 * between the trend adapter (tab 1, can load more) and the user's own record adapter (tab 2). The
 * record adapter's delete and repair clicks call the server and then refresh the shown data.
 * Audience viewers, per checkAudience, get a reduced layout from hideNonAudienceView and page
 * through the rank list instead of the trend feed.
 */
package com.velvidex.tyj.ui.challenge;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.clock.ClockChallengeImageListAdapter;
import com.velvidex.tyj.adapter.clock.ClockinImageTrendAdapter;
import com.velvidex.tyj.app.Constants;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.entry.HcChallengeClockRecordDTO;
import com.velvidex.tyj.entry.HcClockInTrendListResult;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.Result;
import com.velvidex.tyj.mvp.event.MsgBackDraw;
import com.velvidex.tyj.mvp.rxbus.RxBus;
import com.velvidex.tyj.ui.login.LoginAndRegisterActivity;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.Logger;
import com.velvidex.tyj.util.MethodCommon;
import com.velvidex.tyj.view.CommonDialog;
import com.velvidex.tyj.view.TyjDialogs;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Loaded once in onCreate, then reloaded on every onStart, so returning from the publish or login
 * screens shows fresh data.
 */
public class ChallengeImageClockInRankActivity extends BaseChallengeDetailRankActivity implements View.OnClickListener {

    // 内容
    private LinearLayout llChallengeStartAndEnd;
    /**
     * Progress row shown while the challenge runs; onChallengeEnd swaps it for flChallengeResult.
     */
    private RelativeLayout rlChallengeStartProgress;
    private FrameLayout flChallengeResult;
    private TextView tvCurrentClockIn, tvTotalClockIn;
    private ProgressBar pb_currentRate;
    private FrameLayout flTimeMachine;
    private ImageView ivTimeMachine;
    private SmartRefreshLayout refreshLayout;
    private Button btnClockIn;
    private TextView tvMyRank, tvRewardPoint, tvMyRankResult, tvCompleteRateResult;
    private LinearLayout llMyRank;

    /**
     * Tab title and underline views; the underline visibility is also read in onActivityResult to
     * tell which tab is active.
     */
    private TextView mtabText1;
    private TextView mtabText2;
    private View mtabLine1;
    private View mtabLine2;

    /**
     * Single list shared by both tabs; tab1 and tab2 swap its adapter instead of using two lists.
     */
    private RecyclerView rvRecord;
    private ClockChallengeImageListAdapter mMyRecordAdapter;
    private ClockinImageTrendAdapter mTrendAdapter;

    private NestedScrollView scrollView;

    /**
     * Last trend page loaded successfully; reset to 1 by initData and by any non-load-more
     * response, and raised only after a load-more succeeds.
     */
    private int pageIndex = 1;

    /**
     * Opens the screen with only the challenge id extra.
     */
    public static void start(Context context, String challengeId) {
        Intent intent = new Intent(context, ChallengeImageClockInRankActivity.class);
        intent.putExtra("challengeId", challengeId);
        context.startActivity(intent);
    }

    /**
     * Adds the invite flag and the inviting user's id as extras beside the challenge id.
     */
    public static void start(Context context, String challengeId, String isInvite, String inviteUserId) {
        Intent intent = new Intent(context, ChallengeImageClockInRankActivity.class);
        intent.putExtra("challengeId", challengeId);
        intent.putExtra("isInvite", isInvite);
        intent.putExtra("inviteUserId", inviteUserId);
        context.startActivity(intent);
    }

    /**
     * Adds the isLaunchFromCreate flag beside the challenge id.
     */
    public static void start(Context context, String challengeId, boolean isLaunchFromCreate) {
        Intent intent = new Intent(context, ChallengeImageClockInRankActivity.class);
        intent.putExtra("challengeId", challengeId);
        intent.putExtra("isLaunchFromCreate", isLaunchFromCreate);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_clockin_rank);
        // Views must be bound before anything reads them, because initData and the onChallenge*
        // callbacks write to these fields.
        initView();
        initPermissionLocation();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, not just the first, so the trend list is refetched each time the
        // screen comes back into view.
        initData();
    }

    @Override
    public void initData() {
        super.initData();
        // Resets paging before the first-page request, so a later load-more asks for page 2 and
        // not a page past what is shown.
        pageIndex = 1;
        getClockInTrend(false, pageIndex);
    }

    @Override
    protected void onChallengeComing() {
        super.onChallengeComing();
        // Before the start, the progress and result block and the clock-in button are hidden.
        llChallengeStartAndEnd.setVisibility(View.GONE);
        btnClockIn.setVisibility(View.GONE);
        //设置底部margin
        final ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) refreshLayout.getLayoutParams();
        // Layout params are set again only when the margin is non-zero, which avoids a needless
        // relayout each time detail reloads.
        if (marginLayoutParams.bottomMargin != 0) {
            marginLayoutParams.bottomMargin = 0;
            refreshLayout.setLayoutParams(marginLayoutParams);
        }
    }

    @Override
    protected void onChallengeStart() {
        super.onChallengeStart();
        // The time-machine entry is shown only when the tool config flag is 1.
        if (mResult.getIfToolConfig() == 1) {
            flTimeMachine.setVisibility(View.VISIBLE);
        } else {
            flTimeMachine.setVisibility(View.GONE);
        }
        btnClockIn.setVisibility(View.VISIBLE);

        llChallengeStartAndEnd.setVisibility(View.VISIBLE);
        rlChallengeStartProgress.setVisibility(View.VISIBLE);
        flChallengeResult.setVisibility(View.GONE);
        //进度设置
        tvCurrentClockIn.setText(mResult.getCompletionNum() + "");
        // The total label reads "/N天", where N is the challenge cycle length in days.
        tvTotalClockIn.setText(String.format("/%d天", mResult.getChallengeInfo().getCycleDay()));
        if (checkToolEnable()) {
            ivTimeMachine.setImageResource(R.mipmap.match_ico_timemachine);
            mMyRecordAdapter.setHasTool(true);
        } else {
            ivTimeMachine.setImageResource(R.mipmap.match_ico_timemachine_normal);
            mMyRecordAdapter.setHasTool(false);
        }
        tvMyRank.setText(mResult.getMyRank() + "");
        // The bar's maximum is the cycle length, so progress counts completed days out of the
        // cycle.
        pb_currentRate.setMax(mResult.getChallengeInfo().getCycleDay());
        if (!checkToolEnable()) {//无补打卡机会
            // With no tool left and the tool already used, the newest completed day is drawn as
            // secondary progress: 5 days done gives primary 4 and secondary 5. In every other case
            // all completed days are primary and secondary is 0.
            if (getToolStatus() == TOOL_STATUS_HASUSE) {
                pb_currentRate.setProgress(mResult.getCompletionNum() - 1);
                pb_currentRate.setSecondaryProgress(mResult.getCompletionNum());
            } else {
                pb_currentRate.setProgress(mResult.getCompletionNum());
                pb_currentRate.setSecondaryProgress(0);
            }
        } else {//有补打卡机会
            pb_currentRate.setProgress(mResult.getCompletionNum());
            pb_currentRate.setSecondaryProgress(0);
        }
        //是否显示打卡按钮
        if (mResult.getMemberStatus() == 1) {
            btnClockIn.setVisibility(View.GONE);
            //设置底部margin
            final ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) refreshLayout.getLayoutParams();
            if (marginLayoutParams.bottomMargin != 0) {
                marginLayoutParams.bottomMargin = 0;
                refreshLayout.setLayoutParams(marginLayoutParams);
            }
        }
        if (mResult.getMemberStatus() != 0) {
            btnClockIn.setVisibility(View.GONE);
        } else {
            btnClockIn.setVisibility(View.VISIBLE);
        }
        // The button is clickable only inside the clock-in time window and only if today is not
        // yet clocked in.
        if (checkTimeInClockInTime() && mResult.getIfTodayFinished() == 0) {
            btnClockIn.setEnabled(true);
        } else {
            btnClockIn.setEnabled(false);
        }

        // Once today is done, the button text says so. On the last day it says the rank result
        // will be posted tomorrow.
        if (mResult.getIfTodayFinished() == 1) {//今日已打卡
            if (isTheLastDay()) {
                btnClockIn.setText("挑战结束,排位成绩结果待明日公布");
            } else {
                btnClockIn.setText("今日已打卡");
            }
        }
    }

    @Override
    protected void onChallengeEnd() {
        super.onChallengeEnd();

        // After the end, repair actions are turned off in the record list and only the result
        // block is shown.
        mMyRecordAdapter.setHasTool(false);
        tvMyRankResult.setText(mResult.getMyRank() + "");
        btnClockIn.setVisibility(View.GONE);
        llChallengeStartAndEnd.setVisibility(View.VISIBLE);
        rlChallengeStartProgress.setVisibility(View.GONE);
        flChallengeResult.setVisibility(View.VISIBLE);

        //奖励显示
        String rewardPoint = mResult.getRewardPoint() + "分";
        SpannableString spannableString = new SpannableString(rewardPoint);
        spannableString.setSpan(new
                RelativeSizeSpan(0.76f), rewardPoint.length() - 1, rewardPoint.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tvRewardPoint.setText(spannableString);

        //设置底部margin
        final ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) refreshLayout.getLayoutParams();
        if (marginLayoutParams.bottomMargin != 0) {
            marginLayoutParams.bottomMargin = 0;
            refreshLayout.setLayoutParams(marginLayoutParams);
        }

        // 完成率
        if (checkAudience()) {
            ((ViewGroup) tvCompleteRateResult.getParent()).setVisibility(View.GONE);
        } else {
            // The rate is scaled and truncated by the int cast, so 0.857 becomes "85%". The
            // trailing "%" is then shrunk the same way as the reward unit.
            String completeRate = (int) (mResult.getCompletionRate() * 100) + "%";
            SpannableString spannableString2 = new SpannableString(completeRate);
            spannableString2.setSpan(new
                    RelativeSizeSpan(0.76f), completeRate.length() - 1, completeRate.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tvCompleteRateResult.setText(spannableString2);
        }
        // Counts how many result rows stay visible, to size the result block when the reward row
        // is removed.
        int space = 0;
        if (((ViewGroup) tvCompleteRateResult.getParent()).getVisibility() == View.VISIBLE) {
            space++;
        }
        if (mResult.getChallengeInfo().getGoldPool() != 0 && !checkAudience()) {
            space++;
        }
        // With no gold pool, the reward row is hidden and the block height follows the row count.
        // An audience viewer has the rate row hidden, giving 0 rows and 57dp; otherwise there is 1
        // row and 155dp.
        if (mResult.getChallengeInfo().getGoldPool() == 0) {
            ((ViewGroup) tvRewardPoint.getParent()).setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = flChallengeResult.getLayoutParams();
            if (space == 1) {
                layoutParams.height = MethodCommon.dip2px(getApplication(), 155);
            } else if (space == 2) {
                layoutParams.height = MethodCommon.dip2px(getApplication(), 212);
            } else if (space == 0) {
                layoutParams.height = MethodCommon.dip2px(getApplication(), 57);
            }
            flChallengeResult.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void onChallengeCommon() {
        super.onChallengeCommon();
        //处理列表是否可以加载更多
        if (mChallengeStatus != 0) {//刷新只有在进行时和结束后才有
            // Load-more stays on only while the trend adapter is showing, since the record list
            // has no paging.
            refreshLayout.setEnableLoadMore(rvRecord.getAdapter() != mMyRecordAdapter);
            List<HcChallengeClockRecordDTO> records = mResult.getClockRecordList();
            //打卡记录显示
            if (records != null && records.size() > 0) {
                mMyRecordAdapter.refreshDatas(records);
            }
        }
    }

    @Override
    protected void refreshComplete() {
        // Called when the base activity's detail reload ends, to stop the pull-to-refresh
        // animation.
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
        // Hands the refresh layout to the base activity.
        setRefreshLayout(refreshLayout);
        btnClockIn = (Button) f(R.id.btn_clockIn);
        tvMyRank = (TextView) f(R.id.tv_numRank);
        llMyRank = (LinearLayout) f(R.id.ll_myRank);
        tvMyRankResult = (TextView) f(R.id.tv_numRank1);

        mtabText1 = (TextView) f(R.id.tabText1);
        mtabText2 = (TextView) f(R.id.tabText2);
        mtabLine1 = f(R.id.tabLine1);
        mtabLine2 = f(R.id.tabLine2);
        scrollView = (NestedScrollView) f(R.id.scrollview);
        tvRewardPoint = (TextView) f(R.id.tv_reward1);
        tvCompleteRateResult = (TextView) f(R.id.tv_completeRateResult);

        f(R.id.tabll1).setOnClickListener(this);
        f(R.id.tabll2).setOnClickListener(this);

        rvRecord = (RecyclerView) f(R.id.rv_record);
        // Nested scrolling is off so the whole list scrolls with the outer NestedScrollView, which
        // lets scroll positions be computed in the time-machine popup.
        rvRecord.setNestedScrollingEnabled(false);
        rvRecord.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        // Both adapters start empty and are filled by server responses; the trend adapter is
        // attached first, to match the default tab 1.
        mMyRecordAdapter = new ClockChallengeImageListAdapter(this, new ArrayList<>(), false, 1);
        mTrendAdapter = new ClockinImageTrendAdapter(this, new ArrayList<>());

        rvRecord.setAdapter(mTrendAdapter);

        mMyRecordAdapter.setItemClickListener(new ClockChallengeImageListAdapter.ItemClickListener() {
            @Override
            public void onItemDeleteClick(int position) {
                // The adapter position is used as an index into mResult's clock record list, so
                // the adapter rows must stay in that list's order.
                deleteClockRecord(mResult.getClockRecordList().get(position).getId(), position);
            }

            @Override
            public void onItemRepairClick(int position) {
                showRepairClockTip(position);
            }
        });

        flTimeMachine.setOnClickListener(this);
        btnClockIn.setOnClickListener(this);
        llMyRank.setOnClickListener(this);
        flChallengeResult.setOnClickListener(this);

        // Load-more starts enabled because tab 1 (trend) is the first tab shown.
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh reloads challenge detail. Non-audience viewers also reload trend
                // page 1, which finishes the refresh again in getClockInTrend.
                loadDetailFromNet(true);
                if (checkAudience()) {

                } else {
                    getClockInTrend(false, 1);
                }

            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Audience viewers page through the rank list. Everyone else gets the next trend
                // page after the last one loaded.
                if (checkAudience()) {
                    getChallengeRankList(true, rankPage + 1);
                } else {
                    getClockInTrend(true, pageIndex + 1);
                }
            }

            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
                super.onHeaderMoving(header, isDragging, percent, offset, headerHeight, maxDragHeight);
                // The title bar is hidden while the refresh header is pulled down, and shown again
                // when the offset returns to 0.
                if (offset != 0) {
                    titleBar.setVisibility(View.GONE);
                } else {
                    titleBar.setVisibility(View.VISIBLE);
                }
            }
        });


        getHeight();

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Title bar styling follows scroll movement, using the current and previous
                // vertical offsets.
                titleBarChalenge(scrollY, oldScrollY);
            }
        });

    }

    @Override
    protected void hideNonAudienceView() {
        // Builds the reduced layout for audience viewers for each status: 0 not started, 1 in
        // progress, any other value ended.
        if (mChallengeStatus == 0) {//未开始
            mfl_challengeStatement.setVisibility(View.VISIBLE);
            flChallengeResult.setVisibility(View.GONE);
            llChallengeStartAndEnd.setVisibility(View.GONE);
            rvRankList.setVisibility(View.GONE);
        } else if (mChallengeStatus == 1) {//进行中
            mfl_challengeStatement.setVisibility(View.GONE);
            rvRankList.setVisibility(View.GONE);
            rvRecord.setVisibility(View.VISIBLE);
            flChallengeResult.setVisibility(View.GONE);
            llChallengeStartAndEnd.setVisibility(View.VISIBLE);
            // The second tab (the user's own records) is hidden, and the rank texts are blanked
            // because an audience viewer has no rank.
            f(R.id.tabll2).setVisibility(View.GONE);
            tvMyRank.setText("");
            ((TextView) f(R.id.tv_ming)).setText("");
            ViewGroup p = (ViewGroup) tvRewardPoint.getParent();
            p.setVisibility(View.GONE);
            // With the reward row gone, the progress row is shrunk to a single 57dp line.
            ViewGroup.LayoutParams layoutParams = rlChallengeStartProgress.getLayoutParams();
            layoutParams.height = MethodCommon.dip2px(getApplication(), 57);
            rlChallengeStartProgress.setLayoutParams(layoutParams);
            // Tapping the shrunken progress row acts like tapping the rank entry, which opens the
            // rank list.
            rlChallengeStartProgress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    llMyRank.performClick();
                }
            });
        } else {//已结束
            mfl_challengeStatement.setVisibility(View.GONE);
            rvRankList.setVisibility(View.GONE);
            flChallengeResult.setVisibility(View.VISIBLE);
            rvRecord.setVisibility(View.VISIBLE);
            llChallengeStartAndEnd.setVisibility(View.VISIBLE);
            tvMyRankResult.setText("");
            ((TextView) f(R.id.tv_ming1)).setText("");
            f(R.id.tabll2).setVisibility(View.GONE);
            ViewGroup p = (ViewGroup) tvRewardPoint.getParent();
            p.setVisibility(View.GONE);
            // The ended result block shrinks to 57dp because only one row is left.
            ViewGroup.LayoutParams layoutParams = flChallengeResult.getLayoutParams();
            layoutParams.height = MethodCommon.dip2px(getApplication(), 57);
            flChallengeResult.setLayoutParams(layoutParams);
        }
    }

    /**
     * Asks the user to confirm a repair clock-in for the day of the record at this position before
     * spending the tool.
     */
    public void showRepairClockTip(final int position) {
        // The date is read by fixed character positions: characters 5–6 are the month and 8–9 the
        // day. Integer.valueOf drops leading zeros, so "03" becomes 3. A date string shorter than
        // 10 characters throws here.
        String month = mResult.getClockRecordList().get(position).getClockDate().substring(5, 7);
        String day = mResult.getClockRecordList().get(position).getClockDate().substring(8, 10);
        String monthday = Integer.valueOf(month) + "月" + Integer.valueOf(day) + "日";
        CommonDialog dialog = new CommonDialog(this);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContent("确定使用时光机回到" + monthday + "补打卡吗");
        dialog.setPositiveButton("确定", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                // The repair request is sent only when detail holds a tool object, since its id is
                // needed. The dialog closes either way.
                if (null != mResult.getTool()) {
                    String toolId = mResult.getTool().getId();
                    repairClock(toolId, position);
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

    /**
     * 补打卡
     */
    private void repairClock(String toolId, final int position) {
        // The first 10 characters of the record date are the date part sent to the server.
        String clockDate = mResult.getClockRecordList().get(position).getClockDate().substring(0, 10);
        showProgressDialog(null);
        String data = RequestData.clockInChallengeData(challengeId, "1", toolId, clockDate, null, null);
        RequestPost rp = new RequestPost<>(this, UrlConstants.URL_CLOCKIN_CHALLENGE, data);
        rp.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String json) {
                hideProgressDialog();
                Result result = JSONUtil.parseToJavaBean(json, Result.class);
                // Result 0 means success. An int attribute of 1 also updates the hide-draw state
                // and posts MsgBackDraw(true) on the RxBus. Detail is then reloaded so progress
                // and tool state are redrawn.
                if (result.getResult() == 0) {
                    if (1 == result.getIntAttribute()) {
                        Logger.d(ChallengeButtonClockInRankActivity.class, "排位图片补打卡页面");
                        updateHideDrawState(true);
                        RxBus.getInstance().post(new MsgBackDraw(true));
                    }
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

    /**
     * 删除打卡记录
     */
    private void deleteClockRecord(String recordId, final int position) {
        // Deletes one clock record on the server, then updates the in-memory list.
        showProgressDialog(null);
        String data = RequestData.deleteClockRecord(recordId);
        RequestPost rp = new RequestPost<>(this, UrlConstants.URL_DELETE_CLOCK_RECORD, data);
        rp.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String json) {
                hideProgressDialog();
                Result result = JSONUtil.parseToJavaBean(json, Result.class);
                if (result.getResult() == 0) {
                    // The record is marked with status 1 in place and not removed, so later
                    // positions still match the indexes into mResult's list. The first trend page
                    // is then fetched again.
                    mResult.getClockRecordList().get(position).setStatus(1);
                    mMyRecordAdapter.notifyDataSetChanged();
                    getClockInTrend(false, 1);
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

    /**
     * Loads one page of the trend feed. isLoadMore chooses between replacing the list (first page
     * or refresh) and appending to it, and decides which refresh-layout animation to finish.
     */
    public void getClockInTrend(final boolean isLoadMore, int page) {
        String data = RequestData.getClockInTrendList(challengeId, page, Constants.NUMBER_OF_PAGE);
        RequestPost rp = new RequestPost<>(this, UrlConstants.URL_GET_CLOCKIN_TREND_LIST, data);
        rp.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String json) {
                HcClockInTrendListResult result = JSONUtil.parseToJavaBean(json, HcClockInTrendListResult.class);
                if (result.getResult() == 0) {
                    // A fresh load resets the no-more-data flag, so paging works again after an
                    // earlier end-of-list.
                    if (!isLoadMore) { //首次
                        refreshLayout.finishRefresh();
                        refreshLayout.setNoMoreData(false);
                        mTrendAdapter.refreshDatas(result.getPager().getList());
                        pageIndex = 1;
                    } else {
                        refreshLayout.finishLoadMore();
                        mTrendAdapter.addDatas(result.getPager().getList());
                        // pageIndex goes up only after a page arrives, so a failed load-more asks
                        // for the same page again next time.
                        pageIndex++;
                    }
                    // The end is reached once the last loaded page equals the page count. With 3
                    // pages: load-more from 1 gives 2, then 3, and 3 >= 3 turns load-more off.
                    if (pageIndex >= result.getPager().getPageCount()) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                } else {
                    // On a server error, only the animation that was started is finished as
                    // failed; the list and pageIndex stay as they were.
                    if (!isLoadMore) {
                        refreshLayout.finishRefresh(false);
                    } else {
                        refreshLayout.finishLoadMore(false);
                    }
                    showShortToast(result.getDescription());
                }

            }

            @Override
            public void onError(String error) {
                if (!isLoadMore) {
                    refreshLayout.finishRefresh(false);
                } else {
                    refreshLayout.finishLoadMore(false);
                }
            }
        });
    }


    /**
     * Created lazily the first time and reused after that; its content view is inflated again on
     * each show, so the counts are always current.
     */
    private PopupWindow timeMachineUseWindow;

    private void showTimeMachineUseWindow() {
        if (timeMachineUseWindow == null) {
            // Fixed 165dp width and wrap-content height. Tapping outside the popup dismisses it.
            timeMachineUseWindow = new PopupWindow(MethodCommon.dip2px(this, 165), ViewGroup.LayoutParams.WRAP_CONTENT);
            timeMachineUseWindow.setOutsideTouchable(true);
        }
        View contentView = LayoutInflater.from(this).inflate(R.layout.window_use_timemachine, null);
        timeMachineUseWindow.setContentView(contentView);
        TextView tvText = contentView.findViewById(R.id.tv_text);
        TextView tvRemainTool = contentView.findViewById(R.id.tv_remainTool);
        TextView tvGetLike = contentView.findViewById(R.id.tv_getLike);
        Button btnUse = contentView.findViewById(R.id.btn_use);
        // The span colors only the number between "：" and "/". "剩余的道具数：2/3" colors "2" and leaves
        // the total plain. The likes line below works the same way.
        String remainText = String.format("剩余的道具数：%d/%d", mResult.getSurplusNum(), mResult.getTotalNum());
        SpannableString spannableString = new SpannableString(remainText);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFE778"))
                , remainText.indexOf("：") + 1, remainText.indexOf("/"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvRemainTool.setText(spannableString);
        String getLikeText = String.format("已收获的赞：%d/%d", mResult.getLikePoint(), mResult.getFulfilNum());
        SpannableString spannableString2 = new SpannableString(getLikeText);
        spannableString2.setSpan(new ForegroundColorSpan(Color.parseColor("#FFE778"))
                , getLikeText.indexOf("：") + 1, getLikeText.indexOf("/"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvGetLike.setText(spannableString2);

        btnUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a usable tool, the popup jumps to the newest day not clocked in. Otherwise
                // its button opens the share screen.
                if (checkToolEnable()) {
                    final int position = mMyRecordAdapter.getLatestNotClockinPosition();
                    // A position of -1 means no day needs a repair clock-in.
                    if (position != -1) {
                        tab2();
                        // The delay gives the record adapter time to lay out after the tab switch
                        // before scrolling. The target is 300dp plus 65dp per row, so position 2
                        // scrolls to 430dp.
                        rvRecord.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                int y = MethodCommon.dip2px(getApplicationContext(), 300 + position * 65);
                                scrollView.smoothScrollTo(0, y);
                            }
                        }, 500);
                    } else {
                        showShortToast("你没有需要补打卡的日期");
                    }
                } else {
                    ChallengeShareActivity.start(ChallengeImageClockInRankActivity.this, mResult);
                }
                hideTimeMachineUseWindow();
            }
        });

        // Button states: enabled when a tool is usable; enabled as "获得道具" when no tool has been
        // obtained yet (leads to sharing); otherwise disabled as "已使用".
        if (checkToolEnable()) {
            btnUse.setEnabled(true);
        } else {
            if (getToolStatus() == TOOL_STATUS_NOTGET) {
                btnUse.setEnabled(true);
                btnUse.setText("获得道具");
            } else {
                btnUse.setEnabled(false);
                btnUse.setText("已使用");
            }
        }

        // The negative offsets move the popup 150dp left and 159dp up from the time-machine icon,
        // so it opens above the icon instead of below it.
        timeMachineUseWindow.showAsDropDown(flTimeMachine, -MethodCommon.dip2px(this, 150), -MethodCommon.dip2px(this, 159));
    }

    private void hideTimeMachineUseWindow() {
        if (timeMachineUseWindow != null && timeMachineUseWindow.isShowing()) {
            timeMachineUseWindow.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the result block and tapping the rank entry both open the full rank list for
            // this challenge.
            case R.id.fl_challengeResult:
                ChallengeRankListActivity.start(this, mResult.getChallengeInfo());
                break;
            case R.id.ll_myRank:
                ChallengeRankListActivity.start(this, mResult.getChallengeInfo());
                break;
            case R.id.fl_timeMachine:
                showTimeMachineUseWindow();
                break;
            case R.id.btn_clockIn:
                // Publishing needs both detail and its challenge info for the title; before detail
                // loads, the tap does nothing.
                if (mResult != null) {
                    if (null != mResult.getChallengeInfo()) {
                        ChallengeImageClockPublishActivity.toActivity(ChallengeImageClockInRankActivity.this,
                                challengeId, mResult.getChallengeInfo().getMainTitle());
                    }
                }
                break;
            case R.id.tabll1:
                tab1();
                break;
            case R.id.tabll2:
                tab2();
                break;
            case R.id.topBt:
                scrollView.smoothScrollTo(0, 0);
                break;

        }
    }

    /**
     * Shows the trend feed. Load-more is turned back on, and the vertical line is hidden.
     */
    private void tab1() {
        mtabText1.setTextColor(0xFF18C8A1);
        mtabText2.setTextColor(0xFFA1A9B4);
        mtabLine1.setVisibility(View.VISIBLE);
        mtabLine2.setVisibility(View.INVISIBLE);
        rvRecord.setAdapter(mTrendAdapter);
        refreshLayout.setEnableLoadMore(true);
        f(R.id.verticalLine).setVisibility(View.GONE);
    }

    /**
     * Shows the user's own records. Load-more is off because this list is not paged. The vertical
     * line shows only when there are records.
     */
    public void tab2() {
        mtabText1.setTextColor(0xFFA1A9B4);
        mtabText2.setTextColor(0xFF18C8A1);
        mtabLine1.setVisibility(View.INVISIBLE);
        mtabLine2.setVisibility(View.VISIBLE);
        rvRecord.setAdapter(mMyRecordAdapter);
        refreshLayout.setEnableLoadMore(false);
        if (rvRecord.getAdapter() instanceof ClockChallengeImageListAdapter && mMyRecordAdapter.getItemCount() > 0) {
            f(R.id.verticalLine).setVisibility(View.VISIBLE);
        } else {
            f(R.id.verticalLine).setVisibility(View.GONE);
        }
    }

    @Override
    public void toLogin() {
        // Request code 6 links this login to the code-6 branch of onActivityResult.
        toLogin(6);
    }


    @Override
    public void doLike3TimeToLogin() {
        // Shown after three likes without login. Confirming starts login with request code 6, like
        // a normal login.
        TyjDialogs.showToLoginDialog(this, "您已点赞3次，<br>登录后才能继续参与点赞哦~", new TyjDialogs.DialogYesClickListener() {
            @Override
            public void onYes() {
                toLogin(6);
            }
        });
    }

    /**
     * Starts login for a result so onActivityResult can resume the action that needed it. The
     * login screen slides in with the bottom-open animation.
     */
    @Override
    public void toLogin(int CodeNum) {
        Intent intent = new Intent(this, LoginAndRegisterActivity.class);
        startActivityForResult(intent, CodeNum);
        //定义2个Activity切换时的动画
        this.overridePendingTransition(R.anim.activity_buttom_open, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a code-6 login, the adapter of the tab whose underline is visible runs
        // postClock(0) again.
        if (requestCode == 6 && LoginEntry.Instance().isLogin()) {
            if (mTrendAdapter != null && mtabLine1.getVisibility() == View.VISIBLE) {
                mTrendAdapter.postClock(0);
            } else if (mMyRecordAdapter != null && mtabLine2.getVisibility() == View.VISIBLE) {
                mMyRecordAdapter.postClock(0);
            }
        } else {
            // After a code-7 login, the visible tab's adapter opens the detail for the clock id it
            // stored before login.
            if (requestCode == 7 && LoginEntry.Instance().isLogin()) {
                if (!LoginEntry.Instance().isLogin()) return;
                if (mTrendAdapter != null && mtabLine1.getVisibility() == View.VISIBLE) {
                    mTrendAdapter.intentToDetail(mTrendAdapter.getClockId());
                } else if (mMyRecordAdapter != null && mtabLine2.getVisibility() == View.VISIBLE) {
                    mMyRecordAdapter.intentToDetail(mMyRecordAdapter.getClockId());
                }
            }
        }
    }
}
