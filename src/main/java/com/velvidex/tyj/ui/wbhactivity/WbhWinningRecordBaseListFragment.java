/*
 * Shows a paged list of draw records with pull-to-refresh and load-more. Subclasses supply the
 * inner adapter through init() and the request URL, params and item class. onCreateView inflates
 * the layout and calls initView. initView wires the refresh header and footer, wraps the adapter
 * and schedules a first auto refresh. A refresh resets the static Constants.mPageIndex to 1 and
 * calls getData. Load-more calls getData with the current index. initData fills mList and advances
 * the index, while the network-error view, the empty-data view and the refresh frame are switched
 * between.
 */
package com.velvidex.tyj.ui.wbhactivity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.velvidex.tyj.R;
import com.velvidex.tyj.app.Constants;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.entry.LdDrawRecordResult;
import com.velvidex.tyj.entry.Pager;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.view.custompulltorefresh.CustomLoadMoreViewFooter;
import com.velvidex.tyj.view.custompulltorefresh.CustomPtrClassicFrameLayout;
import com.velvidex.tyj.view.custompulltorefresh.CustomPtrDefaultHandler;
import com.velvidex.tyj.view.custompulltorefresh.CustomPtrFrameLayout;
import com.velvidex.tyj.view.custompulltorefresh.CustomRefreshHeader;

import java.util.List;

public abstract class WbhWinningRecordBaseListFragment extends Fragment implements View.OnClickListener {
    protected CustomPtrClassicFrameLayout ptrClassicFrameLayout;
    protected RecyclerView mRecyclerView;
    protected LinearLayout mNetEmptyView, mDataEmptyView;
    protected RecyclerAdapterWithHF mAdapter;
    /**
     * Inner adapter that mAdapter wraps; mAdapter, not this one, is set on the RecyclerView and
     * notified when data changes.
     */
    protected RecyclerView.Adapter adapter;
    /**
     * List shared with the subclass adapter; initData clears it or appends to it, and onError
     * checks whether it is empty to decide between keeping the rows and showing the network-error
     * view.
     */
    protected List mList;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_winning_record_base_list, container, false);
        ptrClassicFrameLayout = view.findViewById(R.id.ptrClassicFrameLayout);
        mRecyclerView         = view.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        //网络问题显示的View
        mNetEmptyView  = view.findViewById(R.id.netEmptyView);
        mDataEmptyView = view.findViewById(R.id.dataEmptyView);

        //设置监听
        initView();

        return view;
    }



    private void initView()
    {
        mNetEmptyView.setOnClickListener(this);

        // init() runs before the wrapper is built at the end of this method, so an adapter it
        // assigns to the adapter field is the one that gets wrapped and shown.
        init();

        // The 150 ms delay runs on the main thread after this method returns, so the refresh
        // handler installed below is in place when autoRefresh fires it.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 150);
        // header
        CustomRefreshHeader header = new CustomRefreshHeader(getActivity());
        ptrClassicFrameLayout.setHeaderView(header);
        ptrClassicFrameLayout.addPtrUIHandler(header);
        // footer
        ptrClassicFrameLayout.setFooterView(new CustomLoadMoreViewFooter());

        //下拉刷新
        ptrClassicFrameLayout.setPtrHandler(new CustomPtrDefaultHandler()
        {
            @Override
            public void onRefreshBegin(CustomPtrFrameLayout frame) {
                ptrClassicFrameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Each refresh restarts at page one; the index is set before getParams()
                        // is evaluated on the next line.
                        Constants.mPageIndex = 1;
                        getData(true, getUrl(), getParams(), getItemClass());
                    }
                }, 500);
            }
        });
        //上拉加载
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                ptrClassicFrameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Load-more leaves the page index alone and requests whatever page
                        // initData last advanced it to.
                        getData(false, getUrl(), getParams(), getItemClass());
                    }
                }, 200);
            }

        });


        mAdapter = new RecyclerAdapterWithHF(adapter);
        mRecyclerView.setAdapter(mAdapter);

    }

    //=========================实现子类方法=============================
    protected abstract void onItemClickForList(AdapterView<?> parent, View view, int position, long id);
    protected abstract void onItemClickForList(AdapterView<?> parent, View view, int position, long id, String rankType);

    protected abstract void init();

    protected abstract String getUrl();
    protected abstract String getParams();
    protected abstract <T> Class<?> getItemClass();

    //=========================共用方法=====================================
    //自动刷新
    public void autoRefresh(boolean isOnRefresh) {
        // true animates through the refresh header after 150 ms. false hides both empty views and
        // fetches page one at once, without the header animation.
        if (isOnRefresh) {
            ptrClassicFrameLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ptrClassicFrameLayout.autoRefresh(true);
                }
            }, 150);
        } else {
            mNetEmptyView.setVisibility(View.GONE);
            mDataEmptyView.setVisibility(View.GONE);
            ptrClassicFrameLayout.setVisibility(View.VISIBLE);

            Constants.mPageIndex = 1;
            getData(true, getUrl(), getParams(), getItemClass());
        }
    }

    /**
     * 监听
     * 1 网络不行 点击空白处刷新
     */
    @Override
    public void onClick(View v) {
        // A tap on the network-error view hides it, shows the list frame again and starts an
        // animated refresh.
        if (v.getId() == R.id.netEmptyView) {
            mNetEmptyView.setVisibility(View.GONE);
            ptrClassicFrameLayout.setVisibility(View.VISIBLE);
            //开始自动刷新
            ptrClassicFrameLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ptrClassicFrameLayout.autoRefresh(true);
                }
            }, 150);

            //下拉刷新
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
        }
    }

    /**
     * Result code 0 hands the parsed reply to initData. Any other code only stops the refresh and
     * load-more indicators and leaves the visible views unchanged. A request error goes to
     * onError.
     */
    protected void getData(final boolean isOnRefresh,final String url,final String params,final Class<?> itemClass)
    {
        RequestPost rp =  new RequestPost(getActivity());
        rp.post(url, params);
        rp.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String info) {

                LdDrawRecordResult ldDrawRecordResult = JSONUtil.parseToJavaBean(info, LdDrawRecordResult.class);
                if(0 == ldDrawRecordResult.getResult())
                {
                    initData(ldDrawRecordResult, isOnRefresh);
                }else
                {
                    ptrClassicFrameLayout.refreshComplete();
                    if(ptrClassicFrameLayout.isLoadingMore()){
                        ptrClassicFrameLayout.loadMoreComplete(true);
                    }
                }

            }

            @Override
            public void onError(String errorMessage) {
                // On failure, rows already listed stay visible; only an empty list is replaced by
                // the network-error view.
                if(mList != null && !mList.isEmpty())
                {
                    ptrClassicFrameLayout.setVisibility(View.VISIBLE);
                }else
                {
                    mNetEmptyView.setVisibility(View.VISIBLE);
                    ptrClassicFrameLayout.setVisibility(View.GONE);
                }
                //等待加载完毕
                ptrClassicFrameLayout.refreshComplete();
                // Load-more is completed with true here, so the footer still allows another
                // attempt after an error.
                if(ptrClassicFrameLayout.isLoadingMore()){
                    ptrClassicFrameLayout.loadMoreComplete(true);
                }
            }
        });
    }

    /**
     * Worked example with pageCount 3: refresh loads page 1, 1<3 keeps load-more on, and the index
     * becomes 2. Load-more appends page 2, 2<3, and the index becomes 3. The next load-more
     * appends page 3, 3<3 is false, so load-more is disabled and the index becomes 4.
     */
    private void initData(LdDrawRecordResult ldDrawRecordResult, boolean isOnRefresh)
    {
        Pager<LdDrawRecordResult.LdUserDrawRecordDTO> datas = ldDrawRecordResult.getDatas();
        List<LdDrawRecordResult.LdUserDrawRecordDTO> ldUserDrawRecordDTSList =  JSONUtil.listToList(datas.getList(), LdDrawRecordResult.LdUserDrawRecordDTO.class);

        int     pageCount = datas.getPageCount();

        if(ldUserDrawRecordDTSList != null && !ldUserDrawRecordDTSList.isEmpty())
        {

            mNetEmptyView.setVisibility(View.GONE);
            mDataEmptyView.setVisibility(View.GONE);
            ptrClassicFrameLayout.setVisibility(View.VISIBLE);

            if(isOnRefresh){
                //第一页 清除数据 并且更新
                //数据适配器更新数据 先清除 再添加
                mList.clear();
                mList.addAll(ldUserDrawRecordDTSList);
                mAdapter.notifyDataSetChanged();
            }else{
                //下一页加载 直接添加 并且更新
                mList.addAll(ldUserDrawRecordDTSList);
                mAdapter.notifyDataSetChanged();
                // The argument tells the footer whether more pages remain after the one just
                // appended.
                ptrClassicFrameLayout.loadMoreComplete(Constants.mPageIndex < pageCount);
            }
            //还有下一页时才允许上拉加载
            ptrClassicFrameLayout.setLoadMoreEnable(Constants.mPageIndex < pageCount);
            //加载完毕
            ptrClassicFrameLayout.refreshComplete();
            // The index advances only after a non-empty page, so a failed or empty reply repeats
            // the same page on the next load-more.
            Constants.mPageIndex++;
        }else{
            // An empty reply shows the empty-data view on a refresh, or when nothing is listed
            // yet; an empty later page keeps the existing rows and ends load-more with false.
            if(isOnRefresh || mList == null || mList.isEmpty()){
                mDataEmptyView.setVisibility(View.VISIBLE);
                ptrClassicFrameLayout.setVisibility(View.GONE);
            }
            ptrClassicFrameLayout.refreshComplete();
            if(!isOnRefresh){
                ptrClassicFrameLayout.loadMoreComplete(false);
            }
        }
    }


}
