/*
 * Serializes commands to a BLE wristband so that only one is in flight at a time. insertAction
 * checks each JSON payload string and either runs scan and realtime-step commands at once or
 * appends the payload to a bounded concurrent queue. popQueue takes one payload, reads its
 * actionid, timeout, delay and process_id, sets curActionID and schedules the device call. The
 * device event callbacks registered in initWithDevice report completion to the app listener, reset
 * the status to ready, clear curActionID and pop the next payload. A one-second tick from
 * startTimer counts pendingTime down, forces the next pop when it runs out, and pauses or resumes
 * realtime step polling around queued work.
 */
package com.ralbero.idtapi;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.text.format.Time;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Timer;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton reached through getInstance. Its fields hold the queue, the current
 * action, the countdown and the realtime step state. The tick, insertAction, popQueue and the
 * device callbacks all read and write these fields without locking.
 */
public class IdtQueueManager {
	/**
	 * Stays null until initWithDevice obtains it. startScan, getStatus, stopScan, connectDevice,
	 * insertAction's later steps and popQueue all dereference it, so initWithDevice must succeed
	 * first.
	 */
	private IdtManager selectedManager;
    /**
     * Replaced on every getInstance call, so it holds whichever context was passed most recently.
     */
    public static Context _context;
	/**
	 * Created lazily by the first getInstance call and then reused by every later call.
	 */
	private static IdtQueueManager instance = null;
	/**
	 * Delegates to the device manager's static version string; no instance or initialization is
	 * needed.
	 */
	public static final String getSDKVersion() {
		return IdtManager.getSDKVersion();
	}

	/**
	 * API level 18 (JELLY_BEAN_MR2) is the level at which Android added the Bluetooth Low Energy
	 * central APIs this code depends on.
	 */
	public static boolean isOsSupported() {
    	return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
	}

	/**
	 * Forwards the timeout unchanged to the manager. The timeout's unit is whatever
	 * IdtManager.startScan expects.
	 */
	public void startScan(int timeout) {
		selectedManager.startScan(timeout);
	}

	/**
	 * Returns the manager's own status. The tick and popQueue move this value between ready and
	 * per-command busy values.
	 */
	public IdtEventListener.IdtStatus getStatus(){
		return selectedManager.getStatus();
	}
	
	/**
	 * Forwards to the manager immediately. Unlike the STOP_SCAN payload path, it does not send
	 * listener start or finish events.
	 */
	public void stopScan() {
		selectedManager.stopScan();
	}
	

    /**
     * Realtime step polling states. POLLING means the device is streaming steps. PAUSING and
     * STOPPING mean a stop command was sent and the stream has not yet gone quiet. PAUSE and STOP
     * are entered by the tick once realtimeStepTimeout reaches zero. The tick restarts polling
     * from PAUSE by itself, but it never restarts from STOP.
     */
    public enum DaoRealtimeStepStatus {
        IDT_REALTIME_STEP_STOP,
        IDT_REALTIME_STEP_POLLING,
        IDT_REALTIME_STEP_PAUSE,
        IDT_REALTIME_STEP_PAUSING,
        IDT_REALTIME_STEP_STOPPING
    }

    /**
     * The ordinal of each constant is the integer "actionid" in queued payloads, because popQueue
     * indexes values() with it. For example, 0 selects DISCONNECT, 3 selects START_SCAN and 24
     * selects GET_TIME. Reordering or inserting constants changes what existing payload ids mean.
     */
    public enum WristbandFunc {
        WRISTBANDFUNC_DISCONNECT,
        WRISTBANDFUNC_START_TIMEWATCH,
        WRISTBANDFUNC_STOP_TIMEWATCH,
        WRISTBANDFUNC_START_SCAN,
        WRISTBANDFUNC_STOP_SCAN,
        WRISTBANDFUNC_START_REALTIME_STEP_COUNT,
        WRISTBANDFUNC_STOP_REALTIME_STEP_COUNT,
        WRISTBANDFUNC_START_REQUEST_STEP_HISTORY,
        WRISTBANDFUNC_STOP_REQUEST_STEP_HISTORY,
        WRISTBANDFUNC_START_REQUEST_SLEEP_HISTORY,
        WRISTBANDFUNC_ERASE_HISTORY_DATA,
        WRISTBANDFUNC_GET_SLEEP_MODE,
        WRISTBANDFUNC_GET_UUID,
        WRISTBANDFUNC_GET_MAC_ADDRESS,
        WRISTBANDFUNC_GET_FIRMWARE_VERSION,
        WRISTBANDFUNC_SET_PROFILE,
        WRISTBANDFUNC_GET_PROFILE,
        WRISTBANDFUNC_GET_BATTERY_LEVEL,
        WRISTBANDFUNC_GET_ALARM,
        WRISTBANDFUNC_SET_ALARM,
        WRISTBANDFUNC_SET_GOAL,
        WRISTBANDFUNC_GET_GOAL,
        WRISTBANDFUNC_GET_SERIAL_NO,
        WRISTBANDFUNC_SET_TIME,
        WRISTBANDFUNC_GET_TIME
    }


    /**
     * Written by a START_TIMEWATCH payload and read by STOP_TIMEWATCH. initWithDevice seeds it, so
     * a stop without a start measures from initialization.
     */
    Date startWatchTime;
    /**
     * Holds raw JSON payload strings in FIFO order. insertAction adds from the caller's thread
     * while the scheduler thread polls, so it is a concurrent queue. initWithDevice replaces it,
     * which drops anything still pending.
     */
    Queue<String> queue = new ConcurrentLinkedQueue<String>();
    /**
     * insertAction stores a payload only while the size is below this value. With the default of
     * 100, the 101st pending payload is rejected with EXCEED_QUEUE_LIMIT.
     */
    int queueLimit = 100;
    /*
     defaults to 1000 seconds. if timeout is not define of malformed, it will still get a timeout.
     */
    int pendingTime = 0;
    
    Timer actionTimer;
	JSONObject payloadOBJ;
    /**
     * The command now in progress, or null when idle. The tick treats any non-null value as busy
     * and sends nothing new until a callback, an error path or the countdown clears it.
     */
    WristbandFunc curActionID = null;
    /**
     * Taken from the payload's "process_id", or "" when absent, and passed to every listener start
     * and finish event. START_SCAN and STOP_SCAN do not set it, so they report the last stored id.
     */
    String curProcessID;
    /**
     * Starts at STOP, so polling begins only after an explicit START_REALTIME_STEP_COUNT.
     */
    DaoRealtimeStepStatus realtime_step_status = DaoRealtimeStepStatus.IDT_REALTIME_STEP_STOP;
    /*
      realtimeStepTimeout counts down the seconds since the last realtime step; at zero a stopping/pausing realtime step is treated as stopped/paused.
     */
    int realtimeStepTimeout = 2;

    /**
     * The single app listener; addEventListener replaces it. Most paths call it without a null
     * check, so it must be set before insertAction is used or any device event arrives.
     */
    IdtQueueManagerListener m_listener;
    /**
     * One thread runs the periodic tick and every delayed device call. These tasks therefore never
     * overlap each other, but a slow device call delays the following ticks.
     */
    private static final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

	/**
	 * Stores the given context statically on every call, then returns the shared instance. It does
	 * not initialize the device; initWithDevice does that.
	 */
	public static IdtQueueManager getInstance(Context context)
	{
        _context=context;
		if(instance==null) {
			instance = new IdtQueueManager();
		}
		return instance;

	}

    /**
     * Affects only later insertAction calls. Payloads already queued stay even if they now exceed
     * the new limit.
     */
    public void setQueueLimit(int limit) {
        queueLimit = limit;
    }

    /**
     * Replaces any earlier listener rather than adding a second one.
     */
    public void addEventListener(IdtQueueManagerListener listener) {

        m_listener = listener;
    }

    /**
     * True only for DISCONNECT and STOP_SCAN; every other function returns false.
     */
    public boolean isInterruptTask(WristbandFunc function) {
        switch(function) {
        case WRISTBANDFUNC_DISCONNECT:
        case WRISTBANDFUNC_STOP_SCAN:
            return true;
        default:
            return false;
        }
    }

    /**
     * Null returns false instead of failing in the switch. Only START_REALTIME_STEP_COUNT counts
     * as realtime.
     */
    public boolean isRealtimeTask(WristbandFunc function) {
        if (function == null) {
            return false;
        }
        switch(function) {
        case WRISTBANDFUNC_START_REALTIME_STEP_COUNT:
            return true;
        default:
            return false;
        }
    }

    /**
     * Unlike most forwarders here, it tolerates a missing manager by doing nothing.
     */
    public void disconnect() {
        if (selectedManager != null) {
            selectedManager.disconnect();
        }
    }

    /**
     * Connects by the device's address string, so dev must be non-null and the manager already
     * set.
     */
    public void connectDevice(BluetoothDevice dev) {
        selectedManager.connect(dev.getAddress());
    }

    /**
     * Schedules the tick to run first 2000 ms after the call and then every 1000 ms. Each call
     * adds another periodic task; the scheduler does not replace an earlier one.
     */
    public void startTimer() {
            scheduler.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    // check realtime step timeout
                    if (realtimeStepTimeout <= 0) {
                        // Only the transitional states change here. A POLLING state with a zero
                        // countdown stays POLLING.
                        if (realtime_step_status == DaoRealtimeStepStatus.IDT_REALTIME_STEP_STOPPING) {
                            realtime_step_status = DaoRealtimeStepStatus.IDT_REALTIME_STEP_STOP;
                        }
                        if (realtime_step_status == DaoRealtimeStepStatus.IDT_REALTIME_STEP_PAUSING) {
                            realtime_step_status = DaoRealtimeStepStatus.IDT_REALTIME_STEP_PAUSE;
                        }
                    } else {
                        // Counts down one per tick; onGetRealtimeStep resets it, so it only
                        // reaches zero after the step stream goes quiet.
                        realtimeStepTimeout -= 1;
                    }

                    // The tick keeps firing before a manager exists and only logs each time.
                    if (selectedManager == null) {
                        Log.e("ble", "BLE manager not ready");
                    } else {
                        // Busy means a command is running or realtime polling is active or winding
                        // down. The idle branch further below runs only when curActionID is null
                        // and the state is STOP or PAUSE.
                        if (curActionID != null || // a task is in progress
                            (realtime_step_status == DaoRealtimeStepStatus.IDT_REALTIME_STEP_POLLING || realtime_step_status == DaoRealtimeStepStatus.IDT_REALTIME_STEP_STOPPING || realtime_step_status == DaoRealtimeStepStatus.IDT_REALTIME_STEP_PAUSING)) { // can not send any command, used for realtime mode
                            // While the manager is handshaking, the whole busy branch is skipped
                            // for this tick, including the pendingTime countdown. A handshake
                            // therefore extends every command's timeout.
                            if (selectedManager.getStatus().equals(IdtEventListener.IdtStatus.IDT_STATUS_ONHANDSHAKE)) {
                                Log.w("ble", "still handshaking");
                            } else {
                                if (queue.size() == 0 && curActionID == null) {
                                    // on queue process, check if realtime step is on
                                    // if the realtime step is paused, then restart the realtime step process
                                    if (realtime_step_status == DaoRealtimeStepStatus.IDT_REALTIME_STEP_PAUSE) {
                                        selectedManager.startRealtimeStepCount();
                                        realtime_step_status = DaoRealtimeStepStatus.IDT_REALTIME_STEP_POLLING;
                                    }
                                } else {
                                    // on new queue arrived, interrup the realtime step polling
                                   if (realtime_step_status == DaoRealtimeStepStatus.IDT_REALTIME_STEP_POLLING) {
                                       realtime_step_status = DaoRealtimeStepStatus.IDT_REALTIME_STEP_PAUSING;
                                       selectedManager.stopRealtimeStepCount();
                                   }
                                }

                                // One second of the current command's allowance is used per busy
                                // tick.
                                if (pendingTime > 0 && curActionID != null) {
                                    pendingTime -= 1;
                                } else {
                                   // No command is running and no countdown remains, so nothing
                                   // has timed out and no error is reported.
                                   if (pendingTime == 0 && curActionID == null) {
                                       if (realtime_step_status == DaoRealtimeStepStatus.IDT_REALTIME_STEP_PAUSE || realtime_step_status == DaoRealtimeStepStatus.IDT_REALTIME_STEP_STOP) {
                                           if (curActionID == null && pendingTime == 0 && isRealtimeTask(curActionID)) {
                                               curActionID = null;
                                               resetCurID();
                                               popQueue();
                                           }
                                       }
                                   } else {
                                        // Only a countdown that reached zero with a command still
                                        // current is reported as an error. A positive leftover
                                        // after completion, or a negative timeout, skips the
                                        // report and goes straight to the pop below.
                                        if (pendingTime == 0 && curActionID != null) {
                                            // For a step history request,
                                            // getRequestStepHistoryPacket() returning 1 gives
                                            // STEP_HISTORY_TIMEOUT; any other value gives
                                            // STEP_HISTORY_CORRUPTED. Both also report the history
                                            // request as finished. Every other command gets the
                                            // generic TIMEOUT with no finish event.
                                            if (selectedManager.getStatus() == IdtEventListener.IdtStatus.IDT_EVENT_REQUESTING_HISTORY_STEP) {
                                                if (selectedManager.getRequestStepHistoryPacket() == 1) {
                                                    m_listener.onError(selectedManager.getStatus(), IdtEventListener.IdtError.IDT_ERROR_STEP_HISTORY_TIMEOUT);
                                                    m_listener.onFinishQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_START_REQUEST_STEP_HISTORY);
                                                } else {
                                                    m_listener.onError(selectedManager.getStatus(), IdtEventListener.IdtError.IDT_ERROR_STEP_HISTORY_CORRUPTED);
                                                    m_listener.onFinishQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_START_REQUEST_STEP_HISTORY);
                                                }
                                            } else {
                                                m_listener.onError(selectedManager.getStatus(), IdtEventListener.IdtError.IDT_ERROR_TIMEOUT);
                                            }
                                        }
                                        // Abandons the current command: it clears the action, sets
                                        // the manager status to ready and dispatches the next
                                        // payload.
                                        curActionID = null;
                                        resetCurID();
                                        popQueue();
                                        Log.e("ble", "queue timeout");
                                    }
                                }
                            }
                        } else {
                            // idle, send the next queued command
                            // if the realtime step is paused and nothing is left, restart the realtime step process
                            if (queue.size() == 0 && realtime_step_status == DaoRealtimeStepStatus.IDT_REALTIME_STEP_PAUSE) {
                                selectedManager.startRealtimeStepCount();
                                realtime_step_status = DaoRealtimeStepStatus.IDT_REALTIME_STEP_POLLING;
                            } else {
                                // popQueue on an empty queue still clears the step history
                                // handler's pending callbacks before returning. Every idle tick
                                // with nothing queued therefore does that clearing.
                                popQueue();
                            }
                        }
                    }
                }
            }, 2000, 1000, TimeUnit.MILLISECONDS);

    }

	/**
	 * Returns false when no manager exists or a parameter check fails. The listener also gets an
	 * error, except for unparsable JSON on most commands, which only prints a stack trace. Full
	 * queues still return true. Only the "param" array is checked here; "actionid" is never read,
	 * so popQueue acts on the payload's actionid even if it differs from funcID.
	 */
	public boolean insertAction(WristbandFunc funcID, String jPayload) {
        // m_listener must already be set, or this error report itself fails.
        if (selectedManager == null) {
            m_listener.onError(null, IdtEventListener.IdtError.IDT_ERROR_BLUETOOTH_NOTCONNECTED);
            return false;
        }
        
        // Any other command pauses active polling first. This happens even when the payload is
        // later rejected for size or format.
        if (funcID != WristbandFunc.WRISTBANDFUNC_START_REALTIME_STEP_COUNT && funcID != WristbandFunc.WRISTBANDFUNC_STOP_REALTIME_STEP_COUNT &&
            realtime_step_status == DaoRealtimeStepStatus.IDT_REALTIME_STEP_POLLING) {
            selectedManager.stopRealtimeStepCount();
            realtime_step_status = DaoRealtimeStepStatus.IDT_REALTIME_STEP_PAUSING;
        }

        // limit queue size for payload
	    if (queue.size() < queueLimit)
		{
            // verify payload
            switch (funcID) {
                // DISCONNECT carries nothing to check and is queued.
                case WRISTBANDFUNC_DISCONNECT:
                    // ok, no need to verify
                    break;
                // Runs at once on the caller's thread and is never queued, so it does not wait for
                // the command in progress. The start and finish events fire back to back around
                // the call.
                case WRISTBANDFUNC_START_SCAN:
                    // ok, no payload here
                    m_listener.onStartQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_START_SCAN);
                    selectedManager.startScan(0L);
                    m_listener.onFinishQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_START_SCAN);
                    return true;
                // Runs at once like START_SCAN, bypassing the queue and any command in progress.
                case WRISTBANDFUNC_STOP_SCAN:
                    // ok, no payload here
                    m_listener.onStartQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_STOP_SCAN);
                    selectedManager.stopScan();
                    m_listener.onFinishQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_STOP_SCAN);
                    return true;
                // Handled immediately and never queued. It clears curActionID, which drops
                // whatever command was in progress. An empty queue starts polling; otherwise a
                // stop is sent and the state becomes PAUSING. The queued work then runs first, and
                // the tick resumes polling after it drains.
                case WRISTBANDFUNC_START_REALTIME_STEP_COUNT: {
                    // add new queue
                    curActionID = null;
                    if (queue.size() == 0) {
                        selectedManager.startRealtimeStepCount();
                        realtime_step_status = DaoRealtimeStepStatus.IDT_REALTIME_STEP_POLLING;
                    } else {
                        selectedManager.stopRealtimeStepCount();
                        realtime_step_status = DaoRealtimeStepStatus.IDT_REALTIME_STEP_PAUSING;
                    }

                    // Invalid JSON and a missing "process_id" both leave the id as "".
                    try {
                        JSONObject payloadJson = new JSONObject(jPayload);
                        try {
                            curProcessID = payloadJson.getString("process_id");
                        } catch (JSONException e) {
                            curProcessID = "";
                        }
                    } catch (JSONException e) {
                        curProcessID = "";
                    }

                    // When work is queued, the listener receives start and finish events for
                    // STOP_REALTIME_STEP_COUNT rather than START.
                    if (queue.size() == 0) {
                        selectedManager.startRealtimeStepCount();
                        m_listener.onStartQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_START_REALTIME_STEP_COUNT);
                        m_listener.onFinishQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_START_REALTIME_STEP_COUNT);
                        realtime_step_status = DaoRealtimeStepStatus.IDT_REALTIME_STEP_POLLING;
                    } else {
                        selectedManager.stopRealtimeStepCount();
                        m_listener.onStartQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_STOP_REALTIME_STEP_COUNT);
                        m_listener.onFinishQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_STOP_REALTIME_STEP_COUNT);
                        realtime_step_status = DaoRealtimeStepStatus.IDT_REALTIME_STEP_PAUSING;
                    }
                    return true;
                }
                // Immediate like the start command. STOPPING settles to STOP on the tick once
                // samples stop arriving, and STOP is not resumed automatically, unlike PAUSE.
                case WRISTBANDFUNC_STOP_REALTIME_STEP_COUNT:
                    curActionID = null;
                    selectedManager.stopRealtimeStepCount();
                    realtime_step_status = DaoRealtimeStepStatus.IDT_REALTIME_STEP_STOPPING;
                    m_listener.onStartQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_STOP_REALTIME_STEP_COUNT);
                    m_listener.onFinishQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_STOP_REALTIME_STEP_COUNT);
                    return true;
                // Needs exactly one param, which popQueue reads as an int. {"param":[5]} passes;
                // {"param":[]} reports CHAR_DATA_FORMAT. Invalid JSON or a missing param returns
                // false with only a stack trace.
                case WRISTBANDFUNC_START_REQUEST_STEP_HISTORY: {
                    try {
                        JSONObject payloadJson = new JSONObject(jPayload);
                        JSONArray param = payloadJson.getJSONArray("param");
                        if (param.length() != 1) {  // timestamp
                            m_listener.onError(IdtEventListener.IdtStatus.IDT_EVENT_REQUESTING_HISTORY_STEP, IdtEventListener.IdtError.IDT_ERROR_CHAR_DATA_FORMAT);
                            return false;
                        }
                    } catch (JSONException error) {
                        error.printStackTrace();
                        return false;
                    }
                    break;
                }
                case WRISTBANDFUNC_STOP_REQUEST_STEP_HISTORY:
                    // ok, no payload here
                    break;
                // Needs exactly one param, which popQueue later reads with getBoolean.
                case WRISTBANDFUNC_START_REQUEST_SLEEP_HISTORY: {
                    try {
                        JSONObject payloadJson = new JSONObject(jPayload);
                        JSONArray param = payloadJson.getJSONArray("param");
                        if (param.length() != 1) {
                            m_listener.onError(IdtEventListener.IdtStatus.IDT_STATUS_START_SLEEP_MONITOR, IdtEventListener.IdtError.IDT_ERROR_CHAR_DATA_FORMAT);
                            return false;
                        }
                    } catch (JSONException error) {
                        error.printStackTrace();
                        return false;
                    }
                    break;
                }
                case WRISTBANDFUNC_ERASE_HISTORY_DATA:
                    // ok, no payload here
                    break;
                case WRISTBANDFUNC_GET_SLEEP_MODE:
                    // ok, no payload here
                    break;
                case WRISTBANDFUNC_GET_UUID:
                    // ok, no payload here
                    break;
                case WRISTBANDFUNC_GET_MAC_ADDRESS:
                    // ok, no payload here
                    break;
                case WRISTBANDFUNC_GET_FIRMWARE_VERSION:
                    // ok, no payload here
                    break;
                // Needs exactly five params, which popQueue passes to setProfile in this order:
                // boolean, int, number (narrowed to float), int, boolean. A wrong count also sets
                // the manager status back to ready.
                case WRISTBANDFUNC_SET_PROFILE: {
                    try {
                        JSONObject payloadJson = new JSONObject(jPayload);
                        JSONArray param = payloadJson.getJSONArray("param");
                        if (param.length() != 5) {
                            m_listener.onError(IdtEventListener.IdtStatus.IDT_STATUS_SET_PROFILE, IdtEventListener.IdtError.IDT_ERROR_CHAR_DATA_FORMAT);
                            selectedManager.setStatus(IdtEventListener.IdtStatus.IDT_STATUS_READY);
                            return false;
                        }
                    } catch (JSONException error) {
                        error.printStackTrace();
                        return false;
                    }
                    break;
                }
                case WRISTBANDFUNC_GET_PROFILE:
                    // ok, no payload here
                    break;
                case WRISTBANDFUNC_GET_BATTERY_LEVEL:
                    // ok, no payload here
                    break;
                case WRISTBANDFUNC_GET_ALARM:
                    // ok, no payload here
                    break;
                // Needs exactly twelve ints. popQueue groups them three at a time into four Alarm
                // objects. This case is the only one that also reports an error to the listener
                // when the JSON itself fails to parse.
                case WRISTBANDFUNC_SET_ALARM: {
                    try {
                        JSONObject payloadJson = new JSONObject(jPayload);
                        JSONArray param = payloadJson.getJSONArray("param");
                        if (param.length() != 12) {
                            m_listener.onError(IdtEventListener.IdtStatus.IDT_STATUS_SET_ALARM, IdtEventListener.IdtError.IDT_ERROR_CHAR_DATA_FORMAT);
                            selectedManager.setStatus(IdtEventListener.IdtStatus.IDT_STATUS_READY);
                            return false;
                        }
                    } catch (JSONException error) {
                    	m_listener.onError(IdtEventListener.IdtStatus.IDT_STATUS_SET_ALARM, IdtEventListener.IdtError.IDT_ERROR_CHAR_DATA_FORMAT);
                        selectedManager.setStatus(IdtEventListener.IdtStatus.IDT_STATUS_READY);
                        error.printStackTrace();
                        return false;
                    }
                    break;
                }
                // Needs exactly four ints, which popQueue passes to setGoal in order.
                case WRISTBANDFUNC_SET_GOAL: {
                    try {
                        JSONObject payloadJson = new JSONObject(jPayload);
                        JSONArray param = payloadJson.getJSONArray("param");
                        if (param.length() != 4) {
                            m_listener.onError(IdtEventListener.IdtStatus.IDT_STATUS_SET_GOAL, IdtEventListener.IdtError.IDT_ERROR_CHAR_DATA_FORMAT);
                            selectedManager.setStatus(IdtEventListener.IdtStatus.IDT_STATUS_READY);
                            return false;
                        }
                    } catch (JSONException error) {
                        error.printStackTrace();
                        return false;
                    }
                    break;
                }
                case WRISTBANDFUNC_GET_GOAL:
                    // ok, no payload here
                    break;
                case WRISTBANDFUNC_GET_SERIAL_NO:
                    // ok, no payload here
                    break;
                // Only the count is checked here. The date string is parsed only when the payload
                // is dequeued, so a badly formatted string is accepted now and fails later in
                // popQueue.
                case WRISTBANDFUNC_SET_TIME: {
                    try {
                        JSONObject payloadJson = new JSONObject(jPayload);
                        JSONArray param = payloadJson.getJSONArray("param");
                        if (param.length() != 1) {  // format "yyyy-MM-dd HH:mm:ss"
                        	m_listener.onError(IdtEventListener.IdtStatus.IDT_STATUS_SET_TIME, IdtEventListener.IdtError.IDT_ERROR_CHAR_DATA_FORMAT);
                            selectedManager.setStatus(IdtEventListener.IdtStatus.IDT_STATUS_READY);
                            return false;
                        }
                    } catch (JSONException error) {
                        error.printStackTrace();
                        return false;
                    }
                    break;
                }
                case WRISTBANDFUNC_GET_TIME:
                    // ok, no payload here
                    break;
                // START_TIMEWATCH, STOP_TIMEWATCH and any unlisted function are queued without
                // checks.
                default:
                    break;
            }

            // The raw string is stored; popQueue parses it again when it is dequeued.
            queue.add(jPayload);
	    } else {
            // The payload is dropped and only the listener is told; the method still returns true
            // below.
            m_listener.onError(selectedManager.getStatus(), IdtEventListener.IdtError.IDT_ERROR_EXCEED_QUEUE_LIMIT);
	    }
        return true;
	}

    /**
     * Returns both the manager status and the current action to idle. pendingTime is left
     * unchanged, so a leftover countdown can still be positive afterwards.
     */
    private void resetCurID() {
        selectedManager.setStatus(IdtEventListener.IdtStatus.IDT_STATUS_READY);
        curActionID = null;
    }

	/**
	 * Dispatches the next payload. Immediate commands and every parse failure call popQueue again,
	 * so a run of such payloads is consumed in one call, one stack frame per payload. The boolean
	 * result is false on every return path.
	 */
	private boolean popQueue() {
	    // removeCallbacksAndMessages(null) removes every pending callback and message on that
	    // Handler. Each queue advance, including one on an empty queue, therefore discards
	    // anything still scheduled there.
	    this.selectedManager.stepHistoryHandler.removeCallbacksAndMessages(null);
	    
		if (queue.size() == 0) {
			return false;
		}

		// Takes the head payload. Nothing else holds it afterwards, so a failure below loses it.
		String payload = queue.poll();
        Log.i("ble", "payload:" + payload);

        // Expected shape: {"actionid": n, "timeout": s, "delay": s, "process_id": "...", "param":
        // [...]}. Only actionid is required; the other keys have defaults or are per-command.
        try {
			JSONObject payloadJson = new JSONObject(payload);
			try {
				// A missing or non-numeric timeout gives 1000, and so does an explicit 0 on the
				// next lines.
				pendingTime = payloadJson.getInt("timeout");
			} catch (JSONException e) {
				pendingTime = 1000;
			}

            if (pendingTime == 0) {
                pendingTime = 1000;
            }
			// A missing or out-of-range actionid jumps to the outer catch, which skips this
			// payload and moves on. pendingTime has already been set from it by then.
			int actionIndex = payloadJson.getInt("actionid");
			// With 25 constants the valid range is 0 to 24, so actionid 25 or -1 is rejected here.
			if (actionIndex < 0 || actionIndex >= WristbandFunc.values().length) {
				throw new JSONException("actionid out of range");
			}
			this.curActionID = WristbandFunc.values()[actionIndex];

            // "delay" is in seconds and converted to milliseconds; for example, 3 gives 3000 ms
            // and 0 schedules at once. When it is missing, the wait defaults to 1000 ms.
            int delay;
            try {
                delay = payloadJson.getInt("delay") * 1000;
            } catch (JSONException e) {
                delay = 1000;
                e.printStackTrace();
            }

			try {
				curProcessID = payloadJson.getString("process_id");
            } catch (JSONException e) {
				curProcessID = "";
            }

            // Most commands follow one pattern. They notify the listener of the start, set a
            // command-specific manager status, and schedule the device call after the delay on the
            // shared scheduler. The reply then arrives through the matching callback in
            // initWithDevice, which finishes the command and pops the next one.
            switch (curActionID) {
                // The finish event for a disconnect comes from the onDisconnect callback, not from
                // this runnable.
                case WRISTBANDFUNC_DISCONNECT: {
                    pauseTimer();
                    scheduler.schedule(new Runnable() {
                       @Override
                        public void run() {
                           selectedManager.disconnect();
                           m_listener.onStartQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_DISCONNECT);
                           resumeTimer();
                        }
                    }, delay, TimeUnit.MILLISECONDS);
                    break;
                }
                // Completes synchronously: records the start time, sets the status to ready and
                // dispatches the next payload at once.
                case WRISTBANDFUNC_START_TIMEWATCH: {
                    startWatchTime = new Date();
                    this.selectedManager.setStatus(IdtEventListener.IdtStatus.IDT_STATUS_READY);
                    popQueue();
                    break;
                }
                // Logs elapsed seconds as a double. A start at 10000 ms and a stop at 13500 ms log
                // 3.5.
                case WRISTBANDFUNC_STOP_TIMEWATCH: {
                    long stopWatchTime = (new Date()).getTime();
                    double total_runtime = (stopWatchTime / 1000.0) - (startWatchTime.getTime() / 1000.0);
                    Log.i("ble", "Total runtime:" + total_runtime);
                    this.selectedManager.setStatus(IdtEventListener.IdtStatus.IDT_STATUS_READY);
                    popQueue();
                    break;
                }
                // Realtime start and stop are executed directly by insertAction, so a queued
                // payload with these ids sends nothing here.
                case WRISTBANDFUNC_START_REALTIME_STEP_COUNT: {
                    break;
                }
                case WRISTBANDFUNC_STOP_REALTIME_STEP_COUNT: {
                    break;
                }
                // History requests wait at least 2000 ms; a payload delay of 1 (1000 ms) is raised
                // to 2000. The reply ends through on7daysStepDataCompleted or onTodayStepReceived.
                // Otherwise the tick reports the timeout.
                case WRISTBANDFUNC_START_REQUEST_STEP_HISTORY: {
                    pauseTimer();
                    if (delay < 2000) {
                        delay = 2000;
                    }
                    try {
                        JSONObject tmpPayload = new JSONObject(payload);
                        // Declared final so the delayed runnable can read the param after this
                        // method returns.
                        final JSONArray arr = tmpPayload.getJSONArray("param");
                        if (arr.length() == 1) {
                            m_listener.onStartQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_START_REQUEST_STEP_HISTORY);
                            this.selectedManager.setStatus(IdtEventListener.IdtStatus.IDT_EVENT_REQUESTING_HISTORY_STEP);
                            scheduler.schedule(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        selectedManager.requestStepHistory(arr.getInt(0));
                                    } catch (JSONException error) {
                                        error.printStackTrace();
                                        selectedManager.setStatus(IdtEventListener.IdtStatus.IDT_STATUS_READY);
                                        resetCurID();
                                        popQueue();
                                    }
                                    resumeTimer();
                                }
                            }, delay, TimeUnit.MILLISECONDS);
                            break;
                        } else {
                            return false;
                        }
                    } catch (JSONException error) {
                        error.printStackTrace();
                        this.selectedManager.setStatus(IdtEventListener.IdtStatus.IDT_STATUS_READY);
                        resetCurID();
                        popQueue();
                        return false;
                    }

                }
                // Sets EVENT_READY rather than STATUS_READY. The finish event and the pop come
                // from on7daysStepDataStop.
                case WRISTBANDFUNC_STOP_REQUEST_STEP_HISTORY: {
                    m_listener.onStartQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_STOP_REQUEST_STEP_HISTORY);
                    this.selectedManager.stopGet7daysStep();
                    this.selectedManager.setStatus(IdtEventListener.IdtStatus.IDT_EVENT_READY);
                    break;
                }
                // Same 2000 ms minimum delay as step history. The single param is read as a
                // boolean when the runnable runs, and the reply ends through
                // on7daysSleepDataReceived.
                case WRISTBANDFUNC_START_REQUEST_SLEEP_HISTORY: {
                    if (delay < 2000) {
                        delay = 2000;
                    }
                    pauseTimer();
                    try {
                        JSONObject tmpPayload = new JSONObject(payload);
                        final JSONArray arr = tmpPayload.getJSONArray("param");
                        if (arr.length() == 1) {
                            m_listener.onStartQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_START_REQUEST_SLEEP_HISTORY);
                            this.selectedManager.setStatus(IdtEventListener.IdtStatus.IDT_EVENT_REQUESTING_HISTORY_SLEEP);
                            scheduler.schedule(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // A param that cannot be read as a boolean ends the
                                        // command here, and the runnable returns early without
                                        // calling resumeTimer.
                                        selectedManager.requestSleepHistory(arr.getBoolean(0));
                                    } catch (JSONException error) {
                                        selectedManager.setStatus(IdtEventListener.IdtStatus.IDT_STATUS_READY);
                                        resetCurID();
                                        popQueue();
                                        error.printStackTrace();
                                        return;
                                    }
                                    resumeTimer();
                                }
                            }, delay, TimeUnit.MILLISECONDS);
                            break;
                        } else {
                            this.selectedManager.setStatus(IdtEventListener.IdtStatus.IDT_STATUS_READY);
                            resetCurID();
                            popQueue();
                            return false;
                        }
                    } catch (JSONException error) {
                        error.printStackTrace();
                        this.selectedManager.setStatus(IdtEventListener.IdtStatus.IDT_STATUS_READY);
                        resetCurID();
                        popQueue();
                        return false;
                    }
                }
                // Does not wait for a device reply. After the delay, the runnable itself reports
                // the history erased, finishes the command and pops the next payload.
                case WRISTBANDFUNC_ERASE_HISTORY_DATA: {
                    m_listener.onStartQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_ERASE_HISTORY_DATA);
                    this.selectedManager.setStatus(IdtEventListener.IdtStatus.IDT_STATUS_EMPTY_FLASH_DATA);
                    scheduler.schedule(new Runnable() {
                       @Override
                       public void run() {
                            selectedManager.eraseHistoryData();
                            m_listener.onHistoryErased();
                            m_listener.onFinishQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_ERASE_HISTORY_DATA);
                            selectedManager.setStatus(IdtEventListener.IdtStatus.IDT_STATUS_READY);
                            resetCurID();
                            popQueue();
                            resumeTimer();
                        }
                    }, delay, TimeUnit.MILLISECONDS);
                    break;
                }
                // The reply arrives through onCheckSleepModeEnablingReceived, which finishes the
                // command and pops the next payload.
                case WRISTBANDFUNC_GET_SLEEP_MODE: {
                    // tell sdk to get sleep mode
                    m_listener.onStartQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_GET_SLEEP_MODE);
                    this.selectedManager.setStatus(IdtEventListener.IdtStatus.IDT_STATUS_GET_SLEEP_STATUS);
                    scheduler.schedule(new Runnable() {
                        @Override
                        public void run() {
                            selectedManager.checkSleepModeEnabling();
                        }
                    }, delay, TimeUnit.MILLISECONDS);
                    break;
                }
                // Calls getSerialNumber and reports GET_UUID finished right after the call
                // returns, without waiting for a reply, then advances the queue.
                case WRISTBANDFUNC_GET_UUID: {
                    // tell sdk to get uuid
                    m_listener.onStartQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_GET_UUID);
                    this.selectedManager.setStatus(IdtEventListener.IdtStatus.IDT_STATUS_GET_UUID);
                    scheduler.schedule(new Runnable() {
                        @Override
                        public void run() {
                            selectedManager.getSerialNumber();
                            m_listener.onFinishQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_GET_UUID);
                            selectedManager.setStatus(IdtEventListener.IdtStatus.IDT_STATUS_READY);
                            resetCurID();
                            popQueue();
                            resumeTimer();
                        }
                    }, delay, TimeUnit.MILLISECONDS);
                    break;
                }
                // The manager returns the address synchronously, so this command starts, finishes
                // and advances in one step without any delay.
                case WRISTBANDFUNC_GET_MAC_ADDRESS: {
                    m_listener.onStartQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_GET_MAC_ADDRESS);
                    m_listener.onGetMacAddress(this.selectedManager.getMacAddress());
                    m_listener.onFinishQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_GET_MAC_ADDRESS);
                    this.selectedManager.setStatus(IdtEventListener.IdtStatus.IDT_STATUS_READY);
                    resetCurID();
                    popQueue();
                    break;
                }
                // The version reply ends through onGetFirmwareVersion.
                case WRISTBANDFUNC_GET_FIRMWARE_VERSION: {
                    // tell sdk to get firmware version
                    m_listener.onStartQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_GET_FIRMWARE_VERSION);
                    this.selectedManager.setStatus(IdtEventListener.IdtStatus.IDT_STATUS_GET_FIRMWARE_VERSION);
                    scheduler.schedule(new Runnable() {
                        @Override
                        public void run() {
                            selectedManager.getVersion();
                        }
                    }, delay, TimeUnit.MILLISECONDS);
                    break;
                }
                // setProfile returning false ends the command here with a format error. On true,
                // the command stays current until onSetProfile or the tick's timeout.
                case WRISTBANDFUNC_SET_PROFILE: {
                    try {
                        JSONObject tmpPayload = new JSONObject(payload);
                        final JSONArray arr = tmpPayload.getJSONArray("param");
                        if (arr.length() == 5) {
                            m_listener.onStartQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_SET_PROFILE);
                            this.selectedManager.setStatus(IdtEventListener.IdtStatus.IDT_STATUS_SET_PROFILE);
                            scheduler.schedule(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Argument order matches the five-element check in
                                        // insertAction: boolean, int, double narrowed to float,
                                        // int, boolean.
                                        if (!selectedManager.setProfile(arr.getBoolean(0), arr.getInt(1), (float) arr.getDouble(2), arr.getInt(3), arr.getBoolean(4))) {
                                            m_listener.onError(IdtEventListener.IdtStatus.IDT_STATUS_SET_PROFILE, IdtEventListener.IdtError.IDT_ERROR_CHAR_DATA_FORMAT);
                                            m_listener.onFinishQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_SET_PROFILE);
                                            selectedManager.setStatus(IdtEventListener.IdtStatus.IDT_STATUS_READY);
                                            resetCurID();
                                            popQueue();
                                        }
                                    } catch (JSONException error) {
                                        m_listener.onError(IdtEventListener.IdtStatus.IDT_STATUS_SET_PROFILE, IdtEventListener.IdtError.IDT_ERROR_CHAR_DATA_FORMAT);
                                        m_listener.onFinishQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_SET_PROFILE);
                                        selectedManager.setStatus(IdtEventListener.IdtStatus.IDT_STATUS_READY);
                                        resetCurID();
                                        popQueue();
                                        error.printStackTrace();
                                        return;
                                    }
                                    resumeTimer();
                                }
                            }, delay, TimeUnit.MILLISECONDS);
                            break;
                        } else {
                            return false;
                        }
                    } catch (JSONException error) {
                        m_listener.onError(IdtEventListener.IdtStatus.IDT_STATUS_SET_PROFILE, IdtEventListener.IdtError.IDT_ERROR_CHAR_DATA_FORMAT);
                        selectedManager.setStatus(IdtEventListener.IdtStatus.IDT_STATUS_READY);
                        resetCurID();
                        popQueue();
                        error.printStackTrace();
                        return false;
                    }
                }
                // The profile reply ends through onGetProfile.
                case WRISTBANDFUNC_GET_PROFILE: {
                    // tell sdk to get profile
                    m_listener.onStartQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_GET_PROFILE);
                    this.selectedManager.setStatus(IdtEventListener.IdtStatus.IDT_STATUS_GET_PROFILE);
                    scheduler.schedule(new Runnable() {
                        @Override
                        public void run() {
                            selectedManager.getProfile();
                            resumeTimer();
                        }
                    }, delay, TimeUnit.MILLISECONDS);
                    break;
                }
                // The battery reply ends through onGetBatteryLevel.
                case WRISTBANDFUNC_GET_BATTERY_LEVEL: {
                    // tell sdk to get battery level
                    m_listener.onStartQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_GET_BATTERY_LEVEL);
                    this.selectedManager.setStatus(IdtEventListener.IdtStatus.IDT_STATUS_GET_BATTERY_LVL);
                    scheduler.schedule(new Runnable() {
                        @Override
                        public void run() {
                            selectedManager.getBatteryLevel();
                            resumeTimer();
                        }
                    }, delay, TimeUnit.MILLISECONDS);
                    break;
                }
                // The payload is parsed again but no param is read; the reply ends through
                // onGetAlarm.
                case WRISTBANDFUNC_GET_ALARM: {
                    try{
                        JSONObject tmpPayload = new JSONObject(payload);
                        m_listener.onStartQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_GET_ALARM);
                        this.selectedManager.setStatus(IdtEventListener.IdtStatus.IDT_STATUS_GET_ALARM);
                        scheduler.schedule(new Runnable() {
                            @Override
                            public void run() {
                                selectedManager.getAlarm();
                                resumeTimer();
                            }
                        }, delay, TimeUnit.MILLISECONDS);
                        break;
                    } catch (JSONException error) {
                        m_listener.onError(IdtEventListener.IdtStatus.IDT_STATUS_SET_ALARM, IdtEventListener.IdtError.IDT_ERROR_CHAR_DATA_FORMAT);
                        selectedManager.setStatus(IdtEventListener.IdtStatus.IDT_STATUS_READY);
                        this.curActionID = null;
                        popQueue();
                        error.printStackTrace();
                        return false;
                    }
                }
                // Reads indexes 0–2 into the first Alarm, 3–5 into the second, 6–8 into the third
                // and 9–11 into the fourth.
                case WRISTBANDFUNC_SET_ALARM: {
                    try {
                        JSONObject tmpPayload = new JSONObject(payload);
                        final JSONArray arr = tmpPayload.getJSONArray("param");
                        if (arr.length() == 12) {
                            m_listener.onStartQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_SET_ALARM);
                            this.selectedManager.setStatus(IdtEventListener.IdtStatus.IDT_STATUS_SET_ALARM);
                            scheduler.schedule(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        final Alarm alarm0 = new Alarm(arr.getInt(0), arr.getInt(1), arr.getInt(2));
                                        final Alarm alarm1 = new Alarm(arr.getInt(3), arr.getInt(4), arr.getInt(5));
                                        final Alarm alarm2 = new Alarm(arr.getInt(6), arr.getInt(7), arr.getInt(8));
                                        final Alarm alarm3 = new Alarm(arr.getInt(9), arr.getInt(10), arr.getInt(11));
                                        // A false return ends the command here. On true,
                                        // completion comes from onSetAlarm.
                                        if(!selectedManager.setAlarm(alarm0, alarm1, alarm2, alarm3)) {
                                            m_listener.onError(IdtEventListener.IdtStatus.IDT_STATUS_SET_ALARM, IdtEventListener.IdtError.IDT_ERROR_CHAR_DATA_FORMAT);
                                            selectedManager.setStatus(IdtEventListener.IdtStatus.IDT_STATUS_READY);
                                            resetCurID();
                                            popQueue();
                                        }
                                    } catch (JSONException error) {
                                        error.printStackTrace();
                                        m_listener.onError(IdtEventListener.IdtStatus.IDT_STATUS_SET_ALARM, IdtEventListener.IdtError.IDT_ERROR_CHAR_DATA_FORMAT);
                                        selectedManager.setStatus(IdtEventListener.IdtStatus.IDT_STATUS_READY);
                                        resetCurID();
                                        popQueue();
                                    }
                                    resumeTimer();
                                }
                            }, delay, TimeUnit.MILLISECONDS);
                            break;
                        } else {
                            return false;
                        }
                    } catch (JSONException error) {
                        error.printStackTrace();
                        m_listener.onError(IdtEventListener.IdtStatus.IDT_STATUS_SET_ALARM, IdtEventListener.IdtError.IDT_ERROR_CHAR_DATA_FORMAT);
                        selectedManager.setStatus(IdtEventListener.IdtStatus.IDT_STATUS_READY);
                        this.curActionID = null;
                        popQueue();
                        return false;
                    }
                }
                // setGoal gets the four ints in payload order. A true return waits for onSetGoal.
                case WRISTBANDFUNC_SET_GOAL: {
                    try {
                        JSONObject tmpPayload = new JSONObject(payload);
                        final JSONArray arr = tmpPayload.getJSONArray("param");
                        if (arr.length() == 4) {
                            m_listener.onStartQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_SET_GOAL);
                            this.selectedManager.setStatus(IdtEventListener.IdtStatus.IDT_STATUS_SET_GOAL);
                            scheduler.schedule(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (!selectedManager.setGoal(arr.getInt(0), arr.getInt(1), arr.getInt(2), arr.getInt(3))) {
                                            m_listener.onError(IdtEventListener.IdtStatus.IDT_STATUS_SET_GOAL, IdtEventListener.IdtError.IDT_ERROR_CHAR_DATA_FORMAT);
                                            selectedManager.setStatus(IdtEventListener.IdtStatus.IDT_STATUS_READY);
                                            curActionID = null;
                                            popQueue();
                                        }
                                    } catch (JSONException error) {
                                        error.printStackTrace();
                                        m_listener.onError(IdtEventListener.IdtStatus.IDT_STATUS_SET_GOAL, IdtEventListener.IdtError.IDT_ERROR_CHAR_DATA_FORMAT);
                                        selectedManager.setStatus(IdtEventListener.IdtStatus.IDT_STATUS_READY);
                                        resetCurID();
                                        popQueue();
                                    }
                                    resumeTimer();
                                }
                            }, delay, TimeUnit.MILLISECONDS);
                            break;
                        } else {
                            m_listener.onError(IdtEventListener.IdtStatus.IDT_STATUS_SET_GOAL, IdtEventListener.IdtError.IDT_ERROR_CHAR_DATA_FORMAT);
                            selectedManager.setStatus(IdtEventListener.IdtStatus.IDT_STATUS_READY);
                            resetCurID();
                            popQueue();
                            return false;
                        }
                    } catch (JSONException error) {
                        error.printStackTrace();
                        m_listener.onError(IdtEventListener.IdtStatus.IDT_STATUS_SET_GOAL, IdtEventListener.IdtError.IDT_ERROR_CHAR_DATA_FORMAT);
                        selectedManager.setStatus(IdtEventListener.IdtStatus.IDT_STATUS_READY);
                        resetCurID();
                        popQueue();
                        return false;
                    }
                }
                case WRISTBANDFUNC_GET_GOAL: {
                    // tell sdk to get goal
                    m_listener.onStartQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_GET_GOAL);
                    this.selectedManager.setStatus(IdtEventListener.IdtStatus.IDT_STATUS_GET_GOAL);
                    scheduler.schedule(new Runnable() {
                        @Override
                        public void run() {
                            selectedManager.getGoal();
                            resumeTimer();
                        }
                    }, delay, TimeUnit.MILLISECONDS);
                    break;
                }
                case WRISTBANDFUNC_GET_SERIAL_NO: {
                    // tell sdk to get serial
                    m_listener.onStartQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_GET_SERIAL_NO);
                    this.selectedManager.setStatus(IdtEventListener.IdtStatus.IDT_STATUS_GET_SERIAL);
                    scheduler.schedule(new Runnable() {
                        @Override
                        public void run() {
                            selectedManager.getSerialNumber();
                            resumeTimer();
                        }
                    }, delay, TimeUnit.MILLISECONDS);
                    break;
                }
                // The date is parsed before anything is scheduled, so a bad string is reported and
                // skipped at once. SimpleDateFormat is lenient by default and uses the default
                // time zone, so an out-of-range field such as month 13 rolls into the next year
                // instead of failing.
                case WRISTBANDFUNC_SET_TIME: {
                    try {
                        JSONObject tmpPayload = new JSONObject(payload);
                        final JSONArray arr = tmpPayload.getJSONArray("param");
                        if (arr.length() == 1) {
                            String dateStr = arr.getString(0);
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date dateTmp;
                            try {
                                dateTmp = format.parse(dateStr);
                            } catch (ParseException error) {
                                error.printStackTrace();
                                Log.e("ble", "set time format error");
                                m_listener.onError(IdtEventListener.IdtStatus.IDT_STATUS_SET_TIME, IdtEventListener.IdtError.IDT_ERROR_CHAR_DATA_FORMAT);
                                selectedManager.setStatus(IdtEventListener.IdtStatus.IDT_STATUS_READY);
                                resetCurID();
                                popQueue();
                                return false;
                            }
                            final Date date = dateTmp;
                            m_listener.onStartQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_SET_TIME);
                            this.selectedManager.setStatus(IdtEventListener.IdtStatus.IDT_STATUS_SET_TIME);
                            scheduler.schedule(new Runnable() {
                                @Override
                                public void run() {
                                    // A false return from setDate ends the command here. On true,
                                    // completion comes through onSetTime.
                                    if (!selectedManager.setDate(date)) {
                                        m_listener.onError(IdtEventListener.IdtStatus.IDT_STATUS_SET_TIME, IdtEventListener.IdtError.IDT_ERROR_CHAR_DATA_FORMAT);
                                        selectedManager.setStatus(IdtEventListener.IdtStatus.IDT_STATUS_READY);
                                        resetCurID();
                                        popQueue();
                                    }
                                    resumeTimer();
                                }
                            }, delay, TimeUnit.MILLISECONDS);
                            break;
                        } else {
                            return false;
                        }
                    } catch (JSONException error) {
                    	error.printStackTrace();
                        m_listener.onError(IdtEventListener.IdtStatus.IDT_STATUS_SET_TIME, IdtEventListener.IdtError.IDT_ERROR_CHAR_DATA_FORMAT);
                        selectedManager.setStatus(IdtEventListener.IdtStatus.IDT_STATUS_READY);
                        resetCurID();
                        popQueue();
                        return false;
                    }
                }
                // The time reply ends through onGetTime. This case has no break and falls through
                // into default, which only breaks.
                case WRISTBANDFUNC_GET_TIME: {
                    // tell sdk to get time
                    m_listener.onStartQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_GET_TIME);
                    this.selectedManager.setStatus(IdtEventListener.IdtStatus.IDT_STATUS_GET_TIME);
                    scheduler.schedule(new Runnable() {
                        @Override
                        public void run() {
                            selectedManager.getTime();
                            resumeTimer();
                        }
                    }, delay, TimeUnit.MILLISECONDS);
                }
                default:
                    break;
            }
		} catch (JSONException error) {
            error.printStackTrace();
            this.selectedManager.setStatus(IdtEventListener.IdtStatus.IDT_STATUS_READY);
            resetCurID();
            popQueue();
            return false;
		}
		return false;
	}

	public void initFirmareUpdateWithFile(String filename) {
	}

	/**
	 * Discards anything already queued, then obtains the manager. It returns false before starting
	 * the tick if no manager is available. Each successful call starts another periodic tick and
	 * registers a new callback adapter on the manager. The context argument goes only to
	 * IdtManager.getInstance; _context is not changed.
	 */
	public Boolean initWithDevice(Context context) {
		queue = new ConcurrentLinkedQueue<String>();
		payloadOBJ = new JSONObject();
		actionTimer = new Timer();
        startWatchTime = new Date();

        selectedManager = IdtManager.getInstance(context);

		if (selectedManager == null) {
			Log.e("ble", "ble fail");
			return false;
		}

        // Puts the manager into 24-hour mode before any command can run.
        selectedManager.setHour12(false);

        // The first tick fires 2000 ms later, so the callback adapter below is registered before
        // the first tick runs.
        startTimer();

        // Forwards every device event to m_listener. Reply events also send the finish event, set
        // the status to ready, clear curActionID and pop the next payload; that is what advances
        // the queue without waiting for the tick.
        selectedManager.addEventListener(new IdtEventListener() {
           public void onConnecting() {
         	  m_listener.onConnecting();
           }
           public void onConnected() {
         	  m_listener.onConnected();
           }
           // Reports a DISCONNECT finish on every disconnect, whether or not a queued disconnect
           // caused it, and then advances the queue.
           public void onDisconnect() {
               Log.i("ble", "on disconnected");
               m_listener.onDisconnect();
               m_listener.onFinishQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_DISCONNECT);
               selectedManager.setStatus(IdtEventListener.IdtStatus.IDT_STATUS_READY);
               resetCurID();
               popQueue();
           }
            public void onIdtServiceDiscovered() {
                m_listener.onIdtServiceDiscovered();
            }
            public void onSyncCharDiscovered() {
                m_listener.onSyncCharDiscovered();
            }
            public void onCommandPointFeatureDiscovered() {
                m_listener.onCommandPointFeatureDiscovered();
            }
            // Any device error ends the current command and moves on. No finish event is sent for
            // the failed command.
            public void onError(IdtEventListener.IdtStatus status, IdtEventListener.IdtError error) {
                m_listener.onError(status, error);
                selectedManager.setStatus(IdtEventListener.IdtStatus.IDT_STATUS_READY);
                resetCurID();
                popQueue();
            }
            public void onDeviceFound(BluetoothDevice device, int rssi, String name) {
                m_listener.onDeviceFound(device, rssi, name);
            }
            public void onDeviceFound(BluetoothDevice device,  int rssi) {
                m_listener.onDeviceFound(device, rssi);
			}
            public void onSyncCharSubscribed() {
                m_listener.onSyncCharSubscribed();
            }
            // Setting 1 keeps polling alive. After the last sample, one tick takes the countdown
            // from 1 to 0 and the next tick moves PAUSING to PAUSE or STOPPING to STOP.
            public void onGetRealtimeStep(StepHistory step) {
            	m_listener.onGetRealtimeStep(step);
                realtimeStepTimeout = 1; // set remaining timeout to 1 second
            }
            public void onCommandPointFeatureSubscribed() {
            	 m_listener.onCommandPointFeatureSubscribed();
            }
            // The finish event is sent before the app's completion event, and the queue advances
            // only after both.
            @Override
            public void on7daysStepDataCompleted() {
                m_listener.onFinishQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_START_REQUEST_STEP_HISTORY);
                selectedManager.setStatus(IdtEventListener.IdtStatus.IDT_STATUS_READY);
                m_listener.on7daysStepDataCompleted();
                resetCurID();
                popQueue();
            }


            // The sleep data is delivered before the finish event, then the queue advances.
            public void on7daysSleepDataReceived(ArrayList<SleepHistory> sleep)
            {
                m_listener.on7daysSleepDataReceived(sleep);
                m_listener.onFinishQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_START_REQUEST_SLEEP_HISTORY);
                selectedManager.setStatus(IdtEventListener.IdtStatus.IDT_STATUS_READY);
                resetCurID();

                popQueue();
            }

            public void onHandShaked() {
                m_listener.onHandShaked();
            }

            public void onSleepHistoryProgress(int number) {
                m_listener.onSleepHistoryProgress(number);
            }

            public void onSleepHistoryStart() {
                m_listener.onSleepHistoryStart();
            }

            // The result flag is forwarded as is; a false result still finishes the command and
            // advances the queue.
            public void onSetTime(boolean success) {
                m_listener.onSetTime(success);
                m_listener.onFinishQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_SET_TIME);
                selectedManager.setStatus(IdtEventListener.IdtStatus.IDT_STATUS_READY);
                resetCurID();

                popQueue();
            }
            public void onGetTime(Time timeArray) {
                m_listener.onGetTime(timeArray);
                m_listener.onFinishQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_GET_TIME);
                selectedManager.setStatus(IdtEventListener.IdtStatus.IDT_STATUS_READY);
                resetCurID();

                popQueue();
            }
            // The first argument passed on is the negation of isFemale, so the app listener
            // receives true for a profile that is not female.
            public void onGetProfile(boolean isFemale, Time birthdate, double stepLength, int sensitivity,
                                  int activityLevel, int unitChoice, int hourMode,
                                  int display, int vibrationSet, boolean headerSwitch) {
                m_listener.onGetProfile(!isFemale, birthdate, stepLength, sensitivity, activityLevel, unitChoice, hourMode, display, vibrationSet, headerSwitch);
                m_listener.onFinishQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_GET_PROFILE);
                selectedManager.setStatus(IdtEventListener.IdtStatus.IDT_STATUS_READY);
                resetCurID();
                popQueue();
            }
            // The success flag is not forwarded: the app's onSetProfile takes no argument and is
            // called either way.
            public void onSetProfile(boolean success) {
                m_listener.onSetProfile();
                m_listener.onFinishQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_SET_PROFILE);
                selectedManager.setStatus(IdtEventListener.IdtStatus.IDT_STATUS_READY);
                resetCurID();

                popQueue();
            }
            public void onSetAlarm(boolean success, boolean isSleepMode) {
                m_listener.onSetAlarm(success, isSleepMode);
                m_listener.onFinishQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_SET_ALARM);
                selectedManager.setStatus(IdtEventListener.IdtStatus.IDT_STATUS_READY);
                resetCurID();

                popQueue();
            }
            public void onGetGoal(int pace_goal, int sleep_goal, double distance_goal, int cal_goal) {
                m_listener.onGetGoal(pace_goal, sleep_goal, distance_goal, cal_goal);
                m_listener.onFinishQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_GET_GOAL);
                selectedManager.setStatus(IdtEventListener.IdtStatus.IDT_STATUS_READY);
                resetCurID();
                popQueue();
            }
            // As with onSetProfile, the success flag is not passed on, and the queue advances
            // regardless.
            public void onSetGoal(boolean success) {
                m_listener.onSetGoal();
                m_listener.onFinishQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_SET_GOAL);
                selectedManager.setStatus(IdtEventListener.IdtStatus.IDT_STATUS_READY);
                resetCurID();

                popQueue();
            }
            public void onGetBatteryLevel(int level) {
                m_listener.onGetBatteryLevel(level);
                m_listener.onFinishQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_GET_BATTERY_LEVEL);
                selectedManager.setStatus(IdtEventListener.IdtStatus.IDT_STATUS_READY);
                resetCurID();

                popQueue();
            }
            public void onGetFirmwareVersion(String version) {
                m_listener.onGetFirmwareVersion(version);
                m_listener.onFinishQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_GET_FIRMWARE_VERSION);
                selectedManager.setStatus(IdtEventListener.IdtStatus.IDT_STATUS_READY);
                resetCurID();

                popQueue();
            }
            public void onGetSerialNumber(String serial) {
                m_listener.onGetSerialNumber(serial);
                m_listener.onFinishQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_GET_SERIAL_NO);
                selectedManager.setStatus(IdtEventListener.IdtStatus.IDT_STATUS_READY);
                resetCurID();

                popQueue();
            }
            public void onCheckSleepModeEnablingReceived(boolean enabled) {
                m_listener.onCheckSleepModeEnablingReceived(enabled);
                m_listener.onFinishQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_GET_SLEEP_MODE);
                selectedManager.setStatus(IdtEventListener.IdtStatus.IDT_STATUS_READY);
                resetCurID();
                popQueue();
            }
            // Reports GET_UUID finished when the factory id arrives, in addition to the finish
            // sent by popQueue's GET_UUID runnable.
            public void onGetFactoryUUID(int uuid) {
                m_listener.onGetFactoryUUID(uuid);
                m_listener.onFinishQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_GET_UUID);
                selectedManager.setStatus(IdtEventListener.IdtStatus.IDT_STATUS_READY);
                resetCurID();

                popQueue();
            }
            public void onGetAlarm(List<Alarm> alarms) {
                m_listener.onGetAlarm(alarms);
                m_listener.onFinishQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_GET_ALARM);
                selectedManager.setStatus(IdtEventListener.IdtStatus.IDT_STATUS_READY);
                resetCurID();

                popQueue();
            }

            // Today's steps also complete the step history request, so this reply advances the
            // queue just as on7daysStepDataCompleted does.
            public void onTodayStepReceived(ArrayList<StepHistory> history) {
                m_listener.onTodayStepReceived(history);
                m_listener.onFinishQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_START_REQUEST_STEP_HISTORY);
                selectedManager.setStatus(IdtEventListener.IdtStatus.IDT_STATUS_READY);
                resetCurID();
                popQueue();
            }
            // Converts the per-day map into hourly records. This callback neither finishes the
            // command nor pops the queue; on7daysStepDataCompleted does that. HashMap iteration
            // order is unspecified, so the resulting list is not sorted by day.
            public void on7daysStepDataReceived(HashMap< String, ArrayList<StepObject>> history) {
                ArrayList<StepHistory> phraseHistory = new ArrayList<StepHistory>();
                
                for (Map.Entry<String, ArrayList<StepObject>> entry : history.entrySet()) {
                    String timestamp;
                	ArrayList<StepObject> objects = entry.getValue();
                    for (int i=0; i<objects.size(); i++) {
                        StepHistory stepHistory;
                        // Each list index is an hour of that day key: index 7 becomes key + "
                        // 07:00:00". The key must be yyyy-MM-dd for the parse below. An index of
                        // 24 or more rolls into the next day through lenient parsing.
                        timestamp = entry.getKey() + " " + String.format("%02d",i) + ":00:00";
                        stepHistory = new StepHistory();
                        stepHistory.step = objects.get(i).steps;
                        // hourly share of the basal metabolic rate (second argument is 0 for male, 1 for female)
                        int bmr = (int) Utilities.getBMR(selectedManager.profile.age,
                                selectedManager.profile.isMale ? 0 : 1,
                                selectedManager.profile.weight,
                                selectedManager.profile.height);
                        // Adds one twenty-fourth of the truncated BMR to each hour, truncated
                        // again. A BMR of 1700 adds 70 (1700 / 24 is about 70.8).
                        stepHistory.calories = (long) (objects.get(i).calories + (long) (bmr / 24.0));
                        stepHistory.runtime = objects.get(i).execisetime;
                        stepHistory.distance = objects.get(i).distance;
                        try {
                            // On a parse failure the stack trace is printed, the timestamp is left
                            // unassigned and the record is still added.
                            stepHistory.timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(timestamp);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        phraseHistory.add(stepHistory);
                    }
                }

                m_listener.on7daysStepDataReceived(phraseHistory);
            }
            // Stopping the history transfer finishes STOP_REQUEST_STEP_HISTORY and advances the
            // queue.
            public void on7daysStepDataStop() {
                m_listener.on7daysStepDataStop();
                m_listener.onFinishQueueProcess(curProcessID, WristbandFunc.WRISTBANDFUNC_STOP_REQUEST_STEP_HISTORY);
                selectedManager.setStatus(IdtEventListener.IdtStatus.IDT_STATUS_READY);
                resetCurID();

                popQueue();
            }

            // Progress events are only forwarded; they neither finish the command nor touch the
            // queue or the countdown.
            public void onStepHistoryStart(int index) {
                m_listener.onStepHistoryStart(index);
            }
            public void onStepHistoryProgress(int received, Memory.DayType daytype, int checkSum) {
                m_listener.onStepHistoryProgress(received, daytype, checkSum);
            }
            @Override
            public void onStepHistoryRequested(int index) {
                m_listener.onStepHistoryRequested(index);
            }
        });

		return true;
	}

    /**
     * Closes the manager but keeps the reference, so the scheduled tick keeps calling into it
     * afterwards.
     */
    public void removeWithDevice()
	{
        selectedManager.close();
	}
	
    /**
     * Forwards to the manager; initWithDevice must have run first.
     */
    public void removeReceivers()
	{
        selectedManager.removeReceivers();
	}

    public void pauseTimer() {
    }

    public void resumeTimer() {
    }
}
