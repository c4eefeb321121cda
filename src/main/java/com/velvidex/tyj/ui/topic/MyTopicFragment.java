/*
 * Shows the signed-in user's own posts in a paged list with pull-to-refresh and load-more, and
 * lets them select posts and delete them in bulk. Every load goes through getClockList and then
 * refreshData, which fills mDatas and keeps pageNum, the selection counter and the empty views in
 * step. Edit mode is the static flag MyTopicActivity.myTopicIsEdit, and broadcasts from outside
 * switch it or force a reload. The receiver is registered in initView and unregistered in
 * onDestroy, and the first load starts from initData through autoRefresh.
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
import com.velvidex.tyj.adapter.MyTopicAdapter;
import com.velvidex.tyj.app.Constants;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseLazyFragment;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.ClockInMyDynamicDTO;
import com.velvidex.tyj.entry.ClockInMyDynamicData;
import com.velvidex.tyj.entry.ClockInMyDynamicResult;
import com.velvidex.tyj.entry.CommentResultEntry;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.network.ApiSubscriber;
import com.velvidex.tyj.network.NetError;
import com.velvidex.tyj.ui.common.WebTopicAndDynamicActivity;
import com.velvidex.tyj.util.Logger;
import com.velvidex.tyj.util.manager.UserManager;
import com.velvidex.tyj.util.net.HttpRequest;
import com.velvidex.tyj.view.custompulltorefresh.CustomLoadMoreViewFooter2;
import com.velvidex.tyj.view.custompulltorefresh.CustomPtrClassicFrameLayout;
import com.velvidex.tyj.view.custompulltorefresh.CustomPtrDefaultHandler;
import com.velvidex.tyj.view.custompulltorefresh.CustomPtrFrameLayout;
import com.velvidex.tyj.view.custompulltorefresh.CustomRefreshHeader;

import java.util.ArrayList;

/**
 *我发布的（我的动态）
 */
public class MyTopicFragment extends BaseLazyFragment implements View.OnClickListener {
    private RecyclerView mRecyclerView;
    private LinearLayout mDataEmptyView;
    private LinearLayout mNetEmptyView;
    private LinearLayout mLlBottomBtn;
    private ImageView mIvSelect;
    private TextView mTvChooseAll;
    private TextView mTvSelectNumber;
    protected CustomPtrClassicFrameLayout ptrClassicFrameLayout;
    private RecyclerAdapterWithHF mAdapter;

    /**
     * The same list is handed to MyTopicAdapter, and every change made to it here is followed by
     * notifyDataSetChanged.
     */
    private ArrayList<ClockInMyDynamicData> mDatas = new ArrayList<>();
    /**
     * Recomputed by changeDeleteNumber as "checked count equals list size", so an empty list also
     * counts as all selected.
     */
    private boolean isSelectAll = false;
    /**
     * The last page loaded. Load-more asks for pageNum + 1 but only advances it when that page
     * brought items, so an empty page is asked for again next time.
     */
    private int pageNum = 1;

    @Override
    protected View initView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View mRootView = layoutInflater.inflate(R.layout.fragment_my_comment, null);
        // Runs before any view lookup, so broadcasts can arrive as soon as the view exists. The
        // matching unregister is in onDestroy.
        registerBoradcastReceiver();
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recyclerView);
        mNetEmptyView = (LinearLayout) mRootView.findViewById(R.id.netEmptyView);
        mDataEmptyView = (LinearLayout) mRootView.findViewById(R.id.dataEmptyView);
        ptrClassicFrameLayout = (CustomPtrClassicFrameLayout) mRootView.findViewById(R.id.ptrClassicFrameLayout);
        mLlBottomBtn = (LinearLayout) mRootView.findViewById(R.id.LlBottomBtn);
        mIvSelect = (ImageView) mRootView.findViewById(R.id.ivSelect);
        mTvChooseAll = (TextView) mRootView.findViewById(R.id.tvChooseAll);
        mTvSelectNumber = (TextView) mRootView.findViewById(R.id.tvSelectNumber);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new RecyclerAdapterWithHF(new MyTopicAdapter(getActivity(), mDatas));
        mRecyclerView.setAdapter(mAdapter);

        mRootView.findViewById(R.id.LlselectAll).setOnClickListener(this);
        mRootView.findViewById(R.id.LlDelete).setOnClickListener(this);
        mNetEmptyView.setOnClickListener(this);
        mDataEmptyView.setOnClickListener(this);

        CatUtil.event("我的话题", "浏览", "我发布的", "我发布的", null);
        return mRootView;
    }

    @Override
    protected void initData() {
        CustomRefreshHeader header = new CustomRefreshHeader(getActivity());
        ptrClassicFrameLayout.setHeaderView(header);
        ptrClassicFrameLayout.addPtrUIHandler(header);
        ptrClassicFrameLayout.setFooterView(new CustomLoadMoreViewFooter2());
        ptrClassicFrameLayout.setPtrHandler(new CustomPtrDefaultHandler() {
            @Override
            public void onRefreshBegin(CustomPtrFrameLayout frame) {
                // A pull always asks for page 1, and refreshData then replaces the list instead of
                // appending.
                getClockList(true, 1);
            }
        });
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                getClockList(false, pageNum + 1);
            }
        });
        // The first load of the screen comes from this delayed autoRefresh, which calls
        // onRefreshBegin and so getClockList(true, 1).
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 150);

        mAdapter.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapterWithHF parent, RecyclerView.ViewHolder holder, int position) {
                ClockInMyDynamicData data = mDatas.get(position);
                // In edit mode a tap toggles the item's selection and updates the delete counter
                // instead of opening the post.
                if (MyTopicActivity.myTopicIsEdit) {
                    data.setChecked(!data.isChecked());
                    mAdapter.notifyDataSetChanged();
                    changeDeleteNumber();
                } else if (data.getCommentType() == 2) {
                    // 打卡动态 by clockId, other posts by comment id (as on the find page)
                    WebTopicAndDynamicActivity.start(getActivity(), UrlConstants.DETAILS_DYNAMIC + "extoken="
                            + UserManager.Instance().getTokenToH5() + "&clockId=" + data.getId());
                } else {
                    // Any commentType other than 2 opens the comment detail page, passing the post
                    // id as id.
                    WebTopicAndDynamicActivity.start(getActivity(), UrlConstants.DETAILS_COMMENT + "extoken="
                            + UserManager.Instance().getTokenToH5() + "&id=" + data.getId());
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.netEmptyView:
            case R.id.dataEmptyView:
                // Retrying from either empty view hides both of them and shows the list again
                // before refreshing, so a failed or empty load can be retried.
                mNetEmptyView.setVisibility(View.GONE);
                mDataEmptyView.setVisibility(View.GONE);
                ptrClassicFrameLayout.setVisibility(View.VISIBLE);
                ptrClassicFrameLayout.autoRefresh(true);
                break;
            case R.id.LlselectAll:
                CatUtil.event("我的话题", "点击", "全选", "全选", null);
                // Every item is set to the opposite of isSelectAll. With 3 items of which 2 are
                // checked, isSelectAll is false, so all 3 become checked. changeDeleteNumber then
                // sets isSelectAll to true, and the next tap unchecks all.
                for (ClockInMyDynamicData data : mDatas) {
                    data.setChecked(!isSelectAll);
                }
                mAdapter.notifyDataSetChanged();
                changeDeleteNumber();
                break;
            case R.id.LlDelete:
                CatUtil.event("我的话题", "点击", "删除", "删除", null);
                StringBuilder ids = new StringBuilder();
                for (ClockInMyDynamicData data : mDatas) {
                    if (data.isChecked()) {
                        // The checked ids are joined with commas. Checked ids 12 and 15 give
                        // "12,15", and with nothing checked the builder stays empty and no request
                        // is sent.
                        ids.append(ids.length() == 0 ? "" : ",").append(data.getId());
                    }
                }
                if (!TextUtils.isEmpty(ids)) {
                    postDelete(ids.toString());
                }
                break;
        }
    }

    /**
     * Counts the checked items, writes the count into the delete label and derives isSelectAll
     * from it. The select-all icon and text colour follow isSelectAll, green when set and grey
     * otherwise.
     */
    private void changeDeleteNumber() {
        int checked = 0;
        for (ClockInMyDynamicData data : mDatas) {
            if (data.isChecked()) {
                checked++;
            }
        }
        mTvSelectNumber.setText("删除已选(" + checked + ")");
        isSelectAll = checked == mDatas.size();
        mIvSelect.setImageResource(isSelectAll ? R.mipmap.interest_icon_sel : R.mipmap.interest_icon_nor);
        mTvChooseAll.setTextColor(isSelectAll ? 0xff45CC44 : 0xff909090);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time this page becomes visible it calls MyTopicActivity.setMyTopicEdit, then passes
        // to setClickAble whether the list has items.
        if (isVisibleToUser) {
            MyTopicActivity.setMyTopicEdit();
            if (getActivity() != null) {
                ((MyTopicActivity) getActivity()).setClickAble(!mDatas.isEmpty());
            }
        }
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("BroadCast_My_Topic".equals(action)) {
                // BroadCast_My_Topic means the edit flag changed. The bottom delete bar follows
                // the flag, and leaving edit mode unchecks every item so no selection survives.
                mLlBottomBtn.setVisibility(MyTopicActivity.myTopicIsEdit ? View.VISIBLE : View.GONE);
                if (!MyTopicActivity.myTopicIsEdit) {
                    for (ClockInMyDynamicData data : mDatas) {
                        data.setChecked(false);
                    }
                    changeDeleteNumber();
                }
                mAdapter.notifyDataSetChanged();
            } else if ("BroadCast_My_Topic_Data".equals(action)) {
                // BroadCast_My_Topic_Data scrolls back to the top and reloads from page 1.
                mRecyclerView.smoothScrollToPosition(0);
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }
    };

    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("BroadCast_My_Topic");
        myIntentFilter.addAction("BroadCast_My_Topic_Data");
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    private void getClockList(final boolean isOnRefresh, int page) {
        // Requests pages of 10 items for the logged-in user id. Loading dialog and lifecycle
        // binding are applied before subscribing.
        HttpRequest.getApiService().getClockList(page, 10, LoginEntry.Instance().getUserId())
                .compose(withLoadingDialog(true, ClockInMyDynamicResult.class))
                .compose(bindToLifecycle())
                .subscribe(new ApiSubscriber<ClockInMyDynamicResult>(this) {
                    @Override
                    public void onSuccess(ClockInMyDynamicResult response) {
                        refreshData(response, isOnRefresh);
                    }

                    @Override
                    protected void onFail(NetError error) {
                        super.onFail(error);
                        Logger.e(MyTopicFragment.class, "getClockList:" + error.getMessage());
                        // Only error type 1 replaces the list with the network empty view; other
                        // errors leave the current views as they are.
                        if (error.getType() == 1) {
                            mDataEmptyView.setVisibility(View.GONE);
                            ptrClassicFrameLayout.setVisibility(View.GONE);
                            mNetEmptyView.setVisibility(View.VISIBLE);
                        }
                        // Both the refresh and the load-more indicators are closed, because the
                        // same request serves both.
                        ptrClassicFrameLayout.refreshComplete();
                        if (ptrClassicFrameLayout.isLoadingMore()) {
                            ptrClassicFrameLayout.loadMoreComplete(true);
                        }
                    }
                });
    }

    private void refreshData(ClockInMyDynamicResult response, boolean isOnRefresh) {
        ClockInMyDynamicDTO data = response.getCommentList();
        // A missing DTO is treated like a page with no items.
        ArrayList<ClockInMyDynamicData> dataList = data == null ? null : data.getData();
        if (isOnRefresh) {
            // A refresh leaves edit mode and drops every selection.
            mDatas.clear();
            pageNum = 1;
            // Clearing the edit flag and calling setMyTopicEdit means a reload, including the one
            // after a delete, always leaves edit mode.
            MyTopicActivity.myTopicIsEdit = false;
            MyTopicActivity.setMyTopicEdit();
            mLlBottomBtn.setVisibility(View.GONE);
        } else if (dataList != null && !dataList.isEmpty()) {
            pageNum++;
        }
        if (dataList != null) {
            mDatas.addAll(dataList);
        }
        mAdapter.notifyDataSetChanged();
        changeDeleteNumber();
        if (getActivity() != null) {
            ((MyTopicActivity) getActivity()).setClickAble(!mDatas.isEmpty());
        }
        mNetEmptyView.setVisibility(View.GONE);
        mDataEmptyView.setVisibility(mDatas.isEmpty() ? View.VISIBLE : View.GONE);
        ptrClassicFrameLayout.setVisibility(mDatas.isEmpty() ? View.GONE : View.VISIBLE);
        // Load-more stays on only when the last page was full (10 items) and the list is larger
        // than Constants.mPageIndex. A page of 7 items turns it off.
        ptrClassicFrameLayout.setLoadMoreEnable(Constants.mPageIndex < mDatas.size()
                && dataList != null && dataList.size() >= 10);
        ptrClassicFrameLayout.refreshComplete();
        if (ptrClassicFrameLayout.isLoadingMore()) {
            ptrClassicFrameLayout.loadMoreComplete(true);
        }
    }

    private void postDelete(String ids) {
        // The comma-separated ids are sent with the fixed second argument "3". On success the list
        // reloads from page 1, which also leaves edit mode.
        HttpRequest.getApiService().deleteComment(ids, "3")
                .compose(withLoadingDialog(true, CommentResultEntry.class))
                .compose(bindToLifecycle())
                .subscribe(new ApiSubscriber<CommentResultEntry>(this) {
                    @Override
                    public void onSuccess(CommentResultEntry response) {
                        getClockList(true, 1);
                    }
                });
    }
}
