/*
 * Scans for Bluetooth LE water cups, shows each found device in a search view and connects to the
 * one the user taps. The scan manager's callbacks drive the screen: a scan start clears the
 * found-device list and starts a five-second countdown, while a stop or error routes through
 * bindViewWithState to set the texts and the search-view state. On connection the cup's address is
 * saved for the logged-in user, and after two seconds the detail screen opens, this one finishes
 * and a connected event goes out on RxBus. The found-device list and countdown subscription are
 * the state shared across these callbacks.
 */
package com.velvidex.tyj.ui.water.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.TyjApp;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.mvp.event.MsgBleConnected;
import com.velvidex.tyj.mvp.rxbus.RxBus;
import com.velvidex.tyj.ui.common.HelpWebViewActivity;
import com.velvidex.tyj.ui.water.ble.LeDevice;
import com.velvidex.tyj.ui.water.ble.LeProxy;
import com.velvidex.tyj.ui.water.ble.util.BleScanManager;
import com.velvidex.tyj.ui.water.ble.util.BleUtil;
import com.velvidex.tyj.util.Empty;
import com.velvidex.tyj.util.Logger;
import com.velvidex.tyj.util.YouMengEventUtil;
import com.velvidex.tyj.util.manager.WaterDrinkManager;
import com.velvidex.tyj.view.BleSearchView;
import com.velvidex.tyj.view.TitleBar;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class WaterPlanConnActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvCountDown;
    private TextView tvTips;
    private BleScanManager           mBleScanManager;
    /**
     * Devices reported during the current scan, cleared on each scan start; it decides between the
     * "no devices" and "stopped with devices" texts and is searched by address on connect or
     * disconnect.
     */
    private List<LeDevice>           mLeDevices = new ArrayList<>();
    private BleSearchView            mBleSearchView;
    /**
     * Countdown subscription from startCountDown, disposed when the scan stops or fails and when
     * the countdown reaches its end.
     */
    private Disposable disposable;

    /**
     * Static launcher so callers need not build the intent themselves.
     */
    public static void toWaterPlanConnActivity(Activity mActivity) {
        mActivity.startActivity(new Intent(mActivity,WaterPlanConnActivity.class));
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blue_conn);
        // The scan manager is created and told to scan before the views and callbacks are set up.
        mBleScanManager = new BleScanManager(this, true);
        mBleScanManager.scanStart(true);
        initView();
        initBleCallBack();
    }

    private void initView() {
        tvCountDown = (TextView) findViewById(R.id.abc_tvCountdown);
        tvTips = (TextView) findViewById(R.id.abc_tvTips);
        TitleBar titleBar = (TitleBar) findViewById(R.id.abc_titleBar);
        titleBar.getTvRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showShortToast("历史");
                mBleSearchView.clearLeDevice();
            }
        });
        // The right title-bar button is hidden, so its clearing handler is unreachable by the user
        // while it stays GONE.
        titleBar.getTvRight().setVisibility(View.GONE);
        tvCountDown.setOnClickListener(this);
        tvTips.setOnClickListener(this);
        findViewById(R.id.abc_tvHelp).setOnClickListener(this);
        mBleSearchView = (BleSearchView) findViewById(R.id.abc_BleSearchView);

        // 31: initial state
        bindViewWithState(BleSearchView.STATE_UNSTART);

        mBleSearchView.setOnLeDeviceClickListener(new BleSearchView.OnContentClickListener() {
            @Override
            public void onDeviceClick(LeDevice leDevice) {

                // Taps within 1.5 s of a previous click are ignored to avoid starting two
                // connections.
                if (TyjApp.getInstance().isTwiceClick(1500)) {
                    Logger.i("tyj: ", " IndexFragment:  onClick:-------> 1.5s内再次点击");
                    return;
                }
                // Every currently connected device is disconnected first, so only the newly tapped
                // cup is being connected.
                for (BluetoothDevice device : LeProxy.getInstance().getConnectedDevices()) {
                    LeProxy.getInstance().disconnect(device.getAddress());
                }
                mBleScanManager.connectDevice(leDevice.getAddress());
            }

            @Override
            public void onBleIconClick(int scanState) {
                if (TyjApp.getInstance().isTwiceClick(1500)) {
                    Logger.i("tyj: ", " IndexFragment:  onClick:-------> 1.5s内再次点击");
                    return;
                }
                Log.i("tyj: ", " WaterPlanConnActivity:  onBleIconClick:-------> state="+scanState);
                // Tapping the icon toggles scanning: a running scan is stopped, any other state
                // starts a new scan.
                if (BleSearchView.STATE_SCAINNING == scanState) {
                    bindViewWithState(BleSearchView.STATE_STOP);
                } else {
                    bindViewWithState(BleSearchView.STATE_SCAINNING);
                }
            }
        });
    }

    /**
     * 32: start scanning, 33: scan error, 34: scan stopped, otherwise initial state
     */
    private void bindViewWithState(int scanState) {
        // Starting a scan only calls the manager; the view state, texts and countdown are set
        // later in onLeScanStart.
        if (BleSearchView.STATE_SCAINNING == scanState) {
            mBleScanManager.scanStart(true);
        } else if (BleSearchView.STATE_FAIL == scanState) {
            mBleScanManager.scanStop();
            mBleSearchView.setScanState(BleSearchView.STATE_FAIL);
            tvCountDown.setText("点击重新识别");
            tvTips.setText("看看呼吸灯是否保持开启状态");
            // Disposing the countdown here stops it from later overwriting the failure text or
            // reporting a second failure.
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }

        } else if (BleSearchView.STATE_STOP == scanState) {
            mBleScanManager.scanStop();
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
            // A stop with nothing found shows the same texts as the initial state; a stop with
            // devices offers a rescan instead.
            if (Empty.check(mLeDevices)) {
                mBleSearchView.setScanState(BleSearchView.STATE_UNSTART);
                tvCountDown.setText("点击识别智能水杯");
                tvTips.setText("寻找我的富氢水杯");
            } else {
                mBleSearchView.setScanState(BleSearchView.STATE_STOP);
                tvCountDown.setText("点击重新识别");
                tvTips.setText("看看呼吸灯是否保持开启状态");
            }

        } else {
            mBleSearchView.setScanState(BleSearchView.STATE_UNSTART);
            tvCountDown.setText("点击识别智能水杯");
            tvTips.setText("寻找我的富氢水杯");
        }
    }

    /**
     * 开始倒计时
     */
    @SuppressLint("CheckResult")
    private void startCountDown() {
        // Ticks start at 0 with no initial delay and then come every second; the ticks are emitted
        // off the main thread but handled on it, and the subscription is bound to the activity's
        // lifecycle.
        disposable = Flowable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Long>bindToLifecycle())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        Log.i("tyj: ", " WaterPlanConnActivity:  accept:-------> aLong="+aLong);
                        // Ticks 0 to 4 display 5 - aLong, giving 5, 4, 3, 2, 1; tick 5 ends the
                        // countdown and is treated as a failed pairing.
                        if (aLong == 5) {
                            disposable.dispose();
                            showShortToast("配对失败，请重新配对");
                            // With no devices found the screen shows the failure state, otherwise
                            // the stopped state so the list stays usable.
                            if (Empty.check(mLeDevices)) {
                                bindViewWithState(BleSearchView.STATE_FAIL);
                            }else {
                                bindViewWithState(BleSearchView.STATE_STOP);
                            }
                        }else {
                            tvCountDown.setText(String.format(getString(R.string.text_conn_blue_countdown), String.valueOf(5 - aLong)));
                        }

                    }
                });
    }



    private void initBleCallBack() {
        mBleScanManager.setBluetoothScanCallBack(new BleScanManager.BluetoothScanCallBack() {
            @Override
            public void onLeScanning(LeDevice leDevice) {
                if (leDevice == null) {
                    return;
                }
                logi("  leDevice.getName=" + leDevice.getName());
                // Devices are appended without checking for duplicates, and the new list size is
                // passed on, so the first device is added with 1, the second with 2.
                mLeDevices.add(leDevice);
                mBleSearchView.addLeDevice(leDevice, mLeDevices.size());
            }

            @Override
            public void onLeScanStart() {
                logi("onLeScanStart() threadName=" + Thread.currentThread().getName());
                mBleSearchView.setScanState(BleSearchView.STATE_SCAINNING);
                // The countdown starts on each scan start, and the old list is cleared before this
                // scan's results arrive.
                startCountDown();
                mLeDevices.clear();
                mBleSearchView.clearLeDevice();
                tvTips.setText("点击停止识别");
            }

            @Override
            public void onLeScanStop() {
                // Stop and error from the manager reuse the same state handling as the user's own
                // stop, so the countdown is disposed either way.
                bindViewWithState(BleSearchView.STATE_STOP);
            }

            @Override
            public void onError(int error) {
                bindViewWithState(BleSearchView.STATE_FAIL);
            }
        });
        mBleScanManager.setBleConnectCallBack(new BleScanManager.BleConnectCallBack() {
            @Override
            public void onConnected(final String address) {
                // 水杯连接页_连接水杯 WaterPlan_CupConnect_Connect
                Logger.i("tyj: ", " 友盟--199 水杯连接页_连接水杯 WaterPlan_CupConnect_Connect TODO: 2019/6/18+ ");
                YouMengEventUtil.addBaseEvent(WaterPlanConnActivity.this,"WaterPlan_CupConnect_Connect");
                logi("onConnected() address=" + address);
                final MsgBleConnected bleConnected = new MsgBleConnected();
                // If the address is not among this scan's devices, a nameless device with just the
                // address is used so the event always carries one.
                LeDevice device = BleUtil.getDevice(address, mLeDevices);
                if (device == null) {
                    device = new LeDevice("", address);
                }
                bleConnected.setLeDevice(device);
                // The connected toast is shown only when the device has a name, which excludes the
                // fallback device.
                if (!TextUtils.isEmpty(device.getName())) {
                    showShortToast("已连接水杯设备 " + device.getName());
                }
                BleUtil.checkFirstConnect(WaterPlanConnActivity.this);
                bleConnected.setConnected(true);
                // The cup address is stored under the current user's id.
                WaterDrinkManager.Instance().saveUserCupMac(LoginEntry.Instance().getUserId(), address);
                // The two-second delay leaves the toast visible before leaving; the isFinishing
                // check skips navigation and the event if the activity is already closing.
                mBleSearchView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            WaterPlanDetailActivity.toWaterPlanDetailActivity(WaterPlanConnActivity.this);
                            finish();
                            // The connected event is posted only after the detail screen has been
                            // started and this activity finished.
                            RxBus.getInstance().post(bleConnected);
                        }
                    }
                },2000);
            }

            @Override
            public void onDisconnect(String address) {
                // A disconnect changes nothing on screen here; it only posts a not-connected event
                // with the same device lookup as onConnected.
                MsgBleConnected bleConnected = new MsgBleConnected();
                LeDevice device = BleUtil.getDevice(address, mLeDevices);
                if (device == null) {
                    device = new LeDevice("", address);
                }
                bleConnected.setLeDevice(device);
                logi("onReceive() 已断开 address=" + address);
                bleConnected.setConnected(false);
                RxBus.getInstance().post(bleConnected);
            }

            @Override
            public void onConnectError(String address) {
                logi("onConnectError() address=" + address);
            }

            @Override
            public void onConnectTimeout(String address) {
                logi("onConnectTimeout() address=" + address);
            }

            @Override
            public void onReadData(Intent intent) {
                logi("onReadData()  intent=" + intent);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.abc_tvHelp:
                // 水杯连接页_查看说明 WaterPlan_CupConnect_Statement
                Logger.i("tyj: ", " 友盟--201 水杯连接页_查看说明 WaterPlan_CupConnect_Statement TODO: 2019/6/18+ ");
                YouMengEventUtil.addBaseEvent(view.getContext(),"WaterPlan_CupConnect_Statement");
                Intent intent = new Intent(WaterPlanConnActivity.this, HelpWebViewActivity.class);
                intent.putExtra("title", "帮助指引");
                // The help page address is built from the configured server base URL plus a fixed
                // path.
                intent.putExtra("baseUrl", UrlConstants.SERVERURL + "/static/static/user/set/helpPointIos.html");
                startActivity(intent);
                break;
            case R.id.abc_tvCountdown:
            case R.id.abc_tvTips:
                // The countdown and tips texts act as one scan toggle, guarded against a missing
                // view, Bluetooth being off and clicks within 1.5 s.
                if (mBleSearchView == null) {
                    return;
                }
                if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                    showShortToast("请开启蓝牙");
                    return;
                }
                if (TyjApp.getInstance().isTwiceClick(1500)) {
                    return;
                }
                // The current state is read back from the search view, so this toggle and the icon
                // toggle stay in agreement.
                if (BleSearchView.STATE_SCAINNING == mBleSearchView.getScanState()) {
                    bindViewWithState(BleSearchView.STATE_STOP);
                } else {
                    bindViewWithState(BleSearchView.STATE_SCAINNING);
                }
                break;
        }
    }

    @Override
    public boolean openStatus() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("tyj: ", " WaterPlanConnActivity:  onDestroy:-------> ");
    }
}
