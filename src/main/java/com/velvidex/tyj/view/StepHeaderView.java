/*
 * Shows the header of a step-count screen. It chooses between a not-ready panel (the user is
 * logged out or has no step permission) and a step-data panel, then fills in steps, distance,
 * calories and a points tip from a server result. initView picks the panel from login state and a
 * stored permission flag, and bindData calls it before filling numbers, so each refresh re-checks
 * that state. Taps go to login, a points dialog, or the host through OnChildClickListener. The
 * donation row is driven separately by formatDonateMsg and updateDonateVisibleStatus.
 */
package com.velvidex.tyj.view;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.HpUserStepLogResult;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.ui.heha.HeHaUtil;
import com.velvidex.tyj.util.Logger;
import com.velvidex.tyj.util.LoginUtil;
import com.velvidex.tyj.util.SPUtil;
import com.velvidex.tyj.util.YouMengEventUtil;
import com.tencent.mm.opensdk.utils.Log;

public class StepHeaderView extends RelativeLayout implements View.OnClickListener {

    private final TextView tvJifenTip;
    /**
     * Holds the tip text from the layout, captured before any bind, so bindData can restore it
     * when the total falls below 10000.
     */
    private final CharSequence jifenTipDefault;
    private final TextView tvCalories;
    private final TextView tvKm;
    private final LinearLayout llStepData;
    private final Button btToReady;
    private final TextView tvNotReadyTips;
    private final LinearLayout llNotReady;
    private final ImageView ivHeha;
    private final View tvStepNumberNull;
    private final ImageView iv10000;
    private final BHCircleProgressView stepProgressView;
    private boolean isChangeJiFen5000 = true;
    private boolean isChangeJiFen8000 = true;
    /**
     * Starts true, so only the first bind at or above 10000 steps in this view's life shows the
     * 60-points message; it is never set back to true.
     */
    private boolean isChangeJiFen10000 = true;
    private LinearLayout mLlStepDescContainer;
    private TextView mTvStepQuote;
    private TextView mTvStepRank;
    private TextView mTvStepDesc;

    /**
     * Callbacks the host implements for actions this view cannot perform itself; calls are skipped
     * while no listener is set.
     */
    public interface OnChildClickListener {
        void onOpenPermissionClick();
        void onClickMatchingList();
        void onClickMatchingDesc();
    }

    private OnChildClickListener mOnChildClickListener;

    public StepHeaderView(Context context) {
        this(context, null);
    }

    public StepHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StepHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflating with this view as root attaches the layout's children directly, which is what
        // lets the findViewById calls below resolve.
        LayoutInflater.from(context).inflate(R.layout.layout_step_header, this);

        stepProgressView = findViewById(R.id.lsh_stepProgressView);
        iv10000 = findViewById(R.id.lsh_iv10000);
        ivHeha = findViewById(R.id.lsh_ivHeha);
        tvStepNumberNull = findViewById(R.id.lsh_tvStepNumberNull);
        ivHeha.setVisibility(GONE);

        llNotReady = findViewById(R.id.lsh_llNotReady);
        tvNotReadyTips = findViewById(R.id.lsh_tvNotReadyTips);
        btToReady = findViewById(R.id.lsh_btToReady);

        llStepData = findViewById(R.id.lsh_llStepData);
        mLlStepDescContainer = findViewById(R.id.ll_step_desc_container);
        tvKm = findViewById(R.id.lsh_tvKm);
        tvCalories = findViewById(R.id.lsh_tvCalories);
        tvJifenTip = findViewById(R.id.lsh_tvJifenTip);
        // Must run before bindData can overwrite the tip, otherwise the default text would be
        // lost.
        jifenTipDefault = tvJifenTip.getText();

        mTvStepQuote = findViewById(R.id.tv_step_quota);
        mTvStepDesc = findViewById(R.id.tv_step_desc);
        mTvStepDesc.setOnClickListener(this);
        mTvStepRank = findViewById(R.id.tv_step_rank);
        mTvStepRank.setOnClickListener(this);

        btToReady.setOnClickListener(this);
        tvJifenTip.setOnClickListener(this);

        // Runs once here so the view shows the right panel before any data arrives.
        initView();

    }

    public void initView() {

        // A missing preference reads as false, so a permission flag that was never stored shows
        // the open-permission prompt.
        boolean isStepPermission = SPUtil.getInstance().getBoolean("isStepPermission", false);
        // Login is checked before permission; the logged-out branch returns early and leaves
        // ivHeha as it was.
        if (!LoginEntry.Instance().isLogin()) {
            llStepData.setVisibility(GONE);
            stepProgressView.setVisibility(GONE);
            llNotReady.setVisibility(VISIBLE);
            tvStepNumberNull.setVisibility(VISIBLE);
            tvNotReadyTips.setText("查看步数需要登录，步数达标可获得积分");
            btToReady.setText("去登录");
            return;
        }

        if (!isStepPermission) {
            llStepData.setVisibility(GONE);
            llNotReady.setVisibility(VISIBLE);
            tvStepNumberNull.setVisibility(VISIBLE);
            stepProgressView.setVisibility(GONE);
            tvNotReadyTips.setText("打开计步权限，才能查看你的步数哦！");
            btToReady.setText("去打开");
        } else {
            llNotReady.setVisibility(GONE);
            llStepData.setVisibility(VISIBLE);
            tvStepNumberNull.setVisibility(GONE);
            stepProgressView.setVisibility(VISIBLE);
            //设备唯一ID为空时，数据来源默认为0
            if (TextUtils.isEmpty(HeHaUtil.Instance().getDeviceUniqueId(getContext())))
                HeHaUtil.Instance().setStepDataSource(getContext(), "0");
            // Only source "0" hides ivHeha; any other stored value shows it.
            String stepDataSource = HeHaUtil.Instance().getStepDataSource(getContext());
            Log.e("Test", "stepDataSource=" + stepDataSource);
            if(stepDataSource.equals("0"))
                ivHeha.setVisibility(GONE);
            else {
                ivHeha.setVisibility(VISIBLE);
            }
        }

    }

    /**
     * Expects a non-null result and reads the entity only when the code is 0. Example: 12000 steps
     * on the first bind shows iv10000 and the 60-points text; a second bind at 12000 shows the
     * encouragement text; 9999 hides iv10000 and restores the default tip.
     */
    public void bindData(HpUserStepLogResult result) {
        initView();
        // Any non-zero code shows the description as a toast, which casts the context to
        // BaseActivity, so the view must be hosted in one.
        if (0 == result.getResult()) {
            int stepTotal = result.getEntity().getStepTotal();
            stepProgressView.setValue(stepTotal);

            if (stepTotal >= 10000) {
                iv10000.setVisibility(VISIBLE);
                if (isChangeJiFen10000) {
                    isChangeJiFen10000 = false;
                    tvJifenTip.setText("好棒哟！有60积分进账！");
                } else {
                    tvJifenTip.setText("一级棒！坚持每天一万步，你就是行家！");
                }

            } else {
                iv10000.setVisibility(GONE);
                tvJifenTip.setText(jifenTipDefault);
            }
            // With zero steps both fields show "0" whatever the entity holds; otherwise calories
            // are rounded to the nearest whole number.
            tvKm.setText(stepTotal == 0 ? "0" : String.valueOf(result.getEntity().getKmTotal()));
            tvCalories.setText(stepTotal == 0 ? "0" : String.valueOf(Math.round(result.getEntity().getCalories())));

        } else {
            ((BaseActivity) getContext()).showShortToast(result.getDescription());
        }


    }


    @Override
    public void onClick(View v) {
        // Routes clicks from the views that registered this object as their listener; a view
        // without a case here does nothing on tap.
        switch (v.getId()) {
            case R.id.lsh_btToReady:
                // The same button serves both not-ready states, so the login state decides whether
                // it starts login or asks the host to open the permission.
                if (!LoginEntry.Instance().isLogin()) {
                    CatUtil.event("我的步数", "点击", "登录", "登录", null);
                    // Starts login for a result with request code 0; the context is cast to
                    // Activity, so this needs an Activity context.
                    LoginUtil.toLoginForResult((Activity) getContext(), 0);
                } else {//去开启
                    CatUtil.event("我的步数", "点击", "去打开", "获取运动权限", null);
                    if(null != mOnChildClickListener) {
                        mOnChildClickListener.onOpenPermissionClick();
                    }
                }

                break;
            case R.id.lsh_tvJifenTip:
                // Shows the points explanation dialog and logs the tap.
                TyjDialogs.showJiFenDialog(getContext());
                CatUtil.event("我的步数", "点击", "积分说明", "积分说明", null);
                break;
            case R.id.tv_step_rank:
                // Logs and records the rank tap before forwarding it to the host.
                Logger.i("dev: ", " 友盟--110我的步数页_公益排行榜  MyStepPage_Donation_List");
                YouMengEventUtil.addBaseEvent(v.getContext(), "MyStepPage_Donation_List");
                if(null != mOnChildClickListener)
                    mOnChildClickListener.onClickMatchingList();
                break;
        }
    }

    /**
     * Places the amount between two colored labels. Each call also replaces the description's
     * click listener, so after the first call description taps are logged and forwarded to
     * onClickMatchingDesc instead of reaching onClick.
     */
    public void formatDonateMsg(String quotaMsg) {
        if (mTvStepQuote != null) {
            mTvStepQuote.setText(
                    Html.fromHtml(
                            "<font color='#18C8A1'>公益金：</font>" +
                                    "<font color='#ffffff'>" + quotaMsg + "</font>" +
                                    "<font color='#18C8A1'> 元</font>"
                    )
            );
            mTvStepDesc.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Logger.i("dev: ", " 友盟--109我的步数页_步数配捐公益金 MyStepPage_Donation");
                    YouMengEventUtil.addBaseEvent(view.getContext(), "MyStepPage_Donation");
                    if(null != mOnChildClickListener) {
                        mOnChildClickListener.onClickMatchingDesc();
                    }
                }
            });
        }
    }

    /**
     * Shows or hides the quota, rank and description views together, so the donation row never
     * shows only in part.
     */
    public void updateDonateVisibleStatus(boolean visibleStatus) {
        if (mTvStepQuote != null) {
            mTvStepQuote.setVisibility(visibleStatus ? VISIBLE : GONE);
        }
        if (mTvStepRank != null) {
            mTvStepRank.setVisibility(visibleStatus ? VISIBLE : GONE);
        }
        if (mLlStepDescContainer != null) {
            mLlStepDescContainer.setVisibility(visibleStatus ? VISIBLE : GONE);
        }
    }

    /**
     * Replaces any earlier listener; passing null stops the host callbacks while the click events
     * are still logged.
     */
    public void setOnChildClickListener(OnChildClickListener clickListener) {
        mOnChildClickListener = clickListener;
    }
}
