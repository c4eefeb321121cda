/*
 * A picker for a water amount. A wheel lists values from 200 down to 0 in steps of 5, and
 * scrolling it stores the picked value and fills a wave view to match. Complete broadcasts the
 * intent's totalWater plus the picked value. Cancel and Back only close the screen with the
 * slide-down animation and send nothing.
 */
package com.velvidex.tyj.ui.healthplan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.john.waveview.WaveView;
import com.velvidex.tyj.R;
import com.velvidex.tyj.adapter.RegisterHeightWheelAdapter;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.view.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

public class HealthPlanCupWindowActivity extends Activity implements View.OnClickListener{

    private WheelView mWheelView;
    private RegisterHeightWheelAdapter mRegistHeightWheelAdapter;
    private List<String> listData = new ArrayList<>();
    /**
     * Index into listData of the wheel's starting item; with 200 at index 0 and a step of 5, index
     * 12 is "140".
     */
    public static int mCurrentPosition = 12;
    private WaveView waveView;
    /**
     * Amount picked on the wheel; only the scroll listener sets it, so it stays 0 until that
     * listener fires.
     */
    private int waterValue;
    /**
     * Running total handed in by the caller, 0 when the extra is missing.
     */
    private int totalWater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_plan_cup_window);
        totalWater = getIntent().getIntExtra("totalWater",0);
        // initData must run before initView, which passes listData to the wheel.
        initData();
        initView();
    }

    private void initView(){
        findViewById(R.id.tvCancel).setOnClickListener(this);
        findViewById(R.id.tvComplete).setOnClickListener(this);

        waveView = (WaveView) findViewById(R.id.waveView);
        mWheelView = (WheelView) findViewById(R.id.wheelView);
        mRegistHeightWheelAdapter = new RegisterHeightWheelAdapter(this);

        mWheelView.setWheelAdapter(mRegistHeightWheelAdapter); // 文本数据源
        mWheelView.setWheelSize(5); // 显示的数目
        mWheelView.setSkin(WheelView.Skin.Holo); // Holo皮肤

        mWheelView.setWheelData(listData); // 数据集合
        mWheelView.setSelectionDelay(mCurrentPosition);
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.backgroundColor = Color.WHITE; // 背景颜色
        style.textColor = getResources().getColor(R.color.register_height_wheel_text_nomal); // 文字颜色
        style.selectedTextColor = getResources().getColor(R.color.register_height_wheel_text_select); // 选中文字颜色
        style.selectedTextSize = 18;
        style.textSize = 16;
        style.holoBorderColor = getResources().getColor(R.color.register_height_wheel_text_select);
        mWheelView.setStyle(style);
        mWheelView.setOnWheelItemScrollListener(new WheelView.OnWheelItemScrollListener() {
            @Override
            public void onItemScroll(int position, Object o1) {

                mRegistHeightWheelAdapter.notifyDataSetChanged();
                // Items are the decimal strings built in initData, so this turns the selected
                // label back into its number.
                int value = Integer.valueOf(listData.get(position)).intValue();
                waterValue = value;
                // Halving maps the 0–200 range onto 0–100 for the wave, e.g. 140 gives 70 and 200
                // gives 100.
                waveView.setProgress(value/2);
                CatUtil.event("合理水计划", "点击", "标尺", "标尺", null);
            }
        });
    }

    private void initData(){
        // Counts 200, 195, … 0, giving 41 entries in descending order.
        for (int i = 200; i >= 0; i = i - 5) {
            listData.add(""+i);
        }
        Log.e("Test","listData="+listData.size());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvCancel:
                CatUtil.event("合理水计划", "点击", "取消", "取消", null);
                finish();
                overridePendingTransition(0, R.anim.activity_buttom_close);
                break;
            case R.id.tvComplete:
                CatUtil.event("合理水计划", "点击", "完成", "完成", null);
                sendHomeBroadcast();
                finish();
                overridePendingTransition(0, R.anim.activity_buttom_close);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes without broadcasting, using the same exit animation as Cancel; returning
        // true stops the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            overridePendingTransition(0, R.anim.activity_buttom_close);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void sendHomeBroadcast(){
        // e.g. totalWater 300 with 140 picked sends "440", as a string extra under "waterValue" on
        // action "BroadCast_Health_Plan_Water".
        int totalValue = totalWater + waterValue;
        Intent intent = new Intent();
        intent.putExtra("waterValue", ""+totalValue);
        intent.setAction("BroadCast_Health_Plan_Water");
        sendBroadcast(intent);
    }
}
