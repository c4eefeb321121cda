/*
 * Searches articles by keyword and keeps a short search history. A search from the button or from
 * a history row sets the shared page counter Constants.mPageIndex to 1 and posts the keyword. On
 * success, initData fills mList and advances the counter, and the pull-up footer then asks for the
 * next page using that counter. The history is saved in shared preferences under KEY_HISTORY,
 * newest first, and at most five entries are shown whenever the field is emptied. Tapping a result
 * either opens HealthInfoDetailsActivity directly or, for a login-only article while logged out,
 * goes through a login prompt and onActivityResult as the section list does.
 */
package com.velvidex.tyj.ui.healthinfo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.HealthInfoHistoryAdapter;
import com.velvidex.tyj.adapter.HealthInfoSearchAdapter;
import com.velvidex.tyj.app.Constants;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.CmsSectionInfoResultEntry;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.Pager;
import com.velvidex.tyj.ui.login.LoginAndRegisterActivity;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.SharedPreferencesUtil;
import com.velvidex.tyj.view.ClearEditTextHasSpace;
import com.velvidex.tyj.view.custompulltorefresh.CustomLoadMoreViewFooter;

import java.util.ArrayList;
import java.util.List;

/**
 * 健康资讯检索
 */

public class HealthInfoSearchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shared-preferences key of the stored keyword list; the clear button writes null under it.
     */
    private static final String KEY_HISTORY = "key_history";

    private ClearEditTextHasSpace mEditContent;

    private RecyclerView mRecyclerView, mHistoryRecyclerView;

    /**
     * Search results drawn by adapter; a fresh search replaces them and load-more appends to them.
     */
    private List<CmsSectionInfoResultEntry.CmsInfoDTO> mList = new ArrayList<>();
    /**
     * Full copy of the stored history, used only to cut the visible list down to its first five
     * entries.
     */
    private List mTempList = new ArrayList<String>();

    /**
     * Visible history; setHistory saves this list, not mTempList, as the stored history.
     */
    private List<String> mHistoryList = new ArrayList<>();

    private RecyclerView.Adapter adapter;
    private HealthInfoHistoryAdapter mHealthInfoHistoryAdapter;

    protected PtrClassicFrameLayout ptrClassicFrameLayout;

    /**
     * Keyword of the current search, set by the search button and by history rows; load-more sends
     * this value.
     */
    private String mKeyWord;

    private TextView mEmptyView;

    private LinearLayout mLlSearchResult;

    private RelativeLayout mRlSearchHistory;

    /**
     * Wrapper around adapter set on the results list; its click positions are used to index mList
     * directly.
     */
    private RecyclerAdapterWithHF mAdapter;

    private SharedPreferencesUtil sp;

    public static final int REQ_INFO = 100;

    /**
     * Detail base address taken from the last successful search response; it stays null until a
     * response with result 0 arrives.
     */
    private String url;

    //是否显示登录页
    private boolean isShowDialog;

    private LoginEntry loginEntry = LoginEntry.Instance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_info_search);
        CatUtil.event("资讯搜索", "浏览", "资讯搜索", "资讯搜索", null);
        initView();
    }

    public static void toActivity(Context context) {
        Intent intent = new Intent(context, HealthInfoSearchActivity.class);
        context.startActivity(intent);
    }

    /**
     * Binds the views and click handlers, then shows any stored history and sets up the load-more
     * footer.
     */
    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.tvSearch).setOnClickListener(this);
        findViewById(R.id.tvClear).setOnClickListener(this);
        sp = new SharedPreferencesUtil(this);
        mEditContent = (ClearEditTextHasSpace) findViewById(R.id.editContent);
        mLlSearchResult = (LinearLayout) findViewById(R.id.llSearchResult);
        mRlSearchHistory = (RelativeLayout) findViewById(R.id.rlSearchHistory);
        mEmptyView = (TextView) findViewById(R.id.emptyView);
        mHistoryRecyclerView = (RecyclerView) findViewById(R.id.historyRecyclerView);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HealthInfoSearchAdapter(this, mList);
        mAdapter = new com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF(adapter);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder vh, int position) {
                CmsSectionInfoResultEntry.CmsInfoDTO cmsInfo = mList.get(position);
                itemOnclick(cmsInfo);
            }
        });

        mHealthInfoHistoryAdapter = new HealthInfoHistoryAdapter(this, mHistoryList);
        mHistoryRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mHistoryRecyclerView.setAdapter(mHealthInfoHistoryAdapter);
        // A history tap fills the field, puts the cursor at the end and searches at once, without
        // moving that keyword to the front of the history.
        mHistoryRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                mKeyWord = mHistoryList.get(position);
                CatUtil.event("资讯搜索", "点击", "最近搜索", mKeyWord, null);
                mEditContent.setText(mKeyWord);
                mEditContent.setSelection(mKeyWord.length());
                doItemSearch(mKeyWord);
            }
        });

        // Once attached, clearing the field brings the keyboard and the history panel back.
        mEditContent.addTextChangedListener(mTextWatcher);
        showHistory();
        pullToMore();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Same flow as the section list: the values stored by the login button reopen the
            // article once login returns RESULT_OK.
            case REQ_INFO:
                if (Activity.RESULT_OK == resultCode) {
                    //健康资讯，登录成功
                    Intent intent = new Intent(this, HealthInfoDetailsActivity.class);
                    saveSectionId(sp.getString("cmsInfoId"));
                    intent.putExtra("cmsInfoId", sp.getString("cmsInfoId"));
                    intent.putExtra("baseUrl", sp.getString("baseUrl"));
                    intent.putExtra("detailUrl", sp.getString("detailUrl"));
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Decides login from each article's own ifAuthorize, and does not mark the row checked, unlike
     * the section list.
     */
    private void itemOnclick(CmsSectionInfoResultEntry.CmsInfoDTO cmsInfo) {
        String cmsInfoId = cmsInfo.getInfoId();
        CatUtil.event("资讯搜索结果", "点击", "资讯", cmsInfoId, null);
        String detailUrl = cmsInfo.getDetailUrl();
        // url comes from the last search response, e.g. "U" and id "42" give "U?&id=42".
        String baseUrl = url + "?" + "&id=" + cmsInfoId;
        //需要授权并且已登陆，直接到资讯详情
        if (cmsInfo.getIfAuthorize() == 1){
            isShowDialog = !loginEntry.isLogin();
        }else {
            isShowDialog = false;
        }

        if (isShowDialog){
            //需要登录弹框授权
            showTipDialog(cmsInfoId,baseUrl,detailUrl);
        }else {
            //点击后保存已读标识
            saveSectionId(cmsInfoId);
            Intent intent = new Intent(this, HealthInfoDetailsActivity.class);
            intent.putExtra("cmsInfoId", cmsInfoId);
            intent.putExtra("baseUrl", baseUrl);
            intent.putExtra("detailUrl", detailUrl);
            startActivity(intent);
        }
    }

    /**
     * Only the load-more footer is used: checkCanDoRefresh returns false, so a pull-down refresh
     * never starts and onRefreshBegin stays empty.
     */
    private void pullToMore() {
        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.ptrClassicFrameLayout);
        CustomLoadMoreViewFooter footer = new CustomLoadMoreViewFooter();
        ptrClassicFrameLayout.setFooterView(footer);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                //下拉刷新
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return false;
            }
        });
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                //上拉加载
                postCmsSearchCmsInfos(false, mKeyWord, Constants.mPageIndex, Constants.NUMBER_OF_PAGE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                CatUtil.event("资讯搜索", "点击", "返回", "返回", null);
                finish();
                break;
            case R.id.tvSearch:
                CatUtil.event("资讯搜索", "点击", "资讯搜索", "资讯搜索", null);
                //搜索
                mKeyWord = mEditContent.getText().toString().trim();
                if (TextUtils.isEmpty(mKeyWord)) {
                    showShortToast("请输入关键字");
                    return;
                }
                CatUtil.event("资讯搜索", "焦点", "搜索内容", mKeyWord, null);
                // The history is updated before the request is sent, so a keyword stays in the
                // list even if its search fails.
                setHistory(mKeyWord);
                doSearch();
                break;
            case R.id.tvClear:
                //清空搜索历史
                sp.setDataList(KEY_HISTORY, null);
                mHistoryList.clear();
                mHealthInfoHistoryAdapter.notifyDataSetChanged();
                mRlSearchHistory.setVisibility(View.GONE);
                break;
        }
    }

    private void doSearch() {
        hideKeyboard();
        // Reads the field again into a local that shadows the field of the same name; onClick has
        // already set the field to the same trimmed text.
        String mKeyWord = mEditContent.getText().toString().trim();
        if (TextUtils.isEmpty(mKeyWord)) {
            return;
        }
        // Resets the shared counter so this request fetches page 1; the increment in initData then
        // makes the next load-more ask for page 2.
        Constants.mPageIndex = 1;
        postCmsSearchCmsInfos(true, mKeyWord, Constants.mPageIndex, Constants.NUMBER_OF_PAGE);
    }

    /**
     * Same as doSearch, but with the keyword passed in and no empty check.
     */
    private void doItemSearch(String mKeyWord) {
        hideKeyboard();
        Constants.mPageIndex = 1;
        postCmsSearchCmsInfos(true, mKeyWord, Constants.mPageIndex, Constants.NUMBER_OF_PAGE);
    }

    /**
     * Reacts only when the field becomes empty, by showing the keyboard and the history;
     * beforeTextChanged keeps the old text in text.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        CharSequence text;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            text = s;
        }

        @Override
        public void afterTextChanged(Editable s) {

            if (TextUtils.isEmpty(mEditContent.getText().toString())) {
                showKeyboard();
                showHistory();
            }
        }
    };

    private void showHistory() {
        // Reads the stored list and hides the panel when it is null or empty, leaving the result
        // and empty views as they are.
        if (sp.getDataList(KEY_HISTORY) == null || sp.getDataList(KEY_HISTORY).isEmpty()) {
            mRlSearchHistory.setVisibility(View.GONE);
            return;
        }
        // Showing the history hides both the result list and the empty view.
        mRlSearchHistory.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
        mLlSearchResult.setVisibility(View.GONE);
        mTempList.clear();
        mTempList.addAll((List) sp.getDataList(KEY_HISTORY));
        mHistoryList.clear();
        // Shows only the first five stored keywords, e.g. seven stored keywords give entries 0 to
        // 4.
        if (mTempList.size() > 5) {
            mHistoryList.addAll(mTempList.subList(0,5));
        }else {
            mHistoryList.addAll(mTempList);
        }
        mHealthInfoHistoryAdapter.notifyDataSetChanged();
    }

    /**
     * Moves the keyword to the front: equal entries are removed, the keyword is inserted at index
     * 0, and the whole list is saved.
     */
    private void setHistory(String mKeyWord) {
        if (mHistoryList != null && !mHistoryList.isEmpty()) {
            for (int i = 0; i < mHistoryList.size(); i++) {
                if (mKeyWord.equals(mHistoryList.get(i))) {
                    mHistoryList.remove(i);
                }
            }
        }
        mHistoryList.add(0, mKeyWord);
        sp.setDataList(KEY_HISTORY, mHistoryList);
    }

    /**
     * 资讯搜索
     */
    public void postCmsSearchCmsInfos(final boolean isOnRefresh, final String mKeyWord, int pageIndex, int pageSize) {
        // isOnRefresh separates a fresh search, which replaces the results, from a page append.
        String jsonBody = RequestData.postCmsSearchCmsInfos(mKeyWord, pageIndex, pageSize);

        RequestPost<CmsSectionInfoResultEntry> requestPost = new RequestPost<>(this);
        requestPost.postWithDialog(UrlConstants.URL_Cms_SearchCmsInfos, jsonBody);
        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String result) {
                CmsSectionInfoResultEntry entry = JSONUtil.parseToJavaBean(result, CmsSectionInfoResultEntry.class);
                // A result of 0 means success; only then is url replaced, the history panel hidden
                // and the page handed to initData.
                if (entry.getResult() == 0) {
                    url = entry.getUrl();
                    mRlSearchHistory.setVisibility(View.GONE);
                    initData(entry, isOnRefresh);
                } else if (isOnRefresh) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    mLlSearchResult.setVisibility(View.GONE);
                    mRlSearchHistory.setVisibility(View.GONE);
                } else {
                    ptrClassicFrameLayout.loadMoreComplete(true);
                }
            }

            @Override
            public void onError(String errorMsg) {
                // A failed search shows only the empty view, a failed load-more keeps the results,
                // and refreshComplete stops the refresh indicator.
                if (isOnRefresh) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    mLlSearchResult.setVisibility(View.GONE);
                    mRlSearchHistory.setVisibility(View.GONE);
                } else {
                    ptrClassicFrameLayout.loadMoreComplete(true);
                }
                ptrClassicFrameLayout.refreshComplete();
            }
        });
    }

    private void initData(CmsSectionInfoResultEntry entry, boolean isOnRefresh) {
        // The page list is converted to CmsInfoDTO items, and pageCount sets how many pages
        // load-more may fetch.
        Pager<CmsSectionInfoResultEntry.CmsInfoDTO> cmsSections = entry.getPager();
        List<CmsSectionInfoResultEntry.CmsInfoDTO> newList = JSONUtil.listToList((List) cmsSections.getList(), CmsSectionInfoResultEntry.CmsInfoDTO.class);
        int mPageCount = cmsSections.getPageCount();
        // An empty or missing page shows the empty view on a refresh, or ends the footer on
        // load-more, and returns before the page counter advances.
        if (newList == null || newList.isEmpty()) {
            if (isOnRefresh) {
                mEmptyView.setVisibility(View.VISIBLE);
                mLlSearchResult.setVisibility(View.GONE);
            } else {
                ptrClassicFrameLayout.loadMoreComplete(false);
            }
            return;
        }
        mEmptyView.setVisibility(View.GONE);
        mLlSearchResult.setVisibility(View.VISIBLE);
        // A fresh search replaces the results; load-more appends to them and closes the footer.
        if (isOnRefresh) {
            mList.clear();
            mList.addAll(newList);
            mAdapter.notifyDataSetChanged();
        } else {
            mList.addAll(newList);
            mAdapter.notifyDataSetChanged();
            ptrClassicFrameLayout.loadMoreComplete(true);
        }
        // Load-more stays on while the page just loaded is below pageCount, e.g. page 1 of 3 keeps
        // it on and page 3 of 3 turns it off; the counter then moves to the next page.
        ptrClassicFrameLayout.setLoadMoreEnable(Constants.mPageIndex < mPageCount);
        ptrClassicFrameLayout.refreshComplete();
        Constants.mPageIndex++;
    }

    /**
     * 保存已阅读资讯id
     */
    private void saveSectionId(String cmsInfoId){
        // Appends the id to the comma-joined "cmsinfoIds" text unless that text already lists
        // it, e.g. ",12" plus "34" gives ",12,34".
        String cmsinfoIds = sp.getString("cmsinfoIds");
        StringBuilder builder = new StringBuilder();
        builder.append(cmsinfoIds);
        // Padding both sides with commas matches whole entries only, so "3" is not found in ",34"
        // and gets appended.
        if (!(cmsinfoIds + ",").contains("," + cmsInfoId + ",")){
            builder.append(",");
            builder.append(cmsInfoId);
        }
        sp.saveString("cmsinfoIds",builder.toString());
    }

    /**
     * Same login prompt as the section list, except that the button also logs an event and
     * dismisses the dialog after starting the login screen.
     */
    public void showTipDialog(String infoId, String baseUrl, String detailUrl) {
        Dialog mDialog = new AlertDialog.Builder(this).create();
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        mDialog.show();
        View view = getLayoutInflater().inflate(R.layout.layout_health_info_to_login_dialog, null);
        mDialog.getWindow().setContentView(view);
        // The width is 800 pixels on any screen, and the height wraps the content.
        mDialog.getWindow().setLayout(800, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setWindowAnimations(R.style.Animation_Dialog_center_enter_exit);
        ImageView ivClose = view.findViewById(R.id.ivClose);
        TextView tvToLogin = view.findViewById(R.id.tvToLogin);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        tvToLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CatUtil.event("资讯搜索结果", "点击", "去登录", "去登录", null);
                // Stored because onActivityResult receives only the request code and the result,
                // and needs these values to open the article after login.
                sp.saveString("cmsInfoId", infoId);
                sp.saveString("baseUrl", baseUrl);
                sp.saveString("detailUrl", detailUrl);
                Intent intent = new Intent(HealthInfoSearchActivity.this, LoginAndRegisterActivity.class);
                startActivityForResult(intent, REQ_INFO);
                overridePendingTransition(R.anim.activity_buttom_open, 0);
                mDialog.dismiss();
            }
        });
    }
}
