/*
 * Static helpers for dp-to-pixel conversion and view measuring, and for package, device and
 * network information. They also build a persisted device id and an ASCII User-Agent, validate
 * phone numbers, names, contact text, emoji and passwords, and do small string, number and image
 * conversions. The only shared state is the DEVICEID entry that getDeviceId reads and writes
 * through SPUtil.
 */
package com.velvidex.tyj.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 常用方法：尺寸换算、设备与版本信息、输入校验等
 */
public class MethodCommon {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 11 dp at
        // density 1.5 is 16.5, which gives 17.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 屏幕宽度（像素）
     */
    public static int getPMWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getViewWidth(View view) {
        // UNSPECIFIED specs let the view take its natural size with no parent limit. The measure
        // call replaces the view's current measured size.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        return view.getMeasuredWidth();
    }

    /**
     * 是否安装了微信
     */
    public static boolean isWeixinAvilible(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // Every installed package is listed and scanned for the exact package name.
        List<PackageInfo> infos = packageManager.getInstalledPackages(0);
        if (infos != null) {
            for (PackageInfo info : infos) {
                if ("com.tencent.mm".equals(info.packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName can be null when the manifest sets none; it is returned as an empty
            // string.
            return name == null ? "" : name;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static int getVersionCode(Context context) {
        try {
            // A failed lookup gives 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 设备型号
     */
    public static String getDevice() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    /**
     * 设备唯一标识：首次取 ANDROID_ID（取不到时生成 UUID）并缓存
     */
    public static String getDeviceId(Context context) {
        // A stored id always wins, so once saved the same value is returned on every later call.
        String deviceId = SPUtil.getInstance().getString(SPUtil.Keys.DEVICEID, "");
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        try {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(deviceId)) {
            // When ANDROID_ID is missing or empty, a random UUID without dashes is used: 32 hex
            // characters.
            deviceId = UUID.randomUUID().toString().replace("-", "");
        }
        // The new id is stored before it is returned, so a random fallback is generated only once.
        SPUtil.getInstance().saveString(SPUtil.Keys.DEVICEID, deviceId);
        return deviceId;
    }

    /**
     * 请求头里的 User-Agent：应用名/版本 (Android 系统版本; 型号)，只含 ASCII
     */
    public static String getUserAgent(Context context) {
        // Android's RELEASE and the model name can contain any characters, so the string is
        // filtered next.
        String ua = "TYJ/" + getVersionName(context) + " (Android " + Build.VERSION.RELEASE + "; " + getDevice() + ")";
        StringBuilder sb = new StringBuilder();
        for (char c : ua.toCharArray()) {
            // Only printable ASCII from 0x20 to 0x7E is kept; any other character, such as a
            // Chinese model name, becomes '_'.
            sb.append(c > '\u001f' && c < '\u007f' ? c : '_');
        }
        return sb.toString();
    }

    /**
     * 手机号：1 开头的 11 位数字，第二位 3~9
     */
    public static boolean isMobileNO(String mobile) {
        // For example, 13812345678 passes, while 12812345678, a leading +86 or inner spaces fail.
        return mobile != null && Pattern.matches("^1[3-9]\\d{9}$", mobile);
    }

    /**
     * 含有字母、数字、中文以外的字符
     */
    public static boolean isSpecialString(String str) {
        // The empty string matches the * pattern and so is not special. A space counts as special.
        return str != null && !Pattern.matches("^[a-zA-Z0-9\\u4e00-\\u9fa5]*$", str);
    }

    /**
     * 联系方式中的非法字符：字母、数字、中文和 @ . _ - + 以外的字符
     */
    public static boolean isSpecialString2(String str) {
        // Same idea as isSpecialString, but @ . _ - and + are also allowed, for example in an
        // email address.
        return str != null && !Pattern.matches("^[a-zA-Z0-9@._\\-+\\u4e00-\\u9fa5]*$", str);
    }

    /**
     * 含有表情符号（代理对字符或常见符号区）
     */
    public static boolean isSpecialString4(String str) {
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // A surrogate code unit covers every character above U+FFFF, where most emoji sit. The
            // ranges 2600–27BF and 2B00–2BFF are the symbol, dingbat and arrow blocks; FE0F is the
            // emoji variation selector and 200D the zero-width joiner.
            if (Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF) || (c >= 0x2B00 && c <= 0x2BFF)
                    || c == 0xFE0F || c == 0x200D) {
                return true;
            }
        }
        return false;
    }

    /**
     * 密码规则一：6~20 位，不含空白，同时含有字母和数字
     */
    public static boolean isFixPassword1(String password) {
        // The lookaheads require at least one digit and one ASCII letter. The class 0x21–0x7E is
        // printable ASCII without space. For example, "abc123" passes, while "abcdef" and "abc
        // 123" fail.
        return password != null && Pattern.matches("^(?=.*[0-9])(?=.*[a-zA-Z])[\\x21-\\x7e]{6,20}$", password);
    }

    /**
     * 密码规则二：不能有 3 个及以上连续的数字（如 123、987）
     */
    public static boolean isFixPassword2(String password) {
        if (password == null) {
            return false;
        }
        for (int i = 0; i + 2 < password.length(); i++) {
            char a = password.charAt(i), b = password.charAt(i + 1), c = password.charAt(i + 2);
            if (Character.isDigit(a) && Character.isDigit(b) && Character.isDigit(c)) {
                // A run fails when it steps by exactly +1 or exactly -1. "a123" and "321" fail,
                // while "135" and "112" pass.
                if ((b - a == 1 && c - b == 1) || (a - b == 1 && b - c == 1)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 密码规则三：不能有 3 个及以上相同的字符连在一起（如 aaa、111）
     */
    public static boolean isFixPassword3(String password) {
        if (password == null) {
            return false;
        }
        for (int i = 0; i + 2 < password.length(); i++) {
            // For example, "x111" fails and "aa1aa" passes. For this rule and the previous one,
            // null fails and strings shorter than 3 pass.
            if (password.charAt(i) == password.charAt(i + 1) && password.charAt(i + 1) == password.charAt(i + 2)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 是否为 JSON 对象或数组
     */
    public static boolean isJsonString(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        String s = str.trim();
        try {
            // The first non-blank character picks the parser. Scalar JSON such as "1" or "true"
            // returns false, as does any parse error.
            if (s.startsWith("{")) {
                new JSONObject(s);
                return true;
            } else if (s.startsWith("[")) {
                new JSONArray(s);
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * 四舍五入保留 scale 位小数
     */
    public static double round(double value, int scale) {
        // Double.toString gives the shortest decimal form, so 2.675 rounds to 2.68 rather than
        // following the binary value just below it. HALF_UP rounds ties away from zero, so -2.5 at
        // scale 0 gives -3. NaN and infinities make the BigDecimal constructor throw.
        return new BigDecimal(Double.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 全角字符转半角
     */
    public static String ToDBC(String input) {
        if (input == null) {
            return null;
        }
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // The ideographic space becomes an ASCII space. Full-width characters U+FF01 to U+FF5E
            // move down by 0xFEE0 to U+0021 to U+007E, so U+FF21 'Ａ' becomes 'A'.
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
                c[i] = (char) (c[i] - 0xFEE0);
            }
        }
        return new String(c);
    }

    /**
     * 取地址中名为 name 的查询参数，没有时返回空串
     */
    public static String getValueByName(String url, String name) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(name)) {
            return "";
        }
        try {
            // getQueryParameter returns the decoded value and throws for opaque Uris such as
            // "mailto:x"; that error and a missing parameter both give "".
            String value = Uri.parse(url).getQueryParameter(name);
            return value == null ? "" : value;
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean hasInternet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // true means a network is connected; it does not check that a remote host is reachable.
        return info != null && info.isConnected();
    }

    /**
     * 保存为 JPEG 文件
     */
    public static void saveBitmap(String filePath, Bitmap bitmap) {
        if (bitmap == null || TextUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // The stream is closed by try-with-resources. Unlike ImageUtil.saveBitmap, nothing is
        // returned, so failures show only in the log.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Base64 字符串转图片
     */
    public static Bitmap stringtoBitmap(String string) {
        try {
            // Malformed Base64 throws and is logged. Bytes that are not an image make
            // decodeByteArray return null; both cases give null.
            byte[] bytes = Base64.decode(string, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
