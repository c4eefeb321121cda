/*
 * Turns the device step counter, which counts since boot, into a count for today. A baseline
 * reading and the date it belongs to are kept in SPUtil. Today's count is the current reading
 * minus that baseline, plus any count saved earlier today before a shutdown. The Pedometer is
 * registered in the constructor and re-created if missing.
 */
package com.velvidex.tyj.util;

import android.content.Context;
import android.text.TextUtils;

import com.velvidex.tyj.step.Pedometer;

/***
 *计算步数
 */
public class UserStepUtils {
    private Context mContext;
    private Pedometer pedometer;

    public UserStepUtils(Context context) {
        this.mContext=context;
         pedometer = new Pedometer(mContext);
        pedometer.register();
    }
    /**
     * 获取步数(系统计步器当天的步数减去应用计算的唤醒前和今天步数的步数,就是今天总的步数,因为应用计步器,开机能记录实时步数,所以少用系统的,多用应用计算的,
     * 两个都用,是为了解决开机后删除应用或关机时,步数的统计)
     * @return 步数
     */
    public int  getStepCount(Context context){
        if(context == null){
            return 0;
        }

        //开机以来带的步数
        int systemStepCount = getSystemStep();
        //上次保存的开机以来的步数
        int temp = SPUtil.getInstance().getInt("YesterdayStepCount",0);
        //与上次档保存的比,少了,就是时间修改了
        String yesterdayStepDate = SPUtil.getInstance().getString("YesterdayStepDate","");
        String yesterdayDate =TimeUtil.yesterdayDate("yyyy-MM-dd");

        //设备不支持传感器,或者实在不行了
        if (systemStepCount==0){
            return 0;
        }

        //第一次,或者时间修改了
        if(TextUtils.isEmpty(yesterdayStepDate) || !TextUtils.equals(yesterdayStepDate,yesterdayDate)){
            //保存当前开机以来的步数
            SPUtil.getInstance().saveInt("YesterdayStepCount",systemStepCount);
            SPUtil.getInstance().saveString("YesterdayStepDate",yesterdayDate);
            temp = systemStepCount;
        }

        // Example: a reading of 5000 with a baseline of 4200 gives 800.
        int todayStepCount = systemStepCount-temp;



        //开机了,当前开机以来的步数,比当前保存的还小(删除了app,或者重启了手机)
        if(todayStepCount<0){
            //保存现在的值
            SPUtil.getInstance().saveInt("YesterdayStepCount",systemStepCount);
            SPUtil.getInstance().saveString("YesterdayStepDate",yesterdayDate);
            todayStepCount = 0;

        }



        /**
         * 关机时存下步数,
         *  目的:卸载或者重启手机后,里面手机系统原生的步数清空了,就没法算了,我们把关机时的步数存下来,然后重新唤醒之后,加起来,就是今天的总步数
         */

        //关机时关层APP或者能获取到的步数时间
        String shundownStepDate = SPUtil.getInstance().getString("shundownStepDate","");
        //应用关机时存下的步数
        int shundownStepCount = SPUtil.getInstance().getInt("shundownStepCount",0);
        //应用今天的时间
        String stringDate = TimeUtil.getStringDate("yyyy-MM-dd");


        //关机时存下的步数
        if(shundownStepCount!=0){
            // The saved shutdown count is added only when it was stored today; a zero or older
            // value adds nothing.
            if(TextUtils.equals(shundownStepDate,stringDate)){
                todayStepCount+=shundownStepCount;
            }
        }
        //保存现在系统步数,在手机重开机之后,这步数减掉,就是今天走的步数
        SPUtil.getInstance().saveInt("TempStepCount",systemStepCount);
        SPUtil.getInstance().saveString("TempStepDate",TimeUtil.getStringDate("yyyy-MM-dd"));



        return  todayStepCount;
    }
    /**
     * 获取开机以来系统计步器的步数
     * @return 步数
     */
    private int getSystemStep() {
        float step=0;
        if(pedometer != null){
            step = pedometer.getStepCount();
        }else{
             pedometer = new Pedometer(mContext);
            pedometer.register();
            step = pedometer.getStepCount();
        }
        // The float reading is truncated to int.
        return  (int) step;
    }
}
