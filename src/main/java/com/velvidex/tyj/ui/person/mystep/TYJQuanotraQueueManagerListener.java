/*
 * Covers the QuanotraQueueManagerListener interface of the mitac SDK, whose callbacks span
 * scanning, service and feature discovery, subscriptions, EKG, sleep and step history, device
 * settings and OTA updates. The class holds no fields, so nothing is carried from one event to the
 * next. Any flow, such as discovering a feature before its data arrives, is driven by the SDK and
 * must be tracked by the subclass that overrides the matching callbacks.
 */
package com.velvidex.tyj.ui.person.mystep;

import android.bluetooth.BluetoothDevice;

import com.ralbero.mitacsdk.QuanotraCPCEKG;
import com.ralbero.mitacsdk.QuanotraHRVEKG;
import com.ralbero.mitacsdk.QuanotraManager;
import com.ralbero.mitacsdk.QuanotraQueueManager;
import com.ralbero.mitacsdk.QuanotraQueueManagerListener;
import com.ralbero.mitacsdk.SleepHistory;
import com.ralbero.mitacsdk.StepHistory;

import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

/**
 * No-op base for QuanotraQueueManagerListener: every callback has an empty body, so a subclass
 * overrides only what it uses. An event with no override is ignored without error.
 */
public abstract class TYJQuanotraQueueManagerListener implements QuanotraQueueManagerListener {

    @Override
    public void onStartQueueProcess(String s, QuanotraQueueManager.WristbandFunc wristbandFunc) {

    }

    @Override
    public void onGetTime(Date date, TimeZone timeZone, boolean b) {

    }

    @Override
    public void onQuanotraServiceDiscovered() {

    }

    @Override
    public void onHistoryFeatureDiscovered() {

    }

    @Override
    public void onCommandPointFeatureDiscovered() {

    }

    @Override
    public void onRealtimeStepFeatureDiscovered() {

    }

    @Override
    public void onHistoryFeatureSubscribed() {

    }

    @Override
    public void onEKGFeatureDiscovered() {

    }

    @Override
    public void onCommandPointFeatureSubscribed() {

    }

    @Override
    public void onRealtimeStepEventSubscribed() {

    }

    /**
     * One of two onDeviceFound overloads; this one takes an extra String. A subclass that
     * overrides only one of them will not see results the SDK delivers through the other.
     */
    @Override
    public void onDeviceFound(BluetoothDevice bluetoothDevice, int i, String s) {

    }

    @Override
    public void onEKGFeatureSubscribed() {

    }

    /**
     * Raw and final variants exist for both CPC and HRV EKG; overriding only the final ones
     * ignores the intermediate readings.
     */
    @Override
    public void onRawCPCEKGReceived(QuanotraCPCEKG quanotraCPCEKG) {

    }

    @Override
    public void onRawHRVEKGReceived(QuanotraHRVEKG quanotraHRVEKG) {

    }

    @Override
    public void onFinalCPCEKGReceived(QuanotraCPCEKG quanotraCPCEKG) {

    }

    @Override
    public void onFinalHRVEKGReceived(QuanotraHRVEKG quanotraHRVEKG) {

    }

    @Override
    public void onEKGStop() {

    }

    @Override
    public void onSleepDataReceived(ArrayList<SleepHistory> arrayList) {

    }

    @Override
    public void onSleepDataStop() {

    }

    @Override
    public void onGetFactoryUUID(String s) {

    }

    @Override
    public void on7DaysStepFeatureDiscovered() {

    }

    /**
     * Unlike the Idt listener's onSetGoal, this variant reports a boolean outcome, so an override
     * can tell a failed write from a successful one.
     */
    @Override
    public void onSetGoal(boolean b) {

    }

    @Override
    public void onFlashDataErased(boolean b) {

    }

    @Override
    public void onSetDistanceUnit() {

    }

    /**
     * Takes a boxed Boolean; an override that unboxes it with an if or a primitive assignment
     * throws NullPointerException if the SDK passes null.
     */
    @Override
    public void onSetStepMeasureMode(Boolean aBoolean) {

    }

    @Override
    public void onGetRamSize(QuanotraManager.RAMSIZE ramsize) {

    }

    @Override
    public void onOTAUpdateProgress(int i) {

    }

    @Override
    public void onOTAUpdateEnd() {

    }

    @Override
    public void onSetAlarm(boolean b, boolean b1) {

    }

    @Override
    public void onGetFirmwareVersion(String s) {

    }

    @Override
    public void on7daysStepDataStop() {

    }

    /**
     * Boxed Boolean again, so the same null check applies before unboxing in an override.
     */
    @Override
    public void onGetOTAMode(Boolean aBoolean) {

    }

    @Override
    public void onGetProfile(QuanotraManager.userProfile userProfile) {

    }

    @Override
    public void onGetGoal(int i, int i1, int i2, int i3) {

    }

    @Override
    public void onSetProfile(boolean b) {

    }

    @Override
    public void onGetMacAddress(String s) {

    }

    @Override
    public void onGetAlarm(boolean b, QuanotraManager.AlarmSetting alarmSetting) {

    }

    /**
     * Same boxed Boolean handling as onSetStepMeasureMode applies here.
     */
    @Override
    public void onGetStepMeasureMode(Boolean aBoolean) {

    }

    /**
     * Second onDeviceFound overload without the String argument; see the overload above.
     */
    @Override
    public void onDeviceFound(BluetoothDevice bluetoothDevice, int i) {

    }

    @Override
    public void on7DaysStepFeatureSubscribed() {

    }

    @Override
    public void onFinishQueueProcess(String s, QuanotraQueueManager.WristbandFunc wristbandFunc) {

    }

    @Override
    public void on7daysStepDataStart() {

    }

    @Override
    public void onGetSleepMode(boolean b) {

    }

    @Override
    public void onSetSerial(boolean b) {

    }

    @Override
    public void on7daysStepDataReceived(ArrayList<StepHistory> arrayList) {

    }

    @Override
    public void onGetDistanceUnit(QuanotraManager.DISTANCE_UNIT distance_unit) {

    }

    @Override
    public void onOTADetected() {

    }

    @Override
    public void onGetSerial(String s) {

    }
}
