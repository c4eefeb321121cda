package com.velvidex.tyj.ui.main;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.velvidex.tyj.R;
import com.velvidex.tyj.stub.StubServer;
import com.velvidex.tyj.stub.device.QiBand;
import com.velvidex.tyj.stub.device.RobolectricBle;
import com.velvidex.tyj.support.AppTest;
import com.velvidex.tyj.ui.common.AppVersionUpdateActivity;
import com.velvidex.tyj.ui.common.WebViewActivity;
import com.velvidex.tyj.ui.heha.HeHaUtil;
import com.velvidex.tyj.ui.login.LoginAndRegisterActivity;

import org.junit.Test;
import com.velvidex.tyj.util.SharedPreferencesUtil;
import com.velvidex.tyj.view.LoadingProgressDialog;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static com.velvidex.tyj.support.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    /** A finger on a bottom tab: pressed while it clicks, as the shop and Mine tabs check. */
    private static void press(View tab) {
        tab.setPressed(true);
        tab.performClick();
        tab.setPressed(false);
        idle();
    }

    /** MainActivity as StartActivity opens it from a link carrying {@code to=uriValue}; the link is handled 2 s after the first focus. */
    private static MainActivity openMainFromLink(String uriValue) {
        MainActivity main = openMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("isShowVersionUpdate", false).putExtra("UriValue", uriValue));
        advance(2000);
        return main;
    }

    /** After a buyCup link, the logout's way back home (backToMain) opens the home tab, not the cup page again. */
    @Test
    public void backToMainAfterABuyCupLinkOpensNoCupPage() {
        MainActivity main = openMainFromLink("buyCup");
        assertEquals(WebViewActivity.class.getName(), next(main).getComponent().getClassName());
        MainActivity.backToMain(main, new Intent(main, MainActivity.class).putExtra("pageName", "mainPage"));
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, next(main));
        idle();
        assertNull(peekNext(main));
    }

    /** A buyCup link opens the cup's shop page, and the loading spinner shown for it goes. */
    @Test
    public void buyCupLinkOpensItsPageAndHidesTheSpinner() {
        MainActivity main = openMainFromLink("buyCup");
        assertEquals(WebViewActivity.class.getName(), next(main).getComponent().getClassName());
        advance(1000);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d instanceof LoadingProgressDialog && d.isShowing());
        }
    }

    @Test
    public void tabsSwitchPagesAndMineAsksAGuestToLogIn() {
        MainActivity main = openMain(false);
        ViewPager pages = main.findViewById(R.id.vp_content);
        assertEquals(4, pages.getAdapter().getCount());

        press(main.findViewById(R.id.rb_bottom_find));
        assertEquals(1, pages.getCurrentItem());
        TabLayout feeds = main.findViewById(R.id.fhf_tabLayout);
        assertEquals("推荐", feeds.getTabAt(0).getText().toString());
        assertEquals("关注", feeds.getTabAt(2).getText().toString());

        press(main.findViewById(R.id.rb_bottom_mine));
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginAndRegisterActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(1100, login.requestCode);
        assertEquals(1, pages.getCurrentItem());
    }

    /** band.reconnect: the bound Qi band, heard again while the screen connects to it, is connected once. */
    @Test
    public void aBoundBandHeardTwiceIsConnectedOnce() {
        RobolectricBle.enable();
        logIn();
        QiBand band = new QiBand("S00778", "DC:0D:30:00:02:03");
        HeHaUtil.Instance().saveHeheBingInfo(RuntimeEnvironment.getApplication(), "HeHa Qi", "S00778", "1");
        try {
            open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
            RobolectricBle.advertise(band);
            RobolectricBle.advertise(band);
            await(band::isConnected);
            assertEquals(1, shadowOf(RobolectricBle.install(band)).getBluetoothGatts().size());
        } finally {
            HeHaUtil.Instance().setConnected(false);
        }
    }

    /** A Qi band with a name shorter than the prefixes, heard first, is passed over; the bound band connects. */
    @Test
    public void aShortNamedBandIsPassedOver() {
        RobolectricBle.enable();
        logIn();
        QiBand band = new QiBand("S00778", "DC:0D:30:00:02:03");
        HeHaUtil.Instance().saveHeheBingInfo(RuntimeEnvironment.getApplication(), "HeHa Qi", "S00778", "1");
        try {
            open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
            RobolectricBle.advertise(new QiBand("S0", "DC:0D:30:00:02:04"));
            RobolectricBle.advertise(band);
            await(band::isConnected);
        } finally {
            HeHaUtil.Instance().setConnected(false);
        }
    }

    /** Once the home screen is left with two backs, the bound band it was scanning for is not connected by it. */
    @Test
    public void aHomeScreenLeftWithTwoBacksNoLongerConnectsTheBand() {
        RobolectricBle.enable();
        logIn();
        HeHaUtil.Instance().saveHeheBingInfo(RuntimeEnvironment.getApplication(), "HeHa Qi", "S00123", "1");
        try {
            MainActivity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
            main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertTrue(main.isFinishing());
            RobolectricBle.advertise(new QiBand("S00123", "DC:0D:30:00:01:23"));
            advance(3000);
            assertFalse(HeHaUtil.Instance().isConnected());
        } finally {
            HeHaUtil.Instance().setConnected(false);
        }
    }

    @Test
    public void newerVersionOpensTheUpdateScreen() {
        Map<String, Object> version = StubServer.record("appVersions", "id", "v1");
        version.put("versionCode", 51);
        try {
            MainActivity main = openMain(true);
            Intent update = next(main);
            assertEquals(AppVersionUpdateActivity.class.getName(), update.getComponent().getClassName());
            assertEquals("2.17.5_04", ((com.velvidex.tyj.entry.AppVersionInfoResult.AppVersionInfo)
                    update.getSerializableExtra("appVersionInfo")).getVersionName());
        } finally {
            version.put("versionCode", 50);
        }
    }

    @Test
    public void currentVersionStaysHome() {
        SharedPreferencesUtil prefs = new SharedPreferencesUtil(RuntimeEnvironment.getApplication());
        prefs.saveBoolean("appVersionUpdate", true);
        MainActivity main = openMain(true);
        // the answer "no newer version" clears the flag and opens nothing
        await(() -> !prefs.getBoolean("appVersionUpdate"));
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertNull(i.getComponent());  // only the system's permission prompt
        }
    }
}
