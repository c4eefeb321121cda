/*
 * Screen for the user's own challenges: a daily sign-in widget, the joined challenges, one health
 * plan, matches, and a two-column grid of recommended challenge cards shown when the user has
 * joined no challenge. Sign-in status and the challenge list are requested on every resume, and
 * pull-to-refresh reloads only the list. Lucky-draw dialogs come from two routes: a flag on the
 * list's first type-0 challenge, and an RxBus message posted when the mood dialog after a check-in
 * is cancelled. The adapter's stored clock ID and clock challenge carry the check-in through to
 * the later draw dialog. All network callbacks touch views that initView creates, so it must run
 * first.
 */
package com.velvidex.tyj.ui.challenge.fast_clokin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.BaseBean;
import com.velvidex.tyj.entry.HcChallengeCardDTO;
import com.velvidex.tyj.entry.HcChallengeColumnDTO;
import com.velvidex.tyj.entry.HcChallengeInfoDTO;
import com.velvidex.tyj.entry.HpUserHealthItemResultEntry;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.MyChallengeListResult;
import com.velvidex.tyj.entry.PortalResultEntry;
import com.velvidex.tyj.entry.SignResult;
import com.velvidex.tyj.mvp.event.MsgBackDraw;
import com.velvidex.tyj.mvp.event.MsgBase;
import com.velvidex.tyj.mvp.event.ShareClickListener;
import com.velvidex.tyj.mvp.rxbus.RxBus;
import com.velvidex.tyj.network.ApiSubscriber;
import com.velvidex.tyj.ui.challenge.ChallengeImageClockPublishActivity;
import com.velvidex.tyj.ui.challenge.HistoryChallengeActivity;
import com.velvidex.tyj.ui.challenge.ShareChallengeCardActivity;
import com.velvidex.tyj.ui.wbhactivity.WbhLuckWebViewActivity;
import com.velvidex.tyj.util.AppUtil;
import com.velvidex.tyj.util.Empty;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.Logger;
import com.velvidex.tyj.util.YouMengEventUtil;
import com.velvidex.tyj.util.net.HttpRequest;
import com.velvidex.tyj.view.SignView;
import com.velvidex.tyj.view.TyjDialogs;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks for the back and history views itself. Every other click goes to anonymous
 * listeners set up in initView.
 */
public class MyChallengeActivity214 extends BaseActivity implements View.OnClickListener {

    /**
     * Shown only when the response holds no challenges, no health plan, no matches and no
     * recommended cards.
     */
    private TextView tvEmptyView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView rvChallenges, rvHealthPlan, rvMatches;

    private MyChallengeAdapter mAdapter;
    private HealthPlanAdapter mHealthPlanAdapter;
    private MatchAdapter mMatchAdapter;
    /**
     * Shows sign-in status 1 or 2 and the streak. Its status text view doubles as the sign-in /
     * draw button.
     */
    private SignView mSignView;

    /**
     * Starts the screen with a bare intent and no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MyChallengeActivity214.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the window's own background, so only the layout's background is drawn.
        getWindow().getDecorView().setBackground(null);
        initTransparentStatusBar();
        setContentView(R.layout.activity_my_challenge);
        initView();
        // Also runs in onResume, so on first launch the sign status is requested twice.
        initSignStatus();
        initPermissionLocation();
        // Subscribes for draw messages for the activity's lifetime; bindToLifecycle disposes the
        // subscription.
        initRxBus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so changes made on the publish, draw or history
        // screens show up without a manual refresh.
        initSignStatus();
        initData();
    }


    private void initData() {
        // Only this path shows the progress dialog. Pull-to-refresh calls getMyChallenge directly,
        // yet both of its callbacks still call hideProgressDialog.
        showProgressDialog(null);
        getMyChallenge();
    }

    /**
     * 查询当前签到状态，初始化签到
     */
    public void initSignStatus() {
        String requestParams = RequestData.getCommonParams().toString();
        new RequestPost<>(this, UrlConstants.URL_GetSignStatus, requestParams)
                .setRequestPostListener(new RequestPost.RequestPostListener() {
                    @Override
                    public void onSuccess(String response) {
                        // Drops the response once the activity is finishing, so views are not
                        // updated on a closing screen.
                        if (isFinishing()) return;
                        logi("initSignStatus result=" + response);
                        try {
                            PortalResultEntry entry = JSONUtil.parseToJavaBean(response, PortalResultEntry.class);
                            // An unparsable response or a non-zero result leaves the sign view as
                            // it was.
                            if (entry == null) return;
                            // On result 0 the streak and lucky value are always shown; the status
                            // moves to 1 only when hasSigned is 1. Any parse or view exception is
                            // printed and swallowed.
                            if (entry.getResult() == 0) {
                                if (entry != null && entry.getHasSigned() == 1) {//已签到
                                    logi("getSignedDay=" + entry.getSignedDay() + "   getLucky=" + entry.getLucky());
                                    mSignView.setStatus(1);
                                }
                                mSignView.setSignDay(entry.getSignedDay(), entry.getLucky());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // A failed status request is ignored, and the sign view keeps its previous
                    // state.
                    @Override
                    public void onError(String error) {

                    }
                });
    }

    /**
     * 执行签到
     */
    public void postSignIn() {
        // Both callbacks close the dialog via hideLoadDialog. onSuccess returns first if the
        // activity is finishing.
        showProgressDialog(null);
        String requestParams = RequestData.getCommonParams().toString();
        RequestPost requestPost = new RequestPost(this);
        requestPost.post(UrlConstants.URL_EverydaySign, requestParams);
        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {

            @Override
            public void onSuccess(String response) {
                if (isFinishing()) return;
                logi("postSignIn--response=" + response);
                hideLoadDialog();
                SignResult result = JSONUtil.parseToJavaBean(response, SignResult.class);
                if (result == null) return;
                // Result 0 is a fresh sign-in. The view switches to status 1 and then shows the
                // streak dialog. Choosing yes opens the lucky-draw page; choosing no sets status
                // 2.
                if (result.getResult() == 0) {
                    logi("getSeriesSignDays=" + result.getSeriesSignDays() + "   getLucky=" + result.getLucky());
                    mSignView.setStatus(1);
                    mSignView.setSignDay(result.getSeriesSignDays(), result.getLucky());
                    //每日签到弹窗：X天签到
                    TyjDialogs.showSignedDialog(MyChallengeActivity214.this, result.getSeriesSignDays(), new TyjDialogs.OnSelectListener() {
                        @Override
                        public void yes(Object response) {
                            toWebView();
                        }

                        @Override
                        public void no(Object reason) {
                            mSignView.setStatus(2);
                        }
                    });

                } else {
                    // Result 1 with a seven-day streak and lucky not equal to 1 opens the draw
                    // page directly. For example, result 1, days 7, lucky 0 opens the page, while
                    // days 7, lucky 1 or days 3 shows the server's description instead.
                    if (result.getResult() == 1) {
                        if (result.getSeriesSignDays() == 7 && result.getLucky() != 1) {
                            toWebView();
                        } else {
                            // The empty-string concatenation turns a null description into the
                            // text "null" rather than throwing.
                            showShortToast("" + result.getDescription());
                        }
                    } else {
                        showShortToast("" + result.getDescription());
                    }
                }
            }

            @Override
            public void onError(String error) {
                hideLoadDialog();
            }
        });
    }


    /**
     * Binds views and adapters and wires every listener. It must finish before any request
     * returns, because callbacks use these fields.
     */
    private void initView() {
        AppUtil.adaptiveStatusPadding(findViewById(R.id.amc_titleBar));
        refreshLayout = (SmartRefreshLayout) f(R.id.amc_refreshLayout);
        rvChallenges = (RecyclerView) f(R.id.amc_rvChallenges);
        tvEmptyView = (TextView) f(R.id.amc_tvEmptyStatus);
        rvHealthPlan = (RecyclerView) f(R.id.amc_rvHealthPlan);
        rvMatches = (RecyclerView) f(R.id.amc_rvMatches);
        mSignView = (SignView) f(R.id.amc_SignView);
        // Logs a different analytics event depending on whether the label reads the draw text or
        // the sign-in text. It calls postSignIn for every label, so the server response decides
        // between sign-in and draw.
        mSignView.getTvStatus().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String textContent = mSignView.getTvStatus().getText().toString().trim();
                if ("去抽奖".equals(textContent)) {
                    logi("友盟--77 我的挑战页点击抽奖 MyChallengePage_ClickPrizeDraw");
                    YouMengEventUtil.addBaseEvent(MyChallengeActivity214.this, "MyChallengePage_ClickPrizeDraw");
                } else if ("签到".equals(textContent)) {
                    logi("友盟--75 我的挑战页点击签到 MyChallengePage_ClickSignIn");
                    YouMengEventUtil.addBaseEvent(MyChallengeActivity214.this, "MyChallengePage_ClickSignIn");
                }
                postSignIn();
            }
        });

        f(R.id.amc_ivBack).setOnClickListener(this);
        f(R.id.amc_tvHistory).setOnClickListener(this);
        //我的挑战
        rvChallenges.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Each adapter starts with an empty list and is refilled by getMyChallenge through
        // refreshData / refreshDatas.
        mAdapter = new MyChallengeAdapter(this, new ArrayList<>());
        rvChallenges.setAdapter(mAdapter);

        //禁用嵌套滑动
        rvChallenges.setNestedScrollingEnabled(false);
        rvHealthPlan.setNestedScrollingEnabled(false);
        rvMatches.setNestedScrollingEnabled(false);

        //我的方案
        rvHealthPlan.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mHealthPlanAdapter = new HealthPlanAdapter(new ArrayList<>(), this);
        rvHealthPlan.setAdapter(mHealthPlanAdapter);

        //我的比赛
        rvMatches.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mMatchAdapter = new MatchAdapter(this, new ArrayList<>());
        rvMatches.setAdapter(mMatchAdapter);
        //下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getMyChallenge();
            }
        });

        mAdapter.setOnCheckInResult(new MyChallengeAdapter.OnCheckInResult() {
            @Override
            public void onChickInSuc(String activityId, String clockId, String cTitle, boolean canDraw) {
                showDialog(getString(R.string.text_clock_tips), new onDialogClickListener() {
                    @Override
                    public void onSubmit() {
                        logi("友盟--219 我的挑战页_记录心情弹窗_好 MoodRecord_ClickOK");
                        YouMengEventUtil.addBaseEvent(MyChallengeActivity214.this, "MoodRecord_ClickOK");
                        //晒过自己的进步吧
                        ChallengeImageClockPublishActivity.toActivity(MyChallengeActivity214.this, activityId, clockId, "1", cTitle, true);
                    }

                    @Override
                    public void onCancel() {
                        logi("友盟--218 我的挑战页_记录心情弹窗_不好 MoodRecord_ClickCancel");
                        YouMengEventUtil.addBaseEvent(MyChallengeActivity214.this, "MoodRecord_ClickCancel");
                        // The draw dialog is not opened here. A MsgBackDraw(true) is posted, and
                        // the initRxBus subscriber then shows the dialog, but only if the
                        // adapter's clock challenge carries a luck draw ID.
                        if (canDraw) {//可抽奖
                            RxBus.getInstance().post(new MsgBackDraw(true));
                        }
                    }
                });
            }

            @Override
            public void onAuthCancel(HcChallengeInfoDTO data) {
                logi("");
                //取消申请
                HttpRequest.getApiService().cancelApply(UrlConstants.HC_SERVERURL, data.getId())
                        .compose(withLoadingDialog(BaseBean.class))
                        .subscribe(new ApiSubscriber<BaseBean>(MyChallengeActivity214.this, true, false) {
                            @Override
                            public void onSuccess(BaseBean o) {
                                showShortToast("取消申请成功，可以参与其他挑战哦～");
                                mAdapter.deleteData(data);
                            }
                        });

            }
        });

        rvChallenges.clearFocus();
        // Must run inside initView, because getMyChallenge uses llRecommend and mRecommendAdapter,
        // which this call assigns.
        initRecommendView();
    }


    @Override
    public void onClick(View v) {
        // Only the history and back views are registered with this listener; any other id falls
        // through and does nothing.
        switch (v.getId()) {
            case R.id.amc_tvHistory://历史记录
                // Tracks the click with the current user ID before opening history.
                CatUtil.track(this, "点击-我的挑战-历史记录", "UserID:" + LoginEntry.Instance().getUserId());
                HistoryChallengeActivity.start(this);
                logi("友盟--74 我的挑战页点击打卡记录 MyChallengePage_ClickClockINRecored");
                YouMengEventUtil.addBaseEvent(this, "MyChallengePage_ClickClockINRecored");
                break;
            case R.id.amc_ivBack:
                CatUtil.track(this, "点击-我的挑战-返回", "UserID:" + LoginEntry.Instance().getUserId());
                finish();
                break;
        }
    }


    /**
     * 获取我的挑战列表
     */
    private void getMyChallenge() {
        String requestParams = RequestData.getMyChallengeList();
        new RequestPost<>(this, UrlConstants.URL_GET_MYCHALLENGE_LIST, requestParams)
                .setRequestPostListener(new RequestPost.RequestPostListener() {
                    @Override
                    public void onSuccess(String response) {
                        // Closes the progress dialog on every success path, whether the request
                        // came from resume or from pull-to-refresh.
                        hideProgressDialog();
                        MyChallengeListResult result = JSONUtil.parseToJavaBean(response, MyChallengeListResult.class);
                        // A response that cannot be parsed marks the refresh as failed and leaves
                        // all sections as they were.
                        if (result == null) {
                            refreshLayout.finishRefresh(false);
                            return;
                        }
                        if (result.getResult() == 0) {//获取我的挑战成功
                            refreshLayout.finishRefresh(true);
                            // Server time is passed to the recommend adapter before branching, so
                            // the cards can be compared against server time rather than the device
                            // clock.
                            mRecommendAdapter.setNowSysTime(result.getSystemTime());
                            // With no joined challenges, the recommend section replaces the
                            // challenge list. The cards are replaced only when the new card list
                            // is non-empty, so an empty card list keeps the previously shown
                            // cards.
                            if (Empty.check(result.getMyChallengeList())) {
                                rvChallenges.setVisibility(View.GONE);
                                llRecommend.setVisibility(View.VISIBLE);
                                if (!Empty.check(result.getMyCommendChallengeCardList())) {
                                    mRecommendAdapter.refreshDatas(result.getMyCommendChallengeCardList());
                                }
                            } else {
                                // Only the first challenge of type 0 is checked for the automatic
                                // draw dialog; later type-0 items are ignored.
                                HcChallengeInfoDTO stepDto = findStepChallenge(result.getMyChallengeList());
                                if (stepDto != null) {
                                    // Comparing through Integer.valueOf(1).equals treats a null
                                    // flag as "no dialog" instead of failing on unboxing.
                                    if (Integer.valueOf(1).equals(stepDto.getOpenLuckyDrawDialogs())) {//条件满足弹框
                                        // The draw-soon hint is hidden before refreshData below,
                                        // so the row renders without it while the dialog is open.
                                        // The server update is sent before the dialog, whatever
                                        // the user then chooses.
                                        stepDto.setHideDrawSoon(true);
                                        updateDrawState(stepDto.getId());//修改该用户抽奖按钮状态
                                        TyjDialogs.showDrawdDialog(MyChallengeActivity214.this, stepDto.getId(), stepDto.getLuckDrawId(), new TyjDialogs.OnSelectListener() {
                                            @Override
                                            public void yes(Object response) {
                                                // Yes only restores the flag; the row is not redrawn
                                                // here.
                                                stepDto.setHideDrawSoon(false);
                                            }

                                            @Override
                                            public void no(Object reason) {
                                                // No restores the hint, marks the draw as open,
                                                // redraws just that row, and drops the stored clock
                                                // ID.
                                                stepDto.setHideDrawSoon(false);
                                                stepDto.setOpenLuckyDraw(1);
                                                mAdapter.notifyItemChanged(mAdapter.getClockPosition(stepDto));//当前挑战项刷新
                                                mAdapter.clearClockID();
                                            }
                                        });
                                    }
                                }

                                // A clock ID still held from an earlier check-in hides the
                                // draw-soon hint on the matching challenge in this response's
                                // list. Without it, a reload would show the hint again while the
                                // draw flow is still pending.
                                if (mAdapter.getClockID() != null) {//有打卡ID
                                    for (HcChallengeInfoDTO dto : result.getMyChallengeList()) {
                                        if (TextUtils.equals(mAdapter.getClockID(), dto.getId())) {
                                            dto.setHideDrawSoon(true);
                                            break;
                                        }
                                    }
                                }
                                // Flags are set on the items before refreshData, so the new rows
                                // are drawn with them.
                                mAdapter.refreshData(result.getMyChallengeList());
                                rvChallenges.setVisibility(View.VISIBLE);
                                llRecommend.setVisibility(View.GONE);
                            }

                            //我的方案
                            if (result.getUserHealthProject() != null) {
                                // The health plan is a single object, so it is wrapped in a
                                // one-item list for the adapter.
                                List<HpUserHealthItemResultEntry.HpUserHealthProjectDTO> projects = new ArrayList<>();
                                projects.add(result.getUserHealthProject());
                                rvHealthPlan.setVisibility(View.VISIBLE);
                                mHealthPlanAdapter.refreshDatas(projects);
                            } else {
                                rvHealthPlan.setVisibility(View.GONE);
                            }

                            //我的比赛
                            if (result.getMyGameList() != null && result.getMyGameList().size() > 0) {
                                rvMatches.setVisibility(View.VISIBLE);
                                mMatchAdapter.refreshDatas(result.getMyGameList());
                            } else {
                                rvMatches.setVisibility(View.GONE);
                            }

                            // The empty text appears only when all four sources are empty. Even
                            // then, the recommend section stays visible because the challenge list
                            // was empty.
                            if (Empty.check(result.getMyChallengeList()) && Empty.check(result.getUserHealthProject()) && Empty.check(result.getMyGameList())
                                    && Empty.check(result.getMyCommendChallengeCardList())) {
                                tvEmptyView.setVisibility(View.VISIBLE);
                            } else {
                                tvEmptyView.setVisibility(View.GONE);
                            }

                        } else {
                            // A non-zero result fails the refresh and shows the server's
                            // description, leaving every section unchanged.
                            refreshLayout.finishRefresh(false);
                            showShortToast(result.getDescription());
                        }
                    }

                    @Override
                    public void onError(String error) {
                        // Network errors end the refresh as failed, show no message, and leave the
                        // sections unchanged.
                        hideProgressDialog();
                        refreshLayout.finishRefresh(false);
                    }
                });
    }


    /**
     * Returns the first challenge whose type is 0. It returns null when there is none, including
     * for an empty list.
     */
    private HcChallengeInfoDTO findStepChallenge(List<HcChallengeInfoDTO> dataList) {
        for (HcChallengeInfoDTO dto : dataList) {
            if (dto.getChallengeType() == 0) {
                return dto;
            }
        }
        return null;
    }

    /**
     * Opens the lucky-draw web page with an empty title. The URL carries draw type 2, empty
     * activity, team and refer IDs, the user's token and the device name, so the page can identify
     * the user.
     */
    private void toWebView() {
        Intent intent = new Intent(MyChallengeActivity214.this, WbhLuckWebViewActivity.class);
        intent.putExtra("title", "");
        String url = UrlConstants.SERVERURL + "/static/static/official/luckDraw.html?luckDrawType=2&activityId=&teamId=&referId=&token=" + LoginEntry.Instance().getToken() + "&fromDevice=android";
        intent.putExtra("baseUrl", url);
        startActivity(intent);
    }


    /**
     * Reports the draw-dialog state for the given challenge without a loading dialog. The request
     * is tied to the activity lifecycle, and success only logs.
     */
    private void updateDrawState(String mSignChallengeId) {
        HttpRequest.getApiService().updateDrawState(UrlConstants.HC_SERVERURL, LoginEntry.Instance().getUserId(), mSignChallengeId)
                .compose(withoutLoadingDialog(BaseBean.class))
                .compose(bindToLifecycle())
                .subscribe(new ApiSubscriber<BaseBean>(this) {
                    @Override
                    public void onSuccess(BaseBean o) {
                        Logger.d(MyChallengeActivity214.class, "更新抽奖弹框状态完毕");
                    }
                });
    }

    /**
     * 推荐
     */
    private RecyclerView rvRecommend;
    /**
     * Assigned in initRecommendView; null until initView has run.
     */
    private View llRecommend;
    private ChallengeCardRecommendAdapter mRecommendAdapter;

    private void initRecommendView() {
        llRecommend = f(R.id.amc_llRecommend);
        rvRecommend = (RecyclerView) f(R.id.amc_rvRecommend);
        rvRecommend.setNestedScrollingEnabled(false);
        // Lays the recommended cards out in two vertical columns.
        rvRecommend.setLayoutManager(new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false));
        // Built with an empty column DTO and no cards; getMyChallenge fills it later.
        mRecommendAdapter = new ChallengeCardRecommendAdapter(new ArrayList<>(), new HcChallengeColumnDTO());
        rvRecommend.setAdapter(mRecommendAdapter);
        mRecommendAdapter.setShareClickListener(new ShareClickListener() {

            @Override
            public void onShareClick(HcChallengeCardDTO dto) {
                //分享挑战卡
                ShareChallengeCardActivity.startWithResult(MyChallengeActivity214.this, 51, dto);
            }
        });
    }

    @Override
    public boolean openStatus() {
        return true;
    }

    /**
     * 监听抽奖消息，弹出抽奖框
     */
    protected void initRxBus() {
        // Every bus event is cast to MsgBase, and delivery runs on the main thread, so the dialog
        // can be shown safely from accept.
        RxBus.getInstance().toObservable()
                .map(new Function<Object, MsgBase>() {
                    @Override
                    public MsgBase apply(Object o) throws Exception {
                        return (MsgBase) o;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Consumer<MsgBase>() {
                    @Override
                    public void accept(MsgBase msgEvent) throws Exception {
                        // A dialog appears only when the adapter still holds a clock challenge
                        // with a non-empty luck draw ID and the message is a MsgBackDraw with
                        // canDraw true; every other message is ignored.
                        HcChallengeInfoDTO dto = mAdapter.getClockChallenge();
                        if (dto != null && !TextUtils.isEmpty(dto.getLuckDrawId())) {
                            if (msgEvent != null && msgEvent instanceof MsgBackDraw) {
                                boolean canDraw = ((MsgBackDraw) msgEvent).isCanDraw();
                                if (canDraw) {
                                    TyjDialogs.showDrawdDialog(MyChallengeActivity214.this, mAdapter.getClockChallenge().getId(), mAdapter.getClockChallenge().getLuckDrawId(), new TyjDialogs.OnSelectListener() {
                                        @Override
                                        public void yes(Object response) {
                                            logi("友盟--221 我的挑战页_抽奖_立即抽奖  PrizeDrawDialog_ClickOK");
                                            YouMengEventUtil.addBaseEvent(MyChallengeActivity214.this, "PrizeDrawDialog_ClickOK");
                                            // Confirming drops the clock ID, so later reloads no
                                            // longer hide the draw-soon hint on that challenge.
                                            mAdapter.clearClockID();
                                        }

                                        @Override
                                        public void no(Object reason) {
                                            logi("友盟--220 我的挑战页_抽奖弹窗_取消  PrizeDrawDialog_ClickCancel");
                                            YouMengEventUtil.addBaseEvent(MyChallengeActivity214.this, "PrizeDrawDialog_ClickCancel");
                                            //恢复默认状态
                                            HcChallengeInfoDTO dto = mAdapter.getClockChallenge();
                                            if (dto != null) {
                                                dto.setHideDrawSoon(false);
                                                dto.setOpenLuckyDraw(1);
                                                mAdapter.notifyItemChanged(mAdapter.getClockPosition());//当前挑战项刷新
                                                mAdapter.clearClockID();
                                            }

                                        }
                                    });
                                }
                            }
                        }
                    }
                });
    }
}
