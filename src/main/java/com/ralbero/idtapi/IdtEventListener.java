/*
 * Callback contract through which the wristband layer reports to an app: scan results, connection
 * and service-discovery steps, step and sleep history progress and data, answers to get and set
 * commands, and errors. The nested IdtStatus and IdtError enums are also used by
 * IdtQueueManagerListener.onError, so both listener types describe failures with the same values.
 * No method here has a body, so a concrete implementation must supply all of them.
 */
package com.ralbero.idtapi;

import android.bluetooth.BluetoothDevice;
import android.text.format.Time;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public interface IdtEventListener {
	
	/**
	 * One enum holds both the IDT_STATUS_ group and, after IDT_STATUS_SCANNING, the IDT_EVENT_
	 * group, so ordinals run on across both groups; onError passes one of these to tell what was
	 * going on when the error arose.
	 */
	public enum IdtStatus{
		IDT_STATUS_INITED,
		IDT_STATUS_READY,
		IDT_STATUS_NOT_AVAILABLE,
		IDT_STATUS_DISCONNECTED,
		IDT_STATUS_CONNECTING,
		IDT_STATUS_DISCONNECTING,
		IDT_STATUS_GET_UUID,
		IDT_STATUS_CONNECTED,
		IDT_STATUS_START_REALTIME_STEP,
		IDT_STATUS_STOP_REALTIME_STEP,
		IDT_STATUS_REALTIME_DATA,
		IDT_STATUS_EMPTY_FLASH_DATA,
		IDT_STATUS_GET_TIME,
		IDT_STATUS_SET_TIME,
		IDT_STATUS_SET_PROFILE,
		IDT_STATUS_GET_PROFILE,
		IDT_STATUS_GET_MAC_ADDRESS,
		IDT_STATUS_SET_GOAL,
		IDT_STATUS_GET_FIRMWARE_VERSION,
		IDT_STATUS_GET_GOAL,
		IDT_STATUS_GET_ALARM,
		IDT_STATUS_SET_ALARM,
		IDT_STATUS_START_SLEEP_MONITOR,
		IDT_STATUS_STOP_SLEEP_MONITOR,
		IDT_STATUS_GET_BATTERY_LVL,
		IDT_STATUS_GET_SLEEP_STATUS,
		IDT_STATUS_GET_RAMSIZE,
		IDT_STATUS_GET_FIRMWARE_MODE,
		IDT_STATUS_SWITCH_OTA_MODE,
		IDT_STATUS_SET_SERIAL,
		IDT_STATUS_GET_SERIAL,
		IDT_STATUS_GET_DISTANCE_UNIT,
		IDT_STATUS_SET_DISTANCE_UNIT,
		IDT_STATUS_ONHANDSHAKE,
		IDT_STATUS_SCANNING,

		IDT_EVENT_NOINIT,
		IDT_EVENT_REQUESTING_TODAY_STEP,
		IDT_EVENT_REQUESTING_HISTORY_STEP,
		IDT_EVENT_TRANSFERING_HISTORY_STEP,
		IDT_EVENT_REQUESTING_TODAY_SLEEP,
		IDT_EVENT_REQUESTING_HISTORY_SLEEP,
		IDT_EVENT_TRANSFERING_HISTORY_SLEEP,
		IDT_EVENT_TRANSFERING_TODAY_STEP,
		IDT_EVENT_READY
	}
	
	
	/**
	 * Failure kind that reaches onError together with an IdtStatus.
	 */
	public enum IdtError{
		IDT_ERROR_BLUETOOTH_NOTREADY,
		IDT_ERROR_BLUETOOTH_NOT_SUPPORT,
		IDT_ERROR_BLUETOOTH_NOTCONNECTED,
		IDT_ERROR_HANDSHAKE,
		IDT_ERROR_BLUETOOTH_GATT_ERROR,
		IDT_ERROR_DEVICE_NOTFOUND,
		IDT_ERROR_FLASH_WRITE,
		IDT_ERROR_DEVICE_BUSY,
		IDT_ERROR_STEP_HISTORY_READ,
		IDT_ERROR_DATA_SUBSCRIPTION_NOT_READY,
		IDT_ERROR_BLUETOOTH_NOT_INIT,
		IDT_ERROR_CHAR_WRITE_ERROR,
		IDT_ERROR_CHAR_READ_ERROR, 
		IDT_ERROR_EKG_ERROR_RESULT,
		IDT_ERROR_FIRMWARE_EMPTY_DATA,
		IDT_ERROR_FIRMWARE_FILE,
		IDT_ERROR_CHAR_DATA_FORMAT,
		IDT_ERROR_EXCEED_QUEUE_LIMIT,
		IDT_ERROR_HISTORY_CORRUPTED,
		IDT_ERROR_STEP_HISTORY_CORRUPTED,
		IDT_ERROR_STEP_HISTORY_TIMEOUT,
		IDT_ERROR_TIMEOUT,
		
	}
	
	public void onHandShaked();
	public void onSleepHistoryStart();
	public void onSleepHistoryProgress(int progress);
	public void on7daysStepDataStop();
	public void on7daysStepDataCompleted();
	public void on7daysSleepDataReceived(ArrayList<SleepHistory> sleepData);
	/**
	 * Step history arrives here as a HashMap from a string key to lists of StepObject, while the
	 * queue listener gets a flat StepHistory list for the same event.
	 */
	public void on7daysStepDataReceived(HashMap<String,ArrayList<StepObject>> data);
	public void onSyncCharSubscribed();
	public void onSyncCharDiscovered();
	public void onIdtServiceDiscovered();
	public void onCommandPointFeatureSubscribed();
	public void onCommandPointFeatureDiscovered();
	public void onError(IdtStatus s, IdtError e);
	public void onTodayStepReceived(ArrayList<StepHistory> stepData);
	public void onCheckSleepModeEnablingReceived(boolean isEnabled);
	public void onDeviceFound(BluetoothDevice device,int rssi);
	/**
	 * Overload that also passes a name string beside the device and its signal strength.
	 */
	public void onDeviceFound(BluetoothDevice device,int rssi,String name);
	public void onStepHistoryStart(int totaldays);
	/**
	 * Progress comes as a current count out of maxprogress, with type telling whether it concerns
	 * the current day or a past day.
	 */
	public void onStepHistoryProgress(int maxprogress,Memory.DayType type, int currentprogress);
	public void onStepHistoryRequested(int daynumber);
	public void onConnecting();
	public void onConnected();
	public void onDisconnect();
	/**
	 * birthdate is an android.text.format.Time; the int settings are passed as raw codes whose
	 * values this interface does not define.
	 */
	public void onGetProfile(boolean isFemale,Time birthdate,double stepLength,int sensitivity,int activityLevel,int unitChoice,int hourMode,int display,int vibrationSet,boolean headerSwitch);
	public void onGetGoal(int step,int calories,double distance,int sleep);
	public void onGetRealtimeStep(StepHistory s);
	public void onGetAlarm(List<Alarm> a);
	public void onGetTime(Time currentTime);
	public void onGetBatteryLevel(int level);
	public void onGetFirmwareVersion(String version);
	public void onGetSerialNumber(String serial);
	public void onGetFactoryUUID(int id);
	public void onSetProfile(boolean isSuccess);
	public void onSetTime(boolean isSuccess);
	/**
	 * isOnSetMode travels with the success flag; the queue listener's matching method names that
	 * second flag isEnable.
	 */
	public void onSetAlarm(boolean isSuccess,boolean isOnSetMode);
	public void onSetGoal(boolean isSuccess);
	
	
	
}
