/*
 * Builds the follow-feed page of the find screen: a scroll view holding a five-column grid of
 * recommended users above a list of posts, with pull-to-refresh, paged loading and a back-to-top
 * button. It creates a HomeFindChildPresenter for itself, and the presenter's results come back
 * through loadHighQualityUserBack and the base fragment's callbacks. Paging state lives in the
 * shared mPage and mPageCount fields: refresh resets mPage to 1 and load-more increments it. The
 * tapped item's position is kept in mPosition before any like, comment or follow action runs.
 * initView needs mType already set, because it picks the follow-only setup from that value.
 */
package com.velvidex.tyj.ui.main.find;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jakewharton.rxbinding2.view.RxView;
import com.velvidex.tyj.R;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.find.DynamicInfo;
import com.velvidex.tyj.entry.find.RecommendUserInfo;
import com.velvidex.tyj.entry.find.SpecialActivityInfo;
import com.velvidex.tyj.ui.common.WebViewActivity;
import com.velvidex.tyj.util.AppUtil;
import com.velvidex.tyj.util.Empty;
import com.velvidex.tyj.util.Logger;
import com.velvidex.tyj.util.LoginUtil;
import com.velvidex.tyj.util.MyLocationManager;
import com.velvidex.tyj.view.parallaxscroll.WalkeScrollView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class HomeFindChildFragment_Concern extends HomeFindChildFragment implements View.OnClickListener {
    private WalkeScrollView mScrollView;
    private View flTop;
    private View llNoHighQualityUser;

    /**
     * The type string travels in the fragment arguments under the key "find_type", so it survives
     * the fragment being recreated.
     */
    public static HomeFindChildFragment_Concern newInstance(String type) {
        HomeFindChildFragment_Concern homeFindChildFragment = new HomeFindChildFragment_Concern();
        Logger.i("walke: ", " HomeFindChildFragment_Concern:  newInstance:-------> ");
        Bundle args = new Bundle();
        args.putString("find_type", type);
        homeFindChildFragment.setArguments(args);
        return homeFindChildFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view, the presenter and the listeners are created only the first time and
        // then reused. The RxBus setup, the page reset and the first-page load below run on every
        // onCreateView call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_find_child_concern, null);
            mPresenter = new HomeFindChildPresenter(this);
            initView();
        }
        Log.i("walke: ", " HomeFindChildFragment_Concern:  onCreateView:-------> +" + mType);
        initRxBus();
        mPage = 1;
        pbFirstLoading.setVisibility(View.VISIBLE);
        loadData(mPage);
        return rootView;
    }

    protected void initView() {
        mRefreshLayout = rootView.findViewById(R.id.ffc_refreshLayout);
        rvHighQualityUser = rootView.findViewById(R.id.ffc_rvHighQualityUser);
        mRecyclerView = rootView.findViewById(R.id.ffc_recyclerView);
        pbFirstLoading = rootView.findViewById(R.id.ffc_pbFirstLoading);
        emptyLinearLayout = rootView.findViewById(R.id.ffc_emptyLinearLayout);
        emptyTextView = rootView.findViewById(R.id.ffc_emptyTextView);
        emptyImage = rootView.findViewById(R.id.ffc_emptyImage);
        emptyButton = rootView.findViewById(R.id.ffc_emptyButton);
        mScrollView = rootView.findViewById(R.id.ffc_ScrollView);
        ivBackTop = rootView.findViewById(R.id.ffc_ivBackTop);
        flTop = rootView.findViewById(R.id.ffc_flTop);
        llNoHighQualityUser = rootView.findViewById(R.id.ffc_llNoHighQualityUser);

        emptyLinearLayout.setVisibility(View.GONE);
        emptyTextView.setOnClickListener(this);
        emptyButton.setOnClickListener(this);
        rootView.findViewById(R.id.ffc_iv_push).setOnClickListener(this);


        // Nested scrolling is off so the list scrolls together with the outer WalkeScrollView
        // instead of on its own.
        mRecyclerView.setNestedScrollingEnabled(false);
        mLinearLayoutManager = new LinearLayoutManager(getContext());

        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mAdapter = new FindDynamicAdapter(this, new ArrayList<>(), mType);
        // A change duration of zero stops the item flash when a single post is redrawn, for
        // example after a like.
        mRecyclerView.getItemAnimator().setChangeDuration(0);
        mRecyclerView.setAdapter(mAdapter);


        //高质量用户 - - - - - - - - - -
        rvHighQualityUser.setVisibility(View.GONE);
        // The check is true when mType is "关注" or a suffix of it, and endsWith throws on a null
        // mType. Only this branch creates mHighQualityUserAdapter, so it stays null for the other
        // types.
        if ("关注".endsWith(mType)) {
            rvHighQualityUser.setLayoutManager(new GridLayoutManager(getContext(), 5));

            mHighQualityUserAdapter = new HighQualityUserAdapter(getContext(), new ArrayList<>());
            rvHighQualityUser.setAdapter(mHighQualityUserAdapter);
            // The empty-state text and the login button are chosen from the login state at the
            // moment the view is built.
            emptyTextView.setText(LoginEntry.Instance().isLogin() ? "你还没开始关注其他人哦\n快来关注达人吧" : "你还没登录哦\n登录获取更多欢乐");
            emptyTextView.setEnabled(false);
            emptyButton.setVisibility(LoginEntry.Instance().isLogin() ? View.GONE : View.VISIBLE);
            // Tapping a recommended user follows them when logged in. Otherwise it opens login
            // with request code 9, returned over RxBus.
            mHighQualityUserAdapter.setOnChildClickLisetener((mPosition, info) -> {
                if (LoginEntry.Instance().isLogin()) {
                    doConcern(info, mPosition);
                } else {
                    LoginUtil.toLoginRxBusBack(getActivity(), 9);
                }
            });
        } else {//发现 和 附近,无数据时的文字提示和按钮
            emptyButton.setVisibility(View.GONE);
            emptyTextView.setText("没加载到数据，请下拉刷新试试");
            MyLocationManager.getInstance().gpsIsOpen(getActivity());
        }


        // throttleFirst ignores repeat taps for two seconds after the first one.
        RxView.clicks(ivBackTop).throttleFirst(2, TimeUnit.SECONDS).subscribe(ignored -> {
            logi("ivBackTop click");
            ivBackTop.setVisibility(View.GONE);
            mScrollView.scrollTo(0, 0);
        });
        mAdapter.setOnDynamicDetailsClickListener(new FindDynamicAdapter.OnDynamicDetailsClickListener<DynamicInfo>() {
            @Override
            public void onItemClick(int mPosition, DynamicInfo info) {
                // toComment, doPostLike and doConcernOrCancel take only the post, so the position
                // has to reach them through this field.
                HomeFindChildFragment_Concern.this.mPosition = mPosition;
                toComment(info);
            }

            @Override
            public void onLikeClick(int mPosition, DynamicInfo info) {
                HomeFindChildFragment_Concern.this.mPosition = mPosition;
                doPostLike(info);
            }

            @Override
            public void onConcernOrCancel(int mPosition, DynamicInfo info) {
                HomeFindChildFragment_Concern.this.mPosition = mPosition;
                if (LoginEntry.Instance().isLogin()) {
                    doConcernOrCancel(info);
                } else {
                    LoginUtil.toLoginForResult(getActivity(), 9);
                }
            }
        });


        // Show the back-to-top button once scrolled past the first item
        mScrollView.setListener((scrollX, scrollY, clampedX, clampedY) -> {
            logi(" mScrollView.setListener scrollY = " + scrollY);
            // With no attached children, getChildAt(0) would return null.
            if (mRecyclerView.getChildCount() < 1) return;
            // The threshold is the height of the first attached child. With a 400 px item, scrollY
            // 401 shows the button and scrollY 400 hides it.
            if (scrollY > mRecyclerView.getChildAt(0).getHeight()) {
                ivBackTop.setVisibility(View.VISIBLE);
            } else ivBackTop.setVisibility(View.GONE);
        });
        mRefreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                Logger.d(HomeFindChildFragment.class, "执行清除");
                // Clearing mDyiFromQPush makes a manual refresh drop the post that came from a
                // push before the list is reloaded from page 1.
                mDyiFromQPush = null;
                CatUtil.event("首页", "点击", "下拉更新数据", "下拉更新数据", null);
                mPage = 1;
                loadData(mPage);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // A value of -1 means the total page count is not known yet, so loading always
                // continues. With mPage 2 and mPageCount 3 it loads page 3. At mPage 3 it stops
                // with the no-more-data footer.
                if (mPageCount == -1 || mPage < mPageCount) {
                    mPage++;
                    loadData(mPage);
                    logi("onLoadMore:-------> 1111111111111 mPage=" + mPage);
                } else
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
            }
        });

    }


    @Override
    public void loadHighQualityUserBack(RecommendUserInfo info) {
        super.loadHighQualityUserBack(info);
        logi("loadHighQualityUserBack");
        // A null result, which is what the presenter sends on failure, hides the whole top area,
        // as does a result with neither users nor an activity.
        if (info == null || (Empty.check(info.getList()) && Empty.check(info.getSpecialActivity()))) {
            flTop.setVisibility(View.GONE);
            return;

        }
        SpecialActivityInfo specialActivityInfo = info.getSpecialActivity();

        if (!Empty.check(info.getList())) {
            flTop.setVisibility(View.VISIBLE);
            rvHighQualityUser.setVisibility(View.VISIBLE);
            llNoHighQualityUser.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) emptyImage.getLayoutParams();
            // With users shown, the empty-state image gets a 30 dp top margin.
            layoutParams.topMargin = AppUtil.dp2px(30);
            emptyImage.setLayoutParams(layoutParams);
            if (mHighQualityUserAdapter != null)
                mHighQualityUserAdapter.refreshData(info.getList(), specialActivityInfo);
        }
        // With no users but an activity present, the activity's ifOpen value decides: -1 hides the
        // top area, and any other value shows a placeholder that opens the activity's URL in a web
        // view.
        if (Empty.check(info.getList()) && !Empty.check(specialActivityInfo)) {
            if (specialActivityInfo.getIfOpen() != -1) {
                rvHighQualityUser.setVisibility(View.GONE);
                flTop.setVisibility(View.VISIBLE);
                llNoHighQualityUser.setVisibility(View.VISIBLE);
                llNoHighQualityUser.setOnClickListener(v -> {
                    WebViewActivity.start(v.getContext(), specialActivityInfo.getUrl());
                });
            } else {
                flTop.setVisibility(View.GONE);
            }
        }

    }


}
