/*
 * Broadcast receiver that turns JPush intents into SDK actions. A registration id is queued as a
 * RegistrationTask on the client's executor, and a connection change updates the shared network
 * state. Notification and custom-message broadcasts go through trackNotiEvent, which reports
 * campaign events to DMHubClient.
 */
package com.selmeno.dmhubsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		Bundle bundle = intent.getExtras();
		if (null == bundle) {
			return;
		}
		
		// Each known action maps to a code from 0 to 4; any other action keeps -1 and matches no
		// case below.
		int order = -1;
		switch (action) {
		case "cn.jpush.android.intent.REGISTRATION":
			order = 0;
			break;
		case "cn.jpush.android.intent.CONNECTION":
			order = 1;
			break;
		
		case "cn.jpush.android.intent.NOTIFICATION_RECEIVED":
			order = 2;
			break;
		
		case "cn.jpush.android.intent.NOTIFICATION_OPENED":
			order = 3;
			break;
		
		case "cn.jpush.android.intent.MESSAGE_RECEIVED":
			order = 4;
			break;

		}
		
		switch (order) {
			case 0: {
				String registrationId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
				if (null != registrationId) {
					DMHubClient client = DMHubClient.InstanceHolder.instance;
					client.singleThreadExecutor.execute(new RegistrationTask(client, registrationId));
				}
				break;
			}
			case 1: {
				boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
				// The broadcast carries only a connected flag, so connected is recorded as WIFI
				// and disconnected as NONE.
				NetworkStateHolder.SingletonHolder.INSTANCE.updateType(connected ? DmHubUtils.NetworkType.WIFI : DmHubUtils.NetworkType.NONE);
				break;
			}
			
			case 2: {
				this.trackNotiEvent(bundle, true, false);
				break;
			}
			
			case 3: {
				this.trackNotiEvent(bundle, true, true);
				break;
			}
			
			case 4: {
				this.trackNotiEvent(bundle, false, false);
				break;
			}
		
		}
		
		
	}
	
	private void trackNotiEvent(Bundle bundle, boolean isFromExtra, boolean isOpen) {
		 
		// Notifications carry their payload in EXTRA and custom messages carry it in MESSAGE; if
		// no campaign key is found, the event is dropped.
		String data = bundle.getString(isFromExtra ? "cn.jpush.android.EXTRA" : "cn.jpush.android.MESSAGE");
		String campaignKey = DmHubUtils.findCampaignKey(data);
		if (null == campaignKey) {
			return;
		}
		
		try {
			JSONObject json = new JSONObject(data);
			String campaignId = json.optString(campaignKey);
			// The campaign id is the JSON value stored under the campaign key, and the first and
			// third elements of the split key are passed on.
			ArrayList<String> ids = DmHubUtils.splitTrackingId(campaignKey);
			
			if (null != ids) {
				DMHubClient.InstanceHolder.instance.trackNotification(campaignId, ids.get(0), ids.get(2), true, isOpen);
			}
			
		} catch (JSONException e) { }
		
	}
	
}
