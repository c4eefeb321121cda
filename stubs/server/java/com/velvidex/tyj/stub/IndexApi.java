/*
 * Registers the home-tab handlers on the StubServer, each a lambda that reads the request's Store
 * and builds its reply with m. Event cards count the distinct people found through offline team
 * members and challenge members, and clickCard raises a card's flowCount by one. Sign-in records
 * use the id userId_date, so signed is a single lookup. series counts back one day at a time,
 * starting from today or, when today has no record, from yesterday. Heroes are ranked by their
 * summed points with source 2.
 */
package com.velvidex.tyj.stub;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.velvidex.tyj.stub.Api.*;

/**
 * Stand-in server: the home tab and start-up. Official event cards (seed), challenge columns with
 * their member counts, articles and topics for the home cards, subscribed tags, daily sign-in,
 * splash, app version and the heroes' ranking.
 */
final class IndexApi {
    private IndexApi() {
    }

    static void register(StubServer s) {
        s.on("/hc/index/v2/getOfficialEventList", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> e : r.db.all("events")) {
                Map<String, Object> b = copy(e);
                b.putIfAbsent("eventId", e.get("id"));
                List<Map<String, Object>> users = eventUsers(r.db, e);
                b.put("numbers", users.size());
                b.put("userInfos", users.subList(0, Math.min(5, users.size())));
                b.put("flowCount", num(e.get("flowCount")));
                b.put("ifJoinTeam", teamOf(r.db, str(e.get("businessId")), r.optUid()) != null ? 1 : 0);
                list.add(b);
            }
            return m("bannerList", list);
        });
        s.on("/hc/index/v2/clickCard", r -> {
            Map<String, Object> e = r.db.one("events", x -> eq(x.get("id"), r.s("eventID")) || eq(x.get("eventId"), r.s("eventID")));
            if (e == null) throw fail("活动不存在");
            e.put("flowCount", num(e.get("flowCount")) + 1);
            return m();
        });
        s.on("/hc/index/v2/checkJoinTeam", r -> {
            Map<String, Object> e = r.db.one("events", x -> eq(x.get("id"), r.s("eventId")) || eq(x.get("eventId"), r.s("eventId")));
            Map<String, Object> mem = e == null ? null : teamOf(r.db, str(e.get("businessId")), r.s("userId", r.optUid()));
            return m("ifJoinTeam", mem != null ? 1 : 0, "teamId", mem != null ? mem.get("teamId") : "", "resultCode", 0);
        });
        s.on("/rest/hc/homePage/challengeList", r -> {
            List<Map<String, Object>> cols = new ArrayList<>();
            for (Map<String, Object> c : r.db.all("columns")) {
                Map<String, Object> x = copy(c);
                x.put("memberNum", ChallengeApi.columnMembers(r.db, c.get("id")));
                cols.add(x);
            }
            Map<String, Object> pg = page(cols, r);
            return m("list", pg.get("list"), "rowCount", cols.size(), "pageCount", pg.get("pageCount"));
        });
        s.on("/rest/hc/homePage/getCmsAndTopic", r -> {
            List<Map<String, Object>> cms = new ArrayList<>();
            for (Map<String, Object> c : newestBy(r.db.all("cmsInfos"), "pubDate")) {
                if (cms.size() == 3) break;
                cms.add(pick(c, "id", "subject", "summary", "detailUrl", "surfaceUrl", "praiseCount", "flowCount"));
            }
            List<Map<String, Object>> themes = new ArrayList<>();
            for (Map<String, Object> t : r.db.all("topics")) {
                Map<String, Object> x = pick(t, "id", "topicTitle", "topicType", "topicCover", "coverUrl");
                List<Map<String, Object>> people = ContentApi.topicPeople(r.db, t.get("id"));
                x.put("peopleNum", people.size());
                x.put("commentList", people.subList(0, Math.min(3, people.size())));
                themes.add(x);
            }
            return m("cmsList", cms, "themeList", themes);
        });
        // tags: the user's subscriptions over the seeded tag catalogue
        s.on("/rest/tag/getUserTagMap", r -> m("list", userTags(r.db, r.s("userId", r.optUid()))));
        s.on("/rest/tagCategory/getTagListMap", r -> {
            Set<Object> mine = new HashSet<>();
            for (Map<String, Object> t : userTags(r.db, r.optUid())) mine.add(t.get("tagId"));
            List<Map<String, Object>> cats = new ArrayList<>();
            for (Map<String, Object> c : r.db.all("tagCategories")) {
                List<Map<String, Object>> items = new ArrayList<>();
                for (Map<String, Object> t : r.db.find("tags", t -> eq(t.get("categoryId"), c.get("id")))) {
                    Map<String, Object> x = tag(t);
                    x.put("ifSubscribe", mine.contains(t.get("id")) ? 1 : 0);
                    items.add(x);
                }
                cats.add(m("id", c.get("id"), "categoryName", c.get("categoryName"), "iconName", c.get("iconName"), "list", items));
            }
            return m("list", cats);
        });
        s.on("/rest/userTag/create", r -> {
            String uid = r.uid();
            List<Object> ids = r.list("ids");
            for (Object id : ids) if (r.db.get("tags", id) == null) throw fail("标签不存在");
            for (Map<String, Object> t : r.db.find("userTags", t -> eq(t.get("userId"), uid))) r.db.del("userTags", t.get("id"));
            for (Object id : ids) r.db.put("userTags", m("userId", uid, "tagId", str(id)));
            return m();
        });
        // daily sign-in: one record per user and day; 5 points each
        s.on("/rest/tycalendar/ifEnterCalendarV2", r -> {
            String uid = r.uid();
            return m("data", m("choiceDriverOpen", 0, "ifSign", signed(r.db, uid, today()) ? 1 : 0, "seriesSignDays", series(r.db, uid)));
        });
        s.on("/index/getSignStatus.json", r -> {
            String uid = r.uid();
            return m("hasSigned", signed(r.db, uid, today()) ? 1 : 0, "signedDay", series(r.db, uid), "lucky", 0);
        });
        s.on("/sign/everydaySign.json", r -> {
            String uid = r.uid();
            if (signed(r.db, uid, today())) throw fail("今天已签到");
            r.db.put("signs", m("id", uid + "_" + today(), "userId", uid, "signDate", today()));
            MiscApi.addPoints(r.db, uid, 5, 1, "每日签到");
            return m("points", 5, "seriesSignDays", series(r.db, uid), "lucky", 0);
        });
        s.on("/rest/startPage/getSplashData", r -> {
            Map<String, Object> sp = r.db.one("splash", x -> true);
            if (sp == null) return m();
            Map<String, Object> out = m("data", sp, "ruleType", num(sp.get("ruleType")));
            // what an in-app splash (jumpType 1) opens, by its eventType: 3 an article, 4 a topic, 5 a card
            Object id = sp.get("eventId");
            Map<String, Object> cms = r.db.get("cmsInfos", id);
            if (cms != null) out.put("cmsInfo", m("eventId", cms.get("id"), "detailUrl", cms.get("detailUrl")));
            Map<String, Object> topic = r.db.get("topics", id);
            if (topic != null) out.put("topic", m("id", topic.get("id"), "topicType", str(topic.get("topicType"))));
            Map<String, Object> card = r.db.get("cards", id);
            if (card != null) out.put("challengeCard", m("id", card.get("id")));
            return out;
        });
        s.on("/app/version/check.json", r -> {
            Map<String, Object> latest = null;
            for (Map<String, Object> v : r.db.all("appVersions")) if (latest == null || num(v.get("versionCode")) > num(latest.get("versionCode"))) latest = v;
            boolean newer = latest != null && num(latest.get("versionCode")) > r.i("versionCode", 0);
            return m("hasNewVersion", newer ? 1 : 0, "versionInfo", newer ? latest : m());
        });
        s.on("/hc/index/getHeroicList.json", r -> {
            List<Map<String, Object>> heroes = new ArrayList<>();
            for (Map<String, Object> u : r.db.all("users")) {
                int pts = 0;
                for (Map<String, Object> p : r.db.find("points", p -> eq(p.get("userId"), u.get("id")) && num(p.get("source")) == 2)) pts += num(p.get("num"));
                Map<String, Object> h = card(r.db, u.get("id"));
                h.put("challengePoint", pts);
                heroes.add(h);
            }
            heroes = byDesc(heroes, "challengePoint");
            Map<String, Object> mine = null;
            for (int k = 0; k < heroes.size(); k++) {
                heroes.get(k).put("rank", k + 1);
                heroes.get(k).put("seasonRank", k + 1);
                if (eq(heroes.get(k).get("userId"), r.optUid())) mine = heroes.get(k);
            }
            return m("myHeroicRank", mine == null ? m() : mine, "pager", page(heroes, r));
        });
    }

    private static List<Map<String, Object>> newestBy(List<Map<String, Object>> l, String key) {
        l.sort((a, b) -> str(b.get(key)).compareTo(str(a.get(key))));
        return l;
    }

    /** People taking part in what an event points at (team members, challenge members). */
    private static List<Map<String, Object>> eventUsers(Store db, Map<String, Object> e) {
        Set<Object> ids = new HashSet<>();
        String biz = str(e.get("businessId"));
        for (Map<String, Object> t : db.find("offTeamMembers", x -> eq(x.get("activityId"), biz))) ids.add(t.get("userId"));
        for (Map<String, Object> c : db.find("challenges", x -> eq(x.get("cardId"), biz) || eq(x.get("columnId"), biz)))
            for (Map<String, Object> mm : ChallengeApi.members(db, c.get("id"))) ids.add(mm.get("userId"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object id : ids) out.add(card(db, id));
        return out;
    }

    static Map<String, Object> teamOf(Store db, String activityId, String uid) {
        return uid.isEmpty() ? null : db.one("offTeamMembers", x -> eq(x.get("activityId"), activityId) && eq(x.get("userId"), uid));
    }

    private static Map<String, Object> tag(Map<String, Object> t) {
        Map<String, Object> x = pick(t, "tagName", "tagDesc", "isZone", "subscribable");
        x.put("id", t.get("id"));
        x.put("tagId", t.get("id"));
        return x;
    }

    /** The recommended tags (subscribable 1), which every user has and the app never sends, then the user's own. */
    private static List<Map<String, Object>> userTags(Store db, String uid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> t : db.find("tags", x -> num(x.get("subscribable")) == 1)) out.add(tag(t));
        for (Map<String, Object> ut : db.find("userTags", x -> eq(x.get("userId"), uid))) {
            Map<String, Object> t = db.get("tags", ut.get("tagId"));
            if (t != null && num(t.get("subscribable")) != 1) out.add(tag(t));
        }
        return out;
    }

    private static boolean signed(Store db, String uid, String day) {
        return db.get("signs", uid + "_" + day) != null;
    }

    private static int series(Store db, String uid) {
        int n = 0;
        String d = signed(db, uid, today()) ? today() : day(-1);
        while (signed(db, uid, d)) {
            n++;
            d = plusDays(d, -1);
        }
        return n;
    }
}
