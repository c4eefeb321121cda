/*
 * Shows one challenge column taken from the launching Intent: a header with photo, tag, title and
 * intro, followed by a paged list of the column's matches fetched from the server. onCreate reads
 * the column and builds the views, onStart reloads page 1 every time the screen becomes visible,
 * and the refresh and load-more gestures also go through loadData, whose callbacks share pageIndex
 * and pager with them. Scrolling fades the title bar from transparent to white and switches the
 * bar's icons once the tag has scrolled past. A two-step guide overlay appears the first time,
 * tracked by a stored boolean.
 */
package com.velvidex.tyj.ui.challenge;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.ChallengeMatchAdapterV1;
import com.velvidex.tyj.app.Constants;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.entry.HcChallengeColumnDTO;
import com.velvidex.tyj.entry.HcChallengeColumnResult;
import com.velvidex.tyj.entry.HcChallengeInfoDTO;
import com.velvidex.tyj.entry.Pager;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.SPUtil;
import com.velvidex.tyj.view.LoadingProgressDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

import java.util.ArrayList;

public class ColumnDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView back, search, ivTopPhoto;
    private TextView title, tvTag, tvTitle, tvIntroduce;
    private RelativeLayout rlTopContainer;//最上图
    private SmartRefreshLayout refrshLayout;
    private RecyclerView rvMatches;
    private ChallengeMatchAdapterV1 mAdapter;//赛事列表适配器
    private HcChallengeColumnDTO mColumn;
    /**
     * Last page already shown; refresh resets it to 1, and load-more requests pageIndex + 1 but
     * only advances it after a non-empty page arrives, so a failed or empty load-more does not
     * skip a page.
     */
    private int pageIndex = 1;
    private Pager<HcChallengeInfoDTO> pager;
    private NestedScrollView mScrollView;
    private FrameLayout flEmptyView, titlebar;
    private View viewGuide1, viewGuide2;
    /**
     * Preference key recording that the guide overlay has been displayed once.
     */
    private static final String GUIDE_COLUMN_HAS_SHOWN = "columGuideHasShown";

    public static void start(Context context, HcChallengeColumnDTO column) {
        Intent intent = new Intent(context, ColumnDetailActivity.class);
        // The "column" key must match the one read back in onCreate.
        intent.putExtra("column", column);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classification_detail);
        // Every later method uses mColumn without a null check, so the activity must be opened
        // with this extra, as start does.
        mColumn = (HcChallengeColumnDTO) getIntent().getSerializableExtra("column");
        initView();
        // Dismissed by hideProgressDialog in both loadData callbacks, whether the request succeeds
        // or fails.
        LoadingProgressDialog.showProgressDialog(this, null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Running in onStart instead of onCreate means returning from another screen refetches
        // page 1 and replaces the list.
        initData();
    }

    private void initData() {
        Glide.with(this).load(mColumn.getColumnPhoto()).into(ivTopPhoto);
        pageIndex = 1;
        loadData(false, pageIndex);
        tvTitle.setText(mColumn.getColumnTitle());
        tvTag.setText("#" + mColumn.getColumnName());
        tvIntroduce.setText(mColumn.getColumnIntro());
    }

    private void initView() {
        back = (ImageView) f(R.id.back);
        back.setOnClickListener(this);
        search = (ImageView) f(R.id.iv_search);
        search.setOnClickListener(this);
        f(R.id.iv_add).setOnClickListener(this);
        title = (TextView) f(R.id.title);
        tvTag = (TextView) f(R.id.tv_tag);
        tvTitle = (TextView) f(R.id.tv_title);
        rlTopContainer = (RelativeLayout) f(R.id.rl_topContainer);
        tvIntroduce = (TextView) f(R.id.tv_introduce);
        ivTopPhoto = (ImageView) f(R.id.iv_columnPhoto);
        refrshLayout = (SmartRefreshLayout) f(R.id.refreshLayout);
        rvMatches = (RecyclerView) f(R.id.rv_matches);
        mScrollView = (NestedScrollView) f(R.id.scrollView);
        flEmptyView = (FrameLayout) f(R.id.fl_emptyView);
        titlebar = (FrameLayout) f(R.id.titlebar);
        // With nested scrolling off, the list moves together with the header inside the
        // NestedScrollView instead of scrolling on its own.
        rvMatches.setNestedScrollingEnabled(false);
        rvMatches.setFocusable(false);
        rvMatches.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Starts empty; loadData fills it through refreshDatas or addData.
        mAdapter = new ChallengeMatchAdapterV1(this, new ArrayList<>());
        rvMatches.setAdapter(mAdapter);
        refrshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // A pull-to-refresh restarts paging from the first page.
                pageIndex = 1;
                loadData(false, pageIndex);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                loadData(true, pageIndex + 1);
            }

            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
                // While the refresh header is pulled down by 10 px or more the title bar is
                // hidden, and it returns once the offset falls below 10.
                if (offset >= 10) {
                    titlebar.setVisibility(View.GONE);
                } else {
                    titlebar.setVisibility(View.VISIBLE);
                }
            }
        });
        // Load-more is not offered when the list is shorter than the visible area.
        refrshLayout.setEnableLoadMoreWhenContentNotFull(false);
        refrshLayout.setEnableFooterFollowWhenLoadFinished(true);

        mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Fraction of the header scrolled away, capped at 1; with a 400 px header and
                // scrollY 100 it is 0.25, giving alpha (int) 63.75 = 63 for the white bar.
                float percent = 1.0f / rlTopContainer.getHeight() * scrollY;
                if (percent >= 1f) {
                    percent = 1f;
                }
                titlebar.setBackgroundColor(Color.argb((int) (percent * 255), 255, 255, 255));
                // Past the full header height nothing changes, so the title and icons keep the
                // state set while scrolling through the header.
                if (scrollY > rlTopContainer.getHeight()) {

                } else {
                    // Once the tag's bottom edge is scrolled past, the bar shows the column name
                    // with dark icons; above it the bar shows white icons, and setScaleX(-1)
                    // mirrors the white search icon.
                    if (scrollY > tvTag.getBottom()) {
                        title.setVisibility(View.VISIBLE);
                        title.setText(mColumn.getColumnName());
                        back.setImageResource(R.mipmap.ico_back_black);
                        search.setImageResource(R.mipmap.ico_search_black);
                        search.setScaleX(1f);
                    } else {
                        title.setVisibility(View.GONE);
                        back.setImageResource(R.mipmap.ico_back_white);
                        search.setImageResource(R.mipmap.icon_search_white);
                        search.setScaleX(-1f);
                    }
                }
            }
        });

        viewGuide1 = findViewById(R.id.viewGuide1);
        viewGuide2 = findViewById(R.id.viewGuide2);
        findViewById(R.id.iv_skip1).setOnClickListener(guideButtonClickListener);
        findViewById(R.id.iv_skip2).setOnClickListener(guideButtonClickListener);
        findViewById(R.id.iv_know1).setOnClickListener(guideButtonClickListener);
        findViewById(R.id.iv_know2).setOnClickListener(guideButtonClickListener);
        // The flag is saved as soon as the guide appears, so it is shown at most once even if the
        // user leaves without tapping it.
        boolean isShown = SPUtil.getInstance().getBoolean(GUIDE_COLUMN_HAS_SHOWN, false);
        if (!isShown) {
            viewGuide1.setVisibility(View.VISIBLE);
            viewGuide2.setVisibility(View.GONE);
            SPUtil.getInstance().saveBoolean(GUIDE_COLUMN_HAS_SHOWN, true);
        }
    }

    /**
     * "Know" on step one moves to step two; "know" on step two or either skip button hides both
     * guide views.
     */
    private View.OnClickListener guideButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_know1:
                    viewGuide1.setVisibility(View.GONE);
                    viewGuide2.setVisibility(View.VISIBLE);
                    break;
                case R.id.iv_know2:
                    viewGuide1.setVisibility(View.GONE);
                    viewGuide2.setVisibility(View.GONE);
                    break;
                case R.id.iv_skip1:
                case R.id.iv_skip2:
                    viewGuide1.setVisibility(View.GONE);
                    viewGuide2.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.iv_search:
                SearchChallengeActivity.toActivity(this);
                break;
            case R.id.iv_add:
                // Passes the current column's id to the card selection screen.
                SelectChallengeCardActivity.start(this,mColumn.getId());
                break;
        }
    }

    private void loadData(final boolean isLoadMore, int page) {
        String url = UrlConstants.URL_GET_COLUMN_LIST;
        // Requests one page of this column's matches, Constants.NUMBER_OF_PAGE items per page.
        String param = RequestData.getChallengeByColumn(mColumn.getId(), page, Constants.NUMBER_OF_PAGE);
        new RequestPost<>(this, url, param).setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String result) {
                hideProgressDialog();
                HcChallengeColumnResult mResult = JSONUtil.parseToJavaBean(result, HcChallengeColumnResult.class);
                // A result code of 0 is treated as success; any other code ends the refresh or
                // load-more as failed and leaves the list as it was.
                if (mResult.getResult() == 0) {
                    pager = mResult.getPager();
                    if (!isLoadMore) {
                        refrshLayout.finishRefresh();
                        // Clears any earlier no-more-data state so load-more works again after a
                        // refresh.
                        refrshLayout.setNoMoreData(false);
                        if (pager.getList() != null && pager.getList().size() > 0) {
                            pageIndex = 1;
                            mAdapter.refreshDatas(pager.getList());
                            flEmptyView.setVisibility(View.GONE);
                            rvMatches.setVisibility(View.VISIBLE);
                        } else {
                            // An empty first page shows the empty view in place of the list.
                            flEmptyView.setVisibility(View.VISIBLE);
                            rvMatches.setVisibility(View.GONE);
                        }
                    } else {
                        if (pager.getList() != null && pager.getList().size() > 0) {
                            mAdapter.addData(pager.getList());
                            pageIndex++;
                            // With pageCount 3, appending page 2 makes pageIndex 2 and load-more
                            // stays open; appending page 3 makes it 3 and paging is closed.
                            if (pageIndex < pager.getPageCount()) {
                                refrshLayout.finishLoadMore();
                            } else {
                                refrshLayout.finishLoadMoreWithNoMoreData();
                            }
                        } else {
                            // An empty page also ends paging, even if pageCount says more pages
                            // exist.
                            refrshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }
                } else if (isLoadMore) {
                    refrshLayout.finishLoadMore(false);
                } else {
                    refrshLayout.finishRefresh(false);
                }
            }
            @Override
            public void onError(String msg) {
                hideProgressDialog();
                // On a network error only the matching refresh or load-more indicator is ended as
                // failed; the list is not touched.
                if (isLoadMore) {
                    refrshLayout.finishLoadMore(false);
                } else {
                    refrshLayout.finishRefresh(false);
                }
            }
        });
    }
}
