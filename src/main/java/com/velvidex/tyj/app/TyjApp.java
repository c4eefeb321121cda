/*
 * onCreate stores the static instance before anything else, then sets up the logger, registers the
 * network provider and starts the SDKs. The rest of the class is process-wide state that screens
 * share: location, timestamps for suppressing repeated clicks and check-ins, and the attribute map
 * for analytics events. Both click checks share one last-click time and tag, so a call to either
 * variant resets the window for the other. None of this state is synchronised, and all of it is
 * lost when the process dies.
 */
package com.velvidex.tyj.app;

import android.app.Application;
import android.location.Location;
import android.text.TextUtils;

import com.velvidex.tyj.entry.find.LocationInfo;
import com.velvidex.tyj.network.GlobalParamInterceptor;
import com.velvidex.tyj.network.NetError;
import com.velvidex.tyj.network.NetProvider;
import com.velvidex.tyj.network.RequestHandler;
import com.velvidex.tyj.network.XApi;
import com.velvidex.tyj.util.AppUtil;
import com.velvidex.tyj.util.Logger;
import com.selmeno.dmhubsdk.DMHubSDK;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.map.geolocation.TencentLocation;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;

import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * 应用入口：保存全局状态（定位、打卡时间、友盟属性），启动时初始化日志、网络层与统计 SDK
 */
public class TyjApp extends Application {

    /* 友盟 AppKey */
    public static final String UMENG_APPKEY = "YOUR_UMENG_APPKEY";
    /* Bugly AppId */
    public static final String BUGLY_APPID = "YOUR_BUGLY_APPID";

    /**
     * getInstance returns null until onCreate has run.
     */
    private static TyjApp instance;

    /**
     * 进入主页的时刻，用于统计主页启动耗时
     */
    public static long mCreateMainTime;

    private Location mLocation;
    private LocationInfo mLocationInfo;
    // 友盟事件的用户基础属性
    private final HashMap<String, String> mYoumengMap = new HashMap<>();
    // 上次保存步数的时间
    private long mLastClockTime;
    // 上次水杯打卡的时间
    private long mLastWaterClockTime;
    /**
     * Shared by both isTwiceClick variants; the interval variant clears the tag, so a following
     * tagged click with a non-null tag never counts as a repeat.
     */
    private long mLastClickTime;
    private String mLastClickTag;

    public static TyjApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that code run during the initialisation below can already reach the
        // instance through getInstance.
        instance = this;
        Logger.init(this);
        // Network settings: one GlobalParamInterceptor, no cookie jar, 15-second connect and read
        // timeouts, logging on and progress dispatch off; handleError returns false.
        XApi.registerProvider(new NetProvider() {
            @Override
            public CookieJar configCookie() {
                return null;
            }

            @Override
            public Interceptor[] configInterceptors() {
                return new Interceptor[]{new GlobalParamInterceptor()};
            }

            @Override
            public void configHttps(OkHttpClient.Builder builder) {
            }

            @Override
            public long configConnectTimeoutMills() {
                return 15 * 1000;
            }

            @Override
            public long configReadTimeoutMills() {
                return 15 * 1000;
            }

            @Override
            public boolean dispatchProgressEnable() {
                return false;
            }

            @Override
            public boolean handleError(NetError error) {
                return false;
            }

            @Override
            public boolean configLogEnable() {
                return true;
            }

            @Override
            public RequestHandler configHandler() {
                return null;
            }
        });
        initSDK();
    }

    /**
     * 友盟预初始化不采集信息；用户同意隐私政策后才正式初始化友盟、Bugly 与 DMHub
     */
    private void initSDK() {
        String channel = AppUtil.getChannel();
        UMConfigure.preInit(this, UMENG_APPKEY, channel);
        // Checked once per process start, here in onCreate.
        if (AppUtil.isAgree()) {
            UMConfigure.init(this, UMENG_APPKEY, channel, UMConfigure.DEVICE_TYPE_PHONE, "");
            // The crash reporter's debug flag follows whether the APK is a debug build.
            CrashReport.initCrashReport(getApplicationContext(), BUGLY_APPID, AppUtil.isApkInDebug(this));
            DMHubSDK.sharedInstance().init(this);
        }
    }

    // ------------------------------------------------------------------ 防重复点击

    /**
     * 500 毫秒内的再次点击视为重复
     */
    public boolean isTwiceClick() {
        return isTwiceClick(500);
    }

    /**
     * Returns true when fewer than interval ms have passed since the last click of either variant;
     * with interval 500, clicks at 1000 and 1300 give true. The time is updated even for a
     * rejected click, so steady clicks every 400 ms keep being rejected.
     */
    public boolean isTwiceClick(int interval) {
        long now = System.currentTimeMillis();
        boolean twice = now - mLastClickTime < interval;
        mLastClickTime = now;
        mLastClickTag = null;
        return twice;
    }

    /**
     * 1 秒内对同一目标的再次点击视为重复
     */
    public boolean isTwiceClick(String tag) {
        long now = System.currentTimeMillis();
        // Both conditions must hold: a different tag within the second is allowed, and so is the
        // same tag after 1000 ms or more; "a" at 0 then "a" at 800 is a repeat, but "b" at 800 is
        // not.
        boolean twice = TextUtils.equals(tag, mLastClickTag) && now - mLastClickTime < 1000;
        mLastClickTime = now;
        mLastClickTag = tag;
        return twice;
    }

    /**
     * 距上次水杯打卡不足 period 毫秒
     */
    public boolean isTwiceWaterClock(long period) {
        // mLastWaterClockTime starts at 0, so before any check-in is recorded this returns false
        // for any period below the current epoch time.
        return System.currentTimeMillis() - mLastWaterClockTime < period;
    }

    /**
     * This time must be set separately, because isTwiceWaterClock only reads it.
     */
    public void setLastWaterClockTime(long time) {
        mLastWaterClockTime = time;
    }

    public long getLastClockTime() {
        return mLastClockTime;
    }

    public void setLastClockTime(long time) {
        mLastClockTime = time;
    }

    // ------------------------------------------------------------------ 定位

    public Location getLocation() {
        return mLocation;
    }

    public void setLocation(Location location) {
        mLocation = location;
    }

    public LocationInfo getLocationInfo() {
        return mLocationInfo;
    }

    public void setLocationInfo(LocationInfo locationInfo) {
        mLocationInfo = locationInfo;
    }

    /**
     * 腾讯定位结果转为 LocationInfo 保存；没有城市的结果不保存
     */
    public void setLocationInfo(TencentLocation location) {
        // A null result, or one without a city, leaves the previous LocationInfo in place.
        if (location == null || TextUtils.isEmpty(location.getCity())) {
            return;
        }
        LocationInfo info = new LocationInfo();
        info.setCity(location.getCity());
        info.setCityCode("");
        info.setProvince(location.getProvince());
        info.setProvinceCode(location.getCityCode());
        info.setLng(location.getLongitude());
        info.setLat(location.getLatitude());
        info.setNation(location.getNation());
        info.setNationCode("");
        info.setStreet(location.getAddress());
        mLocationInfo = info;
    }

    // ------------------------------------------------------------------ 友盟

    public HashMap<String, String> getYoumengMap() {
        // Returns the live map, not a copy, so changes made by a caller are seen by every later
        // reader.
        return mYoumengMap;
    }
}
