/*
 * Shows a step-walking challenge: today's steps against the daily target, a list of past and
 * future step records, the user's rank, and at the end a result card with reward points and
 * completion rate. Each time the screen starts, it reloads through postStep when logged in,
 * otherwise through loadDetailFromNet(true); pull-to-refresh follows the same rule. The stage
 * hooks read the inherited mResult to fill the views. A lazily created popup lets the user spend a
 * speed-shoes tool through a POST request, then reloads the detail; onDestroy dismisses that
 * popup.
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

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.DailyWalkAdapter;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.StepRecordResult;
import com.velvidex.tyj.entry.UseToolResult;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.MethodCommon;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Most state comes from the base class (mResult, mChallengeStatus, rankPage, isFirstLoad), so
 * every binder here assumes mResult has already been loaded.
 */
public class ChallengeDailWalkRankActivity extends BaseChallengeDetailRankActivity implements View.OnClickListener{

    /**
     * Bound to the step target; primary progress is the raw step count and secondary progress adds
     * the boosted steps.
     */
    ProgressBar pb_todayRate;
    RecyclerView rvProgressList;
    LinearLayout llChallengeStartAndEnd;
    FrameLayout flChallengeResult;
    RelativeLayout rlChallengeStartProgress;
    TextView tvProgressDescription;
    TextView tvCurrentStep;
    FrameLayout flShoes;

    SmartRefreshLayout refreshLayout;
    NestedScrollView scrollView;
    private LinearLayout llMyRank;
    private TextView tvMyRank;
    TextView tvMyRankResult;
    ImageView ivShoes;
    TextView tvRewardPoint;
    private TextView tvCompleteRateResult;

    /**
     * Created on the first tap of the shoes entry and reused afterwards; only its content view is
     * replaced on each showing.
     */
    private PopupWindow shoesUseWindow;

    private DailyWalkAdapter mAdapter;

    /**
     * Sets only challengeId; the invite and launch-from-create extras stay absent from the intent.
     */
    public static void start(Context context, String challengeId) {
        Intent intent = new Intent(context,ChallengeDailWalkRankActivity.class);
        intent.putExtra("challengeId",challengeId);
        context.startActivity(intent);
    }

    /**
     * Adds the invite flag and inviting user id as strings next to challengeId.
     */
    public static void start(Context context, String challengeId,String isInvite,String inviteUserId) {
        Intent intent = new Intent(context,ChallengeDailWalkRankActivity.class);
        intent.putExtra("challengeId",challengeId);
        intent.putExtra("isInvite",isInvite);
        intent.putExtra("inviteUserId",inviteUserId);
        context.startActivity(intent);
    }

    /**
     * Passes a boolean launch-from-create flag instead of invite data.
     */
    public static void start(Context context, String challengeId,boolean isLaunchFromCreate) {
        Intent intent = new Intent(context,ChallengeDailWalkRankActivity.class);
        intent.putExtra("challengeId",challengeId);
        intent.putExtra("isLaunchFromCreate",isLaunchFromCreate);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge_walk_rank);
        initView();
    }

    @Override
    public void onDestroy() {
        // Dismisses the popup before the activity is torn down, so no window stays attached to a
        // destroyed activity.
        hideShoesUseWindow();
        super.onDestroy();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Reloading here rather than in onCreate refreshes the data each time the screen becomes
        // visible again, for example after returning from the share or rank-list screens.
        initData();
    }

    @Override
    public void initData() {
        // Only the first load shows the blocking progress dialog; clearing the flag keeps later
        // onStart reloads silent.
        if (isFirstLoad) {
            showProgressDialog(null);
            isFirstLoad = false;
        }

        if (LoginEntry.Instance().isLogin()) {
            postStep();
        } else {
            loadDetailFromNet(true);
        }
    }

    @Override
    protected void refreshComplete() {
        // Ends the pull-to-refresh animation that the refresh listener below started.
        refreshLayout.finishRefresh();
    }

    @Override
    public void initView() {
        // The base views must be bound first, because hooks such as hideNonAudienceView use
        // inherited views like rvRankList and mfl_challengeStatement.
        super.initView();

        pb_todayRate = (ProgressBar) f(R.id.pb_stepProgress);
        rvProgressList = (RecyclerView) f(R.id.rv_progressList);
        llChallengeStartAndEnd = (LinearLayout) f(R.id.ll_challengeStartAndEnd);
        flChallengeResult = (FrameLayout) f(R.id.fl_challengeResult);
        rlChallengeStartProgress = (RelativeLayout) f(R.id.rl_challengeStartProgress);
        tvProgressDescription = (TextView) f(R.id.tv_progressDescription);
        tvCurrentStep = (TextView) f(R.id.tv_currentStep);
        flShoes = (FrameLayout) f(R.id.fl_shoes);
        refreshLayout = (SmartRefreshLayout) f(R.id.refreshLayout);
        // Hands the refresh layout to the base class for its own use.
        setRefreshLayout(refreshLayout);
        scrollView = (NestedScrollView) f(R.id.scrollview);
        tvMyRank = (TextView) f(R.id.tv_numRank);
        tvMyRankResult = (TextView) f(R.id.tv_numRank1);
        llMyRank = (LinearLayout) f(R.id.ll_myRank);
        ivShoes = (ImageView) f(R.id.iv_shoes);
        tvRewardPoint = (TextView) f(R.id.tv_reward1);
        tvCompleteRateResult = (TextView) f(R.id.tv_completeRateResult);


        // The list sits inside the NestedScrollView, so its own nested scrolling is turned off and
        // the outer view does all the scrolling.
        rvProgressList.setNestedScrollingEnabled(false);
        rvProgressList.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));
        // Starts empty; bindRecordData fills it once challenge data is bound.
        mAdapter = new DailyWalkAdapter(this,new ArrayList<>());
        rvProgressList.setAdapter(mAdapter);

        flShoes.setOnClickListener(this);
        flChallengeResult.setOnClickListener(this);
        llMyRank.setOnClickListener(this);

        refreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener(){
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Same login branch as initData, but with no progress dialog, since the refresh
                // header already shows activity.
                if (LoginEntry.Instance().isLogin()) {
                    postStep();
                } else {
                    loadDetailFromNet(true);
                }
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Rank pages are fetched only when checkAudience() is true, asking for the page
                // after rankPage.
                if (checkAudience()) {
                    getChallengeRankList (true, rankPage+1);
                }
            }

            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {
                super.onHeaderMoving(header, isDragging, percent, offset, headerHeight, extendHeight);
                // Hides the title bar while the refresh header is pulled down (offset not zero)
                // and restores it once the header has fully returned.
                if (offset != 0) {
                    titleBar.setVisibility(View.GONE);
                } else {
                    titleBar.setVisibility(View.VISIBLE);
                }
            }
        });

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Passes the new and previous vertical positions to the base class's title-bar
                // handling.
                titleBarChalenge(scrollY,oldScrollY);
            }
        });


    }

    /**
     * 根据挑战状态切换挑战说明与排行榜的显示
     */
    @Override
    protected void hideNonAudienceView(){
        // Any non-zero status hides the statement, result and progress blocks and shows the rank
        // list; status 0 shows only the statement and leaves the other blocks as they are.
        if (mChallengeStatus != 0) {
            mfl_challengeStatement.setVisibility(View.GONE);
            flChallengeResult.setVisibility(View.GONE);
            llChallengeStartAndEnd.setVisibility(View.GONE);
            rvRankList.setVisibility(View.VISIBLE);
        } else {
            mfl_challengeStatement.setVisibility(View.VISIBLE);
            rvRankList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The result card and the my-rank row both open the full rank list for the current
            // challenge.
            case R.id.fl_challengeResult:
            case R.id.ll_myRank:
                ChallengeRankListActivity.start(this,mResult.getChallengeInfo());
                break;
            case R.id.fl_shoes:
                showShoesUseWindow();
                break;
        }
    }

    /**
     * 展示加速鞋领取/使用
     */
    private void showShoesUseWindow() {
        // The window uses wrap-content size, and outside touches dismiss it.
        if (shoesUseWindow == null) {
            shoesUseWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            shoesUseWindow.setOutsideTouchable(true);
        }

        // The layout is inflated again on every call, so the counts and the button state always
        // match the current mResult.
        View view = LayoutInflater.from(this).inflate(R.layout.window_use_shoes,null);
        shoesUseWindow.setContentView(view);

        TextView tvText = (TextView) view.findViewById(R.id.tv_text);
        TextView tvRemainTool = (TextView) view.findViewById(R.id.tv_remainTool);
        TextView tvGetLike = (TextView) view.findViewById(R.id.tv_getLike);
        Button button = (Button) view.findViewById(R.id.btn_use);

        SpannableString text = new SpannableString("加速鞋: 使用后随机增加\n当日10%～20%的步数");
        tvText.setText(text);

        String remainToolInfo = String.format("剩余的道具数：%d/%d",mResult.getSurplusNum(),mResult.getTotalNum());
        SpannableString remainToolText = new SpannableString(remainToolInfo);
        // Colours only the number between the full-width colon and the slash; for "剩余的道具数：2/3" the
        // span covers just "2".
        remainToolText.setSpan(new ForegroundColorSpan(Color.parseColor("#FFE778")),remainToolInfo.indexOf("：") + 1,remainToolInfo.indexOf("/"),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvRemainTool.setText(remainToolText);

        String likeInfo = String.format("已收获的赞：%d/%d",mResult.getLikePoint(),mResult.getFulfilNum());
        SpannableString likeText = new SpannableString(likeInfo);
        // Same colouring rule for the like count; for "已收获的赞：4/10" only "4" is highlighted.
        likeText.setSpan(new ForegroundColorSpan(Color.parseColor("#FFE778")),likeInfo.indexOf("：") + 1,likeInfo.indexOf("/"),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvGetLike.setText(likeText);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the tool can be used, this spends it; otherwise it opens the share screen.
                // The window closes in both cases.
                if (checkToolEnable()) {
                    useShoes();
                } else {
                    ChallengeShareActivity.start(ChallengeDailWalkRankActivity.this, mResult);
                }
                hideShoesUseWindow();
            }
        });

        if (checkToolEnable()) {
            button.setEnabled(true);
        } else {
            // An unusable tool that has not yet been obtained keeps the button enabled with a "get
            // tool" label, which sends the user to the share path above; any other unusable state
            // disables the button as used.
            if (getToolStatus() == TOOL_STATUS_NOTGET) {
                button.setEnabled(true);
                button.setText("获取道具");
            } else {
                button.setEnabled(false);
                button.setText("已使用");
            }
        }

        // Offsets the dropdown 138dp left and 165dp up from the shoes entry, so the popup appears
        // above and to the left of it.
        shoesUseWindow.showAsDropDown(flShoes,-MethodCommon.dip2px(this,138.0F),-MethodCommon.dip2px(this,165.0F));
    }

    private void hideShoesUseWindow() {
        // Does nothing when the popup was never created or is already hidden, so onDestroy can
        // call it unconditionally.
        if (shoesUseWindow != null && shoesUseWindow.isShowing()) {
            shoesUseWindow.dismiss();
        }
    }

    /**
     * 使用加速鞋
     */
    private void useShoes() {
        // Refuses before any request once the raw step count reaches the target; speed steps are
        // not included in this check.
        if (mResult.getTodayStep() >= mResult.getChallengeInfo().getTargetStep()) {
            showShortToast("你今天已达标，不可使用道具");
            return;
        }
        showProgressDialog(null);
        // The request needs both the tool id and the challenge id, so mResult.getTool() must be
        // non-null here.
        String requestData = RequestData.useSpeedShoes(mResult.getTool().getId(),mResult.getChallengeInfo().getId());
        new RequestPost<>(this, UrlConstants.URL_USE_SPEECH_SHOES, requestData).setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String result) {
                hideProgressDialog();
                UseToolResult useToolResult = JSONUtil.parseToJavaBean(result,UseToolResult.class);
                // A result code of 0 means success; the detail is then reloaded under a fresh
                // dialog so the boosted steps and tool state show up. Any other code shows the
                // server's description.
                if (useToolResult.getResult() == 0) {
                    showProgressDialog(null);
                    loadDetailFromNet(true);
                    showShortToast("已使用道具");
                } else {
                    showShortToast(useToolResult.getDescription());
                }
            }

            @Override
            public void onError(String message) {
                // Network errors only close the dialog; no message is shown.
                hideProgressDialog();
            }
        });

    }

    //=========== 活动阶段====================
    @Override
    protected void onChallengeComing() {
        super.onChallengeComing();
    }

    @Override
    protected void onChallengeStart() {
        super.onChallengeStart();
        // The shoes entry appears only when the tool-config flag equals 1.
        if (mResult.getIfToolConfig() == 1) {
            flShoes.setVisibility(View.VISIBLE);
        } else {
            flShoes.setVisibility(View.GONE);
        }
        llChallengeStartAndEnd.setVisibility(View.VISIBLE);
        flChallengeResult.setVisibility(View.GONE);
        rlChallengeStartProgress.setVisibility(View.VISIBLE);
        // With 3 completed days of a 7-day cycle, this reads "今日进度(3/7天)".
        tvProgressDescription.setText(String.format("今日进度(%d/%d天)",mResult.getCompletionNum(),mResult.getChallengeInfo().getCycleDay()));
        // Example: target 10000, today 6000, speed 900 shows "6900", with primary progress at 6000
        // and secondary at 6900.
        tvCurrentStep.setText(""+(mResult.getTodayStep() + mResult.getSpeedStep()));
        pb_todayRate.setMax(mResult.getChallengeInfo().getTargetStep());
        pb_todayRate.setProgress(mResult.getTodayStep());
        pb_todayRate.setSecondaryProgress(mResult.getTodayStep() + mResult.getSpeedStep());
        if (checkToolEnable()) {
            ivShoes.setImageResource(R.mipmap.match_ico_speedshoe);
        } else {
            ivShoes.setImageResource(R.mipmap.ico_jiasuxie_unactive);
        }
        // Shows the rank while the challenge runs; onChallengeEnd writes the same value into the
        // result card's own view.
        tvMyRank.setText(""+mResult.getMyRank());

        bindRecordData();
    }

    @Override
    protected void onChallengeEnd() {
        super.onChallengeEnd();
        llChallengeStartAndEnd.setVisibility(View.VISIBLE);
        flChallengeResult.setVisibility(View.VISIBLE);
        rlChallengeStartProgress.setVisibility(View.GONE);
        tvMyRankResult.setText(""+mResult.getMyRank());

        String rewardText = mResult.getRewardPoint() + "分";
        SpannableString text = new SpannableString(rewardText);
        // Shrinks only the trailing "分" to 76% size, so "120分" keeps the number at full size.
        text.setSpan(new RelativeSizeSpan(0.76f),rewardText.length()-1,rewardText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tvRewardPoint.setText(text);

        bindRecordData();

        // With a gold pool of 0, the reward row is hidden and the result card is set to a fixed
        // height of 155dp to close the gap.
        if (mResult.getChallengeInfo().getGoldPool() == 0) {
            ((ViewGroup)tvRewardPoint.getParent()).setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = flChallengeResult.getLayoutParams();
            layoutParams.height = MethodCommon.dip2px(getApplication(),155.0F);
            flChallengeResult.setLayoutParams(layoutParams);
        }

        if (checkAudience()) {
            ((ViewGroup)tvCompleteRateResult.getParent()).setVisibility(View.GONE);
        } else {
            // The rate is multiplied by 100 and truncated by the int cast, so 0.857 becomes "85%";
            // the "%" sign is then shrunk like the reward unit.
            String completionRateText = (int)(mResult.getCompletionRate() * 100.0) + "%";
            SpannableString completionText = new SpannableString(completionRateText);
            completionText.setSpan(new RelativeSizeSpan(0.76f),completionRateText.length()-1,completionRateText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tvCompleteRateResult.setText(completionText);
        }

    }

    @Override
    protected void onChallengeCommon() {
        super.onChallengeCommon();
        // In the common stage, the whole progress and result block is hidden.
        llChallengeStartAndEnd.setVisibility(View.GONE);
    }

    /**
     * Past records come before future ones; a null list is skipped instead of added, so either
     * list may be missing.
     */
    private void bindRecordData() {
        List<StepRecordResult> records = new ArrayList<>();
        if (mResult.getPastStepList() != null ) {
            records.addAll(mResult.getPastStepList());
        }

        if (mResult.getFutureStepList() != null) {
            records.addAll(mResult.getFutureStepList());
        }
        mAdapter.refreshData(records);
        // The timeline's vertical line is shown only when the adapter has at least one row after
        // the refresh.
        if (mAdapter.getItemCount() > 0) {
            f(R.id.verticalLine).setVisibility(View.VISIBLE);
        } else {
            f(R.id.verticalLine).setVisibility(View.GONE);
        }
    }
}
