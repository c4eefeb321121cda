/*
 * Lists past challenges in a two-column grid, paged through a pull-to-refresh layout. onCreate
 * loads page one, pull-down reloads page one and replaces the list, and pull-up asks for pageIndex
 * + 1 and appends to it. loadHistory posts the request, and its callback stores the returned
 * pager, moves pageIndex, toggles the empty view and ends the pending refresh or load-more state.
 */
package com.velvidex.tyj.ui.challenge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.HistoryChallengeAdapter;
import com.velvidex.tyj.app.Constants;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.entry.HcChallengeInfoDTO;
import com.velvidex.tyj.entry.HistoryChallengeListResult;
import com.velvidex.tyj.entry.Pager;
import com.velvidex.tyj.util.JSONUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

import java.util.ArrayList;

/**
 * 往期挑战
 */
public class HistoryChallengeActivity extends BaseActivity implements View.OnClickListener {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView rvChallenges;
    private TextView tvEmpty;

    private HistoryChallengeAdapter mAdapter;
    /**
     * Latest page returned by the server; its page count decides whether load-more is marked as
     * having no more data.
     */
    private Pager<HcChallengeInfoDTO> mPager;

    /**
     * Last page loaded; advanced only when a load-more returns rows.
     */
    private int pageIndex = 1;


    public static void start(Context context) {
        Intent it = new Intent(context, HistoryChallengeActivity.class);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setBackground(null);
        setContentView(R.layout.activity_history_challenge);
        initView();
        initData();
    }

    /**
     * Shows the progress dialog that either response callback hides, then requests page one.
     */
    private void initData() {
        pageIndex = 1;
        showProgressDialog(null);
        loadHistory(false, pageIndex, Constants.NUMBER_OF_PAGE);
    }

    private void initView() {

        refreshLayout = f(R.id.refreshLayout);
        rvChallenges = f(R.id.rv_challenges);
        tvEmpty = f(R.id.tv_empty_status);
        f(R.id.back).setOnClickListener(this);

        mAdapter = new HistoryChallengeAdapter(this, new ArrayList<>());
        // Two columns, filled row by row and scrolling vertically.
        rvChallenges.setLayoutManager(new GridLayoutManager(this, 2, LinearLayoutManager.VERTICAL, false));
        rvChallenges.setAdapter(mAdapter);

        //设置上拉 下拉
        refreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                pageIndex = 1;
                loadHistory(false, pageIndex, Constants.NUMBER_OF_PAGE);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // Asks for the next page without checking the page count; the response then
                // decides whether load-more is marked finished with no more data.
                loadHistory(true, pageIndex + 1, Constants.NUMBER_OF_PAGE);
            }
        });

    }

    /**
     * page and count go into the request body; loadMore only chooses whether the response replaces
     * or extends the list.
     */
    private void loadHistory(boolean loadMore, int page, int count) {
        String json = RequestData.getHistoryChallengeList(page, count);
        new RequestPost<>(this, UrlConstants.URL_GET_HISTORY_CHALLENGE_LIST, json).setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String data) {
                hideProgressDialog();
                HistoryChallengeListResult result = JSONUtil.parseToJavaBean(data, HistoryChallengeListResult.class);
                if (result.getResult() == 0) {
                    mPager = result.getPager();
                    // A refresh replaces the list; when the first page has no rows the list is
                    // cleared and the empty view is shown.
                    if (!loadMore) { //刷新覆盖
                        // A refresh replaces the list; when page one has no rows the list is
                        // cleared and the empty view is shown.
                        if (mPager.getList() != null && mPager.getList().size() > 0) {
                            showEmptyView(false);
                            mAdapter.refreshDatas(mPager.getList());
                        } else {
                            mAdapter.refreshDatas(new ArrayList<>());
                            showEmptyView(true);
                        }
                        pageIndex = 1;
                        refreshLayout.finishRefresh(); //刷新完成
                        refreshLayout.setNoMoreData(false); //恢复没有更多数据的原始状态
                    } else { //加载
                        // An empty page leaves pageIndex unchanged, so the next pull-up asks for
                        // the same page again.
                        if (mPager.getList() != null && mPager.getList().size() > 0) {
                            pageIndex++;
                            mAdapter.addDatas(mPager.getList());
                        }
                        // With a page count of 4, loading page 4 makes pageIndex 4 and marks no
                        // more data; before that load-more stays open.
                        if (pageIndex < mPager.getPageCount()) {
                            refreshLayout.finishLoadMore();
                        } else {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }
                } else {
                    // On a non-zero result the server's description is shown as a toast and the
                    // pending state ends as failed.
                    showShortToast(result.getDescription());
                    if (loadMore) {
                        refreshLayout.finishLoadMore(false);
                    } else {
                        refreshLayout.finishRefresh(false);
                    }
                }
            }

            @Override
            public void onError(String error) {
                hideProgressDialog();
                if (loadMore) {
                    refreshLayout.finishLoadMore(false);
                } else {
                    refreshLayout.finishRefresh(false);
                }
            }
        });
    }

    //切换显示空数据视图
    public void showEmptyView(boolean show) {
        if (show) {
            tvEmpty.setVisibility(View.VISIBLE);
        } else {
            tvEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }
}
