// Stand-in for JPush (cn.jpush.android.api.JPushInterface), not on any registry. There is no push
// service here: the registration id is made once per install and kept in the app's preferences,
// alias and tags are stored and answered through the callback (code 0, or the code a test set with
// setNextAliasResult), and a test delivers pushes with deliverMessage / deliverNotification /
// openNotification, which broadcast the JPush intents to the app's own receivers.
package cn.jpush.android.api;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static final String PREFS = "jpush_stand_in";
    private static final String CHANNEL_ID = "jpush";
    private static final Set<Integer> sShownNotifications = new HashSet<>();
    private static Integer sNextAliasResult;

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** This install's registration id, made the first time it is asked for. */
    public static synchronized String getRegistrationID(Context context) {
        SharedPreferences prefs = prefs(context);
        String id = prefs.getString("registration_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            prefs.edit().putString("registration_id", id).apply();
        }
        return id;
    }

    /** Stores the alias (and tags, when not null) and answers the callback on the main thread. */
    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
                                       final TagAliasCallback callback) {
        final int code;
        synchronized (JPushInterface.class) {
            code = sNextAliasResult != null ? sNextAliasResult : 0;
            sNextAliasResult = null;
        }
        if (code == 0) {
            SharedPreferences.Editor editor = prefs(context).edit().putString("alias", alias);
            if (tags != null) {
                editor.putStringSet("tags", new HashSet<>(tags));
            }
            editor.apply();
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.gotResult(code, alias, tags));
        }
    }

    /** The alias last set successfully, or null. */
    public static String getAlias(Context context) {
        return prefs(context).getString("alias", null);
    }

    /** Test hook: the result code the next setAliasAndTags answers (e.g. 6002, a timeout). */
    public static synchronized void setNextAliasResult(int code) {
        sNextAliasResult = code;
    }

    /** Removes the push notifications shown so far. */
    public static void clearAllNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        synchronized (JPushInterface.class) {
            for (int id : sShownNotifications) {
                manager.cancel(id);
            }
            sShownNotifications.clear();
        }
    }

    // ---- the push service's side: delivering pushes to the app ----

    /** Delivers a custom message (no notification) to the app's receivers. */
    public static void deliverMessage(Context context, String message, String extrasJson) {
        Intent intent = pushIntent(context, ACTION_MESSAGE_RECEIVED);
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.putExtra(EXTRA_EXTRA, extrasJson);
        context.sendBroadcast(intent);
    }

    /** Shows a notification and tells the app's receivers it arrived. */
    public static void deliverNotification(Context context, int notificationId, String title, String alert,
                                           String extrasJson) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
        }
        android.app.Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new android.app.Notification.Builder(context, CHANNEL_ID) : new android.app.Notification.Builder(context);
        builder.setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon
                : android.R.drawable.stat_notify_chat).setContentTitle(title).setContentText(alert);
        manager.notify(notificationId, builder.build());
        synchronized (JPushInterface.class) {
            sShownNotifications.add(notificationId);
        }
        context.sendBroadcast(notificationIntent(context, ACTION_NOTIFICATION_RECEIVED, notificationId, title, alert, extrasJson));
    }

    /** The user tapped the notification: tells the app's receivers. */
    public static void openNotification(Context context, int notificationId, String title, String alert,
                                        String extrasJson) {
        context.sendBroadcast(notificationIntent(context, ACTION_NOTIFICATION_OPENED, notificationId, title, alert, extrasJson));
    }

    /** Tells the app's receivers the registration id (as the service does once registered). */
    public static void deliverRegistration(Context context) {
        Intent intent = pushIntent(context, ACTION_REGISTRATION_ID);
        intent.putExtra(EXTRA_REGISTRATION_ID, getRegistrationID(context));
        context.sendBroadcast(intent);
    }

    /** Tells the app's receivers the push connection went up or down. */
    public static void deliverConnectionChange(Context context, boolean connected) {
        Intent intent = pushIntent(context, ACTION_CONNECTION_CHANGE);
        intent.putExtra(EXTRA_CONNECTION_CHANGE, connected);
        context.sendBroadcast(intent);
    }

    private static Intent notificationIntent(Context context, String action, int id, String title, String alert,
                                             String extrasJson) {
        Intent intent = pushIntent(context, action);
        intent.putExtra(EXTRA_NOTIFICATION_ID, id);
        intent.putExtra(EXTRA_NOTIFICATION_TITLE, title);
        intent.putExtra(EXTRA_ALERT, alert);
        intent.putExtra(EXTRA_EXTRA, extrasJson);
        return intent;
    }

    private static Intent pushIntent(Context context, String action) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        return intent;
    }
}
