package com.velvidex.tyj.stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static com.velvidex.tyj.stub.Api.*;

/**
 * Stand-in server: interest activities (seeded walks) with personal and team sign-ups, online
 * enrolment and the medal for walking 10000 steps on the day. Activity status from the seeded
 * dates: 1 sign-up not open, 0 sign-up open, 2 sign-up closed, 3 on the day, 4 over. Sign-up
 * status: 0 waiting for the donation (an hour long), 1 done, 2 cancelled, 3 expired. A donation can't be paid here (WeChat
 * Pay is out of reach), so the order is refused.
 */
final class ActivityApi {
    static final int MEDAL_STEPS = 10000;
    static final int PAY_MINUTES = 60;
    private static final Random RANDOM = new Random();

    private ActivityApi() {
    }

    static void register(StubServer s) {
        s.on("/activity/list.json", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            int unheld = 0, lately = -1;
            for (Map<String, Object> a : r.db.all("activities")) {
                out.add(dto(r.db, a));
                if (status(a) < 3) unheld++;
                if (lately < 0 && status(a) < 4) lately = out.size() - 1;
            }
            // latelyPosition: the first activity not over yet, where the list scrolls to
            return m("entity", m("list", list(page(out, r))), "unHeldCount", unheld, "latelyPosition", Math.max(0, lately));
        });
        s.on("/activity/detail.json", r -> {
            Map<String, Object> a = activity(r, r.s("id"));
            String uid = r.optUid();
            Map<String, Object> online = uid.isEmpty() ? null : r.db.get("onlineEnrolls", a.get("id") + "_" + uid);
            int unheld = 0;
            for (Map<String, Object> x : r.db.all("activities")) if (status(x) < 3) unheld++;
            return m("datas", dto(r.db, a), "enrollOnlineStatus", online == null ? 0 : 1, "step", steps(r.db, uid, today()),
                    "receiveStatus", online != null && Boolean.TRUE.equals(online.get("medal")) ? 1 : 0, "unHeldCount", unheld, "latelyPosition", 0);
        });
        s.on("/activity/listAddress.json", r -> m("list", r.db.find("activityAddresses", x -> eq(x.get("activityId"), r.s("activityId")))));
        s.on("/activity/listSuppliesSpec.json", r -> m("list", r.db.find("activitySupplies", x -> eq(x.get("activityId"), r.s("activityId")))));
        s.on("/activityEnroll/checkUserEnroll.json", r -> {
            r.uid();
            Map<String, Object> e = enrollOf(r.db, r.s("activityId"), r.s("mobile"));
            return m("flag", e != null, "description", e != null ? "该手机号已报名" : "可以报名");
        });
        s.on("/activityEnroll/checkCaptainEnroll.json", r -> {
            Map<String, Object> u = r.me();
            Map<String, Object> e = enrollOf(r.db, r.s("activityId"), r.s("mobile", str(u.get("mobile"))));
            boolean captain = e != null && eq(e.get("userId"), u.get("id"));
            return m("flag", e != null, "ifEnroll", e != null, "ifSignTeam", e != null && num(e.get("signType")) == 1,
                    "ifSignPersonal", e != null && num(e.get("signType")) == 0, "ifCaptain", captain,
                    "ifPay", e != null && num(e.get("signStatus")) == 0, "entity", e == null ? m() : e,
                    "enrollMember", e == null ? m() : mine(e, r.s("mobile", str(u.get("mobile")))));
        });
        s.on("/activityEnroll/saveEnroll.json", r -> {
            Map<String, Object> a = openActivity(r);
            if (r.s("signName").trim().isEmpty() || !r.s("mobile").matches("1\\d{10}")) throw fail("请填写姓名和正确的手机号");
            if (enrollOf(r.db, a.get("id"), r.s("mobile")) != null) throw fail("该手机号已报名");
            Map<String, Object> member = m("id", Store.newId(), "signName", r.s("signName").trim(), "sex", r.i("sex", 0), "mobile", r.s("mobile"),
                    "ifCaptain", 1, "suppliesName", r.s("suppliesName"), "suppliesNameId", r.s("suppliesNameId"), "suppliesSpec", r.s("suppliesSpec"),
                    "suppliesSpecId", r.s("suppliesSpecId"), "suppliesNum", 1);
            List<Map<String, Object>> members = new ArrayList<>();
            members.add(member);
            return m("entity", enroll(r, a, 0, members));
        });
        s.on("/activityEnroll/saveTeamEnroll.json", r -> {
            Map<String, Object> a = openActivity(r);
            List<Map<String, Object>> members = new ArrayList<>();
            for (Object o : r.list("activityMember")) {
                if (!(o instanceof Map)) continue;
                Map<String, Object> mm = copy(castMap(o));
                if (!str(mm.get("mobile")).matches("1\\d{10}") || blank(mm.get("signName"))) throw fail("请填写完整的队员信息");
                if (enrollOf(r.db, a.get("id"), str(mm.get("mobile"))) != null) throw fail(mm.get("mobile") + "已报名");
                mm.putIfAbsent("id", Store.newId());
                members.add(mm);
            }
            if (members.isEmpty()) throw fail("请添加队员");
            boolean hasCaptain = false;
            for (Map<String, Object> mm : members) hasCaptain |= num(mm.get("ifCaptain")) == 1;
            if (!hasCaptain) members.get(0).put("ifCaptain", 1);
            return m("entity", enroll(r, a, 1, members));
        });
        s.on("/activityEnroll/detail.json", r -> m("entity", ownEnroll(r, r.s("id"))));
        s.on("/activityEnrollList/getActivityEnrollList.json", r -> {
            String uid = r.uid();
            // the filter "4" (no longer valid) holds the cancelled (2) and the expired (3) ones
            List<Map<String, Object>> out = newestFirst(r.db.find("enrolls", e -> eq(e.get("userId"), uid)
                    && (!r.has("signStatus") || eq(e.get("signStatus"), r.s("signStatus"))
                    || r.s("signStatus").equals("4") && num(e.get("signStatus")) >= 2)));
            return m("activityEnrollDTOList", out, "nowDate", Store.now());
        });
        s.on("/activityEnrollList/updateActivityEnrollSignStatus.json", r -> {
            Map<String, Object> e = ownEnroll(r, r.s("enrollId"));
            int to = r.i("signStatus", -1);
            if (to != 2 && to != 3) throw fail("不支持的操作");
            if (num(e.get("signStatus")) != 0) throw fail("该报名不能取消");
            // 3: the hour to pay the donation in is over
            if (to == 3 && minutesSince(e.get("createTime")) < PAY_MINUTES) throw fail("报名尚未过期");
            e.put("signStatus", to);
            return m();
        });
        s.on("/activityEnroll/activityCert.json", r -> {
            Map<String, Object> e = ownEnroll(r, r.s("id"));
            Map<String, Object> a = r.db.get("activities", e.get("activityId"));
            List<Object> certs = new ArrayList<>();
            if (num(e.get("signStatus")) == 1 && a != null && status(a) == 4 && !blank(a.get("certImg"))) certs.add(a.get("certImg"));
            return m("certImgList", certs);
        });
        s.on("/activityEnrollOnline/saveEnroll.json", r -> {
            String uid = r.uid();
            Map<String, Object> a = activity(r, r.s("activityId"));
            if (status(a) == 4) throw fail("活动已结束");
            if (r.db.get("onlineEnrolls", a.get("id") + "_" + uid) != null) throw fail("你已报名线上行走");
            r.db.put("onlineEnrolls", m("id", a.get("id") + "_" + uid, "activityId", a.get("id"), "userId", uid, "medal", false));
            return m("flag", true, "description", "报名成功");
        });
        s.on("/activityEnrollOnline/receiveMedalByOnlineEnroll.json", r -> {
            String uid = r.uid();
            Map<String, Object> a = activity(r, r.s("activityId"));
            Map<String, Object> online = r.db.get("onlineEnrolls", a.get("id") + "_" + uid);
            if (online == null) throw fail("你未报名线上行走");
            if (status(a) != 3) throw fail("活动当天才能领取勋章");
            if (steps(r.db, uid, today()) < MEDAL_STEPS) throw fail("你尚未达标步数");
            if (Boolean.TRUE.equals(online.get("medal"))) throw fail("勋章已领取");
            online.put("medal", true);
            int left = 0;
            for (Map<String, Object> o : r.db.find("onlineEnrolls", x -> eq(x.get("userId"), uid) && !Boolean.TRUE.equals(x.get("medal")))) left++;
            return m("datas", m("medalName", a.get("medalName"), "medalPhoto", a.get("medalPhoto")), "todayNotReceiveNum", left);
        });
        s.on("/wxgateway/wxpay/app/createOrder.json", r -> {
            ownEnroll(r, r.s("enrollId"));
            throw fail("微信支付暂不可用");
        });
    }

    private static long minutesSince(Object time) {
        try {
            return (System.currentTimeMillis() - new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str(time)).getTime()) / 60000;
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castMap(Object o) {
        return (Map<String, Object>) o;
    }

    private static Map<String, Object> activity(Req r, String id) {
        Map<String, Object> a = r.db.get("activities", id);
        if (a == null) throw fail("活动不存在");
        return a;
    }

    private static Map<String, Object> openActivity(Req r) {
        r.uid();
        Map<String, Object> a = activity(r, r.s("activityId"));
        if (status(a) != 0) throw fail("不在报名时间内");
        if (surplus(r.db, a) <= 0) throw fail("名额已满");
        return a;
    }

    static int status(Map<String, Object> a) {
        String now = Store.now(), held = dayOf(a.get("activityHeldTime"));
        if (today().compareTo(held) > 0) return 4;
        if (today().equals(held)) return 3;
        if (now.compareTo(str(a.get("signStartTime"))) < 0) return 1;
        return now.compareTo(str(a.get("signEndTime"))) <= 0 ? 0 : 2;
    }

    private static int surplus(Store db, Map<String, Object> a) {
        int used = 0;
        for (Map<String, Object> e : db.find("enrolls", e -> eq(e.get("activityId"), a.get("id")) && num(e.get("signStatus")) != 2))
            used += ((List<?>) e.get("activiMemberList")).size();
        return Math.max(0, num(a.get("activityQuota")) - used);
    }

    private static Map<String, Object> dto(Store db, Map<String, Object> a) {
        Map<String, Object> x = copy(a);
        x.put("activityStatus", status(a));
        x.put("surplusQuota", surplus(db, a));
        return x;
    }

    /** The live sign-up holding this mobile for the activity. */
    private static Map<String, Object> enrollOf(Store db, Object activityId, String mobile) {
        for (Map<String, Object> e : db.find("enrolls", e -> eq(e.get("activityId"), activityId) && num(e.get("signStatus")) != 2))
            for (Object mm : (List<?>) e.get("activiMemberList")) if (eq(((Map<?, ?>) mm).get("mobile"), mobile)) return e;
        return null;
    }

    private static Object mine(Map<String, Object> e, String mobile) {
        for (Object mm : (List<?>) e.get("activiMemberList")) if (eq(((Map<?, ?>) mm).get("mobile"), mobile)) return mm;
        return m();
    }

    private static Map<String, Object> ownEnroll(Req r, String id) {
        Map<String, Object> e = r.db.get("enrolls", id);
        if (e == null || !eq(e.get("userId"), r.uid())) throw fail("报名不存在");
        return e;
    }

    private static Map<String, Object> enroll(Req r, Map<String, Object> a, int type, List<Map<String, Object>> members) {
        if (members.size() > surplus(r.db, a)) throw fail("剩余名额不足");
        Map<String, Object> addr = r.db.get("activityAddresses", r.s("receiveAddressId"));
        double money = r.d("donationMoney");
        Map<String, Object> e = m("activityId", a.get("id"), "userId", r.uid(), "signType", type, "signStatus", money > 0 ? 0 : 1,
                "signCode", String.format("%06d", RANDOM.nextInt(1000000)), "activitySite", a.get("activitySite"),
                "activityHeldTime", a.get("activityHeldTime"), "donationMoney", money, "activiMemberList", members, "enrollNum", members.size());
        Map<String, Object> src = addr != null ? addr : r.p;
        for (String k : new String[]{"receiveAddress", "telephone", "receiveStartDate", "receiveEndDate", "dailyStartTime", "dailyEndTime"})
            e.put(k, str(src.get(k)));
        r.db.put("enrolls", e);
        message(r.db, r.uid(), "", 1, 6, "报名成功", "", a.get("id")).put("activityTrumb", Json.write(m("activitName", a.get("activityTitle"),
                "signCode", e.get("signCode"), "receive", "请按时领取活动用品", "enrollId", e.get("id"))));
        return e;
    }
}
