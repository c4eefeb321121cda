/*
 * Shows a paged two-column grid of the theme challenges a user joined, for the column passed in
 * the launching Intent, filtered by a status spinner. start packs the column, rule type, title and
 * card id into extras, and onCreate reads them back before building the views and asking for the
 * first page. Every request goes through ThemeChallengeJoinerPresenter, which calls back
 * getThemeChallengesSuc or getThemeChallengesFail; these end the refresh or load-more animation
 * and update the adapter and the empty view. mPageIndex is shared by all these paths: it is reset
 * to 1 on refresh or status change, raised before a load-more and lowered again when that
 * load-more fails.
 */
package com.velvidex.tyj.ui.challenge.themeChallenge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.ChallengeMatchAdapterV2;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.entry.BaseH5Title;
import com.velvidex.tyj.entry.HcChallengeColumnDTO;
import com.velvidex.tyj.entry.HcChallengeColumnResult;
import com.velvidex.tyj.entry.HcChallengeInfoDTO;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.Pager;
import com.velvidex.tyj.ui.challenge.RuleTypeStrategyActivity;
import com.velvidex.tyj.ui.challenge.SearchChallengeActivity;
import com.velvidex.tyj.ui.challenge.WebViewTCDescriptionActivity;
import com.velvidex.tyj.util.AppUtil;
import com.velvidex.tyj.util.DataUtils;
import com.velvidex.tyj.util.Empty;
import com.velvidex.tyj.view.PopWindowSpinner;
import com.velvidex.tyj.view.ShareView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

import java.util.List;

/**
 * @description 用户参加过的主题挑战
 */
public class ThemeChallengeJoinerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The label selected here is turned into the status code sent with every request.
     */
    private PopWindowSpinner mSpJoinStatus;
    private TextView mTvJoinStrategy;
    private SmartRefreshLayout mSlJoinRefresh;
    private RecyclerView mRlvJoinList;
    private TextView mTvJoinEmpty;
    private ChallengeMatchAdapterV2 mChallengeMatchAdapterV2;
    /**
     * 1-based number of the page being requested next; it is sent with mPageSize, which stays at
     * 20.
     */
    private int mPageIndex = 1;
    private int mPageSize = 20;
    private HcChallengeColumnDTO column;
    private ThemeChallengeJoinerPresenter mThemeChallengeJoinerPresenter;
    private String mRuleType;
    private String mMainTitle;
    private String mCardId;

    /**
     * The extra keys must match the ones onCreate reads, and the column travels as a Serializable
     * extra because onCreate reads it with getSerializableExtra.
     */
    public static void start(Context ctx,HcChallengeColumnDTO column, String ruleType, String mainTitle,String cardId){
        Intent intent=new Intent(ctx, ThemeChallengeJoinerActivity.class);
        intent.putExtra("column",column);
        intent.putExtra("ruleType",ruleType);
        intent.putExtra("mainTitle",mainTitle);
        intent.putExtra("cardId",cardId);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created before initData, because the first request goes through it.
        mThemeChallengeJoinerPresenter=new ThemeChallengeJoinerPresenter(this);
        column= (HcChallengeColumnDTO) getIntent().getSerializableExtra("column");
        mRuleType=getIntent().getStringExtra("ruleType");
        mMainTitle=getIntent().getStringExtra("mainTitle");
        mCardId=getIntent().getStringExtra("cardId");
        Log.e("LHT","columnId: "+column.getId());
        Log.e("LHT","ruleType: "+mRuleType);
        Log.e("LHT","cardId: "+mCardId);
        getWindow().getDecorView().setBackground(null);
        setContentView(R.layout.activity_theme_challenge_without_appbar);
        initView();
        initData();
    }

    private void initView() {
        mSpJoinStatus = (PopWindowSpinner) f(R.id.sp_join_status);
        mTvJoinStrategy = (TextView) f(R.id.tv_join_strategy);
        mSlJoinRefresh = (SmartRefreshLayout) f(R.id.sl_join_refresh);
        mRlvJoinList = (RecyclerView) f(R.id.rlv_join_list);
        mTvJoinEmpty = (TextView) f(R.id.tv_emptyView);
        // initStatusBar must run before initData, because the request reads the spinner's selected
        // item and the items are set there.
        initTitleBar();
        initStatusBar();
        initRefreshContainer();
    }

    private void initData() {
        // Without a column nothing is requested, so the list stays empty.
        if(column==null){
            return;
        }
        getThemeChallenges(false);
    }


    /**
     * 初始化TitleBar
     */
    private void initTitleBar() {
        setTitleBar(getResources().getColor(R.color.title_color),
                R.mipmap.ico_back_white, R.mipmap.ico_search_right_white,
                getResources().getColor(R.color.white),mMainTitle, new onTitleBarClickListener() {
                    @Override
                    public void onLeftClick() {
                        finish();
                    }

                    @Override
                    public void onRightClick() {
                        SearchChallengeActivity.toActivity(ThemeChallengeJoinerActivity.this);
                    }
                });

    }

    /**
     * 初始化状态栏
     */
    private void initStatusBar() {
        // The labels double as filter keys: getThemeChallenges matches the first two exactly, and
        // the third, which carries a trailing ideographic space, falls to the default branch.
        mSpJoinStatus.setItems(new String[]{"即将开始","正在进行","已结束\u3000"});
        mSpJoinStatus.setOnSelectedItemChangedListener(new PopWindowSpinner.OnSelectedItemChangedListener() {
            @Override
            public void onChange(String value) {
                // A new filter starts again from page 1 and replaces the list instead of appending
                // to it.
                mPageIndex = 1;
                getThemeChallenges(false);
            }
        });
        mTvJoinStrategy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rule type "0" opens the self strategy page, "1" the rank strategy page and "2"
                // the PK strategy page; any other value does nothing.
                switch (mRuleType) {
                    case "0":
                        Intent pkIntent = new Intent(ThemeChallengeJoinerActivity.this, RuleTypeStrategyActivity.class);
                        pkIntent.putExtra("baseUrl", UrlConstants.URL_SELF_STRATEGY);
                        startActivity(pkIntent);
                        break;

                    case "1":
                        Intent rankIntent = new Intent(ThemeChallengeJoinerActivity.this, RuleTypeStrategyActivity.class);
                        rankIntent.putExtra("baseUrl", UrlConstants.URL_RANK_STRATEGY);
                        startActivity(rankIntent);
                        break;
                    case "2":
                        Intent altIntent = new Intent(ThemeChallengeJoinerActivity.this, RuleTypeStrategyActivity.class);
                        altIntent.putExtra("baseUrl", UrlConstants.URL_PK_STRATEGY);
                        startActivity(altIntent);
                        break;
                }
            }
        });
    }

    /**
     * 初始化刷新容器
     */
    private void initRefreshContainer() {
        mSlJoinRefresh.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPageIndex = 1;
                getThemeChallenges(false);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page number is raised before the request, and getThemeChallengesFail lowers
                // it on failure. For example, after page 3 a pull-up asks for page 4, and a
                // failure sets it back to 3 so the next pull-up asks for page 4 again.
                ++mPageIndex;
                getThemeChallenges(true);
            }
        });
        mChallengeMatchAdapterV2 = new ChallengeMatchAdapterV2(this);
        // Two columns that scroll vertically, with staggered item heights.
        mRlvJoinList.setLayoutManager(new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL));
        mRlvJoinList.setAdapter(mChallengeMatchAdapterV2);
    }


    private void getThemeChallenges(boolean isLoadMore) {
        String selectedItemIndex = mSpJoinStatus.getSelectedItem();
        String challengeStatus="2";
        switch (selectedItemIndex) {
            case "即将开始":
                challengeStatus = "0";
                break;
            case "正在进行":
                challengeStatus = "1";
                break;
            default:
                challengeStatus = "2";
                break;
        }
        // The column id, rule type and card id stay fixed for the life of the screen; only the
        // page and status change between calls.
        mThemeChallengeJoinerPresenter.getThemeChallenges(isLoadMore,column.getId(),mRuleType,mPageIndex,mPageSize,challengeStatus,mCardId);
    }


    /**
     * Called by the presenter with the server response. isLoadMore decides whether the items are
     * appended or replace the list.
     */
    public void getThemeChallengesSuc(boolean isLoadMore, HcChallengeColumnResult pager) {
        Pager<HcChallengeInfoDTO> challengePager=pager.getPager();
        // A response with no pager is handled as a failure, which also rolls back the page number
        // of a load-more.
        if(challengePager==null){
            getThemeChallengesFail(isLoadMore);
            return;
        }
        List<HcChallengeInfoDTO> iChallengeItems=challengePager.getList();
        if (isLoadMore) {
            if (!Empty.check(iChallengeItems)) {
                mChallengeMatchAdapterV2.addData(iChallengeItems);
            }
            // Uses the page number and page count reported by the server. For example, page 2 of 5
            // leaves load-more open, while page 5 of 5 shows the no-more-data footer.
            if (challengePager.getPageNumber().intValue() < challengePager.getPageCount().intValue()) {
                mSlJoinRefresh.finishLoadMore();
            } else {
                mSlJoinRefresh.finishLoadMoreWithNoMoreData();
            }
        } else {
            // On a refresh, a non-empty page replaces the adapter data and re-enables load-more,
            // while an empty page clears the list and blocks load-more.
            mSlJoinRefresh.finishRefresh();
            if (!Empty.check(iChallengeItems)) {
                mSlJoinRefresh.setNoMoreData(false);
                mChallengeMatchAdapterV2.refreshDatas(iChallengeItems);
            } else {
                mChallengeMatchAdapterV2.cleanData();
                mSlJoinRefresh.setNoMoreData(true);
            }
        }
        // Runs after both branches. A load-more that returns nothing keeps the earlier items, so
        // the empty view stays hidden.
        mTvJoinEmpty.setVisibility(mChallengeMatchAdapterV2.getItemCount() > 0 ? View.GONE : View.VISIBLE);
    }


    /**
     * Passing false ends the animation in its failed state. The page rollback lets the next
     * load-more ask for the same page again.
     */
    public void getThemeChallengesFail(boolean isLoadMore){
        if (isLoadMore) {
            mPageIndex--;
            mSlJoinRefresh.finishLoadMore(false);
        } else {
            mSlJoinRefresh.finishRefresh(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id: back, search, the theme statement page, and add.
        int viewId = v.getId();
        if (viewId == R.id.back) {
            finish();
        } else if (viewId == R.id.iv_search) {
            SearchChallengeActivity.toActivity(this);

        } else if (viewId == R.id.tv_themeStatement) {
            //主题说明
            BaseH5Title baseTitle=new BaseH5Title();
            baseTitle.setShareType(ShareView.ShareType.WEB_PAGE);
            baseTitle.setBarTitle("主题说明");
            baseTitle.setShareTitle(column.getColumnTitle());
            // The share link carries the column id and the current user's invite code, which goes
            // through DataUtils.vailStr first.
            String shareLink=UrlConstants.URL_THEME_STATEMENT_SHARELINK+"?columnId="+column.getId()+"&inviteCode="+ DataUtils.vailStr(LoginEntry.Instance().getInviteCode());
            baseTitle.setShareLink(shareLink);
            baseTitle.setShareImgUrl(AppUtil.breviaryImgUrl(column.getColumnPhoto()));
            baseTitle.setShareCtxId(column==null?"":column.getId());
            WebViewTCDescriptionActivity.start(this, UrlConstants.URL_THEME_STATEMENT + "columnId=" + column.getId(), baseTitle,column.getId());

        } else if(viewId==R.id.iv_add){
            jumpToSelectCard();
        }
    }
    private  void jumpToSelectCard(){
    }
}
