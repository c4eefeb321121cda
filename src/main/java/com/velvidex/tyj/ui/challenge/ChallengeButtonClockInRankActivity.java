/*
 * Shows a button-clock-in ranking challenge and switches its layout between the not-started,
 * running and ended states. The inherited detail load feeds mResult, and the base class's hooks
 * (onChallengeComing, onChallengeStart, onChallengeEnd, onChallengeCommon, hideNonAudienceView)
 * redraw the header from it. Below the header, one RecyclerView shows either the paged clock-in
 * feed or the user's own clock-in records, swapped by two tabs; pull-to-refresh and load-more are
 * routed to the feed or to the rank list depending on checkAudience(). Clock-in, make-up clock-in
 * through a tool, and login round trips for likes and detail pages all end by reloading the detail
 * and the first feed page.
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
import com.velvidex.tyj.adapter.clock.ClockInButtonRecordAdapterV2;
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
import com.velvidex.tyj.ui.challenge.domain.ClockIn;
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

/**
 * Keeps pageIndex as the last feed page loaded, so every refresh path must reset it to 1 and only
 * a successful load-more may advance it.
 */
public class ChallengeButtonClockInRankActivity extends BaseChallengeDetailRankActivity implements View.OnClickListener {

    /**
     * Created once on first use and then reused; its content view is inflated again on every show
     * so the counts and button state are current.
     */
    private PopupWindow timeMachineUseWindow;
    private TextView tvRewardPoint;
    private TextView tvCompleteRateResult;
    private TextView tvMyRank;
    private TextView tvMyRankResult;
    private TextView mtabText1;
    private TextView mtabText2;
    private View mtabLine1;
    private View mtabLine2;
    private Button btnClockIn;
    private TextView tvCurrentClockIn;
    private TextView tvTotalClockIn;
    private LinearLayout llChallengeStartAndEnd;
    private RelativeLayout rlChallengeStartProgress;
    private FrameLayout flChallengeResult;
    private FrameLayout flTimeMachine;
    private ImageView ivTimeMachine;
    private ProgressBar pb_currentRate;
    /**
     * Last feed page successfully loaded; load-more asks for pageIndex + 1 and only advances this
     * after that page arrives.
     */
    private int pageIndex = 1;
    private RecyclerView rvRecord;
    /**
     * Adapter for the user's own records on the second tab; it also raises the make-up clock-in
     * callback and reports the latest day without a clock-in.
     */
    private ClockInButtonRecordAdapterV2 mMyRecordAdapter;
    /**
     * Adapter for the clock-in feed on the first tab; it is the one attached when the screen
     * opens.
     */
    private ClockinButtonTrendAdapter mTrendAdapter;
    private SmartRefreshLayout refreshLayout;
    private NestedScrollView scrollView;
    private LinearLayout llMyRank;

    /**
     * Each start overload puts the challenge id under "challengeId"; the others add invite extras
     * or the launch-source flags as extras on the same intent.
     */
    public static void start(Context context, String challengeId) {
        Intent intent = new Intent(context, ChallengeButtonClockInRankActivity.class);
        intent.putExtra("challengeId", challengeId);
        context.startActivity(intent);
    }

    public static void start(Context context, String challengeId, String isInvite, String inviteUserId) {
        Intent intent = new Intent(context, ChallengeButtonClockInRankActivity.class);
        intent.putExtra("challengeId", challengeId);
        intent.putExtra("isInvite", isInvite);
        intent.putExtra("inviteUserId", inviteUserId);
        context.startActivity(intent);
    }

    public static void start(Context context, String challengeId, boolean isLaunchFromCreate) {
        Intent intent = new Intent(context, ChallengeButtonClockInRankActivity.class);
        intent.putExtra("challengeId", challengeId);
        intent.putExtra("isLaunchFromCreate", isLaunchFromCreate);
        context.startActivity(intent);
    }

    //从首页Fragment打开
    public static void start(Context context, boolean isFromHomeFragment, String challengeId) {
        Intent intent = new Intent(context, ChallengeButtonClockInRankActivity.class);
        intent.putExtra("challengeId", challengeId);
        intent.putExtra("isLaunchFromCreate", false);
        intent.putExtra("isFromHomeFragment", isFromHomeFragment);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView runs right after setContentView because it looks up views from this layout;
        // data loading waits for onStart.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge_button_rank);
        initView();
    }

    @Override
    protected void bindDataView() {
        // The share screen opens only when the base class says to share and the screen was opened
        // from the home fragment; the flag is then cleared so later detail reloads, which happen
        // on every onStart, do not open it again.
        super.bindDataView();
        if (isShouldShare() && isFromHomeFragment) {
            ShareChallengeResultActivity.start(this, mResult);
        }
        isFromHomeFragment = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so returning from login, publishing or sharing screens reloads
        // the detail and the first feed page.
        initData();
    }

    @Override
    public void initData() {
        // The progress dialog appears only while isFirstLoad is true; later reloads refresh
        // silently.
        if (isFirstLoad) {
            showProgressDialog(null);
        }
        loadDetailFromNet(true);
        //还需要请求加载打卡动态列表
        pageIndex = 1;
        getClockInTrend(false, pageIndex);
    }

    @Override
    protected void refreshComplete() {
        // Called by the base class when the detail request ends, closing the pull-to-refresh
        // header.
        refreshLayout.finishRefresh();
    }

    @Override
    protected void initView() {
        // super.initView() runs first so fields set up by the base class, such as titleBar used
        // below, exist before listeners touch them.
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
        // Hands the refresh layout to the base class so it can end refreshes it starts itself.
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

        flTimeMachine.setOnClickListener(this);
        btnClockIn.setOnClickListener(this);
        llMyRank.setOnClickListener(this);
        flChallengeResult.setOnClickListener(this);

        rvRecord = (RecyclerView) f(R.id.rv_record);
        // Nested scrolling is turned off so the outer NestedScrollView does all scrolling and the
        // list lays out inside it.
        rvRecord.setNestedScrollingEnabled(false);
        rvRecord.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mMyRecordAdapter = new ClockInButtonRecordAdapterV2(this, new ArrayList<>());
        // A make-up request from a record row goes through the confirmation dialog instead of
        // calling the server directly.
        mMyRecordAdapter.setRepairButtonClickListener(new ClockInButtonRecordAdapter.RepairButtonListener() {
            @Override
            public void repairClick(HcChallengeClockRecordDTO challengeClockRecordDTO) {
                showRepairClockTip(challengeClockRecordDTO);
            }
        });
        mTrendAdapter = new ClockinButtonTrendAdapter(this, new ArrayList<>());
        // Both adapters share rvRecord; the feed adapter is attached first, and tab1/tab2 swap
        // them later.
        rvRecord.setAdapter(mTrendAdapter);

        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadDetailFromNet(true);
                if (!checkAudience()) {
                    getClockInTrend(false, 1);
                }
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (!checkAudience()) {
                    getClockInTrend(true, pageIndex + 1);
                } else {
                    getChallengeRankList(true, rankPage + 1);
                }
            }

            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {
                // The title bar is hidden while the refresh header is pulled at all (offset not 0)
                // and comes back once the header returns to rest.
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
            public void onScrollChange(NestedScrollView scrollView, int i, int scrollY, int i2, int oldScrollY) {
                // Passes the new and old scroll offsets to the base class handler that drives the
                // title bar while scrolling.
                titleBarChalenge(scrollY, oldScrollY);
            }
        });
    }

    @Override
    protected void hideNonAudienceView() {
        //非观众显示(全是观众立刻消失的控件)
        if (mChallengeStatus == 0) {
            mfl_challengeStatement.setVisibility(View.VISIBLE);
            flChallengeResult.setVisibility(View.GONE);
            llChallengeStartAndEnd.setVisibility(View.GONE);
            rvRankList.setVisibility(View.GONE);
        } else if (mChallengeStatus == 1) {
            mfl_challengeStatement.setVisibility(View.GONE);
            rvRankList.setVisibility(View.GONE);
            flChallengeResult.setVisibility(View.GONE);
            llChallengeStartAndEnd.setVisibility(View.VISIBLE);
            f(R.id.tabll2).setVisibility(View.GONE);
            rvRecord.setVisibility(View.VISIBLE);
            tvMyRank.setText("");
            ((TextView) f(R.id.tv_ming)).setText("");
            ((ViewGroup) tvRewardPoint.getParent()).setVisibility(View.GONE);
            // The progress row is shrunk to 57dp because the rank and reward parts inside it are
            // emptied or hidden for this user.
            ViewGroup.LayoutParams layoutParams = rlChallengeStartProgress.getLayoutParams();
            layoutParams.height = MethodCommon.dip2px(getApplication(), 57);
            rlChallengeStartProgress.setLayoutParams(layoutParams);
            rlChallengeStartProgress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the shrunken progress row acts as a tap on llMyRank, which opens the
                    // rank list through onClick.
                    llMyRank.performClick();
                }
            });
        } else {
            mfl_challengeStatement.setVisibility(View.GONE);
            rvRankList.setVisibility(View.GONE);
            flChallengeResult.setVisibility(View.VISIBLE);
            llChallengeStartAndEnd.setVisibility(View.VISIBLE);
            rvRecord.setVisibility(View.VISIBLE);
            tvMyRankResult.setText("");
            ((TextView) f(R.id.tv_ming1)).setText("");

            //游客把"我的排名"和打卡记录隐藏了
            f(R.id.tabll2).setVisibility(View.GONE);
            ((ViewGroup) tvRewardPoint.getParent()).setVisibility(View.GONE);
            // The result frame gets the same 57dp height once its rank text and reward panel are
            // cleared.
            ViewGroup.LayoutParams layoutParams = flChallengeResult.getLayoutParams();
            layoutParams.height = MethodCommon.dip2px(getApplication(), 57);
            flChallengeResult.setLayoutParams(layoutParams);
        }
    }

    /**
     * 弹出补打卡提示
     */
    public void showRepairClockTip(final HcChallengeClockRecordDTO dto) {
        // Assumes getClockDate() holds a date whose characters 5–6 are the month and 8–9 the day;
        // a string shorter than 10 characters throws here. Integer.valueOf drops leading zeros, so
        // "07" is shown as 7.
        String month = dto.getClockDate().substring(5, 7);
        String day = dto.getClockDate().substring(8, 10);
        String date = Integer.valueOf(month) + "月" + Integer.valueOf(day) + "日";
        CommonDialog dialog = new CommonDialog(this);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContent("确定使用时光机回到" + date + "补打卡吗");
        dialog.setPositiveButton("确定", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                //使用道具
                String toolRecordId = null;
                // The make-up request is sent only when mResult has a tool; the tool record id
                // identifies which tool is used up. Without a tool, the button still returns true
                // and nothing is requested.
                if (mResult.getTool() != null) {
                    toolRecordId = mResult.getTool().getId();
                    // Only the first 10 characters of the clock date are sent, the same slice the
                    // month and day were read from.
                    ClockIn.repairClockIn(ChallengeButtonClockInRankActivity.this,
                            challengeId, toolRecordId, dto.getClockDate().substring(0, 10),
                            new ClockIn.ClockInSuccessCallback() {
                                @Override
                                public void onSuccess(ClockInSucBean data) {
                                    // When the response data has intAttribute 1, the hidden-draw
                                    // state is updated and a MsgBackDraw(true) event is posted on
                                    // the bus for other listeners.
                                    if (data.getData() != null && data.getData().getIntAttribute() == 1) {
                                        Logger.d(ChallengeButtonClockInRankActivity.class, "排位按钮补打卡页面");
                                        updateHideDrawState(true);
                                        RxBus.getInstance().post(new MsgBackDraw(true));
                                    }
                                    // After a successful make-up, the detail is reloaded with
                                    // false, unlike the true used elsewhere, and the feed is reset
                                    // to page 1 so the new record shows up.
                                    loadDetailFromNet(false);
                                    showShortToast("已使用道具");
                                    //请求成功刷新打卡动态列表
                                    pageIndex = 1;
                                    getClockInTrend(false, 1);
                                }

                                @Override
                                public void onFailed(String errorMsg) {
                                    showShortToast(errorMsg);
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

    //获取打卡动态列表
    public void getClockInTrend(boolean loadMore, int pageNum) {
        // Builds the request for one feed page of Constants.NUMBER_OF_PAGE items; loadMore decides
        // whether the results replace or extend the list and which refresh-layout call ends the
        // request.
        String jsonText = RequestData.getClockInTrendList(challengeId, pageNum, Constants.NUMBER_OF_PAGE);
        RequestPost requestPost = new RequestPost(this, UrlConstants.URL_GET_CLOCKIN_TREND_LIST, jsonText);
        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String jsonText) {
                HcClockInTrendListResult result = JSONUtil.parseToJavaBean(jsonText, HcClockInTrendListResult.class);
                // A result code of 0 means success; any other code ends the pending refresh or
                // load-more as failed and shows the server description.
                if (result.getResult() == 0) {
                    if (!loadMore) {
                        refreshLayout.finishRefresh();
                        // A fresh first page clears the no-more-data state so load-more works
                        // again after earlier pages were used up.
                        refreshLayout.setNoMoreData(false);
                        mTrendAdapter.refreshDatas(result.getPager().getList());
                        pageIndex = 1;
                    } else {
                        refreshLayout.finishLoadMore();
                        mTrendAdapter.addDatas(result.getPager().getList());
                        // Example: with pageCount 3 and pageIndex 1, loading page 2 sets pageIndex
                        // to 2 and more remain; the next load sets it to 3, which reaches 3, so
                        // load-more is closed.
                        pageIndex++;
                        if (pageIndex >= result.getPager().getPageCount()) {
                            //最后一页了
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }
                    // Also closes load-more after a first-page refresh when the feed has only one
                    // page.
                    if (pageIndex >= result.getPager().getPageCount()) {
                        //最后一页了
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                } else {
                    if (!loadMore) {
                        refreshLayout.finishRefresh(false);
                    } else {
                        refreshLayout.finishLoadMore(false);
                    }
                    showShortToast(result.getDescription());
                }
            }

            @Override
            public void onError(String message) {
                // A network error only ends the refresh or load-more as failed; pageIndex is left
                // unchanged, so the same page is requested again next time.
                if (!loadMore) {
                    refreshLayout.finishRefresh(false);
                } else {
                    refreshLayout.finishLoadMore(false);
                }
            }
        });
    }

    /**
     * Shows the feed tab: the feed adapter is attached and load-more is enabled, because only the
     * feed is paged.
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
     * Shows the records tab: the records adapter is attached and load-more is disabled, since the
     * records come whole from mResult. It is public because the time-machine button also switches
     * to it.
     */
    public void tab2() {
        mtabText1.setTextColor(0xFFA1A9B4);
        mtabText2.setTextColor(0xFF18C8A1);
        mtabLine1.setVisibility(View.INVISIBLE);
        mtabLine2.setVisibility(View.VISIBLE);
        rvRecord.setAdapter(mMyRecordAdapter);
        refreshLayout.setEnableLoadMore(false);
        // The vertical line is shown only when mResult has at least one clock record, so an empty
        // records tab has no line.
        if (rvRecord.getAdapter() instanceof ClockInButtonRecordAdapterV2 &&
                mResult.getClockRecordList() != null && mResult.getClockRecordList().size() > 0) {
            f(R.id.verticalLine).setVisibility(View.VISIBLE);
        } else {
            f(R.id.verticalLine).setVisibility(View.GONE);
        }
    }

    private void showTimeMachineUseWindow() {
        if (timeMachineUseWindow == null) {
            // The popup is 165dp wide and wraps its height; outside touches are enabled on it.
            timeMachineUseWindow = new PopupWindow(MethodCommon.dip2px(this, 165), ViewGroup.LayoutParams.WRAP_CONTENT);
            timeMachineUseWindow.setOutsideTouchable(true);
        }
        View itemView = LayoutInflater.from(this).inflate(R.layout.window_use_timemachine, null);
        timeMachineUseWindow.setContentView(itemView);

        TextView tvRemainTool = itemView.findViewById(R.id.tv_remainTool);
        TextView tvGetLike = itemView.findViewById(R.id.tv_getLike);
        Button btnUse = itemView.findViewById(R.id.btn_use);
        String remainToolText = String.format("剩余的道具数：%d/%d", mResult.getSurplusNum(), mResult.getTotalNum());
        SpannableString remainToolSpan = new SpannableString(remainToolText);
        // Colors only the part between the full-width colon and the slash; for example, in
        // "剩余的道具数：2/5" only "2" is colored. The same slicing is used for the like count below.
        remainToolSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FFE778")), remainToolText.indexOf("：") + 1, remainToolText.indexOf("/"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvRemainTool.setText(remainToolSpan);
        String likeText = String.format("已收获的赞：%d/%d", mResult.getLikePoint(), mResult.getFulfilNum());
        SpannableString likeSpan = new SpannableString(likeText);
        likeSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FFE778")), likeText.indexOf("：") + 1, likeText.indexOf("/"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvGetLike.setText(likeSpan);
        btnUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the tool can be used, the button jumps to the latest day without a
                // clock-in; otherwise it opens the sharing screen to get a tool. The popup is
                // closed in every case.
                if (checkToolEnable()) {
                    final int position = mMyRecordAdapter.getLatestNotClockinPosition();
                    if (position != -1) {
                        tab2();
                        // The scroll waits 500ms so the records adapter just attached by tab2 can
                        // lay out first.
                        rvRecord.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //根据实际控件布局估算高度
                                int y = MethodCommon.dip2px(getApplicationContext(), 300 + position * 65);
                                scrollView.smoothScrollTo(0, y);
                            }
                        }, 500);
                    } else {
                        showShortToast("你没有需要补打卡的日期");
                    }
                } else {
                    //道具不可用就去领道具
                    ChallengeShareActivity.start(ChallengeButtonClockInRankActivity.this, mResult);
                }
                hideTimeMachineUseWindow();
            }
        });
        // The button has three states: usable tool (enabled, default text), tool not yet obtained
        // (enabled, labelled to get one), and tool already used (disabled).
        if (checkToolEnable()) {
            //可以使用道具
            btnUse.setEnabled(true);
        } else {
            if (getToolStatus() == TOOL_STATUS_NOTGET) {
                //获取道具
                btnUse.setEnabled(true);
                btnUse.setText("获取道具");
            } else {
                //道具已使用
                btnUse.setEnabled(false);
                btnUse.setText("已使用");
            }
        }
        // The negative offsets place the popup 150dp left of and 159dp above the anchor's
        // lower-left corner.
        timeMachineUseWindow.showAsDropDown(flTimeMachine, -MethodCommon.dip2px(this, 150), -MethodCommon.dip2px(this, 159));
    }

    private void hideTimeMachineUseWindow() {
        if (timeMachineUseWindow != null && timeMachineUseWindow.isShowing()) {
            timeMachineUseWindow.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_timeMachine:
                showTimeMachineUseWindow();
                break;
            case R.id.btn_clockIn:
                //防重复点击
                if (!isClickRepeat()) {
                    return;
                }

                ClockIn.clockIn(ChallengeButtonClockInRankActivity.this, challengeId, new ClockIn.ClockInSuccessCallback() {
                    @Override
                    public void onSuccess(final ClockInSucBean data) {
                        // A successful clock-in reloads the detail and the first feed page; the
                        // dialog appears only when the response carries data.
                        loadDetailFromNet(true);
                        getClockInTrend(false, 1);
                        if (data != null && data.getData() != null) {
                            showDialog(getString(R.string.text_clock_tips), new BaseActivity.onDialogClickListener() {
                                @Override
                                public void onSubmit() {
                                    if (mResult != null && mResult.getChallengeInfo() != null) {
                                        // Confirming opens the publishing screen for the new
                                        // record, passing "1" and the challenge's main title; this
                                        // needs both mResult and its challenge info to be present.
                                        ChallengeImageClockPublishActivity.toActivity(ChallengeButtonClockInRankActivity.this, challengeId,
                                                data.getData().getRecordId(), "1", mResult.getChallengeInfo().getMainTitle(), true);
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    // Declining posts MsgBackDraw(true) only when the response's
                                    // intAttribute is 1.
                                    if (data.getData() != null && 1 == data.getData().getIntAttribute()) {
                                        RxBus.getInstance().post(new MsgBackDraw(true));
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        showShortToast("" + errorMsg);
                    }
                });

                break;
            case R.id.ll_myRank:
            case R.id.fl_challengeResult:
                // Both the my-rank row and the result frame open the full rank list for the
                // current challenge info.
                ChallengeRankListActivity.start(this, mResult.getChallengeInfo());
                break;
            case R.id.tabll1:
                //动态
                tab1();
                break;
            case R.id.tabll2:
                //我的打卡记录
                tab2();
                break;
            // topBt is not registered in initView here; when it is clicked, the outer scroll view
            // returns to the top.
            case R.id.topBt:
                scrollView.smoothScrollTo(0, 0);
                break;
        }
    }

    @Override
    protected void onChallengeComing() {
        // Before the start, the clock-in button and the start/end block are hidden, and the
        // refresh layout's bottom margin is set to 0.
        super.onChallengeComing();
        //排名
        llChallengeStartAndEnd.setVisibility(View.GONE);
        btnClockIn.setVisibility(View.GONE);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) refreshLayout.getLayoutParams();
        // setLayoutParams is called only when the margin actually changes, which avoids an extra
        // layout pass on repeated calls.
        if (layoutParams.bottomMargin != 0) {
            layoutParams.bottomMargin = 0;
            refreshLayout.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void onChallengeStart() {
        super.onChallengeStart();
        //排名
        if (mResult.getIfToolConfig() == 1) {
            flTimeMachine.setVisibility(View.VISIBLE);
        } else {
            flTimeMachine.setVisibility(View.GONE);
        }
        btnClockIn.setVisibility(View.VISIBLE);
        llChallengeStartAndEnd.setVisibility(View.VISIBLE);
        rlChallengeStartProgress.setVisibility(View.VISIBLE);
        flChallengeResult.setVisibility(View.GONE);

        tvCurrentClockIn.setText("" + mResult.getCompletionNum());
        tvTotalClockIn.setText(String.format("/%d天", mResult.getChallengeInfo().getCycleDay()));

        // A usable tool gets the active icon and turns on make-up buttons in the record rows;
        // otherwise the normal icon is used and the buttons are hidden.
        if (checkToolEnable()) {
            ivTimeMachine.setImageResource(R.mipmap.match_ico_timemachine);
            mMyRecordAdapter.showRemarkButton(true);
        } else {
            ivTimeMachine.setImageResource(R.mipmap.match_ico_timemachine_normal);
            mMyRecordAdapter.showRemarkButton(false);
        }
        tvMyRank.setText("" + mResult.getMyRank());
        // The bar's maximum is the challenge length in days, so the progress is completed days
        // against cycle days.
        pb_currentRate.setMax(mResult.getChallengeInfo().getCycleDay());
        if (!checkToolEnable()) {
            // When the tool is already used, the last completed day is drawn as secondary
            // progress. For example, completion 5 gives primary 4 and secondary 5; in every other
            // case, primary is 5 and secondary is 0.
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
        // Member status 1 also sets the list's bottom margin to 0; the next check then hides the
        // button for any status other than 0 and shows it for 0.
        if (mResult.getMemberStatus() == 1) {
            btnClockIn.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) refreshLayout.getLayoutParams();
            if (layoutParams.bottomMargin != 0) {
                layoutParams.bottomMargin = 0;
                refreshLayout.setLayoutParams(layoutParams);
            }
        }
        if (mResult.getMemberStatus() != 0) {
            btnClockIn.setVisibility(View.GONE); //非参与者收起来
        } else {
            btnClockIn.setVisibility(View.VISIBLE);
        }

        //根据挑战时间和是否已经打卡决定是否能点击打卡按钮
        if (checkTimeInClockInTime() && mResult.getIfTodayFinished() == 0) {
            btnClockIn.setEnabled(true);
        } else {
            btnClockIn.setEnabled(false);
        }
        if (mResult.getIfTodayFinished() == 1) {
            // Once today is done, the label depends on whether this is the last day: the last day
            // says results come tomorrow, any other day says already clocked in.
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
        //排名
        mMyRecordAdapter.showRemarkButton(false);
        tvMyRankResult.setText("" + mResult.getMyRank());
        btnClockIn.setVisibility(View.GONE);
        llChallengeStartAndEnd.setVisibility(View.VISIBLE);
        rlChallengeStartProgress.setVisibility(View.GONE);
        flChallengeResult.setVisibility(View.VISIBLE);
        String str = mResult.getRewardPoint() + "分";
        SpannableString textSpannable = new SpannableString(str);
        // Scales only the final "分" character to 0.76 of the text size. For example, "12分" keeps
        // "12" at full size.
        int index = str.length() - 1;
        textSpannable.setSpan(new RelativeSizeSpan(0.76f), index, str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvRewardPoint.setText(textSpannable);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) refreshLayout.getLayoutParams();
        if (layoutParams.bottomMargin != 0) {
            layoutParams.bottomMargin = 0;
            refreshLayout.setLayoutParams(layoutParams);
        }
        int count = 0;
        if (checkAudience()) {
            ((ViewGroup) tvCompleteRateResult.getParent()).setVisibility(View.GONE);
        } else {
            // The rate is truncated, not rounded: 0.5 gives "50%" and 0.999 gives "99%". The "%"
            // sign is shrunk like the points unit.
            String precent = (int) (mResult.getCompletionRate() * 100) + "%";
            SpannableString spStr = new SpannableString(precent);
            spStr.setSpan(new RelativeSizeSpan(0.76f), precent.length() - 1, precent.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tvCompleteRateResult.setText(spStr);
        }
        // count tallies the result panels that stay visible: the completion-rate panel, and the
        // reward when there is a gold pool and the user is not audience.
        if (((ViewGroup) tvCompleteRateResult.getParent()).getVisibility() == View.VISIBLE) {
            count++;
        }

        if (mResult.getChallengeInfo().getGoldPool() != 0 && !checkAudience()) {
            count++;
        }
        // Without a gold pool, the reward panel is hidden and the frame height is picked from
        // count; for example, count 1 gives 155dp and count 0 gives 57dp.
        if (mResult.getChallengeInfo().getGoldPool() == 0) {
            ((ViewGroup) tvRewardPoint.getParent()).setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams1 = flChallengeResult.getLayoutParams();
            if (count == 1) {
                layoutParams1.height = MethodCommon.dip2px(getApplication(), 155);
            } else if (count == 2) {
                layoutParams1.height = MethodCommon.dip2px(getApplication(), 212);
            } else if (count == 0) {
                layoutParams1.height = MethodCommon.dip2px(getApplication(), 57);
            }
            flChallengeResult.setLayoutParams(layoutParams1);
        }
    }

    @Override
    protected void onChallengeCommon() {
        super.onChallengeCommon();
        //公共节点
        if (mChallengeStatus != 0 && mResult.getClockRecordList() != null && mResult.getClockRecordList().size() > 0) {
            mMyRecordAdapter.refreshData(mResult.getClockRecordList());
        }
    }

    @Override
    public void toLogin() {
        // Both login prompts use request code 6, so a successful login comes back to the like
        // branch of onActivityResult.
        toLogin(6);
    }

    @Override
    public void doLike3TimeToLogin() {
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
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.activity_buttom_open, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 100 on RESULT_OK opens the share screen only when the challenge has no luck-draw id
        // and the base class says to share.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                if (TextUtils.isEmpty(mResult.getChallengeInfo().getLuckDrawId())) {
                    if (isShouldShare()) {
                        ShareChallengeResultActivity.start(this, mResult);
                    }
                }
            }
        } else if (requestCode == 6) {
            // Code 6 repeats the like on the tab that was visible, judged by which tab underline
            // is showing; the like is sent only if the user is now logged in.
            if (LoginEntry.Instance().isLogin()){//登录成功自动点赞
                if (mTrendAdapter != null && mtabLine1.getVisibility() == View.VISIBLE) {
                    //在tab1登录的
                    mTrendAdapter.postClock(0);
                } else if (mMyRecordAdapter != null && mtabLine2.getVisibility() == View.VISIBLE) {
                    mMyRecordAdapter.postClock(0);
                }
            }
        }else if (requestCode == 7) {
            // Code 7 opens the detail for the clock id held by the visible tab's adapter, again
            // only after a successful login.
            if (LoginEntry.Instance().isLogin()){//登录成功跳转至详情
                if (mTrendAdapter != null && mtabLine1.getVisibility() == View.VISIBLE) {
                    //在tab1登录的
                    mTrendAdapter.intentToDetail(mTrendAdapter.getClockId());
                } else if (mMyRecordAdapter != null && mtabLine2.getVisibility() == View.VISIBLE) {
                    mMyRecordAdapter.intentToDetail(mMyRecordAdapter.getClockId());
                }
            }

        }
        // The base handler runs after this class's own request codes are handled, for every
        // request code.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
