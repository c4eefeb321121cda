/*
 * Public entry point that forwards every call to the DMHubClient singleton. Initialization and
 * GeTui client-id updates are wrapped in tasks and handed to the client's singleThreadExecutor.
 * Push-message handling and event tracking call the client directly on the caller's thread.
 */
package com.selmeno.dmhubsdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Properties;

public class DMHubSDK {
	
	private DMHubSDK() { }
	
	/**
	 * The instance lives in a holder class, so it is created on the first call and the JVM's class
	 * initialization makes that creation thread-safe.
	 */
	public static DMHubSDK sharedInstance() {
		return SharedInstanceHolder.instance;
	}
	
	public void init(Context context) {
		DMHubClient client = DMHubClient.InstanceHolder.instance;
		client.singleThreadExecutor.execute(new InitTask(client, context));
	}
	
	
	public void fetchGeTuiClientId(String clientId) {
		DMHubClient client = DMHubClient.InstanceHolder.instance;
		client.singleThreadExecutor.execute(new GeTuiClientIdTask(client, clientId));
	}
	
	public boolean fetchGeTuiMessage(String message) {
		return DMHubClient.InstanceHolder.instance.handlePushMessage(message);
	}
	
	public void track(String eventName, String viewName, String itemId, Properties props) {
		DMHubClient.InstanceHolder.instance.trackEvent(eventName, viewName, itemId, null, null, props);
	}
	
	public void trackOpenView(String viewName) {
		DMHubClient.InstanceHolder.instance.trackEvent("open_mobile_view", viewName, null, null, null, null);
	}
	
	public boolean isFromDMHubJPush(Intent intent) {
		Bundle bundle = intent.getExtras();
		if (null == bundle) {
			return false;
		}
		
		String msg = bundle.getString("cn.jpush.android.EXTRA");
		// Falls back to the MESSAGE payload when EXTRA is missing or holds only whitespace.
		if (null == msg || 0 == msg.trim().length()) {
			msg = bundle.getString("cn.jpush.android.MESSAGE");
		}
		
		return null != DmHubUtils.findCampaignKey(msg);
	}

	
	
	
	private static final class SharedInstanceHolder {	// singleton
		private static DMHubSDK instance = new DMHubSDK();
	}

}
