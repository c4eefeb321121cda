package com.velvidex.tyj.stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static com.velvidex.tyj.stub.Api.*;

/**
 * Stand-in server: official team activities (seeded). Users form teams (one per activity), invite
 * users and family members, and once a day turn their steps into energy for the team; rankings of
 * teams and members come from the energy given. Activity status from the seeded dates: 0 not
 * started, 1 running, 2 over; an activity taken down (publicStatus 0) answers -700, and so does a
 * team that is gone (its captain dissolved it). Each day's contribution earns one draw on the draw
 * page (H5), which wins one of the activity's seeded prizes; the claim page (H5) claims it.
 */
final class WbhApi {
    /** Members a team holds at most (the app's Config.TEAM_NUMBER_MAX). */
    private static final int TEAM_MAX = 6;

    private WbhApi() {
    }

    static void register(StubServer s) {
        s.on("/offAct/detail.json", r -> {
            Map<String, Object> a = act(r, r.s("id"));
            String uid = r.optUid();
            Map<String, Object> mine = IndexApi.teamOf(r.db, str(a.get("id")), uid);
            List<Map<String, Object>> teams = teams(r.db, a.get("id"));
            return m("entity", actDto(r.db, a), "ifJoinTeam", mine == null ? 0 : 1, "myTeam", mine == null ? m() : team(r.db, r.db.get("offTeams", mine.get("teamId"))),
                    "joinTeams", teams.subList(0, Math.min(3, teams.size())), "teamNums", teams.size(), "ifShowTeams", teams.isEmpty() ? 0 : 1,
                    "joinMembers", r.db.find("offTeamMembers", x -> eq(x.get("activityId"), a.get("id"))).size(),
                    "descptUrl", r.base + "/static/static/official/activity.html?id=" + a.get("id"),
                    "shareUrl", r.base + "/front/H5APP/index.html#/activity?id=" + a.get("id"));
        });
        s.on("/offActTeam/homeMemberCanJoin.json", r -> m("hasHomeMemberCanJoin", freeFamily(r, r.s("activityId")).isEmpty() ? 0 : 1));
        s.on("/offActTeam/recommendHomeMember.json", r -> m("homeMember", freeFamily(r, r.s("activityId"))));
        s.on("/offActTeam/createTeam.json", r -> {
            String uid = r.uid();
            Map<String, Object> a = running(r, r.s("activityId"));
            if (IndexApi.teamOf(r.db, str(a.get("id")), uid) != null) throw fail("你已加入团队");
            String name = r.s("teamName").trim();
            if (name.isEmpty()) throw fail("请输入团队名称");
            if (r.db.one("offTeams", t -> eq(t.get("activityId"), a.get("id")) && eq(t.get("teamName"), name)) != null) throw fail("团队名称已存在");
            Map<String, Object> t = r.db.put("offTeams", m("activityId", a.get("id"), "teamName", name, "teamPhoto", r.s("teamPhoto"),
                    "teamRemark", r.s("teamRemark"), "createUserId", uid, "teamPower", 0, "status", 0, "teamStatus", 0));
            t.put("teamId", t.get("id"));
            join(r.db, t, uid, 1);
            if (r.s("quickAddMember").equals("1")) for (Map<String, Object> f : freeFamily(r, str(a.get("id")))) join(r.db, t, str(f.get("userId")), 0);
            return m("entity", team(r.db, t));
        });
        s.on("/offActTeam/teamDetail.json", r -> {
            Map<String, Object> t = teamOf(r);
            Map<String, Object> a = act(r, str(t.get("activityId")));
            String uid = r.optUid();
            Map<String, Object> me = member(r.db, t, uid);
            Map<String, Object> rec = uid.isEmpty() ? null : r.db.get("powerRecords", t.get("activityId") + "_" + uid + "_" + today());
            Map<String, Object> dto = team(r.db, t);
            Map<String, Object> last = null;
            for (Map<String, Object> p : r.db.find("powerRecords", p -> eq(p.get("teamId"), t.get("id")))) last = p;
            return m("entity", dto, "oaInfo", actDto(r.db, a), "ifCaptain", me != null ? num(me.get("ifCaptain")) : 0, "ifJoinTeam", me != null ? 1 : 0,
                    "userPower", me != null ? num(me.get("userPower")) : 0, "memberRank", top(r.db, t, uid, 5),
                    "teamRank", dto.get("teamRank"), "stepTotal", steps(r.db, uid, today()), "todayHasContribution", rec == null ? 0 : num(rec.get("drawn")) == 1 ? 2 : 1,
                    "powerRecordId", rec != null ? rec.get("id") : "", "shareUrl", shareUrl(r, t),
                    "hasNotReadDraw", r.db.one("drawRecords", d -> eq(d.get("userId"), uid) && num(d.get("read")) == 0) != null ? 1 : 0,
                    "teamDynamic", m("dynamicRemark", last == null ? "" : nick(r.db, last.get("userId")) + "为团队贡献了" + last.get("power") + "能量"));
        });
        s.on("/offActTeam/updateTeam.json", r -> {
            Map<String, Object> t = teamOf(r);
            Map<String, Object> me = member(r.db, t, r.uid());
            if (me == null || num(me.get("ifCaptain")) != 1) throw fail("只有队长可以修改");
            for (String k : new String[]{"teamPhoto", "teamName", "teamRemark"}) if (r.has(k)) t.put(k, r.s(k).trim());
            return m("entity", team(r.db, t));
        });
        s.on("/offActPower/distributionPower.json", r -> {
            String uid = r.uid();
            Map<String, Object> t = teamOf(r);
            running(r, str(t.get("activityId")));
            Map<String, Object> me = member(r.db, t, uid);
            if (me == null) throw fail("你不是该团队成员");
            String id = t.get("activityId") + "_" + uid + "_" + today();
            if (r.db.get("powerRecords", id) != null) throw fail("今天已贡献过能量");
            int power = steps(r.db, uid, today());
            if (power <= 0) throw fail("今天还没有步数");
            r.db.put("powerRecords", m("id", id, "activityId", t.get("activityId"), "teamId", t.get("id"), "userId", uid, "power", power, "recordDate", today()));
            me.put("userPower", num(me.get("userPower")) + power);
            t.put("teamPower", num(t.get("teamPower")) + power);
            t.put("updatePowerTime", Store.now());
            return m("recordId", id);
        });
        s.on("/offActTeam/quitTeam.json", r -> {
            String uid = r.uid();
            Map<String, Object> t = teamOf(r);
            Map<String, Object> me = member(r.db, t, uid);
            if (me == null) throw fail("你不是该团队成员");
            // a member leaves; the captain's leaving dissolves the team
            for (Map<String, Object> x : num(me.get("ifCaptain")) == 1 ? members(r.db, t) : List.of(me)) r.db.del("offTeamMembers", x.get("id"));
            if (num(me.get("ifCaptain")) == 1) r.db.del("offTeams", t.get("id"));
            return m();
        });
        s.on("/offActTeam/joinTeam.json", r -> joinBy(r));
        s.on("/offActTeam/acceptInvite.json", r -> {
            Map<String, Object> out = joinBy(r);
            for (Map<String, Object> i : r.db.find("offInvites", x -> eq(x.get("teamId"), r.s("teamId")) && eq(x.get("userId"), r.uid()))) i.put("status", 1);
            return out;
        });
        s.on("/offActTeam/teamList.json", r -> {
            String kw = r.s("keyword").trim();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> t : teams(r.db, r.s("activityId"))) if (str(t.get("teamName")).contains(kw)) out.add(t);
            return m("pageData", page(out, r));
        });
        s.on("/offActTeam/simpleTeamDetail.json", r -> {
            Map<String, Object> t = teamOf(r);
            return m("entity", team(r.db, t), "oaInfo", actDto(r.db, act(r, str(t.get("activityId")))), "ifJoinTeam",
                    IndexApi.teamOf(r.db, str(t.get("activityId")), r.optUid()) != null ? 1 : 0);
        });
        s.on("/offActTeam/teamRank.json", r -> {
            String activityId = r.s("activityId");
            if (activityId.isEmpty()) activityId = str(teamOf(r).get("activityId"));
            List<Map<String, Object>> teams = teams(r.db, activityId);
            Map<String, Object> mine = null;
            for (Map<String, Object> t : teams) if (eq(t.get("id"), r.s("teamId"))) mine = t;
            return m("teams", teams.subList(0, Math.min(10, teams.size())), "entity", mine);
        });
        s.on("/offActTeam/memberList.json", r -> {
            Map<String, Object> t = teamOf(r);
            String uid = r.optUid();
            List<Map<String, Object>> l = top(r.db, t, uid, r.s("ifTop10int").equals("1") ? 10 : Integer.MAX_VALUE);
            Map<String, Object> mine = null;
            for (Map<String, Object> x : top(r.db, t, uid, Integer.MAX_VALUE)) if (eq(x.get("userId"), uid)) mine = x;
            return m("entity", mine, "datas", page(l, r));
        });
        s.on("/offActTeam/searchUser.json", r -> {
            Map<String, Object> t = teamOf(r);
            String uid = r.uid(), kw = r.s("keyword").trim();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> u : r.db.find("users", u -> !kw.isEmpty() && !eq(u.get("id"), uid) && num(u.get("status")) == 0
                    && (eq(u.get("mobile"), kw) || str(u.get("nickname")).contains(kw)))) {
                Map<String, Object> c = memberCard(r.db, u.get("id"));
                Map<String, Object> fam = family(r.db, uid, u.get("id"));
                c.put("id", fam == null ? "" : fam.get("id"));
                c.put("relativeName", fam == null ? "" : str(fam.get("relativeName")));
                c.put("ifJoinTeam", IndexApi.teamOf(r.db, str(t.get("activityId")), str(u.get("id"))) != null ? 1 : 0);
                out.add(c);
            }
            return m("homeMemberPage", page(out, r));
        });
        s.on("/offActTeam/inviteUser.json", r -> {
            String uid = r.uid();
            Map<String, Object> t = teamOf(r);
            running(r, str(t.get("activityId")));
            if (member(r.db, t, uid) == null) throw fail("你不是该团队成员");
            String target = r.s("targetUserId");
            if (r.db.get("users", target) == null) throw fail("用户不存在");
            if (IndexApi.teamOf(r.db, str(t.get("activityId")), target) != null) throw fail("对方已加入团队");
            Map<String, Object> msg = message(r.db, target, uid, 1, 10, "团队邀请", "", t.get("id"));
            msg.put("activityTrumb", nick(r.db, uid) + "邀请你加入团队「" + t.get("teamName") + "」");
            r.db.put("offInvites", m("id", msg.get("id"), "teamId", t.get("id"), "activityId", t.get("activityId"), "userId", target, "inviterId", uid, "status", 0));
            return m("description", "邀请已发送");
        });
        s.on("/offActOuter/generateInviteOuterUserFlag.json", r -> {
            Map<String, Object> t = teamOf(r);
            return m("shareUrl", shareUrl(r, t), "oaInfo", actDto(r.db, act(r, str(t.get("activityId")))));
        });
        s.on("/offActTeam/inviteDetail.json", r -> {
            Map<String, Object> inv = r.db.get("offInvites", r.s("messageId"));
            if (inv == null || !eq(inv.get("userId"), r.uid())) throw fail("邀请不存在");
            Map<String, Object> t = r.db.get("offTeams", inv.get("teamId"));
            Map<String, Object> a = actDto(r.db, act(r, str(inv.get("activityId"))));
            if (t == null) return m("result", -700, "description", "该团队已解散", "oaInfo", a);
            return m("oaInfo", a, "entity", team(r.db, t), "shareUrl", shareUrl(r, t), "inviteUser", m("nickname", nick(r.db, inv.get("inviterId"))),
                    "teamHeadUser", m("nickname", nick(r.db, t.get("createUserId"))),
                    "ifJoinTeam", IndexApi.teamOf(r.db, str(t.get("activityId")), r.uid()) != null ? 1 : 0);
        });
        s.on("/drawrecord/drawRecordHistory.json", r -> {
            String uid = r.uid();
            for (Map<String, Object> d : r.db.find("drawRecords", d -> eq(d.get("userId"), uid))) expire(d);
            Map<String, Object> pg = page(newestFirst(r.db.find("drawRecords", d -> eq(d.get("userId"), uid)
                    && (!r.has("teamId") || eq(d.get("teamId"), r.s("teamId"))) && (!r.has("prizeStatus") || eq(d.get("prizeStatus"), r.s("prizeStatus"))))), r);
            for (Object d : list(pg)) asMap(d).put("read", 1);
            return m("datas", pg);
        });
        s.on("/drawrecord/recordDetail.json", r -> {
            Map<String, Object> d = r.db.get("drawRecords", r.s("recordId"));
            if (d == null || !eq(d.get("userId"), r.uid())) throw fail("中奖记录不存在");
            return m("entity", expire(d));
        });
        // the draw page (H5) draws once for a day's contribution (referId = its power record)
        s.on("/luckDraw/draw.json", r -> {
            String uid = r.uid();
            Map<String, Object> rec = r.db.get("powerRecords", r.s("referId"));
            if (rec == null || !eq(rec.get("userId"), uid)) throw fail("没有抽奖机会");
            if (num(rec.get("drawn")) == 1) throw fail("今天已经抽过奖了");
            Map<String, Object> a = act(r, str(rec.get("activityId")));
            List<Object> prizes = a.get("prizes") instanceof List ? (List<Object>) a.get("prizes") : List.of();
            if (prizes.isEmpty()) throw fail("奖品已抽完");
            Map<String, Object> p = asMap(prizes.get(new Random().nextInt(prizes.size())));
            rec.put("drawn", 1);
            Map<String, Object> d = r.db.put("drawRecords", m("userId", uid, "teamId", rec.get("teamId"), "activityId", a.get("id"), "referId", rec.get("id"),
                    "referName", a.get("activityTitle"), "prizeName", p.get("prizeName"), "prizePhoto", str(p.get("prizePhoto")), "prizeType", num(p.get("prizeType")),
                    "prizeRemark", p.get("prizeName"), "prizeStatus", 0, "read", 0, "prizeEndTime", plusDays(today(), num(p.get("validDays"))) + " 23:59:59"));
            message(r.db, uid, uid, 1, 11, "中奖通知", "", d.get("id")).put("activityTrumb", "恭喜你抽中" + p.get("prizeName"));
            return m("entity", d);
        });
        // the claim page (H5): a goods prize (type 1) needs an address, a phone prize (type 2) a number
        s.on("/drawrecord/cashPrize.json", r -> {
            Map<String, Object> d = r.db.get("drawRecords", r.s("recordId"));
            if (d == null || !eq(d.get("userId"), r.uid())) throw fail("中奖记录不存在");
            int st = num(expire(d).get("prizeStatus"));
            if (st != 0) throw fail(st == 1 ? "奖品已领取" : "兑奖期已过");
            if (num(d.get("prizeType")) == 1 && (blank(r.s("receiveName")) || blank(r.s("receiveAddress")))) throw fail("请填写收货地址");
            if (blank(r.s("receiveMobile"))) throw fail("请填写手机号");
            for (String k : new String[]{"receiveName", "receiveMobile", "receiveAddress"}) d.put(k, r.s(k));
            d.put("prizeStatus", 1);
            d.put("updateTime", Store.now());
            return m("entity", d);
        });
    }

    private static Map<String, Object> act(Req r, String id) {
        Map<String, Object> a = r.db.get("offActs", id);
        if (a == null) throw fail("活动不存在");
        if (num(a.getOrDefault("publicStatus", 1)) == 0) throw fail(-700, "活动已下线");
        return a;
    }

    private static Map<String, Object> running(Req r, String id) {
        Map<String, Object> a = act(r, id);
        int st = status(a);
        if (st != 1) throw fail(st == 0 ? "活动还未开始" : "活动已结束");
        return a;
    }

    static int status(Map<String, Object> a) {
        String now = Store.now();
        return now.compareTo(str(a.get("activityStartTime"))) < 0 ? 0 : now.compareTo(str(a.get("activityEndTime"))) > 0 ? 2 : 1;
    }

    private static Map<String, Object> actDto(Store db, Map<String, Object> a) {
        Map<String, Object> x = copy(a);
        x.put("activityStatus", status(a));
        x.put("enrollNum", db.find("offTeamMembers", m -> eq(m.get("activityId"), a.get("id"))).size());
        return x;
    }

    /** The team by its id; a banner opens "my team" with the activity id instead: the caller's team there. */
    private static Map<String, Object> teamOf(Req r) {
        Map<String, Object> t = r.db.get("offTeams", r.s("teamId"));
        Map<String, Object> mine = t == null ? IndexApi.teamOf(r.db, r.s("teamId"), r.optUid()) : null;
        if (mine != null) t = r.db.get("offTeams", mine.get("teamId"));
        if (t == null) throw fail(-700, "你所在的团队已解散");
        return t;
    }

    /** An unclaimed prize past its end becomes invalid (2). */
    private static Map<String, Object> expire(Map<String, Object> d) {
        if (num(d.get("prizeStatus")) == 0 && Store.now().compareTo(str(d.get("prizeEndTime"))) > 0) {
            d.put("prizeStatus", 2);
            d.put("updateTime", d.get("prizeEndTime"));
        }
        return d;
    }

    /** The caller's home-member row for another user, if both are in one family. */
    private static Map<String, Object> family(Store db, String uid, Object other) {
        Map<String, Object> mine = FamilyApi.myRow(db, uid);
        return mine == null ? null : db.one("homeMembers", x -> eq(x.get("homeId"), mine.get("homeId")) && eq(x.get("userId"), other) && num(x.get("memberStatus")) == 0);
    }

    private static Map<String, Object> member(Store db, Map<String, Object> t, String uid) {
        return uid.isEmpty() ? null : db.one("offTeamMembers", x -> eq(x.get("teamId"), t.get("id")) && eq(x.get("userId"), uid));
    }

    private static List<Map<String, Object>> members(Store db, Map<String, Object> t) {
        return byDesc(db.find("offTeamMembers", x -> eq(x.get("teamId"), t.get("id"))), "userPower");
    }

    /** The team's members by energy given, best first, at most n. */
    private static List<Map<String, Object>> top(Store db, Map<String, Object> t, String viewer, int n) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> mm : members(db, t)) {
            if (l.size() >= n) break;
            Map<String, Object> c = memberCard(db, mm.get("userId"));
            l.add(m("id", mm.get("id"), "userId", mm.get("userId"), "userNickname", c.get("userNickname"), "userPhoto", c.get("userPhoto"),
                    "ifKol", num(c.get("ifKol")), "userPower", num(mm.get("userPower")), "ifCaptain", num(mm.get("ifCaptain")),
                    "ifMe", eq(mm.get("userId"), viewer) ? 1 : 0, "memberRank", l.size() + 1));
        }
        return l;
    }

    private static void join(Store db, Map<String, Object> t, String uid, int captain) {
        db.put("offTeamMembers", m("teamId", t.get("id"), "activityId", t.get("activityId"), "userId", uid, "ifCaptain", captain, "userPower", 0));
    }

    private static Map<String, Object> joinBy(Req r) {
        String uid = r.uid();
        Map<String, Object> t = teamOf(r);
        running(r, str(t.get("activityId")));
        if (IndexApi.teamOf(r.db, str(t.get("activityId")), uid) != null) throw fail("你已加入团队");
        if (members(r.db, t).size() >= TEAM_MAX) throw fail("该团队已满员");
        join(r.db, t, uid, 0);
        return m("entity", team(r.db, t));
    }

    /** Teams of an activity by energy, ranked. */
    private static List<Map<String, Object>> teams(Store db, Object activityId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> t : byDesc(db.find("offTeams", t -> eq(t.get("activityId"), activityId)), "teamPower")) out.add(team(db, t));
        return out;
    }

    private static Map<String, Object> team(Store db, Map<String, Object> t) {
        Map<String, Object> x = copy(t);
        x.put("teamId", t.get("id"));
        x.put("totalMember", db.find("offTeamMembers", m -> eq(m.get("teamId"), t.get("id"))).size());
        x.put("captainNickname", nick(db, t.get("createUserId")));
        x.put("captainPhoto", photo(db, t.get("createUserId")));
        x.put("teamRank", rank(db, t, false));
        x.put("lastRanking", dayOf(t.get("createTime")).equals(today()) ? -1 : rank(db, t, true));
        return x;
    }

    /** The team's place among the activity's teams, now or as it stood before today's energy. */
    private static int rank(Store db, Map<String, Object> t, boolean beforeToday) {
        int rank = 1, mine = power(db, t, beforeToday);
        for (Map<String, Object> o : db.find("offTeams", o -> eq(o.get("activityId"), t.get("activityId")))) if (power(db, o, beforeToday) > mine) rank++;
        return rank;
    }

    private static int power(Store db, Map<String, Object> t, boolean beforeToday) {
        if (!beforeToday) return num(t.get("teamPower"));
        int n = 0;
        for (Map<String, Object> p : db.find("powerRecords", p -> eq(p.get("teamId"), t.get("id")) && str(p.get("recordDate")).compareTo(today()) < 0)) n += num(p.get("power"));
        return n;
    }

    private static String shareUrl(Req r, Map<String, Object> t) {
        return r.base + "/front/H5APP/index.html#/inviteTeam?teamId=" + t.get("id");
    }

    /** The caller's family members who have no team in the activity yet. */
    private static List<Map<String, Object>> freeFamily(Req r, String activityId) {
        String uid = r.uid();
        Map<String, Object> mine = FamilyApi.myRow(r.db, uid);
        List<Map<String, Object>> out = new ArrayList<>();
        if (mine == null) return out;
        for (Map<String, Object> row : r.db.find("homeMembers", x -> eq(x.get("homeId"), mine.get("homeId")) && num(x.get("memberStatus")) == 0 && !eq(x.get("userId"), uid)))
            if (IndexApi.teamOf(r.db, activityId, str(row.get("userId"))) == null) {
                Map<String, Object> c = memberCard(r.db, row.get("userId"));
                c.put("id", row.get("id"));
                c.put("relativeName", "");
                out.add(c);
            }
        return out;
    }
}
