/*
 * Searches collected articles by keyword and keeps a short list of recent keywords. A typed
 * keyword or a tapped history entry sends a paged request. A successful reply replaces or extends
 * mList and the result list, while an empty query box brings back the history panel. Paging state
 * lives in the shared static Constants.mPageIndex, which each new search resets to 1 and each
 * filled page advances. Tapping a result opens the details screen, and the login dialog stores an
 * item's ids in preferences so onActivityResult can open the same details once login succeeds.
 */
package com.velvidex.tyj.ui.person;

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
import com.velvidex.tyj.adapter.CollectionHistoryAdapter;
import com.velvidex.tyj.adapter.MyCollectionHistoryAdapter;
import com.velvidex.tyj.app.Constants;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.CmsSectionInfoResultEntry;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.Pager;
import com.velvidex.tyj.ui.healthinfo.HealthInfoDetailsActivity;
import com.velvidex.tyj.ui.login.LoginAndRegisterActivity;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.SharedPreferencesUtil;
import com.velvidex.tyj.view.ClearEditTextHasSpace;
import com.velvidex.tyj.view.custompulltorefresh.CustomLoadMoreViewFooter;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: MyCollectionSearchActivity
 * @Description: 我的收藏搜索页面
 */
public class MyCollectionSearchActivity  extends BaseActivity implements View.OnClickListener {
    /**
     * Preference key of the persisted keyword list; showHistory reads it, setHistory writes it and
     * the clear button sets it to null.
     */
    private static final String KEY_HISTORY = "key_collect_history";
    /**
     * Request code for the login screen started from showTipDialog; onActivityResult acts only on
     * this code together with RESULT_OK.
     */
    public static final int REQ_INFO = 100;
    protected PtrClassicFrameLayout ptrClassicFrameLayout;
    private ClearEditTextHasSpace mEditContent;
    private LinearLayout mLlSearchResult;
    private RelativeLayout mRlSearchHistory;
    private TextView mEmptyView;
    private RecyclerView mRecyclerView,mHistoryRecyclerView;
    private RecyclerView.Adapter adapter;
    /**
     * Rows shown in the result list; a refresh-mode reply replaces them and a load-more reply
     * appends to them.
     */
    private List<CmsSectionInfoResultEntry.CmsInfoDTO> mList = new ArrayList<>();
    private String mKeyWord;
    private RecyclerAdapterWithHF mAdapter;
    /**
     * Scratch copy of the stored history, used only to take its first five entries.
     */
    private List mTempList = new ArrayList();
    /**
     * Keywords shown in the history panel, at most five after showHistory; setHistory saves this
     * list back, so stored entries beyond those shown are dropped on the next search.
     */
    private List<String> mHistoryList = new ArrayList<>();
    private MyCollectionHistoryAdapter mHealthInfoHistoryAdapter;
    private SharedPreferencesUtil sp;
    /**
     * Address from the most recent successful reply; itemOnclick builds each detail link from it.
     */
    private String url;
    private boolean isShowDialog;
    private LoginEntry loginEntry = LoginEntry.Instance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection_search);
        CatUtil.event("我的收藏搜索","浏览","我的收藏搜索","我的收藏搜索",null);
        initView();
    }

    public static void toActivity(Context context) {
        Intent intent = new Intent(context, MyCollectionSearchActivity.class);
        context.startActivity(intent);
    }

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
        // The plain adapter is wrapped in RecyclerAdapterWithHF, and the recycler view holds the
        // wrapper, so changes to mList are announced through mAdapter.
        adapter = new CollectionHistoryAdapter(this, mList);
        mAdapter = new RecyclerAdapterWithHF(adapter);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapterWithHF parent, RecyclerView.ViewHolder holder, int position) {
                CmsSectionInfoResultEntry.CmsInfoDTO dto = mList.get(position);
                int status = dto.getStatus();
                // Status 0 marks an item taken down; it gets a toast and is not opened.
                if (status == 0) {
                    showShortToast("该资讯已被下架");
                    return;
                }
                itemOnclick(dto);
            }
        });
        mHealthInfoHistoryAdapter = new MyCollectionHistoryAdapter(this, mHistoryList);
        mHistoryRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mHistoryRecyclerView.setAdapter(mHealthInfoHistoryAdapter);
        mHistoryRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A history tap fills the box with the keyword, puts the cursor at its end and
                // searches through doItemSearch, which leaves the history order unchanged.
                mKeyWord = mHistoryList.get(position);
                CatUtil.event("我的收藏搜索","点击","最近搜索（最近搜索=）",mKeyWord,null);
                mEditContent.setText(mKeyWord);
                mEditContent.setSelection(mKeyWord.length());
                doItemSearch(mKeyWord);
            }
        });
        mEditContent.addTextChangedListener(mTextWatcher);
        showHistory();
        pullToMore();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs after a login started from the tip dialog; the three values were saved by
        // showTipDialog just before login, so the same item opens.
        if (requestCode == REQ_INFO && resultCode == RESULT_OK) {
            Intent intent = new Intent(this, HealthInfoDetailsActivity.class);
            String cmsInfoId = sp.getString("cmsInfoId");
            String baseUrl = sp.getString("baseUrl");
            String detailUrl = sp.getString("detailUrl");
            intent.putExtra("cmsInfoId", cmsInfoId);
            intent.putExtra("baseUrl", baseUrl);
            intent.putExtra("detailUrl", detailUrl);
            startActivity(intent);
        }
    }

    private void itemOnclick(CmsSectionInfoResultEntry.CmsInfoDTO dto) {
        String cmsInfoId = dto.getId();
        String detailUrl = dto.getDetailUrl();
        // Detail link built from the last reply's url; for example url "u" and id "42" give
        // "u?&id=42".
        String baseUrl = url + "?&id=" + cmsInfoId;
        CatUtil.event("健康资讯栏目", "点击", "资讯", cmsInfoId, null);
        // Marks the row as opened and redraws the list, and saveSectionId records the id in
        // preferences.
        dto.setChecked(true);
        mAdapter.notifyDataSetChanged();
        saveSectionId(cmsInfoId);
        Intent intent = new Intent(this, HealthInfoDetailsActivity.class);
        intent.putExtra("cmsInfoId", cmsInfoId);
        intent.putExtra("baseUrl", baseUrl);
        intent.putExtra("detailUrl", detailUrl);
        startActivity(intent);
    }

    private void pullToMore() {
        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.ptrClassicFrameLayout);
        ptrClassicFrameLayout.setFooterView(new CustomLoadMoreViewFooter());
        // Pull-down refresh is turned off because checkCanDoRefresh returns false; only load-more
        // at the bottom fetches further data.
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return false;
            }
        });
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Fetches the next page for the last keyword, using the page number that initData
                // advanced after the previous page.
                postCmsGetCmsInfoCollections(false, mKeyWord, Constants.mPageIndex);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            CatUtil.event("我的收藏搜索","点击","返回","返回",null);
            finish();
        } else if (id == R.id.tvSearch) {
            CatUtil.event("我的收藏搜索","点击","搜索","搜索",null);
            // The trimmed keyword must be non-empty; it is saved, moved to the front of the
            // history, and doSearch then rereads the same box.
            mKeyWord = mEditContent.getText().toString().trim();
            if (TextUtils.isEmpty(mKeyWord)) {
                showShortToast("请输入关键字");
                return;
            }
            sp.saveString("collctKeyWord",mKeyWord);
            CatUtil.event("我的收藏搜索","焦点","输入内容",mKeyWord,null);

            setHistory(mKeyWord);
            doSearch();
        } else if (id == R.id.tvClear) {
            CatUtil.event("我的收藏搜索","焦点","清除搜索记录","清除搜索记录",null);
            // Clears both the stored list and the shown list, then hides the panel.
            sp.setDataList(KEY_HISTORY, null);
            mHistoryList.clear();
            mHealthInfoHistoryAdapter.notifyDataSetChanged();
            mRlSearchHistory.setVisibility(View.GONE);
        }
    }
    private void doSearch() {
        hideKeyboard();
        String keyWord = mEditContent.getText().toString().trim();
        if (TextUtils.isEmpty(keyWord)) {
            return;
        }
        // A new search restarts paging at page 1 and asks for refresh mode, so the reply replaces
        // the rows.
        Constants.mPageIndex = 1;
        postCmsGetCmsInfoCollections(true, keyWord, Constants.mPageIndex);
    }

    private void doItemSearch(String keyWord) {
        hideKeyboard();
        // Same as doSearch but for a keyword passed in directly, with no emptiness check and no
        // history update.
        Constants.mPageIndex = 1;
        postCmsGetCmsInfoCollections(true, keyWord, Constants.mPageIndex);
    }

    TextWatcher mTextWatcher = new TextWatcher() {
        CharSequence charSequence;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            charSequence = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Emptying the box reopens the keyboard and the history panel, which hides the
            // results.
            if (TextUtils.isEmpty(mEditContent.getText().toString())) {
                showKeyboard();
                showHistory();
            }
        }
    };

    private void showHistory() {
        // With nothing stored the panel is hidden and the results view is left as it is.
        if (sp.getDataList(KEY_HISTORY) == null || sp.getDataList(KEY_HISTORY).isEmpty()) {
            mRlSearchHistory.setVisibility(View.GONE);
            return;
        }
        mRlSearchHistory.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
        mLlSearchResult.setVisibility(View.GONE);
        mTempList.clear();
        mTempList.addAll(sp.getDataList(KEY_HISTORY));
        mHistoryList.clear();
        // Only the first five stored keywords show; eight stored entries give entries 0 to 4.
        if (mTempList.size() > 5) {
            mHistoryList.addAll(mTempList.subList(0, 5));
        } else {
            mHistoryList.addAll(mTempList);
        }
        mHealthInfoHistoryAdapter.notifyDataSetChanged();
    }

    private void setHistory(String history) {
        // An equal entry is removed and the keyword is re-inserted at index 0, so repeating a
        // search moves it to the front: [a, b, c] with b gives [b, a, c].
        if (mHistoryList != null && !mHistoryList.isEmpty()) {
            for (int i = 0; i < mHistoryList.size(); i++) {
                String query = mHistoryList.get(i);
                if (history.equals(query)) {
                    mHistoryList.remove(i);
                }
            }
        }
        mHistoryList.add(0, history);

        // Persists the shown list with the new keyword first, which becomes the stored history
        // read by the next showHistory.
        sp.setDataList(KEY_HISTORY, mHistoryList);

    }

    /**
     * 搜索的资讯
     *
     * @param isOnRefresh 是否刷新列表
     * @param keyword     关键字
     * @param pageIndex   页码
     */
    private void postCmsGetCmsInfoCollections(final boolean isOnRefresh, String keyword, int pageIndex) {
        // Sends the request with a progress dialog; isOnRefresh tells initData whether to replace
        // or append, and tells both paths whether to end a load-more.
        String requestBody = RequestData.postCmsGetCmsInfoCollections(keyword, pageIndex);
        RequestPost requestPost = new RequestPost<>(this);
        requestPost.postWithDialog(UrlConstants.URL_CMS_GETCMSINFOCOLLECTIONS, requestBody);
        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String data) {
                CmsSectionInfoResultEntry entry = JSONUtil.parseToJavaBean(data, CmsSectionInfoResultEntry.class);
                int result = entry.getResult();
                // Only result 0 is handled. Any other result leaves the screen as it was and only
                // ends a load-more.
                if (result == 0) {
                    url = entry.getUrl();
                    mRlSearchHistory.setVisibility(View.GONE);
                    initData(entry, isOnRefresh);
                } else if (!isOnRefresh) {
                    ptrClassicFrameLayout.loadMoreComplete(true);
                }
            }

            @Override
            public void onError(String error) {
                // A failed request shows the empty view in place of results and history and ends
                // any refresh or load-more in progress.
                mEmptyView.setVisibility(View.VISIBLE);
                mLlSearchResult.setVisibility(View.GONE);
                mRlSearchHistory.setVisibility(View.GONE);
                ptrClassicFrameLayout.refreshComplete();
                if (!isOnRefresh) {
                    ptrClassicFrameLayout.loadMoreComplete(true);
                }
            }
        });

    }

    private void initData(CmsSectionInfoResultEntry entry, boolean isOnRefresh) {
        Pager<CmsSectionInfoResultEntry.CmsInfoDTO> pager = entry.getPager();
        List list = pager.getList();

        List<CmsSectionInfoResultEntry.CmsInfoDTO> cmsInfoList = JSONUtil.listToList(list, CmsSectionInfoResultEntry.CmsInfoDTO.class);
        int pageCount = pager.getPageCount();
        // An empty page shows the empty view and returns without advancing the page counter or
        // changing the load-more state.
        if (cmsInfoList == null || cmsInfoList.isEmpty()) {
            mEmptyView.setVisibility(View.VISIBLE);
            mLlSearchResult.setVisibility(View.GONE);
            return;
        }
        mEmptyView.setVisibility(View.GONE);
        mLlSearchResult.setVisibility(View.VISIBLE);
        // Refresh mode clears old rows first; load-more appends and then tells the layout the load
        // has finished.
        if (isOnRefresh) {
            mList.clear();
            mList.addAll(cmsInfoList);
            mAdapter.notifyDataSetChanged();
        } else {
            mList.addAll(cmsInfoList);
            mAdapter.notifyDataSetChanged();
            ptrClassicFrameLayout.loadMoreComplete(true);
        }
        // Load-more stays on while pages remain, then the counter advances: with pageCount 3,
        // pages 1 and 2 leave it on, page 3 turns it off, and the counter ends at 4.
        ptrClassicFrameLayout.setLoadMoreEnable(Constants.mPageIndex < pageCount);
        ptrClassicFrameLayout.refreshComplete();
        Constants.mPageIndex++;
    }

    private void saveSectionId(String cmsInfoId) {
        // For stored "7,12" and id 3, "7,12," has no ",3," so the result is "7,12,3"; id 12
        // matches ",12," and the string is saved unchanged.
        String cmsinfoIds = sp.getString("cmsinfoIds");
        StringBuilder ids = new StringBuilder();
        ids.append(cmsinfoIds);
        // Opened ids build up as one comma-joined string. An id is appended only if the stored
        // string does not already hold it as an entry.
        if (!(cmsinfoIds + ",").contains("," + cmsInfoId + ",")) {
            ids.append(",").append(cmsInfoId);
        }
        sp.saveString("cmsinfoIds", ids.toString());
    }

    public void showTipDialog(final String cmsInfoId, final String tempUrl, final String detailUrl) {
        // Login prompt dialog that cannot be closed by touching outside; the close icon only
        // dismisses it.
        final Dialog mDialog = new AlertDialog.Builder(this).create();
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        mDialog.show();
        View view = getLayoutInflater().inflate(R.layout.layout_health_info_to_login_dialog, null);
        mDialog.getWindow().setContentView(view);
        // Content, size and animation are set on the window after show(), with a fixed width of
        // 800 pixels and wrapped height.
        mDialog.getWindow().setLayout(800, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setWindowAnimations(R.style.Animation_Dialog_center_enter_exit);
        ImageView ivClose = (ImageView) view.findViewById(R.id.ivClose);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
        TextView tvTip = (TextView) view.findViewById(R.id.tvToLogin);
        tvTip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Saves the item's id and links before starting login so onActivityResult can
                // reopen the item, then dismisses the dialog.
                sp.saveString("cmsInfoId", cmsInfoId);
                sp.saveString("baseUrl", tempUrl);
                sp.saveString("detailUrl", detailUrl);
                Intent intent = new Intent(MyCollectionSearchActivity.this, LoginAndRegisterActivity.class);
                startActivityForResult(intent, REQ_INFO);
                overridePendingTransition(R.anim.activity_buttom_open, 0);
                mDialog.dismiss();
            }
        });
    }
}
