/*
 * Shows the user's challenges, their health plan, their matches, and, when the user has no
 * challenges, recommended challenge cards. Every onResume and every pull-to-refresh posts one list
 * request, and its callback fills the four adapters and sets which sections are visible. A
 * check-in reported by MyChallengeAdapter opens a mood dialog; declining it can post MsgBackDraw
 * on RxBus, and initRxBus turns that into a lucky-draw dialog for the adapter's clocked challenge.
 * The adapter's clock id is state shared by these paths: a reload uses it to keep the draw flag
 * hidden, and answering a draw dialog clears it.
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
import com.velvidex.tyj.entry.HcChallengeColumnDTO;
import com.velvidex.tyj.entry.HcChallengeInfoDTO;
import com.velvidex.tyj.entry.HpUserHealthItemResultEntry;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.MyChallengeListResult;
import com.velvidex.tyj.mvp.event.MsgBackDraw;
import com.velvidex.tyj.mvp.event.MsgBase;
import com.velvidex.tyj.mvp.rxbus.RxBus;
import com.velvidex.tyj.network.ApiSubscriber;
import com.velvidex.tyj.ui.challenge.ChallengeImageClockPublishActivity;
import com.velvidex.tyj.ui.challenge.HistoryChallengeActivity;
import com.velvidex.tyj.ui.challenge.ShareChallengeCardActivity;
import com.velvidex.tyj.util.AppUtil;
import com.velvidex.tyj.util.Empty;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.Logger;
import com.velvidex.tyj.util.YouMengEventUtil;
import com.velvidex.tyj.util.net.HttpRequest;
import com.velvidex.tyj.view.TyjDialogs;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的挑战
 */
public class MyChallengeActivity extends BaseActivity implements View.OnClickListener {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView rvChallenges, rvHealthPlan, rvMatches;
    /**
     * Challenge list adapter; it also holds the clocked challenge and its id, which the refresh
     * callback and the RxBus subscriber both read and clear.
     */
    MyChallengeAdapter mAdapter;
    private HealthPlanAdapter mHealthPlanAdapter;
    private MatchAdapter mMatchAdapter;

    private TextView tvEmptyView;


    /**
     * Plain launcher with no extras; the screen loads everything itself once resumed.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MyChallengeActivity.class);
        context.startActivity(intent);
    }

    @Override
    public boolean openStatus() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setBackground(null);
        initTransparentStatusBar();
        setContentView(R.layout.activity_my_challenge);
        initView();
        // initRxBus runs after initView because its subscriber dereferences mAdapter, which is
        // only assigned in initView.
        initPermissionLocation();
        initRxBus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so coming back from the publish, history or share screens shows
        // the server's current state.
        initData();
    }

    private void initData() {
        // Only this path shows the progress dialog; a pull-to-refresh calls getMyChallenge
        // directly, and both callbacks hide the dialog either way.
        showProgressDialog(null);
        getMyChallenge();
    }


    /**
     * Recommendation section fields, shown only when the challenge list comes back empty.
     */
    private RecyclerView rvRecommend;
    private ChallengeCardRecommendAdapter mRecommendAdapter;
    private View llRecommend;

    private void initView() {
        AppUtil.adaptiveStatusPadding(findViewById(R.id.amc_titleBar));
        refreshLayout = (SmartRefreshLayout) f(R.id.amc_refreshLayout);
        rvChallenges = (RecyclerView) f(R.id.amc_rvChallenges);
        tvEmptyView = (TextView) f(R.id.amc_tvEmptyStatus);
        rvHealthPlan = (RecyclerView) f(R.id.amc_rvHealthPlan);
        rvMatches = (RecyclerView) f(R.id.amc_rvMatches);
        f(R.id.amc_ivBack).setOnClickListener(this);
        f(R.id.amc_tvHistory).setOnClickListener(this);

        rvChallenges.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mAdapter = new MyChallengeAdapter(this, new ArrayList<>());
        rvChallenges.setAdapter(mAdapter);
        rvChallenges.setNestedScrollingEnabled(false);
        rvHealthPlan.setNestedScrollingEnabled(false);
        rvMatches.setNestedScrollingEnabled(false);

        rvHealthPlan.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mHealthPlanAdapter = new HealthPlanAdapter(new ArrayList<>(), this);
        rvHealthPlan.setAdapter(mHealthPlanAdapter);

        rvMatches.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mMatchAdapter = new MatchAdapter(this, new ArrayList<>());
        rvMatches.setAdapter(mMatchAdapter);


        // A pull reloads the whole screen; the request callbacks call finishRefresh with true or
        // false to end the refresh animation.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            getMyChallenge();
        });

        mAdapter.setOnCheckInResult(new MyChallengeAdapter.OnCheckInResult() {
            @Override
            public void onChickInSuc(final String activityId, final String clockId, final String cTitle, final boolean canDraw) {
                // After a successful check-in, OK opens the image publish screen for that activity
                // and clock id, while Cancel posts MsgBackDraw only when canDraw is true, which
                // the RxBus subscriber turns into a draw dialog.
                showDialog(getString(R.string.text_clock_tips), new BaseActivity.onDialogClickListener() {
                    @Override
                    public void onSubmit() {
                        logi("友盟--219 我的挑战页_记录心情弹窗_好 MoodRecord_ClickOK");
                        YouMengEventUtil.addBaseEvent(MyChallengeActivity.this, "MoodRecord_ClickOK");
                        ChallengeImageClockPublishActivity.toActivity(MyChallengeActivity.this, activityId, clockId, "1", cTitle, true);
                    }

                    @Override
                    public void onCancel() {
                        logi("友盟--218 我的挑战页_记录心情弹窗_不好 MoodRecord_ClickCancel");
                        YouMengEventUtil.addBaseEvent(MyChallengeActivity.this, "MoodRecord_ClickCancel");
                        if (canDraw) {
                            RxBus.getInstance().post(new MsgBackDraw(true));
                        }
                    }
                });

            }

            // Cancels the pending application on the server by challenge id; on success only this
            // item is removed locally, and the other sections stay as they are until the next
            // reload.
            @Override
            public void onAuthCancel(HcChallengeInfoDTO data) {
                logi("");
                HttpRequest.getApiService().cancelApply(UrlConstants.HC_SERVERURL, data.getId())
                        .compose(withLoadingDialog(BaseBean.class))
                        .subscribe(new ApiSubscriber<BaseBean>(MyChallengeActivity.this, true, false) {
                            @Override
                            public void onSuccess(BaseBean v) {
                                showShortToast("取消申请成功，可以参与其他挑战哦～");
                                mAdapter.deleteData(data);
                            }

                        });
            }
        });
        rvChallenges.clearFocus();

        initRecommendView();
    }

    /**
     * Recommended cards use a two-column grid; the adapter starts with an empty list and an empty
     * column object, and is filled only from the list response.
     */
    private void initRecommendView() {
        llRecommend = f(R.id.amc_llRecommend);
        rvRecommend = (RecyclerView) f(R.id.amc_rvRecommend);
        rvRecommend.setNestedScrollingEnabled(false);
        rvRecommend.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false));
        mRecommendAdapter = new ChallengeCardRecommendAdapter(new ArrayList<>(), new HcChallengeColumnDTO());
        rvRecommend.setAdapter(mRecommendAdapter);
        // The share screen is opened for a result with request code 51.
        mRecommendAdapter.setShareClickListener(data -> ShareChallengeCardActivity.startWithResult(MyChallengeActivity.this, 51, data));
    }


    @Override
    public void onClick(View v) {
        // Both back ids finish the screen; each branch first sends a tracking event carrying the
        // logged-in user id.
        switch (v.getId()) {
            case R.id.back:
            case R.id.amc_ivBack:
                CatUtil.track(this, "点击-我的挑战-返回", "UserID:" + LoginEntry.Instance().getUserId());
                finish();
                break;
            case R.id.amc_tvHistory:
                CatUtil.track(this, "点击-我的挑战-历史记录", "UserID:" + LoginEntry.Instance().getUserId());
                HistoryChallengeActivity.start(this);
                logi("友盟--74 我的挑战页点击打卡记录 MyChallengePage_ClickClockINRecored");
                YouMengEventUtil.addBaseEvent(MyChallengeActivity.this, "MyChallengePage_ClickClockINRecored");
                break;
        }
    }


    /**
     * Fetches the whole screen in one request; a result code of 0 means success, and any other
     * code is shown to the user through its description.
     */
    private void getMyChallenge() {
        String getHttpJson = RequestData.getMyChallengeList();
        new RequestPost(this, UrlConstants.URL_GET_MYCHALLENGE_LIST, getHttpJson).setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String result) {
                hideProgressDialog();
                MyChallengeListResult myChallengeListResult = JSONUtil.parseToJavaBean(result, MyChallengeListResult.class);
                // Unparseable responses end the refresh as failed and leave every section as it
                // was, with no message.
                if (myChallengeListResult == null) {
                    refreshLayout.finishRefresh(false);
                    return;
                }
                if (myChallengeListResult.getResult() == 0) {
                    refreshLayout.finishRefresh(true);
                    // Server time is handed to the recommendation adapter before any cards are
                    // refreshed.
                    mRecommendAdapter.setNowSysTime(myChallengeListResult.getSystemTime());
                    // With no challenges, the list is hidden and recommendations are shown;
                    // recommendations are replaced only when the new list is non-empty, so an
                    // empty one keeps the previous cards.
                    if (Empty.check(myChallengeListResult.getMyChallengeList())) {
                        rvChallenges.setVisibility(View.GONE);
                        llRecommend.setVisibility(View.VISIBLE);
                        if (!Empty.check(myChallengeListResult.getMyCommendChallengeCardList())) {
                            mRecommendAdapter.refreshDatas(myChallengeListResult.getMyCommendChallengeCardList());
                        }
                    } else {

                        // The one-slot array gives the dialog callbacks a handle to the found
                        // item; that item belongs to the list passed to refreshData below, so
                        // changes made in the callbacks affect the adapter's data.
                        final HcChallengeInfoDTO[] stepDto = {findStepChallenge(myChallengeListResult.getMyChallengeList())};
                        // Comparing with Integer.valueOf(1).equals yields false rather than
                        // failing when the flag is null.
                        if (stepDto[0] != null && Integer.valueOf(1).equals(stepDto[0].getOpenLuckyDrawDialogs())) {
                            // The draw marker is hidden while the dialog is open, and
                            // updateDrawState tells the server the dialog was shown. Yes only
                            // restores the marker; No also sets openLuckyDraw to 1, redraws that
                            // row and clears the clock id.
                            stepDto[0].setHideDrawSoon(true);
                            updateDrawState(stepDto[0].getId());
                            TyjDialogs.showDrawdDialog(MyChallengeActivity.this, stepDto[0].getId(), stepDto[0].getLuckDrawId(), new TyjDialogs.OnSelectListener() {
                                @Override
                                public void yes(Object param) {
                                    stepDto[0].setHideDrawSoon(false);
                                }

                                @Override
                                public void no(Object param) {
                                    stepDto[0].setHideDrawSoon(false);
                                    stepDto[0].setOpenLuckyDraw(1);
                                    mAdapter.notifyItemChanged(mAdapter.getClockPosition(stepDto[0]));
                                    mAdapter.clearClockID();
                                }
                            });
                        }

                        // If a check-in's clock id is still held, the matching item in the new
                        // list is hidden from the draw marker before refreshData, so a reload
                        // during a pending draw does not bring the marker back.
                        if (mAdapter.getClockID() != null) {
                            for (HcChallengeInfoDTO hcChallengeInfoDTO : myChallengeListResult.getMyChallengeList()) {
                                if (TextUtils.equals(mAdapter.getClockID(), hcChallengeInfoDTO.getId())) {
                                    hcChallengeInfoDTO.setHideDrawSoon(true);
                                    break;
                                }
                            }
                        }
                        mAdapter.refreshData(myChallengeListResult.getMyChallengeList());

                        rvChallenges.setVisibility(View.VISIBLE);
                        llRecommend.setVisibility(View.GONE);
                    }


                    // The server sends at most one health project; it is wrapped in a one-item
                    // list for the adapter.
                    if (myChallengeListResult.getUserHealthProject() == null) {
                        rvHealthPlan.setVisibility(View.GONE);
                    } else {
                        List<HpUserHealthItemResultEntry.HpUserHealthProjectDTO> healthPlanList = new ArrayList<>();
                        healthPlanList.add(myChallengeListResult.getUserHealthProject());
                        rvHealthPlan.setVisibility(View.VISIBLE);
                        mHealthPlanAdapter.refreshDatas(healthPlanList);
                    }

                    if (myChallengeListResult.getMyGameList() == null || myChallengeListResult.getMyGameList().size() <= 0) {
                        rvMatches.setVisibility(View.GONE);
                    } else {
                        rvMatches.setVisibility(View.VISIBLE);
                        mMatchAdapter.refreshDatas(myChallengeListResult.getMyGameList());
                    }

                    // The empty hint appears only when all four parts are empty; for example, a
                    // user with only recommended cards sees those cards and no hint.
                    if (Empty.check(myChallengeListResult.getMyChallengeList())
                            && Empty.check(myChallengeListResult.getUserHealthProject())
                            && Empty.check(myChallengeListResult.getMyGameList())
                            && Empty.check(myChallengeListResult.getMyCommendChallengeCardList())) {
                        tvEmptyView.setVisibility(View.VISIBLE);
                    } else {
                        tvEmptyView.setVisibility(View.GONE);
                    }
                } else {
                    // Server-side failure ends the refresh as failed and shows the returned
                    // description.
                    refreshLayout.finishRefresh(false);
                    showShortToast(myChallengeListResult.getDescription());
                }
            }

            @Override
            public void onError(String error) {
                // Network errors end the refresh silently, with no message.
                hideProgressDialog();
                refreshLayout.finishRefresh(false);
            }
        });
    }

    /**
     * Returns the first challenge whose type is 0, or null when none has that type; for types [2,
     * 0, 0] it returns the second item.
     */
    private HcChallengeInfoDTO findStepChallenge(List<HcChallengeInfoDTO> myChallengeList) {
        for (HcChallengeInfoDTO hcChallengeInfoDTO : myChallengeList) {
            if (hcChallengeInfoDTO.getChallengeType() == 0) {
                return hcChallengeInfoDTO;
            }
        }
        return null;
    }

    /**
     * Reports that the draw dialog was shown for this challenge and user; no loading dialog is
     * shown, the call is bound to the screen's lifecycle, and success is only logged.
     */
    private void updateDrawState(String getId) {
        HttpRequest.getApiService().updateDrawState(UrlConstants.HC_SERVERURL, LoginEntry.Instance().getUserId(), getId)
                .compose(withoutLoadingDialog(BaseBean.class)).compose(bindToLifecycle())
                .subscribe(new ApiSubscriber<BaseBean>(this) {
                    @Override
                    public void onSuccess(BaseBean v) {
                        Logger.d(MyChallengeActivity.class, "更新抽奖弹框状态完毕");
                    }
                });
    }

    /**
     * Every bus event is cast to MsgBase and handled on the main thread until the screen's
     * lifecycle ends. A dialog opens only when the adapter holds a clocked challenge with a
     * non-empty luck draw id and the event is a MsgBackDraw whose canDraw is true.
     */
    protected void initRxBus() {
        RxBus.getInstance().toObservable().map(o -> (MsgBase) o)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(msgBase -> {
                    HcChallengeInfoDTO clockDto = mAdapter.getClockChallenge();
                    if (clockDto != null
                            && !TextUtils.isEmpty(clockDto.getLuckDrawId())
                            && null != msgBase) {
                        if (msgBase instanceof MsgBackDraw) {
                            MsgBackDraw msgBackDraw = (MsgBackDraw) msgBase;
                            if (msgBackDraw.isCanDraw()) {
                                TyjDialogs.showDrawdDialog(this, mAdapter.getClockChallenge().getId(),
                                        mAdapter.getClockChallenge().getLuckDrawId(), new TyjDialogs.OnSelectListener() {
                                            @Override
                                            public void yes(Object param) {
                                                logi("友盟--221 我的挑战页_抽奖_立即抽奖  PrizeDrawDialog_ClickOK");
                                                YouMengEventUtil.addBaseEvent(MyChallengeActivity.this, "PrizeDrawDialog_ClickOK");
                                                // Choosing to draw clears the clock id, so the next
                                                // reload stops hiding that challenge's draw marker.
                                                mAdapter.clearClockID();
                                            }

                                            @Override
                                            public void no(Object param) {
                                                logi("友盟--220 我的挑战页_抽奖弹窗_取消  PrizeDrawDialog_ClickCancel");
                                                YouMengEventUtil.addBaseEvent(MyChallengeActivity.this, "PrizeDrawDialog_ClickCancel");
                                                // The clocked challenge is read again because it may
                                                // be gone by the time the dialog is answered; when
                                                // it is null, nothing is changed.
                                                HcChallengeInfoDTO clockChallenge = mAdapter.getClockChallenge();
                                                if (clockChallenge == null) {
                                                    return;
                                                }
                                                clockChallenge.setHideDrawSoon(false);
                                                clockChallenge.setOpenLuckyDraw(1);
                                                // Setting openLuckyDraw to 1 and redrawing the row
                                                // shows the draw as still open, and clearing the id
                                                // stops later reloads from hiding it.
                                                mAdapter.notifyItemChanged(mAdapter.getClockPosition());
                                                mAdapter.clearClockID();
                                            }
                                        });
                            }
                        }
                    }
                });
    }
}
