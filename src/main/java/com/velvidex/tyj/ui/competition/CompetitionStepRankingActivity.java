/*
 * Shows a paged ranking of competition members by accumulated steps, with the current user's own
 * rank, photo and total in a header row above the list. onCreate reads the gameId and type extras,
 * then initView builds the list, asks for page 1 as a refresh and wires up load-more. Every
 * request goes through postGamememberMemberList: refreshes rebuild the header, and all successful
 * pages go to initData, which fills the shared list. The page number lives in the static
 * Constants.mPageIndex, which is reset to 1 before each refresh and advanced after each non-empty
 * page. Pull-down refresh is turned off, so tapping the empty view is the only way to reload.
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
import com.velvidex.tyj.adapter.CompetitionStepRankingAdapter;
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
 * 累计步数排行榜
 */
public class CompetitionStepRankingActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mEmptyView;

    private RecyclerView mRecyclerView;
    /**
     * Backing list shared with CompetitionStepRankingAdapter: a refresh clears and refills it,
     * load-more appends to it, and the wrapper adapter is then notified.
     */
    private List mList = new ArrayList();
    /**
     * Inner ranking adapter, kept so header views can be removed and added on it.
     */
    private RecyclerView.Adapter adapter;
    /**
     * Header/footer wrapper that is set on the RecyclerView and is the adapter notified after list
     * changes.
     */
    private RecyclerAdapterWithHF mAdapter;
    private String gameId;
    private String type;

    protected PtrClassicFrameLayout ptrClassicFrameLayout;
    /**
     * Inflated once and reused; each refresh removes all headers before adding it back, so it
     * never appears twice.
     */
    private View headerView;

    private TextView mTvTitle;
    private TextView mTvRanking;
    private CircleImageView mIvPhoto;
    private TextView mTvContent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTempMananer.getInstance().addActivity(this);
        setContentView(R.layout.activity_competition_step_ranking);

        // Both extras are sent unchanged with every page request.
        gameId = getIntent().getStringExtra("gameId");
        type = getIntent().getStringExtra("type");

        CatUtil.event("累计步数排行", "浏览", "累计步数排行", "累计步数排行", null);
        initView();
    }

    /**
     * Helper that starts this screen with the extras onCreate reads.
     */
    public static void toActivity(Context context, String gameId,String type) {
        Intent intent = new Intent(context, CompetitionStepRankingActivity.class);
        intent.putExtra("gameId", gameId);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.emptyView).setOnClickListener(this);

        mTvTitle = (TextView) findViewById(R.id.tvTitle);
        mEmptyView = (LinearLayout) findViewById(R.id.emptyView);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new CompetitionStepRankingAdapter(this, mList);
        mAdapter = new RecyclerAdapterWithHF(adapter);
        mRecyclerView.setAdapter(mAdapter);

        headerView = LayoutInflater.from(this).inflate(R.layout.layout_competition_step_ranking_header, null);
        mTvRanking = headerView.findViewById(R.id.tvRanking);
        mIvPhoto = headerView.findViewById(R.id.ivPhoto);
        mTvContent = headerView.findViewById(R.id.tvContent);

        //请求数据
        showProgressDialog(null);
        // Sets the static page index to 1 before the first request, because load-more later reads
        // this same field to pick the next page.
        Constants.mPageIndex = 1;
        postGamememberMemberList(true, gameId, type, Constants.mPageIndex, Constants.NUMBER_OF_PAGE);

        // The first request is asynchronous, so the load-more listener is in place before any
        // response comes back.
        pullToMore();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                CatUtil.event("累计步数排行", "点击", "返回", "返回", null);
                finish();
                break;
            case R.id.emptyView:
                // The empty view also acts as a retry: tapping it reloads page 1 as a refresh,
                // which also rebuilds the header.
                Constants.mPageIndex = 1;
                postGamememberMemberList(true, gameId, type, Constants.mPageIndex, Constants.NUMBER_OF_PAGE);
                break;
        }
    }


    /**
     * 上拉加载更多（下拉刷新已禁用）
     */
    private void pullToMore() {
        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.ptrClassicFrameLayout);
        ptrClassicFrameLayout.setFooterView(new CustomLoadMoreViewFooter());
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Returning false stops pull-down refresh from ever starting, so only load-more at
                // the bottom is active.
                return false;
            }
        });

        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Requests Constants.mPageIndex as it stands, which initData has already moved to
                // the next page after the last success.
                postGamememberMemberList(false, gameId, type, Constants.mPageIndex, Constants.NUMBER_OF_PAGE);
            }
        });
    }

    /**
     * 请求数据
     */
    private void postGamememberMemberList(final boolean isOnRefresh, String gameId, String type, int page, int count) {
        // The body carries gameId, type, the page number and the page size
        // (Constants.NUMBER_OF_PAGE).
        String requestData = RequestData.postGamememberMemberList(gameId, type, page, count);
        RequestPost<Object> requestPost = new RequestPost<>(this);
        requestPost.post(UrlConstants.URL_GAMEMEMBER_MEMBERLIST, requestData);
        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String result) {
                hideProgressDialog();
                GameMemberResult resultData = JSONUtil.parseToJavaBean(result, GameMemberResult.class);
                // A result of 0 means success; any other value shows the server's description as a
                // toast and leaves the list as it was.
                if (resultData.getResult() == 0) {
                    //显示排名信息
                    if (isOnRefresh) {
                        CompetitionStepRankingAdapter competitionStepRankingAdapter = (CompetitionStepRankingAdapter) adapter;
                        // Headers are cleared before anything else, so a refresh that returns no
                        // entity leaves the list without a header row.
                        competitionStepRankingAdapter.removeAllHeaderView();
                        if (resultData.getEntity() != null) {
                            int memberRank = resultData.getEntity().getMemberRank();
                            mTvRanking.setText(memberRank + "");
                            // Four-digit or larger ranks get a smaller font so they fit: 999 is
                            // shown at 18sp and 1000 at 14sp.
                            if (memberRank > 999) {
                                mTvRanking.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                            } else {
                                mTvRanking.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                            }
                            GlideImageLoader.displayInternetImageWithoutCenterCrop(CompetitionStepRankingActivity.this, resultData.getEntity().getUserPhoto(), R.mipmap.img_head, mIvPhoto);
                            mTvContent.setText(resultData.getEntity().getTotalGrade() + "");

                            competitionStepRankingAdapter.addHeaderView(headerView);
                        }
                    }

                    // Runs for both refresh and load-more; only the header step above depends on
                    // isOnRefresh.
                    initData(resultData, isOnRefresh);

                } else {
                    hideProgressDialog();
                    showShortToast(resultData.getDescription());
                }

            }

            @Override
            public void onError(String error) {
                hideProgressDialog();
                // On any network error the header is removed and the empty view replaces the whole
                // list, even if earlier pages had loaded.
                CompetitionStepRankingAdapter competitionStepRankingAdapter = (CompetitionStepRankingAdapter) adapter;
                competitionStepRankingAdapter.removeAllHeaderView();

                mEmptyView.setVisibility(View.VISIBLE);
                ptrClassicFrameLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Applies one page: a null pager changes nothing, an empty page shows the empty view instead
     * of the list, and a non-empty page replaces or extends mList.
     */
    private void initData(GameMemberResult resultData, boolean isOnRefresh) {
        Pager<GameMemberDTO> pager = resultData.getPager();
        if (null != pager) {
            int pageCount = pager.getPageCount();
            List<GameMemberDTO> list = JSONUtil.listToList(pager.getList(), GameMemberDTO.class);
            if (list == null || list.isEmpty()) {
                mEmptyView.setVisibility(View.VISIBLE);
                ptrClassicFrameLayout.setVisibility(View.GONE);
            } else {
                mEmptyView.setVisibility(View.GONE);
                ptrClassicFrameLayout.setVisibility(View.VISIBLE);

                if (isOnRefresh) {
                    mList.clear();
                    mList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                } else {
                    mList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                    // Ends the footer's loading state after an appended page.
                    ptrClassicFrameLayout.loadMoreComplete(true);
                }

                // Load-more stays on while the page just loaded is below pageCount. With pageCount
                // 3: after page 1, 1 < 3 keeps it on; after page 3, 3 < 3 turns it off.
                ptrClassicFrameLayout.setLoadMoreEnable(Constants.mPageIndex < pageCount);
                ptrClassicFrameLayout.refreshComplete();
                // Advanced only after a non-empty page, so a later load-more asks for the page
                // after the one just shown.
                Constants.mPageIndex = Constants.mPageIndex + 1;
            }
        }
    }


}
