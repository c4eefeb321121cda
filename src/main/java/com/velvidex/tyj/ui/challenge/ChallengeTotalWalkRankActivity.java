/*
 * Shows one walking challenge's detail screen, filling progress, rank, reward and a per-day step
 * list from the challenge result held by the base activity. onCreate binds views in initView. Each
 * onStart calls initData, which either uploads steps (logged-in user) or only reloads the detail.
 * The base class then calls the onChallengeComing, onChallengeStart, onChallengeEnd and
 * onChallengeCommon hooks, and these read the shared mResult and mChallengeStatus. Tapping the
 * shoe button opens a popup whose button either spends the speed tool through a network request
 * and reloads the detail, or opens the share screen.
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
import com.velvidex.tyj.adapter.TotalWalkAdapter;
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

public class ChallengeTotalWalkRankActivity extends BaseChallengeDetailRankActivity implements View.OnClickListener {
    SmartRefreshLayout refreshLayout;
    NestedScrollView scrollView;
    RecyclerView rvProgressList;

    TextView tvTodayStep;
    TextView tvCompleteRate;
    TextView tvTotalStep;
    ProgressBar pbTotalStep;
    TextView tvTotalStepResult;
    TextView tvMyRank;
    TextView tvMyRankResult;
    TextView tvRewardPoint;
    TextView tvCompleteRateResult;

    ImageView ivShoes;

    FrameLayout flShoes;
    LinearLayout llMyRank;
    LinearLayout llMyRankResult;
    LinearLayout llChallengeStartAndEnd;
    FrameLayout flChallengeResult;
    RelativeLayout rlChallengeStartProgress;

    private TotalWalkAdapter mAdapter;
    private PopupWindow shoesUseWindow;


    /**
     * Puts only the challenge id extra into the intent; the other two launchers add invite or
     * creation flags under fixed keys.
     */
    public static void start(Context context, String challengeId) {
        Intent intent = new Intent(context, ChallengeTotalWalkRankActivity.class);
        intent.putExtra("challengeId", challengeId);
        context.startActivity(intent);
    }

    /**
     * Both invite values are passed as strings, not booleans.
     */
    public static void start(Context context, String challengeId, String isInvite,String inviteUserId) {
        Intent intent = new Intent(context, ChallengeTotalWalkRankActivity.class);
        intent.putExtra("challengeId", challengeId);
        intent.putExtra("isInvite", isInvite);
        intent.putExtra("inviteUserId", inviteUserId);
        context.startActivity(intent);
    }

    /**
     * Marks that the screen was opened right after creating the challenge, as a boolean extra.
     */
    public static void start(Context context, String challengeId, boolean isLaunchFromCreate) {
        Intent intent = new Intent(context, ChallengeTotalWalkRankActivity.class);
        intent.putExtra("challengeId", challengeId);
        intent.putExtra("isLaunchFromCreate", isLaunchFromCreate);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge_totalwalk_rank);
        initView();
    }

    /**
     * Loading in onStart rather than onCreate refreshes the data every time the screen becomes
     * visible again, for example after returning from the share or rank list screens.
     */
    @Override
    protected void onStart() {
        super.onStart();
        initData();
    }

    @Override
    public void onDestroy() {
        // Dismissing first avoids a popup still showing over an activity that is being destroyed,
        // which would leak its window.
        hideShoesUseWindow();
        super.onDestroy();
    }

    @Override
    public void initData() {
        // The blocking progress dialog appears only on the first load; later loads from onStart
        // show no dialog.
        if (isFirstLoad) {
            showProgressDialog(null);
            isFirstLoad = false;
        }
        // Logged-in users go through postStep from the base class, while guests only fetch the
        // challenge detail.
        if (LoginEntry.Instance().isLogin()) {
            postStep();
        }else {
            loadDetailFromNet(true);
        }
    }

    @Override
    protected void onChallengeComing() {
        super.onChallengeComing();
        llChallengeStartAndEnd.setVisibility(View.GONE);
    }

    @Override
    protected void onChallengeStart() {
        super.onChallengeStart();
        // A tool config of 0 means the challenge offers no speed tool, so the shoe button is
        // hidden.
        if (mResult.getIfToolConfig() == 0){
            flShoes.setVisibility(View.GONE);
        }else {
            flShoes.setVisibility(View.VISIBLE);
        }

        llChallengeStartAndEnd.setVisibility(View.VISIBLE);
        flChallengeResult.setVisibility(View.GONE);
        rlChallengeStartProgress.setVisibility(View.VISIBLE);
        // The int sum is evaluated before the string concatenation, so today 5000 plus speed 600
        // shows "5600", not "5000600".
        tvTodayStep.setText(mResult.getTodayStep() + mResult.getSpeedStep() + "");

        tvTotalStep.setText(mResult.getTotalStep() + "");
        // Float division avoids integer truncation: total 7500 of target 10000 gives 0.75 * 100 =
        // 75, and the next line caps anything above target at 100.
        int completionRate = (int) (mResult.getTotalStep() * 1.0f / mResult.getChallengeInfo().getTargetStep() * 100);
        completionRate = completionRate >= 100 ? 100 : completionRate;
        tvCompleteRate.setText(completionRate + "%");
        pbTotalStep.setMax(mResult.getChallengeInfo().getTargetStep());
        // Primary progress excludes boosted steps and secondary includes them, so the boost shows
        // as a separate band: target 10000, total 7500, speed 600 gives 6900 and 7500.
        pbTotalStep.setProgress(mResult.getTotalStep() - mResult.getSpeedStep());
        pbTotalStep.setSecondaryProgress(mResult.getTotalStep());

        tvMyRank.setText(mResult.getMyRank() + "");

        // The shoe icon is coloured only while the tool can still be used; otherwise the inactive
        // icon is shown.
        if (checkToolEnable()){
            ivShoes.setImageResource(R.mipmap.match_ico_speedshoe);
        }else {
            ivShoes.setImageResource(R.mipmap.ico_jiasuxie_unactive);
        }
    }

    @Override
    protected void onChallengeEnd() {
        super.onChallengeEnd();
        llChallengeStartAndEnd.setVisibility(View.VISIBLE);
        flChallengeResult.setVisibility(View.VISIBLE);
        rlChallengeStartProgress.setVisibility(View.GONE);
        tvTotalStepResult.setText(mResult.getTotalStep() + "步");
        tvMyRankResult.setText(mResult.getMyRank() + "");

        // The span shrinks only the last character, the unit, to 76%: a reward of 120 renders
        // "120" at full size and "分" smaller.
        String reward = mResult.getRewardPoint()+"分";
        SpannableString ssReward = new SpannableString(reward);
        ssReward.setSpan(new RelativeSizeSpan(0.76f), reward.length() - 1, reward.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tvRewardPoint.setText(ssReward);
        // With an empty gold pool there is no reward to show, so its row is hidden and the result
        // panel is shrunk to a fixed 212dp height.
        if (mResult.getChallengeInfo().getGoldPool() == 0){
            ((ViewGroup)tvRewardPoint.getParent()).setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = flChallengeResult.getLayoutParams();
            layoutParams.height = MethodCommon.dip2px(getApplication(),212);
            flChallengeResult.setLayoutParams(layoutParams);
        }


        // Audience viewers get no completion-rate row.
        if (checkAudience()) {
            ((ViewGroup) tvCompleteRateResult.getParent()).setVisibility(View.GONE);
        } else {
            // The server rate is a fraction: 0.853 becomes 85 after the int cast, shown as "85%",
            // with the "%" shrunk like the reward unit.
            String completionRate = (int) (mResult.getCompletionRate() * 100) + "%";
            SpannableString ss = new SpannableString(completionRate);
            ss.setSpan(new RelativeSizeSpan(0.76f), completionRate.length() - 1, completionRate.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tvCompleteRateResult.setText(ss);
        }

    }

    @Override
    protected void onChallengeCommon() {
        super.onChallengeCommon();
        // Status 0 skips the progress list entirely; otherwise past days come first, then future
        // days, and a null list adds nothing.
        if (mChallengeStatus!= 0) {
            List<StepRecordResult> progressList = new ArrayList<>();
            if (mResult.getPastStepList() != null) {
                progressList.addAll(mResult.getPastStepList());
            }
            if (mResult.getFutureStepList() != null) {
                progressList.addAll(mResult.getFutureStepList());
            }
            mAdapter.refreshData(progressList);
            // The connecting vertical line is shown only when the adapter has at least one day to
            // draw.
            if (mAdapter.getItemCount() > 0){
                f(R.id.verticalLine).setVisibility(View.VISIBLE);
            }else {
                f(R.id.verticalLine).setVisibility(View.GONE);
            }
        }
    }


    /**
     * Called by the base class when a load ends, so the pull-to-refresh spinner stops.
     */
    @Override
    protected void refreshComplete() {
        refreshLayout.finishRefresh();
    }

    @Override
    protected void hideNonAudienceView() {
        // For a non-zero status the rank list replaces the statement, result and progress panels;
        // status 0 shows the statement and hides the rank list.
        if (mChallengeStatus != 0){
            mfl_challengeStatement.setVisibility(View.GONE);
            flChallengeResult.setVisibility(View.GONE);
            llChallengeStartAndEnd.setVisibility(View.GONE);
            rvRankList.setVisibility(View.VISIBLE);
        }else {
            mfl_challengeStatement.setVisibility(View.VISIBLE);
            rvRankList.setVisibility(View.GONE);
        }
    }

    @Override
    public void initView() {
        super.initView();
        rvProgressList = f(R.id.rv_progressList);
        llChallengeStartAndEnd = f(R.id.ll_challengeStartAndEnd);
        flChallengeResult = f(R.id.fl_challengeResult);
        rlChallengeStartProgress = f(R.id.rl_challengeStartProgress);
        refreshLayout = f(R.id.refreshLayout);
        // Hands the refresh layout to the base class.
        setRefreshLayout(refreshLayout);
        scrollView = f(R.id.scrollview);
        tvTodayStep = f(R.id.tv_todayStep);
        tvCompleteRate = f(R.id.tv_completeRate);
        tvTotalStep = f(R.id.tv_totalStep);
        pbTotalStep = f(R.id.pb_totalStep);
        tvTotalStepResult = f(R.id.tv_stepResult);
        tvMyRank = f(R.id.tv_numRank);
        llMyRankResult = f(R.id.ll_myRank1);
        tvMyRankResult = f(R.id.tv_numRank1);
        flShoes = f(R.id.fl_shoes);
        ivShoes = f(R.id.iv_shoes);
        llMyRank = f(R.id.ll_myRank);

        tvRewardPoint = f(R.id.tv_reward1);
        tvCompleteRateResult = f(R.id.tv_completeRateResult);

        // Scrolling is left to the enclosing NestedScrollView, so the list does not scroll on its
        // own inside it.
        rvProgressList.setNestedScrollingEnabled(false);
        rvProgressList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Starts with an empty list; onChallengeCommon fills it after each load.
        mAdapter = new TotalWalkAdapter(this, new ArrayList<>());
        rvProgressList.setAdapter(mAdapter);

        llMyRank.setOnClickListener(this);
        llMyRankResult.setOnClickListener(this);
        flShoes.setOnClickListener(this);


        refreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Repeats initData's login branch, but without the progress dialog, because the
                // refresh header already shows activity.
                if (LoginEntry.Instance().isLogin()){
                    postStep();
                }else {
                    loadDetailFromNet(true);
                }
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Loading more pages of the rank list applies only to audience viewers, and it
                // asks for the page after the last one loaded.
                if (checkAudience()) {
                    getChallengeRankList(true, rankPage + 1);
                }
            }

            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {
                super.onHeaderMoving(header, isDragging, percent, offset, headerHeight, extendHeight);
                // The title bar is hidden while the refresh header is pulled down at all, and
                // shown again once the offset returns to 0.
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
                // Both the new and the old vertical scroll positions are passed so the title bar
                // can react to the direction of scrolling.
                titleBarChalenge(scrollY, oldScrollY);
            }
        });
    }

    /**
     * The PopupWindow object is created once and reused, but its content is inflated again on
     * every show, so the counts and button state always reflect the current mResult.
     */
    private void showShoesUseWindow(){
        if (shoesUseWindow == null){
            shoesUseWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            shoesUseWindow.setOutsideTouchable(true);
        }
        View view = LayoutInflater.from(this).inflate(R.layout.window_use_shoes,null);
        shoesUseWindow.setContentView(view);

        TextView tvText = view.findViewById(R.id.tv_text);
        TextView tvRemainTool = view.findViewById(R.id.tv_remainTool);
        TextView tvGetLike = view.findViewById(R.id.tv_getLike);
        Button btn_use = view.findViewById(R.id.btn_use);

        String text = "加速鞋: 使用后随机即增加\n当日10%～20%的步数";
        SpannableString ssRemain = new SpannableString(text);
        tvText.setText(ssRemain);

        // The colour span runs from just after the full-width colon to just before the slash, so
        // only the remaining count is coloured: "剩余的道具数：2/3" colours "2".
        text =String.format("剩余的道具数：%d/%d",mResult.getSurplusNum(),mResult.getTotalNum());
        ssRemain = new SpannableString(text);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FFE778"));
        ssRemain.setSpan(colorSpan,text.indexOf("：")+1,text.indexOf("/"),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvRemainTool.setText(ssRemain);

        // Uses the same span rule as above, colouring the likes received and not the required
        // total.
        text = String.format("已收获的赞：%d/%d",mResult.getLikePoint(),mResult.getFulfilNum());
        ssRemain = new SpannableString(text);
        colorSpan = new ForegroundColorSpan(Color.parseColor("#FFE778"));
        ssRemain.setSpan(colorSpan,text.indexOf("：")+1,text.indexOf("/"),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvGetLike.setText(ssRemain);

        btn_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A usable tool is spent; otherwise the share screen is opened with the current
                // result. In both cases the popup closes.
                if (checkToolEnable()) {
                    useShoes();
                }else {
                    ChallengeShareActivity.start(ChallengeTotalWalkRankActivity.this,mResult);
                }
                hideShoesUseWindow();
            }
        });
        // When the tool is not usable, the button reads "获取道具" and stays enabled if the tool has
        // not been obtained yet, or reads "已使用" and is disabled otherwise.
        if (checkToolEnable()) {
            btn_use.setEnabled(true);
        }else {
            if (getToolStatus() == TOOL_STATUS_NOTGET) {
                btn_use.setEnabled(true);
                btn_use.setText("获取道具");
            }else {
                btn_use.setEnabled(false);
                btn_use.setText("已使用");
            }
        }
        // Negative offsets place the popup 138dp left of and 165dp above the shoe button's
        // bottom-left corner.
        shoesUseWindow.showAsDropDown(flShoes,-MethodCommon.dip2px(this,138),-MethodCommon.dip2px(this,165));
    }

    private void hideShoesUseWindow(){
        if (shoesUseWindow != null && shoesUseWindow.isShowing()){
            shoesUseWindow.dismiss();
        }
    }

    /**
     * Sends the tool id and the challenge id, taken from mResult, to the speed-shoe endpoint.
     */
    private void useShoes(){
        showProgressDialog(null);
        String post = RequestData.useSpeedShoes(mResult.getTool().getId(), mResult.getChallengeInfo().getId());
        new RequestPost<>(this, UrlConstants.URL_USE_SPEECH_SHOES, post).setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String result) {
                hideProgressDialog();
                UseToolResult useToolResult = JSONUtil.parseToJavaBean(result, UseToolResult.class);
                // A result of 0 counts as success: the dialog is shown again while the detail
                // reloads to pick up the added steps; any other result shows the server's
                // description as a toast.
                if (useToolResult.getResult() == 0) {
                    showProgressDialog(null);
                    loadDetailFromNet(true);
                    showShortToast("已使用道具");
                }else {
                    showShortToast(useToolResult.getDescription());
                }
            }

            @Override
            public void onError(String error) {
                // A failed request only clears the dialog, with no message and no reload.
                hideProgressDialog();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both rank containers, the one in the progress view and the one in the result view,
            // open the same full rank list for this challenge.
            case R.id.ll_myRank:
            case R.id.ll_myRank1:
                ChallengeRankListActivity.start(this, mResult.getChallengeInfo());
                break;
            case R.id.fl_shoes:
                showShoesUseWindow();
                break;
        }
    }


}
