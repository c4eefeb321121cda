/*
 * Lists the user's water friends from the search API, ten per page, with pull-to-refresh,
 * load-more and a keyword search, and reports back to the caller. init_View wires the search box,
 * the search button and the refresh layout to getFriends. getFriends replaces the adapter's data
 * for page 1 and appends for later pages, keeping mPageNum up to date. The adapter's
 * OnPostTopListener.onSuccess callback sets ifShowTopPostSucToast. The back arrow and the back key
 * both set RESULT_OK with that flag as an extra when it is true, then finish.
 */
package com.velvidex.tyj.ui.water.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.water.WaterFriendResult;
import com.velvidex.tyj.network.ApiSubscriber;
import com.velvidex.tyj.network.NetError;
import com.velvidex.tyj.ui.water.adapter.friends_list.WaterOrderAdapter;
import com.velvidex.tyj.util.Empty;
import com.velvidex.tyj.util.YouMengEventUtil;
import com.velvidex.tyj.util.net.HttpRequest;
import com.velvidex.tyj.view.ClearEditText;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

/**
 * 水友排序
 */
public class WaterOrderActivity extends BaseActivity implements WaterOrderAdapter.OnPostTopListener {

    private RecyclerView mRlvFriendsList;
    private SmartRefreshLayout mSlFriendsRefresh;
    private ClearEditText mEdt;
    private WaterOrderAdapter mWaterOrderAdapter;
    /**
     * Last page number loaded and shown: 1 after a first-page load, then one higher after each
     * non-empty later page.
     */
    private int mPageNum;
    /**
     * Becomes true once the adapter calls onSuccess and is never reset; it decides whether a
     * result is set on back.
     */
    private boolean ifShowTopPostSucToast = false;

    /**
     * The caller only gets RESULT_OK if onSuccess ran; otherwise the activity closes without
     * setting a result.
     */
    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, WaterOrderActivity.class), requestCode);
    }

    @Override
    public boolean openStatus() {
        return true;
    }

    @Override
    public boolean openTitle() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTransparentStatusBar();
        setContentView(getViewByLayoutID(R.layout.activity_water_order));
        setTitleContent("水友排序");

        getLeftBackArrow().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result and its extra are set only when the flag is true; otherwise the
                // screen closes with no result set.
                if (ifShowTopPostSucToast) {
                    Intent intent = new Intent();
                    intent.putExtra("ifShowTopPostSucToast", ifShowTopPostSucToast);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                finish();
            }
        });

    }


    @Override
    public void init_View() {
        super.init_View();
        mRlvFriendsList = findViewById(R.id.ac_wato_rl);
        mSlFriendsRefresh = findViewById(R.id.ac_wato_srl);
        mEdt = findViewById(R.id.ac_faf_search_edt);
        mEdt.setClearIconVisibleAndSearchIcon(true);
        mEdt.setOncleanTextListener(new ClearEditText.OncleanTextListener() {
            @Override
            public void onClean() {
                // Clearing the search text reloads page 1 with an empty key.
                getFriends(1, "");
            }
        });
        mEdt.setOnFocusChangeListener(null);

        f(R.id.tv_bar_right_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logi("友盟--215 我的计划_水友圈排序_搜索 WaterPlan_WaterFriendSort_Search");
                YouMengEventUtil.addBaseEvent(view.getContext(), "WaterPlan_WaterFriendSort_Search");

                getFriends(1, mEdt.getText().toString());
            }
        });

        initRlvList();
        initRefresh();
        getFriends(1, "");
    }

    private void initRefresh() {
        mSlFriendsRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Requests the page after the last one loaded, using the current search text. If
                // that page came back empty earlier, mPageNum did not move, so the same page is
                // requested again.
                getFriends(mPageNum + 1, mEdt.getText().toString());
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getFriends(1, mEdt.getText().toString());
            }
        });

    }

    private void initRlvList() {
        mRlvFriendsList.setLayoutManager(new LinearLayoutManager(this));
        mWaterOrderAdapter = new WaterOrderAdapter(this, this);
        mRlvFriendsList.setAdapter(mWaterOrderAdapter);
    }


    /**
     * Fetches one page of 10 friends matching key, showing a loading dialog and tying the request
     * to the activity lifecycle. For example, with mPageNum 2 a load-more asks for page 3; a
     * non-empty result is appended and mPageNum becomes 3.
     */
    private void getFriends(int pageNum, String key) {
        HttpRequest.getApiService()
                .searchWaterFriendsCircle(LoginEntry.Instance().getToken(), pageNum, 10, key)
                .compose(withLoadingDialog(WaterFriendResult.class))
                .compose(WaterOrderActivity.this.<WaterFriendResult>bindToLifecycle())
                .subscribe(new ApiSubscriber<WaterFriendResult>(this) {
                    @Override
                    public void onSuccess(WaterFriendResult result) {
                        if (result != null) {
                            List<WaterFriendResult.WaterFiendBean> list = result.getList();
                            // An empty first page clears the list, so a search with no matches
                            // shows nothing. An empty later page leaves both the list and mPageNum
                            // as they were.
                            if (!Empty.check(list)) {
                                if (pageNum == 1) {
                                    mPageNum = 1;
                                    mWaterOrderAdapter.updateDate(list, key);
                                } else {
                                    mWaterOrderAdapter.addDate(list, key);
                                    mPageNum++;
                                }
                            } else if (pageNum == 1) {
                                mWaterOrderAdapter.clearDate();
                            }
                        }
                        // Both indicators are stopped whatever the request was, because the same
                        // method serves refresh and load-more; onFail does the same.
                        mSlFriendsRefresh.finishRefresh();
                        mSlFriendsRefresh.finishLoadMore();
                    }

                    @Override
                    protected void onFail(NetError error) {
                        super.onFail(error);
                        mSlFriendsRefresh.finishRefresh();
                        mSlFriendsRefresh.finishLoadMore();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        if (ifShowTopPostSucToast) {
            Intent intent = new Intent();
            intent.putExtra("ifShowTopPostSucToast", ifShowTopPostSucToast);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
        finish();

    }

    @Override
    public void onSuccess() {
        // Called by WaterOrderAdapter through OnPostTopListener; it only records the flag that is
        // returned to the caller when the screen is left.
        ifShowTopPostSucToast = true;
    }
}
