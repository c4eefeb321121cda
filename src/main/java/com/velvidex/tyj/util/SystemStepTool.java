/*
 * Turns a cumulative step counter from a Pedometer into today's count by subtracting a baseline
 * saved through SPUtil, then adds any shutdown steps recorded for today. The baseline is stored
 * with yesterday's date; when that stored date stops matching yesterday, the current reading
 * becomes the new baseline. One static Pedometer serves both instance() and getStepCount, created
 * and registered by whichever runs first.
 */
package com.velvidex.tyj.util;

import android.content.Context;
import android.text.TextUtils;

import com.velvidex.tyj.step.Pedometer;

/**
 * 步数获取工具
 */
public class SystemStepTool {
    private static SystemStepTool instance;
    private static Pedometer mPedometer;

    /**
     * Skips creation when getSystemStep has already made and registered the Pedometer.
     */
    private SystemStepTool(Context context) {
        if (mPedometer == null) {
            mPedometer = new Pedometer(context);
            mPedometer.register();
        }
    }

    /**
     * Creation runs under the class lock, and only the first context passed is used; later
     * arguments are ignored.
     */
    public static SystemStepTool instance(Context context) {
        synchronized (SystemStepTool.class) {
            if (instance == null) {
                synchronized (SystemStepTool.class) {
                    if (instance == null) {
                        instance = new SystemStepTool(context);
                    }
                }
            }
            return instance;
        }
    }

    /**
     * Example: the stored date equals yesterday, baseline 5000 and reading 8200 give 3200, and a
     * shutdown count of 300 dated today makes 3500. On a new day the stored date no longer
     * matches, so the baseline becomes 8200 and the result starts at 0.
     */
    public static int getStepCount(Context context) {
        int resultCount = 0;
        if (context == null) return resultCount;
        //System 步数
        float systemStep = getSystemStep(context);
        //昨日 最后一次 System 的步数
        int yesterdayStepCount = SPUtil.getInstance().getInt("YesterdayStepCount", 0);
        //上次记录的昨日日期
        String yesterdayStepDate = SPUtil.getInstance().getString("YesterdayStepDate", "");
        //昨天时间
        String yesterdayDate = TimeUtil.yesterdayDate("yyyy-MM-dd");
        // A zero reading returns 0 before any record is written, leaving the baseline untouched.
        if (systemStep == 0) return resultCount;
        //当前 System 步数
        int currentTotalStepCount;

        if (!TextUtils.isEmpty(yesterdayStepDate)) {
            boolean b = TextUtils.equals(yesterdayStepDate, yesterdayDate);
            if (!b) {//是不是和 昨天时间一致，
                //不一致 要保存一个 昨天的最后一次记录信息
                SPUtil.getInstance().saveInt("YesterdayStepCount", (int) systemStep);//最后一次时候的 System 步数
                SPUtil.getInstance().saveString("YesterdayStepDate", yesterdayDate);//保存的记录的时间是 昨天
                yesterdayStepCount = (int) systemStep;//更新为 当前sys记录的步数
            }
        } else {
            //如果时间为空，就记录一下
            SPUtil.getInstance().saveInt("YesterdayStepCount", (int) systemStep);//最后一次时候的 System 步数
            SPUtil.getInstance().saveString("YesterdayStepDate", yesterdayDate);//保存的记录的时间是 昨天
            yesterdayStepCount = (int) systemStep;
        }
        currentTotalStepCount = (int) systemStep - yesterdayStepCount;
        //sys 当前步数 小于 最后一次昨日 sys记录的步数（如关机后计数被重置）
        if (currentTotalStepCount < 0) {
            //重新保存昨日最后一次记录信息
            SPUtil.getInstance().saveInt("YesterdayStepCount", (int) systemStep);//最后一次时候的 System 步数
            SPUtil.getInstance().saveString("YesterdayStepDate", yesterdayDate);//保存的记录的时间是 昨天
            currentTotalStepCount = 0;
        }

        //这里还要单独算一下 关机的步数
        String shundownStepDate = SPUtil.getInstance().getString("shundownStepDate", "");
        int shundownStepCount = SPUtil.getInstance().getInt("shundownStepCount", 0);
        String stringDate = TimeUtil.getStringDate("yyyy-MM-dd");
        // Shutdown steps are added only when nonzero and dated today, so a count saved on another
        // day is ignored.
        if (shundownStepCount != 0) {
            //不是0且是今天，才增加关机步数到里面
            if (TextUtils.equals(shundownStepDate, stringDate)) {
                currentTotalStepCount += shundownStepCount;
            }
        }

        //最后一次加步侦测 记录 为了外部判断是否上传
        SPUtil.getInstance().saveInt("TempStepCount", (int) systemStep);
        SPUtil.getInstance().saveString("TempStepDate", TimeUtil.getStringDate("yyyy-MM-dd"));
        return currentTotalStepCount;
    }

    /**
     * @param context Context
     * @return 系统中获取的步数
     */
    private static int getSystemStep(Context context) {
        //系统中获取
        float systemStep;
        if (mPedometer != null) {
            systemStep = mPedometer.getStepCount();
        } else {
            mPedometer = new Pedometer(context);
            //添加计数监听
            mPedometer.register();
            systemStep = mPedometer.getStepCount();
        }
        // The float reading is truncated toward zero, so for example 1234.9 becomes 1234.
        return (int) systemStep;
    }
}
