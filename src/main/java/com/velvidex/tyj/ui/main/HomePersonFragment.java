/*
 * Builds and refreshes the personal-centre screen: user header and counters, unread-message and
 * settings red dots, the health-test card, today's step card, and the shop order link. Each
 * onResume calls refreshDate, which fires several separate network requests. Each callback writes
 * straight into views cached by initView. User info is the hub: its success handler stores the
 * entry in mPersonUserInfoEntry, redraws via refreshUI and only then queries the invite red dot.
 * Several click cases read that same field later. Clicks all arrive at the one onClick, which
 * switches on view id to open screens or start requests.
 */
package com.velvidex.tyj.ui.main;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.flexbox.FlexboxLayout;
import com.velvidex.tyj.R;
import com.velvidex.tyj.app.Constants;
import com.velvidex.tyj.app.EnvConfig;
import com.velvidex.tyj.app.StatusBarUtil;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseFragment;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.BaseBean;
import com.velvidex.tyj.entry.HpUserStepLogResult;
import com.velvidex.tyj.entry.HtAnswerProgressDTO;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.MessageClassifyEntry;
import com.velvidex.tyj.entry.PersonUserInfoEntry;
import com.velvidex.tyj.entry.ReBotEntry;
import com.velvidex.tyj.entry.Result;
import com.velvidex.tyj.entry.ResultCodeDTO;
import com.velvidex.tyj.entry.ShopUrlBean;
import com.velvidex.tyj.entry.person.HeroInfo;
import com.velvidex.tyj.entry.person.PersonDFFDTO;
import com.velvidex.tyj.entry.person.UserPageParams;
import com.velvidex.tyj.network.ApiSubscriber;
import com.velvidex.tyj.network.HttpManager;
import com.velvidex.tyj.network.NetError;
import com.velvidex.tyj.step.StepUtil;
import com.velvidex.tyj.ui.challenge.HeroRankActivity;
import com.velvidex.tyj.ui.challenge.fast_clokin.MyChallengeActivity;
import com.velvidex.tyj.ui.common.HelpWebViewActivity;
import com.velvidex.tyj.ui.common.RobotWebActivity;
import com.velvidex.tyj.ui.common.WebViewActivity;
import com.velvidex.tyj.ui.flutter.FlutterEntryActivity;
import com.velvidex.tyj.ui.flutter.FlutterRouteConf;
import com.velvidex.tyj.ui.healthytest.HealthyTestActivity;
import com.velvidex.tyj.ui.healthytest.HealthyTestGuideActivity;
import com.velvidex.tyj.ui.healthytest.WebHealthyResultActivity;
import com.velvidex.tyj.ui.heha.HeHaUtil;
import com.velvidex.tyj.ui.message.MessageHomeActivity;
import com.velvidex.tyj.ui.person.MyCollectionActivity;
import com.velvidex.tyj.ui.person.MyFollowAndFansActivity;
import com.velvidex.tyj.ui.person.OneCodeActivity;
import com.velvidex.tyj.ui.person.PersonBmiActivity;
import com.velvidex.tyj.ui.person.SetActivity;
import com.velvidex.tyj.ui.person.mystep.PersonStepActivity;
import com.velvidex.tyj.ui.topic.MyTopicActivity;
import com.velvidex.tyj.ui.wbhactivity.WbhWinningRecordActivity;
import com.velvidex.tyj.util.AppUtil;
import com.velvidex.tyj.util.DataUtils;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.Logger;
import com.velvidex.tyj.util.SPUtil;
import com.velvidex.tyj.util.SharedPreferencesUtil;
import com.velvidex.tyj.util.TimeUtil;
import com.velvidex.tyj.util.YouMengEventUtil;
import com.velvidex.tyj.util.manager.UserManager;
import com.velvidex.tyj.util.net.HttpRequest;
import com.velvidex.tyj.view.CommonDialog;
import com.velvidex.tyj.view.HorizontalProgressView;
import com.velvidex.tyj.view.PersonalFansItem;
import com.velvidex.tyj.view.TyjDialogs;
import com.velvidex.tyj.view.UserHeaderView;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own click listener, so any view added to initView's wiring needs a matching
 * case in onClick, or taps on it do nothing.
 */
public class HomePersonFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Red dot over the message icon; getMessageReadStatus sets it from the server's unread flag.
     */
    private ImageView mMessage_red_img;
    /**
     * Red dot over the settings icon; changShowSetRedPoint decides it after user info loads, and
     * tapping settings hides it at once.
     */
    private ImageView mSet_red_img;
    private UserHeaderView mUserHeader;
    private TextView mNickname_tv, mTip_tv;
    private LinearLayout mhealthyTextLL1, mhealthyTextLL2;
    private HorizontalProgressView mHorizontalProgressView;
    private TextView mprogressText, mRetest, mResult_tv, mDs_tv, mStep_title_tv, mHelp_tv, mStep_num, mKilo_tv,
            mCal_tv,mInvite_tv,mHero_tv,mChallenge_tv;
    private ProgressBar mStep_bar;
    private ImageView mSex_img,mResult_img,mrobot;
    /**
     * Counter tiles: the DFF request fills the dynamic, concern and fans tiles, and refreshUI
     * fills the points, money and coupon tiles from user info.
     */
    private PersonalFansItem pfiDynamic, pfiConcern, pfiFans, pfiPoints, pfiMoney, pfiCoupon;
    /**
     * Root of the inflated result ViewStub; null until the first time refreshUI reaches the result
     * branch, so the other branches check it before hiding it.
     */
    private View inflateView;
    private FlexboxLayout mTag_fbl;
    /**
     * Scratch list of tag names rebuilt on each result redraw; it holds the stjk tags first, then
     * the shxg tags.
     */
    private List<String> mTags = new ArrayList<>();
    private LinearLayout mStep_default_ll, mKilo_ll;
    private RelativeLayout mStep_rl;

    /**
     * Starts as an empty entry rather than null, so click handlers that read it before the first
     * response reach its getters instead of failing on the field itself; each successful
     * getUserInfo replaces it.
     */
    private PersonUserInfoEntry mPersonUserInfoEntry = new PersonUserInfoEntry();
    private HpUserStepLogResult mHpUserStepLogResult = new HpUserStepLogResult();
    /**
     * Robot page address from the last successful getRobot; the robot icon is only made visible
     * after it has been set.
     */
    private String reBotURl;

    /**
     * Attaches an empty Bundle, so the fragment has an arguments object even though nothing is put
     * into it.
     */
    public static HomePersonFragment newInstance() {
        Bundle args = new Bundle();
        HomePersonFragment fragment = new HomePersonFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Tags crash reports with the logged-in mobile number behind a "w_" prefix; it runs on
        // every view creation, so a change of login is picked up the next time the view is built.
        CrashReport.setUserId("w_" + LoginEntry.Instance().getMobile());
        // Reuses the root view BaseFragment already holds, if any, instead of inflating the layout
        // again.
        return getRootView() == null ? inflater.inflate(R.layout.activity_home_person, container, false) : getRootView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pushes the content below the status bar by giving the container a top margin equal to
        // the status bar height. The cast requires the container's parent in the layout to be a
        // RelativeLayout; any other parent type throws ClassCastException here.
        ConstraintLayout ctl = view.findViewById(R.id.ahp_ctl_person);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ctl.getLayoutParams();
        lp.setMargins(0, StatusBarUtil.getStatusBarHeight(getContext()), 0, 0);
        ctl.setLayoutParams(lp);
        initView(view);
    }

    /**
     * 用来控制设置的红点显示
     */
    private void changShowSetRedPoint() {
        // The settings dot is hidden only when both hold: the "appVersionUpdate" preference is
        // false and UserManager reports ifFulRedStatus true. Either a pending version update or a
        // false ifFulRedStatus shows it.
        if (!new SharedPreferencesUtil(getActivity()).getBoolean("appVersionUpdate") &&
                UserManager.Instance().ifFulRedStatus()) {
            mSet_red_img.setVisibility(View.GONE);
        } else {
            mSet_red_img.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called from onResume, so it runs on every return to this screen. Step data is only uploaded
     * once the user has granted the "isStepPermission" flag through the open-steps dialog. The
     * invite dot is not requested here; it follows a successful getUserInfo.
     */
    public void refreshDate() {
        getUserInfo();
        getMessageReadStatus();
        getRobot();
        // With the flag false, no step request is made here, and the step card keeps showing its
        // default open-steps prompt.
        if (SPUtil.getInstance().getBoolean("isStepPermission", false)){
            postStep(false);
        }
        getUserDFF();
        getShopStatus(false);
    }

    /**
     * Adds only a log line; no screen state is saved into the bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.d(getClass(), "当前页面：" + this.getClass().getSimpleName() + "onSaveInstanceState()执行");
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshDate();
    }

    /**
     * Looks up and caches every view the later callbacks write to. It must finish before any
     * request callback arrives, which holds because onViewCreated runs it before onResume triggers
     * refreshDate.
     */
    private void initView(View layout) {
        layout.findViewById(R.id.ahp_img_person_message).setOnClickListener(this);   // 消息
        layout.findViewById(R.id.ahp_img_person_set).setOnClickListener(this);      // 设置
        layout.findViewById(R.id.ahp_arrowRightPersonPager).setOnClickListener(this); // 进入个人主页
        layout.findViewById(R.id.ahp_healthyTest).setOnClickListener(this);         // 进入体质测试
        layout.findViewById(R.id.card_person_step).setOnClickListener(this);        // 步数
        layout.findViewById(R.id.fl_person_more_hero).setOnClickListener(this);     // 英雄榜
        layout.findViewById(R.id.fl_person_more_challenge).setOnClickListener(this);    // 我的挑战
        layout.findViewById(R.id.fl_person_more_mine_prize).setOnClickListener(this);    // 我的中奖
        layout.findViewById(R.id.fl_person_more_collection).setOnClickListener(this);   // 我的收藏
        layout.findViewById(R.id.aho_oneCode).setOnClickListener(this);   // 邀请好友
        layout.findViewById(R.id.fl_person_more_imb).setOnClickListener(this);  // 体质指数
        layout.findViewById(R.id.fl_person_scdd).setOnClickListener(this);  // 全部订单
        layout.findViewById(R.id.tv_person_step_open).setOnClickListener(this);   // 开启步数
        layout.findViewById(R.id.ahp_continueTest).setOnClickListener(this);    // 继续测试
        layout.findViewById(R.id.lly_ac_home_person_mine_status).setOnClickListener(this);   // 我的status

        // From here on, views are looked up into fields so network callbacks can update them
        // without searching the tree again.
        mMessage_red_img = layout.findViewById(R.id.img_person_message_red);
        mSet_red_img = layout.findViewById(R.id.img_person_set_red);
        mUserHeader = layout.findViewById(R.id.ahp_userHeader);
        mNickname_tv = layout.findViewById(R.id.ahp_nickname);
        mSex_img = layout.findViewById(R.id.ahp_sex);
        pfiDynamic = layout.findViewById(R.id.ahp_pfiDynamic);
        pfiConcern = layout.findViewById(R.id.ahp_pfiConcern);
        pfiFans = layout.findViewById(R.id.ahp_pfiFans);
        pfiPoints = layout.findViewById(R.id.ahp_pfiPoints);
        pfiMoney = layout.findViewById(R.id.ahp_pfiMoney);
        pfiCoupon = layout.findViewById(R.id.ahp_pfiCoupon);
        //进度条
        mHorizontalProgressView = layout.findViewById(R.id.ahp_progressbar);
        mhealthyTextLL1 = layout.findViewById(R.id.ahp_healthyTextLL1);
        mhealthyTextLL2 = layout.findViewById(R.id.ahp_healthyTextLL2);
        mprogressText = layout.findViewById(R.id.ahp_progressText);
        mRetest = layout.findViewById(R.id.tv_person_health_retest);
        mStep_title_tv = layout.findViewById(R.id.tv_person_step_title);
        mHelp_tv = layout.findViewById(R.id.tv_person_step_help);
        mStep_rl = layout.findViewById(R.id.rl_person_step_bar);
        mKilo_ll = layout.findViewById(R.id.ll_person_kilo);
        mStep_default_ll = layout.findViewById(R.id.ll_person_step_default);
        mStep_num = layout.findViewById(R.id.tv_person_step_num);
        mStep_bar = layout.findViewById(R.id.bar_person_step_progress);
        mKilo_tv = layout.findViewById(R.id.tv_person_kilo);
        mCal_tv = layout.findViewById(R.id.tv_perosn_cal);
        mInvite_tv = layout.findViewById(R.id.tv_person_more_invite);
        mHero_tv = layout.findViewById(R.id.tv_person_more_hero_rank);
        mChallenge_tv = layout.findViewById(R.id.tv_person_more_challenge_day);
        mrobot = layout.findViewById(R.id.ahp_img_person_robot);

        // These views get their listener after lookup because they are also held in fields; the
        // others above were wired directly by id.
        mUserHeader.setOnClickListener(this);
        mrobot.setOnClickListener(this);
        mRetest.setOnClickListener(this);
        pfiDynamic.setOnClickListener(this);
        pfiConcern.setOnClickListener(this);
        pfiFans.setOnClickListener(this);
        pfiPoints.setOnClickListener(this);
        pfiMoney.setOnClickListener(this);
        pfiCoupon.setOnClickListener(this);
        mHelp_tv.setOnClickListener(this);
    }

    // 获取用户数据
    public void getUserInfo() {
        // Posts only the common request parameters; the server knows the user from those.
        String message = RequestData.getCommonParams().toString();
        new RequestPost<>(getActivity(), UrlConstants.URL_GetUserInfo, message)
                .setRequestPostListener(new RequestPost.RequestPostListener() {
                    @Override
                    public void onSuccess(String message) {
                        // isVisible is false once the fragment is detached, hidden or its view is
                        // off screen, so a response arriving late is dropped instead of touching
                        // views that may be gone.
                        if (!isVisible()) {
                            //如果页面已经关闭，则不做操作
                            return;
                        }
                        // Replaces the shared entry even when the result code is an error.
                        // refreshUI then returns early only for null, and click handlers
                        // afterwards see the error response's fields.
                        mPersonUserInfoEntry = JSONUtil.parseToJavaBean(message, PersonUserInfoEntry.class);
                        // Result 0 means success; any other value only shows the server's
                        // description as a toast, and the views keep their previous contents.
                        if (mPersonUserInfoEntry.getResult() == 0) {
                            // 保存用户数据
                            if (getActivity() != null) {
                                refreshUI();
                            }
                            // The entry is stored in UserManager after the UI redraw, so code
                            // reading UserManager sees the new info from this point on.
                            UserManager.Instance().setUserInfo(mPersonUserInfoEntry);
                            UserManager.Instance().saveRedPointWithEntry(LoginEntry.Instance());
                            // The settings dot is re-evaluated here because saveRedPointWithEntry,
                            // just above, may change what ifFulRedStatus reports.
                            changShowSetRedPoint();
                            // The invite-dot request is chained here, so it only runs after user
                            // info succeeds, not on every refresh.
                            getInvStatus();
                        } else {
                            showShortToast(mPersonUserInfoEntry.getDescription());
                        }
                    }

                    @Override
                    public void onError(String message) {
                        // A failed request only hides any progress dialog; the screen keeps the
                        // previous data.
                        hideProgressDialog();
                    }
                });
    }

    // 是否有未读消息
    private void getMessageReadStatus() {
        String message = RequestData.getCommonParams().toString();
        new RequestPost<>(getActivity(), UrlConstants.URL_IsUnReadMessage, message)
                .setRequestPostListener(new RequestPost.RequestPostListener() {
                    @Override
                    public void onSuccess(String message) {
                        if (!isVisible()) {
                            //如果页面已经关闭，则不做操作
                            return;
                        }
                        MessageClassifyEntry messageClassifyEntry = JSONUtil.parseToJavaBean(message, MessageClassifyEntry.class);
                        if (messageClassifyEntry.getResult() == 0) {
                            // The server flag maps straight to the dot: true shows it, false
                            // removes it from layout.
                            mMessage_red_img.setVisibility(messageClassifyEntry.getFlag() ? View.VISIBLE : View.GONE);
                        } else {
                            showShortToast(messageClassifyEntry.getDescription());
                        }
                    }

                    @Override
                    public void onError(String message) {
                        hideProgressDialog();
                    }
                });
    }

    //获取聊天机器人地址
    private void getRobot() {
        // Unlike the other refresh calls, a failed robot request does nothing, so the icon keeps
        // whatever visibility it last had.
        HttpManager.INSTANCE.getRobot(getActivity(), new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String message) {
                if (!isVisible()) {
                    //如果页面已经关闭，则不做操作
                    return;
                }
                ReBotEntry robotEntry = JSONUtil.parseToJavaBean(message, ReBotEntry.class);
                if (robotEntry.getResult() == 0) {
                    // The URL is stored before the icon is shown, so a tap on the robot icon after
                    // a success always has an address to open.
                    reBotURl = robotEntry.getRobotUrl();
                    mrobot.setVisibility(View.VISIBLE);
                } else {
                    // A non-zero result hides the contact icon as well as showing the error text.
                    mrobot.setVisibility(View.GONE);
                    showShortToast(robotEntry.getDescription());
                }
            }

            @Override
            public void onError(String message) {


            }
        });
    }

    //上传步数并刷新步数
    public void postStep(boolean showDialog) {
        // The step source decides where the local count comes from: "0" reads StepUtil, "1" reads
        // HeHaUtil. Any other value leaves the count at 0, and 0 is then uploaded.
        String stepDataSource = HeHaUtil.Instance().getStepDataSource(getContext());
        int numberNum = 0;
        if (stepDataSource.equals("0")) {
            numberNum = StepUtil.getStepCount(getContext());
        } else if (stepDataSource.equals("1")) {
            numberNum = HeHaUtil.Instance().getHehaStepNumber();
        }
        // With source "1" and a zero count, nothing is uploaded. The server's current figure is
        // fetched instead, so a zero local reading never overwrites the server figure for that
        // source.
        if (numberNum == 0 && stepDataSource.equals("1")) {
            getStepInfo(showDialog);
            return;
        }
        // The count is sent as a decimal string; for example, 8423 local steps posts "8423".
        String message = RequestData.saveUserStepData(getContext(), String.valueOf(numberNum));
        // The intercept callback also ends in getStepInfo, so the card is refreshed whether the
        // upload is intercepted, succeeds, returns an error code or fails.
        new RequestPost<>(getActivity(), UrlConstants.URL_SaveUserStep, message, new RequestPost.OnInterceptSaveStep() {
            @Override
            public void onIntercept() {
                Log.d("lht", "onIntercept: 完毕");
                getStepInfo(showDialog);
            }
        }).setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String message) {
                if (!isVisible()) {
                    return;
                }
                // A non-zero result only shows a toast; the refresh below still runs, so the card
                // shows the server figure even when the save was refused.
                Result result = JSONUtil.parseToJavaBean(message, Result.class);
                if (result.getResult() != 0) {
                    showShortToast(result.getDescription());
                }

                // 刷新步数
                getStepInfo(showDialog);
            }

            @Override
            public void onError(String message) {
                // On a network error the server figure is still requested, so the card can update
                // from the last saved value.
                getStepInfo(showDialog);
            }
        });
    }

    //当天步数
    public void getStepInfo(boolean showDialog) {
        String stepDataSource = HeHaUtil.Instance().getStepDataSource(getContext());
        //当天步数
        String message = RequestData.stepDayData(TimeUtil.getStringDate("yyyy-MM-dd"), "0", "0", stepDataSource);
        // Asks for today's figures only, using the local date in yyyy-MM-dd form and the current
        // step source, so switching source changes which record comes back.
        new RequestPost<>(getActivity(), UrlConstants.URL_StepDay, message)
                .setRequestPostListener(new RequestPost.RequestPostListener() {
                    @Override
                    public void onSuccess(String message) {
                        if (!isVisible()) {
                            return;
                        }
                        // Stored in a field, but in this class it is only read inside this
                        // callback.
                        mHpUserStepLogResult =
                                JSONUtil.parseToJavaBean(message, HpUserStepLogResult.class);
                        if (mHpUserStepLogResult.getResult() == 0) {
                            // A success with no entity changes nothing, so the card keeps the
                            // default open-steps prompt.
                            if (mHpUserStepLogResult.getEntity() != null) {
                                // Switches the card from the open-steps prompt to the bar and
                                // distance row, and turns the help link to the primary colour with
                                // its label.
                                mStep_default_ll.setVisibility(View.GONE);
                                mStep_rl.setVisibility(View.VISIBLE);
                                mKilo_ll.setVisibility(View.VISIBLE);
                                mStep_title_tv.setTextColor(getResources().getColor(R.color.settting_key_color));
                                mHelp_tv.setTextColor(getContext().getResources().getColor(R.color.base_primary));
                                mHelp_tv.setText("帮助");
                                mStep_title_tv.setText("今日步数  ");
                                // Steps, distance and calories all come from the server entity,
                                // not from the local count posted earlier.
                                int stepNum = mHpUserStepLogResult.getEntity().getStepTotal();
                                double kmTotal = mHpUserStepLogResult.getEntity().getKmTotal();
                                double calories = mHpUserStepLogResult.getEntity().getCalories();
                                mStep_num.setText(String.valueOf(stepNum));
                                // Zero is written as "0" instead of "0.0"; other values use
                                // Double's own text, so 3.2 shows "3.2".
                                mKilo_tv.setText( kmTotal == 0 ? "0" : String.valueOf(kmTotal));
                                mCal_tv.setText( calories == 0 ? "0" : String.valueOf(calories));
                                // Animated progress needs API 24 (N); older devices jump straight
                                // to the value. The bar's maximum comes from the layout, so step
                                // totals above it show as full.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    mStep_bar.setProgress(stepNum, true);
                                } else {
                                    mStep_bar.setProgress(stepNum);
                                }
                            }
                        } else {
                            showShortToast(mHpUserStepLogResult.getDescription());
                        }
                    }

                    @Override
                    public void onError(String message) {
                    }
                });
    }

    // 获取我的动态、关注、粉丝
    private void getUserDFF() {
        // Fetches the counts for dynamics, follows and fans, plus hero-rank and challenge data. It
        // is passed through withoutLoadingDialog and bindToLifecycle, BaseFragment transformers.
        HttpRequest.getApiService().getPersonDFF(LoginEntry.Instance().getUserId(), LoginEntry.Instance().getToken())
                .compose(this.<PersonDFFDTO>withoutLoadingDialog(PersonDFFDTO.class))
                .compose(this.<PersonDFFDTO>bindToLifecycle())
                .subscribe(new ApiSubscriber<PersonDFFDTO>(this) {
                    @Override
                    public void onSuccess(PersonDFFDTO dto) {
                        // Concatenating with "" turns each number into plain text for the tile.
                        pfiDynamic.getTvTop().setText(dto.getDynamics() + "");
                        pfiConcern.getTvTop().setText(dto.getFollows() + "");
                        pfiFans.getTvTop().setText(dto.getFans() + "");
                        // The fans tile shows its red point only when fansSign is exactly 1.
                        pfiFans.setRedPointShow(dto.getFansSign() == 1);
                        HeroInfo hero = dto.getHero();
                        // A rank of -1 shows as "--". With rank -1 and 50 total the text is "--/
                        // 50 "; with rank 3 and 120 total it is "3/ 120 ".
                        String herotext = (hero.getMyRank() == -1 ? "--": hero.getMyRank()) + "/ "+hero.getTotalNumber() + " ";
                        SpannableString styledTextHero = new SpannableString(herotext);
                        ForegroundColorSpan colorHero = new ForegroundColorSpan(getResources().getColor(R.color.person_more_right_font_red_color));
                        // Colours everything before the slash, i.e. only the rank: characters 0–2
                        // for "--/ 50 ", character 0 only for "3/ 120 ".
                        styledTextHero.setSpan(colorHero, 0, herotext.indexOf("/"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mHero_tv.setText(styledTextHero);

                        // For 5 challenges the text is "正进行5个挑战  ", with the count starting at
                        // index 3 after the three-character prefix.
                        String chantext = "正进行"+dto.getChallengeCount() + "个挑战  ";
                        SpannableString styledTextChan = new SpannableString(chantext);
                        ForegroundColorSpan colorChan = new ForegroundColorSpan(getResources().getColor(R.color.person_more_right_font_red_color));
                        // The span runs from index 3 up to the first "个", so only the count is
                        // coloured: 3–4 for 5 challenges, 3–5 for 12.
                        styledTextChan.setSpan(colorChan, 3, chantext.indexOf("个"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mChallenge_tv.setText(styledTextChan);
                    }

                    @Override
                    protected void onFail(NetError error) {
                        super.onFail(error);
                        // On failure the tiles and both texts keep their previous values; only a
                        // debug log is added after the base handling.
                        Logger.d(HomePersonFragment.class, "获取动态，关照，粉丝数失败");
                    }
                });
    }

    // 查询邀请好友的红点状态
    private void getInvStatus(){
        // Asks whether the invite entry should carry a red dot; called only from getUserInfo's
        // success path.
        HttpRequest.getApiService().getInviteStatus(LoginEntry.Instance().getUserId())
                .compose(this.<ResultCodeDTO>withoutLoadingDialog(ResultCodeDTO.class))
                .compose(this.<ResultCodeDTO>bindToLifecycle())
                .subscribe(new ApiSubscriber<ResultCodeDTO>(this) {
                    @Override
                    public void onSuccess(ResultCodeDTO resultCodeDTO) {
                        // A result code of 0 means show the dot, drawn at the right edge of the
                        // text. Any other code leaves only the left icon.
                        if(resultCodeDTO.getResultCode() == 0){
                            mInvite_tv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.me_icon_yaoqing,0,R.drawable.shape_red_dot2,0);
                        }else{
                            mInvite_tv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.me_icon_yaoqing,0,0,0);
                        }
                    }
                });
    }
    // 删除红点接口
    private void delInvStatus() {
        // Called when the invite entry is tapped. The dot is cleared only after the server
        // confirms, so a failed delete leaves it showing.
        HttpRequest.getApiService().delInviteStatus(LoginEntry.Instance().getUserId())
                .compose(this.<BaseBean>withoutLoadingDialog(BaseBean.class))
                .subscribe(new ApiSubscriber<BaseBean>(this){
                    @Override
                    public void onSuccess(BaseBean o) {
                        mInvite_tv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.me_icon_yaoqing,0,0,0);
                    }
                });
    }

    /**
     * Draws header, counters and the health-test card from mPersonUserInfoEntry. It is only called
     * from getUserInfo after a zero result and with an attached activity.
     */
    private void refreshUI() {
        if (mPersonUserInfoEntry == null){
            return;
        }
        // The header is drawn from the user's photo and the ifKol flag.
        mUserHeader.bindData(mPersonUserInfoEntry.getPhoto(), mPersonUserInfoEntry.getIfKol());
        // With no nickname the mobile number is shown, so the name line is never left blank by a
        // null nickname alone.
        mNickname_tv.setText(mPersonUserInfoEntry.getNickname() == null ? mPersonUserInfoEntry.getMobile() : mPersonUserInfoEntry.getNickname());
        // Sex 1 and 2 each set their own icon and show it; null or any other value hides the icon.
        if (mPersonUserInfoEntry.getSex() != null && mPersonUserInfoEntry.getSex() == 1) {
            mSex_img.setImageResource(R.mipmap.me_icon_nansheng);
            mSex_img.setVisibility(View.VISIBLE);
        } else if (mPersonUserInfoEntry.getSex() != null && mPersonUserInfoEntry.getSex() == 2) {
            mSex_img.setImageResource(R.mipmap.me_icon_nvsheng);
            mSex_img.setVisibility(View.VISIBLE);
        } else {
            mSex_img.setVisibility(View.GONE);
        }

        // A missing points value shows "0" instead of the text "null" that concatenation would
        // give.
        if (mPersonUserInfoEntry.getPoints() != null) {
            pfiPoints.getTvTop().setText(mPersonUserInfoEntry.getPoints() + "");
        } else {
            pfiPoints.getTvTop().setText("0");
        }

        // Each red point is shown only when its change flag is exactly 1.
        pfiPoints.setRedPointShow(mPersonUserInfoEntry.getPointChange() == 1);
        pfiMoney.setRedPointShow(mPersonUserInfoEntry.getEarningsChange() == 1);

        // The money figure goes through DataUtils.formatMoney before display; coupons are shown as
        // the raw count.
        pfiMoney.getTvTop().setText(DataUtils.formatMoney(mPersonUserInfoEntry.getAvailableMoney()) + "");
        pfiCoupon.getTvTop().setText(mPersonUserInfoEntry.getCouponCount() + "");

        // The test-entry panel shows when there is no progress entity, when isCompleted is 2, or
        // when the test was never started (isCompleted 0, progress 0 and no successful history).
        // All other states fall to the progress or result panel.
        if (mPersonUserInfoEntry.getProgressEntity() == null ||
                mPersonUserInfoEntry.getProgressEntity().getIsCompleted() == 2 ||
                (mPersonUserInfoEntry.getProgressEntity().getIsCompleted() == 0 && mPersonUserInfoEntry.getProgressEntity().getProgress() == 0 &&mPersonUserInfoEntry.getProgressEntity().getHasSuccessHistory() == 0)) {
            // 显示测试页
            mhealthyTextLL1.setVisibility(View.VISIBLE);
            // Only the entry panel stays visible; the progress panel, the retest link and any
            // inflated result view are hidden.
            mhealthyTextLL2.setVisibility(View.GONE);
            mRetest.setVisibility(View.GONE);
            if (inflateView != null) {
                inflateView.setVisibility(View.GONE);
            }
        } else {
            // isCompleted 0 with non-zero progress means a test is part done. Other states here,
            // such as isCompleted 1, or 0 with progress 0 but a successful history, show the
            // result panel.
            if (mPersonUserInfoEntry.getProgressEntity().getIsCompleted() == 0 && mPersonUserInfoEntry.getProgressEntity().getProgress() != 0) {
                // 显示进度
                if (inflateView != null) {
                    inflateView.setVisibility(View.GONE);
                }
                mhealthyTextLL1.setVisibility(View.GONE);
                mhealthyTextLL2.setVisibility(View.VISIBLE);
                mRetest.setVisibility(View.GONE);

                // Progress is treated as a percentage out of 100. The cast drops the fraction only
                // in the label: 45.7 draws 45.7 on the bar but reads "上次测试进度 45%".
                float progress = mPersonUserInfoEntry.getProgressEntity().getProgress().floatValue();
                mHorizontalProgressView.setMaxCount(100);
                mHorizontalProgressView.setCurrentCount(progress);
                mprogressText.setText("上次测试进度 " + (int) progress + "%");
            } else {
                // 显示结果页
                if (inflateView != null) {
                    inflateView.setVisibility(View.VISIBLE);
                }
                mhealthyTextLL1.setVisibility(View.GONE);
                mhealthyTextLL2.setVisibility(View.GONE);
                mRetest.setVisibility(View.VISIBLE);

                // The result panel is shown and the retest link enabled before this check; with no
                // result entity the stub is not inflated and the score views are not touched.
                if (mPersonUserInfoEntry.getTestResultEntity() == null) {
                    return;
                }
                // ViewStub.inflate replaces the stub in its parent, so later passes no longer find
                // a stub with a parent; the block runs at most once. Later redraws reuse the
                // cached result views.
                ViewStub mViewStub = getRootView().findViewById(R.id.vs_health_zhishu);
                if(mViewStub!=null&& mViewStub.getParent()!=null){
                    inflateView = mViewStub.inflate();
                    mResult_img = inflateView.findViewById(R.id.img_health_zhishu_result);
                    mResult_tv = inflateView.findViewById(R.id.tv_health_zhishu_result);
                    mDs_tv = inflateView.findViewById(R.id.tv_health_zhishu_ds);
                    mTag_fbl = inflateView.findViewById(R.id.fbl_health_zhishu);
                    mTip_tv = inflateView.findViewById(R.id.tv_tip);
                }

                // Prefixing with "" turns the numeric score into text.
                mResult_tv.setText("" + mPersonUserInfoEntry.getTestResultEntity().getTotalScore());
                // scoreType 1 to 4 picks matching icon, colour and label, from 高度风险 (high risk)
                // down to 健康 (healthy). Any other value keeps whatever the views showed before.
                int scoreType = mPersonUserInfoEntry.getTestResultEntity().getScoreType();
                if (scoreType == 1) {
                    mResult_img.setImageResource(R.mipmap.img_result_risk);
                    mResult_tv.setTextColor(getResources().getColor(R.color.person_health_color0));
                    mDs_tv.setTextColor(getResources().getColor(R.color.person_health_color0));
                    mDs_tv.setText("高度风险");
                } else if (scoreType == 2) {
                    mResult_img.setImageResource(R.mipmap.img_result_alert);
                    mResult_tv.setTextColor(getResources().getColor(R.color.person_health_color1));
                    mDs_tv.setTextColor(getResources().getColor(R.color.person_health_color1));
                    mDs_tv.setText("需要警惕");
                } else if (scoreType == 3) {
                    mResult_img.setImageResource(R.mipmap.img_result_subhealth);
                    mResult_tv.setTextColor(getResources().getColor(R.color.person_health_color2));
                    mDs_tv.setTextColor(getResources().getColor(R.color.person_health_color2));
                    mDs_tv.setText("亚健康");
                } else if (scoreType == 4) {
                    mResult_img.setImageResource(R.mipmap.img_result_health);
                    mResult_tv.setTextColor(getResources().getColor(R.color.person_health_color3));
                    mDs_tv.setTextColor(getResources().getColor(R.color.person_health_color3));
                    mDs_tv.setText("健康");
                }

                // A score of 100 or more shows the tip text instead of the tag chips; for example,
                // 100 shows the tip, while 99 builds the tags.
                if(mPersonUserInfoEntry.getTestResultEntity().getTotalScore() >= 100){
                    mTip_tv.setVisibility(View.VISIBLE);
                    mTag_fbl.setVisibility(View.GONE);
                } else {
                    mTip_tv.setVisibility(View.GONE);
                    mTag_fbl.setVisibility(View.VISIBLE);
                }

                // Tags are only rebuilt while the chip container is visible, i.e. for scores below
                // 100.
                if(mTag_fbl.getVisibility()==View.VISIBLE){
                // Clearing first keeps tags from a previous redraw from piling up, since this runs
                // on every resume.
                mTags.clear();
                if (mPersonUserInfoEntry.getTestResultEntity() != null && mPersonUserInfoEntry.getTestResultEntity().getStjkTags() != null) {
                    for (int i = 0; i < mPersonUserInfoEntry.getTestResultEntity().getStjkTags().size(); i++) {
                        mTags.add(mPersonUserInfoEntry.getTestResultEntity().getStjkTags().get(i).getTagName());
                    }
                }
                if (mPersonUserInfoEntry.getTestResultEntity() != null && mPersonUserInfoEntry.getTestResultEntity().getShxgTags() != null) {
                    for (int i = 0; i < mPersonUserInfoEntry.getTestResultEntity().getShxgTags().size(); i++) {
                        mTags.add(mPersonUserInfoEntry.getTestResultEntity().getShxgTags().get(i).getTagName());
                    }
                }
                // Old chips are removed and rebuilt only when at least one tag name was collected.
                if (!DataUtils.listEmpty(mTags)) {
                    mTag_fbl.removeAllViews();
                    // Chip padding is converted once per redraw: 10dp horizontal and 4dp vertical,
                    // in pixels for the current density.
                    final int dp10 = AppUtil.dp2px(10);
                    final int dp4 = AppUtil.dp2px(4);
                    for (String s : mTags) {
                        TextView textView = new TextView(getContext());
                        textView.setTextSize(12);
                        // Each chip takes the same colour group as the score; a scoreType outside
                        // 1–4 leaves the TextView's default colour and no background.
                        switch (scoreType) {
                            case 1:
                                textView.setTextColor(getResources().getColor(R.color.person_health_color0));
                                textView.setBackgroundResource(R.drawable.phcolor0_corner);
                                break;
                            case 2:
                                textView.setTextColor(getResources().getColor(R.color.person_health_color1));
                                textView.setBackgroundResource(R.drawable.phcolor1_corner);
                                break;
                            case 3:
                                textView.setTextColor(getResources().getColor(R.color.person_health_color2));
                                textView.setBackgroundResource(R.drawable.phcolor2_corner);
                                break;
                            case 4:
                                textView.setTextColor(getResources().getColor(R.color.person_health_color3));
                                textView.setBackgroundResource(R.drawable.phcolor3_corner);
                                break;
                        }
                        textView.setPadding(dp10, dp4, dp10, dp4);
                        textView.setGravity(Gravity.CENTER);
                        textView.setText(s);
                        // Wrap-content params let the flexbox wrap chips onto new lines according
                        // to their text width.
                        FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        mTag_fbl.addView(textView, lp);
                    }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Every wired view lands here; most cases open a screen, then record an analytics event
        // through CatUtil or YouMengEventUtil.
        switch (view.getId()) {
            case R.id.ahp_img_person_message: {   // 消息
                MessageHomeActivity.toActivity(getActivity());
                CatUtil.event("个人中心首页", "点击", "消息中心", "消息中心", null);
                logi("友盟--60 我的页点击消息  MyPage_ClickMessage");
                YouMengEventUtil.addBaseEvent(getContext(), "MyPage_ClickMessage");
                break;
            }
            case R.id.ahp_arrowRightPersonPager:  // 个人主页
            case R.id.ahp_userHeader: {
                // The header and the arrow share one case. The user page is opened with photo,
                // nickname, sex and age from LoginEntry, not from the user-info entry loaded by
                // this fragment.
                toUserPage(LoginEntry.Instance().getUserId(), new UserPageParams(LoginEntry.Instance().getPhoto(), LoginEntry.Instance().getNickname(), LoginEntry.Instance().getSex(), LoginEntry.Instance().getAge()));
                logi("友盟--59 我的页点击我的主页  MyPage_ClickMyPsersonalInfo");
                YouMengEventUtil.addBaseEvent(getContext(), "MyPage_ClickMyPsersonalInfo");
                break;
            }
            case R.id.ahp_img_person_set: {   // 设置
                startActivity(new Intent(getActivity(), SetActivity.class));
                CatUtil.event("个人中心首页", "点击", "设置_个人中心", "设置_个人中心", null);
                // The settings dot is hidden locally on tap; the next changShowSetRedPoint, after
                // user info reloads, may show it again.
                mSet_red_img.setVisibility(View.GONE);
                logi("友盟--60 我的页点击设置  MyPage_ClickSetting");
                YouMengEventUtil.addBaseEvent(getContext(), "MyPage_ClickSetting");
                break;
            }
            case R.id.card_person_step: {   // 步数
                CatUtil.event("我", "点击", "我的步数", "获取运动权限", null);
                PersonStepActivity.toActivity(getContext());
                logi("友盟--68 我的页点击我的步数 MyPage_ClickMyStep");
                YouMengEventUtil.addBaseEvent(getContext(), "MyPage_ClickMyStep");
                break;
            }
            case R.id.fl_person_more_hero: { // 英雄榜
                HeroRankActivity.start(getContext());
                logi("友盟--73 我的页点击英雄榜 MyPage_ClickHEeroList");
                YouMengEventUtil.addBaseEvent(getContext(), "MyPage_ClickHEeroList");
                break;
            }
            case R.id.fl_person_more_challenge: { // 我的挑战
                CatUtil.track(getActivity(), "点击-我-我的挑战", "UserID:" + LoginEntry.Instance().getUserId());
                startActivity(new Intent(getActivity(), MyChallengeActivity.class));
                logi("友盟--69 我的页点击我的挑战 MyPage_ClickMyChallenge");
                YouMengEventUtil.addBaseEvent(getContext(), "MyPage_ClickMyChallenge");
                break;
            }
            case R.id.fl_person_more_mine_prize: { // 我的中奖
                WbhWinningRecordActivity.toActivity(getActivity());
                CatUtil.event("个人中心首页", "点击", "我的中奖", "我的中奖", null);
                logi("友盟--70 我的页点击我的中奖 MyPage_ClickMyPrize");
                YouMengEventUtil.addBaseEvent(getContext(), "MyPage_ClickMyPrize");
                break;
            }
            case R.id.fl_person_more_collection: { // 我的收藏
                MyCollectionActivity.toActivity(getActivity());
                CatUtil.event("个人中心首页", "点击", "我的收藏", "我的收藏", null);
                logi("友盟--71 我的页点击我的收藏 MyPage_ClickMyCollection");
                YouMengEventUtil.addBaseEvent(getContext(), "MyPage_ClickMyCollection");
                break;
            }
            case R.id.aho_oneCode:{
                // The delete request and the screen launch start together; the dot clears only
                // when the delete succeeds.
                delInvStatus();
                OneCodeActivity.start(getActivity());
                logi("友盟--228 我的页邀请好友 MyHomePage_ClickOnepass");
                YouMengEventUtil.addBaseEvent(getContext(), "MyHomePage_ClickOnepass");
                break;
            }
            case R.id.fl_person_more_imb: { // BMI指数
                Intent bmiIntent = new Intent(getActivity(), PersonBmiActivity.class);
                // Passes the BMI record from the last loaded user info; before any successful load
                // this is whatever the empty default entry returns.
                bmiIntent.putExtra("BmiTestEntity", mPersonUserInfoEntry.getBmiTestEntity());
                startActivity(bmiIntent);
                logi("友盟--72 我的页BMI指数 MyPage_ClickMyBMI");
                YouMengEventUtil.addBaseEvent(getContext(), "MyPage_ClickMyBMI");
                break;
            }
            case R.id.fl_person_scdd:{  // 全部订单
                logi("友盟--2.14 ; 34 我的页点击全部订单  MyHomePage_ClickAllOrders");
                YouMengEventUtil.addBaseEvent(getContext(), "MyHomePage_ClickAllOrders");
              // With a cached order URL the web page opens at once. Otherwise the shop URL is
              // fetched with a loading dialog, and getShopStatus only stores it, so the page opens
              // on a later tap.
              if(!TextUtils.isEmpty(Constants.SHOP_ORDER_URL)){
                  WebViewActivity.start(getActivity(), mActivity.addCommentParams(Constants.SHOP_ORDER_URL));
              }else{
                  getShopStatus(true);
              }
                break;
            }
            case R.id.ahp_img_person_robot: {  // 联系客服
                logi("友盟--106 我的页_联系客服 MyPage_CustomerService");
                YouMengEventUtil.addBaseEvent(getContext(), "MyPage_CustomerService");
                // The suffix starts with "&", so the robot address from getRobot is expected to
                // already carry a query string; the user type and token are added to it.
                String url = reBotURl + "&usertype=1&token=" + LoginEntry.Instance().getToken();
                RobotWebActivity.start(getActivity(), url);
                break;
            }
            case R.id.ahp_healthyTest: {  // 进入体质测试
                Intent intent = new Intent(getActivity(), HealthyTestGuideActivity.class);
                startActivity(intent);
                CatUtil.event("个人中心首页", "点击", "体质测试", "体质测试", null);
                break;
            }
            case R.id.ahp_continueTest: { // 继续
                // Resumes the test using the progress entity's id and completion state from the
                // last loaded user info.
                HealthyTestActivity.toActivity(getActivity(),
                        mPersonUserInfoEntry.getProgressEntity().getId(), mPersonUserInfoEntry.getProgressEntity().getIsCompleted());
                break;
            }
            case R.id.tv_person_health_retest: { // 重新测试
                showTipDialog();
                logi("友盟--67 我的页点击重新测试  MyPage_ClickRetest");
                YouMengEventUtil.addBaseEvent(getContext(), "MyPage_ClickRetest");
                break;
            }
            case R.id.lly_ac_home_person_mine_status: {    // 我的status
                logi("友盟--66 我的页点击健康结果  MyPage_ClickHealthyResult");
                YouMengEventUtil.addBaseEvent(getContext(), "MyPage_ClickHealthyResult");
                // Both entities come from the last user-info response; the result page is skipped
                // when either is missing.
                HtAnswerProgressDTO progressEntity = mPersonUserInfoEntry.getProgressEntity();
                HtAnswerProgressDTO testResultEntity = mPersonUserInfoEntry.getTestResultEntity();
                if (progressEntity == null || testResultEntity == null) {
                    return;
                }
                // A test in progress (isCompleted 0, progress non-zero) also blocks opening the
                // result page, matching the progress panel shown by refreshUI.
                if (progressEntity.getIsCompleted() == 0 && progressEntity.getProgress() != 0) {
                    return;
                }
                // The status page is a web route under FRONT_URL, addressed by the result entity's
                // id and carrying the login token.
                String statusPath = UrlConstants.FRONT_URL + "/healthtest/index.html#/healthStatus?id=" + testResultEntity.getId() +
                        "&token=" + LoginEntry.Instance().getToken();
                WebHealthyResultActivity.start(getContext(), statusPath);
                break;
            }
            case R.id.tv_person_step_help: {  // 帮助指引
                Intent webViewIntent = new Intent(getContext(), HelpWebViewActivity.class);
                webViewIntent.putExtra("title", "帮助指引");
                // The help page URL is fixed relative to SERVERURL and passed with its title as
                // extras.
                webViewIntent.putExtra("baseUrl", UrlConstants.SERVERURL + "/static/static/user/set/helpPointJibuIos.html");
                startActivity(webViewIntent);
                CatUtil.event("我", "点击", "计步帮助", "计步帮助", null);
                break;
            }
            case R.id.tv_person_step_open: {   //开启步数
                // The dialog's answer is saved under "isStepPermission", the same flag refreshDate
                // reads before uploading steps.
                TyjDialogs.showStepPermissionDialog(getContext(), new TyjDialogs.OnSelectListener() {
                    @Override
                    public void yes(Object obj) {
                        CatUtil.event("获取运动权限弹窗", "点击", "允许", "允许", null);
                        // The flag is saved before the upload, so later resumes keep uploading;
                        // postStep then switches the card to live figures.
                        SPUtil.getInstance().saveBoolean("isStepPermission", true);
                        postStep(false);
                    }

                    @Override
                    public void no(Object obj) {
                        CatUtil.event("获取运动权限弹窗", "点击", "不允许", "不允许", null);
                        // Refusing stores false explicitly, so refreshDate skips the step upload
                        // until the user agrees.
                        SPUtil.getInstance().saveBoolean("isStepPermission", false);
                    }
                });
                break;
            }
                case R.id.ahp_pfiPoints: { // 积分
                CatUtil.event("个人中心首页", "点击", "我的积分", "我的积分", null);
                // Points and wallet pages are front-end routes under the current environment's
                // front URL, passed through addCommentParams before opening.
                WebViewActivity.start(mActivity, mActivity.addCommentParams(EnvConfig.ENV.getAppConnect().getFront_url() + "/H5APP/index.html#/myPoints"));
                logi("友盟--62 我的页点击积分  MyPage_ClickPoints");
                YouMengEventUtil.addBaseEvent(getContext(), "MyPage_ClickPoints");
                break;
            }
            case R.id.ahp_pfiMoney: {// 我的钱包
                logi("友盟--2.14 ; 32 我的页点击现金收益  MyHomePage_ClickCash");
                YouMengEventUtil.addBaseEvent(getContext(), "MyHomePage_ClickCash");
                WebViewActivity.start(mActivity, mActivity.addCommentParams(EnvConfig.ENV.getAppConnect().getFront_url() + "/tyjMall/index.html#/cashIncome"));
                break;
            }
            case R.id.ahp_pfiCoupon: {// 优惠券
                logi("友盟--2.14 ; 33 我的页点击优惠券  MyHomePage_ClickCoupon");
                YouMengEventUtil.addBaseEvent(getContext(), "MyHomePage_ClickCoupon");
               // Coupons open in the Flutter container on the "discount" route, with route data
               // built from UserManager's H5 token.
               FlutterEntryActivity.Companion.toFlutterEntryActivity(mActivity, "discount", FlutterRouteConf.Companion.toFlutterData(UserManager.Instance().getTokenToH5()));
                break;
            }
            case R.id.ahp_pfiDynamic: {// 我的动态
                MyTopicActivity.toActivity(getActivity());
                CatUtil.event("个人中心首页", "点击", "我的话题", "我的话题", null);
                logi("友盟--65 我的页点击动态  MyPage_ClickDynamic");
                YouMengEventUtil.addBaseEvent(getContext(), "MyPage_ClickDynamic");
                break;
            }
            case R.id.ahp_pfiFans: { // 粉丝
                MyFollowAndFansActivity.start(getContext(), MyFollowAndFansActivity.MODEL.FANS);
                logi("友盟--63 我的页点击粉丝  MyPage_ClickFans");
                YouMengEventUtil.addBaseEvent(getContext(), "MyPage_ClickFans");
                break;
            }
            case R.id.ahp_pfiConcern: { // 关注
                MyFollowAndFansActivity.start(getContext(), MyFollowAndFansActivity.MODEL.FOLLOW);
                logi("友盟--64 我的页点击关注  MyPage_ClickFollow");
                YouMengEventUtil.addBaseEvent(getContext(), "MyPage_ClickFollow");
                break;
            }
        }
    }

    /**
     * Confirms a retest in a dialog that can only be closed by one of its two buttons.
     */
    private void showTipDialog() {
        CommonDialog commonDialog = new CommonDialog(getActivity());
        // Turning off both back-cancel and outside-touch forces an explicit choice.
        commonDialog.setCancelable(false);
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.setContent("重新测试将更新原来测试结果，<br/>确定要重新测试吗？");
        commonDialog.setPositiveButton("重新测试", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                // Restarts the test with the current progress entity's id and a fixed completion
                // state of 1, unlike the continue case, which passes the entity's own state.
                HealthyTestActivity.toActivity(getActivity(), mPersonUserInfoEntry.getProgressEntity().getId(), 1);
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

    /*****
     * 获取商城接口状态
     */
    private void getShopStatus(boolean showloading) {
        // Fetches the shop URLs; showloading is false from refreshDate and true from the order
        // tap, so only a user tap shows a dialog.
        HttpRequest.getApiService().getShopUrl()
                .compose(this.<ShopUrlBean>bindToLifecycle())
                .compose(this.<ShopUrlBean>withLoadingDialog(showloading, ShopUrlBean.class))
                .subscribe(new ApiSubscriber<ShopUrlBean>(this,true,false) {
                    @Override
                    public void onSuccess(ShopUrlBean bean) {
                        // Writes the order-list URL into a static field shared with the rest of
                        // the app; the order tap in onClick reads it there.
                        Constants.SHOP_ORDER_URL = bean.getData().getMyNewOrderListUrl();
                    }
                });
    }

}
