/*
 * Shows the detail screen of a personal daily-walk challenge and lets the participant use a
 * speed-shoe tool from a popup. Loading starts in initData on every onStart and again on
 * pull-to-refresh: logged-in users go through postStep, everyone else through loadDetailFromNet.
 * The overridden coming, started and ended hooks then switch the visible sections and fill them
 * from the shared mResult. The shoe popup, the tool request and the record list all read mResult
 * too, so it must be loaded before any of them runs.
 */
package com.velvidex.tyj.ui.challenge;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.velvidex.tyj.ui.main.MainActivity;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.MethodCommon;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人每日行走挑战赛详情
 */

public class ChallengeDailyWalkPersonalActivity extends BaseChallengeDetailActivity implements View.OnClickListener {

    //入口

    public static void start(Context context, String challengeId) {
        // Plain entry point that passes only the challenge id; the extra keys here must match the
        // ones read on the receiving side.
        Intent intent = new Intent(context, ChallengeDailyWalkPersonalActivity.class);
        intent.putExtra("challengeId", challengeId);
        context.startActivity(intent);
    }

    /**
     * Entry point for an invitation, adding the invite flag and inviting user id as string extras
     * next to the challenge id.
     */
    public static void start(Context context, String challengeId, String isInvite, String inviteUserId) {
        Intent intent = new Intent(context, ChallengeDailyWalkPersonalActivity.class);
        intent.putExtra("challengeId", challengeId);
        intent.putExtra("isInvite", isInvite);
        intent.putExtra("inviteUserId", inviteUserId);
        context.startActivity(intent);
    }

    /**
     * Entry point used after creating a challenge; unlike the other two, this flag is stored as a
     * boolean extra.
     */
    public static void start(Context context, String challengeId, boolean isLaunchFromCreate) {
        Intent intent = new Intent(context, ChallengeDailyWalkPersonalActivity.class);
        intent.putExtra("challengeId", challengeId);
        intent.putExtra("isLaunchFromCreate", isLaunchFromCreate);
        context.startActivity(intent);
    }


    /**
     * Bar showing today's real steps as primary progress and real plus speed steps as secondary
     * progress, with the target step count as its maximum.
     */
    ProgressBar pb_todayRate;
    RecyclerView rvProgressList;
    Button btnBackMain;
    TextView tvCompleteRate;
    TextView tvRewardPoint;
    FrameLayout flShoes;
    SmartRefreshLayout refreshLayout;
    ImageView ivShoes;
    NestedScrollView scrollView;
    TextView tvProgressDescription;
    TextView tvCurrentStep;
    LinearLayout llChallengeStartAndEnd;
    FrameLayout flChallengeResult;
    RelativeLayout rlChallengeStartProgress;
    /**
     * Adapter for the combined past and future step records; it is created empty and refilled by
     * bindRecordData.
     */
    private DailyWalkAdapter mAdapter;
    /**
     * Created lazily on the first shoe click and reused, while its content view is re-inflated
     * each time it is shown.
     */
    private PopupWindow shoesUseWindow;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge_detail_personal_walk);
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading here instead of in onCreate refreshes the data every time the screen becomes
        // visible again, for example after returning from the share screen.
        initData();
    }

    @Override
    public void onDestroy() {
        // Dismissing before super.onDestroy avoids leaving the popup attached to a window that is
        // being torn down.
        hideShoesUseWindow();
        super.onDestroy();
    }

    @Override
    public void initData() {
        // isFirstLoad limits the blocking progress dialog to the first load; later onStart calls
        // reload silently.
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
        // Ends the pull-to-refresh animation started by the listener registered in initView.
        refreshLayout.finishRefresh();
    }

    @Override
    public void initView() {
        super.initView();

        pb_todayRate = (ProgressBar) f(R.id.pb_stepProgress);
        rvProgressList = (RecyclerView) f(R.id.rv_progressList);
        llChallengeStartAndEnd = (LinearLayout) f(R.id.ll_challengeStartAndEnd);
        flChallengeResult = (FrameLayout) f(R.id.fl_challengeResult);
        rlChallengeStartProgress = (RelativeLayout) f(R.id.rl_challengeStartProgress);
        tvProgressDescription = (TextView) f(R.id.tv_progressDescription);
        tvCurrentStep = (TextView) f(R.id.tv_currentStep);
        flShoes = (FrameLayout) f(R.id.fl_shoes);
        ivShoes = (ImageView) f(R.id.iv_shoes);
        refreshLayout = (SmartRefreshLayout) f(R.id.refreshLayout);
        scrollView = (NestedScrollView) f(R.id.scrollview);
        tvCompleteRate = (TextView) f(R.id.tv_completeRate);

        // Nested scrolling is switched off so the outer NestedScrollView handles all scrolling and
        // the list scrolls as part of the page.
        rvProgressList.setNestedScrollingEnabled(false);
        rvProgressList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mAdapter = new DailyWalkAdapter(this, new ArrayList<>());
        rvProgressList.setAdapter(mAdapter);

        btnBackMain = (Button) f(R.id.btn_backMain);
        tvRewardPoint = (TextView) f(R.id.tv_reward1);

        btnBackMain.setOnClickListener(this);
        flShoes.setOnClickListener(this);

        // The refresh branch repeats initData's login check, so a pull fetches data the same way
        // without the first-load dialog.
        refreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (LoginEntry.Instance().isLogin()) {
                    postStep();
                } else {
                    loadDetailFromNet(true);
                }
            }

            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {
                super.onHeaderMoving(header, isDragging, percent, offset, headerHeight, extendHeight);
                // Hides the title bar while the refresh header is dragged out by any offset, and
                // restores it only when the header is fully back at zero.
                if (offset != 0) {
                    titleBar.setVisibility(View.GONE);
                } else {
                    titleBar.setVisibility(View.VISIBLE);
                }
            }
        });

        // Every scroll change is passed to titleBarChalenge with the new and old vertical
        // positions.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                titleBarChalenge(scrollY, oldScrollY);
            }
        });

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_backMain:
                // Starts MainActivity without finishing this one or setting intent flags.
                startActivity(new Intent(this, MainActivity.class));
                break;
            case R.id.fl_shoes:
                showShoesUseWindow();
                break;
        }
    }

    /**
     * 显示加速鞋的使用弹窗
     */
    private void showShoesUseWindow() {
        if (shoesUseWindow == null) {
            shoesUseWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            shoesUseWindow.setOutsideTouchable(true);
        }
        View view = LayoutInflater.from(this).inflate(R.layout.window_use_shoes, null);
        shoesUseWindow.setContentView(view);
        TextView tvText = view.findViewById(R.id.tv_text);
        TextView tvRemainTool = view.findViewById(R.id.tv_remainTool);
        TextView tvGetLike = view.findViewById(R.id.tv_getLike);
        Button btnUse = view.findViewById(R.id.btn_use);

        // Fixed description text; it is wrapped in a SpannableString but gets no span.
        SpannableString ss = new SpannableString("加速鞋: 使用后随机增加\n当日10%～20%的步数");
        tvText.setText(ss);

        //处理剩余道具数
        //指定子串颜色
        String format = String.format("剩余的道具数：%d/%d", mResult.getSurplusNum(), mResult.getTotalNum());
        SpannableString builder = new SpannableString(format);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FFE778"));
        // The color span covers only the remaining count, from just after the full-width colon up
        // to the slash; for "剩余的道具数：3/5" only "3" is highlighted. The full-width colon must stay
        // in the format, or indexOf returns -1 and the span would start at index 0.
        builder.setSpan(span, format.indexOf("：") + 1, format.indexOf("/"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvRemainTool.setText(builder);
        //已收获的赞：1/40
        format = String.format("已收获的赞：%d/%d", mResult.getLikePoint(), mResult.getFulfilNum());
        builder = new SpannableString(format);
        span = new ForegroundColorSpan(Color.parseColor("#FFE778"));
        builder.setSpan(span, format.indexOf("：") + 1, format.indexOf("/"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvGetLike.setText(builder);
        btnUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the tool cannot be used, the button is only enabled in the not-obtained
                // case, so a click there opens the share screen for mResult to obtain the tool.
                // The popup is closed after either branch.
                if (checkToolEnable()) {
                    useShoes();
                } else {
                    ChallengeShareActivity.start(ChallengeDailyWalkPersonalActivity.this, mResult);
                }
                hideShoesUseWindow();
            }
        });
        if (checkToolEnable()) {
            btnUse.setEnabled(true);
        } else {
            // Of the unusable states, only TOOL_STATUS_NOTGET keeps the button clickable, labelled
            // as getting the tool; every other status shows it as already used and disables it.
            int toolStatus = getToolStatus();
            if (toolStatus == TOOL_STATUS_NOTGET) {
                btnUse.setEnabled(true);
                btnUse.setText("获取道具");
            } else {
                btnUse.setEnabled(false);
                btnUse.setText("已使用");
            }
        }

        //显示弹窗
        shoesUseWindow.showAsDropDown(flShoes, -MethodCommon.dip2px(this, 138),
                -MethodCommon.dip2px(this, 165));

    }


    /**
     * 隐藏鞋子使用弹窗
     */
    private void hideShoesUseWindow() {
        if (shoesUseWindow != null && shoesUseWindow.isShowing()) {
            shoesUseWindow.dismiss();
        }
    }

    /**
     * 使用加速鞋
     */
    private void useShoes() {
        //判断今日是否达标
        if(mResult.getTodayStep() >= mResult.getChallengeInfo().getTargetStep()) {
            showShortToast("你今天已达标，不可使用道具");
            return;
        }
        showProgressDialog(null);
        // The request carries the tool id and the challenge id, both taken from the current
        // mResult.
        String params = RequestData.useSpeedShoes(mResult.getTool().getId(), mResult.getChallengeInfo().getId());
        new RequestPost<>(this, UrlConstants.URL_USE_SPEECH_SHOES, params).setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String data) {
                // The dialog from before the request is closed first, and on success a new one is
                // opened for the reload that follows.
                hideProgressDialog();
                UseToolResult result = JSONUtil.parseToJavaBean(data, UseToolResult.class);
                // A result of 0 counts as success and reloads the details so the added speed steps
                // show; any other result shows the server's description as a toast.
                if (result.getResult() == 0) {
                    showProgressDialog(null);
                    loadDetailFromNet(true);
                    showShortToast("已使用道具");
                } else {
                    showShortToast(result.getDescription());
                }
            }

            @Override
            public void onError(String msg) {
                // Errors only close the dialog and show no message here.
                hideProgressDialog();
            }
        });
    }

    @Override
    protected void onChallengeComing() {
        super.onChallengeComing();
        // Before the challenge starts, only the back-to-main button is shown and the whole
        // started/ended section is hidden.
        btnBackMain.setVisibility(View.VISIBLE);
        llChallengeStartAndEnd.setVisibility(View.GONE);
    }

    @Override
    protected void onChallengeStart() {
        super.onChallengeStart();
        llChallengeStartAndEnd.setVisibility(View.VISIBLE);
        flChallengeResult.setVisibility(View.GONE);
        rlChallengeStartProgress.setVisibility(View.VISIBLE);
        // The header shows completed days over the total cycle days, for example "今日进度(3/7天)".
        tvProgressDescription.setText(String.format("今日进度(%d/%d天)", mResult.getCompletionNum(), mResult.getChallengeInfo().getCycleDay()));
        // Integer addition runs before the string concatenation, so 6000 real and 1000 speed steps
        // display as "7000", not "60001000".
        tvCurrentStep.setText(mResult.getTodayStep() + mResult.getSpeedStep() + "");
        //进度条
        pb_todayRate.setMax(mResult.getChallengeInfo().getTargetStep());
        pb_todayRate.setProgress(mResult.getTodayStep());
        // With a target of 10000, today 6000 and speed 1000, the primary bar reaches 6000 and the
        // secondary bar 7000, so the speed steps appear as a separate band.
        pb_todayRate.setSecondaryProgress(mResult.getTodayStep() + mResult.getSpeedStep());
        //显示加速鞋
        if (mResult.getIfToolConfig() == 1 && !checkAudience()) {
            flShoes.setVisibility(View.VISIBLE);
        } else {
            flShoes.setVisibility(View.GONE);
        }
        //加速鞋图标设置
        if (checkToolEnable()) {
            ivShoes.setImageResource(R.mipmap.match_ico_speedshoe);
        } else {
            ivShoes.setImageResource(R.mipmap.ico_jiasuxie_unactive);
        }
        bindRecordData();
    }

    @Override
    protected void onChallengeEnd() {
        super.onChallengeEnd();
        llChallengeStartAndEnd.setVisibility(View.VISIBLE);
        flChallengeResult.setVisibility(View.VISIBLE);
        rlChallengeStartProgress.setVisibility(View.GONE);
        //完成率
        String content = (int) (mResult.getCompletionRate() * 100) + "%";
        SpannableString spannableString = new SpannableString(content);
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.76f);
        // Only the last character, the "%" sign, is drawn at 76% size so the number stands out;
        // the reward text below shrinks its "分" suffix the same way.
        spannableString.setSpan(sizeSpan, content.length() - 1, content.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tvCompleteRate.setText(spannableString);
        //奖励积分
        content = mResult.getRewardPoint() + "分";
        spannableString = new SpannableString(content);
        sizeSpan = new RelativeSizeSpan(0.76f);
        spannableString.setSpan(sizeSpan, content.length() - 1, content.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tvRewardPoint.setText(spannableString);

        bindRecordData();
        //无奖金池时隐藏奖励积分并缩小结果区域
        if (mResult.getChallengeInfo().getGoldPool() == 0) {
            ViewGroup parent = (ViewGroup) tvRewardPoint.getParent();
            parent.setVisibility(View.GONE);
            ViewGroup.LayoutParams params = flChallengeResult.getLayoutParams();
            params.height = MethodCommon.dip2px(getApplication(), 57);
            flChallengeResult.setLayoutParams(params);
        }
    }


    /**
     * Shared by the started and ended states: past records come first, then future ones, and a
     * null list is skipped instead of failing.
     */
    private void bindRecordData() {
        List<StepRecordResult> records = new ArrayList<>();
        if (mResult.getPastStepList() != null) {
            records.addAll(mResult.getPastStepList());
        }
        if (mResult.getFutureStepList() != null) {
            records.addAll(mResult.getFutureStepList());
        }
        mAdapter.refreshData(records);
        // The vertical timeline line is shown only when the adapter has at least one row after
        // refreshing.
        if (mAdapter.getItemCount() > 0) {
            f(R.id.verticalLine).setVisibility(View.VISIBLE);
        } else {
            f(R.id.verticalLine).setVisibility(View.GONE);
        }
    }
}
