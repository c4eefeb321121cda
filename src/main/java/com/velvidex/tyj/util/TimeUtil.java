package com.velvidex.tyj.util;

import android.content.Context;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间工具。服务器时间格式为 yyyy-MM-dd HH:mm:ss，日期为 yyyy-MM-dd。
 */
public class TimeUtil {

    public static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE = "yyyy-MM-dd";

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    private static final String[] WEEK_DAYS2 = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private static SimpleDateFormat format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA);
    }

    /**
     * 当前时间按 pattern 格式化；pattern 为空时用 yyyy-MM-dd HH:mm:ss
     */
    public static String getStringDate(String pattern) {
        return format(TextUtils.isEmpty(pattern) ? DATE_TIME : pattern).format(new Date());
    }

    /**
     * 毫秒时间按 pattern 格式化
     */
    public static String getFormatDate2(String pattern, long millis) {
        return format(pattern).format(new Date(millis));
    }

    /**
     * yyyy-MM-dd HH:mm:ss 格式的时间改按 pattern 格式化；无法解析时原样返回
     */
    public static String getFormatDate2(String pattern, String time) {
        Date date = strToDate(time, DATE_TIME);
        return date == null ? (time == null ? "" : time) : format(pattern).format(date);
    }

    /**
     * 毫秒时间格式化为 yyyy-MM-dd
     */
    public static String getFormatDate2(long millis) {
        return getFormatDate2(DATE, millis);
    }

    /**
     * 当前小时，两位（00~23）
     */
    public static String getHour() {
        return getStringDate("HH");
    }

    /**
     * 当前秒数
     */
    public static long getTimestampSec() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * 昨天的日期
     */
    public static String yesterdayDate(String pattern) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return format(pattern).format(calendar.getTime());
    }

    public static Date strToDate(String str, String pattern) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            return format(pattern).parse(str);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * yyyy-MM-dd HH:mm:ss 转毫秒，解析失败返回 0
     */
    public static long getTimestampFromString(Context context, String time) {
        Date date = strToDate(time, DATE_TIME);
        return date == null ? 0 : date.getTime();
    }

    /**
     * 星期几，如 “星期二”
     */
    public static String getWeekOfDate(Date date) {
        return weekOf(date, WEEK_DAYS);
    }

    /**
     * 星期几，如 “周二”
     */
    public static String getWeekOfDate2(Date date) {
        return weekOf(date, WEEK_DAYS2);
    }

    private static String weekOf(Date date, String[] names) {
        if (date == null) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return names[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 两个日期（只看 yyyy-MM-dd 部分，月、日可不补零）相差的天数：date1 - date2；无法解析时为 0
     */
    public static long getDays(String date1, String date2) {
        Date d1 = strToDate(date1, DATE);
        Date d2 = strToDate(date2, DATE);
        if (d1 == null || d2 == null) {
            return 0;
        }
        return Math.round((d1.getTime() - d2.getTime()) / (double) DAY_MILLIS);
    }

    /**
     * 同 getDays，以字符串返回
     */
    public static String getTwoDay(String date1, String date2) {
        return String.valueOf(getDays(date1, date2));
    }

    /**
     * 同 getDays，以 int 返回
     */
    public static int getTwoDay_int(String date1, String date2) {
        return (int) getDays(date1, date2);
    }

    /**
     * date（yyyy-MM-dd）之后第 days 天的日期
     */
    public static String getNextDay(String date, String days) {
        int n;
        try {
            n = Integer.parseInt(days.trim());
        } catch (Exception e) {
            n = 0;
        }
        return addDays(date, n);
    }

    /**
     * date（yyyy-MM-dd）之后第 days 天的日期
     */
    public static String getOldDate2(String date, int days) {
        return addDays(date, days);
    }

    private static String addDays(String date, int days) {
        Date d = strToDate(date, DATE);
        if (d == null) {
            return date;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return format(DATE).format(calendar.getTime());
    }

    /**
     * 按 pattern 比较两个时间：date1 晚于 date2 为 1，早于为 -1，相同为 0；任一为空或无法解析时为 -2（不限时）
     */
    public static int compareDate(String pattern, String date1, String date2) {
        Date d1 = strToDate(date1, pattern);
        Date d2 = strToDate(date2, pattern);
        if (d1 == null || d2 == null) {
            return -2;
        }
        return Long.compare(d1.getTime(), d2.getTime());
    }

    /**
     * 把 inPattern 格式的时间转成 outPattern 格式；为空或无法解析时返回 ""
     */
    public static String getTagTimeStr(String outPattern, String inPattern, String time) {
        Date date = strToDate(time, inPattern);
        return date == null ? "" : format(outPattern).format(date);
    }

    /**
     * 收藏时间描述：当天显示时分（15:23），昨天显示“昨天”，2~7 天显示星期，其余显示 yyyy.MM.dd
     */
    public static String getDateDecs(String time) {
        Date date = strToDate(time, DATE_TIME);
        if (date == null) {
            return time == null ? "" : time;
        }
        long days = getDays(getStringDate(DATE), time);
        if (days == 0) {
            return format("HH:mm").format(date);
        } else if (days == 1) {
            return "昨天";
        } else if (days >= 2 && days <= 7) {
            return getWeekOfDate(date);
        }
        return format("yyyy.MM.dd").format(date);
    }

    /**
     * 动态发布时间：1 分钟内“刚刚”，1 小时内“x分钟前”，1 天内“x小时前”，30 天内“x天前”，其余 yyyy.MM.dd
     */
    public static String formatTimeDylamic(Context context, String createTime) {
        long time = getTimestampFromString(context, createTime);
        if (time == 0) {
            return createTime == null ? "" : createTime;
        }
        long diffSec = getTimestampSec() - time / 1000;
        if (diffSec >= 0 && diffSec < 60) {
            return "刚刚";
        } else if (diffSec >= 60 && diffSec < 3600) {
            return diffSec / 60 + "分钟前";
        } else if (diffSec >= 3600 && diffSec < 86400) {
            return diffSec / 3600 + "小时前";
        } else if (diffSec >= 86400 && diffSec < 30 * 86400L) {
            return diffSec / 86400 + "天前";
        }
        return format("yyyy.MM.dd").format(new Date(time));
    }
}
