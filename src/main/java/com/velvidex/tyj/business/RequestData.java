/*
 * Builds the JSON request bodies and the signing headers for the app's HTTP calls. Every method is
 * static; all return a String except getHeaders, which returns a header map, and getCommonParams,
 * which returns the mutable JSONObject that most builders start from. getHeaders signs whatever
 * body string it is given, so any change to that string after signing no longer matches its
 * verifyDataSign. getCommonParams reads, and may write, the token on the LoginEntry singleton, so
 * the first body built without a token fixes a generated UUID that later bodies reuse. The
 * builders catch only JSONException and then return whatever fields were added before it; other
 * runtime exceptions, such as a null password reaching getSecurityPassword, propagate to the
 * caller.
 */
package com.velvidex.tyj.business;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.velvidex.tyj.app.TyjApp;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.PersonalSignUpInputInfo;
import com.velvidex.tyj.entry.UpdateSmallHomeRequest;
import com.velvidex.tyj.entry.find.LocationInfo;
import com.velvidex.tyj.security.Base64;
import com.velvidex.tyj.security.MD5;
import com.velvidex.tyj.security.TripleDES;
import com.velvidex.tyj.step.StepService;
import com.velvidex.tyj.tray.TrayAppPreferencesUtil;
import com.velvidex.tyj.ui.heha.HeHaUtil;
import com.velvidex.tyj.util.AppUtil;
import com.velvidex.tyj.util.Logger;
import com.velvidex.tyj.util.MethodCommon;
import com.velvidex.tyj.util.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields of its own. The only state it touches lives elsewhere: the token on LoginEntry,
 * values in SharedPreferences, the step-data settings read through HeHaUtil, and the step
 * parameters written to the Tray preferences store.
 */
public class RequestData {

    /**
     * Produces the header map for one request. A single millisecond timestamp feeds both the
     * timestamp header and verifySign, so the two always describe the same instant, and
     * verifyDataSign is computed over the body string passed in. The log records only the body
     * length, with 0 for null, and never the content. Device model, device id, app version and
     * user agent come from the application singleton, so no Context parameter is needed. A null
     * data still gets a hash, taken over the text null plus the salt.
     */
    public static Map<String,String> getHeaders(String data) {
        Logger.i("getHeaders","getHeaders: length="+(data == null ? 0 : data.length()));
        Map<String, String> header = new HashMap<>();
        // Read once and reused for both the header value and the signature; reading the clock a
        // second time for verifySign could produce a value that differs from the one sent in the
        // header.
        long timestamp = System.currentTimeMillis();
        header.put("timestamp",""+timestamp);
        header.put("verifySign",getVerifySign(""+timestamp));
        header.put("verifyDataSign",getVerifyDataSign(data));
        // The body built by getCommonParams repeats clientType and User-Agent, so the same two
        // values travel in both the headers and the JSON.
        header.put("clientType","android");
        header.put("User-Agent", MethodCommon.getUserAgent(TyjApp.getInstance()));

        String deviceModel = MethodCommon.getDevice();
        String deviceUniqueId = MethodCommon.getDeviceId(TyjApp.getInstance());
        String appVersion = MethodCommon.getVersionName(TyjApp.getInstance());
        header.put("deviceModel",deviceModel);
        header.put("deviceUniqueId",deviceUniqueId);
        header.put("appVersion",appVersion);

        return header;
    }

    /**
     * 获取签名秘钥
     * 签名规则：signature = Base64(MD5(反转(MD5(当前时间戳 + 盐))) + 盐)
     */
    public static String getVerifySign(String timestamp){
        // Starts out empty so that the catch path returns an empty string; the trim at the end
        // runs on that path too and leaves it empty.
        String verifySign = "";
        try {
            // Trace for a timestamp string t: t plus the salt literal is hashed, the hash text is
            // reversed character by character, the reversed text is hashed again, the salt literal
            // is appended once more, and the bytes of that text, in the platform default charset,
            // are Base64-encoded. For example, a first hash text beginning with ab4 becomes a
            // string ending with 4ba before the second hash.
            verifySign = timestamp + "SIGN_SALT_PLACEHOLDER";
            verifySign = MD5.MD5Encode(verifySign);
            verifySign = new StringBuilder(verifySign).reverse().toString();
            verifySign = MD5.MD5Encode(verifySign) + "SIGN_SALT_PLACEHOLDER";
            verifySign = new String(Base64.encode(verifySign.getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
            verifySign = "";
        }
        // Trimming strips any whitespace around the encoded text before it becomes a header value;
        // an empty result stays empty.
        return verifySign.trim();
    }


    /**
     * 获取请求串秘钥
     * 请求串秘钥生成方式：verifyDataSign = MD5(业务参数data（字符串形式） + 盐)
     */
    public static String getVerifyDataSign(String data){
        String verifyDataSign = "";
        try {
            // The body text is concatenated exactly as given, so a null data becomes the four
            // characters null followed by the salt instead of failing, and two bodies that differ
            // only in key order or spacing get different hashes.
            verifyDataSign = data + "SIGN_SALT_PLACEHOLDER";
            verifyDataSign = MD5.MD5Encode(verifyDataSign);
        } catch (Exception e) {
            e.printStackTrace();
            // A failure while hashing yields an empty signature rather than an exception, so
            // getHeaders still returns a complete map with an empty verifyDataSign.
            verifyDataSign = "";
        }
        return verifyDataSign;
    }

    /**
     * 发送验证码
     * @param mobile 手机号
     */
    public static String sendVerifyCodeData(String mobile) {
        // Builds a standalone body with only appId and mobile; it does not call getCommonParams,
        // so no token is generated or attached. A null mobile leaves the key out, because
        // org.json's put removes a name whose value is null.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appId", "TYJ");
            jsonObject.put("mobile", mobile);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 注册
     * @param mobile 手机号
     * @param verifyCode 验证码
     * @param password 密码
     * @param userInviteCode 邀请码
     */
    public static String registerData(Context context, String mobile, String verifyCode, String password, String userInviteCode) {
        // Builds a standalone registration body rather than starting from getCommonParams, so it
        // carries channelId and device data but no token or version field. The device fields are
        // read through the supplied context.
        JSONObject jsonObject = new JSONObject();
        String deviceUniqueId = MethodCommon.getDeviceId(context);
        String deviceModel = MethodCommon.getDevice();
        String appVersion = MethodCommon.getVersionName(context);
        String channelId = AppUtil.getChannel();
        try {
            jsonObject.put("appId", "TYJ");
            jsonObject.put("channelId", channelId);
            jsonObject.put("mobile", mobile);
            jsonObject.put("verifyCode", verifyCode);
            // The password is transformed by getSecurityPassword before insertion. A null password
            // throws NullPointerException inside that call, and the catch below handles only
            // JSONException, so that exception reaches the caller.
            jsonObject.put("password", getSecurityPassword(password));
            jsonObject.put("deviceModel", deviceModel);
            jsonObject.put("deviceUniqueId", deviceUniqueId);
            jsonObject.put("appVersion", appVersion);
            jsonObject.put("inviteCode", userInviteCode);
            // inviteType is the text 1, and needBind is the boolean false, so needBind is written
            // as a JSON boolean. Most other values in this class are strings.
            jsonObject.put("inviteType", "1");
            jsonObject.put("needBind", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 密码加密：反转后3DES加密，再两次Base64编码
     */
    public static String getSecurityPassword(String password) {
        String encryptPassword;
        // Trace for abc123: reversing gives 321cba; its bytes in the default charset go to
        // TripleDES.encryptMode; the cipher bytes are Base64-encoded; and that output is
        // Base64-encoded a second time. Nothing here catches exceptions, so a null password fails
        // in the StringBuilder constructor with NullPointerException.
        byte[] encryptedBytes =TripleDES.encryptMode(new StringBuilder(password).reverse().toString().getBytes());
        encryptPassword = new String(Base64.encode(Base64.encode(encryptedBytes)));
        return encryptPassword;
    }

    /**
     * 登录
     * @param mobile 手机号
     * @param password 密码
     * @param ifAutoLogin 是否自动登录
     */
    public static String loginData(Context context, String mobile, String password,String ifAutoLogin) {
        // Unlike getCommonParams, this method reads the token from SharedPreferences under the key
        // token and defaults to an empty string. It generates no UUID when the token is missing,
        // and it leaves the LoginEntry singleton untouched.
        JSONObject jsonObject = new JSONObject();
        String deviceModel = MethodCommon.getDevice();
        String deviceUniqueId = MethodCommon.getDeviceId(context);
        String appVersion = MethodCommon.getVersionName(context);
        SharedPreferencesUtil sp = new SharedPreferencesUtil(context);
        String token = sp.getString("token", "");
        try {
            jsonObject.put("appId", "TYJ");
            jsonObject.put("token",token);
            jsonObject.put("mobile", mobile);
            jsonObject.put("password", getSecurityPassword(password));
            jsonObject.put("deviceModel", deviceModel);
            jsonObject.put("deviceUniqueId", deviceUniqueId);
            jsonObject.put("appVersion", appVersion);
            // ifAutoLogin is passed through unchanged as a string. The body has no version,
            // clientType or User-Agent fields, because it is not built on getCommonParams.
            jsonObject.put("ifAutoLogin", ifAutoLogin);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * 验证该手机是否注册
     * @param mobile 手机号
     */
    public static String checkMobileRegisteredData(String mobile) {
        // Has the same two-field shape as sendVerifyCodeData: appId and mobile only, with no
        // common parameters and no token.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appId", "TYJ");
            jsonObject.put("mobile", mobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 验证密码
     * @param password 密码
     */
    public static String checkUserPassword(String password) {
        // Starts from getCommonParams, so the body carries the session token and device fields,
        // then adds the password in the same reversed, encrypted and double-encoded form used by
        // loginData and registerData.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("password", getSecurityPassword(password));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * 公共请求参数：appId、token、version及设备信息
     */
    public static JSONObject getCommonParams() {
        // Returns a new JSONObject on every call, so callers may add or overwrite keys without
        // affecting other requests. put replaces an existing key, and that is how
        // saveUserStepData, bindDevice and the health-plan day update change clientType or the
        // device fields after the common values are set.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appId", "TYJ");
            // Checks the token on the shared LoginEntry singleton. When it is null or empty, a
            // UUID from AppUtil is stored there first, so this call and every later one, from any
            // builder, send the same value until something else replaces it.
            if (TextUtils.isEmpty(LoginEntry.Instance().getToken())) {//没有token时生成UUID作为token
                LoginEntry.Instance().setToken(AppUtil.getUUId());
            }
            jsonObject.put("token", LoginEntry.Instance().getToken());

            // version is the fixed text 1. It is separate from appVersion, which holds the
            // installed version name read below.
            jsonObject.put("version", "1");

            String deviceModel = MethodCommon.getDevice();
            String deviceUniqueId = MethodCommon.getDeviceId(TyjApp.getInstance());
            String appVersion = MethodCommon.getVersionName(TyjApp.getInstance());
            jsonObject.put("deviceModel", deviceModel);
            jsonObject.put("deviceUniqueId", deviceUniqueId);
            jsonObject.put("appVersion", appVersion);
            jsonObject.put("clientType", "android");
            // The user agent is repeated in the body under the key User-Agent, with the same value
            // getHeaders sends as a real header.
            jsonObject.put("User-Agent", MethodCommon.getUserAgent(TyjApp.getInstance()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 忘记密码
     * @param mobile 手机号
     * @param verifyCode 验证码
     * @param password 密码
     */
    public static String forgetPasswordSaveData(String mobile, String verifyCode, String password) {
        // A standalone body like registerData: appId, mobile, verifyCode and the encrypted new
        // password, with no token and no device fields.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appId", "TYJ");
            jsonObject.put("mobile", mobile);
            jsonObject.put("verifyCode", verifyCode);
            jsonObject.put("password", getSecurityPassword(password));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 完善资料
     * @param key 资料关键字
     * @param value 对应资料值
     */
    public static String savePropertyData(String key, String value) {
        // A generic single-field profile update. The property name goes under key and its value
        // under value. saveSwitchPush and savePropertyOfCityData send the same shape with a fixed
        // key.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("key", key);
            jsonObject.put("value", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 完善资料（城市）
     * @param provinceName 省份名称
     * @param cityId 城市id
     * @param cityName 城市名称
     */
    public static String savePropertyOfCityData(String provinceId, String provinceName, String cityId, String cityName) {
        // Uses the key/value shape with key fixed to city and the city name as value, and adds
        // cityId and provinceName as extra fields next to them.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("key", "city");
            jsonObject.put("value", cityName);
            jsonObject.put("cityId", cityId);
            jsonObject.put("provinceName", provinceName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 重置密码
     * @param password 新密码
     */
    public static String saveResetPasswordData(String password) {
        // Carries the session token from getCommonParams plus the encrypted password. Neither an
        // old password nor a verification code is included.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("password", getSecurityPassword(password));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /********************************************************************************************************/
    /*****************************************   省市   ********************************************************/
    /********************************************************************************************************/
    /**
     * 省级select
     */
    public static String getProvinceTreeMapData() {
        // The province list takes no filter, so the body is the common parameters alone.
        return getCommonParams().toString();
    }

    /**
     * 城市select
     */
    public static String getCityTreeMapData(String provinceId, String provinceName) {
        // Filters by province and sends both the id and the display name exactly as given; a null
        // for either one drops that key.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("provinceId", provinceId);
            jsonObject.put("provinceName", provinceName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Sends the raw search text under searchStr on top of the common parameters. An empty string
     * is sent as is, while null drops the key.
     */
    public static String searchCityListData(String searchStr) {
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("searchStr", searchStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Unlike sendVerifyCodeData, this starts from getCommonParams, so it carries the token and
     * device fields in addition to mobile, and it has no appId other than the common one.
     */
    public static String setSendVerifyCodeData(String mobile) {
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("mobile", mobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Identical to setSendVerifyCodeData except for isWeixin, which is always the text 0.
     */
    public static String setSendVerifyCodeWechat(String mobile) {
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("mobile", mobile);
            jsonObject.put("isWeixin","0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 手机号绑定
     */
    public static String saveRebindMobileData(String mobile, String password, String verifyCode) {
        // Sends the new mobile, the encrypted password and the verification code together in one
        // body. A null password throws out of getSecurityPassword before any of them matter.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("mobile", mobile);
            jsonObject.put("password", getSecurityPassword(password));
            jsonObject.put("verifyCode", verifyCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
    /**
     * 保存推送开关状态
     */
    public static String saveSwitchPush(int i){
        // The int is turned into text, so 1 is sent as the string 1. The key/value shape is the
        // same one savePropertyData builds, with key set to switchPush.
        JSONObject jsonObject = getCommonParams();
        try{
            jsonObject.put("key", "switchPush");
            jsonObject.put("value", i+"");
        }catch (JSONException e){
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /********************************************************************************************************/
    /*****************************************  头条  ********************************************************/
    /********************************************************************************************************/

    /**
     * 文件上传token
     */
    public static String getQiNiuTokenData() {
        // The upload-token request needs only the common parameters.
        return getCommonParams().toString();
    }

    /**
     * 头条
     */
    public static String getNewCmsInfosData(int pageSize) {
        // pageSize is converted to text, so 10 is sent as the string 10, which matches how the
        // other int paging fields here are sent.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("pageSize", pageSize + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * All three values are passed through without conversion. pageSize is already a string here,
     * unlike the int parameter of getNewCmsInfosData.
     */
    public static String removeCmsInfoData(String cmsInfoId, String pageSize, String type) {
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("cmsInfoId", cmsInfoId );
            jsonObject.put("pageSize", pageSize );
            jsonObject.put("type", type );
        } catch (JSONException e){
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 头条详情
     */
    public static String getCmsInfoDetailData(String cmsInfoId) {
        // Only cmsInfoId is added; the session token from getCommonParams identifies the viewer.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("cmsInfoId", cmsInfoId);
        } catch (JSONException e){
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 点赞
     */
    public static String insertPraiseCountData(String cmsInfoId) {
        // Has the same body shape as getCmsInfoDetailData; the two produce identical strings for
        // the same id and state.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("cmsInfoId", cmsInfoId );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * 活动列表
     * @param pageIndex 页码
     */
    public static String getActivityListData(Context context, int pageIndex) {
        // Converts pageIndex to text, then adds versionCode and versionName read through the
        // supplied context. These come on top of the appVersion that getCommonParams already reads
        // from the application instance.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("pageIndex", pageIndex + "");
            jsonObject.put("versionCode", MethodCommon.getVersionCode(context));
            jsonObject.put("versionName", MethodCommon.getVersionName(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * 活动详情
     * @param id 活动ID
     */
    public static String getActivityDetailData(String id) {
        // Only the activity id is added to the common parameters.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * 活动报名列表
     * @param signStatus 报名状态
     */
    public static String getActivityEnrollListData(String signStatus) {
        // signStatus is passed through as text; a null value leaves the key out.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("signStatus", signStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 活动报名详情
     * @param id 报名ID
     */
    public static String activityEnrollDetailData(String id) {
        // Has the same body shape as getActivityDetailData, with one id field under the key id.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * 更新活动报名状态
     * @param signStatus 报名状态
     * @param enrollId   报名ID
     */
    public static String updateActivityEnrollSignStatusData(String signStatus, String enrollId) {
        // Both values are passed through as given; the enrollment is identified by enrollId, not
        // by id.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("signStatus", signStatus);
            jsonObject.put("enrollId", enrollId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 验证手机号是否报名
     * @param activityId 活动ID
     * @param mobile 手机号
     * @param ifCpaTain 报名身份
     */
    public static String checkCaptainEnrollData(String activityId, String mobile, String ifCpaTain) {
        // ifCpaTain is sent under exactly that spelling, so renaming the key changes the request.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("activityId", activityId);
            jsonObject.put("mobile", mobile);
            jsonObject.put("ifCpaTain", ifCpaTain);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * 组队报名
     * @param activityId 活动ID
     * @param receiveAddressId 地址ID
     * @param donationMoney 捐款金额
     * @param enrollNum 人数
     * @param activityMember 队员集合
     */
    public static String saveTeamEnrollData(Context context, String activityId, String receiveAddressId, String donationMoney, String enrollNum, String activityMember) {
        // activityMember is a single string, so any member list must already be serialised text;
        // put stores it as a JSON string value, escaped, not as a nested array. Version code and
        // name come from the supplied context.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("activityId", activityId);
            jsonObject.put("receiveAddressId", receiveAddressId);
            jsonObject.put("donationMoney", donationMoney);
            jsonObject.put("enrollNum", enrollNum);
            jsonObject.put("activityMember", activityMember);
            jsonObject.put("versionCode", MethodCommon.getVersionCode(context));
            jsonObject.put("versionName", MethodCommon.getVersionName(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }



    /********************************************************************************************************/
    /*****************************************  消息中心  ********************************************************/
    /********************************************************************************************************/
    /**
     * 按类别处理消息
     */
    public static String deleteCategoryData(String category) {
        // Only the category is added; any value, including an empty string, is sent as given.
        JSONObject jsonObject = getCommonParams();
        try{
            jsonObject.put("category" , category);
        } catch (JSONException e){
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
    /**
     * 消息列表，类别为"5"时附加isInfo
     */
    public static String messageListData(String pageIndex, String category, String isInfo) {
        // isInfo is added only when category equals 5, so for any other category that argument is
        // ignored. category must be non-null, because equals is called on it, and the resulting
        // NullPointerException is not caught by the JSONException handler.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("pageIndex", pageIndex);
            jsonObject.put("category", category);
            if ( category.equals("5")){
                jsonObject.put("isInfo", isInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 消息批量删除
     */
    public static String messageDeleteData(String messageIds) {
        // messageIds is one string holding all the ids; its separator is up to the caller, and it
        // is stored as plain JSON text.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("messageIds", messageIds);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 更新消息状态
     * @param messageId 消息ID
     * @param messageStatus 消息状态
     */
    public static String updateStatusData(String messageId, String messageStatus) {
        // Both the message id and the new status are passed through as text.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("messageId", messageId);
            jsonObject.put("messageStatus", messageStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
    /********************************************************************************************************/
    /****************************************  消息中心二级页面接口  *****************************************/
    /********************************************************************************************************/

    /**
     * 申请详情
     * @param applyId 申请ID
     */
    public static String applyDetailData(String applyId) {
        // Only applyId is added to the common parameters.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("applyId", applyId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 邀请详情
     * @param inviteId 邀请ID
     */
    public static String inviteDetailData(String inviteId) {
        // Only inviteId is added to the common parameters.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("inviteId", inviteId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * 同意或拒绝申请
     * @param id 申请ID
     * @param memberRole 用户角色
     * @param type 同意或拒绝
     */
    public static String agreeRefuseApplyData(String id, String memberRole,  String type) {
        // The choice to agree or refuse travels in type, next to the role the member would take.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("id", id);
            jsonObject.put("memberRole", memberRole);
            jsonObject.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * 接受或者拒绝邀请
     * @param id 邀请ID
     * @param type 接受或拒绝
     */
    public static String agreeRefuseInviteData(String id, String type) {
        // Like agreeRefuseApplyData but without memberRole; type carries the accept or refuse
        // choice.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("id", id);
            jsonObject.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 日项目数据
     * @param recordDate 记录日期
     * @param projectType 项目类型
     * @param targetType 目标类型
     * @param dataSource 数据来源
     */
    public static String stepDayData(String recordDate, String projectType, String targetType, String dataSource) {
        // All four filters are passed through as text; a null for any one drops that key from the
        // body.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("recordDate", recordDate);
            jsonObject.put("projectType", projectType);
            jsonObject.put("targetType", targetType);
            jsonObject.put("dataSource", dataSource);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 保存用户步数
     */
    public static String saveUserStepData(Context context, String stepTotal ) {

        // Reads the step data source first. When it is 0, the device id and model come from the
        // phone; when it is 1, they come from the wearable settings through HeHaUtil. Any other
        // value leaves deviceType at 0 and both the id and the model empty. The source must be
        // non-null, since equals is called on it.
        String dataStep = HeHaUtil.Instance().getStepDataSource(context);
        String deviceType = "0";
        String deviceUniqueId = "";
        String deviceModel = "";
        if(dataStep.equals("0")){
            deviceUniqueId = MethodCommon.getDeviceId(context);
            deviceModel = MethodCommon.getDevice();
            deviceType = "0";
        }else if(dataStep.equals("1")){
            deviceUniqueId = HeHaUtil.Instance().getDeviceUniqueId(context);
            String deviceTypeName = HeHaUtil.Instance().getDeviceTypeName(context);
            // Maps the wearable's type name to a model and a type code: the first name checked
            // gives type 3, the second gives type 2, and any other name gives an empty model and
            // type 0, the same code the phone uses. deviceTypeName must be non-null for equals.
            if(deviceTypeName.equals("HeHa Dao")){
                deviceModel = "HeHa Dao";
                deviceType = "3";
            }else if(deviceTypeName.equals("HeHa Qi")){
                deviceModel = "HeHa Qi";
                deviceType = "2";
            }else {
                deviceModel = "";
                deviceType = "0";
            }
        }
        String appVersion = MethodCommon.getVersionName(context);
        // These puts overwrite the same-named keys that getCommonParams set. clientType becomes
        // the device type code instead of android, and deviceModel and deviceUniqueId switch to
        // the source chosen above; for source 1 with an unknown device, both are empty strings.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("stepTotal", stepTotal );
            // kmTotal and calories are always the text 0; only stepTotal carries a measured value.
            jsonObject.put("kmTotal", "0");
            jsonObject.put("calories", "0" );
            jsonObject.put("clientType", deviceType );
            jsonObject.put("dataSource", dataStep );
            jsonObject.put("deviceModel", deviceModel);
            jsonObject.put("deviceUniqueId", deviceUniqueId );
            jsonObject.put("appVersion", appVersion );
            if(dataStep.equals("0")){//手机步数需要增加开机时长和开机至今的步数
                // The system step count is sent only when the isStepPermission preference is true,
                // and 0 otherwise. bootLong is SystemClock.elapsedRealtime, the milliseconds since
                // boot including deep sleep, sent as text.
                int mobileStep = StepService.getSystemStep(context);
                SharedPreferencesUtil sp = new SharedPreferencesUtil(context);
                boolean isStepPermission = sp.getBoolean("isStepPermission" , false);//是否有计步权限
                mobileStep = isStepPermission ? mobileStep : 0;
                jsonObject.put("mobileStepTotal", mobileStep+"" );
                jsonObject.put("bootLong", SystemClock.elapsedRealtime()+"" );
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Serialised before the two boot-bound keys are removed, so the returned body includes
        // them while the stored copy does not. Moving this line below the removals would drop them
        // from the request as well.
        String params = jsonObject.toString();

        // For any source other than 0 the two keys were never added, hence the has checks. The
        // object is modified in place, which is safe only because params was already captured as a
        // string.
        if(jsonObject.has("mobileStepTotal")){
            jsonObject.remove("mobileStepTotal");
        }
        if(jsonObject.has("bootLong")){
            jsonObject.remove("bootLong");
        }
        //保存去掉开机数据后的步数参数
        TrayAppPreferencesUtil.getInstance(context).setStepJsonParams(jsonObject.toString());
        // The caller receives the full body; the Tray store keeps the same token, step total and
        // device fields without mobileStepTotal and bootLong.
        return params;
    }

    /**
     * 保存用户目标
     */
    public static String saveUserTargetData(String projectType, String targetType, String targetNum) {
        // projectType, targetType and targetNum are all text; targetNum is not converted or
        // validated here.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("projectType", projectType);
            jsonObject.put("targetType", targetType);
            jsonObject.put("targetNum", targetNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 历史数据
     */
    public static String getHistoryStepListData(String type) {
        // Only type is added, and it is passed through as given.
        JSONObject jsonObject = getCommonParams();
        try{
            jsonObject.put("type" , type);
        } catch (JSONException e){
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /********************************************************************************************************/
    /********                                     体检测试接口                 *******************************/
    /********************************************************************************************************/

    /**
     * 获取最新一次问卷进度
     * @param complated 问卷是否完成
     */
    public static String postHealthtestv2GetLastestProgress(String complated) {
        // complated is sent under exactly that spelling; the value is passed through as text.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("complated", complated);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 获取测试问题
     */
    public static String postHealthtestv2GetHtQuestions() {
        // The question list needs only the common parameters.
        return getCommonParams().toString();
    }

    /**
     * 开始问卷
     */
    public static String postHealthtestv2StartProgress() {
        // Starting a questionnaire sends only the common parameters; the progress id used by later
        // calls is not created here.
        return getCommonParams().toString();
    }

    /**
     * 提交答案
     * @param progressId 问卷进度ID
     * @param questionId 问题ID
     * @param optionId 答案ID
     */
    public static String postHealthtestv2SubmitAnswer(String progressId, String questionId, String optionId) {
        // progressId, questionId and optionId identify one answer; each is passed through as text.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("progressId", progressId);
            jsonObject.put("questionId", questionId);
            jsonObject.put("optionId", optionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 提交进度
     * @param progressId 问卷进度ID
     * @param questionId 问题ID
     * @param optionId 答案ID
     */
    public static String postHealthtestv2SubmitProgress(String progressId, String questionId, String optionId) {
        // Produces a body identical in shape to postHealthtestv2SubmitAnswer's, so the two return
        // the same string for the same arguments and state.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("progressId", progressId);
            jsonObject.put("questionId", questionId);
            jsonObject.put("optionId", optionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 获取结果
     * @param progressId 问卷进度ID
     * @param userId 用户ID
     */
    public static String postHealthtestv2ProgressResult(String progressId, String userId) {
        // userId is sent explicitly in addition to the session token from getCommonParams.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("progressId", progressId);
            jsonObject.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 获取方案
     * @param type 类型
     * @param tagId 标签ID
     */
    public static String postHealthtestv2GetHtScheme(String type, String tagId) {
        // type and tagId are passed through as text.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("type", type);
            jsonObject.put("tagId", tagId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 获取进行中的问卷问题
     * @param progressId 问卷进度ID
     */
    public static String postHealthtestv2GetContProgHtQuestions(String progressId) {
        // Only the progress id is added, so the questions returned depend on that progress record.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("progressId", progressId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 获取用户问卷标签
     * @param progressId 问卷进度ID
     * @param classifyId 分类ID
     * @param classifySeq 分类级别
     */
    public static String postHealthtestv2GetProgressUserTagList(String progressId, String classifyId, String classifySeq) {
        // The three filters are passed through unchanged as text.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("progressId", progressId);
            jsonObject.put("classifyId", classifyId);
            jsonObject.put("classifySeq", classifySeq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 提交全部答案
     * @param answers 答案集合
     */
    public static String postHealthtestv2SubmitAllAnswer(String answers) {
        // answers is one string, so all answers must already be serialised together; put stores it
        // as escaped JSON text, not as a nested array.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("answers", answers);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /********************************************************************************************************/
    /*******************                          个人报名    *******************************/
    /********************************************************************************************************/

    /**
     * 获取报名详细信息
     * @param id ID
     */
    public static String postActivityEnrollDetail(String id) {
        // Only the enrollment id is added to the common parameters.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 获取活动物品规格列表
     * @param activityId 活动ID
     */
    public static String postActivityListSuppliesSpec(String activityId) {
        // Only activityId is added; the same shape is used by postActivityListAddress.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("activityId", activityId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 活动地址
     * @param activityId 活动ID
     */
    public static String postActivityListAddress(String activityId) {
        // Has the same body shape as postActivityListSuppliesSpec, one activityId field.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("activityId", activityId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 保存个人报名信息
     * @param personalSignUpInputInfo 报名信息（姓名，性别，身份证号，手机号，物品，地址等）
     */
    public static String postActivityEnrollSaveEnroll(Context context, PersonalSignUpInputInfo personalSignUpInputInfo) {
        // Flattens the sign-up info into one level and renames several fields on the way: name
        // becomes signName, sexId becomes sex, phone becomes mobile, idCard becomes idNumber, the
        // goods id becomes suppliesSpecId and the address id becomes receiveAddressId. goods and
        // address must be non-null, because their getters are called directly.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("activityId", personalSignUpInputInfo.activityId);
            jsonObject.put("signName", personalSignUpInputInfo.name);
            jsonObject.put("sex", personalSignUpInputInfo.sexId);
            jsonObject.put("mobile", personalSignUpInputInfo.phone);
            jsonObject.put("idNumber", personalSignUpInputInfo.idCard);
            jsonObject.put("suppliesName", personalSignUpInputInfo.goods.getSuppliesName());
            jsonObject.put("suppliesNameId", personalSignUpInputInfo.goods.getSuppliesNameId());
            jsonObject.put("suppliesSpec", personalSignUpInputInfo.goods.getSuppliesSpec());
            jsonObject.put("suppliesSpecId", personalSignUpInputInfo.goods.getId());
            jsonObject.put("receiveAddress", personalSignUpInputInfo.address.getReceiveAddress());
            jsonObject.put("receiveAddressId", personalSignUpInputInfo.address.getId());
            jsonObject.put("dailyEndTime", personalSignUpInputInfo.address.getDailyEndTime());
            jsonObject.put("dailyStartTime", personalSignUpInputInfo.address.getDailyStartTime());
            jsonObject.put("receiveStartDate", personalSignUpInputInfo.address.getReceiveStartDate());
            jsonObject.put("receiveEndDate", personalSignUpInputInfo.address.getReceiveEndDate());

            // Money and the landline number are copied as they are; version code and name are read
            // through the supplied context.
            jsonObject.put("donationMoney", personalSignUpInputInfo.money);
            jsonObject.put("telephone", personalSignUpInputInfo.telephone);
            jsonObject.put("versionCode", MethodCommon.getVersionCode(context));
            jsonObject.put("versionName",MethodCommon.getVersionName(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * 验证该用户是否报过名
     * @param activityId 活动ID
     * @param mobile 手机号
     */
    public static String postActivityEnrollCheckUserEnroll(String activityId, String mobile) {
        // Both activityId and mobile are sent, so the check targets the given number rather than
        // the signed-in account alone.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("activityId", activityId);
            jsonObject.put("mobile", mobile);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 获取用户身份
     */
    public static String postHomememberGetMemberIdentity() {
        // Needs only the common parameters.
        return getCommonParams().toString();
    }

    /**
     * 创建家庭
     * @param homeName 家庭名称
     * @param homePhoto 家庭图像
     * @param backgroundPhoto 背景图像
     * @param familyRole 家庭角色
     */
    public static String postHomeinfoCreateHome(String homeName, String homePhoto, String backgroundPhoto, int familyRole) {
        // familyRole is an int converted to text, so 2 is sent as the string 2; the photo fields
        // are passed through as given.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("homeName", homeName);
            jsonObject.put("homePhoto", homePhoto);
            jsonObject.put("backgroundPhoto", backgroundPhoto);
            jsonObject.put("familyRole", familyRole+"");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 查询家庭列表
     * @param keyword 关键字
     * @param pageIndex 页码
     * @param pageSize 页大小
     */
    public static String postHomeinfoSearchHome(String keyword, int pageIndex, int pageSize) {
        // Both paging ints become text, for example pageIndex 1 and pageSize 20 are sent as the
        // strings 1 and 20.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("keyword", keyword);
            jsonObject.put("pageIndex", pageIndex+"");
            jsonObject.put("pageSize", pageSize+"");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 申请加入家庭
     * @param homeId 家庭ID
     * @param dealRemark 备注信息
     */
    public static String postHomememberApplyMember(String homeId, String dealRemark) {
        // The home id and the remark are passed through; a null remark drops that key.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("homeId", homeId);
            jsonObject.put("dealRemark", dealRemark);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 获取家庭主页信息
     * @param homeId 家庭ID
     * @param ifhomeIndex 是否是家庭主页
     * @param memberId 成员ID
     */
    public static String postHomeinfoGetHomeInfo(String homeId, String ifhomeIndex, String memberId) {
        // ifhomeIndex and memberId are passed through as text alongside the home id.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("homeId", homeId);
            jsonObject.put("ifhomeIndex", ifhomeIndex);
            jsonObject.put("memberId", memberId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 判定用户是否已经加入家庭
     */
    public static String postHomememberUserHasJoinHome() {
        // Needs only the common parameters.
        return getCommonParams().toString();
    }

    /**
     * 获取申请详情
     * @param applyId 申请ID
     */
    public static String postHomememberApplyDetail(String applyId) {
        // Only applyId is added to the common parameters.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("applyId", applyId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 撤销申请
     * @param applyId 申请ID
     */
    public static String postHomememberRevokeApply(String applyId) {
        // Has the same body shape as postHomememberApplyDetail, one applyId field.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("applyId", applyId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 查询用户
     * @param keyword 关键字
     * @param pageIndex 页码
     * @param pageSize 页大小
     */
    public static String postHomememberSearchUser(String keyword, int pageIndex, int pageSize) {
        // The paging ints become text, as in postHomeinfoSearchHome.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("keyword", keyword);
            jsonObject.put("pageIndex", pageIndex+"");
            jsonObject.put("pageSize", pageSize+"");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 邀请用户加入家庭
     * @param homeId 家庭ID
     * @param invitedUserId 受邀请人ID
     * @param memberRole 成员类型
     * @param inviteRemark 邀请说明
     */
    public static String postHomememberInviteMember(String homeId, String invitedUserId, String memberRole, String  inviteRemark) {
        // All four values are passed through as text; a null remark drops inviteRemark from the
        // body.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("homeId", homeId);
            jsonObject.put("invitedUserId", invitedUserId);
            jsonObject.put("memberRole", memberRole);
            jsonObject.put("inviteRemark", inviteRemark);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 获取可以指定的成员类型
     * @param type 指定类型
     */
    public static String postHomememberGetSelectableMemberIdentity(String type) {
        // Only the type is added; its value is passed through as given.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 退出家庭
     * @param homeId 家庭ID
     */
    public static String postHomememberQuitHome(String homeId) {
        // Only homeId is added to the common parameters.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("homeId", homeId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 更新家庭信息
     * @param inputInfo 更新参数
     */
    public static String postHomeinfoUpdateHome(UpdateSmallHomeRequest inputInfo) {
        // Copies each getter of the request object into a key of the same name. A getter that
        // returns null leaves its key out, because put removes a null mapping.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("id", inputInfo.getId());
            jsonObject.put("homeName", inputInfo.getHomeName());
            jsonObject.put("homePhoto", inputInfo.getHomePhoto());
            jsonObject.put("backgroundPhoto", inputInfo.getBackgroundPhoto());
            jsonObject.put("homeSlogan", inputInfo.getHomeSlogan());
            jsonObject.put("homeProvince", inputInfo.getHomeProvince());
            jsonObject.put("homeCity", inputInfo.getHomeCity());
            jsonObject.put("ifSearch", inputInfo.getIfSearch());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 更新家庭是否可被搜索
     * @param id 家庭ID
     * @param ifSearch 是否可被搜索
     */
    public static String postHomeinfoUpdateHome(String id, String ifSearch) {
        // A narrow overload of the method above: only id and ifSearch are sent, and the other home
        // fields are left out of the body.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("id", id);
            jsonObject.put("ifSearch", ifSearch);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 更新成员身份
     * @param homeId 家庭ID
     * @param datas 成员变动集合
     */
    public static String postHomememberUpdateAllMemberRole(String homeId, String datas) {
        // datas is one string, so member changes must already be serialised; it is stored as JSON
        // text, not as an array.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("homeId", homeId);
            jsonObject.put("datas", datas);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 获取成员信息
     * @param targetMemberId 目标成员ID
     * @param memberId 查询用户的成员ID
     */
    public static String postHomememberMemberInfo(String targetMemberId, String memberId) {
        // Two member ids are sent: the member being looked at and the member making the request.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("targetMemberId", targetMemberId);
            jsonObject.put("memberId", memberId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 成员备注
     * @param memberId 成员ID
     * @param remark 备注
     * @param remarkMemberId 被备注人的成员ID
     */
    public static String postHomememberMemberRemark(String memberId, String remark, String remarkMemberId) {
        // memberId, remark and remarkMemberId are passed through as text; a null remark drops that
        // key.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("memberId", memberId);
            jsonObject.put("remark", remark);
            jsonObject.put("remarkMemberId", remarkMemberId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 删除成员
     * @param homeId 家庭ID
     * @param memberId 成员ID
     */
    public static String postHomememberDeleteMember(String homeId, String memberId) {
        // Both homeId and memberId are passed through as given.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("homeId", homeId);
            jsonObject.put("memberId", memberId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 获取banner
     * @param position 位置
     */
    public static String postBannerListBanner(String position) {
        // Only position is added; it selects which banner slot is requested.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("position", position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 查看用户信息
     * @param homeId 家庭ID
     * @param targetUserId 目标用户ID
     */
    public static String postHomememberGetUserInfo(String homeId, String targetUserId) {
        // homeId and targetUserId are passed through as given.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("homeId", homeId);
            jsonObject.put("targetUserId", targetUserId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /********************************************************************************************************/
    /*****************************************  资讯  ********************************************************/
    /********************************************************************************************************/

    /**
    * 栏目
     */
    public static String postCmsSectionGetSection() {
        // The section list needs only the common parameters.
        return getCommonParams().toString();
    }

    /**
    * 根据栏目获取资讯
    * @param sectionId 栏目ID
    * @param pageSize 一页大小
    * @param refreshTime 刷新标志
     */
    public static String postCmsGetCmsBySection(String sectionId, String pageSize, String refreshTime) {
        // pageSize and refreshTime are already strings and are passed through without conversion.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("sectionId", sectionId);
            jsonObject.put("pageSize", pageSize);
            jsonObject.put("refreshTime", refreshTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 搜索资讯
     * @param keyword 关键字
     * @param pageIndex 页码
     * @param pageSize 页大小
     */
    public static String postCmsSearchCmsInfos(String keyword, int pageIndex, int pageSize) {
        // The paging ints become text, as in the other search builders.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("keyword", keyword);
            jsonObject.put("pageIndex", pageIndex+"");
            jsonObject.put("pageSize", pageSize+"");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
    * 用户反馈
    * @param contact 联系方式
    * @param content 反馈内容
    */
    public static String saveUserFeedbackData(String contact, String content) {
        // contact and content are passed through as text; a null contact drops that key.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("contact", contact);
            jsonObject.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
    * 根据id查看健康方案
    * @param projectId 健康方案ID
    */
    public static String getHealthProjectByIdData(String projectId) {
        // Only projectId is added to the common parameters.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("projectId", projectId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
    * 开启健康方案
    * @param projectId 健康方案ID
    * @param startDate 开始时间
    */
    public static String startHealthProjectData(String projectId, String startDate) {
        // startDate is passed through as given; its format is set by the caller.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("projectId", projectId);
            jsonObject.put("startDate", startDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
    * 已开启健康方案列表
    * @param pageIndex 页码
    */
    public static String getHistroyHealthProjectListData(String pageIndex) {
        // pageIndex is already text here and is not converted.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("pageIndex", pageIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }



    /**
    * 用户健康方案详情
    * @param userProjectId 用户健康方案ID
    */
    public static String postHpHealthPlanGetUserHealthProjectDetail(String userProjectId) {
        // Only userProjectId is added to the common parameters.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("userProjectId", userProjectId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 健康方案数据更新
     *
     * @param userProjectId 方案ID
     * @param recordDate    日期
     * @param updateJson    更新数据
     * @param dataSource    数据源
     * @param clientType    客户端类型
     */
    public static String postHpHealthPlanGetUserHealthProjectByDay(String userProjectId, String recordDate, String updateJson, String dataSource, String clientType) {
        // recordDate is sent under the key logDate, and the clientType argument overwrites the
        // android value set by getCommonParams.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("userProjectId", userProjectId);
            jsonObject.put("logDate", recordDate);
            jsonObject.put("updateJson", updateJson);
            jsonObject.put("dataSource", dataSource);
            jsonObject.put("clientType", clientType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
    * 创建订单
    * @param enrollId 报名ID
    */
    public static String postWxpayAppCreateOrder(String enrollId) {
        // Only enrollId is added; the order is tied to the enrollment it names.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("enrollId", enrollId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
    * 放弃健康方案
    * @param userProjectId 用户健康方案ID
    */
    public static String postHpHealthPlanGiveUpHealthPlan(String userProjectId) {
        // Only userProjectId is added, the same shape as the detail request.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("userProjectId", userProjectId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 获取成员信息
     *
     * @param memberId 成员ID
     */
    public static String postHomeinfoGetMemberInfo(String memberId) {
        // Only memberId is added to the common parameters.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("memberId", memberId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }



    /**
    * 活动证书
    * @param id ID
    */
    public static String activityCertData(String id) {
        // Only the id is added to the common parameters.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
    * 获取评论列表
    * @param referId 关联ID
    * @param commentType 评论类型
    * @param pageIndex 页码
    * @param pageSize 页大小
    */
    public static String postCommentQuery(String referId, String commentType, int pageIndex, int pageSize) {
        // The paging ints become text; referId and commentType pass through as given.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("referId", referId);
            jsonObject.put("commentType", commentType);
            jsonObject.put("pageIndex", pageIndex+"");
            jsonObject.put("pageSize", pageSize+"");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
    * 保存评论
    * @param referId 关联ID
    * @param content 评论内容
    * @param ifReply 是否为回复
    * @param replyedUserId 被回复用户ID
    * @param commentType 评论类型
    * @param beContent 被评论内容
    * @param beCommentId 被评论ID
    */
    public static String postCommentSave(String referId, String content, String ifReply, String replyedUserId, String commentType, String beContent, String beCommentId) {
        // All seven values are passed through as text. Fields not used for a top-level comment can
        // be null, which drops their keys.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("referId", referId);
            jsonObject.put("content", content);
            jsonObject.put("ifReply", ifReply);
            jsonObject.put("replyedUserId", replyedUserId);
            jsonObject.put("commentType", commentType);
            jsonObject.put("beContent", beContent);
            jsonObject.put("beCommentId", beCommentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
    * 删除评论
    * @param ids 评论ID列表
    */
    public static String postCommentDelete(String ids) {
        // ids is one string holding every comment id to delete.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("ids", ids);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
    * 话题点赞
    * @param topicId 话题ID
    * @param type 点赞类型
    */
    public static String postTopicTopicLike(String topicId, String type) {
        // topicId and type are passed through as text.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("topicId", topicId);
            jsonObject.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
    * 发布话题
    * @param topicTitle 话题标题
    * @param topicContent 话题内容
    * @param topicImages 话题图片
    */
    public static String publishTopic(String topicTitle, String topicContent, String topicImages) {
        // topicImages is one string; the same key is used by checkImage.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("topicTitle", topicTitle);
            jsonObject.put("topicContent", topicContent);
            jsonObject.put("topicImages", topicImages);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }



    /**
    * 获取话题列表
    * @param pageIndex 页面索引
    */
    public static String getTopiclist(String pageIndex) {
        // pageIndex is already text and is sent unconverted.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("pageIndex", pageIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 获取话题列表
     * @param pageIndex 页面索引
     * @param ifMyTopic 是否为我发布的话题
     */
    public static String getTopiclist2(String pageIndex, String ifMyTopic) {
        // Same as getTopiclist plus ifMyTopic, passed through as text.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("pageIndex", pageIndex);
            jsonObject.put("ifMyTopic", ifMyTopic);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
    * 获取话题详细信息
    * @param topicId 话题ID
    */
    public static String postTopicTopicDetail(String topicId) {
        // Only topicId is added to the common parameters.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("topicId", topicId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
    * 删除话题
    * @param topicId 话题ID
    */
    public static String postTopicTopicDelete(String topicId) {
        // Has the same body shape as postTopicTopicDetail, one topicId field.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("topicId", topicId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
    * 获取我的评论
    * @param commentType 评论类型
    * @param pageIndex 页码
    * @param pageSize 页大小
    */
    public static String postCommentMyComment(String commentType, int pageIndex, int pageSize) {
        // The paging ints become text; commentType is passed through.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("pageIndex", pageIndex+"");
            jsonObject.put("commentType", commentType);
            jsonObject.put("pageSize", pageSize+"");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * The image string is sent under the key topicImages, the same key publishTopic uses.
     */
    public static String checkImage(String imageStr) {
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("topicImages", imageStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }



    /********************************************************************************************************/
    /********                      线下活动接口                                        *******************************/
    /********************************************************************************************************/
    /**
     * 根据id获取活动
     * @param id 活动ID
     */
    public static String postOffActDetail(String id) {
        // Only the activity id is added to the common parameters.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * 创建小队
     * @param teamPhoto 小队图像
     * @param teamName 小队名称
     * @param teamRemark 备注
     * @param quickAddMember 是否快速加入队员
     * @param activityId 活动ID
     */
    public static String postOffActTeamCreateTeam(String teamPhoto, String teamName, String teamRemark, String quickAddMember, String activityId) {
        // All five values are passed through as text; quickAddMember is a string flag, not a
        // boolean.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("teamPhoto", teamPhoto);
            jsonObject.put("teamName", teamName);
            jsonObject.put("teamRemark", teamRemark);
            jsonObject.put("quickAddMember", quickAddMember);
            jsonObject.put("activityId", activityId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 获取活动状态
     */
    public static String getYureStatus() {
        // Needs only the common parameters.
        return getCommonParams().toString();
    }


    /**
     * 获取小队详情
     * @param teamId 小队ID
     */
    public static String getteamDetail(String teamId) {
        // Only teamId is added to the common parameters.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("teamId", teamId );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 获取分配权限
     * @param activityId 活动ID
     * @param teamId 小队ID
     */
    public static String getdistributionPower(String activityId, String teamId) {
        // activityId and teamId are both passed through.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("activityId", activityId );
            jsonObject.put("teamId", teamId );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * 更新小队，空值不提交
     * @param teamId 小队ID
     * @param teamPhoto 小队图像
     * @param teamName 小队名称
     * @param teamRemark 备注
     */
    public static String getupdateTeam(String teamId, String teamPhoto, String teamName, String teamRemark) {
        // TextUtils.isEmpty is true for null and for empty text, so an empty string is treated
        // like null and that key is omitted; only teamId is certain to be present.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("teamId", teamId );
            if(!TextUtils.isEmpty(teamPhoto))jsonObject.put("teamPhoto", teamPhoto );
            if(!TextUtils.isEmpty(teamName))jsonObject.put("teamName", teamName );
            if(!TextUtils.isEmpty(teamRemark))jsonObject.put("teamRemark", teamRemark );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 只带公共参数的请求
     */
    public static String postCommon() {
        // Returns the common parameters alone, for calls that need nothing else.
        return getCommonParams().toString();
    }

    /**
     * 邀请用户加入小队
     * @param teamId 小队ID
     * @param targetUserId 受邀请人ID
     */
    public static String postOffActTeamInviteUser(String teamId, String targetUserId) {
        // teamId and targetUserId are passed through as given.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("teamId", teamId );
            jsonObject.put("targetUserId", targetUserId );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 申请分配权限
     * @param activityId 活动ID
     * @param teamId 小队ID
     */
    public static String postOffActPowerDistributionPower(String activityId, String teamId) {
        // Has the same body shape as getdistributionPower, so the two return identical strings for
        // the same arguments.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("activityId", activityId );
            jsonObject.put("teamId", teamId );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * 退出小队
     * @param teamId 小队ID
     */
    public static String postOffActTeamQuitTeam(String teamId) {
        // Only teamId is added to the common parameters.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("teamId", teamId );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }




    /**
     * 获取小队排行榜
     * @param teamId 小队ID
     * @param activityId 活动ID
     */
    public static String postOffActTeamTeamRank(String teamId, String activityId) {
        // teamId and activityId are passed through as given.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("teamId", teamId );
            jsonObject.put("activityId", activityId );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * 推荐家庭成员
     * @param activityId 活动ID
     */
    public static String postOffActTeamRecommendHomeMember(String activityId) {
        // Only activityId is added to the common parameters.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("activityId", activityId );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 分页获取小队成员
     * @param teamId 小队ID
     * @param activityId 活动ID
     */
    public static String postOffActTeamMemberList(String teamId, String activityId, int pageIndex, int pageSize, String ifTop10int) {
        // The paging ints become text; ifTop10int is already a string and is sent under exactly
        // that key.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("teamId", teamId );
            jsonObject.put("activityId", activityId );
            jsonObject.put("pageIndex", pageIndex+"");
            jsonObject.put("pageSize", pageSize+"");
            jsonObject.put("ifTop10int", ifTop10int);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

 /**
     * 搜索用户
     * @param teamId 小队ID
     * @param keyword 关键字
     * @param pageIndex 页码
     * @param pageSize 页大小
     */
    public static String postOffActTeamSearchUser(String teamId, String keyword, int pageIndex, int pageSize) {
        // teamId and keyword are passed through, and the paging ints become text.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("teamId", teamId );
            jsonObject.put("keyword", keyword);
            jsonObject.put("pageIndex", pageIndex+"");
            jsonObject.put("pageSize", pageSize+"");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * 获取可加入小队的家庭成员
     * @param activityId 活动ID
     */
    public static String postOffActTeamHomeMemberCanJoin(String activityId) {
        // Only activityId is added to the common parameters.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("activityId", activityId );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * 邀请详情
     * @param messageId  邀请消息ID
     */
    public static String inviteDetail(String messageId) {
        // The lookup is by messageId, not by an invite id.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("messageId", messageId );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * 生成外部邀请标识
     * @param teamId  小队ID
     */
    public static String postOffActOuterGenerateInviteOuterUserFlag(String teamId) {
        // Only teamId is added to the common parameters.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("teamId", teamId );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * 分页获取小队
     * @param activityId 活动ID
     * @param keyword 关键字
     * @param pageIndex 页码
     * @param pageSize 页大小
     */
    public static String postOffActTeamTeamList(String activityId, String keyword, int pageIndex, int pageSize) {
        // A null keyword drops that key, and the paging ints become text.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("activityId", activityId);
            jsonObject.put("keyword", keyword);
            jsonObject.put("pageIndex", pageIndex+"");
            jsonObject.put("pageSize", pageSize+"");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * 获取简略小队详情
     * @param activityId 活动ID
     * @param teamId 小队ID
     */
    public static String postOffActTeamSimpleTeamDetail(String activityId, String teamId) {
        // activityId and teamId are both sent.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("activityId", activityId );
            jsonObject.put("teamId", teamId );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * 加入小队
     * @param teamId 小队ID
     */
    public static String postOffActTeamJoinTeam(String teamId) {
        // Only teamId is added to the common parameters.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("teamId", teamId );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * 获取抽奖历史
     * @param teamId 小队ID
     * @param prizeStatus 奖品状态
     * @param pageIndex 页码
     * @param pageSize 页大小
     */
    public static String postDrawrecordDrawRecordHistory(String teamId, String prizeStatus, int pageIndex, int pageSize) {
        // prizeStatus is passed through as text; the paging ints are converted.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("teamId", teamId);
            jsonObject.put("prizeStatus", prizeStatus);
            jsonObject.put("pageIndex", pageIndex+"");
            jsonObject.put("pageSize", pageSize+"");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Only teamId is added to the common parameters.
     */
    public static String acceptInvite(String teamId) {
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("teamId", teamId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Only recordId is added to the common parameters.
     */
    public static String recordDetail(String recordId) {
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("recordId", recordId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /********************************************************************************************************/
    /********                      擂台赛                                       *******************************/
    /********************************************************************************************************/


    /**
     * 擂台赛详情
     * @param gameId 比赛ID
     */
    public static String postGameinfoDetail(String gameId) {
        // Only gameId is added to the common parameters.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("gameId", gameId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 取消参赛
     * @param gameId 比赛ID
     */
    public static String postGamememberQuitGame(String gameId) {
        // Has the same body shape as postGameinfoDetail, one gameId field.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("gameId", gameId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * 获取参与用户
     * @param gameId 比赛ID
     * @param type 类型
     * @param pageIndex 页码
     * @param pageSize 页大小
     */
    public static String postGamememberMemberList(String gameId, String type, int pageIndex, int pageSize) {
        // type is passed through as given, and the paging ints become text.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("gameId", gameId);
            jsonObject.put("type", type);
            jsonObject.put("pageIndex", pageIndex+"");
            jsonObject.put("pageSize", pageSize+"");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * 邀请内部用户
     * @param gameId 比赛ID
     * @param targetUserId 目标用户ID
     */
    public static String postGamememberInviteInnerUser(String gameId, String targetUserId) {
        // gameId and targetUserId are passed through as given.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("gameId", gameId);
            jsonObject.put("targetUserId", targetUserId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * 擂台赛分享链接
     * @param gameId 比赛ID
     */
    public static String postGameinfoShareUrl(String gameId) {
        // Only gameId is added to the common parameters.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("gameId", gameId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * 达到目标
     * @param gameId 比赛ID
     */
    public static String postGamememberAchieveGame(String gameId) {
        // Only gameId is added to the common parameters.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("gameId", gameId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * 擂台列表
     * @param pageIndex 页码
     * @param pageSize 页大小
     */
    public static String gameinfoList(String pageIndex, String pageSize) {
        // Both paging values are already strings and are passed through unconverted.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("pageIndex", pageIndex);
            jsonObject.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * 查询用户
     * @param keyword 关键字
     * @param pageIndex 页码
     * @param pageSize 页大小
     */
    public static String postGamememberSearchUser(String keyword, int pageIndex, int pageSize) {
        // The paging ints become text, as in the other user searches.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("keyword", keyword);
            jsonObject.put("pageIndex", pageIndex+"");
            jsonObject.put("pageSize", pageSize+"");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * 创建擂台赛
     * @param gameName 比赛名称
     * @param gameStartTime 比赛开始时间
     * @param gameEndTime 比赛结束时间
     * @param gameTarget 比赛目标
     * @param gamePhoto 比赛图像
     * @param gameRules 比赛规则，为空时不提交
     */
    public static String gameinfoCreate(String gameName, String gameStartTime, String gameEndTime, String gameTarget, String gamePhoto, String gameRules) {
        // The five required fields are always put, so a null among them simply drops its key.
        // gameRules is added only when non-empty, since TextUtils.isEmpty treats null and empty
        // text alike.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("gameName", gameName);
            jsonObject.put("gameStartTime", gameStartTime);
            jsonObject.put("gameEndTime", gameEndTime);
            jsonObject.put("gameTarget", gameTarget);
            jsonObject.put("gamePhoto", gamePhoto);
            if(!TextUtils.isEmpty(gameRules)){
                jsonObject.put("gameRules", gameRules);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 版本检查
     */
    public static String postAppVersionCheck(String versionCode, String versionName) {
        // Neither key is set by getCommonParams. Appending an empty string turns a null
        // versionName into the text null instead of dropping the key.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("versionCode", versionCode);
            jsonObject.put("versionName", versionName+"");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }



    /**
     * 绑定设备
     */
    public static String bindDevice(String deviceType,String deviceTypeName,String deviceUniqueId){
        // deviceUniqueId overwrites the phone id that getCommonParams put, so the body names the
        // device being bound rather than the phone.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("deviceType", deviceType);
            jsonObject.put("deviceTypeName", deviceTypeName);
            jsonObject.put("deviceUniqueId", deviceUniqueId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * As in bindDevice, the supplied id replaces the phone's deviceUniqueId from the common
     * parameters.
     */
    public static String unbindDevice( String deviceUniqueId) {
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("deviceUniqueId", deviceUniqueId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 明细
     */
    public static String queryPointDetail(String pageIndex, String pageSize) {
        // Both paging values are already strings and are passed through.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("pageIndex", pageIndex);
            jsonObject.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }



    /**
     * 删除头条
     */
    public static String postCmsDeleteByCmsInfoId(String cmsInfoId) {
        // The id is sent under the key referId, not cmsInfoId.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("referId", cmsInfoId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 保存收藏
     */
    public static String postSaveUserCollection(String referId, String collectionType) {
        // referId and collectionType are passed through as text.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("referId", referId);
            jsonObject.put("collectionType", collectionType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 获取收藏列表
     */
    public static String postCmsGetCmsInfoCollections(String subject, int pageIndex) {
        // subject is passed through, and pageIndex becomes text.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("subject", subject);
            jsonObject.put("pageIndex", pageIndex+"");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }



    /**
     * userId is taken from the LoginEntry singleton rather than from a parameter. addressId is
     * added only when non-null, while an empty string is still sent.
     */
    public static String saveAddress(String receiverName, String mobile, String province, String city, String deliveryAddress, String ifDefault,
                                     String addressId, String provinceId, String cityId,
                                     String districtId, String district) {
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("userId", LoginEntry.Instance().getUserId());
            jsonObject.put("receiverName", receiverName);
            jsonObject.put("mobile", mobile);
            jsonObject.put("province", province);
            jsonObject.put("city", city);
            jsonObject.put("deliveryAddress", deliveryAddress);
            jsonObject.put("ifDefault", ifDefault);
            jsonObject.put("provinceId", provinceId);
            jsonObject.put("cityId", cityId);
            jsonObject.put("districtId", districtId);
            jsonObject.put("district", district);
            if (addressId != null) {
                jsonObject.put("addressId", addressId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * userId comes from LoginEntry, and the paging values are already strings.
     */
    public static String queryAddress(String pageIndex, String pageSize) {
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("userId", LoginEntry.Instance().getUserId());
            jsonObject.put("pageIndex", pageIndex);
            jsonObject.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * userId comes from LoginEntry next to the addressId argument.
     */
    public static String deleteAddress(String addressId) {
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("userId", LoginEntry.Instance().getUserId());
            jsonObject.put("addressId", addressId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
    /**
     * Has the same body as deleteAddress, so the two return identical strings for the same id and
     * state.
     */
    public static String setAddressDefault(String addressId) {
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("userId", LoginEntry.Instance().getUserId());
            jsonObject.put("addressId", addressId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /********************************************************************************************************/
    /********************************  用户邀请接口                ******************************************/
    /********************************************************************************************************/
    /**
     * 用户邀请详情
     */
    public static String getUserInviteDetail() {
        // Needs only the common parameters.
        return getCommonParams().toString();
    }
    /**
     * The URL is sent under the key long_url, passed through as given.
     */
    public static String getUserInviteShortDetail(String long_url) {
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("long_url", long_url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /********************************************************************************************************/
    /********************************  报名接口                ******************************************/
    /********************************************************************************************************/
    /**
     * 报名
     */
    public static String saveEnroll(String activityId) {
        // Only activityId is added to the common parameters.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("activityId", activityId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();

    }

    /**
     * Needs only the common parameters.
     */
    public static String getUserMedalDetail() {
        return getCommonParams().toString();
    }
    /**
     * 领取勋章
     */
    public static String receiveMedalByOnlineEnroll(String activityId) {
        // Only activityId is added to the common parameters.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("activityId", activityId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();

    }

    /********************************************************************************************************/
    /********************************  挑战接口                ******************************************/
    /********************************************************************************************************/

    /**
     * 栏目下的挑战卡列表
     */
    public static String getChallengeCardList(int pageIndex, int pageSize, String columnThemeId) {
        // columnThemeId is sent under the key columnId, and the paging ints become text through
        // String.valueOf.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("columnId",columnThemeId);
            jsonObject.put("pageIndex",String.valueOf(pageIndex));
            jsonObject.put("pageSize",String.valueOf(pageSize));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 栏目下指定规则类型的挑战卡列表
     */
    public static String getChallengeCardList(int pageIndex, int pageSize, String columnId, int ruleType) {
        // Same as the three-argument overload plus ruleType, converted from int to text.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("columnId",columnId);
            jsonObject.put("pageIndex",String.valueOf(pageIndex));
            jsonObject.put("pageSize",String.valueOf(pageSize));
            jsonObject.put("ruleType",String.valueOf(ruleType));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 检查用户挑战限制
     */
    public static String checkUserChallengeLimited(String cardId, String userId) {
        // cardId and userId are sent; userId is an explicit argument here, not read from
        // LoginEntry.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("cardId",cardId);
            jsonObject.put("userId",userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * 通过Id获取挑战卡
     */
    public static String getChallengeCardById(String cardId) {
        // Only cardId is added to the common parameters.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("cardId",cardId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 获取预设封面图片
     */
    public static String getChallengeCoverGallery(int pageIndex , int pageSize) {
        // The paging ints become text through String.valueOf.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("pageIndex",String.valueOf(pageIndex));
            jsonObject.put("pageSize",String.valueOf(pageSize));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * 获取预设宣言列表
     * @param cardId 挑战卡ID
     */
    public static String getChallengeStatement(String cardId) {
        // Only cardId is added to the common parameters.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("cardId",cardId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 创建挑战
     * @param cardId 挑战卡ID
     * @param coverPhoto 封面图片
     * @param slogan 宣言标语
     * @param ruleType 打卡规则
     * @param minNum 最小次数
     * @param maxNum 最大次数
     * @param startTime 开始时间
     * @param ifOpen 是否公开
     */
    public static String saveChallengeInfo(String userId, String cardId, String coverPhoto, String slogan, String ruleType, 
                                           String minNum, String maxNum, String startTime, String ifOpen, 
                                           String ifNeedContractGold, String contractGold, String needApply) {
        // All twelve values are passed through as text without conversion; numeric fields such as
        // minNum, maxNum and contractGold must already be strings.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("userId",userId);
            jsonObject.put("cardId",cardId);
            jsonObject.put("coverPhoto",coverPhoto);
            jsonObject.put("slogan",slogan);
            jsonObject.put("ruleType",ruleType);
            jsonObject.put("minNum",minNum);
            jsonObject.put("maxNum",maxNum);
            jsonObject.put("startTime",startTime);
            jsonObject.put("ifOpen",ifOpen);
            jsonObject.put("ifNeedContractGold",ifNeedContractGold);
            jsonObject.put("contractGold",contractGold);
            jsonObject.put("needApply",needApply);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 获取首页栏目以及挑战卡列表
     */
    public static String getHomeAllList(){
        // Needs only the common parameters.
        return getCommonParams().toString();
    }


    /**
     * 获取英雄列表
     *
     * @param pageIndex 页码
     * @param pageSize 页大小
     */
    public static String getHeroicList(int pageIndex, int pageSize) {
        // The paging ints become text through String.valueOf.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("pageIndex",String.valueOf(pageIndex));
            jsonObject.put("pageSize",String.valueOf(pageSize));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 通过栏目获取挑战
     */
    public static String getChallengeByColumn(String columnID, int pageIndex, int pageSize) {
        // String.valueOf turns a null columnID into the text null, so the key is still sent,
        // unlike getChallengeCardList, which would drop it.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("columnId",String.valueOf(columnID));
            jsonObject.put("pageIndex",String.valueOf(pageIndex));
            jsonObject.put("pageSize",String.valueOf(pageSize));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 挑战搜索，每页20条
     */
    public static String searchChallengeInfoData(String keyword, String ruleType, String challengeType, String ifNeedContractGold, String pageIndex){
        // pageSize is fixed at the text 20, so callers control only pageIndex.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("keyword",keyword);
            jsonObject.put("ruleType",ruleType);
            jsonObject.put("challengeType",challengeType);
            jsonObject.put("ifNeedContractGold",ifNeedContractGold);
            jsonObject.put("pageIndex",pageIndex);
            jsonObject.put("pageSize","20");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 通过ID获取挑战
     */
    public static String getChallengeInfoById(String challengeId) {
        // Only challengeId is added to the common parameters.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("challengeId",challengeId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 获取挑战信息
     */
    public static String getChallengeInfoById(String challengeId, String ifCheckPopup) {
        // Adds ifCheckPopup, passed through as text, to the single-argument overload's body.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("challengeId",challengeId);
            jsonObject.put("ifCheckPopup",ifCheckPopup);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 退出挑战
     */
    public static String exitChallenge(String challengeId) {
        // Only challengeId is added to the common parameters.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("challengeId",challengeId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * 使用道具
     */
    public static String useSpeedShoes(String toolId, String challengeId){
        // toolId and challengeId are passed through as given.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("toolId",toolId);
            jsonObject.put("challengeId",challengeId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 挑战打卡(通过点击提交按钮)，日期中的"-"替换为"/"
     */
    public static String clockInChallengeDataWithButton(String challengeId, String ifUsedTool, String toolId, String clockDate, String clockContent, String clockImages) {
        // The location is read once from the application instance before the try block; every
        // location field below depends on whether that one read returned null.
        JSONObject jsonObject = getCommonParams();
        LocationInfo locationInfo = TyjApp.getInstance().getLocationInfo();
        try {
            jsonObject.put("challengeId",challengeId);
            jsonObject.put("ifUsedTool",ifUsedTool);
            jsonObject.put("toolId",toolId);
            // Each dash in a non-empty date becomes a slash, so a value shaped yyyy-MM-dd is sent
            // as yyyy/MM/dd. An empty or null date leaves clockDate out entirely.
            if(!TextUtils.isEmpty(clockDate)){
            	clockDate = clockDate.replace("-","/");
                jsonObject.put("clockDate",clockDate);
            }
            jsonObject.put("clockContent",clockContent);
            jsonObject.put("clockImages",clockImages);
            // Logging runs only when a location exists; the coordinates are not logged otherwise.
            if( locationInfo != null) {
                Logger.i("walke: ", " RequestData:  clockInChallengeDataWithButton:-------> 维度="+
                        locationInfo.getLat() + "   经度:" + locationInfo.getLng());
            }
            // With no location, every field is an empty string. Otherwise each getter's result has
            // an empty string appended, so a null getter result becomes the text null. nationCode
            // is always empty.
            jsonObject.put("lat",locationInfo == null ? "" : locationInfo.getLat()+"");
            jsonObject.put("lng",locationInfo == null ? "" : locationInfo.getLng()+"");
            jsonObject.put("nation",locationInfo == null ? "" : locationInfo.getNation()+"");
            jsonObject.put("nationCode", "");
            jsonObject.put("province",locationInfo == null ? "" : locationInfo.getProvince()+"");
            jsonObject.put("provinceCode",locationInfo == null ? "" : locationInfo.getProvinceCode()+"");
            jsonObject.put("city",locationInfo == null ? "" : locationInfo.getCity()+"");
            jsonObject.put("cityCode",locationInfo == null ? "" : locationInfo.getCityCode()+"");
            jsonObject.put("street",locationInfo == null ? "" : locationInfo.getStreet()+"");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 挑战打卡
     */
    public static String clockInChallengeData(String challengeId, String ifUsedTool, String toolId, String clockDate, String clockContent, String clockImages) {
        // Unlike clockInChallengeDataWithButton, clockDate is put unchanged, dashes included, and
        // a null date drops the key.
        JSONObject jsonObject = getCommonParams();
        LocationInfo locationInfo = TyjApp.getInstance().getLocationInfo();
        try {
            jsonObject.put("challengeId",challengeId);
            jsonObject.put("ifUsedTool",ifUsedTool);
            jsonObject.put("toolId",toolId);
            jsonObject.put("clockDate",clockDate);
            jsonObject.put("clockContent",clockContent);
            jsonObject.put("clockImages",clockImages);
            if( locationInfo != null) {
                Logger.i("walke: ", " RequestData:  clockInChallengeData:-------> 维度="+
                        locationInfo.getLat() + "   经度:" + locationInfo.getLng());
            }
            // The location fields follow the same rule as in the button variant: empty strings
            // when the location is null, and text conversions of the getters otherwise.
            jsonObject.put("lat",locationInfo == null ? "" : locationInfo.getLat()+"");
            jsonObject.put("lng",locationInfo == null ? "" : locationInfo.getLng()+"");
            jsonObject.put("nation",locationInfo == null ? "" : locationInfo.getNation()+"");
            jsonObject.put("nationCode", "");
            jsonObject.put("province",locationInfo == null ? "" : locationInfo.getProvince()+"");
            jsonObject.put("provinceCode",locationInfo == null ? "" : locationInfo.getProvinceCode()+"");
            jsonObject.put("city",locationInfo == null ? "" : locationInfo.getCity()+"");
            jsonObject.put("cityCode",locationInfo == null ? "" : locationInfo.getCityCode()+"");
            jsonObject.put("street",locationInfo == null ? "" : locationInfo.getStreet()+"");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 删除打卡记录
     */
    public static String deleteClockRecord(String recordId) {
        // Only recordId is added to the common parameters.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("recordId",recordId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 挑战分享
     */
    public static String getTodoChallengeShare(String challengeId) {
        // Only challengeId is added to the common parameters.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("challengeId",challengeId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 获取我的挑战列表
     */
    public static String getMyChallengeList() {
        // Needs only the common parameters.
        return getCommonParams().toString();
    }

    /**
     * 获取历史挑战列表
     */
    public static String getHistoryChallengeList(int pageIndex, int pageSize) {
        // The paging ints become text through String.valueOf.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("pageIndex",String.valueOf(pageIndex));
            jsonObject.put("pageSize",String.valueOf(pageSize));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 删除我的挑战
     * */
    public static String deleteMyChallenge(String challengeId){
        // Only challengeId is added to the common parameters.
        JSONObject jsonObject = getCommonParams();
        try{
            jsonObject.put("challengeId",challengeId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * 获取receiveUser信息
     * */
    public static String getReceiveUserInfo(String challengeId,String receiveUserId){
        // challengeId and receiveUserId are passed through as given.
        JSONObject jsonObject = getCommonParams();
        try{
            jsonObject.put("challengeId",challengeId);
            jsonObject.put("receiveUserId",receiveUserId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 检查用户是否可以打赏工具
     * */
    public static String checkUserLikeForTool(String challengeId,String receiveUserId){
        // Has the same body as getReceiveUserInfo, so the two return identical strings for the
        // same arguments.
        JSONObject jsonObject = getCommonParams();
        try{
            jsonObject.put("challengeId",challengeId);
            jsonObject.put("receiveUserId",receiveUserId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 加入挑战
     */
    public static String joinChallenge(String challengeId, String isInvite, String inviteUserId) {
        // isInvite and inviteUserId are passed through as text; a null inviteUserId drops that
        // key.
        JSONObject jsonObject = getCommonParams();
        try{
            jsonObject.put("challengeId",challengeId);
            jsonObject.put("isInvite",isInvite);
            jsonObject.put("inviteUserId",inviteUserId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 发送邀请消息
     */
    public static String sendInviteMessage(String challengeId, String receiveUserId) {
        // challengeId and receiveUserId are passed through as given.
        JSONObject jsonObject = getCommonParams();
        try{
            jsonObject.put("challengeId",challengeId);
            jsonObject.put("receiveUserId",receiveUserId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 挑战成员列表
     */
    public static String getChallengeMemberList(String challengeId, int pageIndex, int pageSize) {
        // The paging ints become text through String.valueOf.
        JSONObject jsonObject = getCommonParams();
        try{
            jsonObject.put("challengeId",challengeId);
            jsonObject.put("pageIndex",String.valueOf(pageIndex));
            jsonObject.put("pageSize",String.valueOf(pageSize));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 挑战排行榜
     */
    public static String getRankingList(String challengeId, int pageIndex, int pageSize) {
        // Same shape as getChallengeMemberList: challengeId plus converted paging.
        JSONObject jsonObject = getCommonParams();
        try{
            jsonObject.put("challengeId",challengeId);
            jsonObject.put("pageIndex",String.valueOf(pageIndex));
            jsonObject.put("pageSize",String.valueOf(pageSize));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 获取挑战的打卡动态
     */
    public static String getClockInTrendList(String challengeId, int pageIndex, int pageSize) {
        // Same shape as getChallengeMemberList: challengeId plus converted paging.
        JSONObject jsonObject = getCommonParams();
        try{
            jsonObject.put("challengeId",challengeId);
            jsonObject.put("pageIndex",String.valueOf(pageIndex));
            jsonObject.put("pageSize",String.valueOf(pageSize));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 栏目下按规则类型获取挑战列表
     */
    public static String getChallengeListInRuleTypeByColumnId(String columnId, String ruleType, String challengeStatus, int pageIndex, int pageSize) {
        // ruleType and challengeStatus are already strings; only the paging ints are converted.
        JSONObject jsonObject = getCommonParams();
        try{
            jsonObject.put("columnId",columnId);
            jsonObject.put("pageIndex",String.valueOf(pageIndex));
            jsonObject.put("pageSize",String.valueOf(pageSize));
            jsonObject.put("ruleType",ruleType);
            jsonObject.put("challengeStatus",challengeStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 查询挑战栏目主题
     */
    public static String getChallengeColumnThemeList() {
        // Needs only the common parameters.
        return getCommonParams().toString();
    }

    /**
     * 获取挑战信息
     */
    public static String getChallengeInfoByIdUnlimited(String challengeId) {
        // Only challengeId is added to the common parameters.
        JSONObject jsonObject = getCommonParams();
        try{
            jsonObject.put("challengeId",challengeId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 从服务器获取UnionID
     */
    public static String getUnionIDFromServer() {
        // The user id comes from LoginEntry and is sent under the lowercase key userid, unlike the
        // userId key used by the address builders.
        JSONObject jsonObject = getCommonParams();
        try{
            jsonObject.put("userid", LoginEntry.Instance().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 获取UnionID
     */
    public static String getUnionIDList(String code) {
        // Adds code next to the same lowercase userid taken from LoginEntry.
        JSONObject jsonObject = getCommonParams();
        try{
            jsonObject.put("code",code);
            jsonObject.put("userid",LoginEntry.Instance().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 根据unionID获取H5链接
     */
    public static String getH5UrlFromUnionIDList(String unionID, String appName) {
        // unionID is sent under the lowercase key unionid next to appName.
        JSONObject jsonObject = getCommonParams();
        try{
            jsonObject.put("appName",appName);
            jsonObject.put("unionid",unionID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 验证码登录
     */
    public static String getLoginWithCode(String mobile, String loginCode) {
        // Unlike loginData, this starts from getCommonParams, so it carries the token and device
        // fields and sends the code under verifyCode.
        JSONObject jsonObject = getCommonParams();
        try{
            jsonObject.put("mobile",mobile);
            jsonObject.put("verifyCode", loginCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * 注册
     * */
    public static String getRegisterWithPassword(String mobile, String password, String verifyCode, String inviteCode, boolean needBind, boolean isNeedBindPhone) {
        // Starts from getCommonParams, unlike registerData, and adds channelId, appType fixed at 0
        // and the encrypted password. needBind is a JSON boolean written only when isNeedBindPhone
        // is true: for example, arguments true and false leave it out, while false and true send
        // needBind false.
        JSONObject jsonObject = getCommonParams();
        try{
            jsonObject.put("channelId", AppUtil.getChannel());
            jsonObject.put("appType","0");
            jsonObject.put("mobile", mobile);
            jsonObject.put("password", getSecurityPassword(password));
            jsonObject.put("verifyCode", verifyCode);
            jsonObject.put("inviteCode", inviteCode);
            if(isNeedBindPhone) jsonObject.put("needBind", needBind);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 验证码登录
     * */
    public static String getMobileVerifyCodeLogin(String phone, String msgCode, String wxToken) {
        // mobile, verifyCode and wxToken are passed through; a null wxToken drops that key.
        JSONObject jsonObject = getCommonParams();
        try{
            jsonObject.put("mobile", phone);
            jsonObject.put("verifyCode", msgCode);
            jsonObject.put("wxToken", wxToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 通过code获取微信token
     * */
    public static String getWxTokenByCode(String code) {
        // Only code is added to the common parameters.
        JSONObject jsonObject = getCommonParams();
        try{
            jsonObject.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 为打卡记录补充图片和内容
     * */
    public static String postPicToChallenge(String recordId, String clockContent, String clockImage) {
        // Reads the location once, as the clock-in builders do. The single image argument is sent
        // under the plural key clockImages.
        JSONObject jsonObject = getCommonParams();
        LocationInfo locationInfo = TyjApp.getInstance().getLocationInfo();
        try{
            jsonObject.put("recordId", recordId);
            jsonObject.put("clockContent", clockContent);
            jsonObject.put("clockImages", clockImage);
            if(locationInfo != null){
                Logger.i("walke: ", " RequestData:  postPicToChallenge:-------> 维度="+
                        locationInfo.getLat() + "   经度:" + locationInfo.getLng());
            }
            // The location fields follow the same rule as in the clock-in builders: empty strings
            // when the location is null, and text conversions of the getters otherwise.
            jsonObject.put("lat",locationInfo == null ?"":locationInfo.getLat()+"");
            jsonObject.put("lng",locationInfo == null ?"":locationInfo.getLng()+"");
            jsonObject.put("nation",locationInfo == null ?"":locationInfo.getNation()+"");
            jsonObject.put("nationCode", "");
            jsonObject.put("province",locationInfo == null ?"":locationInfo.getProvince()+"");
            jsonObject.put("provinceCode",locationInfo == null ?"":locationInfo.getProvinceCode()+"");
            jsonObject.put("city",locationInfo == null ?"":locationInfo.getCity()+"");
            jsonObject.put("cityCode",locationInfo == null ?"":locationInfo.getCityCode()+"");
            jsonObject.put("street",locationInfo == null ?"":locationInfo.getStreet()+"");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * 获取参与用户
     */
    public static String getJoinerList(String cardId, String columnId, String ruleType) {
        // cardId, columnId and ruleType are passed through as text.
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("cardId", cardId);
            jsonObject.put("columnId", columnId);
            jsonObject.put("ruleType", ruleType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * pageNumber and pageSize are put as JSON numbers, not strings, so page 2 serialises as 2
     * without quotes, unlike the paging fields in the other builders.
     */
    public static String getPageData(int pageSize, int pageNumber){
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("pageNumber", pageNumber);
            jsonObject.put("pageSize", pageSize);
        }catch (JSONException e){
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Only eventID is added, under that exact capitalisation.
     */
    public static String getBannerClick(String eventID){
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("eventID", eventID);
        }catch (JSONException e){
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Only agreementType is added to the common parameters.
     */
    public static String getCheckAgreement(String agreementType){
        JSONObject jsonObject = getCommonParams();
        try {
            jsonObject.put("agreementType", agreementType);
        }catch (JSONException e){
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

}
