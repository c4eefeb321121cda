/*
 * Shows the ranking of one challenge plus the signed-in user's own row, driven by the challenge
 * DTO that start passes as a serializable extra. onCreate reads that DTO before initView, because
 * initView gives it to the adapter and picks the title from its status, and every request uses its
 * id. Each successful response first fills the user's own row through bindMyInfomation. It then
 * either replaces the list (refresh, page 1) or appends to it (load-more), with pageIndex tracking
 * the last page loaded. The own row is laid out by challenge type and target type, using span
 * helpers that enlarge and whiten the number inside each label.
 */
package com.velvidex.tyj.ui.challenge;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.ChallengeRankAdapter;
import com.velvidex.tyj.app.Constants;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.entry.HcChallengeInfoDTO;
import com.velvidex.tyj.entry.HcChallengeMemberDTO;
import com.velvidex.tyj.entry.HcRankingListResult;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.person.UserPageParams;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.view.UserHeaderView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

import java.util.ArrayList;

public class ChallengeRankListActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Last page loaded; it advances only when a load-more page actually arrives, so a failed
     * load-more asks for the same page again.
     */
    private int pageIndex = 1; //页码

    private SmartRefreshLayout refreshLayout;
    private RecyclerView rvRank;
    private ChallengeRankAdapter mAdapter;
    private HcRankingListResult mResult;
    private HcChallengeInfoDTO mChallengeInfo;
    private UserHeaderView mUserHeaderView;
    /**
     * Filled only by bindMyInfomation, from LoginEntry and the response's own-rank entry.
     */
    private TextView tvMyNickname,tvMyTodayWalk,tvMyCompleteCount,tvMyRank;
    private TextView mTvMyDonate;

    /**
     * The DTO travels as a Serializable extra and is read back with getSerializableExtra in
     * onCreate.
     */
    public static void start(Context context,HcChallengeInfoDTO result) {
        Intent intent = new Intent(context, ChallengeRankListActivity.class);
        intent.putExtra("result", result);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_challenge_rank_list);

        mChallengeInfo = (HcChallengeInfoDTO) getIntent().getSerializableExtra("result");

        initView();
        initData();
    }

    private void initData() {
        showProgressDialog(null);
        getChallengeRankList(false, 1);
    }

    private void initView() {
        refreshLayout = (SmartRefreshLayout) findViewByResId( R.id.refreshLayout);
        rvRank = (RecyclerView) findViewByResId( R.id.rv_rankList);
        mUserHeaderView=(UserHeaderView)findViewByResId(R.id.acrl_UserHeaderView);
        tvMyNickname=(TextView)findViewByResId(R.id.tv_myNickname);
        tvMyTodayWalk=(TextView)findViewByResId(R.id.tv_myWalkToday);
        tvMyCompleteCount=(TextView)findViewByResId(R.id.tv_myCompleteCount);
        tvMyRank=(TextView)findViewByResId(R.id.tv_myRank);
        mTvMyDonate = (TextView) findViewByResId(R.id.tv_rank_donate);
        tvMyNickname.setOnClickListener(this);
        mUserHeaderView.setOnClickListener(this);
        //禁用嵌套滑动
        rvRank.setNestedScrollingEnabled(false);
        //创建默认的线性LayoutManager
        rvRank.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        // The adapter gets the challenge DTO along with the initially empty row list.
        mAdapter = new ChallengeRankAdapter(this, new ArrayList<>(),mChallengeInfo);
        rvRank.setAdapter(mAdapter);

        refreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                getChallengeRankList(false, 1);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // After pages 1 and 2 have loaded, pageIndex is 2, so this requests page 3.
                getChallengeRankList(true, pageIndex + 1);
            }
        });

        findViewByResId(R.id.back).setOnClickListener(this);
        // Status 1 gets the live-battle title, and any other status gets the results-board title.
        if(mChallengeInfo.getChallengeStatus()==1)
        {
            ((TextView)findViewByResId(R.id.title)).setText("实时战况");
        }
        else
        {
            ((TextView)findViewByResId(R.id.title)).setText("战绩榜");

        }

    }

    //获得记录的请求
    private void getChallengeRankList(boolean isLoadMore, int pageIndex) {
        // The pageIndex parameter shadows the field and only picks the page to request. The field
        // is changed through ChallengeRankListActivity.this in the callback.
        String data = RequestData.getRankingList(mChallengeInfo.getId(), pageIndex, Constants.NUMBER_OF_PAGE);
        RequestPost<String> requestPost = new RequestPost<>(this, UrlConstants.URL_GET_RANKING_LIST, data);

        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String json) {
                hideProgressDialog();
                mResult = JSONUtil.parseToJavaBean(json, HcRankingListResult.class);

                //处理返回的数据
                if (mResult.getResult() == 0) {
                    // The own row is rebound on every successful page, load-more included, from
                    // that response's getMyRank.
                    bindMyInfomation();
                    if (!isLoadMore) {
                        // A refresh always fetches page 1, so the counter restarts here.
                        // setNoMoreData(false) turns load-more back on after an earlier
                        // end-of-data.
                        ChallengeRankListActivity.this.pageIndex = 1;
                        refreshLayout.finishRefresh();
                        refreshLayout.setNoMoreData(false);
                        if (mResult.getPager() != null) {
                            if (mResult.getPager().getList() != null) {
                                mAdapter.refreshDatas(mResult.getPager().getList());
                            }
                        }
                        } else {
                        if (mResult.getPager() != null) {
                            if (mResult.getPager().getList() != null) {
                                mAdapter.loadMoreDatas(mResult.getPager().getList());
                                ChallengeRankListActivity.this.pageIndex++;
                            }
                        }
                        // A null pager finishes load-more normally here, so further loads stay
                        // possible. With a pager, pageIndex 2 and pageCount 5 keeps load-more
                        // open, while pageIndex 5 of 5 marks no more data.
                        if (mResult.getPager() == null || ChallengeRankListActivity.this.pageIndex < mResult.getPager().getPageCount()) {
                            refreshLayout.finishLoadMore();
                        } else {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }
                } else {//失败弹出及输出
                    // Shows the server's description; the layout is then stopped as failed for
                    // whichever action was running.
                    showShortToast(mResult.getDescription());
                    if (isLoadMore) {
                        refreshLayout.finishLoadMore(false);
                    } else {
                        refreshLayout.finishRefresh(false);
                    }
                }
            }

            @Override
            public void onError(String error) {
                hideProgressDialog();

                if (isLoadMore) {
                    refreshLayout.finishLoadMore(false);
                } else {
                    refreshLayout.finishRefresh(false);
                }
            }
        });
    }


    //绑定我的排名等信息
    private void bindMyInfomation()
    {
        // The avatar and nickname come from the logged-in user, not from the response, and are set
        // even when the response carries no own rank.
        mUserHeaderView.bindData(LoginEntry.Instance().getPhoto(),LoginEntry.Instance().getIfKol());
        tvMyNickname.setText(LoginEntry.Instance().getNickname());

        HcChallengeMemberDTO member=mResult.getMyRank();
        // With no own-rank entry, the whole row is hidden and none of the labels below are
        // touched.
        if(member==null)
        {
            findViewByResId(R.id.rl_myRank).setVisibility(View.GONE);
            return;
        }
        else
        {
            findViewByResId(R.id.rl_myRank).setVisibility(View.VISIBLE);
        }
        // Type 0 shows the donation line. With target type 0 it shows total steps and days on
        // target; any other target type shows a progress percentage and a step count. Every other
        // challenge type shows progress and days checked in.
        if(mChallengeInfo.getChallengeType()==0) {
            formatDonateMoney(member.getTotalMoney());
            if (mChallengeInfo.getTargetType() == 0) {
                tvMyTodayWalk.setVisibility(View.VISIBLE);
                String stepNum = String.valueOf(member.getTotalStep());
                formatStepNum(stepNum);
                formatCompletionNum(member.getCompletionNum());
            } else {
                tvMyCompleteCount.setVisibility(View.VISIBLE);
                tvMyTodayWalk.setVisibility(View.VISIBLE);
                // The completion rate is treated as a fraction: 0.456 becomes 45.6, the int cast
                // truncates it to 45, and the text reads "完成进度 45%". The enlarged span runs from
                // the space to the end, covering " 45%".
                String todayWalk = "完成进度 " + (int) (member.getCompletionRate() * 100.0) + "%";
                SpannableString completionProgress = new SpannableString(todayWalk);
                int proFontStart = todayWalk.indexOf(" ");
                int proFontEnd = todayWalk.length();
                completionProgress.setSpan(new RelativeSizeSpan(1.2f), proFontStart, proFontEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                tvMyTodayWalk.setText(completionProgress);
                tvMyCompleteCount.setText(String.format("步数%d步", member.getTotalStep()));
            }
        }
        else
        {
            tvMyCompleteCount.setVisibility(View.VISIBLE);
            // Same progress text and span as the target-type branch above, but the second label
            // counts check-in days instead of steps.
            String todayWalk = "完成进度 " + (int) (member.getCompletionRate() * 100.0) + "%";
            SpannableString completionProgress = new SpannableString(todayWalk);
            int proFontStart = todayWalk.indexOf(" ");
            int proFontEnd = todayWalk.length();
            completionProgress.setSpan(new RelativeSizeSpan(1.2f), proFontStart, proFontEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            tvMyTodayWalk.setText(completionProgress);
            tvMyCompleteCount.setText(String.format("已打卡%d天", member.getCompletionNum()));
        }

        // Rank is shown as, for example, "NO.7".
        tvMyRank.setText(String.format("NO.%d", member.getRank()));
    }



    /**
     * For stepNum "800" the text is "步数 800 步". indexOf(" ") is 2 and lastIndexOf("步") is 7, so
     * chars 2 to 6, " 800 ", are whitened and enlarged.
     */
    void formatStepNum(String stepNum) {
        tvMyTodayWalk.setVisibility(View.VISIBLE);
        String todayWalk = "步数 " + stepNum + " 步";
        SpannableString completionProgress = new SpannableString(todayWalk);
        int proFontStart = todayWalk.indexOf(" ");
        int proFontEnd = todayWalk.lastIndexOf("步");
        int proFontEnd2 = todayWalk.length();
        completionProgress.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), proFontStart, proFontEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        completionProgress.setSpan(new RelativeSizeSpan(1.2f), proFontStart, proFontEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tvMyTodayWalk.setText(completionProgress);
    }

    /**
     * For 5 the text is "达标 5 天". The span runs from just after 标 (index 2) to 天 (index 5),
     * covering " 5 ".
     */
    void formatCompletionNum(int CompletionNum) {
        String todayWalk = String.format("达标 %d 天", CompletionNum);
        SpannableString completionProgress = new SpannableString(todayWalk);
        completionProgress.setSpan(new RelativeSizeSpan(1.2f), todayWalk.indexOf("标") + 1, todayWalk.indexOf("天"), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        completionProgress.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), todayWalk.indexOf("标") + 1, todayWalk.indexOf("天"), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tvMyCompleteCount.setText(completionProgress);
    }

    /**
     * Empty money hides the donation view, yet its text is still set, using "0.00". For "12.50"
     * the text is "已获得配捐金: 12.50 元", and the span from after the colon to 元 covers " 12.50 ".
     */
    void formatDonateMoney(String money) {
        if (TextUtils.isEmpty(money)) {
            mTvMyDonate.setVisibility(View.GONE);
            money = "0.00";
        } else {
            mTvMyDonate.setVisibility(View.VISIBLE);
        }

        String todayMoney = String.format("已获得配捐金: %s 元", money);
        SpannableString moneySpannable = new SpannableString(todayMoney);
        moneySpannable.setSpan(new RelativeSizeSpan(1.2f), todayMoney.indexOf(":") + 1, todayMoney.indexOf("元"), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        moneySpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), todayMoney.indexOf(":") + 1, todayMoney.indexOf("元"), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        mTvMyDonate.setText(moneySpannable);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.back) {
            finish();
        } else  if(i==R.id.tv_myNickname||i==R.id.acrl_UserHeaderView) {
            // Both the nickname and the avatar open the signed-in user's own page, built only from
            // LoginEntry fields.
            toUserPage(LoginEntry.Instance().getUserId(),new UserPageParams(LoginEntry.Instance().getPhoto(),LoginEntry.Instance().getNickname(),LoginEntry.Instance().getSex(),LoginEntry.Instance().getAge()));
        }
    }
}
