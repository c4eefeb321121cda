/*
 * Registers the challenge endpoints, keeping challenges, member rows keyed challengeId_userId,
 * clock records keyed challengeId_userId_day, tools and tool likes in the Store. Challenge status
 * is never stored: status compares today with startTime and end, which is startTime plus cycleDay
 * (at least one) minus one. stats walks each day up to today, adding saved steps to speed-shoe
 * steps and counting a day done by its clock record or by reaching targetStep; ranking, info and
 * detail build on it. Reading detail also writes: it grants the reward points once to a joined
 * member who finished an ended challenge, and records the popup when ifCheckPopup is 1.
 */
package com.velvidex.tyj.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.velvidex.tyj.stub.Api.*;

/**
 * Stand-in server: health challenges. A challenge is made from a seeded card by its creator, who is
 * its first member; others join (or apply, when the creator asked for approval). Status, steps,
 * clock-ins, completion, rankings and rewards are computed from the stored members, the members'
 * saved steps, their clock records and the tools they used. Member status: 0 joined, 1 exited,
 * 3 refused, 4 applying; challenge status: 0 before the start, 1 running, 2 ended.
 */
final class ChallengeApi {
    /** Points spent when a challenge is created with approval of joiners switched on. */
    static final int APPLY_POINTS = 5;
    private static final String[] RULE_NAMES = {"个人挑战", "多人排名", "PK挑战"};

    private ChallengeApi() {
    }

    static void register(StubServer s) {
        // cards, columns, covers (seed)
        s.on("/hc/card/getChallengeCardList.json", r -> {
            List<Map<String, Object>> cards = r.db.find("cards", c -> (!r.has("columnId") || eq(c.get("columnId"), r.s("columnId")))
                    && (r.i("ruleType", -1) < 0 || hasRule(c, r.i("ruleType", 0))));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : cards) out.add(cardDto(r.db, c, r.optUid()));
            return m("pager", page(out, r), "exceedLimit", 0);
        });
        s.on("/hc/card/getChallengeCardById.json", r -> m("challengeCard", cardDto(r.db, cardOf(r, r.s("cardId")), r.optUid())));
        s.on("/hc/card/v2/getUserHeadshotAndNumbers", r -> {
            Set<Object> users = new LinkedHashSet<>();
            for (Map<String, Object> c : r.db.find("challenges", c -> eq(c.get("cardId"), r.s("cardId"))
                    && (!r.has("ruleType") || eq(c.get("ruleType"), r.s("ruleType")))))
                for (Map<String, Object> mm : members(r.db, c.get("id"))) users.add(mm.get("userId"));
            List<Map<String, Object>> infos = new ArrayList<>();
            for (Object u : users) if (infos.size() < 10) infos.add(card(r.db, u));
            return m("userInfos", infos, "numbers", users.size());
        });
        s.on("/hc/challenge/getChallengeCoverGalleryUpgrade.json", r -> m("pager", page(r.db.all("covers"), r)));
        s.on("/hc/challenge/checkUserChallengeLimited.json", r -> {
            String uid = r.uid();
            cardOf(r, r.s("cardId"));
            for (Map<String, Object> c : r.db.find("challenges", c -> eq(c.get("cardId"), r.s("cardId")) && status(c) != 2)) {
                Map<String, Object> row = row(r.db, c.get("id"), uid);
                if (row != null && num(row.get("memberStatus")) == 0) throw fail("你已在进行该挑战，完成后再来吧");
            }
            return m();
        });
        s.on("/hc/challenge/member/getOpenApplyNeedPoints", r -> m("data", APPLY_POINTS));
        s.on("/hc/challenge/saveChallengeInfo.json", ChallengeApi::create);
        s.on("/hc/challenge/getChallengeInfoByIdUnlimited.json", r -> detail(r, challenge(r, r.s("challengeId"))));
        s.on("/hc/invite/joinChallenge.json", ChallengeApi::join);
        s.on("/hc/challenge/member/cancelApply", r -> {
            Map<String, Object> row = row(r.db, challenge(r, r.s("challengeId")).get("id"), r.uid());
            if (row == null || num(row.get("memberStatus")) != 4) throw fail("没有待审核的申请");
            row.put("memberStatus", 1);
            for (Map<String, Object> msg : r.db.find("messages", x -> eq(x.get("memberId"), row.get("id")))) msg.put("businessJudge", 1);
            return m();
        });
        s.on("/hc/challenge/member/reviewApply", ChallengeApi::review);
        s.on("/hc/challenge/exitChallenge.json", r -> {
            Map<String, Object> c = challenge(r, r.s("challengeId"));
            Map<String, Object> row = row(r.db, c.get("id"), r.uid());
            if (row == null || num(row.get("memberStatus")) != 0) throw fail("你未参加该挑战");
            if (status(c) == 2) throw fail("挑战已结束");
            row.put("memberStatus", 1);
            return m();
        });
        s.on("/hc/challenge/getChallengeMemberList.json", r -> m("pager", page(ranking(r.db, challenge(r, r.s("challengeId"))), r)));
        s.on("/hc/challenge/getRankingList.json", r -> {
            List<Map<String, Object>> rank = ranking(r.db, challenge(r, r.s("challengeId")));
            Map<String, Object> mine = null;
            for (Map<String, Object> x : rank) if (eq(x.get("userId"), r.optUid())) mine = x;
            return m("myRank", mine == null ? m() : mine, "pager", page(rank, r));
        });
        s.on("/hc/challenge/useSpeedShoes.json", r -> {
            Map<String, Object> c = challenge(r, r.s("challengeId"));
            String uid = r.uid();
            Map<String, Object> tool = r.db.get("tools", r.s("toolId"));
            if (tool == null || !eq(tool.get("userId"), uid) || !eq(tool.get("challengeId"), c.get("id")) || num(tool.get("toolType")) != 0)
                throw fail("道具不存在");
            if (num(tool.get("toolStatus")) != 0) throw fail("道具已使用");
            if (status(c) != 1) throw fail("挑战不在进行中");
            double rate = 0.5;
            int speed = (int) Math.round(steps(r.db, uid, today()) * rate);
            tool.put("toolStatus", 1);
            tool.put("impactDate", today());
            tool.put("userTime", Store.now());
            tool.put("speedStep", speed);
            return m("toolType", 0, "speedRate", rate, "speedStep", speed);
        });
        s.on("/hc/like/checkUserLikeForTool.json", r -> {
            Map<String, Object> c = challenge(r, r.s("challengeId"));
            String receiver = r.s("receiveUserId", r.uid());
            int likes = r.db.find("toolLikes", x -> eq(x.get("challengeId"), c.get("id")) && eq(x.get("userId"), receiver)).size();
            return m("intAttribute", likes);
        });
        // clock-ins
        s.on("/hc/challenge/clockInChallenge.json", r -> {
            Map<String, Object> rec = clock(r);
            return m("intAttribute", num(rec.get("ifRepair")), "recordId", rec.get("id"));
        });
        s.on("/hc/challenge/v2/clock", r -> {
            Map<String, Object> rec = clock(r);
            return m("data", m("recordId", rec.get("id"), "intAttribute", num(rec.get("ifRepair"))));
        });
        s.on("/hc/challenge/v2/clockDetail", r -> {
            Map<String, Object> rec = r.db.get("clockRecords", r.s("recordId"));
            if (rec == null || !eq(rec.get("userId"), r.uid())) throw fail("打卡记录不存在");
            attach(r, rec);
            return m("intAttribute", 0);
        });
        s.on("/hc/challenge/deleteClockRecord.json", r -> {
            Map<String, Object> rec = r.db.get("clockRecords", r.s("recordId"));
            if (rec == null || !eq(rec.get("userId"), r.uid())) throw fail("打卡记录不存在");
            rec.put("status", 1);
            rec.put("clockContent", "");
            rec.put("mediaList", new ArrayList<>());
            return detail(r, r.db.get("challenges", rec.get("challengeId")));
        });
        s.on("/hc/challenge/getClockInTrendList.json", r -> {
            Map<String, Object> c = challenge(r, r.s("challengeId"));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> rec : newestFirst(r.db.find("clockRecords", x -> eq(x.get("challengeId"), c.get("id")))))
                out.add(clockDto(r.db, c, rec, r.optUid()));
            return m("pager", page(out, r));
        });
        s.on("/hc/challenge/v2/doLike/{commentId}/{status}", r -> {
            Map<String, Object> rec = r.db.get("clockRecords", r.s("commentId"));
            if (rec == null) throw fail("打卡记录不存在");
            ContentApi.like(r, "clock", rec, r.i("status", 0) == 0);
            return m();
        });
        s.on("/hc/challenge/v2/getclockSum", r -> {
            String uid = r.uid();
            return m("data", m("number", r.db.find("clockRecords", x -> eq(x.get("userId"), uid)).size()));
        });
        // my challenges
        s.on("/hc/challenge/getMyChallengeList.json", r -> {
            String uid = r.uid();
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> c : newestFirst(r.db.all("challenges"))) {
                Map<String, Object> row = row(r.db, c.get("id"), uid);
                if (row != null && (num(row.get("memberStatus")) == 0 || num(row.get("memberStatus")) == 4) && status(c) != 2)
                    mine.add(info(r.db, c, uid));
            }
            List<Map<String, Object>> cards = new ArrayList<>();
            for (Map<String, Object> c : r.db.all("cards")) if (cards.size() < 3) cards.add(cardDto(r.db, c, uid));
            Map<String, Object> plan = HealthApi.activePlan(r.db, uid);
            return m("myChallengeList", mine, "challengeCount", mine.size(), "userHealthProject", plan,
                    "myGameList", GameApi.myGames(r.db, uid), "myCommendChallengeCardList", cards);
        });
        s.on("/hc/challenge/member/updateAlreadyOpenDialogs", r -> {
            Map<String, Object> row = row(r.db, r.s("challengeId"), r.uid());
            if (row == null) throw fail("你未参加该挑战");
            row.put("openLuckyDrawDialogs", 1);
            return m();
        });
        s.on("/hc/challenge/getHistoryChallengeList.json", r -> {
            String uid = r.uid();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : newestFirst(r.db.all("challenges"))) {
                Map<String, Object> row = row(r.db, c.get("id"), uid);
                if (row != null && num(row.get("memberStatus")) <= 1 && status(c) == 2 && !Boolean.TRUE.equals(row.get("hidden")))
                    out.add(info(r.db, c, uid));
            }
            return m("pager", page(out, r));
        });
        s.on("/hc/challenge/deleteMyChallenge.json", r -> {
            Map<String, Object> row = row(r.db, r.s("challengeId"), r.uid());
            if (row == null) throw fail("挑战不存在");
            row.put("hidden", true);
            return m();
        });
        s.on("/hc/challenge/searchChallengeInfo.json", r -> {
            String kw = r.s("keyword");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : newestFirst(r.db.all("challenges")))
                if (num(c.get("ifOpen")) == 1 && status(c) != 2 && (str(c.get("mainTitle")) + str(c.get("slogan"))).contains(kw)
                        && (!r.has("ruleType") || eq(c.get("ruleType"), r.s("ruleType")))
                        && (!r.has("challengeType") || eq(c.get("challengeType"), r.s("challengeType")))
                        && (!r.has("ifNeedContractGold") || eq(num(c.get("contractGold")) > 0 ? 1 : 0, r.s("ifNeedContractGold"))))
                    out.add(info(r.db, c, r.optUid()));
            return m("pager", page(out, r));
        });
        s.on("/hc/challenge/getChallengeListInRuleTypeByColumnId.json", ChallengeApi::column);
        s.on("/hc/challenge/getChallengeInfoListByColumnId.json", ChallengeApi::column);
        s.on("/hc/challenge/getTodoChallengeShare.json", r -> {
            Map<String, Object> c = challenge(r, r.s("challengeId"));
            Map<String, Object> share = m("shareTitle", "一起来挑战「" + c.get("mainTitle") + "」", "shareContent", str(c.get("slogan")),
                    "sharePhoto", str(c.get("coverPhoto")));
            return m("friendShare", share, "circleShare", share);
        });
        s.on("/hc/invite/sendInviteMessage.json", r -> {
            Map<String, Object> c = challenge(r, r.s("challengeId"));
            String uid = r.uid();
            if (r.db.get("users", r.s("receiveUserId")) == null) throw fail("用户不存在");
            Map<String, Object> row = row(r.db, c.get("id"), r.s("receiveUserId"));
            if (row != null && num(row.get("memberStatus")) == 0) throw fail("对方已参加该挑战");
            message(r.db, r.s("receiveUserId"), uid, 6, 39, "挑战邀请", nick(r.db, uid) + "邀请你参加挑战「" + c.get("mainTitle") + "」", c.get("id"));
            return m("description", "邀请已发送");
        });
        s.on("/user/inviteV2/getChallengeInviteUrl", r -> {
            Map<String, Object> u = r.me();
            return m("inviteUrl", r.base + "/front/H5APP/index.html#/inviteChallenge?cardId=" + r.s("cardId") + "&inviteCode=" + u.get("inviteCode"));
        });
    }

    // ---- lookups

    private static Map<String, Object> cardOf(Req r, String id) {
        Map<String, Object> c = r.db.get("cards", id);
        if (c == null) throw fail("挑战卡不存在");
        return c;
    }

    private static Map<String, Object> challenge(Req r, String id) {
        Map<String, Object> c = r.db.get("challenges", id);
        if (c == null) throw fail("挑战不存在");
        return c;
    }

    static Map<String, Object> row(Store db, Object cid, Object uid) {
        return db.get("challengeMembers", cid + "_" + uid);
    }

    /** Joined members (status 0). */
    static List<Map<String, Object>> members(Store db, Object cid) {
        return db.find("challengeMembers", x -> eq(x.get("challengeId"), cid) && num(x.get("memberStatus")) == 0);
    }

    /** People who joined challenges of a column. */
    static int columnMembers(Store db, Object columnId) {
        Set<Object> ids = new HashSet<>();
        for (Map<String, Object> c : db.find("challenges", x -> eq(x.get("columnId"), columnId)))
            for (Map<String, Object> mm : members(db, c.get("id"))) ids.add(mm.get("userId"));
        return ids.size();
    }

    private static boolean hasRule(Map<String, Object> card, int ruleType) {
        Object rules = card.get("ruleList");
        if (!(rules instanceof List)) return true;
        for (Object o : (List<?>) rules) if (o instanceof Map && num(((Map<?, ?>) o).get("ruleType")) == ruleType) return true;
        return false;
    }

    private static Map<String, Object> cardDto(Store db, Map<String, Object> c, String uid) {
        Map<String, Object> x = copy(c);
        int used = db.find("challenges", ch -> eq(ch.get("cardId"), c.get("id"))).size();
        x.put("surplusNum", Math.max(0, num(c.get("totalNum")) - used));
        x.put("memberStatus", 2);
        for (Map<String, Object> ch : db.find("challenges", ch -> eq(ch.get("cardId"), c.get("id")) && status(ch) != 2)) {
            Map<String, Object> row = row(db, ch.get("id"), uid);
            if (row != null && num(row.get("memberStatus")) == 0) x.put("memberStatus", 0);
        }
        return x;
    }

    // ---- status and numbers

    static String end(Map<String, Object> c) {
        return plusDays(str(c.get("startTime")), Math.max(1, num(c.get("cycleDay"))) - 1);
    }

    static int status(Map<String, Object> c) {
        String t = today();
        if (t.compareTo(dayOf(c.get("startTime"))) < 0) return 0;
        return t.compareTo(end(c)) > 0 ? 2 : 1;
    }

    private static int speed(Store db, Object cid, Object uid, String day) {
        int n = 0;
        for (Map<String, Object> t : db.find("tools", x -> eq(x.get("challengeId"), cid) && eq(x.get("userId"), uid)
                && num(x.get("toolType")) == 0 && eq(x.get("impactDate"), day))) n += num(t.get("speedStep"));
        return n;
    }

    private static Map<String, Object> clockOn(Store db, Object cid, Object uid, String day) {
        return db.get("clockRecords", cid + "_" + uid + "_" + day);
    }

    /** A member's numbers in a challenge: per-day steps and clock-ins up to today. */
    private static Map<String, Object> stats(Store db, Map<String, Object> c, Object uid) {
        Object cid = c.get("id");
        boolean clock = num(c.get("challengeType")) == 1;
        int target = num(c.get("targetStep")), cycle = Math.max(1, num(c.get("cycleDay")));
        String start = dayOf(c.get("startTime")), last = today().compareTo(end(c)) < 0 ? today() : end(c);
        List<Map<String, Object>> past = new ArrayList<>(), future = new ArrayList<>();
        int total = 0, done = 0, speedTotal = 0;
        for (String d = start; d.compareTo(end(c)) <= 0; d = plusDays(d, 1)) {
            if (d.compareTo(last) > 0) {
                future.add(m("stepDate", d, "stepNum", 0, "targetStep", target, "ifFinished", 0, "speedStep", 0, "recordType", 0));
                continue;
            }
            int sp = speed(db, cid, uid, d);
            int n = steps(db, uid, d) + sp;
            boolean fin = clock ? clockOn(db, cid, uid, d) != null : n >= target;
            total += n;
            speedTotal += sp;
            if (fin) done++;
            past.add(m("stepDate", d, "stepNum", n, "targetStep", target, "ifFinished", fin ? 1 : 0, "speedStep", sp, "recordType", 0));
        }
        boolean totalTarget = !clock && num(c.get("targetType")) == 1;
        double rate = totalTarget ? (target == 0 ? 1 : Math.min(1, total / (double) target)) : done / (double) cycle;
        boolean finished = totalTarget ? total >= target : done >= cycle;
        int todayStep = steps(db, uid, today()) + speed(db, cid, uid, today());
        boolean todayDone = clock ? clockOn(db, cid, uid, today()) != null : totalTarget ? total >= target : todayStep >= target;
        return m("todayStep", todayStep, "totalStep", total, "speedStep", speedTotal, "completionNum", totalTarget ? (finished ? 1 : 0) : done,
                "completionRate", rate, "finished", finished, "ifTodayFinished", todayDone ? 1 : 0, "past", past, "future", future);
    }

    /** Above 0 when a leads b (in a PK, in the ranking): more completions, then more steps. */
    private static int lead(Map<String, Object> a, Map<String, Object> b) {
        return num(a.get("completionNum")) != num(b.get("completionNum")) ? num(a.get("completionNum")) - num(b.get("completionNum"))
                : num(a.get("totalStep")) - num(b.get("totalStep"));
    }

    /** Joined members with their numbers, best first, ranked. */
    private static List<Map<String, Object>> ranking(Store db, Map<String, Object> c) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : members(db, c.get("id"))) {
            Map<String, Object> st = stats(db, c, row.get("userId"));
            Map<String, Object> x = card(db, row.get("userId"));
            x.put("id", row.get("id"));
            x.put("ifMaster", row.get("ifMaster"));
            x.put("memberStatus", row.get("memberStatus"));
            x.put("totalStep", st.get("totalStep"));
            x.put("completionNum", st.get("completionNum"));
            x.put("completionRate", st.get("completionRate"));
            x.put("totalMoney", "0");
            out.add(x);
        }
        out.sort((a, b) -> lead(b, a));
        for (int k = 0; k < out.size(); k++) out.get(k).put("rank", k + 1);
        return out;
    }

    /** The challenge as the lists show it, with the caller's own numbers. */
    static Map<String, Object> info(Store db, Map<String, Object> c, String uid) {
        Map<String, Object> x = copy(c);
        List<Map<String, Object>> mem = members(db, c.get("id"));
        x.put("challengeStatus", status(c));
        x.put("memberNum", mem.size());
        x.put("ruleTypeName", RULE_NAMES[Math.min(2, Math.max(0, num(c.get("ruleType"))))]);
        x.put("masterPhoto", photo(db, c.get("userId")));
        x.put("masterNickname", nick(db, c.get("userId")));
        x.put("masterIfKol", card(db, c.get("userId")).get("ifKol"));
        Map<String, Object> row = uid.isEmpty() ? null : row(db, c.get("id"), uid);
        x.put("memberStatus", row == null ? 2 : num(row.get("memberStatus")));
        x.put("userMemberStatus", row == null ? 2 : num(row.get("memberStatus")));
        if (row != null) {
            Map<String, Object> st = stats(db, c, uid);
            for (String k : new String[]{"todayStep", "totalStep", "speedStep", "completionNum", "completionRate"}) x.put(k, st.get(k));
            x.put("completionStatus", Boolean.TRUE.equals(st.get("finished")) ? 1 : 0);
            x.put("floatStatus", num(row.get("memberStatus")) == 1 ? 6 : Boolean.TRUE.equals(st.get("finished")) ? 0 : 1);
            x.put("ifClockInToday", clockOn(db, c.get("id"), uid, today()) != null ? 1 : 0);
            for (Map<String, Object> mm : ranking(db, c)) if (eq(mm.get("userId"), uid)) x.put("myRank", mm.get("rank"));
        }
        x.put("openLuckyDrawDialogs", row == null ? 0 : num(row.get("openLuckyDrawDialogs")));
        if (num(c.get("ruleType")) == 2) {
            Map<String, Object> other = null;
            for (Map<String, Object> mm : mem) if (!eq(mm.get("userId"), c.get("userId"))) other = mm;
            x.put("pkMasterUserId", c.get("userId"));
            x.put("pkMasterNickname", nick(db, c.get("userId")));
            x.put("pkMasterPhoto", photo(db, c.get("userId")));
            x.put("pkMasterIfKol", 0);
            x.put("pkUserUserId", other == null ? "" : other.get("userId"));
            x.put("pkUserNickname", other == null ? "" : nick(db, other.get("userId")));
            x.put("pkUserPhoto", other == null ? "" : photo(db, other.get("userId")));
            x.put("pkUserIfKol", 0);
            Object rival = eq(c.get("userId"), uid) ? x.get("pkUserUserId") : c.get("userId");
            if (row != null && num(row.get("memberStatus")) == 0 && !blank(rival)) {
                int cmp = lead(x, stats(db, c, rival));   // x holds the caller's numbers
                x.put("floatStatus", cmp > 0 ? 2 : cmp < 0 ? 3 : 4);
            }
        }
        return x;
    }

    private static Map<String, Object> detail(Req r, Map<String, Object> c) {
        String uid = r.optUid();
        Map<String, Object> info = info(r.db, c, uid);
        Map<String, Object> row = uid.isEmpty() ? null : row(r.db, c.get("id"), uid);
        int rs = row == null ? -1 : num(row.get("memberStatus"));
        Map<String, Object> master = row(r.db, c.get("id"), c.get("userId"));
        List<Map<String, Object>> rank = ranking(r.db, c);
        Map<String, Object> out = m("challengeInfo", info, "memberStatus", rs == 0 || rs == 1 ? rs : 2,
                "userMemberStatus", rs < 0 ? 2 : rs, "masterStatus", master == null ? 1 : num(master.get("memberStatus")),
                "statementContent", str(r.db.get("cards", c.get("cardId")) == null ? "" : r.db.get("cards", c.get("cardId")).get("statement")),
                "ifToolConfig", num(c.get("ifToolConfig")), "rewardPoint", num(c.get("rewardPoint")), "totalNum", rank.size(),
                "ifPopup", 0, "ifTodayPopup", 0, "openLuckyDraw", 0, "likePoint", 0);
        int fulfil = 0;
        for (Map<String, Object> mm : rank) if (Boolean.TRUE.equals(stats(r.db, c, mm.get("userId")).get("finished"))) fulfil++;
        out.put("fulfilNum", fulfil);
        out.put("surplusNum", Math.max(0, num(c.get("maxNum")) - rank.size()));
        Map<String, Object> st = stats(r.db, c, row == null ? "" : uid);
        for (String k : new String[]{"todayStep", "totalStep", "speedStep", "ifTodayFinished", "completionNum", "completionRate"})
            out.put(k, row == null ? 0 : st.get(k));
        out.put("pastStepList", st.get("past"));
        out.put("futureStepList", st.get("future"));
        out.put("clockRecordList", row == null ? new ArrayList<>() : clockDays(r.db, c, uid));
        for (Map<String, Object> mm : rank) if (eq(mm.get("userId"), uid)) out.put("myRank", mm.get("rank"));
        out.putIfAbsent("myRank", 0);
        out.put("likePoint", r.db.find("toolLikes", x -> eq(x.get("challengeId"), c.get("id")) && eq(x.get("userId"), uid)).size());
        if (row != null) {
            Map<String, Object> tool = r.db.one("tools", x -> eq(x.get("challengeId"), c.get("id")) && eq(x.get("userId"), uid));
            if (tool != null) out.put("tool", tool);
            if (status(c) == 2 && rs == 0) {
                if (Boolean.TRUE.equals(st.get("finished")) && !Boolean.TRUE.equals(row.get("rewarded"))) {
                    row.put("rewarded", true);
                    MiscApi.addPoints(r.db, uid, num(c.get("rewardPoint")), 2, "完成挑战「" + c.get("mainTitle") + "」");
                }
                out.put("ifPopup", Boolean.TRUE.equals(row.get("popped")) ? 0 : 1);
                if (r.s("ifCheckPopup").equals("1")) row.put("popped", true);
            }
        }
        if (num(c.get("ruleType")) == 2) {
            Object other = info.get("pkUserUserId");
            if (eq(other, uid)) other = c.get("userId");
            if (!blank(other)) {
                Map<String, Object> pk = stats(r.db, c, other);
                out.put("pkTodayStep", pk.get("todayStep"));
                out.put("pkTotalStep", pk.get("totalStep"));
                out.put("pkSpeedStep", pk.get("speedStep"));
                out.put("pkCompletionNum", pk.get("completionNum"));
                out.put("pkCompletionRate", pk.get("completionRate"));
                out.put("pkIfTodayFinished", pk.get("ifTodayFinished"));
                out.put("pkMemberStatus", 0);
                List<?> mine = (List<?>) st.get("past"), theirs = (List<?>) pk.get("past");
                for (int k = 0; k < mine.size() && k < theirs.size(); k++) {
                    @SuppressWarnings("unchecked") Map<String, Object> d = (Map<String, Object>) mine.get(k);
                    Map<?, ?> t = (Map<?, ?>) theirs.get(k);
                    d.put("pkStepNum", t.get("stepNum"));
                    d.put("pkIfFinished", t.get("ifFinished"));
                    d.put("pkSpeedStep", t.get("speedStep"));
                }
                int cmp = lead(st, pk);
                out.put("pkResult", status(c) != 2 ? 0 : cmp > 0 ? 1 : cmp < 0 ? 2 : 3);
            }
        }
        return out;
    }

    /** One row per day from the start to today: the caller's clock record or an empty day. */
    private static List<Map<String, Object>> clockDays(Store db, Map<String, Object> c, String uid) {
        List<Map<String, Object>> out = new ArrayList<>();
        String last = today().compareTo(end(c)) < 0 ? today() : end(c);
        int seq = 1;
        for (String d = dayOf(c.get("startTime")); d.compareTo(last) <= 0; d = plusDays(d, 1), seq++) {
            Map<String, Object> rec = clockOn(db, c.get("id"), uid, d);
            if (rec != null) out.add(clockDto(db, c, rec, uid));
            else out.add(m("id", "", "userId", uid, "clockDate", d + " 00:00:00", "clockSeq", seq, "clockStatus", 0, "ifRepair", 0,
                    "status", 0, "clockContent", "", "mediaList", new ArrayList<>(), "likeNum", 0, "commentNum", 0, "commentLike", 0));
        }
        return out;
    }

    private static Map<String, Object> clockDto(Store db, Map<String, Object> c, Map<String, Object> rec, String viewer) {
        Map<String, Object> x = copy(rec);
        x.putAll(pick(card(db, rec.get("userId")), "nickname", "photo", "ifKol"));
        x.put("clockDate", rec.get("clockDate") + " " + str(rec.get("createTime")).substring(11));
        x.put("clockSeq", daysBetween(dayOf(c.get("startTime")), str(rec.get("clockDate"))) + 1);
        x.put("clockStatus", 1);
        x.put("likeNum", ContentApi.likes(db, "clock", rec.get("id")));
        x.put("commentLike", ContentApi.liked(db, "clock", rec.get("id"), viewer) ? 1 : 0);
        return x;
    }

    // ---- actions

    private static Map<String, Object> create(Req r) {
        Map<String, Object> u = r.me();
        String uid = str(u.get("id"));
        Map<String, Object> card = cardOf(r, r.s("cardId"));
        int ruleType = r.i("ruleType", 0);
        if (!hasRule(card, ruleType)) throw fail("该挑战卡不支持此类挑战");
        String start = r.s("startTime");
        if (!start.matches("\\d{4}-\\d{2}-\\d{2}.*")) throw fail("请选择开始日期");
        if (dayOf(start).compareTo(today()) < 0) throw fail("开始日期不能早于今天");
        int needApply = r.i("needApply", 0), gold = r.i("contractGold", 0);
        int cost = (needApply == 1 ? APPLY_POINTS : 0) + gold;
        if (num(u.get("points")) < cost) throw fail("积分不足");
        int minNum = ruleType == 0 ? 1 : ruleType == 2 ? 2 : r.i("minNum", 0), maxNum = ruleType == 0 ? 1 : ruleType == 2 ? 2 : r.i("maxNum", 0);
        Map<String, Object> c = m("userId", uid, "cardId", card.get("id"), "eventType", 0, "publishStatus", 1);
        for (String k : new String[]{"mainTitle", "officialTheme", "columnId", "columnName", "cycleDay", "challengeType", "targetType", "targetStep",
                "clockInType", "clockInStartTime", "clockInEndTime", "ifToolConfig", "luckDrawId"}) c.put(k, card.get(k));
        c.put("cardCoverUrl", card.get("coverUrl"));
        c.put("coverPhoto", r.s("coverPhoto", str(card.get("coverUrl"))));
        c.put("slogan", r.s("slogan", str(card.get("mainTitle"))));
        c.put("ruleType", ruleType);
        c.put("minNum", minNum);
        c.put("maxNum", maxNum);
        c.put("teamSize", maxNum);
        c.put("startTime", dayOf(start));
        c.put("ifOpen", r.i("ifOpen", 1));
        c.put("ifNeedContractGold", gold > 0 ? 1 : 0);
        c.put("contractGold", gold);
        c.put("goldPool", gold);
        c.put("needApply", needApply);
        int reward = num(card.get("points"));
        if (card.get("ruleList") instanceof List) for (Object o : (List<?>) card.get("ruleList"))
            if (o instanceof Map && num(((Map<?, ?>) o).get("ruleType")) == ruleType) reward = num(((Map<?, ?>) o).get("rewardPoint"));
        c.put("rewardPoint", reward);
        r.db.put("challenges", c);
        addMember(r.db, c, uid, 0, 1);
        if (cost > 0) MiscApi.addPoints(r.db, uid, -cost, 4, "创建挑战「" + c.get("mainTitle") + "」");
        return m("challengeInfo", info(r.db, c, uid));
    }

    private static Map<String, Object> addMember(Store db, Map<String, Object> c, String uid, int status, int master) {
        return db.put("challengeMembers", m("id", c.get("id") + "_" + uid, "challengeId", c.get("id"), "userId", uid,
                "memberStatus", status, "ifMaster", master, "joinTime", Store.now()));
    }

    private static Map<String, Object> join(Req r) {
        Map<String, Object> u = r.me();
        String uid = str(u.get("id"));
        Map<String, Object> c = challenge(r, r.s("challengeId"));
        Map<String, Object> row = row(r.db, c.get("id"), uid);
        if (row != null && num(row.get("memberStatus")) == 0) throw fail("你已参加该挑战");
        if (row != null && num(row.get("memberStatus")) == 4) throw fail("你的申请正在审核中");
        if (status(c) != 0) throw fail(status(c) == 1 ? "挑战已开始，无法加入" : "挑战已结束");
        if (num(c.get("ruleType")) == 0) throw fail("个人挑战不能加入");
        int max = num(c.get("maxNum"));
        if (max > 0 && members(r.db, c.get("id")).size() >= max) throw fail("挑战人数已满");
        int gold = num(c.get("contractGold"));
        if (num(u.get("points")) < gold) throw fail("积分不足");
        boolean apply = num(c.get("needApply")) == 1;
        row = addMember(r.db, c, uid, apply ? 4 : 0, 0);
        if (gold > 0) {
            MiscApi.addPoints(r.db, uid, -gold, 4, "参加挑战「" + c.get("mainTitle") + "」押金");
            c.put("goldPool", num(c.get("goldPool")) + gold);
        }
        if (apply) {
            Map<String, Object> trumb = m("applyUserId", uid, "applyNickname", u.get("nickname"), "applyPhoto", u.get("photo"),
                    "applyIfKol", num(u.get("ifKol")), "content", "申请加入挑战「" + c.get("mainTitle") + "」",
                    "challengeTime", c.get("startTime") + " 至 " + end(c), "applyTime", Store.now(), "challengeId", c.get("id"),
                    "memberId", row.get("id"), "contractGold", gold);
            Map<String, Object> msg = message(r.db, c.get("userId"), uid, 6, 2, "挑战申请", trumb, c.get("id"));
            msg.put("businessJudge", 2);
            msg.put("memberId", row.get("id"));
            return m("description", "申请已提交，等待审核");
        }
        message(r.db, c.get("userId"), uid, 6, 34, "挑战动态", nick(r.db, uid) + "加入了你的挑战「" + c.get("mainTitle") + "」", c.get("id"));
        return m("description", "加入成功");
    }

    private static Map<String, Object> review(Req r) {
        String uid = r.uid();
        Map<String, Object> c = challenge(r, r.s("challengeId"));
        if (!eq(c.get("userId"), uid)) throw fail("只有创建者可以审核");
        Map<String, Object> row = r.db.get("challengeMembers", r.s("memberId"));
        if (row == null || !eq(row.get("challengeId"), c.get("id"))) throw fail("申请不存在");
        List<Map<String, Object>> msgs = r.db.find("messages", x -> eq(x.get("memberId"), row.get("id")));
        if (num(row.get("memberStatus")) != 4) {
            for (Map<String, Object> msg : msgs) msg.put("businessJudge", 1);
            return m("result", 1, "description", "对方已取消申请", "data", m("businessJudge", 1));
        }
        boolean agree = r.i("type", 0) == 0;
        int max = num(c.get("maxNum"));
        if (agree && max > 0 && members(r.db, c.get("id")).size() >= max) throw fail("挑战人数已满");
        row.put("memberStatus", agree ? 0 : 3);
        int judge = agree ? 0 : 3;
        for (Map<String, Object> msg : msgs) {
            msg.put("businessJudge", judge);
            msg.put("messageStatus", 2);
        }
        if (!agree && num(c.get("contractGold")) > 0) {
            MiscApi.addPoints(r.db, row.get("userId"), num(c.get("contractGold")), 4, "挑战申请未通过，退还押金");
            c.put("goldPool", num(c.get("goldPool")) - num(c.get("contractGold")));
        }
        message(r.db, row.get("userId"), uid, 6, 3, "挑战申请结果",
                m("trumb", (agree ? "你已加入挑战「" : "你的申请未通过：「") + c.get("mainTitle") + "」", "challengeId", c.get("id")), c.get("id"));
        return m("description", agree ? "已同意" : "已拒绝", "data", m("businessJudge", judge));
    }

    private static Map<String, Object> column(Req r) {
        Map<String, Object> col = r.db.get("columns", r.s("columnId"));
        if (col == null) throw fail("栏目不存在");
        Set<Integer> rules = new java.util.TreeSet<>();
        for (Map<String, Object> card : r.db.find("cards", x -> eq(x.get("columnId"), col.get("id"))))
            for (int k = 0; k < 3; k++) if (hasRule(card, k)) rules.add(k);
        List<Map<String, Object>> ruleList = new ArrayList<>();
        for (int k : rules) ruleList.add(m("ruleType", k, "ruleTypeName", RULE_NAMES[k], "ifSelected", r.has("ruleType") && r.i("ruleType", -1) == k ? 1 : 0));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : newestFirst(r.db.find("challenges", x -> eq(x.get("columnId"), col.get("id")))))
            if ((!r.has("ruleType") || eq(c.get("ruleType"), r.s("ruleType"))) && (!r.has("challengeStatus") || eq(status(c), r.s("challengeStatus")))
                    && (!r.has("cardId") || eq(c.get("cardId"), r.s("cardId"))) && num(c.get("ifOpen")) == 1)
                list.add(info(r.db, c, r.optUid()));
        Map<String, Object> out = copy(col);
        out.put("challengeColumn", copy(col));
        out.put("ruleTypeList", ruleList);
        out.put("challengeStatus", r.i("challengeStatus", 0));
        out.put("memberNum", columnMembers(r.db, col.get("id")));
        out.put("pager", page(list, r));
        return out;
    }

    /** A clock-in for today, or with a time machine a missed earlier day. */
    private static Map<String, Object> clock(Req r) {
        String uid = r.uid();
        Map<String, Object> c = challenge(r, r.s("challengeId"));
        Map<String, Object> row = row(r.db, c.get("id"), uid);
        if (row == null || num(row.get("memberStatus")) != 0) throw fail("你未参加该挑战");
        if (num(c.get("challengeType")) != 1) throw fail("该挑战无需打卡");
        if (status(c) != 1) throw fail(status(c) == 0 ? "挑战还未开始" : "挑战已结束");
        boolean repair = r.s("ifUsedTool").equals("1");
        String day = today();
        Map<String, Object> tool = null;
        if (repair) {
            // the repair date comes as clockDate (one caller passes it in the toolId slot)
            day = r.s("clockDate").matches("\\d{4}-\\d{2}-\\d{2}.*") ? dayOf(r.s("clockDate")) : dayOf(r.s("toolId"));
            tool = r.db.get("tools", r.s("toolId"));
            if (tool == null) tool = r.db.one("tools", x -> eq(x.get("challengeId"), c.get("id")) && eq(x.get("userId"), uid) && num(x.get("toolType")) == 1);
            if (tool == null || !eq(tool.get("userId"), uid) || num(tool.get("toolType")) != 1) throw fail("没有可用的时光机");
            if (num(tool.get("toolStatus")) != 0) throw fail("道具已使用");
            if (day.compareTo(dayOf(c.get("startTime"))) < 0 || day.compareTo(today()) >= 0) throw fail("只能补打之前漏掉的卡");
        } else {
            String now = new SimpleDateFormat("HH:mm").format(new Date());
            String from = str(c.get("clockInStartTime")), to = str(c.get("clockInEndTime"));
            if (!from.isEmpty() && !to.isEmpty() && (now.compareTo(from) < 0 || now.compareTo(to) > 0))
                throw fail("不在打卡时间内（" + from + "-" + to + "）");
        }
        if (clockOn(r.db, c.get("id"), uid, day) != null) throw fail(repair ? "该日已打卡" : "今天已打卡");
        Map<String, Object> rec = m("id", c.get("id") + "_" + uid + "_" + day, "challengeId", c.get("id"), "userId", uid, "clockDate", day,
                "ifRepair", repair ? 1 : 0, "status", 0, "clockContent", "", "mediaList", new ArrayList<>(), "commentNum", 0);
        attach(r, rec);
        r.db.put("clockRecords", rec);
        rec.put("recordId", rec.get("id"));
        if (tool != null) {
            tool.put("toolStatus", 1);
            tool.put("impactDate", day);
            tool.put("userTime", Store.now());
        }
        return rec;
    }

    private static void attach(Req r, Map<String, Object> rec) {
        if (r.has("clockContent")) rec.put("clockContent", r.s("clockContent"));
        if (r.has("clockImages")) {
            List<Map<String, Object>> media = new ArrayList<>();
            for (Object url : r.list("clockImages")) media.add(m("clockImage", str(url)));
            rec.put("mediaList", media);
        }
        for (String k : new String[]{"lat", "lng", "nation", "province", "city", "street"}) if (r.has(k)) rec.put(k, r.s(k));
    }

    /** A friend's like on the shared help page; the first like gives the member the challenge's tool. */
    static void helpLike(Store db, String param) {
        String[] p = param.split("\\|");
        if (p.length != 2) return;
        Map<String, Object> c = db.get("challenges", p[0]);
        Map<String, Object> row = c == null ? null : row(db, c.get("id"), p[1]);
        if (row == null || num(row.get("memberStatus")) != 0) return;
        db.put("toolLikes", m("challengeId", c.get("id"), "userId", p[1]));
        if (num(c.get("ifToolConfig")) == 1 && db.one("tools", x -> eq(x.get("challengeId"), c.get("id")) && eq(x.get("userId"), p[1])) == null)
            db.put("tools", m("challengeId", c.get("id"), "userId", p[1], "toolType", num(c.get("challengeType")) == 1 ? 1 : 0,
                    "toolStatus", 0, "speedStep", 0, "impactDate", "", "userTime", ""));
    }
}
