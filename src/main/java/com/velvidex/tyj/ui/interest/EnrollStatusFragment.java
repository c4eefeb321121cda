/*
 * Shows one tab of the user's enrollment list. It posts the tab's sign-status filter to the
 * enroll-list endpoint and parses the reply into an ActivityEnrollDTOListEntry. When the result
 * code is 0, it builds a pull-to-refresh RecyclerView whose adapter also receives a per-item
 * countdown list. The parsed entry is shared state read by setData, the item click handler and
 * cancelStatus, so positions index the most recently loaded list. When an item's countdown ends,
 * cancelStatus posts a status update and reloads the list on success; pull-to-refresh and later
 * resumes also call loadData again.
 */
package com.velvidex.tyj.ui.interest;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.MyEnrollListAdapter;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseFragment;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.ActivityEnrollDTO;
import com.velvidex.tyj.entry.ActivityEnrollDTOListEntry;
import com.velvidex.tyj.entry.Result;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.view.custompulltorefresh.CustomPtrClassicFrameLayout;
import com.velvidex.tyj.view.custompulltorefresh.CustomPtrDefaultHandler;
import com.velvidex.tyj.view.custompulltorefresh.CustomPtrFrameLayout;
import com.velvidex.tyj.view.custompulltorefresh.CustomRefreshHeader;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class EnrollStatusFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Empty-state views: setData shows noDataTip2 for the fragment created with an empty filter
     * and noDataTip1 for any other filter.
     */
    private LinearLayout mnoDataTip1;
    private LinearLayout mnoDataTip2;
    /**
     * Starts non-null and is replaced by each successful reply parsed in loadData.
     */
    private ActivityEnrollDTOListEntry mActivityEnrollDTOListEntry = new ActivityEnrollDTOListEntry();
    private CustomPtrClassicFrameLayout ptrClassicFrameLayout;
    private RecyclerView mRecyclerView;
    private RecyclerAdapterWithHF mAdapter;
    /**
     * Filter sent with every list request; it is set only through newInstance.
     */
    private String signStatus = "";
    /**
     * Kept so onDestroyView can stop the adapter's countdown timers.
     */
    private MyEnrollListAdapter adapter;
    /**
     * Lets onResume skip a reload on the first resume, because onCreateView has already started
     * one.
     */
    private boolean isFirstIn = true;

    public static EnrollStatusFragment newInstance(String type) {
        EnrollStatusFragment status = new EnrollStatusFragment();
        status.signStatus = type;
        return status;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are wired before loadData so that setData, which runs when the reply arrives,
        // finds its fields set.
        View v = inflater.inflate(R.layout.activity_interset_enroll_fragment, container, false);
        initView(v);
        loadData();
        return v;
    }

    private void initView(View v) {
        v.findViewById(R.id.look).setOnClickListener(this);
        mnoDataTip1 = v.findViewById(R.id.noDataTip1);
        mnoDataTip2 = v.findViewById(R.id.noDataTip2);
        ptrClassicFrameLayout = v.findViewById(R.id.ptrClassicFrameLayout);
        mRecyclerView = v.findViewById(R.id.recyclerview);
        // The same header object is both the drawn header and a registered UI handler, so it
        // follows the pull and refresh state changes.
        CustomRefreshHeader header = new CustomRefreshHeader(getActivity());
        ptrClassicFrameLayout.setHeaderView(header);
        ptrClassicFrameLayout.addPtrUIHandler(header);
    }

    private void loadData() {
        // The dialog is hidden in both callbacks. A non-zero result code keeps the current list
        // and only shows the server's description as a toast.
        showProgressDialog(null);
        String postData = RequestData.getActivityEnrollListData(signStatus);
        new RequestPost<>(getActivity(), UrlConstants.URL_GetActivityEnrollList, postData)
                .setRequestPostListener(new RequestPost.RequestPostListener() {
                    @Override
                    public void onSuccess(String data) {
                        hideProgressDialog();
                        mActivityEnrollDTOListEntry = JSONUtil.parseToJavaBean(data, ActivityEnrollDTOListEntry.class);
                        if (mActivityEnrollDTOListEntry.getResult() == 0) {
                            setData();
                        } else {
                            showShortToast(mActivityEnrollDTOListEntry.getDescription());
                        }
                    }

                    @Override
                    public void onError(String error) {
                        hideProgressDialog();
                    }
                });
    }

    private void setData() {
        List<Long> timeList;
        // Any non-empty list rebuilds the layout manager, adapter and listeners from scratch, so a
        // reload replaces the previous adapter rather than updating it.
        if (mActivityEnrollDTOListEntry != null && mActivityEnrollDTOListEntry.getActivityEnrollDTOList().size() >= 1) {

            timeList = new ArrayList<>();

            // 待捐款的报名剩余一小时倒计时，其它状态为0
            for (int i = 0; i < mActivityEnrollDTOListEntry.getActivityEnrollDTOList().size(); i++) {
                // Builds one entry per item, in list order. For example, with nowDate 20 minutes
                // after createTime, getTime gives 1,200,000 ms and the entry is 3,600,000 −
                // 1,200,000 = 2,400,000 ms. An item older than an hour gives a negative value, and
                // every other status gets 0.
                if (mActivityEnrollDTOListEntry.getActivityEnrollDTOList().get(i).getSignStatus() == 0) {
                    timeList.add(3600000L - getTime(mActivityEnrollDTOListEntry.getNowDate(), mActivityEnrollDTOListEntry.getActivityEnrollDTOList().get(i).getCreateTime()));
                } else {
                    timeList.add(0l);
                }
            }

            ptrClassicFrameLayout.setVisibility(View.VISIBLE);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // Only pull-down refresh is used; loading more is switched off.
            ptrClassicFrameLayout.setLoadMoreEnable(false);

            adapter = new MyEnrollListAdapter(getActivity(), mActivityEnrollDTOListEntry.getActivityEnrollDTOList(), timeList);
            adapter.setItemClickListener(new MyEnrollListAdapter.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                }

                @Override
                public void onItemLongClick(View view, int position) {

                }

                @Override
                public void onItemSubViewClick(View view, int position) {

                }

                @Override
                public void onTimeFinishInterface(int position) {
                    Log.e("Test", "onTimeFinishInterface");
                    cancelStatus("3", position);
                }
            });
            // The wrapper adds header and footer support; item clicks are registered on the
            // wrapper, not on the inner adapter.
            mAdapter = new RecyclerAdapterWithHF(adapter);
            mRecyclerView.setAdapter(mAdapter);
            ptrClassicFrameLayout.setPtrHandler(new CustomPtrDefaultHandler() {
                @Override
                public void onRefreshBegin(CustomPtrFrameLayout frame) {
                    // Pull-down runs the full loadData again, and a non-empty reply ends with
                    // refreshComplete.
                    loadData();
                }
            });

            mAdapter.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder holder, int position) {
                    // Logs an analytics event with the activity id at this position of the current
                    // list, then opens the detail screen with that id and backType 1.
                    CatUtil.event("我的报名", "点击", "活动", "活动ID=" + mActivityEnrollDTOListEntry.getActivityEnrollDTOList().get(position).getId(), null);
                    Intent intent = new Intent(getActivity(), EnrollDetailActivity.class);
                    intent.putExtra("backType", 1);
                    intent.putExtra("id", mActivityEnrollDTOListEntry.getActivityEnrollDTOList().get(position).getId());
                    startActivity(intent);
                }
            });

            mAdapter.setOnItemLongClickListener(new RecyclerAdapterWithHF.OnItemLongClickListener() {
                @Override
                public void onItemLongClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder holder, int position) {
                }
            });

            // Ends the refresh header's animation after a pull-to-refresh.
            ptrClassicFrameLayout.refreshComplete();
        } else {
            // For a null or empty list, the list container is hidden and one of the two
            // empty-state views is shown, depending on the filter.
            if (signStatus.equals("")) {
                ptrClassicFrameLayout.setVisibility(View.GONE);
                mnoDataTip1.setVisibility(View.GONE);
                mnoDataTip2.setVisibility(View.VISIBLE);
            } else {
                ptrClassicFrameLayout.setVisibility(View.GONE);
                mnoDataTip1.setVisibility(View.VISIBLE);
                mnoDataTip2.setVisibility(View.GONE);
            }
        }
    }

    private void cancelStatus(final String status, int position) {

        // Reads the id at position from the current list, so position must come from an adapter
        // built from this same list.
        String json = RequestData.updateActivityEnrollSignStatusData(status, mActivityEnrollDTOListEntry.getActivityEnrollDTOList().get(position).getId());
        new RequestPost<>(getActivity(), UrlConstants.URL_UpdateActivityEnrollSignStatus, json)
                .setRequestPostListener(new RequestPost.RequestPostListener() {
                    @Override
                    public void onSuccess(String data) {
                        hideProgressDialog();
                        Result result = JSONUtil.parseToJavaBean(data, Result.class);
                        if (result.getResult() == 0) {
                            // A successful update reloads the whole list, so the item shows the
                            // state the server now reports.
                            loadData();
                        }
                    }

                    @Override
                    public void onError(String error) {
                        hideProgressDialog();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.look:

                // Logs the tap, broadcasts the "BroadCast_Interest_watch" action, then finishes
                // the host activity.
                CatUtil.event("我的报名", "点击", "去瞧瞧", "去瞧瞧", null);

                Intent intent = new Intent();
                intent.setAction("BroadCast_Interest_watch");
                getActivity().sendBroadcast(intent);
                getActivity().finish();
                break;
        }
    }

    //设置不同页面间跳转时不刷新数据
    @Override
    public void onResume() {
        super.onResume();
        // The first resume only clears the flag. Later resumes reload only while the fragment is
        // visible, so tabs hidden by the host's fragment transactions don't refetch.
        if (!isFirstIn&&isVisible()) {
            loadData();
        } else {
            isFirstIn = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // adapter is still null if no non-empty list was ever loaded.
        if (adapter!=null){
            adapter.cancelAllTimers();
        }
    }

    /**
     * 　　* 获取两个日期相差的毫秒数
     * 　　* @param firstTime  String　　　　
     * 　　* @param secondTime String　　　　
     * 　　* @return long　　
     */
    public long getTime(String firstTime, String secondTime) {
        // Both strings must match "yyyy-MM-dd HH:mm:ss". If either fails to parse, the exception
        // is swallowed and 0 is returned, which gives a pending item the full 3,600,000 ms. The
        // result is firstTime minus secondTime, negative when firstTime is earlier.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long val = 0l;
        try {
            Date date1 = format.parse(firstTime);
            Date date2 = format.parse(secondTime);
            val = date1.getTime() - date2.getTime();
        } catch (Exception e) {
        }
        return val;
    }
}
