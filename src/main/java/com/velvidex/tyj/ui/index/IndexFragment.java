/*
 * Drives the home screen: a cycling banner pager, a RecyclerView of tag, health-info, topic,
 * challenge and water-plan sections, a step counter, a quick check-in button and a search entry.
 * Views and listeners are set up in onViewCreated. The banner, red dot, stored index data and
 * Bluetooth scanner are created only in createOther, which runs from loadOnce. Every onResume and
 * pull-to-refresh calls refreshData, which asks IndexPresenter for each section; the public ...Suc
 * and ...Err methods take the results into IndexAdapter or the banner adapter and end the refresh
 * or load-more state. Login round trips use request codes 1400 and 1500, and a saved cup MAC lets
 * a water status update start a scan that connects to the user's cup.
 */
package com.velvidex.tyj.ui.index;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ble.ble.scan.LeScanner;
import com.gigamole.infinitecycleviewpager.HorizontalInfiniteCycleViewPager;
import com.gigamole.infinitecycleviewpager.OnInfiniteCyclePageTransformListener;
import com.velvidex.tyj.R;
import com.velvidex.tyj.app.EnvConfig;
import com.velvidex.tyj.app.StatusBarUtil;
import com.velvidex.tyj.app.TyjApp;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseFragment;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.challenge.ChallengeJoinerBean;
import com.velvidex.tyj.entry.index.CmsAndTopicBean;
import com.velvidex.tyj.entry.index.IndexBannerBean;
import com.velvidex.tyj.entry.index.IndexTopicChallengeBean;
import com.velvidex.tyj.entry.index.sign.SignBean;
import com.velvidex.tyj.entry.index.sign.SignDiaryBean;
import com.velvidex.tyj.entry.index.tag.MyTagBean;
import com.velvidex.tyj.entry.index.water.WaterIndexStatusBean;
import com.velvidex.tyj.entry.index.water.WaterRecentBean;
import com.velvidex.tyj.entry.person.UserPageParams;
import com.velvidex.tyj.entry.water.WaterIndexTotalBean;
import com.velvidex.tyj.mvp.event.MsgBleConnected;
import com.velvidex.tyj.mvp.rxbus.RxBus;
import com.velvidex.tyj.ui.challenge.ThemeChallengeActivity;
import com.velvidex.tyj.ui.common.WebTopicAndDynamicActivity;
import com.velvidex.tyj.ui.common.WebViewActivity;
import com.velvidex.tyj.ui.flutter.FlutterEntryActivity;
import com.velvidex.tyj.ui.flutter.FlutterRouteConf;
import com.velvidex.tyj.ui.healthinfo.HealthInfoDetailsActivity;
import com.velvidex.tyj.ui.index.banner.BannerType;
import com.velvidex.tyj.ui.index.banner.IndexPageAdapter;
import com.velvidex.tyj.ui.index.tag.manager.TagManagerActivity;
import com.velvidex.tyj.ui.main.MainActivity;
import com.velvidex.tyj.ui.person.mystep.PersonStepActivity;
import com.velvidex.tyj.ui.water.activity.WaterPlanDetailActivity;
import com.velvidex.tyj.ui.water.activity.WaterPlanIndexActivity;
import com.velvidex.tyj.ui.water.ble.LeDevice;
import com.velvidex.tyj.ui.water.ble.LeProxy;
import com.velvidex.tyj.ui.water.ble.util.BleScanManager;
import com.velvidex.tyj.ui.wbhactivity.WbhActDetailActivity;
import com.velvidex.tyj.ui.wbhactivity.WbhTeamDetailActivity;
import com.velvidex.tyj.util.AppUtil;
import com.velvidex.tyj.util.BannerLaunchUtils;
import com.velvidex.tyj.util.Empty;
import com.velvidex.tyj.util.ListUtils;
import com.velvidex.tyj.util.Logger;
import com.velvidex.tyj.util.SPUtil;
import com.velvidex.tyj.util.ToastUtil;
import com.velvidex.tyj.util.YouMengEventUtil;
import com.velvidex.tyj.util.calendar.CalendarReminderUtils;
import com.velvidex.tyj.util.manager.UserManager;
import com.velvidex.tyj.util.manager.WaterDrinkManager;
import com.velvidex.tyj.view.CommonDialog;
import com.velvidex.tyj.view.TyjDialogs;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

/**
 * 主界面首页
 */
public class IndexFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = IndexFragment.class.getSimpleName();

    private ImageView mIvIndexGlobalSearch;
    private ImageView mIvIndexQuickClock;
    /**
     * Pull-to-refresh container; onResume and the banner callbacks end its refresh state, and
     * stopRefreshAndLoadMore ends its load-more state.
     */
    private SmartRefreshLayout mSlIndexRefresh;
    private HorizontalInfiniteCycleViewPager mWvpIndexBanner;
    private RecyclerView mRlvIndexContainer;
    private TextView mTvIndexStep;
    /**
     * Red dot on the step entry, shown until the step entry has been tapped once and hideRedPoint
     * has stored its flag.
     */
    private ImageView mIvIndexRedPoint;
    private TextView mTvIndexNotMore;

    /**
     * Built by the first non-null banner response and reused afterwards, so later responses only
     * replace its list.
     */
    private IndexPageAdapter mIndexBannerVpAdapter;
    private IndexAdapter mIndexAdapter;
    private IndexPresenter mIndexPresenter;
    /**
     * Both helpers are created in createOther, so they stay null until loadOnce has run.
     */
    private BannerLaunchUtils mBannerLaunchUtils;
    private BleScanManager mBleScanManager;

    /**
     * Returns a fragment with an empty arguments bundle; nothing is read from it in this class.
     */
    public static IndexFragment newInstance() {
        Bundle args = new Bundle();
        IndexFragment fragment = new IndexFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Per-page wait given to the banner pager in onResume: 5000 ms.
     */
    private static final int PAGE_DURATION = 5 * 1000;

    /**
     * Topic paging state: ten items per request, with page 1 as the first. refreshData resets the
     * page to 1 and onLoadMore moves it forward.
     */
    private int mPageSize = 10;
    private int mPageNum = 1;
    /**
     * Set after a successful login that started from the water plan card (request 1400) and
     * consumed by the next waterStatusUpdate.
     */
    private boolean ifShouldToWaterSecondPage = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the root view kept by BaseFragment when there is one, rather than inflating a new
        // layout.
        if (null == getRootView()) {
            return LayoutInflater.from(mActivity).inflate(R.layout.fragment_index, container, false);
        }
        return getRootView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter must exist before any listener installed in initView fires and before
        // onResume calls refreshData.
        mIndexPresenter = new IndexPresenter(this);
        initStatusBar(view);
        initView(view);
    }

    /**
     * Runs the one-time part of setup. It relies on initView having found the pager and the red
     * dot, which initBanner and initRedPoint change.
     */
    public void createOther() {
        initBanner();
        initRedPoint();
        mIndexPresenter.getIndexDataFromSp();
        mBleScanManager = new BleScanManager(mActivity, true);
        initBleCallBack();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Auto-scroll stops while the fragment is paused, and onResume restarts it with the
        // 5-second page duration.
        if (null != mWvpIndexBanner) {
            mWvpIndexBanner.stopAutoScroll();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.d(IndexFragment.class, "Life_onHiddenChanged()");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initRedPoint() {
        boolean redPointStatus = SPUtil.getInstance().getBoolean("sp_index_red_point_status", false);
        // The flag turns true in hideRedPoint, so the dot is visible only until the step entry has
        // been tapped for the first time.
        mIvIndexRedPoint.setVisibility(redPointStatus ? View.GONE : View.VISIBLE);
    }

    /**
     * Pads the top container by the status bar height so the content starts below the status bar.
     */
    private void initStatusBar(View view) {
        ((LinearLayout) view.findViewById(R.id.ll_index_container))
                .setPadding(0, StatusBarUtil.getStatusBarHeight(mActivity), 0, 0);
    }

    /**
     * Finds the views and wires their listeners. This runs on every onViewCreated, unlike the
     * setup in createOther.
     */
    private void initView(View view) {
        mIvIndexQuickClock = view.findViewById(R.id.iv_index_quick_clock);
        mSlIndexRefresh = view.findViewById(R.id.sl_card_refresh);
        mWvpIndexBanner = view.findViewById(R.id.vp_index_banner);
        mRlvIndexContainer = view.findViewById(R.id.rlv_index_list);
        mTvIndexStep = view.findViewById(R.id.tv_index_step);
        mIvIndexRedPoint = view.findViewById(R.id.iv_index_red_point);
        mTvIndexNotMore = view.findViewById(R.id.tv_index_no_more);
        mIvIndexGlobalSearch = view.findViewById(R.id.iv_index_global_search);

        // Content touches are blocked during a refresh. onRefresh also makes the check-in and step
        // entries unclickable until onHeaderFinish turns them back on.
        mSlIndexRefresh.setDisableContentWhenRefresh(true);
        mIvIndexQuickClock.setOnClickListener(this);
        mTvIndexStep.setOnClickListener(this);
        mIvIndexGlobalSearch.setOnClickListener(this);

        // Gives the check-in icon the initial focus when the layout appears.
        mIvIndexQuickClock.setFocusable(true);
        mIvIndexQuickClock.setFocusableInTouchMode(true);
        mIvIndexQuickClock.requestFocus();

        // The page change animation lasts 400 ms; the wait between pages is set separately in
        // onResume.
        mWvpIndexBanner.setScrollDuration(400);

        initRefresh();
        initContainerList();
    }

    private void initBanner() {
        mBannerLaunchUtils = new BannerLaunchUtils(mActivity);
        // Banner height is 1.3 times 80% of the window width. A 1080 px window gives 864, so the
        // height is (int) 1123.2 = 1123 px, and the width matches the parent.
        double factor = 0.8;
        int windowWidth = AppUtil.getWindowWidth(mActivity);
        int bannerWidth = (int) (windowWidth * factor);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (bannerWidth * 1.3F));
        mWvpIndexBanner.setLayoutParams(layoutParams);
        mWvpIndexBanner.setOnInfiniteCyclePageTransformListener(new OnInfiniteCyclePageTransformListener() {
            @Override
            public void onPreTransform(View view, float position) {
                View viewAlpha = view.findViewById(R.id.view_banner_alpha);
                // The overlay shows only for pages whose position lies in [-2, -1] or [1, 2], the
                // neighbours of the centred page. It is hidden at 0 or 0.5, shown at 1.5 and
                // hidden again at 2.5.
                boolean showAlpha = (position >= -2 && position <= -1) || (position >= 1 && position <= 2);
                int visibility = showAlpha ? View.VISIBLE : View.GONE;
                viewAlpha.setVisibility(visibility);
            }

            @Override
            public void onPostTransform(View page, float position) {

            }
        });
        // Logged-in users go through the presenter's ifJsonTeam with the banner type and id;
        // guests open the activity detail page directly.
        mBannerLaunchUtils.setOnBannerClickListener((id, type) -> {
            if (UserManager.Instance().isLogin()) {
                mIndexPresenter.ifJsonTeam(type, id);
            } else {
                WbhActDetailActivity.toActivity(mActivity, id, true);
            }
        });
    }

    private void initRefresh() {
        mSlIndexRefresh.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Both entries stay unclickable until onHeaderFinish makes them clickable again.
                mIvIndexQuickClock.setClickable(false);
                mTvIndexStep.setClickable(false);
                mTvIndexNotMore.setVisibility(View.GONE);
                // Turns load more back on and hides the no-more footer, since
                // stopRefreshAndLoadMore may have shut both once the list ran out.
                mSlIndexRefresh.setEnableLoadMore(true);
                if (UserManager.Instance().isLogin()) {
                    mIndexPresenter.getUserStep();
                }
                // refreshData also resets the topic page to 1, so the list starts over.
                refreshData();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // The page number goes up before the request and getTopicListErr lowers it again
                // when the request fails.
                ++mPageNum;
                mIndexPresenter.getTopicList(mPageSize, mPageNum);
            }

            @Override
            public void onHeaderFinish(RefreshHeader header, boolean success) {
                super.onHeaderFinish(header, success);
                logi("onHeaderFinish:  开启点击事件");
                mIvIndexQuickClock.setClickable(true);
                mTvIndexStep.setClickable(true);
            }
        });
    }

    private void initContainerList() {
        mIndexAdapter = new IndexAdapter(mActivity);
        mRlvIndexContainer.setLayoutManager(new LinearLayoutManager(mActivity));
        mRlvIndexContainer.setAdapter(mIndexAdapter);
        // Every section click from IndexAdapter comes here. Most handlers record an analytics
        // event before opening the matching activity or H5 page.
        mIndexAdapter.setOnItemClickListener(new IndexAdaterClickInterface() {
            @Override
            public void onTagSeeMore() {
                Logger.i(TAG, "onTagSeeMore: ");
                YouMengEventUtil.addBaseEvent(getContext(), "Home_Tag_Subscribe");
                if (UserManager.Instance().isLogin()) {
                    TagManagerActivity.toManagerTag(mActivity);
                } else {
                    toLogin();
                }
            }

            @Override
            public void onTagItemClick(MyTagBean.ListBean bean) {
                Logger.i(TAG, "onTagItemClick: ");
                // Logged-in users send the tagId of their subscribed tag and guests send the plain
                // id. An empty result falls back to getId in both cases.
                String tagId = UserManager.Instance().isLogin() ? bean.getTagId() : bean.getId();
                if (Empty.check(tagId)) {
                    tagId = bean.getId();
                }
                HashMap<String, String> map = YouMengEventUtil.getEventBaseMap();
                map.put("Tag_ID", tagId + "");
                map.put("Tag_name", bean.getTagName() + "");
                MobclickAgent.onEvent(getContext(), "Home_Tag_Click", map);
                String url = "";
                // Zone tags (isZone 1) open the activity H5 page on UrlConstants.FRONT_URL. Other
                // tags open a label waterfall list on the environment's front URL, with the title
                // and description as query parameters.
                if (bean.getIsZone() == 1) {
                    url = UrlConstants.FRONT_URL
                            + "/H5APP/index.html#/activity?token="
                            + UserManager.Instance().getTokenToH5() + "&tagId=" + tagId;
                } else {
                    url = EnvConfig.ENV.getAppConnect().getFront_url()
                            + "/H5APP/index.html#/waterfallList?listType=label&tagId=" + tagId
                            + "&token=" + UserManager.Instance().getTokenToH5()
                            + "&title=" + bean.getTagName()
                            + "&desc=" + bean.getTagDesc();
                }
                WebTopicAndDynamicActivity.start(mActivity, url);
            }

            @Override
            public void onChallengeClick(String id, String title) {
                ThemeChallengeActivity.startWithId(mActivity, id, title);
            }

            @Override
            public void onHealthSeeMore(CmsAndTopicBean.CmsListBean bean) {
                Logger.i(TAG, "onHealthSeeMore: ");
                YouMengEventUtil.addBaseEvent(getContext(), "Home_Information");
                String url = EnvConfig.ENV.getAppConnect().getFront_url()
                        + "/H5APP/index.html#/waterfallList?listType=information"
                        + "&token=" + UserManager.Instance().getTokenToH5();
                logi("更多资讯： url ： " + url);
                WebTopicAndDynamicActivity.start(mActivity, url);
            }

            @Override
            public void onHealthItemClick(CmsAndTopicBean.CmsListBean bean) {
                HashMap<String, String> map = YouMengEventUtil.getEventBaseMap();
                map.put("Info_ID", bean.getId() + "");
                map.put("Info_Title", bean.getSubject() + "");
                MobclickAgent.onEvent(getContext(), "Home_Information_Click", map);
                // The detail URL is the bean's path appended to the info host plus /review. That
                // host plus /review is also passed on its own as the base URL.
                String cmsInfoId = bean.getId();
                String detailUrl = bean.getDetailUrl();
                Intent intent = new Intent(mActivity, HealthInfoDetailsActivity.class);
                intent.putExtra("cmsInfoId", cmsInfoId);
                intent.putExtra("baseUrl", EnvConfig.ENV.getAppConnect().getInfoUrl() + "/review");
                intent.putExtra("detailUrl", EnvConfig.ENV.getAppConnect().getInfoUrl() + "/review" + detailUrl);
                startActivity(intent);
            }

            @Override
            public void onTopicSeeMore(CmsAndTopicBean.ThemeListBean bean) {
                YouMengEventUtil.addBaseEvent(getContext(), "Home_Topic");
                String url = UrlConstants.TOPIC_LIST
                        + UserManager.Instance().getTokenToH5();
                WebTopicAndDynamicActivity.start(mActivity, url);
            }

            @Override
            public void onTopicClick(CmsAndTopicBean.ThemeListBean bean) {
                HashMap<String, String> map = YouMengEventUtil.getEventBaseMap();
                map.put("Topic_ID", bean.getId() + "");
                map.put("Topic_Title", bean.getTopicTitle() + "");
                MobclickAgent.onEvent(getContext(), "Home_Topic_Recommend", map);
                // The topic type is sent as commentType, together with the H5 token and the topic
                // id.
                String url = UrlConstants.TOPIC_DETAILS + "?extoken="
                        + UserManager.Instance().getTokenToH5()
                        + "&id=" + bean.getId()
                        + "&commentType=" + bean.getTopicType();
                WebTopicAndDynamicActivity.start(mActivity, url);
            }

            @Override
            public void onTopicJoinerClick(ChallengeJoinerBean.UserInfosBean bean) {
                Logger.i(TAG, "onTopicJoinerClick: ");
                // Fills the user page parameters with the joiner's photo and nickname before
                // opening the page by id.
                UserPageParams params = new UserPageParams();
                params.setUserPic(bean.getPhoto());
                params.setUserName(bean.getNickname());
                toUserPage(bean.getId(), params);
            }

            @Override
            public void onTopicListItemClick(IndexTopicChallengeBean.ListBean bean) {
                Logger.i(TAG, "onChallengeClick: ");
                HashMap<String, String> map = YouMengEventUtil.getEventBaseMap();
                map.put("Subject_ID", bean.getId() + "");
                map.put("Subject_name", bean.getColumnTitle() + "");
                MobclickAgent.onEvent(getContext(), "Home_Challenge_Subject", map);
                ThemeChallengeActivity.startWithId(mActivity, bean.getId(), bean.getColumnTitle());
            }

            @Override
            public void onWaterPlanClickToConn() {
                // Guests go to login with request code 1400. onActivityResult then sets
                // ifShouldToWaterSecondPage, so the next water status update picks the plan page.
                if (UserManager.Instance().isLogin()) {
                    WaterPlanDetailActivity.toWaterPlanDetailActivity(mActivity);
                } else {
                    toLogin(1400);
                }
            }

            @Override
            public void onWaterPlanClickToGuide() {
                WaterPlanIndexActivity.toWaterPlanIndexActivity(mActivity, true);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes any pending refresh header before refreshData below starts a new round.
        if (null != mSlIndexRefresh){
            mSlIndexRefresh.finishRefresh();
        }
        if (null != mWvpIndexBanner) {
            mWvpIndexBanner.setPageDuration(PAGE_DURATION);
            mWvpIndexBanner.startAutoScroll(true);
        }
        if (UserManager.Instance().isLogin()) {
            mIndexPresenter.getUserStep();
        }
        mIndexPresenter.toLotteryOrQuestionnaire();
        refreshData();
    }

    /**
     * Sends the six presenter requests that fill the page: topics, water status, index count, CMS
     * and themes, banners and tags.
     */
    private void refreshData() {
        // Sets the page back to 1 inside the call, so a load more after this asks for page 2.
        mIndexPresenter.getTopicList(mPageSize, mPageNum = 1);
        mIndexPresenter.getUserWaterIndexStatus();
        mIndexPresenter.postIndexCount();
        mIndexPresenter.getCmsAndTopic();
        mIndexPresenter.getBannerList();
        mIndexPresenter.getUserTag();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.d(getClass(), "当前页面：" + getClass().getSimpleName() + "onSaveInstanceState()执行");
    }

    @Override
    public void loadOnce() {
        super.loadOnce();
        Logger.d(getClass(), "当前页面：" + getClass().getSimpleName() + "loadOnce()执行");
        createOther();
    }

    public void getCmsAndTopicSuc(CmsAndTopicBean bean) {
        // A null bean leaves the health and topic sections as they were.
        if (null != bean) {
            List<CmsAndTopicBean.CmsListBean> cmsList = bean.getCmsList();
            List<CmsAndTopicBean.ThemeListBean> themeList = bean.getThemeList();
            mIndexAdapter.updateCmsData(cmsList);
            mIndexAdapter.updateThemeListData(themeList);
        }
    }

    public void getBannerListSuc(IndexBannerBean bean) {
        if (null != bean) {
            // The first non-null response builds and attaches the banner adapter. Later responses
            // take the else branch and replace the list only when it changed.
            if (null == mIndexBannerVpAdapter) {
                List<IndexBannerBean.BannerListBean> bannerList = bean.getBannerList();
                // A short list of four or fewer banners gets the list from bean.getBannerList()
                // appended to it again. When both reads return the same ArrayList, 3 banners
                // become 6 for the cycling pager.
                if (bannerList.size() <= 4) {
                    List<IndexBannerBean.BannerListBean> bannerListTemp = bean.getBannerList();
                    bannerList.addAll(bannerListTemp);
                }
                mIndexBannerVpAdapter = new IndexPageAdapter(mActivity, bannerList);
                mIndexBannerVpAdapter.setOnBannerClickListener((position, bannerType, bannerListBean) -> {
                    HashMap<String, String> map = YouMengEventUtil.getEventBaseMap();
                    map.put("Banner_Type", BannerType.getNameByValue(bannerType));
                    map.put("Banner_ID", bannerListBean.getId());
                    map.put("Banner_Pos", position + "");
                    map.put("Banner_Title", bannerListBean.getEventName() + "");
                    MobclickAgent.onEvent(getContext(), "Home_Banner", map);
                    // An isNew of "0" sends the click through the presenter's
                    // postClickIndexBanner. Any other value launches the banner target at once and
                    // then calls updateNewTag.
                    boolean isNew = "0".equals(bannerListBean.getIsNew());
                    if (isNew) {
                        mIndexPresenter.postClickIndexBanner(position, bannerType, bannerListBean);
                    } else {
                        if (null != mBannerLaunchUtils) {
                            mBannerLaunchUtils.onBannerClick(bannerType, bannerListBean);
                            updateNewTag(position, bannerListBean);
                        }
                    }
                });
                mWvpIndexBanner.setAdapter(mIndexBannerVpAdapter);
            } else {
                // The new list is doubled the same way before the comparison, so an unchanged
                // short list still equals the doubled list the adapter holds.
                List<IndexBannerBean.BannerListBean> oldBannerListBeans = mIndexBannerVpAdapter.getBannerListBeans();
                List<IndexBannerBean.BannerListBean> newBannerListBeans = bean.getBannerList();
                if (newBannerListBeans.size() <= 4) {
                    newBannerListBeans.addAll(bean.getBannerList());
                }
                // The adapter is reattached only when the content differs, so the same banners
                // from the server leave the pager as it is.
                boolean equalList = ListUtils.isEqualList(oldBannerListBeans, newBannerListBeans);
                if (!equalList) {
                    logi("getBannerListSuc: 更新数据  ");
                    mIndexBannerVpAdapter.setBannerListBeans(newBannerListBeans);
                    mWvpIndexBanner.setAdapter(mIndexBannerVpAdapter);
                } else {
                    logi("getBannerListSuc: 不更新数据  ");
                }
            }
            // Runs only for a non-null bean; the duration logs below run in every case.
            mSlIndexRefresh.finishRefresh();
        }
        logi("getBannerListSuc:   getPageDuration= " + mWvpIndexBanner.getPageDuration());
        logi("getBannerListSuc:   getScrollDuration= " + mWvpIndexBanner.getScrollDuration());
    }

    /**
     * Marks the banner at position as seen. If its isNew is still "0", it becomes "1", the adapter
     * is reattached so the page is drawn again, and the pager returns to the same item without
     * animation.
     */
    public void updateNewTag(int position, IndexBannerBean.BannerListBean bannerListBean) {
        int currentItem = position;
        List<IndexBannerBean.BannerListBean> oldBannerListBeans = mIndexBannerVpAdapter.getBannerListBeans();
        IndexBannerBean.BannerListBean oldBannerListBean = oldBannerListBeans.get(currentItem);
        if ("0".equals(oldBannerListBean.getIsNew())) {
            oldBannerListBean.setIsNew("1");
            mWvpIndexBanner.setAdapter(mIndexBannerVpAdapter);
            mWvpIndexBanner.setCurrentItem(currentItem, false);
        }
    }

    public void getTopicListSuc(int pageNum, IndexTopicChallengeBean bean) {
        if (null != bean) {
            List<IndexTopicChallengeBean.ListBean> list = bean.getList();
            // Page 1 replaces the topic list; later pages are appended to it.
            if (pageNum == 1) {
                mIndexAdapter.updateTopicListData(list);
            } else {
                mIndexAdapter.addTopicListData(list);
            }
            logi("getTopicListSuc: mIndexAdapter.getTopicCount()="+mIndexAdapter.getTopicCount());
            logi("getTopicListSuc: indexTopicListBean.getRowCount()"+bean.getRowCount());
            // True once the adapter holds at least rowCount topics, which stopRefreshAndLoadMore
            // treats as the end of the list. With rowCount 23 and 10 per page, the third page
            // brings the count to 23 and load more is turned off.
            boolean mHasMoreData = mIndexAdapter.getTopicCount() >= bean.getRowCount();
            stopRefreshAndLoadMore(true, mHasMoreData);
        } else {
            // A null result ends load more as a success but leaves load more enabled.
            stopRefreshAndLoadMore(true, false);
        }
    }

    /**
     * A true hasMoreData means the list has run out: load more finishes, is disabled and the
     * no-more footer shows until the next onRefresh. Otherwise load more just finishes with the
     * given success flag.
     */
    public void stopRefreshAndLoadMore(boolean success, boolean hasMoreData) {
        if (null != mSlIndexRefresh) {
            if (hasMoreData) {
                mSlIndexRefresh.finishLoadMore();
                mSlIndexRefresh.setEnableLoadMore(false);
                mTvIndexNotMore.setVisibility(View.VISIBLE);
            } else {
                mSlIndexRefresh.finishLoadMore(success);
            }
        }
    }

    public void getTopicListErr() {
        // Page 1 is never lowered, so a failed first-page request keeps the counter at 1.
        if (mPageNum > 1) {
            --mPageNum;
        }
        stopRefreshAndLoadMore(false, false);
    }

    public void getUserTagSuc(MyTagBean bean) {
        // A null or empty tag list keeps the tags that are already shown.
        if (null != bean && !Empty.check(bean.getList())) {
            mIndexAdapter.updateTagData(bean.getList());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_index_quick_clock:
                // Ignores a repeated tap when the app-wide double-click check reports one.
                if (TyjApp.getInstance().isTwiceClick()) {
                    Logger.i("walke: ", " IndexFragment:  onClick:-------> 2秒内再次点击");
                    return;
                }
                YouMengEventUtil.addBaseEvent(getContext(), "Home_Clock_In");
                if (UserManager.Instance().isLogin()) {
                    mIndexPresenter.getSignStatus();
                } else {
                    // Guests log in with request code 1500, and onActivityResult then asks for the
                    // sign status.
                    toLogin(1500);
                }
                break;
            case R.id.iv_index_global_search:
                logi("友盟--111 首页_搜索入口 Home_Search TODO: 2019/5/28+ ");
                YouMengEventUtil.addBaseEvent(getContext(), "Home_Search");
                // Guests get an empty token and the literal placeholder "userId" in the search
                // URL.
                String token = "";
                String userId = "userId";
                if(UserManager.Instance().isLogin()){
                    token = UserManager.Instance().getTokenToH5();
                    userId = UserManager.Instance().getUserInfo().getUserId();
                }
                String url = "" + UrlConstants.FRONT_URL + "/H5APP/index.html#/allSearch?" +
                        "extoken=" + token + "&" +
                        "userId=" + userId;
                WebViewActivity.start(mActivity, url);
                break;
            case R.id.tv_index_step:
                logi("友盟--100 首页我的步数入口 Home_MyStep TODO: 2019/3/8+ ");
                YouMengEventUtil.addBaseEvent(getContext(), "Home_MyStep");
                // The red dot is hidden and its flag saved on the first tap, for guests as well.
                hideRedPoint();
                if (UserManager.Instance().isLogin()) {
                    // The answer to the step permission question is kept in preferences. Without a
                    // saved yes, the dialog asks before the step page opens.
                    boolean isStepPermission = SPUtil.getInstance().getBoolean("isStepPermission", false);
                    if (isStepPermission) {
                        CatUtil.event("我", "点击", "我的步数", "获取运动权限", null);
                        PersonStepActivity.toActivity(getContext());
                    } else {
                        showDialogToGetStep();
                    }
                } else {
                    toLogin();
                }
                break;
            default:
                break;
        }
    }

    public void hideRedPoint() {
        SPUtil.getInstance().saveBoolean("sp_index_red_point_status", true);
        mIvIndexRedPoint.setVisibility(View.GONE);
    }

    private void showDialogToGetStep() {
        // Yes saves the flag and has the presenter post steps. No saves false, so the dialog
        // appears again on the next tap.
        TyjDialogs.showStepPermissionDialog(getContext(), new TyjDialogs.OnSelectListener() {
            @Override
            public void yes(Object object) {
                CatUtil.event("获取运动权限弹窗", "点击", "允许", "允许", null);
                SPUtil.getInstance().saveBoolean("isStepPermission", true);
                mIndexPresenter.postStep();
            }

            @Override
            public void no(Object object) {
                CatUtil.event("获取运动权限弹窗", "点击", "不允许", "不允许", null);
                SPUtil.getInstance().saveBoolean("isStepPermission", false);
            }
        });
    }

    public void getStepInfoSuc(int todayStepCount) {
        // When the fragment is not attached, a fixed format string is used instead of the string
        // resource.
        if(isAdded()){
            mTvIndexStep.setText(String.format(mActivity.getString(R.string.text_my_step_today), String.valueOf(todayStepCount)));
        } else {
            mTvIndexStep.setText(String.format("今日步数：%s", String.valueOf(todayStepCount)));
        }
    }

    /**
     * Passes the click to the launch helper and does nothing before createOther has created it.
     */
    public void onBannerClick(int position, IndexBannerBean.BannerListBean bannerListBean) {
        if (null != mBannerLaunchUtils) {
            mBannerLaunchUtils.onBannerClick(position, bannerListBean);
        }
    }

    public void getBannerListErr() {
        mSlIndexRefresh.finishRefresh(false);
    }

    /**
     * Users who joined a team open the team detail page; isNotJoinTeam opens the activity detail
     * page. Both open the page for the given activity id.
     */
    public void isJoinTeam(String extraCode, String teamCode, String activityId) {
        WbhTeamDetailActivity.toActivity(mActivity, activityId, true);
    }

    public void isNotJoinTeam(String extraCode, String activityId) {
        WbhActDetailActivity.toActivity(mActivity, activityId, true);
    }

    public void waterStatusUpdate(WaterIndexStatusBean.DataBean info, WaterRecentBean.DataBean record) {
        String userId = LoginEntry.Instance().getUserId();
        logi("waterStatusUpdate()  userId=" + userId);
        WaterRecentBean.DataBean drinkInfo = null;
        // With no fresh record, the drink info that WaterDrinkManager keeps for this user is
        // shown.
        if (record == null) {
            drinkInfo = WaterDrinkManager.Instance().getWaterDrinkInfo(userId);
        } else {
            drinkInfo = record;
        }
        mIndexAdapter.updateWaterData(info, drinkInfo);
        String userUserCupMac = WaterDrinkManager.Instance().getUserUserCupMac(userId);
        boolean check = Empty.check(LeProxy.getInstance().getConnectedDevices());
        logi("已连接的设备是否为空" + check);
        // A scan starts only when no device is connected, a cup MAC is saved for this user and the
        // fragment is resumed. The scan callback then connects to that MAC. mBleScanManager comes
        // from createOther, so this path depends on loadOnce having run.
        if (check && !TextUtils.isEmpty(userUserCupMac) && isResume) {
            mBleScanManager.scanStart(false);
        }
        // Uses the flag set after a water-plan login. An active plan (ifActivePlan "1") opens the
        // plan detail and anything else opens the plan guide. The flag is then cleared, so it
        // fires only once.
        if (ifShouldToWaterSecondPage) {
            if (null != info && "1".equals(info.getIfActivePlan())) {
                WaterPlanDetailActivity.toWaterPlanDetailActivity(mActivity);
            } else {
                WaterPlanIndexActivity.toWaterPlanIndexActivity(mActivity, true);
            }
            ifShouldToWaterSecondPage = false;
        }
    }

    public void waterUpdateCount(WaterIndexTotalBean bean) {
        // Only a bean that carries data updates the total drink count.
        if (null != bean && null != bean.getData()) {
            mIndexAdapter.updateWaterCount(bean.getData().getTotalCount());
        }
    }

    private void initBleCallBack() {
        mBleScanManager.setBluetoothScanCallBack(new BleScanManager.BluetoothScanCallBack() {
            @Override
            public void onLeScanning(LeDevice device) {
                logi("onLeScanning isResume=" + isResume);
                // Scan results are ignored while the fragment is not resumed, and also when no cup
                // MAC is stored for the user.
                if (null == device || !isResume) {
                    return;
                }

                logi(" setBluetoothScanCallBack leDevice.getName=" + device.getName());
                String userId = LoginEntry.Instance().getUserId();

                String userUserCupMac = WaterDrinkManager.Instance().getUserUserCupMac(userId);
                if (TextUtils.isEmpty(userUserCupMac)) {
                    return;
                }
                // Only the saved cup's address leads to a connect, and the scan is stopped before
                // connecting.
                if (null != device.getAddress() && device.getAddress().equals(userUserCupMac)) {
                    logi("自动连接 leDevice=" + device.toString());
                    LeScanner.stopScan();
                    LeProxy.getInstance().connect(userUserCupMac, false);
                }
            }

            @Override
            public void onLeScanStart() {
                logi("setBluetoothScanCallBack onLeScanStart() threadName=" + Thread.currentThread().getName());
            }

            @Override
            public void onLeScanStop() {
                logi("setBluetoothScanCallBack onLeScanStop()");
            }

            @Override
            public void onError(int errorCode) {
                logi("setBluetoothScanCallBack onError()  errorCode=" + errorCode);
            }
        });

        mBleScanManager.setBleConnectCallBack(new BleScanManager.BleConnectCallBack() {
            @Override
            public void onConnected(String mac) {
                logi("setBleConnectCallBack onConnected() address=" + mac);
                // The MAC is saved before the resume check, so a connection made while the
                // fragment is in the background is still stored. The cup clock post only happens
                // while the fragment is resumed.
                WaterDrinkManager.Instance().saveUserCupMac(LoginEntry.Instance().getUserId(), mac);
                logi("isResume=" + isResume);
                if (!isResume) {
                    return;
                }
                LeDevice mDevice = mBleScanManager.getDevice(mac);
                mIndexPresenter.postCupClock(mDevice);
            }

            @Override
            public void onDisconnect(String address) {
                logi("setBleConnectCallBack onDisconnect() 已断开 address=" + address);
                MsgBleConnected msgBleConnected = new MsgBleConnected();
                // Tells RxBus subscribers that the device at this address disconnected. The name
                // is left empty because only the address is known here.
                msgBleConnected.setLeDevice(new LeDevice("", address));
                msgBleConnected.setConnected(false);
                RxBus.getInstance().post(msgBleConnected);
            }

            @Override
            public void onConnectError(String mac) {
                logi("setBleConnectCallBack onConnectError() address=" + mac);
            }

            @Override
            public void onConnectTimeout(String address) {
                logi("setBleConnectCallBack onConnectTimeout() address=" + address);
            }

            @Override
            public void onReadData(@Nullable Intent intent) {
                // Reads the UUID extra from the intent and only logs it.
                String uuid = intent.getStringExtra(".LeProxy.EXTRA_UUID");
                logi("setBleConnectCallBack onReadData()  intent=" + intent + "\n uuid=" + uuid);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1400 comes from the water-plan card and 1500 from the check-in button; both act
        // only after a successful login.
        if (requestCode == 1400) {
            if (UserManager.Instance().isLogin()) {
                //标记跳转纤水计划二级页面标志,onResume()会跟着走
                ifShouldToWaterSecondPage = true;
            }
        } else if (requestCode == 1500) {
            if (UserManager.Instance().isLogin()) {
                mIndexPresenter.getSignStatus();
            }
        }
    }

    /**
     * Removing the water section leads to the shop guide. Adding it in showWaterModule leads to
     * the index guide, which appears only while this fragment is visible.
     */
    void hideWaterModule() {
        mIndexAdapter.removeWaterModule();
        needToShowShopGuide();
    }

    void needToShowIndexGuide() {
        if (mActivity instanceof MainActivity && isVisible()) {
            MainActivity mainActivity = (MainActivity) mActivity;
            mainActivity.showIndexGuide();
        }
    }

    void needToShowShopGuide(){
        if (mActivity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) mActivity;
            mainActivity.showShopGuide();
        }
    }

    void showWaterModule() {
        mIndexAdapter.addWatertModule();
        needToShowIndexGuide();
    }

    void checkAndSetNotify() {
        // The water reminder is set only when both calendar read and write permissions are
        // granted. Otherwise a toast asks once, and a flag in preferences keeps it from appearing
        // again.
        if (getRxPermissions().isGranted(Manifest.permission.WRITE_CALENDAR)
                && getRxPermissions().isGranted(Manifest.permission.READ_CALENDAR)) {
            CalendarReminderUtils.checkAndSetWaterEvent(mActivity);
        } else {
            boolean showed = SPUtil.getInstance().getBoolean("showed_calendar_permission", false);
            if (!showed) {
                SPUtil.getInstance().saveBoolean("showed_calendar_permission", true);
                showTs("请允许权限 ");
            }
        }
    }

    void toSignActivity(SignBean bean) {
        SignDiaryBean data = bean.getData();
        if (null == data) {
            // Missing sign data only shows a toast.
            showShortToast("信息为空");
        } else {
            int choiceDriverOpen = data.getChoiceDriverOpen();
            // A choiceDriverOpen of 0 opens the H5 diary in a WebView. Any other value opens the
            // Flutter diary route with the login token and the sign data.
            if (choiceDriverOpen == 0) {
                WebViewActivity.start(mActivity, mActivity.addCommentParams(EnvConfig.ENV.getAppConnect().getFront_url() + "/H5APP/index.html#/tyjDiary")
                        , R.color.colorAccent);
            } else {
                FlutterEntryActivity.Companion.toFlutterEntryActivity(mActivity, "diary",
                        FlutterRouteConf.Companion.toFlutterData(LoginEntry.Instance().getToken(), data));
            }
        }
    }

    void showErrDialog(int type, String msg) {
        // Type 1 shows a dialog with a single button that the back key and outside taps cannot
        // close. Any other type shows msg as a short toast.
        if (type == 1) {
            CommonDialog commonDialog = new CommonDialog(mActivity);
            commonDialog.setCancelable(false);
            commonDialog.setCanceledOnTouchOutside(false);
            commonDialog.setContent(getString(R.string.text_sign_err_tips));
            commonDialog.setUniqueButton("我知道了", () -> {
                return true;
            });
            commonDialog.show();
        } else {
            ToastUtil.showShort(mActivity, msg);
        }
    }

}
