/*
 * Scans for a wristband through a shared queue manager, connects to the first suitable device it
 * finds, and then opens either the bind-success page or the bind-fail page. onCreate registers a
 * listener on the manager, queues a start-scan action, starts a one-second timeout tick and
 * listens for Bluetooth adapter state changes. The discovery callback connects only while
 * isCanConnect is true and clears it at once, so only one connect is in flight. Disconnect and
 * error callbacks set it back. A completed handshake stops the scan, marks HeHaUtil as connected,
 * opens the success page and finishes. The tick gives up after 20 ticks, and onPause stops both
 * the scan and the tick until the retry button restarts them.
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
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbero.mitacsdk.QuanotraCPCEKG;
import com.ralbero.mitacsdk.QuanotraEventListener;
import com.ralbero.mitacsdk.QuanotraHRVEKG;
import com.ralbero.mitacsdk.QuanotraManager;
import com.ralbero.mitacsdk.QuanotraQueueManager;
import com.ralbero.mitacsdk.QuanotraQueueManagerListener;
import com.ralbero.mitacsdk.SleepHistory;
import com.ralbero.mitacsdk.StepHistory;
import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.cat.CatUtil;
import com.velvidex.tyj.ui.common.HelpWebViewActivity;
import com.velvidex.tyj.ui.person.mystep.TYJQuanotraQueueManagerListener;
import com.velvidex.tyj.view.CommonDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class HeHaQiConnectIngActivity extends BaseActivity implements View.OnClickListener {


    private LinearLayout mhelp;
    private LinearLayout msearchIng;


    private TextView msearchstop;
    private LinearLayout mtryConnectLL;
    /**
     * Shared singleton fetched in startScanHeHa. The timeout sets it to null, which the disconnect
     * and handshake callbacks check before they use it.
     */
    private QuanotraQueueManager mgr;
    private CommonDialog tipsDialog;
    /**
     * Read from the launching intent; it only decides whether the help entry is visible.
     */
    private boolean isShowHelp;
    /**
     * Lets onResume skip the resume that follows onCreate, so only a return from another page
     * switches to the retry view.
     */
    private boolean isFirstIn = true;
    /**
     * Gate that allows one connect call per attempt. onDeviceFound clears it before connecting. It
     * is set back by a disconnect, by an error while HeHaUtil is not connected, and by a later
     * resume; the timeout sets it false.
     */
    private boolean isCanConnect = true;
    /**
     * Name of the device being connected, handed to the success page after the handshake.
     */
    private String deviceName;

    /**
     * Count of one-second ticks since the current search began; pause and retry reset it to 0.
     */
    private int overTime = 0;
    private String deviceUUID;


    private BluetoothAdapter mBluetoothAdapter = null;

    /**
     * What the shared manager hears once this page, or the step screen, closes. Being static, it
     * holds no page.
     */
    public static final QuanotraQueueManagerListener NO_LISTENER = new TYJQuanotraQueueManagerListener() {
        @Override
        public void onConnecting() {
        }

        @Override
        public void onConnected() {
        }

        @Override
        public void onDisconnect() {
        }

        @Override
        public void onHandShaked() {
        }

        @Override
        public void onGetRealtimeStep(StepHistory stepHistory) {
        }

        @Override
        public void onSetTime(boolean b, boolean b1) {
        }

        @Override
        public void onGetBatteryLevel(boolean b, QuanotraManager.BATTERY_LEVEL battery_level) {
        }

        @Override
        public void onError(QuanotraEventListener.QiStatus qiStatus, QuanotraEventListener.QuanotraError quanotraError) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heha_qi_connecting);
        // Defaults to false when the caller did not set the extra.
        isShowHelp = getIntent().getBooleanExtra("isShowHelp", false);
        initView();
        // The listener is registered and the scan queued before the tick starts, so the 20-tick
        // limit measures the search itself.
        startScanHeHa();
        registerBoradcastReceiver();
        handler.postDelayed(runnable, 1000);

        // The adapter is checked once here because the receiver only reports later state changes.
        // If Bluetooth is already off, the dialog shows right away.
        BluetoothManager  bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        if (!mBluetoothAdapter.isEnabled()) {
            showBlueDisconnectDialog();
        }

    }

    public static void toActivity(Context from, boolean isShowHelp) {
        Intent intent = new Intent(from, HeHaQiConnectIngActivity.class);
        intent.putExtra("isShowHelp", isShowHelp);
        from.startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mgr != null) {
            // The parameter string repeats the action's enum ordinal as actionid, with a delay of
            // 0 and a timeout of 5. Every start and stop in this class uses the same form.
            mgr.insertAction(QuanotraQueueManager.WristbandFunc.WRISTBANDFUNC_STOP_SCAN,
                    "{delay:0,param:[0],actionid:" + QuanotraQueueManager.WristbandFunc.WRISTBANDFUNC_STOP_SCAN.ordinal() + ",timeout:5}");
        }
        // Stopping the tick means time spent on another page does not count toward the limit. The
        // tick starts again only from the retry button, not on resume.
        overTime = 0;
        handler.removeCallbacks(runnable);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // On a return from another page the search is shown as stopped: the searching view is
        // hidden, the stopped text and retry button are shown, and the connect gate is reopened.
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
        // Releases the receivers held by the shared manager singleton.
        QuanotraManager.getInstance(this).removeReceivers();
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        // Pairs with registerBoradcastReceiver in onCreate.
        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * The manager keeps one listener, this page's until another page sets its own. Closing hands it
     * the empty one, so the closed page no longer rescans, connects or opens the success page. The
     * step page sets its own on the success page's broadcast, which comes later.
     */
    @Override
    public void finish() {
        super.finish();
        QuanotraQueueManager.getInstance(getApplicationContext()).addEventListener(NO_LISTENER);
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        mhelp = ((LinearLayout) findViewById(R.id.help));
        mhelp.setOnClickListener(this);
        msearchIng = ((LinearLayout) findViewById(R.id.searchIng));
        msearchstop = ((TextView) findViewById(R.id.searchstop));
        mtryConnectLL = ((LinearLayout) findViewById(R.id.tryConnectLL));
        findViewById(R.id.tryConnect).setOnClickListener(this);
        // INVISIBLE rather than GONE keeps the help entry's space in the layout.
        if (isShowHelp) {
            mhelp.setVisibility(View.VISIBLE);
        } else {
            mhelp.setVisibility(View.INVISIBLE);
        }
    }


    private void startScanHeHa() {
        // The manager is a singleton, so the listener added below replaces whatever listener
        // another page had set.
        mgr = QuanotraQueueManager.getInstance(getBaseContext());
        mgr.initWithDevice(getBaseContext());
        // Only the connection callbacks at the end of this listener act. All the others are left
        // empty.
        mgr.addEventListener(new QuanotraQueueManagerListener() {

            @Override
            public void onSleepDataReceived(ArrayList<SleepHistory> arrayList) {
            }

            @Override
            public void onSleepDataStop() {
            }

            @Override
            public void onGetAlarm(boolean b, QuanotraManager.AlarmSetting alarmSetting) {
            }

            @Override
            public void onGetTime(Date date, TimeZone timeZone, boolean b) {
            }

            @Override
            public void onGetProfile(QuanotraManager.userProfile userProfile) {
            }

            @Override
            public void onGetSleepMode(boolean b) {
            }

            @Override
            public void onSetGoal(boolean b) {
            }

            @Override
            public void onGetStepMeasureMode(Boolean aBoolean) {
            }

            @Override
            public void onHistoryFeatureDiscovered() {
            }

            @Override
            public void onSetProfile(boolean b) {
            }

            @Override
            public void onRealtimeStepFeatureDiscovered() {
            }

            @Override
            public void onFlashDataErased(boolean b) {
            }

            @Override
            public void onSetDistanceUnit() {
            }

            @Override
            public void onGetDistanceUnit(QuanotraManager.DISTANCE_UNIT distance_unit) {
            }

            @Override
            public void onOTAUpdateEnd() {
            }

            @Override
            public void onSetSerial(boolean b) {
            }

            @Override
            public void onRealtimeStepEventSubscribed() {
            }

            @Override
            public void onEKGFeatureDiscovered() {
            }

            @Override
            public void onCommandPointFeatureDiscovered() {
            }

            @Override
            public void onOTADetected() {
            }

            @Override
            public void onRawHRVEKGReceived(QuanotraHRVEKG quanotraHRVEKG) {
            }

            @Override
            public void onCommandPointFeatureSubscribed() {
            }

            @Override
            public void onQuanotraServiceDiscovered() {
            }

            @Override
            public void on7DaysStepFeatureDiscovered() {
            }

            @Override
            public void onRawCPCEKGReceived(QuanotraCPCEKG quanotraCPCEKG) {
            }

            @Override
            public void onGetFirmwareVersion(String s) {
            }

            @Override
            public void onEKGFeatureSubscribed() {
            }

            @Override
            public void onGetFactoryUUID(String s) {
            }

            @Override
            public void onGetSerial(String s) {
            }

            @Override
            public void onSetTime(boolean b, boolean b1) {
            }

            @Override
            public void onDeviceFound(BluetoothDevice bluetoothDevice, int i) {
            }

            @Override
            public void onSetStepMeasureMode(Boolean aBoolean) {
            }

            @Override
            public void onGetBatteryLevel(boolean b, QuanotraManager.BATTERY_LEVEL battery_level) {
            }

            @Override
            public void onStartQueueProcess(String s, QuanotraQueueManager.WristbandFunc wristbandFunc) {
            }

            @Override
            public void onFinalHRVEKGReceived(QuanotraHRVEKG quanotraHRVEKG) {
            }

            @Override
            public void onFinalCPCEKGReceived(QuanotraCPCEKG quanotraCPCEKG) {
            }

            @Override
            public void onGetOTAMode(Boolean aBoolean) {
            }

            @Override
            public void onGetRamSize(QuanotraManager.RAMSIZE ramsize) {
            }

            @Override
            public void onGetRealtimeStep(StepHistory stepHistory) {
            }

            @Override
            public void onGetGoal(int i, int i1, int i2, int i3) {
            }

            @Override
            public void onSetAlarm(boolean b, boolean b1) {
            }

            @Override
            public void onFinishQueueProcess(String s, QuanotraQueueManager.WristbandFunc wristbandFunc) {
            }

            @Override
            public void onHistoryFeatureSubscribed() {
            }

            @Override
            public void onOTAUpdateProgress(int i) {
            }

            @Override
            public void onEKGStop() {
            }

            @Override
            public void on7DaysStepFeatureSubscribed() {
            }

            @Override
            public void on7daysStepDataReceived(ArrayList<StepHistory> arrayList) {
            }

            @Override
            public void on7daysStepDataStart() {
            }

            @Override
            public void on7daysStepDataStop() {
            }

            @Override
            public void onGetMacAddress(String s) {
            }

            @Override
            public void onConnecting() {
                Log.e("Test", "Qi绑定页面onConnecting................");
            }

            @Override
            public void onConnected() {
                Log.e("Test", "Qi绑定页面onConnected................");
            }

            @Override
            public void onDisconnect() {
                Log.e("Test", "Qi绑定页面onDisconnect................");
                // The body is posted to the UI thread. It restarts scanning with startScan(0),
                // reopens the gate so the next found device can be connected, and clears
                // HeHaUtil's connected flag, which also zeroes its step count.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mgr != null) {
                            mgr.startScan(0);
                        }
                        isCanConnect = true;
                        HeHaUtil.Instance().setConnected(false);
                    }
                });

            }

            @Override
            public void onError(QuanotraEventListener.QiStatus qiStatus, QuanotraEventListener.QuanotraError quanotraError) {
                Log.e("Test", "Qi绑定手环页面连接手环设备失败");
                // The gate is reopened only when no connection is live, so an error reported
                // during a working connection does not start a second connect.
                if (!HeHaUtil.Instance().isConnected()) {
                    isCanConnect = true;
                }
            }

            @Override
            public void onHandShaked() {
                Log.e("Test", "连接成功");
                // The flag is set before the null check, so a handshake that arrives after the
                // timeout still marks the band as connected.
                HeHaUtil.Instance().setConnected(true);
                if (mgr == null) {
                    return;
                }
                mgr.insertAction(QuanotraQueueManager.WristbandFunc.WRISTBANDFUNC_STOP_SCAN,
                        "{delay:0,param:[0],actionid:" + QuanotraQueueManager.WristbandFunc.WRISTBANDFUNC_STOP_SCAN.ordinal() + ",timeout:5}");

                // The success page is opened with type 2 and the stored name. finish then swaps in
                // NO_LISTENER, so later manager events no longer reach this page.
                HeHaBindSuccessActivity.toActivity(HeHaQiConnectIngActivity.this, 2, deviceName);
                HeHaQiConnectIngActivity.this.finish();
            }

            @Override
            public void onDeviceFound(BluetoothDevice bluetoothDevice, int rssi, String deviceName) {
                Log.e("Test", "发现设备=" + deviceName);
                // A name starting with "Glory" is connected at any signal strength. Any other name
                // needs an rssi above -75 and the prefix "S00". For example, an "S00" device at
                // -80 is ignored, while one at -70 is connected if the gate is open.
                if (deviceName.startsWith("Glory")) {
                    if (isCanConnect) {
                        isCanConnect = false;
                        HeHaQiConnectIngActivity.this.deviceName = deviceName;
                        mgr.connect(bluetoothDevice);
                        Log.e("Test", "Qi绑定页面进来连接设备" + deviceName);
                    }
                } else {
                    if (rssi > -75) {
                        if (deviceName.startsWith("S00")) {
                            Log.e("Test", "device:" + deviceName + " " + bluetoothDevice.getAddress().toString() + ",rssi:" + rssi);
                            if (isCanConnect) {
                                isCanConnect = false;
                                HeHaQiConnectIngActivity.this.deviceName = deviceName;
                                mgr.connect(bluetoothDevice);
                                Log.e("Test", "Qi绑定页面进来连接设备" + deviceName);
                            }
                        }
                    }
                }
            }
        });

        // Queued after the listener is added, so discovery results reach this page's callbacks.
        mgr.insertAction(QuanotraQueueManager.WristbandFunc.WRISTBANDFUNC_START_SCAN,
                "{delay:0,param:[0],actionid:" + QuanotraQueueManager.WristbandFunc.WRISTBANDFUNC_START_SCAN.ordinal() + ",timeout:5}");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                //手环连接中
                CatUtil.event("绑定手环-Qi-连接中", "点击", "退出绑定", "退出绑定", null);
                // Leaving goes through the overridden finish, which also detaches this page's
                // listener from the manager.
                finish();
                break;
            case R.id.help:
                Intent intent = new Intent(this, HelpWebViewActivity.class);
                intent.putExtra("title", "帮助指引");
                // The help page URL is built from the server base URL in UrlConstants.
                intent.putExtra("baseUrl", UrlConstants.SERVERURL + "/static/static/user/set/helpPointHehaIos.html");
                startActivity(intent);
                CatUtil.event("绑定手环-Qi-重新连接", "点击", "查看帮助", "查看帮助", null);
                break;
            case R.id.tryConnect:
                // Retry returns the views to the searching state, queues a new scan, and restarts
                // the tick from 0. The connect gate was already reopened by onResume.
                msearchIng.setVisibility(View.VISIBLE);
                msearchstop.setVisibility(View.GONE);
                mtryConnectLL.setVisibility(View.GONE);
                mgr.insertAction(QuanotraQueueManager.WristbandFunc.WRISTBANDFUNC_START_SCAN,
                        "{delay:0,param:[0],actionid:" + QuanotraQueueManager.WristbandFunc.WRISTBANDFUNC_START_SCAN.ordinal() + ",timeout:5}");
                overTime = 0;
                handler.postDelayed(runnable, 1000);
                CatUtil.event("绑定手环-Qi-连接中离开后返回", "点击", "重新连接", "重新连接", null);
                break;
            default:
                break;
        }
    }


    /**
     * Created with no looper argument while the activity is being constructed, so the runnable
     * runs on the thread that builds the activity.
     */
    Handler handler = new Handler();
    // Ticks once a second; after 20 ticks without a connection the scan is stopped and the fail page shown
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Once the page is finishing, the tick stops rescheduling itself and resets the
            // counter.
            if (isFinishing()) {
                overTime = 0;
                handler.removeCallbacks(runnable);
                return;
            }
            overTime++;
            // The first tick runs one second after posting and sets the count to 1, so the 20th
            // tick, about 20 seconds in, is the one that gives up.
            if (overTime >= 20) {
                mgr.insertAction(QuanotraQueueManager.WristbandFunc.WRISTBANDFUNC_STOP_SCAN,
                        "{delay:0,param:[0],actionid:" + QuanotraQueueManager.WristbandFunc.WRISTBANDFUNC_STOP_SCAN.ordinal() + ",timeout:5}");
                // Nulling the manager and closing the gate keep late callbacks from restarting the
                // scan or connecting again before finish detaches the listener.
                mgr = null;
                isCanConnect = false;
                HeHaBindFailActivity.toActivity(HeHaQiConnectIngActivity.this, 2);
                handler.removeCallbacks(runnable);
                finish();
            } else {
                // Reposts itself to keep the one-second cadence while under the limit.
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Any adapter state change, including turning Bluetooth on, shows the dialog unless one is
     * already showing.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                if (tipsDialog == null || !tipsDialog.isShowing()) {
                    showBlueDisconnectDialog();
                }

            }
        }
    };

    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // 注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    /**
     * The dialog cannot be dismissed by back or an outside touch. Its only button opens the fail
     * page with type 2 and closes this page.
     */
    private void showBlueDisconnectDialog() {
        tipsDialog = new CommonDialog(this);
        tipsDialog.setCancelable(false);
        tipsDialog.setCanceledOnTouchOutside(false);
        tipsDialog.setContent("蓝牙未打开，请打开手机蓝牙");
        tipsDialog.setUniqueButton("我知道了", new CommonDialog.CommonDialogInterface() {
            @Override
            public boolean onClick() {
                HeHaBindFailActivity.toActivity(HeHaQiConnectIngActivity.this, 2);
                HeHaQiConnectIngActivity.this.finish();
                return true;
            }
        });
        tipsDialog.show();
    }
}
