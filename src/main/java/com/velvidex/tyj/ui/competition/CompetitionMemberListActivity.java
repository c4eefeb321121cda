/*
 * Shows the members who joined one competition in a paged list, with a header that states the
 * total member count. onCreate reads the gameId and type extras, and initView fetches page 1.
 * Later pages come from the load-more footer, because pull-down refresh is switched off. Every
 * request goes through postGamememberMemberList, whose success callback rebuilds the header on a
 * first-page load and hands the page to initData. The page number lives in the static
 * Constants.mPageIndex, which initData advances after each non-empty page, so it must be reset to
 * 1 before any first-page request.
 */
package com.velvidex.tyj.ui.competition;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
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
import com.velvidex.tyj.adapter.CompetitionJoinMemberListAdapter;
import com.velvidex.tyj.adapter.WbhMemberRankingAdapter;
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
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.view.custompulltorefresh.CustomLoadMoreViewFooter;

import java.util.ArrayList;
import java.util.List;

/**
 * 竞赛参赛人员列表展示界面
 *
 * @类名 CompetitionMemberListActivity
 */

public class CompetitionMemberListActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Intent extras, read once in onCreate and sent unchanged with every page request; toActivity
     * is what puts both into the intent.
     */
    private String gameId, type;

    protected PtrClassicFrameLayout ptrClassicFrameLayout;

    private RecyclerView mRecyclerView;

    private LinearLayout mEmptyView;

    private TextView mTvTitle;

    private RecyclerAdapterWithHF mAdapter;

    /**
     * Declared as a plain adapter, but the request callbacks cast it to
     * CompetitionJoinMemberListAdapter to remove and add the header, so it must stay that type.
     */
    private RecyclerView.Adapter adapter;

    /**
     * Raw list handed to the adapter in initView. initData mutates it in place and then notifies
     * mAdapter, so it must not be replaced by a new list object.
     */
    private List mList = new ArrayList();

    /**
     * Inflated once in initView and re-attached after each successful first-page load rather than
     * inflated again.
     */
    private View headerView;

    private TextView mTvJoinNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTempMananer.getInstance().addActivity(this);
        setContentView(R.layout.activity_competition_member_list);
        gameId = getIntent().getStringExtra("gameId");
        type = getIntent().getStringExtra("type");
        CatUtil.event("参赛人员列表", "浏览", "参赛人员列表", "参赛人员列表", null);
        initView();
    }


    public static void toActivity(Context context, String gameId, String type) {
        Intent intent = new Intent(context, CompetitionMemberListActivity.class);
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
        adapter = new CompetitionJoinMemberListAdapter(this,
                mList);
        // Wraps the member adapter in the pull-to-refresh library's header/footer adapter;
        // initData sends change notifications to this wrapper, not to the inner adapter.
        mAdapter = new RecyclerAdapterWithHF(adapter);
        mRecyclerView.setAdapter(mAdapter);

        // Inflated with no parent, so it only appears once the success callback adds it to the
        // adapter.
        headerView = LayoutInflater.from(this).inflate(R.layout.layout_competition_join_member_header, null);
        mTvJoinNumber = headerView.findViewById(R.id.tvJoinNumber);

        showProgressDialog(null);
        // mPageIndex is a static field of Constants, so it keeps its value beyond this screen, and
        // resetting it starts this screen at page 1. The request passes a literal 1 and
        // isOnRefresh true, so the header is rebuilt and mList is replaced.
        Constants.mPageIndex = 1;
        postGamememberMemberList(true, gameId, type, 1, Constants.NUMBER_OF_PAGE);

        pullToMore();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                CatUtil.event("参赛人员列表", "点击", "返回", "返回", null);
                finish();
                break;
            case R.id.emptyView:
                // Tapping the empty view retries from the first page. If the retry returns
                // members, initData hides the empty view and shows the list again.
                Constants.mPageIndex = 1;
                postGamememberMemberList(true, gameId, type, 1, Constants.NUMBER_OF_PAGE);
                break;
            default:
                break;
        }

    }

    /**
     * 加载更多
     */
    private void pullToMore() {
        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.ptrClassicFrameLayout);
        final CustomLoadMoreViewFooter footerView = new CustomLoadMoreViewFooter();
        ptrClassicFrameLayout.setFooterView(footerView);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
                                             View header) {
                // return false禁止下拉刷新
                return false;
            }

            // Left empty because checkCanDoRefresh never lets a pull-down refresh start.
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

            }
        });

        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Requests the page held in Constants.mPageIndex, which initData already moved
                // past the last page shown. isOnRefresh false means rows are appended and the
                // header is left alone.
                postGamememberMemberList(false, gameId, type, Constants.mPageIndex, Constants.NUMBER_OF_PAGE);
            }
        });

    }

    /**
     * 请求参赛人员列表信息
     */
    private void postGamememberMemberList(final boolean isOnRefresh, String gameId, String type, int pageIndex, int pageSize) {
        // The body is built from the arguments rather than from the fields, so the caller chooses
        // the page.
        String postData = RequestData.postGamememberMemberList(gameId, type, pageIndex, pageSize);
        RequestPost requestPost = new RequestPost(this);
        requestPost.post(UrlConstants.URL_GAMEMEMBER_MEMBERLIST, postData);
        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String result) {
                hideProgressDialog();
                GameMemberResult gameMemberResult = JSONUtil.parseToJavaBean(result, GameMemberResult.class);
                // A non-zero result code only shows a toast with the server's description; the
                // list keeps its current rows and the page index is unchanged.
                if (gameMemberResult.getResult() != 0) {
                    hideProgressDialog();
                    showShortToast(gameMemberResult.getDescription());
                } else {
                    // The header is removed before it is added again, so repeated first-page loads
                    // never stack two headers. The count comes from the pager's total row count,
                    // not from the number of rows in this page.
                    if (isOnRefresh) {
                        ((CompetitionJoinMemberListAdapter) adapter).removeAllHeaderView();
                        mTvJoinNumber.setText(Html.fromHtml("已有 <font color='#45cc44'>" + gameMemberResult.getPager().getRowCount() + "人</font> 参加"));
                        ((CompetitionJoinMemberListAdapter) adapter).addHeaderView(headerView);
                    }
                    initData(gameMemberResult, isOnRefresh);
                }
            }

            @Override
            public void onError(String error) {
                // A failed request on any page removes the header and swaps the list for the empty
                // view, whose click handler retries from page 1.
                hideProgressDialog();
                ((CompetitionJoinMemberListAdapter) adapter).removeAllHeaderView();
                mEmptyView.setVisibility(View.VISIBLE);
                ptrClassicFrameLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 赋值adapter
     */
    private void initData(GameMemberResult gameMemberResult, boolean isOnRefresh) {
        Pager<GameMemberDTO> pager = gameMemberResult.getPager();
        // A missing pager leaves the screen exactly as it was, including the page index.
        if (pager != null) {
            int pageCount = pager.getPageCount();
            List<GameMemberDTO> list = JSONUtil.listToList(pager.getList(), GameMemberDTO.class);
            // An empty or missing page shows the empty view and hides the list, whether it was the
            // first page or a later one, and the page index is not advanced.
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
                    // Ends the footer's loading state; whether more pages follow is decided just
                    // below.
                    ptrClassicFrameLayout.loadMoreComplete(true);
                }
                // The comparison runs before the increment below. With pageCount 3: after page 1,
                // 1 < 3 keeps load-more on and the index becomes 2. After page 3, 3 < 3 turns it
                // off and the index becomes 4.
                ptrClassicFrameLayout
                        .setLoadMoreEnable(Constants.mPageIndex < pageCount ? true : false);
                ptrClassicFrameLayout.refreshComplete();
                Constants.mPageIndex = Constants.mPageIndex + 1;
            }
        }
    }

}
