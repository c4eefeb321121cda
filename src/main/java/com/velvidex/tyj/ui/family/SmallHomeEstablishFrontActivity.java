/*
 * Intro screen shown before small home creation. It registers with ActivityTempMananer and logs a
 * view event. Back finishes it, and next opens SmallHomeEstablishActivity.
 */
package com.velvidex.tyj.ui.family;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velvidex.tyj.R;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.util.ActivityTempMananer;

public class SmallHomeEstablishFrontActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTempMananer.getInstance().addActivity(this);
        setContentView(R.layout.activity_establish_small_home_front);
        CatUtil.event("小家可邀成员", "浏览","小家可邀成员","小家可邀成员",null);
        initView();
    }

    public static void toActivity(Context context){
        Intent intent = new Intent(context,SmallHomeEstablishFrontActivity.class);
        context.startActivity(intent);
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.tvNext).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                CatUtil.event("小家可邀成员","点击","返回","返回",null);
                finish();
                break;
            case R.id.tvNext:
                CatUtil.event("小家可邀成员","点击","下一步","下一步",null);
                // This screen is not finished here. It stays registered with ActivityTempMananer,
                // on which SmallHomeEstablishActivity calls finish() after a successful create.
                SmallHomeEstablishActivity.toActivity(SmallHomeEstablishFrontActivity.this);
                break;
        }
    }
}
