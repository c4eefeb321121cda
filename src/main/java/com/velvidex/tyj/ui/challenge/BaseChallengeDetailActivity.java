package com.velvidex.tyj.ui.challenge;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.entry.BaseBean;
import com.velvidex.tyj.entry.BaseH5Title;
import com.velvidex.tyj.entry.HcChallengeCardResult;
import com.velvidex.tyj.entry.HcChallengeInfoDTO;
import com.velvidex.tyj.entry.HcChallengeInfoResult;
import com.velvidex.tyj.entry.HpUserStepLogResult;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.Result;
import com.velvidex.tyj.mvp.event.MsgBackDraw;
import com.velvidex.tyj.mvp.event.MsgBase;
import com.velvidex.tyj.mvp.rxbus.RxBus;
import com.velvidex.tyj.network.ApiSubscriber;
import com.velvidex.tyj.step.StepUtil;
import com.velvidex.tyj.ui.challenge.domain.CommonChallengeUseCase;
import com.velvidex.tyj.ui.challenge.fast_clokin.MyChallengeActivity;
import com.velvidex.tyj.ui.common.WebViewActivity;
import com.velvidex.tyj.ui.heha.HeHaUtil;
import com.velvidex.tyj.ui.login.LoginAndRegisterActivity;
import com.velvidex.tyj.ui.main.MainActivity;
import com.velvidex.tyj.ui.web.BaseWebView;
import com.velvidex.tyj.util.AppUtil;
import com.velvidex.tyj.util.DataUtils;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.util.HtmlUtil;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.Logger;
import com.velvidex.tyj.util.MethodCommon;
import com.velvidex.tyj.util.ScreenUtil;
import com.velvidex.tyj.util.TimeUtil;
import com.velvidex.tyj.util.ToastUtil;
import com.velvidex.tyj.util.YouMengEventUtil;
import com.velvidex.tyj.util.manager.UserManager;
import com.velvidex.tyj.util.net.HttpRequest;
import com.velvidex.tyj.view.CommonDialog;
import com.velvidex.tyj.view.ShareView;
import com.velvidex.tyj.view.TyjDialogs;
import com.velvidex.tyj.view.lightguide.ViewUtils;
import com.tencent.smtt.sdk.WebSettings;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 挑战赛详情 抽象基类
 */

public abstract class BaseChallengeDetailActivity extends BaseActivity {


    /**
     * 挑战id
     */
    protected String challengeId;

    /**
     * 邀请进入
     */
    protected String isInvite = "0";
    /**
     * Stays an empty string unless the intent carries an inviteUserId extra; onCreate copies the
     * extra only when it is non-null, so the field is never set to null from the intent.
     */
    protected String inviteUserId = ""; //邀请人ID



    /**
     * 标题栏
     */
    protected View titleBar;
    /**
     * These view fields are filled by initView and are null until it runs, so every binding method
     * below assumes initView has already been called.
     */
    ImageView ivBack;
    ImageView ivShare;
    ImageView ivMore;
    TextView tvCreatorNickName;
    /**
     * Stays true until the first bindDataView finishes. initData uses it to show the progress
     * dialog only on the first load, and onChallengeComing uses it to load the statement page only
     * once.
     */
    protected boolean isFirstLoad = true;

    /**
     * Visibility is written in onChallengeCommon and again in bindDataView, and finally hidden for
     * eventType 1, so the last of these writes decides what the user sees.
     */
    TextView tvIplay;

    /**
     * The sharp cover and the blurred background below both come from the same coverPhoto URL in
     * onChallengeCommon.
     */
    ImageView ivChallengeCover;
    ImageView iv_draw;
    ImageView ivBlur;
    TextView tvChallengeText;
    /**
     * Tens and units digits of the day countdown. Both are filled from a zero-padded string in
     * onChallengeComing and onChallengeStart, and set to em dashes in onChallengeEnd.
     */
    TextView tvDateNumTen;
    TextView tvDateNumSingle;

    TextView tvChallengeTitle;

    ImageView ivCreatorAvator;

    TextView tvRuleType;
    TextView tvTarget;
    TextView tvContractGold;

    TextView tvReward;
    TextView tv_memberCount;
    TextView text_memberCount;


    /**
     * Configured for zoom by initWebView, loaded with the statement page only on the first bind of
     * a not-yet-started challenge, and cleared and destroyed in onDestroy.
     */
    protected BaseWebView mwv_challengeStatement;
    protected FrameLayout mfl_challengeStatement;
    /**
     * Its top margin comes from mDrawSoonHeight, set either in onWindowFocusChanged or in
     * showStepDrawSoon.
     */
    ImageView mIv_draw_soon;
    /**
     * Shown only when the challenge's needApply value is 1.
     */
    ImageView mIvChallengeVerifyFlag;

    /**
     * When true, the back action opens ThemeChallengeActivity instead of finishing this screen.
     */
    private boolean isLaunchFromCreate;

    /**
     * Set from the isFromHomeFragment extra, false when the extra is absent.
     */
    public boolean isFromHomeFragment;
    /**
     * Time of the last accepted tap for isClickRepeat. Starting at 0 makes the first call always
     * pass, because the current time is far more than 500 ms past it.
     */
    private long lastTime = 0;
    /**
     * Badge shown beside the creator only for ruleType 0 and only when masterIfKol is 1.
     */
    private View ivKol;

    /**
     * Looks up every header view and wires its listeners. Several handlers read mResult directly,
     * so they are meant to be used only after a detail load has succeeded.
     */
    protected void initView() {
        ivChallengeCover = (ImageView) f(R.id.iv_challengeCover);
        iv_draw = (ImageView) f(R.id.iv_draw);
        mIv_draw_soon = (ImageView) f(R.id.iv_draw_soon);
        tvChallengeText = (TextView) f(R.id.tv_challengeText);
        tvDateNumTen = (TextView) f(R.id.tv_dateNumTen);
        tvDateNumSingle = (TextView) f(R.id.tv_dateNumSingle);

        tvChallengeTitle = (TextView) f(R.id.tv_challengeTitle);

        tvRuleType = (TextView) f(R.id.tv_ruleType);
        tvTarget = (TextView) f(R.id.tv_ruleTarget);
        tvContractGold = (TextView) f(R.id.tv_contractGold);
        mIvChallengeVerifyFlag = (ImageView) f(R.id.iv_challenge_verify_flag);
        tvReward = (TextView) f(R.id.tv_reward);
        tv_memberCount = (TextView) f(R.id.tv_memberCount);
        text_memberCount = (TextView) f(R.id.text_memberCount);

        ivShare = (ImageView) f(R.id.iv_share);
        ivMore = (ImageView) f(R.id.iv_more);
        ivBack = (ImageView) f(R.id.back);
        ivBlur = (ImageView) f(R.id.iv_blur);
        ivCreatorAvator = (ImageView) f(R.id.iv_creatorAvator);
        tvCreatorNickName = (TextView) f(R.id.tv_creatorNickname);
        titleBar = f(R.id.titlebar);
        tvIplay = (TextView) f(R.id.tv_iplay);
        ivKol = f(R.id.lcdt_ivKol);
        // Creating one's own challenge takes two chained requests: a per-user limit check for this
        // card, then the card's remaining count. Only when both return result code 0 does
        // SetChallengeActivityV2 open, with the returned card and this challenge's rule type. A
        // logged-out user gets the login prompt instead.
        tvIplay.setOnClickListener((View v) -> {
            logi("友盟--18 挑战详情页点击我也挑战按钮 ChallengeDetailPage_CreateChallengeButton");
            YouMengEventUtil.addBaseEvent(this, "ChallengeDetailPage_CreateChallengeButton");

            if (LoginEntry.Instance().isLogin()) {
                showProgressDialog(null);
                // The card id comes from mResult, so tapping before the first successful load
                // would fail; bindDataView is what makes this button visible.
                CommonChallengeUseCase.checkUserChallengeLimit(this, mResult.getChallengeInfo().getCardId(), new RequestPost.RequestPostListener() {
                    @Override
                    public void onSuccess(String jsonStr) {
                        Result result = JSONUtil.parseToJavaBean(jsonStr, Result.class);
                        if (result.getResult() == 0) {
                            // Login is checked again before the second request; if it no longer
                            // holds, only the progress dialog is hidden and nothing opens.
                            if (LoginEntry.Instance().isLogin()) {
                                CommonChallengeUseCase.getCardRemainNumber(BaseChallengeDetailActivity.this, mResult.getChallengeInfo().getCardId(), new RequestPost.RequestPostListener() {
                                    @Override
                                    public void onSuccess(String reponse) {
                                        // Every outcome branch of both requests hides the progress
                                        // dialog shown above, so none of them leaves it on screen.
                                        hideProgressDialog();
                                        HcChallengeCardResult cardResult = JSONUtil.parseToJavaBean(reponse, HcChallengeCardResult.class);
                                        if (cardResult.getResult() == 0) {
                                            /** 进入设置挑战赛界面 */
                                            SetChallengeActivityV2.start(BaseChallengeDetailActivity.this, cardResult.getChallengeCard(), mResult.getChallengeInfo().getRuleType());
                                        } else {
                                            showShortToast(cardResult.getDescription());
                                        }
                                    }

                                    @Override
                                    public void onError(String errorMessage) {
                                        hideProgressDialog();
                                    }
                                });
                            } else {
                                hideProgressDialog();
                            }
                        } else {
                            hideProgressDialog();
                            // A refusal whose description mentions the challenge card is shown as
                            // a short toast. Any other refusal opens the limit dialog, which
                            // offers a way to MyChallengeActivity.
                            if (result.getDescription().contains("挑战卡")) {
                                showShortToast(result.getDescription());
                            } else {
                                showLimitedDialog(result.getDescription());
                            }

                        }
                    }

                    @Override
                    public void onError(String errorMessage) {
                        hideProgressDialog();
                    }
                });
            } else {
                showToLoginDialog("登录后才能参与挑战哦~");
            }

        });
        mwv_challengeStatement = (BaseWebView) f(R.id.wv_challengeStatement);
        initWebView();
        mfl_challengeStatement = (FrameLayout) f(R.id.fl_challengeStatement);
        // One listener is shared by the member count and its label and opens the member list for
        // challengeId. onChallengeComing makes both clickable, and onChallengeStart and
        // onChallengeEnd make them not clickable.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChallengeMemberListActivity.start(BaseChallengeDetailActivity.this, challengeId);
            }
        };
        tv_memberCount.setOnClickListener(click);
        text_memberCount.setOnClickListener(click);

        // The analytics event carries the card id and title only when details are loaded, while
        // the share screen is opened in either case with the current mResult.
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logi("友盟--15 挑战主题详情页挑战卡转发 ChallengeSubjectDetailPage_ChallengeCardForward");
                HashMap<String, String> eventBaseMap = YouMengEventUtil.getEventBaseMap();
                if (mResult != null) {
                    eventBaseMap.put("ChallengeCard_ID", "" + mResult.getChallengeInfo().getCardId());
                    eventBaseMap.put("ChallengeCard_Title", "" + mResult.getChallengeInfo().getMainTitle());
                    MobclickAgent.onEvent(v.getContext(), "ChallengeSubjectDetailPage_ChallengeCardForward", eventBaseMap);
                }
                ShareChallengeResultActivity.start(BaseChallengeDetailActivity.this, mResult);
            }
        });
        ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenuDialog();
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // Each icon is given two colors; titleBarChalenge later flips the selected state of these
        // same three icons as the page scrolls.
        ViewUtils.tintAdapted(ivBack, R.color.text_color_48586D, R.color.white);
        ViewUtils.tintAdapted(ivShare, R.color.text_color_48586D, R.color.white);
        ViewUtils.tintAdapted(ivMore, R.color.text_color_48586D, R.color.white);


    }

    // 查询判断点赞信息
    protected Result mCanLikeResult;

    /**
     * Return values of getToolStatus, which derives them from mResult's tool entry.
     */
    public static final int TOOL_STATUS_CANUSE = 1; //工具可用状态
    public static final int TOOL_STATUS_NOTGET = 2; //工具未获得
    public static final int TOOL_STATUS_HASUSE = 3; //工具已使用


    /**
     * The last parsed detail reply. It is null until the first reply arrives and is replaced on
     * every reply, even when the result code is not 0.
     */
    protected HcChallengeInfoResult mResult;

    /**
     * Copied from the challenge info at the start of each bindDataView, so it reflects the most
     * recent successful load.
     */
    protected int mChallengeStatus;//当前比赛的状态  0:即将开赛 1:进行中 2:已结束

    /**
     * Top margin for the draw-soon image: the header's on-screen height plus 50 dp. A value of 0
     * or less means it has not been computed yet, and both places that set it do so only in that
     * case.
     */
    private int mDrawSoonHeight = 0; //即将抽奖图片的上边距

    /**
     * Reads the challenge id and flags from the intent. The like check and the bus subscription
     * start only if the user is already logged in at creation, so logging in later on this screen
     * does not start them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paints the whole window's decor view with a fixed color before any content is shown.
        getWindow().getDecorView().setBackground(new ColorDrawable(Color.parseColor("#FCFCFC")));
        challengeId = getIntent().getStringExtra("challengeId");
        isLaunchFromCreate = getIntent().getBooleanExtra("isLaunchFromCreate", false);
        isFromHomeFragment = getIntent().getBooleanExtra("isFromHomeFragment", false);
        // The null checks keep the defaults "0" and "" when the extras are missing.
        if (getIntent().getStringExtra("isInvite") != null) {
            isInvite = getIntent().getStringExtra("isInvite");
        }
        if (getIntent().getStringExtra("inviteUserId") != null) {
            inviteUserId = getIntent().getStringExtra("inviteUserId");
        }
        if (LoginEntry.Instance().isLogin()) {
            checkCanLike();  //判断是否用自己的卡点过赞
            initRxBus();
        }


    }

    @Override
    public boolean openStatus() {
        return true;
    }

    /**
     * Coming from the create flow sends the user to ThemeChallengeActivity without calling finish
     * here; every other entry simply finishes.
     */
    @Override
    public void onBackPressed() {
        if (isLaunchFromCreate) {
            startActivity(new Intent(this, ThemeChallengeActivity.class));
        } else {
            finish();
        }
    }


    /**
     * Picks the statement web view's default zoom from the screen's densityDpi. The values 240,
     * DENSITY_XHIGH (320) and DENSITY_TV (213) get FAR, 160 gets MEDIUM, 120 gets CLOSE, and
     * anything else gets MEDIUM. For example, a 480 dpi screen falls to the last branch and uses
     * MEDIUM.
     */
    private void initWebView() {
        WebSettings webSettings_challengeStatement = mwv_challengeStatement.getSettings();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int density = metrics.densityDpi;
        if (density == 240) {
            webSettings_challengeStatement.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (density == 160) {
            webSettings_challengeStatement.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (density == 120) {
            webSettings_challengeStatement.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (density == DisplayMetrics.DENSITY_XHIGH) {
            webSettings_challengeStatement.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (density == DisplayMetrics.DENSITY_TV) {
            webSettings_challengeStatement.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            webSettings_challengeStatement.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }
    }

    /**
     * Fades the title bar in over the first 250 dp of scroll. If dip2px gives 500 px, scrollY 250
     * yields alpha (int)(250/500*255) = 127, and the icons switch to selected once scrollY passes
     * 100 px, one fifth of the range. Past the range the method changes nothing, so the last state
     * set stays. displayW is not read.
     */
    protected void titleBarChalenge(int scrollY, int displayW) {
        float maxSY = MethodCommon.dip2px(this, 250);
        if (scrollY <= maxSY) {
            // 0 透明 255 不透明
            int alpha = (int) (scrollY / maxSY * 255);
            titleBar.setBackgroundColor(Color.argb(alpha, 255, 255, 255));

            if (scrollY > maxSY / 5.0f) {
                ivBack.setSelected(true);
                ivShare.setSelected(true);
                ivMore.setSelected(true);
                tvCreatorNickName.setTextColor(getResources().getColor(R.color.text_color_48586D));

            } else {
                ivBack.setSelected(false);
                ivShare.setSelected(false);
                ivMore.setSelected(false);
                tvCreatorNickName.setTextColor(getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * 绑定视图数据
     */
    protected void bindDataView() {
        // bindDataView runs in a fixed order: the status is copied first, then common binding,
        // then the status-specific method, then the visibility rules below, each able to override
        // the earlier ones.
        mChallengeStatus = mResult.getChallengeInfo().getChallengeStatus();

        onChallengeCommon();
        if (mChallengeStatus == 0) {
            // 即将开赛
            onChallengeComing();
        } else if (mChallengeStatus == 1) {
            // 进行中
            onChallengeStart();
        } else {
            // 已结束挑战赛
            onChallengeEnd();
        }
        if (checkAudience()) {
            if (mResult.getChallengeInfo().getRuleType() == 0) {
                tvIplay.setVisibility(View.VISIBLE);
            } else if (mResult.getChallengeInfo().getRuleType() == 1) {
                if (mChallengeStatus == 0) {
                    // 即将开赛
                    tvIplay.setVisibility(View.GONE);
                } else {
                    tvIplay.setVisibility(View.VISIBLE);
                }
            } else if (mResult.getChallengeInfo().getRuleType() == 2) {
                if (mChallengeStatus == 0 && mResult.getChallengeInfo().getMemberNum() == 2) {
                    tvIplay.setVisibility(View.VISIBLE);
                } else if (mChallengeStatus != 0) {
                    tvIplay.setVisibility(View.VISIBLE);
                } else {
                    tvIplay.setVisibility(View.GONE);
                }
            }
            ivShare.setVisibility(View.GONE);
        } else {
            if (mChallengeStatus == 2) {
                tvIplay.setVisibility(View.VISIBLE);
            } else {
                tvIplay.setVisibility(View.GONE);
            }
            if (mChallengeStatus != 0) {
                ivShare.setVisibility(View.VISIBLE);
            } else {
                ivShare.setVisibility(View.GONE);
            }
        }
        // Cleared after the first bind, so later reloads neither show the progress dialog in
        // initData nor reload the statement page.
        isFirstLoad = false;
        if (mResult.getChallengeInfo().getEventType() == 1) {
            tvIplay.setVisibility(View.GONE);
        }
        if(mResult.getChallengeInfo().getNeedApply() == 1){
            mIvChallengeVerifyFlag.setVisibility(View.VISIBLE);
        }else{
            mIvChallengeVerifyFlag.setVisibility(View.GONE);
        }
    }


    /**
     * 加载内容
     */
    protected abstract void refreshComplete();

    /**
     * The flag only selects the request body form: true adds a "1" argument to
     * getChallengeInfoById. The progress dialog itself is shown by callers such as initData and
     * hidden here on both success and error.
     */
    protected void loadDetailFromNet(boolean showProgressDialog) {

        String bodyData = showProgressDialog ? RequestData.getChallengeInfoById(challengeId, "1") : RequestData.getChallengeInfoById(challengeId);
        String url = UrlConstants.URL_GET_CHALLENGE_BY_ID;
        RequestPost<HcChallengeInfoResult> requestPost = new RequestPost<>(BaseChallengeDetailActivity.this, url, bodyData);
        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String jsonStr) {
                hideProgressDialog();
                // mResult is replaced before refreshComplete, so the subclass hook sees the new
                // reply even when its result code is not 0; the views are rebound only on result
                // code 0.
                mResult = JSONUtil.parseToJavaBean(jsonStr, HcChallengeInfoResult.class);
                refreshComplete();
                if (mResult.getResult() == 0) {
                    bindDataView();

                } else {
                    showShortToast(mResult.getDescription());
                }
            }

            @Override
            public void onError(String errorMessage) {
                hideProgressDialog();
            }
        });
    }


    /**
     * The confirmation text depends on the status. Before the start, it mentions the contract gold
     * refund when ifNeedContractGold is 1. While running, it shows the completion rate as a
     * truncated percent, so 0.456 becomes 45%. If mResult is null or the challenge has ended, no
     * content is set. Confirming calls exitChallenge.
     */
    protected void showExitChallengeComfirmDialog() {
        CommonDialog dialog = new CommonDialog(this);
        if (mResult != null && mResult.getChallengeInfo().getChallengeStatus() == 0) {
            //未开赛
            if (mResult.getChallengeInfo().getIfNeedContractGold() == 1) {
                dialog.setContent("即将开赛，确定放弃么？退赛契约金将返回原账户");
            } else {
                dialog.setContent("即将开赛，确定放弃么？");
            }
        } else if (mResult != null && mResult.getChallengeInfo().getChallengeStatus() == 1) {
            //开赛中
            if (mResult.getChallengeInfo().getContractGold() > 0) {
                //需要契约金
                dialog.setContent("赛程已经完成" + (int) (mResult.getCompletionRate() * 100.0) + "%了，别轻易放弃哟，否则要没收契约金哟，确定退赛？");
            } else {
                //不需要契约金
                dialog.setContent("赛程已经完成" + (int) (mResult.getCompletionRate() * 100.0) + "%了，别轻易放弃哟，确定退赛？");
            }
        }
        dialog.setCancelable(false);
        dialog.setNegativeButton("取消", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                return true;
            }
        });
        dialog.setPositiveButton("确认", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                exitChallenge();
                return true;
            }
        });
        dialog.show();
    }

    /**
     * The dialog is shown only on the first load; loadDetailFromNet hides it when either callback
     * runs.
     */
    public void initData() {
        if (isFirstLoad) {
            showProgressDialog(null);
        }
        loadDetailFromNet(true);
    }

    /**
     * Sends the exit request. On result code 0 it calls the OnExitChallenge hook and shows a
     * toast, then either finishes or reloads. It finishes when ruleType is 0, or when memberNum is
     * 1 and eventType is 0; for example, ruleType 1 with memberNum 3 reloads the details instead.
     */
    private void exitChallenge() {
        showProgressDialog(null);
        String bodyData = RequestData.exitChallenge(challengeId);
        RequestPost<Result> exitChallenge = new RequestPost<>(BaseChallengeDetailActivity.this, UrlConstants.URL_EXIT_CHALLENGE, bodyData);
        exitChallenge.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String jsonStr) {
                hideProgressDialog();
                Result result = JSONUtil.parseToJavaBean(jsonStr, Result.class);
                if (result.getResult() == 0) {
                    OnExitChallenge();
                    showShortToast("你已成功退出挑战赛");
                    if (mResult != null && mResult.getChallengeInfo() != null && (mResult.getChallengeInfo().getRuleType() == 0
                            || (mResult.getChallengeInfo().getMemberNum() == 1
                            && mResult.getChallengeInfo().getEventType() == 0))) {//退赛成功后如果不是团队赛 直接finish
                        finish();
                    } else {
                        // By this point isFirstLoad is already false, so initData would not show
                        // the dialog itself; this call is what shows progress during the reload.
                        showProgressDialog(null);
                        initData();
                    }
                } else {
                    showShortToast(result.getDescription());
                }
            }

            @Override
            public void onError(String errorMessage) {
                hideProgressDialog();
            }
        });
    }

    /**
     * Empty hook that runs after a successful exit and before the finish-or-reload step;
     * subclasses in this package can override it.
     */
    void OnExitChallenge() {

    }

    /**
     * @param state 1:已开始 2:已结束 3:已失效
     */
    private void showChallengeInvalidDialog(int state) {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setCancelable(false);
        dialog.setNegativeButton("返回", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                finish();
                return true;
            }
        });
        dialog.setPositiveButton("去看看", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                Intent intent = new Intent(BaseChallengeDetailActivity.this, MainActivity.class);
                startActivity(intent);
                return true;
            }
        });
        String msg = null;
        if (state == 1) {
            msg = "啊哦 ~你来晚了，比赛已开始,\n去看看其他挑战赛吧";
        } else if (state == 2) {
            msg = "啊哦 ~你来晚了，比赛已结束,\n去看看其他挑战赛吧";
        } else if (state == 3) {
            msg = "啊哦 ~你来晚了，比赛已失效,\n去看看其他挑战赛吧";
        }
        dialog.setContent(msg);
        dialog.show();
    }


    /**
     * Bottom-anchored menu with the statement, exit and cancel entries. show() comes before
     * setContentView because AlertDialog builds its own layout on the first show and would
     * otherwise replace the custom view.
     */
    public void showMenuDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        dialog.show();
        View view = getLayoutInflater().inflate(R.layout.dialog_challengeinfo_more, null);
        dialog.getWindow().setContentView(view);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setWindowAnimations(R.style.Animation_Dialog_buttom_in_out);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.white);
        TextView tv_challengeStatement = (TextView) view.findViewById(R.id.tv_challengeStatement);
        TextView tv_exitChallenge = (TextView) view.findViewById(R.id.tv_exitChallenge);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        // Logs the exit tap with the challenge id and title when they are known, closes the menu,
        // and hands over to the confirmation dialog.
        tv_exitChallenge.setOnClickListener((View v) -> {
            logi("友盟43--挑战说明页点击退出挑战  ChallengeDetailPage_ClickQuitChallenge");
            HashMap<String, String> eventBaseMap = YouMengEventUtil.getEventBaseMap();
            if (mResult != null && mResult.getChallengeInfo() != null) {
                eventBaseMap.put("Challenge_ID", "" + mResult.getChallengeInfo().getId());
                eventBaseMap.put("Challenge_Title", "" + mResult.getChallengeInfo().getMainTitle());
            }
            MobclickAgent.onEvent(v.getContext(), "ChallengeDetailPage_ClickQuitChallenge", eventBaseMap);
            dialog.dismiss();
            showExitChallengeComfirmDialog();
        });
        tv_cancel.setOnClickListener((View v) -> dialog.dismiss());
        // Without loaded details, exit and cancel are already wired, but the statement entry gets
        // no listener and both entries keep their layout visibility.
        if (mResult == null) {
            return;
        }

        // 挑战说明
        tv_challengeStatement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logi("友盟42--挑战说明页点击挑战说明  ChallengeDetailPage_ClickChallengeExplain");
                HashMap<String, String> eventBaseMap = YouMengEventUtil.getEventBaseMap();
                if (mResult != null && mResult.getChallengeInfo() != null) {
                    eventBaseMap.put("Challenge_ID", "" + mResult.getChallengeInfo().getId());
                    eventBaseMap.put("Challenge_Title", "" + mResult.getChallengeInfo().getMainTitle());
                }
                MobclickAgent.onEvent(v.getContext(), "ChallengeDetailPage_ClickChallengeExplain", eventBaseMap);
                dialog.dismiss();
                HcChallengeInfoDTO dto = mResult.getChallengeInfo();
                if (dto == null) {
                    return;
                }

                // Builds the share data for the statement page: the slogan as the title, a
                // plain-text summary as the description, and a link that carries the challenge id,
                // card id and the user's invite code.
                BaseH5Title baseH5Title = new BaseH5Title();
                baseH5Title.setShareType(ShareView.ShareType.WEB_PAGE);
                baseH5Title.setBarTitle("挑战说明");
                baseH5Title.setShareTitle(dto.getSlogan());
                String descriptions = mResult.getStatementContent();
                String shareDesc = "";
                // The statement HTML has its tags stripped, then the entities below removed, then
                // it is cut to its first 30 characters. For example, a 45-character result keeps
                // characters 0 to 29, and empty text leaves shareDesc as "".
                if (!TextUtils.isEmpty(descriptions)) {
                    descriptions = HtmlUtil.delHTMLTag(descriptions);
                    if (!TextUtils.isEmpty(descriptions)) {
                        // "-&nbsp;" is removed before "&nbsp;", so the dash is dropped along with
                        // it. The text is then cut to at most 30 characters.
                        descriptions = descriptions.replace("-&nbsp;", "").
                                replace("&nbsp;", "");
                    }

                    if (!TextUtils.isEmpty(descriptions) && descriptions.length() > 30) {
                        descriptions = descriptions.substring(0, 30);
                    }
                    shareDesc = descriptions;
                }
                baseH5Title.setShareDesc(shareDesc);

                String shareLink = UrlConstants.URL_CHALLENGE_STATEMENT_SHARELINK
                        + "?challengeId=" + dto.getId() + "&cardId=" + dto.getCardId()
                        + "&inviteCode=" + DataUtils.vailStr(LoginEntry.Instance().getInviteCode());
                Log.i("jdoe: ", " BaseChallengeDetailActivity:  complete:-------> challengeId=" + dto.getId());
                baseH5Title.setShareLink(shareLink);
                baseH5Title.setShareImgUrl(AppUtil.breviaryImgUrl(mResult.getChallengeInfo().getCoverPhoto()));
                baseH5Title.setShareCtxId(null != dto ? dto.getId() : "");
                baseH5Title.setShareCtxTitle("挑战说明");
                baseH5Title.setCtxType(7);

                // "challengeId=" is appended directly to URL_H5_CHALLENGE_STATEMENT, so that
                // constant has to end with its own query separator.
                String url = UrlConstants.URL_H5_CHALLENGE_STATEMENT + "challengeId=" + mResult.getChallengeInfo().getId();
                WebViewTCDescriptionActivity.start(BaseChallengeDetailActivity.this, url, baseH5Title, mResult.getChallengeInfo().getId());
            }
        });

        HcChallengeInfoDTO dto = mResult.getChallengeInfo();
        if (dto == null) {
            return;
        }

        // The statement entry is hidden before the start. The exit entry is hidden once the
        // challenge has ended or when memberStatus is anything but 0.
        if (dto.getChallengeStatus() == 0) {
            //在未开赛时隐藏挑战说明
            tv_challengeStatement.setVisibility(View.GONE);
        } else {
            tv_challengeStatement.setVisibility(View.VISIBLE);
        }

        //比赛已结束或不是参赛选手时隐藏退出挑战
        if (dto.getChallengeStatus() == 2 || mResult.getMemberStatus() != 0) {
            tv_exitChallenge.setVisibility(View.GONE);
        }

    }


    /**
     * Formats only the calendar day in the device's default time zone; computeDateToDate later
     * adds midnight to strings of this form.
     */
    protected String formatDate(long time) {
        SimpleDateFormat sdfSearch = new SimpleDateFormat("yyyy-MM-dd");
        return sdfSearch.format(new Date(time));
    }

    /**
     * challengeType 0 counts only a tool of type 0 as usable; every other challenge type counts
     * only a tool of type 1. In both cases the tool's status must be 0.
     */
    protected boolean checkToolEnable() {
        if (mResult.getChallengeInfo().getChallengeType() == 0) {
            return checkSpeechShoesEnable();
        } else {
            return checkTimeMachineEnable();
        }
    }

    /**
     * A missing tool means NOTGET, toolStatus 0 means CANUSE, and any other status value means
     * HASUSE.
     */
    protected int getToolStatus() {
        if (mResult.getTool() == null) {
            return TOOL_STATUS_NOTGET;
        }
        if (mResult.getTool().getToolStatus() == 0) {
            return TOOL_STATUS_CANUSE;
        } else {
            return TOOL_STATUS_HASUSE;
        }
    }


    // 是否有时光机可用
    private boolean checkTimeMachineEnable() {
        // Usable only when a tool exists, its type is 1 and its status is 0.
        return mResult.getTool() != null &&
                mResult.getTool().getToolType() == 1 &&
                mResult.getTool().getToolStatus() == 0;
    }

    // 检测是否有追风战靴可用(只有运动挑战才有)
    private boolean checkSpeechShoesEnable() {
        // Usable only when a tool exists, its type is 0 and its status is 0.
        return mResult.getTool() != null &&
                mResult.getTool().getToolType() == 0 &&
                mResult.getTool().getToolStatus() == 0;
    }

    /**
     * 即将开赛
     */
    protected void onChallengeComing() {
        ivShare.setVisibility(View.GONE);
        // memberStatus 2 hides the menu button; every other status shows it.
        if (mResult.getMemberStatus() == 2) {
            ivMore.setVisibility(View.GONE);
        } else {
            ivMore.setVisibility(View.VISIBLE);
        }
        tv_memberCount.setClickable(true);
        text_memberCount.setClickable(true);
        tv_memberCount.setCompoundDrawablesWithIntrinsicBounds(null, null,
                getResources().getDrawable(R.mipmap.ico_number_white1), null);
        tvChallengeText.setText("距离挑战赛开始");
        tvDateNumTen.setVisibility(View.VISIBLE);
        tvDateNumSingle.setVisibility(View.VISIBLE);
        // getStartTime must be a "yyyy-MM-dd" string, because computeDateToDate appends a time to
        // it; if it does not parse, the countdown shows 0.
        int daysToStart = computeDateToDate(formatDate(System.currentTimeMillis()),
                mResult.getChallengeInfo().getStartTime());
        // 补零后取最后两位作为十位和个位
        String dayText = "0" + (daysToStart < 0 ? 0 : daysToStart);
        // Only the last two characters are shown. For example, 7 days gives "07" (0 and 7), 12
        // gives "012" (1 and 2), 123 gives "0123" (2 and 3), and a negative count is clamped to
        // "00".
        tvDateNumTen.setText("" + dayText.charAt(dayText.length() - 2));
        tvDateNumSingle.setText("" + dayText.charAt(dayText.length() - 1));
        mfl_challengeStatement.setVisibility(View.VISIBLE);
        if (isFirstLoad) {
            mwv_challengeStatement.loadUrl(UrlConstants.URL_CHALLENGE_STATEMENT + "cardId="
                    + mResult.getChallengeInfo().getCardId());
        }
    }

    /**
     * 是否是挑战赛的最后一天
     */
    protected boolean isTheLastDay() {
        // Returns true only when today's target is finished (ifTodayFinished 1) and diffDay + 1
        // has reached cycleDay. For example, with cycleDay 21, diffDay 20 gives 21 >= 21 and
        // returns true, while diffDay 19 returns false.
        String startDate = mResult.getChallengeInfo().getStartTime();
        int cycleDay = mResult.getChallengeInfo().getCycleDay();
        String today = TimeUtil.getFormatDate2(System.currentTimeMillis());
        int diffDay = TimeUtil.getTwoDay_int(today, startDate);
        if (mResult.getIfTodayFinished() == 1 && (diffDay + 1) >= cycleDay) {
            return true;
        }
        return false;
    }

    /**
     * 进行中
     */
    protected void onChallengeStart() {
        tv_memberCount.setClickable(false);
        text_memberCount.setClickable(false);
        ivShare.setVisibility(View.VISIBLE);
        ivMore.setVisibility(View.VISIBLE);
        if (isTheLastDay()) {
            // The "挑战结束" toast appears only when today's popup flag is 1 and the challenge has no
            // lucky draw id.
            if (mResult.getIfTodayPopup() == 1 && TextUtils.isEmpty(mResult.getChallengeInfo().getLuckDrawId())) {
                ToastUtil.showCusShort(this, "挑战结束");
            }
            tvChallengeText.setText("挑战赛已结束");
        } else {
            tvChallengeText.setText("距离挑战赛结束");
        }
        tvDateNumTen.setVisibility(View.VISIBLE);
        tvDateNumSingle.setVisibility(View.VISIBLE);
        mfl_challengeStatement.setVisibility(View.GONE);
        tv_memberCount.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        long now = System.currentTimeMillis();
        long endTime = 0L;
        // If the start time does not parse, endTime stays 0, formatDate(0) gives the epoch day,
        // daysToEnd comes out negative and is clamped to "00".
        try {
            long startTime = new SimpleDateFormat("yyyy-MM-dd").parse(mResult.getChallengeInfo().getStartTime()).getTime();
            endTime = mResult.getChallengeInfo().getCycleDay() * 24L * 60 * 60 * 1000 + startTime;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // For example, with cycleDay 21 and a start 5 days ago, the end day is 16 days ahead, so
        // the digits read 1 and 6.
        int daysToEnd = computeDateToDate(formatDate(now), formatDate(endTime));
        String dayText = "0" + (daysToEnd >= 0 ? daysToEnd : 0);
        tvDateNumTen.setText("" + dayText.charAt(dayText.length() - 2));
        tvDateNumSingle.setText("" + dayText.charAt(dayText.length() - 1));
    }

    /**
     * 已结束
     */
    protected void onChallengeEnd() {
        tv_memberCount.setClickable(false);
        text_memberCount.setClickable(false);
        ivShare.setVisibility(View.VISIBLE);
        ivMore.setVisibility(View.VISIBLE);
        mfl_challengeStatement.setVisibility(View.GONE);
        tvChallengeText.setText("挑战赛已结束");
        tv_memberCount.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        tvDateNumTen.setText("\u2014");
        tvDateNumSingle.setText("\u2014");
    }

    /**
     * 计算两个日期之间的天数
     */
    protected int computeDateToDate(String startDateStr, String endDateStr) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        startDateStr += " 00:00:00";
        endDateStr += " 00:00:00";
        Date startDate = null;
        try {
            Date endDate;
            startDate = sdf.parse(startDateStr);
            endDate = sdf.parse(endDateStr);
            return (int) ((endDate.getTime() - startDate.getTime()) / 1000 / 60 / 60 / 24);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Binds everything shared by all statuses. It returns at once if the activity is finishing, so
     * no image loads start on a closing screen.
     */
    protected void onChallengeCommon() {
        if (isFinishing()) {
            return;
        }
        // 挑战卡封面
        GlideImageLoader.displayChallengeImage(this, mResult.getChallengeInfo().getCoverPhoto(), ivChallengeCover);
        GlideImageLoader.displayBlurImage(this, mResult.getChallengeInfo().getCoverPhoto(), ivBlur, 10f);

        // 挑战赛创建者
        if (mResult.getChallengeInfo().getRuleType() == 0) {
            GlideImageLoader.displayImageHeadImage(this, mResult.getChallengeInfo().getMasterPhoto(), ivCreatorAvator);
            tvCreatorNickName.setText(mResult.getChallengeInfo().getMasterNickname());
            ivKol.setVisibility(mResult.getChallengeInfo().getMasterIfKol()==1?View.VISIBLE:View.GONE);
        } else {
            ivCreatorAvator.setVisibility(View.GONE);
            tvCreatorNickName.setVisibility(View.GONE);
        }

        // The member count appears only for ruleType 1 and shows memberNum.
        if (mResult.getChallengeInfo().getRuleType() == 1) {
            // 挑战赛团队挑战
            tv_memberCount.setVisibility(View.VISIBLE);
            text_memberCount.setVisibility(View.VISIBLE);
            tv_memberCount.setText("" + mResult.getChallengeInfo().getMemberNum());
        } else {
            tv_memberCount.setVisibility(View.GONE);
            text_memberCount.setVisibility(View.GONE);
        }

        // 挑战赛title
        tvChallengeTitle.setText(mResult.getChallengeInfo().getMainTitle());

        // 挑战赛规则
        if (mResult.getChallengeInfo().getChallengeType() == 0 && mResult.getChallengeInfo().getTargetType() == 0) {
            // 天天运动 天数挑战
            tvRuleType.setText(mResult.getChallengeInfo().getCycleDay() + "天挑战");
            tvTarget.setText("每日" + mResult.getChallengeInfo().getTargetStep() + "步");
            tvContractGold.setText(mResult.getChallengeInfo().getContractGold() + "");
            tvReward.setText(mResult.getChallengeInfo().getGoldPool() + "");

        } else if (mResult.getChallengeInfo().getChallengeType() == 1
                && mResult.getChallengeInfo().getClockInType() == 0) {
            // 按钮打卡
            tvRuleType.setText("按钮打卡");
            tvTarget.setText(String.format("%d天%s-%s打卡",
                    mResult.getChallengeInfo().getCycleDay(),
                    mResult.getChallengeInfo().getClockInStartTime(),
                    mResult.getChallengeInfo().getClockInEndTime()));
            tvContractGold.setText(mResult.getChallengeInfo().getContractGold() + "");
            tvReward.setText(mResult.getChallengeInfo().getGoldPool() + "");

        } else if (mResult.getChallengeInfo().getChallengeType() == 1
                && mResult.getChallengeInfo().getClockInType() == 1) {
            // 图片打卡
            tvRuleType.setText("图片打卡");
            tvTarget.setText(String.format("%d天%s-%s打卡",
                    mResult.getChallengeInfo().getCycleDay(),
                    mResult.getChallengeInfo().getClockInStartTime(),
                    mResult.getChallengeInfo().getClockInEndTime()));
            tvContractGold.setText(mResult.getChallengeInfo().getContractGold() + "");
            tvReward.setText(mResult.getChallengeInfo().getGoldPool() + "");

        } else if (mResult.getChallengeInfo().getChallengeType() == 0 && mResult.getChallengeInfo().getTargetType() == 1) {
            // 天天运动 总步数
            tvRuleType.setText(mResult.getChallengeInfo().getCycleDay() + "天挑战");
            tvTarget.setText("共行走" + mResult.getChallengeInfo().getTargetStep() + "步");
            tvContractGold.setText(mResult.getChallengeInfo().getContractGold() + "");
            tvReward.setText(mResult.getChallengeInfo().getGoldPool() + "");
            // Integer.valueOf(1).equals tolerates a null flag. The hide flag is set first, so the
            // showDrawSoon call later in this method returns early; then the draw dialog opens,
            // and updateDrawState reports to the server.
            if (Integer.valueOf(1).equals(mResult.getChallengeInfo().getOpenLuckyDrawDialogs())) {//是否立即抽奖弹框
                updateHideDrawState(true);
                showStepDrawDialog();
                updateDrawState();
            }
        }


        if (mResult.getMemberStatus() == 1 && mResult.getChallengeInfo().getChallengeStatus() != 0) {
            // 退赛之后，未开赛时挑战时间不必修改
            tvChallengeText.setText("已退出挑战赛");
            tvDateNumSingle.setVisibility(View.GONE);
            tvDateNumTen.setVisibility(View.GONE);
        }
        // The draw icon follows whether a lucky draw id is present.
        if (TextUtils.isEmpty(mResult.getChallengeInfo().getLuckDrawId())) {
            iv_draw.setVisibility(View.GONE);
        } else {
            iv_draw.setVisibility(View.VISIBLE);
        }
        showDrawSoon();

        // For ruleType other than 0 and memberStatus 2, the challenge is shown as invalid (state
        // 3) when it is unpublished, or when it has no members and eventType is 0.
        if (mResult.getChallengeInfo().getRuleType()
                != 0 && mResult.getMemberStatus() == 2) {
            if (mResult.getChallengeInfo().getPublishStatus() == 0) {
                showChallengeInvalidDialog(3);//失效
            }
            else if (mResult.getChallengeInfo().getMemberNum() == 0
                    && mResult.getChallengeInfo().getEventType() == 0) {
                showChallengeInvalidDialog(3);//失效
            }

        }
        Logger.e("the getIfPopup is" + mResult.getIfPopup() + "    the IfTodayPopup is" + mResult.getIfTodayPopup());
        // The result-sharing screen opens on its own only when there is no lucky draw and either
        // popup flag is 1, which is isShouldShare's condition plus the empty draw id.
        if (TextUtils.isEmpty(mResult.getChallengeInfo().getLuckDrawId())
                && (1 == mResult.getIfPopup() || 1 == mResult.getIfTodayPopup())) {
            ShareChallengeResultActivity.start(this, mResult);
        }
        // This visibility is provisional: bindDataView applies its own rules right after this
        // method returns.
        if (checkAudience()) {
            tvIplay.setVisibility(View.VISIBLE);
            ivShare.setVisibility(View.GONE);
        } else {
            tvIplay.setVisibility(View.GONE);
            if (mChallengeStatus != 0) {
                ivShare.setVisibility(View.VISIBLE);
            } else {
                ivShare.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 展示消息对话框
     *
     * @param msg 对话框展示信息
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
     * 判断是否需要展示分享结果对话
     */
    public boolean isShouldShare() {
        if (null == mResult) {
            return false;
        }
        return 1 == mResult.getIfPopup() || 1 == mResult.getIfTodayPopup();
    }

    /**
     * Returns true when a tap is allowed, meaning more than 500 ms have passed since the last
     * allowed tap, and records that time. lastTime moves only on allowed taps. For example, taps
     * at 0, 300 and 700 ms return true, false and true.
     */
    public boolean isClickRepeat() {
        if (System.currentTimeMillis() - lastTime > 500) {
            lastTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    protected boolean checkAudience() {
        // Logged-out users count as audience without touching mResult, because of short-circuit
        // evaluation; for a logged-in user mResult must already be loaded.
        return !LoginEntry.Instance().isLogin() || mResult.getMemberStatus() == 2;
    }

    /**
     * 判断日常挑战或者打卡挑战是否在打卡时间内
     */
    public boolean checkTimeInClockInTime() {
        long now = System.currentTimeMillis();

        SimpleDateFormat sdfSearch = new SimpleDateFormat("yyyy-MM-dd");

        String today = sdfSearch.format(new Date(now));

        String start = String.format("%s %s", today, mResult.getChallengeInfo().getClockInStartTime());
        String end = String.format("%s %s", today, mResult.getChallengeInfo().getClockInEndTime());
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            long startTime = format.parse(start).getTime();
            long endTime = format.parse(end).getTime();
            return now > startTime && now < endTime;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        throw new IllegalStateException("time parse fail");
    }


    /**
     * Non-cancelable prompt: "取消" does nothing else, and "去登录" opens LoginAndRegisterActivity
     * without finishing this screen.
     */
    protected void showToLoginDialog(String msg) {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setCancelable(false);
        dialog.setNegativeButton("取消", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                return true;
            }
        });
        dialog.setPositiveButton("去登录", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                Intent intent = new Intent(BaseChallengeDetailActivity.this, LoginAndRegisterActivity.class);
                startActivity(intent);
                return true;
            }
        });
        dialog.setContent(msg);
        dialog.show();
    }

    /**
     * Ignores an empty user id. Otherwise it opens the user home page in a web view, with the H5
     * token and user id in the query string.
     */
    protected void toUserDetail(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        String url = UrlConstants.USER_HOME
                + "?extoken=" + UserManager.Instance().getTokenToH5()
                + "&userid=" + userId;

        logi("toUserDetail 去用户主页 userid=" + userId);

        WebViewActivity.start(this, url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy. Any exception during the web view teardown is caught and
        // printed, so it cannot interrupt destruction.
        try {
            if (null != mwv_challengeStatement) {
                mwv_challengeStatement.clearCache(true);
                mwv_challengeStatement.clearFormData();
                mwv_challengeStatement.clearFormData();
                mwv_challengeStatement.clearMatches();
                mwv_challengeStatement.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Requests today's step data from the source chosen by HeHaUtil. Either outcome only hides the
     * progress dialog.
     */
    public void getStepInfo() {
        String stepWhere = HeHaUtil.Instance().getStepDataSource(this);
        String bodyData = RequestData.stepDayData(TimeUtil.getStringDate("yyyy-MM-dd"),
                "0", "0", stepWhere);
        String url = UrlConstants.URL_StepDay;
        RequestPost<HpUserStepLogResult> getStepInfoRequestPost = new RequestPost<>(this, url, bodyData);
        getStepInfoRequestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String jsonStr) {
                JSONUtil.parseToJavaBean(jsonStr, HpUserStepLogResult.class).getResult();

                hideProgressDialog();
            }

            @Override
            public void onError(String errorMessage) {
                hideProgressDialog();
            }
        });
    }


    /**
     * Uploads the current step count and then reloads the details on every path. Source "0" reads
     * StepUtil, source "1" reads the HeHa count, and any other value sends 0. stepWhere must not
     * be null, since equals is called on it.
     */
    public void postStep() {
        String stepWhere = HeHaUtil.Instance().getStepDataSource(this);
        int source = 0;
        if (stepWhere.equals("0")) {
            source = StepUtil.getStepCount(this);
        } else if (stepWhere.equals("1")) {
            source = HeHaUtil.Instance().getHehaStepNumber();
        }
        String bodyData = RequestData.saveUserStepData(this, source + "");
        new RequestPost<Result>(this, UrlConstants.URL_SaveUserStep, bodyData, new RequestPost.OnInterceptSaveStep() {
            @Override
            public void onIntercept() {
                Log.d("asmith", "onIntercept: 完毕");
                BaseChallengeDetailActivity.this.hideLoadDialog();
                getStepInfo();
                loadDetailFromNet(true);  //保存步数之后要实时更新步数
            }
        }).setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String jsonStr) {
                // A non-zero result code only adds a toast; the details are reloaded either way,
                // so the countdown and progress reflect the saved steps.
                Result result = JSONUtil.parseToJavaBean(jsonStr, Result.class);
                if (result.getResult() != 0) {
                    showShortToast(result.getDescription());
                }
                loadDetailFromNet(true);  //步数保存完毕，需要再调一次获取挑战详情接口
            }

            @Override
            public void onError(String errorMessage) {
                getStepInfo();
                loadDetailFromNet(true);
            }
        });
    }


    /**
     * 总步数挑战 判断抽奖弹框
     */
    private void showStepDrawDialog() {
        if (mResult.getChallengeInfo().getOpenLuckyDrawDialogs() != null
                && mResult.getChallengeInfo().getOpenLuckyDrawDialogs() == 1) {//可以立即抽奖
            TyjDialogs.showDrawdDialog(this, mResult.getChallengeInfo().getId(),
                    mResult.getChallengeInfo().getLuckDrawId(), new TyjDialogs.OnSelectListener() {
                        @Override
                        public void yes(Object obj) {

                            updateHideDrawState(false);

                        }

                        @Override
                        public void no(Object obj) {
                            updateHideDrawState(false);
                            showStepDrawSoon();
                        }
                    });
        }
    }

    /**
     * The header's on-screen position is only usable after layout, so the margin is computed here
     * once and skipped once mDrawSoonHeight is positive.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (mDrawSoonHeight <= 0) {
            FrameLayout fl_challengeHeader = (FrameLayout) f(R.id.cd_head_fl);
            if (fl_challengeHeader != null && mIv_draw_soon != null) {
                mDrawSoonHeight = ScreenUtil.getLocationOnScreen(fl_challengeHeader, ScreenUtil.LocationType.HEIGHT) + AppUtil.dp2px(50);//再加 50 往下移动一点.
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mIv_draw_soon.getLayoutParams();
                lp.topMargin = mDrawSoonHeight;
                mIv_draw_soon.setLayoutParams(lp);
            }
        }
    }

    /**
     * While true, showDrawSoon and showStepDrawSoon return without touching the draw-soon image.
     */
    private boolean hideDrawSoon;

    /**
     * 显示右边即将抽奖图片
     */
    public void showDrawSoon() {
        if (mIv_draw_soon == null || hideDrawSoon) {
            return;
        }
        if (mResult.getChallengeInfo().getOpenLuckyDraw() != null && mResult.getChallengeInfo().getOpenLuckyDraw().equals(1)) {
            mIv_draw_soon.setVisibility(View.VISIBLE);
            mIv_draw_soon.setOnClickListener(v -> WebViewActivity.start(BaseChallengeDetailActivity.this, UrlConstants.DRAW_CHALLENGECARD
                    + mResult.getChallengeInfo().getId() + "&businessId="
                    + mResult.getChallengeInfo().getLuckDrawId()
                    + "&luckDrawType=7&token=" + LoginEntry.Instance().getToken(), "抽奖", false));
        } else {
            mIv_draw_soon.setVisibility(View.GONE);
        }
    }

    /**
     * Same entry as showDrawSoon, but keyed on openLuckyDrawDialogs. It also sets the top margin
     * itself if onWindowFocusChanged has not done so yet.
     */
    public void showStepDrawSoon() {
        if (mIv_draw_soon == null || hideDrawSoon) {
            return;
        }
        if (mResult.getChallengeInfo().getOpenLuckyDrawDialogs() != null && mResult.getChallengeInfo().getOpenLuckyDrawDialogs() == 1) {
            FrameLayout fl_challengeHeader = (FrameLayout) f(R.id.cd_head_fl);
            if (fl_challengeHeader != null && mIv_draw_soon != null && mDrawSoonHeight <= 0) {
                mDrawSoonHeight = ScreenUtil.getLocationOnScreen(fl_challengeHeader, ScreenUtil.LocationType.HEIGHT) + AppUtil.dp2px(50);//再加 50 往下移动一点.
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mIv_draw_soon.getLayoutParams();
                lp.topMargin = mDrawSoonHeight;
                mIv_draw_soon.setLayoutParams(lp);
            }
            mIv_draw_soon.setVisibility(View.VISIBLE);
            mIv_draw_soon.setOnClickListener(v -> WebViewActivity.start(BaseChallengeDetailActivity.this, UrlConstants.DRAW_CHALLENGECARD
                    + mResult.getChallengeInfo().getId() + "&businessId="
                    + mResult.getChallengeInfo().getLuckDrawId()
                    + "&luckDrawType=7&token=" + LoginEntry.Instance().getToken(), "抽奖", false));
        } else {
            mIv_draw_soon.setVisibility(View.GONE);
        }
    }

    /**
     * Only stores the flag; callers must call showDrawSoon or showStepDrawSoon afterwards for a
     * visible change.
     */
    public void updateHideDrawState(boolean state) {
        hideDrawSoon = state;
    }

    /**
     * 是否已经点过赞
     */
    public void checkCanLike() {
        String bodyData = RequestData.checkUserLikeForTool(challengeId, LoginEntry.Instance().getUserId());
        RequestPost<Result> resultRequestPost = new RequestPost<>(this, UrlConstants.URL_CHECK_CAN_LIKE, bodyData);
        resultRequestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String jsonStr) {
                mCanLikeResult = JSONUtil.parseToJavaBean(jsonStr, Result.class);
            }

            @Override
            public void onError(String errorMessage) {
            }
        });

    }

    /**
     * @param msg 达到挑战数量限制时的提示内容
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
                MyChallengeActivity.start(BaseChallengeDetailActivity.this);
                return true;
            }
        });
        SpannableString spannableString = new SpannableString(msg);
        int res = msg.indexOf("1");
        if (res == -1) {
            res = msg.indexOf("5");
        }
        if (res != -1) {

            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#18C8A1"));
            spannableString.setSpan(colorSpan, res, res + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            dialog.setContent(spannableString);
        } else {
            dialog.setContent(msg);
        }
        dialog.show();
    }

    /**
     * Reports to the server that the step draw dialog has been shown. No loading dialog is used,
     * the call is bound to the activity lifecycle, and success only writes a log line.
     */
    private void updateDrawState() {
        HttpRequest.getApiService().updateDrawState(UrlConstants.HC_SERVERURL, LoginEntry.Instance().getUserId(), mResult.getChallengeInfo().getId())
                .compose(withoutLoadingDialog(BaseBean.class))
                .compose(bindToLifecycle())
                .subscribe(new ApiSubscriber<BaseBean>(BaseChallengeDetailActivity.this) {
                    @Override
                    public void onSuccess(BaseBean data) {
                        Logger.d(BaseChallengeDetailActivity.class, "更新抽奖弹框状态完毕");
                    }
                });
    }

    /**
     * Listens to the app-wide bus on the main thread until the lifecycle ends. Every event is cast
     * to MsgBase, so an event of any other type ends this subscription with an error.
     */
    protected void initRxBus() {
        RxBus.getInstance().toObservable()
                .map(new Function<Object, MsgBase>() {
                    @Override
                    public MsgBase apply(Object o) throws Exception {
                        return (MsgBase) o;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Consumer<MsgBase>() {
                    @Override
                    public void accept(MsgBase msg) throws Exception {
                        // Events are ignored when the loaded challenge has no lucky draw id; this
                        // line reads mResult, so events are expected only after a load.
                        if (TextUtils.isEmpty(mResult.getChallengeInfo().getLuckDrawId())) {
                            return;
                        }
                        if (msg != null && msg instanceof MsgBackDraw) {
                            MsgBackDraw msgBackDraw = (MsgBackDraw) msg;
                            // A MsgBackDraw that says drawing is not possible hides the draw-soon
                            // entry first. The draw dialog opens in both cases, and either answer
                            // clears the hide flag, with "no" also re-showing the entry.
                            if (!msgBackDraw.isCanDraw()) {
                                updateHideDrawState(true);
                            }
                            TyjDialogs.showDrawdDialog(BaseChallengeDetailActivity.this, mResult.getChallengeInfo().getId(), mResult.getChallengeInfo().getLuckDrawId(), new TyjDialogs.OnSelectListener() {
                                @Override
                                public void yes(Object obj) {
                                    hideDrawSoon = false;
                                }

                                @Override
                                public void no(Object obj) {
                                    hideDrawSoon = false;
                                    showDrawSoon();


                                }
                            });

                        }
                    }
                });
    }
}
