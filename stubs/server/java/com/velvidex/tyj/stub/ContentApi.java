package com.velvidex.tyj.stub;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.velvidex.tyj.stub.Api.*;

/**
 * Stand-in server: reading and talking. Health articles (seed) with praise and collections;
 * comments and replies on articles, topics and posts (a reply writes a message); topics (seed);
 * the discover feed of posts with likes; follows and fans; the user centre counts; reverse
 * geocoding from the seeded regions.
 */
final class ContentApi {
    static final String ARTICLE_PAGE = "/static/static/cms/detail.html";

    private ContentApi() {
    }

    static void register(StubServer s) {
        // ---- articles
        s.on("/cmsSection/getSection.json", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> x : r.db.all("cmsSections")) out.add(pick(x, "id", "name", "ifAuthorize"));
            return m("sections", out);
        });
        s.on("/cmsSection/getCmsBySection.json", r -> {
            // this list pages with "pageSize" holding the page number; refreshTime is the server time of
            // the section's last refresh, so the articles published since then are new
            String since = r.s("refreshTime");
            List<Map<String, Object>> l = articles(r, a -> eq(a.get("sectionId"), r.s("sectionId")));
            int fresh = 0;
            for (Map<String, Object> a : l) if (!since.isEmpty() && str(a.get("pubDate")).compareTo(since) > 0) fresh++;
            return m("url", ARTICLE_PAGE, "pager", page(l, r.i("pageSize", 1), 10), "newCmsNum", fresh);
        });
        s.on("/cms/searchCmsInfos.json", r -> {
            String kw = r.s("keyword").trim();
            if (kw.isEmpty()) throw fail("请输入搜索内容");
            return m("url", ARTICLE_PAGE, "pager", page(articles(r, a -> (str(a.get("subject")) + str(a.get("summary"))).contains(kw)), r));
        });
        s.on("/cms/getCmsInfoDetail.json", r -> {
            Map<String, Object> a = article(r, r.s("cmsInfoId"));
            a.put("flowCount", num(a.get("flowCount")) + 1);
            Map<String, Object> e = articleDto(r, a);
            e.put("content", a.get("content"));
            e.put("author", a.get("author"));
            e.put("commentCount", r.db.find("comments", c -> eq(c.get("referId"), a.get("id"))).size());
            return m("entity", e, "url", ARTICLE_PAGE, "isCollection", collected(r.db, r.optUid(), a.get("id")) ? 1 : 0,
                    "flag", liked(r.db, "cms", a.get("id"), r.optUid()));
        });
        s.on("/cms/insertPraiseCount.json", r -> {
            Map<String, Object> a = article(r, r.s("cmsInfoId"));
            boolean now = !liked(r.db, "cms", a.get("id"), r.uid());
            like(r, "cms", a, now);
            a.put("praiseCount", likes(r.db, "cms", a.get("id")));
            return m("retCode", now ? "0" : "1");
        });
        s.on("/user/collection/saveUserCollection.json", r -> {
            String uid = r.uid();
            article(r, r.s("referId"));
            boolean first = r.db.find("collections", c -> eq(c.get("userId"), uid)).isEmpty();
            boolean on = !collected(r.db, uid, r.s("referId"));
            if (on) r.db.put("collections", m("id", uid + "_" + r.s("referId"), "userId", uid, "referId", r.s("referId"),
                    "collectionType", r.s("collectionType", "0")));
            else r.db.del("collections", uid + "_" + r.s("referId"));
            return m("isCollection", on ? 1 : 0, "ifFirstCollection", on && first ? 1 : 0);
        });
        s.on("/user/collection/deleteReferId.json", r -> {
            String uid = r.uid();
            int n = 0;
            for (Object id : r.list("referId")) if (r.db.del("collections", uid + "_" + id)) n++;
            if (n == 0) throw fail("收藏不存在");
            return m("isCollection", 0);
        });
        s.on("/cms/getCmsInfoCollections.json", r -> {
            String uid = r.uid(), kw = r.s("subject");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : newestFirst(r.db.find("collections", c -> eq(c.get("userId"), uid)))) {
                Map<String, Object> a = r.db.get("cmsInfos", c.get("referId"));
                if (a == null || !str(a.get("subject")).contains(kw)) continue;
                Map<String, Object> x = articleDto(r, a);
                x.put("collectionTime", c.get("createTime"));
                out.add(x);
            }
            return m("url", ARTICLE_PAGE, "pager", page(out, r));
        });
        // ---- comments on articles, topics and posts
        s.on("/comment/query.json", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : newestFirst(r.db.find("comments", c -> eq(c.get("referId"), r.s("referId")) && num(c.get("status")) == 0)))
                out.add(comment(r.db, c));
            return m("commentList", page(out, r));
        });
        s.on("/comment/save.json", r -> {
            String uid = r.uid();
            if (r.s("content").trim().isEmpty()) throw fail("请输入评论内容");
            Object target = target(r.db, r.s("referId"));
            if (target == null) throw fail("评论的内容不存在");
            boolean reply = r.s("ifReply").equals("1");
            Map<String, Object> c = r.db.put("comments", m("userId", uid, "referId", r.s("referId"), "commentType", r.i("commentType", 0),
                    "content", r.s("content").trim(), "ifReply", reply ? 1 : 0, "replyedUserId", reply ? r.s("replyedUserId") : "",
                    "beContent", r.s("beContent"), "beCommentId", r.s("beCommentId"), "status", 0));
            Map<?, ?> t = (Map<?, ?>) target;
            Object owner = reply ? r.s("replyedUserId") : t.get("userId");
            if (!blank(owner) && !eq(owner, uid)) {
                boolean cms = r.db.get("cmsInfos", r.s("referId")) != null, post = Boolean.TRUE.equals(t.get("post"));
                message(r.db, owner, uid, 5, reply ? 22 : 21, reply ? "回复了你的评论" : "评论了你",
                        m("comment", r.s("beContent"), "reply", c.get("content"), "nickname", nick(r.db, uid), "photo", photo(r.db, uid), "replyUserId", uid,
                                "title", str(cms ? t.get("subject") : t.get("topicTitle") != null ? t.get("topicTitle") : t.get("content")),
                                "msgType", post ? 2 : 0, "commentId", post ? r.s("referId") : c.get("id"), "type", cms ? 0 : 1,
                                "topicId", cms ? "" : r.s("referId"), "cmsInfoId", cms ? r.s("referId") : "", "detailUrl", cms ? str(t.get("detailUrl")) : "",
                                "url", r.base + ARTICLE_PAGE, "commentStatus", 0, "topicStatus", 0, "cmsStatus", cms ? num(t.get("status")) : 0), r.s("referId"));
            }
            return m("datas", comment(r.db, c));
        });
        s.on("/comment/delete.json", r -> {
            String uid = r.uid();
            List<Object> ids = r.list("ids");
            for (Object id : ids) {
                Map<String, Object> c = r.db.get("comments", id);
                if (c == null || !eq(c.get("userId"), uid)) throw fail("只能删除自己的评论");
            }
            for (Object id : ids) r.db.del("comments", id);
            return m();
        });
        // ---- topics (seed) and posts
        s.on("/topic/topicDetail.json", r -> {
            Map<String, Object> t = r.db.get("topics", r.s("topicId"));
            if (t == null) throw fail("话题不存在");
            t.put("viewNum", num(t.get("viewNum")) + 1);
            Map<String, Object> e = topic(r.db, t);
            List<Map<String, Object>> images = new ArrayList<>();
            for (Object url : t.get("images") instanceof List ? (List<?>) t.get("images") : new ArrayList<>()) images.add(m("topicImage", url));
            return m("entity", e, "topicLike", liked(r.db, "topic", t.get("id"), r.optUid()) ? 1 : 0, "imageList", images);
        });
        s.on("/topic/topicLike.json", r -> {
            Map<String, Object> t = r.db.get("topics", r.s("topicId"));
            if (t == null) throw fail("话题不存在");
            like(r, "topic", t, r.i("type", 0) == 0);
            return m("entity", topic(r.db, t));
        });
        s.on("/topic/topicDelete.json", r -> {
            Map<String, Object> t = r.db.get("topics", r.s("topicId"));
            if (t == null || !eq(t.get("userId"), r.uid())) throw fail("只能删除自己发布的话题");
            r.db.del("topics", t.get("id"));
            return m();
        });
        s.on("/topic/checkImage.json", r -> {
            List<Object> out = new ArrayList<>();
            for (Object url : r.list("topicImages")) out.add(str(url).startsWith("http") ? 0 : 1);
            return m("checkImageList", out);
        });
        s.on("/rest/topic/getTopic", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> t : r.db.find("topics", t -> !r.has("tagId") || eq(t.get("tagId"), r.s("tagId"))))
                out.add(pick(t, "id", "topicTitle", "topicType", "topicCover"));
            return m("list", list(page(out, r)));
        });
        s.on("/comment/v2/{referId}/add", r -> {
            String uid = r.uid();
            if (r.s("content").trim().isEmpty() && !r.has("imageStr")) throw fail("请输入内容或选择图片");
            List<Map<String, Object>> images = new ArrayList<>();
            Pattern wh = Pattern.compile("/w/(\\d+)/h/(\\d+)");
            for (Object url : r.list("imageStr")) {
                Matcher mt = wh.matcher(str(url));
                boolean sized = mt.find();
                images.add(m("imageUrl", str(url), "width", sized ? num(mt.group(1)) : 0, "height", sized ? num(mt.group(2)) : 0));
            }
            Map<String, Object> c = r.db.put("comments", m("userId", uid, "referId", r.s("referId"), "commentType", r.i("commentType", 0),
                    "content", r.s("content").trim(), "ifReply", 0, "referTitle", r.s("ReferTitle"), "commentImagesList", images,
                    "tagId", r.s("tagId"), "lat", r.s("lat"), "lng", r.s("lng"), "province", r.s("province"), "city", r.s("city"),
                    "street", r.s("street"), "post", true, "status", 0, "ifStick", 0));
            return m("data", post(r.db, c, uid, null));
        });
        s.on("/comment/v2/doLike/{commentId}/{status}", r -> {
            Map<String, Object> c = r.db.get("comments", r.s("commentId"));
            if (c == null) throw fail("动态不存在");
            like(r, "comment", c, r.i("status", 0) == 0);
            return m();
        });
        s.on("/comment/v2/delete", r -> {
            // one id, or several joined by commas (the "mine" lists delete what is checked)
            List<Object> ids = r.list("commentId");
            for (Object id : ids) {
                Map<String, Object> c = r.db.get("comments", id);
                if (c == null || !eq(c.get("userId"), r.uid())) throw fail("只能删除自己的动态");
            }
            for (Object id : ids) r.db.del("comments", id);
            return m();
        });
        s.on("/rest/found/list", r -> feed(r, c -> true, null));
        s.on("/rest/found/getNearDynamic", r -> feed(r, c -> blank(r.s("province")) || eq(c.get("province"), r.s("province")), r));
        s.on("/rest/found/userFocusOn", r -> {
            String uid = r.s("userId", r.uid());
            return feed(r, c -> follows(r.db, uid, c.get("userId")), null);
        });
        s.on("/rest/found/checkStatus", r -> {
            Map<String, Object> c = r.db.get("comments", r.s("referId"));
            return m("resultCode", c != null && num(c.get("status")) == 0 ? 0 : 1);
        });
        s.on("/rest/found/newGetUserRecommendList", r -> {
            String uid = r.optUid();
            List<Map<String, Object>> users = new ArrayList<>();
            for (Map<String, Object> u : r.db.find("users", u -> !eq(u.get("id"), uid) && num(u.get("status")) == 0)) {
                Map<String, Object> x = card(r.db, u.get("id"));
                x.put("posts", r.db.find("comments", c -> Boolean.TRUE.equals(c.get("post")) && eq(c.get("userId"), u.get("id"))).size());
                x.put("ifConcern", followStatus(r.db, uid, u.get("id")));
                users.add(x);
            }
            users = byDesc(users, "posts");
            Map<String, Object> sa = r.db.one("specialActivities", x -> true);
            return m("list", users.subList(0, Math.min(10, users.size())), "specialActivity", sa == null ? m("ifOpen", -1, "title", "", "url", "")
                    : m("ifOpen", sa.get("ifOpen"), "title", sa.get("title"), "url", sa.get("url")));
        });
        s.on("/rest/found/getLocation", r -> m("data", locate(r.db, r.d("lat"), r.d("lng"))));
        s.on("/rest/userLocation/insertUserLocation", r -> {
            String uid = r.uid();
            r.db.put("userLocations", m("id", uid, "userId", uid, "province", r.s("province"), "lat", r.s("lat"), "lng", r.s("lng")));
            return m();
        });
        s.on("/rest/userLocation/getUserLocation", r -> {
            Map<String, Object> l = r.db.get("userLocations", r.s("userId", r.uid()));
            return m("data", l == null ? null : pick(l, "province", "lat", "lng"));  // no data: none stored yet
        });
        // ---- follows and the user centre
        s.on("/user/createOrCancelFollowing", r -> {
            String uid = r.uid(), other = r.s("followingId");
            if (eq(uid, other)) throw fail("不能关注自己");
            if (r.db.get("users", other) == null) throw fail("用户不存在");
            if (r.i("type", 0) == 0) {
                if (!follows(r.db, uid, other)) r.db.put("follows", m("id", uid + "_" + other, "userId", uid, "followingId", other, "seen", 0));
            } else r.db.del("follows", uid + "_" + other);
            return m("data", followStatus(r.db, uid, other), "description", r.i("type", 0) == 0 ? "关注成功" : "已取消关注");
        });
        s.on("/rest/user/center/getUserFollowingsByEs", r -> m("list", list(page(followList(r, r.i("type", 0), ""), r))));
        s.on("/rest/elasticsearch/searchUserFollow", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> f : followList(r, r.i("type", 0), r.s("keyword"))) {
                boolean fans = r.i("type", 0) == 1;
                Object other = fans ? f.get("userId") : f.get("followingId");
                out.add(m("id", other, "nickname", nick(r.db, other), "photo", photo(r.db, other), "ifKol", card(r.db, other).get("ifKol"),
                        "followStatus", f.get("followStatus")));
            }
            return m("list", list(page(out, r)));
        });
        s.on("/rest/user/center/userCenterInfo", r -> {
            String uid = r.s("userId", r.uid());
            int myRank = 0, n = 0;
            for (Map<String, Object> u : byDesc(r.db.all("users"), "points")) {
                n++;
                if (eq(u.get("id"), uid)) myRank = n;
            }
            int challenges = r.db.find("challengeMembers", x -> eq(x.get("userId"), uid) && num(x.get("memberStatus")) == 0).size();
            return m("dynamics", r.db.find("comments", c -> Boolean.TRUE.equals(c.get("post")) && eq(c.get("userId"), uid)).size(),
                    "follows", r.db.find("follows", f -> eq(f.get("userId"), uid)).size(),
                    "fans", r.db.find("follows", f -> eq(f.get("followingId"), uid)).size(),
                    "hero", m("myRank", myRank, "totalNumber", n), "challengeCount", challenges,
                    "fansSign", r.db.find("follows", f -> eq(f.get("followingId"), uid) && num(f.get("seen")) == 0).isEmpty() ? 0 : 1);
        });
        s.on("/rest/user/center/delFansSign", r -> {
            String uid = r.uid();
            for (Map<String, Object> f : r.db.find("follows", f -> eq(f.get("followingId"), uid))) f.put("seen", 1);
            return m();
        });
        s.on("/rest/user/center/getSign", r -> m("resultCode", r.db.get("signsSeen", r.s("userId", r.uid())) == null ? 1 : 0));
        s.on("/rest/user/center/delSign", r -> {
            r.db.put("signsSeen", m("id", r.s("userId", r.uid())));
            return m();
        });
        s.on("/rest/user/center/getMyPublishDynamic", r -> {
            String uid = r.s("userId", r.uid());
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : newestFirst(r.db.find("comments", c -> Boolean.TRUE.equals(c.get("post")) && eq(c.get("userId"), uid)))) {
                Map<String, Object> x = comment(r.db, c);
                List<?> images = c.get("commentImagesList") instanceof List ? (List<?>) c.get("commentImagesList") : new ArrayList<>();
                x.put("subjectImg", images.isEmpty() ? "" : str(((Map<?, ?>) images.get(0)).get("imageUrl")));
                x.put("dataType", 1);
                out.add(x);
            }
            return m("commentList", m("data", list(page(out, r))));
        });
        s.on("/rest/user/center/getMyParticipate", r -> {
            String uid = r.s("userId", r.uid());
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : newestFirst(r.db.find("comments", c -> eq(c.get("userId"), uid)))) out.add(participation(r.db, c));
            return m("commentList", m("data", list(page(out, r))));
        });
        s.on("/rest/user/center/checkType", r -> {
            Map<String, Object> c = r.db.get("comments", r.s("referId"));
            if (c == null) throw fail("内容已删除");
            return m("resultCode", Boolean.TRUE.equals(c.get("post")) ? 2 : 1, "id", c.get("id"));
        });
    }

    // ---- likes: one record per (kind, target, user)

    static void like(Req r, String kind, Map<String, Object> target, boolean on) {
        String uid = r.uid();
        String id = kind + "_" + target.get("id") + "_" + uid;
        if (on) r.db.put("likes", m("id", id, "kind", kind, "targetId", target.get("id"), "userId", uid));
        else r.db.del("likes", id);
    }

    static int likes(Store db, String kind, Object targetId) {
        return db.find("likes", l -> eq(l.get("kind"), kind) && eq(l.get("targetId"), targetId)).size();
    }

    static boolean liked(Store db, String kind, Object targetId, String uid) {
        return !uid.isEmpty() && db.get("likes", kind + "_" + targetId + "_" + uid) != null;
    }

    // ---- articles

    private static List<Map<String, Object>> articles(Req r, java.util.function.Predicate<Map<String, Object>> p) {
        List<Map<String, Object>> l = r.db.find("cmsInfos", p);
        l.sort((a, b) -> str(b.get("pubDate")).compareTo(str(a.get("pubDate"))));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : l) out.add(articleDto(r, a));
        return out;
    }

    private static Map<String, Object> article(Req r, String id) {
        Map<String, Object> a = r.db.get("cmsInfos", id);
        if (a == null) throw fail("资讯不存在");
        return a;
    }

    private static Map<String, Object> articleDto(Req r, Map<String, Object> a) {
        Map<String, Object> x = copy(a);
        x.remove("content");
        x.put("infoId", a.get("id"));
        x.put("detailUrl", blank(a.get("detailUrl")) ? "" : r.base + "/review" + a.get("detailUrl"));
        x.put("praiseCount", likes(r.db, "cms", a.get("id")));
        x.put("flowCount", num(a.get("flowCount")));
        x.put("status", num(a.get("status")));
        return x;
    }

    private static boolean collected(Store db, String uid, Object referId) {
        return !uid.isEmpty() && db.get("collections", uid + "_" + referId) != null;
    }

    // ---- comments, topics, posts

    /** What a referId points at: an article, a topic, a post or comment, a challenge. */
    private static Object target(Store db, String referId) {
        for (String k : new String[]{"cmsInfos", "topics", "comments", "challenges", "clockRecords"}) {
            Map<String, Object> t = db.get(k, referId);
            if (t != null) return t;
        }
        return null;
    }

    private static Map<String, Object> comment(Store db, Map<String, Object> c) {
        Map<String, Object> x = copy(c);
        x.putAll(pick(card(db, c.get("userId")), "nickname", "photo", "ifKol"));
        x.put("replyedNickname", blank(c.get("replyedUserId")) ? "" : nick(db, c.get("replyedUserId")));
        return x;
    }

    private static Map<String, Object> topic(Store db, Map<String, Object> t) {
        Map<String, Object> x = copy(t);
        x.put("likeNum", likes(db, "topic", t.get("id")));
        x.put("commentNum", db.find("comments", c -> eq(c.get("referId"), t.get("id"))).size());
        x.put("viewNum", num(t.get("viewNum")));
        x.putIfAbsent("topicStatus", 0);
        if (!blank(t.get("userId"))) x.putAll(pick(card(db, t.get("userId")), "nickname", "photo"));
        return x;
    }

    /** People who commented or posted on a topic. */
    static List<Map<String, Object>> topicPeople(Store db, Object topicId) {
        Set<Object> ids = new HashSet<>();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : db.find("comments", c -> eq(c.get("referId"), topicId) || eq(c.get("tagId"), topicId)))
            if (ids.add(c.get("userId"))) out.add(card(db, c.get("userId")));
        return out;
    }

    private static Map<String, Object> post(Store db, Map<String, Object> c, String viewer, Req near) {
        Map<String, Object> x = comment(db, c);
        x.put("sex", num(card(db, c.get("userId")).get("sex")));
        x.put("followStatus", followStatus(db, viewer, c.get("userId")));
        x.put("likeNum", likes(db, "comment", c.get("id")));
        x.put("commentLike", liked(db, "comment", c.get("id"), viewer) ? 1 : 0);
        x.put("commentNum", db.find("comments", y -> eq(y.get("referId"), c.get("id"))).size());
        Map<String, Object> ch = db.get("challenges", c.get("referId"));
        if (ch != null) x.put("cardId", ch.get("cardId"));
        if (near != null && !blank(c.get("lat")) && near.has("lat"))
            x.put("distance", Math.round(distance(near.d("lat"), near.d("lng"), dbl(c.get("lat")), dbl(c.get("lng")))));
        else x.put("distance", 0);
        return x;
    }

    private static Map<String, Object> feed(Req r, java.util.function.Predicate<Map<String, Object>> p, Req near) {
        String viewer = r.optUid();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : newestFirst(r.db.find("comments", c -> Boolean.TRUE.equals(c.get("post")) && num(c.get("status")) == 0 && p.test(c))))
            out.add(post(r.db, c, viewer, near));
        Map<String, Object> pg = page(out, r);
        return m("list", pg.get("list"), "pageCount", pg.get("pageCount"));
    }

    private static Map<String, Object> participation(Store db, Map<String, Object> c) {
        Map<String, Object> x = comment(db, c);
        Object t = target(db, str(c.get("referId")));
        Map<?, ?> tm = t instanceof Map ? (Map<?, ?>) t : null;
        boolean cms = tm != null && db.get("cmsInfos", c.get("referId")) != null;
        x.put("subject", tm == null ? "" : str(cms ? tm.get("subject") : tm.get("topicTitle") != null ? tm.get("topicTitle")
                : tm.get("mainTitle") != null ? tm.get("mainTitle") : tm.get("content")));
        x.put("subjectImg", tm == null ? "" : str(cms ? tm.get("surfaceUrl") : tm.get("topicCover")));
        x.put("subjectType", cms ? 0 : db.get("topics", c.get("referId")) != null ? 1 : 2);
        x.put("subjectStatus", tm == null ? -1 : 0);
        x.put("cmsUrl", cms ? str(tm.get("detailUrl")) : "");
        x.put("commentStatus", num(c.get("status")));
        x.put("replyCommentStatus", 0);
        x.put("dataType", Boolean.TRUE.equals(c.get("post")) ? 1 : 0);
        x.put("slogan", "");
        return x;
    }

    // ---- follows: followStatus from the viewer's side is -1 not following, 0 following, 2 both ways

    static boolean follows(Store db, Object a, Object b) {
        return db.get("follows", a + "_" + b) != null;
    }

    static int followStatus(Store db, String viewer, Object other) {
        if (viewer.isEmpty() || eq(viewer, other)) return -1;
        return !follows(db, viewer, other) ? -1 : follows(db, other, viewer) ? 2 : 0;
    }

    /** type 0: whom the user follows; 1: the user's fans. followStatus 2 means both ways, else 0. */
    private static List<Map<String, Object>> followList(Req r, int type, String kw) {
        String uid = r.s("userId", r.uid());
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> f : newestFirst(r.db.find("follows", f -> eq(type == 0 ? f.get("userId") : f.get("followingId"), uid)))) {
            Map<String, Object> a = card(r.db, f.get("userId")), b = card(r.db, f.get("followingId"));
            Object other = type == 0 ? f.get("followingId") : f.get("userId");
            if (!kw.isEmpty() && !nick(r.db, other).contains(kw)) continue;
            boolean both = follows(r.db, f.get("followingId"), f.get("userId"));
            out.add(m("id", f.get("id"), "userId", f.get("userId"), "nickname", a.get("nickname"), "avatar", a.get("photo"), "userKol", a.get("ifKol"),
                    "followingId", f.get("followingId"), "followingNickname", b.get("nickname"), "followingAvatar", b.get("photo"),
                    "followingKol", b.get("ifKol"), "followStatus", both ? 2 : 0));
        }
        return out;
    }

    // ---- places

    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000, p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2) + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    /** The seeded city nearest to the point, with its province. */
    private static Map<String, Object> locate(Store db, double lat, double lng) {
        Map<String, Object> best = null;
        double bestD = Double.MAX_VALUE;
        for (Map<String, Object> g : db.find("regions", g -> g.get("lat") != null && num(g.get("level")) == 2)) {
            double d = distance(lat, lng, dbl(g.get("lat")), dbl(g.get("lng")));
            if (d < bestD) { bestD = d; best = g; }
        }
        if (best == null) throw fail("无法识别位置");
        Map<String, Object> prov = db.get("regions", best.get("parentId"));
        return m("lat", lat, "lng", lng, "nation", "中国", "province", prov == null ? "" : prov.get("name"),
                "provinceCode", prov == null ? "" : prov.get("id"), "city", best.get("name"), "cityCode", best.get("id"), "street", "");
    }
}
