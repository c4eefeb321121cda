/*
 * Counts daily steps in a background service: onCreate registers a Pedometer, schedules a first
 * baseline calculation, and listens for the minute tick and date-change broadcasts. Every PERIOD
 * ticks the current sensor count is stored as a temporary value, and during hours 20 to 23 also as
 * a late-evening value. After midnight, initStepCount uses these stored values to fix yesterday's
 * closing count, which StepUtil subtracts from the live count to get today's steps. The static
 * pedometer field lets the static getSystemStep read counts from outside, or start the service
 * when it is absent.
 */
package com.velvidex.tyj.step;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.velvidex.tyj.util.Logger;
import com.velvidex.tyj.util.SharedPreferencesUtil;
import com.velvidex.tyj.util.TimeUtil;

public class StepService extends Service {

    private static final int PERIOD = 3;//保存的频率 每 PERIOD 分钟保存一次数据
    /**
     * Counts minute ticks since the last save. It is static, so every instance in the process
     * shares it, and it goes back to 0 each time it reaches PERIOD.
     */
    private static int sCount = 0; //分钟统计
    /**
     * 当前进程的唯一标志
     */
    private final int PID = android.os.Process.myPid();
    /**
     * Set in onCreate and cleared in onDestroy; static so that getSystemStep can tell whether the
     * service is running.
     */
    private static Pedometer pedometer;
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                Logger.i("Test", "每分钟时间广播");
                // With PERIOD 3, the first and second ticks only increment and the third saves and
                // resets, so counts are saved about every three minutes.
                sCount++;
                String current_hour = TimeUtil.getHour();
                if (sCount >= PERIOD) {
                    sCount = 0;
                    int systemStepCount = (int) pedometer.getStepCount();
                    // TimeUtil.getHour is compared with two-digit strings. Only in hours 20 to 23
                    // does the count also become the late-evening value that initStepCount prefers
                    // for yesterday's closing count.
                    if (current_hour.equals("20") || current_hour.equals("21") || current_hour.equals("22") || current_hour.equals("23")) {
                        saveLastStep(systemStepCount, TimeUtil.getStringDate("yyyy-MM-dd"));
                    }
                    // The temporary value is written on every save, whatever the hour;
                    // initStepCount uses it to estimate yesterday when no late-evening value is
                    // dated yesterday.
                    saveTeamStep(systemStepCount, TimeUtil.getStringDate("yyyy-MM-dd"));
                }

                // During the midnight hour this recalculates on every tick. After the first call
                // stores yesterday's date, later calls find that date current and only log.
                if (current_hour.equals("00") || current_hour.equals("0") || current_hour.equals("24")) {
                    initStepCount();
                }
            }
            // Both actions are registered, so a tick that falls through here returns and only a
            // date-change broadcast reaches the recalculation below.
            if (!intent.getAction().equals(Intent.ACTION_DATE_CHANGED))
                return;
            Logger.i("Test", "日期变化广播");
            //说明是跨天了才会有可能进到这里
            initStepCount();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it is only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("walke: ", " StepService:  onStartCommand:-------> startForeground(PID, new Notification()),pid=" + PID);
        Log.d("LHT", "onStartCommand:开始启动了 ");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.i("Test", "启动服务成功");
        // Must exist before the delayed task and the receiver run, as both read the step count
        // from it.
        pedometer = new Pedometer(this);
        pedometer.register();
        // The first baseline check runs 500 ms after registration, and the null test skips it if
        // onDestroy has already cleared pedometer.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pedometer != null) {
                    initStepCount();
                }
            }
        }, 500);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        registerReceiver(mReceiver, filter);
    }


    /**
     * 初始化计算 昨日步数（今日步数的基准）
     */
    private void initStepCount() {
        // Counts default to 0 and dates to the empty string when nothing has been stored yet.
        int yestodayStepCount = getYesterdayStepCount();
        String yestodayStepDate = getYesterdayStepDate();
        int lastStepCount = getLastStepCount();
        String lastStepDate = getLastStepDate();
        int tempStepCount = getTempStepCount();
        String tempStepDate = getTempStepDate();

        int systemStepCount = (int) pedometer.getStepCount();
        String yesterdayDate = TimeUtil.yesterdayDate("yyyy-MM-dd");
        String current_hour = TimeUtil.getHour();
        Logger.i("Test", "昨日最后一刻步数=" + yestodayStepCount + "," + yestodayStepDate);
        Logger.i("Test", "每日8点-12点步数=" + lastStepCount + "," + lastStepDate);
        Logger.i("Test", "临时步数=" + tempStepCount + "," + tempStepDate);
        Logger.i("Test", "当前系统芯片的步数=" + systemStepCount);
        //保存的昨日步数日期为空或不是昨天，说明跨天后还未记录昨日步数，需要重新计算
        if (TextUtils.isEmpty(yestodayStepDate) || !TextUtils.equals(yestodayStepDate, yesterdayDate)) {
            //跨天处理
            if (current_hour.equals("00") || current_hour.equals("01") || current_hour.equals("02") || current_hour.equals("03") || current_hour.equals("04") || current_hour.equals("05") || current_hour.equals("06")) {
                // 凌晨0点到6点之间，直接以当前系统步数作为昨日步数
                yestodayStepCount = systemStepCount;
                // Between hours 00 and 06 the current count is stored as yesterday's closing
                // count, and the method returns early, skipping the final log.
                saveYesterdayStep(yestodayStepCount, yesterdayDate);
                return;
            } else {
                // From hour 07 on, a late-evening value dated yesterday is preferred, since it was
                // taken close to the end of that day.
                if (TextUtils.equals(lastStepDate, yesterdayDate)) {
                    yestodayStepCount = lastStepCount;
                } else {
                    if (!TextUtils.isEmpty(tempStepDate) && TextUtils.equals(tempStepDate, yesterdayDate) && tempStepCount < systemStepCount) {
                        //临时步数里有昨日日期，且步数小于当前系统芯片步数，按小时比例估算昨日步数
                        int second_daily_step = (systemStepCount - tempStepCount) / 24;
                        // Spreads the steps taken since the temp save evenly over 24 hours and
                        // adds the share for the hours left today. For example, temp 10000, system
                        // 12400 and hour 10 give (12400-10000)/24 = 100, then 10000 + 100*14 =
                        // 11400. Integer division drops any remainder.
                        yestodayStepCount = tempStepCount + second_daily_step * (24 - Integer.valueOf(current_hour));
                    } else {
                        // With no usable stored value, yesterday's closing count equals the
                        // current count, so today starts from zero steps.
                        yestodayStepCount = systemStepCount;
                    }
                }
                saveYesterdayStep(yestodayStepCount, yesterdayDate);
            }
        }
        Logger.i("Test", "YesterdayStepCount=" + yestodayStepCount + ",SystemStepCount=" + systemStepCount);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver and then clears pedometer, so the next getSystemStep call asks
        // for the service to start again.
        unregisterReceiver(mReceiver);
        pedometer.unRegister();
        pedometer = null;

        Log.i("walke: ", " StepService:  onDestroy:-------> startService(new Intent(this, getClass()));");
    }


    /**
     * 20-23点每 PERIOD min 保存一次
     */
    public void saveLastStep(int LastStepCount, String LastStepDate) {
        // Each call creates a new SharedPreferencesUtil, and the count and its date are written as
        // two separate saves.
        new SharedPreferencesUtil(this).saveInt("LastStepCount", LastStepCount);
        new SharedPreferencesUtil(this).saveString("LastStepDate", LastStepDate);
    }

    /**
     * 每 PERIOD min 临时储存一次
     */
    public void saveTeamStep(int TempStepCount, String TempStepDate) {
        new SharedPreferencesUtil(this).saveInt("TempStepCount", TempStepCount);
        new SharedPreferencesUtil(this).saveString("TempStepDate", TempStepDate);
    }

    /**
     * 保存昨日步数及其日期
     */
    public void saveYesterdayStep(int YesterdayStepCount, String YesterdayStepDate) {
        new SharedPreferencesUtil(this).saveInt("YesterdayStepCount", YesterdayStepCount);
        new SharedPreferencesUtil(this).saveString("YesterdayStepDate", YesterdayStepDate);
    }

    public int getYesterdayStepCount() {
        // StepUtil reads the same key name through SPUtil to get its baseline.
        return new SharedPreferencesUtil(this).getInt("YesterdayStepCount", 0);
    }

    public String getYesterdayStepDate() {
        return new SharedPreferencesUtil(this).getString("YesterdayStepDate", "");
    }

    /**
     * 获取最近 LastStepCount
     */
    public int getLastStepCount() {
        return new SharedPreferencesUtil(this).getInt("LastStepCount", 0);
    }

    public String getLastStepDate() {
        return new SharedPreferencesUtil(this).getString("LastStepDate", "");
    }

    /**
     * 获取临时的步数
     */
    public int getTempStepCount() {
        return new SharedPreferencesUtil(this).getInt("TempStepCount", 0);
    }

    public String getTempStepDate() {
        return new SharedPreferencesUtil(this).getString("TempStepDate", "");
    }

    /**
     * 获取系统步数，服务未启动时启动服务并返回 -1
     */
    public static int getSystemStep(Context mContext) {
        // After asking the service to start, this returns -1 if it is not running; StepUtil treats
        // any value below 1 as no count.
        int mCurrentStep = 0;
        if (pedometer != null) {
            mCurrentStep = (int) pedometer.getStepCount();
        } else {
            startStepService(mContext);
            mCurrentStep = -1;
        }
        return mCurrentStep;
    }

    /**
     * 开启步数统计服务
     */
    public static void startStepService(Context mContext) {
        Intent intent = new Intent(mContext, StepService.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startService(intent);
    }

}
