/*
 * Shows the user's points history as a paged list with pull-to-refresh and load-more, fetching 20
 * entries per page from the point-detail endpoint. onCreate builds the views, then initData reads
 * the passed credit total and requests page 1. Refresh requests page 1 again and load-more
 * requests currentPage+1, both through queryPointDetail. Its success callback replaces or appends
 * the adapter data, advances currentPage, toggles the empty view and updates the total-points
 * header. The inner ListDivider draws grey separators between rows.
 */
package com.velvidex.tyj.ui.person;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.Pager;
import com.velvidex.tyj.entry.PointResult;
import com.velvidex.tyj.entry.UserPointDetail;
import com.velvidex.tyj.ui.common.HelpWebViewActivity;
import com.velvidex.tyj.ui.person.credits.CreditsListAdapter;
import com.velvidex.tyj.util.DataUtils;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.Logger;
import com.velvidex.tyj.util.YouMengEventUtil;
import com.velvidex.tyj.view.EmptyRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

import java.util.ArrayList;
import java.util.List;

public class MyCreditActivity extends BaseActivity implements View.OnClickListener {
    private FrameLayout titleBar;
    private ImageView iv_back;
    private EmptyRecyclerView mERlv;
    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * Last page loaded with results; it moves only in the success callback and only when the
     * returned list is non-empty, so a failed or empty load-more asks for the same page next time.
     */
    private int currentPage = 1;
    private CreditsListAdapter mCreditsAdapter;
    private List<UserPointDetail> datas;
    private View mEmptyView;
    private int totalPoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.velvidex.tyj.R.layout.activity_my_credit);
        CatUtil.event("我的积分","浏览","我的积分","我的积分",null);
        initView();
        // Hidden again in both the success and error callbacks of queryPointDetail.
        showProgressDialog("正在加载中...");
        initData();
    }

    private void initData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null){
            if (extras.containsKey("credit")){
                totalPoint = extras.getInt("credit");
            }
        }
        // Reset so the first request always starts from page 1.
        currentPage =1;
        queryPointDetail(true,currentPage);
    }

    private void initView() {
        titleBar = findViewById(com.velvidex.tyj.R.id.titleBar);
        iv_back = findViewById(com.velvidex.tyj.R.id.iv_back);
        mERlv = findViewById(com.velvidex.tyj.R.id.rlv_ac_my_credit);
        mSmartRefreshLayout = findViewById(com.velvidex.tyj.R.id.ac_my_credit_smr);
        mEmptyView = findViewById(com.velvidex.tyj.R.id.lel_root);
        mEmptyView.setVisibility(View.GONE);
        iv_back.setOnClickListener(this);

        // initView runs before initData, so totalPoint is still 0 here and the header shows "0"
        // until the first response calls setTotalPoint.
        mCreditsAdapter = new CreditsListAdapter(this, String.valueOf(totalPoint));
        mCreditsAdapter.setListener(new CreditsListAdapter.OnClickItem() {
            @Override
            public void onEmptyBack(boolean isVisible) {
                // Lets the adapter decide when the empty placeholder is shown.
                mEmptyView.setVisibility(isVisible?View.VISIBLE:View.GONE);
            }

            @Override
            public void onClickHelper() {
                Intent intent = new Intent(MyCreditActivity.this,HelpWebViewActivity.class);
                intent.putExtra("title","帮助指引");
                intent.putExtra("baseUrl",UrlConstants.SERVERURL+"/static/static/user/set/helpPointJifenIos.html");
                startActivity(intent);
                CatUtil.event("我的积分","点击","积分帮助","积分帮助",null);
                logi("友盟--2.14 积分收益页面_点击说明  MyPointsPage_ClickStatement");
                YouMengEventUtil.addBaseEvent(MyCreditActivity.this,"MyPointsPage_ClickStatement");
            }

            @Override
            public void onClickItem(UserPointDetail userPointDetail) {

            }
        });

        mERlv.setLayoutManager(new LinearLayoutManager(this));
        // Adds a 2 px gap below every row, filled with the separator colour.
        mERlv.addItemDecoration(new ListDivider(2));
        datas = new ArrayList<>();
        mSmartRefreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener(){
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Refresh always asks for page 1; currentPage is reset to 1 only once that request
                // succeeds with data.
                queryPointDetail(true,1);

            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // Asks for the page after the last one loaded, e.g. page 3 when currentPage is 2.
                queryPointDetail(false,currentPage+1);
            }
        });

        mERlv.setAdapter(mCreditsAdapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.velvidex.tyj.R.id.iv_back) {
            CatUtil.event("我的积分","点击","返回","返回",null);
            finish();
        } else if (id == com.velvidex.tyj.R.id.iv_rollTop) {
            mERlv.smoothScrollToPosition(0);
        } else if (id == com.velvidex.tyj.R.id.tv_help) {
            Intent intent = new Intent(this,HelpWebViewActivity.class);
            intent.putExtra("title","帮助指引");
            intent.putExtra("baseUrl",UrlConstants.SERVERURL+"/static/static/user/set/helpPointJifenIos.html");
            startActivity(intent);
            logi("友盟--2.14 积分收益页面_点击说明  MyPointsPage_ClickStatement");
            YouMengEventUtil.addBaseEvent(this,"MyPointsPage_ClickStatement");
            CatUtil.event("我的积分","点击","积分帮助","积分帮助",null);
        }
    }
    /**
     * Entry point for opening this screen; the credit value travels as the "credit" extra that
     * initData reads.
     */
    public static void toActivity(Context context,int credit){
        Intent intent = new Intent(context,MyCreditActivity.class);
        Bundle bundle =new Bundle();
        bundle.putInt("credit",credit);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Shared by the first load, refresh and load-more; isRefresh chooses between replacing and
     * appending the list, and page is sent with a fixed page size of 20.
     */
    private void queryPointDetail(final boolean isRefresh, final int page){
        String postData = RequestData.queryPointDetail(String.valueOf(page), "20");
        RequestPost<String> taskPost = new RequestPost<>(this, UrlConstants.URL_QUERY_POINT_DETAIL, postData);
        taskPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String json) {
                hideProgressDialog();
                PointResult pointResult = JSONUtil.parseToJavaBean(json, PointResult.class);
                Pager<UserPointDetail> userPointDetailPage = pointResult != null ? pointResult.getDatas() : null;
                // A failed parse, a missing pager and an empty list all count as no data here.
                if (!DataUtils.listEmpty(userPointDetailPage!=null?userPointDetailPage.getList():null)){
                    mEmptyView.setVisibility(View.GONE);
                    if (isRefresh) {
                        currentPage = 1;
                        datas.clear();
                        mCreditsAdapter.setData(userPointDetailPage.getList());
                    } else {
                        // Incremented rather than set to page, so it assumes load-more responses
                        // arrive one at a time in order.
                        currentPage++;
                        mCreditsAdapter.addData(userPointDetailPage.getList());
                    }
                }else {
                    // Only an empty first page shows the placeholder; an empty later page leaves
                    // the current rows visible.
                    if (page ==1){
                        mEmptyView.setVisibility(View.VISIBLE);
                    }
                }
                // Both are called whatever the mode, so whichever indicator is active stops.
                mSmartRefreshLayout.finishRefresh();
                mSmartRefreshLayout.finishLoadMore();
                // The server's point count replaces the value passed in the intent; if parsing
                // failed the header shows "0".
                if (pointResult!=null) {
                    mCreditsAdapter.setTotalPoint(String.valueOf(pointResult.getPointCount()));
                }else {
                    mCreditsAdapter.setTotalPoint("0");
                }
            }

            @Override
            public void onError(String errorMsg) {
                hideProgressDialog();
                Logger.e(MyCreditActivity.class,"queryPointDetail:" + errorMsg);
                // Passing false marks the refresh or load as failed; the list and currentPage are
                // left as they were.
                mSmartRefreshLayout.finishRefresh(false);
                mSmartRefreshLayout.finishLoadMore(false);
            }
        });
    }
    /**
     * Reserves size pixels below each row and paints that strip light grey.
     */
    private class ListDivider extends RecyclerView.ItemDecoration {

        private Paint paint = new Paint();
        private int size;

        ListDivider( int size ) {
            paint.setColor(Color.parseColor("#F2F2F2"));
            this.size = size;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Every row, the last one included, gets the bottom gap, so the space also appears
            // below the final row.
            outRect.bottom = size;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);

            int childCount = parent.getChildCount();
            // Starting at 1 skips the first visible child, so with 5 children on screen 4 strips
            // are drawn, each just below a row's bottom edge and inset by its left and right
            // margins.
            for ( int i = 1; i < childCount; i++ ) {
                View child = parent.getChildAt(i);
                // RecyclerView's own LayoutParams extends MarginLayoutParams, so this cast holds
                // for its children.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
                int top = child.getBottom();
                c.drawRect(params.leftMargin, top, parent.getWidth() - params.rightMargin, top + size, paint);
            }
        }

    }
}
