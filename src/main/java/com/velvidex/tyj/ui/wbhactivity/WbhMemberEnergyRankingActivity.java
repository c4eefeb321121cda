/*
 * Shows a paged ranking of team members' energy for one activity, above which sits a header card
 * with the viewer's rank, captain label, photo and energy. onCreate reads teamId and activityId
 * from the launch Intent, then initView wires the list and requests page 1, and the load-more
 * footer requests later pages. On success, postOffActTeamMemberList rebuilds the header only for
 * refresh loads, then passes the result to initData, which replaces or appends rows. The next page
 * number is kept in the static Constants.mPageIndex: it is reset to 1 before each first-page
 * request and advanced after each non-empty page.
 */
package com.velvidex.tyj.ui.wbhactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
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
import com.velvidex.tyj.adapter.WbhMemberRankingAdapter;
import com.velvidex.tyj.app.Constants;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.OfficialActivityMemberResult;
import com.velvidex.tyj.util.ActivityTempMananer;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.view.CircleImageView;
import com.velvidex.tyj.view.custompulltorefresh.CustomLoadMoreViewFooter;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks for the back button and for the empty view, which also acts as a retry control.
 */
public class WbhMemberEnergyRankingActivity extends BaseActivity implements View.OnClickListener {
    protected PtrClassicFrameLayout ptrClassicFrameLayout;
    private TextView mTvTitle,mTvRanking,mTvEnergy;
    private LinearLayout mEmptyView,mLlEnergy;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter adapter;
    private RecyclerAdapterWithHF mAdapter;
    /**
     * Holds the row data. This list object is passed to WbhMemberRankingAdapter, and changes are
     * announced through the header/footer wrapper mAdapter.
     */
    private List mList = new ArrayList<OfficialActivityMemberResult.OfficialActivityMemberDTO>();
    //头部布局
    private View headerView;
    private CircleImageView mIvPhoto;

    //活动ID
    private String activityId;
    //战队ID
    private String teamId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTempMananer.getInstance().addActivity(this);
        setContentView(R.layout.activity_member_energy_ranking);
        // Both extras are null if the Activity was started without them, and they are passed to
        // the request unchanged.
        teamId=getIntent().getStringExtra("teamId");
        activityId=getIntent().getStringExtra("activityId");
        CatUtil.event("成员能量排名", "浏览", "成员能量排名", teamId, null);
        initView();
    }

    /**
     * 跳转本页面
     */
    public static void toActivity(Context context,String teamId,String activityId) {
        // Uses the same "teamId" and "activityId" keys that onCreate reads back.
        Intent intent = new Intent(context, WbhMemberEnergyRankingActivity.class);
        intent.putExtra("teamId",teamId);
        intent.putExtra("activityId",activityId);
        context.startActivity(intent);
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.emptyView).setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tvTitle);
        mEmptyView = (LinearLayout) findViewById(R.id.emptyView);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter=new WbhMemberRankingAdapter(this,mList);
        // notifyDataSetChanged is later called on this wrapper, not on the inner ranking adapter.
        mAdapter = new RecyclerAdapterWithHF((WbhMemberRankingAdapter)adapter);
        mRecyclerView.setAdapter(mAdapter);

        // Inflated with no parent and kept for the Activity's lifetime. It joins the list only
        // after a successful refresh response.
        headerView= LayoutInflater.from(this).inflate(R.layout.layout_wbh_member_ranking_header,null);
        mLlEnergy =(LinearLayout) headerView.findViewById(R.id.llEnergy);
        mTvRanking=(TextView)headerView.findViewById(R.id.tvRanking);
        mIvPhoto=(CircleImageView)headerView.findViewById(R.id.ivPhoto);
        mTvEnergy=(TextView)headerView.findViewById(R.id.tvEnergy);
        showProgressDialog(null);
        // Resetting the static index here makes the first success advance it to 2, whatever value
        // it held before.
        Constants.mPageIndex = 1;
        // true marks a refresh, so success rebuilds the header and replaces the rows instead of
        // appending them.
        postOffActTeamMemberList(true,teamId,activityId,1,Constants.NUMBER_OF_PAGE,"0");    //初始化为第一页
        // Assigns ptrClassicFrameLayout, which the request callbacks also use, and installs the
        // load-more listener.
        pullToMore();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                CatUtil.event("成员能量排名", "点击", "返回", "返回", null);
                finish();
                break;
            case R.id.emptyView:
                // Retries from page 1 as a refresh, the same as the initial load.
                Constants.mPageIndex = 1;
                postOffActTeamMemberList(true,teamId,activityId,1,Constants.NUMBER_OF_PAGE,"0");
                break;
        }
    }

    private void pullToMore(){
        ptrClassicFrameLayout=(PtrClassicFrameLayout)findViewById(R.id.ptrClassicFrameLayout);
        //设置加载更多样式
        ptrClassicFrameLayout.setFooterView(new CustomLoadMoreViewFooter());
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {}

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Returning false blocks pull-down refresh, so new data arrives only through
                // load-more or the empty-view retry.
                return false;
            }
        });
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Requests the page that initData advanced to after the previous page. false
                // appends the rows and leaves the header as it is.
                postOffActTeamMemberList(false,teamId,activityId,Constants.mPageIndex,Constants.NUMBER_OF_PAGE,"0");
            }
        });
    }

    /**
     * 请求官方活动成员列表接口
     */
    private void postOffActTeamMemberList(final boolean isOnRefresh, String teamId, String activityId, int pageIndex, int numberPerPage, String orderField){
        String postData = RequestData.postOffActTeamMemberList(teamId, activityId,pageIndex, numberPerPage,orderField);
        RequestPost requestPost = new RequestPost(this);
        requestPost.post(UrlConstants.URL_OFFACTTEAM_MEMBERLIST, postData);
        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String body) {
                hideProgressDialog();
                OfficialActivityMemberResult activityMemberResult= JSONUtil.parseToJavaBean(body, OfficialActivityMemberResult.class);
                // A result code of 0 counts as success. Any other code shows the server
                // description as a toast and ends the footer's loading state.
                if(activityMemberResult.getResult()==0){
                    // The header is removed before it is re-added, so a repeated refresh does not
                    // attach it twice. Load-more pages leave it untouched.
                    if(isOnRefresh) {
                        ((WbhMemberRankingAdapter) adapter).removeAllHeaderView();
                        mLlEnergy.setVisibility(View.VISIBLE);

                        int memberRank = activityMemberResult.getEntity().getMemberRank();
                        mTvRanking.setText(memberRank + "");

                        // Ranks of four or more digits drop to 14sp. For example, 1000 shows at
                        // 14sp and 999 at 18sp.
                        if (memberRank > 999){
                            mTvRanking.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        } else {
                            mTvRanking.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        }

                        // Only an ifCaptain of 1 shows the label. Any other value hides it, which
                        // also clears a label shown by an earlier refresh.
                        if(activityMemberResult.getEntity().getIfCaptain()==1){
                            headerView.findViewById(R.id.tvCaptain).setVisibility(View.VISIBLE);
                        }else {
                            headerView.findViewById(R.id.tvCaptain).setVisibility(View.GONE);
                        }

                        // R.mipmap.img_head is the placeholder image passed for the user's photo.
                        GlideImageLoader.displayInternetImageWithoutCenterCrop(WbhMemberEnergyRankingActivity.this, activityMemberResult.getEntity().getUserPhoto(), R.mipmap.img_head, mIvPhoto);
                        mTvEnergy.setText(activityMemberResult.getEntity().getUserPower()+"");
                        ((WbhMemberRankingAdapter) adapter).addHeaderView(headerView);
                    }
                    // Runs for both refresh and load-more, after any header work.
                    initData(activityMemberResult,isOnRefresh);
                }else {
                    hideProgressDialog();
                    showShortToast(activityMemberResult.getDescription());
                    ptrClassicFrameLayout.loadMoreComplete(true);
                }
            }

            @Override
            public void onError(String body) {
                hideProgressDialog();
                ((WbhMemberRankingAdapter) adapter).removeAllHeaderView();
                // After a failed request, the empty view replaces the list and becomes the retry
                // target. loadMoreComplete ends any pending footer spinner.
                mEmptyView.setVisibility(View.VISIBLE);
                ptrClassicFrameLayout.setVisibility(View.GONE);
                ptrClassicFrameLayout.loadMoreComplete(true);
            }
        });
    }

    /**
     * 初始化列表数据
     */
    private void initData(OfficialActivityMemberResult memberResult,boolean isOnRefresh){
        // When getDatas() is null, the rows, visibility and page index all stay as they were, and
        // the footer is not released here.
        if(memberResult.getDatas()!=null) {
            int pageCount=memberResult.getDatas().getPageCount();
            List<OfficialActivityMemberResult.OfficialActivityMemberDTO> listData = JSONUtil.listToList(memberResult.getDatas().getList(),OfficialActivityMemberResult.OfficialActivityMemberDTO.class);
            // An empty page, even on load-more, hides the whole list behind the empty view and
            // leaves Constants.mPageIndex unchanged.
            if (listData==null||listData.isEmpty()){
                mEmptyView.setVisibility(View.VISIBLE);
                ptrClassicFrameLayout.setVisibility(View.GONE);
            }else {
                mEmptyView.setVisibility(View.GONE);
                ptrClassicFrameLayout.setVisibility(View.VISIBLE);
                //刷新时替换列表数据
                if (isOnRefresh) {
                    mList.clear();
                    mList.addAll(listData);
                    mAdapter.notifyDataSetChanged();
                    ptrClassicFrameLayout.loadMoreComplete(true);
                } else {
                    mList.addAll(listData);
                    mAdapter.notifyDataSetChanged();
                    // The load-more path also ends the footer's loading state.
                    ptrClassicFrameLayout.loadMoreComplete(true);
                }
                // The check runs before the increment below. With pageCount 3, loading page 1
                // gives 1<3, so load-more stays enabled and the index becomes 2. Loading page 3
                // gives 3<3, which disables the footer, and the index becomes 4.
                ptrClassicFrameLayout.setLoadMoreEnable(Constants.mPageIndex < pageCount);
                ptrClassicFrameLayout.refreshComplete();
                Constants.mPageIndex++;
            }
        }
    }
}
