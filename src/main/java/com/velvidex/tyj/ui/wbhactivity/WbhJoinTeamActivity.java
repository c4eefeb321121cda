/*
 * Lists an activity's teams page by page and lets the user join one. initView resets the static
 * Constants.mPageIndex to 1 and loads the first page. Each load-more then requests the page that
 * index names, and initData adds the rows and advances the index. Tapping a row opens that team's
 * detail screen. A child click in a row posts a join request and, on success, shows a dialog whose
 * buttons send two refresh broadcasts and call finish on ActivityTempMananer. Pull-to-refresh is
 * disabled, so the first-page load runs only from initView.
 */
package com.velvidex.tyj.ui.wbhactivity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import com.velvidex.tyj.adapter.WbhJoinTeamAdapter;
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

public class WbhJoinTeamActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView mRecyclerView;
    /**
     * Team rows shown through the adapter, refilled in place by initData. initData declares a
     * local list with the same name and reaches this field through this.mList.
     */
    private List<OfficialActivityTeamResultEntry.OfficialActivityTeamDTO> mList;
    private RecyclerView.Adapter adapter;
    /**
     * Wraps the WbhJoinTeamAdapter held in adapter. The wrapper is what the RecyclerView is given
     * and what initData notifies after rows change.
     */
    private RecyclerAdapterWithHF mAdapter;
    private TextView mEmptyView;
    /**
     * Assigned only in pullToMore. The list callbacks and initData call refreshComplete,
     * isLoadingMore and loadMoreComplete on it.
     */
    protected PtrClassicFrameLayout ptrClassicFrameLayout;
    /**
     * teamId starts as the intent extra but each row tap overwrites it, and the search button
     * passes whatever value it currently holds.
     */
    private String activityId, teamId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTempMananer.getInstance().addActivity(this);
        setContentView(R.layout.activity_wbh_join_team);
        Intent intent = getIntent();
        teamId = intent.getStringExtra("teamId");
        activityId = intent.getStringExtra("activityId");
        CatUtil.event("参与团队", "浏览", "参与团队", "参与团队", null);
        initView();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.ivSearch).setOnClickListener(this);
        mEmptyView = (TextView) findViewById(R.id.emptyView);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        mList = new ArrayList<>();
        adapter = new WbhJoinTeamAdapter(this, mList, teamId);
        mAdapter = new RecyclerAdapterWithHF(adapter);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder vh, int position) {
                // Replaces the teamId field with the tapped team's id before opening its detail
                // screen, so a later search tap passes this id.
                teamId = mList.get(position).getId();
                WbhSearchTeamDetailActivity.toActivity(WbhJoinTeamActivity.this, activityId,teamId);

            }
        });

        ((BaseQuickAdapter) adapter).setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The cast above requires WbhJoinTeamAdapter to be a BaseQuickAdapter, or it
                // throws ClassCastException. The row's DTO is passed along so the success dialog
                // can show its photo and name.
                OfficialActivityTeamDTO org = mList.get(position);
                CatUtil.event("参与团队", "点击", "加入某团队", org.getId(), null);
                postOffActTeamJoinTeam(org.getId(), org);
            }
        });
        // Both callbacks of the list request hide this progress dialog, whether it succeeds or
        // fails.
        showProgressDialog(null);
        String teamName = "";
        // The page index is static shared state, so it is reset to 1 here before the first page.
        // After that only initData advances it.
        Constants.mPageIndex = 1;
        // true marks the first load, so initData replaces the rows and an empty page shows the
        // empty view instead of the list.
        postOffActTeamTeamList(true, activityId, teamName, Constants.mPageIndex, Constants.NUMBER_OF_PAGE);

        // pullToMore assigns ptrClassicFrameLayout, which the list request's callbacks and
        // initData then use.
        pullToMore();

    }

    /**
     * Starts the screen with teamId and activityId as extras under the keys that onCreate reads.
     */
    public static void toActivity(Context context, String teamId, String activityId) {
        Intent intent = new Intent(context, WbhJoinTeamActivity.class);
        intent.putExtra("teamId", teamId);
        intent.putExtra("activityId", activityId);
        context.startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                CatUtil.event("参与团队", "点击", "返回", "返回", null);
                hideKeyboard();
                finish();
                break;
            case R.id.ivSearch:
                CatUtil.event("参与团队", "点击", "搜索团队", "搜索团队", null);
                // Opens the search screen with the current teamId, which may be the last tapped
                // row's id rather than the launch extra.
                WbhTeamSearchActivity.toActivity(this, teamId, activityId);
                break;

        }

    }

    private void pullToMore() {
        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.ptrClassicFrameLayout);
        ptrClassicFrameLayout.setFooterView(new CustomLoadMoreViewFooter());
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

            }

            // pull-to-refresh is disabled; only load-more is used
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return false;
            }
        });
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Requests the page named by the shared index, with an empty team name and false
                // so initData appends. The index moves only after a non-empty page arrives.
                postOffActTeamTeamList(false, activityId, "", Constants.mPageIndex, Constants.NUMBER_OF_PAGE);
            }
        });
    }

    /**
     * 获取活动团队列表
     *
     * @param mActivityId
     */
    public void postOffActTeamTeamList(boolean mIsRefresh, String mActivityId, String mTeamName, int mPageIndex,
                                       int mPageSize) {
        // The first load and load-more both go through here. mIsRefresh is only carried to
        // initData, where it chooses between replacing and appending rows.
        String mBody = RequestData.postOffActTeamTeamList(mActivityId, mTeamName, mPageIndex, mPageSize);
        RequestPost mRequestPost = new RequestPost(this);
        mRequestPost.post(UrlConstants.URL_OFFACTTEAM_TEAMLIST, mBody);
        mRequestPost.setRequestPostListener(new RequestPost.RequestPostListener() {

            @Override
            public void onError(String error) {
                // On error the progress dialog is hidden, the refresh state ends and any active
                // load-more is closed. The index and the rows stay as they were.
                hideProgressDialog();
                ptrClassicFrameLayout.refreshComplete();
                if (ptrClassicFrameLayout.isLoadingMore()) {
                    ptrClassicFrameLayout.loadMoreComplete(true);
                }
            }

            @Override
            public void onSuccess(String result) {
                hideProgressDialog();
                OfficialActivityTeamResultEntry mResult = JSONUtil.parseToJavaBean(result,
                        OfficialActivityTeamResultEntry.class);
                // A non-zero code shows the server description and ends any load-more. The list and
                // the page index are left as they were.
                if (mResult.getResult() != 0) {
                    showShortToast(mResult.getDescription());
                    if (ptrClassicFrameLayout.isLoadingMore()) {
                        ptrClassicFrameLayout.loadMoreComplete(true);
                    }
                } else {
                    initData(mResult, mIsRefresh);
                }
            }

        });
    }

    private void initData(OfficialActivityTeamResultEntry result, boolean mIsRefresh) {
        Pager<OfficialActivityTeamDTO> pageData = result.getPageData();
        if (pageData.getList() != null) {

            int pageCount = pageData.getPageCount();
            // Converts the raw page list into DTOs. This local list shadows the field of the same
            // name.
            List<OfficialActivityTeamDTO> mList = JSONUtil.listToList(pageData.getList(),
                    OfficialActivityTeamDTO.class);
            // An empty first page shows the empty view in place of the list. An empty load-more page
            // only ends load-more. Both return before the page index advances.
            if (mList == null || mList.isEmpty()) {
                if (mIsRefresh) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    ptrClassicFrameLayout.setVisibility(View.GONE);
                } else {
                    ptrClassicFrameLayout.loadMoreComplete(true);
                }
                return;
            } else {
                mEmptyView.setVisibility(View.GONE);
                ptrClassicFrameLayout.setVisibility(View.VISIBLE);
            }

            // A first load replaces every row. A load-more page is appended, and the load-more
            // state is closed.
            if (mIsRefresh) {
                this.mList.clear();
                this.mList.addAll(mList);
                mAdapter.notifyDataSetChanged();
            } else {
                this.mList.addAll(mList);
                mAdapter.notifyDataSetChanged();
                ptrClassicFrameLayout.loadMoreComplete(true);
            }

            // Load-more stays enabled while the index is below pageCount. For example, with
            // pageCount 3, pages 1 and 2 keep it on and move the index to 2 and then 3. Page 3
            // turns it off, since 3 < 3 is false, and moves the index to 4.
            ptrClassicFrameLayout.setLoadMoreEnable(Constants.mPageIndex < pageCount);
            Constants.mPageIndex++;
        } else {
            // A null list ends any load-more but keeps both the rows and the index.
            ptrClassicFrameLayout.loadMoreComplete(true);
        }
        // Reached after a non-empty page or a null list, because the empty-page path has already
        // returned.
        ptrClassicFrameLayout.refreshComplete();
    }

    /**
     * 申请加入某团队
     *
     * @param teamId
     */
    private void postOffActTeamJoinTeam(String teamId, OfficialActivityTeamDTO dto) {
        // The teamId parameter shadows the field. Only a zero result code shows the joined dialog,
        // and failures show a short message.
        String mBody = RequestData.postOffActTeamJoinTeam(teamId);
        RequestPost mRequestPost = new RequestPost(this);
        mRequestPost.postWithDialog(UrlConstants.URL_OFFACTTEAM_JOINTEAM, mBody);
        mRequestPost.setRequestPostListener(new RequestPost.RequestPostListener() {

            @Override
            public void onSuccess(String result) {
                // Only the result code and the description of the parsed response are used. An
                // error callback does nothing.
                OfficialActivityMemberResult mResult = JSONUtil.parseToJavaBean(result, OfficialActivityMemberResult.class);
                if (mResult.getResult() == 0) {
                    showJoinDialog(dto);
                } else {
                    showShortToast(mResult.getDescription());
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    private void showJoinDialog(OfficialActivityTeamDTO dto) {
        final AlertDialog mDialog = new AlertDialog.Builder(this).create();
        // An outside touch also closes the dialog, but that path only dismisses it, without the
        // broadcasts or the finish call that the buttons make.
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        mDialog.show();

        View view = getLayoutInflater().inflate(R.layout.dialog_join_team, null);
        // Setting the window content after show() puts dialog_join_team in place of AlertDialog's
        // own layout, and the window is then sized to wrap it.
        mDialog.getWindow().setContentView(view);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setWindowAnimations(R.style.Animation_Dialog_center_enter_exit);

        CircleImageView ivPhoto = (CircleImageView) view.findViewById(R.id.ivPhoto);
        GlideImageLoader.displayInternetImageWithoutCenterCrop(this, dto.getTeamPhoto(),
                R.mipmap.icon_team_head, ivPhoto);
        TextView tvTeamName = (TextView) view.findViewById(R.id.tvTeamName);
        tvTeamName.setText(dto.getTeamName());
        view.findViewById(R.id.tvGo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both buttons do the same thing: dismiss the dialog, send the InterestHomeRefresh
                // and BROADCAST_ACTIVITY_DETAIL broadcasts, then call finish on the
                // ActivityTempMananer that onCreate registered this activity with.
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

    /**
     * Sends an implicit broadcast with action InterestHomeRefresh and no extras, delivered to any
     * receiver registered for that action.
     */
    private void sendInterestHomeBroadcast() {
        Intent mIntent = new Intent();
        mIntent.setAction("InterestHomeRefresh");
        sendBroadcast(mIntent);
    }

    /**
     * Sends an implicit broadcast with action BROADCAST_ACTIVITY_DETAIL and no extras.
     */
    private void sendActivityBroadcast() {
        Intent mIntent = new Intent();
        mIntent.setAction("BROADCAST_ACTIVITY_DETAIL");
        sendBroadcast(mIntent);
    }
}
