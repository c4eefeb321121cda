/*
 * Shows a paged list of competitions with pull-to-refresh and load-more, and lets a logged-in user
 * open competition creation. A refresh loads page 1 and replaces listData, while a load-more bumps
 * pageIndex first and appends the next page, rolling the index back if the request fails. setData
 * builds the adapter on the first refresh and then only notifies it, and it drives the footer's
 * load-more state. A refresh can also come from setRefreshData or from a
 * "CompetitionRefreshAllList" broadcast; both scroll to the top and auto-refresh. The broadcast
 * receiver is registered on the host activity in onCreateView and unregistered in onDestroy.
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
import com.velvidex.tyj.adapter.CompetitionAllListAdapter;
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

public class CompetitionAllListFragment extends BaseFragment implements View.OnClickListener {
    private RecyclerView mRecyclerView;
    private CustomPtrClassicFrameLayout ptrClassicFrameLayout;
    private LinearLayout mnoDataTipLL;
    private CompetitionAllListAdapter adapter;
    /**
     * Wraps adapter for header/footer support; it stays null until the first refresh reaches
     * setData, which creates it once.
     */
    private RecyclerAdapterWithHF mAdapter;
    private LoginEntry loginEntry = LoginEntry.Instance();
    /**
     * Single backing list shared with the adapter, so changes show after a notify; item clicks
     * index into it by position.
     */
    List<GameInfoResultEntry.GameInfoDTO> listData = new ArrayList();

    /**
     * Page last requested, starting at 1; it is set to 1 on refresh and raised before each
     * load-more request.
     */
    private int pageIndex = 1;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_competition_all_list, container, false);
        initView(view);
        registerBoradcastReceiver();
        return view;
    }

    public void setRefreshData() {
        mRecyclerView.smoothScrollToPosition(0);
        ptrClassicFrameLayout.autoRefresh(true);
    }

    private void initView( View view) {
        mnoDataTipLL = view.findViewById(R.id.noDataTipLL);
        view.findViewById(R.id.createCompetition).setOnClickListener(this);
        ptrClassicFrameLayout = view.findViewById(R.id.ptrClassicFrameLayout);
        mRecyclerView = view.findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        CustomRefreshHeader customRefreshHeader = new CustomRefreshHeader(getActivity());
        ptrClassicFrameLayout.setHeaderView(customRefreshHeader);
        ptrClassicFrameLayout.addPtrUIHandler(customRefreshHeader);
        ptrClassicFrameLayout.setFooterView(new CustomLoadMoreViewFooter());
        // The first load is started by this delayed auto-refresh, which runs onRefreshBegin 150 ms
        // after the view is set up.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 150);

        ptrClassicFrameLayout.setPtrHandler(new CustomPtrDefaultHandler() {
            @Override
            public void onRefreshBegin(CustomPtrFrameLayout frame) {
                pageIndex = 1;
                loadData(false);
            }
        });

        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                pageIndex++;
                loadData(true);
            }
        });
    }

    /**
     * Requests page pageIndex with 20 items per page; isLoadMore picks between replacing and
     * appending the list.
     */
    private void loadData(final boolean isLoadMore) {
        String params = RequestData.gameinfoList(pageIndex+"", "20");

        new RequestPost(getActivity(), UrlConstants.URL_GameinfoList, params).setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String json) {
                GameInfoResultEntry entity = JSONUtil.parseToJavaBean(json, GameInfoResultEntry.class);
                // A result of 0 means success; any other value shows the server description and
                // goes through onError to end the refresh.
                if(entity.getResult() == 0) {
                    if(!isLoadMore) {
                        listData.clear();
                        listData.addAll(entity.getPager().getList());
                    } else {
                        // On load-more, an empty or missing page appends nothing, but setData
                        // still runs to end the footer's loading state.
                        if(entity.getPager() != null && entity.getPager().getList().size() > 0) {
                            listData.addAll(entity.getPager().getList());
                        }
                    }

                    setData(isLoadMore, entity.getPager().getPageCount());
                } else {
                    showShortToast(entity.getDescription());
                    onError(entity.getDescription());
                }

            }

            @Override
            public void onError(String error) {
                ptrClassicFrameLayout.refreshComplete();
                if(isLoadMore) {
                    // Undoes the increment from loadMore so the same page is asked for again on
                    // the next try.
                    pageIndex--;
                    ptrClassicFrameLayout.loadMoreComplete(true);
                }
            }
        });

    }

    /**
     * count is the server's page count; it decides whether load-more can go on.
     */
    private void setData(boolean isLoadMore, Integer count) {

        if(listData.size() == 0) {
            mnoDataTipLL.setVisibility(View.VISIBLE);
        } else {
            mnoDataTipLL.setVisibility(View.GONE);
        }

        if(isLoadMore) {
            mAdapter.notifyDataSetChanged();
            // More pages remain while pageIndex < count, e.g. page 2 of 3 keeps load-more on, and
            // page 3 of 3 turns it off.
            ptrClassicFrameLayout.loadMoreComplete(pageIndex < count);
        } else {
            if(mAdapter == null) {
                adapter = new CompetitionAllListAdapter(getActivity(), listData);
                mAdapter = new RecyclerAdapterWithHF(adapter);
                mRecyclerView.setAdapter(mAdapter);
            }
            mAdapter.notifyDataSetChanged();
            ptrClassicFrameLayout.refreshComplete();
            // A first page of at least 20 items (the page size) may have more to load; e.g. 12
            // items turn load-more off.
            if(listData == null || listData.size() >= 20){
                ptrClassicFrameLayout.setLoadMoreEnable(true);
            }else{
                ptrClassicFrameLayout.setLoadMoreEnable(false);
            }
        }

        // Set again on each load; the listener reads listData at click time, so it always matches
        // the current contents.
        mAdapter.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapterWithHF parent, RecyclerView.ViewHolder holder, int position) {
                CompetitionDetailActivity.toActivity(getActivity(), listData.get(position).getId());
                CatUtil.event("竞赛大厅","点击","列表内容","列表内容ID=" + listData.get(position).getId(), null);

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.createCompetition:
                if(loginEntry.isLogin()) {
                    CatUtil.event("竞赛大厅","点击","创建竞赛","创建竞赛", null);
                    startActivity(new Intent(getActivity(), CompetitionCreateActivity.class));
                } else {
                    // A user who is not logged in is sent to login with request code 0;
                    // onActivityResult then continues to creation.
                    startActivityForResult(new Intent(getActivity(), LoginAndRegisterActivity.class), 0);
                    getActivity().overridePendingTransition(R.anim.activity_buttom_open, 0);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Opens creation only if login really succeeded, so backing out of the login screen leaves
        // the user on the list.
        if(requestCode==0 && loginEntry.isLogin()){
            startActivity(new Intent(getActivity(), CompetitionCreateActivity.class));
        }
    }

    //广播接收器
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Does the same as setRefreshData: scrolls to the top and runs a full page-1 refresh.
            if (intent.getAction().equals("CompetitionRefreshAllList")) {
                mRecyclerView.smoothScrollToPosition(0);
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }
    };

    //注册广播
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("CompetitionRefreshAllList");
        //注册广播
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销广播
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }

}
