/*
 * Shows a paged, pull-to-refresh list of the members of one challenge, whose id comes in as an
 * intent extra set by start. onCreate reads that id before initView wires the refresh layout and
 * adapter, and before initData sends the first request, so getMemberList has both the id and the
 * views. Refresh and load-more both go through getMemberList. A refresh replaces the adapter rows
 * and resets pageIndex to 1, while a load-more appends rows and advances pageIndex only once a
 * page has arrived. Every success and error branch finishes the refresh layout's current refresh
 * or load-more.
 */
package com.velvidex.tyj.ui.challenge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.ChallengeUserAdapter;
import com.velvidex.tyj.app.Constants;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.entry.HcChallengeMemberListResult;
import com.velvidex.tyj.util.JSONUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

import java.util.ArrayList;

public class ChallengeMemberListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the last page loaded so far. Load-more asks for pageIndex + 1, and the field only
     * moves forward in the success callback, so a failed load-more asks for the same page again
     * next time.
     */
    private int pageIndex = 1; //页码
    private SmartRefreshLayout refreshLayout;
    private RecyclerView rvUser;
    private ChallengeUserAdapter mAdapter;
    private String  challengeId;
    private HcChallengeMemberListResult mResult;

    /**
     * The extra key must match the one read in onCreate.
     */
    public static void start(Context context, String  challengeId) {
        Intent intent = new Intent(context, ChallengeMemberListActivity.class);
        intent.putExtra("challengeId", challengeId);
        context.startActivity(intent);
    }

    //创建的时候运行之类
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去除窗口背景
        getWindow().getDecorView().setBackground(null);
        setContentView(R.layout.activity_challenge_user_list);
        // Read before initData so the first request carries the id; getStringExtra gives null when
        // the extra is absent.
        challengeId = getIntent().getStringExtra("challengeId");
        initView();
        initData();
    }

    private void initData() {
        // Hidden again in both onSuccess and onError.
        showProgressDialog(null);
        getMemberList(false, 1);
    }



    //控件初始化
    private void initView() {
        refreshLayout = (SmartRefreshLayout) findViewByResId( R.id.refreshLayout);
        rvUser=(RecyclerView) findViewByResId(R.id.rv_user);
        findViewByResId(R.id.back).setOnClickListener(this);
        //创建默认的线性LayoutManager
        rvUser.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        mAdapter = new ChallengeUserAdapter(this, new ArrayList<>());
        rvUser.setAdapter(mAdapter);

        //下拉刷新控件等
        refreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                getMemberList(false, 1);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // After pages 1 and 2 have loaded, pageIndex is 2, so this requests page 3.
                getMemberList(true, pageIndex + 1);
            }
        });
    }

    //获得记录的请求
    private void getMemberList(boolean isLoadMore, int pageIndex) {
        // The pageIndex parameter shadows the field and only picks the page to fetch. The callback
        // updates the field through ChallengeMemberListActivity.this.
        String data = RequestData.getChallengeMemberList(challengeId, pageIndex, Constants.NUMBER_OF_PAGE);
        RequestPost<String> requestPost = new RequestPost<>(this, UrlConstants.URL_GET_CHALLENGE_MEMBER_LIST, data);

        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String json) {
                hideProgressDialog();
                mResult = JSONUtil.parseToJavaBean(json, HcChallengeMemberListResult.class);

                //处理返回的数据
                if (mResult.getResult() == 0) {
                    if (!isLoadMore) {
                        // A refresh always fetches page 1, so the counter restarts here.
                        // setNoMoreData(false) turns load-more back on after an earlier
                        // end-of-data.
                        ChallengeMemberListActivity.this.pageIndex = 1;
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
                                ChallengeMemberListActivity.this.pageIndex++;
                            }
                        }

                        // With pageIndex 3 and pageCount 3, the list is marked as having no more
                        // data. A null pager also ends loading here.
                        if (mResult.getPager() != null && ChallengeMemberListActivity.this.pageIndex < mResult.getPager().getPageCount()) {
                            refreshLayout.finishLoadMore();
                        } else {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }
                } else {//失败弹出及输出
                    if (isLoadMore) {
                        refreshLayout.finishLoadMore(false);
                    } else {
                        refreshLayout.finishRefresh(false);
                    }
                    // Shows the server's description after the spinner has been stopped as failed.
                    showShortToast(mResult.getDescription());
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





    //点击返回关闭页面
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.back) {
            finish();
        }
    }
}
