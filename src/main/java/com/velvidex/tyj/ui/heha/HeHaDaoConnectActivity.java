/*
 * Runs the first step of the Dao binding flow. Back logs an event and closes the screen. Next
 * starts HeHaDaoConnectIngActivity, logs an event and closes this screen, so pressing back later
 * skips this step.
 */
package com.velvidex.tyj.ui.heha;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velvidex.tyj.R;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.cat.CatUtil;

public class HeHaDaoConnectActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heha_dao_connect);
        initView();
    }

    public static void toActivity(Context context) {
        Intent intent = new Intent(context, HeHaDaoConnectActivity.class);
        context.startActivity(intent);
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                CatUtil.event("绑定手环-Dao-步骤1","点击","退出绑定","退出绑定",null);
                finish();
                break;
            case R.id.next:
                // false marks a first attempt. The retry on HeHaBindFailActivity opens the same
                // screen with true.
                HeHaDaoConnectIngActivity.toActivity(this,false);
                CatUtil.event("绑定手环-Dao-步骤1","点击","下一步","下一步",null);
                finish();
                break;
        }
    }
}
