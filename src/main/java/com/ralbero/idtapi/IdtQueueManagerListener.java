/*
 * Callback contract that mirrors IdtEventListener with some differences: step history arrives as a
 * flat StepHistory list, onSetProfile and onSetGoal carry no success flag, and extra callbacks
 * report heart-rate samples, history erasure, the MAC address, and the start and finish of queued
 * requests. Errors reuse the IdtStatus and IdtError enums nested in IdtEventListener.
 */
package com.ralbero.idtapi;

import android.bluetooth.BluetoothDevice;
import android.text.format.Time;

import java.util.ArrayList;
import java.util.List;

public interface IdtQueueManagerListener {
		
	public void onHandShaked();
	public void onSleepHistoryStart();
	public void onSleepHistoryProgress(int progress);
	public void on7daysStepDataStop();
	public void on7daysStepDataCompleted();
	public void on7daysSleepDataReceived(ArrayList<SleepHistory> sleepData);
	public void on7daysStepDataReceived(ArrayList<StepHistory> data);
	public void onSyncCharSubscribed();
	public void onSyncCharDiscovered();
	public void onIdtServiceDiscovered();
	public void onCommandPointFeatureSubscribed();
	public void onCommandPointFeatureDiscovered();
	public void onError(IdtEventListener.IdtStatus s, IdtEventListener.IdtError e);
	/**
	 * One heart-rate sample: its time and the beats per minute.
	 */
	public void onHRMDataReceived(Time datetime,int bpm);
	public void onTodayStepReceived(ArrayList<StepHistory> stepEntities);
	public void onCheckSleepModeEnablingReceived(boolean isEnabled);
	public void onDeviceFound(BluetoothDevice device,int rssi);
	public void onDeviceFound(BluetoothDevice device,int rssi,String name);
	public void onStepHistoryStart(int totaldays);
	public void onStepHistoryProgress(int maxprogress,Memory.DayType type, int currentprogress);
	public void onStepHistoryRequested(int daynumber);
	public void onHistoryErased();
	public void onConnecting();
	public void onConnected();
	public void onDisconnect();
	
	/**
	 * Argument order matches IdtEventListener.onGetProfile; here the first flag is named isMale.
	 */
	public void onGetProfile(boolean isMale,Time birthdate,double stepLength,int sensitivity,int activityLevel,int unitChoice,int hourMode,int display,int vibrationSet,boolean headerSwitch);
	
	public void onGetGoal(int step,int calories,double distance,int sleep);
	public void onGetRealtimeStep(StepHistory s);
	public void onGetAlarm(List<Alarm> a);
	public void onGetTime(Time currentTime);
	public void onGetBatteryLevel(int level);
	public void onGetFirmwareVersion(String version);
	public void onGetSerialNumber(String serial);
	public void onGetFactoryUUID(int id);
	public void onSetProfile();
	public void onSetTime(boolean isSuccess);
	public void onSetAlarm(boolean isSuccess,boolean isEnable);
	public void onSetGoal(); 
	
	/**
	 * The process id and WristbandFunc identify which queued request started or finished.
	 */
	public void onFinishQueueProcess(String processId,IdtQueueManager.WristbandFunc func);
	/**
	 * Carries the same id and function pair as onFinishQueueProcess, so a listener can match a
	 * request's start to its finish.
	 */
	public void onStartQueueProcess(String processId,IdtQueueManager.WristbandFunc func);
	public void onGetMacAddress(String macAddress);
}
