/*
 * Lists the user's draw records for one team, page by page, fetched with a POST request. onCreate
 * reads the team and activity ids from the intent. initView then builds the list, wires row clicks
 * and starts the first request; later pages come from the load-more footer. The page counter is
 * the static Constants.mPageIndex, which is reset to 1 before the first request and advanced by
 * initData after each non-empty page. Tapping a row opens the prize web page for a result, and a
 * successful result sets that row's prize status to 1 in place.
 */
package com.velvidex.tyj.ui.wbhactivity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.WbhWinningRecordAdapter;
import com.velvidex.tyj.app.Constants;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.LdDrawRecordResult;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.Pager;
import com.velvidex.tyj.util.ActivityTempMananer;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.view.custompulltorefresh.CustomLoadMoreViewFooter;

import java.util.ArrayList;
import java.util.List;

public class WbhWinningRecordActivityBackup extends BaseActivity implements View.OnClickListener {
    private RecyclerView mRecyclerView;
    /**
     * The inner WbhWinningRecordAdapter. mAdapter wraps it and is the adapter set on the
     * RecyclerView, so change notifications go to mAdapter.
     */
    private RecyclerView.Adapter adapter;
    private String teamId;
    private TextView mEmptyView;
    /**
     * The same list object is given to the row adapter in initView, so adding, clearing or editing
     * entries here changes what the rows show once notifyDataSetChanged is called.
     */
    private List<LdDrawRecordResult.LdUserDrawRecordDTO> mList;
    protected PtrClassicFrameLayout ptrClassicFrameLayout;
    private RecyclerAdapterWithHF mAdapter;
    /**
     * Row whose prize page was opened last. onActivityResult updates this row when it still
     * indexes mList (after a recreation the list may not have loaded yet).
     */
    private int mPosition;
    private String activityId;
    /**
     * Matches the prize page's result in onActivityResult.
     */
    private static final int REQ_CODE = 100;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTempMananer.getInstance().addActivity(this);
        setContentView(R.layout.activity_wbh_winning_record_backup);
        teamId = getIntent().getStringExtra("teamId");
        activityId = getIntent().getStringExtra("activityId");
        CatUtil.event("我的中奖记录", "浏览", "我的中奖记录", "我的中奖记录", null);
        initView();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        mEmptyView = findViewById(R.id.emptyView);
        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new WbhWinningRecordAdapter(this, mList = new ArrayList<>(), teamId);
        mAdapter = new RecyclerAdapterWithHF(adapter);
        mRecyclerView.setAdapter(mAdapter);
        ((WbhWinningRecordAdapter) adapter).setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes mList directly because the same list backs the row adapter.
                LdDrawRecordResult.LdUserDrawRecordDTO ldUserDrawRecordDTO = mList.get(position);
                int prizeType = ldUserDrawRecordDTO.getPrizeType();
                if (ldUserDrawRecordDTO != null) {
                    mPosition = position;
                    toWebView(ldUserDrawRecordDTO.getId(), ldUserDrawRecordDTO.getPrizeRemark(), ldUserDrawRecordDTO.getPrizePhoto(), prizeType);
                } else {
                    showShortToast("参数有误");
                }
            }
        });
        showProgressDialog(null);
        // The page index is a static field, so it is reset here to make the first request ask for
        // page 1, whatever value it held before.
        Constants.mPageIndex = 1;
        // true marks this as the first load: initData replaces the list, and shows the empty view
        // when nothing comes back.
        postDrawrecordDrawRecordHistory(true, Constants.mPageIndex, Constants.NUMBER_OF_PAGE);
        pullToMore();
    }


    public static void toActivity(Context context, String teamId) {
        Intent intent = new Intent(context, WbhWinningRecordActivityBackup.class);
        intent.putExtra("teamId", teamId);
        context.startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            CatUtil.event("我的中奖记录", "点击", "返回", "返回", null);
            hideKeyboard();
            finish();
        }
    }

    private void toWebView(String recordId, String prizeRemark, String prizePhoto, int prizeType) {
        Intent intent = new Intent(this, WbhReceivePrizesWebViewActivity.class);
        intent.putExtra("title", "");
        String fileName = "";
        // Picks the page for the prize type. Type 1 gives CASH_PRIZE +
        // "shippingAddress?recordId=…" and type 2 uses "shippingPhone". Any other type leaves
        // fileName empty, so the query follows CASH_PRIZE directly.
        if (prizeType == 1) {
            //地址
            fileName = "shippingAddress";
        } else if (prizeType == 2) {
            //话费
            fileName = "shippingPhone";
        }
        // The query carries the record id, team, prize name and photo, the login token and a
        // device marker; the prize name and photo are percent-encoded.
        String url = UrlConstants.CASH_PRIZE + fileName + "?recordId=" + recordId + "&teamId=" + teamId + "&prizeName=" + Uri.encode(prizeRemark) + "&prizePhoto=" + Uri.encode(prizePhoto) + "&drawCardToken=" + LoginEntry.Instance().getToken() + "&fromDevice=android";
        intent.putExtra("baseUrl", url);
        // The result comes back to onActivityResult under REQ_CODE.
        startActivityForResult(intent,REQ_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CODE) {
            if (resultCode == RESULT_OK) {
                if (mPosition < mList.size()) {
                    // Status 1 is set on the local record and the wrapper is redrawn, so the row
                    // updates without reloading from the server.
                    mList.get(mPosition).setPrizeStatus(1);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 上拉加载更多（下拉刷新已关闭）
     */
    private void pullToMore() {
        ptrClassicFrameLayout = findViewById(R.id.ptrClassicFrameLayout);

        ptrClassicFrameLayout.setFooterView(new CustomLoadMoreViewFooter());
        // checkCanDoRefresh always returns false, so a pull-down never starts and the empty
        // onRefreshBegin is never needed; only load-more fetches data.
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return false;
            }
        });

        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // initData has already advanced Constants.mPageIndex, so this asks for the page
                // after the last one shown.
                postDrawrecordDrawRecordHistory(false, Constants.mPageIndex, Constants.NUMBER_OF_PAGE);
            }

        });
    }


    /**
     * Posts a history request for one page and handles the reply on the listener. isOnRefresh is
     * carried into initData to choose between replacing and appending. Both callbacks hide the
     * progress dialog opened before the first load.
     */
    public void postDrawrecordDrawRecordHistory(final boolean isOnRefresh, int pageIndex, int pageSize) {
        String body = RequestData.postDrawrecordDrawRecordHistory(teamId, "0", pageIndex, pageSize);
        RequestPost requestPost = new RequestPost(this);
        requestPost.post(UrlConstants.URL_DRAWRECORD_DRAWRECORDHISTORY, body);
        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String result) {
                hideProgressDialog();

                LdDrawRecordResult ldDrawRecordResult = JSONUtil.parseToJavaBean(result, LdDrawRecordResult.class);
                // A result of 0 means success. Any other value shows the server description and
                // ends any load-more.
                if (ldDrawRecordResult.getResult() == 0) {
                    initData(ldDrawRecordResult, isOnRefresh);
                } else {
                    showShortToast(ldDrawRecordResult.getDescription());
                    if (ptrClassicFrameLayout.isLoadingMore()) {
                        ptrClassicFrameLayout.loadMoreComplete(true);
                    }
                }
            }

            @Override
            public void onError(String error) {
                hideProgressDialog();
                // On a network error the page index is left unchanged, so the next load-more asks
                // for the same page again.
                ptrClassicFrameLayout.refreshComplete();
                if (ptrClassicFrameLayout.isLoadingMore()) {
                    ptrClassicFrameLayout.loadMoreComplete(true);
                }

            }
        });
    }

    private void initData(LdDrawRecordResult result, boolean isOnRefresh) {
        Pager<LdDrawRecordResult.LdUserDrawRecordDTO> ldUserDrawRecordDTOPager = result.getDatas();
        // Total number of pages on the server, compared with the current index to decide whether
        // load-more stays on.
        int pageCount = ldUserDrawRecordDTOPager.getPageCount();
        // A missing list only ends load-more, and the page index does not advance.
        if (ldUserDrawRecordDTOPager.getList() != null) {
            List<LdDrawRecordResult.LdUserDrawRecordDTO> tempList = JSONUtil.listToList(ldUserDrawRecordDTOPager.getList(), LdDrawRecordResult.LdUserDrawRecordDTO.class);
            // An empty first page hides the list and shows the empty view; an empty load-more page
            // only ends load-more. The early return skips the page increment and refreshComplete.
            if (tempList == null || tempList.isEmpty()) {
                if (isOnRefresh) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    ptrClassicFrameLayout.setVisibility(View.GONE);
                } else {
                    ptrClassicFrameLayout.loadMoreComplete(true);
                }
                return;
            } else {
                mEmptyView.setVisibility(View.GONE);
                ptrClassicFrameLayout.setVisibility(View.VISIBLE);
            }

            // A first load replaces the list. A load-more appends to it and closes the footer.
            if (isOnRefresh) {
                mList.clear();
                mList.addAll(tempList);
                mAdapter.notifyDataSetChanged();
            } else {
                mList.addAll(tempList);
                mAdapter.notifyDataSetChanged();
                ptrClassicFrameLayout.loadMoreComplete(true);
            }
            // Load-more stays on while pages remain. With pageCount 3, the first load runs at
            // index 1 (1 < 3, on) and moves the index to 2. Page 2 leaves it on and moves it to 3.
            // Page 3 gives 3 < 3, so load-more turns off and the index becomes 4.
            ptrClassicFrameLayout.setLoadMoreEnable(Constants.mPageIndex < pageCount);
            Constants.mPageIndex++;
        } else {
            ptrClassicFrameLayout.loadMoreComplete(true);
        }
        // Reached on every path except the early return for an empty page.
        ptrClassicFrameLayout.refreshComplete();
    }
}
