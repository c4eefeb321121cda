/*
 * Shows a guide screen with two text buttons: exit records an analytics event and goes back, while
 * next records another event and opens the cup pairing step, WaterPlanConnActivity. It is started
 * through the static helper, which launches it from the given activity with no extras.
 */
package com.velvidex.tyj.ui.water.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.util.Logger;
import com.velvidex.tyj.util.YouMengEventUtil;

public class WaterCupConnectionActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvConnExit;
    private TextView mTvConnNext;

    public static void toWaterCupConnectionActivity(Activity activity) {
        activity.startActivity(new Intent(activity, WaterCupConnectionActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cup_connection);
        initView();
    }

    private void initView() {
        mTvConnExit = findViewById(R.id.tv_conn_exit);
        mTvConnNext = findViewById(R.id.tv_conn_next);
        mTvConnNext.setOnClickListener(this);
        mTvConnExit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each branch sends its named event through YouMengEventUtil before it navigates, so the
        // event is recorded even if the user then leaves the app.
        switch (v.getId()) {
            case R.id.tv_conn_exit:
                Logger.i("dev: ", " 友盟--136 指导页_退出识别 WaterPlan_Guidance_QuitDistinguish TODO: 2019/6/18+ ");
                YouMengEventUtil.addBaseEvent(v.getContext(), "WaterPlan_Guidance_QuitDistinguish");
                // Leaves through the back-press path, the same way the system back key does.
                onBackPressed();
                break;
            case R.id.tv_conn_next:
                Logger.i("dev: ", " 友盟--137 指导页_下一步 WaterPlan_Guidance_Next TODO: 2019/6/18+ ");
                YouMengEventUtil.addBaseEvent(v.getContext(), "WaterPlan_Guidance_Next");
                // Opens the next step on top of this one; this screen is not finished here, so
                // going back from the next step returns to it.
                WaterPlanConnActivity.toWaterPlanConnActivity(this);

                break;
            default:
                break;
        }

    }

    @Override
    public boolean openStatus() {
        return true;
    }
}
