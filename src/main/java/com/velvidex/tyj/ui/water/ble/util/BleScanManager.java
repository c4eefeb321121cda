/*
 * Wraps BLE scanning, connection events and Bluetooth-enable prompts for one BaseActivity. It
 * registers itself as that activity's lifecycle observer, so onPause stops scans and onDestroy
 * releases what was registered. The one-argument constructor only listens for adapter state
 * changes. The two-argument one also binds BleService, hands its binder to the LeProxy singleton
 * and relays LeProxy local broadcasts to BleConnectCallBack. scanStart checks Bluetooth, location
 * permission and location service before calling LeScanner.startScan; results reach
 * mOnLeScanListener, are filtered by name prefix, deduplicated into mLeDevices and forwarded
 * through MyHandler to BluetoothScanCallBack.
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
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.ui.water.activity.WaterPlanDetailActivity;
import com.velvidex.tyj.ui.water.ble.ActivityLifecycleObserver;
import com.velvidex.tyj.ui.water.ble.LeDevice;
import com.velvidex.tyj.ui.water.ble.LeProxy;
import com.velvidex.tyj.util.Empty;
import com.velvidex.tyj.util.ToastWithImage;
import com.velvidex.tyj.util.manager.WaterDrinkManager;
import com.velvidex.tyj.view.TyjDialogs;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BleScanManager implements ActivityLifecycleObserver {

    /**
     * Host activity; stays null when a constructor gets a null or finishing activity, and the
     * methods that check it then return early.
     */
    private BaseActivity mActivity;
    private static final int TYPE_BLUETOOTH_TATUS = 11;
    private static final int TYPE_BLUETOOTH_SCAN = 12;
    /**
     * Records which constructor finished: TYPE_BLUETOOTH_SCAN means the service binding and local
     * receiver were set up, so onDestroy releases them as well as mReceiver.
     */
    private int type = TYPE_BLUETOOTH_TATUS;
    private BluetoothScanCallBack mBluetoothScanCallBack;
    private BleConnectCallBack mBleConnectCallBack;
    private BluetoothOpenCallback mBluetoothOpenCallback;
    /**
     * Shared LeProxy singleton; connectDevice goes through it, and onServiceConnected gives the
     * same instance its binder.
     */
    private LeProxy mLeProxy = LeProxy.getInstance();
    /**
     * Because MyHandler calls Handler's no-argument constructor, it binds to the Looper of the
     * thread that built this manager, and scan events are delivered to the callbacks on that
     * thread.
     */
    private Handler mHandler = new MyHandler(new WeakReference<BleScanManager>(this));
    /**
     * When true, mReceiver starts a scan with no dialogs as soon as Bluetooth turns on and
     * readyToScan passes.
     */
    private boolean mAutoScan;

    public void setAutoScan(boolean autoScan) {
        mAutoScan = autoScan;
    }

    public void setShowBluetoothOpen(boolean showBluetoothOpen) {
        isShowBluetoothOpen = showBluetoothOpen;
    }

    /**
     * Enables the "Bluetooth on" toast and delayed onSuccess in mReceiver, but only when the host
     * is a WaterPlanDetailActivity.
     */
    private boolean isShowBluetoothOpen = false;

    /**
     * Watches adapter state only: it neither binds BleService nor listens for LeProxy broadcasts,
     * so BleConnectCallBack is never called for managers built this way.
     */
    public BleScanManager(BaseActivity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        this.mActivity = activity;
        // Returns before registering anything on API levels below 18, where the BLE APIs used here
        // are unavailable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {//4.3
            return;
        }
        Log.i("devtag: ", " BleScanManager:  init:-------> mReceiver=" + mReceiver + "     mActivity=" + mActivity);
        activity.registerReceiver(mReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        // Routes the activity's lifecycle and onActivityResult calls into this object, which is
        // how scans stop on pause and receivers are released on destroy.
        mActivity.setActivityLifecycleObserver(this);
        type = TYPE_BLUETOOTH_TATUS;
    }

    /**
     * Full setup: state receiver, BleService binding and LeProxy broadcast relay, with autoScan
     * preset so a later Bluetooth-on event can start scanning by itself.
     */
    public BleScanManager(BaseActivity activity, boolean autoScan) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        this.mActivity = activity;
        this.mAutoScan = autoScan;
        Log.i("devtag: ", " BleScanManager:  init:-------> mReceiver=" + mReceiver + "     mActivity=" + mActivity + "  mConnection=" + mConnection);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {//4.3
            return;
        }
        activity.registerReceiver(mReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        mActivity.setActivityLifecycleObserver(this);
        type = TYPE_BLUETOOTH_SCAN;
        // BIND_AUTO_CREATE creates BleService if it is not running. The binder only reaches
        // LeProxy once onServiceConnected fires, which happens later, not inside this call.
        activity.bindService(new Intent(activity, BleService.class), mConnection, Context.BIND_AUTO_CREATE);
        // Local (in-process) broadcasts carry LeProxy's connection and data events; the filter
        // comes from makeFilter.
        LocalBroadcastManager.getInstance(activity).registerReceiver(mLocalReceiver,
                makeFilter());
    }

    /**
     * On connect, the binder is handed to the LeProxy singleton; disconnect only logs, so nothing
     * is cleared here when the service goes away.
     */
    private ServiceConnection mConnection = new ServiceConnection() {  // 与服务之间的连接
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i("devtag: ", " BleScanManager:  onServiceDisconnected:-------> ");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LeProxy.getInstance().setBleService(service);
            Log.i("devtag: ", " BleScanManager:  onServiceConnected:-------> ");
        }
    };

    /**
     * Translates LeProxy broadcast actions into BleConnectCallBack calls; each case does nothing
     * when no callback has been set.
     */
    private final BroadcastReceiver mLocalReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Read once for all actions; getStringExtra yields null when an action carries no
            // address.
            final String address = intent.getStringExtra(".LeProxy.EXTRA_ADDRESS");
            Log.i("devtag: ", " BleScanManager:  onReceive:------->  address=" + address + "  Thread.getName= " + Thread.currentThread().getName());
            // Drops every event once the host activity is finishing, so callbacks are not invoked
            // on a dying screen.
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            switch (intent.getAction()) {
                case ".LeProxy.ACTION_DATA_AVAILABLE":
                    Log.i("devtag: ", " BleScanManager:  onReceive:-------> uuid=" + intent.getStringExtra(".LeProxy.EXTRA_UUID"));
                    if (mBleConnectCallBack != null) {
                        mBleConnectCallBack.onReadData(intent);
                    }
                    break;
                case ".LeProxy.ACTION_CONNECT_ERROR"://连接异常
                    Log.i("devtag: ", " BleScanManager:  onReceive:------->连接异常 address=" + address);
                    if (mBleConnectCallBack != null) {
                        mBleConnectCallBack.onConnectError(address);
                    }
                    break;
                case ".LeProxy.ACTION_GATT_CONNECTED":  // 连上服务
                    Log.i("devtag: ", " BleScanManager:  onReceive:------->已连接 address=" + address);
                    if (mBleConnectCallBack != null) {
                        mBleConnectCallBack.onConnected(address);
                    }
                    break;
                case ".LeProxy.ACTION_GATT_DISCONNECTED":  // 断开服务
                    Log.i("devtag: ", " BleScanManager:  onReceive:------->已断开 address=" + address);
                    if (mBleConnectCallBack != null) {
                        mBleConnectCallBack.onDisconnect(address);
                    }
                    break;
                // Service discovery is only logged; no callback method exists for it.
                case ".LeProxy.ACTION_GATT_SERVICES_DISCOVERED":
                    Log.i("devtag: ", " BleScanManager:  onReceive:-------> address=" + address);
                    break;
                case ".LeProxy.ACTION_CONNECT_TIMEOUT":
                    Log.i("devtag: ", " BleScanManager:  onReceive:------->连接超时 address=" + address);
                    if (mBleConnectCallBack != null) {
                        mBleConnectCallBack.onConnectTimeout(address);
                    }
                    break;
            }
        }

    };

    /**
     * Lists the six actions mLocalReceiver handles. A new case in the receiver's switch is never
     * reached unless its action is also added here.
     */
    private IntentFilter makeFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(".LeProxy.ACTION_GATT_CONNECTED");
        intentFilter.addAction(".LeProxy.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction(".LeProxy.ACTION_CONNECT_ERROR");
        intentFilter.addAction(".LeProxy.ACTION_CONNECT_TIMEOUT");
        intentFilter.addAction(".LeProxy.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction(".LeProxy.ACTION_DATA_AVAILABLE");
        return intentFilter;
    }

    /**
     * Reacts only to the adapter turning ON; other states are ignored, so turning Bluetooth off
     * produces no callback.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {//4.3
                return;
            }
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                // Defaults to STATE_OFF when the extra is missing, so such an intent takes no
                // action.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
                if (state == BluetoothAdapter.STATE_ON) {
                    if (readyToScan()) {
                        boolean isPlanDetailActivity = mActivity instanceof WaterPlanDetailActivity;
                        Log.i("devtag", " BleScanManager:onReceive:-------> 蓝牙开启了 mActivity=" + mActivity + " isResume=" + mActivity.isResume() + " b=" + isPlanDetailActivity + "  mAutoScan=" + mAutoScan);
                        // The toast and delayed onSuccess need all of: live activity, host is
                        // WaterPlanDetailActivity, and setShowBluetoothOpen(true).
                        if (mActivity != null && isPlanDetailActivity && isShowBluetoothOpen && !mActivity.isFinishing()) {
                            ToastWithImage.getToastWithImage().ToastShow(mActivity, R.mipmap.ico_agreement_sel, "蓝牙已打开");
                            // onSuccess runs 2200 ms later, and only if the activity is still
                            // alive and a callback is set at that moment.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mActivity != null && !mActivity.isFinishing() && mBluetoothOpenCallback != null) {
                                        mBluetoothOpenCallback.onSuccess();
                                    }
                                }
                            }, 2200);
                        }
                        if (mAutoScan) {
                            Log.i("devtag", "11 BleScanManager:onReceive:-------> 蓝牙开启了 mActivity=" + mActivity + "  isResume=" + mActivity.isResume() + "  b=" + isPlanDetailActivity + "  mAutoScan=" + mAutoScan);
                            // Passes false so an automatic scan never pops permission or Bluetooth
                            // dialogs.
                            scanStart(false);
                        }
                    }
                }
            }
        }
    };

    /**
     * True only with a live activity on API 18 or later, Bluetooth enabled, and on API 23 or later
     * also fine location permission and location enabled. Example: API 30, permission granted,
     * location off gives false.
     */
    private boolean readyToScan() {
        if (mActivity == null || mActivity.isFinishing()) return false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {//4.3
            return false;
        }
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            return false;
        }
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                (LeScanner.hasFineLocationPermission(mActivity)
                        && LeScanner.isLocationEnabled(mActivity));
    }

    /**
     * Same gating as scanStart, but on success it calls BluetoothOpenCallback.onSuccess instead of
     * scanning. With showDialog false, each failing check returns silently without any callback.
     */
    public void checkBLEFeature(boolean showDialog) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {//4.3
            return;
        }
        if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                Log.i("devtag: ", " BleScanManager  checkBLEFeature:-------> 222  " + mActivity);
                if (mBluetoothOpenCallback != null) mBluetoothOpenCallback.onSuccess();

            } else {
                // On API 23 and above, permission is checked before location service, so a user
                // missing both sees only the permission dialog first.
                if (!LeScanner.hasFineLocationPermission(mActivity)) {
                    if (showDialog) {
                        BleUtil.showAlertDialog(mActivity, R.string.scan_tips_no_location_permission, R.string.to_grant_permission,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (mActivity != null && !mActivity.isFinishing()) {
                                            LeScanner.startAppDetailsActivity(mActivity);
                                        }
                                    }
                                });
                    }
                } else if (!LeScanner.isLocationEnabled(mActivity)) {
                    if (showDialog) {
                        BleUtil.showAlertDialog(mActivity, R.string.scan_tips_location_service_disabled, R.string.to_enable,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (mActivity != null && !mActivity.isFinishing()) {
                                            LeScanner.requestEnableLocation(mActivity);
                                        }
                                    }
                                });
                    }
                } else {
                    if (mBluetoothOpenCallback != null) mBluetoothOpenCallback.onSuccess();
                    Log.i("devtag: ", " BleScanManager  checkBLEFeature:-------> 111  " + mActivity);
                }
            }
        } else {
            if (showDialog) {
                // Choosing cancel reports onFail; choosing open asks the system, whose answer
                // comes back through onActivityResult.
                TyjDialogs.showDialog(mActivity, "连接需要打开手机蓝牙", "取消", "打开", new TyjDialogs.OnSelectListener() {
                    @Override
                    public void yes(Object o) {
                        LeScanner.requestEnableBluetooth(mActivity);
                    }

                    @Override
                    public void no(Object o) {
                        if (mBluetoothOpenCallback != null) mBluetoothOpenCallback.onFail();
                    }
                });
            }
            Log.i("devtag: ", " BleScanManager  checkBLEFeature:-------> 333  " + mActivity);

        }

    }

    /**
     * Devices found in the current scan; written by mOnLeScanListener and read by getDevice, and
     * emptied at scanStart and at onScanStart.
     */
    private List<LeDevice> mLeDevices = new ArrayList<>();

    public void scanStart(final boolean showDialog) {
        // Clearing happens before the activity check, so even a rejected call discards earlier
        // results.
        if (!Empty.check(mLeDevices)) {
            mLeDevices.clear();
        }
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {//4.3
            return;
        }
        if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // Below API 23 no location permission or service is needed for scanning, so the
                // scan starts as soon as Bluetooth is on.
                LeScanner.startScan(mOnLeScanListener);
            } else {
                Log.i("devtag: ", " BleScanManager  scanStart:-------> 111 缺少位置权限  " + mActivity);
                if (!LeScanner.hasFineLocationPermission(mActivity)) {
                    if (showDialog) {
                        BleUtil.showAlertDialog(mActivity, R.string.scan_tips_no_location_permission, R.string.to_grant_permission,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (mActivity != null && !mActivity.isFinishing()) {
                                            LeScanner.startAppDetailsActivity(mActivity);
                                        }
                                    }
                                });
                    }
                } else if (!LeScanner.isLocationEnabled(mActivity)) {
                    Log.i("devtag: ", " BleScanManager  scanStart:-------> 222 手机定位未打开  " + mActivity);
                    if (showDialog) {
                        BleUtil.showAlertDialog(mActivity, R.string.scan_tips_location_service_disabled, R.string.to_enable,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (mActivity != null && !mActivity.isFinishing()) {
                                            LeScanner.requestEnableLocation(mActivity);
                                        }
                                    }
                                });
                    }
                } else {
                    LeScanner.startScan(mOnLeScanListener);
                }
            }
        } else {
            Log.i("devtag: ", " BleScanManager  scanStart:-------> 333 蓝牙未开启  " + mActivity);

            if (showDialog) {
                // Unlike checkBLEFeature, cancelling here calls no callback.
                TyjDialogs.showDialog(mActivity, "连接需要打开手机蓝牙", "取消", "打开", new TyjDialogs.OnSelectListener() {
                    @Override
                    public void yes(Object o) {
                        LeScanner.requestEnableBluetooth(mActivity);
                    }

                    @Override
                    public void no(Object o) {

                    }
                });
            }
        }
    }

    /**
     * Scan events may arrive off the handler's thread, so each one is re-posted through mHandler
     * before touching BluetoothScanCallBack.
     */
    private final OnLeScanListener mOnLeScanListener = new OnLeScanListener() {
        @Override
        public void onScanStart() {
            // Clears again when the scan actually starts, so results from a previous scan never
            // mix with the new one.
            mLeDevices.clear();
            mHandler.sendEmptyMessage(MSG_SCAN_STARTED);
        }

        @Override
        public void onLeScan(final LeScanResult result) {
            Log.i("devtag: ", " MyHandler BleScanManager:  onLeScan:-------> scanning" + result.getDevice().getAddress());
            BluetoothDevice device = result.getDevice();
            // Keeps RSSI and the raw advertisement bytes; getDeviceFormConnects builds LeDevice
            // without them.
            final LeDevice leDevice = new LeDevice(device.getName(),
                    device.getAddress(),
                    result.getRssi(),
                    result.getLeScanRecord().getBytes());
            // Fast path for the first named device: it is added only if its name starts with the
            // fixed prefix, and the return skips the duplicate loop since the list is empty.
            if (mLeDevices.size() == 0 && !TextUtils.isEmpty(leDevice.getName())) {
                Log.i("devtag: ", "MyHandler BleScanManager:  onLeScan:add-------> threadName=" + Thread.currentThread().getName() + leDevice.toString());
                if (leDevice.getName().startsWith("DT SMART")) {
                    mLeDevices.add(leDevice);
                    Message message = new Message();
                    message.what = MSG_SCAN_DEVICE;
                    message.obj = leDevice;
                    mHandler.sendMessage(message);
                }
                return;
            }

            boolean isHas = false;
            // Duplicate check uses LeDevice.equals. With [A] stored, a repeat report of A is
            // skipped and a new device B is added and posted once.
            for (LeDevice item : mLeDevices) {
                if (item.equals(leDevice)) {
                    isHas = true;
                    Log.i("devtag: ", " BleScanManager:  onLeScan:------->  isHas = true;");
                    break;
                }
            }
            // Unnamed devices and names without the prefix are never stored or reported.
            if (!isHas && !TextUtils.isEmpty(leDevice.getName())) {
                Log.i("devtag: ", "MyHandler BleScanManager:  onLeScan:add-------> threadName=" + Thread.currentThread().getName() + leDevice.toString());
                if (leDevice.getName().startsWith("DT SMART")) {
                    mLeDevices.add(leDevice);
                    Message message = new Message();
                    message.what = MSG_SCAN_DEVICE;
                    message.obj = leDevice;
                    mHandler.sendMessage(message);
                }
            }

        }

        @Override
        public void onScanFailed(int errorCode) {
            Log.i("devtag: ", " BleScanManager:  onScanFailed:-------> errorCode" + errorCode);
            // The error code travels in arg1 and is passed unchanged to onError.
            Message message = mHandler.obtainMessage();
            message.what = MSG_SCAN_FAIL;
            message.arg1 = errorCode;
            mHandler.sendMessage(message);
        }

        @Override
        public void onScanStop() {
            mHandler.sendEmptyMessage(MSG_SCAN_STOPPED);
        }
    };

    /**
     * Stops the scan without clearing mLeDevices, so getDevice still finds the devices seen so
     * far.
     */
    public void scanStop() {
        LeScanner.stopScan();
    }

    /**
     * Scanning is stopped first, then LeProxy is asked to connect. The outcome arrives later as a
     * local broadcast handled by mLocalReceiver.
     */
    public void connectDevice(String address) {
        LeScanner.stopScan();
        mLeProxy.connect(address, false);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
    }

    @Override
    public void onPause() {
        Log.i("devtag: ", " BleScanManager:  onPause:-------> ");
        LeScanner.stopScan();
    }

    @Override
    public void onStop() {
        Log.i("devtag: ", " BleScanManager:  onStop:-------> ");
    }

    /**
     * Undoes the constructor's registrations; the service and local receiver are released only
     * when the two-argument constructor set them up.
     */
    @Override
    public void onDestroy() {
        Log.i("devtag: ", " BleScanManager:  onDestroy:-------> mConnection= " + mConnection + "     mActivity=" + mActivity);
        if (mActivity == null) {
            return;
        }
        mActivity.unregisterReceiver(mReceiver);
        if (type == TYPE_BLUETOOTH_SCAN) {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mLocalReceiver);
            mActivity.unbindService(mConnection);
        }
        Log.i("devtag: ", " BleScanManager:  onDestroy:-------> unregisterReceiver(mConnection)= " + mConnection + "     mActivity=" + mActivity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 233: request to turn on bluetooth; 0: the user refused
        if (requestCode == 233) {
            // Cancelling the enable request shows a failure toast, then calls onFail 12000 ms
            // later if the activity and callback still exist.
            if (resultCode == Activity.RESULT_CANCELED) {
                if (mActivity == null || mActivity.isFinishing()) {
                    return;
                }
                ToastWithImage.getToastWithImage().ToastShow(mActivity, R.mipmap.ble_icon_open_fail, "蓝牙打开失败");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mActivity != null && !mActivity.isFinishing() && mBluetoothOpenCallback != null) {
                            mBluetoothOpenCallback.onFail();
                        }
                    }
                }, 12000);
            }

        } else {
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
        }
    }

    /**
     * Linear search of the current scan results by exact, case-sensitive address. Returns null
     * when the list or address is empty or nothing matches.
     */
    public LeDevice getDevice(String address) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {//4.3
            return null;
        }
        if (Empty.check(mLeDevices) || TextUtils.isEmpty(address)) {
            Log.i("devtag: ", " BleScanManager:  getDevice:-------> Empty.check(mLeDevices)||TextUtils.isEmpty(address)");
            return null;
        }
        for (LeDevice device : mLeDevices) {
            if (device.getAddress().equals(address)) {
                return device;
            }
        }
        return null;
    }

    /**
     * Finds the logged-in user's stored cup address among LeProxy's currently connected devices.
     * Returns null if none are connected, no address is stored, or there is no match.
     */
    public LeDevice getDeviceFormConnects() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {//4.3
            return null;
        }
        String address = WaterDrinkManager.Instance().getUserUserCupMac(LoginEntry.Instance().getUserId());
        List<BluetoothDevice> devices = LeProxy.getInstance().getConnectedDevices();
        if (Empty.check(devices) || TextUtils.isEmpty(address)) {
            Log.i("devtag: ", " BleScanManager:  getDeviceFormConnects():-------> Empty.check(ds)||TextUtils.isEmpty(address)");
            return null;
        }
        for (BluetoothDevice device : devices) {
            if (device.getAddress().equals(address)) {
                // A fresh LeDevice holding only name and address; no RSSI or scan record is
                // available for connected devices.
                return new LeDevice(device.getName(), device.getAddress());
            }
        }
        return null;
    }

    /**
     * Same lookup as the no-argument overload but against a caller-supplied address instead of the
     * stored one.
     */
    public LeDevice getDeviceFormConnects(String address) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {//4.3
            return null;
        }
        List<BluetoothDevice> devices = LeProxy.getInstance().getConnectedDevices();
        if (Empty.check(devices) || TextUtils.isEmpty(address)) {
            Log.i("devtag: ", " BleScanManager:  getDeviceFormConnects(1):-------> Empty.check(ds)||TextUtils.isEmpty(address)");
            return null;
        }
        for (BluetoothDevice device : devices) {
            if (device.getAddress().equals(address)) {
                return new LeDevice(device.getName(), device.getAddress());
            }
        }
        return null;
    }


    /**
     * Message codes that MyHandler switches on; each maps to one BluetoothScanCallBack method.
     */
    private static final int MSG_SCAN_STARTED = 1;
    private static final int MSG_SCAN_DEVICE = 2;
    private static final int MSG_SCAN_STOPPED = 3;
    private static final int MSG_SCAN_FAIL = 4;

    /**
     * Runs on its Looper's thread and forwards each scan message to the current
     * BluetoothScanCallBack. Unknown codes are ignored, and each case is skipped when no callback
     * is set.
     */
    private class MyHandler extends Handler {
        WeakReference<BleScanManager> reference;

        MyHandler(WeakReference<BleScanManager> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SCAN_STARTED:
                    Log.i("devtag: ", " MyHandler:  handleMessage:-------> 扫描开始");
                    if (mBluetoothScanCallBack != null) mBluetoothScanCallBack.onLeScanStart();
                    break;
                case MSG_SCAN_DEVICE:
                    Log.i("devtag: ", " MyHandler:  handleMessage:-------> 扫描设备");
                    if (mBluetoothScanCallBack != null) {
                        mBluetoothScanCallBack.onLeScanning((LeDevice) msg.obj);
                    }
                    break;
                case MSG_SCAN_STOPPED:
                    Log.i("devtag: ", " MyHandler:  handleMessage:-------> 扫描停止");
                    if (mBluetoothScanCallBack != null) mBluetoothScanCallBack.onLeScanStop();
                    break;
                case MSG_SCAN_FAIL:
                    if (mBluetoothScanCallBack != null) {
                        mBluetoothScanCallBack.onError(msg.arg1);
                    }
                    break;
            }
        }
    }

    /**
     * May be set or replaced at any time; the handler reads the field when each message is
     * handled, not when it is posted.
     */
    public void setBluetoothScanCallBack(BluetoothScanCallBack bluetoothScanCallBack) {
        this.mBluetoothScanCallBack = bluetoothScanCallBack;


    }

    public void setBleConnectCallBack(BleConnectCallBack bleConnectCallBack) {
        this.mBleConnectCallBack = bleConnectCallBack;
    }

    public void setBluetoothOpenCallback(BluetoothOpenCallback bluetoothOpenCallback) {
        mBluetoothOpenCallback = bluetoothOpenCallback;
    }

    /**
     * Receives scan start, each new matching device, stop and failure, all delivered through
     * MyHandler.
     */
    public interface BluetoothScanCallBack {
        void onLeScanStart();

        void onLeScanning(LeDevice leDevice);

        void onLeScanStop();

        void onError(int errorCode);
    }

    /**
     * Receives LeProxy connection events and raw data intents; only called for managers built with
     * the two-argument constructor.
     */
    public interface BleConnectCallBack {
        void onConnected(String address);

        void onDisconnect(String address);

        void onConnectError(String address);

        void onConnectTimeout(String address);

        void onReadData(Intent intent);

    }

    /**
     * onSuccess means Bluetooth is on and, on API 23 and above, location permission and service
     * are ready; onFail means the user declined to enable Bluetooth.
     */
    public interface BluetoothOpenCallback {
        void onSuccess();

        void onFail();
    }

}
