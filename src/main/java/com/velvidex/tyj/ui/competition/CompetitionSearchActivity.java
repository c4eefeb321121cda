/*
 * Lets a user search members by keyword, page through the results, invite a found member, or share
 * an invitation link to WeChat friends or Moments. The search header's callbacks and the search
 * button call doSearch, which resets the shared page counter Constants.mPageIndex to 1 and posts
 * the first page. Each load-more request reads that same counter, and initData advances it after
 * every successful page. initData also owns the visibility of the empty view and the result list.
 * Each row's child-view click sends an invite for that member, and a row click opens the member
 * detail screen.
 */
package com.velvidex.tyj.ui.competition;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.CompetitionMemberSearchAdapter;
import com.velvidex.tyj.app.Constants;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.GameMemberResult;
import com.velvidex.tyj.entry.Pager;
import com.velvidex.tyj.util.ActivityTempMananer;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.MethodCommon;
import com.velvidex.tyj.view.CommonDialog;
import com.velvidex.tyj.view.DividerItemDecoration;
import com.velvidex.tyj.view.custompulltorefresh.CustomLoadMoreViewFooter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CompetitionSearchActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mLlSearchResult;
    private RecyclerView mRecyclerView;
    private RecyclerAdapterWithHF mAdapter;

    private TextView mEmptyView;
    /**
     * Backs the inner CompetitionMemberSearchAdapter by reference, so rows change only when this
     * list is mutated and the wrapping adapter is notified.
     */
    private List<GameMemberResult.HomeMemberDTO> mList;
    private String gameId;
    /**
     * The last keyword submitted from the search header; load-more reuses it so later pages belong
     * to the same query.
     */
    private String mKeyWord;
    protected PtrClassicFrameLayout ptrClassicFrameLayout;

    private RecyclerView.Adapter adapter;
    private LinearLayout mLlShareContainer; //分享
    private TextView mTvShareFriend; //微信
    private TextView mTvShareCircle; //朋友圈
    private String mShareUrl;
    private String mShareDesc; //分享描述


    /**
     * 入口
     *
     * @param context
     * @param gameId
     */
    public static void toActivity(Context context, String gameId, String shareUrl, String shareDesc) {
        // The extra keys written here must match the keys read back in onCreate.
        Intent intent = new Intent(context, CompetitionSearchActivity.class);
        intent.putExtra("gameId", gameId);
        intent.putExtra("shareUrl", shareUrl);
        intent.putExtra("shareDesc", shareDesc);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTempMananer.getInstance().addActivity(this);
        setContentView(R.layout.activity_competition_search);
        CatUtil.event("搜索用户", "浏览", "搜索用户", "搜索用户", null);
        // The share URL and description may be absent from the Intent, in which case these fields
        // are null and are passed as is to the share params.
        gameId = getIntent().getStringExtra("gameId");
        mShareUrl = getIntent().getStringExtra("shareUrl");
        mShareDesc = getIntent().getStringExtra("shareDesc");
        // initView must run before initSearchInput, because the header callbacks touch views and
        // ptrClassicFrameLayout that initView (through pullToMore) assigns.
        initView();

        initSearchInput();
    }

    /**
     * 头部搜索框
     */
    private void initSearchInput() {
        //参数一，提示语；参数二，搜索动作回调
        setUpSearchContainer(getString(R.string.text_search_invite_wbh), new onInputSearchListener() {
            @Override
            public void onInputToSearch(String keyword) {
                mKeyWord = keyword;
                doSearch();

            }

            @Override
            public void onInputToClean() {
                // Clearing the input hides the result area but leaves mList and the page counter
                // unchanged until the next search replaces them.
                mLlSearchResult.setVisibility(View.GONE);
                ptrClassicFrameLayout.setVisibility(View.GONE);
            }

            @Override
            public void onInputChange(String keyword) {
                // An empty keyword brings back the share panel and hides the empty-result message;
                // any typed text hides the share panel so results have the space.
                if (keyword.isEmpty()) {
                    mLlShareContainer.setVisibility(View.VISIBLE);
                    mEmptyView.setVisibility(View.GONE);
                } else {
                    mLlShareContainer.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initView() {

        mEmptyView = (TextView) findViewById(R.id.emptyView);
        mLlSearchResult = findViewById(R.id.llSearchResult);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        mLlShareContainer = findViewById(R.id.ll_competition_share);
        mTvShareFriend = findViewById(R.id.tvWechat);
        mTvShareCircle = findViewById(R.id.tvWechatComment);

        mTvShareFriend.setOnClickListener(this);
        mTvShareCircle.setOnClickListener(this);


        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        mList = new ArrayList<>();
        adapter = new CompetitionMemberSearchAdapter(this, mList);
        RecyclerAdapterWithHF adapterWithHF = new RecyclerAdapterWithHF(adapter);
        this.mAdapter = adapterWithHF;
        mRecyclerView.setAdapter(adapterWithHF);

        //点击事件处理
        mAdapter.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder vh, int position) {
                //跳转到成员信息详情
                GameMemberResult.HomeMemberDTO homeMemberDTO = mList.get(position);
                CompetitionMemberDetailActivity.toActivity(CompetitionSearchActivity.this, gameId, homeMemberDTO.getUserId());
            }
        });

        ((BaseQuickAdapter) this.adapter).setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                GameMemberResult.HomeMemberDTO homeMemberDTO = mList.get(position);
                // Uses the activity's gameId, so the invite targets the competition this screen
                // was opened for.
                postGamememberInviteInnerUser(gameId, homeMemberDTO.getUserId());
            }
        });
        pullToMore();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; only the two share views are registered as click targets in
        // initView.
        switch (v.getId()) {
            case R.id.back://头部返回
                CatUtil.event("搜索用户", "点击", "返回", "返回", null);
                hideKeyboard();
                finish();
                break;

            case R.id.tvSearch://搜索事件
                CatUtil.event("搜索用户", "点击", "搜索用户", "搜索用户", null);
                hideKeyboard();
                doSearch();
                break;

            case R.id.tvWechat://微信
                // Both share buttons first check whether WeChat is installed and show a
                // non-cancelable notice dialog instead of sharing when it is not.
                if (MethodCommon.isWeixinAvilible(this)) {
                    shareWechat();
                } else {
                    showShareFialDialog();
                }
                break;

            case R.id.tvWechatComment://朋友圈
                if (MethodCommon.isWeixinAvilible(this)) {
                    shareWechatMoments();
                } else {
                    showShareFialDialog();
                }
                break;
        }
    }


    /**
     * 搜索的请求动作
     */
    private void doSearch() {
        hideKeyboard();
        // A null or empty keyword returns before any request, so the progress dialog is never
        // shown and the page counter is left alone.
        if (TextUtils.isEmpty(mKeyWord)) {
            return;
        }
        CatUtil.event("搜索用户", "焦点", "搜索用户", mKeyWord, null);
        showProgressDialog("加载中...");
        // Restarting at page 1 together with isOnRefresh=true makes initData replace the list
        // rather than append to it.
        Constants.mPageIndex = 1;
        postGamememberSearchUser(true, mKeyWord, Constants.mPageIndex, Constants.NUMBER_OF_PAGE);

    }


    //设置上拉加载更多（下拉刷新已禁用）
    private void pullToMore() {
        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.ptrClassicFrameLayout);
        CustomLoadMoreViewFooter customLoadMoreViewFooter = new CustomLoadMoreViewFooter();
        ptrClassicFrameLayout.setFooterView(customLoadMoreViewFooter);

        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Returning false here turns off pull-down refresh entirely, so only the load-more
                // footer can request further pages.
                return false;
            }
        });
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Sends the current Constants.mPageIndex, which initData already moved one past
                // the last page it loaded.
                postGamememberSearchUser(false, mKeyWord, Constants.mPageIndex, Constants.NUMBER_OF_PAGE);
            }
        });
    }


    /**
     * 搜索用户
     *
     * @param isOnRefresh   是否是新的搜索（否则为加载更多）
     * @param userKeyWord   关键字
     * @param startPageNo   开始页码
     * @param pageSize      长度
     */
    public void postGamememberSearchUser(final boolean isOnRefresh, final String userKeyWord, final int startPageNo, final int pageSize) {
        String postData = RequestData.postGamememberSearchUser(userKeyWord, startPageNo, pageSize);
        RequestPost request = new RequestPost<>(this);
        request.post(UrlConstants.URL_GAMEMEMBER_SEARCHUSER, postData);
        request.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String response) {
                hideProgressDialog();

                GameMemberResult gameMemberResult = JSONUtil.parseToJavaBean(response, GameMemberResult.class);
                // A non-zero result counts as failure: the server's description is shown and any
                // pending load-more spinner is stopped, while the list and page counter stay as
                // they were.
                if (gameMemberResult.getResult() != 0) {
                    showShortToast(gameMemberResult.getDescription());
                    if (ptrClassicFrameLayout.isLoadingMore()) {
                        ptrClassicFrameLayout.loadMoreComplete(true);
                    }
                } else {
                    initData(gameMemberResult, isOnRefresh);
                }
            }

            @Override
            public void onError(String errorMsg) {
                hideProgressDialog();
                // Resets both the refresh state and any load-more in progress, so the footer can
                // be triggered again after a network error.
                ptrClassicFrameLayout.refreshComplete();
                if (ptrClassicFrameLayout.isLoadingMore()) {
                    ptrClassicFrameLayout.loadMoreComplete(true);
                }
            }
        });
    }


    private void initData(GameMemberResult gameMemberResult, boolean isOnRefresh) {
        Pager<GameMemberResult.HomeMemberDTO> pager = gameMemberResult.getUserPager();
        List<GameMemberResult.HomeMemberDTO> list = JSONUtil.listToList(pager.getList(), GameMemberResult.HomeMemberDTO.class);
        int totalPage = pager.getPageCount();//总的页数
        // A null list always shows the empty view; an empty list shows it only for a new search.
        // On load-more an empty page falls through and is appended as nothing.
        if (list == null || (list.isEmpty() && isOnRefresh)) {
            mEmptyView.setVisibility(View.VISIBLE);
            ptrClassicFrameLayout.setVisibility(View.GONE);
            mLlSearchResult.setVisibility(View.GONE);
            return;
        } else {
            mEmptyView.setVisibility(View.GONE);
            ptrClassicFrameLayout.setVisibility(View.VISIBLE);
            mLlSearchResult.setVisibility(View.VISIBLE);
        }
        // A new search clears old rows before adding, while load-more appends and also closes the
        // footer's loading state.
        if (isOnRefresh) {
            mList.clear();
            mList.addAll(list);
            mAdapter.notifyDataSetChanged();
        } else {
            mList.addAll(list);
            mAdapter.notifyDataSetChanged();
            ptrClassicFrameLayout.loadMoreComplete(true);
        }
        // The check runs before the increment. For example, with 3 pages: after page 1 the check
        // is 1<3, so load-more stays enabled and the counter becomes 2. After page 2 it is 2<3 and
        // the counter becomes 3. After page 3 it is 3<3, so load-more is disabled.
        ptrClassicFrameLayout.setLoadMoreEnable(Constants.mPageIndex < totalPage);
        ptrClassicFrameLayout.refreshComplete();
        Constants.mPageIndex++;
    }


    /**
     * 向内部用户发送邀请
     *
     * @param gameId 比赛Id
     * @param userId 搜索到的用户Id
     */
    public void postGamememberInviteInnerUser(String gameId, String userId) {
        String postData = RequestData.postGamememberInviteInnerUser(gameId, userId);
        RequestPost request = new RequestPost<>(this);
        // The dialog variant of post is used here, unlike the search request, which manages its
        // own progress dialog.
        request.postWithDialog(UrlConstants.URL_GAMEMEMBER_INVITEINNERUSER, postData);
        request.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String response) {
                GameMemberResult gameMemberResult = JSONUtil.parseToJavaBean(response, GameMemberResult.class);
                // Only a successful result (0) shows the server's description; failures and
                // network errors produce no feedback.
                if (gameMemberResult.getResult() == 0) {
                    showShortToast(gameMemberResult.getDescription());
                }
            }

            @Override
            public void onError(String errorMsg) {

            }
        });
    }


    /**
     * 分享到微信好友
     */
    private void shareWechat() {
        Platform.ShareParams sp = new Platform.ShareParams();
        // Shares a web page card: fixed title, mShareDesc as body text, the app logo as thumbnail
        // and mShareUrl as the link target.
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle("邀请你参加我的步行竞赛");
        sp.setText(mShareDesc);
        // The logo bitmap is decoded again on every share tap.
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.logo_corner);
        sp.setImageData(bmp);
        sp.setUrl(mShareUrl);
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                showShortToast("分享成功");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                showShortToast("分享失败");
            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        wechat.share(sp);
    }

    private void shareWechatMoments() {
        // Same card as shareWechat except that no body text is set; the platform is WechatMoments.
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle("邀请你参加我的步行竞赛");
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.logo_corner);
        sp.setImageData(bmp);
        sp.setUrl(mShareUrl);
        Platform wechat = ShareSDK.getPlatform(WechatMoments.NAME);
        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                showShortToast("分享成功");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                showShortToast("分享失败");
            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        wechat.share(sp);

    }


    private void showShareFialDialog() {
        CommonDialog exitDialog = new CommonDialog(this);
        // Neither the back key nor an outside touch closes this dialog, so the single button is
        // the only way out.
        exitDialog.setCancelable(false);
        exitDialog.setCanceledOnTouchOutside(false);
        exitDialog.setContent("邀请失败，未安装微信客户端");
        exitDialog.setUniqueButton("我知道了", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                return true;
            }
        });
        exitDialog.show();
    }

}
