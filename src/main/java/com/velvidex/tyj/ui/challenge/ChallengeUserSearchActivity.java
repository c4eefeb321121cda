/*
 * Lets a user search for members to invite into a challenge, and share a challenge invite link to
 * WeChat friends or Moments. On creation it reads challengeId and cardId from the launching intent
 * and binds the views. It then chains two requests: first the challenge share info, then, only if
 * that returns result 0, the user's invite code. Keywords from the search bar drive paged member
 * requests, whose results accumulate in mList behind the adapter. Tapping a row's child view
 * invites that user, and the share buttons stay inert until the share info has arrived.
 */
package com.velvidex.tyj.ui.challenge;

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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.CompetitionMemberSearchAdapter;
import com.velvidex.tyj.app.Constants;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.entry.GameMemberResult;
import com.velvidex.tyj.entry.HcChallengeInfoShareResult;
import com.velvidex.tyj.entry.Pager;
import com.velvidex.tyj.entry.Result;
import com.velvidex.tyj.entry.UserInfoResultEntry;
import com.velvidex.tyj.util.ActivityTempMananer;
import com.velvidex.tyj.util.DataUtils;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.MethodCommon;
import com.velvidex.tyj.util.manager.UserManager;
import com.velvidex.tyj.view.CommonDialog;
import com.velvidex.tyj.view.DividerItemDecoration;
import com.velvidex.tyj.view.EmptyRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChallengeUserSearchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Held as the plain RecyclerView.Adapter type; it is cast to CompetitionMemberSearchAdapter
     * only to attach the child-click listener.
     */
    private RecyclerView.Adapter adapter;
    /**
     * The same list instance is handed to the adapter, so results are cleared and appended in
     * place and then notified; replacing the object would detach it from the adapter.
     */
    private List<GameMemberResult.HomeMemberDTO> mList = new ArrayList<>();
    /**
     * Last page that came back non-empty. It starts at 1 and only advances after a non-empty
     * load-more, so an empty page leaves it as is and the next load-more asks for the same page
     * again.
     */
    private int mPageNum = 1;
    protected SmartRefreshLayout mSrl;
    private EmptyRecyclerView mRecyclerView;
    private LinearLayout mEmptyLL;
    /**
     * Keyword of the latest search, reused by pull-to-refresh and load-more; it is null until the
     * first search.
     */
    private String mKeyWord;
    private LinearLayout mLlShareContainer;
    private TextView mTvShareFriend;
    private TextView mTvShareCirle;
    private TextView tvSearchResult;
    /**
     * Challenge share info, set only when the share request returns result 0; both share buttons
     * return early while it is null.
     */
    private HcChallengeInfoShareResult mResult;
    /**
     * Appended to the share link as-is, so a share made before getInviteData succeeds carries this
     * initial value.
     */
    private String inviteCode = "";
    private String challengeId;
    private String cardId;

    /**
     * Static launcher; the extra keys here must match the ones onCreate reads back.
     */
    public static void toActivity(Context context,String challengeId,String cardId) {
        Intent intent = new Intent(context, ChallengeUserSearchActivity.class);
        intent.putExtra("challengeId", challengeId);
        intent.putExtra("cardId", cardId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTempMananer.getInstance().addActivity(this);
        setContentView(R.layout.activity_competition_search);
        // getStringExtra returns null when an extra is absent, and these values go straight into
        // the share request and the share links.
        challengeId= getIntent().getStringExtra("challengeId");
        cardId= getIntent().getStringExtra("cardId");
        // Views are bound before the search callbacks and network replies, which touch mSrl,
        // tvSearchResult and mLlShareContainer, can run.
        initView();
        initSearchConf();
        // Starts the share-info request; the invite-code request follows from its success
        // callback.
        getShareInviteInfomation();
    }

    private void initSearchConf() {
        setUpSearchContainer(getString(R.string.text_search_invite), new onInputSearchListener() {
            @Override
            public void onInputToSearch(String keyword) {
                // Stored so that refresh and load-more repeat the same query.
                mKeyWord = keyword;
                showProgressDialog("加载中...");
                // A new search always asks for page 1 with isOnRefresh true, so earlier results
                // are replaced rather than extended.
                postGamememberSearchUser(true, mKeyWord, 1, Constants.NUMBER_OF_PAGE);
            }

            @Override
            public void onInputToClean() {
                // Only hides the results; mList keeps its rows until the next refresh response
                // clears or replaces them.
                mSrl.setVisibility(View.GONE);
                tvSearchResult.setVisibility(View.GONE);
            }

            @Override
            public void onInputChange(String key) {
                // The share panel and the search results are shown exclusively: empty input brings
                // back the panel and hides the results, while any text hides the panel.
                if (key.isEmpty()) {
                    mLlShareContainer.setVisibility(View.VISIBLE);
                    onInputToClean();
                } else {
                    mLlShareContainer.setVisibility(View.GONE);
                }

            }
        });
    }

    private void initView() {
        mLlShareContainer = (LinearLayout) findViewById(R.id.ll_competition_share);
        mTvShareFriend = (TextView) findViewById(R.id.tvWechat);
        mTvShareCirle = (TextView) findViewById(R.id.tvWechatComment);
        tvSearchResult = (TextView) findViewById(R.id.tvSearchResult);
        mSrl = (SmartRefreshLayout) findViewByResId(R.id.ac_cus_srl);
        mRecyclerView = (EmptyRecyclerView) findViewByResId(R.id.ac_cus_rlv);
        mEmptyLL = (LinearLayout) findViewByResId(R.id.amf_emptyLinearLayout);
        mTvShareCirle.setOnClickListener(this);
        mTvShareFriend.setOnClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        DividerItemDecoration mDivider = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        mRecyclerView.addItemDecoration(mDivider);
        // The adapter wraps mList directly, so later changes to mList show up after
        // notifyDataSetChanged.
        adapter = new CompetitionMemberSearchAdapter(this, mList);

        mRecyclerView.setAdapter(adapter);
        ((CompetitionMemberSearchAdapter) adapter).setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes mList, which is valid because the adapter displays that
                // same list.
                GameMemberResult.HomeMemberDTO dto= mList.get(position);
                // Invites the tapped user into the challenge taken from the launching intent.
                inviteUser(challengeId, dto.getUserId());
            }
        });
        mSrl.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Asks for the page after the last non-empty one; for example, after page 2 has
                // loaded this requests page 3, and mPageNum becomes 3 only if that page has
                // members.
                postGamememberSearchUser(false, mKeyWord, mPageNum + 1, Constants.NUMBER_OF_PAGE);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh reloads page 1 with the stored keyword.
                postGamememberSearchUser(true, mKeyWord, 1, Constants.NUMBER_OF_PAGE);
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tvSearch:
                doSearch();
                break;
            case R.id.tvWechat:
                //微信分享
                if (mResult == null) {
                    return;
                }
                // Shares through WeChat when the client check passes; otherwise a dialog explains
                // that sharing failed.
                if (MethodCommon.isWeixinAvilible(this)) {
                    shareWechat();
                } else {
                    showShareFialDialog();
                }
                break;
            case R.id.tvWechatComment:
                //朋友圈分享
                if (mResult == null) {
                    return;
                }
                if (MethodCommon.isWeixinAvilible(this)) {
                    shareWechatMoments();
                } else {
                    showShareFialDialog();
                }
                break;
        }
    }

    private void doSearch() {
        // Does nothing until a keyword has been entered through the search bar callback.
        if (TextUtils.isEmpty(mKeyWord)) {
            return;
        }
        showProgressDialog("加载中...");
        postGamememberSearchUser(true, mKeyWord, 1, Constants.NUMBER_OF_PAGE);
    }


    /**
     * isOnRefresh picks between replacing the list (page 1) and appending to it (load-more);
     * pageSize is always Constants.NUMBER_OF_PAGE in the shown callers.
     */
    public void postGamememberSearchUser(final boolean isOnRefresh, String key, int pageNum, int pageSize) {
        String mRequestParam = RequestData.postGamememberSearchUser(key, pageNum, pageSize);
        RequestPost post = new RequestPost(this);
        post.post(UrlConstants.URL_GAMEMEMBER_SEARCHUSER, mRequestParam);
        post.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String succeed) {
                GameMemberResult result = JSONUtil.parseToJavaBean(succeed, GameMemberResult.class);
                Pager<GameMemberResult.HomeMemberDTO> memberPager = result.getUserPager();
                // The results container is shown on every successful reply, even one without a
                // pager.
                mSrl.setVisibility(View.VISIBLE);
                if (memberPager != null) {
                    List<GameMemberResult.HomeMemberDTO> members = JSONUtil.listToList(memberPager.getList(), GameMemberResult.HomeMemberDTO.class);
                    // On a non-empty page, a refresh clears the list and resets mPageNum to 1,
                    // while a load-more increments mPageNum before the rows are appended.
                    if (!DataUtils.listEmpty(members)) {
                        tvSearchResult.setVisibility(View.VISIBLE);
                        if (isOnRefresh) {
                            mList.clear();
                            mPageNum = 1;
                        } else {
                            mPageNum++;
                        }
                        mList.addAll(members);
                        adapter.notifyDataSetChanged();
                    } else {
                        // On an empty page, a refresh empties the list and hides the result
                        // header, while an empty load-more changes nothing.
                        if ((isOnRefresh)) {
                            mList.clear();
                            adapter.notifyDataSetChanged();
                            tvSearchResult.setVisibility(View.GONE);
                        }
                    }
                }
                // The progress dialog and both indicators are finished on every success path,
                // since either a refresh or a load-more may have started this request.
                hideProgressDialog();
                mSrl.finishRefresh();
                mSrl.finishLoadMore();
                // The empty layout is attached at most once, on the first successful reply that
                // leaves mPageNum at 1; because mPageNum starts at 1, that is normally the first
                // reply.
                if ((mPageNum == 1) && (mRecyclerView.getEmptyView() == null)) {
                    mRecyclerView.setEmptyView(mEmptyLL);
                }
            }

            @Override
            public void onError(String error) {
                hideProgressDialog();
                mSrl.finishRefresh();
                mSrl.finishLoadMore();
            }
        });


    }

    /**
     * 获取挑战分享信息
     */
    private void getShareInviteInfomation() {
        String mRequestParam = RequestData.getTodoChallengeShare(challengeId);
        RequestPost post = new RequestPost(this, UrlConstants.URL_GET_TODO_CHALLENGE_SHARE, mRequestParam);
        post.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String succeed) {
                HcChallengeInfoShareResult result = JSONUtil.parseToJavaBean(succeed, HcChallengeInfoShareResult.class);
                // Only result 0 stores the share info and goes on to fetch the invite code, so
                // inviteCode is requested only after the share info succeeds.
                if (result.getResult() == 0) {
                    mResult = result;
                    getInviteData();
                } else {
                    hideProgressDialog();
                }
            }

            @Override
            public void onError(String error) {
                hideProgressDialog();
            }
        });
    }


    /**
     * 获取邀请码
     */
    private void getInviteData() {
        String mRequestParam = RequestData.getUserInviteDetail();
        RequestPost post = new RequestPost(this, UrlConstants.URL_getUserInviteDetail, mRequestParam);
        post.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String succeed) {
                // The dialog is dismissed before parsing, on every successful reply.
                hideProgressDialog();
                UserInfoResultEntry entry = JSONUtil.parseToJavaBean(succeed, UserInfoResultEntry.class);
                if (entry != null && entry.getResult() == 0) {
                    // inviteCode is filled only when this second request succeeds with a zero
                    // result. mResult may already be set while it is still empty.
                    inviteCode = TextUtils.isEmpty(entry.getInviteCode()) ? "" : entry.getInviteCode();
                } else if (entry != null) {
                    // A non-zero result shows the server's description and leaves inviteCode
                    // unchanged.
                    showShortToast(entry.getDescription());
                }
            }

            @Override
            public void onError(String error) {
                hideProgressDialog();
            }
        });
    }

    /**
     * @param hcChallengeId 挑战ID
     * @param receivedId    被邀请用户id
     */
    public void inviteUser(String hcChallengeId, String receivedId) {
        String mRequestParam = RequestData.sendInviteMessage(hcChallengeId, receivedId);
        RequestPost post = new RequestPost(this);
        // Unlike the search request, this one is posted through postWithDialog.
        post.postWithDialog(UrlConstants.URL_SEND_INVITE_MESSAGE, mRequestParam);
        post.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String succeed) {

                Result result = JSONUtil.parseToJavaBean(succeed, Result.class);
                // Feedback is given only for result 0, using the server's description; non-zero
                // results and errors show nothing.
                if (result.getResult() == 0) {
                    showShortToast(result.getDescription());

                }

            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * 微信分享
     */
    private void shareWechat() {
        //设置分享参数
        final Platform.ShareParams oks = new Platform.ShareParams();
        //分享类型
        oks.setShareType(Platform.SHARE_WEBPAGE);

        // Friend sharing uses the friend-specific share fields; if they are absent, the tap ends
        // silently.
        HcChallengeInfoShareResult.HcChallengeInfoShare share = mResult.getFriendShare();
        if (share == null) {
            return;
        }
        String imgUrl = share.getSharePhoto();
        String title = share.getShareTitle();
        String content = share.getShareContent();

        //标题
        oks.setTitle(title);
        // Body text is set only for friend shares; the Moments variant sets just the title and the
        // image.
        oks.setText(content);
        //图片
        oks.setImageUrl(imgUrl);
        // The query string is appended directly to HTML_INVITE_CHALLENGE; for example, challengeId
        // c1, cardId k2, inviteCode AB and user u9 give
        // challengeId=c1&cardId=k2&inviteCode=AB&isInvite=1&inviteUserId=u9.
        oks.setUrl(UrlConstants.HTML_INVITE_CHALLENGE + "challengeId=" + challengeId + "&cardId=" + cardId + "&inviteCode=" + inviteCode + "&isInvite=1&inviteUserId=" + UserManager.Instance().getUserInfo().getUserId());
        // 创建微信对象
        Platform weChatFriend = ShareSDK.getPlatform(Wechat.NAME);
        // 设置监听
        weChatFriend.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
                showShortToast("分享成功");

            }

            @Override
            public void onError(Platform plat, int action, Throwable t) {
                showShortToast("分享失败");

            }

            @Override
            public void onCancel(Platform arg0, int arg1) {
            }
        });

        weChatFriend.share(oks);
    }

    /**
     * 微信朋友圈分享
     */
    private void shareWechatMoments() {
        // Moments uses its own share block, separate from the friend one, and returns silently
        // when it is missing.
        HcChallengeInfoShareResult.HcChallengeInfoShare share = mResult.getCircleShare();
        if (share == null) {
            return;
        }
        String imgUrl = share.getSharePhoto();
        //设置分享参数
        final Platform.ShareParams oks = new Platform.ShareParams();
        //分享类型
        oks.setShareType(Platform.SHARE_WEBPAGE);
        //标题
        oks.setTitle(share.getShareTitle());
        //图片
        oks.setImageUrl(imgUrl);
        // Builds the same invite link as the friend share, so both channels lead to the same page.
        oks.setUrl(UrlConstants.HTML_INVITE_CHALLENGE + "challengeId=" + challengeId + "&cardId=" + cardId + "&inviteCode=" + inviteCode + "&isInvite=1&inviteUserId=" + UserManager.Instance().getUserInfo().getUserId());
        Platform weChatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
        // 设置朋友圈分享监听
        weChatMoments.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
                showShortToast("分享成功");

            }

            @Override
            public void onError(Platform plat, int action, Throwable t) {
                showShortToast("分享失败");

            }

            @Override
            public void onCancel(Platform arg0, int arg1) {
            }
        });
        weChatMoments.share(oks);
    }


    /**
     * The dialog cannot be closed with back or an outside touch, which leaves its single button as
     * the only way to dismiss it.
     */
    private void showShareFialDialog() {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContent("邀请失败，未安装微信客户端");
        dialog.setUniqueButton("我知道了", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                return true;
            }
        });
        dialog.show();
    }


}
