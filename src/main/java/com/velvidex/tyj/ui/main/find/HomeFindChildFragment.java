/*
 * Shows one tab of a feed of user posts (recommend, nearby or followed), chosen by the type string
 * passed to newInstance and read back in onCreate, which also fixes quickCode for that tab.
 * onCreateView builds the views, presenter and RxBus subscription once, then each call reloads
 * page 1 through loadData. loadData picks the presenter request for the tab, and
 * loadFindDynamicData applies a returned page to the list and the refresh layout. mPage,
 * mPageCount, mPosition and mDynamicInfo are shared by the paging, like, follow and bus handlers.
 * The bus handler can also insert a post published elsewhere into the list.
 */
package com.velvidex.tyj.ui.main.find;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.jakewharton.rxbinding2.view.RxView;
import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.base.BaseFragment;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.BaseBean;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.UserInfoEntry;
import com.velvidex.tyj.entry.WebCommentPageDTO;
import com.velvidex.tyj.entry.find.ConcernInfo;
import com.velvidex.tyj.entry.find.DynamicInfo;
import com.velvidex.tyj.entry.find.FindInfo;
import com.velvidex.tyj.entry.find.HightQualityUserInfo;
import com.velvidex.tyj.entry.find.LocationInfo;
import com.velvidex.tyj.entry.find.RecommendUserInfo;
import com.velvidex.tyj.mvp.event.MsgBase;
import com.velvidex.tyj.mvp.event.MsgH5CommentDoLike;
import com.velvidex.tyj.mvp.event.MsgLogin;
import com.velvidex.tyj.mvp.rxbus.ConstantsRxBus;
import com.velvidex.tyj.mvp.rxbus.RxBus;
import com.velvidex.tyj.ui.challenge.ChallengeImageClockPublishActivity;
import com.velvidex.tyj.ui.common.WebTopicAndDynamicActivity;
import com.velvidex.tyj.ui.login.LoginAndRegisterActivity;
import com.velvidex.tyj.ui.main.MainActivity;
import com.velvidex.tyj.util.Empty;
import com.velvidex.tyj.util.LocationUtil;
import com.velvidex.tyj.util.Logger;
import com.velvidex.tyj.util.LoginUtil;
import com.velvidex.tyj.util.MyLocationManager;
import com.velvidex.tyj.util.ToastWithImage;
import com.velvidex.tyj.util.YouMengEventUtil;
import com.velvidex.tyj.util.manager.UserManager;
import com.velvidex.tyj.view.EmptyRecyclerView;
import com.velvidex.tyj.view.LoadingProgressDialog;
import com.velvidex.tyj.view.TyjDialogs;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class HomeFindChildFragment extends BaseFragment
        implements View.OnClickListener {

    /**
     * Argument key under which newInstance stores the tab type; onCreate reads the same key, so
     * the two must stay equal.
     */
    protected static final String FIND_TYPE_KEY = "find_type";
    /**
     * The three tab type values are compared against mType with equals and endsWith throughout, so
     * any other value behaves as the followed tab in most branches.
     */
    public static final String FIND_TYPE_RECOMMEND = "推荐";
    public static final String FIND_TYPE_NEARBY = "附近";
    public static final String FIND_TYPE_CONCERN = "关注";

    /**
     * Per-tab codes stored in quickCode and sent to the publish and login screens; the MsgLogin
     * handler compares a message's type against them.
     */
    public static final int  FIND_RECOMMEND_CODE = 100;
    public static final int  FIND_NEARBY_CODE = 101;
    public static final int  FIND_CONCERN_CODE = 102;

    public String getType() {
        return mType;
    }

    protected String mType;
    protected int quickCode;
    protected View rootView;
    protected SmartRefreshLayout mRefreshLayout;
    protected EmptyRecyclerView mRecyclerView;
    protected FindDynamicAdapter mAdapter;
    protected HomeFindChildPresenter mPresenter;
    /**
     * One-based page number of the last request; pull refresh and every onCreateView reset it to
     * 1, and load more increments it.
     */
    protected int mPage = 1;
    protected LinearLayout emptyLinearLayout;
    protected TextView emptyTextView;
    protected TextView emptyButton;
    protected ImageView emptyImage;
    protected boolean hasLocationPermission;
    protected LocationInfo mSDKLocation;
    /**
     * Adapter position of the row last clicked, liked or followed; -1 means none yet, and every
     * notifyItemChanged on it is guarded by mPosition > -1.
     */
    protected int mPosition = -1;
    /**
     * True until the first onResume, which records the location permission state; later resumes
     * compare against that state.
     */
    protected boolean isFirstIn = true;
    private GetLocationListener mGetLocationListener;
    /**
     * Row last opened or liked; RxBus like messages write their counts into this object before
     * redrawing mPosition.
     */
    protected DynamicInfo mDynamicInfo;
    protected ImageView ivBackTop;
    /**
     * Post parsed from the latest RxBus message, kept so a later page-1 reload can merge it back
     * into the list; pull refresh clears it.
     */
    protected DynamicInfo mDyiFromQPush;
    protected ProgressBar pbFirstLoading;
    /**
     * Total page count from the last successful result; -1 means no result yet, and onLoadMore
     * then does not limit paging.
     */
    protected int mPageCount = -1;
    protected LinearLayoutManager mLinearLayoutManager;

    /**
     * Only the type goes into the arguments bundle; every other field is set up later by onCreate
     * and onCreateView.
     */
    public static HomeFindChildFragment newInstance(String type) {
        HomeFindChildFragment fragment = new HomeFindChildFragment();
        Logger.i("walke: ", " HomeFindChildFragment:  newInstance:-------> ");
        Bundle bundle = new Bundle();
        bundle.putString(FIND_TYPE_KEY, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mType stays null and quickCode stays 0. Any type other than recommend
        // or nearby, including null from the bundle, gets the followed-tab code.
        if (getArguments() != null) {
            mType = getArguments().getString(FIND_TYPE_KEY);
            if (TextUtils.equals(mType, FIND_TYPE_RECOMMEND)) {
                quickCode = FIND_RECOMMEND_CODE;
            }else
            if (TextUtils.equals(mType, FIND_TYPE_NEARBY)) {
                quickCode = FIND_NEARBY_CODE;
            }else {
                quickCode = FIND_CONCERN_CODE;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // rootView is kept on the fragment, so a recreated view reuses the same views, presenter,
        // adapter and bus subscription instead of subscribing again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_find_child, null);
            mPresenter = new HomeFindChildPresenter(this);
            initView();
            initRxBus();
        }
        // Runs on every view creation, not only the first, so returning to the tab always shows
        // the spinner and reloads page 1.
        mPage = 1;
        pbFirstLoading.setVisibility(View.VISIBLE);
        loadData(mPage);
        Log.i("walke: ", " HomeFindChildFragment:  onCreateView:------->  +"+mType);
        return rootView;
    }

    @Override
    public void loadOnce() {
        super.loadOnce();
        Logger.e(HomeFindChildFragment.class,"HomeFindChildFragment_loadOnce()");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both fine and coarse location must be granted for the nearby tab to count as having
        // permission.
        boolean granted1 = getRxPermissions().isGranted(Manifest.permission.ACCESS_FINE_LOCATION);
        boolean granted2 = getRxPermissions().isGranted(Manifest.permission.ACCESS_COARSE_LOCATION);
        // The first resume only records permission state. hasLocationPermission is true only when
        // both permissions are granted and the host is MainActivity.
        if (isFirstIn) {
            isFirstIn = false;
            boolean isMainActivity = getActivity() instanceof MainActivity;
            logi("b=" + isMainActivity);
            if (granted1 && granted2 && isMainActivity) {
                hasLocationPermission = true;
            } else {
                hasLocationPermission = false;
            }
        } else {
            // Later resumes clear any spinner or refresh and load-more indicator left running
            // while the fragment was paused.
            if (pbFirstLoading != null && pbFirstLoading.getVisibility() == View.VISIBLE) {
                pbFirstLoading.setVisibility(View.GONE);
            }
            if (mRefreshLayout != null) {
                mRefreshLayout.finishLoadMore();
                mRefreshLayout.finishRefresh();
            }
            //发现附近页定位授权发生过改变。
            if (mAdapter.getItemCount() < 1 && !hasLocationPermission && granted1 && granted2 && FIND_TYPE_NEARBY.equals(mType)) {
                if (getLocationInfo()==null){
                    LocationUtil.getSDKTencentLocation((BaseActivity)getActivity(),
                            false,
                            new LocationUtil.SDKLocationBack() {
                         @Override
                         public void onLocationChanged(LocationInfo myLocation, int errorCode, String errInfo) {
                             ((BaseActivity)getActivity()).setLocationInfo(myLocation);
                             logi("onResume()------------>1.定位开启GPS后的刷新数据");
                             loadData(true);
                         }
                     });
                }else
                    Logger.i("walke: ", " HomeFindChildFragment:  onResume:-------> getSDKLocation()!=null");
            }
        }
    }

    /**
     * 监听 RxBus 消息：刷新点赞状态、处理登录结果，并把发布的动态插入列表
     */
    protected void initRxBus() {
        // Every bus object is cast to MsgBase. Work runs off the main thread and results arrive on
        // it, so accept can touch views. bindToLifecycle ends the subscription with this
        // fragment's lifecycle.
        RxBus.getInstance().toObservable()
                .map(new Function<Object, MsgBase>() {
                    @Override
                    public MsgBase apply(@NonNull Object o) throws Exception {
                        return (MsgBase) o;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<MsgBase>bindToLifecycle())
                .subscribe(new Consumer<MsgBase>() {
                    @Override
                    public void accept(@NonNull MsgBase msgBase) throws Exception {
                        if (msgBase != null) {
                            Thread.currentThread().getName();
                            // Like messages carry the new comment count, like flag and like count
                            // for the row last opened, so the list matches what the detail page
                            // changed.
                            if (msgBase instanceof MsgH5CommentDoLike) {
                                MsgH5CommentDoLike eventMsg = (MsgH5CommentDoLike) msgBase;
                                if (mDynamicInfo != null & mAdapter != null) {
                                    int commentNum = eventMsg.getCommentNum();
                                    int commentLike = eventMsg.getCommentLike();
                                    int likeNum = eventMsg.getLikeNum();

                                    mDynamicInfo.setCommentLike(commentLike);
                                    mDynamicInfo.setCommentNum(commentNum);
                                    mDynamicInfo.setLikeNum(likeNum);
                                    if (mPosition>-1) {
                                        mAdapter.notifyItemChanged(mPosition);
                                    }
                                }
                            } else if (msgBase instanceof MsgLogin) {
                                // Only a successful login acts here. A failed login falls through
                                // to the JSON parsing below, like any message that does not
                                // return.
                                if (LoginEntry.Instance().isLogin()) {
                                    logi("accept:MsgLogin-------> 登录成功"+mType);
                                    int type = msgBase.getType();
                                    // Recommend and nearby login codes open the publish screen
                                    // only in the fragment whose quickCode matches, so one tab
                                    // opens it even though every tab is subscribed. Any other
                                    // type, including the followed-tab code, reloads this tab's
                                    // page 1 and stops.
                                    if (type == FIND_RECOMMEND_CODE || type == FIND_NEARBY_CODE) {//关注登录后不跳到发布页
                                        if (quickCode==type) {
                                            ChallengeImageClockPublishActivity.toActivityQPush(
                                                    getActivity(),
                                                    quickCode,
                                                    502,
                                                    new WebCommentPageDTO.Builder()
                                                            .topic_id("")
                                                            .tagId("")
                                                            .openCg(true)
                                                            .referTitle("")
                                                            .commentType(4)
                                                            .build(), true);
                                            return;
                                        }else {
                                            // A login for another tab with the high-quality
                                            // request code is only logged, and the message then
                                            // falls through to the parsing below.
                                            MsgLogin msgLogin = (MsgLogin) msgBase;
                                            if (msgLogin.getRequestCode() == ConstantsRxBus.REQUEST_LOGIN_HIGHT_QUALITY) {
                                                Log.i("walke: ", " HomeFindChildFragment:  accept:-------> 登录成功继续关注=");
                                            }
                                        }
                                    }else {
                                        loadData(true);
                                        return;
                                    }
                                }else logi("accept:MsgLogin-------> 登录失败");
                            }

                            // The message description is parsed as a DynamicInfo JSON post; Gson
                            // returns null for a null description, and that skips insertion.
                            Gson gson = new Gson();
                            mDyiFromQPush = gson.fromJson(msgBase.getDscription(), DynamicInfo.class);
                            // A post is inserted only when the adapter has a data list without a
                            // row of the same id; contains reports a missing adapter or list as a
                            // match.
                            if (mDyiFromQPush != null && !contains(mDyiFromQPush)) {
                                int scPosition = 0;
                                Logger.i(HomeFindChildFragment.class, "插入数据");
                                // Recommend inserts at index 9 and scrolls there; nearby inserts
                                // at 0; the followed tab returns without inserting or scrolling.
                                if (TextUtils.equals(mType, FIND_TYPE_RECOMMEND)){
                                    scPosition=9;
                                    mAdapter.addDatasIndex(mDyiFromQPush,9);
                                }else if (TextUtils.equals(mType, FIND_TYPE_NEARBY)){
                                    mAdapter.addDatasIndex(mDyiFromQPush,0);
                                }else {
                                    return;
                                }
                                Logger.i("walke", "HomeFindChildFragment accept(): scPosition = "+scPosition+"   mAdapter.getItemCount() ="+mAdapter.getItemCount());
                                // The scroll target is clamped to the last row. For example, with
                                // 6 rows after insertion, 9 becomes 5; with 0 rows it becomes -1,
                                // and the scroll is skipped.
                                if (scPosition>=mAdapter.getItemCount()){
                                    logi("accept() scPosition > mAdapter.getItemCount() ");
                                    scPosition=(mAdapter.getItemCount()-1);
                                }
                                if (scPosition>=0) {
                                    // Scrolls so the target row sits 50 pixels below the list top.
                                    mLinearLayoutManager.scrollToPositionWithOffset(scPosition, 50);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Returns true when a row has the same id. A missing adapter or data list also returns true,
     * so callers treat it as "already present" and skip adding. TextUtils.equals counts two null
     * ids as equal.
     */
    private boolean contains(DynamicInfo mDyiFromQPush) {
        if (mAdapter == null) return true;
        List<DynamicInfo> data = mAdapter.getData();
        if (data == null) return true;
        for (DynamicInfo di :
                data) {
            if (TextUtils.equals(mDyiFromQPush.getId(), di.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Needs mType from onCreate, because the adapter and the tab-specific empty texts depend on
     * it.
     */
    private void initView() {
        mRefreshLayout = rootView.findViewById(R.id.ffc_refreshLayout);
        rvHighQualityUser = rootView.findViewById(R.id.ffc_rvHighQualityUser);
        mRecyclerView = rootView.findViewById(R.id.ffc_recyclerView);
        pbFirstLoading = rootView.findViewById(R.id.ffc_pbFirstLoading);
        emptyLinearLayout = rootView.findViewById(R.id.ffc_emptyLinearLayout);
        emptyTextView = rootView.findViewById(R.id.ffc_emptyTextView);
        emptyImage = rootView.findViewById(R.id.ffc_emptyImage);
        emptyButton = rootView.findViewById(R.id.ffc_emptyButton);
        ivBackTop = rootView.findViewById(R.id.ffc_ivBackTop);
        emptyLinearLayout.setVisibility(View.GONE);
        emptyTextView.setOnClickListener(this);
        emptyButton.setOnClickListener(this);
        rootView.findViewById(R.id.ffc_iv_push).setOnClickListener(this);
        mRecyclerView.setNestedScrollingEnabled(false);
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mAdapter = new FindDynamicAdapter(this, new ArrayList<>(),mType);
        // A zero change duration makes notifyItemChanged, used for like and follow updates, redraw
        // the row without a change animation.
        mRecyclerView.getItemAnimator().setChangeDuration(0);
        mRecyclerView.setAdapter(mAdapter);
        rvHighQualityUser.setVisibility(View.GONE);
        // Only the followed tab sets up the five-column high-quality user grid; the grid starts
        // hidden on every tab.
        if (FIND_TYPE_CONCERN.endsWith(mType)){
            rvHighQualityUser.setLayoutManager(new GridLayoutManager(getContext(),5));
            mHighQualityUserAdapter = new HighQualityUserAdapter(getContext(),new ArrayList<>());
            rvHighQualityUser.setAdapter(mHighQualityUserAdapter);
            // The empty text is disabled on the followed tab, so its retry click does not fire
            // there; the button is the login entry point when logged out.
            if (!LoginEntry.Instance().isLogin()){
                emptyTextView.setText("你还没登录哦\n登录获取更多欢乐");
                emptyTextView.setEnabled(false);
                emptyButton.setVisibility(View.VISIBLE);
            }else {
                emptyTextView.setText("你还没开始关注其他人哦\n快来关注达人吧");
                emptyTextView.setEnabled(false);
                emptyButton.setVisibility(View.GONE);
            }


        }else {
            emptyButton.setVisibility(View.GONE);
            emptyTextView.setText("没加载到数据，请下拉刷新试试");
            // The other tabs call gpsIsOpen on the location manager with the activity.
            MyLocationManager.getInstance().gpsIsOpen(getActivity());
        }
        // throttleFirst ignores further taps on the back-to-top button for 2 seconds after one is
        // handled.
        RxView.clicks(ivBackTop)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(o -> mRecyclerView.scrollToPosition(0));
        mRecyclerView.setFocusable(true);
        mRecyclerView.requestFocus();
        // Each row callback records its position first, so later notifyItemChanged calls from like
        // results or bus messages target that row.
        mAdapter.setOnDynamicDetailsClickListener(new FindDynamicAdapter.OnDynamicDetailsClickListener<DynamicInfo>() {
            @Override
            public void onItemClick(int position, DynamicInfo info) {
                mPosition = position;
                toComment(info);
            }
            @Override
            public void onLikeClick(int position, DynamicInfo info) {
                mPosition = position;
                doPostLike(info);
            }
            @Override
            public void onConcernOrCancel(int position, DynamicInfo info) {
                mPosition = position;
                //发现关注、推荐、附近:点击关注或者取消关注
                if (LoginEntry.Instance().isLogin()) {
                    doConcernOrCancel(info);
                }else {
                    // Logged-out users are sent to login with request code 9 instead of following.
                    LoginUtil.toLoginForResult(getActivity(), 9);
                }
            }
        });

        mRefreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                Logger.d(HomeFindChildFragment.class, "执行清除");
                // Clearing the pushed post here means a pull refresh replaces the list with the
                // server page and does not merge it back.
                mDyiFromQPush = null;
                CatUtil.event("首页", "点击", "下拉更新数据", "下拉更新数据",null);
                mPage = 1;
                loadData(mPage);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Stops paging once the last loaded page reached the known count. For example,
                // with mPageCount 3 and mPage 3, no request is made and the footer shows no more
                // data.
                if (mPageCount != -1) {
                    if (mPage >= mPageCount) {
                        mRefreshLayout.finishLoadMoreWithNoMoreData();
                        return;
                    }
                }
                mPage++;
                loadData(mPage);
                logi("onLoadMore:-------> 1111111111111 mPage=" + mPage);
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                logi("onScrolled:-------> dx=" + dx+"    dy"+dy);
                int firstVisibleItemPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = mLinearLayoutManager.findLastVisibleItemPosition();
                int itemCount = mLinearLayoutManager.getItemCount();
                logi(" onScrolled:-------> firstVisibleItemPosition=" + firstVisibleItemPosition
                        + "\nlastVisibleItemPosition=" + lastVisibleItemPosition
                        + "\nitemCount="+itemCount);
                // The back-to-top button shows once the first visible row is past index 0, and
                // hides at the top.
                if (firstVisibleItemPosition> 0) {
                    ivBackTop.setVisibility(View.VISIBLE);
                } else ivBackTop.setVisibility(View.GONE);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState){
                    case RecyclerView.SCROLL_STATE_IDLE:
                        System.out.println("recyclerview已经停止滚动");
                        break ;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        System.out.println("recyclerview正在被拖拽");
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        System.out.println("recyclerview正在依靠惯性滚动");
                        break;
                }
                //newState是当前RecyclerView滑动状态的值
            }
        });
    }

    /**
     * Sends the request for one page of this tab. Results are applied by loadFindDynamicData,
     * which reads mPage, so callers set mPage to the same page first.
     */
    protected void loadData(int page) {
        if (FIND_TYPE_RECOMMEND.endsWith(mType)) {
            mPresenter.getDynamicList(page);
        } else if (FIND_TYPE_CONCERN.endsWith(mType)) {
            // A logged-out followed tab shows the empty view with its button, ends both indicators
            // and clears the list without a request. The high-quality user list still loads
            // whether or not the user is logged in.
            if (!LoginEntry.Instance().isLogin()) {
                pbFirstLoading.setVisibility(View.GONE);
                emptyLinearLayout.setVisibility(View.VISIBLE);
                emptyButton.setVisibility(View.VISIBLE);
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                mAdapter.refreshDatas(new ArrayList<>());
            }else {
                mPresenter.getDynamicFocusList(LoginEntry.Instance().getUserId(), page);

            }
            mPresenter.loadHighQualityUser();
        } else {
            // Nearby first checks permissions, which shows the permission empty state and clears
            // the list when missing. Page 1 fetches a fresh location, and later pages reuse
            // mSDKLocation, sending blank coordinates when it is null.
            if (checkMissGPSandPermission()) {
                pbFirstLoading.setVisibility(View.GONE);
                return;
            }
            if (page == 1) {
                getLocationData();
            } else {
                if (mSDKLocation == null)
                    mPresenter.getDynamicNearList(page, "", "", "");
                else
                    mPresenter.getDynamicNearList(page,
                            "" + mSDKLocation.getLat(),
                            "" + mSDKLocation.getLng(),
                            "" + mSDKLocation.getProvince());
            }
        }
    }


    /**
     * Resets to page 1, hides the empty view and shows the spinner. A request is made only when
     * refresh is true or the list is empty; otherwise the spinner is hidden again and the current
     * rows stay.
     */
    public void loadData(boolean refresh) {
        emptyLinearLayout.setVisibility(View.GONE);
        emptyButton.setVisibility(View.GONE);
        mPage = 1;
        pbFirstLoading.setVisibility(View.VISIBLE);
        if (refresh || mAdapter.getItemCount() < 1) {//刷新或无数据时需重新加载
            if (FIND_TYPE_RECOMMEND.endsWith(mType)) {
                mPresenter.getDynamicList(mPage);
            } else if (FIND_TYPE_CONCERN.endsWith(mType)) {
                if (!LoginEntry.Instance().isLogin()) {
                    pbFirstLoading.setVisibility(View.GONE);
                    emptyLinearLayout.setVisibility(View.VISIBLE);
                    // Unlike the paged overload, this path also resets the empty text to the
                    // logged-out message.
                    emptyTextView.setText("你还没登录哦\n登录获取更多欢乐");
                    emptyButton.setVisibility(View.VISIBLE);
                    mRefreshLayout.finishRefresh();
                    mRefreshLayout.finishLoadMore();
                    mAdapter.refreshDatas(new ArrayList<>());
                } else {
                    mPresenter.getDynamicFocusList(LoginEntry.Instance().getUserId(), mPage);
                }
                mPresenter.loadHighQualityUser();
            } else {
                if (checkMissGPSandPermission()) {
                    pbFirstLoading.setVisibility(View.GONE);
                    return;
                }
                if (mPage == 1) {
                    getLocationData();
                } else {
                    if (mSDKLocation == null)
                        mPresenter.getDynamicNearList(mPage, "", "", "");
                    else
                        mPresenter.getDynamicNearList(mPage,
                                "" + mSDKLocation.getLat(),
                                "" + mSDKLocation.getLng(),
                                mSDKLocation.getProvince());
                }
            }
        } else
            pbFirstLoading.setVisibility(View.GONE);
    }


    /**
     * Returns true when either location permission is missing, after showing the permission empty
     * state with its "开启" button, ending the refresh and clearing any rows. Only permissions are
     * checked here.
     */
    private boolean checkMissGPSandPermission() {
        boolean granted1 = getRxPermissions().isGranted(Manifest.permission.ACCESS_FINE_LOCATION);
        boolean granted2 = getRxPermissions().isGranted(Manifest.permission.ACCESS_COARSE_LOCATION);
        logi("checkMissGPSandPermission:-------> granted1=" + granted1 + "  granted2=" + granted2);
        if (!(granted1 && granted2)) {
            emptyLinearLayout.setVisibility(View.VISIBLE);
            emptyTextView.setText("你还没有开启定位权限哦，\n快去开启查看附近人的动态吧~");
            emptyImage.setImageResource(R.mipmap.no_data_location);
            emptyButton.setVisibility(View.VISIBLE);
            mRefreshLayout.finishRefresh();
            emptyButton.setText("开启");
            if (mAdapter.getItemCount() > 0) mAdapter.clearData();
            return true;
        }
        return false;
    }

    /**
     * Takes the current location, if any, into mSDKLocation for later pages. Both branches request
     * the city name, passing null when there is no location, and then page mPage of nearby posts.
     */
    private void getLocationData() {
        mSDKLocation = getLocationInfo();
        logi("getLocationData:------->mLocation= "+mSDKLocation);
        if (mSDKLocation == null) {
            mPresenter.getCityName(mSDKLocation);
            mPresenter.getDynamicNearList(mPage, "", "", "");
        } else {
            mPresenter.getCityName(mSDKLocation);
            mPresenter.getDynamicNearList(mPage, "" + mSDKLocation.getLat(), "" + mSDKLocation.getLng(), mSDKLocation.getProvince());
        }
    }

    protected void doConcernOrCancel(DynamicInfo info) {
        // A follow status of -1 means not followed, so this branch follows with operation 0. The
        // followed tab sends no analytics event for follow.
        if (info.getFollowStatus() == -1) {//关注
            if (!FIND_TYPE_CONCERN.equals(mType)) {//关注 页面不处理
                if (FIND_TYPE_NEARBY.equals(mType)) {
                    logi("友盟--49 发现附近页点击关注  DiscoverNearbyPage_ClickFollow");
                    HashMap<String, String> eventBaseMap = YouMengEventUtil.getEventBaseMap();
                    eventBaseMap.put("User_ID", info.getUserId());
                    MobclickAgent.onEvent(HomeFindChildFragment.this.getContext(), "DiscoverNearbyPage_ClickFollow", eventBaseMap);
                } else if (FIND_TYPE_RECOMMEND.equals(mType)) {
                    logi("友盟--44 发现推荐页点击关注  DiscoverRecommentPage_ClickFollow");
                    HashMap<String, String> eventBaseMap = YouMengEventUtil.getEventBaseMap();
                    eventBaseMap.put("User_ID", info.getUserId() + "");
                    MobclickAgent.onEvent(HomeFindChildFragment.this.getContext(), "DiscoverRecommentPage_ClickFollow", eventBaseMap);
                }
            }
            mPresenter.postConcern(info.getUserId(), 0, new HomeFindChildPresenter.ResultCallBack<ConcernInfo>() {
                @Override
                public void onSuccess(ConcernInfo data) {
                    ToastWithImage.getToastWithImage().showMiddleToast(HomeFindChildFragment.this.getActivity(), null, data.getDescription());
                    // The new follow status comes from the server reply's data, not a fixed value.
                    info.setFollowStatus(data.getData());
                    mAdapter.concernRefreshDatas(info);
                }
            });
        } else {// 取消关注
            if (FIND_TYPE_RECOMMEND.equals(mType)) {
                logi("友盟--45 发现推荐页点击取消关注  DiscoverRecommentPage_ClickCancelFollow");
                HashMap<String, String> eventBaseMap = YouMengEventUtil.getEventBaseMap();
                eventBaseMap.put("User_ID", info.getUserId() + "");
                MobclickAgent.onEvent(HomeFindChildFragment.this.getContext(), "DiscoverRecommentPage_ClickCancelFollow", eventBaseMap);
            } else if (FIND_TYPE_NEARBY.equals(mType)) {
                logi("友盟--50 发现附近页点击取消关注  DiscoverNearbyPage_ClickCancelFollow");
                HashMap<String, String> eventBaseMap = YouMengEventUtil.getEventBaseMap();
                eventBaseMap.put("User_ID", info.getUserId() + "");
                MobclickAgent.onEvent(HomeFindChildFragment.this.getContext(), "DiscoverNearbyPage_ClickCancelFollow", eventBaseMap);
            } else {
                logi("友盟--57 发现关注页点击取消关注  DiscoverFollowPage_ClickCancelFollow");
                HashMap<String, String> eventBaseMap = YouMengEventUtil.getEventBaseMap();
                eventBaseMap.put("User_ID", info.getUserId() + "");
                MobclickAgent.onEvent(HomeFindChildFragment.this.getContext(), "DiscoverFollowPage_ClickCancelFollow", eventBaseMap);
            }
            // Unfollow needs confirmation: operation 1 is sent only from the dialog's yes. On
            // success the status is reset to -1, the not-followed value the follow branch checks.
            TyjDialogs.showDialog(getActivity(), "取消关注后，你将不能时时看到<br>他/她的动态了哦~", null, null, new TyjDialogs.OnSelectListener<Object>() {
                @Override
                public void yes(Object obj) {
                    mPresenter.postConcern(info.getUserId(), 1, new HomeFindChildPresenter.ResultCallBack<ConcernInfo>() {
                        @Override
                        public void onSuccess(ConcernInfo data) {
                            ToastWithImage.getToastWithImage().showMiddleToast(HomeFindChildFragment.this.getActivity(), null, data.getDescription());
                            info.setFollowStatus(-1);
                            mAdapter.concernRefreshDatas(info);
                        }
                    });
                }

                @Override
                public void no(Object obj) {
                    logi("取消关注弹窗的“取消按钮");
                }
            });
        }
    }


    /**
     * Stores the opened row so like updates from the detail page can be written back. Type-2 posts
     * open the dynamic detail URL with clockId, and others open the comment detail URL with id;
     * both carry the H5 token.
     */
    protected void toComment(DynamicInfo mDynamicInfo) {
        this.mDynamicInfo = mDynamicInfo;
        if (mDynamicInfo.getCommentType() == 2) {
            WebTopicAndDynamicActivity.start(getContext(),
                    UrlConstants.DETAILS_DYNAMIC + "extoken=" + UserManager.Instance().getTokenToH5() + "&clockId=" + mDynamicInfo.getId());
        } else {
            WebTopicAndDynamicActivity.start(getContext(),
                    UrlConstants.DETAILS_COMMENT + "extoken=" + UserManager.Instance().getTokenToH5() + "&id=" + mDynamicInfo.getId());
        }
    }

    protected void doPostLike(DynamicInfo mDynamicInfo) {
        if (mDynamicInfo == null) {
            return;
        }
        // Only the followed and nearby events carry the post id; the recommend event is sent with
        // the base map alone.
        HashMap<String, String> eventBaseMap = YouMengEventUtil.getEventBaseMap();
        if (FIND_TYPE_CONCERN.equals(mType)) {
            logi("友盟--56 发现关注页对挑战动态点赞  DiscoverFollowPage_ClickGood");
            eventBaseMap.put("ChallengeDynamic_ID", mDynamicInfo.getId());
            MobclickAgent.onEvent(getContext(), "DiscoverFollowPage_ClickGood", eventBaseMap);
        } else if (HomeFindChildFragment.FIND_TYPE_NEARBY.equals(mType)) {
            logi("友盟--53 发现附近页对挑战动态点赞  DiscoverNearbyPage_ClickGood");
            eventBaseMap.put("ChallengeDynamic_ID", mDynamicInfo.getId());
            MobclickAgent.onEvent(getContext(), "DiscoverNearbyPage_ClickGood", eventBaseMap);
        } else if (HomeFindChildFragment.FIND_TYPE_RECOMMEND.equals(mType)) {
            logi("友盟--47 发现推荐页对挑战动态点赞  DiscoverRecommentPage_ClickChallengeGood");
            MobclickAgent.onEvent(getContext(), "DiscoverRecommentPage_ClickChallengeGood", eventBaseMap);
        }
        this.mDynamicInfo = mDynamicInfo;
        // A like request is sent only when the like flag is known and not 1. A null flag also
        // falls to the "你已点赞" toast.
        if (mDynamicInfo.getCommentLike() != null && mDynamicInfo.getCommentLike() != 1) {
            mPresenter.postClock(mDynamicInfo.getId(), 0, new HomeFindChildPresenter.ResultCallBack<BaseBean>() {
                @Override
                public void onSuccess(BaseBean data) {
                    logi("doPostLike--onSuccess:-------> threadName="+Thread.currentThread().getName());
                    ToastWithImage.getToastWithImage().showMiddleToast(HomeFindChildFragment.this.getActivity(), null, "点赞成功");
                    mDynamicInfo.setCommentLike(1);
                    Integer likeNum = mDynamicInfo.getLikeNum();
                    if (likeNum == null) likeNum = 0;
                    // The count is raised locally rather than reloaded. For example, a null count
                    // becomes 1, and 4 becomes 5.
                    mDynamicInfo.setLikeNum(++likeNum);
                    if (mPosition>-1) {
                        mAdapter.notifyItemChanged(mPosition);
                    }
                }
            });

        }else ToastWithImage.getToastWithImage().showMiddleToast(getActivity(), null, "你已点赞");
    }

    public void loadFindDynamicData(final FindInfo info) {

        // Hides the first-load spinner; on page 1 the empty view is attached, so an empty result
        // shows it.
        if (pbFirstLoading.getVisibility() == View.VISIBLE) {
            pbFirstLoading.setVisibility(View.GONE);
        }
        if (mPage == 1) mRecyclerView.setEmptyView(emptyLinearLayout);
        LoadingProgressDialog.hideProgressDialog();
        // A null result on page 1 clears the list and re-enables load more. On the followed tab it
        // also sets the empty text for the login state. On later pages it only ends the load-more
        // indicator.
        if (info == null) {
            if (mPage == 1) {
                mRefreshLayout.finishRefresh();
                mRefreshLayout.setNoMoreData(false);
                mAdapter.refreshDatas(new ArrayList<>());
                if (FIND_TYPE_CONCERN.endsWith(mType)) {
                    if (!LoginEntry.Instance().isLogin()) {
                        emptyTextView.setText("你还没登录哦\n登录获取更多欢乐");
                        emptyTextView.setEnabled(false);
                        emptyButton.setVisibility(View.VISIBLE);
                    } else {
                        emptyTextView.setText("你还没开始关注其他人哦\n快来关注达人吧");
                        emptyTextView.setEnabled(false);
                        emptyButton.setVisibility(View.GONE);
                    }
                }
            } else {
                mRefreshLayout.finishLoadMore();
            }
            return;
        }
        // Stored for onLoadMore's paging limit before the result code is checked.
        mPageCount = info.getPageCount();
        logi("loadFindDynamicData--mType=" + mType);
        // Result 0 is the success path. Any other code clears the list on page 1, or just ends
        // load more on later pages.
        if (info.getResult() == 0) {
            if (mPage == 1) {
                mRefreshLayout.finishRefresh();
                mRefreshLayout.setNoMoreData(false);
                // A pushed item survives a page-1 refresh by being merged into the new list: at
                // index 10 on recommend, 0 elsewhere. The merge runs only when the adapter already
                // holds rows and lacks that id. Otherwise the new list replaces the current rows
                // as it is.
                if (mDyiFromQPush != null) {
                    int i = 0;
                    if (TextUtils.equals(mType, FIND_TYPE_RECOMMEND)) {
                        i = 10;
                    }
                    if (!Empty.check(mAdapter.getData()) && !contains(mDyiFromQPush))
                        mAdapter.refreshDatas_with_add(info.getList(), mDyiFromQPush, i);
                    else mAdapter.refreshDatas(info.getList());
                } else mAdapter.refreshDatas(info.getList());
            } else {
                // Footer ends once mPage passes the count. For example, with a count of 3, page 3
                // ends normally, and the next pull is stopped in onLoadMore because 3 >= 3.
                if (mPage > info.getPageCount())
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                else
                    mRefreshLayout.finishLoadMore();
                mAdapter.addDatas(info.getList());
            }
        } else {
            logi("loadFindDynamicData:-------> ResultCode!=OK");
            if (mPage == 1) {
                mRefreshLayout.finishRefresh();
                mAdapter.refreshDatas(new ArrayList<>());
            } else {
                mRefreshLayout.finishLoadMore();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ffc_emptyButton:
                // On nearby the empty button, labelled "开启" by the permission check, goes to
                // toSystemAppInfo. On other tabs it starts login with request code 10.
                if (FIND_TYPE_NEARBY.equals(mType)) {
                    MyLocationManager.getInstance().toSystemAppInfo(getActivity());
                }else LoginUtil.toLoginForResult(getActivity(), 10);
                break;
            case R.id.ffc_emptyTextView:
                // Retries the current page; the empty text is disabled on the followed tab, so
                // this fires only on the other tabs.
                loadData(mPage);
                break;
            case R.id.ffc_iv_push:
                Logger.i("walke: ", " 友盟--124动态页_创建动态 NewsfeedPage_Create  当前界面："+mType);
                YouMengEventUtil.addBaseEvent(v.getContext(), "NewsfeedPage_Create");
                // Logged-in users go straight to the publish screen for this tab. Otherwise login
                // starts with quickCode attached and request code 1200, and after a successful
                // login the MsgLogin handler opens the publish screen for the tab whose quickCode
                // matches.
                if (LoginEntry.Instance().isLogin()) {
                    ChallengeImageClockPublishActivity.toActivityQPush(
                            getActivity(),
                            quickCode,
                            502,
                            new WebCommentPageDTO.Builder()
                                    .topic_id("")
                                    .tagId("")
                                    .openCg(true)
                                    .referTitle("")
                                    .commentType(4)
                                    .build(), true);
                }else {
                    Intent intent = new Intent(getActivity(), LoginAndRegisterActivity.class);
                    intent.putExtra("quickCode",quickCode);
                    getActivity().startActivityForResult(intent,1200);
                    getActivity().overridePendingTransition(R.anim.activity_buttom_open, 0);
                }

                break;
            default:
                break;
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * A null location is ignored. Otherwise it is stored, and the listener gets the city only when
     * a listener is set and the city is not null.
     */
    public void loadLocation(LocationInfo info) {
        if (info != null) {
            setLocationInfo(info);
            if (mGetLocationListener!=null) {
                if (info.getCity() != null) {
                    logi("loadLocation:-------> data:" + info.getCity());
                    mGetLocationListener.localCity(info.getCity());
                }
            }
        }
    }

    /**
     * Single listener slot; a later call replaces the earlier listener, and null removes it.
     */
    public void setGetLocationListener(GetLocationListener mGetLocationListener) {
        this.mGetLocationListener = mGetLocationListener;
    }

    public void loadHighQualityUserBack(RecommendUserInfo data) {

    }

    /**
     * Receives the city name from loadLocation.
     */
    public interface GetLocationListener {
         void localCity(String city);
     }
    protected HighQualityUserAdapter mHighQualityUserAdapter;
    protected RecyclerView rvHighQualityUser;

    /**
     * Follows a high-quality user with operation 0. On success the item's concern flag is set from
     * the server reply, and only that grid cell at position is refreshed.
     */
    protected void doConcern(HightQualityUserInfo item, int position) {
        if (item == null) return;
        Logger.i("walke: ", " HomeFindChildFragment:  doConcern:-------> id="+item.getId());
        mHightQualityUserInfo = item;
        mPresenter.postConcern(item.getId(), 0, new HomeFindChildPresenter.ResultCallBack<ConcernInfo>() {
            @Override
            public void onSuccess(ConcernInfo data) {
                ToastWithImage.getToastWithImage().showMiddleToast(HomeFindChildFragment.this.getActivity(), null, data.getDescription());
                item.setIfConcern(data.getData());
                mHighQualityUserAdapter.concernRefreshDatas(item,position);
            }
        });
     }

    protected UserInfoEntry mHightQualityUserInfo;

}
