/*
 * Shows a paged list of water friends in a pull-to-refresh list and reloads it from page one each
 * time the fragment resumes. onViewCreated finds the views, wires the sort button, and then sets
 * up the list and the refresh listener. getFriends is the one loader, called by onResume,
 * pull-to-refresh and load-more. mPageNum is the shared state: it records the last page whose
 * items reached the adapter, so load-more can ask for the next one.
 */
package com.velvidex.tyj.ui.water.fragment.water_plan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.base.BaseFragment;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.water.WaterFriendResult;
import com.velvidex.tyj.network.ApiSubscriber;
import com.velvidex.tyj.network.NetError;
import com.velvidex.tyj.ui.water.activity.WaterOrderActivity;
import com.velvidex.tyj.ui.water.adapter.friends_list.WaterFriendsListAdapter;
import com.velvidex.tyj.util.Empty;
import com.velvidex.tyj.util.YouMengEventUtil;
import com.velvidex.tyj.util.net.HttpRequest;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

/**
 * 喝水计划 ：水友圈
 */
public class WaterFriendsCircleFragment extends BaseFragment {
    /**
     * Passed along with the activity when the sort screen is opened.
     */
    private int mRequestToToast = 10023;
    /**
     * Last page merged into the adapter. It starts at 0, so a load-more before any successful load
     * requests page 1, which then takes the replace path.
     */
    private int mPageNum;

    private RecyclerView                      mRlvFriendsList;
    private SmartRefreshLayout                mSlFriendsRefresh;
    private WaterFriendsListAdapter           mWaterFriendsListAdapter;

    /**
     * Creates the fragment with an empty arguments bundle.
     */
    public static WaterFriendsCircleFragment newInstance() {
        Bundle args = new Bundle();
        WaterFriendsCircleFragment fragment = new WaterFriendsCircleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_water_friends_circle, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRlvFriendsList = view.findViewById(R.id.rlv_friends_list);
        mSlFriendsRefresh = view.findViewById(R.id.sl_friends_refresh);

        // Logs and records an analytics event before opening the sort screen.
        f(R.id.frag_wfcf_order_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logi("友盟--214 我的计划_水友圈_排序 WaterPlan_WaterFriend_SortButton");
                YouMengEventUtil.addBaseEvent(v.getContext(), "WaterPlan_WaterFriend_SortButton");
                WaterOrderActivity.start(getActivity(), mRequestToToast);
            }
        });

        initRlvList();
        initRefresh();
    }

    @Override
    public void onResume() {
        // Every return to the foreground reloads page one, which resets mPageNum and replaces the
        // list contents.
        super.onResume();
        getFriends(1);
    }

    private void initRefresh() {
        mSlFriendsRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Asks for the page after the last merged one: with mPageNum at 2, this requests
                // page 3, and mPageNum only moves to 3 once that page returns items.
                getFriends(mPageNum + 1);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getFriends(1);
            }
        });
    }

    private void initRlvList() {
        mRlvFriendsList.setLayoutManager(new LinearLayoutManager(mActivity));
        mWaterFriendsListAdapter = new WaterFriendsListAdapter(mActivity);
        mRlvFriendsList.setAdapter(mWaterFriendsListAdapter);
    }

    //获取所有的水友
    private void getFriends(final int pageNum) {
        // Requests pages of 10 items with the current login token. pageNum is final so the
        // callback can tell a first page from a later one.
        HttpRequest.getApiService()
                .getWaterFriends(LoginEntry.Instance().getToken(), pageNum, 10)
                .compose(withLoadingDialog(WaterFriendResult.class))
                .compose(bindToLifecycle())
                .subscribe(new ApiSubscriber<WaterFriendResult>(this) {
                    @Override
                    public void onSuccess(WaterFriendResult result) {
                        if (result != null) {
                            List<WaterFriendResult.WaterFiendBean> waterFiendBeans = result.getList();

                            // A null result or an empty list leaves the adapter and mPageNum
                            // unchanged, so a later load-more asks for the same page number again.
                            if (!Empty.check(waterFiendBeans)) {
                                if (pageNum == 1) {
                                    mPageNum = 1;
                                    mWaterFriendsListAdapter.updateDate(waterFiendBeans);
                                } else {
                                    mWaterFriendsListAdapter.addDate(waterFiendBeans);
                                    mPageNum++;

                                }
                            }
                        }
                        // Both finish calls run on every success because one callback serves both
                        // refresh and load-more and does not know which one started it.
                        mSlFriendsRefresh.finishRefresh();
                        mSlFriendsRefresh.finishLoadMore();

                    }

                    @Override
                    protected void onFail(NetError e) {
                        // The parent error handling runs first, and then both animations are
                        // stopped so the list does not stay in a loading state.
                        super.onFail(e);
                        mSlFriendsRefresh.finishRefresh();
                        mSlFriendsRefresh.finishLoadMore();
                    }
                });
    }

}
