/*
 * Registers the remaining handlers on the StubServer, all sharing its Store. Records get composite
 * ids such as userId_date, userId_date_slot or userId_friend_date_type, so a repeat is found with
 * one get; this is how steps, drink check-ins, reminders and share rewards are limited per day or
 * per slot. Point balances change through addPoints, which also writes the ledger row that the
 * credit and invite pages later total by source. Drinks are clocked once per DRINK_SLOTS slot,
 * which slotNow picks from the current time. The WeChat pay handler throws after checking the
 * caller.
 */
package com.velvidex.tyj.stub;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import static com.velvidex.tyj.stub.Api.*;

/**
 * Stand-in server: steps and devices, the smart cup's water plan, messages, credits and their
 * ledger, invitations and share records, identity check, the shop and pay gateways (which refuse:
 * no payment can be made here) and the robot page.
 */
final class MiscApi {
    static final int STEP_TARGET = 10000;
    static final int DRINK_POINTS = 20;
    static final int SMS_POINTS = 8;
    /** The cup plan's drinking times; a drink counts for the slot it falls in. */
    static final String[] DRINK_SLOTS = {"00:00", "09:00", "11:00", "13:00", "15:00", "17:00", "19:00", "21:00"};
    private static final Random RANDOM = new Random();

    private MiscApi() {
    }

    /**
     * Adds (or with a negative n takes) points and writes the ledger line: the app reads pointType
     * 0 as a gain and 1 as a spend of num points; source says what earned or cost them.
     */
    static void addPoints(Store db, Object uid, int n, int type, String remark) {
        Map<String, Object> u = db.get("users", uid);
        if (u == null || n == 0) return;
        u.put("points", num(u.get("points")) + n);
        u.put("pointChange", 1);
        db.put("points", m("userId", str(uid), "num", Math.abs(n), "pointType", n < 0 ? 1 : 0, "source", type, "remark", remark));
    }

    static void register(StubServer s) {
        // ---- steps: one record per user and day, never lowered
        s.on("/hpUserStep/saveUserStep.json", r -> {
            String uid = r.uid();
            int n = r.i("stepTotal", -1);
            if (n < 0) throw fail("步数无效");
            Map<String, Object> st = r.db.get("steps", uid + "_" + today());
            if (st == null || num(st.get("stepTotal")) < n)
                r.db.put("steps", m("id", uid + "_" + today(), "userId", uid, "recordDate", today(), "stepTotal", n,
                        "dataSource", r.s("dataSource", "0"), "clientType", r.s("clientType"), "deviceUniqueId", r.s("deviceUniqueId")));
            return m("stepTotal", steps(r.db, uid, today()));
        });
        s.on("/hpUserStep/stepDay.json", r -> {
            String uid = r.uid();
            String day = r.s("recordDate").matches("\\d{4}-\\d{2}-\\d{2}.*") ? dayOf(r.s("recordDate")) : today();
            return m("entity", stepLog(uid, day, steps(r.db, uid, day)), "ifStepHide", 0,
                    "userTargetList", List.of(m("targetNum", target(r.db, uid))));
        });
        s.on("/hpUserStep/getHistoryStepList.json", r -> {
            String uid = r.uid();
            List<Map<String, Object>> out = new ArrayList<>();
            int days = r.s("type").equals("1") ? 30 : 7;
            for (int k = 0; k < days; k++) out.add(stepLog(uid, day(-k), steps(r.db, uid, day(-k))));
            return m("entityList", out);
        });
        s.on("/hpUserStep/saveUserTarget.json", r -> {
            String uid = r.uid();
            if (r.i("targetNum", 0) <= 0) throw fail("请输入目标步数");
            r.db.put("stepTargets", m("id", uid, "targetNum", r.i("targetNum", 0), "projectType", r.s("projectType"), "targetType", r.s("targetType")));
            return m();
        });
        s.on("/hpUserStep/getUserStepRankList.json", r -> {
            String uid = r.uid(), province = r.s("province");
            List<Map<String, Object>> all = new ArrayList<>();
            int sum = 0;
            for (Map<String, Object> u : r.db.find("users", u -> num(u.get("status")) == 0)) {
                int n = steps(r.db, u.get("id"), today());
                sum += n;
                // the province chosen for the step matching (userLocations), else the profile's
                Map<String, Object> loc = r.db.get("userLocations", u.get("id"));
                String up = loc != null && !blank(loc.get("province")) ? str(loc.get("province")) : str(u.get("province"));
                if (!province.isEmpty() && (up.isEmpty() || !(up.contains(province) || province.contains(up)))) continue;
                Map<String, Object> x = card(r.db, u.get("id"));
                x.put("amountTotal", n);
                all.add(x);
            }
            all = byDesc(all, "amountTotal");
            Map<String, Object> mine = null;
            for (int k = 0; k < all.size(); k++) {
                all.get(k).put("rank", k + 1);
                if (eq(all.get(k).get("userId"), uid)) mine = all.get(k);
            }
            int national = 0;
            for (Map<String, Object> u : r.db.all("users")) if (steps(r.db, u.get("id"), today()) > steps(r.db, uid, today())) national++;
            Map<String, Object> pg = page(all, r);
            return m("myStepRank", mine == null ? m("rank", 0, "nickname", nick(r.db, uid), "photo", photo(r.db, uid), "amountTotal", 0) : mine,
                    "pager", m("list", pg.get("list"), "pageCount", pg.get("pageCount")), "nationalRanking", national + 1, "sumAmountTotal", sum,
                    "stepCountDownDay", 0, "ifStepCountDown", 0);
        });
        s.on("/hpUserDevice/bindDevice.json", r -> {
            String uid = r.uid();
            if (!r.has("deviceUniqueId")) throw fail("设备编号无效");
            r.db.put("devices", m("id", uid + "_" + r.s("deviceUniqueId"), "userId", uid, "deviceType", r.s("deviceType"),
                    "deviceTypeName", r.s("deviceTypeName"), "deviceUniqueId", r.s("deviceUniqueId")));
            return m();
        });
        s.on("/hpUserDevice/unbindDevice.json", r -> {
            if (!r.db.del("devices", r.uid() + "_" + r.s("deviceUniqueId"))) throw fail("设备未绑定");
            return m();
        });
        // ---- water plan (smart cup)
        // the water module's reads answer -600 (module hidden) to a caller who isn't signed in
        s.on("/rest/wp/status/user", r -> r.user == null ? noWater() : m("data", water(r)));
        s.on("/rest/wp/status/updateVoiceNotify", r -> {
            Map<String, Object> w = water(r);
            w.put("voiceNotify", r.s("voiceNotify", "0"));
            return m("data", w);
        });
        s.on("/rest/wp/status/updateNotify", r -> {
            water(r).put("needNotify", r.s("needNotify", "0"));
            return m();
        });
        // a cup connected for the first time: the user has a cup
        s.on("/rest/wp/status/firstConnected", r -> {
            water(r).put("ifConnected", "1");
            water(r).put("hasCup", "1");
            return m();
        });
        // the first choice (connect a cup or skip) opens the plan; the intro then goes to the plan page
        s.on("/rest/wp/status/activedPlan", r -> {
            water(r).put("ifActivePlan", "1");
            water(r).put("ifConnected", "1");
            return m();
        });
        s.on("/rest/wp/drink/clock", r -> {
            String uid = r.uid();
            Map<String, Object> w = water(r);
            if (!"1".equals(w.get("ifActivePlan"))) throw fail(-102, "请先开启饮水计划");
            int slot = slotNow();
            String id = uid + "_" + today() + "_" + slot;
            if (r.db.get("drinks", id) != null) throw fail(-102, "本时段已打卡");
            r.db.put("drinks", m("id", id, "userId", uid, "recordDate", today(), "slot", slot, "cupId", r.s("cupId"), "macAddr", r.s("macAddr")));
            w.put("hasCup", "1");
            addPoints(r.db, uid, DRINK_POINTS, 6, "饮水打卡");
            Map<String, Object> d = recent(r.db, uid);
            d.put("showPointTip", 0);
            return m("data", d);
        });
        s.on("/rest/wp/drink/recent", r -> r.user == null ? noWater() : m("data", recent(r.db, r.uid())));
        s.on("/rest/wp/status/totalCount", r -> {
            if (r.user == null) return noWater();
            String uid = r.uid();
            return m("data", m("totalCount", r.db.find("drinks", d -> eq(d.get("userId"), uid)).size()));
        });
        s.on("/rest/wp/water/friends/getWaterFriendsCircle", r -> m("list", list(page(waterFriends(r, ""), r))));
        s.on("/rest/wp/water/friends/searchWaterFriendsCircle", r -> m("list", list(page(waterFriends(r, r.s("keyword").trim()), r))));
        s.on("/rest/wp/water/friends/topWaterFriendsCircle", r -> {
            String uid = r.uid(), id = uid + "_" + r.s("userId");
            if (r.db.get("waterTops", id) != null) r.db.del("waterTops", id);
            else r.db.put("waterTops", m("id", id));
            return m();
        });
        // intAttribute: 0 sent, 1 the friend has drunk in this slot, 4 already reminded today, 5 too few
        // points for an SMS (SMS_POINTS); 43 recommends the cup, 44 reminds to drink
        s.on("/rest/remindFriends/sendPushAndMessage", r -> {
            String uid = r.uid(), to = r.s("userId"), type = r.s("messageType", "44");
            boolean sms = r.i("sendType", 0) == 1;
            if (r.db.get("users", to) == null) throw fail("用户不存在");
            if ("44".equals(type) && r.db.get("drinks", to + "_" + today() + "_" + slotNow()) != null) return m("intAttribute", "1");
            String id = uid + "_" + to + "_" + today() + "_" + type + (sms ? "_sms" : "");
            if (r.db.get("reminds", id) != null) return m("intAttribute", "4");
            if (sms) {
                if (num(r.me().get("points")) < SMS_POINTS) return m("intAttribute", "5");
                addPoints(r.db, uid, -SMS_POINTS, 7, "短信提醒");
            }
            r.db.put("reminds", m("id", id, "userId", uid, "friendId", to, "messageType", type, "sms", sms));
            if ("44".equals(type)) message(r.db, to, uid, 3, 44, "喝水提醒", nick(r.db, uid) + "提醒你该喝水了", "");
            else message(r.db, to, uid, 3, 43, "水计划", nick(r.db, uid) + "邀请你用富氢水杯一起喝好水",
                    r.base + "/front/waterplan/index.html#/waterCommodityDetails?inviteCode=" + r.me().get("inviteCode"));
            return m("intAttribute", "0");
        });
        s.on("/user/invite/getUserInviteCode.json", r -> m("inviteCode", r.me().get("inviteCode")));
        s.on("/rest/collect/waterAccount", r -> {
            Map<String, Object> u = r.me();
            int drinkPoints = 0;
            for (Map<String, Object> p : r.db.find("points", p -> eq(p.get("userId"), u.get("id")) && num(p.get("source")) == 6)) drinkPoints += num(p.get("num"));
            return m("data", m("inviteCode", u.get("inviteCode"), "totalPoint", drinkPoints, "totalMoney", num(u.get("availableMoney")),
                    "inviteCount", r.db.find("invites", i -> eq(i.get("inviterId"), u.get("id"))).size(), "colorDescription", ""));
        });
        s.on("/rest/Auth/checkAuth", r -> {
            Map<String, Object> u = r.me();
            // 1 = still to do, as the app reads them (BaseWebViewActivity.toBindIdCard): 1 opens the
            // WeChat binding / the ID check, 0 lets the withdrawal go on
            return m("data", m("idcardChecked", blank(u.get("idcardCode")) ? 1 : 0, "bindingWeixinChecked", num(u.get("ifBindingWeixin")) == 1 ? 0 : 1));
        });
        // the photo of each side is kept; nothing here can read a card, so the name and number
        // come back empty for the user to type
        s.on("/rest/Auth/uploadIdcard", r -> {
            String uid = r.uid();
            byte[] image = r.files.get("image");
            String face = r.s("face");
            if (image == null || image.length == 0 || !(face.equals("front") || face.equals("back"))) throw fail("请上传身份证照片");
            r.db.put("idcardPhotos", m("id", uid + "_" + face, "userId", uid, "face", face, "size", image.length));
            return m("description", "上传成功，请核对姓名和身份证号", "data", m("name", "", "id", ""));
        });
        s.on("/rest/Auth/idcardAuth", r -> {
            Map<String, Object> u = r.me();
            if (r.db.get("idcardPhotos", u.get("id") + "_front") == null || r.db.get("idcardPhotos", u.get("id") + "_back") == null)
                throw fail("请上传身份证照片");
            if (r.s("name").trim().isEmpty() || !idCardOk(r.s("idcardCode"))) throw fail("请填写正确的姓名和身份证号");
            u.put("realName", r.s("name").trim());
            u.put("idcardCode", r.s("idcardCode").toUpperCase());
            return m();
        });
        // ---- messages (written by the actions that cause them)
        s.on("/message/listTypeMessagesV2.json", MiscApi::latestPerCategory);
        s.on("/message/list.json", r -> {
            String uid = r.uid();
            // comments (category 5) by what they are on: isInfo 1 articles (trumb type 0), 0 topics and posts, -1 all
            int info = r.i("isInfo", -1);
            List<Map<String, Object>> l = newestFirst(r.db.find("messages", x -> eq(x.get("userId"), uid) && eq(x.get("category"), r.s("category"))
                    && (info < 0 || !r.s("category").equals("5") || onArticle(x) == (info == 1))));
            return m("entityDto", list(page(l, r.pageNo(), 10)), "pageIndex", r.pageNo());
        });
        s.on("/message/updateStatus.json", r -> {
            Map<String, Object> msg = r.db.get("messages", r.s("messageId"));
            if (msg == null || !eq(msg.get("userId"), r.uid())) throw fail("消息不存在");
            msg.put("messageStatus", r.i("messageStatus", 2));
            return m();
        });
        s.on("/message/delete.json", r -> {
            String uid = r.uid();
            for (Object id : r.list("messageIds")) {
                Map<String, Object> msg = r.db.get("messages", id);
                if (msg != null && eq(msg.get("userId"), uid)) r.db.del("messages", id);
            }
            return m();
        });
        s.on("/message/deleteCategory.json", r -> {
            String uid = r.uid();
            for (Map<String, Object> msg : r.db.find("messages", x -> eq(x.get("userId"), uid) && eq(x.get("category"), r.s("category")))) r.db.del("messages", msg.get("id"));
            return latestPerCategory(r);
        });
        s.on("/message/isUnReadMessage.json", r -> {
            String uid = r.uid();
            return m("flag", r.db.one("messages", x -> eq(x.get("userId"), uid) && num(x.get("messageStatus")) == 1) != null);
        });
        s.on("/robot/status.json", r -> {
            r.me();
            return m("robotUrl", r.base + "/front/robot/index.html?from=app");
        });
        // ---- credits, invitations, shares
        s.on("/pointDetail/queryPointDetail.json", r -> {
            Map<String, Object> u = r.me();
            u.put("pointChange", 0);
            return m("pointCount", num(u.get("points")), "datas", page(newestFirst(r.db.find("points", p -> eq(p.get("userId"), u.get("id")))), r));
        });
        s.on("/point/v2/getRandomPoint", r -> {
            String uid = r.uid(), id = uid + "_" + today();
            if (r.db.get("sharePoints", id) != null) return m("point", 0, "resultCode", 1);
            int n = 1 + RANDOM.nextInt(10);
            r.db.put("sharePoints", m("id", id, "point", n));
            addPoints(r.db, uid, n, 7, "分享奖励");
            return m("point", n, "resultCode", 0);
        });
        s.on("/user/invite/getUserInviteDetail.json", r -> {
            Map<String, Object> u = r.me();
            int bonus = 0;
            for (Map<String, Object> p : r.db.find("points", p -> eq(p.get("userId"), u.get("id")) && num(p.get("source")) == 3)) bonus += num(p.get("num"));
            List<Map<String, Object>> posters = new ArrayList<>();
            for (Map<String, Object> p : r.db.all("invitePosters")) {
                Map<String, Object> x = copy(p);
                // a poster without a page of its own carries the user's invite link in its QR code
                if (num(x.get("jumpType")) == 0 && blank(x.get("url"))) x.put("url", u.get("inviteUrl"));
                posters.add(x);
            }
            return m("inviteCode", u.get("inviteCode"), "inviteUrl", u.get("inviteUrl"), "nickname", u.get("nickname"), "givePoints", 100,
                    "inviteNumber", r.db.find("invites", i -> eq(i.get("inviterId"), u.get("id"))).size(), "bonusPoints", bonus, "sharePhotoList", posters);
        });
        s.on("/wxgateway/longToShort/getShortUrl.json", r -> {
            if (!r.s("long_url").startsWith("http")) throw fail("链接无效");
            Map<String, Object> link = r.db.one("shortUrls", x -> eq(x.get("url"), r.s("long_url")));
            if (link == null) link = r.db.put("shortUrls", m("id", Store.newId().substring(0, 8), "url", r.s("long_url")));
            return m("shotUrl", r.base + "/s/" + link.get("id"));
        });
        s.on("/rest/user/share/addUserShareRecord", r -> {
            r.db.put("shares", m("userId", r.uid(), "shareTitle", r.s("shareTitle"), "shareCtxId", r.s("shareCtxId"),
                    "ctxType", r.i("ctxType", 0), "destination", r.i("destination", 0)));
            return m();
        });
        s.on("/rest/health/diary/checkUserTaskFinish", r -> {
            String uid = r.uid();
            r.db.put("tasks", m("id", uid + "_" + today() + "_" + r.s("schAction") + "_" + r.s("referId"), "userId", uid, "schAction", r.s("schAction"),
                    "referId", r.s("referId"), "recordDate", today()));
            return m();
        });
        // ---- money: nothing can be paid or earned here
        s.on("/user/getUserEarningMoney.json", r -> {
            Map<String, Object> u = r.me();
            u.put("earningsChange", 0);
            return m("data", m("availableMoney", dbl(u.get("availableMoney"))));
        });
        s.on("/zymall/zymallInfo/getZymallUrl", r -> m("data", m("myNewOrderListUrl", r.base + "/front/tyjMall/index.html#/myOrder",
                "mallUrl", r.base + "/front/tyjMall/index.html")));
        s.on("/wxgateway/shop/wxPay/app/getWCPayRequestParams.json", r -> {
            r.me();
            throw fail("微信支付暂不可用");
        });
    }

    // ---- steps

    private static Map<String, Object> stepLog(String uid, String day, int n) {
        return m("userId", uid, "recordDate", day, "stepTotal", n, "amountTotal", n, "kmTotal", Math.round(n * 0.0007 * 100) / 100.0,
                "calories", Math.round(n * 0.04 * 10) / 10.0);
    }

    private static int target(Store db, String uid) {
        Map<String, Object> t = db.get("stepTargets", uid);
        return t == null ? STEP_TARGET : num(t.get("targetNum"));
    }

    // ---- water

    private static Map<String, Object> noWater() {
        return m("result", -600, "description", "未开通饮水计划");
    }

    private static Map<String, Object> water(Req r) {
        String uid = r.uid();
        Map<String, Object> w = r.db.get("waterStatus", uid);
        if (w == null) w = r.db.put("waterStatus", m("id", uid, "ifActivePlan", "0", "ifConnected", "0", "voiceNotify", "1", "needNotify", "1"));
        return w;
    }

    /** The slot the current time falls in (from one slot's time up to the next). */
    private static int slotNow() {
        String now = Store.now().substring(11, 16);
        int slot = 0;
        for (int k = 0; k < DRINK_SLOTS.length; k++) if (now.compareTo(DRINK_SLOTS[k]) >= 0) slot = k;
        return slot;
    }

    private static Map<String, Object> recent(Store db, String uid) {
        List<Integer> ids = new ArrayList<>();
        String last = "";
        for (Map<String, Object> d : db.find("drinks", d -> eq(d.get("userId"), uid) && eq(d.get("recordDate"), today()))) {
            ids.add(num(d.get("slot")) + 1);
            last = str(d.get("createTime"));
        }
        int next = -1;
        for (int k = slotNow() + 1; k < DRINK_SLOTS.length && next < 0; k++) if (!ids.contains(k + 1)) next = k;
        return m("todayDrinkIds", ids, "drinkDesc", "今日已喝水" + ids.size() + "次", "nextDrindNum", next < 0 ? 0 : next + 1,
                "drinkNextDesc", next < 0 ? "今日饮水已完成" : "下次饮水时间" + DRINK_SLOTS[next], "drinkNextStartTime", next < 0 ? "" : DRINK_SLOTS[next],
                "recordTime", last, "showDrinkTip", ids.isEmpty() ? "1" : "0", "showPointTip", 1);
    }

    /** Family members and people the user follows, with how they drink today. */
    private static List<Map<String, Object>> waterFriends(Req r, String kw) {
        String uid = r.uid();
        Set<Object> ids = new HashSet<>();
        Map<String, Object> home = FamilyApi.myRow(r.db, uid);
        if (home != null) for (Map<String, Object> x : r.db.find("homeMembers", x -> eq(x.get("homeId"), home.get("homeId")) && num(x.get("memberStatus")) == 0)) ids.add(x.get("userId"));
        for (Map<String, Object> f : r.db.find("follows", f -> eq(f.get("userId"), uid))) ids.add(f.get("followingId"));
        ids.remove(uid);
        List<Map<String, Object>> top = new ArrayList<>(), rest = new ArrayList<>();
        for (Object id : ids) {
            Map<String, Object> c = card(r.db, id);
            if (!kw.isEmpty() && !str(c.get("nickname")).contains(kw)) continue;
            Map<String, Object> w = r.db.get("waterStatus", id);
            Map<String, Object> last = null;
            for (Map<String, Object> d : r.db.find("drinks", d -> eq(d.get("userId"), id) && eq(d.get("recordDate"), today()))) last = d;
            boolean isTop = r.db.get("waterTops", uid + "_" + id) != null;
            String day = uid + "_" + id + "_" + today();
            boolean smsSent = r.db.get("reminds", day + "_43_sms") != null, pushed = r.db.get("reminds", day + "_43") != null;
            Map<String, Object> x = m("userId", id, "nickname", c.get("nickname"), "photo", c.get("photo"), "ifKol", num(c.get("ifKol")),
                    "ifTop", isTop ? 1 : 0, "ifInvite", 0, "ifBuy", w != null && "1".equals(w.get("hasCup")) ? 1 : 0,
                    "ifActivePlan", w != null && "1".equals(w.get("ifActivePlan")) ? 1 : 0, "drinkingTime", last == null ? "" : last.get("createTime"),
                    "ifRecommend", smsSent ? (pushed ? 3 : 2) : pushed ? 1 : 0, "showType", 0, "ifDrinkTimeClockIn", r.db.get("drinks", id + "_" + today() + "_" + slotNow()) != null ? 1 : 0,
                    "ifRemind", r.db.get("reminds", day + "_44") != null || r.db.get("reminds", day + "_44_sms") != null ? 1 : 0);
            (isTop ? top : rest).add(x);
        }
        top.addAll(rest);
        return top;
    }

    private static boolean idCardOk(String id) {
        if (!id.matches("\\d{17}[\\dXx]")) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int k = 0; k < 17; k++) sum += (id.charAt(k) - '0') * w[k];
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    /** The message centre: the newest message of each category the caller has (the app redraws from it). */
    private static Map<String, Object> latestPerCategory(Req r) {
        String uid = r.uid();
        Map<Object, Map<String, Object>> latest = new LinkedHashMap<>();
        for (Map<String, Object> msg : newestFirst(r.db.find("messages", x -> eq(x.get("userId"), uid)))) latest.putIfAbsent(msg.get("category"), msg);
        return m("entityDto", new ArrayList<>(latest.values()));
    }

    private static boolean onArticle(Map<String, Object> message) {
        Object trumb = Json.tryParse(str(message.get("trumb")));
        return trumb instanceof Map && num(((Map<?, ?>) trumb).get("type")) == 0;
    }
}
