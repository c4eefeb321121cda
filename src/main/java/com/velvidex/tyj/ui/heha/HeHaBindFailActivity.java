/*
 * Shows the failure screen after a HeHa band bind attempt, choosing the Dao or Qi variant from the
 * fromClass extra that toActivity puts in the intent. onCreate reads that extra before initView,
 * because initView and every click branch in onClick test it. Back and help log an event under the
 * Dao label when fromClass is 1 and under the Qi label otherwise. Back closes the screen, while
 * help opens HelpWebViewActivity and leaves this screen open. Retry reopens the matching
 * connecting screen with true and closes this one.
 */
package com.velvidex.tyj.ui.heha;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.ui.common.HelpWebViewActivity;

public class HeHaBindFailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * A value of 1 selects the Dao variant. initView and the back and help events treat any other
     * value as Qi, but tryConnect acts only on exactly 1 or 2.
     */
    private int fromClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heha_bind_fail);
        // A missing extra defaults to 1, so the screen falls back to the Dao variant.
        this.fromClass = getIntent().getIntExtra("fromClass", 1);
        initView();
    }

    public static void toActivity(Context context, int fromclass) {
        Intent intent = new Intent(context, HeHaBindFailActivity.class);
        intent.putExtra("fromClass", fromclass);
        context.startActivity(intent);
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.help).setOnClickListener(this);
        findViewById(R.id.tryConnect).setOnClickListener(this);
        if (fromClass == 1) {
            findViewById(R.id.hehaDao).setVisibility(View.VISIBLE);
            findViewById(R.id.hehaQi).setVisibility(View.GONE);
        } else {
            findViewById(R.id.hehaDao).setVisibility(View.GONE);
            findViewById(R.id.hehaQi).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                if (fromClass == 1) {
                    CatUtil.event("绑定手环-Dao-绑定失败","点击","退出绑定","退出绑定",null);
                } else {
                    CatUtil.event("绑定手环-Qi-绑定失败","点击","退出绑定","退出绑定",null);
                }
                finish();
                break;
            case R.id.help:
                // The page address is UrlConstants.SERVERURL with a fixed help path appended.
                // finish is not called, so going back from the help page returns here.
                Intent intent=new Intent(this,HelpWebViewActivity.class);
                intent.putExtra("title","帮助指引");
                intent.putExtra("baseUrl", UrlConstants.SERVERURL+"/static/static/user/set/helpPointHehaIos.html");
                this.startActivity(intent);
                if (fromClass == 1) {
                    CatUtil.event("绑定手环-Dao-绑定失败","点击","查看帮助","查看帮助",null);
                } else {
                    CatUtil.event("绑定手环-Qi-绑定失败","点击","查看帮助","查看帮助",null);
                }
                break;
            case R.id.tryConnect:
                if(fromClass==1){
                    // Every retry passes true to the connecting screen. The first attempt, made
                    // from HeHaDaoConnectActivity, passes false.
                    HeHaDaoConnectIngActivity.toActivity(this,true);
                    CatUtil.event("绑定手环-Dao-绑定失败","点击","重新连接","重新连接",null);
                    finish();
                }else if(fromClass==2){
                    HeHaQiConnectIngActivity.toActivity(this,true);
                    CatUtil.event("绑定手环-Qi-绑定失败","点击","重新连接","重新连接",null);
                    finish();
                }


                break;
        }
    }

}
