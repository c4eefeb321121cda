/*
 * Tests the smart water cup over Robolectric's Bluetooth with stub devices: scanning from the
 * connection guide, Bluetooth off, a drink clocked in on connection, a refused clock-in, and the
 * my-cup screen with battery and unbinding. setUp enables the Bluetooth stub, logs in and creates
 * a cup at address CUP with battery 90. planPageWithCup sends the first-connected request and
 * saves the cup's address for the user before opening the plan page and advertising the cup, so
 * the page connects to a known cup. Server effects are checked through StubServer records.
 */
package com.velvidex.tyj.ui.water;

import static com.velvidex.tyj.support.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.UserInfoEntry;
import com.velvidex.tyj.stub.StubServer;
import com.velvidex.tyj.stub.device.QiBand;
import com.velvidex.tyj.stub.device.RobolectricBle;
import com.velvidex.tyj.stub.device.SmartCup;
import com.velvidex.tyj.support.AppTest;
import com.velvidex.tyj.ui.water.activity.WaterCupConnectionActivity;
import com.velvidex.tyj.ui.water.activity.WaterMyCupActivity;
import com.velvidex.tyj.ui.water.activity.WaterPlanConnActivity;
import com.velvidex.tyj.ui.water.activity.WaterPlanDetailActivity;
import com.velvidex.tyj.util.manager.WaterDrinkManager;
import com.velvidex.tyj.util.net.HttpRequest;
import com.velvidex.tyj.view.BleSearchView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** water.connect-cup, cup.ble, cup.record-drink and water.my-cup: the cup on Robolectric's Bluetooth. */
public class WaterCupTest extends AppTest {

    /**
     * The cup's Bluetooth address, shared by the stub cup and the address saved for the user.
     */
    private static final String CUP = "DC:0D:30:00:00:01";
    private UserInfoEntry user;
    private SmartCup cup;

    @Before
    public void setUp() {
        RobolectricBle.enable();
        user = logIn();
        cup = new SmartCup("DT SMART 01", CUP, 90);
    }

    private WaterPlanDetailActivity planPage() {
        // isKeepLastPageAlive is false for every plan page opened in this class.
        return open(WaterPlanDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), WaterPlanDetailActivity.class)
                .putExtra("isKeepLastPageAlive", false));
    }

    /** The plan page of a user whose cup was connected before: it finds the cup and connects. */
    private WaterPlanDetailActivity planPageWithCup() {
        // blockingFirst holds the test until the first-connected request answers, before the page
        // opens.
        HttpRequest.getApiService().postFirstConnected().blockingFirst();
        WaterDrinkManager.Instance().saveUserCupMac(user.getUserId(), CUP);
        WaterPlanDetailActivity plan = planPage();
        // The cup is advertised after the page opens, so the page's scan finds it; the helper
        // returns only once the cup is connected.
        RobolectricBle.advertise(cup);
        await(cup::isConnected);
        return plan;
    }

    @Test
    public void scanListsOnlyCupsAndPickingOneConnectsItAndOpensThePlan() {
        WaterCupConnectionActivity guide = open(WaterCupConnectionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WaterCupConnectionActivity.class));
        guide.findViewById(R.id.tv_conn_next).performClick();
        WaterPlanConnActivity conn = open(WaterPlanConnActivity.class, next(guide));
        BleSearchView search = conn.findViewById(R.id.abc_BleSearchView);
        // Devices are advertised only after the search view reports its scanning state, so none
        // are sent before the scan starts.
        await(() -> search.getScanState() == BleSearchView.STATE_SCAINNING);

        // A band and the cup are both advertised, but exactly one row is awaited, since only cups
        // may be listed.
        RobolectricBle.advertise(new QiBand("S00123", "DC:0D:30:00:00:02"));
        RobolectricBle.advertise(cup);
        ViewGroup found = (ViewGroup) search.getAbsoluteLayout();
        await(() -> found.getChildCount() == 1);
        found.getChildAt(0).performClick();

        await(cup::isConnected);
        // Two seconds are advanced after the cup connects, before the started plan screen is
        // checked.
        advance(2000);
        assertEquals(WaterPlanDetailActivity.class.getName(), next(conn).getComponent().getClassName());
        assertEquals(CUP, WaterDrinkManager.Instance().getUserUserCupMac(user.getUserId()));
        // The waterStatus record must exist and have hasCup 1; the null check comes first so get
        // is not called on a missing record.
        await(() -> StubServer.record("waterStatus", "id", user.getUserId()) != null
                && "1".equals(StubServer.record("waterStatus", "id", user.getUserId()).get("hasCup")));
    }

    @Test
    public void scanWithBluetoothOffAsksToTurnItOn() {
        // The default adapter is switched off before the screen opens.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        WaterPlanConnActivity conn = open(WaterPlanConnActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WaterPlanConnActivity.class));
        // Answering the dialog's positive button must start the system request to enable
        // Bluetooth.
        answer(R.id.vcd_tvPositive);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, next(conn).getAction());
    }

    @Test
    public void connectingTheCupClocksInTodaysDrink() {
        WaterPlanDetailActivity plan = planPageWithCup();
        TextView name = plan.findViewById(R.id.tv_plan_name);
        // On connection the plan page shows the first cup of the day, and the stored drink record
        // holds the cup's address.
        await(() -> "第1杯水".equals(name.getText().toString()));
        assertEquals("非常好，今天已喝", ((TextView) plan.findViewById(R.id.tv_plan_tip)).getText().toString());
        assertEquals(CUP, StubServer.record("drinks", "userId", user.getUserId()).get("macAddr"));
    }

    @Test
    public void clockingInWithoutAnOpenPlanShowsTheServersReason() {
        // The cup address is saved but the first-connected request is not sent, unlike
        // planPageWithCup; the server's refusal then appears as the toast and no drink record is
        // stored.
        WaterDrinkManager.Instance().saveUserCupMac(user.getUserId(), CUP);
        planPage();
        RobolectricBle.advertise(cup);
        await(() -> "请先开启饮水计划".equals(toast()));
        assertEquals(null, StubServer.record("drinks", "userId", user.getUserId()));
    }

    @Test
    public void myCupShowsTheBatteryAndUnbindingDisconnectsTheCup() {
        WaterPlanDetailActivity plan = planPageWithCup();
        TextView conn = plan.findViewById(R.id.tv_plan_conn);
        // The connection label must read connected with an unbind hint before it is clicked to
        // open my-cup.
        await(() -> "已连接，解绑".equals(conn.getText().toString()));
        conn.performClick();
        WaterMyCupActivity myCup = open(WaterMyCupActivity.class, next(plan));
        assertEquals("解除连接", ((TextView) myCup.findViewById(R.id.mycup_btCconnect)).getText().toString());

        // Setting the stub's battery to 55 must update the shown battery to include 55%.
        cup.setBattery(55);
        TextView battery = myCup.findViewById(R.id.mycup_tvBattery);
        await(() -> battery.getText().toString().contains("55%"));

        // Confirming the disconnect must finish the screen, drop the connection and clear the
        // saved address to an empty string.
        myCup.findViewById(R.id.mycup_btCconnect).performClick();
        answer(R.id.vcd_tvPositive);
        await(myCup::isFinishing);
        assertTrue(!cup.isConnected());
        assertEquals("", WaterDrinkManager.Instance().getUserUserCupMac(user.getUserId()));
    }
}
