/*
 * Gives subclasses a do-nothing implementation of every IdtQueueManagerListener callback, so a
 * listener handed to the queue manager needs to override only the events it reacts to. Every body
 * is empty and no field exists, so an event without an override is dropped silently. No state is
 * shared between callbacks and no call order is checked here; any ordering or bookkeeping across
 * events is up to a subclass.
 */
package com.velvidex.tyj.ui.person.mystep;

import android.bluetooth.BluetoothDevice;
import android.text.format.Time;

import com.ralbero.idtapi.Alarm;
import com.ralbero.idtapi.IdtQueueManager;
import com.ralbero.idtapi.IdtQueueManagerListener;
import com.ralbero.idtapi.Memory;
import com.ralbero.idtapi.SleepHistory;
import com.ralbero.idtapi.StepHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * Declared abstract though it has no abstract method, so it can only be used through a subclass,
 * usually an anonymous one that overrides a few callbacks.
 */
public abstract class TYJIdtQueueManagerListener implements IdtQueueManagerListener {
    @Override
    public void onStartQueueProcess(String s, IdtQueueManager.WristbandFunc wristbandFunc) {

    }

    @Override
    public void onStepHistoryRequested(int i) {

    }

    @Override
    public void onHistoryErased() {

    }

    @Override
    public void onGetFactoryUUID(int i) {

    }

    @Override
    public void onSyncCharDiscovered() {

    }

    @Override
    public void onCommandPointFeatureDiscovered() {

    }

    @Override
    public void onDeviceFound(BluetoothDevice bluetoothDevice, int i) {

    }

    @Override
    public void onSyncCharSubscribed() {

    }

    @Override
    public void onCommandPointFeatureSubscribed() {

    }

    @Override
    public void onIdtServiceDiscovered() {

    }

    @Override
    public void onHRMDataReceived(Time time, int i) {

    }

    @Override
    public void onCheckSleepModeEnablingReceived(boolean b) {

    }

    @Override
    public void onSetProfile() {

    }

    @Override
    public void onFinishQueueProcess(String s, IdtQueueManager.WristbandFunc wristbandFunc) {

    }

    @Override
    public void on7daysStepDataCompleted() {

    }

    @Override
    public void onStepHistoryStart(int i) {

    }

    /**
     * Empty, and nothing here links this to the start and completion callbacks, so a subclass that
     * tracks a step transfer must keep its own state across them.
     */
    @Override
    public void onStepHistoryProgress(int i, Memory.DayType dayType, int i1) {

    }

    @Override
    public void on7daysStepDataReceived(ArrayList<StepHistory> arrayList) {

    }

    @Override
    public void onTodayStepReceived(ArrayList<StepHistory> arrayList) {

    }

    @Override
    public void onSleepHistoryStart() {

    }

    @Override
    public void onSleepHistoryProgress(int i) {

    }

    @Override
    public void on7daysSleepDataReceived(ArrayList<SleepHistory> arrayList) {

    }

    @Override
    public void onGetGoal(int i, int i1, double v, int i2) {

    }

    @Override
    public void onGetAlarm(List<Alarm> list) {

    }

    @Override
    public void onGetFirmwareVersion(String s) {

    }

    @Override
    public void onGetMacAddress(String s) {

    }

    @Override
    public void onGetSerialNumber(String s) {

    }

    /**
     * The ten positional parameters carry generic names; an override must keep this exact type
     * order to match the interface, so reading the meaning of each value depends on the SDK, not
     * on this class.
     */
    @Override
    public void onGetProfile(boolean b, Time time, double v, int i, int i1, int i2, int i3, int i4, int i5, boolean b1) {

    }

    @Override
    public void onGetTime(Time time) {

    }

    @Override
    public void onSetGoal() {

    }

    @Override
    public void onSetAlarm(boolean b, boolean b1) {

    }

    /**
     * Like every other callback here, a stop event with no override has no effect, so a caller
     * waiting on it would not be notified unless a subclass handles it.
     */
    @Override
    public void on7daysStepDataStop() {

    }
}
