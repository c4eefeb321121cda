/*
 * Drives the shared QuanotraQueueManager over RobolectricBle with QiBand devices. setUp registers
 * a listener that records callbacks into events and connects every device it finds. So a test
 * queues a scan action, advertises a band and waits for "handshaked". It then queues a history
 * request and waits for its result: a step total or a SleepHistory. A refused action shows up as
 * the error that onError recorded.
 */
package com.ralbero.mitacsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.bluetooth.BluetoothDevice;

import com.velvidex.tyj.stub.device.QiBand;
import com.velvidex.tyj.stub.device.RobolectricBle;
import com.velvidex.tyj.support.AppTest;
import com.velvidex.tyj.ui.person.mystep.TYJQuanotraQueueManagerListener;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/** qi.sdk: the Qi band's queue manager finds, connects and reads a band over Robolectric's Bluetooth. */
public class QuanotraQueueManagerTest extends AppTest {

    /**
     * Taken from getInstance, so each test reuses the one manager bound to the application.
     */
    private QuanotraQueueManager mgr;
    /**
     * Synchronized because the manager's callbacks add to the list while await polls it from the
     * test thread.
     */
    private final List<Object> events = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() {
        RobolectricBle.enable();
        Application app = RuntimeEnvironment.getApplication();
        mgr = QuanotraQueueManager.getInstance(app);
        mgr.initWithDevice(app);
        mgr.addEventListener(new TYJQuanotraQueueManagerListener() {
            @Override
            public void onDeviceFound(BluetoothDevice device, int rssi, String name) {
                events.add(name);
                // Connecting inside the callback means that discovery leads straight to the
                // handshake; no test calls connect itself.
                mgr.connect(device);
            }

            @Override
            public void onHandShaked() {
                events.add("handshaked");
            }

            @Override
            public void on7daysStepDataReceived(ArrayList<StepHistory> list) {
                // A long total, so a week of large daily counts cannot overflow.
                long steps = 0;
                for (StepHistory h : list) {
                    steps += h.step;
                }
                // Added as a Long, which is why the test looks for 1500L; an int 1500 would not be
                // equal to it.
                events.add(steps);
            }

            @Override
            public void onSleepDataReceived(ArrayList<SleepHistory> nights) {
                // Each night is added on its own, so the last element of events is a SleepHistory
                // once the data has arrived.
                events.addAll(nights);
            }

            @Override
            public void onConnecting() {
            }

            @Override
            public void onConnected() {
            }

            @Override
            public void onDisconnect() {
            }

            @Override
            public void onSetTime(boolean dateOk, boolean timeOk) {
            }

            @Override
            public void onGetRealtimeStep(StepHistory step) {
            }

            @Override
            public void onGetBatteryLevel(boolean charging, QuanotraManager.BATTERY_LEVEL level) {
            }

            @Override
            public void onError(QuanotraEventListener.QiStatus status, QuanotraEventListener.QuanotraError error) {
                // The first test event in aGoalWithTheWrongNumberOfValuesIsRefused is read from
                // here.
                events.add(error);
            }
        });
    }

    /**
     * The actionid is the enum ordinal, so reordering WristbandFunc changes it. The param text
     * must end with a comma. For example, START_SCAN with "param:[0]," gives
     * "{delay:0,param:[0],actionid:<ordinal>,timeout:10}".
     */
    private static String action(QuanotraQueueManager.WristbandFunc func, String param) {
        return "{delay:0," + param + "actionid:" + func.ordinal() + ",timeout:10}";
    }

    @Test
    public void scansConnectsAndReadsTheWeeksSteps() {
        QiBand band = new QiBand("S00123", "DC:0D:30:00:01:01");
        band.walk(1200);
        band.walk(300);
        mgr.insertAction(QuanotraQueueManager.WristbandFunc.WRISTBANDFUNC_START_SCAN, action(QuanotraQueueManager.WristbandFunc.WRISTBANDFUNC_START_SCAN, "param:[0],"));
        RobolectricBle.advertise(band);
        await(() -> events.contains("handshaked"));
        // onDeviceFound is the first callback that records anything, so index 0 holds the band's
        // name.
        assertEquals("S00123", events.get(0));

        mgr.insertAction(QuanotraQueueManager.WristbandFunc.WRISTBANDFUNC_START_REQUEST_STEP_HISTORY,
                action(QuanotraQueueManager.WristbandFunc.WRISTBANDFUNC_START_REQUEST_STEP_HISTORY, ""));
        // The two walks give 1200 + 300 = 1500 steps.
        await(() -> events.contains(1500L));
    }

    @Test
    public void aNightReadFromTheBandCanBeSerialized() throws Exception {
        QiBand band = new QiBand("S00124", "DC:0D:30:00:01:02");
        Calendar bed = Calendar.getInstance();
        // Bedtime nine hours before now, so the night lies in the past.
        bed.add(Calendar.HOUR_OF_DAY, -9);
        band.sleep(bed, 15, 420, 20, 2);
        mgr.insertAction(QuanotraQueueManager.WristbandFunc.WRISTBANDFUNC_START_SCAN, action(QuanotraQueueManager.WristbandFunc.WRISTBANDFUNC_START_SCAN, "param:[0],"));
        RobolectricBle.advertise(band);
        await(() -> events.contains("handshaked"));

        mgr.insertAction(QuanotraQueueManager.WristbandFunc.WRISTBANDFUNC_START_REQUEST_SLEEP_HISTORY,
                action(QuanotraQueueManager.WristbandFunc.WRISTBANDFUNC_START_REQUEST_SLEEP_HISTORY, ""));
        // Waits until the most recent event is a sleep record rather than the handshake marker.
        await(() -> events.get(events.size() - 1) instanceof SleepHistory);
        SleepHistory night = (SleepHistory) events.get(events.size() - 1);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(night);
        // A round trip through Java serialization; the result is compared with the night read from
        // the band.
        SleepHistory copy = (SleepHistory) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(night.toString(), copy.toString());
        // Compared in whole seconds, so milliseconds lost on the way do not fail the test.
        assertEquals(bed.getTimeInMillis() / 1000, copy.goBedTime.getTime() / 1000);
    }

    @Test
    public void aGoalWithTheWrongNumberOfValuesIsRefused() {
        // Three values for a goal are rejected at once: insertAction returns false.
        assertFalse(mgr.insertAction(QuanotraQueueManager.WristbandFunc.WRISTBANDFUNC_SET_GOAL,
                action(QuanotraQueueManager.WristbandFunc.WRISTBANDFUNC_SET_GOAL, "param:[8000,300,5],")));
        // The refusal is also reported through onError, and it is the only event recorded, so it
        // sits at index 0.
        assertEquals(QuanotraEventListener.QuanotraError.MITACERROR_CHAR_DATA_FORMAT, events.get(0));
    }
}
