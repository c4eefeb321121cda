/*
 * Handles JPush broadcasts by dispatching on the intent action. Custom messages either post a
 * local notification or, when a jumpType "3" message names a different device id, log the account
 * out and show a logout screen or notification. A tapped notification opens a screen chosen by its
 * jumpType, then resets the badge and clears every shown notification. onReceive stores the
 * context, login entry and NotificationManager in fields that the helper methods read. Logout
 * sends an empty alias through mHandler, and mAliasCallback re-posts the alias to mHandler when
 * the call times out.
 */
package com.velvidex.tyj.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.velvidex.tyj.R;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.ui.common.WebViewActivity;
import com.velvidex.tyj.ui.healthinfo.HealthInfoDetailsActivity;
import com.velvidex.tyj.ui.healthplan.HealthPlanDetailActivity;
import com.velvidex.tyj.ui.login.LoginAndRegisterActivity;
import com.velvidex.tyj.ui.message.MessageHomeActivity;
import com.velvidex.tyj.ui.wbhactivity.WbhActDetailActivity;
import com.velvidex.tyj.ui.wbhactivity.WbhTeamDetailActivity;
import com.velvidex.tyj.util.AppUtil;
import com.velvidex.tyj.util.Logger;
import com.velvidex.tyj.util.LoginUtil;
import com.velvidex.tyj.util.MethodCommon;
import com.velvidex.tyj.util.SharedPreferencesUtil;
import com.velvidex.tyj.util.calendar.CalendarReminderUtils;
import com.velvidex.tyj.util.manager.UserManager;

import java.util.Iterator;
import java.util.Random;
import java.util.Set;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JPush 自定义接收器
 */
public class PushReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	// Taken when a push arrives: the receiver can be made before the app has started.
	LoginEntry loginEntry;
	private NotificationManager nm;
	/**
	 * mHandler reads this field when it sets the alias, including on the delayed retry that runs
	 * after onReceive has returned.
	 */
	private Context mContext;
	@Override
	public void onReceive(Context context, Intent intent) {
		// These three fields must be set before any branch runs, because logoutAccount, setCount,
		// clearCount and the notification helpers read them instead of taking parameters.
		mContext = context;
		loginEntry = LoginEntry.Instance();
		nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		Bundle bundle = intent.getExtras();
		Logger.i(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Logger.i(TAG, "[MyReceiver] 接收Registration Id : " + regId);
                        
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			String extraData=bundle.getString(JPushInterface.EXTRA_MESSAGE);
			Logger.i(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + extraData);
			String deviceUniqueId = MethodCommon.getDeviceId(context);
			Logger.i(TAG, "deviceUniqueId=" + deviceUniqueId);
			String jumpType = "";
			String aliasUdid = "";
            try{
                // An empty extra is replaced by "{}", so every optString below returns "" rather
                // than throwing when a key is missing.
                JSONObject extraJson = new JSONObject(TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA)) ? "{}" : bundle.getString(JPushInterface.EXTRA_EXTRA));
                jumpType = extraJson.optString("jumpType");
                extraJson.optString("logoutTime");
                aliasUdid = extraJson.optString("aliasUdid");
            }catch (JSONException e){
                e.printStackTrace();
            }
			// A system notification is posted only when the app is in the background and a user is
			// logged in. Otherwise only the forced-logout case (jumpType "3") is acted on, and it
			// opens the login screen directly instead of notifying.
			if (!AppUtil.isAppOnForeground(context) && loginEntry.isLogin()) {
				if (jumpType.equals("3")) {
					// A forced logout needs a known local device id that differs from aliasUdid.
					// For example, aliasUdid "A" with local id "B" logs out, while "A" with "A",
					// or an empty local id, does nothing.
					if (!TextUtils.isEmpty(deviceUniqueId) && !TextUtils.equals(aliasUdid,deviceUniqueId)) {
						logoutAccount(context);
						notificationAccountLogout(context, extraData);
					}
				} else {
					notification(context, extraData);//接受消息在状态栏显示notification
				}
			} else {//应用在前台或未登录
				if (jumpType.equals("3")) {
					if (!TextUtils.isEmpty(deviceUniqueId) && !TextUtils.equals(aliasUdid,deviceUniqueId)) {
						logoutAccount(context);
						setAccountLogout(context, extraData);
					}
				}
			}
			// The badge rises for every custom message except a jumpType "3" message that did not
			// trigger a logout, whatever the foreground or login state.
			if (jumpType.equals("3")) {
					if (!TextUtils.isEmpty(deviceUniqueId) && !TextUtils.equals(aliasUdid, deviceUniqueId)) {
						setCount(context);
					}
			}else{
				setCount(context);
			}

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Logger.i(TAG, "[MyReceiver] 接收到推送下来的通知");
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Logger.i(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
			// System notifications shown by JPush also add one to the badge count.
			setCount(context);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Logger.i(TAG, "[MyReceiver] 用户点击打开了通知");
			JSONObject json = null;
			String key = "";
			try {
				json = new JSONObject(TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA)) ? "{}" : bundle.getString(JPushInterface.EXTRA_EXTRA));
				// getString throws when jumpType is absent, so key stays "" and falls through to
				// toMessageHome. If the extra is not valid JSON, json stays null, but key then
				// stays "" as well, so no branch that reads json is reached.
				key = json.getString("jumpType");
				Logger.i(TAG, "推送key="+key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if ("6".equals(key)) {
				try {
					// A missing detailUrl throws here and nothing is opened. An empty URL is also
					// skipped.
					String url = json.getString("detailUrl");
					Logger.i("tracer: ", " PushReceiver:  onReceive:-------> " + url);
					if (!TextUtils.isEmpty(url)) {
						Intent wvIt = new Intent(context, WebViewActivity.class);
						wvIt.putExtra("baseUrl", url);
						wvIt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(wvIt);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if ("1".equals(key)) {
				String userProjectId = "";
				try {
					// If userProjectId is missing, the plan screen is still opened, with an empty
					// id.
					userProjectId =json.getString("userProjectId");
					Logger.i(TAG, "推送userProjectId=" + userProjectId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Intent planIntent = new Intent(context, HealthPlanDetailActivity.class);
				planIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				planIntent.putExtra("userProjectId",userProjectId);
				planIntent.putExtra("isShowStartDialog", false);
				context.startActivity(planIntent);
			} else if ("2".equals(key)) {
				String cmsInfoId = "";
				String detailUrl = "";
				String isAuthZero = "";
				try {
					// The getString calls stop at the first missing key, so later fields keep "".
					// An ifAuthorize of "" then takes the login-gated path below.
					cmsInfoId = json.getString("cmsInfoId");
					detailUrl = json.getString("detailUrl");
					isAuthZero = json.getString("ifAuthorize");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Only ifAuthorize "0" opens the article without checking login. Any other value
				// needs a logged-in user.
				if ("0".equals(isAuthZero)) {
					Intent infoIntent = new Intent(context, HealthInfoDetailsActivity.class);
					infoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					infoIntent.putExtra("cmsInfoId", cmsInfoId);
					infoIntent.putExtra("baseUrl", "");
					infoIntent.putExtra("detailUrl", detailUrl);
					context.startActivity(infoIntent);
				} else {
					if(LoginEntry.Instance().isLogin()){
						Intent infoIntent = new Intent(context, HealthInfoDetailsActivity.class);
						infoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						infoIntent.putExtra("cmsInfoId", cmsInfoId);
						infoIntent.putExtra("baseUrl", "");
						infoIntent.putExtra("detailUrl", detailUrl);
						context.startActivity(infoIntent);
					}else{
						Intent loginIntent = new Intent(context, LoginAndRegisterActivity.class);
						// The target article is saved under isToHealthInfo, cmsInfoId and
						// detailUrl before the login screen opens.
						new SharedPreferencesUtil(context).saveBoolean("isToHealthInfo", true);
						new SharedPreferencesUtil(context).saveString("cmsInfoId", cmsInfoId);
						new SharedPreferencesUtil(context).saveString("detailUrl", detailUrl);
						loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(loginIntent);
					}
				}
			} else if ("4".equals(key)) {
				// jumpType "4" and "5", like any unknown type, go to the message home, which is
				// gated on login.
				toMessageHome(context);
			} else if ("5".equals(key)) {
				toMessageHome(context);
			} else if ("13".equals(key)) {
				String gameId = "";
				try {
					gameId =json.getString("gameId");
					Logger.i(TAG, "推送官方活动Id=" + gameId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Intent actIntent = new Intent(context, WbhActDetailActivity.class);
				actIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				actIntent.putExtra("id",gameId);
				context.startActivity(actIntent);
			} else if ("14".equals(key)) {
				String teamId = "";
				try {
					teamId =json.getString("teamId");
					Logger.i(TAG, "推送团队详情=" + teamId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Intent teamIntent = new Intent(context, WbhTeamDetailActivity.class);
				teamIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				teamIntent.putExtra("teamId",teamId);
				context.startActivity(teamIntent);
			} else {
				toMessageHome(context);
			}
			// This runs after every branch, so opening any notification zeroes the badge and
			// removes all JPush notifications.
			clearCount(context);
			JPushInterface.clearAllNotifications(context);
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Logger.i(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Logger.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
		} else {
			Logger.i(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	private void toMessageHome(Context context) {
		// A logged-out user is sent to the login screen instead of the message list.
		if (LoginEntry.Instance().isLogin()){
			Intent intent = new Intent(context, MessageHomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
		} else {
			Intent intent = new Intent(context, LoginAndRegisterActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		// The string is built only for logging. Notification-id and connection-change keys are
		// read with their real int and boolean types, and the JPush extra JSON is expanded into
		// one line per inner key. An empty extra is logged and skipped. If anything throws, the
		// text gathered so far is returned.
		StringBuilder sb = null;
		try{
			sb = new StringBuilder();
			for (String key : bundle.keySet()) {
				if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
					sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
				} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
					sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
				} else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
					if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
						Log.i(TAG, "This message has no Extra data");
						continue;
					}
					try {
						JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
						Iterator<String> it =  json.keys();

						while (it.hasNext()) {
							String myKey = it.next().toString();
							sb.append("\nkey:" + key + ", value: [" +
									myKey + " - " +json.optString(myKey) + "]");
						}
					} catch (JSONException e) {
						Log.e(TAG, "Get message extra JSON error!");
					}
				} else {
					sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
				}
			}
		} catch (Exception e){
			e.printStackTrace();
		}
		return sb.toString();
	}
    private void logoutAccount(Context context) {
        // The order is: announce the logged-out status, clear the in-memory login, then blank the
        // stored token and credentials.
        LoginUtil.loginStatusRxBus(1, null);//单点登录退出
        loginEntry.logout();
        new SharedPreferencesUtil(context).saveString("token", "");
        new SharedPreferencesUtil(context).saveString("username", "");
        new SharedPreferencesUtil(context).saveString("password", "");
        // Calendar events are removed only when the given context is a BaseActivity.
        if (context instanceof BaseActivity){
            CalendarReminderUtils.removeWaterEvent((BaseActivity) context);
        }
        // The empty alias is handed to mHandler, which calls JPushInterface.setAliasAndTags with
        // it and retries on timeout.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, ""));
        // Clearing the badge and the red-point state here keeps counts from a logged-out account
        // from staying on screen.
        ShortcutBadger.removeCount(context);
        UserManager.Instance().cleanRedPointWithStatus();
    }

	//单点登录退出
	private void setAccountLogout(Context context, String content) {
		// This is used when the app is in the foreground or no user is logged in. The login screen
		// is started at once, with the message text and the logout-dialog flag as extras.
		Intent i = new Intent(context, LoginAndRegisterActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("isShowAccountLogoutDialog", true);
		i.putExtra("content", content);
		context.startActivity(i);
	}

	//单点登录退出通知
	private void notificationAccountLogout(Context context, String content) {
		Intent i = new Intent(context, LoginAndRegisterActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("isShowAccountLogoutDialog", true);
		i.putExtra("content", content);
		// Request code 0 with FLAG_UPDATE_CURRENT makes a later logout message overwrite the
		// extras of an existing pending intent. Notification id 0 means repeated logout notices
		// replace one another.
		PendingIntent pi = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification mNotify  = new Notification.Builder(context)
				.setSmallIcon(R.mipmap.logo_corner)
				.setContentTitle("调养家")
				.setContentText(content)
				.setContentIntent(pi)
				.build();
		mNotify.flags |= Notification.FLAG_AUTO_CANCEL;  //自动删除通知点击之后
		mNotify.defaults|=Notification.DEFAULT_SOUND;    //默认声音
		mNotify.defaults|=Notification.DEFAULT_VIBRATE;
		nm.notify(0, mNotify);

	}
	//发送消息通知
	private void notification(Context context, String content){
		Intent i = new Intent(context, MessageHomeActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Flags 0 reuse a matching pending intent. Each message still gets its own notification
		// because the id comes from getID.
		PendingIntent pi = PendingIntent.getActivity(context, 0, i, 0);
		Notification mNotify  = new Notification.Builder(context)
				.setSmallIcon(R.mipmap.logo_corner)
				.setContentTitle("调养家")
				.setContentText(content)
				.setContentIntent(pi)
				.build();
		mNotify.flags |= Notification.FLAG_AUTO_CANCEL;  //自动删除通知点击之后
		mNotify.defaults|=Notification.DEFAULT_SOUND;    //默认声音
		mNotify.defaults|=Notification.DEFAULT_VIBRATE;
		// A random id lets several message notifications stay visible together. When two draws
		// collide, the newer one replaces the older.
		nm.notify(getID(), mNotify);

	}
    //生成一个正数的随机通知 ID
    private int getID(){
        // nextInt(999) yields 0 to 998, and the loop re-draws only on 0, using 0 to 99. The result
        // is therefore 1 to 998. For example, a draw of 0 followed by 57 returns 57.
        Random random = new Random();
        int _id=random.nextInt(999);
        while(_id<=0){
            _id = random.nextInt(100);
        }
        return _id;
    }
	/**
	 * 设置消息数量
	 */
	private void setCount(Context context){
		// The count kept in the login entry is incremented and mirrored to the launcher badge. A
		// stored 4 becomes 5 and the badge shows 5.
		int count = loginEntry.getMessageCount();
		count += 1;
		loginEntry.setMessageCount(count);
		ShortcutBadger.applyCount(context, count);
	}

	/**
	 * 清除消息数量
	 */
	private void clearCount(Context context){
		// The stored count and the launcher badge are reset together so they stay in step.
		loginEntry.setMessageCount(0);
		ShortcutBadger.removeCount(context);
	}

	/**
	 * This is the message code mHandler recognises. Any other code is only logged.
	 */
	private static final int MSG_SET_ALIAS = 1001;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the receiver. Both the
	 * alias call and its delayed retries run on that thread.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_SET_ALIAS:
					// 调用 JPush 接口来设置别名。
					Logger.i("JPush", "SettingActivity--Set alias in handler.");
					// msg.obj must be a String alias. logoutAccount sends "", and the retry sends
					// the alias reported back by the callback.
					JPushInterface.setAliasAndTags(mContext,
							(String) msg.obj,
							null,
							mAliasCallback);
					break;
				default:
					Log.i("JPush", "SettingActivity--Unhandled msg - " + msg.what);
			}
		}
	};
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			// Code 0 is success, and 6002 is the timeout case. Every other code is only logged,
			// with no retry.
			switch (code) {
				case 0:
					Log.i("JPush", "SettingActivity--Set tag and alias success");
					break;
				case 6002:
					Log.i("JPush", "SettingActivity--Failed to set alias and tags due to timeout. Try again after 3s.");
					//延迟 3 秒来调用 Handler 设置别名
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 3);
					break;
				default:
					Log.e("JPush", "SettingActivity--Failed with errorCode = " + code);
			}
		}
	};
}
