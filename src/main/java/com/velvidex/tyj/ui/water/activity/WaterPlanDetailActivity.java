/*
 * Hosts the drinking-plan detail screen: a pager of plan fragments with a two-button bottom menu,
 * a title bar whose more button opens the help screen, and a guide overlay whose dismissal is
 * stored in preferences. On creation it starts a background fetch of the user's water status into
 * mStatusBean and subscribes to the event bus, so later MsgWaterMore events keep that cached
 * bean's notify flags current. Tapping the income button runs a chain of requests: status check,
 * then, if not yet agreed, content fetch, dialog and agree call. Only a reported agreement
 * switches the menu to income.
 */
package com.velvidex.tyj.ui.water.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.velvidex.tyj.R;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.entry.AgreeBean;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.index.water.WaterIndexStatusBean;
import com.velvidex.tyj.mvp.event.MsgBase;
import com.velvidex.tyj.mvp.event.MsgWaterMore;
import com.velvidex.tyj.mvp.rxbus.RxBus;
import com.velvidex.tyj.network.ApiSubscriber;
import com.velvidex.tyj.ui.main.MainActivity;
import com.velvidex.tyj.ui.water.fragment.water_plan.WaterPlanFragment;
import com.velvidex.tyj.util.DataUtils;
import com.velvidex.tyj.util.Logger;
import com.velvidex.tyj.util.SPUtil;
import com.velvidex.tyj.util.ToastUtil;
import com.velvidex.tyj.util.YouMengEventUtil;
import com.velvidex.tyj.util.net.HttpRequest;
import com.velvidex.tyj.view.TitleBar;
import com.velvidex.tyj.view.dialog.AgreementDialog;
import com.velvidex.tyj.view.emoji.emotionkeyboardview.NoHorizontalScrollerViewPager;
import com.velvidex.tyj.view.listener.ViewPagerPageChangeListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class WaterPlanDetailActivity extends BaseActivity implements View.OnClickListener {
    private boolean isAgreeed = false;

    /**
     * Always passes isKeepLastPageAlive as false, so back from the plan page starts MainActivity
     * instead of returning to the caller.
     */
    public static void toWaterPlanDetailActivity(Context context) {
        Intent intent = new Intent(context, WaterPlanDetailActivity.class);
        intent.putExtra("isKeepLastPageAlive", false);
        context.startActivity(intent);
    }


    /**
     * When true, back on the first page uses default back handling; when false, MainActivity is
     * started and this screen finishes.
     */
    private boolean isKeepLastPageAlive;
    private NoHorizontalScrollerViewPager mVpPlanContainer;
    private TextView mTvPlanIncome;
    private TextView mTvPlanMine;
    private LinearLayout mLlPlanBottomMenu;
    private TitleBar mTlPlanTitleBar;
    private View mGuideCup;
    private View mGuideIncome;
    private ImageView mGuideCupSee;
    private ImageView mGuideIncomeSee;

    public TitleBar getTlPlanTitleBar() {
        return mTlPlanTitleBar;
    }

    private FragmentPagerAdapter mFragmentPagerAdapter;
    /**
     * Backing list for the pager adapter; getItem and getCount read it directly, so its contents
     * decide how many pages exist.
     */
    List<Fragment> fragmentList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_plan_detail);
        // initView must run before initGuideConf, because initGuideConf toggles mGuideCup, which
        // stays null until initView looks it up; reversing them would throw a
        // NullPointerException.
        intentData();
        initView();
        initGuideConf();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private void initGuideConf() {
        // The preference defaults to true, so the cup guide shows until the user dismisses it in
        // onClick, which stores false under this same key.
        ifShowCupGuide = SPUtil.getInstance().getBoolean("guide_cup_2.9", true);
        if (ifShowCupGuide) {
            mGuideCup.setVisibility(View.VISIBLE);
        } else {
            mGuideCup.setVisibility(View.GONE);
        }
    }

    private void intentData() {
        // The status request and the bus subscription both start before the intent is checked, so
        // they run even when getIntent returns null.
        getConnected();
        initRxBus();
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        isKeepLastPageAlive = intent.getBooleanExtra("isKeepLastPageAlive", false);
    }

    private void initView() {
        mVpPlanContainer = findViewById(R.id.vp_water_parent_container);
        mTvPlanIncome = findViewById(R.id.tv_plan_income);
        mTvPlanMine = findViewById(R.id.tv_plan_mine);
        mLlPlanBottomMenu = findViewById(R.id.ll_water_parent_menu);
        mTlPlanTitleBar = findViewById(R.id.tl_water_parent_title);
        mGuideCup = findViewById(R.id.view_guide_cup);
        mGuideIncome = findViewById(R.id.view_guide_income);
        mGuideCupSee = findViewById(R.id.iv_guide_cup_see);
        mGuideIncomeSee = findViewById(R.id.iv_guide_income_see);
        mGuideIncomeSee.setOnClickListener(this);
        mGuideCupSee.setOnClickListener(this);
        mTvPlanMine.setOnClickListener(this);
        mTvPlanIncome.setOnClickListener(this);
        // Forwards mStatusBean as loaded so far; until the request in getConnected succeeds, that
        // value is null.
        mTlPlanTitleBar.getIvShareOrMore().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.i("dev: ", " 友盟--147 我的计划_更多 WaterPlan_MyPlan_More TODO: 2019/6/18+ ");
                YouMengEventUtil.addBaseEvent(v.getContext(), "WaterPlan_MyPlan_More");
                WaterHelpActivity.toWaterHelpActivity(WaterPlanDetailActivity.this, mStatusBean);
            }
        });
        initViewPageConf();
    }

    private void initViewPageConf() {
        // A single fragment is added, so getCount returns 1 and the pager holds only page 0.
        fragmentList.add(WaterPlanFragment.newInstance());
        mFragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
        };
        mVpPlanContainer.setAdapter(mFragmentPagerAdapter);
        mVpPlanContainer.addOnPageChangeListener(new ViewPagerPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Position 1 gets the account/income title; every other position gets the plan
                // title.
                mTlPlanTitleBar.getTvTitle().setText((position == 1) ? "账户/收益" : "我的计划");
            }
        });


    }

    private boolean ifShowCupGuide = true;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_plan_mine:
                Logger.i("dev: ", " 友盟--140 饮水计划页面_我的计划 WaterPlan_MyPlan_MyPlan TODO: 2019/6/18+ ");
                YouMengEventUtil.addBaseEvent(v.getContext(), "WaterPlan_MyPlan_MyPlan");
                clickPlan();
                break;
            case R.id.tv_plan_income:
                Logger.i("dev: ", " 友盟--154 饮水计划_账户/收益 WaterPlan_MyPlan_Account TODO: 2019/6/18+ ");
                YouMengEventUtil.addBaseEvent(WaterPlanDetailActivity.this, "WaterPlan_MyPlan_Account");
                // The income tab is not switched here; getAgreementStatus decides after the server
                // answers whether to switch or to ask for agreement first.
                getAgreementStatus();
                break;
            case R.id.iv_guide_cup_see:
                mGuideCup.setVisibility(View.GONE);
                // Storing false under the key that initGuideConf reads keeps the cup guide hidden
                // on later launches.
                SPUtil.getInstance().saveBoolean("guide_cup_2.9", false);
                ifShowCupGuide = false;
                break;
            case R.id.iv_guide_income_see:
                mGuideIncome.setVisibility(View.GONE);
                SPUtil.getInstance().saveBoolean("guide_income_2.9", false);
                break;
        }
    }

    /**
     * Styles the income button as selected and the plan button as unselected, then gives the menu
     * a white background. The pager moves only when a second page exists; with the one fragment
     * from initViewPageConf, the count is 1, the check fails, and page 0 stays visible.
     */
    private void clickIncome() {
        mTvPlanMine.setBackgroundResource(R.drawable.border_water_accent);
        mTvPlanMine.setTextColor(getResources().getColor(R.color.water_main_color));
        mTvPlanIncome.setBackgroundResource(R.drawable.bg_btn_water_next);
        mTvPlanIncome.setTextColor(getResources().getColor(R.color.white));
        if (mFragmentPagerAdapter != null && mFragmentPagerAdapter.getCount() > 1)
            mVpPlanContainer.setCurrentItem(1);
        mLlPlanBottomMenu.setBackgroundColor(Color.WHITE);
    }

    /**
     * Reverse of clickIncome: styles the plan button as selected, shows page 0 whenever the
     * adapter has at least one page, and makes the menu background transparent.
     */
    private void clickPlan() {
        mTvPlanIncome.setBackgroundResource(R.drawable.border_water_accent);
        mTvPlanIncome.setTextColor(getResources().getColor(R.color.water_main_color));
        mTvPlanMine.setBackgroundResource(R.drawable.bg_btn_water_next);
        mTvPlanMine.setTextColor(getResources().getColor(R.color.white));
        if (mFragmentPagerAdapter != null && mFragmentPagerAdapter.getCount() > 0)
            mVpPlanContainer.setCurrentItem(0);
        mLlPlanBottomMenu.setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    @Override
    public void onBackPressed() {
        // On the income page, back returns to the plan page instead of leaving the screen.
        if (mVpPlanContainer.getCurrentItem() == 1) {
            clickPlan();
        } else {
            if (isKeepLastPageAlive)
                super.onBackPressed();
            else {
                startActivity(new Intent(WaterPlanDetailActivity.this, MainActivity.class));
                finish();
            }
        }
    }

    /**
     * Asks the server whether the user has agreed. An ifAgree of 1 switches straight to income;
     * any other value fetches the agreement text to show. A loading dialog covers the request, and
     * bindToLifecycle ties the subscription to this activity.
     */
    private void getAgreementStatus() {
        HttpRequest.getApiService().getAgreementStatus(LoginEntry.Instance().getToken(), 1)
                .compose(this.<AgreeBean>withLoadingDialog(AgreeBean.class))
                .compose(this.<AgreeBean>bindToLifecycle())
                .subscribe(new ApiSubscriber<AgreeBean>(this) {
                    @Override
                    public void onSuccess(AgreeBean bean) {
                        if (bean.getIfAgree() == 1) {
                            WaterPlanDetailActivity.this.isAgreeed = true;
                            clickIncome();
                        } else {
                            WaterPlanDetailActivity.this.isAgreeed = false;
                            getAgreeContent();
                        }
                    }
                });
    }

    /**
     * Fetches the agreement title and content and passes both through DataUtils.vailStr into the
     * dialog.
     */
    private void getAgreeContent() {
        HttpRequest.getApiService().getAgreementContent(LoginEntry.Instance().getToken(), 1)
                .compose(this.<AgreeBean>withLoadingDialog(AgreeBean.class))
                .compose(this.<AgreeBean>bindToLifecycle())
                .subscribe(new ApiSubscriber<AgreeBean>(this) {
                    @Override
                    public void onSuccess(AgreeBean bean) {
                        showAgreeDialog(DataUtils.vailStr(bean.getData().getAgreementTitle()), DataUtils.vailStr(bean.getData().getAgreementContent()));
                    }
                });
    }

    /**
     * Only the confirm callback is wired, so closing the dialog any other way sends no request and
     * leaves the menu unchanged.
     */
    private void showAgreeDialog(String title, String content) {
        AgreementDialog dialog = new AgreementDialog(this, title, content);
        dialog.setmAgreeHelper(new AgreementDialog.AgreeHelper() {
            @Override
            public void clickConfirm() {
                agreeAgreement();
            }
        });
        dialog.show();
    }

    /**
     * Posts the agreement; the income tab opens only when the response reports ifAgree of 1,
     * otherwise nothing changes on screen.
     */
    private void agreeAgreement() {
        HttpRequest.getApiService().agreeAgreement(LoginEntry.Instance().getToken(), 1)
                .compose(this.<AgreeBean>withLoadingDialog(AgreeBean.class))
                .compose(this.<AgreeBean>bindToLifecycle())
                .subscribe(new ApiSubscriber<AgreeBean>(this) {
                    @Override
                    public void onSuccess(AgreeBean bean) {
                        if (bean.getIfAgree() == 1) {
                            WaterPlanDetailActivity.this.isAgreeed = true;
                            clickIncome();
                        }
                    }
                });
    }

    /**
     * Cached status from getConnected. It stays null until that request succeeds with a non-null
     * bean, and the bus handler edits it in place.
     */
    private WaterIndexStatusBean.DataBean mStatusBean;

    private void getConnected() {
        HttpRequest.getApiService().getUserWaterIndexStatus()
                .compose(this.<WaterIndexStatusBean>withoutLoadingDialog(WaterIndexStatusBean.class))
                .compose(this.<WaterIndexStatusBean>bindToLifecycle())
                .subscribe(new ApiSubscriber<WaterIndexStatusBean>(this) {
                    @Override
                    public void onSuccess(WaterIndexStatusBean bean) {
                        if (bean != null)
                            mStatusBean = bean.getData();
                    }
                });
    }

    /**
     * Each bus object is cast to MsgBase, subscribed on the io scheduler and delivered on the main
     * thread, and bindToLifecycle ends the stream with the activity. MsgWaterMore events copy
     * their notify and voice flags into mStatusBean, but are ignored while the bean is still null.
     */
    protected void initRxBus() {
        RxBus.getInstance()
                .toObservable()
                .map(new Function<Object, MsgBase>() {
                    @Override
                    public MsgBase apply(Object o) throws Exception {
                        return (MsgBase) o;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<MsgBase>bindToLifecycle())
                .subscribe(new Consumer<MsgBase>() {
                    @Override
                    public void accept(MsgBase msgBase) throws Exception {
                        String threadName = Thread.currentThread().getName();
                        if (msgBase == null) return;
                        if (msgBase instanceof MsgWaterMore && mStatusBean != null) {
                            MsgWaterMore msgWaterMore = (MsgWaterMore) msgBase;
                            mStatusBean.setNeedNotify(msgWaterMore.getNeedNotify());
                            mStatusBean.setVoiceNotify(msgWaterMore.getVoiceNotify());
                        }
                    }
                });

    }

    /**
     * Shows the toast only when all of these hold: the result is OK, the request code equals
     * mRequestToToast, data is non-null, and the ifShowTopPostSucToast extra is true.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == mRequestToToast) {
                if (data != null) {
                    if (data.getBooleanExtra("ifShowTopPostSucToast", false)) {
                        ToastUtil.showShort(WaterPlanDetailActivity.this, "排序已更改");
                    }
                }
            }
        }
    }

    private int mRequestToToast = 10023;

    @Override
    public boolean openStatus() {
        return true;
    }
}
