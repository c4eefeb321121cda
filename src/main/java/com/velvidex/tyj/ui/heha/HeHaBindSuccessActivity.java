/*
 * Confirms a successful band pairing and registers it with the server. toActivity carries
 * fromClass and deviceName, and onCreate reads both before initView and postBindDevice run.
 * postBindDevice sends deviceName as the MAC field, together with a watch name derived from
 * fromClass. The RequestPost listener decides the outcome: HeHaUtil stores the binding only after
 * a zero result, and every other path passes fromClass on to HeHaBindFailActivity. The back button
 * only logs an event and closes the screen.
 */
package com.velvidex.tyj.ui.heha;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.entry.PortalResultEntry;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.SharedPreferencesUtil;

/**
 * Reached once binding succeeds. Each time onCreate runs, it reports the binding to the server;
 * once the server takes it, the binding is saved locally and a connect notice broadcast, so
 * recreating the activity repeats all three. A refused or failed report leads to the fail screen.
 */
public class HeHaBindSuccessActivity extends BaseActivity implements View.OnClickListener {

    /**
     * A value of 1 means Dao, and any other value is treated as Qi. This holds for the layout and
     * for the names sent and saved.
     */
    private int fromClass;
    /**
     * postBindDevice sends this value as the MAC string, and onSuccess stores it. An absent key
     * reads as an empty string.
     */
    private String deviceName;

    private SharedPreferencesUtil sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heha_bind_success);
        Intent intent = getIntent();
        this.fromClass = intent.getIntExtra("fromClass", 1);
        this.deviceName = intent.getExtras().getString("deviceName", "");
        sp = new SharedPreferencesUtil(this);
        initView();
        postBindDevice();
    }

    /**
     * 发送广播
     */
    private void sendHeHaBoardCast() {
        // The intent carries only the BroadCast_HeHa_Connect action and no extras, so receivers
        // get no device details from it.
        Intent intent = new Intent();
        intent.setAction("BroadCast_HeHa_Connect");
        sendBroadcast(intent);
    }

    public static void toActivity(Context context, int fromClass, String deviceName) {
        Intent intent = new Intent(context, HeHaBindSuccessActivity.class);
        intent.putExtra("fromClass", fromClass);
        intent.putExtra("deviceName", deviceName);
        context.startActivity(intent);
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        if (fromClass == 1) {
            findViewById(R.id.hehaDao).setVisibility(View.VISIBLE);
            findViewById(R.id.hehaQi).setVisibility(View.GONE);
        } else {
            findViewById(R.id.hehaDao).setVisibility(View.GONE);
            findViewById(R.id.hehaQi).setVisibility(View.VISIBLE);
        }
    }

    private void postBindDevice() {
        String macStr = deviceName;
        // The server receives "Heha Dao" or "Heha Qi", but the local save in onSuccess uses the
        // spelling "HeHa Dao" or "HeHa Qi". Code that matches either name must use the matching
        // spelling.
        String watchName = "";
        if (fromClass == 1) {
            watchName = "Heha Dao";
        } else {
            watchName = "Heha Qi";
        }
        // The first argument is always the fixed string "1". The body built here is posted to
        // UrlConstants.URL_BindDevice.
        String body = RequestData.bindDevice("1", watchName, macStr);
        RequestPost<String> requestPost = new RequestPost<String>(this, UrlConstants.URL_BindDevice,body);
        requestPost.setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String result) {
                PortalResultEntry portalResultEntry = JSONUtil.parseToJavaBean(result, PortalResultEntry.class);
                // A non-zero result counts as a refusal. Its description is shown as a toast and
                // then routed through onError, so a refusal and a transport error both end on the
                // fail screen.
                if (portalResultEntry.getResult() != 0) {
                    showShortToast(portalResultEntry.getDescription());
                    onError(portalResultEntry.getDescription());
                    return;
                }
                if (fromClass == 1) {
                    HeHaUtil.Instance().saveHeheBingInfo(HeHaBindSuccessActivity.this,"HeHa Dao",deviceName,"1");
                } else {
                    HeHaUtil.Instance().saveHeheBingInfo(HeHaBindSuccessActivity.this,"HeHa Qi",deviceName,"1");
                }

                // The broadcast is sent only after the save, so receivers see it after the binding
                // has been stored.
                sendHeHaBoardCast();
            }

            @Override
            public void onError(String errorMsg) {
                // finish removes this screen, so pressing back on the fail screen does not return
                // to a success screen whose binding was never saved.
                HeHaBindFailActivity.toActivity(HeHaBindSuccessActivity.this, fromClass);
                finish();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                CatUtil.event("绑定手环-绑定成功","点击","返回我的步行","返回我的步行",null);
                finish();
                break;
        }
    }
}
