/*
 * Runs a screen for finding and connecting to a Bluetooth LE cup. onCreate starts a BleScanManager
 * scan, binds BleService and registers a local receiver for LeProxy connection broadcasts. Scan
 * callbacks and a 250 ms countdown ticker both append to mLeDevices and the BleSearchView.
 * bindViewWithState maps a scan state to the view's state and to the countdown and tip texts, and
 * taps on the texts or the search icon switch between scanning and stopped. A GATT-connected
 * broadcast opens WaterPlanDetailActivity after two seconds and posts a MsgBleConnected on RxBus,
 * and onDestroy undoes the receiver and service binding made in onCreate.
 */
package com.velvidex.tyj.ui.water.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ble.ble.BleService;
import com.ble.utils.ToastUtil;
import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.mvp.event.MsgBleConnected;
import com.velvidex.tyj.mvp.rxbus.RxBus;
import com.velvidex.tyj.ui.common.HelpWebViewActivity;
import com.velvidex.tyj.ui.water.ble.LeDevice;
import com.velvidex.tyj.ui.water.ble.LeProxy;
import com.velvidex.tyj.ui.water.ble.util.BleScanManager;
import com.velvidex.tyj.ui.water.ble.util.BleUtil;
import com.velvidex.tyj.util.Empty;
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

public class WaterPlanConnActivity_noScan extends BaseActivity implements View.OnClickListener {

    /**
     * Shared by the scan callback, the countdown ticks and the broadcast receiver's address
     * lookup; it is cleared whenever a new scan round begins.
     */
    private List<LeDevice> mLeDevices = new ArrayList<>();
    private BleSearchView mBleSearchView;
    private TextView tvCountDown;
    private TextView tvTips;
    private BleScanManager mBleScanManager;
    /**
     * Holds the current countdown subscription so that a switch to the fail or stop state can end
     * it.
     */
    private Disposable disposable;

    /**
     * Static entry point that only starts this activity from the given caller; no extras are
     * passed.
     */
    public static void toWaterPlanConnActivity(Activity context) {
        context.startActivity(new Intent(context, WaterPlanConnActivity_noScan.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blue_conn);


        // The scanner is created and started before initData attaches its callback and before
        // initView looks up mBleSearchView.
        mBleScanManager = new BleScanManager(this,false);
        mBleScanManager.scanStart(true);
        // 绑定服务
        bindService(new Intent(this, BleService.class), mConnection, BIND_AUTO_CREATE);
        // 注册本地广播接收器
        LocalBroadcastManager.getInstance(this).registerReceiver(mLocalReceiver, makeFilter());

        initView();
        initData();
    }

    /**
     * The action strings here must match the case labels in mLocalReceiver exactly; an action
     * added in one place but not the other is either never delivered or falls through the switch
     * unhandled.
     */
    private IntentFilter makeFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(".LeProxy.ACTION_GATT_CONNECTED");
        intentFilter.addAction(".LeProxy.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction(".LeProxy.ACTION_CONNECT_ERROR");
        intentFilter.addAction(".LeProxy.ACTION_CONNECT_TIMEOUT");
        intentFilter.addAction(".LeProxy.ACTION_GATT_SERVICES_DISCOVERED");
        return intentFilter;
    }

    private void initView() {
        tvCountDown = findViewById(R.id.abc_tvCountdown);
        tvTips =  findViewById(R.id.abc_tvTips);

        TitleBar titleBar = findViewById(R.id.abc_titleBar);
        titleBar.getTvRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShortToast("历史");
                mBleSearchView.clearLeDevice();
            }
        });
        // The right-hand title text is hidden right after its listener is set, so the history
        // toast and list clearing do not run while it stays GONE.
        titleBar.getTvRight().setVisibility(View.GONE);

        tvCountDown.setOnClickListener(this);
        tvTips.setOnClickListener(this);
        findViewById(R.id.abc_tvHelp).setOnClickListener(this);

        mBleSearchView = findViewById(R.id.abc_BleSearchView);
        // Starts the view in the idle state, with the prompt texts, before any scan callback
        // arrives.
        bindViewWithState(BleSearchView.STATE_UNSTART);
        mBleSearchView.setOnLeDeviceClickListener(new BleSearchView.OnContentClickListener() {
            @Override
            public void onDeviceClick(LeDevice leDevice) {
                showShortToast(leDevice.getName()+ "\n" + leDevice.getAddress());
            }

            @Override
            public void onBleIconClick(int state) {
                Log.i("conn: ", " WaterPlanConnActivity:  onBleIconClick:-------> state="+state);
                // While scanning, a tap stops the scan and updates the UI at once; otherwise it
                // only asks the scanner to start, and the scanning UI is set by onLeScanStart
                // below.
                if(BleSearchView.STATE_SCAINNING == state){
                    mBleScanManager.scanStop();
                    bindViewWithState(BleSearchView.STATE_STOP);
                }else {
                    mBleScanManager.scanStart(true);
                }

            }
        });
    }

    /**
     * Maps a scan state to the search view's state, the two text views and the countdown; any
     * state not matched here falls to the idle case.
     */
    private void bindViewWithState(int state) {
        if(BleSearchView.STATE_SCAINNING == state) { // 进行中
            mBleSearchView.setScanState(BleSearchView.STATE_SCAINNING);
            startCountDown();

            // Clears both the backing list and the view, so a new round does not show devices from
            // the previous one.
            mLeDevices.clear();
            mBleSearchView.clearLeDevice();

            tvTips.setText("点击停止识别");
        }else if(BleSearchView.STATE_FAIL == state ) { // 识别失败
            mBleSearchView.setScanState(BleSearchView.STATE_FAIL);
            tvCountDown.setText("点击重新识别");
            tvTips.setText("看看呼吸灯是否保持开启状态");

            // Failure ends the countdown, so no further ticks add items or overwrite the failure
            // text.
            if(disposable!=null&&!disposable.isDisposed()){
                disposable.dispose();
            }
        }else if(BleSearchView.STATE_STOP == state) { // 点击结束扫描
            if(disposable!=null&&!disposable.isDisposed()){
                disposable.dispose();
            }
            // Stop shows the idle texts when Empty.check reports the list, and the retry texts
            // otherwise.
            if(Empty.check(mLeDevices)){
                mBleSearchView.setScanState(BleSearchView.STATE_UNSTART);
                tvCountDown.setText("点击识别智能水杯");
                tvTips.setText("寻找我的富氢水杯");
            }else {
                mBleSearchView.setScanState(BleSearchView.STATE_STOP);
                tvCountDown.setText("点击重新识别");
                tvTips.setText("看看呼吸灯是否保持开启状态");
            }
        }else {
            mBleSearchView.setScanState(BleSearchView.STATE_UNSTART);
            tvCountDown.setText("点击识别智能水杯");
            tvTips.setText("寻找我的富氢水杯");
        }
    }

    /**
     * Emits a tick at once and then every 250 ms, and switches to the main thread before touching
     * views; bindToLifecycle ties the subscription to the activity lifecycle.
     */
    private void startCountDown() {
        disposable = Flowable.interval(0, 250, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        Log.i("conn: ", " WaterPlanConnActivity:  accept:-------> aLong="+aLong);
                        // The end condition counts ticks, not milliseconds: tick 5000 arrives
                        // after 5000 × 250 ms = 1250 s. Tick 0 has already added an item, so the
                        // list is not empty by then and the stop branch is taken rather than fail.
                        if(aLong >= 5000){
                            disposable.dispose();
                            showShortToast("配对失败，请重新配对");
                            if(Empty.check(mLeDevices)){
                                bindViewWithState(BleSearchView.STATE_FAIL);
                            }else {
                                bindViewWithState(BleSearchView.STATE_STOP);
                            }
                            return;
                        }
                        // Each tick appends an entry named "test" plus the tick index, with the
                        // address "1000-" plus the index, and shows the index in the countdown
                        // text; tick 3 gives "test3" and "1000-3".
                        LeDevice item = new LeDevice("test"+aLong,"1000-"+aLong);
                        mLeDevices.add(item);
                        mBleSearchView.addLeDevice(item, mLeDevices.size());
                        tvCountDown.setText(String.format(getString(R.string.text_conn_blue_countdown), String.valueOf(aLong)));
                    }
                });
    }


    private void initData() {
        mBleScanManager.setBluetoothScanCallBack(new BleScanManager.BluetoothScanCallBack() {
            @Override
            public void onLeScanning(LeDevice leDevice) {
                if (leDevice == null) {
                    return;
                }
                logi("  leDevice.getName=" + leDevice.getName());

                // Devices are told apart by address: a second report of an address already in the
                // list is dropped even if its name or RSSI changed.
                boolean isHas = false;
                for (LeDevice currDevice : mLeDevices) {
                    if (currDevice.getAddress().equals(leDevice.getAddress())) {
                        isHas = true;
                        logi(" isHas = true;");
                        break;
                    }
                }

                // When the list is empty the address check cannot match, so this branch admits the
                // first named device; an unnamed first report falls through and is skipped by the
                // check below.
                if (mLeDevices.size() == 0 && !TextUtils.isEmpty(leDevice.getName())) {
                    mLeDevices.add(leDevice);
                    mBleSearchView.addLeDevice(leDevice, mLeDevices.size());
                    logi("threadName=" + Thread.currentThread().getName() +
                            "  leDevice.getName=" + leDevice.getName() +
                            "   leDevice.getAddress=" + leDevice.getAddress() +
                            "  leDevice.getRssi=" + leDevice.getRssi() +
                            "   mLeDevices.size=" + mLeDevices.size());
                    return;
                }

                // Devices without a name are never listed, whatever their address.
                if (isHas || TextUtils.isEmpty(leDevice.getName())) {
                    return;
                }
                mLeDevices.add(leDevice);
                mBleSearchView.addLeDevice(leDevice, mLeDevices.size());
                logi("threadName=" + Thread.currentThread().getName() +
                        "  leDevice.getName=" + leDevice.getName() +
                        "   leDevice.getAddress=" + leDevice.getAddress() +
                        "  leDevice.getRssi=" + leDevice.getRssi() +
                        "   mLeDevices.size=" + mLeDevices.size());

            }

            @Override
            public void onLeScanStart() {
                logi("onLeScanStart() threadName=" + Thread.currentThread().getName());

                // Repeats the scanning branch of bindViewWithState: it sets the state, starts the
                // countdown, clears both lists and sets the tip text.
                mBleSearchView.setScanState(BleSearchView.STATE_SCAINNING);
                startCountDown();

                mLeDevices.clear();
                mBleSearchView.clearLeDevice();

                tvTips.setText("点击停止识别");
            }

            @Override
            public void onLeScanStop() {
                // A stop reported by the scanner takes the same path as a user stop, choosing idle
                // or retry texts from the list contents.
                bindViewWithState(BleSearchView.STATE_STOP);

            }

            @Override
            public void onError(int error) {
                // Any error code from the scanner shows the failure UI; the code itself is not
                // inspected.
                bindViewWithState(BleSearchView.STATE_FAIL);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.abc_tvCountdown:
            case R.id.abc_tvTips:
                if(mBleSearchView==null){
                    return;
                }
                // Both text views act as one toggle, and it neither starts nor stops while the
                // system Bluetooth adapter is off.
                if(!BluetoothAdapter.getDefaultAdapter().isEnabled()){
                    showShortToast("请开启蓝牙");
                    return;
                }
                if(BleSearchView.STATE_SCAINNING == mBleSearchView.getScanState()){
                    mBleScanManager.scanStop();
                    bindViewWithState(BleSearchView.STATE_STOP);
                }else{
                    mBleScanManager.scanStart(true);
                }
                break;
            case R.id.abc_tvHelp:
                Intent intent = new Intent(this, HelpWebViewActivity.class);
                intent.putExtra("title","帮助指引");
                // The help page URL is the server base from UrlConstants plus a fixed static path.
                intent.putExtra("baseUrl", UrlConstants.SERVERURL+"/static/static/user/set/helpPointIos.html");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    // 异步服务连接
    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i("conn: ", " WaterPlanConnActivity:  onServiceDisconnected:-------> ");

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Hands the service binder to the LeProxy singleton; this activity keeps no reference
            // to the binder itself, and a disconnect is only logged.
            LeProxy.getInstance().setBleService(service);
            logi("onServiceConnected()");

        }
    };

    /**
     * Every broadcast builds a MsgBleConnected for its address, using the matching entry from
     * mLeDevices or a new unnamed LeDevice when the address is not listed.
     */
    private final BroadcastReceiver mLocalReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String address = intent.getStringExtra(".LeProxy.EXTRA_ADDRESS");
            logi("onReceive:-------> address="+address +"  Thread.getName= "+Thread.currentThread().getName());
            // Broadcasts that arrive while the activity is finishing are ignored entirely.
            if (isFinishing()) {
                return;
            }
            MsgBleConnected msgBleConnected = new MsgBleConnected();

            LeDevice device = BleUtil.getDevice(address, mLeDevices);
            if (device == null) {
                device = new LeDevice("", address);
            }
            msgBleConnected.setLeDevice(device);
            switch (intent.getAction()) {
                case ".LeProxy.ACTION_GATT_CONNECTED":
                    logi("onReceive() 已连接 address=" + address);
                    showShortToast("已连接设备 " + address);
                    BleUtil.checkFirstConnect(WaterPlanConnActivity_noScan.this);
                    msgBleConnected.setConnected(true);
                    // The jump to the detail screen is delayed two seconds and rechecked with
                    // isFinishing, so a screen closed in the meantime neither starts the detail
                    // activity nor posts the event; the event is posted after finish is called.
                    mBleSearchView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                WaterPlanDetailActivity.toWaterPlanDetailActivity(WaterPlanConnActivity_noScan.this);
                                finish();
                                RxBus.getInstance().post(msgBleConnected);
                            }
                        }
                    }, 2000);
                    break;
                case ".LeProxy.ACTION_GATT_DISCONNECTED":
                    logi("onReceive() 已断开 address=" + address);
                    msgBleConnected.setConnected(false);
                    // A disconnect is forwarded on RxBus at once, with no delay and no navigation.
                    RxBus.getInstance().post(msgBleConnected);
                    break;
                // Errors show a toast and timeouts are only logged; neither of them posts an RxBus
                // event.
                case ".LeProxy.ACTION_CONNECT_ERROR":
                    ToastUtil.show(WaterPlanConnActivity_noScan.this,"连接异常 " + address);
                    logi("onReceive() 连接异常 address=" + address);
                    break;
                case ".LeProxy.ACTION_CONNECT_TIMEOUT":
                    logi("onReceive() 连接超时 address=" + address);
                    break;
                case ".LeProxy.ACTION_GATT_SERVICES_DISCOVERED":
                    if (isFinishing()) {
                        return;
                    }
                    logi("onReceive() Services discovered: address=" + address);
                    break;
            }
        }

    };




    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("conn: ", " WaterPlanConnActivity:  onDestroy:-------> ");
        // 注销本地广播接收器
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mLocalReceiver);
        // Undoes the receiver registration and the service binding made in onCreate, so each is
        // undone exactly once per activity instance.
        unbindService(mConnection);
    }


    @Override
    public boolean openStatus() {
        return true;
    }

}
