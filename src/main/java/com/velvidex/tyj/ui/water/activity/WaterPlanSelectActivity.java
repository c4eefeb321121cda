/*
 * Offers the first-time choice of how to begin a drinking plan: buy a cup through a web page,
 * connect a cup, or skip. Connect and skip both go through
 * WaterPlanSelectPresenter.postFirstConnected, with false and true respectively.
 * updatePostFirstConnect then routes by its flag to either the cup connection screen or the plan
 * detail screen.
 */
package com.velvidex.tyj.ui.water.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.ui.common.WebViewActivity;
import com.velvidex.tyj.ui.water.presenter.WaterPlanSelectPresenter;
import com.velvidex.tyj.util.Logger;
import com.velvidex.tyj.util.YouMengEventUtil;
import com.velvidex.tyj.util.manager.UserManager;

public class WaterPlanSelectActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created in initData, which onCreate calls before initView registers the click handlers that
     * use it.
     */
    private WaterPlanSelectPresenter mWaterPlanSelectPresenter;

    public static void toWaterPlanSelectActivity(Activity activity) {
        activity.startActivity(new Intent(activity, WaterPlanSelectActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_plan_select);
        initData();
        initView();
    }

    private void initData() {
        mWaterPlanSelectPresenter = new WaterPlanSelectPresenter(this);
    }

    /**
     * The views are kept only as locals; this activity is their shared listener and tells them
     * apart by id in onClick.
     */
    private void initView() {
        ImageView iv_select_buy = findViewById(R.id.iv_select_buy);
        ImageView iv_select_conn = findViewById(R.id.iv_select_conn);
        TextView tv_select_skip = findViewById(R.id.tv_select_skip);
        ImageView tb_select_back = findViewById(R.id.tb_select_back);
        iv_select_buy.setOnClickListener(this);
        iv_select_conn.setOnClickListener(this);
        tv_select_skip.setOnClickListener(this);
        tb_select_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_select_buy:
                //买杯子
                Logger.i("dev: ", " 友盟--134 第一次进入饮水计划_购买水杯 WaterPlan_CupSelection_BuyCup TODO: 2019/6/18+ ");
                YouMengEventUtil.addBaseEvent(v.getContext(), "WaterPlan_CupSelection_BuyCup");
                // The purchase page URL carries the user's H5 token as the extoken query
                // parameter; the debug log line below prints the URL without that parameter.
                String url = UrlConstants.FRONT_URL + "/waterplan/index.html#/waterCommodityDetails?extoken=" + UserManager.Instance().getTokenToH5();
                Log.d("devlog", "onClick: " + UrlConstants.FRONT_URL + "/waterplan/index.html#/waterCommodityDetails");
                WebViewActivity.start(this, url);
                break;
            case R.id.iv_select_conn:
                //连接杯子
                Logger.i("dev: ", " 友盟--133 第一次进入饮水计划_连接水杯 WaterPlan_CupSelection_LinkCup TODO: 2019/6/18+ ");
                YouMengEventUtil.addBaseEvent(v.getContext(), "WaterPlan_CupSelection_LinkCup");
                mWaterPlanSelectPresenter.postFirstConnected(false);
                break;
            case R.id.tb_select_back:
                onBackPressed();
                break;
            case R.id.tv_select_skip:
                //跳过
                Logger.i("dev: ", " 友盟--135 第一次进入饮水计划_跳过观看教程 WaterPlan_CupSelection_Skip TODO: 2019/6/18+ ");
                YouMengEventUtil.addBaseEvent(v.getContext(), "WaterPlan_CupSelection_Skip");
                // Connect and skip share this presenter call and differ only in the boolean
                // passed.
                mWaterPlanSelectPresenter.postFirstConnected(true);
                break;
            default:
                break;
        }
    }

    /**
     * 更新已连接状态
     *
     * @param ifDirectOpenPlan 是否直接开启计划, true 跳转计划详情页, false 跳转连接水杯
     */
    public void updatePostFirstConnect(boolean ifDirectOpenPlan) {
        // True opens the plan detail screen, whose back action then leads to MainActivity; false
        // opens the cup connection screen.
        if (ifDirectOpenPlan) {
            WaterPlanDetailActivity.toWaterPlanDetailActivity(WaterPlanSelectActivity.this);
        } else {
            WaterCupConnectionActivity.toWaterCupConnectionActivity(WaterPlanSelectActivity.this);
        }
    }


    @Override
    public boolean openStatus() {
        return true;
    }
}
