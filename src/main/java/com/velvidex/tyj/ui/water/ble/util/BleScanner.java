/*
 * Process-wide singleton that checks Bluetooth and location readiness for an Android activity,
 * runs BLE scans and relays scan and connection events to listener objects set by the caller.
 * Construction binds BleService, whose binder is handed to LeProxy, and registers one receiver for
 * the platform Bluetooth state and one local receiver for LeProxy connection broadcasts. A caller
 * sets the activity first, because the checks, dialogs and connection relays return early while no
 * unfinished activity is held. Scan results are kept in a list limited to names starting with "DT
 * SMART" and are posted through a Handler to the scan callback, together with scan start, stop and
 * failure. Connection broadcasts go directly to the connect callback.
 */
package com.velvidex.tyj.ui.water.ble.util;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ble.ble.BleService;
import com.ble.ble.scan.LeScanResult;
import com.ble.ble.scan.LeScanner;
import com.ble.ble.scan.OnLeScanListener;
import com.velvidex.tyj.R;
import com.velvidex.tyj.app.TyjApp;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.ui.water.ble.ActivityLifecycleObserver;
import com.velvidex.tyj.ui.water.ble.LeDevice;
import com.velvidex.tyj.ui.water.ble.LeProxy;
import com.velvidex.tyj.util.Empty;
import com.velvidex.tyj.util.ToastWithImage;
import com.velvidex.tyj.view.TyjDialogs;

import io.reactivex.Single;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BleScanner implements ActivityLifecycleObserver {

    /**
     * Created lazily by getInstance and never reset in this class, so the receivers and service
     * binding set up in the constructor live as long as this object.
     */
    private static BleScanner instance;

    /**
     * Returns the single instance and builds it on the first call. The method lock already
     * serializes callers, so the nested check on a class lock adds no further exclusion. The first
     * call must come from a thread with a Looper, because the constructor creates a Handler bound
     * to the calling thread.
     */
    public static synchronized BleScanner getInstance() {
        if (instance == null) {
            synchronized (Single.class) {
                if (instance == null) {
                    instance = new BleScanner();
                }
                return instance;
            }
        } else {
            return instance;
        }
    }

    // 扫描状态
    private static final int MSG_SCAN_STARTED = 1;
    /**
     * Message codes posted from the scan listener to MyHandler.
     */
    private static final int MSG_SCAN_DEVICE = 2;
    private static final int MSG_SCAN_STOPPED = 3;
    private static final int MSG_SCAN_FAIL = 4;

    /**
     * Activity used for dialogs, toasts and permission checks; when it is null or finishing, most
     * public calls return early. It is cleared in onDestroy.
     */
    private BaseActivity mActivity;
    private boolean isShowToastBluetoothNotOpen;
    /**
     * Read when the platform reports that Bluetooth turned on: if true, scanning starts again
     * without user action.
     */
    private boolean mAutoScan;
    /**
     * Listeners set by the caller; each may be null, and every use checks for null first.
     */
    private BluetoothOpenCallback mBluetoothOpenCallback;
    private BluetoothScanCallBack mBluetoothScanCallBack;
    private BleConnectCallBack mBleConnectCallBack;
    private LeProxy mLeProxy;
    private Handler mHandler;
    private ServiceConnection mConnection;

    /**
     * The receivers and service binding are registered on the application context, so they are
     * tied to the app and not to any activity.
     */
    private BleScanner() {
        mLeProxy = LeProxy.getInstance();
        // A no-argument Handler binds to the Looper of the thread running the constructor, so the
        // scan callbacks posted through it run on that thread.
        mHandler = new MyHandler(new WeakReference<>(this));
        //监听蓝牙开启，会自动扫描
        TyjApp.getInstance().registerReceiver(mReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        mConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.i("walke: ", " BleScanner:  onServiceDisconnected:-------> ");
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // LeProxy receives the binder here once the bind completes, which happens
                // asynchronously after bindService returns.
                LeProxy.getInstance().setBleService(service);
                Log.i("walke: ", " BleScanner:  onServiceConnected:-------> ");
            }
        };
        TyjApp.getInstance().bindService(new Intent(TyjApp.getInstance(), BleService.class), mConnection, Context
                .BIND_AUTO_CREATE);
        // Connection events arrive as local broadcasts matched by makeFilter, while the Bluetooth
        // state receiver above uses the global registration because those changes come from the
        // platform.
        LocalBroadcastManager.getInstance(TyjApp.getInstance()).registerReceiver(mLocalReceiver, makeFilter());
    }

    /**
     * Stores the flag for later Bluetooth-on events and, when enabling, starts a scan at once
     * through scanStart's checks. Turning it off does not stop a scan that is already running.
     */
    public void setAutoScan(boolean autoScan, boolean isShowDialog) {
        this.mAutoScan = autoScan;
        if (autoScan) {
            scanStart(isShowDialog);
        }
    }

    /**
     * A null or finishing activity is ignored and the previous one is kept. Otherwise the held
     * activity is replaced and this scanner is passed to it as its lifecycle observer, whose
     * onPause and onDestroy below act on the scan and on this reference.
     */
    public void setActivity(BaseActivity activity) {
        if (activity != null && !activity.isFinishing()) {
            if (mActivity != null) {
                mActivity = null;
            }
            mActivity = activity;
            Log.i("walke: ", "BleScanner:  init:-------> mReceiver=" + mReceiver + "     mActivity=" + mActivity + "  " +
                    "mConnection=" + mConnection);
            mActivity.setActivityLifecycleObserver(this);
        }
    }

    /**
     * Lists the seven LeProxy actions; each string must equal a case label in mLocalReceiver to be
     * dispatched. The RSSI action is included but has no case there, so it reaches default.
     */
    private IntentFilter makeFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(".LeProxy.ACTION_GATT_CONNECTED");
        filter.addAction(".LeProxy.ACTION_GATT_DISCONNECTED");
        filter.addAction(".LeProxy.ACTION_CONNECT_ERROR");
        filter.addAction(".LeProxy.ACTION_CONNECT_TIMEOUT");
        filter.addAction(".LeProxy.ACTION_GATT_SERVICES_DISCOVERED");
        filter.addAction(".LeProxy.ACTION_DATA_AVAILABLE");
        filter.addAction(".LeProxy.ACTION_RSSI_AVAILABLE");
        return filter;
    }

    /**
     * Relays LeProxy connection broadcasts to mBleConnectCallBack, using the address extra read
     * first.
     */
    private final BroadcastReceiver mLocalReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String address = intent.getStringExtra(".LeProxy.EXTRA_ADDRESS");
            Log
                    .i("walke: ", " BleScanner:  onReceive:------->  address=" + address + "  Thread.getName= " + Thread
                            .currentThread().getName());
            // Connection events are dropped while no live activity is held, even when a connect
            // callback is set.
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            // Each action maps to one callback method called with the address read above; for
            // example, a GATT_DISCONNECTED broadcast for a device calls onDisconnect with that
            // address.
            switch (intent.getAction()) {
                case ".LeProxy.ACTION_GATT_CONNECTED": {
                    Log.i("walke: ", " BleScanner:  onReceive:------->已连接 address=" + address);
                    if (mBleConnectCallBack != null) {
                        mBleConnectCallBack.onConnected(address);
                    }
                }
                break;

                case ".LeProxy.ACTION_GATT_DISCONNECTED": {
                    Log.i("walke: ", " BleScanner:  onReceive:------->已断开 address=" + address);
                    if (mBleConnectCallBack != null) {
                        mBleConnectCallBack.onDisconnect(address);
                    }
                }
                break;

                case ".LeProxy.ACTION_CONNECT_ERROR": {
                    Log.i("walke: ", " BleScanner:  onReceive:------->连接异常 address=" + address);
                    if (mBleConnectCallBack != null) {
                        mBleConnectCallBack.onConnectError(address);
                    }
                }
                break;

                case ".LeProxy.ACTION_CONNECT_TIMEOUT": {
                    Log.i("walke: ", " BleScanner:  onReceive:------->连接超时 address=" + address);
                    if (mBleConnectCallBack != null) {
                        mBleConnectCallBack.onConnectTimeout(address);
                    }
                }
                break;

                // Service discovery is only logged; no callback is invoked.
                case ".LeProxy.ACTION_GATT_SERVICES_DISCOVERED": {
                    Log.i("walke: ", " BleScanner:  onReceive:-------> address=" + address);

                }
                break;

                // The whole intent is passed on so the callback can read the extras it needs, such
                // as the UUID logged here.
                case ".LeProxy.ACTION_DATA_AVAILABLE": {
                    Log.i("walke: ", " BleScanner:  onReceive:-------> uuid=" + intent.getStringExtra(".LeProxy.EXTRA_UUID"));
                    if (mBleConnectCallBack != null) {
                        mBleConnectCallBack.onReadData(intent);
                    }
                }
                break;
                default:
                    break;
            }
        }
    };


    /**
     * Watches the platform Bluetooth state. On STATE_ON, when everything is ready, it confirms to
     * the open callback and may resume scanning.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                // Defaults to STATE_OFF when the extra is missing, so only an explicit STATE_ON
                // goes further.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
                if (state == BluetoothAdapter.STATE_ON) { //监听开启成功，并完成其它权限自动扫描
                    // readyToScan also requires location permission and location services on 6.0+,
                    // so turning Bluetooth on while location is off does nothing here.
                    if (readyToScan()) {
                        if (mActivity != null && !mActivity.isFinishing()) {
                            Log.i("walke: ", " BleScanner:  onReceive:-------> 蓝牙开启了");
                            ToastWithImage.getToastWithImage().ToastShow(mActivity, R.mipmap.ico_agreement_sel, "蓝牙已打开");
                            // The success callback waits 2200 ms so it follows the toast, and it
                            // rechecks the activity because the activity may finish in the
                            // meantime. This Handler uses the main Looper, where the receiver is
                            // called.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mActivity != null && !mActivity.isFinishing()) {
                                        if (mBluetoothOpenCallback != null)
                                            mBluetoothOpenCallback.onSuccess();
                                    }
                                }
                            }, 2200);//2200毫秒后执行Runnable中的run方法
                        }
                        // Auto-scan calls startScan directly and skips scanStart's dialogs,
                        // because readyToScan has already confirmed the same conditions.
                        if (mAutoScan) {//自动扫描
                            LeScanner.startScan(mOnLeScanListener);
                        }
                    }
                }
            }
        }
    };

    /**
     * True only with a live activity, Bluetooth enabled and, from Android 6.0 (M), fine location
     * permission granted and location services on; below M the location part is skipped. Example:
     * on API 29 with Bluetooth on but location off, the result is false.
     */
    private boolean readyToScan() {
        return mActivity != null && !mActivity.isFinishing() && BluetoothAdapter.getDefaultAdapter().isEnabled() && (Build
                .VERSION.SDK_INT < Build.VERSION_CODES.M || (LeScanner.hasFineLocationPermission(mActivity) && LeScanner
                .isLocationEnabled(mActivity)));
    }

    //***************************功能函数*****************//

    public void checkBLEFeature(boolean isShowDialog) {
        // Checks Bluetooth, then on 6.0+ location permission, then location services, stopping at
        // the first one missing. With isShowDialog it asks the user to fix it. onSuccess is called
        // when all checks that apply pass.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        // 开启蓝牙
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            // With isShowDialog false the method just returns and calls neither onSuccess nor
            // onFail.
            if (isShowDialog) {
                TyjDialogs.showDialog(mActivity, "连接需要打开手机蓝牙", "取消", "打开", new TyjDialogs.OnSelectListener() {
                    @Override
                    public void yes(Object object) {
                        LeScanner.requestEnableBluetooth(mActivity);
                    }

                    @Override
                    public void no(Object object) {
                        // Only cancelling this dialog reports onFail here. Choosing to open starts
                        // the system enable request: a cancelled result may arrive in
                        // onActivityResult, and Bluetooth turning on is seen by mReceiver.
                        if (mBluetoothOpenCallback != null)
                            mBluetoothOpenCallback.onFail();
                    }
                });
            }
            Log.i("walke: ", " BleScanManager  checkBLEFeature:-------> 333  " + mActivity);
            return;
        }

        // Android 6.0+ 需要位置权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Missing permission sends the user to the app details screen instead of requesting
            // the permission in place, and no callback is called.
            if (!LeScanner.hasFineLocationPermission(mActivity)) {
                if (isShowDialog) {
                    BleUtil.showAlertDialog(mActivity, R.string.scan_tips_no_location_permission, R.string
                            .to_grant_permission, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mActivity == null || mActivity.isFinishing()) return;
                            LeScanner.startAppDetailsActivity(mActivity);
                        }
                    });
                }
                return;
            }

            // Android 6.0+ 位置服务需要开启
            if (!LeScanner.isLocationEnabled(mActivity)) {
                if (isShowDialog) {
                    BleUtil.showAlertDialog(mActivity, R.string.scan_tips_location_service_disabled, R.string
                            .to_enable, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mActivity == null || mActivity.isFinishing()) return;
                            LeScanner.requestEnableLocation(mActivity);
                        }
                    });
                }
                return;
            }
            // Reached only when every check passes. onSuccess runs at once here, unlike the 2200
            // ms delay after Bluetooth is switched on.
            if (mBluetoothOpenCallback != null)
                mBluetoothOpenCallback.onSuccess();
            Log.i("walke: ", " BleScanManager  checkBLEFeature:-------> 111  " + mActivity);
        } else {
            if (mBluetoothOpenCallback != null)
                mBluetoothOpenCallback.onSuccess();
            Log.i("walke: ", " BleScanManager  checkBLEFeature:-------> 222  " + mActivity);
        }
    }


    /**
     * Runs the same checks as checkBLEFeature but never calls the open callback. With isShowDialog
     * false, missing location permission or service shows a short toast, while Bluetooth off
     * returns silently. When all checks pass, scanning starts with the shared listener, which
     * clears the device list on start.
     */
    public void scanStart(boolean isShowDialog) {
        if (mActivity == null || mActivity.isFinishing()) return;

        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            Log.i("walke: ", " BleScanManager  scanStart:-------> 333 蓝牙未开启  " + mActivity);
            if (isShowDialog) {
                TyjDialogs.showDialog(mActivity, "连接需要打开手机蓝牙", "取消", "打开", new TyjDialogs.OnSelectListener() {
                    @Override
                    public void yes(Object object) {
                        LeScanner.requestEnableBluetooth(mActivity);
                    }

                    @Override
                    public void no(Object object) {
                    }
                });
            }
            return;
        }

        // Android 6.0+ 需要位置权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.i("walke: ", " BleScanManager  scanStart:-------> 111 缺少位置权限  " + mActivity);
            if (!LeScanner.hasFineLocationPermission(mActivity)) {
                if (isShowDialog) {
                    BleUtil.showAlertDialog(mActivity, R.string.scan_tips_no_location_permission, R.string
                            .to_grant_permission, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mActivity == null || mActivity.isFinishing()) return;
                            LeScanner.startAppDetailsActivity(mActivity);
                        }
                    });

                } else {
                    mActivity.showShortToast("缺少位置权限，，蓝牙不可用");
                }
                return;
            }

            // Android 6.0+ 位置服务需要开启
            if (!LeScanner.isLocationEnabled(mActivity)) {
                Log.i("walke: ", " BleScanManager  scanStart:-------> 222 手机定位未打开  " + mActivity);
                if (isShowDialog) {
                    BleUtil.showAlertDialog(mActivity, R.string.scan_tips_location_service_disabled, R.string
                            .to_enable, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mActivity == null || mActivity.isFinishing()) return;
                            LeScanner.requestEnableLocation(mActivity);
                        }
                    });

                } else {
                    mActivity.showShortToast("手机定位未打开，蓝牙不可用");
                }
                return;
            }

            LeScanner.startScan(mOnLeScanListener);

        } else {
            LeScanner.startScan(mOnLeScanListener);
        }

    }

    /**
     * Devices seen in the current scan: cleared in onScanStart, filled only with names starting
     * with "DT SMART" and never with an entry equal to one already present, and read by getDevice.
     */
    private List<LeDevice> mLeDevices = new ArrayList<>();

    /**
     * Linear search by exact address. It returns null for an empty list, an empty address or no
     * match, and it only sees devices from the latest scan.
     */
    public LeDevice getDevice(String address) {
        if (Empty.check(mLeDevices) || TextUtils.isEmpty(address)) {
            Log.i("walke: ", " BleScanner:  getDevice:-------> Empty.check(mLeDevices)||TextUtils.isEmpty(address)");
            return null;
        }

        for (LeDevice leDevice : mLeDevices) {
            if (leDevice.getAddress().equals(address)) {
                return leDevice;
            }
        }
        return null;
    }


    /**
     * Builds a LeDevice from the name and address of the first device LeProxy reports as
     * connected, or returns null if none is. RSSI and scan record are not carried over, and the
     * result is a new object, not one from the scan list.
     */
    public LeDevice getConnectDevice() {
        List<BluetoothDevice> connectedDevices = LeProxy.getInstance().getConnectedDevices();
        if (Empty.check(connectedDevices)) {
            return null;
        }
        String name = connectedDevices.get(0).getName();
        String address = connectedDevices.get(0).getAddress();
        Log.i("walke: ", " BleScanner:  getConnectDevice:-------> name=" + name + "   address=" + address);
        return new LeDevice(name, address);
    }


    public void scanStop() {
        LeScanner.stopScan();
    }


    /**
     * Stops any running scan first, then asks LeProxy to connect to deviceId.
     */
    public void connectDevice(String deviceId) {
        //发起连接
        LeScanner.stopScan();
        mLeProxy.connect(deviceId, false);
    }

    public void setBluetoothScanCallBack(BluetoothScanCallBack bluetoothScanCallBack) {
        mBluetoothScanCallBack = bluetoothScanCallBack;
    }

    public void setBleConnectCallBack(BleConnectCallBack bleConnectCallBack) {
        mBleConnectCallBack = bleConnectCallBack;
    }

    public void setBluetoothOpenCallback(BluetoothOpenCallback bluetoothOpenCallback) {
        this.mBluetoothOpenCallback = bluetoothOpenCallback;
    }

    /**
     * Shared by scanStart and the Bluetooth-on receiver. Each event becomes a Handler message, so
     * the scan callbacks run on the Handler's thread and not on the thread delivering the scan
     * event.
     */
    private final OnLeScanListener mOnLeScanListener = new OnLeScanListener() {

        @Override
        public void onScanStart() {
            mLeDevices.clear();
            mHandler.sendEmptyMessage(MSG_SCAN_STARTED);
        }

        @Override
        public void onLeScan(LeScanResult scanResult) {
            BluetoothDevice bluetoothDevice = scanResult.getDevice();
            LeDevice scanDevice = new LeDevice(bluetoothDevice.getName(), bluetoothDevice.getAddress(), scanResult.getRssi(),
                    scanResult.getLeScanRecord().getBytes());
            // The empty-list branch adds under the same name rule as the duplicate-check branch;
            // it only skips the comparison. Example: with an empty list, "DT SMART 01" is added
            // and posted, while a device named "Phone" is skipped but still logged. A device with
            // no name falls to the else branch and is skipped there as well.
            if (mLeDevices.size() == 0 && !TextUtils.isEmpty(scanDevice.getName())) {//第一个直接添加到列表
                if (scanDevice.getName().startsWith("DT SMART")) {//过滤名字的设备
                    mLeDevices.add(scanDevice);
                    Message msg = new Message();
                    msg.what = MSG_SCAN_DEVICE;
                    msg.obj = scanDevice;
                    mHandler.sendMessage(msg);
                }
                Log.i("walke: ", " BleScanner:  onLeScan:add-------> threadName=" + Thread.currentThread()
                        .getName() + scanDevice.toString());
            } else {//判断列表中是否已添加
                boolean isHas = false;
                for (LeDevice item : mLeDevices) {
                    // Duplicates are decided by LeDevice.equals, so a repeated advertisement from
                    // a listed device is not added or posted again.
                    if (item.equals(scanDevice)) {
                        isHas = true;
                        Log.i("walke: ", " BleScanner:  onLeScan:-------> " + " isHas = true;");
                        break;
                    }
                }
                if (!isHas && !TextUtils.isEmpty(scanDevice.getName())) {//过滤名字
                    if (scanDevice.getName().startsWith("DT SMART")) {
                        mLeDevices.add(scanDevice);
                        Message msg = new Message();
                        msg.what = MSG_SCAN_DEVICE;
                        msg.obj = scanDevice;
                        mHandler.sendMessage(msg);
                    }

                    Log.i("walke: ", " BleScanner:  onLeScan:add-------> threadName=" + Thread.currentThread()
                            .getName() + scanDevice.toString());
                }
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            Log.i("walke: ", " BleScanner:  onScanFailed:-------> errorCode" + errorCode);
            // The error code travels in arg1 to the callback's onError.
            Message msg = mHandler.obtainMessage();
            msg.what = MSG_SCAN_FAIL;
            msg.arg1 = errorCode;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onScanStop() {
            mHandler.sendEmptyMessage(MSG_SCAN_STOPPED);
        }
    };

    /**
     * Runs on the Looper the scanner was built on and forwards each message type to
     * mBluetoothScanCallBack if one is set; without a callback the message is dropped.
     */
    private class MyHandler extends Handler {
        WeakReference<BleScanner> reference;

        MyHandler(WeakReference<BleScanner> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SCAN_STARTED:
                    Log.i("walke: ", " MyHandler:  handleMessage:-------> 扫描开始");
                    if (mBluetoothScanCallBack != null)
                        mBluetoothScanCallBack.onLeScanStart();
                    break;

                case MSG_SCAN_STOPPED:
                    Log.i("walke: ", " MyHandler:  handleMessage:-------> 扫描停止");
                    if (mBluetoothScanCallBack != null) {
                        mBluetoothScanCallBack.onLeScanStop();
                    }
                    break;

                case MSG_SCAN_DEVICE:
                    Log.i("walke: ", " MyHandler:  handleMessage:-------> 扫描设备");
                    if (mBluetoothScanCallBack != null) {
                        mBluetoothScanCallBack.onLeScanning((LeDevice) msg.obj);
                    }
                    break;
                case MSG_SCAN_FAIL:
                    if (mBluetoothScanCallBack != null) {
                        mBluetoothScanCallBack.onError(msg.arg1);
                    }
                default:
                    break;
            }
        }
    }

    /**
     * Result of the readiness flow: onSuccess when Bluetooth and, on 6.0+, location are usable;
     * onFail when the user declines the enable dialog or cancels the system enable request.
     */
    public interface BluetoothOpenCallback {
        void onSuccess();

        void onFail();
    }


    /**
     * Does nothing on create or start; scanning begins only through scanStart, setAutoScan or the
     * Bluetooth-on receiver.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onStart() {

    }

    /**
     * Does nothing on resume, so a scan stopped in onPause is not restarted here.
     */
    @Override
    public void onResume() {
        if (mActivity != null && mActivity.isFinishing()) {
        }
    }

    /**
     * Stops any scan whenever the observed activity pauses, so leaving the screen ends scanning.
     */
    @Override
    public void onPause() {
        Log.i("walke: ", " BleScanner:  onPause:-------> ");
        LeScanner.stopScan();
    }

    @Override
    public void onStop() {
        Log.i("walke: ", " BleScanner:  onStop:-------> ");
    }

    /**
     * Drops the activity reference when the activity is finishing or, from API 17, destroyed;
     * isDestroyed is checked only from API 17 because earlier platforms lack it.
     */
    @Override
    public void onDestroy() {
        Log.i("walke: ", " BleScanner:  onDestroy:-------> mConnection= " + mConnection + "     mActivity=" +
                mActivity);
        if (mActivity != null && (mActivity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES
                .JELLY_BEAN_MR1 && mActivity.isDestroyed()))) {
            mActivity = null;
        }
    }

    /**
     * A cancelled request with code 233 shows a failure toast and, 2000 ms later if the activity
     * is still alive, calls onFail. Any other result does nothing here; success is reported by the
     * Bluetooth state receiver when the adapter turns on.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 233 && resultCode == Activity.RESULT_CANCELED) {//打开蓝牙被取消
            if (mActivity == null || mActivity.isFinishing()) return;
            ToastWithImage.getToastWithImage().ToastShow(mActivity, R.mipmap.ble_icon_open_fail, "蓝牙打开失败");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mActivity != null && !mActivity.isFinishing()) {
                        if (mBluetoothOpenCallback != null)
                            mBluetoothOpenCallback.onFail();
                    }
                }
            }, 2000);//2000毫秒后执行Runnable中的run方法
        } else {
            if (mActivity != null && mActivity.isFinishing()) {
                return;
            }
        }
    }
}
