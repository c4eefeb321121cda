/*
 * Shows the user's past health plans as a paged list with pull-to-refresh and load-more. loadData
 * posts the current pageIndex to the history endpoint. A refresh resets to page 1 and replaces
 * listData, while load-more bumps the page and appends to it. setData then updates the empty tip,
 * builds the adapter on the first refresh, and settles the refresh or load-more state. Pages of
 * fewer than 10 items turn load-more off, a failed load-more steps pageIndex back, and tapping an
 * item opens its result screen.
 */
package com.velvidex.tyj.ui.healthplan;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.HealthPlanHistoryAdapter;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.HpHealthProjectResultEntry;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.view.custompulltorefresh.CustomLoadMoreViewFooter;
import com.velvidex.tyj.view.custompulltorefresh.CustomPtrClassicFrameLayout;
import com.velvidex.tyj.view.custompulltorefresh.CustomPtrDefaultHandler;
import com.velvidex.tyj.view.custompulltorefresh.CustomPtrFrameLayout;
import com.velvidex.tyj.view.custompulltorefresh.CustomRefreshHeader;

import java.util.ArrayList;
import java.util.List;

public class HealthPlanHistoryActivity extends BaseActivity implements View.OnClickListener{

    private CustomPtrClassicFrameLayout ptrClassicFrameLayout;
    private RecyclerView mRecyclerView;
    private HealthPlanHistoryAdapter adapter;
    private RecyclerAdapterWithHF mAdapter;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place rather than
     * replaced, so the adapter keeps seeing the same list.
     */
    List<HpHealthProjectResultEntry.HpUserHealthProject> listData = new ArrayList<>();
    /**
     * 1-based page number sent to the server, kept in step with the loaded pages by the refresh,
     * load-more and failure paths.
     */
    private int pageIndex =1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_plan_history);
        initView();
        // The first load behaves as a refresh: it fills page 1 and builds the adapter.
        loadData(false);
    }

    private void initView(){
        findViewById(R.id.back).setOnClickListener(this);
        ptrClassicFrameLayout = (CustomPtrClassicFrameLayout)findViewById(R.id.ptrClassicFrameLayout);
        mRecyclerView = (RecyclerView)findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        CustomRefreshHeader refreshHeader = new CustomRefreshHeader(this);
        ptrClassicFrameLayout.setHeaderView(refreshHeader);
        ptrClassicFrameLayout.addPtrUIHandler(refreshHeader);
        ptrClassicFrameLayout.setFooterView(new CustomLoadMoreViewFooter());
        ptrClassicFrameLayout.setPtrHandler(new CustomPtrDefaultHandler() {
            @Override
            public void onRefreshBegin(CustomPtrFrameLayout frame) {
                pageIndex =1;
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

    private void loadData(final boolean isLoadMore){
        showProgressDialog(null);
        String postData = RequestData.getHistroyHealthProjectListData(""+pageIndex);
        new RequestPost(HealthPlanHistoryActivity.this, UrlConstants.URL_GetHistroyHealthProjectList, postData).setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String result) {
                hideProgressDialog();
                final HpHealthProjectResultEntry entry = JSONUtil.parseToJavaBean(result, HpHealthProjectResultEntry.class);
                if(entry.getResult() == 0){
                    // A short page (under 10 items) means there are no further pages; this only
                    // acts once the adapter exists, so the first refresh is handled in setData
                    // instead.
                    if(entry.getUserHealthProjectList() != null && entry.getUserHealthProjectList().getList().size() < 10){
                        if(mAdapter !=null){
                            ptrClassicFrameLayout.setLoadMoreEnable(false);
                        }
                    }

                    // A refresh replaces the whole list; a null page leaves it empty so the
                    // no-data tip shows.
                    if(!isLoadMore){
                        listData.clear();
                        if(entry.getUserHealthProjectList() != null){
                            listData.addAll(entry.getUserHealthProjectList().getList());
                        }
                    }else{
                        // Load-more appends only a non-empty page and leaves the list unchanged
                        // otherwise.
                        if(entry.getUserHealthProjectList() !=null && entry.getUserHealthProjectList().getList().size()>0){
                            listData.addAll(entry.getUserHealthProjectList().getList());
                        }

                    }
                    setData(isLoadMore);
                }else{
                    // A non-zero result shows the server's description and ends the pending
                    // refresh or load-more state.
                    showShortToast(entry.getDescription());
                    finishFailedLoad(isLoadMore);
                }

            }

            @Override
            public void onError(String error) {
                hideProgressDialog();
                finishFailedLoad(isLoadMore);
            }
        });

    }

    private void finishFailedLoad(boolean isLoadMore){
        if(isLoadMore){
            // Undoes the increment from loadMore so the next attempt asks for the same page, e.g.
            // page 3 fails, pageIndex goes back to 2, and the next load-more requests 3 again.
            pageIndex--;
            ptrClassicFrameLayout.loadMoreComplete(true);
        }else{
            ptrClassicFrameLayout.refreshComplete();
        }
    }

    private void setData(boolean isLoadMore){

        // The tip depends on the whole list, not just the last page, being empty.
        if(listData.size() == 0){
            findViewById(R.id.noDataTipLL).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.noDataTipLL).setVisibility(View.GONE);
        }
        Log.e("Test","listData="+listData.size());
        if(isLoadMore){
            // Load-more relies on the adapter built by an earlier refresh.
            mAdapter.notifyDataSetChanged();
            ptrClassicFrameLayout.loadMoreComplete(true);
        }else{
            if(mAdapter == null){
                // The adapter wraps listData itself, so later changes to the list appear after
                // notifyDataSetChanged.
                adapter = new HealthPlanHistoryAdapter(this,listData);
                mAdapter = new RecyclerAdapterWithHF(adapter);
                mRecyclerView.setAdapter(mAdapter);
            }
            mAdapter.notifyDataSetChanged();
            ptrClassicFrameLayout.refreshComplete();

            // After a refresh listData holds only page 1, so fewer than 10 items means nothing
            // more to load; otherwise load-more is switched back on, undoing any earlier disable.
            if(listData!= null && listData.size() < 10){
                ptrClassicFrameLayout.setLoadMoreEnable(false);
            }else{
                ptrClassicFrameLayout.setLoadMoreEnable(true);
            }
        }

        // The listener is set again on every load; it reads listData at tap time, so appended
        // items are covered.
        mAdapter.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapterWithHF parent, RecyclerView.ViewHolder holder, int position) {
                // Opens the result screen for the tapped plan's id; the two name checks below only
                // log analytics events for those two plans.
                HealthPlanResultActivity.toActivity(HealthPlanHistoryActivity.this,listData.get(position).getId(),false);
                if (listData.get(position).getProjectName().equals("减缓压力") ) {
                    CatUtil.event("历史计划", "点击", "减缓压力", "减缓压力",null);
                }
                if (listData.get(position).getProjectName().equals("燃烧脂肪")) {
                    CatUtil.event("历史计划", "点击", "燃烧脂肪", "燃烧脂肪",null);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                CatUtil.event("历史计划", "点击", "返回", "返回",null);
                break;
        }

    }
}
