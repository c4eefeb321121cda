/*
 * Declares the callbacks QuanotraManager uses to report scanning, connection and handshake
 * progress, decoded command replies, streamed step, sleep and EKG data, firmware transfer progress
 * and errors, along with the status and error enums passed to onError. The manager holds one
 * listener, calls it from scan, GATT and adapter-broadcast callbacks and from main-looper
 * timeouts, and checks it for null at every call. A handshake runs onConnecting, onConnected,
 * onQuanotraServiceDiscovered, one Discovered callback per feature, then one Subscribed callback
 * per feature, and ends with onHandShaked.
 */
package com.ralbero.mitacsdk;

import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

/**
 * Events of QuanotraManager. Callbacks come on the thread that delivers the Bluetooth event, which
 * is not necessarily the main thread.
 */
public interface QuanotraEventListener {

    /**
     * What the manager is doing. QuanotraQueueManager frees its slot when the status is back at
     * READY; the set and get states name the step an error belongs to.
     */
    enum QiStatus {
        /**
         * The manager returns to READY after the handshake, on a disconnect or adapter switch-off,
         * after a connect timeout, and when an EKG ends with a final record or a STOP_EKG reply.
         */
        QI_STATUS_READY,
        QI_STATUS_ONHANDSHAKE,
        /**
         * These two stay set while a measurement runs. START_EKG_MEASURE is used only as the
         * onError step for a refused EKG start command or a malformed EKG packet.
         */
        QI_STATUS_START_CPC_EKG,
        QI_STATUS_START_HRV_EKG,
        QI_STATUS_START_EKG_MEASURE,
        /**
         * The manager never assigns the SET and GET values itself; it passes them only as the step
         * argument of onError.
         */
        QI_STATUS_SET_ALARM,
        QI_STATUS_GET_ALARM,
        QI_STATUS_SET_DATE,
        QI_STATUS_SET_GOAL,
        QI_STATUS_SET_PROFILE,
        QI_STATUS_SET_DISTANCE_UNIT,
        QI_STATUS_SET_STEP_MEASURE_MODE
    }

    /**
     * Callers compare toString() against these names, so they must not change.
     */
    enum QuanotraError {
        /**
         * NOT_INIT means there is no adapter, Bluetooth is off, there is no scanner, or no link is
         * open when a command, disconnect or close is called. NOTCONNECTED means a GATT write was
         * refused or failed, or the handshake timed out.
         */
        MITACERROR_BLUETOOTH_NOT_INIT,
        MITACERROR_BLUETOOTH_NOTCONNECTED,
        MITACERROR_DEVICE_NOTFOUND,
        /**
         * Covers error frames with an unrecognised code and notifications too short for their
         * layout.
         */
        MITACERROR_CHAR_DATA_FORMAT,
        MITACERROR_EXCEED_QUEUE_LIMIT,
        MITACERROR_SET_STEP_MEASURE_MODE,
        MITACERROR_EKG_DEVICE_FAIL,
        MITACERROR_EKG_ERROR_RESULT
    }

    void onConnecting();
    void onConnected();
    void onDisconnect();
    /**
     * The manager calls both overloads, in this order, for each matching scan result, so the same
     * band is reported again on every advertisement it sends.
     */
    void onDeviceFound(BluetoothDevice device, int rssi);
    void onDeviceFound(BluetoothDevice device, int rssi, String deviceName);
    /**
     * Arrives only after the app calls startServiceDiscovery; the app then calls ScanForServices
     * to get the feature callbacks.
     */
    void onQuanotraServiceDiscovered();
    void onHistoryFeatureDiscovered();
    void onHistoryFeatureSubscribed();
    void on7DaysStepFeatureDiscovered();
    void on7DaysStepFeatureSubscribed();
    void onEKGFeatureDiscovered();
    void onEKGFeatureSubscribed();
    void onCommandPointFeatureDiscovered();
    void onCommandPointFeatureSubscribed();
    void onRealtimeStepFeatureDiscovered();
    void onRealtimeStepEventSubscribed();
    void onHandShaked();
    void onGetRealtimeStep(StepHistory stepHistory);
    void on7daysStepDataStart();
    /**
     * Receives the list gathered since START. The manager switches to a new list right after, so
     * the receiver may keep this one.
     */
    void on7daysStepDataReceived(ArrayList<StepHistory> stepHistory);
    void on7daysStepDataStop();
    void onSleepDataReceived(ArrayList<SleepHistory> sleepHistory);
    void onSleepDataStop();
    void onRawCPCEKGReceived(QuanotraCPCEKG rawCPCEKGData);
    void onFinalCPCEKGReceived(QuanotraCPCEKG finalCPCEKGData);
    void onRawHRVEKGReceived(QuanotraHRVEKG rawHRVEKGData);
    void onFinalHRVEKGReceived(QuanotraHRVEKG finalHRVEKGData);
    /**
     * Only a STOP_EKG reply triggers this; a final record alone does not.
     */
    void onEKGStop();
    void onSetTime(boolean dateSuccess, boolean timeSuccess);
    void onGetTime(Date date, TimeZone timeZone, boolean isDaylightSavingTime);
    void onSetProfile(boolean success);
    void onGetProfile(QuanotraManager.userProfile profile);
    void onSetGoal(boolean success);
    void onGetGoal(int step, int calories, int km, int minute);
    void onSetAlarm(boolean weekday, boolean weekend);
    void onGetAlarm(boolean isOn, QuanotraManager.AlarmSetting alarmSetting);
    void onGetBatteryLevel(boolean charging, QuanotraManager.BATTERY_LEVEL batteryLevel);
    void onSetSerial(boolean success);
    void onGetSerial(String serial);
    void onGetFirmwareVersion(String firmwareVersion);
    void onGetMacAddress(String macAddress);
    void onGetFactoryUUID(String factoryUUID);
    void onSetDistanceUnit();
    void onGetDistanceUnit(QuanotraManager.DISTANCE_UNIT unit);
    void onSetStepMeasureMode(Boolean success);
    void onGetStepMeasureMode(Boolean mode);
    void onGetSleepMode(boolean isStarted);
    void onFlashDataErased(boolean success);
    void onGetRamSize(QuanotraManager.RAMSIZE ramsize);
    void onGetOTAMode(Boolean mode);
    void onOTADetected();
    void onOTAUpdateProgress(int progress);
    void onOTAUpdateEnd();
    void onError(QuanotraEventListener.QiStatus status, QuanotraEventListener.QuanotraError error);

    /**
     * Called only when the band ends the realtime stream on its own with a lone END frame; the
     * reply to stopRealtimeStepCount triggers nothing.
     */
    void onRealtimeStepStop();
}
