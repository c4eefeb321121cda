/*
 * Shows a paged two-column grid of challenge cards for one column id, optionally filtered by a
 * rule type, loaded from the challenge-card list endpoint. onStart loads the first batch and
 * replaces the grid each time it runs. Pull-to-refresh and load-more from the SmartRefreshLayout
 * go through loadData, which picks the page number. loadCards then posts the request and updates
 * the adapter, pageIndex, the empty view and the refresh footer. The adapter's ReLogin callback
 * sends card actions back here to open login or the share screen.
 */
package com.velvidex.tyj.ui.challenge;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.ChallengeCardAdapterV2;
import com.velvidex.tyj.app.Constants;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.entry.HcChallengeCardDTO;
import com.velvidex.tyj.entry.HcChallengeCardListResult;
import com.velvidex.tyj.ui.common.WebViewActivity;
import com.velvidex.tyj.ui.login.LoginAndRegisterActivity;
import com.velvidex.tyj.ui.login.ReLogin;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.MethodCommon;
import com.velvidex.tyj.view.LoadingProgressDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

import java.util.ArrayList;
import java.util.List;

public class SelectChallengeCardActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView rvChallenges;
    private SmartRefreshLayout refreshLayout;
    private ChallengeCardAdapterV2 mCardAdapter;
    /**
     * Number of the last page appended. A load-more requests pageIndex + 1 and advances this field
     * only when that page comes back non-empty, so a failed or empty page is requested again next
     * time.
     */
    private int pageIndex = Constants.mPageIndex;
    private View viewEmpty;
    private String columnId = "";
    /**
     * -1 when the extra is absent, which selects the adapter constructor without a rule type. The
     * value is still sent unchanged in every list request.
     */
    private int ruleType;

    /**
     * Opens the screen without a rule type, so ruleType reads back as -1 in onCreate.
     */
    public static void start(Context context, String columnId) {
        Intent intent = new Intent(context, SelectChallengeCardActivity.class);
        intent.putExtra("columnId", columnId);
        context.startActivity(intent);
    }

    public static void start(Context context, String columnId, int ruleType) {
        Intent intent = new Intent(context, SelectChallengeCardActivity.class);
        intent.putExtra("columnId", columnId);
        intent.putExtra("ruleType", ruleType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_challenge);
        columnId = getIntent().getStringExtra("columnId");
        ruleType = getIntent().getIntExtra("ruleType", -1);

        initView();

        // The dialog is hidden in loadCards on success, or on error for a non-load-more request.
        // The first such request comes from onStart, which runs after onCreate.
        LoadingProgressDialog.showProgressDialog(this, null);
    }

    private void initView() {
        rvChallenges = (RecyclerView) f(R.id.rvChallenges);
        refreshLayout = (SmartRefreshLayout) f(R.id.refreshLayout);
        viewEmpty = f(R.id.view_empty);
        f(R.id.iv_back).setOnClickListener(this);
        f(R.id.tv_gonglue).setOnClickListener(this);

        // Load-more stays off until the grid fills the screen. After finishLoadMoreWithNoMoreData,
        // the footer stays attached under the last row.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        refreshLayout.setEnableFooterFollowWhenLoadFinished(true);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false);
        rvChallenges.setLayoutManager(layoutManager);
        rvChallenges.setNestedScrollingEnabled(false);
        rvChallenges.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // In the two-column grid, the first two adapter positions get a 7dp top gap.
                int position = parent.getChildAdapterPosition(view);
                if (position == 0 || position == 1) {
                    outRect.top = MethodCommon.dip2px(SelectChallengeCardActivity.this, 7);
                }
            }
        });
        if (ruleType != -1) {
            mCardAdapter = new ChallengeCardAdapterV2(new ArrayList<>(), ruleType, null);
        } else {
            mCardAdapter = new ChallengeCardAdapterV2(new ArrayList<>(), null);
        }
        // reLogin opens the login screen with request code 0 and a bottom-open animation. toShare
        // opens the share screen for that card with request code 51.
        mCardAdapter.setmReLogin(new ReLogin() {
            @Override
            public void reLogin() {
                Intent intent = new Intent(SelectChallengeCardActivity.this, LoginAndRegisterActivity.class);
                startActivityForResult(intent, 0);
                overridePendingTransition(R.anim.activity_buttom_open, 0);
            }

            @Override
            public void toShare(HcChallengeCardDTO data) {
                ShareChallengeCardActivity.startWithResult(SelectChallengeCardActivity.this, 51, data);
            }
        });

        // Refresh restarts paging from page 1, while load-more asks for the page after pageIndex.
        refreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                loadData(false);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                loadData(true);
            }
        });
        rvChallenges.setAdapter(mCardAdapter);
    }

    /**
     * Example: with pageIndex 3, a load-more asks for page 4, and pageIndex becomes 4 only if page
     * 4 has cards. A refresh sets pageIndex to 1 before requesting page 1. Page size is fixed at
     * 20.
     */
    private void loadData(boolean isLoadMore) {
        if (!isLoadMore) {
            pageIndex = 1;
            loadCards(pageIndex, 20, isLoadMore);
        } else {
            loadCards(pageIndex + 1, 20, isLoadMore);
        }
    }

    /**
     * isLoadMore decides whether returned cards are appended or replace the adapter contents. It
     * also decides which SmartRefreshLayout finish call ends the current refresh or load-more
     * state.
     */
    private void loadCards(int pageNumber, int pageSize, boolean isLoadMore) {
        String reqString = RequestData.getChallengeCardList(pageNumber, pageSize, columnId, ruleType);
        RequestPost post = new RequestPost(this, UrlConstants.URL_GET_CHALLENGE_CARD_LIST, reqString);
        post.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String data) {
                hideProgressDialog();
                HcChallengeCardListResult result = JSONUtil.parseToJavaBean(data, HcChallengeCardListResult.class);
                // Only result 0 changes the list; any other result just ends the refresh or load-more.
                if (result.getResult() == 0) {
                    List<HcChallengeCardDTO> dataList = result.getPager().getList();

                    if (isLoadMore) {
                        if (dataList != null && dataList.size() > 0) {
                            mCardAdapter.addData(dataList);
                            pageIndex++;
                        }

                        // The end of paging comes from the server's pager. For example, pageNumber
                        // 2 of pageCount 5 keeps load-more available, while 5 of 5 shows the
                        // no-more-data footer.
                        if (result.getPager().getPageNumber()
                                < result.getPager().getPageCount()) {
                            //当前页数小于总页数
                            refreshLayout.finishLoadMore();
                        } else {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    } else {
                        refreshLayout.finishRefresh();
                        // A non-empty refresh re-enables load-more after an earlier no-more-data
                        // state. An empty one clears the grid, shows the empty view and disables
                        // load-more.
                        if (dataList != null && dataList.size() > 0) {
                            refreshLayout.setNoMoreData(false);
                            mCardAdapter.refreshDatas(dataList);
                            viewEmpty.setVisibility(View.GONE);
                        } else {
                            mCardAdapter.refreshDatas(new ArrayList<>());
                            viewEmpty.setVisibility(View.VISIBLE);
                            refreshLayout.setNoMoreData(true);
                        }
                    }

                } else if (isLoadMore) {
                    refreshLayout.finishLoadMore(false);
                } else {
                    refreshLayout.finishRefresh(false);
                }
            }

            @Override
            public void onError(String msg) {
                // Only the refresh path hides the progress dialog here.
                if (isLoadMore) {
                    refreshLayout.finishLoadMore(false);
                } else {
                    hideProgressDialog();
                    refreshLayout.finishRefresh(false);
                }

                // On failure the adapter keeps its current items, so the empty view appears only
                // when it already holds none.
                if (mCardAdapter.getItemCount() > 0) {
                    viewEmpty.setVisibility(View.GONE);
                } else {
                    viewEmpty.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including the return from login or share, and replaces the adapter
        // contents with page number 0; pageIndex is reset to its initial value here.
        pageIndex = Constants.mPageIndex;
        loadCards(0, 20, false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            this.finish();
        } else if (id == R.id.tv_gonglue) {
            // Opens a static page under the server base URL in WebViewActivity with the given
            // title text.
            WebViewActivity.start(this, UrlConstants.SERVERURL + "/static/static/healthChallenge/competitionStrategy.html", "赛制攻略", false);
        }
    }
}
