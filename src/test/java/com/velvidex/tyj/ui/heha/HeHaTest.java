/*
 * Tests binding a HeHa band, with Bluetooth played by RobolectricBle, which advertises QiBand
 * devices the app's scan can find. The tests follow the screens in order: choose product, connect
 * instructions, the connecting screen that scans and handshakes, then the success or fail screen.
 * The success screen reports the binding to the stub server and keeps it in HeHaUtil, so tests
 * check both the server's devices record and HeHaUtil's stored device type name and step data
 * source. The fromClass extra tells the later screens which band they handle: the tests pass 2 for
 * the Qi band and 1 for the Dao band.
 */
package com.velvidex.tyj.ui.heha;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.ralbero.mitacsdk.QuanotraEventListener;
import com.ralbero.mitacsdk.QuanotraManager;
import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.UserInfoEntry;
import com.velvidex.tyj.stub.StubServer;
import com.velvidex.tyj.stub.device.QiBand;
import com.velvidex.tyj.stub.device.RobolectricBle;
import com.velvidex.tyj.support.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static com.velvidex.tyj.support.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Binding a HeHa band from My steps › add device: choosing the band, the Qi band's scan, connect
 * and handshake (the QiBand stand-in plays the band), the success screen that reports and keeps
 * the binding, and the fail screen after the scan times out. The Dao band's own SDK (IdtManager)
 * has its protocol values blanked in the source, so its connecting step cannot run; the Dao test
 * covers the steps around it.
 */
public class HeHaTest extends AppTest {

    /**
     * Compares only the started component's class name, so intent extras are checked separately
     * where they matter.
     */
    private static void assertScreen(Class<?> expected, Intent i) {
        assertEquals(expected.getName(), i.getComponent().getClassName());
    }

    @Test
    public void chooseTheQiBandWithBluetoothOn() {
        logIn();
        RobolectricBle.enable();
        HeHaChooseProductActivity choose = open(HeHaChooseProductActivity.class, new Intent(), 100);
        // With the adapter on, opening the chooser starts no activity, so no enable request was
        // made.
        assertTrue(shadowOf(choose).peekNextStartedActivity() == null);   // no request to switch Bluetooth on
        choose.findViewById(R.id.hehaQi).performClick();
        assertScreen(HeHaQiConnectActivity.class, next(choose));
        // The chooser finishes itself, so going back from the connect screen does not return to
        // it.
        assertTrue(choose.isFinishing());
    }

    @Test
    public void bluetoothOffAsksToSwitchItOnAndARefusalIsToldOnce() {
        logIn();
        RobolectricBle.enable();
        // The adapter is switched off after RobolectricBle.enable(), so the chooser sees Bluetooth
        // as present but off.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        HeHaChooseProductActivity choose = open(HeHaChooseProductActivity.class, new Intent(), 100);
        ShadowActivity.IntentForResult ask = shadowOf(choose).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.intent.getAction());
        // Returns RESULT_CANCELED for the enable request, which is how a refusal reaches the
        // chooser.
        shadowOf(choose).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        assertEquals("拒绝打开蓝牙，不能执行蓝牙相关的操作", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bindAQiBand() {
        UserInfoEntry me = logIn();
        RobolectricBle.enable();
        HeHaQiConnectActivity step1 = open(HeHaQiConnectActivity.class, new Intent(), 100);
        step1.findViewById(R.id.next).performClick();
        HeHaQiConnectIngActivity connecting = open(HeHaQiConnectIngActivity.class, next(step1), 100);

        // a band out of reach (weak signal) is passed over; the one beside the phone is bound
        QiBand far = new QiBand("S00999", "DC:0D:30:00:09:99");
        far.setRssi(-90);
        RobolectricBle.advertise(far);
        QiBand band = new QiBand("S00123", "DC:0D:30:00:01:23");
        band.setRssi(-50);
        RobolectricBle.advertise(band);
        // Advances until the connecting screen starts its next activity, which happens after the
        // handshake.
        await(() -> {
            advance(50);
            return shadowOf(connecting).peekNextStartedActivity() != null;
        });
        Intent done = next(connecting);
        assertScreen(HeHaBindSuccessActivity.class, done);
        // The success screen gets fromClass 2 (Qi) and the bound band's advertised name.
        assertEquals(2, done.getIntExtra("fromClass", 0));
        assertEquals("S00123", done.getStringExtra("deviceName"));
        assertTrue(HeHaUtil.Instance().isConnected());

        HeHaBindSuccessActivity success = open(HeHaBindSuccessActivity.class, done, 100);
        // HeHaUtil keeps the type name only once the server has accepted the binding, so an empty
        // name means not yet.
        await(() -> !HeHaUtil.Instance().getDeviceTypeName(success).isEmpty());   // kept once the server took it
        Map<String, Object> device = StubServer.record("devices", "userId", me.getUserId());
        assertEquals("S00123", device.get("deviceUniqueId"));
        assertEquals("Heha Qi", device.get("deviceTypeName"));
        // The locally kept name is asserted separately from the server's deviceTypeName, since the
        // two are spelled differently.
        assertEquals("HeHa Qi", HeHaUtil.Instance().getDeviceTypeName(success));
        assertEquals("1", HeHaUtil.Instance().getStepDataSource(success));
    }

    @Test
    public void leavingWhileTheQiBandConnectsOpensNoSuccessScreenAfterwards() {
        logIn();
        RobolectricBle.enable();
        HeHaQiConnectIngActivity connecting = open(HeHaQiConnectIngActivity.class, new Intent(), 100);
        RobolectricBle.advertise(new QiBand("S00123", "DC:0D:30:00:01:23"));   // the page starts connecting it
        // Leaves while the handshake with the advertised band is still under way.
        connecting.findViewById(R.id.back).performClick();

        QuanotraManager qi = QuanotraManager.getInstance(RuntimeEnvironment.getApplication());
        // Waits for the SDK to report the handshake finished, so a late success could only come
        // after this point.
        await(() -> qi.getStatus() == QuanotraEventListener.QiStatus.QI_STATUS_READY);   // the handshake ends
        assertNull(peekNext(connecting));
    }

    @Test
    public void aBindingTheServerRefusesIsNotKeptAndEndsOnTheFailScreen() {
        logIn();
        HeHaBindSuccessActivity success = open(HeHaBindSuccessActivity.class,
                new Intent().putExtra("fromClass", 2).putExtra("deviceName", ""), 100);   // no device id: refused
        assertScreen(HeHaBindFailActivity.class, next(success));
        assertEquals("设备编号无效", ShadowToast.getTextOfLatestToast());
        // After a refusal HeHaUtil keeps no device type.
        assertEquals("", HeHaUtil.Instance().getDeviceTypeName(success));
    }

    @Test
    public void qiScanWithNoBandEndsOnTheFailScreenAndRetriesFromThere() {
        logIn();
        RobolectricBle.enable();
        // isShowHelp false here; the fail screen's retry passes true, checked below.
        HeHaQiConnectIngActivity connecting = open(HeHaQiConnectIngActivity.class,
                new Intent().putExtra("isShowHelp", false), 100);
        // With no band advertised, 21 seconds is enough to reach the scan's timeout.
        advance(21_000);
        Intent fail = next(connecting);
        assertScreen(HeHaBindFailActivity.class, fail);
        assertEquals(2, fail.getIntExtra("fromClass", 0));
        assertTrue(connecting.isFinishing());

        HeHaBindFailActivity failed = open(HeHaBindFailActivity.class, fail, 100);
        failed.findViewById(R.id.tryConnect).performClick();
        Intent again = next(failed);
        assertScreen(HeHaQiConnectIngActivity.class, again);
        // Retry opens the connecting screen again with the help shown.
        assertTrue(again.getBooleanExtra("isShowHelp", false));
    }

    @Test
    public void daoStepsAroundTheBandSdk() {
        UserInfoEntry me = logIn();
        RobolectricBle.enable();
        HeHaChooseProductActivity choose = open(HeHaChooseProductActivity.class, new Intent(), 100);
        choose.findViewById(R.id.hehaDao).performClick();
        HeHaDaoConnectActivity step1 = open(HeHaDaoConnectActivity.class, next(choose), 100);
        step1.findViewById(R.id.next).performClick();
        Intent connecting = next(step1);
        assertScreen(HeHaDaoConnectIngActivity.class, connecting);
        assertTrue(step1.isFinishing());

        // what the connecting step opens on handshake: the success screen for a Dao band
        HeHaBindSuccessActivity success = open(HeHaBindSuccessActivity.class,
                new Intent().putExtra("fromClass", 1).putExtra("deviceName", "S1234"), 100);
        await(() -> !HeHaUtil.Instance().getDeviceTypeName(success).isEmpty());   // kept once the server took it
        assertEquals("Heha Dao", StubServer.record("devices", "userId", me.getUserId()).get("deviceTypeName"));
        assertEquals("HeHa Dao", HeHaUtil.Instance().getDeviceTypeName(success));
        // With fromClass 1 the success screen hides the Qi band's view.
        assertEquals(android.view.View.GONE, success.findViewById(R.id.hehaQi).getVisibility());
    }
}
