/*
 * Searches all users by a typed keyword and lists the matches in pages, so one can be picked for
 * an invite under the role name saved in preferences. A search resets the page counter
 * Constants.mPageIndex to 1 and requests the first page in replace mode. The load-more footer
 * requests later pages in append mode. initData either replaces or extends the shared list, turns
 * load-more on while pages remain, and then advances the counter. Pull-down refresh is switched
 * off, so searching and scrolling to the footer are the only ways to load data.
 */
package com.velvidex.tyj.ui.family;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.velvidex.tyj.adapter.SearchSmallHomeMemberAdapter;
import com.velvidex.tyj.app.Constants;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.HomeMemberResultEntry;
import com.velvidex.tyj.entry.Pager;
import com.velvidex.tyj.util.ActivityTempMananer;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.SharedPreferencesUtil;
import com.velvidex.tyj.view.DividerItemDecoration;
import com.velvidex.tyj.view.custompulltorefresh.CustomLoadMoreViewFooter;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:搜索所有用户
 */

public class SmallHomeMemberSearchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the same string that the invite verification screen uses as its extras key.
     */
    public final static String KEY_USERINFODTO = "key_userinfodto";
    private TextView mTitle;
    private EditText mEditName;
    private TextView mTvSearch;
    private TextView mEmptyView;
    private RecyclerView mRecyclerView;
    private RecyclerAdapterWithHF mAdapter;
    /**
     * The list adapter; mAdapter wraps it to add the load-more footer, and change notifications go
     * through the wrapper.
     */
    private RecyclerView.Adapter adapter;
    /**
     * This one list object is handed to the adapter and mutated in place, so clearing or appending
     * here is what the adapter shows.
     */
    private List<HomeMemberResultEntry.UserInfoDTO> mList;

    private LinearLayout mLlRoles;
    private TextView mTvTips;
    private ImageView mIvRole;
    private String title; //角色名称
    /**
     * Set only when a non-empty search runs, so load-more keeps paging the last real query.
     */
    private String mSearchKey; //最近一次搜索的关键字
    protected PtrClassicFrameLayout ptrClassicFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTempMananer.getInstance().addActivity(this);
        setContentView(R.layout.activity_small_home_member_search);
        CatUtil.event("搜索用户_邀请成员", "浏览", "搜索用户_邀请成员", "搜索用户_邀请成员", null);
        // setIcon switches on this string, so it must not be null.
        title = new SharedPreferencesUtil(this).getString("roleName");
        initView();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.tvSearch).setOnClickListener(this);

        mTitle = findViewById(R.id.title);
        mTitle.setText("邀请");

        mEditName = findViewById(R.id.editName);
        mTvSearch = findViewById(R.id.tvSearch);
        mEmptyView = findViewById(R.id.emptyView);
        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        mList = new ArrayList<>();
        adapter = new SearchSmallHomeMemberAdapter(this, mList);
        mAdapter = new RecyclerAdapterWithHF(adapter);
        mRecyclerView.setAdapter(mAdapter);


        //状态控件定义
        mLlRoles = findViewById(R.id.llRoles);
        mTvTips = findViewById(R.id.tvTips);
        mIvRole = findViewById(R.id.ivRole);
        mTvTips.setText("邀请\"" + title + "\"加入小家");
        setIcon();
        pullToMore();

    }

    /**
     * Maps the role name to an index and then the index to an icon. For example, "女儿" maps to 3
     * and then to icon_nver. Any other name leaves the index at -1, and the image stays as the
     * layout set it.
     */
    private void setIcon() {
        int delRoleType = -1;
        switch (title) {
            case "丈夫/爸爸":
                delRoleType = 0;
                break;
            case "妻子/妈妈":
                delRoleType = 1;
                break;
            case "儿子":
                delRoleType = 2;
                break;
            case "女儿":
                delRoleType = 3;
                break;
        }
        switch (delRoleType) {
            case 0:
                mIvRole.setImageResource(R.mipmap.icon_baba2);
                break;
            case 1:
                mIvRole.setImageResource(R.mipmap.icon_mama);
                break;
            case 2:
                mIvRole.setImageResource(R.mipmap.icon_erzi);
                break;
            case 3:
                mIvRole.setImageResource(R.mipmap.icon_nver);
                break;

        }

    }

    public static void toActivity(Context context) {
        Intent intent = new Intent(context, SmallHomeMemberSearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                CatUtil.event("搜索用户_邀请成员", "点击", "返回", "返回", null);
                hideKeyboard();
                finish();
                break;
            case R.id.tvSearch:
                hideKeyboard();
                // The role banner is hidden before the input is checked, so it stays hidden even
                // when an empty search does nothing.
                mLlRoles.setVisibility(View.GONE);
                doSearch();
                break;

        }
    }

    private void doSearch() {
        hideKeyboard();
        String memo = mEditName.getText().toString();
        // An empty field sends no request and leaves the current list and mSearchKey untouched.
        if (TextUtils.isEmpty(memo)) return;
        mSearchKey = memo;
        CatUtil.event("搜索用户_邀请成员", "焦点", "搜索用户", memo, null);
        showProgressDialog("加载中...");
        // The page counter is a static field on Constants, not a field of this activity. It is
        // reset here and advanced in initData after each non-empty page.
        Constants.mPageIndex = 1;
        postHomememberSearchUser(true, memo, 1, Constants.NUMBER_OF_PAGE);
    }

    private void pullToMore() {
        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.ptrClassicFrameLayout);
        ptrClassicFrameLayout.setFooterView(new CustomLoadMoreViewFooter());
        //设置下拉监听
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Always refusing keeps pull-down refresh from ever starting; new data comes only
                // from search or the footer.
                return false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
            }
        });


        //设置加载更多监听
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Uses the query of the last search, together with the page number left over from
                // the last load.
                postHomememberSearchUser(false, mSearchKey, Constants.mPageIndex, Constants.NUMBER_OF_PAGE);
            }
        });
    }

    /**
     * 接口名称：成员在搜索用户
     */

    public void postHomememberSearchUser(final boolean isOnRefresh, String userId, int pageIndex, int pageSize) {
        String json = RequestData.postHomememberSearchUser(userId, pageIndex, pageSize);
        RequestPost<HomeMemberResultEntry> area = new RequestPost<HomeMemberResultEntry>(this);
        // Posts without its own dialog; doSearch has already shown a progress dialog, and
        // load-more relies on the footer.
        area.post(UrlConstants.URL_Homemember_SearchUser, json);
        area.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String result) {
                HomeMemberResultEntry entry = JSONUtil.parseToJavaBean(result, HomeMemberResultEntry.class);
                if (entry.getResult() == 0) {
                    hideProgressDialog();
                    initData(entry, isOnRefresh);
                } else {
                    hideProgressDialog();
                    ptrClassicFrameLayout.refreshComplete();
                    if (!isOnRefresh) ptrClassicFrameLayout.loadMoreComplete(true);
                }
            }

            @Override
            public void onError(String result) {
                hideProgressDialog();
                ptrClassicFrameLayout.refreshComplete();
                if (!isOnRefresh) ptrClassicFrameLayout.loadMoreComplete(true);
            }
        });
    }

    /**
     * When a page comes back empty, the empty view replaces the whole list, including pages
     * already shown, and the page counter does not advance.
     */
    private void initData(HomeMemberResultEntry entry, boolean isOnRefresh) {
        Pager<HomeMemberResultEntry.UserInfoDTO> userList = entry.getUserList();
        List<HomeMemberResultEntry.UserInfoDTO> results = JSONUtil.listToList(userList.getList(), HomeMemberResultEntry.UserInfoDTO.class);
        int pageCount = userList.getPageCount();
        if (results == null || results.isEmpty()) {
            mEmptyView.setVisibility(View.VISIBLE);
            ptrClassicFrameLayout.setVisibility(View.GONE);

        } else {
            mEmptyView.setVisibility(View.GONE);
            ptrClassicFrameLayout.setVisibility(View.VISIBLE);
            if (isOnRefresh) {
                mList.clear();
                mList.addAll(results);
                mAdapter.notifyDataSetChanged();
            } else {
                mList.addAll(results);
                mAdapter.notifyDataSetChanged();
                ptrClassicFrameLayout.loadMoreComplete(true);
            }

            //判断是否有下一页数据
            ptrClassicFrameLayout.setLoadMoreEnable(Constants.mPageIndex < pageCount);
            ptrClassicFrameLayout.refreshComplete();
            Constants.mPageIndex++;
        }
    }

}
