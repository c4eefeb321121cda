/*
 * Shows the drinking-plan introduction and its start button, whose label follows the login state
 * on every resume. When the user is logged in, a tap asks WaterPlanIndexPresenter for the plan
 * status, and getUserWaterIndexStatusSuc routes on the answer. When the user is logged out, a tap
 * goes to login with request code 1500, and onActivityResult repeats the status request if the
 * user is then logged in.
 */
package com.velvidex.tyj.ui.water.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.ui.water.presenter.WaterPlanIndexPresenter;
import com.velvidex.tyj.util.Logger;
import com.velvidex.tyj.util.YouMengEventUtil;
import com.velvidex.tyj.util.manager.UserManager;

public class WaterPlanIndexActivity extends BaseActivity implements View.OnClickListener {
    /**
     * ifShowBtn decides whether the start button is visible at all; getExtra reads it back with a
     * default of true.
     */
    public static void toWaterPlanIndexActivity(Activity activity, boolean ifShowBtn) {
        Intent intent = new Intent(activity, WaterPlanIndexActivity.class);
        intent.putExtra("ifShowBtn", ifShowBtn);
        activity.startActivity(intent);
    }


    private Button mBtWaterStart;
    private ImageView mIvWaterBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_plan_index);
        mWaterPlanIndexPresenter = new WaterPlanIndexPresenter(this);
        getExtra();
        initView();
    }

    WaterPlanIndexPresenter mWaterPlanIndexPresenter;

    private boolean ifShowBtn = true;

    private void getExtra() {
        ifShowBtn = getIntent().getBooleanExtra("ifShowBtn", true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here rather than in onCreate updates the label after the user comes back from
        // the login screen.
        initBtnStatus();
    }

    private void initView() {
        mBtWaterStart = findViewById(R.id.bt_water_start);
        mIvWaterBack = findViewById(R.id.iv_water_back);
        mBtWaterStart.setOnClickListener(this);
        mIvWaterBack.setOnClickListener(this);
        mBtWaterStart.setVisibility(ifShowBtn ? View.VISIBLE : View.GONE);
    }

    private void initBtnStatus() {
        if (!UserManager.Instance().isLogin()) {
            mBtWaterStart.setText(getString(R.string.text_login_to_open_plan));
        } else {
            mBtWaterStart.setText(getString(R.string.text_ready_to_open_plan));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_water_start:
                Logger.i("dev: ", " 友盟--132 介绍页_开启计划_点击 WaterPlan_Introduction_StartPlan TODO: 2019/6/18+ ");
                YouMengEventUtil.addBaseEvent(v.getContext(), "WaterPlan_Introduction_StartPlan");
                if (UserManager.Instance().isLogin()) {
                    clickToJump();
                } else {
                    // 1500 is the request code that onActivityResult checks to resume the start
                    // flow.
                    toLogin(1500);
                }
                break;
            case R.id.iv_water_back:
                onBackPressed();
                break;
            default:

        }
    }

    private void clickToJump() {
        mWaterPlanIndexPresenter.getUserWaterIndexStatus();
    }

    /**
     * 获取用户饮水计划状态
     *
     * @param status 状态, 1 已开启计划
     */
    public void getUserWaterIndexStatusSuc(String status) {
        // Only the exact string "1" counts as an opened plan; any other value, null included,
        // leads to the cup-selection screen.
        if ("1".equals(status)) {//已开启计划
            WaterPlanDetailActivity.toWaterPlanDetailActivity(WaterPlanIndexActivity.this);
        } else {
            // 未开启计划
            WaterPlanSelectActivity.toWaterPlanSelectActivity(WaterPlanIndexActivity.this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored and the login state is checked directly, so a login that did
        // not complete triggers no request.
        if (requestCode == 1500) {
            if (UserManager.Instance().isLogin()) {
                mWaterPlanIndexPresenter.getUserWaterIndexStatus();
            }
        }
    }


    @Override
    public boolean openStatus() {
        return true;
    }
}
