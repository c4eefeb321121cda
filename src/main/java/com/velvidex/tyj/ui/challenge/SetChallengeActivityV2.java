/*
 * Lets the user set up and create a challenge from a challenge card. The launch extras supply the
 * card or its id, the rule type, the column and the fromH5 flag. The card is fetched with
 * getCardInfo, and bindCardInfo then fills the header texts, the 30-day start-date list, the
 * joiner avatars and, once the user profile arrives, the contract-points list. Tapping create
 * posts the chosen cover, slogan, start date, points and join-verification flag, then fetches the
 * new challenge by id and navigates to it. Most methods share mCard, ruleType, date and
 * mContractGold, and bindCardInfo does nothing until mCard is set.
 */
package com.velvidex.tyj.ui.challenge;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.EnvConfig;
import com.velvidex.tyj.app.TyjApp;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.entry.HcChallengeCardDTO;
import com.velvidex.tyj.entry.HcChallengeCardResult;
import com.velvidex.tyj.entry.HcChallengeColumnDTO;
import com.velvidex.tyj.entry.HcChallengeInfoResult;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.OpenApplyBean;
import com.velvidex.tyj.entry.PersonUserInfoEntry;
import com.velvidex.tyj.entry.challenge.ChallengeJoinerBean;
import com.velvidex.tyj.network.ApiSubscriber;
import com.velvidex.tyj.network.NetError;
import com.velvidex.tyj.okhttp.callback.HttpResultListener;
import com.velvidex.tyj.ui.challenge.themeChallenge.CardJoinListAdapter;
import com.velvidex.tyj.ui.challenge.themeChallenge.ThemeChallengeJoinerActivity;
import com.velvidex.tyj.ui.web.BaseWebView;
import com.velvidex.tyj.util.ChallengeNavigationUtil;
import com.velvidex.tyj.util.DataUtils;
import com.velvidex.tyj.util.Empty;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.Logger;
import com.velvidex.tyj.util.MethodCommon;
import com.velvidex.tyj.util.SPUtil;
import com.velvidex.tyj.util.ToastUtil;
import com.velvidex.tyj.util.YouMengEventUtil;
import com.velvidex.tyj.util.net.HttpRequest;
import com.velvidex.tyj.view.CommonDialog;
import com.velvidex.tyj.view.LoadingProgressDialog;
import com.velvidex.tyj.view.wheelview.ArrayWheelAdapter;
import com.velvidex.tyj.view.wheelview.WheelView;
import com.tencent.smtt.sdk.WebSettings;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * One onClick switch handles the back buttons, start date, cover, create, points and joiner-strip
 * taps that initView registers against this activity.
 */
public class SetChallengeActivityV2 extends BaseActivity implements
        OnClickListener {
    
    /**
     * Request code that toChangeCover passes to startActivityForResult; onActivityResult matches
     * it to apply the picked cover.
     */
    public static final int CODE_CHANGE_COVER = 0x01;
    /**
     * Team-size labels that teamSizeString2Int turns into minNum and maxNum; for example
     * TEAMSIZE_1 gives 2 and 5.
     */
    public static final String TEAMSIZE_1 = "2-5人";
    public static final String TEAMSIZE_2 = "6-10人";
    public static final String TEAMSIZE_3 = "11-16人";
    public static final String TEAMSIZE_4 = "17-23人";
    public static final String TEAMSIZE_5 = "24-30人";
    /**
     * Rule labels that ruleString2Int turns into ruleType 0 to 4, in the order they are declared
     * here.
     */
    public static final String SAIZHI_1 = "仅自己";
    public static final String SAIZHI_2 = "个人排位赛";
    public static final String SAIZHI_3 = "个人1VS1PK赛";
    public static final String SAIZHI_4 = "团队-排位赛";
    public static final String SAIZHI_5 = "团队-1V1 PK赛";
    /**
     * Compact title bar, shown only once the scroll view passes 45dp.
     */
    private View titleBar;
    private NestedScrollView scrollView;
    private TextView tvChalengeTitle, tvTarget, tvChallengeType, tvReward, tvCurSize;
    private TextView tvBeginTime, tvTipsGold;
    private EditText etDeclaration;
    private TextView tvChallengePoint;
    
    /**
     * Chosen start date in yyyy-MM-dd form; it is sent by createMatch and compared with today's
     * date by both clock-in time checks.
     */
    private String date;
    private ImageView ivCover, ivBlur;
    private BaseWebView wvStatement;
    private ConstraintLayout mClChallengeBg;
    private HcChallengeInfoResult mResult;
    /**
     * Flipped by each tap on the verify icon and sent to the server as "1" or "0" when the
     * challenge is created.
     */
    private boolean isApplyOpen;
    /**
     * Points cost of join verification returned by openChallengeApply; -1 means it has not been
     * fetched yet, so the first tap on the icon triggers the request and later taps only toggle
     * locally.
     */
    private int data = -1;
    private TextView mTv_challenge_verify;
    private ImageView mIvChallengeVerify;
    
    /**
     * Its points are refreshed by initLoginEntry after getUserInfo, then read by
     * configContractGoldData and by the tap on the points label.
     */
    private LoginEntry loginEntry = LoginEntry.Instance();
    
    /**
     * Thirty start-date entries in the spaced yyyy MM dd pattern; dataStr2Update parses the chosen
     * one back with the identical pattern, so the two patterns must stay equal.
     */
    private List<String> dateData = new ArrayList<String>();
    /**
     * configBeginDateData zero-pads the month and day, while dataStr2Update stores them unpadded;
     * these three fields only feed labels and logs, and date is the value compared and sent.
     */
    private String curYear = "";
    private String curMonth = "";
    private String curDate = "";
    
    //赛制
    private int ruleType;//规则
    private String curSaizhi = "";
    //组队规模
    private int minNum, maxNum;
    private String curTeamSize = "";
    
    /**
     * Wheel entries of the form "N 积分"; the wheel's confirm handler strips the " 积分" suffix and
     * parses an int, so every entry must keep that exact format.
     */
    private List<String> payPointData = new ArrayList<String>();
    private String curPayPoint = "";
    /**
     * Starts as the card's cover and is replaced by the URL returned from the cover picker.
     */
    private String coverUrl;
    private String slogon = "";
    /**
     * Null when the screen is started with only a card id, until getCardInfo succeeds;
     * bindCardInfo, createMatch and the create and joiner taps all depend on it.
     */
    private HcChallengeCardDTO mCard;
    /**
     * Starts at the card's minimum points and then takes the value chosen on the points wheel;
     * zero makes showConfirmDialog create the challenge without asking.
     */
    private int mContractGold;
    private String mIntentCardId;
    private PersonUserInfoEntry mPersonUserInfoEntry;
    private View mLlSetHeaderContainer;
    
    private RecyclerView mRlvSetHeaders;
    private TextView mTvSetJoinNum;
    private TextView mTvSetCreateMatch;
    private boolean fromH5;
    
    /**
     * Taken from the columnDto extra, or built from the fetched card's columnId; loadJoinerList
     * needs it to request the joiner list.
     */
    private HcChallengeColumnDTO mHcChallengeColumnDTO;
    private CardJoinListAdapter mCardJoinListAdapter;
    /**
     * Kept in a field so showTimeOutDialog does not stack a second dialog when bindCardInfo runs
     * again after the card is refetched.
     */
    private CommonDialog mTimeOutDialog;
    
    public SetChallengeActivityV2() {
    }
    
    /**
     * Launch variants that carry the card object let bindCardInfo render at once, before the fetch
     * returns; every variant puts cardId so getCardInfo can request the card.
     */
    public static void start(Context context, String id, boolean fromH5) {
        Intent starter = new Intent(context, SetChallengeActivityV2.class);
        starter.putExtra("cardId", id);
        starter.putExtra("fromH5", fromH5);
        context.startActivity(starter);
    }
    
    public static void start(Context context, String id, boolean fromH5, int ruleType) {
        Intent starter = new Intent(context, SetChallengeActivityV2.class);
        starter.putExtra("cardId", id);
        starter.putExtra("fromH5", fromH5);
        starter.putExtra("ruleType", ruleType);
        context.startActivity(starter);
    }
    
    /**
     * card must be non-null because its id is read here; the card travels as a serializable extra.
     */
    public static void start(Context context, HcChallengeCardDTO card,
                             int ruleType) {
        Intent starter = new Intent(context, SetChallengeActivityV2.class);
        starter.putExtra("card", card);
        starter.putExtra("cardId", card.getId());
        starter.putExtra("ruleType", ruleType);
        context.startActivity(starter);
    }
    
    /**
     * Passing columnDto lets loadJoinerList run on the first bindCardInfo instead of waiting for
     * the fetched columnId.
     */
    public static void start(Context context, HcChallengeCardDTO
            card, int ruleType, HcChallengeColumnDTO columnDto) {
        Intent starter = new Intent(context, SetChallengeActivityV2.class);
        starter.putExtra("card", card);
        starter.putExtra("cardId", card.getId());
        starter.putExtra("ruleType", ruleType);
        starter.putExtra("columnDto", columnDto);
        context.startActivity(starter);
    }
    
    public static void start(Context context, HcChallengeCardDTO card, int ruleType, boolean fromSelectCard) {
        Intent starter = new Intent(context, SetChallengeActivityV2.class);
        starter.putExtra("card", card);
        starter.putExtra("cardId", card.getId());
        starter.putExtra("ruleType", ruleType);
        starter.putExtra("fromSelectCard", fromSelectCard);
        context.startActivity(starter);
    }
    
    /**
     * initView must run before initData, which loads the statement page and writes to the views.
     * initGuide here sees the ruleType that initData read from the intent, and bindCardInfo calls
     * it again later with the fetched value.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setBackground(null);
        setContentView(R.layout.activity_set_challengev2);
        initView();
        initData();
        initGuide();
    }
    
    /**
     * Called on each successful joiner load; it installs a new horizontal adapter every time, and
     * the caller then fills it.
     */
    private void initJoinHeaders() {
        mRlvSetHeaders = (RecyclerView) f(R.id.rlv_set_heads);
        mCardJoinListAdapter = new CardJoinListAdapter(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        mRlvSetHeaders.setLayoutManager(manager);
        mRlvSetHeaders.setAdapter(mCardJoinListAdapter);
    }
    
    /**
     * getCardInfo is asynchronous, so the bindCardInfo call right after it only acts when a card
     * came in the intent. The fetch calls bindCardInfo again when it returns.
     */
    private void initData() {
        fromH5 = getIntent().getBooleanExtra("fromH5", false);
        ruleType = getIntent().getIntExtra("ruleType", 0);
        mHcChallengeColumnDTO = (HcChallengeColumnDTO) getIntent().getSerializableExtra("columnDto");
        mCard = (HcChallengeCardDTO) getIntent().getSerializableExtra("card");
        mIntentCardId = getIntent().getStringExtra("cardId");
        getCardInfo();
        bindCardInfo();
        // The statement URL is built by appending a cardId parameter to URL_CHALLENGE_STATEMENT;
        // it uses the card's id when the card is present and the intent id otherwise.
        String url = mCard == null ? UrlConstants.URL_CHALLENGE_STATEMENT + "cardId=" + mIntentCardId : UrlConstants.URL_CHALLENGE_STATEMENT + "cardId=" + mCard.getId();
        logi("挑战说明：" + url);
        wvStatement.loadUrl(url);
    }
    
    /**
     * Can run twice: once from initData with an intent card and once after getCardInfo. Each run
     * rebuilds the date list, refetches the user points and the joiners, and resets the cover to
     * the card's own cover.
     */
    private void bindCardInfo() {
        if (mCard == null) {
            return;
        }
        // With rule type 0 the date list and default start begin today; any other rule type begins
        // tomorrow.
        if (ruleType == 0) {
            configBeginDateData(false);
        } else {
            configBeginDateData(true);
        }
        initGuide();
        getUserInfo();
        loadJoinerList();
        coverUrl = mCard.getChallangeCoverUrl();
        GlideImageLoader.displayChallengeImage(this, coverUrl, ivCover);
        tvChalengeTitle.setText(mCard.getMainTitle());
        etDeclaration.setText(mCard.getMainTitle());
        initTopText();
        // Challenge type 1 is a clock-in challenge. If the start date is today and the card's
        // clock-in end time has passed, the time-out dialog offers to move the start to the next
        // day. When the start is already tomorrow, checkTimeInClickInTime returns true at once.
        if (mCard.getChallengeType() == 1) {
            if (!checkTimeInClickInTime()) {
                showTimeOutDialog();
            }
        }
        // The lucky-draw icon and its text show only when the card has a luckDrawId.
        if (TextUtils.isEmpty(mCard.getLuckDrawId())) {
            f(R.id.iv_draw).setVisibility(View.GONE);
            f(R.id.tv_draw_des).setVisibility(View.GONE);
        } else {
            f(R.id.iv_draw).setVisibility(View.VISIBLE);
            f(R.id.tv_draw_des).setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Step challenges (type 0) show a day count and a step target, daily when targetType is 0 and
     * total otherwise; for example 21 days, 8000 steps and targetType 0 give "21天挑战" and
     * "每日8000步". Other types show the clock-in method (button when clockInType is 0, photo
     * otherwise) and a line such as "7天06:00-08:00打卡".
     */
    private void initTopText() {
        GlideImageLoader.displayBlurImage(this, mCard.getChallangeCoverUrl(), ivBlur, 20);
        tvChalengeTitle.setText(mCard.getMainTitle());
        if (mCard.getChallengeType() == 0) {
            String targetStr = mCard.getTargetType() == 0 ? String.format("每日%d步", mCard.getTargetStep()) : String.format("总目标%d步", mCard.getTargetStep());
            tvTarget.setText(String.format("%d天挑战", mCard.getCycleDay()));
            tvChallengeType.setText(targetStr);
            tvChallengeType.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.match_ico_walk_gray, 0, 0, 0);
        } else {
            if (mCard.getClockInType() == 0) {
                tvChallengeType.setText("按钮打卡");
                tvChallengeType.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.match_ico_daka_mark1, 0, 0, 0);
            } else {
                tvChallengeType.setText("图片打卡");
                tvChallengeType.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ico_photo, 0, 0, 0);
            }
            String cycleDayStr = String.format("%d天%s-%s打卡", mCard.getCycleDay(), mCard.getClockInStartTime(), mCard.getClockInEndTime());
            tvTarget.setText(cycleDayStr);
        }
    }
    
    /**
     * Builds the wheel of contract amounts in steps of 50 points, capped at 1000 and at what the
     * user can spend. Example: minPoint 100, card points 1200 (cut to 1000) and 430 usable give
     * steps 2, 8 and 20, a maximum step of 8, and entries 100, 150 and so on up to 400. With a
     * minimum of 120 the loop still starts at step 3, giving 120 then 150. With fewer than 50
     * usable points the list stays empty and the wheel never opens.
     */
    private void configContractGoldData() {
        if (!Empty.check(payPointData)) {
            payPointData.clear();
        }
        // Read after initLoginEntry has copied the freshly fetched points.
        int usableGold = loginEntry.getPoints();
        int fullGold = mCard.getPoints();
        int minGold;
        if (fullGold > 1000) {
            fullGold = 1000;//最多不能超过1000积分
        }
        minGold = mCard.getMinPoint();
        // The default contract is the card minimum, matching the label set below, until the user
        // picks from the wheel.
        mContractGold = minGold;
        int minGoldStep = minGold / 50;
        int usableGoldStep = usableGold / 50;
        int fullGoldStep = fullGold / 50;
        int maxGoldStep = usableGoldStep > fullGoldStep ? fullGoldStep : usableGoldStep;
        if (maxGoldStep >= 1) {
            String min = minGold + " 积分";
            payPointData.add(min);
            for (int i = minGoldStep + 1; i <= maxGoldStep; i++) {
                int goldNum = i * 50;
                String goldStr;
                // Because fullGold is capped at 1000, the loop ends at step 20 at the latest;
                // reaching 1000 adds a final entry and stops.
                if (goldNum >= 1000) {
                    goldStr = "1000 积分";
                    payPointData.add(goldStr);
                    break;
                }
                goldStr = goldNum + " 积分";
                payPointData.add(goldStr);
            }
        }
        tvChallengePoint.setText(minGold + "积分");
        // The hint shows the usable points in grey when they cover the minimum, and otherwise a
        // red notice that the minimum cannot be paid.
        if (usableGold >= minGold) {
            tvTipsGold.setTextColor(Color.parseColor("#A1A9B4"));
            tvTipsGold.setText("(你可用积分为" + usableGold + "积分)");
        } else {
            tvTipsGold.setTextColor(Color.parseColor("#F45656"));
            tvTipsGold.setText("(你的积分<" + minGold + ",无法完成此次支付)");
        }
    }
    
    /**
     * Fills dateData with 30 consecutive days, starting today, or tomorrow when isAddOneDay is
     * true. It also sets the default start fields to the first of those days and shows it on the
     * start label.
     */
    private void configBeginDateData(boolean isAddOneDay) {
        if (!Empty.check(dateData)) {
            dateData.clear();
        }
        Calendar cal = Calendar.getInstance();
        int defaultDate;//默认时间日
        int defaultYear;//默认时间年
        int defaultMonth;//默认时间月
        if (isAddOneDay) {
            // 86400000 ms is 24 hours; the default date is read from now plus that span.
            long oneDayMillis = 86400000;
            long daNextDayMillis = cal.getTime().getTime() + oneDayMillis;
            cal.setTime(new Date(daNextDayMillis));
            defaultDate = cal.get(Calendar.DATE);
            defaultYear = cal.get(Calendar.YEAR);
            defaultMonth = cal.get(Calendar.MONTH) + 1;
            // cal goes back to now so the loop below can add the same 24 hours to every entry and
            // start the list at tomorrow.
            cal.setTime(new Date());
        } else {
            defaultDate = cal.get(Calendar.DATE);
            defaultYear = cal.get(Calendar.YEAR);
            defaultMonth = cal.get(Calendar.MONTH) + 1;
        }
        // The long runs of spaces only lay out year, month and day on the wheel; dataStr2Update
        // parses with this same pattern.
        DateFormat mFormat = new SimpleDateFormat("yyyy            MM            dd");
        for (int i = 0; i < 30; i++) {
            long oneDayMillis = 86400000;
            long daMillis = isAddOneDay ? cal.getTime().getTime() + oneDayMillis : cal.getTime().getTime();
            String dateString = mFormat.format(new Date(daMillis));
            dateData.add(dateString);
            cal.add(Calendar.DATE, 1);
        }
        curYear = defaultYear + "";
        curMonth = defaultMonth + "";
        curDate = defaultDate + "";
        // Zero-padding makes date match the yyyy-MM-dd text that the clock-in checks compare it
        // with; month 3 and day 7 become "03" and "07".
        if (defaultMonth < 10) {
            curMonth = "0" + defaultMonth;
        }
        if (defaultDate < 10) {
            curDate = "0" + defaultDate;
        }
        date = curYear + "-" + curMonth + "-" + curDate;
        tvBeginTime.setText(defaultYear + "年" + defaultMonth + "月" + defaultDate + "日");
    }
    
    /**
     * Finds the views and wires the listeners. The verify-icon listener reads data, which stays -1
     * until openChallengeApply succeeds.
     */
    private void initView() {
        mLlSetHeaderContainer = f(R.id.ll_set_heads_container);
        ivBlur = (ImageView) f(R.id.iv_blur);
        titleBar = f(R.id.titlebar);
        scrollView = (NestedScrollView) f(R.id.scrollView);
        
        tvChalengeTitle = (TextView) f(R.id.tv_challengeTitle);
        tvTarget = (TextView) f(R.id.tv_target);
        tvChallengeType = (TextView) f(R.id.tv_challengeType);
        tvReward = (TextView) f(R.id.tv_reward);
        tvCurSize = (TextView) f(R.id.tv_curSize);
        
        etDeclaration = (EditText) f(R.id.et_declaration);
        
        tvBeginTime = (TextView) f(R.id.tv_beginTime);
        tvChallengePoint = (TextView) f(R.id.tv_jifen);
        
        ivCover = (ImageView) f(R.id.iv_cover);
        wvStatement = (BaseWebView) f(R.id.webView_statement);
        tvTipsGold = (TextView) f(R.id.asc2_tvTipsGold);
        
        mRlvSetHeaders = (RecyclerView) f(R.id.rlv_set_heads);
        mTvSetJoinNum = (TextView) f(R.id.tv_set_join_num);
        mTvSetCreateMatch = (TextView) f(R.id.tv_createMatch);
        
        mTv_challenge_verify = (TextView) findViewById(R.id.tv_challenge_verify);
        mIvChallengeVerify = (ImageView) findViewById(R.id.iv_challenge_verify);
        mClChallengeBg = (ConstraintLayout) findViewById(R.id.cl_guide_verify_bg);
        mIvChallengeVerify.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
    
                // The flag flips before the request, so the request's failure handler flips it
                // back. The icon is disabled while the cost is unknown so that repeated taps
                // cannot fire more requests; openChallengeApply enables it again on both success
                // and failure.
                isApplyOpen = !isApplyOpen;
                if (data >= 0) {
                    if (isApplyOpen) {
                        ToastUtil.showCusLong(SetChallengeActivityV2.this, "开启加入验证后，挑战\n创建成功将消耗" + data + "积分");
                        mIvChallengeVerify.setImageResource(R.mipmap.verify_open);
                    } else {
                        mIvChallengeVerify.setImageResource(R.mipmap.verify_close);
                    }
                } else {
                    v.setEnabled(false);
                    openChallengeApply();
                }
                
            }
        });
        initWebView();
        
        f(R.id.back1).setOnClickListener(this);
        f(R.id.back).setOnClickListener(this);
        mLlSetHeaderContainer.setOnClickListener(this);
        f(R.id.tv_changeCover).setOnClickListener(this);
        f(R.id.tv_createMatch).setOnClickListener(this);
        tvBeginTime.setOnClickListener(this);
        tvChallengePoint.setOnClickListener(this);
        // Shows or hides the title bar only when the scroll position crosses the 45dp mark, up or
        // down; the threshold is computed once when the listener is created.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            private int titleShowHeight = MethodCommon.dip2px(SetChallengeActivityV2.this, 45);
    
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (oldScrollY <= titleShowHeight && scrollY > titleShowHeight) {
                    titleBar.setVisibility(View.VISIBLE);
                } else if (oldScrollY > titleShowHeight && scrollY <= titleShowHeight) {
                    titleBar.setVisibility(View.GONE);
                }
            }
        });
        
        // Shows the declaration's length as it changes, including the setText from bindCardInfo.
        etDeclaration.addTextChangedListener(new TextWatcher() {
            
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                tvCurSize.setText(s.length() + "");
            }
            
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                
            }
            
            public void afterTextChanged(Editable s) {
            }
            
        });
        
    }
    
    /**
     * Only for non-zero rule types. The stored flag defaults to true, so the verify guide overlay
     * appears until the user taps its button, which hides it and saves false. Each call attaches
     * the listener again.
     */
    private void initGuide() {
        if (ruleType != 0) {
            boolean isShowGuide = SPUtil.getInstance().getBoolean("guide_challenge_verify_2.9", true);
            mClChallengeBg.setVisibility(isShowGuide ? View.VISIBLE : View.GONE);
            findViewById(R.id.iv_guide_see_btn).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    mClChallengeBg.setVisibility(View.GONE);
                    SPUtil.getInstance().saveBoolean("guide_challenge_verify_2.9", false);
                }
            });
        }
    }
    
    /**
     * Passes the current cover so the picker can show it; the result arrives in onActivityResult
     * under CODE_CHANGE_COVER.
     */
    private void toChangeCover() {
        Intent intent = new Intent(this, CoverSelectActivity.class);
        intent.putExtra("oldUrl", coverUrl);
        startActivityForResult(intent, CODE_CHANGE_COVER);
    }
    
    /**
     * The dialog is shown before its window content and layout are set, because AlertDialog
     * installs its own content when first shown and would replace anything set earlier. Confirming
     * parses the chosen wheel entry through dataStr2Update.
     */
    private void showSelectDateDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
        View view = getLayoutInflater().inflate(
                R.layout.dialog_pick_date_challenge, null);
        dialog.getWindow().setContentView(view);
        dialog.getWindow().setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setWindowAnimations(
                R.style.Animation_Dialog_buttom_in_out);
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.white);
        final TextView sureButton = view.findViewById(R.id.sure);
        TextView cancel = view
                .findViewById(R.id.cancel);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        
        final WheelView.WheelViewStyle wheelViewStyle = getWheelViewStyle();
        
        final WheelView mWheelViewYear = view
                .findViewById(R.id.wheelview_date);
        mWheelViewYear.setWheelAdapter(new ArrayWheelAdapter<String>(this));
        mWheelViewYear.setWheelSize(5);
        mWheelViewYear.setSkin(WheelView.Skin.Holo);
        mWheelViewYear.setWheelData(dateData);
        mWheelViewYear.setSelectionDelay(0);
        mWheelViewYear.setStyle(wheelViewStyle);
        
        sureButton.setOnClickListener(new OnClickListener() {
            
            public void onClick(View v) {
                String selectString = (String) mWheelViewYear
                        .getSelectionItem();
                
                //更新
                dataStr2Update(selectString);
                dialog.dismiss();
            }
        });
    }
    
    /**
     * Returns before showing anything when there are no amounts, so the tap has no visible effect.
     * Confirming strips the suffix and parses the number; "150 积分" becomes "150" and mContractGold
     * 150. Like the date dialog, it sets the window content only after show().
     */
    private void showSelectPayPointDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View view = getLayoutInflater().inflate(
                R.layout.dialog_select_paypoint, null);
        final TextView sureButton = view.findViewById(R.id.sure);
        TextView cancel = view
                .findViewById(R.id.cancel);
        cancel.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        
        final WheelView mWheelViewYear = view
                .findViewById(R.id.wheelview_payPoint);
        mWheelViewYear.setWheelAdapter(new ArrayWheelAdapter<String>(this));
        mWheelViewYear.setWheelSize(5);
        mWheelViewYear.setSkin(WheelView.Skin.Holo);
        
        if (payPointData == null || payPointData.isEmpty()) {
            return;
        }
        
        mWheelViewYear.setWheelData(payPointData);
        mWheelViewYear.setSelectionDelay(0);
        mWheelViewYear.setStyle(getWheelViewStyle());
        
        sureButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                String selectString = (String) mWheelViewYear
                        .getSelectionItem();
                selectString = selectString.replace(" 积分", "");
                SetChallengeActivityV2.this.curPayPoint = selectString;
                mContractGold = Integer.parseInt(curPayPoint);
                tvChallengePoint.setText(SetChallengeActivityV2.this.curPayPoint
                        + " 积分");
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
    
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
        dialog.getWindow().setContentView(view);
        dialog.getWindow().setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setWindowAnimations(
                R.style.Animation_Dialog_buttom_in_out);
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.white);
    }
    
    /**
     * The highlighted span runs from just after the first "付" up to the first "积", which is the
     * amount; with 150 points it colours "150".
     */
    public void showConfirmDialog() {
        if (mContractGold == 0) {
            createMatch();
            return;
        }
        final CommonDialog dialog = new CommonDialog(this);
        String info = String.format("参与挑战，支付%d积分作为契约金，为自己的目标郑重承诺", mContractGold);
        SpannableString mSpn = new SpannableString(info);
        int start = info.indexOf("付");
        int end = info.indexOf("积");
        mSpn.setSpan(new ForegroundColorSpan(Color.parseColor("#18c8a1")), start + 1,
                end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        dialog.setContent(mSpn);
        dialog.setPositiveButton("确认", new CommonDialog.CommonDialogInterface() {
            public boolean onClick() {
                createMatch();
                return true;
            }
        });
        dialog.setNegativeButton("取消", new CommonDialog.CommonDialogInterface() {
            public boolean onClick() {//取消创建挑战
                return true;
            }
        });
        dialog.show();
    }
    
    /**
     * 判断当前日期是否是今天，如果是今天再判断打卡结束时间是否已经超过结束时间
     */
    public boolean checkTimeInClickInTime() {
        // Returns true at once when the start date is not today. Otherwise it joins today with the
        // card's clock-in end time, such as "08:00", parses it as yyyy-MM-dd HH:mm, and reports
        // whether now is at or before that moment. An end time that does not parse throws
        // IllegalStateException out of the caller.
        long nowDate = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String nowD = sdf.format(new Date(nowDate));
        Log.e("LHT", "checkTimeInClickInTime: " + curYear);
        Log.e("LHT", "checkTimeInClickInTime: " + curMonth);
        Log.e("LHT", "checkTimeInClickInTime: " + curDate);
        if (!nowD.equals(date)) {
            return true;
        }
        long clockInEndTime;//打卡结束时间
        String clockInEndTimeStr = String.format("%s %s", nowD, mCard.getClockInEndTime());
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            clockInEndTime = dateFormat.parse(clockInEndTimeStr).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            throw new IllegalStateException("time parse fail");
        }
        return nowDate <= clockInEndTime;
    }
    
    /**
     * Returns early while a previous time-out dialog is still showing. Its button moves the start
     * to dateData[1], which is tomorrow when the list begins today, and shows a toast instead when
     * the list has one entry or none.
     */
    public void showTimeOutDialog() {
        if (mTimeOutDialog != null && mTimeOutDialog.isShowing()) {
            return;
        }
        mTimeOutDialog = new CommonDialog(this);
        mTimeOutDialog.setContent("当前时间已过了打卡时间段，挑战默认开始时间为明天");
        mTimeOutDialog.setUniqueButton("知道了", new CommonDialog.CommonDialogInterface() {
            public boolean onClick() {
                if (dateData.size() > 1) {
                    String nextDayDateStr = dateData.get(1);
                    dataStr2Update(nextDayDateStr);
                } else {
                    //dateData 为空只是不科学，极限测试才会这样
                    ToastUtil.showShort(SetChallengeActivityV2.this, "当前已经是最后一天了");
                }
                return true;
            }
        });
        mTimeOutDialog.show();
    }
    
    /**
     * Builds a new style object on every call: a green selected text at size 16 and a grey border.
     */
    private WheelView.WheelViewStyle getWheelViewStyle() {
        final WheelView.WheelViewStyle wheelViewStyle = new WheelView.WheelViewStyle();
        wheelViewStyle.selectedTextColor = Color.parseColor("#18C8A1");
        wheelViewStyle.textColor = Color.parseColor("#898C90");
        wheelViewStyle.selectedTextSize = 16;
        wheelViewStyle.holoBorderColor = Color.parseColor("#F2F2F2");
        return wheelViewStyle;
    }
    
    /**
     * Parses a wheel entry with the spaced pattern and stores date in padded yyyy-MM-dd form,
     * while curYear, curMonth and curDate stay unpadded. If parsing fails the exception is only
     * printed, date keeps its old value, and the label is rebuilt from the previous fields.
     */
    @SuppressLint("SimpleDateFormat")
    private void dataStr2Update(String string) {
        try {
            
            DateFormat mFormat = new SimpleDateFormat("yyyy            MM            dd");
            Date date = mFormat.parse(string);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            this.date = sdf.format(date);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            curYear = cal.get(Calendar.YEAR) + "";
            curMonth = (cal.get(Calendar.MONTH) + 1) + "";
            curDate = cal.get(Calendar.DATE) + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        tvBeginTime.setText(String.format("%s年%s月%s日", curYear, curMonth, curDate));
    }
    
    /**
     * The slogan falls back to the card title when the declaration is empty. The request carries
     * rule type, team bounds (0 unless teamSizeString2Int ran), start date, two fixed "1" values,
     * the contract points and the verify flag as "1" or "0". Result 0 loads the new challenge by
     * id, result 1 shows the server's message, and other results show nothing.
     */
    private void createMatch() {
        LoadingProgressDialog.showProgressDialog(this, null);
        if (TextUtils.isEmpty(etDeclaration.getText().toString())) {
            slogon = mCard.getMainTitle(); // 默认句子
        } else {
            slogon = etDeclaration.getText().toString();
        }
        String saveInfo = RequestData.saveChallengeInfo(loginEntry.getUserId(),
                mCard.getId(), coverUrl, slogon,
                String.valueOf(ruleType), String.valueOf(minNum), String.valueOf(maxNum), date, "1", String.valueOf(1),
                String.valueOf(mContractGold), isApplyOpen ? "1" : "0");
        new RequestPost(this, UrlConstants.URL_SAVE_CHALLENGE_INFO, saveInfo).
                setRequestPostListener(new RequestPost.RequestPostListener() {
            public void onSuccess(String json) {
                hideProgressDialog();
                mResult = JSONUtil.parseToJavaBean(json, HcChallengeInfoResult.class);
                if (mResult.getResult() == 0) {
                    loadChallengeInfo(mResult.getChallengeInfo().getId());
                } else if (mResult.getResult() == 1) {
                    showShortToast(mResult.getDescription() + "");
                }
                mTvSetCreateMatch.setEnabled(true);
            }
            
            public void onError(String error) {
                hideProgressDialog();
                mTvSetCreateMatch.setEnabled(true);
            }
        });
    }
    
    /**
     * Reached only after creation has succeeded on the server. Result 0 shows the success toast
     * and navigates; any other result, or a failed request, shows a success toast and closes the
     * screen.
     */
    protected void loadChallengeInfo(String id) {
        String challengeInfoById = RequestData.getChallengeInfoById(id);
        new RequestPost(this, UrlConstants.URL_GET_CHALLENGE_BY_ID, challengeInfoById).
                setRequestPostListener(new RequestPost.RequestPostListener() {
                    @Override
                    public void onSuccess(String s) {
                        LoadingProgressDialog.hideProgressDialog();
                        mResult = JSONUtil.parseToJavaBean(s, HcChallengeInfoResult.class);
                        if (mResult.getResult() == 0) {
                            showCreateSuccessToast2();
                        } else {
                            showShortToast("创建成功");
                            finish();
                        }
                    }
                    
                    @Override
                    public void onError(String s) {
                        LoadingProgressDialog.hideProgressDialog();
                        showShortToast("创建成功");
                        finish();
                    }
                });
    }
    
    /**
     * Needs both the card and the column, otherwise it does nothing. A null body is ignored, and a
     * failure shows the server message. The count text uses one format string for 6 or more
     * joiners and another below that.
     */
    private void loadJoinerList() {
        if (mCard == null || mHcChallengeColumnDTO == null) {
            return;
        }
        String params = RequestData.getJoinerList(mCard.getId(), mHcChallengeColumnDTO.getId(), String.valueOf(ruleType));
        new RequestPost(this).doGet(UrlConstants.JOINER_LIST, params, new HttpResultListener<ChallengeJoinerBean>(this, false) {
            @Override
            public void onSuccess(ChallengeJoinerBean data) {
                if (data != null) {
                    List<ChallengeJoinerBean.UserInfosBean> userInfos = data.getUserInfos();
                    int numbers = data.getNumbers();
                    initJoinHeaders();
                    mCardJoinListAdapter.setJoinerList(userInfos);
                    mTvSetJoinNum.setText(String.format(
                            numbers >= 6 ? getString(R.string.text_format_joiner_number) : getString(R.string.text_joiner_number),
                            String.valueOf(numbers)));
                }
            }
            
            @Override
            public void onFail(int code, String msg) {
                showTs(msg);
            }
        });
    }
    
    /**
     * Its confirm button closes the screen and its cancel button only dismisses.
     */
    private void showMessageDialog(String msg) {
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setContent(msg);
        dialog.setPositiveButton("确认", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                finish();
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
     * Shows a long toast, then after 1500 ms cancels it, opens the created challenge from mResult
     * and closes this screen. Nothing happens if the activity is already finishing by then.
     */
    private void showCreateSuccessToast2() {
        final Toast toast = Toast.makeText(this, "创建成功", Toast.LENGTH_LONG);
        toast.show();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if (isFinishing()) {
                    return;
                }
                toast.cancel();
    
                if (fromH5) {
                    ChallengeNavigationUtil.navigationWithFlag(SetChallengeActivityV2.this, mResult.getChallengeInfo(), false);
                } else {
                    ChallengeNavigationUtil.navigationWithFlag(SetChallengeActivityV2.this, mResult.getChallengeInfo(), false);
                }
                
                finish();
            }
        }, 1500);
    }
    
    /**
     * Reached from the create tap when the card is not a step challenge and the clock-in check
     * fails. Continuing leads to the usual confirm step.
     */
    public void showCreateWarningDialog() {
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setContent("今天打卡时间已过，继续创建将会影响你的完成情况");
        dialog.setNegativeButton(getString(R.string.text_cancel), new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                dialog.dismiss();
                return true;
            }
        });
        
        dialog.setPositiveButton("继续", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                showConfirmDialog();
                return true;
            }
        });
        
        dialog.show();
    }
    
    /**
     * Returns false when the start date is not today, otherwise whether now is at or after today's
     * clock-in end time. At the exact end time both this method and checkTimeInClickInTime return
     * true. A bad time format throws IllegalStateException.
     */
    public boolean checkTimeOutOfClockInTime() {
        long nowDate = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String nowD = sdf.format(new Date(nowDate));
        if (!nowD.equals(date)) {
            return false;
        }
        long clockInEndTime;//打卡结束时间
        String clockInEndTimeStr = String.format("%s %s", nowD, mCard.getClockInEndTime());
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            clockInEndTime = dateFormat.parse(clockInEndTimeStr).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            throw new IllegalStateException("time parse fail");
        }
        return nowDate >= clockInEndTime;
    }
    
    /**
     * Acts only on RESULT_OK. A cover result assumes a non-null intent carrying "imgUrl" and
     * redraws the cover and its blurred copy with radius 15. Request code 0 refetches the card,
     * which also rebinds it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == CODE_CHANGE_COVER) {
                coverUrl = data.getStringExtra("imgUrl");
                GlideImageLoader.displayChallengeImage(this, coverUrl, ivCover);
                GlideImageLoader.displayBlurImage(this, coverUrl, ivBlur, 15);
            } else if (requestCode == 0) {
                getCardInfo();
            }
        }
    }
    
    /**
     * super is not called, so back only closes the screen through the confirm button of the
     * dialog.
     */
    @Override
    public void onBackPressed() {
        showBackConfirmDialog();
        
    }
    
    /**
     * Not cancelable, so the user must pick one of the two buttons; confirm closes the screen.
     */
    private void showBackConfirmDialog() {
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setCancelable(false);
        dialog.setNegativeButton("取消", new CommonDialog.CommonDialogInterface() {
            public boolean onClick() {
                return true;
            }
        });
        dialog.setPositiveButton("确认", new CommonDialog.CommonDialogInterface() {
            public boolean onClick() {
                finish();
                return true;
            }
        });
        dialog.setContent("正在编辑挑战信息，确认放弃创建挑战?");
        dialog.show();
    }
    
    /**
     * Fills the text with an amount of 0 and colours it from the "付" character up to the first
     * "积".
     */
    private void showPayPointDialog() {
        final CommonDialog dialog = new CommonDialog(this);
        String info = String.format("本次挑战赛，你需要支付%d积分的挑战契约金", 0);
        int start = info.indexOf("付");
        int end = info.indexOf("积");
        SpannableString mSpn = new SpannableString(info);
        mSpn.setSpan(new ForegroundColorSpan(Color.parseColor("#18C8A1")), start,
                end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        dialog.setContent(mSpn);
        dialog.setPositiveButton("确认", new CommonDialog.CommonDialogInterface() {
            public boolean onClick() {
                return true;
            }
        });
        dialog.setNegativeButton("取消", new CommonDialog.CommonDialogInterface() {
            public boolean onClick() {
                return true;
            }
        });
        
    }
    
    /**
     * An unmatched label, including the initial empty one, leaves ruleType unchanged.
     */
    private void ruleString2Int() {
        if (curSaizhi.equals(SAIZHI_1)) {
            ruleType = 0;
        } else if (curSaizhi.equals(SAIZHI_2)) {
            ruleType = 1;
        } else if (curSaizhi.equals(SAIZHI_3)) {
            ruleType = 2;
        } else if (curSaizhi.equals(SAIZHI_4)) {
            ruleType = 3;
        } else if (curSaizhi.equals(SAIZHI_5)) {
            ruleType = 4;
        }
    }
    
    /**
     * An unmatched label leaves minNum and maxNum unchanged, so they stay 0 unless a label matched
     * earlier.
     */
    private void teamSizeString2Int() {
        if (curTeamSize.equals(TEAMSIZE_1)) {
            minNum = 2;
            maxNum = 5;
        } else if (curTeamSize.equals(TEAMSIZE_2)) {
            minNum = 6;
            maxNum = 10;
        } else if (curTeamSize.equals(TEAMSIZE_3)) {
            minNum = 11;
            maxNum = 16;
        } else if (curTeamSize.equals(TEAMSIZE_4)) {
            minNum = 17;
            maxNum = 23;
        } else if (curTeamSize.equals(TEAMSIZE_5)) {
            minNum = 24;
            maxNum = 30;
        }
    }
    
    /**
     * Uses the card's id when the card is present and the intent id otherwise. On result 0 it
     * replaces mCard, takes ruleType from the card's string and then from its first rule (the rule
     * list wins), creates the column from columnId when none was passed, rebinds, and shows or
     * hides the reward. A non-numeric ruleType string makes Integer.valueOf throw. The verify
     * row's visibility follows ruleType even when the result is not 0, and errors are only logged.
     */
    public void getCardInfo() {
        String params = mCard == null ? RequestData.getChallengeCardById(mIntentCardId) : RequestData.getChallengeCardById(mCard.getId());
        new RequestPost(this, UrlConstants.URL_GET_CHALLENGE_CARD_BY_ID, params).
                setRequestPostListener(new RequestPost.RequestPostListener() {
                    public void onSuccess(String json) {
                        final HcChallengeCardResult cardResult = JSONUtil.parseToJavaBean(json, HcChallengeCardResult.class);
                        if (cardResult.getResult() == 0) {
                            mCard = cardResult.getChallengeCard();
                            if (!Empty.check(mCard.getRuleType())){
                                ruleType = Integer.valueOf(mCard.getRuleType());
                            }
                            if (!Empty.check(mCard.getRuleList())) {
                                HcChallengeCardDTO.HcChallengeRule rule = mCard.getRuleList().get(0);
                                ruleType = rule.getRuleType();
                            }
                            String columnId = cardResult.getChallengeCard().getColumnId();
                            if (mHcChallengeColumnDTO == null) {
                                mHcChallengeColumnDTO = new HcChallengeColumnDTO();
                                mHcChallengeColumnDTO.setId(columnId);
                            }
                            bindCardInfo();
                            int rewardPoint = getRewardPoint(cardResult.getChallengeCard().getRuleList());
                            if (rewardPoint != 0) {
                                tvReward.setText(String.format("平台奖励：%d积分", rewardPoint));
                            } else {
                                tvReward.setVisibility(View.GONE);
                            }
                        }
                        if (ruleType == 0) {
                            findViewById(R.id.rl_challenge_verify_container).setVisibility(View.GONE);
                        } else {
                            findViewById(R.id.rl_challenge_verify_container).setVisibility(View.VISIBLE);
                        }
                    }
                    
                    public void onError(String error) {
                        Logger.e(SetChallengeActivityV2.class, "getCardInfo():" + error);
                    }
                });
    }
    
    /**
     * Returns the reward of the first rule, or 0 for a null or empty list, which hides the reward
     * label.
     */
    private int getRewardPoint(List<HcChallengeCardDTO.HcChallengeRule> ruleList) {
        if (!Empty.check(ruleList)) {
            return ruleList.get(0).getRewardPoint();
        }
        return 0;
    }
    
    /**
     * Picks the statement page's default zoom from the screen density: FAR at 213, 240 and 320
     * dpi, CLOSE at 120, and MEDIUM at 160 and any other value.
     */
    private void initWebView() {
        WebSettings settings = wvStatement.getSettings();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 对手机进行适配
        int densityDPI = dm.densityDpi;
        if (densityDPI == 240) { // 240dpi
            
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDPI == 160) { // 160dpi
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (densityDPI == 120) { // 120dpi
            settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (densityDPI == 320) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDPI == 213) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }
    }
    
    /**
     * Skipped when the activity is finishing. On success the profile is copied into loginEntry
     * before configContractGoldData, so the amount wheel uses fresh points; a non-zero result
     * shows the server's message.
     */
    public void getUserInfo() {
        if (isFinishing()) {
            return;
        }
        showProgressDialog(null);
        String params = RequestData.getCommonParams().toString();
        new RequestPost(this, UrlConstants.URL_GetUserInfo, params).
                setRequestPostListener(new RequestPost.RequestPostListener() {
            public void onSuccess(String json) {
                hideProgressDialog();
                mPersonUserInfoEntry = JSONUtil.parseToJavaBean(json, PersonUserInfoEntry.class);
                if (mPersonUserInfoEntry.getResult() == 0) {
                    initLoginEntry();
                    configContractGoldData();
                } else {
                    showShortToast(mPersonUserInfoEntry.getDescription());
                }
            }
            
            public void onError(String error) {
                hideProgressDialog();
            }
        });
    }
    
    /**
     * The request runs with a loading dialog and is tied to the activity lifecycle. On success the
     * cost is stored in data, so later taps toggle without a request, and the icon is set to match
     * the already flipped isApplyOpen. On failure the flag is flipped back so it matches the
     * unchanged icon.
     */
    private void openChallengeApply() {
        HttpRequest.getApiService().openApply(EnvConfig.ENV.getAppConnect().getHc_url()).compose(this
                .withLoadingDialog(OpenApplyBean.class)).
                compose(this.bindToLifecycle()).subscribe(new ApiSubscriber<OpenApplyBean>(SetChallengeActivityV2.this) {
            @Override
            public void onSuccess(final OpenApplyBean openApplyBean) {
                data = openApplyBean.getData();
                ToastUtil.showCusLong(SetChallengeActivityV2.this, "开启加入验证后，挑战\n创建成功将消耗" + data + "积分");
                if (isApplyOpen) {
                    mIvChallengeVerify.setImageResource(R.mipmap.verify_open);
                } else {
                    mIvChallengeVerify.setImageResource(R.mipmap.verify_close);
                }
                mIvChallengeVerify.setEnabled(true);
            }
    
            @Override
            protected void onFail(final NetError e) {
                super.onFail(e);
                isApplyOpen = !isApplyOpen;
                mIvChallengeVerify.setEnabled(true);
            }
            
            
        });
    }
    
    /**
     * Copies the fetched profile fields, including points, into the loginEntry instance that this
     * screen reads for the wheel and the points check.
     */
    private void initLoginEntry() {
        loginEntry.setMobile(mPersonUserInfoEntry.getMobile());
        loginEntry.setPhoto(mPersonUserInfoEntry.getPhoto());
        loginEntry.setSex(mPersonUserInfoEntry.getSex());
        loginEntry.setAge(mPersonUserInfoEntry.getAge());
        loginEntry.setBirthday(mPersonUserInfoEntry.getBirthday());
        loginEntry.setNickname(mPersonUserInfoEntry.getNickname());
        loginEntry.setProvince(mPersonUserInfoEntry.getProvince());
        loginEntry.setCity(mPersonUserInfoEntry.getCity());
        loginEntry.setPoints(mPersonUserInfoEntry.getPoints());
        loginEntry.setHeight(mPersonUserInfoEntry.getHeight());
        loginEntry.setWeight(mPersonUserInfoEntry.getWeight());
        loginEntry.setMarried(mPersonUserInfoEntry.getMarried());
        loginEntry.setPushSwitch(mPersonUserInfoEntry.getPushSwitch());
        loginEntry.setIfBindingWeixin(mPersonUserInfoEntry.getIfBindingWeixin());
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back1: //圆形按钮
            case R.id.back:  //状态栏按钮
                showBackConfirmDialog();
                break;
            case R.id.tv_beginTime:// 选择开始日期
                showSelectDateDialog();
                break;
            case R.id.tv_changeCover:// 更换封面
                toChangeCover();
                logi("友盟--89 更换创建挑战赛页的封面   CreateChallengePage_ChangeBackground");
                YouMengEventUtil.addBaseEvent(this, "CreateChallengePage_ChangeBackground");
                break;
            case R.id.tv_createMatch:// 创建比赛
                logi("友盟--17 创建挑战赛页点击去挑战按钮 CreateChallengePage_CreateChallenge");
                YouMengEventUtil.addBaseEvent(SetChallengeActivityV2.this, "CreateChallengePage_CreateChallenge");
                // TyjApp's twice-click check returns before any dialog opens, so quick repeated
                // taps cannot start a second creation.
                if (TyjApp.getInstance().isTwiceClick()) {
                    return;
                }
                if (mCard == null) {
                    return;
                }
                // Step challenges go straight to confirmation. Clock-in challenges do so only
                // while today's clock-in window is still open; any other case gets the warning
                // first.
                if (mCard != null && mCard.getChallengeType() == 0) {
                    showConfirmDialog();
                    break;
                } else if (mCard != null && mCard.getChallengeType() == 1) {
                    if (checkTimeInClickInTime()) {
                        showConfirmDialog();
                        break;
                    }
                }
                if (mCard != null) {
                    showCreateWarningDialog();
                }
                break;
            case R.id.tv_jifen:// 支付积分
                // Below 100 points the tap is ignored and the wheel does not open.
                int myGold = loginEntry.getPoints();
                if (myGold < 100) {
                    return;
                }
                showSelectPayPointDialog();
    
                break;
            case R.id.ll_set_heads_container:
                // The joiner rule type is cleared when relCardId contains "001", or when relCardId
                // and relCycleDay are both non-empty, because && binds tighter than ||. Otherwise
                // the current ruleType is passed on.
                String joinRuleType = String.valueOf(ruleType);
                if (mCard == null) {
                    return;
                }
                if (DataUtils.contain(mCard.getRelCardId(), "001") || !TextUtils.isEmpty(mCard.getRelCardId())
                        && !TextUtils.isEmpty(mCard.getRelCycleDay())) {
                    joinRuleType = "";
                }
                ThemeChallengeJoinerActivity.start(this, mHcChallengeColumnDTO, joinRuleType, mCard.getMainTitle(), mCard.getId());
                break;
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
