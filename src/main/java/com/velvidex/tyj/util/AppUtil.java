/*
 * Static helpers shared across the app: foreground and debug checks, screen and unit conversion,
 * version and channel lookup, status-bar sizing of views, a reflective field read, and runtime
 * permission requests. Most unit conversions read display metrics from the application singleton,
 * not from a passed context. The permission helpers send the request through the activity's or
 * fragment's permission object and tie the subscription to its lifecycle. They also record in
 * shared preferences that a request was made, keyed by the first permission name. The only mutable
 * state is the last accepted click time.
 */
package com.velvidex.tyj.util;

import android.Manifest;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.leon.channel.helper.ChannelReaderUtil;
import com.velvidex.tyj.app.StatusBarUtil;
import com.velvidex.tyj.app.TyjApp;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.base.BaseFragment;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.reflect.Field;
import java.util.List;
import java.util.UUID;

public class AppUtil {
    /**
     * Milliseconds of the last click that isFastDoubleClick accepted; shared by every caller, so
     * taps on different views throttle each other.
     */
    private static long lastClickTime;

    /**
     * 当前应用是否在前台
     *
     * @param context
     * @return
     */
    public static boolean isAppOnForeground(Context context) {
        // Returns a list of application processes that are running on the
        // device

        ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(
                Context.ACTIVITY_SERVICE);
        String packageName = context.getApplicationContext().getPackageName();

        // A null process list is treated as not in the foreground.
        List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        // Only the process named after the package counts, and only with foreground importance;
        // any lower importance, such as merely visible, gives false.
        for (RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }

        return false;
    }

    public static int getWindowHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // noinspection deprecation
        return wm.getDefaultDisplay().getHeight();
    }

    public static int getWindowWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // noinspection deprecation
        return wm.getDefaultDisplay().getWidth();
    }

    /**
     * Returns true for a call within 400 ms of the last accepted one, and such rejected calls do
     * not move lastClickTime. Example: taps at t, t+300 and t+600 give false, true, false, because
     * t+600 is measured against t. A zero or negative gap also counts as a new click.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 400) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static String getUUId() {
        // Yields 32 hex characters: a random UUID with its dashes removed.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 返回当前程序版本号
     */
    public static String getVersionCode(Context context) {
        // Stays empty if the package lookup fails; otherwise the int versionCode is appended to
        // the empty string.
        String versionCode = "";
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode += packageInfo.versionCode;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 返回当前程序版本名
     */
    public static String getVersionName(Context context) {
        // Empty on lookup failure; on success it is whatever versionName holds, which may be null.
        String versionName = "";
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取TAG
     *
     * @param mClass
     * @return
     */
    public static String getTag(Class<?> mClass) {
        return mClass.getSimpleName();
    }

    /**
     * Adding 0.5 before truncating rounds positive values to the nearest pixel, e.g. 10 dp at
     * density 2.75 gives 27.5 + 0.5 = 28.
     */
    public static int dp2px(float dp) {
        return (int) (dp * TyjApp.getInstance().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(float px) {
        return (int) (px / TyjApp.getInstance().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(float spVal) {
        return (int) (spVal * TyjApp.getInstance().getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int sp2px(Context context, float spVal) {
        return (int) (spVal * TyjApp.getInstance().getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int px2sp(float pxVal) {
        return (int) (pxVal / TyjApp.getInstance().getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * Prefers the channel written into the package by the channel reader library. If Empty.check
     * finds that empty, it falls back to the TYJ_CHANNEL manifest meta-data. String.valueOf turns
     * a missing key into the text "null" rather than a null reference.
     */
    public static String getChannel() {
        String channel = ChannelReaderUtil.getChannel(TyjApp.getInstance());
        Log.i("walke", "AppUtil getChannel():metaData channel=" + channel);
        if (Empty.check(channel)) {
            ApplicationInfo ainfo = null;
            try {
                ainfo = TyjApp.getInstance().getPackageManager().getApplicationInfo(TyjApp.getInstance().getPackageName(),
                        PackageManager.GET_META_DATA);
                channel = String.valueOf(ainfo.metaData.get("TYJ_CHANNEL"));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            Log.i("walke", "AppUtil getChannel():metaData TYJ_CHANNEL=" + channel);
        }
        return channel;
    }

    /**
     * Makes a thumbnail URL by adding _sl before the extension, testing .jpg, then .jpeg, then
     * .png, and replace changes every occurrence. Example: a/b.png becomes a/b_sl.png. A URL with
     * none of these extensions, or an empty one, gives an empty string.
     */
    public static String breviaryImgUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (url.contains(".jpg")) {
            return url.replace(".jpg", "_sl.jpg");
        } else if (url.contains(".jpeg")) {
            return url.replace(".jpeg", "_sl.jpeg");
        } else if (url.contains(".png")) {
            return url.replace(".png", "_sl.png");
        } else {
            return "";
        }

    }

    /**
     * Sets the view's height to the system status bar height minus 10 pixels, or to 0 when the
     * system dimension is not found; the view must already have layout params.
     */
    public static void adaptiveStatus(View v) {
        int resourceId = v.getContext().getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        int stateBarHeight = 0;
        if (resourceId > 0) {
            stateBarHeight = v.getContext().getResources().getDimensionPixelSize(resourceId) - 10;
        }
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        layoutParams.height = stateBarHeight;
        v.setLayoutParams(layoutParams);
    }

    public static void adaptiveStatusPadding(View v) {
        v.setPadding(0, StatusBarUtil.getStatusBarHeight(v.getContext()), 0, 0);
    }

    /**
     * Both views get the same top padding, the status bar height minus 10; their left, right and
     * bottom padding is reset to 0.
     */
    public static void adaptiveStatusPadding(View v, View v1) {
        int pad = StatusBarUtil.getStatusBarHeight(v.getContext()) - 10;
        v.setPadding(0, pad, 0, 0);
        v1.setPadding(0, pad, 0, 0);
    }

    /**
     * True when width divided by height is at least 9/16. For example, 1080x1920 gives exactly
     * 0.5625 and passes, while 1080x2340 gives about 0.46 and fails.
     */
    public static boolean isNormalWindows(Context mContext) {
        int windowWidth = getWindowWidth(mContext);
        int windowHeight = getWindowHeight(mContext);
        Logger.i("walke: ", " AppUtil:  isNormalWindows:-------> windowWidth=" + windowWidth + "  windowHeight=" + windowHeight);
        double local = (double) windowWidth / (double) windowHeight;
        double normal = (double) 9 / (double) 16;
        Logger.i("walke: ", " AppUtil:  isNormalWindows:-------> local=" + local + "  normal=" + normal);
        return local >= normal;
    }


    public static int getNavigatorBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        int dimensionPixelSize = context.getResources().getDimensionPixelSize(resourceId);
        Log.i("walke", "AuthenticationActivity getNavigatorBarHeight():Status Bar Height = " + dimensionPixelSize);
        return dimensionPixelSize;
    }

    /**
     * Reads a declared, possibly private, field of the class named by path from instance (null for
     * a static field). Any lookup failure is printed and yields null. The cast is unchecked, so a
     * wrong T only fails where the caller uses the result.
     */
    public static <T> T reflect(String path, Object instance, String fieldName) {
        try {
            Class<?> clazz = Class.forName(path);
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            return (T) field.get(instance);
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Does not parse anything: null or empty input, the literal text undefined, and one fixed
     * placeholder object all count as invalid.
     */
    public static boolean isInvalidJson(String jsonStr) {
        boolean isEP = TextUtils.isEmpty(jsonStr);
        boolean isUd = TextUtils.equals(jsonStr, "undefined");
        boolean isEPO = "{\"\":\"\"}".equals(jsonStr);
        return isEP || isUd || isEPO;
    }

    /**
     * Unlike the one-argument px2sp, this uses the given context and returns an unrounded float.
     */
    public static float px2sp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (pxValue / fontScale);
    }

    /**
     * Tests the FLAG_DEBUGGABLE bit of the installed app's flags; any exception counts as not
     * debuggable.
     */
    public static boolean isApkInDebug(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Requests phone state and both storage permissions together, and shows a toast when they are
     * denied or when the stream errors, adding the error message in that case.
     */
    public static void initPermission(final BaseActivity activity) {
        activity.getRxPermissions()
                .request(Manifest.permission.READ_PHONE_STATE
                        , Manifest.permission.WRITE_EXTERNAL_STORAGE
                        , Manifest.permission.READ_EXTERNAL_STORAGE)
                .compose(activity.bindToLifecycle())
                .subscribe(new Observer<Boolean>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Boolean granted) {
                        if (!granted) {
                            // Oups permission denied
                            activity.showTs("请允许权限 ");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        activity.showTs("请允许权限 " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }

                });
    }

    /**
     * Requests at most once per key. The first permission's name is the preference key, so a later
     * call starting with the same permission returns at once, even if the user denied it. The flag
     * is saved right after subscribing, before the user answers. A null or empty array does
     * nothing.
     */
    public static void initPermission(final BaseActivity activity, Consumer consumer, String... permission) {
        if (permission == null || permission.length < 1) {
            return;
        }
        boolean inited = SPUtil.getInstance().getBoolean(permission[0], false);
        // 已请求过该权限则不再请求
        if (inited) {
            return;
        }
        activity.getRxPermissions()
                .request(permission)
                .compose(activity.bindToLifecycle())
                .subscribe(consumer);
        SPUtil.getInstance().saveBoolean(permission[0], true);
    }

    /**
     * Unlike the activity variant, this requests on every call whatever the saved flag says. It
     * then marks the first permission as requested, so the activity variant will skip it
     * afterwards.
     */
    public static void initPermission(final BaseFragment fragment, Consumer consumer, String... permission) {
        if (permission == null || permission.length < 1) {
            return;
        }
        SPUtil.getInstance().getBoolean(permission[0], false);
        fragment.getRxPermissions()
                .request(permission)
                .compose(fragment.bindToLifecycle())
                .subscribe(consumer);
        SPUtil.getInstance().saveBoolean(permission[0], true);
    }

    /**
     * False until something stores true under this key.
     */
    public static boolean isAgree() {
        boolean isAgree=SPUtil.getInstance().getBoolean("MAIN_AGREE_49",false);
        Log.i("walke", "AppUtil isAgree(): ------------>"+isAgree);
        return isAgree;
    }
}
