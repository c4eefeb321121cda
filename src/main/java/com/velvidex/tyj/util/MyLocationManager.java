/*
 * Gathers device location for screens through three routes: Android location checks and settings
 * screens, the last GPS fix held on the application object, and the Tencent map SDK.
 * getSDKTencentLocation writes the calling activity and callback into static fields, then either
 * answers from the activity's cached LocationInfo or registers one shared static listener. That
 * listener reads the same static fields and turns an SDK fix into a LocationInfo, or asks the
 * server when the city is empty. A later call with removeUpdates true unregisters the listener and
 * clears the activity, after which location results are ignored.
 */
package com.velvidex.tyj.util;

import android.annotation.SuppressLint;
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
import android.util.Log;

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

public class MyLocationManager {
    /**
     * Shared by getSDKTencentLocation and the static listener; while it is null, the listener
     * drops every location result.
     */
    private static BaseActivity mBaseActivity;
    /**
     * One callback for the whole process: setLocationBack, though an instance method, and
     * getSDKTencentLocation both overwrite it, so the last writer receives all later SDK and
     * server results.
     */
    private static SDKLocationBack locationBack;

    public void setLocationBack(SDKLocationBack locationBack) {
        MyLocationManager.locationBack = locationBack;
    }

    private MyLocationManager() {}

    /**
     * The holder class is loaded on the first call, which gives a lazily created single instance
     * without explicit locking.
     */
    public static MyLocationManager getInstance() {
        return MyLocationManager.LocationInstance.instance;
    }

    public static class LocationInstance {
        private static final MyLocationManager instance = new MyLocationManager();
    }


    /**
     * Three GPS signals are computed and logged, but the return value comes from isGPSEnable
     * alone, which reads the secure settings string.
     */
    public final boolean gpsIsOpen(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean gpsEnabled = isGpsEnabled(context);
        locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean gpsEnable2 = isGPSEnable(context);
        Logger.i("walke: ", " LocationUtil:  gpsIsOpen:-------> gps=" + gps + "    gpsEnabled=" + gpsEnabled
                + "   gpsEnable2=" + gpsEnable2);
        return gpsEnable2;
    }

    /**
     * 判断GPS是否可用
     * 这个不准确 不建议用
     *
     * @param context context
     * @return boolean
     */
    private boolean isGPSEnable(Context context) {
        // The setting holds a comma-separated list of enabled providers; for example "network,gps"
        // gives true, and a null value gives false.
        String str = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        if (str != null) {
            return str.contains("gps");
        } else {
            return false;
        }
    }

    /**
     * True when any provider is enabled, not GPS in particular: with only the network provider on,
     * the list has one entry and this returns true.
     */
    private boolean isGpsEnabled(Context context) {
        LocationManager lm = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        List<String> accessibleProviders = lm.getProviders(true);
        return (accessibleProviders != null && accessibleProviders.size() > 0);
    }


    /**
     * Either button writes false under a key that ends in the current user id, so the flag records
     * per user that the prompt was shown; only the confirm button also opens this app's system
     * details page.
     */
    public final void requestPermissionDialog(Activity activity) {
        /*
         * 打开应用的系统信息界面，提供用户手动开启权限的选项
         * */
        TyjDialogs.showDialog(activity, "当前应用缺少必要权限。<br>请点击\"设置\"->\"权限\"打开所需权限。", "取消",
                "设置", new TyjDialogs.OnSelectListener() {
                    @Override
                    public void yes(Object data) {
                        toSystemAppInfo(activity);
                        SPUtil.getInstance().saveBoolean(
                                "location_settings_agree_first_ask" + LoginEntry.Instance().getUserId(),
                                false);
                    }

                    @Override
                    public void no(Object data) {
                        SPUtil.getInstance().saveBoolean(
                                "location_settings_agree_first_ask" + LoginEntry.Instance().getUserId(),
                                false);
                    }
                });
    }


    /**
     * 开启系统坐标服务
     *
     * @param activity activity
     */
    public void toSystemLocationService(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Request code 2002 lets the activity's onActivityResult tell this return apart from the
        // app details screen, which uses 2001.
        activity.startActivityForResult(intent, 2002);
    }

    public void toSystemAppInfo(Activity activity) {
        /*
         * 打开应用的系统信息界面，提供用户手动开启权限的选项
         * */
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI selects this app's own details page rather than a list of apps.
        Uri packageName = Uri.parse("package:" + activity.getPackageName());
        intent.setData(packageName);
        activity.startActivityForResult(intent, 2001);
    }


    /**
     * Callers must implement onLocationChanged; the state argument is 0 for a cached answer and
     * otherwise the SDK's error code, passed through unchanged.
     */
    public abstract static class SDKLocationBack {
        public abstract void onLocationChanged(LocationInfo locationInfo, int state, String des);

        /**
         * Default handling only logs, and only for the wifi source when status is not 5; override
         * it to react to other sources.
         */
        public void onStatusUpdate(String name, int status, String desc) {
            if (TextUtils.equals(name, "wifi")) {
                //要检测WiFi是否被打开，需要系统权限：android.permission.ACCESS_WIFI_STATE，没有该权限会回调相应的错误码 5，表示没有系统权限
                if (status != 5) {
                    Log.i("walke", "MyLocationManager SDKLocationBack onStatusUpdate(): 请打开位置开关");
                }
            }
        }
    }

    /**
     * Checks in order the Location cached on the application, then the GPS provider's last known
     * fix; no new fix is requested, so it returns null when GPS is off or no fix exists.
     */
    @SuppressLint("MissingPermission")
    public static Location getGPSLocation(TyjApp tyjApp) {
        Location location = null;
        if (tyjApp.getLocation() != null) {
            return tyjApp.getLocation();
        }
        LocationManager locationManager = (LocationManager) tyjApp.getSystemService(Context.LOCATION_SERVICE);
        // 判断 GPS 是否开启
        boolean gpsEnable = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
        if (gpsEnable) {
            location = locationManager.getLastKnownLocation(android.location.LocationManager.GPS_PROVIDER);
            if (location != null) {
                // The fix is cached on the application, so later calls return it at once without
                // touching the LocationManager.
                tyjApp.setLocation(location);
                AlarmManager am = (AlarmManager) tyjApp.getSystemService(Context.ALARM_SERVICE);
                //两小时后定时器获取定位
                long twoHoursMillis = 2 * 60 * 60 * 1000;
                // Sets a wake-up alarm 2 × 60 × 60 × 1000 = 7,200,000 ms ahead of the current
                // wall-clock time; FLAG_CANCEL_CURRENT first cancels any existing PendingIntent
                // with the same action and request code 0, so an alarm set by an earlier call no
                // longer fires.
                am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + twoHoursMillis, PendingIntent.getBroadcast(tyjApp
                        , 0, new Intent("android.alarm.demo.action"),
                        PendingIntent.FLAG_CANCEL_CURRENT));
            } else {
                Logger.i("walke: ", " LocationUtil:-------> location = null");
            }
        } else {
            Logger.i("walke: ", " LocationUtil:  getGPSLocation:-------> 系统检测到未开启GPS定位服务,请开启");
        }
        return location;
    }

    /**
     * 获取 腾讯地图定位的 数据
     *
     * @param baseActivity
     * @param removeUpdates 是否注销 定位
     * @param locationBack
     */
    public static void getSDKTencentLocation(BaseActivity baseActivity, boolean removeUpdates, SDKLocationBack locationBack) {
        // A null activity returns before any static state changes, so an earlier registration
        // stays as it was.
        if (baseActivity == null) {
            return;
        }
        // Stored before branching because the listener needs it for logging and server requests;
        // the remove branch clears it again.
        MyLocationManager.mBaseActivity = baseActivity;
        TencentLocationManager tencentLocationManager = TencentLocationManager.getInstance(baseActivity);
        //手机开启 wifi或gps 才能获取到坐标
        if (removeUpdates) {
            // Removes the same static listener object that is registered below. The stored
            // callback stays set; the activity is released.
            tencentLocationManager.removeUpdates(tencentLocationListener);
            MyLocationManager.mBaseActivity = null;
        } else {
            // A cached LocationInfo is answered at once with state 0, and no SDK request is made.
            // A non-null callback argument is stored in both branches, so SDK results reach it.
            if (baseActivity.getLocationInfo() != null) {//缓存
                if (locationBack != null) {
                    MyLocationManager.locationBack = locationBack;
                    locationBack.onLocationChanged(baseActivity.getLocationInfo(), 0, "本地缓存");
                }
            } else {
                if (locationBack != null) {
                    MyLocationManager.locationBack = locationBack;
                }
                // Only reached when there is no cached LocationInfo; the returned registration
                // code is logged and not otherwise checked.
                TencentLocationRequest tencentLocationRequest = TencentLocationRequest.create();
                //间隔时间
                tencentLocationRequest.setInterval(Constants.LOCATION_REFRESH_TIME);
                //设置定位需求等级
                tencentLocationRequest.setRequestLevel(3);

                int register = tencentLocationManager.requestLocationUpdates(tencentLocationRequest,
                        tencentLocationListener);

                Logger.d(TyjApp.class, "腾讯地图注册结果码：" + register);
            }
        }
    }

    private static TencentLocationListener tencentLocationListener = new TencentLocationListener() {
        @Override //定位回调
        public void onLocationChanged(final TencentLocation tencentLocation, final int error, final String reason) {
            // A null location, or any result arriving after a remove call cleared the activity, is
            // dropped without reaching the callback.
            if (tencentLocation == null || mBaseActivity == null) {
                return;
            }
            mBaseActivity.logi("MyLocationManager getSDKTencentLocation" +
                    "腾讯地图定位成功，城市：" + tencentLocation.getCity()
                    + "  纬度：" + tencentLocation.getLatitude()
                    + "  经度：" + tencentLocation.getLongitude()
                    + "\n地址：" + tencentLocation.getAddress());
            // A non-empty city is converted and forwarded. An empty city falls back to a server
            // lookup, and the callback gets the server result on that path.
            if (!TextUtils.isEmpty(tencentLocation.getCity())) {
                // City and province names, coordinates, nation and street address are copied from
                // the SDK fix; city code and nation code are left empty, and the SDK error and
                // reason pass through unchanged.
                LocationInfo locationInfo = new LocationInfo();
                locationInfo.setCity(tencentLocation.getCity());
                locationInfo.setCityCode("");
                locationInfo.setProvince(tencentLocation.getProvince());
                locationInfo.setProvinceCode(tencentLocation.getCityCode());//是城市的
                locationInfo.setLng(tencentLocation.getLongitude());
                locationInfo.setLat(tencentLocation.getLatitude());
                locationInfo.setNation(tencentLocation.getNation());
                locationInfo.setNationCode("");
                locationInfo.setStreet(tencentLocation.getAddress());

                if (locationBack != null) {
                    locationBack.onLocationChanged(locationInfo, error, reason);
                }
            } else {
                mBaseActivity.logi("MyLocationManager getSDKTencentLocation" +
                        "腾讯地图定位成功，tencentLocation.getCity() != null");
                // The server result is cached on the activity and forwarded to the callback.
                // Binding to its lifecycle drops the response once that activity ends.
                final BaseActivity activity = mBaseActivity;
                HttpRequest.getApiService().getLocation("", "")
                        .compose(mBaseActivity.withoutLoadingDialog(LocationResult.class))
                        .compose(mBaseActivity.bindToLifecycle())
                        .subscribe(new ApiSubscriber<LocationResult>(mBaseActivity) {

                            @Override
                            public void onSuccess(final LocationResult result) {
                                activity.setLocationInfo(result.getData());
                                activity.logi("result :" + result.getData().toString());
                                if (locationBack != null) {
                                    // The SDK's error and reason are forwarded with the server
                                    // data, not any status from the response.
                                    locationBack.onLocationChanged(result.getData(), error, reason);
                                }
                            }
                        });

            }

        }

        // Every status update is logged and then handed to the callback, whose default only reacts
        // to wifi.
        @Override
        public void onStatusUpdate(String name, int status, String desc) {
            Log.i("walke", "MyLocationManager onStatusUpdate()" +
                    ": s=" + name + "    i=" + status + "    s1=" + desc);
            if (locationBack != null) {
                locationBack.onStatusUpdate(name, status, desc);
            }
        }
    };
}
