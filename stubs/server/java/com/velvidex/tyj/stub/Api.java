package com.velvidex.tyj.stub;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server helper: the pieces the endpoint handlers share (maps, refusals, paging, dates,
 * public user cards).
 */
final class Api {
    private Api() {
    }

    /** One endpoint: reads the request, returns the payload (the envelope is added by the server). */
    interface H {
        Map<String, Object> run(Req r);
    }

    /** A refusal: the envelope carries this code and message. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static Fail fail(String msg) {
        return new Fail(1, msg);
    }

    static Fail fail(int code, String msg) {
        return new Fail(code, msg);
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k + 1 < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
        return m;
    }

    /** Copy of the record with only the given keys that it holds. */
    static Map<String, Object> pick(Map<String, Object> src, String... keys) {
        Map<String, Object> m = new LinkedHashMap<>();
        if (src != null) for (String k : keys) if (src.containsKey(k)) m.put(k, src.get(k));
        return m;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> asMap(Object o) {
        return (Map<String, Object>) o;
    }

    static Map<String, Object> copy(Map<String, Object> src) {
        return src == null ? new LinkedHashMap<>() : new LinkedHashMap<>(src);
    }

    static String str(Object o) {
        return o == null ? "" : o.toString();
    }

    static int num(Object o) {
        if (o instanceof Number) return ((Number) o).intValue();
        try {
            return o == null ? 0 : (int) Double.parseDouble(o.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double dbl(Object o) {
        if (o instanceof Number) return ((Number) o).doubleValue();
        try {
            return o == null ? 0 : Double.parseDouble(o.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean eq(Object a, Object b) {
        return a != null && b != null && a.toString().equals(b.toString());
    }

    static boolean blank(Object o) {
        return o == null || o.toString().trim().isEmpty();
    }

    /** A page of the list: {list, pageNumber, pageIndex, pageSize, pageCount, rowCount}. */
    static Map<String, Object> page(List<?> all, int pageNo, int size) {
        if (size <= 0) size = 10;
        if (pageNo <= 0) pageNo = 1;
        int from = Math.min((pageNo - 1) * size, all.size());
        int to = Math.min(from + size, all.size());
        return m("list", new ArrayList<>(all.subList(from, to)), "pageNumber", pageNo, "pageIndex", pageNo,
                "pageSize", size, "pageCount", (all.size() + size - 1) / size, "rowCount", all.size(),
                "totalCount", all.size());
    }

    static Map<String, Object> page(List<?> all, Req r) {
        return page(all, r.pageNo(), r.pageSize());
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Map<String, Object> page) {
        return (List<Object>) page.get("list");
    }

    /** Records as the store returns them (oldest first), newest first. */
    static <T extends Map<String, Object>> List<T> newestFirst(Collection<T> in) {
        List<T> l = new ArrayList<>(in);
        java.util.Collections.reverse(l);
        return l;
    }

    static <T extends Map<String, Object>> List<T> byDesc(Collection<T> in, String key) {
        List<T> l = new ArrayList<>(in);
        l.sort(Comparator.comparingDouble((T x) -> dbl(x.get(key))).reversed());
        return l;
    }

    // ---- dates (yyyy-MM-dd)

    static String today() {
        return day(0);
    }

    static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    static String plusDays(String date, int n) {
        Calendar c = Calendar.getInstance();
        c.setTime(parseDay(date));
        c.add(Calendar.DAY_OF_MONTH, n);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    static Date parseDay(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(date.length() > 10 ? date.substring(0, 10) : date);
        } catch (ParseException | RuntimeException e) {
            return new Date();
        }
    }

    /** Whole days from a to b (b later gives a positive number). */
    static int daysBetween(String a, String b) {
        return (int) Math.round((parseDay(b).getTime() - parseDay(a).getTime()) / 86400000.0);
    }

    static String dayOf(Object time) {
        String t = str(time);
        return t.length() >= 10 ? t.substring(0, 10) : today();
    }

    // ---- users

    /** Public card of a user: the fields the lists and member screens read. */
    static Map<String, Object> card(Store db, Object userId) {
        Map<String, Object> u = db.get("users", userId);
        if (u == null) return m("id", str(userId), "userId", str(userId), "nickname", "", "photo", "");
        return pick(u, "id", "userId", "nickname", "photo", "sex", "age", "mobile", "province", "city", "ifKol");
    }

    /** A user card with the member-style names too (userNickname, userPhoto, userSex, userAge). */
    static Map<String, Object> memberCard(Store db, Object userId) {
        Map<String, Object> c = card(db, userId);
        c.put("userNickname", str(c.get("nickname")));
        c.put("userPhoto", str(c.get("photo")));
        c.put("userSex", num(c.get("sex")));
        c.put("userAge", num(c.get("age")));
        return c;
    }

    static String nick(Store db, Object userId) {
        return str(card(db, userId).get("nickname"));
    }

    static String photo(Store db, Object userId) {
        return str(card(db, userId).get("photo"));
    }

    /** Steps a user walked on a day (the saved total). */
    static int steps(Store db, Object userId, String date) {
        Map<String, Object> s = db.get("steps", userId + "_" + date);
        return s == null ? 0 : num(s.get("stepTotal"));
    }

    /** Writes an unread message (status 1) for a user; the message centre lists them by category. */
    static Map<String, Object> message(Store db, Object toUser, Object fromUser, int category, int type,
                                       String title, Object trumb, Object url) {
        return db.put("messages", m("userId", str(toUser), "sendUserId", str(fromUser), "category", category,
                "messageType", type, "title", title, "trumb", trumb == null ? "" : trumb instanceof String ? trumb
                        : Json.write(trumb), "activityTrumb", "", "messageStatus", 1, "messageUrl", str(url),
                "source", 0, "messageIcon", photo(db, fromUser)));
    }
}
