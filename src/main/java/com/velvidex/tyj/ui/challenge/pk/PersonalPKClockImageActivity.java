/*
 * Displays a two-person PK check-in challenge built on BaseChallengeDetailPKActivity, which
 * provides mResult, mChallengeStatus, challengeId and the tool checks. Each onStart runs initData,
 * which resets paging and fetches page 1 of the check-in feed. bindDataView then picks the
 * not-started layout or the started/ended layout and fills both players' avatars, nicknames,
 * progress bars and the check-in button. One RecyclerView switches between a server-paged feed
 * adapter and a full-history record adapter, following tabSel. The time-machine popup and repair
 * dialog send a back-dated check-in that uses a tool and then reload the details.
 */
package com.velvidex.tyj.ui.challenge.pk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.clock.ClockChallengeImageListAdapter;
import com.velvidex.tyj.adapter.clock.ClockinImageTrendAdapter;
import com.velvidex.tyj.app.Constants;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.entry.HcChallengeClockRecordDTO;
import com.velvidex.tyj.entry.HcClockInTrendListResult;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.Result;
import com.velvidex.tyj.mvp.event.MsgBackDraw;
import com.velvidex.tyj.mvp.rxbus.RxBus;
import com.velvidex.tyj.ui.challenge.BaseChallengeDetailPKActivity;
import com.velvidex.tyj.ui.challenge.ChallengeImageClockPublishActivity;
import com.velvidex.tyj.ui.challenge.ChallengeShareActivity;
import com.velvidex.tyj.ui.login.LoginAndRegisterActivity;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.Logger;
import com.velvidex.tyj.util.MethodCommon;
import com.velvidex.tyj.view.CircleImageView;
import com.velvidex.tyj.view.CommonDialog;
import com.velvidex.tyj.view.TyjDialogs;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * PK挑战页
 */
public class PersonalPKClockImageActivity extends BaseChallengeDetailPKActivity implements View.OnClickListener {

    //PK挑战，打卡历史列表
    private RecyclerView mRecyclerView;
    /**
     * Pulling down reloads the details and feed page 1, and loading more fetches the next feed
     * page. Load more is turned off while the challenge has not started and while tab 2 is
     * showing.
     */
    private SmartRefreshLayout refreshLayout;

    /**
     * Feed adapter for tab 1, filled page by page from the trend request; it shares mRecyclerView
     * with mRecordAdapter through setAdapter swaps.
     */
    private ClockinImageTrendAdapter mTrendAdapter;
    /**
     * Record adapter for tab 2, holding the per-day list from mResult.getClockRecordList(). Its
     * row positions are used directly as indexes into that list for delete and repair.
     */
    private ClockChallengeImageListAdapter mRecordAdapter;

    //时光机道具图标
    private ImageView ivTimeMachine;

    //pk挑战中paster与application的头像&名称
    private ProgressBar mpkMasterProgressBar;
    /**
     * Views without the 2 suffix belong to the not-started layout inside mnotStartLL.
     */
    private CircleImageView mpkMasterPhoto;
    private TextView mpkMasterNickname;
    private TextView mpkMasterDW;
    private ProgressBar mpkUserProgressBar;
    private CircleImageView mpkUserPhoto;
    private TextView mpkUserNickname;
    private TextView mpkUserDW;
    /**
     * bindDataView makes exactly one of these two containers visible: mnotStartLL when
     * mChallengeStatus is 0, mstartOrEndLL otherwise.
     */
    private LinearLayout mnotStartLL;
    private LinearLayout mstartOrEndLL;
    /**
     * Exit markers, made visible when the matching member status is 1.
     */
    private TextView mpkMasterPhotoExit;
    private TextView mpkUserPhotoExit;

    //pk挑战中paster与application的头像&名称
    private CircleImageView mpkMasterPhoto2;
    /**
     * The 2-suffixed views belong to the started/ended layout inside mstartOrEndLL.
     */
    private TextView mpkMasterNickname2;
    private CircleImageView mpkUserPhoto2;
    private TextView mpkUserNickname2;
    //pk挑战，头像底部的信息，打卡天数，圈子天数
    private TextView mpkMasterCompletionNum;
    private TextView mpkUserCompletionNum;
    /**
     * Shows the challenge cycle length in days, with the 天 suffix added in bindDataView.
     */
    private TextView mcycleDay;
    private TextView mpkMasterTarget;
    private TextView mpkUserTarget;

    /**
     * Swapped for mfinishTarget only when the challenge status is 2.
     */
    private LinearLayout mnoFinishTarget;
    private TextView mfinishTarget;

    /**
     * Points-earned labels, shown only for ended challenges whose gold pool is non-zero.
     */
    private TextView mpkMasterAllCompletion;
    private TextView mpkUserAllCompletion;


    //切页按钮，打卡记录，打卡历史
    private TextView mtabText1;
    private TextView mtabText2;
    private View mtabLine1;
    private View mtabLine2;
    /**
     * This field survives rebinding, so bindDataView reapplies the same tab after each reload.
     */
    private int tabSel = 1; //选中第几个tab，1:打卡记录，2:打卡历史

    //打卡按钮
    private Button mclockBt;

    /**
     * The whole page scrolls inside this view. Its scroll deltas drive the title bar, and it is
     * the view scrolled to reach a day that needs a repair.
     */
    private NestedScrollView scrollview;

    /**
     * Created on first use and reused afterwards. Its content view is inflated again each time it
     * is shown, and onDestroy dismisses it.
     */
    private PopupWindow timeMachineUseWindow;

    /**
     * Last feed page loaded successfully. It is reset to 1 by a refresh, incremented only after a
     * successful load more, and compared with the server's page count to stop paging.
     */
    private int pageIndex = 1;
    /**
     * KOL badges: the 1 pair belongs to the not-started layout and the 2 pair to the started/ended
     * layout.
     */
    private View ivKolMaster1, ivKolUser1;
    private View ivKolMaster2, ivKolUser2;

    /**
     * 跳转到挑战详情页
     *
     * @param mContext
     * @param challengeId
     */
    public static void start(Context mContext, String challengeId) {
        // Only the challenge ID is passed. The other overloads add invite or launched-from-create
        // extras under fixed keys.
        Intent intent = new Intent(mContext, PersonalPKClockImageActivity.class);
        intent.putExtra("challengeId", challengeId); //挑战ID
        mContext.startActivity(intent);
    }

    /**
     * 跳转到挑战详情页,带上是否需要自动组队匹配的参数。
     *
     * @param mContext
     * @param challengeId
     * @param isInvite
     * @param inviteUserId
     */
    public static void start(Context mContext, String challengeId, String isInvite, String inviteUserId) {
        // Both invite values are passed as strings, not booleans.
        Intent intent = new Intent(mContext, PersonalPKClockImageActivity.class);
        intent.putExtra("challengeId", challengeId); //挑战ID
        intent.putExtra("isInvite", isInvite); //自动组队匹配
        intent.putExtra("inviteUserId", inviteUserId); //自动组队匹配
        mContext.startActivity(intent);
    }

    /**
     * 跳转到挑战详情页,带上是否从创建页直接进来的参数。
     *
     * @param mContext
     * @param challengeId
     * @param isLaunchFromCreate
     */
    public static void start(Context mContext, String challengeId, boolean isLaunchFromCreate) {
        // The flag is stored as a boolean extra.
        Intent intent = new Intent(mContext, PersonalPKClockImageActivity.class);
        intent.putExtra("challengeId", challengeId); //挑战ID
        intent.putExtra("isLaunchFromCreate", isLaunchFromCreate); //从创建页进入
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view must be set before initView, because every f(...) lookup searches this
        // layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge_personal_pk_clock_button);
        initView();

        initPermissionLocation();
    }

    @Override
    public void onDestroy() {
        // Dismisses the popup if it is showing, before the activity window is torn down.
        hideTimeMachineUseWindow();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Data reloads every time the activity becomes visible, so returning from the publish or
        // share screens shows fresh counts.
        initData();
    }

    @Override
    public void initData() {
        super.initData();
        // Paging restarts, and the first feed page is requested as a refresh, which replaces the
        // list rather than appending to it.
        pageIndex = 1;
        getClockInTrend(false, 1);
    }

    @Override
    public void bindDataView() {
        // Renders the loaded mResult into the two-state layout; the branch below depends on
        // mChallengeStatus.
        super.bindDataView();

        List<HcChallengeClockRecordDTO> list = mResult.getClockRecordList();
        // The record adapter is only replaced when the server sends a non-empty list, so an empty
        // or null list leaves the rows from the previous bind.
        if (list != null && list.size() > 0) {
            mRecordAdapter.refreshDatas(list);
        }

        // A value of 1 shows the time-machine icon, but later branches can hide it again: member
        // status 1, an ended challenge, or an audience viewer.
        int ifToolConfig = mResult.getIfToolConfig();
        if (ifToolConfig == 1) {
            ivTimeMachine.setVisibility(View.VISIBLE);
        } else {
            ivTimeMachine.setVisibility(View.GONE);
        }

        // Status 0 means not started. Any other value takes the started/ended branch, where 1 and
        // 2 are handled specifically.
        if (mChallengeStatus == 0) {//还未开始
            //1.禁止上拉加载
            refreshLayout.setEnableLoadMore(false);
            //2、显示未开始的布局
            mnotStartLL.setVisibility(View.VISIBLE);
            mstartOrEndLL.setVisibility(View.GONE);
            mclockBt.setVisibility(View.GONE);
            // 是否KOL的显示
            ivKolMaster1.setVisibility(mResult.getChallengeInfo().getPkMasterIfKol() == 1 ? View.VISIBLE : View.GONE);
            //3、pk挑战中paste
            String pkMasterPhoto = mResult.getChallengeInfo().getPkMasterPhoto();
            // The image is only loaded while the activity is alive; a destroyed activity or a
            // missing URL gets the default head.
            if (!TextUtils.isEmpty(pkMasterPhoto) && !isDestroyed()) {
                GlideImageLoader.displayInternetImage(PersonalPKClockImageActivity.this, pkMasterPhoto, mpkMasterPhoto);
            } else {
                mpkMasterPhoto.setImageResource(R.mipmap.img_head);
            }
            String pkMasterNickname = mResult.getChallengeInfo().getPkMasterNickname();
            String masterNickname = "";
            // Names longer than 7 characters keep their first 7 plus "...", so a 10-character name
            // becomes 7 characters followed by "...". Shorter or empty names pass through
            // unchanged.
            if (!TextUtils.isEmpty(pkMasterNickname) && pkMasterNickname.length() > 7) {
                masterNickname = pkMasterNickname.substring(0, 7) + "...";
            } else {
                masterNickname = pkMasterNickname;
            }
            mpkMasterNickname.setText(masterNickname);

            //4、pk挑战中application
            String pkUserNickname = mResult.getChallengeInfo().getPkUserNickname();
            // The opponent's name is truncated in place. Truncation never empties it, so the
            // emptiness checks below still tell whether a second player exists.
            if (!TextUtils.isEmpty(pkUserNickname) && pkUserNickname.length() > 7) {
                pkUserNickname = pkUserNickname.substring(0, 7) + "...";
            }
            // With no opponent yet, a waiting-to-join placeholder is shown instead of a name.
            mpkUserNickname.setText(TextUtils.isEmpty(pkUserNickname) ? "等待加入..." : pkUserNickname);
            // 是否KOL的显示
            ivKolUser1.setVisibility(mResult.getChallengeInfo().getPkUserIfKol() == 1 ? View.VISIBLE : View.GONE);

            String pkUserPhoto = mResult.getChallengeInfo().getPkUserPhoto();
            // A photo URL is loaded if present. With no photo and no nickname the seat is empty
            // and gets the nobody image; with a nickname but no photo it gets the default head.
            if (!TextUtils.isEmpty(pkUserPhoto)) {
                GlideImageLoader.displayInternetImage(PersonalPKClockImageActivity.this, pkUserPhoto, mpkUserPhoto);
            } else if (TextUtils.isEmpty(pkUserNickname)) {
                mpkUserPhoto.setImageResource(R.mipmap.ico_nobody_headimage);
            } else {
                mpkUserPhoto.setImageResource(R.mipmap.img_head);
            }
        } else {
            //已开始或已结束
            refreshLayout.setEnableLoadMore(true);
            mnotStartLL.setVisibility(View.GONE);
            mstartOrEndLL.setVisibility(View.VISIBLE);
            mclockBt.setVisibility(View.VISIBLE);
            // 是否KOL的显示
            ivKolMaster2.setVisibility(mResult.getChallengeInfo().getPkMasterIfKol() == 1 ? View.VISIBLE : View.GONE);
            //3、pk挑战中paste
            String pkMasterPhoto = mResult.getChallengeInfo().getPkMasterPhoto();
            if (!TextUtils.isEmpty(pkMasterPhoto)) {
                GlideImageLoader.displayInternetImage(PersonalPKClockImageActivity.this, pkMasterPhoto, mpkMasterPhoto2);
            } else {
                mpkMasterPhoto2.setImageResource(R.mipmap.img_head);
            }
            String pkMasterNickname = mResult.getChallengeInfo().getPkMasterNickname();
            String masterNickname = "";
            if (!TextUtils.isEmpty(pkMasterNickname) && pkMasterNickname.length() > 7) {
                masterNickname = pkMasterNickname.substring(0, 7) + "...";
            } else {
                masterNickname = pkMasterNickname;
            }
            mpkMasterNickname2.setText(masterNickname);
            // Counts and targets are separate views; for example 3 completed of a 21-day cycle
            // shows "3" and "/21". The bar's max is the cycle length.
            mpkMasterCompletionNum.setText(mResult.getCompletionNum() + "");
            mpkMasterTarget.setText("/" + mResult.getChallengeInfo().getCycleDay());
            mpkMasterProgressBar.setMax(mResult.getChallengeInfo().getCycleDay());
            // Member status 0 draws the bar according to tool state. If a tool is not currently
            // usable and its status is TOOL_STATUS_HASUSE, the newest unit is drawn as secondary
            // progress: 5 completions give progress 4 and secondary 5. Otherwise all completions
            // are primary and the secondary is cleared.
            if (mResult.getMemberStatus() == 0) {
                //道具逻辑判断
                if (!checkToolEnable()) {
                    int toolStatus = getToolStatus();
                    if (toolStatus == TOOL_STATUS_HASUSE) {
                        mpkMasterProgressBar.setProgress(mResult.getCompletionNum() - 1);
                        mpkMasterProgressBar.setSecondaryProgress(mResult.getCompletionNum());
                    } else {
                        mpkMasterProgressBar.setProgress(mResult.getCompletionNum());
                        mpkMasterProgressBar.setSecondaryProgress(0);
                    }
                } else {
                    mpkMasterProgressBar.setProgress(mResult.getCompletionNum());
                    mpkMasterProgressBar.setSecondaryProgress(0);
                }
            } else {
                mpkMasterProgressBar.setMax(mResult.getChallengeInfo().getCycleDay());
                // For any other member status, primary progress is set directly and the secondary
                // progress is left as it was.
                mpkMasterProgressBar.setProgress(mResult.getCompletionNum());
            }
            // Member status 1 marks the master as exited. The button is hidden when the master's
            // nickname matches the logged-in user's nickname.
            if (mResult.getMemberStatus() == 1) {
                mpkMasterPhotoExit.setVisibility(View.VISIBLE);
                if (mResult.getChallengeInfo().getPkMasterNickname().equals(LoginEntry.Instance().getNickname())) {
                    mclockBt.setVisibility(View.GONE);
                }
            }
            // Independent of who is logged in, member status 1 removes both the check-in button
            // and the time-machine icon.
            if (mResult.getMemberStatus() == 1) {
                mclockBt.setVisibility(View.GONE);
                ivTimeMachine.setVisibility(View.GONE);
            }

            //4、pk挑战中application
            ivKolUser2.setVisibility(mResult.getChallengeInfo().getPkUserIfKol() == 1 ? View.VISIBLE : View.GONE);
            String pkUserPhoto = mResult.getChallengeInfo().getPkUserPhoto();
            if (!TextUtils.isEmpty(pkUserPhoto)) {
                GlideImageLoader.displayInternetImage(PersonalPKClockImageActivity.this, pkUserPhoto, mpkUserPhoto2);
            } else {
                mpkUserPhoto2.setImageResource(R.mipmap.img_head);
            }
            String pkUserNickname = mResult.getChallengeInfo().getPkUserNickname();
            if (!TextUtils.isEmpty(pkUserNickname) && pkUserNickname.length() > 7) {
                pkUserNickname = pkUserNickname.substring(0, 7) + "...";
            }
            // Unlike the not-started layout, a missing opponent name shows blank text here.
            mpkUserNickname2.setText(TextUtils.isEmpty(pkUserNickname) ? "" : pkUserNickname);
            mpkUserCompletionNum.setText(mResult.getPkCompletionNum() + "");
            mpkUserTarget.setText("/" + mResult.getChallengeInfo().getCycleDay());
            mpkUserProgressBar.setMax(mResult.getChallengeInfo().getCycleDay());
            mpkUserProgressBar.setProgress(mResult.getPkCompletionNum());
            // Opponent exited: the exit marker is shown, and the button is hidden if the
            // opponent's nickname matches the logged-in user's.
            if (mResult.getPkMemberStatus() == 1) {
                mpkUserPhotoExit.setVisibility(View.VISIBLE);
                if (mResult.getChallengeInfo().getPkUserNickname().equals(LoginEntry.Instance().getNickname())) {
                    mclockBt.setVisibility(View.GONE);
                }
            }

            // For a running challenge the button is shown only to a member whose status is 0. The
            // icon artwork and the record adapter's hasTool flag follow checkToolEnable, so the
            // history list knows whether to offer repairs.
            if (mChallengeStatus == 1) {
                if (mResult.getMemberStatus() != 0) {
                    mclockBt.setVisibility(View.GONE);
                } else {
                    mclockBt.setVisibility(View.VISIBLE);

                    //更新使用道具的状态
                    if (checkToolEnable()) {
                        ivTimeMachine.setImageResource(R.mipmap.match_ico_timemachine);
                        mRecordAdapter.setHasTool(true);
                    } else {
                        ivTimeMachine.setImageResource(R.mipmap.match_ico_timemachine_normal);
                        mRecordAdapter.setHasTool(false);
                    }
                }
            }
            mcycleDay.setText(mResult.getChallengeInfo().getCycleDay() + "天");
            // Already checked in today: the button is disabled, and its text says results come
            // tomorrow on the last day or "checked in today" otherwise. If not checked in, the
            // button is enabled only inside the allowed clock-in time window, and its label stays
            // the same either way.
            if (mResult.getIfTodayFinished() == 1) {
                mclockBt.setEnabled(false);
                if (isTheLastDay()) {
                    mclockBt.setText("挑战结束,PK结果待明日公布");
                } else {
                    mclockBt.setText("今日已打卡");
                }
            } else {
                if (checkTimeInClockInTime()) {
                    mclockBt.setEnabled(true);
                    mclockBt.setText("打卡");
                } else {
                    mclockBt.setEnabled(false);
                    mclockBt.setText("打卡");
                }
            }

            // Ended challenge: the finish banner replaces the unfinished one, the button and icon
            // are removed, and both score lines are written again.
            if (mChallengeStatus == 2) {
                mnoFinishTarget.setVisibility(View.GONE);
                mfinishTarget.setVisibility(View.VISIBLE);
                mclockBt.setVisibility(View.GONE);
                ivTimeMachine.setVisibility(View.GONE);

                mpkMasterCompletionNum.setText(mResult.getCompletionNum() + "");
                mpkMasterTarget.setText("/" + mResult.getChallengeInfo().getCycleDay());
                mpkUserCompletionNum.setText(mResult.getPkCompletionNum() + "");
                mpkUserTarget.setText("/" + mResult.getChallengeInfo().getCycleDay());

                // A zero gold pool means no points to show, so both reward labels are hidden.
                if (mResult.getChallengeInfo().getGoldPool() == 0) {
                    mpkMasterAllCompletion.setVisibility(View.GONE);
                    mpkUserAllCompletion.setVisibility(View.GONE);
                } else {
                    mpkMasterAllCompletion.setVisibility(View.VISIBLE);
                    mpkUserAllCompletion.setVisibility(View.VISIBLE);
                    mpkMasterAllCompletion.setText("获得积分：" + mResult.getRewardPoint());
                    mpkUserAllCompletion.setText("获得积分：" + mResult.getPkRewardPoint());
                }
            }

            // Audience viewers lose the time machine and the history tab header. tabSel is still
            // reapplied below.
            if (checkAudience()) {
                ivTimeMachine.setVisibility(View.GONE);
                f(R.id.tabll2).setVisibility(View.GONE);
            } else {
                f(R.id.tabll2).setVisibility(View.VISIBLE);
            }

            // Reapplying the tab sets the adapter and load-more state to match tabSel, overriding
            // the setEnableLoadMore(true) above.
            if (tabSel == 1) {
                tab1();
            } else {
                tab2();
            }

        }


    }

    @Override
    protected void refreshComplete() {
        // Ends only the pull-down header animation; load-more state is handled in getClockInTrend.
        refreshLayout.finishRefresh();
    }


    @Override
    public void initView() {
        // The base views are initialized first; titleBar, used in onHeaderMoving, comes from
        // there.
        super.initView();

        //PK挑战
        mpkMasterProgressBar = (ProgressBar) f(R.id.pkMasterProgressBar);
        mpkUserProgressBar = (ProgressBar) f(R.id.pkUserProgressBar);
        mpkMasterPhoto = (CircleImageView) f(R.id.pkMasterPhoto);
        mpkMasterNickname = (TextView) f(R.id.pkMasterNickname);
        mpkUserPhoto = (CircleImageView) f(R.id.pkUserPhoto);
        mpkUserNickname = (TextView) f(R.id.pkUserNickname);
        mnotStartLL = (LinearLayout) f(R.id.notStartLL);
        mRecyclerView = (RecyclerView) f(R.id.recyclerView);
        mstartOrEndLL = (LinearLayout) f(R.id.startOrEndLL);
        refreshLayout = (SmartRefreshLayout) f(R.id.refreshLayout);
        ivTimeMachine = (ImageView) f(R.id.iv_timeMachine);

        //PK进行中
        mpkMasterPhoto2 = (CircleImageView) f(R.id.pkMasterPhoto2);
        mpkMasterNickname2 = (TextView) f(R.id.pkMasterNickname2);
        mpkUserPhoto2 = (CircleImageView) f(R.id.pkUserPhoto2);
        mpkUserNickname2 = (TextView) f(R.id.pkUserNickname2);
        mpkMasterCompletionNum = (TextView) f(R.id.pkMasterCompletionNum);
        mpkUserCompletionNum = (TextView) f(R.id.pkUserCompletionNum);
        mcycleDay = (TextView) f(R.id.cycleDay);
        mpkMasterPhotoExit = (TextView) f(R.id.pkMasterPhotoExit);
        mpkUserPhotoExit = (TextView) f(R.id.pkUserPhotoExit);
        mpkMasterTarget = (TextView) f(R.id.pkMasterTarget);
        mpkUserTarget = (TextView) f(R.id.pkUserTarget);

        //PK结束
        mnoFinishTarget = (LinearLayout) f(R.id.noFinishTarget);
        mfinishTarget = (TextView) f(R.id.finishTarget);
        mpkMasterAllCompletion = (TextView) f(R.id.pkMasterAllCompletion);
        mpkUserAllCompletion = (TextView) f(R.id.pkUserAllCompletion);

        mpkMasterDW = (TextView) f(R.id.pkMasterDW);
        mpkUserDW = (TextView) f(R.id.pkUserDW);

        //打卡记录，打卡历史
        mtabText1 = (TextView) f(R.id.tabText1);
        mtabText2 = (TextView) f(R.id.tabText2);
        mtabLine1 = f(R.id.tabLine1);
        mtabLine2 = f(R.id.tabLine2);

        //打卡按钮
        mclockBt = (Button) f(R.id.clockBt);

        scrollview = (NestedScrollView) f(R.id.scrollview);

        // kol 标识
        ivKolMaster1 = f(R.id.acppcb_ivKolMaster1);
        ivKolUser1 = f(R.id.acppcb_ivKolUser1);
        ivKolMaster2 = f(R.id.acppcb_ivKolMaster2);
        ivKolUser2 = f(R.id.acppcb_ivKolUser2);

        // Vertical scroll deltas are forwarded to the base class, which adjusts the title bar.
        scrollview.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                titleBarChalenge(scrollY, oldScrollY);
            }
        });

        f(R.id.tabll1).setOnClickListener(this);
        f(R.id.tabll2).setOnClickListener(this);
        ivTimeMachine.setOnClickListener(this);
        mclockBt.setOnClickListener(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Not focusable, so the list does not take focus when it is laid out inside the
        // NestedScrollView.
        mRecyclerView.setFocusable(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        // Nested scrolling is off, so the outer NestedScrollView scrolls the whole page, list
        // included. This is why the repair flow scrolls scrollview rather than the RecyclerView.
        mRecyclerView.setNestedScrollingEnabled(false);

        // The feed adapter is attached first and then replaced by the record adapter below. For a
        // not-started challenge bindDataView never calls tab1 or tab2, so the record adapter stays
        // attached.
        mTrendAdapter = new ClockinImageTrendAdapter(this, new ArrayList<>());
        mRecyclerView.setAdapter(mTrendAdapter);

        mRecordAdapter = new ClockChallengeImageListAdapter(this, new ArrayList<HcChallengeClockRecordDTO>(), false, 1);
        mRecordAdapter.setItemClickListener(new ClockChallengeImageListAdapter.ItemClickListener() {
            @Override
            public void onItemDeleteClick(int position) {
                // The row position indexes mResult's record list, the same list given to
                // refreshDatas, so the two must stay in the same order.
                HcChallengeClockRecordDTO recoder = mResult.getClockRecordList().get(position);
                deleteClockRecord(recoder.getId(), position);
            }

            @Override
            public void onItemRepairClick(int position) {
                showRepairClockTip(position);
            }
        });
        mRecyclerView.setAdapter(mRecordAdapter);

        // A refresh reloads both the details and feed page 1. Load more asks for pageIndex + 1,
        // and pageIndex only advances once that page arrives.
        refreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadDetailFromNet(true);
                getClockInTrend(false, 1);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getClockInTrend(true, pageIndex + 1);
            }

            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {
                super.onHeaderMoving(header, isDragging, percent, offset, headerHeight, extendHeight);
                // Any header offset hides the title bar so the pull-down header is not covered; it
                // reappears when the offset returns to 0.
                if (offset != 0) {
                    titleBar.setVisibility(View.GONE);
                } else {
                    titleBar.setVisibility(View.VISIBLE);
                }
            }
        });

        // In both layouts, photos and nicknames open the profile of the master or opponent user ID
        // from mResult.
        mpkMasterPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toUserDetail(mResult.getChallengeInfo().getPkMasterUserId());
            }
        });
        mpkUserPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toUserDetail(mResult.getChallengeInfo().getPkUserUserId());
            }
        });
        mpkMasterPhoto2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toUserDetail(mResult.getChallengeInfo().getPkMasterUserId());
            }
        });
        mpkUserPhoto2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toUserDetail(mResult.getChallengeInfo().getPkUserUserId());
            }
        });
        mpkMasterNickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toUserDetail(mResult.getChallengeInfo().getPkMasterUserId());
            }
        });
        mpkUserNickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toUserDetail(mResult.getChallengeInfo().getPkUserUserId());
            }
        });
        mpkMasterNickname2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toUserDetail(mResult.getChallengeInfo().getPkMasterUserId());
            }
        });
        mpkUserNickname2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toUserDetail(mResult.getChallengeInfo().getPkUserUserId());
            }
        });
    }

    private void deleteClockRecord(String id, int postion) {
        // A progress dialog blocks the screen until the delete request returns, whether it
        // succeeds or fails.
        showProgressDialog(null);
        String requestBody = RequestData.deleteClockRecord(id);
        RequestPost rp = new RequestPost(this, UrlConstants.URL_DELETE_CLOCK_RECORD, requestBody);
        rp.setRequestPostListener(new RequestPost.RequestPostListener() {

            @Override
            public void onSuccess(String rsp) {
                hideProgressDialog();
                Result result = JSONUtil.parseToJavaBean(rsp, Result.class);
                // A successful delete marks the record with status 1 locally instead of removing
                // it, so positions stay aligned with the adapter and a full reload is not needed.
                if (result.getResult() == 0) {//请求成功
                    HcChallengeClockRecordDTO recoder = mResult.getClockRecordList().get(postion);
                    recoder.setStatus(1);//已删除
                    mRecordAdapter.notifyDataSetChanged();
                    showShortToast("删除成功");
                } else {
                    showShortToast(result.getDescription());
                }
            }

            @Override
            public void onError(String err) {
                // A network error only closes the dialog; no message is shown.
                hideProgressDialog();
            }
        });
    }

    public void getClockInTrend(boolean isLoadmore, int page) {
        // Requests one page of the feed for this challenge, with Constants.NUMBER_OF_PAGE items
        // per page.
        String requestBody = RequestData.getClockInTrendList(challengeId, page, Constants.NUMBER_OF_PAGE);
        RequestPost post = new RequestPost(this, UrlConstants.URL_GET_CLOCKIN_TREND_LIST, requestBody);
        post.setRequestPostListener(new RequestPost.RequestPostListener() {

            @Override
            public void onSuccess(String rsp) {
                // This local result shadows the activity's mResult field; the detail data is not
                // touched here.
                HcClockInTrendListResult mResult = JSONUtil.parseToJavaBean(rsp, HcClockInTrendListResult.class);
                if (mResult.getResult() == 0) {

                    // A refresh replaces the list, resets pageIndex to 1 and re-arms load more
                    // with setNoMoreData(false). Load more appends the page and advances
                    // pageIndex.
                    if (!isLoadmore) {
                        refreshLayout.finishRefresh();
                        refreshLayout.setNoMoreData(false);
                        mTrendAdapter.refreshDatas(mResult.getPager().getList());
                        pageIndex = 1;
                    } else {
                        refreshLayout.finishLoadMore();
                        mTrendAdapter.addDatas(mResult.getPager().getList());
                        pageIndex++;
                    }

                    // Once the loaded page reaches the page count, load more is shut off. With a
                    // page count of 3, loading page 3 stops it. A page count of 0 stops it after
                    // the first refresh, since 1 >= 0.
                    if (pageIndex >= mResult.getPager().getPageCount()) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }

                } else {
                    // A failed request ends the refresh or load more with failure and leaves
                    // pageIndex unchanged, so the next attempt asks for the same page.
                    if (!isLoadmore) {
                        refreshLayout.finishRefresh(false);
                    } else {
                        refreshLayout.finishLoadMore(false);
                    }

                    showShortToast(mResult.getDescription());
                }
            }

            @Override
            public void onError(String err) {
                if (!isLoadmore) {
                    refreshLayout.finishRefresh(false);
                } else {
                    refreshLayout.finishLoadMore(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clockBt://打卡
                // Opening the publish screen needs the loaded challenge info for its title, so
                // taps before the details arrive do nothing.
                if (mResult != null && mResult.getChallengeInfo() != null) {
                    ChallengeImageClockPublishActivity.toActivity(PersonalPKClockImageActivity.this, challengeId, mResult.getChallengeInfo().getMainTitle());
                }
                break;
            case R.id.tabll1://打卡记录
                tab1();
                break;
            case R.id.tabll2://打卡历史
                tab2();
                break;
            case R.id.iv_timeMachine://时光机使用弹窗
                showTimeMachineUseWindow();
                break;
        }
    }

    //切换到第一个tab，显示打卡动态列表
    private void tab1() {
        // Tab 1 shows the paged feed, so load more is turned back on and the history's vertical
        // line is hidden.
        tabSel = 1;
        mtabText1.setTextColor(0xFF18C8A1);
        mtabText2.setTextColor(0xFFA1A9B4);
        mtabLine1.setVisibility(View.VISIBLE);
        mtabLine2.setVisibility(View.INVISIBLE);
        mRecyclerView.setAdapter(mTrendAdapter);
        refreshLayout.setEnableLoadMore(true);
        f(R.id.verticalLine).setVisibility(View.GONE);
    }

    //显示打卡历史，所有日期的信息都显示
    public void tab2() {
        // Tab 2 shows the complete history from the detail response, so paging is disabled. The
        // timeline line is drawn only when there are records.
        tabSel = 2;
        mtabText1.setTextColor(0xFFA1A9B4);
        mtabText2.setTextColor(0xFF18C8A1);
        mtabLine1.setVisibility(View.INVISIBLE);
        mtabLine2.setVisibility(View.VISIBLE);
        mRecyclerView.setAdapter(mRecordAdapter);
        refreshLayout.setEnableLoadMore(false);
        if (mRecordAdapter instanceof ClockChallengeImageListAdapter) {
            if (mRecordAdapter.getItemCount() > 0) {
                f(R.id.verticalLine).setVisibility(View.VISIBLE);
            } else {
                f(R.id.verticalLine).setVisibility(View.GONE);
            }
        } else {
            f(R.id.verticalLine).setVisibility(View.GONE);
        }

    }

    /**
     * 补打卡提示
     */
    public void showRepairClockTip(int postion) {
        // clockDate is read as a dashed date string: characters 5–7 are the month and 8–10 the
        // day. Integer.valueOf drops leading zeros, so a month "03" and day "09" become 3月9日.
        String month = mResult.getClockRecordList().get(postion).getClockDate().substring(5, 7);
        String day = mResult.getClockRecordList().get(postion).getClockDate().substring(8, 10);
        final String date = Integer.valueOf(month) + "月" + Integer.valueOf(day) + "日";

        CommonDialog dialog = new CommonDialog(this);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContent("确定使用时光机回到" + date + "补打卡吗");
        dialog.setPositiveButton("确定", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                // With no tool in mResult the confirm button sends no request.
                if (mResult.getTool() != null) {
                    String toolId = mResult.getTool().getId();

                    repairClock(toolId, postion);
                }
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

    /**
     * 补打卡
     *
     * @param toolId
     */
    private void repairClock(String toolId, int position) {
        // Only the first 10 characters of the record's date are sent as the back-dated check-in
        // date.
        HcChallengeClockRecordDTO model = mResult.getClockRecordList().get(position);
        String clockInDate = model.getClockDate();
        clockInDate = clockInDate.substring(0, 10);

        showProgressDialog(null);
        String requestBody = RequestData.clockInChallengeData(challengeId, "1", toolId, clockInDate, null, null);
        RequestPost post = new RequestPost(this, UrlConstants.URL_CLOCKIN_CHALLENGE, requestBody);
        post.setRequestPostListener(new RequestPost.RequestPostListener() {

            @Override
            public void onSuccess(String rsp) {
                hideProgressDialog();
                // This local result shadows the detail field. Its intAttribute of 1 triggers the
                // drawing-button state update and an RxBus MsgBackDraw event.
                Result mResult = JSONUtil.parseToJavaBean(rsp, Result.class);
                if (mResult.getResult() == 0) {
                    if (1 == mResult.getIntAttribute()) {
                        Logger.d(PersonalPKClockImageActivity.class, "PK图片补打卡页面");
                        //显示隐藏画笔按钮
                        updateHideDrawState(true);

                        RxBus.getInstance().post(new MsgBackDraw(true));
                    }

                    // Reloading the details refreshes the progress bars, tool status and record
                    // list after the tool is used.
                    loadDetailFromNet(false);

                    showShortToast("已使用道具");
                } else {
                    showShortToast(mResult.getDescription());
                }
            }

            @Override
            public void onError(String err) {
                hideProgressDialog();
            }
        });
    }

    private void showTimeMachineUseWindow() {
        if (timeMachineUseWindow == null) {
            // Fixed at 165dp wide and dismissed by touches outside. The same width is used as the
            // vertical offset when showing it.
            timeMachineUseWindow = new PopupWindow(MethodCommon.dip2px(this, 165), ViewGroup.LayoutParams.WRAP_CONTENT);
            timeMachineUseWindow.setOutsideTouchable(true);
        }

        // Inflated on every show, so the texts and the click listener always read the current
        // mResult.
        View contentView = LayoutInflater.from(this).inflate(R.layout.window_pk_use_timemachine, null);
        timeMachineUseWindow.setContentView(contentView);
        TextView tvText = contentView.findViewById(R.id.tv_text);

        TextView tvRemainTool = contentView.findViewById(R.id.tv_remainTool);
        TextView tvGetLike = contentView.findViewById(R.id.tv_getLike);
        Button useButton = contentView.findViewById(R.id.btn_use);

        String remainToolText = String.format("剩余的道具数：%d/%d", mResult.getSurplusNum(), mResult.getTotalNum());
        SpannableString remainToolSpan = new SpannableString(remainToolText);
        // Only the number between the full-width colon and the slash is coloured; in "剩余的道具数：2/3"
        // that is the "2".
        remainToolSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FFE778")), remainToolText.indexOf("：") + 1, remainToolText.indexOf("/"),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvRemainTool.setText(remainToolSpan);

        String likeText = String.format("已收获的赞：%d/%d", mResult.getLikePoint(), mResult.getFulfilNum());
        SpannableString likeSpan = new SpannableString(likeText);
        likeSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FFE778")), likeText.indexOf("：") + 1, likeText.indexOf("/"),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvGetLike.setText(likeSpan);

        useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With a usable tool, the newest day without a check-in is found; -1 means there
                // is nothing to repair. Otherwise tab 2 is shown and, after 500 ms so the swapped
                // list can lay out, the page scrolls to 400dp plus 65dp per row. Position 2, for
                // example, scrolls to 530dp converted to pixels.
                if (checkToolEnable()) {
                    int remainNotclockinPosition = mRecordAdapter.getLatestNotClockinPosition();//获取最新的没有打卡的position
                    if (remainNotclockinPosition != -1) {
                        final int position = remainNotclockinPosition;
                        tab2();
                        mRecyclerView.postDelayed(new Runnable() {
                            public void run() {
                                // 滚动到需要补打卡的位置
                                int height = MethodCommon.dip2px(getApplicationContext(), 400 + position * 65);
                                scrollview.smoothScrollTo(0, height);
                            }
                        }, 500);
                    } else {
                        showShortToast("你没有需要补打卡的日期");
                    }

                } else {
                    // Without a usable tool, the button opens the share screen with the current
                    // result.
                    ChallengeShareActivity.start(PersonalPKClockImageActivity.this, mResult);

                }


                hideTimeMachineUseWindow();
            }
        });
        // Button state: enabled when a tool can be used. Otherwise TOOL_STATUS_NOTGET shows an
        // enabled get-tool button, which leads to sharing, and any other status shows a disabled
        // used label.
        if (checkToolEnable()) {
            useButton.setEnabled(true);
        } else {
            int toolStatus = getToolStatus();

            if (toolStatus == TOOL_STATUS_NOTGET) {
                useButton.setEnabled(true);
                useButton.setText("获取道具");
            } else {
                useButton.setEnabled(false);
                useButton.setText("已使用");
            }

        }

        // Negative offsets shift the popup 18dp left and 165dp up from the icon's lower edge.
        timeMachineUseWindow.showAsDropDown(ivTimeMachine, -MethodCommon.dip2px(this, 18), -MethodCommon.dip2px(this, 165));
    }

    private void hideTimeMachineUseWindow() {
        // Safe to call before the popup was ever created or while it is hidden.
        if (timeMachineUseWindow != null && timeMachineUseWindow.isShowing()) {
            timeMachineUseWindow.dismiss();
        }
    }

    @Override
    public void toLogin() {
        // Request code 6 makes onActivityResult repeat a like once login succeeds.
        toLogin(6);
    }

    @Override
    public void doLike3TimeToLogin() {
        // Shown after three likes without logging in. Confirming goes to login with the same code
        // 6 as toLogin.
        TyjDialogs.showToLoginDialog(this, "您已点赞3次，<br>登录后才能继续参与点赞哦~", new TyjDialogs.DialogYesClickListener() {
            @Override
            public void onYes() {
                toLogin(6);
            }
        });
    }

    @Override
    public void toLogin(int code) {
        Intent ivIntent = new Intent(this, LoginAndRegisterActivity.class);
        // The login screen is started for a result so onActivityResult can resume the interrupted
        // action, and it opens with a bottom-up animation.
        startActivityForResult(ivIntent, code);

        overridePendingTransition(R.anim.activity_buttom_open, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a logged-in state matters here; the result code is ignored. Code 6 repeats the like
        // through postClock(0), and code 7 opens the stored clock detail. The adapter is chosen by
        // which tab underline is visible, not by tabSel.
        if (requestCode == 6) {
            if (LoginEntry.Instance().isLogin()) {
                if (mTrendAdapter != null && mtabLine1.getVisibility() == View.VISIBLE) {
                    mTrendAdapter.postClock(0);
                } else if (mRecordAdapter != null && mtabLine2.getVisibility() == View.VISIBLE) {
                    mRecordAdapter.postClock(0);
                }
            }
        } else if (requestCode == 7) {
            if (LoginEntry.Instance().isLogin()) {
                if (mTrendAdapter != null && mtabLine1.getVisibility() == View.VISIBLE) {
                    mTrendAdapter.intentToDetail(mTrendAdapter.getClockId());
                } else if (mRecordAdapter != null && mtabLine2.getVisibility() == View.VISIBLE) {
                    mRecordAdapter.intentToDetail(mRecordAdapter.getClockId());
                }
            }
        }
    }
}
