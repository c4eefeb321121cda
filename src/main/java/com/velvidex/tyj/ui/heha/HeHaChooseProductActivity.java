/*
 * Lets the user pick the HeHa band model and checks Bluetooth when the screen opens. onCreate
 * wires the buttons before initBluetooh runs, so the choices stay clickable even when Bluetooth is
 * missing or switched off. Picking Dao or Qi starts that model's connect screen, logs an event and
 * closes this screen. Back logs an event and closes the screen.
 */
package com.velvidex.tyj.ui.heha;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.velvidex.tyj.R;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.cat.CatUtil;

public class HeHaChooseProductActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 蓝牙相关设置
     */
    private static final int REQUEST_ENABLE_BT = 1;
    private BluetoothAdapter mBluetoothAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heha_choose_product);
        initView();
        initBluetooh();
    }

    public static void toActivity(Context context) {
        Intent intent = new Intent(context, HeHaChooseProductActivity.class);
        context.startActivity(intent);
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.hehaQi).setOnClickListener(this);
        findViewById(R.id.hehaDao).setOnClickListener(this);
    }

    private void initBluetooh() {
        // A device without Bluetooth LE only gets a toast, and execution continues to the adapter
        // lookup.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, "该设备不支持蓝牙", Toast.LENGTH_SHORT).show();
        }
        // 初始化蓝牙操作服务
        final BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();

        // 检查设备是否支持蓝牙
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, "该设备不支持蓝牙", Toast.LENGTH_SHORT).show();
            return;
        }

        // 检查蓝牙是否打开
        if (!mBluetoothAdapter.isEnabled()) {
            // The user's answer to this prompt arrives in onActivityResult under
            // REQUEST_ENABLE_BT.
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a cancel of that request shows a toast. Acceptance and other request codes pass
        // straight to the superclass, and the screen stays open either way.
        if (requestCode == REQUEST_ENABLE_BT && resultCode == RESULT_CANCELED) {
            Toast.makeText(this, "拒绝打开蓝牙，不能执行蓝牙相关的操作", Toast.LENGTH_SHORT).show();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                CatUtil.event("绑定手环-选择手环","点击","退出绑定","退出绑定",null);
                break;
            case R.id.hehaDao:
                // Both the Dao and Qi branches close this screen after starting the next one, so
                // pressing back on the connect screen does not return here.
                HeHaDaoConnectActivity.toActivity(this);
                CatUtil.event("绑定手环-选择手环","点击","HeHa Dao","HeHa Dao",null);
                finish();
                break;
            case R.id.hehaQi:
                HeHaQiConnectActivity.toActivity(this);
                CatUtil.event("绑定手环-选择手环","点击","HeHa Qi","HeHa Qi",null);
                finish();
                break;

        }
    }
}
