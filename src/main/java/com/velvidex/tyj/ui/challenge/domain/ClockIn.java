/*
 * Sends button clock-ins for a challenge and checks whether the current time lies inside the day's
 * clock-in window. clockIn and repairClockIn post to the same endpoint. They differ in the mode
 * flag ("0" or "1") and in the repair date and slot, which only repairClockIn sends, and each
 * reports through ClockInSuccessCallback. Both cast the context to Activity, so an Activity must
 * be passed.
 */
package com.velvidex.tyj.ui.challenge.domain;

import android.app.Activity;
import android.content.Context;

import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.entry.ClockInSucBean;
import com.velvidex.tyj.entry.HcChallengeInfoDTO;
import com.velvidex.tyj.okhttp.callback.HttpResultListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ClockIn {
    public interface ClockInSuccessCallback{
        void onSuccess(ClockInSucBean bean);
        void onFailed(String msg);
    }

    public static void clockIn(Context context, String challengeId, final ClockInSuccessCallback callback) {
        String data = RequestData.clockInChallengeDataWithButton(challengeId, String.valueOf(0), null, null, null, null);
        // Unlike repairClockIn, a transport success is forwarded as it is, without looking at the
        // bean's result code.
        new RequestPost<ClockInSucBean>((Activity) context).doPost(UrlConstants.URL_CHALLENGE_CLOCK, data, new HttpResultListener<ClockInSucBean>((Activity) context, true) {
            @Override
            public void onSuccess(ClockInSucBean result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFail(int errorCode, String description) {
                callback.onFailed(description);
            }
        });
    }
    public static void repairClockIn(Context context, String challengeId, String clockDate, String whichClock, final ClockInSuccessCallback callback) {
        String data = RequestData.clockInChallengeDataWithButton(challengeId, String.valueOf(1), clockDate, whichClock, null, null);
        new RequestPost<ClockInSucBean>((Activity) context).doPost(UrlConstants.URL_CHALLENGE_CLOCK, data, new HttpResultListener<ClockInSucBean>((Activity) context,true) {
            @Override
            public void onSuccess(ClockInSucBean result) {
                // A result of 0 counts as success; any other code becomes a failure carrying the
                // server's description.
                if(result.getResult()==0){
                    callback.onSuccess(result);
                }else{
                    callback.onFailed(result.getDescription());
                }
            }

            @Override
            public void onFail(int errorCode, String description) {
                callback.onFailed(description);
            }
        });
    }
    /**
     * 判断当前时间是否在今日打卡时间段内
     */
    public static boolean checkTimeInClockInTime(HcChallengeInfoDTO data) {
        long curTimeStamp = System.currentTimeMillis();
        // 只获得日期
        String dateStr = new SimpleDateFormat("yyyy-MM-dd").format(new Date(curTimeStamp));
        String startTimeString = String.format("%s %s", dateStr, data.getClockInStartTime());
        String endTimeString = String.format("%s %s", dateStr, data.getClockInEndTime());

        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            long startTime = dateFormat.parse(startTimeString).getTime();
            long endTime = dateFormat.parse(endTimeString).getTime();
            // Both bounds are exclusive: for a 07:00–09:00 window, 08:30 gives true but
            // 07:00:00.000 gives false. A window whose end comes before its start always gives
            // false, and so does a parse failure caught below.
            if (curTimeStamp > startTime && curTimeStamp < endTime)
                return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
