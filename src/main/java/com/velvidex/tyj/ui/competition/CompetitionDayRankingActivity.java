/*
 * Shows a leaderboard of days on which the target was met for one competition, chosen by the
 * gameId and type extras that toActivity puts on the intent. The first page is loaded in initView,
 * and the empty view can be tapped to reload it. Pull-down refresh is switched off, so further
 * pages come only from load-more. The page counter is the shared static Constants.mPageIndex: it
 * is reset to 1 for a first load and raised after each non-empty page in initData. On a first
 * load, a header row with the current user's rank, photo and finished count is added above the
 * list.
 */
package com.velvidex.tyj.ui.competition;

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
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.CompetitionDayRankingAdapter;
import com.velvidex.tyj.app.Constants;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.GameMemberDTO;
import com.velvidex.tyj.entry.GameMemberResult;
import com.velvidex.tyj.entry.Pager;
import com.velvidex.tyj.util.ActivityTempMananer;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.view.CircleImageView;
import com.velvidex.tyj.view.custompulltorefresh.CustomLoadMoreViewFooter;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：达标天数排行榜界面
 */
public class CompetitionDayRankingActivity extends BaseActivity implements View.OnClickListener{

    private View headerView;
    private CircleImageView mIvPhoto;
    private TextView mTvTitle,mTvRanking,mTvContent;
    private LinearLayout mEmptyView;
    private RecyclerView mRecyclerView;
    protected PtrClassicFrameLayout ptrClassicFrameLayout;
    private RecyclerAdapterWithHF mAdapter;
    /**
     * Backing list shared with CompetitionDayRankingAdapter; mAdapter wraps that adapter so the
     * list can take the load-more footer.
     */
    private List mList = new ArrayList<>();
    private RecyclerView.Adapter adapter;
    /**
     * Passed unchanged into every list request to pick the competition and the ranking kind.
     */
    private String gameId,type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTempMananer.getInstance().addActivity(this);
        setContentView(R.layout.activity_competition_day_ranking);
        gameId = getIntent().getStringExtra("gameId");
        type = getIntent().getStringExtra("type");
        CatUtil.event("达标天数排行榜", "浏览", "达标天数排行榜", "达标天数排行榜", null);

        initView();

    }

    public static void toActivity(Context context, String gameId, String type) {
        Intent intent = new Intent(context, CompetitionDayRankingActivity.class);
        intent.putExtra("gameId", gameId);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }


    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.emptyView).setOnClickListener(this);
        mTvTitle = findViewById(R.id.tvTitle);
        mEmptyView = findViewById(R.id.emptyView);
        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CompetitionDayRankingAdapter(this,mList);
        mAdapter = new RecyclerAdapterWithHF(adapter);
        mRecyclerView.setAdapter(mAdapter);

        // Inflated once and reused; each first-page load removes the old header and adds this view
        // again with new values.
        headerView = LayoutInflater.from(this).inflate(R.layout.layout_competition_day_ranking_header,null);
        mTvRanking = headerView.findViewById(R.id.tvRanking);
        mIvPhoto = headerView.findViewById(R.id.ivPhoto);
        mTvContent = headerView.findViewById(R.id.tvContent);

        showProgressDialog(null);
        // The assignment inside the call resets the shared page counter to 1 and passes 1 as the
        // page to request.
        postGamememberMemberList(true, gameId, type, Constants.mPageIndex=1, Constants.NUMBER_OF_PAGE);
        pullToMore();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                CatUtil.event("达标天数排行榜","点击","返回","返回", null);
                finish();
                break;
            case R.id.emptyView:
                // The empty view works as a retry button: it reloads page 1 and rebuilds the
                // header.
                postGamememberMemberList(true, gameId, type, Constants.mPageIndex=1, Constants.NUMBER_OF_PAGE);
                break;
        }
    }

    private void pullToMore() {
        ptrClassicFrameLayout = (PtrClassicFrameLayout)findViewById(R.id.ptrClassicFrameLayout);
        ptrClassicFrameLayout.setFooterView(new CustomLoadMoreViewFooter());
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override public void onRefreshBegin(PtrFrameLayout frame) {
            }

            // Returning false always blocks pull-down refresh, so onRefreshBegin stays empty and
            // only load-more remains.
            @Override public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return false;
            }
        });
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Constants.mPageIndex was already raised after the last page, so it names the
                // next page to fetch here.
                postGamememberMemberList(false, gameId, type, Constants.mPageIndex, Constants.NUMBER_OF_PAGE);
            }
        });
    }

    //竞赛大厅-赛事运动排行榜
    private void postGamememberMemberList(final boolean isOnRefresh, final String gameId, String type, final int pageIndex, final int NUMBER_OF_PAGE) {
        //获取数据
        String params = RequestData.postGamememberMemberList(gameId, type, pageIndex, NUMBER_OF_PAGE);
        //联网操作
        RequestPost requestPost = new RequestPost(this);
        requestPost.post(UrlConstants.URL_GAMEMEMBER_MEMBERLIST, params);
        //回调
        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String json) {
                hideProgressDialog();
                GameMemberResult gameMemberResult = JSONUtil.parseToJavaBean(json, GameMemberResult.class);
                int result = gameMemberResult.getResult();
                if (result != 0) {
                    hideProgressDialog();
                    showShortToast(gameMemberResult.getDescription());
                    // Ends the footer's loading state after a failed load-more; mPageIndex is not
                    // raised, so a new try asks for the same page.
                    if (!isOnRefresh) ptrClassicFrameLayout.loadMoreComplete(true);
                }else {
                    if(isOnRefresh){
                        ((CompetitionDayRankingAdapter)adapter).removeAllHeaderView();
                        if(gameMemberResult.getEntity() != null){
                            int memberRank = gameMemberResult.getEntity().getMemberRank();
                            mTvRanking.setText(memberRank+"");
                            // Ranks above 999 use 14sp instead of 18sp so four or more digits fit,
                            // e.g. 1000 is drawn at 14sp.
                            if (memberRank> 999){
                                mTvRanking.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                            }else {
                                mTvRanking.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
                            }
                            GlideImageLoader.displayInternetImageWithoutCenterCrop(CompetitionDayRankingActivity.this, gameMemberResult.getEntity().getUserPhoto(), R.mipmap.img_head, mIvPhoto);
                            mTvContent.setText(gameMemberResult.getEntity().getFinishedNum()+"");
                            ((CompetitionDayRankingAdapter)adapter).addHeaderView(headerView);
                        }
                    }
                    initData(gameMemberResult, isOnRefresh);
                }
            }

            @Override
            public void onError(String error) {
                hideProgressDialog();
                ((CompetitionDayRankingAdapter)adapter).removeAllHeaderView();
                mEmptyView.setVisibility(View.VISIBLE);
                // Hiding the list leaves the empty view as the only way to retry, through its
                // click handler.
                ptrClassicFrameLayout.setVisibility(View.GONE);
            }
        });

    }

    private void initData(GameMemberResult gameMemberResult, boolean isOnRefresh) {
        Pager<GameMemberDTO> pager = gameMemberResult.getPager();
        // With no pager nothing changes: the list, views and page counter stay as they were.
        if (pager != null) {
            int pageCount = pager.getPageCount();
            List<GameMemberDTO> gameMemberDTOList = JSONUtil.listToList(pager.getList(), GameMemberDTO.class);
            // Only a non-empty page shows the list and raises the counter; an empty page shows the
            // empty view, even on load-more.
            if (gameMemberDTOList != null && !gameMemberDTOList.isEmpty()) {//如果请求回来的数据不为空

                mEmptyView.setVisibility(View.GONE);
                ptrClassicFrameLayout.setVisibility(View.VISIBLE);
                if (isOnRefresh) {
                    mList.clear();
                    mList.addAll(gameMemberDTOList);
                    mAdapter.notifyDataSetChanged();
                } else {
                    mList.addAll(gameMemberDTOList);
                    mAdapter.notifyDataSetChanged();
                    ptrClassicFrameLayout.loadMoreComplete(true);
                }
                //false为不能加载更多了
                ptrClassicFrameLayout.setLoadMoreEnable(Constants.mPageIndex < pageCount);
                ptrClassicFrameLayout.refreshComplete();
                // Raised only after a page with items arrives, so the counter now names the next
                // page for loadMore.
                Constants.mPageIndex++;

            } else {    //如果请求回来的数据为空
                mEmptyView.setVisibility(View.VISIBLE);
                ptrClassicFrameLayout.setVisibility(View.GONE);

            }
        }
    }
}
