/*
 * Lets the user search the teams of one activity by name, page through the results and ask to join
 * a team. A search resets the shared page counter Constants.mPageIndex to 1 and requests the first
 * page. The load-more footer requests later pages with the same keyword and counter. initData
 * either replaces or extends mList, which backs the list adapter. Tapping a row opens the team's
 * detail screen. Tapping the child view wired in the adapter posts a join request and, when the
 * server returns result 0, shows a dialog that sends two refresh broadcasts and calls finish on
 * ActivityTempMananer.
 */
package com.velvidex.tyj.ui.wbhactivity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.WbhTeamSearchAdapter;
import com.velvidex.tyj.app.Constants;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.OfficialActivityMemberResult;
import com.velvidex.tyj.entry.OfficialActivityTeamResultEntry;
import com.velvidex.tyj.entry.OfficialActivityTeamResultEntry.OfficialActivityTeamDTO;
import com.velvidex.tyj.entry.Pager;
import com.velvidex.tyj.util.ActivityTempMananer;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.view.CircleImageView;
import com.velvidex.tyj.view.DividerItemDecoration;
import com.velvidex.tyj.view.custompulltorefresh.CustomLoadMoreViewFooter;

import java.util.ArrayList;
import java.util.List;

/**
 *   搜索团队
 */
public class WbhTeamSearchActivity extends BaseActivity implements View.OnClickListener  {

    private LinearLayout mLlSearchResult;
    private TextView mTvTips;
    private TextView mEmptyView;
    private RecyclerView mRecyclerView;
    private RecyclerAdapterWithHF mAdapter;
    /**
     * Backs WbhTeamSearchAdapter and is indexed directly by row position in both click listeners,
     * so it must stay in step with what the adapter shows.
     */
    private List<OfficialActivityTeamDTO> mList;
    private RecyclerView.Adapter adapter;
    protected PtrClassicFrameLayout ptrClassicFrameLayout;
    private String mKeyWord;
    /**
     * Starts as the "teamId" extra and is overwritten with the tapped team's id whenever a row is
     * clicked.
     */
    private String teamId;
    private String activityId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen so the ActivityTempMananer finish call made from the join dialog
        // can act on it.
        ActivityTempMananer.getInstance().addActivity(this);
        setContentView(R.layout.activity_wbh_team_search);

        teamId = getIntent().getStringExtra("teamId");
        activityId = getIntent().getStringExtra("activityId");
        CatUtil.event("搜索团队", "浏览", "搜索团队",teamId, null);
        initView();
        initSearchConf();
    }

    private void initSearchConf() {
        setUpSearchContainer(getString(R.string.text_search_team_name), new onInputSearchListener() {
            @Override
            public void onInputToSearch(String searchStr) {
                mKeyWord = searchStr;
                doSearch();
            }

            // Clearing the input only hides the result views; mList and the page counter keep
            // their values until the next search.
            @Override
            public void onInputToClean() {
                mLlSearchResult.setVisibility(View.GONE);
                ptrClassicFrameLayout.setVisibility(View.GONE);
            }

            @Override
            public void onInputChange(String textStr) {
            }
        });
    }

    private void initView() {
        mTvTips = (TextView) findViewById(R.id.tvTips);
        mEmptyView = (TextView) findViewById(R.id.emptyView);
        mLlSearchResult = (LinearLayout) findViewById(R.id.llSearchResult);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        mList = new ArrayList<>();
        adapter = new WbhTeamSearchAdapter(this, mList);
        mAdapter = new RecyclerAdapterWithHF((WbhTeamSearchAdapter)adapter);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapterWithHF parent, RecyclerView.ViewHolder holder, int position) {
                CatUtil.event("搜索团队", "点击", "查看团队信息","查看团队信息", null);

                // Uses mList rather than the wrapping adapter, so the position is treated as an
                // index into the data list.
                teamId = mList.get(position).getId();
                WbhSearchTeamDetailActivity.toActivity(WbhTeamSearchActivity.this,activityId,teamId);
                }
        });
        ((WbhTeamSearchAdapter)adapter).setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                OfficialActivityTeamDTO item = mList.get(position);
                CatUtil.event("搜索团队", "点击", "加入某团队",item.getId(), null);
                // Passes the whole item as well as its id so that the success dialog can show the
                // team's photo and name.
                postOffActTeamJoinTeam(item.getId() , item);
            }
        });

        pullToMore();
    }

    public static void toActivity(Context context,String teamId,String activityId) {
        Intent intent = new Intent(context, WbhTeamSearchActivity.class);
        intent.putExtra("teamId",teamId);
        intent.putExtra("activityId",activityId);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                CatUtil.event("搜索团队", "点击", "返回","返回", null);
                hideKeyboard();
                finish();
                break;
            case R.id.tvSearch:
                CatUtil.event("搜索团队", "点击", "搜索团队","搜索团队", null);
                hideKeyboard();
                doSearch();
                break;
        }

    }

    /**
     * 搜索功能
     */
    private void doSearch() {
        hideKeyboard();
        // An empty or null keyword does nothing, so no request is sent and the page counter is
        // left unchanged.
        if (TextUtils.isEmpty(mKeyWord))
            return;

        CatUtil.event("搜索团队", "焦点", "输入团队名称",mKeyWord, null);

        showProgressDialog("加载中...");
        // Resetting the shared counter here makes every new search start from page 1; initData
        // moves it forward after each page it shows.
        Constants.mPageIndex = 1;
        postOffActTeamTeamList(true , activityId , mKeyWord , Constants.mPageIndex ,Constants.NUMBER_OF_PAGE  );
    }

    /**
     * 上拉加载更多
     */
    private void pullToMore() {
        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.ptrClassicFrameLayout);
        // footer
        ptrClassicFrameLayout.setFooterView(new CustomLoadMoreViewFooter());
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {}
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Returning false turns off pull-down refresh, so this layout is used only for its
                // load-more footer.
                return false;
            }
        });

        // load more container
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener(){
            @Override
            public void loadMore() {
                // Uses the counter as initData last left it, so the request asks for the page
                // after the last one shown.
                postOffActTeamTeamList(false , activityId , mKeyWord , Constants.mPageIndex ,Constants.NUMBER_OF_PAGE  );
            }
        });
    }
    /**
     * 按名称查询团队列表
     */
    public void  postOffActTeamTeamList(final boolean isOnRefresh ,String activityId , String teamName, int pageIndex , int pageSize){
        // The request is built from the parameters, while the callbacks below still read fields
        // such as ptrClassicFrameLayout and mList.
        String body = RequestData.postOffActTeamTeamList(activityId , teamName, pageIndex , pageSize );
        String url = UrlConstants.URL_OFFACTTEAM_TEAMLIST;
        RequestPost mRequestPost = new RequestPost<>(this);
        mRequestPost.post(url, body);
        mRequestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String content) {
                hideProgressDialog();
                mTvTips.setVisibility(View.GONE);
                OfficialActivityTeamResultEntry resultEntry = JSONUtil.parseToJavaBean(content, OfficialActivityTeamResultEntry.class);
                // A non-zero result shows the server description, stops any load-more spinner and
                // returns before initData, so the list and the page counter stay as they were.
                if (resultEntry.getResult() != 0) {
                    showShortToast(resultEntry.getDescription());
                    if (ptrClassicFrameLayout.isLoadingMore()) {
                        ptrClassicFrameLayout.loadMoreComplete(true);
                    }
                    return;
                }
                initData( resultEntry,isOnRefresh);
            }

            @Override
            public void onError(String ErrorMessage) {
                hideProgressDialog();
                mTvTips.setVisibility(View.GONE);
                // Both completion calls run so that neither indicator is left spinning after a
                // failed request.
                ptrClassicFrameLayout.refreshComplete();
                if (ptrClassicFrameLayout.isLoadingMore()) {
                    ptrClassicFrameLayout.loadMoreComplete(true);
                }
            }
        });
    }
    /**
     * 显示搜索结果
     */
    private void initData(OfficialActivityTeamResultEntry resultEntry ,boolean isOnRefresh) {
        Pager<OfficialActivityTeamDTO> pager = resultEntry.getPageData();
        if(pager.getList()!= null){
            // Holds the page count, not the item count; it decides below whether more pages can be
            // loaded.
            int total = pager.getPageCount();
            List<OfficialActivityTeamDTO> list = JSONUtil.listToList(pager.getList(), OfficialActivityTeamDTO.class);
            // With this grouping, a null list always shows the empty view, while an empty list
            // does so only for a first-page search; an empty load-more page falls through and
            // appends nothing.
            if (list == null || list.isEmpty() && isOnRefresh ) {
                mEmptyView.setVisibility(View.VISIBLE);
                mLlSearchResult.setVisibility(View.GONE);
                ptrClassicFrameLayout.setVisibility(View.GONE);
                return;
            }
            mEmptyView.setVisibility(View.GONE);
            mLlSearchResult.setVisibility(View.VISIBLE);
            ptrClassicFrameLayout.setVisibility(View.VISIBLE);
            // A first-page search replaces the previous results; a load-more page is appended and
            // its footer is marked complete.
            if(isOnRefresh ){
                mList.clear();
                mList.addAll(list);
                mAdapter.notifyDataSetChanged();

            }else{
                mList.addAll(list);
                mAdapter.notifyDataSetChanged();
                ptrClassicFrameLayout.loadMoreComplete(true);
            }
            // Example with a page count of 3: after page 1 the counter is 1, so load-more stays on
            // and the counter becomes 2; after page 3 the check 3 < 3 fails, so load-more is
            // turned off and the counter becomes 4.
            ptrClassicFrameLayout.setLoadMoreEnable((Constants.mPageIndex < total));
            Constants.mPageIndex++;

        }else{
            // A response with no list leaves mList and the counter unchanged and only stops the
            // load-more indicator.
            ptrClassicFrameLayout.loadMoreComplete(true);
        }
        ptrClassicFrameLayout.refreshComplete();
    }

    /**
     * 加入团队
     */
    private void postOffActTeamJoinTeam(String teamId, final OfficialActivityTeamResultEntry.OfficialActivityTeamDTO item) {
        String body = RequestData.postOffActTeamJoinTeam(teamId);
        String url = UrlConstants.URL_OFFACTTEAM_JOINTEAM;
        RequestPost mRequestPost = new RequestPost<>(this);
        // Unlike the list request, which uses post after doSearch has opened its own progress
        // dialog, this call goes through postWithDialog.
        mRequestPost.postWithDialog(url, body);
        mRequestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String content) {
                OfficialActivityMemberResult memberResult = JSONUtil.parseToJavaBean(content, OfficialActivityMemberResult.class);
                // The confirmation dialog appears only when result is 0. Other results show the
                // server description.
                if (memberResult.getResult() == 0) {
                    showJoinDialog(item);
                } else {
                    showShortToast(memberResult.getDescription());
                }
            }

            @Override
            public void onError(String ErrorMessage) {
            }
        });
    }

    private void showJoinDialog(OfficialActivityTeamDTO item) {

        final AlertDialog mDialog = new AlertDialog.Builder(this).create();
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        // The dialog is shown before its window content is replaced, because AlertDialog sets up
        // its own layout when it is first shown.
        mDialog.show();

        View view = getLayoutInflater().inflate(R.layout.dialog_join_team, null);
        mDialog.getWindow().setContentView(view);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setWindowAnimations(R.style.Animation_Dialog_center_enter_exit);

        CircleImageView photoView = view.findViewById(R.id.ivPhoto);
        // R.mipmap.icon_team_head is passed to the loader along with the team's photo; the list
        // search uses the loader's no-center-crop variant here.
        GlideImageLoader.displayInternetImageWithoutCenterCrop(this, item.getTeamPhoto(),
                R.mipmap.icon_team_head, photoView);

        TextView tvTeamName = view.findViewById(R.id.tvTeamName);
        tvTeamName.setText(item.getTeamName());

        // The go and close buttons do the same thing: each dismisses the dialog, sends both
        // refresh broadcasts, then calls finish on ActivityTempMananer, with which this screen
        // registered itself in onCreate.
        view.findViewById(R.id.tvGo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                sendInterestHomeBroadcast();
                sendActivityBroadcast();
                ActivityTempMananer.getInstance().finish();
            }
        });
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                sendInterestHomeBroadcast();
                sendActivityBroadcast();
                ActivityTempMananer.getInstance().finish();
            }
        });
    }

    private void sendInterestHomeBroadcast() {
        Intent intent = new Intent();
        // Sends an implicit broadcast with only an action string; any receiver registered for
        // "InterestHomeRefresh" gets it.
        intent.setAction("InterestHomeRefresh");
        sendBroadcast(intent);
    }

    private void sendActivityBroadcast() {
        Intent intent = new Intent();
        // Like the broadcast above, this carries no extras; only the action
        // "BROADCAST_ACTIVITY_DETAIL" is set.
        intent.setAction("BROADCAST_ACTIVITY_DETAIL");
        sendBroadcast(intent);
    }

}
