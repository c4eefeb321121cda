/*
 * Keeps the logged-in user's profile in the LoginEntry singleton and mirrors it to
 * SharedPreferences as JSON, plus separate "token" and "account" entries. Either setUserInfo
 * overload copies a server response into that singleton, marks it logged in and persists it.
 * isLogin, getUserInfoFromSp, getTokenToH5 and getFlutterUserInfo read that state back. A second
 * group of ten preference keys tracks which required profile fields are filled:
 * saveRedPointWithEntry marks them "yes", ifShowRedPointWithKey and ifFulRedStatus test them, and
 * cleanRedPointWithStatus resets them. All storage goes through one lazily created
 * SharedPreferencesUtil bound to the application instance.
 */
package com.velvidex.tyj.util.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.velvidex.tyj.app.TyjApp;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.PersonUserInfoEntry;
import com.velvidex.tyj.entry.UserInfoEntry;
import com.velvidex.tyj.entry.flutterEvent.FlutterUserInfoBean;
import com.velvidex.tyj.util.AppUtil;
import com.velvidex.tyj.util.SharedPreferencesUtil;
import com.tencent.bugly.crashreport.CrashReport;

public class UserManager {

    /**
     * Single shared instance, created on the first Instance() call.
     */
    private static UserManager sUserManager;
    /**
     * Created lazily by getSharedPreferencesUtil, so the application instance is only fetched on
     * the first storage access.
     */
    private SharedPreferencesUtil mSharedPreferencesUtil;
    /**
     * Key of the full JSON snapshot of LoginEntry, written by userInfo2Sp and read by
     * getUserInfoFromSp.
     */
    private static final String USER_KEY = "sp_user_info";


    //必填项
    //头像/昵称/手机号/微信/性别/婚姻/生日/身高/体重/地区
    private static final String SP_HEAD_STATUS = "sp_head_status";
    /**
     * Each of these ten keys holds "yes" once the matching profile field is known to be filled,
     * and is empty or absent otherwise.
     */
    private static final String SP_NICK_STATUS = "sp_nick_status";
    private static final String SP_MOBILE_STATUS = "sp_mobile_status";
    private static final String SP_WX_STATUS = "sp_wx_status";
    private static final String SP_SEX_STATUS = "sp_sex_status";
    private static final String SP_MARRIAGE_STATUS = "sp_marriage_status";
    private static final String SP_BIR_STATUS = "sp_bir_status";
    private static final String SP_HEIGHT_STATUS = "sp_height_status";
    private static final String SP_WEIGHT_STATUS = "sp_weiget_status";
    private static final String SP_REGION_STATUS = "sp_region_status";


    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized UserManager Instance() {
        if (sUserManager == null) {
            sUserManager = new UserManager();
        }

        return sUserManager;
    }

    /**
     * Copies a PersonUserInfoEntry into the shared LoginEntry and persists it. Unlike the
     * UserInfoEntry overload, it does not tag crash reports and does not copy the health-test or
     * first-collect flags.
     */
    public void setUserInfo(PersonUserInfoEntry login) {
        LoginEntry toLogin = LoginEntry.Instance();
        toLogin.setMobile(login.getMobile());
        toLogin.setUserId(login.getUserId());
        // The token is replaced only when the response carries one, so a refresh without a token
        // keeps the session token. For example, an empty token with "t1" already held still saves
        // "t1".
        if (!TextUtils.isEmpty(login.getToken())) {
            toLogin.setToken(login.getToken());
        }
        toLogin.setUuid(login.getUuid());
        toLogin.setPhoto(login.getPhoto());
        toLogin.setSex(login.getSex());
        toLogin.setAge(login.getAge());
        toLogin.setBirthday(login.getBirthday());
        toLogin.setNickname(login.getNickname());
        toLogin.setProvince(login.getProvince());
        toLogin.setCity(login.getCity());
        toLogin.setPoints(login.getPoints());
        toLogin.setHeight(login.getHeight());
        toLogin.setWeight(login.getWeight());
        toLogin.setMarried(login.getMarried());
        toLogin.setPushSwitch(login.getPushSwitch());//是否启用推送
        toLogin.setIfBindingWeixin(login.getIfBindingWeixin());//是否绑定微信
        toLogin.setPlatformSource(login.getPlatformSource());
        toLogin.setIfFirstLogin(login.getIfFirstLogin());//是否第一次登录
        toLogin.setIfKol(login.getIfKol());//是否KOL
        toLogin.setIntegrity(login.isIntegrity());
        toLogin.setInviteCode(login.getInviteCode());      //邀请码
        toLogin.setInviteUrl(login.getInviteUrl());    //邀请口令

        // Set before userInfo2Sp so that the persisted snapshot records the logged-in state.
        toLogin.setLogin(true);
        userInfo2Sp(toLogin);
    }


    /**
     * Same copy-and-persist path for a UserInfoEntry. It also tags crash reports with "w_" plus
     * the mobile number, so mobile "12345" becomes user id "w_12345".
     */
    public void setUserInfo(UserInfoEntry login) {

        CrashReport.setUserId("w_" + login.getMobile());

        LoginEntry toLogin = LoginEntry.Instance();
        toLogin.setLogin(true);
        toLogin.setUserId(login.getUserId());
        if (!TextUtils.isEmpty(login.getToken())) {
            toLogin.setToken(login.getToken());
        }
        toLogin.setUuid(login.getUuid());
        toLogin.setMobile(login.getMobile());
        toLogin.setPhoto(login.getPhoto());
        toLogin.setSex(login.getSex());
        toLogin.setAge(login.getAge());
        toLogin.setBirthday(login.getBirthday());
        toLogin.setNickname(login.getNickname());
        toLogin.setProvince(login.getProvince());
        toLogin.setCity(login.getCity());
        toLogin.setPoints(login.getPoints());
        toLogin.setHeight(login.getHeight());
        toLogin.setWeight(login.getWeight());
        toLogin.setMarried(login.getMarried());
        toLogin.setHasHealthTest(login.getHasHealthTest());//是否有保存健康测评结果
        toLogin.setPlatformSource(login.getPlatformSource());
        toLogin.setIfFirstLogin(login.getIfFirstLogin());//是否第一次登录
        toLogin.setPushSwitch(login.getPushSwitch());//是否启用推送
        toLogin.setIfBindingWeixin(login.getIfBindingWeixin());//是否绑定微信
        toLogin.setIfFirstCollect(login.getIfFirstCollect());//是否第一次收藏或取消收藏
        toLogin.setIfKol(login.getIfKol());
        toLogin.setIntegrity(toLogin.isIntegrity());
        toLogin.setInviteCode(login.getInviteCode());      //邀请码
        toLogin.setInviteUrl(login.getInviteUrl());    //邀请口令

        toLogin.setLogin(true);
        userInfo2Sp(toLogin);
    }

    /**
     * Writes the whole entry as JSON under USER_KEY. It also repeats the token and mobile under
     * "token" and "account", so those two can be read without parsing the JSON.
     */
    private void userInfo2Sp(LoginEntry toLogin) {
        Gson gson = new Gson();
        getSharedPreferencesUtil().saveString(USER_KEY, gson.toJson(toLogin));

        //token和account单独再保存一份
        getSharedPreferencesUtil().saveString("token", toLogin.getToken());
        getSharedPreferencesUtil().saveString("account", toLogin.getMobile());
    }


    private SharedPreferencesUtil getSharedPreferencesUtil() {
        if (mSharedPreferencesUtil == null) {
            mSharedPreferencesUtil = new SharedPreferencesUtil(TyjApp.getInstance());
        }
        return mSharedPreferencesUtil;
    }


    /**
     * Uses the in-memory singleton and falls back to the stored JSON only when that is null. A
     * null snapshot gives false.
     */
    public boolean isLogin() {
        LoginEntry user = getUserInfo();
        if (user == null) {
            user = getUserInfoFromSp();
        }

        return user != null && user.isLogin();
    }


    public LoginEntry getUserInfo() {
        return LoginEntry.Instance();
    }


    /**
     * Gson returns null for a null JSON string, so callers must handle null when nothing has been
     * saved.
     */
    public LoginEntry getUserInfoFromSp() {
        String userJson = getSharedPreferencesUtil().getString(USER_KEY);
        Gson gson = new Gson();
        return gson.fromJson(userJson, LoginEntry.class);
    }

    /**
     * Clears only the JSON snapshot. The separate "token" and "account" entries and the in-memory
     * LoginEntry stay as they are.
     */
    public void cleanUserInfo() {
        getSharedPreferencesUtil().saveString(USER_KEY, null);
    }


    /**
     * Returns true, meaning show the dot, while nothing or an empty string is stored under the
     * key. saveRedPointWithKey turns the dot off.
     */
    public boolean ifShowRedPointWithKey(String RedPointKey) {
        String status = getSharedPreferencesUtil().getString(RedPointKey);
        return TextUtils.isEmpty(status);
    }

    /**
     * 直接将status复值为yes
     */
    public void saveRedPointWithEntry(LoginEntry entry) {

        // Marks are set only for fields that are present and are never cleared here. A field
        // emptied later keeps its "yes" until cleanRedPointWithStatus runs.
        if (!TextUtils.isEmpty(entry.getPhoto())) {
            saveRedPointWithKey(SP_HEAD_STATUS);
        }

        if (!TextUtils.isEmpty(entry.getNickname())) {
            saveRedPointWithKey(SP_NICK_STATUS);
        }

        if (!TextUtils.isEmpty(entry.getMobile())) {
            saveRedPointWithKey(SP_MOBILE_STATUS);
        }

        // WeChat counts as filled only when the binding flag is exactly 1. A value of 0 or any
        // other value leaves the mark unchanged.
        if (entry.getIfBindingWeixin() == 1) {
            saveRedPointWithKey(SP_WX_STATUS);

        }

        // Sex, marriage, height and weight are only null-checked, so any non-null value, even
        // zero, counts as filled.
        if (entry.getSex() != null) {
            saveRedPointWithKey(SP_SEX_STATUS);
        }

        if (entry.getMarried() != null) {
            saveRedPointWithKey(SP_MARRIAGE_STATUS);
        }

        if (!TextUtils.isEmpty(entry.getBirthday())) {
            saveRedPointWithKey(SP_BIR_STATUS);
        }

        if (entry.getHeight() != null) {
            saveRedPointWithKey(SP_HEIGHT_STATUS);
        }

        if (entry.getWeight() != null) {
            saveRedPointWithKey(SP_WEIGHT_STATUS);
        }

        if (!TextUtils.isEmpty(entry.getCity())) {
            saveRedPointWithKey(SP_REGION_STATUS);
        }

    }

    public void saveRedPointWithKey(String RedPointKey) {
        saveRedPointWithKey(RedPointKey, "yes");
    }

    /**
     * The value is stored as given. ifShowRedPointWithKey and ifFulRedStatus treat any non-empty
     * value as filled, not only "yes".
     */
    public void saveRedPointWithKey(String RedPointKey, String value) {
        getSharedPreferencesUtil().saveString(RedPointKey, value);
    }

    public static String getSpHeadStatus() {
        return SP_HEAD_STATUS;
    }

    public static String getSpNickStatus() {
        return SP_NICK_STATUS;
    }

    public static String getSpMobileStatus() {
        return SP_MOBILE_STATUS;
    }

    public static String getSpWxStatus() {
        return SP_WX_STATUS;
    }

    public static String getSpSexStatus() {
        return SP_SEX_STATUS;
    }

    public static String getSpMarriageStatus() {
        return SP_MARRIAGE_STATUS;
    }

    public static String getSpBirStatus() {
        return SP_BIR_STATUS;
    }

    public static String getSpHeightStatus() {
        return SP_HEIGHT_STATUS;
    }

    public static String getSpWeightStatus() {
        return SP_WEIGHT_STATUS;
    }

    public static String getSpRegionStatus() {
        return SP_REGION_STATUS;
    }

    private boolean noEmpty(String str) {
        return !TextUtils.isEmpty(str);
    }

    /**
     * 是否填写完所有信息
     * 头像/昵称/手机号/微信/性别/婚姻/生日/身高/体重/地区
     */
    public boolean ifFulRedStatus() {

        // Reads the ten marks through the public key getters, so each read uses the same keys that
        // saveRedPointWithEntry writes.
        String headStatus = getSharedPreferencesUtil().getString(getSpHeadStatus());
        String nickStatus = getSharedPreferencesUtil().getString(getSpNickStatus());
        String mobileStatus = getSharedPreferencesUtil().getString(getSpMobileStatus());
        String wxStatus = getSharedPreferencesUtil().getString(getSpWxStatus());
        String sexStatus = getSharedPreferencesUtil().getString(getSpSexStatus());
        String marriageStatus = getSharedPreferencesUtil().getString(getSpMarriageStatus());
        String birStatus = getSharedPreferencesUtil().getString(getSpBirStatus());
        String heightStatus = getSharedPreferencesUtil().getString(getSpHeightStatus());
        String weightStatus = getSharedPreferencesUtil().getString(getSpWeightStatus());
        String regionStatus = getSharedPreferencesUtil().getString(getSpRegionStatus());

        // All ten marks must be non-empty. A single missing mark, such as an unbound WeChat
        // account, makes the result false.
        if (noEmpty(headStatus) && noEmpty(nickStatus) && noEmpty(mobileStatus)
                && noEmpty(wxStatus) && noEmpty(sexStatus) && noEmpty(marriageStatus)
                && noEmpty(birStatus) && noEmpty(heightStatus) && noEmpty(weightStatus)
                && noEmpty(regionStatus)) {
            return true;
        }

        return false;
    }

    /**
     * Writes empty strings rather than removing the keys. Both checks treat empty the same as
     * absent, so every dot shows again and ifFulRedStatus returns false.
     */
    public void cleanRedPointWithStatus() {
        getSharedPreferencesUtil().saveString(SP_HEAD_STATUS, "");
        getSharedPreferencesUtil().saveString(SP_NICK_STATUS, "");
        getSharedPreferencesUtil().saveString(SP_MOBILE_STATUS, "");
        getSharedPreferencesUtil().saveString(SP_WX_STATUS, "");
        getSharedPreferencesUtil().saveString(SP_SEX_STATUS, "");
        getSharedPreferencesUtil().saveString(SP_MARRIAGE_STATUS, "");
        getSharedPreferencesUtil().saveString(SP_BIR_STATUS, "");
        getSharedPreferencesUtil().saveString(SP_HEIGHT_STATUS, "");
        getSharedPreferencesUtil().saveString(SP_WEIGHT_STATUS, "");
        getSharedPreferencesUtil().saveString(SP_REGION_STATUS, "");
    }

    /**
     * 如果token为空 就传个uuid给h5
     */
    public String getTokenToH5() {
        // Falls back to AppUtil.getUUId() when no token is held, so H5 pages still receive an
        // identifier.
        if (TextUtils.isEmpty(LoginEntry.Instance().getToken())) {
            return AppUtil.getUUId();
        } else {
            return LoginEntry.Instance().getToken();
        }
    }

    /**
     * Builds the bean from the in-memory LoginEntry only, not from SharedPreferences. Returns null
     * when the singleton is null.
     */
    public FlutterUserInfoBean getFlutterUserInfo() {
        LoginEntry user = getUserInfo();
        if (user != null) {
            return new FlutterUserInfoBean(user.getUserId(), user.getToken(), user.getUuid(), user.getMobile(), user.getPhoto(),
                    user.getSex(), user.getBirthday(), user.getAge(), user.getNickname(), user.getProvince(), user.getCity(),
                    user.getPoints(), user.getInviteCode(), user.getInviteUrl(), user.getGivePoints(), user.getInviteNumber(),
                    user.getBonusPoints(), user.getIfKol());
        }
        return null;
    }
}
