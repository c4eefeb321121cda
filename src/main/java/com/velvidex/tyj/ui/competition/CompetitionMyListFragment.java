/*
 * Lists the signed-in user's own competitions with pull-down refresh and a load-more footer, and
 * offers a button to create a competition. Pull-down resets pageIndex to 1 and calls
 * loadData(false). Load-more increments pageIndex and calls loadData(true), and a failure undoes
 * that increment. loadData fetches 20 rows per page, and setData then updates the empty-state tip,
 * the adapter and whether more pages may load. A broadcast receiver, the public setRefreshData and
 * a delayed check after startup all start the same pull-down refresh.
 */
package com.velvidex.tyj.ui.competition;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.CompetitionMyListAdapter;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseFragment;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.GameInfoResultEntry;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.ui.login.LoginAndRegisterActivity;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.view.custompulltorefresh.CustomLoadMoreViewFooter;
import com.velvidex.tyj.view.custompulltorefresh.CustomPtrClassicFrameLayout;
import com.velvidex.tyj.view.custompulltorefresh.CustomPtrDefaultHandler;
import com.velvidex.tyj.view.custompulltorefresh.CustomPtrFrameLayout;
import com.velvidex.tyj.view.custompulltorefresh.CustomRefreshHeader;

import java.util.ArrayList;
import java.util.List;

public class CompetitionMyListFragment extends BaseFragment implements View.OnClickListener {
    private CustomPtrClassicFrameLayout ptrClassicFrameLayout;

    private RecyclerView mRecyclerView;

    private RecyclerAdapterWithHF mAdapter;

    private CompetitionMyListAdapter adapter;

    /**
     * Consulted at startup, by the create button, after the login screen returns and on login
     * broadcasts; the startup and login-change refreshes run only when isLogin is true.
     */
    LoginEntry loginEntry = LoginEntry.Instance();

    private LinearLayout mnoDataTipLL;

    /**
     * Backing list given to CompetitionMyListAdapter when it is created. loadData mutates it in
     * place, so the adapter sees each change after a notify.
     */
    List<GameInfoResultEntry.GameInfoDTO> listData = new ArrayList<GameInfoResultEntry.GameInfoDTO>();

    /**
     * Page number sent with each request, starting at 1. It is moved only by the refresh and
     * load-more handlers and rolled back in onError.
     */
    private int pageIndex = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_competition_my_list, container, false);
        // Paired with the unregisterReceiver call in onDestroy.
        registerBoradcastReceiver();
        initView(view);
        return view;
    }

    /**
     * 设置刷新数据
     */
    public void setRefreshData() {
        // Needs initView to have run, since both fields are assigned there. The refresh it starts
        // goes through onRefreshBegin.
        mRecyclerView.smoothScrollToPosition(0);
        ptrClassicFrameLayout.autoRefresh(true);
    }

    /**
     * 初始化View
     */
    private void initView(View view) {
        mnoDataTipLL = view.findViewById(R.id.noDataTipLL);
        view.findViewById(R.id.createCompetition).setOnClickListener(this);
        ptrClassicFrameLayout = view.findViewById(R.id.ptrClassicFrameLayout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        CustomRefreshHeader customRefreshHeader = new CustomRefreshHeader(getActivity());
        ptrClassicFrameLayout.setHeaderView(customRefreshHeader);
        ptrClassicFrameLayout.addPtrUIHandler(customRefreshHeader);

        /** footer 布局 */
        final CustomLoadMoreViewFooter mLoadMoreViewFooter = new CustomLoadMoreViewFooter();
        ptrClassicFrameLayout.setFooterView(mLoadMoreViewFooter);

        //比赛初次进来停留150毫秒再请求刷新
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // When logged out, nothing is requested and no visibility is changed here.
                if (loginEntry.isLogin()) {
                    ptrClassicFrameLayout.autoRefresh(true);
                    mnoDataTipLL.setVisibility(View.GONE);
                    ptrClassicFrameLayout.setVisibility(View.VISIBLE);
                }
            }
        }, 150);

        ptrClassicFrameLayout.setPtrHandler(new CustomPtrDefaultHandler() {

            @Override
            public void onRefreshBegin(CustomPtrFrameLayout frame) {
                // A refresh always starts from page 1, and loadData(false) makes the response
                // replace listData.
                pageIndex = 1;
                loadData(false);
            }
        });

        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Incremented before the request so the body asks for the next page; onError
                // decrements it, so the next load-more asks for the same page again. For example,
                // with page 2 shown, load-more requests 3, and a failure returns pageIndex to 2.
                pageIndex++;
                loadData(true);
            }
        });
    }

    /**
     * 请求数据
     *
     */
    private void loadData(final boolean isLoadMore) {
        // Page size is sent as the string "20". setData's listData.size() < 20 check uses the same
        // number.
        String postBoday = RequestData.gameinfoList(pageIndex + "", "20");
        new RequestPost(getActivity(), UrlConstants.URL_GameinfoMyGames, postBoday).
                setRequestPostListener(new RequestPost.RequestPostListener() {
                    @Override
                    public void onSuccess(String result) {
                        GameInfoResultEntry gameInfoResultEntry = JSONUtil.parseToJavaBean(result, GameInfoResultEntry.class);
                        if (gameInfoResultEntry.getResult() == 0) {
                            // A refresh replaces the list outright, so refreshing never duplicates
                            // rows. A load-more appends only a non-empty page.
                            if (!isLoadMore) {
                                listData.clear();
                                listData.addAll(gameInfoResultEntry.getPager().getList());
                            } else {
                                if (gameInfoResultEntry.getPager() != null && gameInfoResultEntry.getPager().getList().size() > 0) {
                                    listData.addAll(gameInfoResultEntry.getPager().getList());
                                }
                            }
                            // Reached in both modes; setData chooses between finishing a load-more
                            // and finishing a refresh.
                            setData(isLoadMore, gameInfoResultEntry.getPager().getPageCount());
                        } else {
                            showShortToast(gameInfoResultEntry.getDescription());
                            // Ends the refresh or load-more state on failure so the header or
                            // footer does not keep spinning.
                            onError(gameInfoResultEntry.getDescription());
                        }
                    }

                    @Override
                    public void onError(String error) {
                        // Both branches stop the spinner. Only load-more has a page number to roll
                        // back, since a refresh always restarts at 1.
                        if (isLoadMore) {
                            pageIndex--;
                            ptrClassicFrameLayout.loadMoreComplete(true);
                        } else {
                            ptrClassicFrameLayout.refreshComplete();
                        }
                    }
                });
    }

    /**
     * 设置数据
     */
    private void setData(boolean islaod, Integer pageCountInteger) {
        // The tip depends on the whole accumulated list, so an empty later page does not show it
        // while earlier rows remain.
        if (listData.size() == 0) {
            mnoDataTipLL.setVisibility(View.VISIBLE);
        } else {
            mnoDataTipLL.setVisibility(View.GONE);
        }
        if (islaod) {
            // With pageCount 3, finishing page 2 leaves the footer active, and finishing page 3
            // ends it.
            mAdapter.notifyDataSetChanged();
            // hasMore stays true while pageIndex is below pageCount.
            ptrClassicFrameLayout.loadMoreComplete(pageIndex < pageCountInteger.intValue());
        } else {
            // The adapter pair is created on the first successful refresh and reused afterwards.
            // The load-more branch above needs it to exist, and load-more is only enabled from
            // this branch.
            if (mAdapter == null) {
                adapter = new CompetitionMyListAdapter(getActivity(), listData);
                mAdapter = new RecyclerAdapterWithHF(adapter);
                mRecyclerView.setAdapter(mAdapter);
            }
            mAdapter.notifyDataSetChanged();
            ptrClassicFrameLayout.refreshComplete();
            // Only a refresh decides whether load-more is offered. For example, 7 competitions (a
            // short first page) disable the footer, while 20 enable it and later pages are then
            // governed by pageCount.
            if (listData != null && listData.size() < 20) {
                ptrClassicFrameLayout.setLoadMoreEnable(false);
            } else {
                ptrClassicFrameLayout.setLoadMoreEnable(true);
            }
        }
        // The listener is set again on every call. Position indexes listData directly, matching
        // the rows the adapter shows.
        mAdapter.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder vh, int position) {
                CompetitionDetailActivity.toActivity(getActivity(), listData.get(position).getId());
                CatUtil.event("竞赛列表", "点击", "列表内容", "列表内容ID=" + listData.get(position).getId(), null);
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.createCompetition) {
            if (loginEntry.isLogin()) {
                CatUtil.event("我的竞赛", "点击", "创建竞赛", "创建竞赛", null);
                startActivity(new Intent(getActivity(), CompetitionCreateActivity.class));
            } else {
                // Request code 0 ties this to onActivityResult, which opens the create screen only
                // if a login has taken place.
                startActivityForResult(new Intent(getActivity(), LoginAndRegisterActivity.class), 0);
                getActivity().overridePendingTransition(R.anim.activity_buttom_open, 0);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; the login state alone decides whether the user reaches the
        // create screen.
        if (requestCode == 0) {
            if (loginEntry.isLogin()) {
                startActivity(new Intent(getActivity(), CompetitionCreateActivity.class));
            }
        }
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A login change refreshes only when the user is now logged in; otherwise the list is
            // left as it was.
            if (action.equals("BroadCast_Login_Status_Change")) {
                if (loginEntry.isLogin()) {
                    ptrClassicFrameLayout.autoRefresh(true);
                }
            } else if (action.equals("CompetitionRefresh")) {
                // Both refresh actions scroll to the top and start a pull-down refresh, which
                // reloads from page 1.
                mRecyclerView.smoothScrollToPosition(0);
                ptrClassicFrameLayout.autoRefresh(true);//刷新我的竞赛列表
            }else if(action.equals("CompetitionRefreshAllList")){
                mRecyclerView.smoothScrollToPosition(0);
                ptrClassicFrameLayout.autoRefresh(true);//刷新我的竞赛列表
            }
        }
    };

    /**
     * 注册广播
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("BroadCast_Login_Status_Change");
        myIntentFilter.addAction("CompetitionRefresh");//刷新我的竞赛列表
        myIntentFilter.addAction("CompetitionRefreshAllList");//刷新全部竞赛
        // 注册广播
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }
}
