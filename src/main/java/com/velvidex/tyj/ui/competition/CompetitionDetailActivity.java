/*
 * Shows one step-count competition, picked by the "gameId" intent extra, and lets the user join,
 * quit, invite friends, read the rules and browse rankings. onCreate binds views and adapters,
 * then posts a detail request; its success callback passes the parsed entry to initData. initData
 * fills the header, chooses what is visible from the game status and whether the user has joined,
 * and refills the three lists that the adapters hold by reference. Joining reloads the details and
 * broadcasts refresh actions; quitting broadcasts and then finishes. Join and invite need a login,
 * and coming back from the login screen with request code 0 reloads the details.
 */
package com.velvidex.tyj.ui.competition;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.CompetitionDayRankingAdapter;
import com.velvidex.tyj.adapter.CompetitionMemberListAdapter;
import com.velvidex.tyj.adapter.CompetitionStepRankingAdapter;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.GameInfoResultEntry;
import com.velvidex.tyj.entry.GameMemberDTO;
import com.velvidex.tyj.entry.GameMemberResult;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.ui.login.LoginAndRegisterActivity;
import com.velvidex.tyj.util.ActivityTempMananer;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.SharedPreferencesUtil;
import com.velvidex.tyj.view.CircleImageView;
import com.velvidex.tyj.view.CommonDialog;
import com.velvidex.tyj.view.FullyLinearLayoutManager;
import com.velvidex.tyj.view.GradationScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：竞赛详情
 */
public class CompetitionDetailActivity extends BaseActivity implements View.OnClickListener, GradationScrollView.ScrollViewListener {

    private String shareUrl;
    private GradationScrollView mGradationScrollView;
    private ImageView mIvPic;
    private TextView mTvTitle;
    private TextView mTvStepNumber;
    private TextView mTvDate;
    private TextView mTvDay;
    private TextView mTvStatus;
    private RelativeLayout mRlTips;
    private TextView mTvTips;
    private TextView mTvTurnOn;
    private RelativeLayout mRlStep;
    private TextView mTvStepTips2;
    private TextView mTvGoalStep;
    private TextView mTvDayLeft;
    private RelativeLayout mRlScoreDetail;
    private CircleImageView mIvPhoto;
    private TextView mTvRanking;
    private TextView mTvTotalStep;
    private TextView mTvGoalDay;
    private TextView mTvJoinMember;
    private RecyclerView mJoinMemberRecyclerView;
    private LinearLayout mLlRanking;
    private TextView mTvStepRanking;
    private TextView mTvDayRanking;
    private RecyclerView mStepRecyclerView;
    private RecyclerView mDayRecyclerView;
    private ImageView mIvMore;
    private LinearLayout mTitleBar;
    private TextView mTitle;
    private LinearLayout mLlBottom;
    private TextView mTvShare;
    private TextView mTvJoin;
    private RelativeLayout mRlRanking;

    /**
     * Cover image height in pixels, measured once after the first layout; it is the scroll
     * distance at which the title bar becomes fully opaque.
     */
    private int height;
    private SharedPreferencesUtil sp;
    private ImageView mArrow;
    private RelativeLayout mRlJoinMember;
    private String userId;
    /**
     * These three lists are handed to the adapters in initView and are only cleared and refilled
     * in place, so the adapters keep seeing them; reassigning a field would cut the adapter off
     * from new data.
     */
    private List<GameMemberDTO> stepList = new ArrayList<>();
    private List<GameMemberDTO> achieveList = new ArrayList<>();
    private List<GameMemberDTO> memberList = new ArrayList<>();
    /**
     * An app-side flag read back from the "isStepPermission" preference on every initStepInfo
     * call; only showStepPermissionDialog writes it.
     */
    private boolean isPermission;

    // 竞赛ID
    private String gameId;
    /**
     * Participant count from entity.getGameNum(). More than 5 enables the arrow and the
     * tap-through to the full member list, and more than 10 shows the all-ranking link.
     */
    private int joinMemberSize;
    /**
     * Header rows for the user's own rank, inflated once in initView and added again after
     * removeAllHeaderView on every load.
     */
    private View stepHeaderView;
    private View dayHeaderView;
    private TextView mStepHeadTvRanking;
    private CircleImageView mStepHeadIvPhoto;
    private TextView mStepHeadTvContent;
    private TextView mDayHeadTvRanking;
    private CircleImageView mDayHeadIvPhoto;
    private TextView mDayHeadTvContent;
    private CompetitionDayRankingAdapter mDayAdapter;
    private CompetitionStepRankingAdapter mStepAdapter;
    private CompetitionMemberListAdapter mMemberListAdapter;
    private int stepSize;
    private int daySize;
    private TextView mTvAllRanking;
    /**
     * 0 is ongoing, 1 not started and 2 ended, following the switch in initData; it also picks the
     * quit message and which tips initStepInfo shows.
     */
    private int gameStatus;
    /**
     * Tracks the visible ranking tab so that tvAllRanking opens the matching full ranking screen.
     */
    private boolean turnFlag = true;//默认显示累计排行
    /**
     * Compared against 0 (not joined) and 1 (joined) throughout; it decides the join button, the
     * more button and the personal header rows.
     */
    private int userHasJoin;
    private String shareDes;
    private String gameRules;
    /**
     * Shared login state, read for the login check, the user's photo and the user id comparison in
     * setVisiable.
     */
    private LoginEntry loginEntry = LoginEntry.Instance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTempMananer.getInstance().addActivity(this);
        setContentView(R.layout.activity_competition_detail);
        CatUtil.event("竞赛详情", "浏览", "竞赛详情", "竞赛详情", null);
        // Read before initView, because initView sends the first detail request with this id.
        gameId = getIntent().getStringExtra("gameId");
        initView();
    }

    /**
     * Puts the id under the same "gameId" key that onCreate reads.
     */
    public static void toActivity(Context context, String gameId) {
        Intent intent = new Intent(context, CompetitionDetailActivity.class);
        intent.putExtra("gameId", gameId);
        context.startActivity(intent);
    }


    /**
     * The order matters: adapters are bound to the field lists before any data arrives, and the
     * header views are inflated before postGameinfoDetail so that initData can fill them.
     */
    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.ivMore).setOnClickListener(this);
        findViewById(R.id.tvStepRanking).setOnClickListener(this);
        findViewById(R.id.tvDayRanking).setOnClickListener(this);
        findViewById(R.id.tvAllRanking).setOnClickListener(this);
        findViewById(R.id.tvRule).setOnClickListener(this);
        findViewById(R.id.rlJoinMember).setOnClickListener(this);
        findViewById(R.id.tvShare).setOnClickListener(this);
        findViewById(R.id.tvJoin).setOnClickListener(this);
        findViewById(R.id.tvTurnOn).setOnClickListener(this);

        sp = new SharedPreferencesUtil(this);
        mGradationScrollView = (GradationScrollView) findViewById(R.id.gradationScrollView);
        mIvPic = (ImageView) findViewById(R.id.ivPic);
        mTvTitle = (TextView) findViewById(R.id.tvTitle);
        mTvStepNumber = (TextView) findViewById(R.id.tvStepNumber);
        mTvDate = (TextView) findViewById(R.id.tvDate);
        mTvDay = (TextView) findViewById(R.id.tvDay);
        mTvStatus = (TextView) findViewById(R.id.tvStatus);
        mRlTips = (RelativeLayout) findViewById(R.id.rlTips);
        mTvTips = (TextView) findViewById(R.id.tvTips);
        mTvTurnOn = (TextView) findViewById(R.id.tvTurnOn);
        mRlStep = (RelativeLayout) findViewById(R.id.rlStep);
        mTvStepTips2 = (TextView) findViewById(R.id.tvStepTips2);
        mTvGoalStep = (TextView) findViewById(R.id.tvGoalStep);
        mTvDayLeft = (TextView) findViewById(R.id.tvDayLeft);
        mRlScoreDetail = (RelativeLayout) findViewById(R.id.rlScoreDetail);
        mIvPhoto = (CircleImageView) findViewById(R.id.ivPhoto);
        mTvRanking = (TextView) findViewById(R.id.tvRanking);
        mTvTotalStep = (TextView) findViewById(R.id.tvTotalStep);
        mTvGoalDay = (TextView) findViewById(R.id.tvGoalDay);
        mRlJoinMember = (RelativeLayout) findViewById(R.id.rlJoinMember);
        mTvJoinMember = (TextView) findViewById(R.id.tvJoinMember);
        mJoinMemberRecyclerView = (RecyclerView) findViewById(R.id.joinMemberRecyclerView);
        mLlRanking = (LinearLayout) findViewById(R.id.llRanking);
        mTvStepRanking = (TextView) findViewById(R.id.tvStepRanking);
        mTvDayRanking = (TextView) findViewById(R.id.tvDayRanking);
        mStepRecyclerView = (RecyclerView) findViewById(R.id.stepRecyclerView);
        mDayRecyclerView = (RecyclerView) findViewById(R.id.dayRecyclerView);
        mTvAllRanking = (TextView) findViewById(R.id.tvAllRanking);
        mIvMore = (ImageView) findViewById(R.id.ivMore);
        mTitleBar = (LinearLayout) findViewById(R.id.titleBar);
        mTitle = (TextView) findViewById(R.id.title);
        mLlBottom = (LinearLayout) findViewById(R.id.llBottom);
        mTvShare = (TextView) findViewById(R.id.tvShare);
        mTvJoin = (TextView) findViewById(R.id.tvJoin);
        mRlRanking = (RelativeLayout) findViewById(R.id.rlRanking);
        mArrow = (ImageView) findViewById(R.id.arrow);

        // Each ranking list gets its own manager with setScrollEnabled(false), so the page scrolls
        // through the outer GradationScrollView.
        FullyLinearLayoutManager stepManager = new FullyLinearLayoutManager(this);
        stepManager.setScrollEnabled(false);

        mStepAdapter = new CompetitionStepRankingAdapter(this, stepList);
        mStepRecyclerView.setLayoutManager(stepManager);
        mStepRecyclerView.setAdapter(mStepAdapter);

        FullyLinearLayoutManager dayManager = new FullyLinearLayoutManager(this);
        dayManager.setScrollEnabled(false);
        mDayAdapter = new CompetitionDayRankingAdapter(this, achieveList);
        mDayRecyclerView.setLayoutManager(dayManager);
        mDayRecyclerView.setAdapter(mDayAdapter);

        mMemberListAdapter = new CompetitionMemberListAdapter(this, memberList);
        // Five columns, matching the at most five members that initData copies into memberList.
        mJoinMemberRecyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        mJoinMemberRecyclerView.setAdapter(mMemberListAdapter);

        initListeners();

        // A tap on a member only opens the full list when more than five have joined; with five or
        // fewer it does nothing. This path passes "2", while the row click in onClick passes "3".
        mJoinMemberRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (joinMemberSize > 5) {
                    CatUtil.event("竞赛详情", "点击", "参与团队", "参与团队", null);
                    CompetitionMemberListActivity.toActivity(CompetitionDetailActivity.this, gameId, "2");
                }
            }
        });

        // Inflated with no parent because the adapters attach it as a header later.
        stepHeaderView = LayoutInflater.from(this).inflate(R.layout.layout_competition_step_ranking_header, null);
        mStepHeadTvRanking = (TextView) stepHeaderView.findViewById(R.id.tvRanking);
        mStepHeadIvPhoto = stepHeaderView.findViewById(R.id.ivPhoto);
        mStepHeadTvContent = stepHeaderView.findViewById(R.id.tvContent);

        dayHeaderView = LayoutInflater.from(this).inflate(R.layout.layout_competition_day_ranking_header, null);
        mDayHeadTvRanking = dayHeaderView.findViewById(R.id.tvRanking);
        mDayHeadIvPhoto = dayHeaderView.findViewById(R.id.ivPhoto);
        mDayHeadTvContent = dayHeaderView.findViewById(R.id.tvContent);

        // Stops the nested lists from taking focus, so the outer scroll view is not pulled down to
        // them when they fill.
        mJoinMemberRecyclerView.setFocusable(false);
        mStepRecyclerView.setFocusable(false);
        mDayRecyclerView.setFocusable(false);

        // First load. onActivityResult and a successful join call it again.
        postGameinfoDetail(gameId);
    }


    /**
     * The listener removes itself, so height is measured only once. The scroll listener is
     * registered only after that, so onScrollChanged never runs before height is set.
     */
    private void initListeners() {
        ViewTreeObserver mViewObserver = mIvPic.getViewTreeObserver();
        mViewObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mIvPic.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                height = mIvPic.getHeight();
                mGradationScrollView.setScrollViewListener(CompetitionDetailActivity.this);
            }
        });
    }

    /**
     * 监听着滑动布局
     */
    @Override
    public void onScrollChanged(GradationScrollView scrollView, int x, int y, int oldx, int oldy) {
        // The branch order also guards the division: the middle branch needs 0 < y <= height, so
        // height is positive there. With height 0, every positive y falls through to the opaque
        // branch.
        if (y <= 0) {   //设置标题的背景颜色
            mTitleBar.setBackgroundColor(Color.argb(0, 24, 200, 161));
        } else if (y > 0 && y <= height) { //滑动距离不超过height时，背景透明度渐变
            // Worked example with height 10: y = 5 gives scale 0.5 and alpha 127, so the bar is
            // half opaque. Past height the bar is fully opaque.
            float scale = (float) y / height;
            float alpha = (255 * scale);
            mTitleBar.setBackgroundColor(Color.argb((int) alpha, 24, 200, 161));
        } else {
            mTitleBar.setBackgroundColor(Color.argb(255, 24, 200, 161));
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        mGradationScrollView.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each case logs an analytics event first; quit, join and invite then open dialogs or
        // other screens rather than changing data here.
        switch (v.getId()) {
            case R.id.back:
                CatUtil.event("竞赛详情", "点击", "返回", "返回", null);
                finish();
                break;

            case R.id.ivMore://竞赛更多
                CatUtil.event("其他功能", "浏览", "计划ID=", gameId, null);
                CatUtil.event("竞赛详情", "点击", "其他功能", "其他功能", null);
                quitGame();
                break;

            case R.id.rlJoinMember://参与团队
                CatUtil.event("竞赛详情", "点击", "参与团队", "参与团队", null);
                // Same more-than-five rule as the member grid's item tap.
                if (joinMemberSize > 5) {
                    CompetitionMemberListActivity.toActivity(this, gameId, "3");
                }
                break;

            case R.id.tvStepRanking:
                CatUtil.event("竞赛详情", "点击", "累计行走排行", "累计行走排行", null);
                mTvStepRanking.setTextColor(0xff45cc44);
                mTvDayRanking.setTextColor(0xffadadad);
                mStepRecyclerView.setVisibility(View.VISIBLE);
                mDayRecyclerView.setVisibility(View.GONE);
                // The link is re-evaluated on each tab switch, so it appears only when more than
                // ten have joined.
                if (joinMemberSize > 10) {
                    mTvAllRanking.setVisibility(View.VISIBLE);
                } else {
                    mTvAllRanking.setVisibility(View.GONE);
                }

                // Read by the tvAllRanking case to choose the step ranking ("1") or the day
                // ranking ("2") screen.
                turnFlag = true;
                break;

            case R.id.tvDayRanking:
                CatUtil.event("竞赛详情", "点击", "达标天数排行", "达标天数排行", null);
                mTvStepRanking.setTextColor(0xffadadad);
                mTvDayRanking.setTextColor(0xff45cc44);
                mStepRecyclerView.setVisibility(View.GONE);
                mDayRecyclerView.setVisibility(View.VISIBLE);

                if (joinMemberSize > 10) {
                    mTvAllRanking.setVisibility(View.VISIBLE);
                } else {
                    mTvAllRanking.setVisibility(View.GONE);
                }
                turnFlag = false;
                break;

            case R.id.tvAllRanking:
                if (turnFlag) {
                    CompetitionStepRankingActivity.toActivity(this, gameId, "1");
                } else {
                    CompetitionDayRankingActivity.toActivity(this, gameId, "2");
                }
                break;

            case R.id.tvRule:
                CatUtil.event("竞赛规则弹窗", "浏览", "竞赛规则弹窗", "竞赛规则弹窗", null);
                CatUtil.event("竞赛详情", "点击", "竞赛规则", "竞赛规则", null);
                showRuleTipDialog();
                break;

            case R.id.tvShare:
                CatUtil.event("竞赛详情", "点击", "邀请好友参加", "邀请好友参加", null);
                // When not logged in, the login screen opens with request code 0; onActivityResult
                // reloads on that code once a login exists.
                if (loginEntry.isLogin()) {
                    CompetitionSearchActivity.toActivity(this, gameId, shareUrl, shareDes);
                } else {
                    startActivityForResult(new Intent(this, LoginAndRegisterActivity.class), 0);
                    overridePendingTransition(R.anim.activity_buttom_open, 0);
                }
                break;

            case R.id.tvJoin:
                CatUtil.event("竞赛详情", "点击", "我要参赛", "我要参赛", null);
                CatUtil.event("确认参赛弹窗", "浏览", "计划ID=", gameId, null);
                // Only logged-in users reach the join confirmation; others go through the same
                // login path as invite.
                if (loginEntry.isLogin()) {
                    showJoinTipsDialog();
                } else {
                    startActivityForResult(new Intent(this, LoginAndRegisterActivity.class), 0);
                    overridePendingTransition(R.anim.activity_buttom_open, 0);
                }
                break;

            case R.id.tvTurnOn:
                showStepPermissionDialog();
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 0) {
            if (loginEntry.isLogin()) {
                postGameinfoDetail(gameId);
            }
        }
    }

    /**
     * Result 0 reveals the scroll view and bottom bar and fills them. Result -700 shows the
     * not-found dialog. Any other result, and onError, leave the screen as it was, so the content
     * stays hidden if the first load fails.
     */
    public void postGameinfoDetail(final String gameId) {
        String params = RequestData.postGameinfoDetail(gameId);
        RequestPost<String> requestPost = new RequestPost<>(this);
        requestPost.postWithDialog(UrlConstants.URL_GAMEINFO_DETAIL, params);
        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String body) {
                final GameInfoResultEntry entry = JSONUtil.parseToJavaBean(body, GameInfoResultEntry.class);
                switch (entry.getResult()) {
                    case 0:
                        mGradationScrollView.setVisibility(View.VISIBLE);
                        mLlBottom.setVisibility(View.VISIBLE);
                        initData(entry);
                        break;

                    case -700://竞赛不存在
                        showDeleteDialog();
                        break;
                }
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    /**
     * Reads the top-level share URL, join flag and today's step total, then the game entity for
     * the header, then the three lists. When entity is null, joinMemberSize and gameStatus keep
     * their earlier values.
     */
    private void initData(GameInfoResultEntry entry) {
        if (entry != null) {
            shareUrl = entry.getShareUrl();
            userHasJoin = entry.getUserHasJoin();
            GameInfoResultEntry.GameInfoDTO entity = entry.getEntity();
            int stepTotal = entry.getStepTotal();
            if (entity != null) {
                userId = entity.getUserId();
                gameRules = entity.getGameRules();
                // With no cover URL the built-in default image is shown instead of loading.
                if (!TextUtils.isEmpty(entity.getGamePhoto())) {
                    GlideImageLoader.displayInternetImageWithoutCenterCrop(this, entity.getGamePhoto(), R.mipmap.bg_defalut, mIvPic);
                } else {
                    mIvPic.setImageResource(R.mipmap.game_moren_bg_image);
                }
                mTvTitle.setText(entity.getGameName());

                gameStatus = entity.getGameStatus();
                // Shown by default, then hidden for games that have not started and for ended
                // games the user never joined.
                findViewById(R.id.middleLine).setVisibility(View.VISIBLE);
                switch (gameStatus) {
                    case 0:// 进行中
                        mTvStatus.setText("进行中");
                        mTvStatus.setBackgroundResource(R.drawable.interest_detail_status_bt1);

                        // setVisiable arguments, in order: bottom bar, join button, member row,
                        // tips, rankings, score detail, more button. For example, an ongoing game
                        // without the user shows the bottom bar, the join button, the tips and the
                        // rankings.
                        if (userHasJoin == 0) {
                            setVisiable(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
                        } else {
                            setVisiable(View.VISIBLE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
                        }

                        mTvDayLeft.setText("剩");
                        break;
                    case 1:// 未开始
                        mTvStatus.setText("未开始");
                        mTvStatus.setBackgroundResource(R.drawable.interest_detail_status_bt2);

                        // A not-started game shows the member row but no rankings; joining swaps
                        // the join button for the more button.
                        if (userHasJoin == 0) {
                            setVisiable(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.GONE);
                        } else {
                            setVisiable(View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.VISIBLE);
                        }

                        mTvDayLeft.setText("共");
                        findViewById(R.id.middleLine).setVisibility(View.GONE);
                        break;
                    case 2:// 已结束
                        mTvStatus.setText("已结束");
                        mTvStatus.setBackgroundResource(R.drawable.interest_detail_status_bt3);

                        // Ended games hide the bottom bar and the more button. Score detail
                        // appears only for members.
                        if (userHasJoin == 0) {
                            findViewById(R.id.middleLine).setVisibility(View.GONE);
                            setVisiable(View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
                        } else {
                            setVisiable(View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE);
                        }

                        mTvDayLeft.setText("共");
                        break;
                }

                int gameTarget = entity.getGameTarget();

                mTvStepNumber.setText(entity.getGameTarget() + "");
                String date = "";

                if (entity.getGameStartTime() != null && entity.getGameEndTime() != null) {
                    // Takes characters 5 to 9 of each time string, the month-day part of a
                    // yyyy-MM-dd prefix, and turns dashes into dots, so MM-dd becomes MM.dd. The
                    // strings must be at least ten characters long.
                    String startDate = entity.getGameStartTime().substring(5, 10).replaceAll("-", ".");
                    String endDate = entity.getGameEndTime().substring(5, 10).replaceAll("-", ".");
                    date = startDate + "-" + endDate;
                    mTvDate.setText(date);
                }

                // The share text is the game name in quotes followed by the date range. The range
                // is empty when either time is null.
                shareDes = "\"" + entity.getGameName() + "\"" + date;

                mTvDay.setText(entity.getDays() + "");
                // Compares today's total with the daily target. For example, a target of 10000 and
                // a total of 6500 gives disStep 3500 and the grey "还差3500步达标".
                if (stepTotal >= gameTarget) {
                    mTvStepTips2.setText("今天的目标已达成");
                    mTvStepTips2.setTextColor(0xff45cc44);
                } else {
                    int disStep = gameTarget - stepTotal;
                    mTvStepTips2.setText("还差" + disStep + "步达标");
                    mTvStepTips2.setTextColor(0xff909090);
                }
                // The score row avatar comes from the logged-in user, not from the response.
                GlideImageLoader.displayInternetImageWithoutCenterCrop(this, loginEntry.getPhoto(), R.mipmap.img_head, mIvPhoto);
                mTvGoalStep.setText(stepTotal + "");
                mTvRanking.setText(entity.getMemberGameRanking() + "");
                mTvTotalStep.setText(entity.getMemberTotalGrade() + "");
                mTvGoalDay.setText(entity.getMemberFinishedNum() + "");

                joinMemberSize = entity.getGameNum();
                mTvJoinMember.setText(Html.fromHtml("已有 <font color='#45cc44'>" + joinMemberSize + "人</font> 参加"));

                // INVISIBLE rather than GONE keeps the arrow's space, so the row layout does not
                // shift.
                if (joinMemberSize > 5) {
                    mArrow.setVisibility(View.VISIBLE);
                } else {
                    mArrow.setVisibility(View.INVISIBLE);
                }
            }

            // Refilled in place, and skipped when the response has no list, which leaves the old
            // rows showing.
            if (entry.getStepList() != null) {
                stepSize = entry.getStepList().size();
                stepList.clear();
                stepList.addAll(entry.getStepList());
                mStepAdapter.notifyDataSetChanged();
            }

            // Only turns the link on. The tab clicks in onClick handle hiding it.
            if (joinMemberSize > 10) {
                mTvAllRanking.setVisibility(View.VISIBLE);
            }

            if (entry.getAchieveList() != null) {
                daySize = entry.getAchieveList().size();
                achieveList.clear();
                achieveList.addAll(entry.getAchieveList());
                mDayAdapter.notifyDataSetChanged();
            }

            // Headers are cleared first so that repeated loads, such as after a join or a login,
            // do not stack duplicate personal rows.
            mStepAdapter.removeAllHeaderView();
            mDayAdapter.removeAllHeaderView();

            // Personal rank rows appear only for members and are left off once the game has ended
            // (status 2).
            if (userHasJoin == 1) {
                if (entry.getStepListOfYou() != null) {
                    int memberRank = entry.getStepListOfYou().getMemberRank();
                    mStepHeadTvRanking.setText(memberRank + "");

                    // Ranks of four or more digits drop from 18sp to 14sp; for example, 1024 is
                    // drawn at 14sp and 999 at 18sp.
                    if (memberRank > 999) {
                        mStepHeadTvRanking.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
                    } else {
                        mStepHeadTvRanking.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
                    }

                    GlideImageLoader.displayInternetImageWithoutCenterCrop(this, entry.getStepListOfYou().getUserPhoto(), R.mipmap.img_head, mStepHeadIvPhoto);
                    mStepHeadTvContent.setText(entry.getStepListOfYou().getTotalGrade() + "");

                    if (this.gameStatus != 2) {
                        mStepAdapter.addHeaderView(stepHeaderView);
                    }
                }

                if (entry.getAchieveListOfYou() != null) {
                    int memberRank = entry.getAchieveListOfYou().getMemberRank();
                    mDayHeadTvRanking.setText(memberRank + "");
                    if (memberRank > 999) {
                        mDayHeadTvRanking.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
                    } else {
                        mDayHeadTvRanking.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
                    }

                    GlideImageLoader.displayInternetImageWithoutCenterCrop(this, entry.getAchieveListOfYou().getUserPhoto(), R.mipmap.img_head, mDayHeadIvPhoto);
                    mDayHeadTvContent.setText(entry.getAchieveListOfYou().getFinishedNum() + "");
                    if (this.gameStatus != 2) {
                        mDayAdapter.addHeaderView(dayHeaderView);
                    }
                }
            }


            // The member preview reuses the step ranking list. It takes the first five when five
            // or more have joined, otherwise the whole list, matching the five-column grid.
            if (entry.getStepList() != null) {
                memberList.clear();
                if (joinMemberSize >= 5) {
                    memberList.addAll(entry.getStepList().subList(0, 5));
                } else {
                    memberList.addAll(entry.getStepList());
                }
                mMemberListAdapter.notifyDataSetChanged();
            }

        }

    }

    /**
     * The ranking container and its wrapper share one visibility. rlTips is not applied directly
     * but passed to initStepInfo, which decides between the tips box and the step box.
     */
    private void setVisiable(int llBottom, int tvJoin, int rlJoinMember, int rlTips, int llRanking, int rlScore, int ivMore) {
        mLlBottom.setVisibility(llBottom);
        mTvJoin.setVisibility(tvJoin);
        mRlJoinMember.setVisibility(rlJoinMember);
        mLlRanking.setVisibility(llRanking);
        mRlRanking.setVisibility(llRanking);
        mRlScoreDetail.setVisibility(rlScore);
        mIvMore.setVisibility(ivMore);

        // For members whose logged-in id equals the entity's userId, the more button, and with it
        // the quit path, stays hidden whatever ivMore asks for.
        if (userHasJoin == 1) {
            if (loginEntry.getUserId().equals(userId)) {
                mIvMore.setVisibility(View.GONE);
            } else {
                mIvMore.setVisibility(ivMore);
            }
        }

        initStepInfo(rlTips);
    }

    /**
     * Chooses between the tips box, the step box and the turn-on button. For an ongoing game, a
     * member with the stored flag sees their steps, a member without it sees the permission tip
     * and button, and a non-member sees the sign-up tip.
     */
    private void initStepInfo(int visibility) {

        // Re-read on every call, so a choice made in showStepPermissionDialog shows up the next
        // time this runs.
        isPermission = sp.getBoolean("isStepPermission", false);

        if (visibility == View.VISIBLE) {
            switch (gameStatus) {
                case 0: //进行中
                    if (userHasJoin == 0) {
                        mTvTips.setText("报名参与竞赛\n走出我的健康Style");

                        mRlTips.setVisibility(View.VISIBLE);
                        mRlStep.setVisibility(View.GONE);
                        mTvTurnOn.setVisibility(View.GONE);

                    } else {
                        if (isPermission) {
                            mRlTips.setVisibility(View.GONE);
                            mRlStep.setVisibility(View.VISIBLE);
                            mTvTurnOn.setVisibility(View.GONE);
                        } else {
                            mTvTips.setText("计步需要运动记录的权限");

                            mRlTips.setVisibility(View.VISIBLE);
                            mRlStep.setVisibility(View.GONE);
                            mTvTurnOn.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case 1://待开始
                    mRlTips.setVisibility(View.VISIBLE);
                    mRlStep.setVisibility(View.GONE);
                    mTvTurnOn.setVisibility(View.GONE);

                    if (userHasJoin == 0) {
                        mTvTips.setText("报名参与竞赛\n走出我的健康Style");
                    } else {
                        mTvTips.setText("活动还没开始\n可以邀请更多好友参加");
                    }
                    break;
                case 2://已结束
                    mRlTips.setVisibility(View.GONE);
                    mRlStep.setVisibility(View.GONE);
                    break;
            }
        } else {
            mRlTips.setVisibility(View.GONE);
            mRlStep.setVisibility(View.GONE);
        }


    }

    /**
     * Saves only the app-side flag. "Allow" redraws the step area at once; "Deny" saves false and
     * leaves the current view unchanged.
     */
    private void showStepPermissionDialog() {
        CommonDialog commonDialog = new CommonDialog(this);

        commonDialog.setCancelable(false);
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.setContent("是否允许获取\n运动数据权限");

        commonDialog.setPositiveButton("允许", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                sp.saveBoolean("isStepPermission", true);
                // Passing VISIBLE re-runs the ongoing-game branch, which now finds the flag set
                // and shows the step box.
                initStepInfo(View.VISIBLE);
                return true;
            }
        });

        commonDialog.setNegativeButton("不允许", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                sp.saveBoolean("isStepPermission", false);
                return true;
            }
        });

        commonDialog.show();
    }

    /**
     * 展示规则说明弹框
     */
    public void showRuleTipDialog() {
        // The later setCanceledOnTouchOutside(false) overrides the earlier true, so only the close
        // icon dismisses this dialog.
        final Dialog mDialog = new AlertDialog.Builder(CompetitionDetailActivity.this).create();
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();

        View view = this.getLayoutInflater().inflate(R.layout.layout_competition_rule, null);
        // The window content is replaced after show(), because an AlertDialog installs its own
        // layout when it is first shown and would overwrite content set earlier.
        mDialog.getWindow().setContentView(view);

        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setWindowAnimations(R.style.Animation_Dialog_center_enter_exit);

        TextView tvContent = view.findViewById(R.id.tvContent);
        tvContent.setText(gameRules);
        // Lets long rule text scroll inside the text view instead of growing the dialog.
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());

        ImageView ivClose = (ImageView) view.findViewById(R.id.ivClose);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    /**
     * 报名参加竞赛
     */
    public void postGamememberAchieveGame(final String gameId) {
        String params = RequestData.postGamememberAchieveGame(gameId);
        RequestPost<String> requestPost = new RequestPost<>(this);
        requestPost.postWithDialog(UrlConstants.URL_GAMEMEMBER_ACHIEVEGAME, params);
        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String body) {
                GameMemberResult result = JSONUtil.parseToJavaBean(body, GameMemberResult.class);

                switch (result.getResult()) {
                    case 0:
                        postGameinfoDetail(gameId);
                        sendBroadcastMyList();
                        sendBroadcastAllList();
                        break;
                }

            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    /**
     * 退出竞赛
     */
    public void postGamememberQuitGame(final String gameId) {
        String params = RequestData.postGamememberQuitGame(gameId);
        RequestPost<String> requestPost = new RequestPost<>(this);
        requestPost.postWithDialog(UrlConstants.URL_GAMEMEMBER_QUITGAME, params);
        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String body) {
                GameMemberResult result = JSONUtil.parseToJavaBean(body, GameMemberResult.class);

                switch (result.getResult()) {
                    case 0:
                        sendBroadcastMyList();
                        sendBroadcastAllList();
                        finish();
                        break;
                }

            }

            @Override
            public void onError(String msg) {

            }
        });
    }


    /**
     * Reached only from the tvJoin case after the login check. Confirming sends the join request.
     */
    public void showJoinTipsDialog() {
        CommonDialog commonDialog = new CommonDialog(this);

        commonDialog.setCancelable(false);
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.setContent("确定参加竞赛？");

        commonDialog.setPositiveButton("确定", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                CatUtil.event("确认参赛弹窗", "点击", "确定", "确定", null);
                postGamememberAchieveGame(gameId);
                return true;
            }
        });

        commonDialog.setNegativeButton("取消", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                CatUtil.event("确认参赛弹窗", "点击", "取消", "取消", null);
                return true;
            }
        });

        commonDialog.show();
    }


    /**
     * A full-width sheet with its vertical offset set to the display height. It only leads to
     * showQuitTipsDialog or closes.
     */
    private void quitGame() {
        View view = getLayoutInflater().inflate(R.layout.competition_quit_dialog, null);
        final Dialog dialog = new Dialog(this, R.style.common_dialog);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle); //设置窗口弹出动画
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        // Opens the quit confirmation first, then dismisses this sheet.
        TextView Quit = (TextView) view.findViewById(R.id.dissMiss);
        Quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CatUtil.event("确认退赛弹窗", "浏览", "计划ID=", gameId, null);
                CatUtil.event("其他功能", "点击", "退赛", "退赛", null);
                showQuitTipsDialog();
                dialog.dismiss();
            }
        });

        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CatUtil.event("其他功能", "点击", "取消", "取消", null);
                dialog.dismiss();
            }
        });
    }

    /**
     * 退赛
     */
    public void showQuitTipsDialog() {
        // The message depends on status. The more button that leads here is hidden for ended
        // games, so only statuses 0 and 1 are given text.
        CommonDialog commonDialog = new CommonDialog(this);

        commonDialog.setCancelable(false);
        commonDialog.setCanceledOnTouchOutside(false);

        if (gameStatus == 0) {
            commonDialog.setContent("退赛后你在竞赛过程中的成绩<br/>将被清除，确认要退赛吗？");
        } else if (gameStatus == 1) {
            commonDialog.setContent("竞赛还没开始哦，确认要退赛吗？");
        }

        // The positive button is labelled cancel; the quit action is on the negative button.
        commonDialog.setPositiveButton("取消", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                CatUtil.event("确认退赛弹窗", "点击", "取消", "取消", null);
                return true;
            }
        });

        commonDialog.setNegativeButton("退赛", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                CatUtil.event("确认退赛弹窗", "点击", "确定", "确定", null);
                postGamememberQuitGame(gameId);
                return true;
            }
        });

        commonDialog.show();
    }

    /**
     * 竞赛不存在
     */
    private void showDeleteDialog() {
        // Cannot be cancelled, so the button is the only way out. It refreshes the full
        // competition list and closes this screen.
        CommonDialog commonDialog = new CommonDialog(this);

        commonDialog.setCancelable(false);
        commonDialog.setCanceledOnTouchOutside(false);

        commonDialog.setContent("该竞赛不存在");
        commonDialog.setUniqueButton("知道了", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                sendBroadcastAllList();
                finish();
                return true;
            }
        });

        commonDialog.show();
    }

    /**
     * Broadcasts the "CompetitionRefresh" action with no extras, after a join or quit.
     */
    private void sendBroadcastMyList() {
        Intent intent = new Intent();
        intent.setAction("CompetitionRefresh");
        sendBroadcast(intent);
    }

    /**
     * Broadcasts "CompetitionRefreshAllList" with no extras, after a join, a quit or a not-found
     * result.
     */
    private void sendBroadcastAllList() {
        Intent intent = new Intent();
        intent.setAction("CompetitionRefreshAllList");
        sendBroadcast(intent);
    }


}
