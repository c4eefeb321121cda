/*
 * Shows the user's earnings account: points, cash earned, invite count, invite code and the first
 * item of a shop order, filled in from an account info request made through IncomeParentPresenter
 * once the view exists. Taps on the buy, order, invite, points and cash areas record an analytics
 * event and open a web page built from the front-end URL, the user's H5 token and the stored
 * invite code. The invite card opens a share dialog, and the copy button puts the displayed code
 * on the clipboard. The goods views start hidden and are shown or hidden again each time account
 * data arrives.
 */
package com.velvidex.tyj.ui.water.fragment.income;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseFragment;
import com.velvidex.tyj.entry.water.WaterAccountInfo;
import com.velvidex.tyj.entry.water.WaterDialogShowBean;
import com.velvidex.tyj.entry.water.WaterInviteCodeBean;
import com.velvidex.tyj.ui.common.WebViewActivity;
import com.velvidex.tyj.ui.water.presenter.IncomeParentPresenter;
import com.velvidex.tyj.util.AppUtil;
import com.velvidex.tyj.util.DataUtils;
import com.velvidex.tyj.util.Empty;
import com.velvidex.tyj.util.GlideImageLoader;
import com.velvidex.tyj.util.Logger;
import com.velvidex.tyj.util.YouMengEventUtil;
import com.velvidex.tyj.util.dialog.WaterShareDialog;
import com.velvidex.tyj.util.manager.UserManager;

public class IncomeParentFragment extends BaseFragment implements View.OnClickListener {
    private ImageView mIvIncomeBuy;
    private View mRlIncomeOrder;
    private View mRlIncomeInvite;
    private IncomeParentPresenter mIncomeParentPresenter;
    private View mCvIncomeIntegral;
    private View mCvIncomeCash;
    private View mCvIncomeInvite;
    private TextView mTvIncomeInvite;
    private TextView tvPersonPoint;
    private TextView tvInviteCount;
    private TextView tvEarnMoney;
    /**
     * Set only from account info; it starts empty, so a tap before the data arrives sends an empty
     * inviteCode parameter.
     */
    private String mInviteCode = "";
    private TextView tvGoodsNone;
    private View llGoodsText;
    private ImageView ivGoodsImg;
    private TextView tvGoodsName;
    private TextView tvGoodsKeyWord1;
    private TextView tvGoodsKeyWord2;

    /**
     * Arguments are an empty Bundle; the fragment reads no arguments and loads everything from the
     * network.
     */
    public static IncomeParentFragment newInstance() {
        Bundle args = new Bundle();
        IncomeParentFragment fragment = new IncomeParentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_income_parent_layout, container, false);
    }

    /**
     * The presenter is created and the views are bound before the request goes out, because the
     * success callbacks below write straight into those views.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mIncomeParentPresenter = new IncomeParentPresenter(this);
        initView(view);
        //获取收益账户信息
        mIncomeParentPresenter.postWaterAccountInfo();
    }

    /**
     * Binds views and registers this fragment as the single click handler. The goods image, text
     * block and both keywords start hidden, so nothing stale shows before account data decides
     * between the goods and the "none" text.
     */
    private void initView(View view) {
        mIvIncomeBuy = (ImageView) view.findViewById(R.id.iv_income_buy);
        mRlIncomeOrder = view.findViewById(R.id.rl_income_order);
        mRlIncomeInvite = view.findViewById(R.id.rl_income_invite);
        mCvIncomeIntegral = view.findViewById(R.id.cv_income_integral);
        mCvIncomeCash = view.findViewById(R.id.cv_income_cash);
        mCvIncomeInvite = view.findViewById(R.id.cv_income_invite);
        mTvIncomeInvite = (TextView) view.findViewById(R.id.tv_income_invite);

        mIvIncomeBuy.setOnClickListener(this);
        mCvIncomeIntegral.setOnClickListener(this);
        mRlIncomeInvite.setOnClickListener(this);
        mRlIncomeOrder.setOnClickListener(this);
        mCvIncomeCash.setOnClickListener(this);
        mCvIncomeInvite.setOnClickListener(this);
        view.findViewById(R.id.fipl_tvCopy).setOnClickListener(this);

        tvPersonPoint = view.findViewById(R.id.fipl_tvPersonPoint);
        tvInviteCount = view.findViewById(R.id.fipl_tvInviteCount);
        tvEarnMoney = view.findViewById(R.id.fipl_tvEarnMoney);
        tvGoodsNone = view.findViewById(R.id.fipl_tvGoodsNone);
        llGoodsText = view.findViewById(R.id.fipl_llGoodsText);
        ivGoodsImg = view.findViewById(R.id.fipl_ivGoodsImg);
        tvGoodsName = view.findViewById(R.id.fipl_tvGoodsName);
        tvGoodsKeyWord1 = view.findViewById(R.id.fipl_tvGoodsKeyWord1);
        tvGoodsKeyWord2 = view.findViewById(R.id.fipl_tvGoodsKeyWord2);
        tvGoodsKeyWord1.setVisibility(View.GONE);
        tvGoodsKeyWord2.setVisibility(View.GONE);
        llGoodsText.setVisibility(View.GONE);
        ivGoodsImg.setVisibility(View.GONE);


    }

    /**
     * Routes clicks by view id. Five branches log an analytics event and open a web route; the
     * other two share or copy the displayed invite code.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_income_buy:
                //购买水壶埋点
                Logger.i("devlog: "," 友盟--159 收益页面_点击购杯 WaterPlan_Account_BuyCup TODO: 2019/6/18+ ");
                YouMengEventUtil.addBaseEvent(v.getContext(), "WaterPlan_Account_BuyCup");
                // The query ends with the token and mInviteCode. For example, the code "ABC" gives
                // "...&inviteCode=ABC", and before account info arrives it gives
                // "...&inviteCode=". The other four web branches differ only in the hash route.
                String url = UrlConstants.FRONT_URL + "/waterplan/index.html#/waterCommodityDetails?extoken=" + UserManager.Instance().getTokenToH5() + "&inviteCode=" + mInviteCode;
                Log.d("devtag", "onClick: waterCommodityDetails");
                WebViewActivity.start(mActivity, url);
                break;
            case R.id.rl_income_order:
                //我的订单
                Logger.i("devlog: "," 友盟--155 收益页面_点击我的订单 WaterPlan_Account_MyOrdersClick TODO: 2019/6/18+ ");
                YouMengEventUtil.addBaseEvent(v.getContext(), "WaterPlan_Account_MyOrdersClick");
                String orderUrl = UrlConstants.FRONT_URL + "/waterplan/index.html#/waterMyOrder?extoken=" + UserManager.Instance().getTokenToH5() + "&inviteCode=" + mInviteCode;
                Log.d("devtag", "onClick: waterMyOrder");
                WebViewActivity.start(mActivity, orderUrl);
                break;
            case R.id.rl_income_invite:
                //我的水友
                Logger.i("devlog: "," 友盟--158 收益页面_点击成功邀请水友人数 WaterPlan_Account_SuccessedInvited TODO: 2019/6/18+ ");
                YouMengEventUtil.addBaseEvent(v.getContext(), "WaterPlan_Account_SuccessedInvited");
                String waterFriendUrl = UrlConstants.FRONT_URL + "/waterplan/index.html#/recommend2?extoken=" + UserManager.Instance().getTokenToH5() + "&inviteCode=" + mInviteCode;
                Log.d("devtag", "onClick: recommend2");
                WebViewActivity.start(mActivity, waterFriendUrl);
                break;
            case R.id.cv_income_integral:
                //我的积分
                Logger.i("devlog: "," 友盟--156 收益页面_点击我的积分 WaterPlan_Account_MyPointsClick TODO: 2019/6/18+ ");
                YouMengEventUtil.addBaseEvent(v.getContext(), "WaterPlan_Account_MyPointsClick");
                String pointUrl = UrlConstants.FRONT_URL + "/waterplan/index.html#/integralIncome?extoken=" + UserManager.Instance().getTokenToH5() + "&inviteCode=" + mInviteCode;
                Log.d("devtag", "onClick: integralIncome");
                WebViewActivity.start(mActivity, pointUrl);
                break;
            case R.id.cv_income_cash:
                //现金收益
                Logger.i("devlog: "," 友盟--157 收益页面_点击现金收益 WaterPlan_Account_ProfitDetail TODO: 2019/6/18+ ");
                YouMengEventUtil.addBaseEvent(v.getContext(), "WaterPlan_Account_ProfitDetail");
                String cashUrl = UrlConstants.FRONT_URL + "/waterplan/index.html#/cashIncome?extoken=" + UserManager.Instance().getTokenToH5() + "&inviteCode=" + mInviteCode;
                Log.d("devtag", "onClick: cashIncome");
                WebViewActivity.start(mActivity, cashUrl);
                break;
            case R.id.cv_income_invite:
                //复制邀请码
                Logger.i("devlog: "," 友盟--160 收益页面_复制邀请码 WaterPlan_Account_CopyInviteCode TODO: 2019/6/18+ ");
                YouMengEventUtil.addBaseEvent(v.getContext(), "WaterPlan_Account_CopyInviteCode");
                // The share dialog receives a JSON string of the current user's kol flag
                // (converted to a string), photo, nickname and the invite code as currently
                // displayed.
                WaterDialogShowBean waterDialogShowBean = new WaterDialogShowBean();
                waterDialogShowBean.setIfKol(String.valueOf(UserManager.Instance().getUserInfo().getIfKol()));
                waterDialogShowBean.setUserPic(UserManager.Instance().getUserInfo().getPhoto());
                waterDialogShowBean.setUserName(UserManager.Instance().getUserInfo().getNickname());
                waterDialogShowBean.setInviteCode(mTvIncomeInvite.getText().toString());
                WaterShareDialog.showDialog(mActivity, new Gson().toJson(waterDialogShowBean));
                break;
            case R.id.fipl_tvCopy:
                // Copies the text shown in the invite view, which can differ from mInviteCode, and
                // shows the success toast whatever was copied.
                ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(mTvIncomeInvite.getText()==null?"":mTvIncomeInvite.getText().toString());
                showShortToast("复制成功");
                break;
        }
    }

    /**
     * 获取水壶邀请码
     */
    public void postWaterInviteCodeSuc(WaterInviteCodeBean waterInviteCodeBean) {
        // Updates only the displayed code; mInviteCode, which the web URLs use, is left unchanged.
        if (waterInviteCodeBean != null) {
            mTvIncomeInvite.setText(String.valueOf(waterInviteCodeBean.getInviteCode()));
        }
    }

    /**
     * Returns without touching any view when the response or its data is null. Otherwise it stores
     * the invite code, fills the totals, and picks between the goods card and the "none" text.
     */
    public void postWaterAccountInfoSuccess(WaterAccountInfo waterAccountInfo) {
        if (waterAccountInfo==null){
            return;
        }
        WaterAccountInfo.DataBean data = waterAccountInfo.getData();
        if (data == null) {
            return;
        }
        mInviteCode=data.getInviteCode();
        //设置对应值
        mTvIncomeInvite.setText(String.valueOf(data.getInviteCode()));
        // The empty-string concatenation turns the formatter's result into display text.
        tvPersonPoint.setText(DataUtils.formatPoint(data.getTotalPoint())+"");
        tvEarnMoney.setText(DataUtils.formatMoney(data.getTotalMoney())+"");
        // For example, inviteCount 3 displays "成功邀请 3人购杯".
        tvInviteCount.setText("成功邀请 "+data.getInviteCount()+"人购杯");
        WaterAccountInfo.DataBean.ShopOrderBean shopOrder = data.getShopOrder();
        // A missing order or an empty item list shows only the placeholder text. Otherwise the
        // placeholder is hidden, and the card shows the first item and ignores any others.
        if (shopOrder==null||Empty.check(shopOrder.getShopOrderItems())){
            tvGoodsNone.setVisibility(View.VISIBLE);
            llGoodsText.setVisibility(View.GONE);
            ivGoodsImg.setVisibility(View.GONE);
        }else {
            tvGoodsNone.setVisibility(View.GONE);
            llGoodsText.setVisibility(View.VISIBLE);
            ivGoodsImg.setVisibility(View.VISIBLE);
            WaterAccountInfo.DataBean.ShopOrderBean.ShopOrderItemsBean shopOrderItemsBean = shopOrder.getShopOrderItems().get(0);
            // The dp values are converted to pixels before the cover is loaded, with
            // load_img_unfinished as the fallback image.
            GlideImageLoader.displayCornorImage(
                    shopOrderItemsBean.getGoodsCover(), AppUtil.dp2px(55), AppUtil.dp2px(55), AppUtil.dp2px(6), 0, R.mipmap.load_img_unfinished, ivGoodsImg);
            tvGoodsName.setText(shopOrderItemsBean.getGoodsName()==null?"":shopOrderItemsBean.getGoodsName());
            tvGoodsKeyWord1.setText(shopOrderItemsBean.getGoodsName()==null?"":shopOrderItemsBean.getGoodsName());
            // The first keyword ends up showing the account's colour description and is hidden
            // when that is null or empty.
            String colorDescription = data.getColorDescription();
            if (TextUtils.isEmpty(colorDescription)){
                tvGoodsKeyWord1.setVisibility(View.GONE);
            }else {
                tvGoodsKeyWord1.setVisibility(View.VISIBLE);
                tvGoodsKeyWord1.setText(colorDescription);
            }
            // For example, returnPointNum 30 displays "返30积分"; zero or a negative value hides the
            // second keyword.
            int returnPointNum = shopOrderItemsBean.getReturnPointNum();
            if (returnPointNum<=0){
                tvGoodsKeyWord2.setVisibility(View.GONE);
            }else {
                tvGoodsKeyWord2.setVisibility(View.VISIBLE);
                tvGoodsKeyWord2.setText("返"+returnPointNum+"积分");
            }

        }
    }
}
