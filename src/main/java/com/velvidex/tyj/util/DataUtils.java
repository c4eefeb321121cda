/*
 * Static helpers that turn possibly null or empty values into usable defaults, test strings,
 * colour part of a text, format money and point amounts, and insert a dated folder into a file
 * path. main prints sample results for manual checking.
 */
package com.velvidex.tyj.util;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.velvidex.tyj.entry.BaseBean;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DataUtils {

    /**
     * True for null as well as for a list with no elements.
     */
    public static boolean listEmpty(List list) {
        return null == list || list.size() <= 0;
    }

    /**
     * Empty strings count as missing too, so defaultStr("-", "") returns "-".
     */
    public static String defaultStr(String defaultValue, String str) {
        if (!TextUtils.isEmpty(str)) {
            return str;
        } else {
            return defaultValue;
        }
    }

    /**
     * A null input becomes "" first; when end exceeds the length the whole string comes back
     * uncut, e.g. ("abcdef", 0, 3) gives "abc" but ("abcdef", 0, 10) gives "abcdef".
     */
    public static String vailSubStr(String str, int start, int end) {
        str = vailStr(str);
        return end <= str.length() ? str.substring(start, end) : str;
    }

    /**
     * A null source yields false instead of an exception.
     */
    public static boolean contain(String src, String target) {
        if (src == null) {
            return false;
        }
        return src.contains(target);
    }

    public static String vailStr(String str) {
        return null == str ? "" : str;
    }

    /**
     * Treats null, empty and the literal text "undefined" as having no JSON to parse.
     */
    public static boolean getInvalidJson(String jsonStr) {
        return TextUtils.isEmpty(jsonStr) || TextUtils.equals(jsonStr, "undefined");
    }


    /**
     * Colours only the first occurrence of changeTxt, with the colour string read by
     * Color.parseColor, e.g. "#FF0000". Example: "99" in "score 99 pts" spans index 6 to 8. If
     * changeTxt is null, empty or absent, the text comes back with no span, and a null originalTxt
     * yields an empty SpannableString.
     */
    public static SpannableString changeColor(String changeTxt, String originalTxt, String color) {
        SpannableString spannableString = new SpannableString(vailStr(originalTxt));
        if (!TextUtils.isEmpty(changeTxt) && originalTxt != null && originalTxt.contains(changeTxt)) {
            int start = originalTxt.indexOf(changeTxt);
            int end = start + changeTxt.length();
            end = end >= originalTxt.length() ? originalTxt.length() : end;
            ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor(color));
            spannableString.setSpan(blueSpan, start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        return spannableString;
    }


    /**
     * Returns the argument itself when it is not null.
     */
    public static <T> Object vailObj(T object) {

        if (null != object) {
            return object;
        }
        Object newObj = null;
        try {
            newObj = object.getClass().newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return newObj;
    }

    //金额: 保留两位小数(如'20.00'), 为0时返回'0.00', 小于1时原样返回
    public static String formatMoney(double money){
        DecimalFormat format;
        String result;

        // Exact zero gets a fixed string; without this branch it would reach the next test and
        // print as "0.0".
        if (money == 0) {
            result = "0.00";

        } else if (money < 1) {
            // Values below 1, including negatives, bypass the pattern, because "####.00" prints no
            // leading zero (0.05 would become ".05"). Concatenation keeps every digit, so 0.123
            // stays "0.123".
            result = "" + money;

        }else {
            // Two fixed decimals with DecimalFormat's default half-even rounding and no grouping:
            // 111110 gives "111110.00", 6.05 gives "6.05".
            format = new DecimalFormat("####.00");
            result = format.format(money);
        }

        return result;
    }


    /**
     * Groups thousands with the default locale's separator, e.g. 1234567 becomes "1,234,567" in an
     * English locale.
     */
    public static String formatPoint(long point) {
        DecimalFormat format = new DecimalFormat("#,###");
        return format.format(point);
    }

    /**
     * Inserts "/user/images/" plus the current time formatted by TimeUtil as yyyyMMdd in front of
     * the last path segment, so "a/b/c.jpg" becomes "a/b/user/images/" + that date + "/c.jpg".
     */
    public static String addPathBeforeUp(String filePath) {
        StringBuilder path = new StringBuilder();
        String dateFolder = "/user/images/" + TimeUtil.getFormatDate2("yyyyMMdd", System.currentTimeMillis());

        int indexOfUp = filePath.lastIndexOf("/");
        if (indexOfUp < filePath.length()) {
            path.append(filePath.substring(0, indexOfUp) + dateFolder + filePath.substring(indexOfUp));
        } else {
            path.append(filePath);
        }
        return path.toString();
    }


    /**
     * Prints sample formatMoney results, a JSONObject put/remove round trip and a BaseBean setter
     * check to standard output for manual inspection.
     */
    public static void main(String[] args) {
        System.out.println();
        System.out.println("DataUtils.main.formatMoney(0) = " + formatMoney(0));
        System.out.println("DataUtils.main.formatMoney(111110) = " + formatMoney(111110));
        System.out.println("DataUtils.main.formatMoney(111110.05) = " + formatMoney(111110.05));
        System.out.println("DataUtils.main.formatMoney(0.05) = " + formatMoney(0.05));
        System.out.println("DataUtils.main.formatMoney(6.05) = " + formatMoney(6.05));
        System.out.println("DataUtils.main.formatMoney(1) = " + formatMoney(1));


        JSONObject fjsonObject = new JSONObject();
        try {
            fjsonObject.put("name", "demo_user");
            fjsonObject.put("age", 27);
            fjsonObject.put("man", true);
            String name = fjsonObject.getString("name");
            fjsonObject.remove("name");
            System.out.println("DataUtils.main.fjsonObject.remove(\"name\"); = " + name);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        BaseBean baseBean = new BaseBean();
        baseBean.setDescription("默认值(初始)");
        String description = baseBean.getDescription();
        baseBean.setDescription("修改1");
        String description1 = baseBean.getDescription();

        System.out.println("DataUtils main(): description =" + description + "  description1=" + description1);

    }


}
