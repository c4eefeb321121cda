/*
 * Drives the bottom action bar and ranking list of a challenge detail screen, built on a parent
 * detail activity that supplies mResult, challengeId, mChallengeStatus and the refresh hooks. Each
 * time the parent binds or refreshes data, bindButtonStatus decides which join, invite and
 * creator-invite controls show and whether paged ranking loads are enabled, using login state,
 * creator identity, the apply requirement and member status. Joining goes through checkLimited, a
 * points-against-contract-gold check, an optional confirmation dialog and joinChallenge, which
 * reloads the detail data on success. Subclasses must call setRefreshLayout before data is bound
 * and must implement hideNonAudienceView.
 */
package com.velvidex.tyj.ui.challenge;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.ChallengeRankAdapter;
import com.velvidex.tyj.app.Constants;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.entry.BaseBean;
import com.velvidex.tyj.entry.HcRankingListResult;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.Result;
import com.velvidex.tyj.network.ApiSubscriber;
import com.velvidex.tyj.ui.challenge.fast_clokin.MyChallengeActivity;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.YouMengEventUtil;
import com.velvidex.tyj.util.net.HttpRequest;
import com.velvidex.tyj.view.CommonDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class BaseChallengeDetailRankActivity extends BaseChallengeDetailActivity {
    LinearLayout llOtherContainer;
    FrameLayout flRankBar;
    TextView tvJoin;
    LinearLayout llInvite;
    TextView tvCreatorInvite;
    RecyclerView rvRankList;
    ChallengeRankAdapter mRankAdapter;
    TextView tvInvite;
    /**
     * Set only through setRefreshLayout; bindButtonStatus and the ranking callbacks dereference
     * it, so it must be set before the first bind.
     */
    private SmartRefreshLayout refreshLayout;//主内容刷新控制

    /**
     * Captured once when the activity is constructed; bindButtonStatus reads login state and user
     * id from it, while the click handlers call LoginEntry.Instance() again.
     */
    private LoginEntry loginEntry = LoginEntry.Instance();
    //当前用户是否为挑战创建者
    private boolean ifCreator;
    /*
     * rank
     */
    int rankPage = 1;
    @Override
    protected void refreshComplete() {
        // Re-runs the button logic so the bottom bar matches the reloaded detail data.
        bindButtonStatus();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        //创者邀请
        tvCreatorInvite = (TextView) f(R.id.tv_creator_invite);
        llOtherContainer = (LinearLayout) f(R.id.ll_other);
        tvJoin = (TextView) f(R.id.tv_join);
        flRankBar = (FrameLayout) f(R.id.fl_rankBar);
        rvRankList = (RecyclerView) f(R.id.rv_rankList);
        llInvite = (LinearLayout) f(R.id.ll_invite);
        tvInvite = (TextView) f(R.id.tv_invite);

        // With nested scrolling off, the list is moved by the enclosing scroll container as part
        // of the page rather than scrolling on its own.
        rvRankList.setNestedScrollingEnabled(false);
        rvRankList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        //点击参与挑战
        tvJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login check comes before the data check, so a logged-out user gets the login
                // prompt even before the detail has loaded.
                if (!LoginEntry.Instance().isLogin()) {
                    showToLoginDialog("登录后才能参与挑战哦~");
                    return;
                }
                if (mResult == null) {
                    return;
                }
                // 自由挑战
                if (mResult.getChallengeInfo().getEventType() == 0) {

                    // Event type 0 goes through the server limit check, which then does its own
                    // points check. Other types compare points directly: with 50 points and
                    // contract gold 100 the warning shows, and with exactly 100 the confirm dialog
                    // opens, because the test is strictly less-than.
                    checkLimited(mResult.getChallengeInfo().getCardId());

                } else {
                    //如果积分小于押金不能参加
                    if (LoginEntry.Instance().getPoints() < mResult.getChallengeInfo().getContractGold()) {
                        showMessageKnowDialog("哎哟，积分太少，没法参赛～去赚多些积分再来吧～");
                    } else {
                        //押金确认操作
                        showConfirmDialog();
                    }
                }
            }
        });
        llInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LoginEntry.Instance().isLogin()) {
                    showToLoginDialog("登录后才能邀请好友哦~");
                    return;
                }
                if (mResult == null) {
                    return;
                }
                logi("友盟--21 挑战详情页点击邀请好友 ChallengeDetailPage_ClickInviteFriend");

                // The event map is the shared base map plus the card id and title. The same
                // payload is sent from the creator-invite and reset invite handlers.
                HashMap<String, String> map = YouMengEventUtil.getEventBaseMap();
                map.put("Challenge_ID",""+mResult.getChallengeInfo().getCardId());
                map.put("Challenge_Title",""+mResult.getChallengeInfo().getMainTitle());
                MobclickAgent.onEvent(v.getContext(),"ChallengeDetailPage_ClickInviteFriend",map);
                // Opens the user search screen with both the challenge id and the card id so
                // friends can be invited to this challenge.
                ChallengeUserSearchActivity.toActivity(BaseChallengeDetailRankActivity.this, challengeId, mResult.getChallengeInfo().getCardId());
            }
        });
        //创者邀请
        tvCreatorInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bindButtonStatus shows this control only in its logged-in creator branch, where
                // member status is 0.
                logi("友盟--21 挑战详情页点击邀请好友 ChallengeDetailPage_ClickInviteFriend");

                HashMap<String, String> map = YouMengEventUtil.getEventBaseMap();
                map.put("Challenge_ID",""+mResult.getChallengeInfo().getCardId());
                map.put("Challenge_Title",""+mResult.getChallengeInfo().getMainTitle());
                MobclickAgent.onEvent(v.getContext(),"ChallengeDetailPage_ClickInviteFriend",map);
                ChallengeUserSearchActivity.toActivity(BaseChallengeDetailRankActivity.this, challengeId, mResult.getChallengeInfo().getCardId());
            }
        });


    }

    /**
     * Must be called by the subclass before data binding; the field starts null.
     */
    protected void setRefreshLayout(SmartRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    /**
     * Requires mResult to be loaded, since it is dereferenced throughout. It sets load-more first,
     * then the rank bar, then the bottom controls, then the join text, and the audience override
     * runs last so it wins.
     */
    void bindButtonStatus() {

        //如果是查看者，显示比赛排行榜，并可以上拉
        //如果是进行中的活动
        if (checkAudience() && (mChallengeStatus != 0)) {
            // For an audience member on a non-zero status, paging is enabled, page 1 of the
            // ranking is fetched, and the refresh layout's bottom margin is removed. The cast
            // assumes the parent gives it MarginLayoutParams.
            refreshLayout.setEnableLoadMore(true);
            getChallengeRankList(false, 1);
            ViewGroup.MarginLayoutParams params1 = (ViewGroup.MarginLayoutParams) refreshLayout.getLayoutParams();
            params1.bottomMargin = 0;
            refreshLayout.setLayoutParams(params1);
        } else {
            // Otherwise load-more is enabled only when the status is non-zero and the challenge
            // type is 1; every other combination disables it.
            if (mChallengeStatus != 0 && mResult.getChallengeInfo().getChallengeType() == 1) {
                refreshLayout.setEnableLoadMore(true);
            } else {
                refreshLayout.setEnableLoadMore(false);
            }
        }

        // The comparison calls equals on the challenge owner's id, so that id must not be null.
        ifCreator = mResult.getChallengeInfo().getUserId().equals(loginEntry.getUserId());
        //按钮的逻辑显示
        if (mResult.getChallengeInfo().getChallengeStatus() != 0) {
            //隐藏排行榜标题
            flRankBar.setVisibility(View.GONE);
        } else {
            // The rank title bar shows only for challenge status 0; any other status hides it.
            flRankBar.setVisibility(View.VISIBLE);
        }
        // A logged-out user sees the normal bottom container and never the creator-only invite
        // button.
        if (!loginEntry.isLogin()) {
            llOtherContainer.setVisibility(View.VISIBLE);
            tvCreatorInvite.setVisibility(View.GONE);
        } else {
            // A creator whose member status is 0 gets only the creator invite button; the regular
            // join and invite container is hidden.
            if (ifCreator && mResult.getMemberStatus() == 0) {
                llOtherContainer.setVisibility(View.GONE);
                tvCreatorInvite.setVisibility(View.VISIBLE);
            } else {
                // Member count matters only when it equals exactly 2; any other value falls
                // through to the non-full buttons.
                int peopleCount = mResult.getChallengeInfo().getMemberNum();
                //需要报名
                if (mResult.getChallengeInfo().getNeedApply() == 1) {
                    //还原
                    resetBottomMenuStatus();
                    //审批中
                    if (mResult.getUserMemberStatus() == 4) {
                        // For user member status 4, the invite is hidden when rule type is 2, then
                        // the pending style replaces the join and invite behaviour.
                        if (mResult.getChallengeInfo().getRuleType() == 2) {
                            llInvite.setVisibility(View.GONE);
                        }
                        updateBottomMenuStatus();
                    } else {
                        //未参与过
                        if (mResult.getUserMemberStatus() != 0) {
                            //参与人数满员
                            if (peopleCount == 2 && (mResult.getChallengeInfo().getRuleType() == 2)) {
                                // Full only when the count is 2 and rule type is 2. For example,
                                // count 2 with rule type 1 still shows join and invite.
                                showFullMemberButton();
                            } else {
                                showJoinAndInviteButton();
                            }
                        } else {
                            // For user member status 0 the joined state shows; a count of 2 also
                            // drops the invite button.
                            if (peopleCount == 2) {
                                showOnlyHasJoin();
                            } else {
                                showHasJoinAndInviteButton();
                            }
                        }
                        // Runs after the helpers, so it hides the invite they may have just made
                        // visible whenever rule type is 2.
                        if (mResult.getChallengeInfo().getRuleType() == 2) {
                            llInvite.setVisibility(View.GONE);
                        }
                    }


                } else {
                    // Without an apply requirement the container shows and the creator invite
                    // hides; the join text is set below.
                    llOtherContainer.setVisibility(View.VISIBLE);
                    tvCreatorInvite.setVisibility(View.GONE);
                }
            }

        }
        // Because this runs after all branches, its text and enabled state replace whatever a
        // helper set. Member status non-zero with challenge status 0 enables "参与挑战" and hides
        // ivMore. Any other pair disables the button as "已参与".
        if (mResult.getMemberStatus() != 0 && mResult.getChallengeInfo().getChallengeStatus() == 0) {
            ivMore.setVisibility(View.GONE);
            tvJoin.setEnabled(true);
            tvJoin.setText("参与挑战");
        } else {
            tvJoin.setEnabled(false);
            tvJoin.setText("已参与");
        }

        //如果是查看者，还原默认
        if (checkAudience()) {
            // Placed last so the subclass can hide anything the branches above made visible.
            hideNonAudienceView();
        }

    }

    @Override
    protected void bindDataView() {
        super.bindDataView();
        // Runs after the parent has bound the detail views, so mResult is already set.
        bindButtonStatus();


    }

    /**
     * 已参与按钮被按下，可以邀请的状态（默认）
     */
    private void showHasJoinAndInviteButton() {
        // Each show helper sets the container visible and the creator invite gone; they differ
        // only in invite visibility and in the join button's text and enabled state.
        llOtherContainer.setVisibility(View.VISIBLE);
        tvCreatorInvite.setVisibility(View.GONE);
        llInvite.setVisibility(View.VISIBLE);
        tvJoin.setVisibility(View.VISIBLE);
        tvJoin.setEnabled(false);
        tvJoin.setText("已参与");
    }

    /**
     * 邀请好友 加入挑战按钮
     */
    private void showJoinAndInviteButton() {
        llOtherContainer.setVisibility(View.VISIBLE);
        tvCreatorInvite.setVisibility(View.GONE);
        llInvite.setVisibility(View.VISIBLE);
        tvJoin.setVisibility(View.VISIBLE);
        tvJoin.setEnabled(true);
        tvJoin.setText("加入挑战");
    }

    /**
     * 已满员
     */
    private void showFullMemberButton() {
        llOtherContainer.setVisibility(View.VISIBLE);
        tvCreatorInvite.setVisibility(View.GONE);
        llInvite.setVisibility(View.GONE);
        tvJoin.setVisibility(View.VISIBLE);
        tvJoin.setEnabled(false);
        tvJoin.setText("已满员");
    }

    /**
     * 已参与按钮被按下，不可以邀请的状态
     */
    private void showOnlyHasJoin() {
        llOtherContainer.setVisibility(View.VISIBLE);
        tvCreatorInvite.setVisibility(View.GONE);
        llInvite.setVisibility(View.GONE);
        tvJoin.setVisibility(View.VISIBLE);
        // This grey background stays until resetBottomMenuStatus restores the accent color.
        tvJoin.setBackgroundColor(this.getResources().getColor(R.color.color_D5DAE1));
        tvJoin.setEnabled(false);
        tvJoin.setText("已参与");
    }

    @Override
    void OnExitChallenge() {
        // After the parent's exit handling, the buttons go back to their default colors and
        // listeners.
        super.OnExitChallenge();
        //还原
        resetBottomMenuStatus();
    }

    //展示审批中的按钮
    private void updateBottomMenuStatus() {
        // Pending style: the join listener is removed, so taps do nothing, and the invite area is
        // reused as a cancel-application button.
        tvJoin.setBackgroundColor(this.getResources().getColor(R.color.color_D5DAE1));
        tvJoin.setTextColor(this.getResources().getColor(R.color.white));
        tvInvite.setBackgroundColor(this.getResources().getColor(R.color.colorAccent));
        tvInvite.setTextColor(this.getResources().getColor(R.color.white));
        tvJoin.setOnClickListener(null);
        llInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel request runs behind a loading dialog; on success the buttons return
                // to their default state and a toast confirms.
                HttpRequest.getApiService().cancelApply(UrlConstants.HC_SERVERURL, challengeId)
                        .compose(withLoadingDialog(BaseBean.class))
                        .subscribe(new ApiSubscriber<BaseBean>(BaseChallengeDetailRankActivity.this, true, false) {
                            @Override
                            public void onSuccess(BaseBean respBean) {
                                resetBottomMenuStatus();
                                showShortToast("取消成功，快去参与其他比赛吧");
                            }
                        });
            }
        });
        tvJoin.setText("等待通过");
        tvInvite.setText("取消加入");
    }

    //重设底部按钮
    private void resetBottomMenuStatus() {
        // Restores the default colors and reinstalls both listeners, which replaces the cancel
        // handler set by updateBottomMenuStatus.
        tvJoin.setBackgroundColor(this.getResources().getColor(R.color.colorAccent));
        tvJoin.setTextColor(this.getResources().getColor(R.color.white));
        tvInvite.setBackgroundColor(this.getResources().getColor(R.color.white));
        tvInvite.setTextColor(this.getResources().getColor(R.color.colorAccent));
        //re点击监听
        tvJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LoginEntry.Instance().isLogin()) {
                    showToLoginDialog("登录后才能参与挑战哦~");
                    return;
                }
                // Unlike the listener from initView, this one always goes through checkLimited,
                // whatever the event type.
                checkLimited(mResult.getChallengeInfo().getCardId());
            }
        });
        llInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LoginEntry.Instance().isLogin()) {
                    showToLoginDialog("登录后才能参与挑战哦~");
                    return;
                }
                logi("友盟--21 挑战详情页点击邀请好友 ChallengeDetailPage_ClickInviteFriend");

                HashMap<String, String> map = YouMengEventUtil.getEventBaseMap();
                map.put("Challenge_ID",""+mResult.getChallengeInfo().getCardId());
                map.put("Challenge_Title",""+mResult.getChallengeInfo().getMainTitle());
                MobclickAgent.onEvent(v.getContext(),"ChallengeDetailPage_ClickInviteFriend",map);
                ChallengeUserSearchActivity.toActivity(BaseChallengeDetailRankActivity.this, challengeId, mResult.getChallengeInfo().getCardId());
            }
        });

        tvJoin.setText("参与挑战");
        tvInvite.setText("邀请好友");
        // Applied after the texts so the invite stays hidden for apply-required rule type 2
        // challenges even after a reset.
        if (mResult.getChallengeInfo().getNeedApply() == 1 && mResult.getChallengeInfo().getRuleType() == 2) {
            //需要报名且规则类型为2时不显示邀请按钮
            llInvite.setVisibility(View.GONE);
        }

    }

    //加入挑战
    private void joinChallenge() {

        // isInvite and inviteUserId come from the parent activity and are sent with the challenge
        // id.
        String reqStr = RequestData.joinChallenge(challengeId, isInvite, inviteUserId);
        new RequestPost<Result>
                (this, UrlConstants.URL_JOIN_CHALLENGE, reqStr)
                .setRequestPostListener(new RequestPost.RequestPostListener<Result>() {
                    @Override
                    public void onSuccess(String data) {
                        Result result = JSONUtil.parseToJavaBean(data, Result.class);
                        // On success an apply-required challenge reloads through initData.
                        // Otherwise the detail is reloaded behind a progress dialog and a success
                        // toast shows. A non-zero result shows its description in both cases.
                        if (mResult.getChallengeInfo().getNeedApply() == 1) {
                            //审批
                            if (result.getResult() == 0) {
                                initData();
                            } else {
                                showMessageKnowDialog(result.getDescription());
                            }
                        } else {
                            if (result.getResult() == 0) {
                                showProgressDialog(null);
                                loadDetailFromNet(false);
                                showShortToast("你已成功参与挑战赛");
                            } else {
                                showMessageKnowDialog(result.getDescription());
                            }
                        }
                    }

                    @Override
                    public void onError(String error) {

                    }
                });
    }

    /**
     * 报名确认弹框
     */
    public void showConfirmDialog() {
        // A contract gold of 0 needs no confirmation, so the join request is sent at once.
        if (mResult.getChallengeInfo().getContractGold() == 0) {
            joinChallenge();
        } else {
            CommonDialog dialog = new CommonDialog(this);
            String desc = String.format("参与挑战，支付%d积分作为契约金，为自己的目标郑重承诺", mResult.getChallengeInfo().getContractGold());
            SpannableString spannableString = new SpannableString(desc);
            // The highlight spans the characters between "付" and "积", which is the formatted
            // amount. For gold 30 it covers "30".
            int first = desc.indexOf("付");
            int last = desc.indexOf("积");
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#18c8a1")), first + 1, last, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            dialog.setContent(spannableString);
            dialog.setPositiveButton("确认", new CommonDialog.CommonDialogInterface() {
                @Override
                public boolean onClick() {

                    joinChallenge();
                    return true;
                }
            });
            dialog.setNegativeButton("取消", new CommonDialog.CommonDialogInterface() {
                @Override
                public boolean onClick() {
                    return true;
                }
            });
            dialog.show();
        }
    }

    /**
     * Single-button information dialog used for the low-points warning and join failures.
     */
    private void showMessageKnowDialog(String msg) {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setContent(msg);
        dialog.setUniqueButton("我知道了", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                return true;
            }
        });
        dialog.show();
    }

    /**
     * Closes any progress dialog first. The dialog cannot be cancelled, and its positive button
     * opens the user's challenge list.
     */
    private void showLimitedDialog(String msg) {
        hideProgressDialog();
        CommonDialog errorDialog = new CommonDialog(this);
        errorDialog.setCancelable(false);
        errorDialog.setNegativeButton("取消", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                return true;
            }
        });
        errorDialog.setPositiveButton("去完成", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                MyChallengeActivity.start(BaseChallengeDetailRankActivity.this);
                return true;
            }
        });

        SpannableString spannableString = new SpannableString(msg);
        // Only one character is colored: the first "1" if there is one, otherwise the first "5".
        // If a message contains both, the "1" is chosen even when the "5" comes earlier.
        if (msg.indexOf("1") != -1 || msg.indexOf("5") != -1) {
            int len = msg.indexOf("1") == -1 ? msg.indexOf("5") : msg.indexOf("1");
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#18C8A1")), len, len + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            errorDialog.setContent(spannableString);
        } else {
            errorDialog.setContent(msg);
        }
        errorDialog.show();

    }

    /**
     * 获取排行榜
     */
    protected void getChallengeRankList(final boolean isLoadMore, int page) {
        //排名
        String reqJsonStr = RequestData.getRankingList(mResult.getChallengeInfo().getId(), page, Constants.NUMBER_OF_PAGE);
        // Requests the given page with the page size from Constants.NUMBER_OF_PAGE. The caller
        // chooses the page; the method does not derive it from rankPage.
        new RequestPost<HcRankingListResult>
                (this, UrlConstants.URL_GET_RANKING_LIST, reqJsonStr)
                .setRequestPostListener(new RequestPost.RequestPostListener<HcRankingListResult>() {
                    @Override
                    public void onSuccess(String data) {
                        HcRankingListResult result = JSONUtil.parseToJavaBean(data, HcRankingListResult.class);
                        // The adapter is created lazily on the first response, starting empty with
                        // the challenge info, and is attached to the list only once.
                        if (mRankAdapter == null) {
                            mRankAdapter = new ChallengeRankAdapter(BaseChallengeDetailRankActivity.this, new ArrayList<>(), mResult.getChallengeInfo());
                            rvRankList.setAdapter(mRankAdapter);
                        }
                        if (result.getResult() == 0) {
                            // Refresh path: the page counter goes back to 1, the refresh finishes,
                            // the no-more-data flag is cleared, and the list is replaced when the
                            // pager carries one.
                            if (!isLoadMore) {
                                rankPage = 1;
                                refreshLayout.finishRefresh();
                                //Resetting the loadmore state
                                refreshLayout.setNoMoreData(false);
                                if (result.getPager() != null && result.getPager().getList() != null)
                                    mRankAdapter.refreshDatas(result.getPager().getList());
                            } else {
                                if (result.getPager() != null && result.getPager().getList() != null) {
                                    mRankAdapter.loadMoreDatas(result.getPager().getList());
                                    // Load-more appends the page and advances the counter. With
                                    // rankPage 1 and pageCount 3, the first load-more gives 2,
                                    // which is less than 3, so loading stays open. The next gives
                                    // 3 and marks no more data.
                                    rankPage++;
                                }
                                if (result.getPager() != null && rankPage < result.getPager().getPageCount()) {
                                    refreshLayout.finishLoadMore();
                                } else {
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                }
                            }
                        } else {
                            // A non-zero result ends whichever gesture started the call as failed
                            // and shows the server description.
                            if (isLoadMore) {
                                refreshLayout.finishLoadMore(false);
                            } else {
                                refreshLayout.finishRefresh(false);
                            }
                            showShortToast(result.getDescription());
                        }
                    }

                    @Override
                    public void onError(String error) {
                        //加载失败
                        if (isLoadMore) {
                            // Network errors end the gesture as failed without a toast.
                            refreshLayout.finishLoadMore(false);
                        } else {
                            refreshLayout.finishRefresh(false);
                        }
                    }
                });

    }


    /**
     * Called at the end of bindButtonStatus whenever checkAudience is true.
     */
    protected abstract void hideNonAudienceView();
    /**
     * 参赛前 查看其他比赛是否领取超过这张卡的限制
     */
    private void checkLimited(String cardId) {
        // The progress dialog is hidden in both callbacks. Result 0 goes on to the points check,
        // -100 does nothing further, and any other code shows the limit dialog with the server
        // message.
        showProgressDialog(null);
        String reqJsonStr = RequestData.checkUserChallengeLimited(cardId, LoginEntry.Instance().getUserId());
        new RequestPost<Result>
                (this, UrlConstants.URL_CHECK_USER_CHALLENGE_LIMITED, reqJsonStr)
                .setRequestPostListener(new RequestPost.RequestPostListener<Result>() {
                    @Override
                    public void onSuccess(String data) {
                        hideProgressDialog();
                        Result result = JSONUtil.parseToJavaBean(data, Result.class);
                        if (result.getResult() == 0) {
                            //可以参加
                            //如果积分小于押金不能参加弹窗提示
                            if (LoginEntry.Instance().getPoints() < mResult.getChallengeInfo().getContractGold() ) {
                                // Same strictly-less-than points rule as the direct path in the
                                // initView join listener.
                                showMessageKnowDialog("哎哟，积分太少，没法参赛～去赚多些积分再来吧～");
                            } else {
                                //押金确认操作
                                showConfirmDialog();
                            }
                        } else if (result.getResult() == -100) {

                        } else {
                            showLimitedDialog(result.getDescription());
                        }
                    }

                    @Override
                    public void onError(String error) {
                        hideProgressDialog();
                    }
                });
    }
}
