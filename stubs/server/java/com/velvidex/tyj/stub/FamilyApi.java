package com.velvidex.tyj.stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.velvidex.tyj.stub.Api.*;

/**
 * Stand-in server: families ("小家"). One home per user; the creator is its admin. Others apply
 * (the admin agrees or refuses) or are invited (the invitee agrees or refuses); both write a
 * message. Member status: 0 in the home, 1 left, 2 removed by the admin. Apply status: 0 pending,
 * 1 agreed, 2 refused, 3 revoked, 4 home dissolved; invite status the same without 3. A home holds
 * at most 10 members; roles 0 (husband/father) and 1 (wife/mother) are held once per home.
 */
final class FamilyApi {
    private static final int MAX_MEMBERS = 10;

    private FamilyApi() {
    }

    static void register(StubServer s) {
        s.on("/homeinfo/createHome.json", r -> {
            String uid = r.uid();
            if (myRow(r.db, uid) != null) throw fail("你已加入小家");
            if (r.s("homeName").trim().isEmpty()) throw fail("请输入小家名称");
            Map<String, Object> h = r.db.put("homes", m("homeName", r.s("homeName").trim(), "homePhoto", r.s("homePhoto"),
                    "backgroundPhoto", r.s("backgroundPhoto"), "homeSlogan", "", "homeProvince", "", "homeCity", "", "provinceName", "",
                    "cityName", "", "ifSearch", 1, "adminUserId", uid, "createUserId", uid));
            h.put("homeId", h.get("id"));
            addMember(r.db, h, uid, r.i("familyRole", 0));
            return home(r.db, h, uid);
        });
        s.on("/homeinfo/getHomeInfo.json", r -> {
            String uid = r.uid();
            Map<String, Object> h = r.has("homeId") ? r.db.get("homes", r.s("homeId")) : null;
            if (h == null && r.has("homeId")) throw fail("小家不存在");
            if (h == null) {
                Map<String, Object> row = myRow(r.db, uid);
                if (row == null) {
                    Map<String, Object> last = null;
                    for (Map<String, Object> x : r.db.find("homeMembers", x -> eq(x.get("userId"), uid))) last = x;
                    return m("result", 1, "description", "你还没有加入小家", "memberStatus", last == null ? 0 : num(last.get("memberStatus")));
                }
                h = r.db.get("homes", row.get("homeId"));
            }
            return home(r.db, h, uid);
        });
        s.on("/homeinfo/updateHome.json", r -> {
            Map<String, Object> h = adminHome(r, r.s("id"));
            for (String k : new String[]{"homeName", "homePhoto", "backgroundPhoto", "homeSlogan", "homeProvince", "homeCity", "ifSearch"})
                if (r.p.get(k) != null) h.put(k, k.equals("ifSearch") ? (Object) r.i(k, 1) : r.s(k));
            if (str(h.get("homeName")).trim().isEmpty()) throw fail("小家名称不能为空");
            h.put("provinceName", h.get("homeProvince"));
            h.put("cityName", h.get("homeCity"));
            return home(r.db, h, r.uid());
        });
        s.on("/homeinfo/searchHome.json", r -> {
            String kw = r.s("keyword").trim();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> h : r.db.find("homes", h -> num(h.get("ifSearch")) == 1 && !kw.isEmpty()
                    && (str(h.get("homeName")).contains(kw) || eq(h.get("id"), kw)))) out.add(dto(r.db, h, r.optUid()));
            return m("homeList", page(out, r));
        });
        s.on("/homeinfo/getMemberInfo.json", r -> {
            Map<String, Object> row = r.db.get("homeMembers", r.s("memberId"));
            if (row == null) throw fail("成员不存在");
            Map<String, Object> h = r.db.get("homes", row.get("homeId"));
            return m("memberInfo", member(r.db, row, r.uid()), "ifAdmin", h != null && eq(h.get("adminUserId"), r.uid()) ? 1 : 0);
        });
        s.on("/homemember/getMemberIdentity.json", r -> m("identityList", identities(r.db)));
        s.on("/homemember/getSelectableMemberIdentity.json", r -> {
            Map<String, Object> mine = myRow(r.db, r.uid());
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> i : identities(r.db))
                if (mine == null || num(i.get("type")) > 1 || r.db.one("homeMembers", x -> eq(x.get("homeId"), mine.get("homeId"))
                        && num(x.get("memberStatus")) == 0 && eq(x.get("familyRole"), i.get("type"))) == null) out.add(i);
            return m("identityList", out);
        });
        s.on("/homemember/applyMember.json", r -> {
            String uid = r.uid();
            Map<String, Object> h = r.db.get("homes", r.s("homeId"));
            if (h == null) throw fail("小家不存在");
            if (myRow(r.db, uid) != null) throw fail("你已加入小家");
            if (members(r.db, h.get("id")).size() >= MAX_MEMBERS) throw fail("该小家已满员");
            if (r.db.one("homeApplies", a -> eq(a.get("homeId"), h.get("id")) && eq(a.get("applyUserId"), uid) && num(a.get("applyStatus")) == 0) != null)
                throw fail("你已申请过，请等待管理员审核");
            Map<String, Object> a = r.db.put("homeApplies", m("homeId", h.get("id"), "applyUserId", uid, "applyStatus", 0,
                    "dealRemark", r.s("dealRemark"), "applyTime", Store.now()));
            message(r.db, h.get("adminUserId"), uid, 0, 2, "小家申请", nick(r.db, uid) + "申请加入你的小家", a.get("id"));
            return m("applyRecord", apply(r.db, a));
        });
        s.on("/homemember/revokeApply.json", r -> {
            Map<String, Object> a = r.db.get("homeApplies", r.s("applyId"));
            if (a == null || !eq(a.get("applyUserId"), r.uid())) throw fail("申请不存在");
            if (num(a.get("applyStatus")) != 0) throw fail("申请已处理");
            a.put("applyStatus", 3);
            return m("applyRecord", apply(r.db, a));
        });
        s.on("/homemember/applyDetail.json", r -> {
            Map<String, Object> a = r.db.get("homeApplies", r.s("applyId"));
            if (a == null) throw fail("申请不存在");
            return m("applyRecord", apply(r.db, a));
        });
        s.on("/homemember/agreeRefuseApply.json", r -> {
            Map<String, Object> a = r.db.get("homeApplies", r.s("id"));
            if (a == null) throw fail("申请不存在");
            Map<String, Object> h = adminHome(r, str(a.get("homeId")));
            if (num(a.get("applyStatus")) != 0) throw fail("该申请已处理");
            boolean agree = r.s("type").equals("1");
            if (agree && myRow(r.db, str(a.get("applyUserId"))) != null) {
                a.put("applyStatus", 2);
                throw fail("对方已加入其他小家");
            }
            a.put("applyStatus", agree ? 1 : 2);
            a.put("dealTime", Store.now());
            a.put("dealUserId", r.uid());
            Map<String, Object> row = null;
            if (agree) row = addMember(r.db, h, str(a.get("applyUserId")), r.i("memberRole", 0));
            message(r.db, a.get("applyUserId"), r.uid(), 0, 3, "小家申请结果",
                    agree ? "你已加入小家「" + h.get("homeName") + "」" : "小家「" + h.get("homeName") + "」拒绝了你的申请", h.get("id"));
            return row == null ? m() : m("memberInfo", member(r.db, row, r.uid()));
        });
        s.on("/homemember/searchUser.json", r -> {
            String uid = r.uid(), kw = r.s("keyword").trim();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> u : r.db.find("users", u -> !kw.isEmpty() && !eq(u.get("id"), uid) && num(u.get("status")) == 0
                    && (eq(u.get("mobile"), kw) || str(u.get("nickname")).contains(kw)))) out.add(userInfo(r.db, u.get("id"), uid));
            return m("userList", page(out, r));
        });
        s.on("/homemember/inviteMember.json", r -> {
            String uid = r.uid();
            Map<String, Object> h = adminHome(r, r.s("homeId"));
            String target = r.s("invitedUserId");
            if (r.db.get("users", target) == null) throw fail("用户不存在");
            if (myRow(r.db, target) != null) throw fail("对方已加入小家");
            if (members(r.db, h.get("id")).size() >= MAX_MEMBERS) throw fail("小家已满员");
            Map<String, Object> inv = r.db.put("homeInvites", m("homeId", h.get("id"), "adminUserId", uid, "memberUserId", target,
                    "memberRole", r.i("memberRole", 0), "inviteStatus", 0, "inviteRemark", r.s("inviteRemark"), "inviteTime", Store.now()));
            message(r.db, target, uid, 0, 0, "小家邀请", nick(r.db, uid) + "邀请你加入小家「" + h.get("homeName") + "」", inv.get("id"));
            return m("inviteRecord", invite(r.db, inv));
        });
        s.on("/homemember/inviteDetail.json", r -> {
            Map<String, Object> inv = r.db.get("homeInvites", r.s("inviteId"));
            if (inv == null) throw fail("邀请不存在");
            return m("inviteRecord", invite(r.db, inv));
        });
        s.on("/homemember/agreeRefuseInvite.json", r -> {
            String uid = r.uid();
            Map<String, Object> inv = r.db.get("homeInvites", r.s("id"));
            if (inv == null || !eq(inv.get("memberUserId"), uid)) throw fail("邀请不存在");
            Map<String, Object> h = r.db.get("homes", inv.get("homeId"));
            if (h == null) inv.put("inviteStatus", 4);
            if (num(inv.get("inviteStatus")) == 4) throw fail("该小家已被解散");
            if (num(inv.get("inviteStatus")) != 0) throw fail("该邀请已处理");
            boolean agree = r.s("type").equals("1");
            if (agree && myRow(r.db, uid) != null) throw fail("你已加入小家");
            inv.put("inviteStatus", agree ? 1 : 2);
            inv.put("dealTime", Store.now());
            Map<String, Object> row = agree ? addMember(r.db, h, uid, num(inv.get("memberRole"))) : null;
            message(r.db, inv.get("adminUserId"), uid, 0, 3, "小家邀请结果",
                    nick(r.db, uid) + (agree ? "加入了你的小家" : "拒绝了你的邀请"), h.get("id"));
            return row == null ? m() : m("memberInfo", member(r.db, row, uid));
        });
        s.on("/homemember/memberInfo.json", r -> {
            Map<String, Object> row = r.db.get("homeMembers", r.s("targetMemberId"));
            if (row == null) throw fail("成员不存在");
            Map<String, Object> h = r.db.get("homes", row.get("homeId"));
            // A member who left or was removed: refused, with the record saying how.
            return m("result", num(row.get("memberStatus")) == 0 ? 0 : 1, "memberInfo", member(r.db, row, r.uid()),
                    "ifAdmin", h != null && eq(h.get("adminUserId"), r.uid()) ? 1 : 0);
        });
        s.on("/homemember/memberRemark.json", r -> {
            String uid = r.uid();
            String target = r.s("remarkMemberId", r.s("memberId"));
            Map<String, Object> row = r.db.get("homeMembers", target);
            Map<String, Object> mine = myRow(r.db, uid);
            if (row == null || mine == null || !eq(mine.get("homeId"), row.get("homeId"))) throw fail("成员不存在");
            r.db.put("homeRemarks", m("id", uid + "_" + target, "remark", r.s("remark")));
            return m("memberInfo", member(r.db, row, uid));
        });
        s.on("/homemember/updateAllMemberRole.json", r -> {
            Map<String, Object> h = adminHome(r, r.s("homeId"));
            for (Object o : r.list("datas")) {
                String x = str(o);
                int cut = x.lastIndexOf('-');
                Map<String, Object> row = cut < 0 ? null : r.db.get("homeMembers", x.substring(0, cut));
                if (row == null || !eq(row.get("homeId"), h.get("id"))) throw fail("成员不存在");
                row.put("familyRole", num(x.substring(cut + 1)));
            }
            return m();
        });
        s.on("/homemember/deleteMember.json", r -> {
            Map<String, Object> h = adminHome(r, r.s("homeId"));
            Map<String, Object> row = r.db.get("homeMembers", r.s("memberId"));
            if (row == null || !eq(row.get("homeId"), h.get("id")) || num(row.get("memberStatus")) != 0) throw fail("成员不存在");
            if (eq(row.get("userId"), h.get("adminUserId"))) throw fail("不能移除管理员");
            row.put("memberStatus", 2);
            message(r.db, row.get("userId"), r.uid(), 0, 3, "小家通知", "你已被移出小家「" + h.get("homeName") + "」", h.get("id"));
            return m();
        });
        s.on("/homemember/quitHome.json", r -> {
            String uid = r.uid();
            Map<String, Object> row = myRow(r.db, uid);
            if (row == null || !eq(row.get("homeId"), r.s("homeId"))) throw fail("你不在该小家");
            Map<String, Object> h = r.db.get("homes", row.get("homeId"));
            row.put("memberStatus", 1);
            if (eq(h.get("adminUserId"), uid)) {
                List<Map<String, Object>> rest = members(r.db, h.get("id"));
                if (rest.isEmpty()) dissolve(r.db, h);
                else h.put("adminUserId", rest.get(0).get("userId"));
            }
            return m();
        });
        s.on("/homemember/getUserInfo.json", r -> {
            String uid = r.uid();
            if (r.db.get("users", r.s("targetUserId")) == null) throw fail("用户不存在");
            return m("userInfo", userInfo(r.db, r.s("targetUserId"), uid));
        });
    }

    // ---- records

    static Map<String, Object> myRow(Store db, String uid) {
        return db.one("homeMembers", x -> eq(x.get("userId"), uid) && num(x.get("memberStatus")) == 0);
    }

    private static List<Map<String, Object>> members(Store db, Object homeId) {
        return db.find("homeMembers", x -> eq(x.get("homeId"), homeId) && num(x.get("memberStatus")) == 0);
    }

    private static Map<String, Object> addMember(Store db, Map<String, Object> h, String uid, int role) {
        return db.put("homeMembers", m("homeId", h.get("id"), "userId", uid, "familyRole", role, "memberStatus", 0, "joinTime", Store.now()));
    }

    private static Map<String, Object> adminHome(Req r, String homeId) {
        Map<String, Object> h = r.db.get("homes", homeId);
        if (h == null) throw fail("小家不存在");
        if (!eq(h.get("adminUserId"), r.uid())) throw fail("只有管理员可以操作");
        return h;
    }

    private static void dissolve(Store db, Map<String, Object> h) {
        for (Map<String, Object> i : db.find("homeInvites", x -> eq(x.get("homeId"), h.get("id")) && num(x.get("inviteStatus")) == 0)) i.put("inviteStatus", 4);
        for (Map<String, Object> a : db.find("homeApplies", x -> eq(x.get("homeId"), h.get("id")) && num(x.get("applyStatus")) == 0)) a.put("applyStatus", 4);
        db.del("homes", h.get("id"));
    }

    private static List<Map<String, Object>> identities(Store db) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> i : db.all("identities")) out.add(pick(i, "type", "name"));
        return out;
    }

    private static String roleName(Store db, Object type) {
        Map<String, Object> i = db.one("identities", x -> eq(x.get("type"), type));
        return i == null ? "" : str(i.get("name"));
    }

    // ---- views

    /** A member as the family screens show it, with the viewer's remark and the last health test. */
    private static Map<String, Object> member(Store db, Map<String, Object> row, String viewer) {
        Map<String, Object> x = copy(row);
        x.putAll(memberCard(db, row.get("userId")));
        x.put("id", row.get("id"));
        x.put("ifMe", eq(row.get("userId"), viewer) ? 1 : 0);
        x.put("relativeName", roleName(db, row.get("familyRole")));
        Map<String, Object> rm = db.get("homeRemarks", viewer + "_" + row.get("id"));
        x.put("remark", rm == null ? "" : rm.get("remark"));
        Map<String, Object> u = db.get("users", row.get("userId"));
        double h = u == null ? 0 : dbl(u.get("height")) / 100, w = u == null ? 0 : dbl(u.get("weight"));
        x.put("userBmi", h > 0 && w > 0 ? Math.round(w / (h * h) * 10) / 10.0 : null);
        Map<String, Object> test = HealthApi.lastProgress(db, row.get("userId"), true);
        Map<String, Object> any = HealthApi.lastProgress(db, row.get("userId"), false);
        Map<String, Object> t = test == null ? m() : HealthApi.progressDto(db, test);
        // No finished test: no score and no tags (the screens show "--" and the go-test prompt).
        x.put("userHtScore", test == null ? null : num(t.get("totalScore")));
        x.put("userVigorFactor", null);
        x.put("stjkTags", t.get("stjkTags"));
        x.put("shxgTags", t.get("shxgTags"));
        x.put("isCompleted", any == null ? 0 : num(any.get("isCompleted")));
        x.put("progress", any == null ? 0 : num(any.get("progress")));
        x.put("progressDate", any == null ? "" : str(any.get("updateTime")));
        return x;
    }

    private static Map<String, Object> dto(Store db, Map<String, Object> h, String viewer) {
        Map<String, Object> x = copy(h);
        List<Map<String, Object>> mem = new ArrayList<>();
        int score = 0;
        for (Map<String, Object> row : members(db, h.get("id"))) {
            Map<String, Object> mm = member(db, row, viewer);
            score += num(mm.get("userHtScore"));
            mem.add(mm);
        }
        x.put("homeId", h.get("id"));
        x.put("members", mem);
        for (Map<String, Object> mm : mem) if (eq(mm.get("userId"), h.get("adminUserId"))) x.put("admin", mm);
        x.put("homeMemberCount", mem.size());
        x.put("ifMemberTop", mem.size() >= MAX_MEMBERS ? 1 : 0);
        x.put("homeHealthPoints", mem.isEmpty() ? 0 : score / mem.size());
        x.put("homeHealthPointsInt", mem.isEmpty() ? 0 : score / mem.size());
        Map<String, Object> mine = db.one("homeMembers", y -> eq(y.get("homeId"), h.get("id")) && eq(y.get("userId"), viewer) && num(y.get("memberStatus")) == 0);
        x.put("familyRole", mine == null ? -1 : num(mine.get("familyRole")));
        return x;
    }

    private static Map<String, Object> home(Store db, Map<String, Object> h, String viewer) {
        Map<String, Object> mine = db.one("homeMembers", y -> eq(y.get("homeId"), h.get("id")) && eq(y.get("userId"), viewer));
        return m("ifAdmin", eq(h.get("adminUserId"), viewer) ? 1 : 0, "memberStatus", mine == null ? 0 : num(mine.get("memberStatus")),
                "datas", dto(db, h, viewer));
    }

    private static Map<String, Object> apply(Store db, Map<String, Object> a) {
        Map<String, Object> x = copy(a);
        Map<String, Object> h = db.get("homes", a.get("homeId"));
        if (h == null && num(a.get("applyStatus")) == 0) a.put("applyStatus", 4);
        x.put("applyStatus", a.get("applyStatus"));
        x.putAll(pick(h, "homeName", "homePhoto", "homeSlogan"));
        Map<String, Object> u = card(db, a.get("applyUserId"));
        x.put("applyUserNickname", u.get("nickname"));
        x.put("applyUserPhoto", u.get("photo"));
        x.put("applyUserSex", num(u.get("sex")));
        x.put("applyUserProvince", str(u.get("province")));
        x.put("applyUserCity", str(u.get("city")));
        return x;
    }

    private static Map<String, Object> invite(Store db, Map<String, Object> i) {
        Map<String, Object> x = copy(i);
        Map<String, Object> h = db.get("homes", i.get("homeId"));
        if (h == null) i.put("inviteStatus", 4);
        x.put("inviteStatus", i.get("inviteStatus"));
        x.putAll(pick(h, "homeName", "homePhoto", "homeSlogan"));
        x.put("inviterNick", nick(db, i.get("adminUserId")));
        x.put("inviterPhoto", photo(db, i.get("adminUserId")));
        x.put("applyUserNickname", nick(db, i.get("memberUserId")));
        return x;
    }

    /** A user's card with joinHomeStatus seen from the viewer: 0 can be invited, 1 in your home, 2 in another. */
    private static Map<String, Object> userInfo(Store db, Object userId, String viewer) {
        Map<String, Object> x = card(db, userId);
        x.put("sex", num(x.get("sex")));
        x.put("age", num(x.get("age")));
        Map<String, Object> theirs = myRow(db, str(userId)), mine = myRow(db, viewer);
        x.put("joinHomeStatus", theirs == null ? 0 : mine != null && eq(mine.get("homeId"), theirs.get("homeId")) ? 1 : 2);
        return x;
    }
}
