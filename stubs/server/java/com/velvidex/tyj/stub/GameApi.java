package com.velvidex.tyj.stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.velvidex.tyj.stub.Api.*;

/**
 * Stand-in server: step competitions. A user creates a competition (daily step target, dates) and
 * is its captain; others join or are added by a member. Totals, days on target and rankings are
 * computed from the members' saved steps. Status: 1 not started, 0 running, 2 ended.
 */
final class GameApi {
    private GameApi() {
    }

    static void register(StubServer s) {
        s.on("/gameinfo/currentTime.json", r -> m());
        s.on("/gameinfo/create.json", r -> {
            String uid = r.uid();
            if (r.s("gameName").trim().isEmpty()) throw fail("请输入竞赛名称");
            if (r.i("gameTarget", 0) <= 0) throw fail("请输入每日目标步数");
            // The app sends the dates as shown on its form ("yyyy.MM.dd").
            String from = r.s("gameStartTime").replace('.', '-'), to = r.s("gameEndTime").replace('.', '-');
            String start = dayOf(from), end = dayOf(to);
            if (!from.matches("\\d{4}-\\d{2}-\\d{2}.*") || !to.matches("\\d{4}-\\d{2}-\\d{2}.*")) throw fail("请选择竞赛时间");
            if (start.compareTo(today()) < 0) throw fail("开始时间不能早于今天");
            if (end.compareTo(start) < 0) throw fail("结束时间不能早于开始时间");
            Map<String, Object> g = r.db.put("games", m("userId", uid, "createUserId", uid, "gameName", r.s("gameName").trim(),
                    "gamePhoto", r.s("gamePhoto"), "gameStartTime", start, "gameEndTime", end, "gameTarget", r.i("gameTarget", 0),
                    "gameRules", r.s("gameRules"), "gameType", 0, "status", 0));
            addMember(r.db, g, uid, 1);
            return m("id", g.get("id"), "entity", info(r.db, g, uid));
        });
        s.on("/gameinfo/list.json", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> g : newestFirst(r.db.all("games"))) out.add(info(r.db, g, r.optUid()));
            return m("pager", page(out, r));
        });
        s.on("/gameinfo/myGames.json", r -> m("pager", page(myGames(r.db, r.uid()), r)));
        s.on("/gameinfo/detail.json", r -> {
            Map<String, Object> g = game(r);
            String uid = r.optUid();
            List<Map<String, Object>> bySteps = ranked(r.db, g, "1"), byDays = ranked(r.db, g, "2");
            Map<String, Object> out = m("entity", info(r.db, g, uid), "id", g.get("id"), "stepTotal", steps(r.db, uid, today()),
                    "userHasJoin", member(r.db, g, uid) != null ? 1 : 0, "userHasAchieve", member(r.db, g, uid) != null ? 1 : 0,
                    "shareUrl", shareUrl(r, g), "stepList", bySteps.subList(0, Math.min(10, bySteps.size())),
                    "achieveList", byDays.subList(0, Math.min(10, byDays.size())));
            for (Map<String, Object> x : bySteps) if (eq(x.get("userId"), uid)) out.put("stepListOfYou", x);
            for (Map<String, Object> x : byDays) if (eq(x.get("userId"), uid)) out.put("achieveListOfYou", x);
            return out;
        });
        s.on("/gameinfo/shareUrl.json", r -> m("shareUrl", shareUrl(r, game(r))));
        s.on("/gamemember/memberList.json", r -> {
            Map<String, Object> g = game(r);
            List<Map<String, Object>> l = ranked(r.db, g, r.s("type"));
            Map<String, Object> mine = null;
            for (Map<String, Object> x : l) if (eq(x.get("userId"), r.optUid())) mine = x;
            return m("gameId", g.get("id"), "entity", mine == null ? m() : mine, "pager", page(l, r));
        });
        s.on("/gamemember/searchUser.json", r -> {
            String uid = r.uid(), kw = r.s("keyword").trim();
            if (kw.isEmpty()) throw fail("请输入搜索内容");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> u : r.db.find("users", u -> !eq(u.get("id"), uid) && num(u.get("status")) == 0
                    && (eq(u.get("mobile"), kw) || str(u.get("nickname")).contains(kw)))) out.add(memberCard(r.db, u.get("id")));
            return m("userPager", page(out, r));
        });
        s.on("/gamemember/inviteInnerUser.json", r -> {
            Map<String, Object> g = game(r);
            String uid = r.uid();
            if (member(r.db, g, uid) == null) throw fail("你未参加该竞赛");
            if (r.db.get("users", r.s("targetUserId")) == null) throw fail("用户不存在");
            if (status(g) == 2) throw fail("竞赛已结束");
            if (member(r.db, g, r.s("targetUserId")) != null) throw fail("对方已参加该竞赛");
            addMember(r.db, g, r.s("targetUserId"), 0);
            message(r.db, r.s("targetUserId"), uid, 1, 14, "竞赛邀请", "", g.get("id"))
                    .put("activityTrumb", nick(r.db, uid) + "邀请你参加了竞赛「" + g.get("gameName") + "」");
            return m("gameId", g.get("id"), "description", "邀请成功");
        });
        s.on("/gamemember/achieveGame.json", r -> {
            Map<String, Object> g = game(r);
            String uid = r.uid();
            if (member(r.db, g, uid) != null) throw fail("你已参加该竞赛");
            if (status(g) == 2) throw fail("竞赛已结束");
            addMember(r.db, g, uid, 0);
            return m("gameId", g.get("id"), "description", "报名成功");
        });
        s.on("/gamemember/quitGame.json", r -> {
            Map<String, Object> g = game(r);
            Map<String, Object> mem = member(r.db, g, r.uid());
            if (mem == null) throw fail("你未参加该竞赛");
            if (status(g) == 2) throw fail("竞赛已结束");
            r.db.del("gameMembers", mem.get("id"));
            return m("gameId", g.get("id"));
        });
    }

    private static Map<String, Object> game(Req r) {
        Map<String, Object> g = r.db.get("games", r.s("gameId"));
        if (g == null) throw fail(-700, "竞赛不存在");
        return g;
    }

    private static String shareUrl(Req r, Map<String, Object> g) {
        return r.base + "/front/H5APP/index.html#/competition?gameId=" + g.get("id");
    }

    static int status(Map<String, Object> g) {
        String t = today();
        return t.compareTo(str(g.get("gameStartTime"))) < 0 ? 1 : t.compareTo(str(g.get("gameEndTime"))) > 0 ? 2 : 0;
    }

    private static Map<String, Object> member(Store db, Map<String, Object> g, String uid) {
        return db.get("gameMembers", g.get("id") + "_" + uid);
    }

    private static void addMember(Store db, Map<String, Object> g, String uid, int captain) {
        db.put("gameMembers", m("id", g.get("id") + "_" + uid, "gameId", g.get("id"), "userId", uid, "memberIfCaptain", captain, "joinTime", Store.now()));
    }

    static List<Map<String, Object>> myGames(Store db, String uid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> g : newestFirst(db.all("games"))) if (member(db, g, uid) != null) out.add(info(db, g, uid));
        return out;
    }

    /** A member's row: steps over the days so far and the days on target. */
    private static Map<String, Object> row(Store db, Map<String, Object> g, Object uid) {
        int total = 0, done = 0, lastDay = 0, target = num(g.get("gameTarget"));
        String last = today().compareTo(str(g.get("gameEndTime"))) < 0 ? today() : str(g.get("gameEndTime"));
        for (String d = str(g.get("gameStartTime")); d.compareTo(last) <= 0; d = plusDays(d, 1)) {
            int n = steps(db, uid, d);
            total += n;
            if (n >= target) done++;
            lastDay = n;
        }
        Map<String, Object> u = card(db, uid);
        Map<String, Object> mem = db.get("gameMembers", g.get("id") + "_" + uid);
        return m("id", mem == null ? "" : mem.get("id"), "gameId", g.get("id"), "userId", str(uid), "userNickname", u.get("nickname"),
                "userPhoto", u.get("photo"), "ifKol", num(u.get("ifKol")), "totalGrade", total, "finishedNum", done, "lastDayGrade", lastDay,
                "memberIfCaptain", mem == null ? 0 : num(mem.get("memberIfCaptain")));
    }

    /** Members ranked: type 1 by total steps, 2 by days on target, else in joining order. */
    private static List<Map<String, Object>> ranked(Store db, Map<String, Object> g, String type) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> mem : db.find("gameMembers", x -> eq(x.get("gameId"), g.get("id")))) l.add(row(db, g, mem.get("userId")));
        if (type.equals("1")) l = byDesc(l, "totalGrade");
        else if (type.equals("2")) l.sort((a, b) -> num(b.get("finishedNum")) != num(a.get("finishedNum"))
                ? num(b.get("finishedNum")) - num(a.get("finishedNum")) : num(b.get("totalGrade")) - num(a.get("totalGrade")));
        for (int k = 0; k < l.size(); k++) l.get(k).put("memberRank", k + 1);
        return l;
    }

    static Map<String, Object> info(Store db, Map<String, Object> g, String uid) {
        Map<String, Object> x = copy(g);
        int st = status(g);
        x.put("gameStatus", st);
        x.put("gameNum", db.find("gameMembers", m -> eq(m.get("gameId"), g.get("id"))).size());
        int all = daysBetween(str(g.get("gameStartTime")), str(g.get("gameEndTime"))) + 1;
        x.put("days", st == 0 ? daysBetween(today(), str(g.get("gameEndTime"))) + 1 : all);
        Map<String, Object> mem = member(db, g, uid);
        if (mem != null) {
            Map<String, Object> me = row(db, g, uid);
            int rank = 0;
            for (Map<String, Object> y : ranked(db, g, "1")) if (eq(y.get("userId"), uid)) rank = num(y.get("memberRank"));
            x.put("memberIfCaptain", mem.get("memberIfCaptain"));
            x.put("memberTotalGrade", me.get("totalGrade"));
            x.put("memberFinishedNum", me.get("finishedNum"));
            x.put("memberLastDayGrade", me.get("lastDayGrade"));
            x.put("memberGameRanking", rank);
        }
        return x;
    }
}
