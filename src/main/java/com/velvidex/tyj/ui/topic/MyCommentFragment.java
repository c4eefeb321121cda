/*
 * Lists the signed-in user's comments in a pull-to-refresh RecyclerView with paged load-more, and
 * lets the user tick items and delete them in one request. Fetches go through getCommentList.
 * refreshData then merges each result into mDatas, the same list MyCommentAdapter draws, and
 * chooses between the list, empty and network-error views. Edit mode lives in the static
 * MyTopicActivity.myCommentIsEdit, which this fragment both reads and resets, and two broadcasts
 * from outside either toggle the delete bar or force a refresh. The receiver is registered while
 * the root view is inflated and unregistered in onDestroy, so those two calls must stay paired.
 */
package com.velvidex.tyj.ui.topic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.MyCommentAdapter;
import com.velvidex.tyj.app.Constants;
import com.velvidex.tyj.base.BaseLazyFragment;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.ClockInMyDynamicDTO;
import com.velvidex.tyj.entry.ClockInMyDynamicData;
import com.velvidex.tyj.entry.ClockInMyDynamicResult;
import com.velvidex.tyj.entry.CommentResultEntry;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.network.ApiSubscriber;
import com.velvidex.tyj.network.NetError;
import com.velvidex.tyj.util.Logger;
import com.velvidex.tyj.util.net.HttpRequest;
import com.velvidex.tyj.view.custompulltorefresh.CustomLoadMoreViewFooter2;
import com.velvidex.tyj.view.custompulltorefresh.CustomPtrClassicFrameLayout;
import com.velvidex.tyj.view.custompulltorefresh.CustomPtrDefaultHandler;
import com.velvidex.tyj.view.custompulltorefresh.CustomPtrFrameLayout;
import com.velvidex.tyj.view.custompulltorefresh.CustomRefreshHeader;

import java.util.ArrayList;

/**
 *我的评论
 */
public class MyCommentFragment extends BaseLazyFragment implements View.OnClickListener{
    private RecyclerView mRecyclerView;
    private LinearLayout mDataEmptyView;
    private LinearLayout mNetEmptyView;
    private LinearLayout mLlBottomBtn;
    private LinearLayout mLlselectAll;
    private ImageView mIvSelect;
    private TextView mTvChooseAll;
    private LinearLayout mLlDelete;
    private TextView mTvSelectNumber;
    protected CustomPtrClassicFrameLayout ptrClassicFrameLayout;
    private RecyclerAdapterWithHF mAdapter;

    /**
     * Shared by reference with MyCommentAdapter, so every change here must be followed by
     * notifyDataSetChanged on mAdapter for the rows to match.
     */
    private ArrayList<ClockInMyDynamicData> mDatas = new ArrayList<>();
    /**
     * True when every item is checked. changeDeleteNumber recomputes it, and selectALL reads it to
     * decide whether a tap checks or unchecks all items.
     */
    private boolean isSelectAll = false;

    /**
     * Last page merged into mDatas: it is set back to 1 after a refresh and raised by one after
     * each load-more, whose request asks for pageNum + 1.
     */
    private int pageNum = 1;

    @Override
    protected View initView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflating with a null parent means the layout params of the XML root are ignored.
        View mRootView = layoutInflater.inflate(R.layout.fragment_my_comment, null);
        registerBoradcastReceiver();
        mRecyclerView = (RecyclerView)mRootView.findViewById(R.id.recyclerView);
        mNetEmptyView = (LinearLayout) mRootView.findViewById(R.id.netEmptyView);
        ptrClassicFrameLayout = (CustomPtrClassicFrameLayout) mRootView.findViewById(R.id.ptrClassicFrameLayout);
        mLlBottomBtn = (LinearLayout)mRootView.findViewById(R.id.LlBottomBtn);
        mLlselectAll = (LinearLayout)mRootView.findViewById(R.id.LlselectAll);
        mIvSelect = (ImageView)mRootView.findViewById(R.id.ivSelect);
        mTvChooseAll = (TextView)mRootView.findViewById(R.id.tvChooseAll);
        mLlDelete = (LinearLayout)mRootView.findViewById(R.id.LlDelete);
        mTvSelectNumber = (TextView)mRootView.findViewById(R.id.tvSelectNumber);
        mDataEmptyView =(LinearLayout) mRootView.findViewById(R.id.dataEmptyView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MyCommentAdapter(getActivity(), mDatas);
        // The RecyclerView holds the wrapper, not MyCommentAdapter, so item clicks and
        // notifyDataSetChanged calls go through mAdapter.
        mAdapter = new RecyclerAdapterWithHF(adapter);
        mRecyclerView.setAdapter(mAdapter);

        mLlselectAll.setOnClickListener(this);
        mLlDelete.setOnClickListener(this);
        mNetEmptyView.setOnClickListener(this);
        mDataEmptyView.setOnClickListener(this);

        CatUtil.event("我的评论", "浏览", "我的评论", "我的评论", null);

        return mRootView;
    }

    @Override
    protected void initData() {
        // Calls the no-argument initView overload, which wires refresh, paging and item clicks
        // once the views from the inflating initView exist.
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerBoradcastReceiver, which runs while the root view is inflated; the
        // registration is held on the host activity.
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }

    private void initView() {
        //自动刷新
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 150);

        //下拉刷新
        CustomRefreshHeader header = new CustomRefreshHeader(getActivity());
        ptrClassicFrameLayout.setHeaderView(header);
        ptrClassicFrameLayout.addPtrUIHandler(header);
        //上拉加载更多
        CustomLoadMoreViewFooter2 footer = new CustomLoadMoreViewFooter2();
        ptrClassicFrameLayout.setFooterView(footer);
        ptrClassicFrameLayout.setPtrHandler(new CustomPtrDefaultHandler() {
            @Override
            public void onRefreshBegin(CustomPtrFrameLayout frame) {
                // Waits 500 ms and then always reloads page 1; with isOnRefresh true, refreshData
                // replaces mDatas.
                ptrClassicFrameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getCommentList(true, 1);
                    }
                }, 500);
            }
        });
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // After 200 ms requests page pageNum + 1; the field itself is raised only in
                // refreshData, once that page arrives.
                ptrClassicFrameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getCommentList(false, pageNum + 1);
                    }
                }, 200);
            }
        });

        mAdapter.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapterWithHF parent, RecyclerView.ViewHolder holder, int position) {
                // position indexes mDatas directly. A tap toggles the item's check only while
                // MyTopicActivity.myCommentIsEdit is on, and then redraws the list and updates the
                // delete counter.
                ClockInMyDynamicData data = mDatas.get(position);
                if (MyTopicActivity.myCommentIsEdit){
                    data.setChecked(!data.isChecked());
                    mAdapter.notifyDataSetChanged();
                    changeDeleteNumber();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.netEmptyView:
            case R.id.dataEmptyView:
                // Retry from either empty view: it shows the list again, schedules an automatic
                // refresh and installs a refresh handler that reloads page 1, replacing the one
                // set in initView.
                mNetEmptyView.setVisibility(View.GONE);
                mDataEmptyView.setVisibility(View.GONE);
                ptrClassicFrameLayout.setVisibility(View.VISIBLE);

                ptrClassicFrameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrClassicFrameLayout.autoRefresh(true);
                    }
                }, 150);
                ptrClassicFrameLayout.setPtrHandler(new CustomPtrDefaultHandler() {
                    @Override
                    public void onRefreshBegin(CustomPtrFrameLayout frame) {
                        ptrClassicFrameLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getCommentList(true, 1);
                            }
                        }, 500);
                    }
                });
                break;
            case R.id.LlselectAll:
                CatUtil.event("我的评论","点击","全选","全选",null);
                selectALL();
                break;
            case R.id.LlDelete:
                CatUtil.event("我的评论","点击","删除","删除",null);
                deleteData();
                break;
        }
    }

    /**
     * 删除
     */
    private void deleteData() {
        // Builds a comma-joined list of the checked ids: ids 5 and 9 give "5,9,", and the trailing
        // comma is cut to leave "5,9". With nothing checked the buffer stays empty and no request
        // is sent.
        StringBuffer ids = new StringBuffer();
        for (int i = 0, size = mDatas.size(); i < size; i++) {
            if (mDatas.get(i).isChecked()){
                ids.append(mDatas.get(i).getId());
                ids.append(",");
            }

        }
        if (!TextUtils.isEmpty(ids)) {
            String idss = ids.substring(0, ids.length() - 1);
            postCommentDelete(idss);
        }
    }

    private void selectALL() {
        // Works as a toggle based on the last computed isSelectAll: if all were checked it
        // unchecks every item, otherwise it checks every item. changeDeleteNumber then recomputes
        // the flag.
        for (int i = 0, length = mDatas.size(); i < length; i++) {
            if (isSelectAll){
                mDatas.get(i).setChecked(false);
            }else {
                mDatas.get(i).setChecked(true);
            }
        }

        mAdapter.notifyDataSetChanged();
        changeDeleteNumber();
    }

    private void changeDeleteNumber() {
        // itemPosition holds the count of checked items, not a position. With 3 of 5 checked the
        // label reads 删除已选(3) and the grey unselected icon shows. With 5 of 5 checked, or 0 items
        // in an empty list, the green selected state shows.
        int itemPosition = 0;
        for (int i = 0, length = mDatas.size(); i < length; i++) {
            if (mDatas.get(i).isChecked()){
                itemPosition++;
            }
        }
        mTvSelectNumber.setText("删除已选("+itemPosition+")");
        if (itemPosition == mDatas.size()) {
            isSelectAll = true;
            mIvSelect.setImageResource(R.mipmap.interest_icon_sel);
            mTvChooseAll.setTextColor(0xff45CC44);
        } else {
            isSelectAll = false;
            mIvSelect.setImageResource(R.mipmap.interest_icon_nor);
            mTvChooseAll.setTextColor(0xff909090);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible, it updates MyTopicActivity's edit state and enables
        // the host's control only when comments are loaded. The cast assumes the host is
        // MyTopicActivity.
        if (isVisibleToUser){
            MyTopicActivity.setMyCommentEdit();
            if (getActivity() != null){
                if (mDatas.isEmpty()){
                    ((MyTopicActivity) getActivity()).setClickAble(false);
                }else{
                    ((MyTopicActivity) getActivity()).setClickAble(true);
                }
            }
        }
    }

    private void selectClear() {
        if (mDatas == null){
            return;
        }
        // Unchecks every item and refreshes the counter. It does not call notifyDataSetChanged, so
        // the caller must redraw the list.
        isSelectAll = false;
        for (int i = 0, length = mDatas.size(); i < length; i++) {
            mDatas.get(i).setChecked(false);
        }
        changeDeleteNumber();
    }

    private MyCommentAdapter adapter;

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only these two actions are registered, so action is always one of them here. Leaving
            // edit mode hides the delete bar and clears all checks; in both cases the rows are
            // redrawn afterwards.
            if (action.equals("BroadCast_My_Comment")) {
                if (MyTopicActivity.myCommentIsEdit){
                    mLlBottomBtn.setVisibility(View.VISIBLE);
                }else {
                    mLlBottomBtn.setVisibility(View.GONE);
                    selectClear();
                }
                mAdapter.notifyDataSetChanged();
            }
            if (action.equals("BroadCast_My_Comment_Data")){
                // A data broadcast scrolls to the top and starts a refresh, which runs the current
                // refresh handler and reloads page 1.
                mRecyclerView.smoothScrollToPosition(0);
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }
    };

    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("BroadCast_My_Comment");
        myIntentFilter.addAction("BroadCast_My_Comment_Data");
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    private void getCommentList(final boolean isOnRefresh, int pageNum){
        // Requests 10 comments per page for the current user id. The pageNum argument shadows the
        // field, which this method never changes; results go to refreshData.
        HttpRequest.getApiService().getCommentList(pageNum,10, LoginEntry.Instance().getUserId())
                .compose(withLoadingDialog(true, ClockInMyDynamicResult.class))
                .compose(bindToLifecycle())
                .subscribe(new ApiSubscriber<ClockInMyDynamicResult>(this) {
                    @Override
                    public void onSuccess(ClockInMyDynamicResult response) {
                        refreshData(response,isOnRefresh);
                    }

                    @Override
                    protected void onFail(NetError error) {
                        super.onFail(error);
                        String message = error.getMessage();
                        Logger.e(MyCommentFragment.class, "getClocklist:" + message);
                        // Only error type 1 switches to the network-error view. Other types are
                        // otherwise handled by super.onFail; the indicators end for every error.
                        if (error.getType() == 1) {
                            mDataEmptyView.setVisibility(View.GONE);
                            ptrClassicFrameLayout.setVisibility(View.GONE);
                            mNetEmptyView.setVisibility(View.VISIBLE);
                        }
                        ptrClassicFrameLayout.refreshComplete();
                        if (ptrClassicFrameLayout.isLoadingMore()){
                            ptrClassicFrameLayout.loadMoreComplete(true);
                        }


                    }
                });
    }

    private void retState() {
        // Used when the response carries no comment list: it shows the list if earlier items
        // remain, or the data-empty view otherwise, and ends both the refresh indicator and any
        // load-more indicator.
        if (!mDatas.isEmpty()) {
            mDataEmptyView.setVisibility(View.GONE);
            mNetEmptyView.setVisibility(View.GONE);
            ptrClassicFrameLayout.setVisibility(View.VISIBLE);
        } else {
            mDataEmptyView.setVisibility(View.VISIBLE);
            mNetEmptyView.setVisibility(View.GONE);
            ptrClassicFrameLayout.setVisibility(View.GONE);
        }
        ptrClassicFrameLayout.refreshComplete();
        if (ptrClassicFrameLayout.isLoadingMore()) {
            ptrClassicFrameLayout.loadMoreComplete(true);
        }

    }

    private void refreshData(ClockInMyDynamicResult response,final boolean isOnRefresh){
        // A refresh resets the selection UI to zero. If edit mode is on, it also turns the static
        // flag off and tells MyTopicActivity.
        if (isOnRefresh){
            mTvSelectNumber.setText("删除已选(0)");
            isSelectAll = false;
            mIvSelect.setImageResource(R.mipmap.interest_icon_nor);
            mTvChooseAll.setTextColor(0xff909090);
            if (MyTopicActivity.myCommentIsEdit){
                mLlBottomBtn.setVisibility(View.GONE);
                MyTopicActivity.myCommentIsEdit = false;
                MyTopicActivity.setMyCommentEdit();
            }
        }
        ClockInMyDynamicDTO data = response.getCommentList();
        // No list object at all: a refresh empties mDatas, a load-more keeps it, and then retState
        // picks the view to show.
        if (data == null){
            if (isOnRefresh) {
                mDatas.clear();
                mAdapter.notifyDataSetChanged();
            }
            retState();
            return;
        }
        ArrayList<ClockInMyDynamicData> dataList = data.getData();
        // An empty page forces edit mode off and hides the delete bar. The empty view replaces the
        // list only on a refresh or when nothing is loaded, so an empty load-more page keeps the
        // items already shown.
        if (dataList == null || dataList.isEmpty()) {
            if (getActivity() != null){
                if (mDatas.isEmpty()){
                    ((MyTopicActivity) getActivity()).setClickAble(false);
                }else{
                    ((MyTopicActivity) getActivity()).setClickAble(true);
                }
            }
            MyTopicActivity.myCommentIsEdit = false;
            MyTopicActivity.setMyCommentEdit();
            mLlBottomBtn.setVisibility(View.GONE);
            if (isOnRefresh || mDatas.isEmpty()) {
                mDataEmptyView.setVisibility(View.VISIBLE);
                ptrClassicFrameLayout.setVisibility(View.GONE);
            }
            mNetEmptyView.setVisibility(View.GONE);
        } else {
            if (getActivity() != null){
                ((MyTopicActivity) getActivity()).setClickAble(true);
            }
            mDataEmptyView.setVisibility(View.GONE);
            mNetEmptyView.setVisibility(View.GONE);
            ptrClassicFrameLayout.setVisibility(View.VISIBLE);
        }
        // Merging: a refresh replaces mDatas and sets pageNum to 1. A load-more appends the page,
        // ends the footer, raises pageNum even when the page was empty, and recounts checks so the
        // label and isSelectAll cover the appended items. Example: a refresh with 10 items
        // followed by a load-more with 10 more leaves 20 items and pageNum 2.
        if (isOnRefresh) {
            mDatas.clear();
            if (dataList != null) {
                mDatas.addAll(dataList);
            }
            mAdapter.notifyDataSetChanged();
            pageNum =1;
        } else {
            if (dataList != null) {
                mDatas.addAll(dataList);
            }
            mAdapter.notifyDataSetChanged();
            ptrClassicFrameLayout.loadMoreComplete(true);
            pageNum++;
            changeDeleteNumber();
        }

        // Load-more stays enabled only while the item count exceeds Constants.mPageIndex and the
        // last page came back full.
        ptrClassicFrameLayout.setLoadMoreEnable(Constants.mPageIndex < mDatas.size()
                && dataList != null && dataList.size() >= 10 ? true : false);
        // Ends the pull indicator on every path that reaches here, load-more included.
        ptrClassicFrameLayout.refreshComplete();

    }

    private void postCommentDelete(String id){
        // Sends the comma-joined ids with a fixed type argument of "3". On success it reloads page
        // 1, which through refreshData also leaves edit mode and resets the counter; on failure
        // only the base handling runs.
        HttpRequest.getApiService().deleteComment(id,"3")
                .compose(withLoadingDialog(true, CommentResultEntry.class))
                .compose(bindToLifecycle())
                .subscribe(new ApiSubscriber<CommentResultEntry>(this) {
                    @Override
                    public void onSuccess(CommentResultEntry response) {
                        getCommentList(true,1);
                    }

                    @Override
                    protected void onFail(NetError error) {
                        super.onFail(error);
                    }
                });
    }

}
