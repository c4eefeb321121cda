/*
 * Shows one user's total-step challenge and keeps its panels in step with the challenge state.
 * Each time the screen becomes visible, and on each pull-to-refresh, a logged-in user's steps are
 * synced first through postStep, while a guest goes straight to loadDetailFromNet. The base class
 * then calls onChallengeComing, onChallengeStart or onChallengeEnd, plus onChallengeCommon, which
 * all read the shared mResult to fill the views. A speed-shoe popup lets the user spend a tool
 * with a POST and then reloads the detail so counts and progress update.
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
 * 总步数挑战个人模式
 */
public class ChallengeTotalWalkActivity extends BaseChallengeDetailActivity implements View.OnClickListener{
    /**
     * Opens the screen with only the challenge id, so the invite and create extras are absent from
     * the intent.
     */
    public static void start(Context context, String challengeId){
        Intent i = new Intent(context, ChallengeTotalWalkActivity.class);
        i.putExtra("challengeId",challengeId);
        context.startActivity(i);
    }

    /**
     * isInvite is passed as a String extra, not a boolean, so readers of the intent must fetch it
     * with the matching type.
     */
    public static void start(Context context, String challengeId, String isInvite, String inviteUserId){
        Intent i = new Intent(context, ChallengeTotalWalkActivity.class);
        i.putExtra("challengeId",challengeId);
        i.putExtra("isInvite",isInvite);
        i.putExtra("inviteUserId",inviteUserId);
        context.startActivity(i);
    }
    /**
     * Flags that the screen was reached right after creating the challenge; the flag is stored
     * under the key isLaunchFromCreate.
     */
    public static void start(Context context, String challengeId,boolean isLaunchFromCreate){
        Intent i = new Intent(context, ChallengeTotalWalkActivity.class);
        i.putExtra("challengeId",challengeId);
        i.putExtra("isLaunchFromCreate",isLaunchFromCreate);
        context.startActivity(i);
    }

    Button btnBackMain;//回到主页
    LinearLayout llChallengeStartAndEnd;//挑战开始后及结束后显示

    FrameLayout flShoes;//加速鞋所在的FrameLayout
    ImageView ivShoes;//加速鞋
    /**
     * Created lazily on the first tap of the shoe icon and reused afterwards; stays null until
     * then.
     */
    private PopupWindow shoesUseWindow;//加速鞋使用状态窗口

//    挑战开始，进度面板
    RelativeLayout rlChallengeStartProgress;
    TextView tvTodayStep;//今日步数
    TextView tvCompleteRate;//完成率
    TextView tvRewardPoint;//奖励积分
    TextView tvTotalStep;//总步数
    ProgressBar pbTotalStep;//总步数的进度条

//    挑战结束后面板
    FrameLayout flChallengeResult;//挑战结束后显示
    TextView tvTotalStepResult;//总步数(挑战结束后)
    TextView tvCompleteRateResult;//完成率(挑战结束后)

    RecyclerView rvProgressList;
    private TotalWalkAdapter mAdapter;
    NestedScrollView scrollView;//滚动容器
    SmartRefreshLayout refreshLayout;//刷新container

    /**
     * Only builds the views; loading is left to onStart so that it runs again whenever the screen
     * returns to the foreground.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge_totalwalk_personal);
        initView();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so coming back from another screen such as the share screen
        // reloads the challenge detail.
        initData();
    }

    @Override
    public void onDestroy() {
        hideShoesUseWindow();
        super.onDestroy();
    }

    @Override
    public void initData() {
        // The blocking progress dialog appears only on the first load; later reloads rely on the
        // refresh header instead.
        if(isFirstLoad) {
            showProgressDialog(null);
            isFirstLoad = false;
        }
        if (LoginEntry.Instance().isLogin()) {
            postStep();//先同步用户运动数据
        } else {
            loadDetailFromNet(true);
        }
    }
    @Override
    protected void onChallengeComing(){
        super.onChallengeComing();
        btnBackMain.setVisibility(View.VISIBLE);
        llChallengeStartAndEnd.setVisibility(View.GONE);
    }

    @Override
    protected void onChallengeStart(){
        super.onChallengeStart();
        // The shoe entry shows only when tools are configured (value 1) and the viewer is not an
        // audience member.
        if (mResult.getIfToolConfig() == 1 && !checkAudience())
            flShoes.setVisibility(View.VISIBLE);//挑战开始并且显示加速鞋的,授权用户和观众要特殊处理
        else{
            flShoes.setVisibility(View.GONE);
        }

        llChallengeStartAndEnd.setVisibility(View.VISIBLE);
        flChallengeResult.setVisibility(View.GONE);
        rlChallengeStartProgress.setVisibility(View.VISIBLE);

        // Today's figure includes speed-shoe steps, e.g. 3000 walked plus 450 boosted shows 3450.
        tvTodayStep.setText((mResult.getTodayStep()+mResult.getSpeedStep())+"");
        tvTotalStep.setText(mResult.getTotalStep()+"");
        // Float division keeps the fraction before truncating, e.g. 4500 of 6000 gives 0.75, then
        // 75%. With a target of 0 the float result becomes infinity (cast to Integer.MAX_VALUE) or
        // NaN (cast to 0), and the clamp below caps the first case at 100.
        int rate = (int)((float) mResult.getTotalStep()/ mResult.getChallengeInfo().getTargetStep()*100);
        if(rate >= 100) rate = 100;
        tvCompleteRate.setText(rate + "%");
        pbTotalStep.setMax(mResult.getChallengeInfo().getTargetStep());
        // The primary bar shows walked steps and the secondary bar shows the total, so the gap is
        // the boost share, e.g. total 5000 with 600 boost gives 4400 and 5000.
        pbTotalStep.setProgress(mResult.getTotalStep()-mResult.getSpeedStep());
        pbTotalStep.setSecondaryProgress(mResult.getTotalStep());

        // Picks the active or greyed shoe icon from the same check the popup uses to enable its
        // button.
        if(checkToolEnable()){
            ivShoes.setImageResource(R.mipmap.match_ico_speedshoe);
        }else{
            ivShoes.setImageResource(R.mipmap.ico_jiasuxie_unactive);
        }
    }

    @Override
    protected void onChallengeEnd(){
        super.onChallengeEnd();
        llChallengeStartAndEnd.setVisibility(View.VISIBLE);
        flChallengeResult.setVisibility(View.VISIBLE);
        rlChallengeStartProgress.setVisibility(View.GONE);

        tvTotalStepResult.setText(mResult.getTotalStep()+"步");
        // The cast truncates, so a rate of 0.876 shows as 87%.
        tvCompleteRateResult.setText((int)(mResult.getCompletionRate()*100)+"%");
        String rewardPoint = mResult.getRewardPoint()+"分";
        SpannableString spannableString = new SpannableString(rewardPoint);
        // Shrinks only the final unit character to 76% size; the string always has at least that
        // character, so the range is never empty.
        spannableString.setSpan(new RelativeSizeSpan(0.76f), rewardPoint.length()-1, rewardPoint.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tvRewardPoint.setText(spannableString);
        // With no gold pool the reward row's parent is hidden and the result panel is shortened to
        // 155dp to close the gap.
        if (mResult.getChallengeInfo().getGoldPool() == 0){
            ((ViewGroup)tvRewardPoint.getParent()).setVisibility(View.GONE);
            //修改挑战结果的Layout高度
            ViewGroup.LayoutParams layoutParams = flChallengeResult.getLayoutParams();
            layoutParams.height = MethodCommon.dip2px(getApplication(),155);
            flChallengeResult.setLayoutParams(layoutParams);
        }
    }


    @Override
    protected void onChallengeCommon(){
        super.onChallengeCommon();
        // The list is filled only when the status is non-zero; at status 0 the adapter keeps
        // whatever it held.
        if(mChallengeStatus != 0){
            // Past records come before future ones, and a null list from the server is skipped
            // rather than added.
            List<StepRecordResult> source = new ArrayList<>();
            if(mResult.getPastStepList() !=null)
                source.addAll(mResult.getPastStepList());
            if(mResult.getFutureStepList()!=null)
                source.addAll(mResult.getFutureStepList());
            mAdapter.refreshData(source);
            // The timeline line is tied to the adapter's item count, so it disappears when there
            // are no records.
            if(mAdapter.getItemCount() > 0){
                f(R.id.verticalLine).setVisibility(View.VISIBLE);
            }else{
                f(R.id.verticalLine).setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void refreshComplete(){
        // Called back by the base class when loading ends, so a pull-to-refresh header does not
        // stay spinning.
        refreshLayout.finishRefresh();
    }

    @Override
    public void initView(){
        super.initView();
        rvProgressList = (RecyclerView) f(R.id.rv_progressList);
        llChallengeStartAndEnd = (LinearLayout) f(R.id.ll_challengeStartAndEnd);
        flChallengeResult = (FrameLayout) f(R.id.fl_challengeResult);
        rlChallengeStartProgress = (RelativeLayout) f(R.id.rl_challengeStartProgress);
        refreshLayout = (SmartRefreshLayout) f(R.id.refreshLayout);
        scrollView = (NestedScrollView) f(R.id.scrollview);
        tvTodayStep = (TextView) f(R.id.tv_todayStep);
        tvCompleteRate = (TextView) f(R.id.tv_completeRate);
        tvRewardPoint = (TextView) f(R.id.tv_reward1);
        tvTotalStep = (TextView) f(R.id.tv_totalStep);
        pbTotalStep = (ProgressBar) f(R.id.pb_totalStep);
        tvCompleteRateResult = (TextView) f(R.id.tv_completeRateResult);
        tvTotalStepResult = (TextView) f(R.id.tv_stepResult);
        flShoes = (FrameLayout) f(R.id.fl_shoes);
        ivShoes = (ImageView) f(R.id.iv_shoes);
        btnBackMain = (Button) f(R.id.btn_backMain);

        btnBackMain.setOnClickListener(this);
        flShoes.setOnClickListener(this);

        // Turns off the list's own nested scrolling so it scrolls as part of the outer
        // NestedScrollView.
        rvProgressList.setNestedScrollingEnabled(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL,false);
        rvProgressList.setLayoutManager(layoutManager);

        mAdapter = new TotalWalkAdapter(this, new ArrayList<StepRecordResult>());
        rvProgressList.setAdapter(mAdapter);

        refreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener(){
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Same branch as initData, so a refresh syncs steps before reloading for logged-in
                // users.
                if (LoginEntry.Instance().isLogin()) {
                    postStep();//先同步用户运动数据
                } else {
                    loadDetailFromNet(true);
                }
            }
            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {
                super.onHeaderMoving(header, isDragging, percent, offset, headerHeight, extendHeight);
                // Hides the title bar while the refresh header is pulled down at any offset and
                // restores it once the header is back at rest.
                if(offset != 0){
                    titleBar.setVisibility(View.GONE);
                }else{
                    titleBar.setVisibility(View.VISIBLE);
                }
            }
        });
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Passes both the current and previous scroll positions so the title bar can react
                // to the scroll direction.
                titleBarChalenge(scrollY,oldScrollY);
            }
        });
    }
    /**
     * 显示加速鞋状态窗口
     */
    private void showShoesUseWindow(){
        if (shoesUseWindow == null) {
            // -2 is WRAP_CONTENT for both width and height; outside touches dismiss the window.
            shoesUseWindow = new PopupWindow(-2, -2);
            shoesUseWindow.setOutsideTouchable(true);
        }
        // The content is inflated anew on every show so the counts and button state reflect the
        // latest mResult.
        View contentView = LayoutInflater.from(this).inflate(R.layout.window_use_shoes, null);
        shoesUseWindow.setContentView(contentView);
        TextView tvText = contentView.findViewById(R.id.tv_text);
        TextView tvRemainTool = contentView.findViewById(R.id.tv_remainTool);
        TextView tvGetLike = contentView.findViewById(R.id.tv_getLike);
        Button btnUseShoes = contentView.findViewById(R.id.btn_use);

        SpannableString spannableString = new SpannableString("加速鞋: 使用后随机增加\n当日10%～20%的步数");
        tvText.setText(spannableString);
        String format = String.format("剩余的道具数：%d/%d",mResult.getSurplusNum(),mResult.getTotalNum());
        spannableString = new SpannableString(format);
        // Colours only the first number, between the full-width colon and the slash, e.g. in a
        // remaining-tools line of 3/5 only the 3 is tinted.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFE778")),format.indexOf("：")+1, format.indexOf("/"), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvRemainTool.setText(spannableString);
        format = String.format("已收获的赞：%d/%d",mResult.getLikePoint(),mResult.getFulfilNum());
        spannableString = new SpannableString(format);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFE778")),format.indexOf("：")+1, format.indexOf("/"), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvGetLike.setText(spannableString);

        btnUseShoes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button either spends the tool or, when no usable tool is held, opens
                // the share screen to obtain one.
                if(checkToolEnable()) {
                    useShoes();
                }else{
                    ChallengeShareActivity.start(ChallengeTotalWalkActivity.this, mResult);
                }
                // The popup closes after either action, before the request or the new screen
                // finishes.
                hideShoesUseWindow();
            }
        });

        // Three states: usable tool, tool not yet obtained (button relabelled to fetch one), or
        // otherwise disabled as already used.
        if(checkToolEnable()){
            btnUseShoes.setEnabled(true);

        }else if(getToolStatus() == TOOL_STATUS_NOTGET){
            btnUseShoes.setEnabled(true);
            btnUseShoes.setText("获取道具");
        }else{
            btnUseShoes.setEnabled(false);
            btnUseShoes.setText("已使用");
        }
        // Negative offsets place the window 138dp to the left of and 165dp above the bottom-left
        // corner of the shoe frame.
        shoesUseWindow.showAsDropDown(flShoes, -MethodCommon.dip2px(ChallengeTotalWalkActivity.this,138),
                -MethodCommon.dip2px(ChallengeTotalWalkActivity.this,165));
    }
    /**
     * 隐藏加速鞋状态窗口
     */
    private void hideShoesUseWindow(){
        // The null check is needed because the window exists only after the first tap; onDestroy
        // relies on this to dismiss a window that is still showing.
        if(shoesUseWindow !=null && shoesUseWindow.isShowing()) {
            shoesUseWindow.dismiss();
        }
    }

    /**
     * 使用加速鞋
     */
    private void useShoes(){
        showProgressDialog(null);
        // Sends the tool id together with the challenge id; mResult must already hold both the
        // tool and the challenge info.
        String body = RequestData.useSpeedShoes(mResult.getTool().getId(), mResult.getChallengeInfo().getId());
        new RequestPost(this, UrlConstants.URL_USE_SPEECH_SHOES, body)
                .setRequestPostListener(new RequestPost.RequestPostListener() {
                    @Override
                    public void onSuccess(String response) {
                        hideProgressDialog();
                        UseToolResult result = JSONUtil.parseToJavaBean(response, UseToolResult.class);
                        // A result of 0 is treated as success; any other value shows the server's
                        // description instead.
                        if (result.getResult() == 0) {
                            //重新加载挑战详情以更新道具信息
                            showProgressDialog(null);
                            // Reloads the detail with the dialog shown again so the remaining
                            // tools, boost steps and icon update together.
                            loadDetailFromNet(true);
                            showShortToast("已使用道具");
                        }else{
                            showShortToast(result.getDescription());
                        }
                    }
                    @Override
                    public void onError(String error) {
                        // On a failed request the dialog is only hidden; no message is shown and
                        // the detail is not reloaded.
                        hideProgressDialog();
                    }
                });
    }



    @Override
    public void onClick(View v) {
        // Dispatches taps from the two views given this listener in initView; other ids are
        // ignored.
        switch (v.getId()){
            case R.id.btn_backMain:
                // Starts MainActivity without finishing this screen or setting intent flags.
                startActivity(new Intent(this, MainActivity.class));
                break;
            case R.id.fl_shoes:
                showShoesUseWindow();
                break;
            default:
                break;
        }

    }






}
