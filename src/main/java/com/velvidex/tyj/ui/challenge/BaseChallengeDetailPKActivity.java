/*
 * Drives the bottom action bar of a challenge detail screen: deciding whether to show join,
 * invite, creator-invite, joined, full or pending-approval buttons, and running the join and
 * cancel-application requests. initView finds the views and wires the click listeners.
 * bindDataView and refreshComplete both call bindButtonStatus, which reads mResult from the base
 * class, so mResult must already be loaded. A join tap runs checkLimited, then showConfirmDialog,
 * then joinChallenge. updateBottomMenuStatus and resetBottomMenuStatus swap tvJoin, tvInvite and
 * the llInvite click listener between the pending-approval state and the normal invite state.
 */
package com.velvidex.tyj.ui.challenge;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.entry.BaseBean;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.Result;
import com.velvidex.tyj.network.ApiSubscriber;
import com.velvidex.tyj.ui.challenge.fast_clokin.MyChallengeActivity;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.YouMengEventUtil;
import com.velvidex.tyj.util.net.HttpRequest;
import com.velvidex.tyj.view.CommonDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Adds a join/invite bar on top of BaseChallengeDetailActivity, which supplies mResult,
 * challengeId, isInvite, inviteUserId, ivMore and the dialog and progress helpers used here.
 */
public abstract class BaseChallengeDetailPKActivity extends BaseChallengeDetailActivity {
    LinearLayout  llOtherContainer;
    TextView      tvJoin;
    LinearLayout  llInvite;
    TextView      tvInvite;
    FrameLayout flRankBar;
    TextView      tvCreatorInvite;
    /**
     * Set by each bindButtonStatus call; true when the logged-in user created the challenge.
     */
    private boolean ifCreator;
    /**
     * Captured once when the activity is constructed. Only bindButtonStatus reads it for the user
     * id; other places call LoginEntry.Instance() again.
     */
    private LoginEntry loginEntry = LoginEntry.Instance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        tvCreatorInvite = (TextView) f(R.id.tv_creator_invite);
        llOtherContainer = (LinearLayout) f(R.id.ll_other);
        tvJoin = (TextView) f(R.id.tv_join);
        llInvite = (LinearLayout) f(R.id.ll_invite);
        tvInvite = (TextView) f(R.id.tv_invite);
        flRankBar = (FrameLayout) f(R.id.fl_rankBar);
        //加入挑战
        tvJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!LoginEntry.Instance().isLogin()) {
                    showToLoginDialog("登录后才能参与挑战哦~");
                } else {
                    // The limit check is keyed by the challenge's card id, not by challengeId.
                    checkLimited(mResult.getChallengeInfo().getCardId());
                }
            }
        });
        //邀请好友
        llInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LoginEntry.Instance().isLogin()) {
                    showToLoginDialog("登录后才能参与挑战哦~");
                    return;
                }
                logi("友盟--21 挑战详情页点击邀请好友 ChallengeDetailPage_ClickInviteFriend");
                HashMap<String, String> eventBaseMap = YouMengEventUtil.getEventBaseMap();
                eventBaseMap.put("Challenge_ID", ""+mResult.getChallengeInfo().getCardId());
                eventBaseMap.put("Challenge_Title", ""+mResult.getChallengeInfo().getMainTitle());
                MobclickAgent.onEvent(v.getContext(), "ChallengeDetailPage_ClickInviteFriend", eventBaseMap);
                // Passes both challengeId and the card id to the user search screen so the
                // invitation can target this challenge.
                ChallengeUserSearchActivity.toActivity(BaseChallengeDetailPKActivity.this, challengeId,mResult.getChallengeInfo().getCardId());
            }
        });
        //创建人邀请好友
        tvCreatorInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logi("友盟--21 挑战详情页点击邀请好友 ChallengeDetailPage_ClickInviteFriend");
                HashMap<String, String> eventBaseMap = YouMengEventUtil.getEventBaseMap();
                eventBaseMap.put("Challenge_ID", ""+mResult.getChallengeInfo().getCardId());
                eventBaseMap.put("Challenge_Title", ""+mResult.getChallengeInfo().getMainTitle());
                MobclickAgent.onEvent(v.getContext(), "ChallengeDetailPage_ClickInviteFriend", eventBaseMap);
                ChallengeUserSearchActivity.toActivity(BaseChallengeDetailPKActivity.this, challengeId,mResult.getChallengeInfo().getCardId());
            }
        });
    }

    @Override
    protected void refreshComplete() {
        bindButtonStatus();
    }

    /**
     * Chooses one button layout from login state, creator flag, needApply, the two member status
     * fields and the member count. Logged out: a count of 2 gives the full button, any other count
     * gives join and invite. Creator with memberStatus 0 and a count of 3 gets showOnlyInvite, so
     * only the creator invite button stays. Each show method sets visibility on its own views, so
     * the branch order decides the final look.
     */
    void bindButtonStatus() {
        ifCreator = mResult.getChallengeInfo().getUserId().equals(loginEntry.getUserId());
        int friendMemberTotal = mResult.getChallengeInfo().getMemberNum();//好友人数
        int memberStatus = mResult.getMemberStatus();//是否参与
        int userMemberStatus = mResult.getUserMemberStatus();//是否参与
        // The rank bar is shown only while challengeStatus is 0 and hidden for every other value.
        if (mResult.getChallengeInfo().getChallengeStatus() != 0) {
            flRankBar.setVisibility(View.GONE);
        } else {
            flRankBar.setVisibility(View.VISIBLE);
        }
        if (!LoginEntry.Instance().isLogin()) {
            if (friendMemberTotal == 2) {
                showFullMemberButton();
            } else {
                showJoinAndInviteButton();
            }
        } else if (ifCreator) {//是创建人
            if (memberStatus == 0) {
                if (friendMemberTotal == 2) {
                    //只有参与按钮
                    showOnlyHasJoin();
                } else {
                    showOnlyInvite();
                }
            } else {
                if (friendMemberTotal == 2) {
                    showFullMemberButton();
                } else {
                    //参与与邀请按钮
                    showJoinAndInviteButton();
                }
            }
        } else {//用户已登录，不是创建人
            // Applications that need approval reset the bar first. This restores the normal invite
            // listener, colours and clickability before a layout is picked, undoing any earlier
            // pending state.
            if (mResult.getChallengeInfo().getNeedApply() == 1) {//需要审核
                resetBottomMenuStatus();
                // A userMemberStatus of 4 selects the pending layout from updateBottomMenuStatus
                // instead of any join button.
                if (mResult.getUserMemberStatus() == 4) {
                    if (mResult.getChallengeInfo().getRuleType() == 2) {
                        llInvite.setVisibility(View.GONE);
                    }
                    updateBottomMenuStatus();
                } else {
                    if (userMemberStatus == 0) {//用户参与状态
                        if (friendMemberTotal == 2) {
                            //只有参与按钮
                            showOnlyHasJoin();
                        } else {
                            //参与与邀请按钮
                            showHasJoinAndInviteButton();
                        }
                    } else {
                        if (friendMemberTotal == 2) {
                            showFullMemberButton();
                        } else {
                            //参与与邀请按钮
                            showJoinAndInviteButton();
                        }
                    }
                    // Runs after the show methods so that, for ruleType 2, it overrides the
                    // llInvite visibility they set.
                    if (mResult.getChallengeInfo().getRuleType() == 2) {
                        llInvite.setVisibility(View.GONE);
                    }
                }
            } else {
                // Without approval, the choice reads memberStatus rather than userMemberStatus.
                if (memberStatus == 0) {//用户参与状态
                    if (friendMemberTotal == 2) {
                        //只有参与按钮
                        showOnlyHasJoin();
                    } else {
                        //参与与邀请按钮
                        showHasJoinAndInviteButton();
                    }
                } else {
                    if (friendMemberTotal == 2) {
                        showFullMemberButton();
                    } else {
                        //参与与邀请按钮
                        showJoinAndInviteButton();
                    }
                }
            }
        }
        // Hides ivMore when memberStatus is non-zero and challengeStatus is 0. Nothing in this
        // method makes it visible again.
        if (mResult.getMemberStatus() != 0 && mResult.getChallengeInfo().getChallengeStatus() == 0) {
            ivMore.setVisibility(View.GONE);
        }
    }

    @Override
    protected void bindDataView() {
        super.bindDataView();
        bindButtonStatus();
    }

    /**
     * Disables tvJoin with the joined label and hides both invite buttons. Unlike the other show
     * methods, it also paints tvJoin's background grey.
     */
    private void showOnlyHasJoin() {
        llOtherContainer.setVisibility(View.VISIBLE);
        tvCreatorInvite.setVisibility(View.GONE);
        llInvite.setVisibility(View.GONE);
        tvJoin.setVisibility(View.VISIBLE);
        tvJoin.setBackgroundColor(getResources().getColor(R.color.color_D5DAE1));
        tvJoin.setEnabled(false);
        tvJoin.setText("已参与");
    }

    private void showOnlyJoin() {
        llOtherContainer.setVisibility(View.VISIBLE);
        tvCreatorInvite.setVisibility(View.GONE);
        tvJoin.setEnabled(true);
        llInvite.setVisibility(View.GONE);
    }

    /**
     * Hides the whole ll_other container, so the join button and the invite button disappear
     * together and only the creator invite button remains.
     */
    private void showOnlyInvite() {
        llOtherContainer.setVisibility(View.GONE);
        tvCreatorInvite.setVisibility(View.VISIBLE);
    }

    /**
     * Enables tvJoin with the join label and shows the invite button beside it.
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
     * Keeps the invite button but shows tvJoin disabled with the joined label.
     */
    private void showHasJoinAndInviteButton() {
        llOtherContainer.setVisibility(View.VISIBLE);
        tvCreatorInvite.setVisibility(View.GONE);
        llInvite.setVisibility(View.VISIBLE);

        tvJoin.setVisibility(View.VISIBLE);
        tvJoin.setEnabled(false);
        tvJoin.setText("已参与");
    }

    /**
     * Disables tvJoin with the full label and hides the invite button.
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
     * Asks the server whether the user may join; the progress dialog stays open until a reply
     * arrives. Result 0 leads to the points check. Result -100 closes the progress dialog and
     * shows nothing. Any other result shows the server description in showLimitedDialog. On error,
     * the progress dialog is closed with no message.
     */
    private void checkLimited(final String cardId) {
        showProgressDialog(null);
        final String params = RequestData.checkUserChallengeLimited(cardId, LoginEntry.Instance().getUserId());
        new RequestPost<>(this, UrlConstants.URL_CHECK_USER_CHALLENGE_LIMITED, params)
                .setRequestPostListener(new RequestPost.RequestPostListener() {
                    @Override
                    public void onSuccess(String data) {
                        hideProgressDialog();
                        Result loadResult = JSONUtil.parseToJavaBean(data, Result.class);
                        if (loadResult.getResult() == 0) {
                            // Compares the user's points with the contract gold. For example, 30
                            // points against 50 gold gives 30 < 50, so the too-few-points dialog
                            // appears and no join request is sent.
                            if (LoginEntry.Instance().getPoints().intValue() < mResult.getChallengeInfo().getContractGold()) {
                                showMessageKnowDialog("哎哟，积分太少，没法参赛～去赚多些积分再来吧～");
                            } else {
                                showConfirmDialog();
                            }
                        } else if(loadResult.getResult() != -100){
                            showLimitedDialog(loadResult.getDescription());
                        }
                    }

                    @Override
                    public void onError(String error) {
                        hideProgressDialog();
                    }
                });
    }

    /**
     * Cannot be dismissed by back or outside taps. The positive button opens MyChallengeActivity
     * and the negative button does nothing more.
     */
    private void showLimitedDialog(String msg) {
        hideProgressDialog();
        CommonDialog dialog = new CommonDialog(this);
        dialog.setCancelable(false);
        dialog.setNegativeButton("取消", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                return true;
            }
        });
        dialog.setPositiveButton("去完成", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                MyChallengeActivity.start(BaseChallengeDetailPKActivity.this);
                return true;
            }
        });
        SpannableString ss = new SpannableString(msg);
        // Colours a single character: the first '1' if the message has one, otherwise the first
        // '5'. For the message "a5b1", indexOf("1") is 3, so only the '1' is coloured even though
        // a '5' comes earlier.
        if (msg.indexOf("1") != -1 || msg.indexOf("5") != -1) {
            int start = msg.indexOf("1") == -1 ? msg.indexOf("5") : msg.indexOf("1");
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#18C8A1")), start, start + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            dialog.setContent(ss);
        } else {
            dialog.setContent(msg);
        }
        dialog.show();
    }


    /**
     * A contract gold of 0 skips the dialog and joins at once. Otherwise the user must confirm
     * paying the gold before joinChallenge runs.
     */
    public void showConfirmDialog() {
        if (mResult.getChallengeInfo().getContractGold() == 0) {
            joinChallenge();
            return;
        }
        CommonDialog commonDialog = new CommonDialog(this);
        String tip = String.format("参与挑战，支付%d积分作为契约金，为自己的目标郑重承诺", mResult.getChallengeInfo().getContractGold());
        SpannableString spannableString = new SpannableString(tip);
        // The coloured span runs from just after "付" up to, but not including, "积", which is
        // exactly the formatted number. For 50 gold, the characters "50" are coloured. This holds
        // only while the template has no earlier "付" or "积".
        int start = tip.indexOf("付");
        int end = tip.indexOf("积");
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#18c8a1")), start + 1, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        commonDialog.setContent(spannableString);
        commonDialog.setPositiveButton("确认", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                joinChallenge();
                return true;
            }
        });
        commonDialog.setNegativeButton("取消", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                return true;
            }
        });
        commonDialog.show();
    }

    /**
     * Sends the join request with challengeId, isInvite and inviteUserId from the base class.
     */
    private void joinChallenge() {
        showProgressDialog(null);
        String params = RequestData.joinChallenge(challengeId, isInvite, inviteUserId);

        new RequestPost<>(this, UrlConstants.URL_JOIN_CHALLENGE, params)
                .setRequestPostListener(new RequestPost.RequestPostListener() {
                    @Override
                    public void onSuccess(String data) {
                        hideProgressDialog();
                        Result loadResult = JSONUtil.parseToJavaBean(data, Result.class);
                        // Challenges that need approval are handled here and return early. On
                        // success, the data is reloaded with initData, the server description is
                        // shown, and the bar is set at once: isInvite "1" gives the joined layout,
                        // anything else gives the pending layout.
                        if (mResult.getChallengeInfo().getNeedApply() == 1) {
                            if (loadResult.getResult() == 0) {
                                initData();
                                showTs(loadResult.getDescription());
                                if (isInvite.equals("1")) {
                                    showOnlyHasJoin();
                                } else {
                                    updateBottomMenuStatus();
                                }
                            } else {
                                showMessageKnowDialog(loadResult.getDescription());
                            }
                            return;
                        }
                        // Without approval, success reopens the progress dialog and reloads the
                        // detail through loadDetailFromNet(false) instead of setting the buttons
                        // directly.
                        if (loadResult.getResult() == 0) {
                            showProgressDialog(null);
                            loadDetailFromNet(false);
                            showShortToast("你已成功参与挑战赛");
                        } else {
                            showMessageKnowDialog(loadResult.getDescription());
                        }
                    }

                    @Override
                    public void onError(String error) {
                        hideProgressDialog();
                    }
                });
    }

    /**
     * Pending-approval state: tvJoin reads "waiting for approval" and is made unclickable.
     * llInvite turns into a cancel-application button.
     */
    private void updateBottomMenuStatus() {
        tvJoin.setBackgroundColor(getResources().getColor(R.color.color_D5DAE1));
        tvJoin.setTextColor(getResources().getColor(R.color.white));
        tvInvite.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        tvInvite.setTextColor(getResources().getColor(R.color.white));
        llInvite.setVisibility(View.VISIBLE);
        // Replaces the invite listener, so llInvite no longer opens the user search until
        // resetBottomMenuStatus installs the invite listener again.
        llInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpRequest.getApiService()
                        .cancelApply(UrlConstants.HC_SERVERURL, challengeId)
                        .compose(withLoadingDialog(BaseBean.class))
                        .subscribe(new ApiSubscriber<BaseBean>(BaseChallengeDetailPKActivity.this, true, false) {
                            @Override
                            public void onSuccess(BaseBean result) {
                                // After a successful cancel, the bar goes back to the normal join
                                // and invite state without reloading the challenge.
                                resetBottomMenuStatus();
                                showShortToast("取消成功，快去参与其他比赛吧");
                            }
                        });
            }
        });
        tvJoin.setText("等待通过");
        tvInvite.setText("取消加入");
        tvJoin.setClickable(false);
    }

    /**
     * After the base class handles leaving the challenge, the bar is returned to the join and
     * invite state.
     */
    @Override
    void OnExitChallenge() {
        super.OnExitChallenge();
        resetBottomMenuStatus();
    }

    /**
     * Undoes updateBottomMenuStatus: colours, labels, clickability and the invite listener. It
     * changes tvJoin's clickable flag but not its enabled flag, and it never makes llInvite
     * visible. Visibility is left to the caller, except the ruleType 2 hide at the end.
     */
    private void resetBottomMenuStatus() {
        tvJoin.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        tvJoin.setTextColor(getResources().getColor(R.color.white));
        tvInvite.setBackgroundColor(getResources().getColor(R.color.white));
        tvInvite.setTextColor(getResources().getColor(R.color.colorAccent));
        llInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LoginEntry.Instance().isLogin()) {
                    showToLoginDialog("登录后才能参与挑战哦~");
                    return;
                }
                logi("友盟--21 挑战详情页点击邀请好友 ChallengeDetailPage_ClickInviteFriend");
                HashMap<String, String> eventBaseMap = YouMengEventUtil.getEventBaseMap();
                eventBaseMap.put("Challenge_ID", ""+mResult.getChallengeInfo().getCardId());
                eventBaseMap.put("Challenge_Title", ""+mResult.getChallengeInfo().getMainTitle());
                MobclickAgent.onEvent(v.getContext(), "ChallengeDetailPage_ClickInviteFriend", eventBaseMap);
                ChallengeUserSearchActivity.toActivity(BaseChallengeDetailPKActivity.this, challengeId,mResult.getChallengeInfo().getCardId());
            }
        });
        tvJoin.setClickable(true);
        tvJoin.setText("加入挑战");
        tvInvite.setText("邀请好友");

        if (mResult.getChallengeInfo().getRuleType() == 2) {
            llInvite.setVisibility(View.GONE);
        }
    }

    /**
     * The positive button finishes the activity; the negative button only closes the dialog.
     */
    private void showMessageDialog(String tip) {
        CommonDialog commonDialog = new CommonDialog(this);
        commonDialog.setContent(tip);
        commonDialog.setPositiveButton("返回", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                finish();
                return true;
            }
        });
        commonDialog.setNegativeButton("取消", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                return true;
            }
        });
        commonDialog.show();
    }

    /**
     * A one-button notice used for server descriptions and for the too-few-points message; its
     * button performs no other action.
     */
    private void showMessageKnowDialog(String tip) {
        CommonDialog commonDialog = new CommonDialog(this);
        commonDialog.setContent(tip);
        commonDialog.setUniqueButton("我知道了", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                return true;
            }
        });
        commonDialog.show();
    }

}
