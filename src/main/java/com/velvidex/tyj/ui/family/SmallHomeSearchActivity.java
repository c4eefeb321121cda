/*
 * Lets the user type a name and search for matching small homes, showing paged results in a
 * RecyclerView inside a pull layout whose only active gesture is load-more. Tapping search resets
 * the shared static page counter Constants.mPageIndex to 1 and posts the first page. Each
 * load-more posts the page the counter points to, using whatever text is in the field at that
 * moment. The response listener passes a result of 0 to initData, which replaces or appends to
 * mList, enables load-more while pages remain and advances the counter. The views and the pull
 * layout must be found in initView before any request runs, since the callbacks use them.
 */
package com.velvidex.tyj.ui.family;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.SearchSmallHomeAdapter;
import com.velvidex.tyj.app.Constants;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.HomeInfoResultEntry;
import com.velvidex.tyj.entry.Pager;
import com.velvidex.tyj.util.ActivityTempMananer;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.view.DividerItemDecoration;
import com.velvidex.tyj.view.custompulltorefresh.CustomLoadMoreViewFooter;

import java.util.ArrayList;
import java.util.List;

public class SmallHomeSearchActivity extends BaseActivity implements View.OnClickListener {

    public static final String KEY_HOMEINFODTO = "key_homeinfodto";

    private TextView mTitle;
    private EditText mEditName;
    private TextView mTvSearch;
    private LinearLayout mLlTips;
    private TextView mEmptyView;
    private RecyclerView mRecyclerView;
    /**
     * The plain adapter reads mList directly, but the RecyclerView holds the wrapper mAdapter, so
     * change notifications go through mAdapter.
     */
    private RecyclerView.Adapter adapter;
    private RecyclerAdapterWithHF mAdapter;
    /**
     * Backing list shared with SearchSmallHomeAdapter: cleared and refilled by a new search,
     * appended to by load-more.
     */
    private List<HomeInfoResultEntry.HomeInfoDTO> mList;

    /**
     * Assigned in pullToMore rather than in initView's findViewById block. The request callbacks
     * dereference it, so it must be set before any search runs.
     */
    protected PtrClassicFrameLayout ptrClassicFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTempMananer.getInstance().addActivity(this);
        setContentView(R.layout.activity_small_home_search);

        CatUtil.event("搜索小家", "浏览", "搜索小家", "搜索小家", null);
        initView();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.tvSearch).setOnClickListener(this);

        mTitle = findViewById(R.id.title);
        mTitle.setText("搜索小家");
        mEditName = findViewById(R.id.editName);
        mTvSearch = findViewById(R.id.tvSearch);
        mLlTips = findViewById(R.id.llTips);
        mEmptyView = findViewById(R.id.emptyView);
        mRecyclerView = findViewById(R.id.recyclerView);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        mList = new ArrayList<>();
        adapter = new SearchSmallHomeAdapter(this, mList);
        mAdapter = new RecyclerAdapterWithHF(adapter);
        mRecyclerView.setAdapter(mAdapter);

        pullToMore();
    }

    public static void toActivity(Context context) {
        context.startActivity(new Intent(context, SmallHomeSearchActivity.class));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                hideKeyboard();
                CatUtil.event("搜索小家","点击","取消","取消",null);
                finish();
                break;
            case R.id.tvSearch:
                hideKeyboard();
                doSearch();
                break;
        }
    }

    private void doSearch() {
        hideKeyboard();
        String name = mEditName.getText().toString();
        // An empty field returns before the progress dialog or any request, so tapping search with
        // no text only hides the keyboard.
        if (TextUtils.isEmpty(name)){
            return;
        }
        CatUtil.event("搜索小家", "焦点", "搜索小家", name, null);
        showProgressDialog("加载中...");
        // A new search always starts from page 1; initData raises the counter after each non-empty
        // page.
        Constants.mPageIndex = 1;
        postHomeinfoSearchHome(true,name,Constants.mPageIndex,Constants.NUMBER_OF_PAGE);
    }

    private void pullToMore() {
        ptrClassicFrameLayout = findViewById(R.id.ptrClassicFrameLayout);
        ptrClassicFrameLayout.setFooterView(new CustomLoadMoreViewFooter());
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Returning false stops pull-down refresh from ever starting, so this layout
                // serves only as a load-more footer.
                return false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

            }
        });
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Requests the page the counter now holds. After a first page of results it is 2,
                // so the next call asks for page 2 of the current field text.
                postHomeinfoSearchHome(false,mEditName.getText().toString(),Constants.mPageIndex,Constants.NUMBER_OF_PAGE);
            }
        });

    }

    /**
     * 搜索小家
     */
    public void postHomeinfoSearchHome(boolean isOnRefresh,String homeName, int pageIndex, int pageSize) {
        String postData = RequestData.postHomeinfoSearchHome(homeName, pageIndex, pageSize);
        RequestPost requestPost = new RequestPost<>(this);
        requestPost.post(UrlConstants.URL_Homeinfo_SearchHome, postData);
        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String data) {
                HomeInfoResultEntry resultInfo = JSONUtil.parseToJavaBean(data, HomeInfoResultEntry.class);
                // Only a result of 0 updates the list. Any other result only hides the dialog (and
                // ends a load-more) and leaves the list unchanged.
                if (resultInfo.getResult() == 0) {
                    hideProgressDialog();
                    // The tips view is hidden on the first successful result and is not shown
                    // again in this class.
                    mLlTips.setVisibility(View.GONE);
                    initData(resultInfo,isOnRefresh);
                } else {
                    hideProgressDialog();
                    if (!isOnRefresh) ptrClassicFrameLayout.loadMoreComplete(true);
                }
            }

            @Override
            public void onError(String data) {
                hideProgressDialog();
                ptrClassicFrameLayout.refreshComplete();
                if (!isOnRefresh) ptrClassicFrameLayout.loadMoreComplete(true);
            }
        });
    }

    /**
     * Handles a result-0 response. A non-empty page either replaces the list (new search) or is
     * appended (load-more), and load-more is then enabled only while pages remain.
     */
    private void initData(HomeInfoResultEntry resultInfo,boolean isOnRefresh){
        Pager<HomeInfoResultEntry.HomeInfoDTO> homeList = resultInfo.getHomeList();
        List<HomeInfoResultEntry.HomeInfoDTO> dtoList = JSONUtil.listToList(homeList.getList(), HomeInfoResultEntry.HomeInfoDTO.class);
        int pageCount = homeList.getPageCount();
        if (dtoList != null && !dtoList.isEmpty()) {
            mEmptyView.setVisibility(View.GONE);
            ptrClassicFrameLayout.setVisibility(View.VISIBLE);

            if (isOnRefresh){
                mList.clear();
                mList.addAll(dtoList);
                mAdapter.notifyDataSetChanged();
            }else {
                mList.addAll(dtoList);
                mAdapter.notifyDataSetChanged();
                ptrClassicFrameLayout.loadMoreComplete(true);
            }
            // The comparison uses the page just loaded, before the increment below. With pageCount
            // 3, loading page 3 gives 3 < 3, which is false and turns load-more off; page 1 or 2
            // leaves it on.
            ptrClassicFrameLayout.setLoadMoreEnable(Constants.mPageIndex < pageCount);
            ptrClassicFrameLayout.refreshComplete();
            ++Constants.mPageIndex;
        } else {
            // An empty page, from a new search or from load-more, hides the whole list, including
            // rows already shown, and shows the empty view; the counter is not advanced.
            mEmptyView.setVisibility(View.VISIBLE);
            ptrClassicFrameLayout.setVisibility(View.GONE);
        }
    }

}
