/*
 * Shows the state of the user's Bluetooth cup and lets the user disconnect from it or reconnect to
 * it. onCreate binds BleService, hands its binder to the LeProxy singleton, registers
 * mLocalReceiver for LeProxy broadcasts and fills mLeDevices from the devices already connected.
 * mLocalReceiver then switches between the connected and disconnected views, saves or posts the
 * connection state, and passes data packets to displayRxData. displayRxData parses only packets
 * from the cup MAC saved for the current user. The isUserDisconnect flag, set by the disconnect
 * dialog, makes the next disconnect broadcast close the screen instead of showing the disconnected
 * state.
 */
package com.velvidex.tyj.ui.water.activity;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ble.api.DataUtil;
import com.ble.ble.BleService;
import com.ble.utils.TimeUtil;
import com.ble.utils.ToastUtil;
import com.velvidex.tyj.R;
import com.velvidex.tyj.app.Constants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.mvp.event.MsgBleConnected;
import com.velvidex.tyj.mvp.rxbus.RxBus;
import com.velvidex.tyj.ui.water.ble.LeDevice;
import com.velvidex.tyj.ui.water.ble.LeProxy;
import com.velvidex.tyj.ui.water.ble.util.BleUtil;
import com.velvidex.tyj.util.Empty;
import com.velvidex.tyj.util.manager.WaterDrinkManager;
import com.velvidex.tyj.util.spannable.SpannableStringUtil;
import com.velvidex.tyj.view.TyjDialogs;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的杯子
 */
public class WaterMyCupActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvCupName, tvTips, tvBattery, tvConnect, tvDisConnect;
    private ImageView ivCupBottom;
    private Button btConnect;
    private LeProxy mLeProxy;
    /**
     * Snapshot of the devices that were connected when the screen was created; it is only filled
     * by initDevices, and both the disconnect and the reconnect action use its first entry.
     */
    private List<LeDevice> mLeDevices = new ArrayList<>();
    /**
     * True after the user confirms a disconnect, so the disconnect broadcast that follows finishes
     * the activity; onStart and onRestart set it back to false.
     */
    private boolean isUserDisconnect = false;
    /**
     * MAC address saved for the current user ID; displayRxData compares each packet's address with
     * it before parsing.
     */
    private String mUserUserCupMac;

    public static void toActivity(Activity activity) {
        activity.startActivity(new Intent(activity, WaterMyCupActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cup);
        initView();
        //启动蓝牙服务
        bindService(new Intent(WaterMyCupActivity.this, BleService.class), mConnection, BIND_AUTO_CREATE);
        //注册广播接收器
        LocalBroadcastManager.getInstance(this).registerReceiver(mLocalReceiver, makeFilter());
        mLeProxy = LeProxy.getInstance();
        // Runs after initView because it sets texts and visibility on the views found there.
        initDevices();

        // Read once at creation; the connect broadcast saves a new MAC to WaterDrinkManager but
        // does not update this field.
        mUserUserCupMac = WaterDrinkManager.Instance().getUserUserCupMac(LoginEntry.Instance().getUserId());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Clears a disconnect flag left over from an earlier dialog confirmation whenever the
        // screen becomes visible again.
        isUserDisconnect = false;
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        isUserDisconnect = false;
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Copies the devices LeProxy reports as connected into mLeDevices and shows either the
     * connected or the disconnected layout. When several devices are connected, only the first
     * one's name is shown as the model, and a null or empty name leaves only the prefix.
     */
    private void initDevices() {
        List<BluetoothDevice> connectedDevices = LeProxy.getInstance().getConnectedDevices();
        if (!Empty.check(connectedDevices)) {
            // Devices are not empty
            for (int i = 0; i < connectedDevices.size(); i++) {
                String name = connectedDevices.get(i).getName();
                String address = connectedDevices.get(i).getAddress();
                mLeDevices.add(new LeDevice(name, address));
                logi("initDevices:-------> name=" + name + "  address=" + address);
            }
            tvTips.setText(Html.fromHtml(getString(R.string.ble_my_cup_tip_connect)));

            tvCupName.setText(new StringBuilder().append("型号：").append(TextUtils.isEmpty(connectedDevices.get(0).getName()) ? "" : connectedDevices.get(0).getName()).toString());
            tvConnect.setVisibility(View.VISIBLE);
            tvDisConnect.setVisibility(View.GONE);
            btConnect.setText("解除连接");
        } else {
            tvConnect.setVisibility(View.GONE);
            tvDisConnect.setVisibility(View.VISIBLE);
            tvCupName.setText("型号：");
            btConnect.setText("重新连接");
            tvTips.setText(Html.fromHtml(getString(R.string.ble_my_cup_tip_disconnect)));
        }
    }

    /**
     * 蓝牙服务连接成功回调；对链接服务，断开服务，接收广播做出的处理
     */
    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Handing the binder to LeProxy is what lets its later connect and disconnect calls
            // reach BleService.
            mLeProxy.setBleService(service);
            logi("onServiceConnected()");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            logi("onServiceDisconnected()");

        }
    };


    /**
     * Each action string here must match a case label in mLocalReceiver; an action listed here
     * without a case there is received and ignored.
     */
    private IntentFilter makeFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(".LeProxy.ACTION_GATT_CONNECTED");
        intentFilter.addAction(".LeProxy.ACTION_CONNECT_ERROR");
        intentFilter.addAction(".LeProxy.ACTION_CONNECT_TIMEOUT");
        intentFilter.addAction(".LeProxy.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction(".LeProxy.ACTION_RSSI_AVAILABLE");
        intentFilter.addAction(".LeProxy.ACTION_DATA_AVAILABLE");
        return intentFilter;
    }

    private void initView() {
        tvCupName = findViewById(R.id.mycup_tvCupName);
        ivCupBottom = findViewById(R.id.mycup_ivCupBottom);
        tvTips = findViewById(R.id.mycup_tvTips);
        tvBattery = findViewById(R.id.mycup_tvBattery);
        tvConnect = findViewById(R.id.mycup_tvConnect);
        tvDisConnect = findViewById(R.id.mycup_tvDisConnect);
        btConnect = findViewById(R.id.mycup_btCconnect);

        btConnect.setOnClickListener(this);
        tvTips.setOnClickListener(this);
        tvCupName.setOnClickListener(this);

        // Shows 0% until a battery packet arrives; the disconnect broadcast resets the view to the
        // same value.
        SpannableStringUtil.formatLeDeviceBattery(tvBattery, "0%");

        // Defaults to the connected texts; initDevices, called right after, overwrites them when
        // no device is connected.
        tvDisConnect.setVisibility(View.GONE);
        tvTips.setText(Html.fromHtml(getString(R.string.ble_my_cup_tip_connect)));


    }

    /**
     * 接收数据处理
     *
     * @param intent
     */
    private void displayRxData(Intent intent) {
        logi("displayRxData:-------> intent=" + intent);
        // A null intent is dropped before any extra is read.
        if (intent == null) {
            return;
        }
        String address = intent.getStringExtra(".LeProxy.EXTRA_ADDRESS");
        String uuid = intent.getStringExtra(".LeProxy.EXTRA_UUID");
        byte[] data = intent.getByteArrayExtra(".LeProxy.EXTRA_DATA");
        logi("address=" + address + "\n uuid=" + uuid + "\n  data=" + data);

        BleUtil.getDevice(address, mLeDevices);
        // Built only for the log line below; a null data array is counted as length 0.
        String dataStr = new StringBuilder()
                .append("timestamp: ").append(TimeUtil.timestamp("MM-dd HH:mm:ss.SSS")).append('\n')
                .append("uuid: ").append(uuid).append('\n')
                .append("length: ").append(data == null ? 0 : data.length).append('\n')
                .toString();
        dataStr += "data: " + DataUtil.byteArrayToHex(data) + "\n";

        logi("displayRxData:-------> Thread.getName= " + Thread.currentThread().getName() + "  dataStr=" + dataStr);
        logi("displayRxData:------->   hexData=" + DataUtil.byteArrayToHex(data));

        // Only packets from the cup MAC saved for this user are parsed; an empty address, or a
        // packet from another device, is only logged.
        if (!TextUtils.isEmpty(address) && address.equals(mUserUserCupMac)) {
            parseHexData(DataUtil.byteArrayToHex(data));
        }
    }

    /**
     * Matches the packet by its hex prefix, which assumes DataUtil.byteArrayToHex writes uppercase
     * byte pairs separated by single spaces. Only the battery packet changes the screen; the
     * status, self-cleaning and water-shortage packets are only logged.
     */
    private void parseHexData(String hexData) {
        logi("displayRxData:------->   hexData=" + hexData);
        //-->本次电量数据 << AA CC DD 01 64
        if (hexData != null && hexData.startsWith("AA CC DD 01 ")) {
            // Characters 12 and 13 are the fifth byte, right after the 12-character prefix. For AA
            // CC DD 01 64 the substring is 64, which parses from hex to 100 and is shown as 100%.
            String substring = hexData.substring(12, 14);
            String battery = Integer.parseInt(substring, 16) + "%";

            logi("displayRxData:-------> battery=" + battery);

            SpannableStringUtil.formatLeDeviceBattery(tvBattery, battery);
        } else if (hexData != null && hexData.startsWith("AA CC DD 02 01 ")) {
            // -->本次操作状态数据 << AA CC DD 02 01
            logi("低电量");
        } else if (hexData != null && hexData.startsWith("AA CC DD 02 02 ")) {
            logi("充电中");
        } else if (hexData != null && hexData.startsWith("AA CC DD 02 03 ")) {
            logi("充电满");
        } else if (hexData != null && hexData.startsWith("AA CC DD 02 04 ")) {
            logi("灯开");
        } else if (hexData != null && hexData.startsWith("AA CC DD 02 05 ")) {
            logi("灯灭");
        } else if (hexData != null && hexData.startsWith("AA CC DD 03 01 ")) {
            //-->本次自洁状态数据 << AA CC DD 03 01
            logi("电解中");
        } else if (hexData != null && hexData.startsWith("AA CC DD 03 02 ")) {
            logi("电解结束");
        } else if (hexData != null && hexData.startsWith("AA CC DD 03 03 ")) {
            logi("电极冲洗中");
        } else if (hexData != null && hexData.startsWith("AA CC DD 03 04 ")) {
            logi("电极冲洗中结束");
        } else if (hexData != null && hexData.startsWith("AA CC DD 04 01 ")) {
            //-->本次缺水数据 << AA CC DD 04 01
            logi(" 缺水提醒(暂无此功能)");
        } else if (hexData != null && hexData.startsWith("AA CC DD 05 ")) {
            // -->电解时间 (10进制)
            logi("电解时间(10进制)");
        } else if (hexData != null && hexData.startsWith("AA CC DD 05 ")) {
            logi(" 冲洗时间(10进制/配合冲洗状态)");
        }
    }

    //连接状态及数据广播

    private final BroadcastReceiver mLocalReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast gets a MsgBleConnected carrying the matching device from mLeDevices,
            // or a new LeDevice with an empty name when the address is not in the list.
            final String address = intent.getStringExtra(".LeProxy.EXTRA_ADDRESS");
            logi("onReceive:-------> address=" + address + "  Thread.getName= " + Thread.currentThread().getName());
            MsgBleConnected connected = new MsgBleConnected();
            LeDevice device = BleUtil.getDevice(address, mLeDevices);
            if (device == null) {
                device = new LeDevice("", address);
            }
            connected.setLeDevice(device);

            switch (intent.getAction()) {
                case ".LeProxy.ACTION_CONNECT_ERROR":
                    logi("onReceive:------->连接异常 address=" + address);
                    ToastUtil.show(WaterMyCupActivity.this, "连接异常 ");
                    break;
                case ".LeProxy.ACTION_CONNECT_TIMEOUT":
                    logi("onReceive:------->连接超时 address=" + address);
                    ToastUtil.show(WaterMyCupActivity.this, "连接超时 ");
                    break;
                case ".LeProxy.ACTION_GATT_CONNECTED":
                    //连接成功
                    logi("onReceive:------->已连接 address=" + address);
                    tvConnect.setVisibility(View.VISIBLE);
                    tvDisConnect.setVisibility(View.GONE);
                    btConnect.setText("解除连接");
                    tvTips.setText(Html.fromHtml(getString(R.string.ble_my_cup_tip_connect)));

                    // Stores this address as the current user's cup, so it is the MAC read at
                    // line-level creation of this screen next time and matched against packets
                    // then.
                    WaterDrinkManager.Instance().saveUserCupMac(LoginEntry.Instance().getUserId(), address);

                    connected.setConnected(true);
                    RxBus.getInstance().post(connected);
                    break;
                case ".LeProxy.ACTION_GATT_DISCONNECTED":
                    //连接断开
                    connected.setConnected(false);
                    // The disconnected event is posted before either branch below, so subscribers
                    // are told even when the screen closes.
                    RxBus.getInstance().post(connected);

                    // Only the dialog's yes handler sets this, so a disconnect the user asked for
                    // closes the screen. Any other disconnect resets the battery, the views and
                    // the button text.
                    if (isUserDisconnect) {
                        //用户解除连接不刷新
                        finish();
                    } else {
                        logi("设备断开连接:" + address);
                        SpannableStringUtil.formatLeDeviceBattery(tvBattery, "0%");
                        tvConnect.setVisibility(View.GONE);
                        tvDisConnect.setVisibility(View.VISIBLE);
                        btConnect.setText("重新连接");
                        tvTips.setText(Html.fromHtml(getString(R.string.ble_my_cup_tip_disconnect)));
                    }
                    break;
                case ".LeProxy.ACTION_RSSI_AVAILABLE":
                    //信号强度
                    logi("rssi=" + intent.getIntExtra(".LeProxy.EXTRA_RSSI", 0));
                    break;
                case ".LeProxy.ACTION_DATA_AVAILABLE":
                    //数据处理
                    displayRxData(intent);
                    break;
            }
        }

    };

    @Override
    public boolean openStatus() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mycup_tvCupName:
                logi("case R.id.mycup_tvCupName");
                break;

            case R.id.mycup_btCconnect:
                // The button's current label picks the action: the disconnect label, which is set
                // while connected, opens a confirmation dialog, and any other label reconnects.
                if ("解除连接".equals(btConnect.getText().toString().trim())) {

                    TyjDialogs.showDialog(WaterMyCupActivity.this, "是否解除当前连接的 <br>智能水杯？", "否", "是", new TyjDialogs.OnSelectListener() {
                        @Override
                        public void yes(Object data) {
                            // Disconnects the first device in the list built at creation; with an
                            // empty list nothing happens and the flag stays false.
                            if (mLeDevices == null || mLeDevices.isEmpty()) return;
                            LeProxy.getInstance().disconnect(mLeDevices.get(0).getAddress());
                            isUserDisconnect = true;

                            // With the saved MAC cleared, the next creation of this screen matches
                            // no packets until a connect broadcast saves a new address.
                            WaterDrinkManager.Instance().saveUserCupMac(LoginEntry.Instance().getUserId(), "");

                            logi("currentTimeMillis=" + System.currentTimeMillis());
                            // Moves the last water clock time to one WATER_CLOCK_PERIOD plus 60000
                            // ms before now, so the time elapsed since it already exceeds the
                            // period.
                            getApp().setLastWaterClockTime(System.currentTimeMillis() - (Constants.WATER_CLOCK_PERIOD + 60 * 1000));

                        }

                        @Override
                        public void no(Object data) {
                        }
                    });
                } else {

                    //连接
                    if (Empty.check(mLeDevices)) return;
                    // Reached only when mLeDevices has an entry, and it only gets entries from
                    // devices that were connected at creation.
                    LeProxy.getInstance().connect(mLeDevices.get(0).getAddress(), false);
                }
                break;
        }
    }


    @Override
    public void onDestroy() {
        // Undoes the receiver registration and the service binding made in onCreate.
        super.onDestroy();
        logi(" onDestroy:-------> ");
        //注销广播接收器
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mLocalReceiver);
        //断开蓝牙服务
        unbindService(mConnection);
    }


}
