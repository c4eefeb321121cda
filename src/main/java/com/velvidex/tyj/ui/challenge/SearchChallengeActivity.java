/*
 * Searches challenges by free text or by one of five preset tags, and shows the results in a
 * two-column grid that loads further pages on demand. The fields keyword, ruleType, challengeType
 * and ifNeedContractGold hold the current query, so a load-more repeats the same search; pageIndex
 * tracks the last page asked for. A tag sets isDXSearch, and the next input callback clears the
 * flag instead of running a free-text search that would wipe the tag's filter. loadData posts the
 * request; on success it fills listData, and setData refreshes the adapter, the empty tip and the
 * no-more-data state.
 */
package com.velvidex.tyj.ui.challenge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.ChallengeMatchAdapterV2;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.entry.HcChallengeInfoDTO;
import com.velvidex.tyj.entry.HcChallengeInfoListResult;
import com.velvidex.tyj.util.JSONUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class SearchChallengeActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout refreshLayout;
    /**
     * The same list object is handed to the adapter on the first setData. After that it is only
     * cleared and refilled, never reassigned.
     */
    private List<HcChallengeInfoDTO> listData = new ArrayList<>();
    /**
     * A 1-based page number. It is incremented before a load-more request and decremented again if
     * that request fails.
     */
    private int pageIndex = 1;
    /**
     * A null field leaves that filter unset. A tag sets exactly one of the three filters and
     * clears the rest, and free text clears all three.
     */
    private String keyword = null,ruleType = null,challengeType=null,ifNeedContractGold=null;
    private ChallengeMatchAdapterV2 adapter;//比赛列表适配器
    private TextView mnoDataTip;
    private LinearLayout mdxLL;
    /**
     * Set by a tag click and cleared by the next input callback, so each tag press suppresses
     * exactly one text-driven search.
     */
    private boolean isDXSearch = false;

    public static void toActivity(Context context) {
        Intent intent = new Intent(context, SearchChallengeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setBackground(null);
        setContentView(R.layout.activity_search_challenge);
        initView();
        initSearchConf();
    }

    private void initSearchConf() {
        // The container callbacks share this activity's query fields with the tag clicks and the
        // load-more listener.
        setUpSearchContainer(getString(R.string.text_key_word_challenge), new onInputSearchListener() {
            @Override
            public void onInputToSearch(String content) {
                keyword = content;
                // A submit always restarts at page 1. It skips the request when the text came from
                // a tag, because the tag has already loaded its results.
                pageIndex = 1;
                if (isDXSearch) {
                    isDXSearch = false;
                } else {
                    loadData(false, keyword, null,null,null,pageIndex);
                }
            }

            @Override
            public void onInputToClean() {
                // Clearing the box re-arms load-more, which an earlier short result or last page
                // may have switched off.
                refreshLayout.setNoMoreData(false);
                mnoDataTip.setVisibility(View.GONE);
            }

            @Override
            public void onInputChange(String content) {
                keyword = content;
                // Non-empty text swaps the tag panel for the result grid. Unless the change came
                // from a tag, it drops all filters and runs a fresh keyword search. Empty text
                // brings the tag panel back.
                if (!TextUtils.isEmpty(content)) {
                    mdxLL.setVisibility(View.GONE);
                    mnoDataTip.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    if (isDXSearch) {
                        isDXSearch = false;
                    } else {
                        ruleType = null;
                        challengeType = null;
                        ifNeedContractGold = null;
                        loadData(false, content, ruleType,challengeType,ifNeedContractGold, pageIndex);
                    }
                } else {
                    mdxLL.setVisibility(View.VISIBLE);
                    mnoDataTip.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initView() {
        mdxLL = findViewById(R.id.dxLL);
        findViewById(R.id.dxTag1).setOnClickListener(this);
        findViewById(R.id.dxTag2).setOnClickListener(this);
        findViewById(R.id.dxTag3).setOnClickListener(this);
        findViewById(R.id.dxTag4).setOnClickListener(this);
        findViewById(R.id.dxTag5).setOnClickListener(this);
        mnoDataTip = findViewById(R.id.noDataTip);
        refreshLayout = findViewById(R.id.refreshLayout);
        mRecyclerView = findViewById(R.id.recyclerview);
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 2
                , GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Pull-to-refresh is off, so the layout only drives load-more paging.
        refreshLayout.setEnableRefresh(false);//1.关闭刷新
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The same filters are sent again with the next page. onError rolls the increment
                // back if the request fails.
                pageIndex++;
                loadData(true, keyword, ruleType,challengeType,ifNeedContractGold, pageIndex);
            }
        });
    }

    /**
     * The pageIndex parameter shadows the field. A fresh search ignores it, always requests page 1
     * and resets the field to 1, while a load-more sends the value as passed. For example, a tag
     * click with pageIndex 3 still requests page "1".
     */
    public void loadData(boolean loadMore, String keyword, String ruleType,String challengeType, String ifNeedContractGold,int pageIndex) {
        int pageindex = 1;
        if (loadMore) {
            pageindex = pageIndex;
        } else {
            // a new search starts again from the first page
            this.pageIndex = 1;
        }
        String jsonDate = RequestData.searchChallengeInfoData(keyword,ruleType,challengeType,ifNeedContractGold, pageindex + "");
        new RequestPost<>(this, UrlConstants.URL_SearchChallengeInfo, jsonDate)
                .setRequestPostListener(new RequestPost.RequestPostListener() {
                    @Override
                    public void onSuccess(String jsonResult) {
                        HcChallengeInfoListResult itemBean = JSONUtil.parseToJavaBean(jsonResult, HcChallengeInfoListResult.class);
                        // A result of 0 means success. Any other value toasts the description and
                        // calls onError, so a failed load-more still gives back its page number.
                        if (itemBean.getResult() == 0) {
                            // A fresh search replaces the list. A load-more appends only when the
                            // returned page holds items.
                            if (!loadMore) {
                                listData.clear();
                                listData.addAll(itemBean.getPager().getList());
                                refreshLayout.setNoMoreData(false);
                            } else {
                                if (itemBean.getPager() != null && itemBean.getPager().getList().size() > 0) {
                                    listData.addAll(itemBean.getPager().getList());
                                }
                            }
                            setData(loadMore,itemBean.getPager().getPageCount());
                        } else {
                            showShortToast(itemBean.getDescription());
                            onError(itemBean.getDescription());
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        // Only a load-more failure rolls back the page and stops the footer. A
                        // failed fresh search leaves the shown list untouched.
                        if (loadMore) {
                            SearchChallengeActivity.this.pageIndex--;
                            refreshLayout.finishLoadMore(false);
                        }
                    }
                });
    }

    //设置比赛列表适配器
    private void setData(boolean loadMore,Integer pageCount) {
        if (listData == null || listData.size() == 0) {
            mnoDataTip.setVisibility(View.VISIBLE);
        } else {
            mnoDataTip.setVisibility(View.GONE);
        }
        // The adapter is created lazily on the first result. Later results reuse it through
        // notifyDataSetChanged.
        if (adapter == null) {
            adapter = new ChallengeMatchAdapterV2(this, listData);
            mRecyclerView.setAdapter(adapter);
        }
        if(loadMore){
            adapter.notifyDataSetChanged();
            // The check uses the field, not the loop's own counter. With pageCount 3, loading page
            // 3 marks no more data, while page 2 leaves load-more enabled.
            if (pageCount <= pageIndex) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore();
            }
        }else{
            adapter.notifyDataSetChanged();
            refreshLayout.finishRefresh(); //刷新完成
            // On a fresh search, fewer than 20 items count as the last page. For example, 12
            // results disable load-more, while 20 or more keep it enabled.
            if (listData != null && listData.size() <20) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }else{
                refreshLayout.finishLoadMore();
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.clear:
                refreshLayout.setNoMoreData(false);
                mnoDataTip.setVisibility(View.GONE);
                break;
            case R.id.dxTag1:
                // Each tag clears the keyword, sets its own filter and puts a label into the
                // search box. isDXSearch stops the input callback from running a second search.
                keyword = null;
                ruleType = "1";
                challengeType = null;
                ifNeedContractGold = null;
                isDXSearch = true;
                setSearchInputMsg("个人排位赛");
                // loadMore is false here, so the pageIndex passed in is ignored and page 1 is
                // requested.
                loadData(false, keyword, ruleType,challengeType,ifNeedContractGold, pageIndex);
                break;
            case R.id.dxTag2:
                keyword = null;
                ruleType = null;
                challengeType = "1";
                ifNeedContractGold = null;
                isDXSearch = true;
                setSearchInputMsg("打卡");
                loadData(false, keyword, ruleType,challengeType,ifNeedContractGold, pageIndex);
                break;
            case R.id.dxTag3:
                keyword = null;
                ruleType = null;
                challengeType = "0";
                ifNeedContractGold = null;
                isDXSearch = true;
                setSearchInputMsg("计步");
                loadData(false, keyword, ruleType,challengeType,ifNeedContractGold, pageIndex);
                break;
            case R.id.dxTag4:
                keyword = null;
                ruleType = null;
                //显示全部
                challengeType = null;
                ifNeedContractGold = "1";
                isDXSearch = true;
                setSearchInputMsg("契约金");
                loadData(false, keyword, ruleType,challengeType,ifNeedContractGold, pageIndex);
                break;
            case R.id.dxTag5:
                keyword = null;
                ruleType = "2";
                challengeType = null;
                ifNeedContractGold = null;
                isDXSearch = true;
                setSearchInputMsg("个人-1V1 PK赛");
                loadData(false, keyword, ruleType,challengeType,ifNeedContractGold, pageIndex);
                break;
        }
    }

    /**
     * A raw text watcher that repeats onInputChange: empty text shows the tag panel, and other
     * text runs a filter-free keyword search unless a tag has just set the text.
     */
    private class SearchTextChangedListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            keyword = s.toString();
            Log.e("Test", "搜索框内容变化监听=" + keyword);
            if (TextUtils.isEmpty(keyword)) {
                mdxLL.setVisibility(View.VISIBLE);
                mnoDataTip.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.GONE);
            } else {
                mdxLL.setVisibility(View.GONE);
                mnoDataTip.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                if (isDXSearch) {
                    isDXSearch = false;
                } else {
                    ruleType = null;
                    challengeType = null;
                    ifNeedContractGold = null;
                    loadData(false, keyword, ruleType,challengeType,ifNeedContractGold, pageIndex);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
