/*
 * Shows a team's energy ranking within one activity. onCreate reads teamId and activityId from the
 * intent and sends them in one request through RequestPost, which shows a dialog while it runs. A
 * successful response (result 0) fills a header with the team's own name, rank, photo and energy,
 * and refills the list shared with WbhTeamTopTenRankingAdapter. An error or an empty team list
 * shows mEmptyView instead, and tapping mEmptyView sends the same request again. Pull-down refresh
 * is switched off, so the PtrClassicFrameLayout only hosts a footer and toggles visibility.
 */
package com.velvidex.tyj.ui.wbhactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.WbhTeamTopTenRankingAdapter;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.OfficialActivityTeamResultEntry;
import com.velvidex.tyj.util.ActivityTempMananer;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.view.CircleImageView;
import com.velvidex.tyj.view.custompulltorefresh.CustomLoadMoreViewFooter;

import java.util.ArrayList;
import java.util.List;

public class WbhTeamTopTenRankingActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter adapter;
    /**
     * Backing list handed to WbhTeamTopTenRankingAdapter; initData clears and refills it in place,
     * so the adapter keeps the same list object.
     */
    private List mList = new ArrayList<>();
    /**
     * Header/footer wrapper around the adapter; it is what the RecyclerView shows, so change
     * notifications go through it rather than the inner adapter.
     */
    private RecyclerAdapterWithHF mAdapter;
    private LinearLayout mEmptyView;
    protected PtrClassicFrameLayout ptrClassicFrameLayout;
    private String teamId;
    private String activityId;

    private View headerView;
    private LinearLayout mLlTeamEnergy;
    private TextView mTvName;
    private TextView mTvRanking;
    private CircleImageView mIvPhoto;
    private TextView mTvTeamEnergy;
    private TextView mTvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //将当前activity的引用添加到引用列表
        ActivityTempMananer.getInstance().addActivity(this);
        setContentView(R.layout.activity_wbh_team_top_ten_ranking);
        // Null if the activity was started without these extras; toActivity writes both under the
        // same keys.
        teamId = getIntent().getStringExtra("teamId");
        activityId = getIntent().getStringExtra("activityId");
        CatUtil.event("团队能量排名", "浏览", "团队能量排名", "团队能量排名", null);
        initView();
    }

    public static void toActivity(Context context, String teamId, String activityId) {
        Intent intent = new Intent(context, WbhTeamTopTenRankingActivity.class);
        intent.putExtra("teamId", teamId);
        intent.putExtra("activityId", activityId);
        context.startActivity(intent);
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.emptyView).setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tvTitle);
        mEmptyView = (LinearLayout) findViewById(R.id.emptyView);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new WbhTeamTopTenRankingAdapter(this, mList);
        mAdapter = new RecyclerAdapterWithHF(adapter);
        mRecyclerView.setAdapter(mAdapter);

        // The header is inflated once with no parent and reused; each successful response removes
        // it and adds it back.
        headerView = LayoutInflater.from(this).inflate(R.layout.layout_wbh_member_ranking_header, null);
        mLlTeamEnergy = (LinearLayout) headerView.findViewById(R.id.llTeamEnergy);
        mTvName = (TextView) headerView.findViewById(R.id.tvName);
        mTvRanking = (TextView) headerView.findViewById(R.id.tvRanking);
        mIvPhoto = (CircleImageView) headerView.findViewById(R.id.ivPhoto);
        mTvTeamEnergy = (TextView) headerView.findViewById(R.id.tvTeamEnergy);

        // pullToMore runs after this call and assigns ptrClassicFrameLayout, which both response
        // callbacks use to show or hide the list.
        postOffActTeamTeamRank(teamId, activityId);
        pullToMore();
    }

    @Override
    public void onClick(View mView) {
        switch (mView.getId()) {
            case R.id.back:
                CatUtil.event("团队能量排名", "点击", "返回", "返回", null);
                finish();
                break;
            // The empty view doubles as a retry button and resends the same request.
            case R.id.emptyView:
                postOffActTeamTeamRank(teamId, activityId);
                break;
        }
    }

    /**
     * 上拉加载更多
     */
    private void pullToMore() {
        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.ptrClassicFrameLayout);
        ptrClassicFrameLayout.setFooterView(new CustomLoadMoreViewFooter());
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Returning false blocks every pull-down gesture, so onRefreshBegin is never
                // reached by pulling.
                return false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

            }

        });
    }

    /**
     * 参加活动的团队成员的团队能量排名列表
     *
     * @param teamId
     * @param activityId
     */
    private void postOffActTeamTeamRank(String teamId, String activityId) {
        String jsonParams = RequestData.postOffActTeamTeamRank(teamId, activityId);
        RequestPost requestPost = new RequestPost(this);
        requestPost.postWithDialog(UrlConstants.URL_OFFACTTEAM_TEAMRANK, jsonParams);
        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String json) {
                OfficialActivityTeamResultEntry resultEntry = JSONUtil.parseToJavaBean(json, OfficialActivityTeamResultEntry.class);
                // Any other result code leaves the screen as it was, with no empty view and no
                // message.
                if (resultEntry.getResult() == 0) {
                    initData(resultEntry);
                }
            }

            @Override
            public void onError(String error) {
                ((WbhTeamTopTenRankingAdapter) adapter).removeAllHeaderView();
                mEmptyView.setVisibility(View.VISIBLE);
                ptrClassicFrameLayout.setVisibility(View.GONE);
            }
        });
    }

    private void initData(OfficialActivityTeamResultEntry mData) {
        // The header is rebuilt only when entity is present; removing it first keeps a retry from
        // adding a second copy.
        if (mData.getEntity() != null) {
            mLlTeamEnergy.setVisibility(View.VISIBLE);
            ((WbhTeamTopTenRankingAdapter) adapter).removeAllHeaderView();
            mTvName.setText(mData.getEntity().getTeamName());
            int teamRank = mData.getEntity().getTeamRank();
            mTvRanking.setText(teamRank + "");
            // Smaller text for ranks of four or more digits: rank 1000 shows at 14sp, rank 999 at
            // 18sp.
            if (teamRank > 999) {
                mTvRanking.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else {
                mTvRanking.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }
            GlideImageLoader.displayInternetImageWithoutCenterCrop(this, mData.getEntity().getTeamPhoto(), R.mipmap.icon_team_head, mIvPhoto);
            mTvTeamEnergy.setText(mData.getEntity().getTeamPower() + "");
            ((WbhTeamTopTenRankingAdapter) adapter).addHeaderView(headerView);
        }
        // A null or empty team list shows the empty view even if the header was just filled in
        // above.
        if (mData.getTeams() != null && !mData.getTeams().isEmpty()) {
            mEmptyView.setVisibility(View.GONE);
            ptrClassicFrameLayout.setVisibility(View.VISIBLE);
            mList.clear();
            mList.addAll(mData.getTeams());
            mAdapter.notifyDataSetChanged();
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
            ptrClassicFrameLayout.setVisibility(View.GONE);
        }
    }

}
