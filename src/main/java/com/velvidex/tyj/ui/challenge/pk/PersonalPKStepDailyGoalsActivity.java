/*
 * Shows a one-on-one step PK challenge between a master and an opponent, where each day has a step
 * target. The base class loads the challenge into mResult and calls bindDataView, which fills
 * either the not-started layout (status 0) or the running/ended layout from that data. Loading
 * happens on every onStart and on pull-to-refresh. The speed-shoes icon opens a popup that either
 * posts a tool-use request and reloads the detail, or sends the user to the share screen to get a
 * tool.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.ChallengePersonalPKStepListAdapter;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.UseToolResult;
import com.velvidex.tyj.ui.challenge.BaseChallengeDetailPKActivity;
import com.velvidex.tyj.ui.challenge.ChallengeShareActivity;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.MethodCommon;
import com.velvidex.tyj.view.CircleImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

/**
 * The views come in two sets. Fields ending in 1, plus mpkMasterPhoto and mpkUserPhoto, belong to
 * the not-started layout. Fields ending in 2 belong to the running/ended layout. bindDataView
 * makes exactly one of the two containers visible on each bind.
 */
public class PersonalPKStepDailyGoalsActivity extends BaseChallengeDetailPKActivity implements View.OnClickListener {
    private LinearLayout mstartOrEndLL;
    private LinearLayout mnotStartLL;
    /**
     * Whole-challenge bars: max is the cycle length in days and progress is the number of days
     * completed.
     */
    private ProgressBar mpkMasterAllProgressBar;
    private ProgressBar mpkUserAllProgressBar;
    private TextView mpkMasterDW;
    private TextView mpkUserDW;
    private TextView mpkMasterTarget;
    private TextView mpkUserTarget;
    private TextView mpkUserStep;
    private TextView mpkMasterStep;
    private TextView mpkUserNickname2;
    private TextView mpkMasterNickname2;
    private TextView mpkMasterNickname;
    /**
     * Daily bars: max is the target step and progress is today's raw steps. Secondary progress
     * adds the speed steps on top. When the challenge has ended (status 2), the same bars are
     * rescaled to count days instead.
     */
    private ProgressBar mpkMasterProgressBar;
    private ProgressBar mpkUserProgressBar;
    private CircleImageView mpkMasterPhoto;
    private TextView mpkMasterAllStep;
    private TextView mpkUserAllStep;
    private TextView mpkUserNickname;
    private CircleImageView mpkUserPhoto;
    private TextView mtargetStep;
    private View ivKolMaster1;
    private View ivKolUser1;
    private RecyclerView mRecyclerView;
    private ChallengePersonalPKStepListAdapter mAdapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Labels made visible when the master's or the opponent's status is 1; that side's total is
     * then replaced by "--".
     */
    private TextView mpkMasterPhotoExit, mpkUserPhotoExit;
    private LinearLayout mnoFinishTarget;
    private TextView mfinishTarget;
    private RelativeLayout mnoFinishPk;
    private ImageView mfinishPk;
    private CircleImageView mpkMasterPhoto2;
    private CircleImageView mpkUserPhoto2;
    private View ivKolMaster2;
    private View ivKolUser2;

    private NestedScrollView scrollView;

    private ImageView mivShoes;
    /**
     * Created lazily on first show and reused after that. Its content view is inflated again on
     * every show so the counts stay current. It is dismissed in onDestroy.
     */
    private PopupWindow shoesUseWindow;


    /**
     * Every start overload puts the challenge id under the "challengeId" extra. These key strings
     * must match whatever reads the intent.
     */
    public static void start(Context context, String challengeId) {
        Intent intent = new Intent(context, PersonalPKStepDailyGoalsActivity.class);
        intent.putExtra("challengeId", challengeId);
        context.startActivity(intent);
    }

    public static void start(Context context, String challengeId, boolean isLaunchFromCreate) {
        Intent intent = new Intent(context, PersonalPKStepDailyGoalsActivity.class);
        intent.putExtra("challengeId", challengeId);
        intent.putExtra("isLaunchFromCreate", isLaunchFromCreate);
        context.startActivity(intent);
    }

    /**
     * The opponent's id is stored under "inviteUserId", not under a key named after the parameter.
     */
    public static void start(Context context, String challengeId, String isInvite, String pkUserUserId) {
        Intent intent = new Intent(context, PersonalPKStepDailyGoalsActivity.class);
        intent.putExtra("challengeId", challengeId);
        intent.putExtra("isInvite", isInvite);
        intent.putExtra("inviteUserId", pkUserUserId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initView, because initView looks up every view by id in
        // this layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge_personal_pk_step_dailygoals);

        initView();
    }

    @Override
    public void onDestroy() {
        // Dismisses the popup before the activity is torn down, so it is not left attached to a
        // window that no longer exists.
        hideShoesUseWindow();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, not only on creation. Coming back from the share screen or a user
        // detail screen therefore reloads the challenge.
        initData();
    }

    @Override
    public void initData() {
        // The blocking progress dialog appears only on the first load. Later reloads rely on the
        // refresh header instead. Logged-in users go through postStep; others load the detail
        // directly, the same branch pull-to-refresh uses.
        if (isFirstLoad) {
            showProgressDialog(null);
            isFirstLoad = false;
        }
        if (LoginEntry.Instance().isLogin()) {
            postStep();
        } else {
            loadDetailFromNet(true);
        }
    }

    @Override
    public void bindDataView() {
        super.bindDataView();

        // The shoes icon's visibility is set here first, then may be overridden further down by
        // member status, challenge status and the audience check. That order decides the final
        // visibility.
        if (mResult.getIfToolConfig() == 1) {
            mivShoes.setVisibility(View.VISIBLE);
        } else {
            mivShoes.setVisibility(View.GONE);
        }

        // Status 0 shows only avatars and nicknames. No step or day counts exist yet.
        if (mChallengeStatus == 0) {
            //未开始
            mnotStartLL.setVisibility(View.VISIBLE);
            mstartOrEndLL.setVisibility(View.GONE);
            String pkMasterPhoto = mResult.getChallengeInfo().getPkMasterPhoto();
            ivKolMaster1.setVisibility(mResult.getChallengeInfo().getPkMasterIfKol() == 1 ? View.VISIBLE : View.GONE);
            if (!TextUtils.isEmpty(pkMasterPhoto)) {
                //加载头像
                GlideImageLoader.displayInternetImage(this, pkMasterPhoto, mpkMasterPhoto);
            } else {
                mpkMasterPhoto.setImageResource(R.mipmap.img_head);
            }
            String pkMasterNickname = mResult.getChallengeInfo().getPkMasterNickname();
            // Nicknames longer than 7 characters are cut to their first 7 plus "...". A
            // 10-character name displays as 7 characters followed by the ellipsis. Shorter or
            // empty names pass through unchanged.
            if (!TextUtils.isEmpty(pkMasterNickname) && pkMasterNickname.length() > 7) {
                pkMasterNickname = pkMasterNickname.substring(0, 7) + "...";
            }
            mpkMasterNickname.setText(pkMasterNickname);
            String pkUserNickname = mResult.getChallengeInfo().getPkUserNickname();
            if (!TextUtils.isEmpty(pkUserNickname) && pkUserNickname.length() > 7) {
                pkUserNickname = pkUserNickname.substring(0, 7) + "...";
            }
            // An empty opponent nickname means nobody has joined yet. The label then shows the
            // waiting text, and the avatar below uses the empty-seat image instead of the default
            // head.
            mpkUserNickname.setText(TextUtils.isEmpty(pkUserNickname) ? "等待加入..." : pkUserNickname);
            String pkUserPhoto = mResult.getChallengeInfo().getPkUserPhoto();
            ivKolUser1.setVisibility(mResult.getChallengeInfo().getPkUserIfKol() == 1 ? View.VISIBLE : View.GONE);
            if (!TextUtils.isEmpty(pkUserPhoto)) {
                //加载头像
                GlideImageLoader.displayInternetImage(this, pkUserPhoto, mpkUserPhoto);
            } else {
                if (TextUtils.isEmpty(pkUserNickname)) {
                    mpkUserPhoto.setImageResource(R.mipmap.ico_nobody_headimage);
                } else {
                    mpkUserPhoto.setImageResource(R.mipmap.img_head);
                }
            }

        } else {
            //进行中或已结束
            mnotStartLL.setVisibility(View.GONE);
            mstartOrEndLL.setVisibility(View.VISIBLE);
            String pkMasterPhoto = mResult.getChallengeInfo().getPkMasterPhoto();
            ivKolMaster2.setVisibility(mResult.getChallengeInfo().getPkMasterIfKol() == 1 ? View.VISIBLE : View.GONE);
            if (!TextUtils.isEmpty(pkMasterPhoto)) {
                //加载头像
                GlideImageLoader.displayInternetImage(this, pkMasterPhoto, mpkMasterPhoto2);
            } else {
                mpkMasterPhoto2.setImageResource(R.mipmap.img_head);
            }
            String pkMasterNickname = mResult.getChallengeInfo().getPkMasterNickname();
            if (!TextUtils.isEmpty(pkMasterNickname) && pkMasterNickname.length() > 7) {
                pkMasterNickname = pkMasterNickname.substring(0, 7) + "...";
            }
            mpkMasterNickname2.setText(pkMasterNickname);
            // Shows days completed over cycle days. For example, 3 completed days in a 7-day cycle
            // reads "3/7天".
            mpkMasterStep.setText(mResult.getCompletionNum() + "/" + mResult.getChallengeInfo().getCycleDay() + "天");
            // The two ints are added before the empty string is appended, so this shows a sum.
            // Today 6000 plus speed 900 displays "6900", not "6000900".
            mpkMasterAllStep.setText(mResult.getTodayStep() + mResult.getSpeedStep() + "");
            mpkMasterProgressBar.setMax(mResult.getChallengeInfo().getTargetStep());
            mpkMasterProgressBar.setProgress(mResult.getTodayStep());
            // The secondary bar shows the boosted part beyond today's raw steps. With target
            // 10000, today 6000 and speed 900, primary fills to 6000 and secondary to 6900.
            mpkMasterProgressBar.setSecondaryProgress(mResult.getTodayStep() + mResult.getSpeedStep());
            mpkMasterAllProgressBar.setMax(mResult.getChallengeInfo().getCycleDay());
            mpkMasterAllProgressBar.setProgress(mResult.getCompletionNum());
            // A master status of 1 reveals the exit label and overwrites the step total set just
            // above with "--".
            if(mResult.getMasterStatus() == 1){
                mpkMasterPhotoExit.setVisibility(View.VISIBLE);
                mpkMasterAllStep.setText("--");
            }

            String pkUserPhoto = mResult.getChallengeInfo().getPkUserPhoto();
            ivKolUser2.setVisibility(mResult.getChallengeInfo().getPkUserIfKol() == 1 ? View.VISIBLE : View.GONE);
            if (!TextUtils.isEmpty(pkUserPhoto)) {
                //加载头像
                GlideImageLoader.displayInternetImage(this, pkUserPhoto, mpkUserPhoto2);
            } else {
                mpkUserPhoto2.setImageResource(R.mipmap.img_head);
            }
            String pkUserNickname = mResult.getChallengeInfo().getPkUserNickname();
            if (!TextUtils.isEmpty(pkUserNickname) && pkUserNickname.length() > 7) {
                pkUserNickname = pkUserNickname.substring(0, 7) + "...";
            }
            // Unlike the not-started layout, an empty opponent nickname shows nothing here rather
            // than the waiting text.
            mpkUserNickname2.setText(TextUtils.isEmpty(pkUserNickname) ? "" : pkUserNickname);
            mpkUserStep.setText(mResult.getPkCompletionNum() + "/" + mResult.getChallengeInfo().getCycleDay() + "天");
            mpkUserAllStep.setText(mResult.getPkTodayStep() + mResult.getPkSpeedStep() + "");
            mpkUserProgressBar.setMax(mResult.getChallengeInfo().getTargetStep());
            mpkUserProgressBar.setProgress(mResult.getPkTodayStep());
            mpkUserProgressBar.setSecondaryProgress(mResult.getPkTodayStep() + mResult.getPkSpeedStep());
            mpkUserAllProgressBar.setMax(mResult.getChallengeInfo().getCycleDay());
            mpkUserAllProgressBar.setProgress(mResult.getPkCompletionNum());
            if(mResult.getPkMemberStatus() == 1){
                mpkUserPhotoExit.setVisibility(View.VISIBLE);
                mpkUserAllStep.setText("--");
            }
            mtargetStep.setText(mResult.getChallengeInfo().getTargetStep() + "");
            // The icon image only reflects whether the tool can be used now. Visibility is decided
            // separately.
            if (checkToolEnable()) {
                mivShoes.setImageResource(R.mipmap.match_ico_speedshoe);
            } else {
                mivShoes.setImageResource(R.mipmap.ico_jiasuxie_unactive);
            }
            // Ended challenge (status 2): the finished banners replace the unfinished ones. Each
            // side's total and daily bar switch from steps to completed days. With cycle 7 and 5
            // completed, the total reads "5", the target "/7" and the unit "天", and the bar is max
            // 7, progress 5, with secondary progress cleared.
            if (mChallengeStatus == 2) {
                mnoFinishTarget.setVisibility(View.GONE);
                mfinishTarget.setVisibility(View.VISIBLE);
                mnoFinishPk.setVisibility(View.GONE);
                mfinishPk.setVisibility(View.VISIBLE);
                // When the gold pool is 0 the day-count texts are hidden. Otherwise the same
                // TextViews are reused to show each side's reward points, replacing the day count
                // written earlier.
                if (mResult.getChallengeInfo().getGoldPool() == 0) {
                    mpkMasterStep.setVisibility(View.GONE);
                    mpkUserStep.setVisibility(View.GONE);
                } else {
                    mpkMasterStep.setVisibility(View.VISIBLE);
                    mpkUserStep.setVisibility(View.VISIBLE);
                    mpkMasterStep.setText("获得积分：" + mResult.getRewardPoint());
                    mpkUserStep.setText("获得积分：" + mResult.getPkRewardPoint());
                }
                mpkMasterAllStep.setText(mResult.getCompletionNum() + "");
                mpkMasterTarget.setVisibility(View.VISIBLE);
                mpkMasterTarget.setText("/" + mResult.getChallengeInfo().getCycleDay());
                mpkMasterDW.setText("天");
                mpkMasterProgressBar.setMax(mResult.getChallengeInfo().getCycleDay());
                mpkMasterProgressBar.setProgress(mResult.getCompletionNum());
                mpkMasterProgressBar.setSecondaryProgress(0);
                mpkUserAllStep.setText(mResult.getPkCompletionNum() + "");
                mpkUserTarget.setVisibility(View.VISIBLE);
                mpkUserTarget.setText("/" + mResult.getChallengeInfo().getCycleDay());
                mpkUserDW.setText("天");
                mpkUserProgressBar.setMax(mResult.getChallengeInfo().getCycleDay());
                mpkUserProgressBar.setProgress(mResult.getPkCompletionNum());
                mpkUserProgressBar.setSecondaryProgress(0);
            }
            // A new adapter is built from the whole mResult on every bind, so the list always
            // matches the latest load.
            mAdapter = new ChallengePersonalPKStepListAdapter(this, mResult);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setItemClickListener(new ChallengePersonalPKStepListAdapter.ItemClickListener() {
                @Override
                public void onItemClick(int position) {

                }
            });

            // The shoes icon is hidden when the viewer's member status is nonzero or the challenge
            // info says status 2. This runs after the getIfToolConfig check, so it wins over it.
            if (mResult.getMemberStatus() != 0 || mResult.getChallengeInfo().getChallengeStatus() == 2) {
                mivShoes.setVisibility(View.GONE);
            }
        }

        // mAdapter is only assigned in the running/ended branch, so it stays null until the first
        // such bind. In that case the divider line is hidden.
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            f(R.id.verticalLine).setVisibility(View.VISIBLE);
        } else {
            f(R.id.verticalLine).setVisibility(View.GONE);
        }

        // Applied last, so an audience viewer never sees the shoes icon, whatever was decided
        // above.
        if (checkAudience()) {
            mivShoes.setVisibility(View.GONE);
        }

        // Listeners are attached again on every bind. They read mResult when clicked, so they
        // always open the master's or the opponent's profile from the latest data. Photo and
        // nickname in both layouts route to the same two ids.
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

    @Override
    protected void refreshComplete() {
        // Ends the pull-to-refresh header's loading state once the base class has finished a load.
        refreshLayout.finishRefresh();
    }

    @Override
    public void initView() {
        // super.initView runs first so base-class views such as the title bar exist before the
        // listeners below use them.
        super.initView();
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
        scrollView = (NestedScrollView) f(R.id.scrollview);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int i, int scrollY, int i2, int oldScrollY) {
                // Only the new and old vertical offsets matter; they are passed on so the title
                // bar can react to scrolling.
                titleBarChalenge(scrollY, oldScrollY);
            }
        });

        mivShoes = (ImageView) f(R.id.iv_shoes);

        mpkMasterPhoto2 = (CircleImageView) f(R.id.pkMasterPhoto2);
        mpkMasterNickname2 = (TextView) f(R.id.pkMasterNickname2);
        mpkMasterStep = (TextView) f(R.id.pkMasterStep);
        mpkUserPhoto2 = (CircleImageView) f(R.id.pkUserPhoto2);
        mpkUserNickname2 = (TextView) f(R.id.pkUserNickname2);
        mpkUserStep = (TextView) f(R.id.pkUserStep);

        mpkMasterAllStep = (TextView) f(R.id.pkMasterAllStep);
        mpkUserAllStep = (TextView) f(R.id.pkUserAllStep);
        mtargetStep = (TextView) f(R.id.targetStep);

        mpkMasterPhotoExit = (TextView) f(R.id.pkMasterPhotoExit);
        mpkUserPhotoExit = (TextView) f(R.id.pkUserPhotoExit);
        mnoFinishTarget = (LinearLayout) f(R.id.noFinishTarget);
        mfinishTarget = (TextView) f(R.id.finishTarget);

        mpkMasterDW = (TextView) f(R.id.pkMasterDW);
        mpkUserDW = (TextView) f(R.id.pkUserDW);
        mpkMasterTarget = (TextView) f(R.id.pkMasterTarget);
        mpkUserTarget = (TextView) f(R.id.pkUserTarget);
        mnoFinishPk = (RelativeLayout) f(R.id.noFinishPk);
        mfinishPk = (ImageView) f(R.id.finishPk);

        mpkMasterAllProgressBar = (ProgressBar) f(R.id.pkMasterAllProgressBar);
        mpkUserAllProgressBar = (ProgressBar) f(R.id.pkUserAllProgressBar);

        mivShoes.setOnClickListener(this);
        ivKolMaster2 = f(R.id.acppsd_ivKolMaster2);
        ivKolUser2 = f(R.id.acppsd_ivKolUser2);
        ivKolMaster1 = f(R.id.acppsd_ivKolMaster1);
        ivKolUser1 = f(R.id.acppsd_ivKolUser1);


        // This looks up the same view as the earlier f(R.id.recyclerView) call and replaces the
        // reference with the same RecyclerView.
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // The list sits inside a NestedScrollView. Turning off its focus and its own nested
        // scrolling keeps it from pulling the page to itself and lets the outer view do all
        // scrolling. Auto-measure lets it take the full height of its items.
        mRecyclerView.setFocusable(false);
        //使用LinearLayoutManager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);

        refreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Uses the same logged-in/guest branch as initData, so a manual refresh follows
                // the same loading path as onStart.
                if (LoginEntry.Instance().isLogin()) {
                    postStep();
                } else {
                    loadDetailFromNet(true);
                }
            }

            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {
                super.onHeaderMoving(header, isDragging, percent, offset, headerHeight, extendHeight);
                // The title bar is hidden while the refresh header is pulled out (offset not 0),
                // so the two do not overlap. It returns when the header is fully retracted.
                if (offset != 0) {
                    titleBar.setVisibility(View.GONE);
                } else {
                    titleBar.setVisibility(View.VISIBLE);
                }
            }
        });
        // Posted so that it runs after layout. Scrolling before then could be undone once the
        // content is measured, leaving the page partway down.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, 0);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Only the shoes icon is registered with this listener.
        switch (v.getId()) {
            case R.id.iv_shoes:
                showShoesUseWindow();
                break;
        }
    }


    private void showShoesUseWindow() {
        if (shoesUseWindow == null) {
            // Fixed width of 165dp, height wrapping its content. Outside touches are allowed so a
            // tap elsewhere closes the popup.
            shoesUseWindow = new PopupWindow(MethodCommon.dip2px(this, 165), ViewGroup.LayoutParams.WRAP_CONTENT);
            shoesUseWindow.setOutsideTouchable(true);
        }
        View itemView = LayoutInflater.from(this).inflate(R.layout.window_pk_use_shoes, null);
        shoesUseWindow.setContentView(itemView);
        TextView tv_text = (TextView) itemView.findViewById(R.id.tv_text);
        TextView tv_remainTool = (TextView) itemView.findViewById(R.id.tv_remainTool);
        TextView tv_getLike = (TextView) itemView.findViewById(R.id.tv_getLike);
        Button btn_use = (Button) itemView.findViewById(R.id.btn_use);

        SpannableString ss = new SpannableString("加速鞋: 使用后随机增加\n当日10%～20%的步数");
        tv_text.setText(ss);

        String remainTool = String.format("剩余的道具数：%d/%d", mResult.getSurplusNum(), mResult.getTotalNum());
        SpannableString sp_remainTool = new SpannableString(remainTool);
        // Colors only the number between the full-width colon and the slash. With "剩余的道具数：2/3",
        // the span runs from just after "：" up to "/", so only "2" is highlighted.
        sp_remainTool.setSpan(new ForegroundColorSpan(Color.parseColor("#FFE778")), remainTool.indexOf("：") + 1, remainTool.indexOf("/"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_remainTool.setText(sp_remainTool);

        String getLike = String.format("已收获的赞：%d/%d", mResult.getLikePoint(), mResult.getFulfilNum());
        SpannableString sp_like = new SpannableString(getLike);
        sp_like.setSpan(new ForegroundColorSpan(Color.parseColor("#FFE778")), getLike.indexOf("：") + 1, getLike.indexOf("/"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_getLike.setText(sp_like);

        // An enabled tool is used. Otherwise the user is sent to the share screen to earn one. The
        // popup closes in both cases.
        btn_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkToolEnable()) {
                    useShoes();
                } else {
                    ChallengeShareActivity.start(PersonalPKStepDailyGoalsActivity.this, mResult);
                }
                hideShoesUseWindow();
            }
        });
        // Three button states: usable, not yet obtained (still clickable, relabelled to lead to
        // the share screen), or already used (disabled).
        if (checkToolEnable()) {
            btn_use.setEnabled(true);
        } else if (getToolStatus() == TOOL_STATUS_NOTGET) {
            btn_use.setEnabled(true);
            btn_use.setText("获取道具");
        } else {
            btn_use.setEnabled(false);
            btn_use.setText("已使用");
        }

        // Negative offsets move the popup 18dp left and 185dp up from its default spot under the
        // icon, so it shows above the icon.
        shoesUseWindow.showAsDropDown(mivShoes,
                -MethodCommon.dip2px(this, 18),
                -MethodCommon.dip2px(this, 185));

    }

    private void hideShoesUseWindow() {
        // The window is null until the popup has first been shown, for example when onDestroy runs
        // without it ever opening.
        if (shoesUseWindow != null && shoesUseWindow.isShowing()) {
            shoesUseWindow.dismiss();
        }
    }

    private void useShoes() {
        // Checked on the client before any request. With target 10000, a today count of 10000 or
        // more is refused; 9999 proceeds.
        if (mResult.getTodayStep() >= mResult.getChallengeInfo().getTargetStep()) {
            showShortToast("你今天已达标，不可使用道具");
            return;
        }
        showProgressDialog(null);
        String url = UrlConstants.URL_USE_SPEECH_SHOES;
        // The request names the tool taken from mResult and the current challenge id. mResult must
        // therefore already hold a loaded tool.
        String param = RequestData.useSpeedShoes(mResult.getTool().getId(), mResult.getChallengeInfo().getId());
        RequestPost<String> useSpeedShoesRequest = new RequestPost<String>(this, url, param);
        useSpeedShoesRequest.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String result) {
                hideProgressDialog();
                UseToolResult useToolResult = JSONUtil.parseToJavaBean(result, UseToolResult.class);
                // A result of 0 means the tool was applied. The detail is reloaded so bindDataView
                // shows the new speed steps. Any other result shows the server's description.
                if (useToolResult.getResult() == 0) {
                    //成功
                    loadDetailFromNet(true);
                    showShortToast("已使用道具");
                } else {
                    showShortToast(useToolResult.getDescription());
                }
            }

            @Override
            public void onError(final String errorMsg) {
                // A failed request only closes the dialog. No message is shown and no reload
                // happens.
                hideProgressDialog();
            }
        });
    }
}
