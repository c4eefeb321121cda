/*
 * First step of Qi binding. Back closes the screen; next opens the connecting screen and closes
 * this one; each click logs an analytics event.
 */
package com.velvidex.tyj.ui.heha;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velvidex.tyj.R;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.cat.CatUtil;

public class HeHaQiConnectActivity extends BaseActivity implements View.OnClickListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heha_qi_connect);
        initView();
    }

    public static void toActivity(Context context){
        Intent intent = new Intent(context,HeHaQiConnectActivity.class);
        context.startActivity(intent);
    }

    private void initView(){
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                // finish() only marks the screen to close, so the event is still logged.
                CatUtil.event("绑定手环-Qi-步骤1", "点击", "退出绑定", "退出绑定", null);
                break;
            case R.id.next:
                HeHaQiConnectIngActivity.toActivity(this,false);
                CatUtil.event("绑定手环-Qi-步骤1", "点击", "下一步", "下一步", null);
                // Closing after starting the next screen keeps this step off the back stack.
                finish();
                break;
            default:
                break;
        }
    }
}
