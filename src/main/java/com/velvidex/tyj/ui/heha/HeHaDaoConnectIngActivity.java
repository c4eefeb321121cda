/*
 * Scans for a wristband through the shared queue manager, connects to the first close enough
 * device whose advertisement starts with PNS or SNS, and opens the success screen once the
 * handshake completes. onCreate starts the scan, the Bluetooth-state receiver and a one-second
 * timer. Either the listener or the timer ends the screen: the listener on handshake, the timer
 * after 30 ticks with the fail screen. Pausing stops the scan and the timer, and a later resume
 * shows a retry button whose click restarts both. The isCanConnect flag is shared by the listener,
 * the timer and onResume, and keeps a second connect from starting while one is under way.
 */
package com.velvidex.tyj.ui.heha;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbero.idtapi.Alarm;
import com.ralbero.idtapi.IdtEventListener;
import com.ralbero.idtapi.IdtManager;
import com.ralbero.idtapi.IdtQueueManager;
import com.ralbero.idtapi.IdtQueueManagerListener;
import com.ralbero.idtapi.Memory;
import com.ralbero.idtapi.SleepHistory;
import com.ralbero.idtapi.StepHistory;
import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.ui.common.HelpWebViewActivity;
import com.velvidex.tyj.ui.person.mystep.TYJIdtQueueManagerListener;
import com.velvidex.tyj.view.CommonDialog;

import java.util.ArrayList;
import java.util.List;

public class HeHaDaoConnectIngActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shared manager set in startScanHeHa; the timeout sets it to null, after which onPause skips
     * the stop-scan call and found devices are no longer connected.
     */
    private IdtQueueManager mgr;
    private String deviceName;
    private String deviceUUID;
    /**
     * True only until the first onResume, so the resume that follows onCreate keeps the searching
     * view.
     */
    private boolean isFirstIn = true;
    /**
     * Read from the launching intent; it decides whether the help button is visible or invisible,
     * and an invisible button still takes its layout space.
     */
    private boolean isShowHelp;
    //true:可以开始连接 false:正在连接或已停止
    private boolean isCanConnect = true;

    private LinearLayout msearchIng;
    private TextView msearchstop;
    private LinearLayout mtryConnectLL;
    private LinearLayout mhelp;

    /**
     * Count of one-second ticks since the timer last started; the runnable fails the search when
     * it reaches 30.
     */
    private int overTime = 0;
    private BluetoothAdapter mBluetoothAdapter = null;
    private CommonDialog tipsDialog;

    /**
     * What the shared manager hears once this screen, or the step screen, closes. Being static, it
     * holds no screen.
     */
    public static final IdtQueueManagerListener NO_LISTENER = new TYJIdtQueueManagerListener() {
        @Override
        public void onDeviceFound(BluetoothDevice device, int rssi, String advData) {
        }

        @Override
        public void onConnecting() {
        }

        @Override
        public void onConnected() {
        }

        @Override
        public void onHandShaked() {
        }

        @Override
        public void onDisconnect() {
        }

        @Override
        public void onError(IdtEventListener.IdtStatus arg0, IdtEventListener.IdtError e) {
        }

        @Override
        public void onGetRealtimeStep(StepHistory arg0) {
        }

        @Override
        public void onGetBatteryLevel(int arg0) {
        }

        @Override
        public void onSetTime(boolean arg0) {
        }
    };

    Handler handler = new Handler();
    /**
     * Ticks once a second while searching. onCreate and the retry button start it; onPause,
     * onDestroy, a finishing screen or its own timeout stop it.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // A tick that lands after finish() resets the counter and ends the chain instead of
            // opening the fail screen.
            if (isFinishing()) {
                overTime = 0;
                handler.removeCallbacks(runnable);
                return;
            }
            overTime = overTime + 1;
            // The first tick is posted one second after start, so the 30th runs about 30 seconds
            // later. isCanConnect is cleared first so that a device found while closing is not
            // connected.
            if (overTime >= 30) {
                isCanConnect = false;
                // The action id in the JSON payload is the enum's ordinal, matching the action
                // passed beside it; every scan start and stop here uses the same form.
                mgr.insertAction(IdtQueueManager.WristbandFunc.WRISTBANDFUNC_STOP_SCAN, "{delay:0,param:[0],actionid:" + IdtQueueManager.WristbandFunc.WRISTBANDFUNC_STOP_SCAN.ordinal() + ",timeout:5}");
                mgr = null;
                HeHaBindFailActivity.toActivity(HeHaDaoConnectIngActivity.this, 1);
                handler.removeCallbacks(runnable);
                finish();
            } else {
                // Reposting itself is the only thing that keeps the timer going.
                handler.postDelayed(this, 1 * 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heha_dao_connecting);
        isShowHelp = getIntent().getBooleanExtra("isShowHelp", false);
        initView();

        // The scan and timer start whether or not Bluetooth is on; the check below only adds the
        // dialog.
        startScanHeHa();
        registerBoradcastReceiver();
        handler.postDelayed(runnable, 1 * 1000);
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        if (!mBluetoothAdapter.isEnabled()) {
            showBlueDisconnectDialog();
        }
    }

    /**
     * Launch helper; the flag becomes isShowHelp in onCreate.
     */
    public static void toActivity(Context context, boolean isShowHelp) {
        Intent intent = new Intent(context, HeHaDaoConnectIngActivity.class);
        intent.putExtra("isShowHelp", isShowHelp);
        context.startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the scan when leaving the screen. mgr is null only after a timeout, and the
        // timeout has already queued the stop.
        if (mgr != null) {
            mgr.insertAction(IdtQueueManager.WristbandFunc.WRISTBANDFUNC_STOP_SCAN, "{delay:0,param:[0],actionid:" + IdtQueueManager.WristbandFunc.WRISTBANDFUNC_STOP_SCAN.ordinal() + ",timeout:5}");
        }
        overTime = 0;
        handler.removeCallbacks(runnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A later resume finds the scan and timer stopped by onPause. It therefore swaps the
        // searching view for the stopped text and retry button, and allows connecting again.
        if (!isFirstIn) {
            isCanConnect = true;
            msearchIng.setVisibility(View.GONE);
            msearchstop.setVisibility(View.VISIBLE);
            mtryConnectLL.setVisibility(View.VISIBLE);
        } else {
            isFirstIn = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        IdtManager.getInstance(this).removeReceivers();
        if (handler != null) {
            // Together with the unregister call below, this tears down what onCreate set up;
            // onCreate always registers the receiver, so the unregister has a match.
            handler.removeCallbacks(runnable);
        }
        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * The manager keeps one listener, this screen's until another screen sets its own. Closing
     * hands it the empty one, so the closed screen no longer connects or opens the success screen.
     * The step screen sets its own on the success screen's broadcast, which comes later.
     */
    @Override
    public void finish() {
        super.finish();
        IdtQueueManager.getInstance(getApplicationContext()).addEventListener(NO_LISTENER);
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        mhelp = (LinearLayout) findViewById(R.id.help);
        mhelp.setOnClickListener(this);
        msearchIng = (LinearLayout) findViewById(R.id.searchIng);
        msearchstop = (TextView) findViewById(R.id.searchstop);
        mtryConnectLL = (LinearLayout) findViewById(R.id.tryConnectLL);
        findViewById(R.id.tryConnect).setOnClickListener(this);
        if (isShowHelp) {
            mhelp.setVisibility(View.VISIBLE);
        } else {
            mhelp.setVisibility(View.INVISIBLE);
        }
    }

    private void startScanHeHa() {
        // initWithDevice runs each time this screen starts, before the listener is attached and
        // the scan is queued.
        mgr = IdtQueueManager.getInstance(getBaseContext());
        mgr.initWithDevice(getBaseContext());
        mgr.addEventListener(new IdtQueueManagerListener() {
            @Override
            public void onDeviceFound(BluetoothDevice arg0, int arg1) {

            }

            @Override
            public void onDeviceFound(BluetoothDevice device, int rssi, String advData) {

                Log.e("Test", "device found:" + advData + " rssi:" + rssi + " " + advData.substring(0, 3));
                // A device qualifies only with rssi above -65 and an advertisement prefix of PNS
                // or SNS; for example, rssi -70 is ignored even when the name matches.
                if (rssi > -65 && (advData.substring(0, 3).equals("PNS") || advData
                        .substring(0, 3).equals("SNS"))) {
                    Log.d("ble", "device:" + advData + " " + device.getAddress().toString() + ",rssi:" + rssi);
                    // The kept name starts at the third character, so advData "SNS01" gives "S01";
                    // this is the name the success screen receives.
                    String name = advData.substring(2, advData.length());
                    Log.e("Test", "发现设备=" + name);
                    // isCanConnect is cleared before connectDevice, so later scan results skip
                    // connecting until a disconnect, an error while not connected, or a resume
                    // sets it back.
                    if (isCanConnect && mgr != null) {
                        isCanConnect = false;
                        deviceName = name;
                        mgr.connectDevice(device);
                        Log.e("Test", "进来连接设备=" + name);
                    }
                }

            }

            @Override
            public void onGetGoal(int arg0, int arg1, double arg2, int arg3) {
            }

            @Override
            public void onGetMacAddress(String arg0) {

            }

            @Override
            public void onGetProfile(boolean arg0, Time arg1, double arg2, int arg3, int arg4,
                                     int arg5, int arg6, int arg7, int arg8, boolean arg9) {
            }

            @Override
            public void onGetRealtimeStep(StepHistory arg0) {

            }

            @Override
            public void onGetSerialNumber(String s) {

            }

            @Override
            public void onConnected() {

            }

            @Override
            public void onConnecting() {

            }

            @Override
            public void onHandShaked() {
                // The handshake, not onConnected, counts as success. The code records the
                // connected state, stops the scan, and passes the name from onDeviceFound to the
                // success screen before this screen closes.
                Log.e("Test", "连接成功");
                HeHaUtil.Instance().setConnected(true);
                if (mgr != null) {
                    mgr.insertAction(IdtQueueManager.WristbandFunc.WRISTBANDFUNC_STOP_SCAN, "{delay:0,param:[0],actionid:" + IdtQueueManager.WristbandFunc.WRISTBANDFUNC_STOP_SCAN.ordinal() + ",timeout:5}");
                }
                HeHaBindSuccessActivity.toActivity(HeHaDaoConnectIngActivity.this, 1, deviceName);
                finish();
            }

            @Override
            public void onDisconnect() {
                // A dropped link lets the next matching scan result try again.
                isCanConnect = true;
                HeHaUtil.Instance().setConnected(false);
            }

            @Override
            public void onError(IdtEventListener.IdtStatus arg0, IdtEventListener.IdtError e) {
                Log.e("Test", "连接手环设备失败" + e.toString());
                // An error while the shared state still says connected does not reopen connecting,
                // so an error after a handshake does not start a second connection.
                if (!HeHaUtil.Instance().isConnected()) {
                    isCanConnect = true;
                }
            }

            @Override
            public void onIdtServiceDiscovered() {

            }

            @Override
            public void onSyncCharDiscovered() {

            }

            @Override
            public void onSyncCharSubscribed() {

            }

            @Override
            public void onCommandPointFeatureDiscovered() {

            }

            @Override
            public void onCommandPointFeatureSubscribed() {

            }

            @Override
            public void onSetProfile() {

            }

            @Override
            public void onSetGoal() {
            }

            @Override
            public void onSetTime(boolean arg0) {
            }

            @Override
            public void onGetTime(Time arg0) {

            }

            @Override
            public void onGetFirmwareVersion(String arg0) {

            }

            @Override
            public void onGetFactoryUUID(int arg0) {

            }

            @Override
            public void onGetBatteryLevel(int arg0) {

            }

            @Override
            public void onGetAlarm(List<Alarm> arg0) {
            }

            @Override
            public void onSetAlarm(boolean arg0, boolean arg1) {

            }

            @Override
            public void onStepHistoryRequested(int arg0) {

            }

            @Override
            public void onStepHistoryStart(int arg0) {

            }

            @Override
            public void onStepHistoryProgress(int arg0, Memory.DayType arg1, int arg2) {
            }

            @Override
            public void onHistoryErased() {
            }

            @Override
            public void on7daysStepDataReceived(ArrayList<StepHistory> arg0) {
            }

            @Override
            public void onTodayStepReceived(ArrayList<StepHistory> arg0) {
            }

            @Override
            public void on7daysStepDataStop() {
            }

            @Override
            public void on7daysStepDataCompleted() {
            }

            @Override
            public void onSleepHistoryStart() {
            }

            @Override
            public void onSleepHistoryProgress(int arg0) {
            }

            @Override
            public void on7daysSleepDataReceived(ArrayList<SleepHistory> arg0) {
            }

            @Override
            public void onHRMDataReceived(Time arg0, int arg1) {

            }

            @Override
            public void onStartQueueProcess(String arg0, IdtQueueManager.WristbandFunc arg1) {

            }

            @Override
            public void onFinishQueueProcess(String arg0, IdtQueueManager.WristbandFunc arg1) {

            }

            @Override
            public void onCheckSleepModeEnablingReceived(boolean isSleepModel) {

            }
        });
        // The scan is queued after the listener is set, so the listener receives the first
        // results.
        mgr.insertAction(IdtQueueManager.WristbandFunc.WRISTBANDFUNC_START_SCAN, "{delay:0,param:[0],actionid:" + IdtQueueManager.WristbandFunc.WRISTBANDFUNC_START_SCAN.ordinal() + ",timeout:5}");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                CatUtil.event("绑定手环-Dao-步骤2", "点击", "退出绑定", "退出绑定", null);
                // finish() here also swaps this screen's listener for the empty one.
                finish();
                break;
            case R.id.help:
                Intent intent = new Intent(this, HelpWebViewActivity.class);
                intent.putExtra("title", "帮助指引");
                intent.putExtra("baseUrl", UrlConstants.SERVERURL + "/static/static/user/set/helpPointHehaIos.html");
                startActivity(intent);
                CatUtil.event("绑定手环-Dao-步骤2", "点击", "查看帮助", "查看帮助", null);
                break;
            case R.id.tryConnect:
                // Retry shows the searching view again, queues a new scan and restarts the 30-tick
                // timer from zero.
                msearchIng.setVisibility(View.VISIBLE);
                msearchstop.setVisibility(View.GONE);
                mtryConnectLL.setVisibility(View.GONE);
                mgr.insertAction(IdtQueueManager.WristbandFunc.WRISTBANDFUNC_START_SCAN, "{delay:0,param:[0],actionid:" + IdtQueueManager.WristbandFunc.WRISTBANDFUNC_START_SCAN.ordinal() + ",timeout:5}");
                overTime = 0;
                handler.postDelayed(runnable, 1 * 1000);
                CatUtil.event("绑定手环-Dao-步骤2", "点击", "重新连接", "重新连接", null);
                break;
            default:
                break;
        }
    }


    public void registerBoradcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // Only adapter state changes are received; onCreate registers this and onDestroy
        // unregisters it.
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                // Any state change, on or off, shows the dialog unless one is already up, so
                // repeated changes never stack dialogs.
                if (tipsDialog == null || !tipsDialog.isShowing()) {
                    showBlueDisconnectDialog();
                }
            }
        }
    };

    private void showBlueDisconnectDialog() {
        // The dialog cannot be cancelled, and its only button ends binding with the fail screen
        // and closes this screen; tipsDialog holds the latest dialog for the receiver's check.
        tipsDialog = new CommonDialog(this);
        tipsDialog.setCancelable(false);
        tipsDialog.setCanceledOnTouchOutside(false);
        tipsDialog.setContent("蓝牙未打开，请打开手机蓝牙");
        tipsDialog.setUniqueButton("我知道了", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                HeHaBindFailActivity.toActivity(HeHaDaoConnectIngActivity.this, 1);
                finish();
                return true;
            }
        });
        tipsDialog.show();
    }
}
