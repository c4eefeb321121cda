/*
 * Drives a Bluetooth LE band through a process-wide singleton. It scans for bands that advertise
 * the service UUID, opens a GATT link, subscribes to the notify characteristics, encodes commands
 * into frames for the command point, and decodes replies and streamed notifications into calls on
 * one QuanotraEventListener. Connecting needs calls in order: connect; startServiceDiscovery after
 * onConnected; ScanForServices after onQuanotraServiceDiscovered. onHandShaked ends the handshake.
 * Every descriptor and characteristic write goes through one FIFO queue that starts the next write
 * only after the previous write callback, because the Android GATT client takes one outstanding
 * request at a time. Status, characteristic handles, stream buffers and the firmware position are
 * fields shared by caller threads, Bluetooth callback threads and the main-looper handler.
 */
package com.ralbero.mitacsdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.text.format.Time;
import android.util.Log;

import com.ralbero.idtapi.Utilities;
import com.ralbero.mitacsdk.QuanotraEventListener.QiStatus;
import com.ralbero.mitacsdk.QuanotraEventListener.QuanotraError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Talks to the Qi band over Bluetooth LE. The band offers one GATT service with a command point
 * (written by the app, answered by notifications) and four notify-only features: sleep history,
 * 7-day step history, EKG and realtime steps.
 * <p>
 * Command frames are [opcode, payload...]; the band answers with [opcode | 0x80, payload...] or
 * with an error frame [0xFF, opcode, code]. Multi-byte numbers are big-endian (see
 * {@link Utilities}); dates are [year - 2000, month 1-12, day, hour, minute, second].
 * <p>
 * GATT operations run one at a time: each write waits for the write callback of the one before.
 */
public class QuanotraManager {

    public static String SDKVersion = "1.0.0";
    private static final String TAG = "QuanotraManager";

    /**
     * handleScanResult looks for this UUID in the advertised service list, and ScanForServices
     * looks the service up by it after discovery.
     */
    public static final UUID SERVICE_UUID = UUID.fromString("0000ff30-0000-1000-8000-00805f9b34fb");
    public static final UUID COMMAND_CHAR = UUID.fromString("0000ff31-0000-1000-8000-00805f9b34fb");
    public static final UUID HISTORY_CHAR = UUID.fromString("0000ff32-0000-1000-8000-00805f9b34fb");
    public static final UUID STEP_7DAYS_CHAR = UUID.fromString("0000ff33-0000-1000-8000-00805f9b34fb");
    public static final UUID EKG_CHAR = UUID.fromString("0000ff34-0000-1000-8000-00805f9b34fb");
    public static final UUID REALTIME_STEP_CHAR = UUID.fromString("0000ff35-0000-1000-8000-00805f9b34fb");
    /**
     * Each subscription writes this descriptor with ENABLE_NOTIFICATION_VALUE. onDescriptorWrite
     * counts a subscription as done only when the written descriptor has this UUID.
     */
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * A reply carries the same opcode with REPLY_FLAG set, and handleCommandReply clears the flag
     * before its switch. For example, a battery reply 0x89 maps back to 0x09.
     */
    public static final int CMD_GET_TIME = 0x01;
    public static final int CMD_SET_TIME = 0x02;
    public static final int CMD_GET_PROFILE = 0x03;
    public static final int CMD_SET_PROFILE = 0x04;
    public static final int CMD_GET_GOAL = 0x05;
    public static final int CMD_SET_GOAL = 0x06;
    public static final int CMD_GET_ALARM = 0x07;
    public static final int CMD_SET_ALARM = 0x08;
    public static final int CMD_GET_BATTERY = 0x09;
    public static final int CMD_GET_SERIAL = 0x0A;
    public static final int CMD_GET_FIRMWARE = 0x0B;
    public static final int CMD_GET_MAC = 0x0C;
    public static final int CMD_GET_FACTORY_UUID = 0x0D;
    public static final int CMD_GET_DISTANCE_UNIT = 0x0E;
    public static final int CMD_SET_DISTANCE_UNIT = 0x0F;
    public static final int CMD_GET_STEP_MEASURE_MODE = 0x10;
    public static final int CMD_SET_STEP_MEASURE_MODE = 0x11;
    public static final int CMD_GET_SLEEP_MODE = 0x12;
    public static final int CMD_ERASE_FLASH = 0x13;
    public static final int CMD_GET_OTA_MODE = 0x14;
    public static final int CMD_SWITCH_OTA = 0x15;
    public static final int CMD_OTA_DATA = 0x16;
    public static final int CMD_OTA_END = 0x17;
    /**
     * The data for these streams arrives on each feature's own characteristic. Among the stream
     * opcodes, only the STOP replies for 7-day steps, sleep and EKG raise callbacks.
     */
    public static final int CMD_START_REALTIME = 0x20;
    public static final int CMD_STOP_REALTIME = 0x21;
    public static final int CMD_START_7DAYS = 0x22;
    public static final int CMD_STOP_7DAYS = 0x23;
    public static final int CMD_START_SLEEP = 0x24;
    public static final int CMD_STOP_SLEEP = 0x25;
    public static final int CMD_START_CPC = 0x26;
    public static final int CMD_START_HRV = 0x27;
    public static final int CMD_STOP_EKG = 0x28;
    public static final int REPLY_FLAG = 0x80;
    /**
     * 0xFF with the reply flag cleared is 0x7F, which matches no case. handleCommandReply
     * therefore tests for an error frame before it strips the flag.
     */
    public static final int ERROR_FRAME = 0xFF;
    /** Error codes in an error frame. */
    public static final int ERR_DATA_FORMAT = 1, ERR_EKG_DEVICE = 2, ERR_EKG_RESULT = 3;
    /** First byte of a history, 7-day step or EKG notification. */
    public static final int STREAM_START = 0x00, STREAM_RECORD = 0x01, STREAM_END = 0x02;
    /**
     * Types 0x01 and 0x02 carry raw samples; 0x11 and 0x12 carry the final CPC or HRV result.
     */
    public static final int EKG_CPC_RAW = 0x01, EKG_HRV_RAW = 0x02, EKG_CPC_FINAL = 0x11, EKG_HRV_FINAL = 0x12;
    /** Firmware bytes per OTA data frame. */
    public static final int OTA_CHUNK = 16;
    /** A connection that has not finished its handshake by then is given up. */
    private static final long CONNECT_TIMEOUT_MS = 15000;

    /**
     * Lets listener signatures name QuanotraManager.userProfile; it adds no fields to the base
     * profile.
     */
    public static class userProfile extends com.ralbero.idtapi.userProfile {
    }

    /**
     * Four alarms: weekday and weekend wake-up, each with a nap alarm.
     */
    public static class AlarmSetting {
        public boolean weekdayAlarmEnabled;
        public int weekdayAlarmHour;
        public int weekdayAlarmMinute;
        public boolean weekdayNapAlarmEnabled;
        public int weekdayNapAlarmHour;
        public int weekdayNapAlarmMinute;
        public boolean weekendAlarmEnabled;
        public int weekendAlarmHour;
        public int weekendAlarmMinute;
        public boolean weekendNapAlarmEnabled;
        public int weekendNapAlarmHour;
        public int weekendNapAlarmMinute;
    }

    /**
     * Callers map these names to battery icons, so the names must not change.
     */
    public enum BATTERY_LEVEL {
        QI_BATTERY_UNKNOWN,
        QI_BATTERY_LV_0_25,
        QI_BATTERY_LV_25_50,
        QI_BATTERY_LV_50_75,
        QI_BATTERY_LV_75_100
    }

    /**
     * Sent to the band as its ordinal.
     */
    public enum DISTANCE_UNIT {
        QI_DISTANCE_UNIT_KM,
        QI_DISTANCE_UNIT_MILE
    }

    /**
     * Appears only in the listener's signature; this band reports no RAM size.
     */
    public enum RAMSIZE {
    }

    /**
     * getInstance is synchronized, so concurrent first calls still create only one instance.
     */
    private static QuanotraManager instance;

    /**
     * Holds the application context when there is one, so the singleton does not keep an Activity
     * alive.
     */
    private Context context;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Written by callers and read on Bluetooth threads. Several handlers copy it into a local
     * first, so a change between the null check and the call cannot reach them.
     */
    private volatile QuanotraEventListener listener;
    /**
     * Volatile because GATT callbacks, timeouts and callers all read and write it.
     */
    private volatile QiStatus status = QiStatus.QI_STATUS_READY;
    /**
     * Runs the scan and connect timeouts on the main looper; removeCallbacks on it cancels them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean receiverRegistered;

    private BluetoothGatt bluetoothGatt;
    private String deviceAddress;
    private BluetoothGattCharacteristic commandChar, historyChar, stepChar, ekgChar, realtimeChar;
    /**
     * Set to the number of features found and decremented by onSubscribed, which finishes the
     * handshake at zero. If a subscription fails, the count stays above zero and the connect
     * timeout ends the attempt.
     */
    private int featuresToSubscribe;

    /**
     * Each queued operation issues at most one GATT write and must end in runNext, either from the
     * write callback or directly when nothing was written.
     */
    private final ArrayDeque<Runnable> pendingOps = new ArrayDeque<>();
    /**
     * True from the start of an operation until its callback; enqueue starts the head of the queue
     * only when this is false.
     */
    private boolean opInFlight;

    /**
     * Non-null only while a scan runs. stopScan and adapterReceiver use it to tell whether one is
     * running.
     */
    private ScanCallback scanCallback;
    /**
     * Set only by a result that passes every filter in handleScanResult; the scan timeout reports
     * DEVICE_NOTFOUND when it is still false.
     */
    private boolean foundInScan;
    /**
     * Kept so that the scan resumed after Bluetooth comes back on uses the same timeout.
     */
    private int scanTimeoutMillis;
    /**
     * Set when Bluetooth turns off during a scan; cleared when the scan is restarted.
     */
    private boolean resumeScan;

    /**
     * Buffers for the running 7-day and sleep streams. START and END each replace the list object,
     * so a list already handed to the listener is never changed afterwards.
     */
    private ArrayList<StepHistory> stepRecords = new ArrayList<>();
    private ArrayList<SleepHistory> sleepRecords = new ArrayList<>();
    /**
     * Copied into every CPC record, because CPC packets carry no training type.
     */
    private QuanotraCPCEKG.TrainingType cpcTrainingType;

    /**
     * The image from initFirmwareUpdate. It is cleared when the band acknowledges OTA_END, or when
     * a later load fails.
     */
    private byte[] firmware;
    /**
     * Bytes sent so far. It is reset to 0 when the band confirms the switch to OTA mode.
     */
    private int otaSent;

    public static final String getSDKVersion() {
        return SDKVersion;
    }

    /**
     * The instance is created once; each call makes sure the Bluetooth adapter and the adapter
     * state receiver are in place (removeReceivers takes the receiver away again).
     */
    public static synchronized QuanotraManager getInstance(Context context) {
        // Creates the instance only on the first call, but attach runs every time so a new
        // application context or a removed receiver is picked up again.
        if (instance == null) {
            instance = new QuanotraManager();
        }
        instance.attach(context);
        return instance;
    }

    private void attach(Context c) {
        // Falls back to the given context when getApplicationContext returns null.
        Context app = c.getApplicationContext() != null ? c.getApplicationContext() : c;
        // Compared by reference, so only a different application object resets the receiver and
        // the adapter.
        if (this.context != app) {
            // another application object (a restarted host): start over on its adapter
            removeReceivers();
            this.context = app;
            bluetoothAdapter = null;
        }
        if (bluetoothAdapter == null) {
            BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            bluetoothAdapter = manager != null ? manager.getAdapter() : null;
        }
        if (!receiverRegistered) {
            // Keeps adapterReceiver getting adapter on/off broadcasts until removeReceivers; the
            // flag stops a second registration.
            context.registerReceiver(adapterReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
            receiverRegistered = true;
        }
    }

    /**
     * A later getInstance registers the receiver again. An exception from unregisterReceiver is
     * only logged, and the flag is cleared either way.
     */
    public void removeReceivers() {
        if (receiverRegistered) {
            try {
                context.unregisterReceiver(adapterReceiver);
            } catch (Exception e) {
                Log.w(TAG, "receiver already gone");
            }
            receiverRegistered = false;
        }
    }

    /**
     * Replaces any earlier listener. Passing null silences every callback and error report, since
     * each call site checks for null.
     */
    public void addEventListener(QuanotraEventListener listener) {
        this.listener = listener;
    }

    public QiStatus getStatus() {
        return status;
    }

    /**
     * Overwrites the status without checks. Any value other than ONHANDSHAKE makes a pending
     * connect timeout do nothing.
     */
    public void setStatus(QiStatus status) {
        this.status = status;
    }

    /**
     * step is what the listener receives as the status argument of onError.
     */
    private void error(QiStatus step, QuanotraError error) {
        Log.e(TAG, "error " + error + " at " + step);
        if (listener != null) {
            listener.onError(step, error);
        }
    }

    // ---------------------------------------------------------------- scanning

    /**
     * Reports every named band that advertises the Qi service. A positive timeout stops the scan
     * after that many ms and reports MITACERROR_DEVICE_NOTFOUND when nothing was found; 0 scans
     * until stopScan.
     */
    public void startScan(int timeoutMillis) {
        // There is no scanner without an adapter or with Bluetooth off, so the scan is refused.
        BluetoothLeScanner scanner = bluetoothAdapter != null && bluetoothAdapter.isEnabled()
                ? bluetoothAdapter.getBluetoothLeScanner() : null;
        if (scanner == null) {
            error(status, QuanotraError.MITACERROR_BLUETOOTH_NOT_INIT);
            return;
        }
        // Ends a scan already running and cancels its timeout, so only one ScanCallback is
        // registered at a time.
        stopScan();
        foundInScan = false;
        scanTimeoutMillis = timeoutMillis;
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                handleScanResult(result);
            }
        };
        // The scan has no filter; handleScanResult drops anything that does not advertise the
        // service.
        scanner.startScan(scanCallback);
        // A timeout of 0 or less posts nothing, so the scan runs until stopScan or until Bluetooth
        // turns off.
        if (timeoutMillis > 0) {
            handler.postDelayed(scanTimeout, timeoutMillis);
        }
    }

    private final Runnable scanTimeout = new Runnable() {
        @Override
        public void run() {
            stopScan();
            if (!foundInScan) {
                error(status, QuanotraError.MITACERROR_DEVICE_NOTFOUND);
            }
        }
    };

    public void stopScan() {
        // Cancels a pending timeout even when no scan is active. Once scanCallback is null,
        // further calls do nothing.
        handler.removeCallbacks(scanTimeout);
        if (scanCallback == null) {
            return;
        }
        // When Bluetooth is already off there may be no scanner; the callback is dropped anyway so
        // the next scan starts fresh.
        BluetoothLeScanner scanner = bluetoothAdapter != null ? bluetoothAdapter.getBluetoothLeScanner() : null;
        if (scanner != null) {
            scanner.stopScan(scanCallback);
        }
        scanCallback = null;
    }

    private void handleScanResult(ScanResult result) {
        ScanRecord record = result.getScanRecord();
        List<ParcelUuid> uuids = record != null ? record.getServiceUuids() : null;
        // Results without a scan record or without the service UUID are ignored.
        if (uuids == null || !uuids.contains(new ParcelUuid(SERVICE_UUID))) {
            return;
        }
        BluetoothDevice device = result.getDevice();
        // Prefers the advertised name and falls back to the device's cached name. Nameless devices
        // are skipped and do not count as found.
        String name = record.getDeviceName();
        if (name == null || name.length() == 0) {
            name = device.getName();
        }
        // With no listener a result is not counted either, so a timed scan still ends with
        // DEVICE_NOTFOUND.
        if (name == null || name.length() == 0 || listener == null) {
            return;
        }
        foundInScan = true;
        listener.onDeviceFound(device, result.getRssi());
        listener.onDeviceFound(device, result.getRssi(), name);
    }

    // ---------------------------------------------------------------- connection

    /**
     * Starts a connection; the handshake (service discovery, subscriptions) follows through the
     * listener as in QuanotraQueueManager. The status stays ONHANDSHAKE until onHandShaked.
     */
    public void connect(String address) {
        if (bluetoothAdapter == null || address == null) {
            error(status, QuanotraError.MITACERROR_BLUETOOTH_NOT_INIT);
            return;
        }
        BluetoothDevice device;
        try {
            // getRemoteDevice throws IllegalArgumentException for a malformed address string.
            device = bluetoothAdapter.getRemoteDevice(address);
        } catch (IllegalArgumentException e) {
            error(status, QuanotraError.MITACERROR_DEVICE_NOTFOUND);
            return;
        }
        // Closing the old link also empties the operation queue, so no frame queued for the old
        // link goes out on the new one.
        closeGatt();
        deviceAddress = address;
        status = QiStatus.QI_STATUS_ONHANDSHAKE;
        if (listener != null) {
            listener.onConnecting();
        }
        // Posted before connectGatt. onSubscribed cancels it when the last subscription completes,
        // and closeGatt cancels it too.
        handler.postDelayed(connectTimeout, CONNECT_TIMEOUT_MS);
        try {
            // With autoConnect false this is a direct attempt. A SecurityException, raised when
            // Bluetooth permission is missing, rolls back the timeout and the status.
            bluetoothGatt = device.connectGatt(context, false, gattCallback);
        } catch (SecurityException e) {
            handler.removeCallbacks(connectTimeout);
            status = QiStatus.QI_STATUS_READY;
            error(status, QuanotraError.MITACERROR_BLUETOOTH_NOT_INIT);
        }
    }

    private final Runnable connectTimeout = new Runnable() {
        @Override
        public void run() {
            // Acts only while the handshake is still running; any other status turns this run into
            // a no-op.
            if (status == QiStatus.QI_STATUS_ONHANDSHAKE) {
                closeGatt();
                status = QiStatus.QI_STATUS_READY;
                error(status, QuanotraError.MITACERROR_BLUETOOTH_NOTCONNECTED);
            }
        }
    };

    public void startServiceDiscovery() {
        // false means the request never started; otherwise the outcome arrives in
        // onServicesDiscovered.
        if (bluetoothGatt == null || !bluetoothGatt.discoverServices()) {
            error(status, QuanotraError.MITACERROR_BLUETOOTH_NOT_INIT);
        }
    }

    /**
     * Looks up the band's features on the discovered service, reports each one found, and
     * subscribes to their notifications one after another. The last subscription completes the
     * handshake.
     */
    public void ScanForServices() {
        // Must run after onQuanotraServiceDiscovered; before discovery the service lookup finds
        // nothing.
        BluetoothGattService service = bluetoothGatt != null ? bluetoothGatt.getService(SERVICE_UUID) : null;
        if (service == null) {
            error(status, QuanotraError.MITACERROR_DEVICE_NOTFOUND);
            return;
        }
        commandChar = service.getCharacteristic(COMMAND_CHAR);
        historyChar = service.getCharacteristic(HISTORY_CHAR);
        stepChar = service.getCharacteristic(STEP_7DAYS_CHAR);
        ekgChar = service.getCharacteristic(EKG_CHAR);
        realtimeChar = service.getCharacteristic(REALTIME_STEP_CHAR);
        // Only the command point is required; a missing notify feature is skipped and gets no
        // callbacks.
        if (commandChar == null) {
            error(status, QuanotraError.MITACERROR_DEVICE_NOTFOUND);
            return;
        }
        List<BluetoothGattCharacteristic> features = new ArrayList<>();
        // The array order sets the order of the Discovered callbacks and of the subscriptions,
        // command point first. A band with only the command point and EKG gives two Discovered
        // calls and a count of 2.
        for (BluetoothGattCharacteristic c : new BluetoothGattCharacteristic[]{commandChar, historyChar, stepChar, ekgChar, realtimeChar}) {
            if (c != null) {
                features.add(c);
                reportFeature(c.getUuid(), false);
            }
        }
        // The count must be set before any subscribe call. enqueue can run a subscription at once,
        // and a characteristic without a descriptor decrements the count during that call.
        featuresToSubscribe = features.size();
        for (BluetoothGattCharacteristic c : features) {
            subscribe(c);
        }
    }

    private void reportFeature(UUID uuid, boolean subscribed) {
        QuanotraEventListener l = listener;
        if (l == null) {
            return;
        }
        if (COMMAND_CHAR.equals(uuid)) {
            if (subscribed) l.onCommandPointFeatureSubscribed(); else l.onCommandPointFeatureDiscovered();
        } else if (HISTORY_CHAR.equals(uuid)) {
            if (subscribed) l.onHistoryFeatureSubscribed(); else l.onHistoryFeatureDiscovered();
        } else if (STEP_7DAYS_CHAR.equals(uuid)) {
            if (subscribed) l.on7DaysStepFeatureSubscribed(); else l.on7DaysStepFeatureDiscovered();
        } else if (EKG_CHAR.equals(uuid)) {
            if (subscribed) l.onEKGFeatureSubscribed(); else l.onEKGFeatureDiscovered();
        } else if (REALTIME_STEP_CHAR.equals(uuid)) {
            if (subscribed) l.onRealtimeStepEventSubscribed(); else l.onRealtimeStepFeatureDiscovered();
        }
    }

    /**
     * Queues a subscription. It finishes in onDescriptorWrite, or directly when there is no
     * descriptor or the write is refused.
     */
    private void subscribe(final BluetoothGattCharacteristic c) {
        enqueue(new Runnable() {
            @Override
            public void run() {
                BluetoothGatt gatt = bluetoothGatt;
                if (gatt == null) {
                    runNext();
                    return;
                }
                // Turns on local delivery of notifications; the band itself starts sending only
                // after the descriptor write.
                gatt.setCharacteristicNotification(c, true);
                BluetoothGattDescriptor descriptor = c.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
                // Without a descriptor no write callback will come, so the feature counts as
                // subscribed and the queue moves on here.
                if (descriptor == null) {
                    onSubscribed(c.getUuid());
                    runNext();
                    return;
                }
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                // A refused write produces no callback, so the queue moves on here. The feature is
                // never counted, and the handshake waits for the timeout.
                if (!gatt.writeDescriptor(descriptor)) {
                    error(status, QuanotraError.MITACERROR_BLUETOOTH_NOTCONNECTED);
                    runNext();
                }
            }
        });
    }

    /**
     * Reports the Subscribed callback and counts down. With five features, the fifth call reaches
     * zero, cancels the timeout, sets READY and calls onHandShaked.
     */
    private void onSubscribed(UUID uuid) {
        reportFeature(uuid, true);
        if (--featuresToSubscribe == 0) {
            handler.removeCallbacks(connectTimeout);
            status = QiStatus.QI_STATUS_READY;
            if (listener != null) {
                listener.onHandShaked();
            }
        }
    }

    /**
     * Only asks the stack to drop the link. The GATT object stays open until
     * onConnectionStateChange reports DISCONNECTED and closeGatt runs.
     */
    public void disconnect() {
        if (bluetoothGatt == null) {
            error(status, QuanotraError.MITACERROR_BLUETOOTH_NOT_INIT);
            return;
        }
        bluetoothGatt.disconnect();
    }

    /**
     * Releases the link at once. After close() Android delivers no further GATT callbacks, so
     * onDisconnect is not called and the status is left unchanged.
     */
    public void close() {
        if (bluetoothGatt == null) {
            error(status, QuanotraError.MITACERROR_BLUETOOTH_NOT_INIT);
            return;
        }
        closeGatt();
    }

    /**
     * Synchronized like enqueue and runNext, so the queue is never cleared while either one runs.
     */
    private synchronized void closeGatt() {
        handler.removeCallbacks(connectTimeout);
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
        // With the handles gone, later sends fail at once with BLUETOOTH_NOT_INIT. Clearing the
        // queue and the in-flight flag lets the next link start with an empty queue.
        commandChar = historyChar = stepChar = ekgChar = realtimeChar = null;
        pendingOps.clear();
        opInFlight = false;
    }

    // ---------------------------------------------------------------- GATT operation queue

    private synchronized void enqueue(Runnable op) {
        // Starts the operation at once when the queue is idle; otherwise it waits for a write
        // callback to call runNext.
        pendingOps.add(op);
        if (!opInFlight) {
            runNext();
        }
    }

    private synchronized void runNext() {
        // An empty queue clears opInFlight, so the next enqueue runs immediately. The operation
        // runs while the lock is held.
        Runnable op = pendingOps.poll();
        opInFlight = op != null;
        if (op != null) {
            op.run();
        }
    }

    /**
     * Writes one command frame to the command point. Without a connection the command is refused
     * with MITACERROR_BLUETOOTH_NOT_INIT under the given status.
     */
    private void send(final QiStatus step, int opcode, int... payload) {
        // Each payload int is cut to its low byte, so callers pass values 0-255 or split them
        // first. send(step, 0x0F, 1) gives the frame {0x0F, 0x01}.
        final byte[] frame = new byte[payload.length + 1];
        frame[0] = (byte) opcode;
        for (int i = 0; i < payload.length; i++) {
            frame[i + 1] = (byte) payload[i];
        }
        sendFrame(step, frame);
    }

    private void sendFrame(final QiStatus step, final byte[] frame) {
        // Refuses at call time when there is no link or no command point.
        if (bluetoothGatt == null || commandChar == null) {
            error(step, QuanotraError.MITACERROR_BLUETOOTH_NOT_INIT);
            return;
        }
        enqueue(new Runnable() {
            @Override
            public void run() {
                // Read again at run time, because the link may have closed while the frame waited
                // in the queue.
                BluetoothGatt gatt = bluetoothGatt;
                BluetoothGattCharacteristic c = commandChar;
                if (gatt == null || c == null) {
                    // The queue moves on before the listener hears about the error, so one failed
                    // frame does not hold up the ones behind it.
                    runNext();
                    error(step, QuanotraError.MITACERROR_BLUETOOTH_NOTCONNECTED);
                    return;
                }
                c.setValue(frame);
                // A refused write gets no onCharacteristicWrite, so the queue is advanced here.
                if (!gatt.writeCharacteristic(c)) {
                    runNext();
                    error(step, QuanotraError.MITACERROR_BLUETOOTH_NOTCONNECTED);
                }
            }
        });
    }

    // ---------------------------------------------------------------- commands

    /**
     * Sends date, time and zone; is24Hour sets the band's clock format and the last flag whether
     * daylight saving time applies. Returns false for a year the band cannot hold.
     */
    public boolean setDate(Date date, TimeZone timeZone, boolean is24Hour, boolean isDaylightSavingTime) {
        // Uses a calendar in the target zone, so the fields are wall-clock values there.
        Calendar cal = Calendar.getInstance(timeZone);
        cal.setTime(date);
        // The year travels as an offset from 2000 in one byte, e.g. 2024 gives 24; years before
        // 2000 or after 2255 are rejected.
        int year = cal.get(Calendar.YEAR) - 2000;
        if (year < 0 || year > 255) {
            return false;
        }
        // The raw offset, without daylight saving, in quarter hours: GMT+05:30 gives 19,800,000 /
        // 900,000 = 22. A negative zone's value wraps to a byte in send, and zoneOf reads it back
        // as signed.
        int quarters = timeZone.getRawOffset() / (15 * 60 * 1000);
        // Calendar months are 0-based, so 1 is added to send 1-12.
        send(QiStatus.QI_STATUS_SET_DATE, CMD_SET_TIME, year, cal.get(Calendar.MONTH) + 1,
                cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE),
                cal.get(Calendar.SECOND), quarters, is24Hour ? 1 : 0, isDaylightSavingTime ? 1 : 0);
        // true only means the values passed the check. A refused send is reported through onError,
        // and the band's answer comes in onSetTime.
        return true;
    }

    public void getDate() {
        send(status, CMD_GET_TIME);
    }

    /**
     * Age 1-120 years, height 50-250 cm and weight 10-300 kg are accepted; weight goes out in
     * tenths of a kg.
     */
    public boolean setProfile(userProfile profile) {
        if (profile == null || profile.age < 1 || profile.age > 120 || profile.height < 50 || profile.height > 250
                || profile.weight < 10 || profile.weight > 300) {
            return false;
        }
        // Weight goes out in tenths of a kg: 72.5 kg becomes 725, sent as {0x02, 0xD5}. Age and
        // height fit one byte within the accepted ranges.
        byte[] weight = Utilities.getByteArrayFromInteger(Math.round(profile.weight * 10), 2);
        send(QiStatus.QI_STATUS_SET_PROFILE, CMD_SET_PROFILE, profile.isMale ? 1 : 0, profile.age, profile.height,
                weight[0], weight[1]);
        return true;
    }

    public void getProfile() {
        send(status, CMD_GET_PROFILE);
    }

    /**
     * Daily goals: steps (up to 16,777,215), kcal and minutes (up to 65,535) and km (up to 255).
     */
    public boolean setGoal(int step, int cal, int km, int minute) {
        // Each limit is the largest value its field can hold: 3 bytes for steps, 2 for kcal and
        // minutes, 1 for km.
        if (step < 0 || step > 0xFFFFFF || cal < 0 || cal > 0xFFFF || km < 0 || km > 0xFF
                || minute < 0 || minute > 0xFFFF) {
            return false;
        }
        // 10,000 steps are sent as {0x00, 0x27, 0x10}.
        byte[] s = Utilities.getByteArrayFromInteger(step, 3);
        byte[] c = Utilities.getByteArrayFromInteger(cal, 2);
        byte[] m = Utilities.getByteArrayFromInteger(minute, 2);
        send(QiStatus.QI_STATUS_SET_GOAL, CMD_SET_GOAL, s[0], s[1], s[2], c[0], c[1], km, m[0], m[1]);
        return true;
    }

    public void getGoal() {
        send(status, CMD_GET_GOAL);
    }

    /**
     * isOn is the master switch. The four alarms go out as (enabled, hour, minute) in the order
     * weekday nap, weekday, weekend nap, weekend. Hours 0-23 and minutes 0-59 are accepted.
     */
    public boolean setAlarm(boolean isOn, AlarmSetting s) {
        if (s == null) {
            return false;
        }
        // The hour and minute pairs are collected in wire order, so the same array serves the
        // range check and the frame.
        int[] times = {s.weekdayNapAlarmHour, s.weekdayNapAlarmMinute, s.weekdayAlarmHour, s.weekdayAlarmMinute,
                s.weekendNapAlarmHour, s.weekendNapAlarmMinute, s.weekendAlarmHour, s.weekendAlarmMinute};
        for (int i = 0; i < times.length; i += 2) {
            if (times[i] < 0 || times[i] > 23 || times[i + 1] < 0 || times[i + 1] > 59) {
                return false;
            }
        }
        // The frame is 14 bytes: opcode, master switch, then four groups of (enabled, hour,
        // minute).
        send(QiStatus.QI_STATUS_SET_ALARM, CMD_SET_ALARM, isOn ? 1 : 0,
                s.weekdayNapAlarmEnabled ? 1 : 0, times[0], times[1],
                s.weekdayAlarmEnabled ? 1 : 0, times[2], times[3],
                s.weekendNapAlarmEnabled ? 1 : 0, times[4], times[5],
                s.weekendAlarmEnabled ? 1 : 0, times[6], times[7]);
        return true;
    }

    /**
     * withNap asks the band to include the two nap alarms; without it they come back disabled.
     */
    public void getAlarm(boolean withNap) {
        send(QiStatus.QI_STATUS_GET_ALARM, CMD_GET_ALARM, withNap ? 1 : 0);
    }

    /**
     * Like the other bare getters, this sends the opcode alone under the current status, so a send
     * error for it is reported with whatever the manager is doing at the time.
     */
    public void getBatteryLevel() {
        send(status, CMD_GET_BATTERY);
    }

    public void getSerial() {
        send(status, CMD_GET_SERIAL);
    }

    public void getFirmwareVersion() {
        send(status, CMD_GET_FIRMWARE);
    }

    public void getMacAddress() {
        send(status, CMD_GET_MAC);
    }

    public void getFactoryUUID() {
        send(status, CMD_GET_FACTORY_UUID);
    }

    public void getDistanceUnit() {
        send(status, CMD_GET_DISTANCE_UNIT);
    }

    /**
     * The unit goes out as its ordinal: KM is 0, MILE is 1.
     */
    public void SetDistanceUnit(DISTANCE_UNIT unit) {
        send(QiStatus.QI_STATUS_SET_DISTANCE_UNIT, CMD_SET_DISTANCE_UNIT, unit.ordinal());
    }

    public void getStepMeasureMode() {
        send(status, CMD_GET_STEP_MEASURE_MODE);
    }

    public void setStepMeasureMode(boolean mode) {
        send(QiStatus.QI_STATUS_SET_STEP_MEASURE_MODE, CMD_SET_STEP_MEASURE_MODE, mode ? 1 : 0);
    }

    public void getSleepStatus() {
        send(status, CMD_GET_SLEEP_MODE);
    }

    public void emptyFlashData() {
        send(status, CMD_ERASE_FLASH);
    }

    public void getOTAMode() {
        send(status, CMD_GET_OTA_MODE);
    }

    /**
     * Loads the firmware image that switchOTAMode will send. Returns false when the file cannot be
     * read or is empty.
     */
    public boolean initFirmwareUpdate(String path) {
        // Accepts only an existing regular file.
        File file = path != null ? new File(path) : null;
        if (file == null || !file.isFile()) {
            return false;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Reads the whole file into memory, because the transfer later slices it into 16-byte
            // frames.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            firmware = out.toByteArray();
        } catch (IOException e) {
            // A read error discards any image loaded earlier, and the method returns false.
            firmware = null;
        }
        return firmware != null && firmware.length > 0;
    }

    /**
     * Puts the band into update mode; when a firmware image was loaded, its transfer starts once
     * the band confirms.
     */
    public void switchOTAMode() {
        // The reply to this command triggers the transfer in handleCommandReply. Without a loaded
        // image the reply does nothing.
        send(status, CMD_SWITCH_OTA);
    }

    /**
     * Sends the chunk at otaSent and advances the position. It runs once on the switch reply and
     * again on each data reply, so only one chunk waits for an answer at a time; past the end it
     * sends OTA_END instead.
     */
    private void sendNextFirmwareChunk() {
        if (firmware == null) {
            return;
        }
        if (otaSent >= firmware.length) {
            send(status, CMD_OTA_END);
            return;
        }
        // The last chunk can be shorter. A 40-byte image goes out as chunks of 16, 16 and 8 bytes
        // with numbers 0, 1 and 2, then OTA_END.
        int len = Math.min(OTA_CHUNK, firmware.length - otaSent);
        byte[] frame = new byte[3 + len];
        frame[0] = (byte) CMD_OTA_DATA;
        // The frame carries the chunk number, not the byte offset, in two bytes, so numbers go up
        // to 65,535.
        byte[] offset = Utilities.getByteArrayFromInteger(otaSent / OTA_CHUNK, 2);
        frame[1] = offset[0];
        frame[2] = offset[1];
        System.arraycopy(firmware, otaSent, frame, 3, len);
        otaSent += len;
        sendFrame(status, frame);
    }

    /**
     * This reply and the other start and stop replies below only acknowledge the command; records
     * arrive on the feature characteristics and go through the handlers further down.
     */
    public void startRealtimeStepCount() {
        send(status, CMD_START_REALTIME);
    }

    public void stopRealtimeStepCount() {
        send(status, CMD_STOP_REALTIME);
    }

    public void startGet7daysStep() {
        send(status, CMD_START_7DAYS);
    }

    public void stopGet7daysStep() {
        send(status, CMD_STOP_7DAYS);
    }

    public void startSleepData() {
        send(status, CMD_START_SLEEP);
    }

    public void stopSleepData() {
        send(status, CMD_STOP_SLEEP);
    }

    /**
     * CPC measurement: param and the training type go to the band with the duration in seconds.
     */
    public void startCPCEkg(int param, QuanotraCPCEKG.TrainingType trainingType, int durationMillis) {
        // Kept so every raw and final CPC record of this measurement carries the training type.
        cpcTrainingType = trainingType;
        // Milliseconds are cut to whole seconds in two bytes: 90,500 ms gives 90, sent as {0x00,
        // 0x5A}.
        byte[] seconds = Utilities.getByteArrayFromInteger(durationMillis / 1000, 2);
        status = QiStatus.QI_STATUS_START_CPC_EKG;
        // The training type goes out as its ordinal. START_EKG_MEASURE is the step reported if the
        // frame cannot be sent.
        send(QiStatus.QI_STATUS_START_EKG_MEASURE, CMD_START_CPC, param, trainingType.ordinal(), seconds[0], seconds[1]);
    }

    public void startHRVEkg(int param, int durationMillis) {
        byte[] seconds = Utilities.getByteArrayFromInteger(durationMillis / 1000, 2);
        status = QiStatus.QI_STATUS_START_HRV_EKG;
        send(QiStatus.QI_STATUS_START_EKG_MEASURE, CMD_START_HRV, param, seconds[0], seconds[1]);
    }

    /**
     * The status goes back to READY only when the STOP reply arrives.
     */
    public void stopEKG() {
        send(status, CMD_STOP_EKG);
    }

    // ---------------------------------------------------------------- incoming data

    private void handleCommandReply(byte[] v) {
        // Decodes one command-point notification into one listener call. Fields are read at fixed
        // offsets, so a reply that is too short throws ArrayIndexOutOfBoundsException, which is
        // reported as CHAR_DATA_FORMAT.
        QuanotraEventListener l = listener;
        if (l == null || v == null || v.length == 0) {
            return;
        }
        int op = v[0] & 0xFF;
        if (op == ERROR_FRAME) {
            // A truncated error frame falls back to opcode 0, which statusOf maps to the current
            // status, and to the data-format code.
            int cmd = v.length > 1 ? v[1] & 0xFF : 0;
            int code = v.length > 2 ? v[2] & 0xFF : ERR_DATA_FORMAT;
            // The two EKG codes take precedence whatever the command. [0xFF, 0x11, 0x01] gives
            // SET_STEP_MEASURE_MODE at step QI_STATUS_SET_STEP_MEASURE_MODE.
            QuanotraError e = code == ERR_EKG_DEVICE ? QuanotraError.MITACERROR_EKG_DEVICE_FAIL
                    : code == ERR_EKG_RESULT ? QuanotraError.MITACERROR_EKG_ERROR_RESULT
                    : cmd == CMD_SET_STEP_MEASURE_MODE ? QuanotraError.MITACERROR_SET_STEP_MEASURE_MODE
                    : QuanotraError.MITACERROR_CHAR_DATA_FORMAT;
            error(statusOf(cmd), e);
            return;
        }
        try {
            // Clearing the flag also makes a frame sent without it, such as 0x09, decode like its
            // reply.
            switch (op & ~REPLY_FLAG) {
                case CMD_GET_TIME: {
                    // Bytes 1-6 hold the date, byte 7 the zone in quarter hours and byte 8 the
                    // daylight-saving flag.
                    Time t = Utilities.getTimeFromByteArray(v, 1, 2000);
                    TimeZone zone = zoneOf(v[7]);
                    Calendar cal = Calendar.getInstance(zone);
                    // Clearing the calendar zeroes the milliseconds, which the band does not send.
                    cal.clear();
                    // Utilities keeps the month as sent (1-12), so it is turned into Calendar's
                    // 0-based month here.
                    cal.set(t.year, t.month - 1, t.monthDay, t.hour, t.minute, t.second);
                    l.onGetTime(cal.getTime(), zone, v[8] != 0);
                    break;
                }
                case CMD_SET_TIME:
                    l.onSetTime(v[1] != 0, v[2] != 0);
                    break;
                case CMD_GET_PROFILE: {
                    userProfile p = new userProfile();
                    p.isMale = v[1] != 0;
                    p.age = v[2] & 0xFF;
                    p.height = v[3] & 0xFF;
                    // Weight comes back in tenths: {0x02, 0xD5} is 725, which gives 72.5 kg.
                    p.weight = Utilities.getIntFromByteArray(v, 4, 2) / 10f;
                    l.onGetProfile(p);
                    break;
                }
                case CMD_SET_PROFILE:
                    l.onSetProfile(v[1] != 0);
                    break;
                case CMD_GET_GOAL:
                    // The layout matches setGoal: steps in 3 bytes, kcal in 2, km in 1, minutes in
                    // 2.
                    l.onGetGoal(Utilities.getIntFromByteArray(v, 1, 3), Utilities.getIntFromByteArray(v, 4, 2),
                            v[6] & 0xFF, Utilities.getIntFromByteArray(v, 7, 2));
                    break;
                case CMD_SET_GOAL:
                    l.onSetGoal(v[1] != 0);
                    break;
                case CMD_GET_ALARM: {
                    AlarmSetting s = new AlarmSetting();
                    // Byte 1 is the master switch; the four groups follow in the same order as
                    // setAlarm sends them.
                    s.weekdayNapAlarmEnabled = v[2] != 0;
                    s.weekdayNapAlarmHour = v[3];
                    s.weekdayNapAlarmMinute = v[4];
                    s.weekdayAlarmEnabled = v[5] != 0;
                    s.weekdayAlarmHour = v[6];
                    s.weekdayAlarmMinute = v[7];
                    s.weekendNapAlarmEnabled = v[8] != 0;
                    s.weekendNapAlarmHour = v[9];
                    s.weekendNapAlarmMinute = v[10];
                    s.weekendAlarmEnabled = v[11] != 0;
                    s.weekendAlarmHour = v[12];
                    s.weekendAlarmMinute = v[13];
                    l.onGetAlarm(v[1] != 0, s);
                    break;
                }
                case CMD_SET_ALARM:
                    l.onSetAlarm(v[1] != 0, v[2] != 0);
                    break;
                case CMD_GET_BATTERY:
                    // Byte 1 is the charging flag and byte 2 the percentage.
                    l.onGetBatteryLevel(v[1] != 0, batteryLevel(v[2] & 0xFF));
                    break;
                case CMD_GET_SERIAL:
                    // The bytes after the opcode are decoded with the platform charset, then
                    // trimmed.
                    l.onGetSerial(text(v));
                    break;
                case CMD_GET_FIRMWARE:
                    l.onGetFirmwareVersion(text(v));
                    break;
                case CMD_GET_MAC: {
                    StringBuilder mac = new StringBuilder();
                    // Six bytes in the order received, as uppercase two-digit hex joined by
                    // colons.
                    for (int i = 1; i <= 6; i++) {
                        mac.append(i > 1 ? ":" : "").append(String.format("%02X", v[i] & 0xFF));
                    }
                    l.onGetMacAddress(mac.toString());
                    break;
                }
                case CMD_GET_FACTORY_UUID: {
                    long msb = 0, lsb = 0;
                    // The first eight bytes form the high half of the UUID and the next eight the
                    // low half.
                    for (int i = 1; i <= 8; i++) msb = (msb << 8) | (v[i] & 0xFF);
                    for (int i = 9; i <= 16; i++) lsb = (lsb << 8) | (v[i] & 0xFF);
                    l.onGetFactoryUUID(new UUID(msb, lsb).toString());
                    break;
                }
                case CMD_GET_DISTANCE_UNIT:
                    // A byte outside the enum's range throws, and the error is reported as
                    // CHAR_DATA_FORMAT.
                    l.onGetDistanceUnit(DISTANCE_UNIT.values()[v[1]]);
                    break;
                case CMD_SET_DISTANCE_UNIT:
                    l.onSetDistanceUnit();
                    break;
                case CMD_GET_STEP_MEASURE_MODE:
                    l.onGetStepMeasureMode(v[1] != 0);
                    break;
                case CMD_SET_STEP_MEASURE_MODE:
                    l.onSetStepMeasureMode(v[1] != 0);
                    break;
                case CMD_GET_SLEEP_MODE:
                    l.onGetSleepMode(v[1] != 0);
                    break;
                case CMD_ERASE_FLASH:
                    l.onFlashDataErased(v[1] != 0);
                    break;
                case CMD_GET_OTA_MODE:
                    l.onGetOTAMode(v[1] != 0);
                    break;
                case CMD_SWITCH_OTA:
                    // The band's confirmation starts the transfer from the first byte.
                    otaSent = 0;
                    sendNextFirmwareChunk();
                    break;
                case CMD_OTA_DATA:
                    if (firmware != null) {
                        // Progress is reported after each acknowledged chunk. For a 40-byte image
                        // the values are 40, 80 and 100, and then OTA_END is sent.
                        l.onOTAUpdateProgress(otaSent * 100 / firmware.length);
                        sendNextFirmwareChunk();
                    }
                    break;
                case CMD_OTA_END:
                    // Once the image is cleared, a later switch reply sends nothing until
                    // initFirmwareUpdate loads one again.
                    firmware = null;
                    l.onOTAUpdateEnd();
                    break;
                case CMD_STOP_7DAYS:
                    l.on7daysStepDataStop();
                    break;
                case CMD_STOP_SLEEP:
                    l.onSleepDataStop();
                    break;
                case CMD_STOP_EKG:
                    // Ends a measurement stopped by the app; a final EKG record sets READY on its
                    // own.
                    status = QiStatus.QI_STATUS_READY;
                    l.onEKGStop();
                    break;
                default:
                    // Acknowledgements of the START commands and of STOP_REALTIME; the data follows on
                    // the feature's own channel.
                    break;
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            error(statusOf(op & ~REPLY_FLAG), QuanotraError.MITACERROR_CHAR_DATA_FORMAT);
        }
    }

    /**
     * Maps the opcode named in an error frame to the step passed to onError. Opcodes without a
     * step of their own fall back to the current status.
     */
    private QiStatus statusOf(int cmd) {
        switch (cmd) {
            case CMD_SET_TIME:
                return QiStatus.QI_STATUS_SET_DATE;
            case CMD_SET_PROFILE:
                return QiStatus.QI_STATUS_SET_PROFILE;
            case CMD_SET_GOAL:
                return QiStatus.QI_STATUS_SET_GOAL;
            case CMD_SET_ALARM:
                return QiStatus.QI_STATUS_SET_ALARM;
            case CMD_GET_ALARM:
                return QiStatus.QI_STATUS_GET_ALARM;
            case CMD_SET_DISTANCE_UNIT:
                return QiStatus.QI_STATUS_SET_DISTANCE_UNIT;
            case CMD_SET_STEP_MEASURE_MODE:
                return QiStatus.QI_STATUS_SET_STEP_MEASURE_MODE;
            case CMD_START_CPC:
            case CMD_START_HRV:
                return QiStatus.QI_STATUS_START_EKG_MEASURE;
            default:
                return status;
        }
    }

    /** A zone from its offset in quarter hours, e.g. 32 gives GMT+08:00. */
    private static TimeZone zoneOf(byte quarters) {
        // The byte is read as signed: -20 gives -300 minutes, which is GMT-05:00, and 22 gives
        // GMT+05:30.
        int minutes = quarters * 15;
        return TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", minutes < 0 ? "-" : "+",
                Math.abs(minutes) / 60, Math.abs(minutes) % 60));
    }

    /** 0-25% is the lowest level; anything above 100 (the band's "unknown") is UNKNOWN. */
    static BATTERY_LEVEL batteryLevel(int percent) {
        // Each level includes its upper bound: 25 is 0-25, 26 is 25-50, 100 is 75-100.
        if (percent > 100) return BATTERY_LEVEL.QI_BATTERY_UNKNOWN;
        if (percent <= 25) return BATTERY_LEVEL.QI_BATTERY_LV_0_25;
        if (percent <= 50) return BATTERY_LEVEL.QI_BATTERY_LV_25_50;
        if (percent <= 75) return BATTERY_LEVEL.QI_BATTERY_LV_50_75;
        return BATTERY_LEVEL.QI_BATTERY_LV_75_100;
    }

    private static String text(byte[] v) {
        // Skips the opcode byte. Trailing padding such as spaces or NULs is removed by trim.
        return new String(v, 1, v.length - 1).trim();
    }

    /**
     * Realtime report: steps (3 bytes), kcal (2), distance in metres (2), active minutes (2). A
     * lone STREAM_END means the band ended the stream by itself; the app's own stop is only
     * acknowledged on the command point.
     */
    private void handleRealtimeStep(byte[] v) {
        if (listener == null || v == null) {
            return;
        }
        // A one-byte END frame is the only frame that ends the stream; every other frame must hold
        // a full report.
        if (v.length == 1 && v[0] == STREAM_END) {
            listener.onRealtimeStepStop();
            return;
        }
        // 9 bytes are required: 3 for steps plus 2 each for kcal, metres and minutes.
        if (v.length < 9) {
            error(status, QuanotraError.MITACERROR_CHAR_DATA_FORMAT);
            return;
        }
        StepHistory sh = new StepHistory();
        // The report carries no time, so it is stamped with the time it arrived.
        sh.timestamp = new Date();
        sh.step = Utilities.getIntFromByteArray(v, 0, 3);
        sh.calories = Utilities.getIntFromByteArray(v, 3, 2);
        // Metres become km: 1500 gives 1.5.
        sh.distance = Utilities.getIntFromByteArray(v, 5, 2) / 1000f;
        sh.runtime = Utilities.getIntFromByteArray(v, 7, 2);
        listener.onGetRealtimeStep(sh);
    }

    /**
     * 7-day history: START, then one RECORD per hour with steps
     * [y, M, d, H, steps(2), kcal(2), metres(2), active minutes], then END with the whole list.
     */
    private void handleStepHistory(byte[] v) {
        QuanotraEventListener l = listener;
        if (l == null || v == null || v.length == 0) {
            return;
        }
        switch (v[0]) {
            case STREAM_START:
                // START drops any partial list from an earlier stream that never ended.
                stepRecords = new ArrayList<>();
                l.on7daysStepDataStart();
                break;
            case STREAM_RECORD: {
                // 12 bytes are required: type, four date bytes, three 2-byte counts and one minute
                // byte.
                if (v.length < 12) {
                    error(status, QuanotraError.MITACERROR_CHAR_DATA_FORMAT);
                    return;
                }
                // The hour is read in the device's default zone, with minutes and seconds zero, so
                // each record marks the start of its hour.
                Calendar cal = Calendar.getInstance();
                cal.clear();
                cal.set(2000 + (v[1] & 0xFF), (v[2] & 0xFF) - 1, v[3] & 0xFF, v[4] & 0xFF, 0, 0);
                StepHistory sh = new StepHistory();
                sh.timestamp = cal.getTime();
                // Hourly steps use 2 bytes (up to 65,535), where the realtime total uses 3.
                sh.step = Utilities.getIntFromByteArray(v, 5, 2);
                sh.calories = Utilities.getIntFromByteArray(v, 7, 2);
                sh.distance = Utilities.getIntFromByteArray(v, 9, 2) / 1000f;
                sh.runtime = v[11] & 0xFF;
                stepRecords.add(sh);
                break;
            }
            case STREAM_END:
                // A RECORD without a preceding START is added to the current list and delivered
                // here as well.
                l.on7daysStepDataReceived(stepRecords);
                stepRecords = new ArrayList<>();
                break;
            default:
                break;
        }
    }

    /**
     * Sleep history: START, then one RECORD per night [bed time (6-byte date), minutes to fall
     * asleep (h, m), in bed (h, m), asleep (h, m), awake (h, m), wake-up alarm (h, m), times
     * awake, efficiency %], then END with the whole list.
     */
    private void handleSleepHistory(byte[] v) {
        QuanotraEventListener l = listener;
        if (l == null || v == null || v.length == 0) {
            return;
        }
        switch (v[0]) {
            case STREAM_START:
                // Unlike the 7-day stream, START here raises no callback.
                sleepRecords = new ArrayList<>();
                break;
            case STREAM_RECORD: {
                // 19 bytes are required: type, 6 date bytes, five (hour, minute) pairs and two
                // count bytes.
                if (v.length < 19) {
                    error(status, QuanotraError.MITACERROR_CHAR_DATA_FORMAT);
                    return;
                }
                Time bed = Utilities.getTimeFromByteArray(v, 1, 2000);
                // Switches from the month as sent to Time's 0-based month; normalize then fills in
                // the derived fields.
                bed.month--;
                bed.normalize(false);
                Time alarm = Utilities.getHourAndMinuteOnlyFromByteArray(v, 15);
                Time wake = new Time();
                // The wake-up time starts on the bed date and takes the alarm's hour and minute.
                wake.set(bed.toMillis(false));
                wake.hour = alarm.hour;
                wake.minute = alarm.minute;
                wake.second = 0;
                wake.normalize(false);
                // An alarm not after bed time belongs to the next day. For bed 23:10 and alarm
                // 07:00, the wake-up moves to 07:00 the next day; for bed 01:30 it stays on the
                // same day.
                if (!bed.before(wake)) {
                    wake.set(wake.toMillis(false) + 24L * 60 * 60 * 1000);
                }
                SleepHistory sh = new SleepHistory();
                sh.goBedTime = new Date(bed.toMillis(false));
                // Each (hour, minute) pair becomes minutes, e.g. {7, 45} gives 465.
                sh.fallAlsleepMinutes = Utilities.getMinutesFromByteArray(v, 7);
                sh.inBedMinutes = Utilities.getMinutesFromByteArray(v, 9);
                sh.actualSleepMinutes = Utilities.getMinutesFromByteArray(v, 11);
                sh.actualAwakeMinutes = Utilities.getMinutesFromByteArray(v, 13);
                sh.presetWakeupTime = new Date(wake.toMillis(false));
                sh.timesAwake = v[17] & 0xFF;
                sh.sleepEfficientPercent = v[18] & 0xFF;
                sleepRecords.add(sh);
                break;
            }
            case STREAM_END:
                l.onSleepDataReceived(sleepRecords);
                sleepRecords = new ArrayList<>();
                break;
            default:
                break;
        }
    }

    /**
     * EKG: raw packets [type, heart rate, samples (2 bytes each)...]; final CPC [type, heart rate,
     * coherence]; final HRV [type, heart rate, RMSSD (2), stress].
     */
    private void handleEkg(byte[] v) {
        QuanotraEventListener l = listener;
        // A packet needs at least the type and heart-rate bytes.
        if (l == null || v == null || v.length < 2) {
            return;
        }
        int type = v[0] & 0xFF;
        int heartRate = v[1] & 0xFF;
        try {
            if (type == EKG_CPC_RAW || type == EKG_HRV_RAW) {
                // One sample per two bytes, and an odd trailing byte is dropped: a 21-byte packet
                // gives 9 samples.
                int[] samples = new int[(v.length - 2) / 2];
                for (int i = 0; i < samples.length; i++) {
                    // The cast to short makes the samples signed: 0xFFF6 gives -10.
                    samples[i] = (short) Utilities.getIntFromByteArray(v, 2 + i * 2, 2);
                }
                if (type == EKG_CPC_RAW) {
                    QuanotraCPCEKG cpc = new QuanotraCPCEKG();
                    // Holds the type from the last startCPCEkg; it is null if none was called.
                    cpc.trainingType = cpcTrainingType;
                    cpc.heartRate = heartRate;
                    cpc.samples = samples;
                    l.onRawCPCEKGReceived(cpc);
                } else {
                    QuanotraHRVEKG hrv = new QuanotraHRVEKG();
                    hrv.heartRate = heartRate;
                    hrv.samples = samples;
                    l.onRawHRVEKGReceived(hrv);
                }
            } else if (type == EKG_CPC_FINAL) {
                QuanotraCPCEKG cpc = new QuanotraCPCEKG();
                cpc.trainingType = cpcTrainingType;
                cpc.heartRate = heartRate;
                // A final packet shorter than its layout throws, and the error is reported below.
                cpc.coherence = v[2] & 0xFF;
                cpc.isFinal = true;
                // READY is set before the callback, so the listener already sees the measurement
                // as over.
                status = QiStatus.QI_STATUS_READY;
                l.onFinalCPCEKGReceived(cpc);
            } else if (type == EKG_HRV_FINAL) {
                QuanotraHRVEKG hrv = new QuanotraHRVEKG();
                hrv.heartRate = heartRate;
                hrv.rmssd = Utilities.getIntFromByteArray(v, 2, 2);
                hrv.stress = v[4] & 0xFF;
                hrv.isFinal = true;
                status = QiStatus.QI_STATUS_READY;
                l.onFinalHRVEKGReceived(hrv);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            // Every malformed EKG packet is reported under the EKG step, whatever the current
            // status.
            error(QiStatus.QI_STATUS_START_EKG_MEASURE, QuanotraError.MITACERROR_CHAR_DATA_FORMAT);
        }
    }

    /**
     * Routes GATT events. Connection changes drive the handshake and teardown, write callbacks
     * advance the operation queue, and notifications are dispatched by characteristic UUID.
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int gattStatus, int newState) {
            // A late event of a link already replaced by a newer connect is ignored.
            if (bluetoothGatt != null && gatt != bluetoothGatt) {
                return;
            }
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                if (listener != null) {
                    // The link is up, but nothing is discovered yet; the app must call
                    // startServiceDiscovery next.
                    listener.onConnected();
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Handles any disconnect, whatever its gatt status. closeGatt drops the queue and
                // handles, and READY makes a pending connect timeout do nothing.
                closeGatt();
                status = QiStatus.QI_STATUS_READY;
                if (listener != null) {
                    listener.onDisconnect();
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int gattStatus) {
            if (gattStatus == BluetoothGatt.GATT_SUCCESS) {
                if (listener != null) {
                    listener.onQuanotraServiceDiscovered();
                }
            } else {
                // A failed discovery is reported and nothing else happens; the connect timeout is
                // left running.
                error(status, QuanotraError.MITACERROR_DEVICE_NOTFOUND);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int gattStatus) {
            // A failed descriptor write is reported but not counted as a subscription.
            if (gattStatus != BluetoothGatt.GATT_SUCCESS) {
                error(status, QuanotraError.MITACERROR_BLUETOOTH_NOTCONNECTED);
            } else if (CLIENT_CHARACTERISTIC_CONFIG.equals(descriptor.getUuid())) {
                onSubscribed(descriptor.getCharacteristic().getUuid());
            }
            // Runs in every case, so the next queued write starts even after a failure.
            runNext();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int gattStatus) {
            // Write callbacks come only for command frames, since only the command point is
            // written. The queue moves on before any error is reported.
            runNext();
            if (gattStatus != BluetoothGatt.GATT_SUCCESS) {
                error(status, QuanotraError.MITACERROR_BLUETOOTH_NOTCONNECTED);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
            // Copies the value, because the characteristic object is shared and a later
            // notification can overwrite its value while this one is decoded.
            value = value != null ? Arrays.copyOf(value, value.length) : null;
            UUID uuid = characteristic.getUuid();
            if (COMMAND_CHAR.equals(uuid)) {
                handleCommandReply(value);
            } else if (REALTIME_STEP_CHAR.equals(uuid)) {
                handleRealtimeStep(value);
            } else if (STEP_7DAYS_CHAR.equals(uuid)) {
                handleStepHistory(value);
            } else if (HISTORY_CHAR.equals(uuid)) {
                handleSleepHistory(value);
            } else if (EKG_CHAR.equals(uuid)) {
                handleEkg(value);
            }
        }
    };

    /**
     * Bluetooth switched off drops the link; switched on again, scanning resumes.
     */
    private final BroadcastReceiver adapterReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            // A missing extra gives -1, which matches neither branch.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
            if (state == BluetoothAdapter.STATE_OFF) {
                // Read before closeGatt clears the handle, so onDisconnect is sent only when a
                // link existed.
                boolean wasConnected = bluetoothGatt != null;
                // Saved before stopScan clears scanCallback.
                resumeScan = scanCallback != null;
                stopScan();
                closeGatt();
                status = QiStatus.QI_STATUS_READY;
                if (wasConnected && listener != null) {
                    listener.onDisconnect();
                }
            } else if (state == BluetoothAdapter.STATE_ON && listener != null && resumeScan) {
                resumeScan = false;
                startScan(scanTimeoutMillis);
            }
        }
    };
}
