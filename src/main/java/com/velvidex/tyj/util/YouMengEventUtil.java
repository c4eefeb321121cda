/*
 * Sends Umeng analytics events through MobclickAgent with base user attributes taken from a shared
 * map on the application object. requestBaseInfo fills that map from a server call. Events copy
 * the map at send time, so any sent before the response carry whatever it held then. sendEventMap
 * merges extra attributes from a JSON string, while addMapEvent sends the caller's map as is.
 */
package com.velvidex.tyj.util;

import android.content.Context;

import com.google.gson.Gson;
import com.velvidex.tyj.app.TyjApp;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.base.BaseActivity;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.youmeng.YouMengInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class YouMengEventUtil {

    /**
     * 基本属性触发的事件
     *
     * @param eventID
     */
    public static void addBaseEvent(Context context, String eventID) {
        // The event carries only a copy of the base user attributes.
        MobclickAgent.onEvent(context, eventID, getEventBaseMap());
    }

    /**
     * 根据当前年龄判断是哪一个年龄段
     * @param age
     * @return
     */
    private static String getAgeRange(Integer age){
        // A null age yields the string "null". Bands are five years wide from 15 to 59, with open
        // bands below 15 and from 60 up. For example, 27 passes the 24 check and returns "25-29岁".
        if(age == null){
            return "null";
        }
        if(age<15) {
            return "15岁以下";
        } else if(age<=19) {
            return "15-19岁";
        }else if(age<=24) {
            return "20-24岁";
        }else if(age<=29) {
            return "25-29岁";
        }else if(age<=34) {
            return "30-34岁";
        }else if(age<=39) {
            return "35-39岁";
        }else if(age<=44) {
            return "40-44岁";
        }else if(age<=49) {
            return "45-49岁";
        }else if(age<=54) {
            return "50-54岁";
        }else if(age<=59) {
            return "55-59岁";
        }else{
            return "60岁及以上";
        }
    }

    /**
     * 基本信息
     *
     * @return map
     */
    public static HashMap<String, String> getEventBaseMap() {
        // Returns a fresh copy so callers can add event keys without changing the shared map.
        HashMap<String, String> map = new HashMap<>();
        map.putAll(TyjApp.getInstance().getYoumengMap());
        return map;
    }

    /**
     * 基本属性附加事件属性触发事件
     *
     * @param eventID
     */
    public static void sendEventMap(Context context, String eventID, String extra) {
        Logger.i("walke", "YouMengEventUtil sendEventMap(): eventId=" + eventID + "   json=" + extra);
        HashMap<String, String> baseMap = getEventBaseMap();
        // JSON that AppUtil.isInvalidJson rejects is skipped, and only base attributes are sent.
        // Otherwise, the JSON keys override base keys of the same name.
        if (!AppUtil.isInvalidJson(extra)) {
            HashMap analyticsMap = new Gson().fromJson(extra, HashMap.class);
            baseMap.putAll(analyticsMap);
            for (Map.Entry entry : (Set<Map.Entry>) analyticsMap.entrySet()) {
                Logger.i("walke", "YouMengEventUtil sendEventMap(): analytics: getKey=" + entry.getKey()
                        + "     getValue=" + entry.getValue());
            }

        }
        // Concatenating with "" turns a null ID into the text "null".
        MobclickAgent.onEvent(context, "" + eventID, baseMap);
    }

    /**
     * 基本属性附加事件属性触发事件
     *
     * @param eventID
     */
    public static void addMapEvent(Context context, String eventID, HashMap<String, String> map) {
        Logger.i("walke", "YouMengEventUtil addMapEvent(): eventID=" + eventID);
        // The map goes out unchanged, with no base attributes added.
        MobclickAgent.onEvent(context, eventID, map);
    }


    /**
     * 请求其他基本属性
     */
    public static void requestBaseInfo(final BaseActivity activity, String extra) {
        Logger.i("walke: ", " YouMengEventUtil:  requestBaseInfo:-------> ");
        String paramsResult = RequestData.getCommonParams().toString();
        Logger.i("walke: ", " YouMengEventUtil:  requestBaseInfo:-------> params:" + paramsResult);
        new RequestPost<>(activity, UrlConstants.YOUMENG_BASE_INFO
                , paramsResult)
                .setRequestPostListener(new RequestPost.RequestPostListener() {
                    /**
                     * 请求成功
                     */
                    @Override
                    public void onSuccess(String result) {
                        Logger.i("walke: ", " YouMengEventUtil:  onSuccess:-------> result=" + result);
                        try {
                            YouMengInfo entry = JSONUtil.parseToJavaBean(result, YouMengInfo.class);
                            // A null parse result returns before the clear and leaves the earlier
                            // attributes in place.
                            if (entry == null) {
                                return;
                            }
                            Map<String, String> map = activity.getApp().getYoumengMap();
                            // Because of this clear, a non-zero code leaves only the login marker.
                            // An exception thrown midway leaves the map partly filled, since
                            // exceptions are printed and not rethrown.
                            map.clear();
                            if (entry.getCode() == 0) {
                                map.put("Sex", entry.getSex());             // 性别
                                Logger.i("walke", "YouMengEventUtil: requestBaseInfo: " + LoginEntry.Instance());
                                map.put("Age_Range", entry.getAgeRange());// 年龄范围
                                map.put("If_Biz", entry.getIfBiz());    // 고객유형
                            }else {
                                map.put("login", "未登录");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }


                    /**
                     * 请求失败
                     */
                    @Override
                    public void onError(String result) {
                        // A failed request only logs, so the shared map keeps its previous
                        // contents.
                        Logger.i("walke: ", " YouMengEventUtil:  onError:-------> result=" + result);
                    }
                });
    }

}
