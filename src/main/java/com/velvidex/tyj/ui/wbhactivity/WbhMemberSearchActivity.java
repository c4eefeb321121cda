/*
 * Searches the members of one team by keyword and shows them in a paged list, and offers sharing
 * an invite to WeChat friends or Moments. A search resets the static Constants.mPageIndex to 1 and
 * requests the first page. Each successful page handled by initData advances that counter, and the
 * load-more footer then requests whichever page it names. Pull-down refresh is turned off, so
 * load-more is the only way to fetch further pages. Separately, onCreate requests a share link
 * whose response sets mShareUrl and may replace the team entry, and both share buttons read those
 * two fields.
 */
package com.velvidex.tyj.ui.wbhactivity;

import android.content.Context;
import android.content.Intent;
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

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.WbhMemberSearchAdapter;
import com.velvidex.tyj.app.Constants;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.OfficialActivityMemberResult;
import com.velvidex.tyj.entry.OfficialActivityTeamResultEntry;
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

/**
 * 搜索用户
 */
public class WbhMemberSearchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Backing rows for the list: initData changes it in place and then notifies mAdapter, and item
     * clicks index into it by position.
     */
    private List<OfficialActivityMemberResult.HomeMemberDTO> mList;

    protected PtrClassicFrameLayout ptrClassicFrameLayout;
    private RecyclerView mRecyclerView;
    private TextView mEmptyView;
    private LinearLayout mLlSearchResult;
    /**
     * Last submitted search text; load-more reuses it, so later pages follow the most recent
     * submitted search.
     */
    private String mKeyWord;
    private RecyclerView.Adapter adapter;
    /**
     * Header/footer wrapper around adapter; it is the adapter set on the RecyclerView, and item
     * clicks and change notifications go through it.
     */
    private RecyclerAdapterWithHF mAdapter;
    private String teamId;
    private LinearLayout mLlShareContainer;
    private TextView mTvShareWechatFriend;
    private TextView mTvShareWechatComment;

    private OfficialActivityTeamResultEntry result;
    /**
     * Link placed in both shares; it stays null until the share-link request returns a zero code.
     */
    private String mShareUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTempMananer.getInstance().addActivity(this);
        setContentView(R.layout.activity_wbh_member_search);
        // Both extras from toActivity are read before initView, because the member adapter built
        // there takes teamId.
        teamId = getIntent().getStringExtra("teamId");
        // May be null; a share-link response with share info later replaces it, and the share
        // buttons do nothing while it is null.
        result = (OfficialActivityTeamResultEntry) getIntent().getSerializableExtra("result");
        CatUtil.event("搜索用户","浏览","搜索用户","搜索用户",null);
        initView();
        initSearchConf();
        ShareSDK.initSDK(this);

        // Sent once per creation; its response, not this call, fills mShareUrl.
        postOffActOuterGenerateInviteOuterUserFlag(teamId);
    }

    private void initSearchConf() {
        setUpSearchContainer(getString(R.string.text_search_invite_wbh), new onInputSearchListener() {
            @Override
            public void onInputToSearch(String text) {
                mKeyWord = text;
                doSearch();
            }

            @Override
            public void onInputToClean() {
                // Clearing only hides the list and result container; mList keeps its rows until
                // the next search replaces them.
                ptrClassicFrameLayout.setVisibility(View.GONE);
                mLlSearchResult.setVisibility(View.GONE);
            }

            @Override
            public void onInputChange(String text) {
                // The share panel is shown while the box is empty and hidden as soon as any text
                // is typed.
                if (text.isEmpty()) {
                    mLlShareContainer.setVisibility(View.VISIBLE);
                } else {
                    mLlShareContainer.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initView() {
        mLlShareContainer = (LinearLayout) findViewById(R.id.ll_competition_share);
        mTvShareWechatFriend = (TextView) findViewById(R.id.tvWechat);
        mTvShareWechatComment = (TextView) findViewById(R.id.tvWechatComment);

        mTvShareWechatComment.setOnClickListener(this);
        mTvShareWechatFriend.setOnClickListener(this);

        mEmptyView = (TextView) findViewById(R.id.emptyView);
        mLlSearchResult = (LinearLayout) findViewById(R.id.llSearchResult);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(
                this, LinearLayoutManager.VERTICAL));
        mList = new ArrayList<>();
        adapter = new WbhMemberSearchAdapter(this, mList, teamId);
        mAdapter = new RecyclerAdapterWithHF(adapter);
        mRecyclerView.setAdapter(mAdapter);
        // The click listener is set on the wrapper, and the position it passes is used directly as
        // an mList index.
        mAdapter.setOnItemClickListener(new RecyclerAdapterWithHF.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder holder, final int position) {
                OfficialActivityMemberResult.HomeMemberDTO homeMemberDTO = mList.get(position);
                // 没有 id 时，跳转至成员详情
                if (TextUtils.isEmpty(homeMemberDTO.getId())) {
                    // Without an id, only teamId and userId go through the detail screen's own
                    // starter; the other branch builds the Intent itself so it can add
                    // isSmallHome.
                    WbhMemberDetailActivity.toActivity(WbhMemberSearchActivity.this, teamId, homeMemberDTO.getUserId());
                } else {
                    // 有 id 时，按小家页打开成员详情
                    Intent intent = new Intent(WbhMemberSearchActivity.this, WbhMemberDetailActivity.class);
                    intent.putExtra("teamId", teamId);
                    intent.putExtra("userId", homeMemberDTO.getUserId());
                    intent.putExtra("isSmallHome", true);
                    startActivity(intent);
                }
            }
        });
        pullToMore();
    }

    /**
     * Starts this screen with teamId and result under the keys that onCreate reads back.
     */
    public static void toActivity(Context from, String teamId, OfficialActivityTeamResultEntry result) {
        Intent intent = new Intent(from, WbhMemberSearchActivity.class);
        intent.putExtra("teamId", teamId);
        intent.putExtra("result", result);
        from.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                CatUtil.event("搜索用户","点击","返回","返回",null);
                hideKeyboard();
                finish();
                break;
            // doSearch reads mKeyWord, so this searches the last submitted text, not necessarily
            // what is typed now.
            case R.id.tvSearch:
                CatUtil.event("搜索用户","点击","搜索用户","搜索用户",null);
                hideKeyboard();
                doSearch();
                break;
            case R.id.tvWechat:
                // Without a team entry there is no title or photo to share, so the tap is ignored;
                // if WeChat is not installed, a dialog is shown instead of sharing.
                if (result == null) return;
                if (MethodCommon.isWeixinAvilible(this)) {
                    shareWechat();
                } else {
                    showShareFialDialog();
                }
                break;
            case R.id.tvWechatComment:
                if (result == null) return;
                if (MethodCommon.isWeixinAvilible(this)) {
                    shareWechatMoments();
                } else {
                    showShareFialDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 开始搜索
     */
    private void doSearch() {
        // The keyboard is hidden even when the keyword is empty and nothing is sent.
        hideKeyboard();
        if (TextUtils.isEmpty(mKeyWord)) {
            return;
        }

        CatUtil.event("搜索用户","焦点","搜索用户",mKeyWord,null);
        showProgressDialog("加载中...");
        // Restarting at page 1 with isOnRefresh true makes initData replace the list rather than
        // append to it. Example: after three pages are loaded the counter is 4; a new search sets
        // it back to 1, and to 2 once page 1 arrives.
        Constants.mPageIndex = 1;
        postOffActTeamSearchUser(true, teamId, mKeyWord, Constants.mPageIndex, Constants.NUMBER_OF_PAGE);
    }

    private void pullToMore() {
        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.ptrClassicFrameLayout);
        ptrClassicFrameLayout.setFooterView(new CustomLoadMoreViewFooter());
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
            }
        });

        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Asks for Constants.mPageIndex as it stands, which initData already advanced past
                // the last page shown. Example: after page 1 loads the counter is 2, so this
                // requests page 2 with isOnRefresh false and the rows are appended.
                postOffActTeamSearchUser(false, teamId, mKeyWord, Constants.mPageIndex, Constants.NUMBER_OF_PAGE);
            }
        });
    }

    /**
     * Sends one page request; isOnRefresh is captured for the callback and decides whether
     * initData replaces or appends rows.
     */
    public void postOffActTeamSearchUser(final boolean isOnRefresh, String teamId, String keyWords, int pageIndex, int pageSize) {
        String strParams = RequestData.postOffActTeamSearchUser(teamId, keyWords, pageIndex, pageSize);
        RequestPost<OfficialActivityMemberResult> requestPost = new RequestPost<>(this);
        requestPost.post(UrlConstants.URL_OFFACTTEAM_SEARCHUSER, strParams);
        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String strResult) {
                hideProgressDialog();
                // This local result is the search response; it shadows the activity's share entry
                // field of the same name.
                OfficialActivityMemberResult result = JSONUtil.parseToJavaBean(strResult, OfficialActivityMemberResult.class);
                // A non-zero code shows the server's description and ends any load-more in
                // progress while leaving the list and page counter unchanged, so the next
                // load-more asks for the same page again.
                if (result.getResult() != 0) {
                    showShortToast(result.getDescription());
                    if (ptrClassicFrameLayout.isLoadingMore()) {
                        ptrClassicFrameLayout.loadMoreComplete(true);
                    }
                    return;
                }
                initData(result, isOnRefresh);
            }

            @Override
            public void onError(String error) {
                hideProgressDialog();
                // On a failed request both refresh and any load-more are ended; the page counter
                // is not advanced, so a retry asks for the same page.
                ptrClassicFrameLayout.refreshComplete();
                if (ptrClassicFrameLayout.isLoadingMore()) {
                    ptrClassicFrameLayout.loadMoreComplete(true);
                }
            }
        });
    }

    /**
     * 处理搜索数据后续逻辑
     *
     * @param result
     * @param isOnRefresh
     */
    private void initData(OfficialActivityMemberResult result, boolean isOnRefresh) {
        //初次加载/刷新无数据时显示空视图
        int pageCount;
        List<OfficialActivityMemberResult.HomeMemberDTO> mHomeMemberDTO;
        Pager<OfficialActivityMemberResult.HomeMemberDTO> homeMemberPage = result.getHomeMemberPage();
        mHomeMemberDTO = JSONUtil.listToList(homeMemberPage.getList(),
                OfficialActivityMemberResult.HomeMemberDTO.class);
        // pageCount comes from the response pager and is compared below with the page just loaded.
        pageCount = homeMemberPage.getPageCount();
        // The empty view appears when the list is null, or when it is empty on a first page; an
        // empty later page falls through, appends nothing and still advances the counter.
        if (null == mHomeMemberDTO || (mHomeMemberDTO.isEmpty() && isOnRefresh)) {
            mEmptyView.setVisibility(View.VISIBLE);
            ptrClassicFrameLayout.setVisibility(View.GONE);
            mLlSearchResult.setVisibility(View.GONE);
            return;
        }

        mEmptyView.setVisibility(View.GONE);
        ptrClassicFrameLayout.setVisibility(View.VISIBLE);
        mLlSearchResult.setVisibility(View.VISIBLE);
        if (isOnRefresh) {
            mList.clear();
            mList.addAll(mHomeMemberDTO);
            mAdapter.notifyDataSetChanged();
        } else {
            mList.addAll(mHomeMemberDTO);
            mAdapter.notifyDataSetChanged();
            // Only the appending branch ends load-more, since a first page comes from doSearch,
            // not from the footer.
            ptrClassicFrameLayout.loadMoreComplete(true);
        }
        // The check uses the page just loaded, before the increment below. Example: with pageCount
        // 3, after page 1 the test 1 >= 3 fails and load-more stays on; after page 3, 3 >= 3 turns
        // it off.
        if (Constants.mPageIndex >= pageCount) {
            ptrClassicFrameLayout.setLoadMoreEnable(false);
        } else {
            ptrClassicFrameLayout.setLoadMoreEnable(true);
        }
        ptrClassicFrameLayout.refreshComplete();
        // Advanced last, so the counter names the next page to request.
        Constants.mPageIndex++;
    }

    /**
     * 获取分享链接
     *
     * @param teamId
     */
    public void postOffActOuterGenerateInviteOuterUserFlag(String teamId) {
        String strParams = RequestData.postOffActOuterGenerateInviteOuterUserFlag(teamId);
        RequestPost<OfficialActivityTeamResultEntry> requestPost = new RequestPost<>(this);
        requestPost.postWithDialog(UrlConstants.URL_OFFACTOUTER_GENERATEINVITEOUTERUSERFLAG, strParams);
        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String strResult) {
                // Only a zero code sets the share URL, and result is replaced only when the
                // response also carries share info.
                OfficialActivityTeamResultEntry entry = JSONUtil.parseToJavaBean(strResult, OfficialActivityTeamResultEntry.class);
                if (entry.getResult() == 0) {
                    mShareUrl =entry.getShareUrl();
                    if (entry.getOaInfo() != null) {
                        result = entry;
                    }
                }
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    //分享微信群好友
    private void shareWechat() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        // Friend shares use the invite-friend title, text and photo from the team entry; result is
        // non-null here because onClick returns early otherwise.
        sp.setTitle(result.getOaInfo().getInviteFriendTitle());
        sp.setText(result.getOaInfo().getInviteFriendContent());
        sp.setImageUrl(result.getOaInfo().getInviteFriendPhoto());
        sp.setUrl(mShareUrl);

        // The listener only reports completion or failure with a toast; a cancel shows nothing.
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

    //分享微信朋友圈
    private void shareWechatMoments() {
        // Moments shares set no text, only the invite-circle title and photo plus the same share
        // link.
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        //wechatmoments使用分享title
        sp.setTitle(result.getOaInfo().getInviteCircleTitle());
        sp.setImageUrl(result.getOaInfo().getInviteCirclePhoto());
        sp.setUrl(mShareUrl);

        Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
        wechatMoments.setPlatformActionListener(new PlatformActionListener() {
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
        wechatMoments.share(sp);
    }

    private void showShareFialDialog() {
        // Back presses and outside taps do not dismiss this dialog; its only button's handler
        // returns true.
        CommonDialog commonDialog = new CommonDialog(this);
        commonDialog.setCancelable(false);
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.setContent("邀请失败，未安装微信客户端");
        commonDialog.setUniqueButton("我知道了", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                return true;
            }
        });
        commonDialog.show();
    }
}
