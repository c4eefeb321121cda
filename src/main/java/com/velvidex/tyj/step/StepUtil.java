/*
 * Computes today's step count by subtracting a stored closing count for yesterday from the live
 * count StepService reports. A shutdown count dated today is added on top. Each call also corrects
 * the stored baseline when it is stale or above the live count, and records the live count as the
 * temporary value.
 */
package com.velvidex.tyj.step;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.velvidex.tyj.util.Logger;
import com.velvidex.tyj.util.SPUtil;
import com.velvidex.tyj.util.TimeUtil;

public class StepUtil {
    /* 保存 LastStepCount 时间20-23点 的步数   LastStepDate 归属日期 */
    public static final String LastStepCount = "LastStepCount";
    public static final String LastStepDate = "LastStepDate";
    /* 临时保存的步数 获取此步数与当前步数比对补偿 */
    public static final String TempStepCount = "TempStepCount";
    public static final String TempStepDate = "TempStepDate";
    /* 保存 YesterdayStepCount 昨日结束时的系统步数（今日步数的基准）   YesterdayStepDate 归属日期 */
    public static final String YesterdayStepCount = "YesterdayStepCount";
    public static final String YesterdayStepDate = "YesterdayStepDate";
    /* 关机时保存的步数 */
    public static final String shundownStepCount = "shundownStepCount";
    public static final String shundownStepDate = "shundownStepDate";


    /**
     * 获取今日步数
     */
    public static int getStepCount(Context context) {
        if (null == context) {
            return 0;
        }
        // This call may start StepService and return -1 when the service is not running, which the
        // check below turns into 0.
        int systemStepCount = StepService.getSystemStep(context);
        int yesterdayStepCount = SPUtil.getInstance().getInt(YesterdayStepCount, 0);
        String yesterdayStepDate = SPUtil.getInstance().getString(YesterdayStepDate, "");
        String yesterdayDate = TimeUtil.yesterdayDate("yyyy-MM-dd");

        if (systemStepCount < 1) {
            //未获取到芯片步数，返回“今日步数”0步
            Logger.i("walke", "StepUtil getStepCount(): 计系统芯片步数返回0的情况（可能手机不支持、也可能是芯片这一刻拿不到步数返回0）");
            return 0;
        }

        // A missing or stale baseline is replaced by the live count, so the first call of a day
        // reports 0 before any shutdown steps are added.
        if (TextUtils.isEmpty(yesterdayStepDate) || !TextUtils.equals(yesterdayStepDate, yesterdayDate)) {
            SPUtil.getInstance().saveInt(YesterdayStepCount, systemStepCount);
            SPUtil.getInstance().saveString(YesterdayStepDate, yesterdayDate);
            yesterdayStepCount = systemStepCount;//如果今天第一次获取~
            Logger.i("walke", "StepUtil getStepCount(): 如果昨日步数日期为空，或者昨日步数日期不等于昨日日期，则重置昨日步数为系统芯片步数");
        }

        int todayStepCount = systemStepCount - yesterdayStepCount;//获取今日步数

        // A live count below the baseline resets the baseline to the live count and reports 0
        // steps for now.
        if(todayStepCount < 0){
            SPUtil.getInstance().saveInt(YesterdayStepCount, systemStepCount);
            SPUtil.getInstance().saveString(YesterdayStepDate, yesterdayDate);
            todayStepCount = 0;//即：系统步数 < 保存的昨天步数 即保存异常数
            Logger.i("walke","StepUtil getStepCount(): 今天步数小于0，即：系统步数 < 保存的昨天步数 即保存异常数");
        }

        String shundownStepDate = SPUtil.getInstance().getString(StepUtil.shundownStepDate, "");
        int shundownStepCount = SPUtil.getInstance().getInt(StepUtil.shundownStepCount, 0);
        String todayDate = TimeUtil.getStringDate("yyyy-MM-dd");

        // For example, live 5000, baseline 3800 and a shutdown count of 300 dated today give 1200
        // + 300 = 1500 steps.
        if (shundownStepCount != 0
                && TextUtils.equals(shundownStepDate, todayDate)) {
            todayStepCount += shundownStepCount;
            Logger.i("walke", "StepUtil getStepCount(): 如果关机步数不等于0 且 关机日期等于今天(当天重启) ，");
        }

        // Stored under the same key name that StepService writes every PERIOD minutes, dated
        // today.
        SPUtil.getInstance().saveInt(TempStepCount, systemStepCount);
        SPUtil.getInstance().saveString(TempStepDate, todayDate);
        Logger.i("walke", "StepUtil getStepCount(): systemStepCount=" + systemStepCount + "  yesterdayDate=" + yesterdayDate + "  yesterdayStepCount=" + yesterdayStepCount + "  todayDate=" + todayDate + "  todayStepCount=" + todayStepCount);
        return todayStepCount;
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
