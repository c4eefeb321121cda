package com.selmeno.dmhubsdk;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.velvidex.tyj.selmeno.SelmeNoUtil;
import com.velvidex.tyj.stub.StubServer;
import com.velvidex.tyj.support.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.Properties;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The DM Hub SDK against the stand-in DM Hub service: set up at the app's start (once the user has
 * agreed, TyjApp calls init), identified by the JPush registration, then tracking events and
 * campaign pushes.
 */
public class DMHubTest extends AppTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static Map<String, Object> serverRecord(String kind, String field, Object value) {
        Map<String, Object>[] found = new Map[1];
        await(() -> (found[0] = StubServer.record(kind, field, value)) != null);
        return found[0];
    }

    @Before
    public void appStartsWithDmHub() {
        // the install's DM Hub keys, as in the manifest, for the app registered on the stand-in
        PackageInfo info = shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName());
        Bundle meta = info.applicationInfo.metaData;
        meta.putString("DMHubSDKAppId", "tyj-android");
        meta.putString("DMHubSDKSecret", "tyj-dmhub-secret");
        DMHubSDK.sharedInstance().init(app());
        JPushInterface.deliverRegistration(app());
        idle();
        serverRecord("dmhubIdentities", "identityValue", JPushInterface.getRegistrationID(app()));
    }

    /** Set up at start: a token for the app's id, its tenant, and the launch reported as an app-open event. */
    @Test
    public void initReportsTheAppOpen() {
        serverRecord("dmhubTokens", "appId", "tyj-android");
        Map<String, Object> open = serverRecord("dmhubEvents", "event", "open_mobile_app");
        assertEquals("tyj", open.get("tenantid"));
        assertEquals("tyj-android", open.get("appName"));
    }

    /** The push registration id becomes the customer's identity; a new id joins the same customer. */
    @Test
    public void pushRegistrationIdentifiesTheCustomer() {
        Map<String, Object> first = serverRecord("dmhubIdentities", "identityValue", JPushInterface.getRegistrationID(app()));
        assertEquals("jpush-android-id", first.get("identityType"));
        assertEquals("jpush", first.get("touchPointType"));
        Intent again = new Intent(JPushInterface.ACTION_REGISTRATION_ID).setPackage(app().getPackageName())
                .putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "reg-after-reinstall");
        app().sendBroadcast(again);
        idle();
        Map<String, Object> second = serverRecord("dmhubIdentities", "identityValue", "reg-after-reinstall");
        assertEquals(first.get("customerId"), second.get("customerId"));
    }

    /** An app event with its properties reaches DM Hub for this device. */
    @Test
    public void trackedEventReachesDmHub() {
        Properties props = new Properties();
        props.setProperty("cups", "3");
        SelmeNoUtil.track("drink_water", "WaterPlanIndex", "u-1", props);
        Map<String, Object> event = serverRecord("dmhubEvents", "event", "drink_water");
        assertEquals("WaterPlanIndex", event.get("targetName"));
        assertEquals("u-1", event.get("targetId"));
        assertEquals("3", event.get("cups"));
        assertEquals("jpush-android-id", event.get("identityType"));
    }

    /** A DM Hub campaign push is reported when it arrives and when it is opened; other pushes are not. */
    @Test
    public void campaignPushIsReported() {
        String campaign = "{\"c_77_1_s9\":\"batch42\"}";
        Intent tapped = new Intent().putExtra(JPushInterface.EXTRA_EXTRA, campaign);
        assertTrue(DMHubSDK.sharedInstance().isFromDMHubJPush(tapped));
        assertFalse(DMHubSDK.sharedInstance().isFromDMHubJPush(new Intent().putExtra(JPushInterface.EXTRA_EXTRA, "{\"jumpType\":\"4\"}")));

        JPushInterface.deliverNotification(app(), 9, "调养家", "本周挑战赛开始了", campaign);
        idle();
        Map<String, Object> received = serverRecord("dmhubEvents", "event", "mobile_app_notification_received");
        assertEquals("batch42", received.get("targetName"));
        assertEquals("77", received.get("targetId"));
        JPushInterface.openNotification(app(), 9, "调养家", "本周挑战赛开始了", campaign);
        idle();
        assertEquals("batch42", serverRecord("dmhubEvents", "event", "click_mobile_app_notification").get("targetName"));

        JPushInterface.deliverNotification(app(), 10, "调养家", "普通消息", "{\"jumpType\":\"4\",\"c_x\":\"1\"}");
        idle();
        assertNull(StubServer.record("dmhubEvents", "targetName", "1"));
    }
}
