package com.velvidex.tyj.stub;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static com.velvidex.tyj.stub.Api.*;

/**
 * Stand-in server: accounts. SMS codes, sign-up, the logins and sessions, the user's profile and
 * settings, regions, agreements, delivery addresses, feedback, the upload token and the WeChat
 * gateway (which refuses what it can't check).
 */
final class UserApi {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final long CODE_LIFE_MS = 5 * 60 * 1000;

    private UserApi() {
    }

    static void register(StubServer s) {
        s.on("/login/v2/sendVerifyCode", r -> sendCode(r, "login", true));
        s.on("/login/forgetPassword/sendVerifyCode.json", r -> sendCode(r, "forget", false));
        s.on("/user/set/rebind/sendVerifyCode.json", r -> {
            r.me();
            if (byMobile(r.db, r.s("mobile")) != null) throw fail("该手机号已注册");
            return sendCode(r, "rebind", false);
        });
        s.on("/login/v2/loginByVerifyCode", r -> {
            Map<String, Object> u = byMobile(r.db, r.s("mobile"));
            if (u == null) throw fail("该手机号未注册");
            if (num(u.get("status")) != 0) throw fail(-304, "账号已被停用");
            useCode(r, "login");
            return login(r.db, u);
        });
        s.on("/login/login.json", r -> {
            Map<String, Object> u = byMobile(r.db, r.s("mobile"));
            if (u == null) throw fail("该手机号未注册");
            if (num(u.get("status")) != 0) throw fail(-304, "账号已被停用");
            if (!r.has("password") || !r.s("password").equals(u.get("password"))) throw fail("账号或密码错误");
            return login(r.db, u);
        });
        s.on("/user/v2/regist", r -> {
            mobile(r);
            if (byMobile(r.db, r.s("mobile")) != null) throw fail("该手机号已注册");
            if (!r.has("password")) throw fail("请输入密码");
            if (r.has("inviteCode") && byInviteCode(r.db, r.s("inviteCode").trim().toUpperCase()) == null) throw fail("邀请码不存在");
            useCode(r, "login");
            return login(r.db, newUser(r));
        });
        s.on("/login/v2/autoLogin", r -> {
            if (r.user == null) throw fail("登录已失效");
            return user(r.db, r.user, r.s("token"));
        });
        s.on("/user/getUserInfo.json", r -> personInfo(r));
        s.on("/regist/checkMobileRegistered.json", r -> {
            mobile(r);
            return byMobile(r.db, r.s("mobile")) != null ? m("description", "该手机号已注册") : m("result", 1, "description", "该手机号未注册");
        });
        s.on("/login/forgetPassword/save.json", r -> {
            Map<String, Object> u = byMobile(r.db, r.s("mobile"));
            if (u == null) throw fail("该手机号未注册");
            if (!r.has("password")) throw fail("请输入密码");
            useCode(r, "forget");
            u.put("password", r.s("password"));
            return m("description", "密码已重置");
        });
        s.on("/user/set/saveRebindMobile.json", r -> {
            Map<String, Object> u = r.me();
            if (!r.s("password").equals(u.get("password"))) throw fail(-209, "密码错误");
            if (byMobile(r.db, r.s("mobile")) != null) throw fail("该手机号已注册");
            useCode(r, "rebind");
            u.put("mobile", r.s("mobile"));
            return m();
        });
        s.on("/user/check/checkUserPassword.json", r ->
                r.s("password").equals(r.me().get("password")) ? m() : m("result", -209, "description", "密码错误"));
        s.on("/user/set/saveResetPassword.json", r -> {
            if (!r.has("password")) throw fail("请输入密码");
            r.me().put("password", r.s("password"));
            return m();
        });
        s.on("/user/set/saveProperty.json", UserApi::saveProperty);
        s.on("/user/set/getUploadToken.json", r -> {
            r.me();
            return m("qiniuToken", Upload.token(r.db));
        });
        s.on("/user/set/saveUserFeedback.json", r -> {
            if (!r.has("content")) throw fail("请输入反馈内容");
            r.db.put("feedback", m("userId", r.uid(), "contact", r.s("contact"), "content", r.s("content")));
            return m("description", "感谢您的反馈");
        });
        // regions (seed): children of a region grouped by the first letter of their pinyin
        s.on("/user/set/getProvinceTreeMap.json", r -> regionTree(r.db, ""));
        s.on("/user/set/getCityTreeMap.json", r -> regionTree(r.db, r.s("provinceId")));
        s.on("/user/set/searchCityList.json", r -> {
            String q = r.s("searchStr").toLowerCase();
            List<Map<String, Object>> found = r.db.find("regions", g -> !q.isEmpty() && num(g.get("level")) == 2
                    && (str(g.get("name")).contains(q) || str(g.get("namePinyin")).toLowerCase().startsWith(q)));
            return m("regionList", found);
        });
        // agreements: the user's consent per agreement type; texts from the seed
        s.on("/user/agreement/check.json", r -> agreement(r, false));
        s.on("/user/agreement/agree.json", r -> agreement(r, true));
        s.on("/user/agreement/getAgreement", r -> {
            Map<String, Object> a = r.db.one("agreements", x -> eq(x.get("agreementType"), r.s("agreementType", "0")));
            if (a == null) throw fail("协议不存在");
            Map<String, Object> out = agreement(r, false);
            out.put("data", pick(a, "agreementType", "agreementTitle", "agreementContent"));
            return out;
        });
        // delivery addresses
        s.on("/user/delivery/address/queryAddressList.json", r -> {
            String uid = r.uid();
            List<Map<String, Object>> l = r.db.find("addresses", a -> eq(a.get("userId"), uid));
            l.sort((a, b) -> num(b.get("ifDefault")) - num(a.get("ifDefault")));
            return m("entityList", page(l, r));
        });
        s.on("/user/delivery/address/saveAddress.json", r -> {
            String uid = r.uid();
            Map<String, Object> a = r.db.get("addresses", r.s("addressId"));
            if (a == null || !eq(a.get("userId"), uid)) a = m("userId", uid);
            if (!r.has("receiverName") || !r.has("mobile") || !r.has("deliveryAddress")) throw fail("请填写完整的收货信息");
            // an edit that didn't pick the area again sends no ids: the stored ones stay
            for (String k : new String[]{"receiverName", "mobile", "province", "provinceId", "city", "cityId", "district", "districtId", "deliveryAddress"})
                if (r.p.containsKey(k) || !a.containsKey(k)) a.put(k, r.s(k));
            a.put("ifDefault", r.i("ifDefault", 0));
            r.db.put("addresses", a);
            if (num(a.get("ifDefault")) == 1 || r.db.find("addresses", x -> eq(x.get("userId"), uid)).size() == 1) setDefault(r.db, uid, a);
            return m("entity", a);
        });
        s.on("/user/delivery/address/setDefaultAddress.json", r -> {
            Map<String, Object> a = ownAddress(r);
            setDefault(r.db, r.uid(), a);
            return m();
        });
        s.on("/user/delivery/address/deleteAddress.json", r -> {
            r.db.del("addresses", ownAddress(r).get("id"));
            return m();
        });
        s.on("/user/trace/info", r -> {
            Map<String, Object> u = r.me();
            int age = num(u.get("age"));
            return m("sex", num(u.get("sex")), "ageRange", age == 0 ? "" : (age / 10 * 10) + "-" + (age / 10 * 10 + 9), "ifBiz", 0);
        });
        // WeChat gateway: the stand-in can't reach WeChat, so it refuses a code it can't check
        // and reports what it keeps (a user is bound to WeChat only by a unionid on the record,
        // which a test arranges). The login refusal is not code 1, which tells the app "WeChat
        // user without a phone: bind one with this token".
        s.on("/wxgateway/wxNativeBind/wechatLogin", r -> { throw fail(2, "微信授权无法校验"); });
        s.on("/wxgateway/wxNativeBind/getUnionidByCode", r -> { throw fail("微信授权无法校验"); });
        s.on("/wxgateway/wxNativeBind/toBindWechat", r -> { r.me(); throw fail("微信授权无法校验"); });
        s.on("/wxgateway/wxNativeBind/getWxUnionId", r -> {
            Object unionid = r.me().get("unionid");
            if (blank(unionid)) throw fail("未绑定微信");
            return m("unionid", unionid);
        });
        // the outside page (appName, a link) opened for the WeChat user who asks
        s.on("/wxgateway/wxNativeBind/getRedirectUrl", r -> {
            String unionid = r.s("unionid"), page = r.s("appName");
            if (unionid.isEmpty() || r.db.one("users", u -> eq(u.get("unionid"), unionid)) == null) throw fail("未绑定微信");
            if (!page.startsWith("http")) throw fail("页面不存在");
            return m("redirect_url", page + (page.contains("?") ? "&" : "?") + "unionid=" + unionid);
        });
        s.on("/wxgateway/wxNativeBind/mobileVerifyCodeLogin", r -> { throw fail("微信授权已失效"); });
    }

    // ---- SMS codes

    private static void mobile(Req r) {
        if (!r.s("mobile").matches("1\\d{10}")) throw fail("请输入正确的手机号");
    }

    /** A new random code for (purpose, mobile); no SMS is sent, so the code goes back with isSendSms 0. */
    private static Map<String, Object> sendCode(Req r, String purpose, boolean newUserFlag) {
        mobile(r);
        Map<String, Object> u = byMobile(r.db, r.s("mobile"));
        if (u != null && num(u.get("status")) != 0) throw fail(-304, "账号已被停用");
        if (purpose.equals("forget") && u == null) throw fail("该手机号未注册");
        // the app takes 4-digit codes (VerificationUtils.checkCode; the rebind and forgotten-password
        // screens trim the field to 4)
        String code = String.format("%04d", RANDOM.nextInt(10000));
        r.db.put("smsCodes", m("id", purpose + ":" + r.s("mobile"), "code", code,
                "expires", System.currentTimeMillis() + CODE_LIFE_MS, "used", false));
        Map<String, Object> out = m("description", "验证码已发送", "verifyCode", code, "isSendSms", newUserFlag ? (Object) 0 : "0");
        if (newUserFlag) out.put("isNewUser", u == null ? 1 : 0);
        return out;
    }

    /** Refuses a wrong, expired or used code; a good one is used up. */
    private static void useCode(Req r, String purpose) {
        mobile(r);
        Map<String, Object> c = r.db.get("smsCodes", purpose + ":" + r.s("mobile"));
        if (c == null || !eq(c.get("code"), r.s("verifyCode").trim()) || Boolean.TRUE.equals(c.get("used"))) throw fail("验证码错误");
        if (((Number) c.get("expires")).longValue() < System.currentTimeMillis()) throw fail("验证码已过期");
        c.put("used", true);
    }

    // ---- users and sessions

    static Map<String, Object> byMobile(Store db, String mobile) {
        return db.one("users", u -> eq(u.get("mobile"), mobile));
    }

    private static Map<String, Object> byInviteCode(Store db, String code) {
        return db.one("users", u -> eq(u.get("inviteCode"), code));
    }

    private static Map<String, Object> newUser(Req r) {
        String id = Store.newId();
        String mobile = r.s("mobile");
        String code = Integer.toString(100000 + RANDOM.nextInt(900000), 36).toUpperCase();
        while (byInviteCode(r.db, code) != null) code = Integer.toString(100000 + RANDOM.nextInt(900000), 36).toUpperCase();
        // height and weight stay unset (null) until the user gives them: the profile screens read
        // a set value as the starting point of their pickers
        Map<String, Object> u = m("id", id, "userId", id, "uuid", id, "mobile", mobile, "password", r.s("password"),
                "nickname", "用户" + mobile.substring(7), "photo", "", "sex", 0, "age", 0, "birthday", "", "province", "",
                "city", "", "points", 0, "height", null, "weight", null, "married", 0, "hasHealthTest", 0, "platformSource", 0,
                "ifFirstLogin", 1, "pushSwitch", 1, "ifBindingWeixin", 0, "ifFirstCollect", 1, "ifKol", 0, "isIntegrity", false,
                "integrity", false, "inviteCode", code, "inviteUrl", r.base + "/front/H5APP/index.html#/invite?inviteCode=" + code,
                "channelId", r.s("channelId"), "status", 0, "availableMoney", 0, "couponCount", 0, "pointChange", 0, "earningsChange", 0);
        r.db.put("users", u);
        Map<String, Object> inviter = r.has("inviteCode") ? byInviteCode(r.db, r.s("inviteCode").trim().toUpperCase()) : null;
        if (inviter != null) {
            r.db.put("invites", m("inviterId", inviter.get("id"), "userId", id));
            MiscApi.addPoints(r.db, inviter.get("id"), 100, 3, "邀请好友注册");
        }
        return u;
    }

    /** Opens a session: the user record plus a new token. */
    private static Map<String, Object> login(Store db, Map<String, Object> u) {
        String token = Store.newId();
        db.put("sessions", m("id", token, "userId", u.get("id")));
        Map<String, Object> out = user(db, u, token);
        u.put("ifFirstLogin", 0);
        return out;
    }

    static Map<String, Object> user(Store db, Map<String, Object> u, String token) {
        Map<String, Object> out = copy(u);
        out.remove("password");
        out.remove("status");
        out.put("token", token);
        out.put("inviteNumber", db.find("invites", i -> eq(i.get("inviterId"), u.get("id"))).size());
        return out;
    }

    private static Map<String, Object> personInfo(Req r) {
        Map<String, Object> u = r.me();
        Map<String, Object> out = user(r.db, u, r.s("token"));
        double h = dbl(u.get("height")), w = dbl(u.get("weight"));
        // the BMI card needs both figures; heights and weights go as the app shows them ("175", "65.5")
        if (h > 0 && w > 0) out.put("bmiTestEntity", m("height", plain(h), "weight", plain(w),
                "bmi", Math.round(w / (h / 100 * h / 100) * 10) / 10.0));
        Map<String, Object> last = HealthApi.lastProgress(r.db, u.get("id"), false);
        Map<String, Object> done = HealthApi.lastProgress(r.db, u.get("id"), true);
        if (last != null) out.put("progressEntity", HealthApi.progressDto(r.db, last));
        if (done != null) out.put("testResultEntity", HealthApi.progressDto(r.db, done));
        out.put("timeOutFlag", "0");
        return out;
    }

    private static String plain(double d) {
        return d == Math.rint(d) ? Long.toString((long) d) : Double.toString(d);
    }

    private static Map<String, Object> saveProperty(Req r) {
        Map<String, Object> u = r.me();
        String key = r.s("key"), v = r.s("value");
        switch (key) {
            case "nickname":
                if (v.trim().isEmpty()) throw fail("昵称不能为空");
                u.put(key, v.trim());
                break;
            case "sex": case "married": case "age":
                u.put(key, num(v));
                break;
            case "height": case "weight":
                if (dbl(v) <= 0) throw fail("请输入正确的数值");
                u.put(key, dbl(v));
                break;
            case "birthday":
                u.put(key, v);
                int years = daysBetween(v, today()) / 365;
                u.put("age", Math.max(years, 0));
                break;
            case "city":
                u.put("city", v);
                if (r.has("provinceName")) u.put("province", r.s("provinceName"));
                if (r.has("cityId")) u.put("cityId", r.s("cityId"));
                break;
            case "switchPush":
                u.put("pushSwitch", num(v));
                break;
            case "photo": case "province":
                u.put(key, v);
                break;
            default:
                throw fail("不支持的属性");
        }
        return m("entity", user(r.db, u, r.s("token")));
    }

    private static Map<String, Object> regionTree(Store db, String parentId) {
        Map<String, List<Map<String, Object>>> groups = new TreeMap<>();
        for (Map<String, Object> g : db.find("regions", x -> eq(str(x.get("parentId")), parentId) || parentId.isEmpty() && blank(x.get("parentId")))) {
            String py = str(g.get("namePinyin"));
            groups.computeIfAbsent(py.isEmpty() ? "#" : py.substring(0, 1).toUpperCase(), k -> new ArrayList<>()).add(g);
        }
        if (groups.isEmpty() && !parentId.isEmpty() && db.get("regions", parentId) == null) throw fail("地区不存在");
        return m("keyList", new ArrayList<>(groups.keySet()), "regionMap", new LinkedHashMap<>(groups));
    }

    private static Map<String, Object> agreement(Req r, boolean agree) {
        String uid = r.uid();
        String type = r.s("agreementType", "0");
        String id = uid + ":" + type;
        if (agree) r.db.put("agreed", m("id", id, "userId", uid, "agreementType", type));
        return m("ifAgree", r.db.get("agreed", id) != null ? 1 : 0);
    }

    private static Map<String, Object> ownAddress(Req r) {
        Map<String, Object> a = r.db.get("addresses", r.s("addressId"));
        if (a == null || !eq(a.get("userId"), r.uid())) throw fail("地址不存在");
        return a;
    }

    private static void setDefault(Store db, String uid, Map<String, Object> a) {
        for (Map<String, Object> x : db.find("addresses", x -> eq(x.get("userId"), uid))) x.put("ifDefault", x == a ? 1 : 0);
    }
}
