package com.velvidex.tyj.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.velvidex.tyj.app.Constants;
import com.velvidex.tyj.app.TyjApp;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.find.LocationInfo;
import com.velvidex.tyj.entry.find.LocationResult;
import com.velvidex.tyj.network.ApiSubscriber;
import com.velvidex.tyj.util.net.HttpRequest;
import com.velvidex.tyj.view.TyjDialogs;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import java.util.List;

/**
 * Static helpers that check location settings, open system settings pages, and read a location
 * from the cache, the platform LocationManager or the Tencent location SDK.
 */
public class LocationUtil {


    /**
     * Shows the prompt only when gpsIsOpen reports false. Both buttons clear the
     * "location_settings_agree_first_ask" flag. The key ends with the user id, so each account
     * keeps its own flag.
     */
    public static final void initGPS(final Activity activity) {
        if (!gpsIsOpen(activity)) {
            TyjDialogs.showDialog(activity, "当前应用需要打开定位功能。<br>请点击\"设置\"打开GPS定位功能。<br>若取消，可能会导致距里偏差较大", "取消", "设置", new TyjDialogs.OnSelectListener() {
                @Override
                public void yes(Object obj) {
                    toSystemLocationService(activity);
                    // The flag is saved whichever button is pressed, not only after agreeing.
                    SPUtil.getInstance().saveBoolean("location_settings_agree_first_ask" + LoginEntry.Instance().getUserId(), false);
                }

                @Override
                public void no(Object obj) {
                    SPUtil.getInstance().saveBoolean("location_settings_agree_first_ask" + LoginEntry.Instance().getUserId(), false);
                }
            });
        }
    }

    /**
     * Same check as the one-argument overload, but the caller's listener handles both buttons and
     * nothing is saved here.
     */
    public static final void initGPS(Activity activity, TyjDialogs.OnSelectListener onSelectListener) {
        if (!gpsIsOpen(activity)) {
            TyjDialogs.showDialog(activity, "你还未开启手机GPS定位，<br>打开后可查看你附近用户动态哦~", "取消", "开启", onSelectListener);
        }
    }


    /**
     * Shows the prompt without checking any permission, so callers decide when it is needed. Both
     * buttons clear the same per-user flag as initGPS.
     */
    public static final void requestPermissionDialog(final Activity activity) {
        TyjDialogs.showDialog(activity, "当前应用缺少必要权限。<br>请点击\"设置\"->\"权限\"打开所需权限。", "取消", "设置", new TyjDialogs.OnSelectListener() {
            @Override
            public void yes(Object obj) {
                toSystemAppInfo(activity);
                SPUtil.getInstance().saveBoolean("location_settings_agree_first_ask" + LoginEntry.Instance().getUserId(), false);
            }

            @Override
            public void no(Object obj) {
                SPUtil.getInstance().saveBoolean("location_settings_agree_first_ask" + LoginEntry.Instance().getUserId(), false);
            }
        });
    }


    /**
     * 跳转系统定位服务设置页面
     *
     * @param activity
     */
    public static void toSystemLocationService(Activity activity) {
        Intent settings = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Request code 2002 lets onActivityResult tell a return from location settings apart from
        // the app-details page, which uses 2001.
        activity.startActivityForResult(settings, 2002);
    }


    /**
     * 跳转App设置页面
     */
    public static void toSystemAppInfo(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // ACTION_APPLICATION_DETAILS_SETTINGS needs a "package:" URI to know which app's page to
        // open.
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, 2001);
    }


    /**
     * Returns the location cached on the activity first. Otherwise it returns the last known GPS
     * fix and caches it. Returns null when GPS is off or no fix is stored. minTime is not read.
     */
    public static Location getGPSLocation(BaseActivity baseActivity, int minTime) {
        if (baseActivity.getLocation() != null)
            return baseActivity.getLocation();

        LocationManager locationManager = (LocationManager) baseActivity.getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        //判断GPS是否正常启动

        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

            // getLastKnownLocation returns a stored fix without waiting for a new one, so the
            // result can be old or null.
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

            if (location != null) {
                baseActivity.setLocation(location);

                AlarmManager manager = (AlarmManager) baseActivity.getSystemService(Context.ALARM_SERVICE);
                // 120 * 60 * 1000 = 7,200,000 ms, which is two hours and well inside int range.
                int interval = 120 * 60 * 1000;
                Intent i = new Intent("android.alarm.demo.action");
                // FLAG_CANCEL_CURRENT with request code 0 cancels any earlier PendingIntent for
                // this action, so repeated calls do not pile up broadcasts.
                PendingIntent operation = PendingIntent.getBroadcast(baseActivity, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
                manager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, operation);


            } else {
                Logger.i("devlog: ", " LocationUtil:-------> location = null");
            }


        } else {
            Logger.i("devlog: ", " LocationUtil:  getGPSLocation:-------> 系统检测到未开启GPS定位服务,请开启");

        }
        return location;
    }


    /**
     * Same steps as the BaseActivity overload, but the cache lives on the application object, so
     * it outlasts any single activity.
     */
    public static Location getGPSLocation(TyjApp tyjApp) {
        if (tyjApp.getLocation() != null)
            return tyjApp.getLocation();

        LocationManager locationManager = (LocationManager) tyjApp.getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        //判断GPS是否正常启动

        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

            if (location != null) {
                tyjApp.setLocation(location);
                AlarmManager manager = (AlarmManager) tyjApp.getSystemService(Context.ALARM_SERVICE);
                int interval = 120 * 60 * 1000;
                Intent i = new Intent("android.alarm.demo.action");
                PendingIntent operation = PendingIntent.getBroadcast(tyjApp, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
                manager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, operation);

            } else {
                Logger.i("devlog: ", " LocationUtil:-------> location = null");
            }

        } else {
            Logger.i("devlog: ", " LocationUtil:  getGPSLocation:-------> 系统检测到未开启GPS定位服务,请开启");
        }
        return location;
    }

    /**
     * Only isGPSEnable decides the result. The other checks are only written to the log line.
     */
    public static final boolean gpsIsOpen(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsProviderEnabled = locationManager.isProviderEnabled("gps");
        boolean gpsEnabled = isGpsEnabled(context);
        locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean gpsEnable = isGPSEnable(context);
        Logger.i("devlog: ", " LocationUtil:  gpsIsOpen:-------> gps=" + gpsProviderEnabled + "    gpsEnabled=" + gpsEnabled + "   gpsEnable2=" + gpsEnable);

        return gpsEnable;
    }

    /**
     * True when any enabled provider exists, not only GPS. For example, a device with only the
     * network provider on still returns true.
     */
    public static boolean isGpsEnabled(Context context) {
        LocationManager lm = ((LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE));
        List<String> accessibleProviders = lm.getProviders(true);
        return accessibleProviders != null && accessibleProviders.size() > 0;
    }

    public static boolean isGPSEnable(Context context) {
        // LOCATION_PROVIDERS_ALLOWED holds a comma-separated list of enabled providers, such as
        // "gps,network". A null or empty value returns false.
        String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        if (!TextUtils.isEmpty(locationProviders)) {
            return locationProviders.contains(LocationManager.GPS_PROVIDER);
        } else {
            return false;
        }
    }

    /**
     * Uses isProviderEnabled("gps") alone and ignores the secure-settings string.
     */
    public static final boolean gpsIsOpenOPPO(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsProviderEnabled = locationManager.isProviderEnabled("gps");
        locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gpsProviderEnabled;
    }


    /**
     * Open gps.
     *
     * @param context the context
     */
    public static final void openGPS(Context context) {
        Intent gpsIntent = new Intent();
        gpsIntent.setClassName("com.android.settings",
                "com.android.settings.widget.SettingsAppWidgetProvider");
        gpsIntent.addCategory("android.intent.category.ALTERNATIVE");
        gpsIntent.setData(Uri.parse("custom:3"));

        try {
            // Sends a broadcast to the settings app's widget provider. A CanceledException is only
            // printed, and the log line below is written either way.
            PendingIntent.getBroadcast(context, 0, gpsIntent, 0).send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
        Logger.i("devlog: ", " LocationUtil:  openGPS:-------> 强制帮用户打开GPS");

    }


    /**
     * When isUnRegister is false and the activity already holds a LocationInfo, locationBack gets
     * it at once with code 0 and message "本地缓存", so locationBack must not be null in that case.
     * Otherwise this registers, or with isUnRegister removes, a listener for Tencent SDK updates.
     */
    private static TencentLocationListener sRegisteredListener;

    public static void getSDKTencentLocation(BaseActivity activity, boolean isUnRegister, SDKLocationBack locationBack) {
        if (!isUnRegister && activity.getLocationInfo() != null) {
            locationBack.onLocationChanged(activity.getLocationInfo(), 0, "本地缓存");
            return;
        }

        //是否已授予定位权限
        activity.logi("getSDKTencentLocation: has1=" + activity.getRxPermissions().isGranted(Manifest.permission.ACCESS_FINE_LOCATION) + "    has2 ==" + activity.getRxPermissions().isGranted(Manifest.permission.ACCESS_COARSE_LOCATION));

        TencentLocationManager mLocationManager = TencentLocationManager.getInstance(activity);
        TencentLocationListener locationListener = new TencentLocationListener() {
            @Override
            public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {

                // Null updates are dropped, and no callback is made for them.
                if (tencentLocation == null) return;

                activity.logi("LocationUtil--getSDKTencentLocation腾讯地图定位成功，城市：" + tencentLocation.getCity() +
                        "  纬度：" + tencentLocation.getLatitude() + "  经度：" + tencentLocation.getLongitude() +
                        "\n地址：" + tencentLocation.getAddress());

                // An update with a non-empty city reaches locationBack as it is. The city code and
                // nation code are set to empty strings.
                if (!TextUtils.isEmpty(tencentLocation.getCity())) {
                    LocationInfo locationInfo = new LocationInfo();
                    locationInfo.setCity(tencentLocation.getCity());
                    locationInfo.setCityCode("");
                    locationInfo.setProvince(tencentLocation.getProvince());
                    locationInfo.setProvinceCode(tencentLocation.getCityCode());
                    locationInfo.setLng(tencentLocation.getLongitude());
                    locationInfo.setLat(tencentLocation.getLatitude());
                    locationInfo.setNation(tencentLocation.getNation());
                    locationInfo.setNationCode("");
                    locationInfo.setStreet(tencentLocation.getAddress());
                    if (locationBack != null)
                        locationBack.onLocationChanged(locationInfo, error, reason);

                } else {
                    activity.logi("LocationUtil--getSDKTencentLocation腾讯地图定位成功，tencentLocation.getCity() != null");
                    // With no city, the server's getLocation result is cached on the activity
                    // and handed to locationBack.
                    HttpRequest.getApiService()
                            .getLocation("", "")
                            .compose(activity.withoutLoadingDialog(LocationResult.class))
                            .compose(activity.bindToLifecycle())
                            .subscribe(new ApiSubscriber<LocationResult>(activity) {
                                @Override
                                public void onSuccess(LocationResult result) {
                                    activity.setLocationInfo(result.getData());
                                    activity.logi("result :" + result.getData().toString());
                                    if (locationBack != null)
                                        locationBack.onLocationChanged(result.getData(), error, reason);
                                }
                            });
                }
            }

            @Override
            public void onStatusUpdate(String name, int status, String desc) {
                if (locationBack != null)
                    locationBack.onStatusUpdate(name, status, desc);
            }
        };
        // When isUnRegister is true, no request is made and only removeUpdates runs.
        if (isUnRegister) {
            if (sRegisteredListener != null) {
                mLocationManager.removeUpdates(sRegisteredListener);
                sRegisteredListener = null;
            }
        } else {
            sRegisteredListener = locationListener;
            TencentLocationRequest request = TencentLocationRequest.create();
            // The SDK takes this interval in milliseconds.
            request.setInterval(Constants.LOCATION_REFRESH_TIME);
            request.setRequestLevel(3);
            int result = mLocationManager.requestLocationUpdates(request, locationListener);
            Logger.d(TyjApp.class, "腾讯地图注册结果码：" + result);

        }
    }


    /**
     * Callback for getSDKTencentLocation. Overriding onStatusUpdate is optional, and by default it
     * does nothing.
     */
    public static abstract class SDKLocationBack {
        public abstract void onLocationChanged(LocationInfo locationInfo, int i, String s);

        public void onStatusUpdate(String s, int i, String s1) {

        }
    }
}
