/*
 * Serializes commands to a Bluetooth LE wristband through one busy slot and a FIFO of JSON command
 * strings. Callers add entries with insertAction, which checks parameter counts and runs scan,
 * disconnect, real-time step and EKG-stop commands on the spot. popQueue takes the head entry,
 * marks it as the current action and sends its device call, usually after a delay on the shared
 * scheduler. Results come back through the QuanotraEventListener registered in initWithDevice,
 * which forwards them to the app's QuanotraQueueManagerListener, reports the finish, clears the
 * slot with resetCurID and pops the next entry. A one-second tick pops when the slot is free,
 * counts down each entry's timeout, and pauses or resumes real-time step polling around queued
 * work; initWithDevice and addEventListener must both run before insertAction.
 */
package com.ralbero.mitacsdk;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared instance, reached through getInstance. Its fields are read and written by
 * insertAction's caller, by tasks on the scheduler thread and by the QuanotraManager callbacks
 * relayed in initWithDevice.
 */
public class QuanotraQueueManager {
    /**
     * Created lazily by getInstance and never cleared, so every later call returns the same
     * object.
     */
    private static QuanotraQueueManager instance;
    /**
     * Static and overwritten by every getInstance call, so it holds the Context from the most
     * recent call; initWithDevice takes its own Context argument instead of reading this field.
     */
    @SuppressWarnings("unused")
    public static Context _context;
    /**
     * Device layer bound by initWithDevice and null before that. connect and the tick check it for
     * null; the other delegating methods dereference it directly.
     */
    private QuanotraManager selectedManager;
    /**
     * A single thread runs both the one-second tick and every delayed device call, so a delayed
     * task and a tick never run at the same moment. Being static, it is shared by every instance.
     */
    private static final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

    /**
     * Set by initWithDevice and again by a START_TIMEWATCH entry; a STOP_TIMEWATCH entry logs the
     * seconds elapsed since this moment.
     */
    Date startWatchTime;
    Timer actionTimer;

    /**
     * The single app listener. insertAction and the relayed device callbacks call it without a
     * null check, so addEventListener has to run before either of them.
     */
    QuanotraQueueManagerListener m_listener;

    /**
     * STOP means no real-time polling is wanted. POLLING means the device is streaming steps.
     * PAUSE means polling is wanted but held back while entries are queued, and the tick restarts
     * it once the queue is empty.
     */
    @SuppressWarnings("WeakerAccess")
    public enum QiRealtimeStepStatus {
        QI_REALTIME_STEP_STOP,
        QI_REALTIME_STEP_POLLING,
        QI_REALTIME_STEP_PAUSE
    }

    JSONObject payloadOBJ;

    /**
     * FIFO of JSON strings. Each holds an actionid and may hold timeout, delay, process_id and
     * param. The synchronized wrapper makes single calls atomic, and popQueue also locks it so
     * reading and removing the head happen as one step. initWithDevice replaces it with a fresh
     * empty list.
     */
    @SuppressWarnings({"CanBeFinal", "WeakerAccess"})
    List<String> queue = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Remaining ticks for the current entry, set from its timeout by popQueue and zeroed by
     * resetCurID. With one tick per second, a timeout of 5 gives the entry about five seconds of
     * non-READY status before the tick moves on.
     */
    int pendingTime = 0;
    /**
     * The busy slot. Null means nothing is running and the tick may pop the next entry; result
     * callbacks clear it through resetCurID.
     */
    WristbandFunc curActionID = null;
    /**
     * The caller's process_id for the current entry, or an empty string when the JSON has none. It
     * is echoed in every start and finish event for that entry.
     */
    String curProcessID;
    /**
     * Cleared when a START_EKG entry starts and set by the first raw CPC or HRV sample, so the
     * START_CPC or START_HRV finish event fires once per measurement rather than once per sample.
     */
    private boolean ekgStartReported = false;
    /**
     * Changed only by insertAction and the tick; it starts at STOP, so polling stays off until a
     * START_REALTIME_STEP_COUNT arrives.
     */
    QiRealtimeStepStatus realtime_step_status = QiRealtimeStepStatus.QI_REALTIME_STEP_STOP;
    /**
     * insertAction refuses new entries once the queue holds this many. With 100, the queue can
     * grow from 99 to 100 entries, and the next call gets MITACERROR_EXCEED_QUEUE_LIMIT instead.
     */
    @SuppressWarnings("CanBeFinal")
    int queueLimit = 100;

    /**
     * Queued entries name these by ordinal in actionid, counted from 0: 11 is START_EKG, 26 is
     * GET_BATTERY_LEVEL and 36 is SET_STEP_MEASURE_MODE. Inserting or reordering constants changes
     * what stored JSON strings mean. START_CPC and START_HRV appear only in events, reported for a
     * START_EKG entry.
     */
    public enum WristbandFunc {
        WRISTBANDFUNC_DISCONNECT,
        WRISTBANDFUNC_START_TIMEWATCH,
        @SuppressWarnings("unused")
        WRISTBANDFUNC_STOP_TIMEWATCH,
        WRISTBANDFUNC_START_SCAN,
        WRISTBANDFUNC_STOP_SCAN,
        WRISTBANDFUNC_START_REALTIME_STEP_COUNT,
        WRISTBANDFUNC_STOP_REALTIME_STEP_COUNT,
        WRISTBANDFUNC_START_REQUEST_STEP_HISTORY,
        WRISTBANDFUNC_STOP_REQUEST_STEP_HISTORY,
        WRISTBANDFUNC_START_REQUEST_SLEEP_HISTORY,
        WRISTBANDFUNC_STOP_REQUEST_SLEEP_HISTORY,
        WRISTBANDFUNC_START_EKG,
        WRISTBANDFUNC_START_CPC,
        WRISTBANDFUNC_START_HRV,
        WRISTBANDFUNC_STOP_EKG,
        WRISTBANDFUNC_GET_OTA_MODE,
        WRISTBANDFUNC_START_SLEEP_MODE,
        WRISTBANDFUNC_ERASE_HISTORY_DATA,
        WRISTBANDFUNC_GET_SLEEP_MODE,
        WRISTBANDFUNC_GET_FACTORY_UUID,
        WRISTBANDFUNC_GET_MAC_ADDRESS,
        WRISTBANDFUNC_GET_FIRMWARE_VERSION,
        WRISTBANDFUNC_GET_DISTANCE_UNIT,
        WRISTBANDFUNC_SET_DISTANCE_UNIT,
        WRISTBANDFUNC_SET_PROFILE,
        WRISTBANDFUNC_GET_PROFILE,
        WRISTBANDFUNC_GET_BATTERY_LEVEL,
        WRISTBANDFUNC_GET_ALARM,
        WRISTBANDFUNC_SET_ALARM,
        WRISTBANDFUNC_SET_GOAL,
        WRISTBANDFUNC_GET_GOAL,
        WRISTBANDFUNC_GET_SERIAL_NO,
        WRISTBANDFUNC_SET_TIME,
        WRISTBANDFUNC_GET_TIME,
        WRISTBANDFUNC_START_OTA,
        WRISTBANDFUNC_GET_STEP_MEASURE_MODE,
        WRISTBANDFUNC_SET_STEP_MEASURE_MODE
    }

    /**
     * True on API level 18 or newer. It reads only the running SDK version and touches no
     * Bluetooth state.
     */
    @SuppressWarnings("WeakerAccess")
	public static boolean isOsSupport() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2);
    }

    /**
     * Static, so it works before getInstance; it forwards to QuanotraManager's static version.
     */
    public static final String getSDKVersion(){
        return QuanotraManager.getSDKVersion();
    }

    /**
     * Does nothing when either the device layer or the device is null. Otherwise it connects by
     * the device's address, the same path connectDevice takes with a string.
     */
    public void connect(BluetoothDevice device) {
        if (selectedManager != null && device != null) {
            selectedManager.connect(device.getAddress());
        }
    }

    /**
     * Goes straight to the device layer, bypassing the queue and the busy slot. The caller picks
     * the timeout here, whereas insertAction's START_SCAN always passes 0.
     */
    public void startScan(int timeoutMillis) {
        selectedManager.startScan(timeoutMillis);
    }

    /**
     * Returns the device layer's status, the same value the tick and insertAction test for READY,
     * ONHANDSHAKE and the two EKG states.
     */
    public QuanotraEventListener.QiStatus getStatus() {
        return selectedManager.getStatus();
    }

    /**
     * Takes effect on the next insertAction. Entries already queued beyond a lowered limit stay in
     * the queue and are still processed.
     */
    @SuppressWarnings("unused")
    public void setQueueLimit(int limit) {
        queueLimit = limit;
    }

    /**
     * A direct call with no queue entry and no start or finish events, unlike insertAction's
     * STOP_SCAN.
     */
    @SuppressWarnings("unused")
    public void stopScan() {
        selectedManager.stopScan();
    }

    /**
     * Stores the Context on every call but builds the instance only once. initWithDevice must
     * still be called to bind the device layer and start the tick.
     */
    public static QuanotraQueueManager getInstance(Context context) {
        _context = context;
        if(instance == null) {
            instance = new QuanotraQueueManager();
        }
        return instance;
    }

    /**
     * Replaces the single listener rather than adding a second one.
     */
    public void addEventListener(QuanotraQueueManagerListener listener) {
        m_listener = listener;
    }

    /**
     * Passes the path to the device layer and returns its result; the queue and the busy slot are
     * not involved.
     */
    public boolean initFirmwareUpdate(String path) {
        return selectedManager.initFirmwareUpdate(path);
    }

    /**
     * True only for DISCONNECT and STOP_SCAN. A null action throws, since a switch on a null enum
     * does.
     */
    public boolean isInterruptTask(WristbandFunc action) {
        switch (action) {
            case WRISTBANDFUNC_DISCONNECT:
            case WRISTBANDFUNC_STOP_SCAN:
                return true;
            default:
                return false;
        }
    }

    /**
     * Null-safe because the tick passes curActionID, which is null whenever the slot is free. Only
     * START_REALTIME_STEP_COUNT counts, and in the tick that result freezes the timeout countdown.
     */
    public boolean isRealtimeTask(WristbandFunc action) {
        if(action == null) return false;
        switch (action) {
            case WRISTBANDFUNC_START_REALTIME_STEP_COUNT:
                return true;
            default:
                return false;
        }
    }

    /**
     * Reports false for every action.
     */
    public boolean isDataStreamTask(WristbandFunc action) {
        return false;
    }

    /**
     * Connects by address string and throws if initWithDevice has not bound the device layer,
     * unlike connect, which checks first.
     */
    public void connectDevice(String address) {
        selectedManager.connect(address);
    }


    public void pauseTimer() {
    }
    public void resumeTimer() {
    }
    /**
     * Schedules the tick to run two seconds after this call and then every second; each call adds
     * another repeating tick. Each tick pops if the slot is free, stops early while handshaking,
     * switches real-time polling around queued work, and then runs the timeout logic.
     */
    public void startTimer() {

        scheduler.scheduleAtFixedRate(new Runnable() {
                                          @Override
                                          public void run() {
                                              // Skips the whole tick while no device layer is
                                              // bound.
                                              if (selectedManager == null) {
                                                  Log.e("ble", "BLE manager not ready");
                                                  return;
                                              }

                                              // A free slot pulls the next entry before any status
                                              // check, so a command can start even during a
                                              // handshake. On an empty queue popQueue changes
                                              // nothing.
                                              if (curActionID == null) {
                                                  popQueue();
                                              }

                                              // During the handshake the polling switch and the
                                              // timeout countdown are both skipped; onHandShaked
                                              // frees the slot and pops once the handshake
                                              // completes.
                                              if(selectedManager.getStatus().equals(QuanotraEventListener.QiStatus.QI_STATUS_ONHANDSHAKE)) {
                                                  Log.w("ble", "still handshaking");
                                                  return;
                                              }

                                              // Real-time polling and queued commands take turns.
                                              // An empty queue resumes paused polling, and pending
                                              // entries pause active polling by stopping the
                                              // device stream. The STOP state is left alone either
                                              // way.
                                              if (queue.size() == 0) {
                                                  if (realtime_step_status == QiRealtimeStepStatus.QI_REALTIME_STEP_PAUSE){
                                                      selectedManager.startRealtimeStepCount();
                                                      realtime_step_status = QiRealtimeStepStatus.QI_REALTIME_STEP_POLLING;
                                                  }
                                              } else {
                                                  if (realtime_step_status == QiRealtimeStepStatus.QI_REALTIME_STEP_POLLING){
                                                      realtime_step_status = QiRealtimeStepStatus.QI_REALTIME_STEP_PAUSE;
                                                      selectedManager.stopRealtimeStepCount();
                                                  }
                                              }

                                              // Three timeout cases. While the status is not
                                              // READY, pendingTime drops by one per tick, except
                                              // when a real-time step action holds the slot.
                                              // Example: timeout 3 counts 3 to 2, 2 to 1 and 1 to
                                              // 0 over three ticks, and the fourth tick takes the
                                              // last branch. With READY status and pendingTime
                                              // above zero no branch applies, and the entry keeps
                                              // the slot.
                                              if (pendingTime > 0 && !selectedManager.getStatus().equals(QuanotraEventListener.QiStatus.QI_STATUS_READY) && !isRealtimeTask(curActionID)) {
                                                  pendingTime--;
                                              } else if (pendingTime == 0 && selectedManager.getStatus().equals(QuanotraEventListener.QiStatus.QI_STATUS_READY) && queue.size() > 0) {
                                                  resetCurID();
                                                  popQueue();
                                              } else if (pendingTime == 0 && !selectedManager.getStatus().equals(QuanotraEventListener.QiStatus.QI_STATUS_READY)) {
                                                  // EKG measurements keep their status while running
                                                  if(!selectedManager.getStatus().equals(QuanotraEventListener.QiStatus.QI_STATUS_START_CPC_EKG)  && !selectedManager.getStatus().equals(QuanotraEventListener.QiStatus.QI_STATUS_START_HRV_EKG)){
                                                      // Any other status is forced back to READY so later
                                                      // commands are not blocked. curActionID is not
                                                      // cleared here, so with an empty queue the old
                                                      // action keeps the slot with pendingTime 0 until a
                                                      // new entry arrives and the branch above resets it.
                                                      selectedManager.setStatus(QuanotraEventListener.QiStatus.QI_STATUS_READY);
                                                  }

                                                  // Pops even when an EKG status is kept, so a queued
                                                  // entry can start while a measurement is still
                                                  // reporting.
                                                  popQueue();
                                              }
                                          }
                                      }, 2000,
                1000, TimeUnit.MILLISECONDS);
    }

    /**
     * Returns false only when the device layer is missing or a parameter check fails. A full queue
     * still returns true after reporting MITACERROR_EXCEED_QUEUE_LIMIT. The action argument
     * selects the validation and any immediate handling, but popQueue later runs whatever actionid
     * the JSON itself carries, so the two need to agree.
     */
    public boolean insertAction(WristbandFunc action, String data) {

        // Reported with a null step because no device status is available yet.
        if (selectedManager == null) {
            m_listener.onError(null, QuanotraEventListener.QuanotraError.MITACERROR_BLUETOOTH_NOTCONNECTED);
            return false;
        }

        // Every command other than the two real-time ones first ends real-time polling. If
        // curActionID is STOP_REALTIME_STEP_COUNT, its finish event is sent, and an active stream
        // is stopped on the device. realtime_step_status stays POLLING here; the next tick sees
        // the queued entry and switches it to PAUSE.
        if (action != WristbandFunc.WRISTBANDFUNC_START_REALTIME_STEP_COUNT && action != WristbandFunc.WRISTBANDFUNC_STOP_REALTIME_STEP_COUNT) {

            if(curActionID == WristbandFunc.WRISTBANDFUNC_STOP_REALTIME_STEP_COUNT){
                m_listener.onFinishQueueProcess("", curActionID);
            }

            if (realtime_step_status == QiRealtimeStepStatus.QI_REALTIME_STEP_POLLING) {
                selectedManager.stopRealtimeStepCount();
            }

        }

        // The limit check wraps the whole switch, so when the queue is full even immediate
        // commands such as STOP_SCAN are refused.
        if (queue.size() < queueLimit) {
            switch (action) {
                // Disconnects at once and then breaks out of the switch, so the JSON entry is
                // still added to the queue. The matching finish event comes from onDisconnect.
                case WRISTBANDFUNC_DISCONNECT:
                    m_listener.onStartQueueProcess("", WristbandFunc.WRISTBANDFUNC_DISCONNECT);
                    selectedManager.disconnect();
                    break;
                // Runs at once with timeout 0, reports start and finish back to back, and returns
                // before the queue, so no entry is stored.
                case WRISTBANDFUNC_START_SCAN:
                    selectedManager.startScan(0);
                    m_listener.onStartQueueProcess("", WristbandFunc.WRISTBANDFUNC_START_SCAN);
                    m_listener.onFinishQueueProcess("", WristbandFunc.WRISTBANDFUNC_START_SCAN);
                    return true;
                // Like START_SCAN, this is handled immediately and never queued.
                case WRISTBANDFUNC_STOP_SCAN:
                    selectedManager.stopScan();
                    m_listener.onStartQueueProcess("", WristbandFunc.WRISTBANDFUNC_STOP_SCAN);
                    m_listener.onFinishQueueProcess("", WristbandFunc.WRISTBANDFUNC_STOP_SCAN);
                    return true;
                // Reads actionid and process_id from data. If data does not parse, the action
                // falls back to START_REALTIME_STEP_COUNT with an empty process ID; if only
                // process_id is missing, the parsed action is kept.
                case WRISTBANDFUNC_START_REALTIME_STEP_COUNT:

                    WristbandFunc realtimeActionID;
                    String realtimeProcessID;
                    try {
                        JSONObject entry = new JSONObject(data);
                        realtimeActionID = WristbandFunc.values()[entry.getInt("actionid")];
                        try {
                            realtimeProcessID = entry.getString("process_id");
                        } catch (JSONException e) {
                            realtimeProcessID = "";
                        }
                    } catch (JSONException e) {
                        realtimeProcessID = "";
                        realtimeActionID = WristbandFunc.WRISTBANDFUNC_START_REALTIME_STEP_COUNT;
                    }
                    if (curActionID == null || isRealtimeTask(curActionID)) {
                        curActionID = realtimeActionID;
                        curProcessID = realtimeProcessID;
                    }

                    // Polling starts at once only when nothing is queued and the device is READY.
                    // Otherwise the device is told to stop and the state becomes PAUSE, so the
                    // tick starts polling once the queue drains. Either way curActionID is set
                    // unless another command holds the slot, and isRealtimeTask keeps its
                    // pendingTime from counting down.
                    if (queue.size() == 0 && selectedManager.getStatus() == QuanotraEventListener.QiStatus.QI_STATUS_READY) {
                        selectedManager.startRealtimeStepCount();
                        m_listener.onStartQueueProcess(realtimeProcessID, WristbandFunc.WRISTBANDFUNC_START_REALTIME_STEP_COUNT);
                        m_listener.onFinishQueueProcess(realtimeProcessID, WristbandFunc.WRISTBANDFUNC_START_REALTIME_STEP_COUNT);
                        realtime_step_status = QiRealtimeStepStatus.QI_REALTIME_STEP_POLLING;
                    } else {
                        selectedManager.stopRealtimeStepCount();
                        m_listener.onStartQueueProcess(realtimeProcessID, WristbandFunc.WRISTBANDFUNC_STOP_REALTIME_STEP_COUNT);
                        m_listener.onFinishQueueProcess(realtimeProcessID, WristbandFunc.WRISTBANDFUNC_STOP_REALTIME_STEP_COUNT);
                        realtime_step_status = QiRealtimeStepStatus.QI_REALTIME_STEP_PAUSE;

                    }
                    return true;
                // Stops the stream at once and reports the pair with the current process ID.
                // Setting STOP keeps the tick from restarting polling, and the slot is freed so
                // the next entry starts.
                case WRISTBANDFUNC_STOP_REALTIME_STEP_COUNT:

                    selectedManager.stopRealtimeStepCount();
                    m_listener.onStartQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_STOP_REALTIME_STEP_COUNT);
                    m_listener.onFinishQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_STOP_REALTIME_STEP_COUNT);
                    realtime_step_status = QiRealtimeStepStatus.QI_REALTIME_STEP_STOP;
                    resumeTimer();
                    resetCurID();
                    popQueue();
                    return true;

                // Validation only: exactly three params, otherwise an error with step
                // START_EKG_MEASURE. The entry is then queued and started later by popQueue.
                case WRISTBANDFUNC_START_EKG:

                    try {
                        JSONObject entry = new JSONObject(data);
                        JSONArray params = entry.getJSONArray("param");
                        if (params.length() != 3) {
                            m_listener.onError(QuanotraEventListener.QiStatus.QI_STATUS_START_EKG_MEASURE, QuanotraEventListener.QuanotraError.MITACERROR_CHAR_DATA_FORMAT);
                            // A failed count check pops the next entry only when nothing holds the
                            // slot, so a command already running is left undisturbed. The same
                            // pattern repeats in the cases below.
                            if (curActionID == null) {
                                selectedManager.setStatus(QuanotraEventListener.QiStatus.QI_STATUS_READY);
                                popQueue();
                            }
                            return false;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        m_listener.onError(QuanotraEventListener.QiStatus.QI_STATUS_START_EKG_MEASURE, QuanotraEventListener.QuanotraError.MITACERROR_CHAR_DATA_FORMAT);
                        selectedManager.setStatus(QuanotraEventListener.QiStatus.QI_STATUS_READY);
                        curActionID = null;
                        popQueue();
                        return false;
                    }

                    break;
                // Runs immediately, outside the queue. The stop is sent between the start and
                // finish events, the status returns to READY, the slot is freed and the next entry
                // starts without waiting for a final-result callback.
                case WRISTBANDFUNC_STOP_EKG:

                        m_listener.onStartQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_STOP_EKG);
                        selectedManager.stopEKG();
                        m_listener.onFinishQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_STOP_EKG);
                        selectedManager.setStatus(QuanotraEventListener.QiStatus.QI_STATUS_READY);
                        resumeTimer();
                        resetCurID();
                        popQueue();
                        return true;
                // Needs exactly one param, the boolean that popQueue later passes to getAlarm.
                case WRISTBANDFUNC_GET_ALARM:

                    try {
                        JSONObject entry = new JSONObject(data);
                        JSONArray params = entry.getJSONArray("param");
                        if (params.length() != 1) {
                            m_listener.onError(QuanotraEventListener.QiStatus.QI_STATUS_GET_ALARM, QuanotraEventListener.QuanotraError.MITACERROR_CHAR_DATA_FORMAT);
                            if (curActionID == null) {
                                selectedManager.setStatus(QuanotraEventListener.QiStatus.QI_STATUS_READY);
                                resetCurID();
                                popQueue();
                            }
                            return false;
                        }
                    } catch (JSONException e) {
                        // A parse failure here resets and pops without sending an error event.
                        e.printStackTrace();
                        selectedManager.setStatus(QuanotraEventListener.QiStatus.QI_STATUS_READY);
                        resetCurID();
                        popQueue();
                        return false;
                    }
                    break;
                // Needs four params: the step, calorie, km and minute goals, read as ints by
                // popQueue.
                case WRISTBANDFUNC_SET_GOAL:

                    try {
                        JSONObject entry = new JSONObject(data);
                        JSONArray params = entry.getJSONArray("param");
                        if (params.length() != 4) {
                            m_listener.onError(QuanotraEventListener.QiStatus.QI_STATUS_SET_GOAL, QuanotraEventListener.QuanotraError.MITACERROR_CHAR_DATA_FORMAT);
                            if (curActionID == null) {
                                selectedManager.setStatus(QuanotraEventListener.QiStatus.QI_STATUS_READY);
                                resetCurID();
                                popQueue();
                            }
                            return false;
                        }
                    } catch (JSONException e) {
                        // A parse failure returns false with no event and no change to the slot.
                        e.printStackTrace();
                        return false;
                    }
                    break;
                // Thirteen params: one master on flag plus four alarms of three values each
                // (enabled, hour, minute) for weekday nap, weekday, weekend nap and weekend, so 1
                // + 4 × 3 = 13.
                case WRISTBANDFUNC_SET_ALARM:

                    try {
                        JSONObject entry = new JSONObject(data);
                        JSONArray params = entry.getJSONArray("param");
                        if (params.length() != 13) {
                            m_listener.onError(QuanotraEventListener.QiStatus.QI_STATUS_SET_ALARM, QuanotraEventListener.QuanotraError.MITACERROR_CHAR_DATA_FORMAT);
                            if (curActionID == null) {
                                selectedManager.setStatus(QuanotraEventListener.QiStatus.QI_STATUS_READY);
                                resetCurID();
                                popQueue();
                            }
                            return false;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return false;
                    }
                    break;
                // Needs one param, an ordinal into QuanotraManager.DISTANCE_UNIT.
                case WRISTBANDFUNC_SET_DISTANCE_UNIT:

                    try {
                        JSONObject entry = new JSONObject(data);
                        JSONArray params = entry.getJSONArray("param");
                        if (params.length() != 1) {
                            m_listener.onError(QuanotraEventListener.QiStatus.QI_STATUS_SET_DISTANCE_UNIT, QuanotraEventListener.QuanotraError.MITACERROR_CHAR_DATA_FORMAT);
                            if (curActionID == null) {
                                selectedManager.setStatus(QuanotraEventListener.QiStatus.QI_STATUS_READY);
                                resetCurID();
                                popQueue();
                            }
                            return false;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return false;
                    }
                    break;
                // Four params in order: isMale as a boolean, age and height as ints, and weight as
                // a number that popQueue narrows to float.
                case WRISTBANDFUNC_SET_PROFILE:

                    try {
                        JSONObject entry = new JSONObject(data);
                        JSONArray params = entry.getJSONArray("param");
                        if (params.length() != 4) {
                            m_listener.onError(QuanotraEventListener.QiStatus.QI_STATUS_SET_PROFILE, QuanotraEventListener.QuanotraError.MITACERROR_CHAR_DATA_FORMAT);
                            if (curActionID == null) {
                                selectedManager.setStatus(QuanotraEventListener.QiStatus.QI_STATUS_READY);
                                resetCurID();
                                popQueue();
                            }
                            return false;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        selectedManager.setStatus(QuanotraEventListener.QiStatus.QI_STATUS_READY);
                        resetCurID();
                        popQueue();
                        return false;
                    }

                    break;
                // Three params: a date string in yyyy-MM-dd HH:mm:ss form and two booleans for
                // setDate. Only the count is checked here; the string is parsed when the entry
                // runs.
                case WRISTBANDFUNC_SET_TIME:

                    try {
                        JSONObject entry = new JSONObject(data);
                        JSONArray params = entry.getJSONArray("param");
                        if (params.length() != 3) {
                            m_listener.onError(QuanotraEventListener.QiStatus.QI_STATUS_SET_DATE, QuanotraEventListener.QuanotraError.MITACERROR_CHAR_DATA_FORMAT);
                            if (curActionID == null) {
                                selectedManager.setStatus(QuanotraEventListener.QiStatus.QI_STATUS_READY);
                                resetCurID();
                                popQueue();
                            }
                            return false;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        selectedManager.setStatus(QuanotraEventListener.QiStatus.QI_STATUS_READY);
                        resetCurID();
                        popQueue();
                        return false;
                    }

                    break;
                // One boolean param. Unlike the other checks, a wrong count is reported as
                // MITACERROR_SET_STEP_MEASURE_MODE.
                case WRISTBANDFUNC_SET_STEP_MEASURE_MODE:

                    try {
                        JSONObject entry = new JSONObject(data);
                        JSONArray params = entry.getJSONArray("param");
                        if (params.length() != 1) {
                            m_listener.onError(QuanotraEventListener.QiStatus.QI_STATUS_SET_STEP_MEASURE_MODE, QuanotraEventListener.QuanotraError.MITACERROR_SET_STEP_MEASURE_MODE);
                            if (curActionID == null) {
                                selectedManager.setStatus(QuanotraEventListener.QiStatus.QI_STATUS_READY);
                                resetCurID();
                                popQueue();
                            }
                            return false;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        selectedManager.setStatus(QuanotraEventListener.QiStatus.QI_STATUS_READY);
                        resetCurID();
                        popQueue();
                        return false;
                    }
                    break;
            }

            // Every action that reaches this point is appended unchanged. No other field of the
            // JSON is read until popQueue takes the entry.
            queue.add(data);
        } else {
            // The entry is dropped after the current status is reported with the error, and the
            // method still returns true.
            m_listener.onError(selectedManager.getStatus(), QuanotraEventListener.QuanotraError.MITACERROR_EXCEED_QUEUE_LIMIT);
        }

        return true;
    }

    /**
     * Frees the busy slot: zero timeout, no current action and READY status. Callers usually
     * follow it with popQueue; where they don't, the next tick pops because curActionID is now
     * null.
     */
    private void resetCurID(){
        pendingTime = 0;
        curActionID = null;
        selectedManager.setStatus(QuanotraEventListener.QiStatus.QI_STATUS_READY);
    }

    /**
     * Disconnects directly with no queue entry and no start event; onDisconnect still reports a
     * DISCONNECT finish.
     */
    public void disconnect() {
        selectedManager.disconnect();
    }

    /**
     * Starts the head entry and returns false on every path. Entries that finish at once or fail
     * validation call popQueue again, adding one recursion level per skipped entry, so a run of
     * such entries is drained in a single call. Any JSON error below lands in the final handler,
     * which resets the slot and pops the next entry.
     */
    private boolean popQueue() {
        String currentEvent;
        // The head is read and removed under the list's own lock, so two callers cannot take the
        // same entry.
        synchronized (queue) {
            if (queue.size() == 0) {
                return false;
            }

            currentEvent = queue.get(0);
            queue.remove(0);
        }

        try {
            final JSONObject curEventParam = new JSONObject(currentEvent);

            // timeout is counted in ticks. A missing value or zero becomes 100, about 100 seconds
            // at one tick per second.
            try {
                pendingTime = curEventParam.getInt("timeout");
            } catch (JSONException e) {
                pendingTime = 100;
            }

            if (pendingTime == 0) {
                pendingTime = 100;
            }

            // actionid must be a valid WristbandFunc ordinal. An out-of-range value drops the
            // entry through the JSONException handler below.
            int actionIndex = curEventParam.getInt("actionid");
            if (actionIndex < 0 || actionIndex >= WristbandFunc.values().length) {
                throw new JSONException("actionid out of range");
            }
            curActionID = WristbandFunc.values()[actionIndex];

            int delayTime;

            try {
                // delay is given in seconds and converted to milliseconds for the scheduler; when
                // it is missing, 100 ms is used. Example: "delay":2 runs the device call 2000 ms
                // after the pop.
                delayTime = curEventParam.getInt("delay") * 1000;
            } catch (JSONException e) {
                delayTime = 100;
            }

            try {
                curProcessID = curEventParam.getString("process_id");
            } catch (JSONException e) {
                curProcessID = "";
            }

            // Most cases announce the start and then schedule the device call after delayTime. The
            // slot stays taken until a result callback, an error or the tick's timeout frees it.
            // Actions with no case here, such as DISCONNECT, only occupy the slot.
            switch (curActionID) {

                // Stops scanning and keeps the slot; no event is reported.
                case WRISTBANDFUNC_STOP_SCAN:
                    selectedManager.stopScan();
                    break;
                // The timewatch markers send nothing to the device and pop the next entry straight
                // away.
                case WRISTBANDFUNC_START_TIMEWATCH:
                    startWatchTime = new Date();
                    popQueue();
                    return false;
                // Elapsed time in seconds as a double: a gap of 2500 ms logs 2.5.
                case WRISTBANDFUNC_STOP_TIMEWATCH:
                    double stop = new Date().getTime();
                    stop = stop/1000;
                    double starttime = startWatchTime.getTime();
                    starttime = starttime/1000;
                    Log.i("ble", "Total runtime:" + (stop-starttime));
                    popQueue();
                    return false;

                // History requests wait at least 2000 ms before the device call, so a delay of 1 s
                // becomes 2 s while 3 s is kept. on7daysStepDataReceived reports the finish and
                // frees the slot.
                case WRISTBANDFUNC_START_REQUEST_STEP_HISTORY:

                    m_listener.onStartQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_START_REQUEST_STEP_HISTORY);
                    pauseTimer();
                    if (delayTime < 2000) {
                        delayTime = 2000;
                    }
                    @SuppressWarnings("unused") ScheduledFuture<?> getStepData =
                            scheduler.schedule(new Runnable() {
                                public void run() {
                                    selectedManager.startGet7daysStep();
                                    resumeTimer();
                                }
                            }, delayTime, TimeUnit.MILLISECONDS);
                    break;

                // Start and finish are reported before the delayed stop call runs;
                // on7daysStepDataStop frees the slot when that callback arrives.
                case WRISTBANDFUNC_STOP_REQUEST_STEP_HISTORY:


                    m_listener.onStartQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_STOP_REQUEST_STEP_HISTORY);
                    m_listener.onFinishQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_STOP_REQUEST_STEP_HISTORY);

                    @SuppressWarnings("unused") ScheduledFuture<?> stopStepHistory =
                            scheduler.schedule(new Runnable() {
                                public void run() {
                                    selectedManager.stopGet7daysStep();
                                    resumeTimer();
                                }
                            }, delayTime, TimeUnit.MILLISECONDS);
                    break;

                // Uses the same two-second floor as the step-history request. onSleepDataReceived
                // reports the finish.
                case WRISTBANDFUNC_START_REQUEST_SLEEP_HISTORY:

                    if (delayTime < 2000) {
                        delayTime = 2000;
                    }

                    pauseTimer();

                    m_listener.onStartQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_START_REQUEST_SLEEP_HISTORY);

                    @SuppressWarnings("unused") ScheduledFuture<?> getSleepHistory =
                            scheduler.schedule(new Runnable() {
                                public void run() {
                                    selectedManager.startSleepData();
                                    resumeTimer();
                                }
                            }, delayTime, TimeUnit.MILLISECONDS);
                    break;
                // Reported complete at once, like the step-history stop; onSleepDataStop frees the
                // slot.
                case WRISTBANDFUNC_STOP_REQUEST_SLEEP_HISTORY:

                    m_listener.onStartQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_STOP_REQUEST_SLEEP_HISTORY);
                    m_listener.onFinishQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_STOP_REQUEST_SLEEP_HISTORY);

                    @SuppressWarnings("unused") ScheduledFuture<?> stopSleepHistory =
                            scheduler.schedule(new Runnable() {
                                public void run() {
                                    selectedManager.stopSleepData();
                                    resumeTimer();
                                }
                            }, delayTime, TimeUnit.MILLISECONDS);
                    break;
                // The param count is checked again because the queued JSON is what runs, whatever
                // insertAction validated. EKGType holds timeout × 1000, so a timeout of 30 passes
                // 30000 to the device call while pendingTime counts 30 ticks. A missing timeout
                // throws into the final handler, which drops the entry.
                case WRISTBANDFUNC_START_EKG:
                    JSONArray EKGParam = curEventParam.getJSONArray("param");
                    int EKGType = curEventParam.getInt("timeout") * 1000;
                    if (EKGParam.length() != 3) {
                        selectedManager.setStatus(QuanotraEventListener.QiStatus.QI_STATUS_READY);
                        resetCurID();
                        popQueue();
                        return false;
                    }
                    ekgStartReported = false;
                    // param[0] selects the measurement: 2 is CPC, with param[1] and a
                    // QuanotraCPCEKG.TrainingType ordinal in param[2]; 1 is HRV, with param[1] only.
                    // Any other value falls to the break with no start event and no command sent,
                    // and the entry holds the slot until the tick's timeout.
                    if (EKGParam.getInt(0) == 2) {
                        m_listener.onStartQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_START_CPC);
                        // The EKG status is set before the delayed start, so the tick will not
                        // force READY during the measurement. The countdown still runs because the
                        // status is not READY; when it reaches zero the next entry is popped while
                        // this status stays.
                        selectedManager.setStatus(QuanotraEventListener.QiStatus.QI_STATUS_START_CPC_EKG);
                        @SuppressWarnings("unused") ScheduledFuture<?> startCPCEKG =
                                scheduler.schedule(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // param[2] indexes QuanotraCPCEKG.TrainingType by
                                            // ordinal. A JSON error inside the task is only
                                            // printed, and the slot is left for the tick.
                                            selectedManager.startCPCEkg(
                                                    EKGParam.getInt(1),
                                                    QuanotraCPCEKG.TrainingType.values()[EKGParam.getInt(2)],
                                                    EKGType
                                            );

                                            resumeTimer();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, delayTime, TimeUnit.MILLISECONDS);
                        return false;
                    } else if (EKGParam.getInt(0) == 1) {
                        m_listener.onStartQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_START_HRV);
                        selectedManager.setStatus(QuanotraEventListener.QiStatus.QI_STATUS_START_HRV_EKG);
                        @SuppressWarnings("unused") ScheduledFuture<?> startHRVEKG =
                                scheduler.schedule(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // HRV takes only param[1], plus the same millisecond
                                            // value that CPC receives.
                                            selectedManager.startHRVEkg(
                                                    EKGParam.getInt(1),
                                                    EKGType
                                            );

                                            resumeTimer();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, delayTime, TimeUnit.MILLISECONDS);
                        return false;
                    }
                    break;
                // onGetOTAMode reports this finish only while GET_OTA_MODE still holds the slot.
                case WRISTBANDFUNC_GET_OTA_MODE:

                    m_listener.onStartQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_GET_OTA_MODE);

                    @SuppressWarnings("unused") ScheduledFuture<?> getOTAMode =
                            scheduler.schedule(new Runnable() {
                                @Override
                                public void run() {
                                    selectedManager.getOTAMode();
                                    resumeTimer();
                                }
                            }, delayTime, TimeUnit.MILLISECONDS);
                    break;
                // Completes at once with no device command: the slot is freed and the next entry
                // starts.
                case WRISTBANDFUNC_START_SLEEP_MODE:
                    selectedManager.setStatus(QuanotraEventListener.QiStatus.QI_STATUS_READY);
                    resetCurID();
                    popQueue();
                    break;
                // onGetSleepMode reports the finish under whatever curActionID holds when the
                // result arrives.
                case WRISTBANDFUNC_GET_SLEEP_MODE:

                    m_listener.onStartQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_GET_SLEEP_MODE);

                    @SuppressWarnings("unused") ScheduledFuture<?> getSleepStatus =
                            scheduler.schedule(new Runnable() {
                                @Override
                                public void run() {
                                    selectedManager.getSleepStatus();
                                    resumeTimer();
                                }
                            }, delayTime, TimeUnit.MILLISECONDS);
                    break;
                // emptyFlashData runs after the delay; onFlashDataErased forwards the result,
                // reports the finish and frees the slot.
                case WRISTBANDFUNC_ERASE_HISTORY_DATA:

                    m_listener.onStartQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_ERASE_HISTORY_DATA);

                    @SuppressWarnings("unused") ScheduledFuture<?> eraseHistoryData =
                            scheduler.schedule(new Runnable() {
                                @Override
                                public void run() {
                                    selectedManager.emptyFlashData();
                                    resumeTimer();
                                }
                            }, delayTime, TimeUnit.MILLISECONDS);
                    break;

                // With "delay":0 the device call is queued on the scheduler at once and runs as
                // soon as that thread is free, for example after a tick already in progress.
                case WRISTBANDFUNC_GET_BATTERY_LEVEL:

                    m_listener.onStartQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_GET_BATTERY_LEVEL);

                    @SuppressWarnings("unused") ScheduledFuture<?> getBatteryLevel =
                            scheduler.schedule(new Runnable() {
                                @Override
                                public void run() {
                                    selectedManager.getBatteryLevel();
                                    resumeTimer();
                                }
                            }, delayTime, TimeUnit.MILLISECONDS);
                    break;
                // The request is sent synchronously and the slot is freed right away, without
                // waiting for onGetFactoryUUID.
                case WRISTBANDFUNC_GET_FACTORY_UUID:

                    m_listener.onStartQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_GET_FACTORY_UUID);
                    selectedManager.getFactoryUUID();
                    resetCurID();
                    popQueue();
                    return false;
                case WRISTBANDFUNC_GET_MAC_ADDRESS:

                    m_listener.onStartQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_GET_MAC_ADDRESS);

                    @SuppressWarnings("unused") ScheduledFuture<?> getMacAddress =
                            scheduler.schedule(new Runnable() {
                                @Override
                                public void run() {
                                    selectedManager.getMacAddress();
                                    resumeTimer();
                                }
                            }, delayTime, TimeUnit.MILLISECONDS);
                    break;
                case WRISTBANDFUNC_GET_FIRMWARE_VERSION:

                    m_listener.onStartQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_GET_FIRMWARE_VERSION);


                    @SuppressWarnings("unused") ScheduledFuture<?> getFirmwareVersion =
                            scheduler.schedule(new Runnable() {
                                @Override
                                public void run() {
                                    selectedManager.getFirmwareVersion();
                                    resumeTimer();
                                }
                            }, delayTime, TimeUnit.MILLISECONDS);
                    break;
                // Same pattern as the other getters: start event now, device call after the delay,
                // and finish plus slot release in the matching callback, here onGetDistanceUnit.
                case WRISTBANDFUNC_GET_DISTANCE_UNIT:

                    m_listener.onStartQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_GET_DISTANCE_UNIT);

                    @SuppressWarnings("unused") ScheduledFuture<?> getDistanceUnit =
                            scheduler.schedule(new Runnable() {
                                @Override
                                public void run() {
                                    selectedManager.getDistanceUnit();
                                    resumeTimer();
                                }
                            }, delayTime, TimeUnit.MILLISECONDS);

                    break;
                // param[0] is a QuanotraManager.DISTANCE_UNIT ordinal, read again inside the delayed
                // task.
                case WRISTBANDFUNC_SET_DISTANCE_UNIT:
                    final JSONObject distanceUnitEntry = new JSONObject(currentEvent);
                    JSONArray distanceUnitParams;
                    try {
                        distanceUnitParams = distanceUnitEntry.getJSONArray("param");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return false;
                    }
                    // A wrong count drops the entry without an error event, unlike the check in
                    // insertAction.
                    if (distanceUnitParams.length() != 1) {
                        selectedManager.setStatus(QuanotraEventListener.QiStatus.QI_STATUS_READY);
                        resetCurID();
                        popQueue();
                        return false;
                    }
                    m_listener.onStartQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_SET_DISTANCE_UNIT);

                    @SuppressWarnings("unused") ScheduledFuture<?> setDistanceUnit =
                            scheduler.schedule(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        selectedManager.SetDistanceUnit(QuanotraManager.DISTANCE_UNIT.values()[distanceUnitEntry.getJSONArray("param").getInt(0)]);
                                    } catch (JSONException e) {
                                        selectedManager.setStatus(QuanotraEventListener.QiStatus.QI_STATUS_READY);
                                        resetCurID();
                                        popQueue();
                                    }
                                    resumeTimer();
                                }
                            }, delayTime, TimeUnit.MILLISECONDS);

                    break;
                case WRISTBANDFUNC_SET_PROFILE:
                    JSONObject profileEntry = new JSONObject(currentEvent);
                    JSONArray profileParams;
                    try {
                        profileParams = profileEntry.getJSONArray("param");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return false;
                    }
                    // As with distance unit, a wrong count drops the entry with no error event.
                    if (profileParams.length() != 4) {
                        selectedManager.setStatus(QuanotraEventListener.QiStatus.QI_STATUS_READY);
                        resetCurID();
                        popQueue();
                        return false;
                    }

                    m_listener.onStartQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_SET_PROFILE);

                    @SuppressWarnings("unused") ScheduledFuture<?> setProfile =
                            scheduler.schedule(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Fields are filled from params 0 to 3 in the order
                                        // insertAction checked. A false return from setProfile
                                        // counts as a format error: the error is reported and the
                                        // slot is freed at once instead of waiting for
                                        // onSetProfile.
                                        QuanotraManager.userProfile profile = new QuanotraManager.userProfile();
                                        profile.isMale = profileParams.getBoolean(0);
                                        profile.age = profileParams.getInt(1);
                                        profile.height = profileParams.getInt(2);
                                        profile.weight = (float) profileParams.getDouble(3);
                                        if (!selectedManager.setProfile(profile)) {
                                            m_listener.onError(QuanotraEventListener.QiStatus.QI_STATUS_SET_PROFILE, QuanotraEventListener.QuanotraError.MITACERROR_CHAR_DATA_FORMAT);
                                            selectedManager.setStatus(QuanotraEventListener.QiStatus.QI_STATUS_READY);
                                            curActionID = null;
                                            selectedManager.setStatus(QuanotraEventListener.QiStatus.QI_STATUS_READY);
                                            resetCurID();
                                            popQueue();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        selectedManager.setStatus(QuanotraEventListener.QiStatus.QI_STATUS_READY);
                                        resetCurID();
                                        popQueue();
                                    }
                                    resumeTimer();
                                }
                            }, delayTime, TimeUnit.MILLISECONDS);

                    break;
                case WRISTBANDFUNC_GET_PROFILE:

                    m_listener.onStartQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_GET_PROFILE);


                    @SuppressWarnings("unused") ScheduledFuture<?> getProfile =
                            scheduler.schedule(new Runnable() {
                                @Override
                                public void run() {
                                    selectedManager.getProfile();
                                    resumeTimer();
                                }
                            }, delayTime, TimeUnit.MILLISECONDS);

                    break;
                case WRISTBANDFUNC_GET_ALARM:

                    final JSONObject getAlarmEntry = new JSONObject(currentEvent);
                    JSONArray getAlarmParams;
                    try {
                        getAlarmParams = getAlarmEntry.getJSONArray("param");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return false;
                    }
                    if (getAlarmParams.length() != 1) {
                        // The count is logged before the entry is dropped; no error event is sent.
                        Log.i("ble", "param:" + getAlarmParams.length());
                        selectedManager.setStatus(QuanotraEventListener.QiStatus.QI_STATUS_READY);
                        resetCurID();
                        popQueue();
                        return false;
                    }

                    m_listener.onStartQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_GET_ALARM);

                    @SuppressWarnings("unused") ScheduledFuture<?> getAlarm =
                            scheduler.schedule(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // param[0] is passed to getAlarm as a boolean; onGetAlarm
                                        // delivers the result and frees the slot.
                                        selectedManager.getAlarm(getAlarmEntry.getJSONArray("param").getBoolean(0));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        selectedManager.setStatus(QuanotraEventListener.QiStatus.QI_STATUS_READY);
                                        resetCurID();
                                        popQueue();
                                    }
                                    resumeTimer();
                                }
                            }, delayTime, TimeUnit.MILLISECONDS);

                    break;
                case WRISTBANDFUNC_SET_ALARM:
                    final JSONObject setAlarmEntry = new JSONObject(currentEvent);
                    // Unlike the cases above, a missing param array here throws into the final
                    // handler, which resets the slot and pops.
                    JSONArray setAlarmParams = setAlarmEntry.getJSONArray("param");
                    if (setAlarmParams.length() != 13) {
                        selectedManager.setStatus(QuanotraEventListener.QiStatus.QI_STATUS_READY);
                        resetCurID();
                        popQueue();
                        return false;
                    }
                    m_listener.onStartQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_SET_ALARM);

                    @SuppressWarnings("unused") ScheduledFuture<?> setAlarm =
                            scheduler.schedule(new Runnable() {
                                @Override
                                public void run() {
                                    try {

                                        // Index 0 is the master switch; indexes 1 to 12 fill the
                                        // four alarms in triples of enabled, hour and minute.
                                        boolean isOn = setAlarmParams.getBoolean(0);
                                        QuanotraManager.AlarmSetting setting = new QuanotraManager.AlarmSetting();
                                        setting.weekdayNapAlarmEnabled = setAlarmParams.getBoolean(1);
                                        setting.weekdayNapAlarmHour = setAlarmParams.getInt(2);
                                        setting.weekdayNapAlarmMinute = setAlarmParams.getInt(3);
                                        setting.weekdayAlarmEnabled = setAlarmParams.getBoolean(4);
                                        setting.weekdayAlarmHour = setAlarmParams.getInt(5);
                                        setting.weekdayAlarmMinute = setAlarmParams.getInt(6);
                                        setting.weekendNapAlarmEnabled = setAlarmParams.getBoolean(7);
                                        setting.weekendNapAlarmHour = setAlarmParams.getInt(8);
                                        setting.weekendNapAlarmMinute = setAlarmParams.getInt(9);
                                        setting.weekendAlarmEnabled = setAlarmParams.getBoolean(10);
                                        setting.weekendAlarmHour = setAlarmParams.getInt(11);
                                        setting.weekendAlarmMinute = setAlarmParams.getInt(12);

                                        // A false return is reported as a format error and frees
                                        // the slot; on true the slot waits for onSetAlarm.
                                        if (!selectedManager.setAlarm(isOn, setting)) {
                                            m_listener.onError(QuanotraEventListener.QiStatus.QI_STATUS_SET_ALARM, QuanotraEventListener.QuanotraError.MITACERROR_CHAR_DATA_FORMAT);
                                            selectedManager.setStatus(QuanotraEventListener.QiStatus.QI_STATUS_READY);
                                            resetCurID();
                                            popQueue();
                                        }

                                    } catch (JSONException e) {
                                        selectedManager.setStatus(QuanotraEventListener.QiStatus.QI_STATUS_READY);
                                        resetCurID();
                                        popQueue();
                                    }
                                }
                            }, delayTime, TimeUnit.MILLISECONDS);

                    break;

                case WRISTBANDFUNC_SET_GOAL:

                    final JSONObject goalEntry = new JSONObject(currentEvent);
                    final JSONArray goalParams = goalEntry.getJSONArray("param");
                    if (goalParams.length() != 4) {
                        selectedManager.setStatus(QuanotraEventListener.QiStatus.QI_STATUS_READY);
                        resetCurID();
                        popQueue();
                        return false;
                    }

                    m_listener.onStartQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_SET_GOAL);

                    @SuppressWarnings("unused") ScheduledFuture<?> setGoal =
                            scheduler.schedule(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The order is step, calories, km, minutes, the same order
                                        // in which onGetGoal delivers them.
                                        int step = goalParams.getInt(0);
                                        int cal = goalParams.getInt(1);
                                        int km = goalParams.getInt(2);
                                        int minute = goalParams.getInt(3);
                                        if (!selectedManager.setGoal(step, cal, km, minute)) {
                                            m_listener.onError(QuanotraEventListener.QiStatus.QI_STATUS_SET_GOAL, QuanotraEventListener.QuanotraError.MITACERROR_CHAR_DATA_FORMAT);
                                            selectedManager.setStatus(QuanotraEventListener.QiStatus.QI_STATUS_READY);
                                            curActionID = null;
                                            popQueue();
                                        }
                                    } catch (JSONException e) {
                                        selectedManager.setStatus(QuanotraEventListener.QiStatus.QI_STATUS_READY);
                                        resetCurID();
                                        popQueue();
                                    }
                                    resumeTimer();
                                }
                            }, delayTime, TimeUnit.MILLISECONDS);

                    break;
                case WRISTBANDFUNC_GET_GOAL:

                    m_listener.onStartQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_GET_GOAL);

                    @SuppressWarnings("unused") ScheduledFuture<?> getGoal =
                            scheduler.schedule(new Runnable() {
                                @Override
                                public void run() {
                                    selectedManager.getGoal();
                                    resumeTimer();
                                }
                            }, delayTime, TimeUnit.MILLISECONDS);
                    break;
                case WRISTBANDFUNC_GET_SERIAL_NO:

                    m_listener.onStartQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_GET_SERIAL_NO);

                    @SuppressWarnings("unused") ScheduledFuture<?> getSerial =
                            scheduler.schedule(new Runnable() {
                                @Override
                                public void run() {
                                    selectedManager.getSerial();
                                    resumeTimer();
                                }
                            }, delayTime, TimeUnit.MILLISECONDS);
                    break;
                case WRISTBANDFUNC_SET_TIME:

                    JSONObject timeEntry = new JSONObject(currentEvent);
                    final JSONArray timeParams = timeEntry.getJSONArray("param");
                    if (timeParams.length() != 3) {
                        selectedManager.setStatus(QuanotraEventListener.QiStatus.QI_STATUS_READY);
                        resetCurID();
                        popQueue();
                        return false;
                    }
                    String dateStr = timeParams.getString(0);

                    // The string is parsed in the default time zone, and that same zone is passed
                    // to setDate. A string that does not match the pattern drops the entry with a
                    // log line but no error event.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    final Date date;
                    try {
                        date = format.parse(dateStr);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        Log.e("ble", "set time format error");
                        selectedManager.setStatus(QuanotraEventListener.QiStatus.QI_STATUS_READY);
                        resetCurID();
                        popQueue();
                        return false;
                    }

                    m_listener.onStartQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_SET_TIME);

                    @SuppressWarnings("unused") ScheduledFuture<?> setTime =
                            scheduler.schedule(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // param[1] and param[2] become setDate's two boolean
                                        // flags. A false return is reported as a format error and
                                        // frees the slot; otherwise onSetTime finishes the entry.
                                        if (!selectedManager.setDate(date, TimeZone.getDefault(), timeParams.getBoolean(1), timeParams.getBoolean(2))) {
                                            m_listener.onError(QuanotraEventListener.QiStatus.QI_STATUS_SET_DATE, QuanotraEventListener.QuanotraError.MITACERROR_CHAR_DATA_FORMAT);
                                            selectedManager.setStatus(QuanotraEventListener.QiStatus.QI_STATUS_READY);
                                            resetCurID();
                                            popQueue();
                                        }
                                    } catch (JSONException e) {
                                        selectedManager.setStatus(QuanotraEventListener.QiStatus.QI_STATUS_READY);
                                        resetCurID();
                                        popQueue();
                                    }
                                    resumeTimer();
                                }
                            }, delayTime, TimeUnit.MILLISECONDS);
                    break;
                case WRISTBANDFUNC_GET_TIME:

                    m_listener.onStartQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_GET_TIME);

                    @SuppressWarnings("unused") ScheduledFuture<?> getDate =
                            scheduler.schedule(new Runnable() {
                                @Override
                                public void run() {
                                    selectedManager.getDate();
                                    resumeTimer();
                                }
                            }, delayTime, TimeUnit.MILLISECONDS);
                    break;
                // The finish is sent right after switchOTAMode inside the delayed task.
                // onOTAUpdateEnd later sends another finish and frees the slot without popping.
                case WRISTBANDFUNC_START_OTA:

                    m_listener.onStartQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_START_OTA);

                    @SuppressWarnings("unused") ScheduledFuture<?> switchOTAMode =
                            scheduler.schedule(new Runnable() {
                                @Override
                                public void run() {
                                    selectedManager.switchOTAMode();
                                    m_listener.onFinishQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_START_OTA);
                                    resumeTimer();
                                }
                            }, delayTime, TimeUnit.MILLISECONDS);

                    break;
                case WRISTBANDFUNC_GET_STEP_MEASURE_MODE:

                    m_listener.onStartQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_GET_STEP_MEASURE_MODE);

                    @SuppressWarnings("unused") ScheduledFuture<?> getStepMeasureMode =
                            scheduler.schedule(new Runnable() {
                                @Override
                                public void run() {
                                    selectedManager.getStepMeasureMode();
                                    resumeTimer();
                                }
                            }, delayTime, TimeUnit.MILLISECONDS);
                    break;

                case WRISTBANDFUNC_SET_STEP_MEASURE_MODE:
                    // param[0] is the boolean mode, read again from the raw entry inside the
                    // delayed task.
                    final JSONObject stepModeEntry = new JSONObject(currentEvent);
                    JSONArray stepModeParams = stepModeEntry.getJSONArray("param");
                    if (stepModeParams.length() != 1) {
                        selectedManager.setStatus(QuanotraEventListener.QiStatus.QI_STATUS_READY);
                        resetCurID();
                        popQueue();
                        return false;
                    }
                    m_listener.onStartQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_SET_STEP_MEASURE_MODE);

                    @SuppressWarnings("unused") ScheduledFuture<?> setStepMeasureMode =
                            scheduler.schedule(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        selectedManager.setStepMeasureMode(stepModeEntry.getJSONArray("param").getBoolean(0));
                                    } catch (JSONException e) {
                                        selectedManager.setStatus(QuanotraEventListener.QiStatus.QI_STATUS_READY);
                                        resetCurID();
                                        popQueue();
                                    }
                                    resumeTimer();
                                }
                            }, delayTime, TimeUnit.MILLISECONDS);

                    break;

            }

        } catch (JSONException e) {
            e.printStackTrace();
            // Any JSON error in the entry, including an out-of-range actionid or a missing param
            // array, drops it and starts the next one.
            selectedManager.setStatus(QuanotraEventListener.QiStatus.QI_STATUS_READY);
            resetCurID();
            popQueue();
        }

        // False on every path, so a caller cannot tell an empty queue from an entry that started.
        return false;
    }

    /**
     * Binds the device layer, starts the tick and registers the relay listener. It replaces the
     * queue, dropping any pending entries, and returns false only when QuanotraManager.getInstance
     * gives null; in that case no tick is scheduled and no listener is added. Each successful call
     * schedules one more tick.
     */
    public Boolean initWithDevice(Context c) {

        queue = Collections.synchronizedList(new ArrayList<String>());
        payloadOBJ = new JSONObject();
        actionTimer = new Timer();
        startWatchTime = new Date();

        selectedManager = QuanotraManager.getInstance(c);
        if (selectedManager == null) {
            Log.e("ble", "ble fail");
            return false;
        } else {
            startTimer();
        }

        // Relays device events to m_listener. Command results follow a fixed order: forward the
        // data, report the finish with the current process ID, then call resetCurID and popQueue.
        // Reversing it would report the finish under the next entry's process ID, since popQueue
        // overwrites curProcessID.
        selectedManager.addEventListener(new QuanotraEventListener() {

            // Connection chain: scanning stops, services are discovered, onQuanotraServiceDiscovered
            // scans for services, and onHandShaked finally frees the slot so queued commands can
            // start.
            @Override
            public void onConnected() {

                selectedManager.stopScan();
                selectedManager.startServiceDiscovery();

            }

            @Override
            public void onFlashDataErased(boolean success) {
                m_listener.onFlashDataErased(success);
                // The finish names curActionID, that is, whichever action holds the slot when the
                // erase result arrives.
                m_listener.onFinishQueueProcess(curProcessID, curActionID);
                resetCurID();
                popQueue();
            }

            @Override
            public void onGetStepMeasureMode(Boolean mode) {
                m_listener.onGetStepMeasureMode(mode);
                // The finish is reported under the fixed action constant, and the slot is then
                // freed for the next entry.
                m_listener.onFinishQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_GET_STEP_MEASURE_MODE);
                resetCurID();
                popQueue();
            }

            @Override
            public void onSetStepMeasureMode(Boolean success) {
                m_listener.onSetStepMeasureMode(success);
                m_listener.onFinishQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_SET_STEP_MEASURE_MODE);
                resetCurID();
                popQueue();
            }

            @Override
            public void onDisconnect() {
                Log.i("ble", "on disconnected");
                // Reports the DISCONNECT finish but leaves the slot and the queue as they are.
                m_listener.onFinishQueueProcess("", WristbandFunc.WRISTBANDFUNC_DISCONNECT);
                m_listener.onDisconnect();
            }

            @Override
            public void onConnecting() {
                m_listener.onConnecting();
            }

            @Override
            public void onDeviceFound(BluetoothDevice device, int rssi, String deviceName) {
                m_listener.onDeviceFound(device, rssi, deviceName);
            }

            @Override
            public void onDeviceFound(BluetoothDevice device, int rssi) {
                m_listener.onDeviceFound(device, rssi);
            }

            @Override
            public void onQuanotraServiceDiscovered() {
                m_listener.onQuanotraServiceDiscovered();
                // After forwarding the discovery, service scanning continues; the handshake later
                // completes in onHandShaked.
                selectedManager.ScanForServices();
            }

            @Override
            public void onHistoryFeatureDiscovered() {
                m_listener.onHistoryFeatureDiscovered();
            }

            @Override
            public void onHistoryFeatureSubscribed() {
                m_listener.onHistoryFeatureSubscribed();
            }

            @Override
            public void on7DaysStepFeatureDiscovered() {
                m_listener.on7DaysStepFeatureDiscovered();
            }

            @Override
            public void on7DaysStepFeatureSubscribed() {
                m_listener.on7DaysStepFeatureSubscribed();
            }

            @Override
            public void onHandShaked() {
                m_listener.onHandShaked();
                // This is where queued work first starts after a connect: the tick does nothing
                // while the status is ONHANDSHAKE, and this call frees the slot and pops.
                resetCurID();
                popQueue();
            }

            @Override
            public void onEKGFeatureDiscovered() {
                m_listener.onEKGFeatureDiscovered();
            }

            @Override
            public void onEKGFeatureSubscribed() {
                m_listener.onEKGFeatureSubscribed();
            }

            @Override
            public void onCommandPointFeatureDiscovered() {
                m_listener.onCommandPointFeatureDiscovered();
            }

            @Override
            public void onCommandPointFeatureSubscribed() {
                m_listener.onCommandPointFeatureSubscribed();
            }

            @Override
            public void onRealtimeStepFeatureDiscovered() {
                m_listener.onRealtimeStepFeatureDiscovered();
            }

            @Override
            public void onRealtimeStepEventSubscribed() {
                m_listener.onRealtimeStepEventSubscribed();
            }

            @Override
            public void onGetRealtimeStep(StepHistory stepdata) {
                // Samples are only forwarded; the slot and realtime_step_status are not touched.
                m_listener.onGetRealtimeStep(stepdata);
            }

            @Override
            public void onRealtimeStepStop() {
                // Frees the slot and pops without sending any event to the app.
                resetCurID();
                popQueue();
            }

            @Override
            public void onSetAlarm(boolean weekday, boolean weekend) {
                m_listener.onSetAlarm(weekday, weekend);
                // The finish is reported only after the callback; a false return from setAlarm in
                // popQueue has already freed the slot on its own.
                m_listener.onFinishQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_SET_ALARM);
                resetCurID();
                popQueue();
            }

            @Override
            public void onSetGoal(boolean success) {
                m_listener.onSetGoal(success);
                m_listener.onFinishQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_SET_GOAL);
                resetCurID();
                popQueue();
            }

            @Override
            public void onSetProfile(boolean success) {
                m_listener.onSetProfile(success);
                m_listener.onFinishQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_SET_PROFILE);
                resetCurID();
                popQueue();
            }

            @Override
            public void onSetSerial(boolean success) {
                m_listener.onSetSerial(success);
                // The finish uses curActionID, so it names whichever action holds the slot at that
                // moment.
                m_listener.onFinishQueueProcess(curProcessID, curActionID);
                resetCurID();
                popQueue();
            }

            @Override
            public void onSetTime(boolean dateSucess, boolean timeSucess) {
                m_listener.onSetTime(dateSucess, timeSucess);
                m_listener.onFinishQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_SET_TIME);
                resetCurID();
                popQueue();
            }

            @Override
            public void onGetOTAMode(Boolean mode) {
                m_listener.onGetOTAMode(mode);
                if (curActionID == WristbandFunc.WRISTBANDFUNC_GET_OTA_MODE) {
                    m_listener.onFinishQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_GET_OTA_MODE);
                }
                // The reset and pop run whichever action holds the slot; only the finish event
                // depends on GET_OTA_MODE.
                resetCurID();
                popQueue();
            }

            @Override
            public void onOTADetected() {

                m_listener.onOTADetected();
                // Only stops scanning; the slot and the queue are untouched.
                selectedManager.stopScan();
                Log.d("ble", "OTA Mode Detected");

            }

            @Override
            public void onGetSerial(String serial) {
                m_listener.onGetSerial(serial);
                m_listener.onFinishQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_GET_SERIAL_NO);
                resetCurID();
                popQueue();
            }

            @Override
            public void onOTAUpdateProgress(int progress) {
                // Progress is only forwarded; the START_OTA entry keeps the slot until
                // onOTAUpdateEnd.
                m_listener.onOTAUpdateProgress(progress);
            }

            @Override
            public void onGetDistanceUnit(QuanotraManager.DISTANCE_UNIT unit) {
                m_listener.onGetDistanceUnit(unit);
                m_listener.onFinishQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_GET_DISTANCE_UNIT);
                resetCurID();
                popQueue();
            }

            @Override
            public void on7daysStepDataReceived(ArrayList<StepHistory> stepHistory) {
                m_listener.on7daysStepDataReceived(stepHistory);
                // The finish is reported for START_REQUEST_STEP_HISTORY, the action that waits for
                // this data.
                m_listener.onFinishQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_START_REQUEST_STEP_HISTORY);
                resetCurID();
                popQueue();
            }

            @Override
            public void onSleepDataReceived(ArrayList<SleepHistory> sleepHistory) {
                m_listener.onSleepDataReceived(sleepHistory);
                // The finish is reported for START_REQUEST_SLEEP_HISTORY, which has been waiting
                // since its delayed startSleepData call.
                m_listener.onFinishQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_START_REQUEST_SLEEP_HISTORY);
                resetCurID();
                popQueue();
            }

            @Override
            public void onSleepDataStop() {
                // Ends a sleep-history stop request: forwards the event and frees the slot for the
                // next entry.
                m_listener.onSleepDataStop();
                resetCurID();
                popQueue();
            }

            @Override
            public void on7daysStepDataStart() {
                // Forwarded only; the step-history request keeps the slot until the data arrives.
                m_listener.on7daysStepDataStart();
            }

            @Override
            public void on7daysStepDataStop() {
                // Ends a step-history stop request by freeing the slot and popping.
                m_listener.on7daysStepDataStop();
                resetCurID();
                popQueue();
            }

            @Override
            public void onOTAUpdateEnd() {
                m_listener.onOTAUpdateEnd();
                m_listener.onFinishQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_START_OTA);
                // Frees the slot but does not pop; the next tick pops because curActionID is now
                // null.
                resetCurID();
            }

            @Override
            public void onEKGStop() {
                // The slot is freed and the next entry started before the app is told about the
                // stop.
                resetCurID();
                popQueue();
                m_listener.onEKGStop();
            }

            @Override
            public void onRawCPCEKGReceived(QuanotraCPCEKG RawCPCEKGdata) {
                // Each raw sample sets the CPC status again so the tick keeps it. The first sample
                // after a START_EKG pop sends the START_CPC finish; later samples are only
                // forwarded.
                selectedManager.setStatus(QuanotraEventListener.QiStatus.QI_STATUS_START_CPC_EKG);
                if(!ekgStartReported) {
                    ekgStartReported = true;
                    m_listener.onFinishQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_START_CPC);
                }

                m_listener.onRawCPCEKGReceived(RawCPCEKGdata);
            }

            @Override
            public void onFinalCPCEKGReceived(QuanotraCPCEKG FinalCPCEKGData) {
                m_listener.onFinalCPCEKGReceived(FinalCPCEKGData);
                // The final result closes the measurement with a STOP_EKG finish, a return to
                // READY and the next entry.
                m_listener.onFinishQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_STOP_EKG);
                selectedManager.setStatus(QuanotraEventListener.QiStatus.QI_STATUS_READY);
                resumeTimer();
                resetCurID();
                popQueue();
            }

            @Override
            public void onRawHRVEKGReceived(QuanotraHRVEKG RawHRVEKGData) {
                // Same handling as the CPC raw samples, with the HRV status and a START_HRV
                // finish.
                selectedManager.setStatus(QuanotraEventListener.QiStatus.QI_STATUS_START_HRV_EKG);
                if(!ekgStartReported){
                    ekgStartReported = true;
                    m_listener.onFinishQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_START_HRV);
                }
                m_listener.onRawHRVEKGReceived(RawHRVEKGData);
            }

            @Override
            public void onFinalHRVEKGReceived(QuanotraHRVEKG FinalHRVEKGData) {

                m_listener.onFinalHRVEKGReceived(FinalHRVEKGData);
                // Mirrors the CPC final result: STOP_EKG finish, READY status, then the next
                // entry.
                m_listener.onFinishQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_STOP_EKG);
                selectedManager.setStatus(QuanotraEventListener.QiStatus.QI_STATUS_READY);
                resumeTimer();
                resetCurID();
                popQueue();
            }

            @Override
            public void onGetAlarm(boolean isOn, QuanotraManager.AlarmSetting alarmSetting) {
                m_listener.onGetAlarm(isOn, alarmSetting);
                // Forwards the alarm values and finishes the GET_ALARM entry started in popQueue.
                m_listener.onFinishQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_GET_ALARM);
                resetCurID();
                popQueue();
            }

            @Override
            public void onGetFirmwareVersion(String fw_version) {
                m_listener.onGetFirmwareVersion(fw_version);
                m_listener.onFinishQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_GET_FIRMWARE_VERSION);
                resetCurID();
                popQueue();
            }

            @Override
            public void onGetGoal(int step, int calories, int km, int minute) {
                m_listener.onGetGoal(step, calories, km, minute);
                m_listener.onFinishQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_GET_GOAL);
                resetCurID();
                popQueue();
            }

            @Override
            public void onGetMacAddress(String mac_addr) {
                m_listener.onGetMacAddress(mac_addr);
                m_listener.onFinishQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_GET_MAC_ADDRESS);
                resetCurID();
                popQueue();
            }

            @Override
            public void onGetProfile(QuanotraManager.userProfile profile) {

                m_listener.onGetProfile(profile);
                m_listener.onFinishQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_GET_PROFILE);
                resetCurID();
                popQueue();
            }

            @Override
            public void onGetTime(Date date, TimeZone currentTimeZone, boolean isDaylightSavingTime) {
                m_listener.onGetTime(date, currentTimeZone, isDaylightSavingTime);
                m_listener.onFinishQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_GET_TIME);
                resetCurID();
                popQueue();
            }

            @Override
            public void onGetBatteryLevel(boolean charging, QuanotraManager.BATTERY_LEVEL batteryLevel) {
                m_listener.onGetBatteryLevel(charging, batteryLevel);
                m_listener.onFinishQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_GET_BATTERY_LEVEL);
                resetCurID();
                popQueue();
            }

            @Override
            public void onSetDistanceUnit() {
                m_listener.onSetDistanceUnit();
                m_listener.onFinishQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_SET_DISTANCE_UNIT);
                resetCurID();
                popQueue();
            }

            @Override
            public void onGetRamSize(QuanotraManager.RAMSIZE ramsize) {

                m_listener.onGetRamSize(ramsize);
                // The finish uses curActionID rather than a fixed action constant.
                m_listener.onFinishQueueProcess(curProcessID, curActionID);
                resetCurID();
                popQueue();
            }

            @Override
            public void onError(QuanotraEventListener.QiStatus step, QuanotraEventListener.QuanotraError error) {
                m_listener.onError(step, error);
                // Most errors free the slot and move on. The two EKG errors keep it: ERROR_RESULT
                // asks the device to stop the EKG, and DEVICE_FAIL changes nothing, so an EKG
                // callback or the tick's timeout moves things on later.
                if (!error.equals(QuanotraEventListener.QuanotraError.MITACERROR_EKG_DEVICE_FAIL) && !error.equals(QuanotraEventListener.QuanotraError.MITACERROR_EKG_ERROR_RESULT)) {
                    selectedManager.setStatus(QuanotraEventListener.QiStatus.QI_STATUS_READY);
                    resetCurID();
                    popQueue();
                } else if(error.equals(QuanotraEventListener.QuanotraError.MITACERROR_EKG_ERROR_RESULT)){
                    selectedManager.stopEKG();
                }
            }

            @Override
            public void onGetFactoryUUID(String factory_uuid) {
                m_listener.onGetFactoryUUID(factory_uuid);
                // The slot was freed when the request was sent, so this finish carries the process
                // ID of whichever entry is current when the value arrives.
                m_listener.onFinishQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_GET_FACTORY_UUID);
                resetCurID();
                popQueue();
            }

            @Override
            public void onGetSleepMode(boolean isStarted) {
                m_listener.onGetSleepMode(isStarted);
                // The finish uses curActionID, so it names whichever action holds the slot when
                // the result arrives.
                m_listener.onFinishQueueProcess(curProcessID, curActionID);
                resetCurID();
                popQueue();
            }
        });

        return true;
    }

    public void removeReceivers() {
        // Forwards to the device layer; the tick and the queue are left running.
        selectedManager.removeReceivers();
    }
}
