/*
 * Shows the user's withdrawable balance under a title bar that fades in and a parallax header
 * view. onCreate builds the presenter, looks up the views, sets up the list and the scroll
 * listeners, and then asks the presenter for the balance. The presenter's success path calls
 * getUserEarningMoneySuc, which fills in the amount and turns the submit button on or off. The
 * refresh-header listener and the scroll listener share mOffset and mScrollY, and both place the
 * parallax view at mOffset - mScrollY.
 */
package com.velvidex.tyj.ui.withdraw;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.entry.pay.withdraw.EarningMoneyBean;
import com.velvidex.tyj.util.MethodCommon;
import com.velvidex.tyj.util.pay.WeChatPayUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

public class WithdrawActivity extends BaseActivity implements View.OnClickListener {

    private WithdrawPresenter mWithdrawPresenter;
    private WithdrawListAdapter mWithdrawListAdapter;
    private View mTitlebarBg;
    private TextView mTvWithdrawRule, mTvWithDrawSubmit, mTvWithDrawMoney;
    private ImageView mParallax;
    private SmartRefreshLayout mSmartRefreshLayout;
    private NestedScrollView nvMatchScrollContainer;
    private RecyclerView mRlvWithdrawList;
    /**
     * Holds the last vertical scroll of the NestedScrollView in px. The scroll listener writes it
     * and the header listener reads it.
     */
    private int mScrollY;
    /**
     * Holds the last refresh-header offset in px. The header listener writes it and the scroll
     * listener reads it.
     */
    private int mOffset;

    public static void toWithdrawActivity(Activity activity) {
        activity.startActivity(new Intent(activity, WithdrawActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        mWithdrawPresenter = new WithdrawPresenter(this);
        // initView must run first, because initList and initScrollStatus use the views it looks
        // up. The balance request comes last so that its callback finds those views already set.
        initView();
        initList();
        initScrollStatus();
        mWithdrawPresenter.getUserMoney();
    }

    /**
     * 初始化刷新状态和嵌套滑动状态
     */
    private void initScrollStatus() {
        mSmartRefreshLayout.setEnableAutoLoadMore(false);
        mSmartRefreshLayout.setEnableScrollContentWhenLoaded(true);
        // Nested scrolling is turned off here, and initList turns it off for the RecyclerView as
        // well.
        mSmartRefreshLayout.setEnableNestedScroll(false);
        mSmartRefreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {
                // mOffset follows the header offset, and the header moves up by the last scroll
                // distance.
                mOffset = offset;
                // Example: with the header pulled down to offset 120 px and the content scrolled
                // 40 px, translationY becomes 80.
                mParallax.setTranslationY(mOffset - mScrollY);//让矩形产生向上滑动的效果
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

            }
        });
        nvMatchScrollContainer.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int i, int scrollYPx, int i2, int i3) {
                // topHeight is 300 dp converted to px, and across that range the title bar fades
                // in linearly. Example: if dip2px returns 900, a scrollYPx of 450 gives alpha 0.5
                // and a parallax translation of mOffset - 450.
                int topHeight = MethodCommon.dip2px(WithdrawActivity.this, 300);
                mScrollY = scrollYPx;
                if (scrollYPx <= topHeight) {
                    mTitlebarBg.setAlpha((float) scrollYPx / (float) topHeight);
                    mParallax.setTranslationY(mOffset - mScrollY);//让矩形产生向上滑动的效果
                } else if (mTitlebarBg.getAlpha() != 1) {
                    mTitlebarBg.setAlpha(1);
                }
            }
        });

    }

    private void initList() {
        mRlvWithdrawList.setLayoutManager(new LinearLayoutManager(this));
        mWithdrawListAdapter = new WithdrawListAdapter(this);
        mRlvWithdrawList.setAdapter(mWithdrawListAdapter);
        mRlvWithdrawList.setNestedScrollingEnabled(false);
    }

    private void initView() {
        mTitlebarBg = findViewById(R.id.titlebarBg);
        mParallax = findViewById(R.id.parallax);
        mTvWithDrawSubmit = findViewById(R.id.tv_withdraw_submit);
        mRlvWithdrawList = findViewById(R.id.rlv_withdraw_list);
        mSmartRefreshLayout = findViewById(R.id.refreshLayout);
        nvMatchScrollContainer = findViewById(R.id.nvMatchScrollContainer);
        mTvWithdrawRule = findViewById(R.id.tv_withdraw_rule);
        mTvWithDrawMoney = findViewById(R.id.tv_withdraw_money);
        mTvWithDrawSubmit.setOnClickListener(this);
        // The submit button stays unclickable until getUserEarningMoneySuc sees a positive
        // balance.
        mTvWithDrawSubmit.setClickable(false);
        mTvWithdrawRule.setText(Html.fromHtml(getResources().getString(R.string.text_withdraw_rule)));
    }

    @Override
    public boolean openStatus() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_withdraw_submit:
                WeChatPayUtils.getInstance().doWechatPay(this,"dev017");
                break;
        }
    }

    /**
     * A null bean or null data leaves the text and the button as they were. A positive amount is
     * printed with String.valueOf, so 12.5 shows as 12.5 and not with two decimals. Zero or a
     * negative amount shows 0.00 and disables the button.
     */
    public void getUserEarningMoneySuc(EarningMoneyBean object) {
        if (object != null) {
            EarningMoneyBean.DataBean data = object.getData();
            if (data != null) {
                double availableMoney = data.getAvailableMoney();
                if (availableMoney > 0) {
                    mTvWithDrawMoney.setText(String.format(getString(R.string.text_format_money), String.valueOf(availableMoney)));
                    mTvWithDrawSubmit.setBackgroundResource(R.drawable.bg_btn_selector1);
                    mTvWithDrawSubmit.setClickable(true);
                } else {
                    mTvWithDrawMoney.setText(String.format(getString(R.string.text_format_money), "0.00"));
                    mTvWithDrawSubmit.setBackgroundResource(R.drawable.bg_btn_selector2);
                    mTvWithDrawSubmit.setClickable(false);
                }
            }
        }
    }
}
