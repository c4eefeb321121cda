/*
 * Base for fragments that load paged CMS items from a POST endpoint into a ListView wrapped in a
 * custom pull-to-refresh layout with a load-more footer. Subclasses supply the adapter and list in
 * init, plus the URL, parameters, item class and item-click handling. The base wires up refresh,
 * load-more, a back-to-top button, and the error and empty views. getData posts a request and
 * hands a result of 0 to initData, which marks already-read items, replaces or appends to mList,
 * shows a brief new-content banner and advances the static Constants.mPageIndex shared with other
 * screens. A refresh resets that counter to 1 before requesting.
 */
package com.velvidex.tyj.ui.healthinfo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.velvidex.tyj.R;
import com.velvidex.tyj.app.Constants;
import com.velvidex.tyj.base.BaseLazyFragment;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.entry.CmsSectionInfoResultEntry;
import com.velvidex.tyj.entry.Pager;
import com.velvidex.tyj.util.Empty;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.ScreenUtil;
import com.velvidex.tyj.util.SharedPreferencesUtil;
import com.velvidex.tyj.util.TimeUtil;
import com.velvidex.tyj.view.custompulltorefresh.CustomLoadMoreViewFooter;
import com.velvidex.tyj.view.custompulltorefresh.CustomPtrClassicFrameLayout;
import com.velvidex.tyj.view.custompulltorefresh.CustomPtrDefaultHandler;
import com.velvidex.tyj.view.custompulltorefresh.CustomPtrFrameLayout;
import com.velvidex.tyj.view.custompulltorefresh.CustomRefreshHeader;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListFragment extends BaseLazyFragment implements View.OnClickListener {

    protected CustomPtrClassicFrameLayout ptrClassicFrameLayout;
    protected ListView mListView;
    private ImageView mIvTopBtn;
    protected BaseAdapter mAdapter;
    protected LinearLayout mNetEmptyView;
    protected LinearLayout mDataEmptyView;
    /**
     * Raw list shared with the subclass adapter. initData calls mList.isEmpty() without a null
     * check, so init must assign it before the first successful response.
     */
    protected List mList;

    /**
     * True only while the finger is dragging the list; onScroll toggles the top button only in
     * that state.
     */
    private boolean scrollFlag;
    private SharedPreferencesUtil sp;
    /**
     * First visible row at the last direction change during a drag, used to tell scrolling down
     * from scrolling up.
     */
    private int lastVisibleItemPosition = 0;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_health_info_base_list, container, false);
        ptrClassicFrameLayout = view.findViewById(R.id.ptrClassicFrameLayout);
        mListView = view.findViewById(R.id.listView);
        mNetEmptyView = view.findViewById(R.id.netEmptyView);
        mDataEmptyView = view.findViewById(R.id.dataEmptyView);
        mIvTopBtn = view.findViewById(R.id.ivTopBtn);

        return view;
    }

    @Override
    protected void initData() {
        initView();
    }

    private void initView() {
        sp = new SharedPreferencesUtil(getActivity());
        mIvTopBtn.setOnClickListener(this);
        mNetEmptyView.setOnClickListener(this);
        // Runs before setAdapter, so the subclass must assign mAdapter here or the list gets a
        // null adapter.
        init();
        mListView.setAdapter(mAdapter);
        // The auto-refresh is posted 150 ms ahead, so the handler set a few lines below is in
        // place by the time the refresh starts.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 150);
        CustomRefreshHeader header = new CustomRefreshHeader(getActivity());
        ptrClassicFrameLayout.setHeaderView(header);
        ptrClassicFrameLayout.addPtrUIHandler(header);
        ptrClassicFrameLayout.setFooterView(new CustomLoadMoreViewFooter());
        ptrClassicFrameLayout.setPtrHandler(new CustomPtrDefaultHandler() {
            @Override
            public void onRefreshBegin(CustomPtrFrameLayout frame) {
                ptrClassicFrameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A refresh always asks for page 1; initData raises the counter after each
                        // page it shows.
                        Constants.mPageIndex = 1;
                        getData(true, getUrl(), getParams(), getItemClass());
                    }
                }, 500);
            }
        });
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                ptrClassicFrameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Load-more keeps the counter as the last successful page left it, so it
                        // fetches the next page.
                        getData(false, getUrl(), getParams(), getItemClass());
                    }
                }, 200);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // url is the value from the most recent successful response, and null before the
                // first one.
                onItemClickForList(parent, view, position, id, url);
            }
        });

        mListView.setOnScrollListener(new ListViewOnScrollListener());
    }

    protected abstract void init();

    protected abstract void onItemClickForList(AdapterView<?> parent, View view, int position, long id);

    protected abstract void onItemClickForList(AdapterView<?> parent, View view, int position, long id, String url);

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivTopBtn:
                setListViewPos(0);
                break;
            case R.id.netEmptyView:
                // Retry after a network error: hide the error view, show the list again and
                // trigger a refresh shortly after.
                mNetEmptyView.setVisibility(View.GONE);
                ptrClassicFrameLayout.setVisibility(View.VISIBLE);
                ptrClassicFrameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrClassicFrameLayout.autoRefresh(true);
                    }
                }, 150);
                // After a retry from the network-error view, this handler replaces the first one.
                // Later refreshes wait 1500 ms and also reset Constants.mPageIndex to 1.
                ptrClassicFrameLayout.setPtrHandler(new CustomPtrDefaultHandler() {
                    @Override
                    public void onRefreshBegin(CustomPtrFrameLayout frame) {
                        ptrClassicFrameLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Constants.mPageIndex = 1;
                                getData(true, getUrl(), getParams(), getItemClass());
                            }
                        }, 1500);
                    }
                });
                break;
        }
    }

    private class ListViewOnScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // getLastVisiblePosition() + 1 == getCount() holds when the last row, counting any
            // header or footer rows, is on screen.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                    && view.getLastVisiblePosition() + 1 == view.getCount()) {
                ptrClassicFrameLayout.isLoadMore();
            }
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    scrollFlag = false;
                    // Both checks can fire. With first visible 5 and last visible 12, the button
                    // is shown and then hidden; it stays visible only once the first visible row
                    // is 10 or more.
                    if (mListView.getLastVisiblePosition() > 10)
                        mIvTopBtn.setVisibility(View.VISIBLE);
                    if (mListView.getFirstVisiblePosition() < 10)
                        mIvTopBtn.setVisibility(View.GONE);
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    scrollFlag = true;
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    scrollFlag = false;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Applies only during a finger drag once the list's bottom reaches the screen height.
            // A larger first visible row shows the button, a smaller one hides it, and an
            // unchanged one returns without updating the stored position.
            if (scrollFlag && ScreenUtil.getScreenViewBottomHeight(mListView) >= ScreenUtil.getScreenHeight(getActivity())) {
                if (firstVisibleItem > lastVisibleItemPosition) {
                    mIvTopBtn.setVisibility(View.VISIBLE);
                } else if (firstVisibleItem < lastVisibleItemPosition) {
                    mIvTopBtn.setVisibility(View.GONE);
                } else {
                    return;
                }
                lastVisibleItemPosition = firstVisibleItem;
            }
        }
    }

    //设置listview当前位置
    private void setListViewPos(int pos) {
        mListView.smoothScrollToPositionFromTop(pos, 0);
    }

    private View dataHeaderView;

    private void addHeader(int newCmsNum) {
        dataHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_refresh_data_header, null);
        TextView tvData = dataHeaderView.findViewById(R.id.tvData);
        // The banner text reports newCmsNum, for example 3 gives a "发现3条新内容" header row.
        tvData.setText("发现" + newCmsNum + "条新内容");

        mListView.addHeaderView(dataHeaderView);
        crossfadeToProgressView();
    }

    private void crossfadeToProgressView() {
        final View headerView = dataHeaderView;
        // When the 1500 ms alpha animation ends, the header is removed again, so the banner shows
        // only briefly after a refresh.
        headerView.animate().alpha(1f).setDuration(1500).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mListView.removeHeaderView(headerView);
            }

            @Override
            public void onAnimationPause(Animator animation) {
                super.onAnimationPause(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
    }

    /**
     * These three are read again on every refresh and load-more, so a subclass may return values
     * that change between requests.
     */
    protected abstract String getUrl();

    protected abstract String getParams();

    protected abstract <T> Class<?> getItemClass();

    /**
     * A result of 0 goes to initData. Any other result or a network error only stops the refresh
     * and any running load-more, and an error shows the network view only when nothing is listed
     * yet.
     */
    protected void getData(boolean isOnRefresh, String url, String params, Class<?> clazz) {
        RequestPost requestPost = new RequestPost<>(getActivity());
        requestPost.post(url, params);
        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String data) {
                CmsSectionInfoResultEntry resultInfo = JSONUtil.parseToJavaBean(data, CmsSectionInfoResultEntry.class);
                if (resultInfo.getResult() == 0) {
                    initData(resultInfo, isOnRefresh);
                } else {
                    ptrClassicFrameLayout.refreshComplete();
                    // loadMoreComplete is called only while a load-more is running, so a failed
                    // refresh does not touch the footer.
                    if (ptrClassicFrameLayout.isLoadingMore()) {
                        ptrClassicFrameLayout.loadMoreComplete(true);
                    }
                }
            }

            @Override
            public void onError(String data) {
                // Existing rows stay visible after a failed request; the error view replaces the
                // list only when there is nothing to show.
                if (mList == null || mList.isEmpty()) {
                    mNetEmptyView.setVisibility(View.VISIBLE);
                    ptrClassicFrameLayout.setVisibility(View.GONE);
                } else {
                    ptrClassicFrameLayout.setVisibility(View.VISIBLE);
                }
                ptrClassicFrameLayout.refreshComplete();
                if (ptrClassicFrameLayout.isLoadingMore()) {
                    ptrClassicFrameLayout.loadMoreComplete(true);
                }
            }
        });
    }

    /**
     * Detail URL from the last successful response, passed to onItemClickForList.
     */
    private String url;

    private void initData(CmsSectionInfoResultEntry resultInfo, boolean isOnRefresh) {
        url = resultInfo.getUrl();
        Pager<CmsSectionInfoResultEntry.CmsInfoDTO> pager = resultInfo.getPager();
        List<CmsSectionInfoResultEntry.CmsInfoDTO> cmsInfoDTOList = JSONUtil.listToList(pager.getList(), CmsSectionInfoResultEntry.CmsInfoDTO.class);
        // A null conversion becomes an empty list, so setStatus and addAll below can iterate it.
        if (cmsInfoDTOList == null) cmsInfoDTOList = new ArrayList<>();
        int pageCount = pager.getPageCount();
        // Entered when the page has items or rows are already listed; otherwise the data-empty
        // view replaces the list.
        if ((cmsInfoDTOList != null && !cmsInfoDTOList.isEmpty()) || !mList.isEmpty()) {
            mNetEmptyView.setVisibility(View.GONE);
            mDataEmptyView.setVisibility(View.GONE);
            ptrClassicFrameLayout.setVisibility(View.VISIBLE);
            setStatus(cmsInfoDTOList, resultInfo.getSystemTime());
            if (isOnRefresh) {
                // a refresh may return no items while older ones are still shown
                if (cmsInfoDTOList != null && !cmsInfoDTOList.isEmpty()) {
                    // Stores the server time under the section id of the first item, so each
                    // section keeps its own last-refresh time.
                    sp.saveString(cmsInfoDTOList.get(0).getSectionId(), resultInfo.getSystemTime());
                }
                if (!Empty.check(cmsInfoDTOList)) {
                    mList.clear();
                    mList.addAll(cmsInfoDTOList);
                    mAdapter.notifyDataSetChanged();
                }
                // The server-reported count of new items decides whether the short-lived banner is
                // added.
                if (resultInfo.getNewCmsNum() > 0)
                    addHeader(resultInfo.getNewCmsNum());
            } else {
                mList.addAll(cmsInfoDTOList);
                mAdapter.notifyDataSetChanged();
                // The argument says whether more pages remain. With page 2 of 2 just loaded, 2 < 2
                // is false.
                ptrClassicFrameLayout.loadMoreComplete(Constants.mPageIndex < pageCount);
            }
            // Uses the page just loaded, before the increment: pageCount 3 and page 1 keeps
            // load-more on.
            ptrClassicFrameLayout.setLoadMoreEnable(Constants.mPageIndex < pageCount);
            ptrClassicFrameLayout.refreshComplete();
            ++Constants.mPageIndex;
        } else {
            mDataEmptyView.setVisibility(View.VISIBLE);
            ptrClassicFrameLayout.setVisibility(View.GONE);
            ptrClassicFrameLayout.refreshComplete();
        }
    }

    /**
     * "sevenDay" is rewritten with the server time on every call, so days counts from the previous
     * load. If more than 7 days have passed (for example 8), the stored read ids are cleared. An
     * item is then marked checked when its infoId is an entry of the stored string.
     */
    private void setStatus(List<CmsSectionInfoResultEntry.CmsInfoDTO> mList, String systemTime) {
        String sevenDay = sp.getString("sevenDay");
        if (TextUtils.isEmpty(sevenDay)) {
            sp.saveString("sevenDay", systemTime);
        } else {
            long days = TimeUtil.getDays(systemTime, sevenDay);
            sp.saveString("sevenDay", systemTime);
            if (days > 7) {
                // Clearing the stored ids un-marks every item on this and later loads.
                sp.saveString("cmsinfoIds", "");
            }
        }
        String cmsinfoIds = sp.getString("cmsinfoIds");
        for (CmsSectionInfoResultEntry.CmsInfoDTO data : mList) {
            // Commas are added on both sides of the id. With stored ",12,15", the check for 15
            // finds ",15," in ",12,15," and matches, while 5 looks for ",5," and does not.
            if ((cmsinfoIds + ",").contains("," + data.getInfoId() + ",")) {
                data.setChecked(true);
            }
        }
    }
}
