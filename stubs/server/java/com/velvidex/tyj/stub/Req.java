package com.velvidex.tyj.stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server helper: one request as the handlers see it. Parameters come from the query, the
 * form or multipart body and the "params" JSON field, flat fields first; the caller is the user
 * whose session token the request carries.
 */
final class Req {
    final String path;
    final Map<String, Object> p;
    final Map<String, byte[]> files;
    final Store db;
    final String base;
    final Map<String, Object> user;

    Req(String path, Map<String, Object> p, Map<String, byte[]> files, Store db, String base) {
        this.path = path;
        this.p = p;
        this.files = files;
        this.db = db;
        this.base = base;
        Map<String, Object> u = null;
        Map<String, Object> session = db.get("sessions", s("token").isEmpty() ? s("extoken") : s("token"));
        if (session != null) u = db.get("users", session.get("userId"));
        this.user = u != null && Api.num(u.get("status")) == 0 ? u : null;
    }

    boolean has(String k) {
        return !Api.blank(p.get(k));
    }

    String s(String k) {
        Object v = p.get(k);
        return v == null ? "" : v instanceof String ? (String) v : v instanceof Map || v instanceof List ? Json.write(v) : Api.str(v);
    }

    String s(String k, String def) {
        return has(k) ? s(k) : def;
    }

    int i(String k, int def) {
        return has(k) ? Api.num(p.get(k)) : def;
    }

    double d(String k) {
        return Api.dbl(p.get(k));
    }

    /** A list parameter: a JSON array (or its text), else a comma-separated string. */
    List<Object> list(String k) {
        Object v = p.get(k);
        if (v instanceof String) {
            Object j = Json.tryParse((String) v);
            if (j != null) v = j;
            else {
                List<Object> l = new ArrayList<>();
                for (String x : ((String) v).split(",")) if (!x.trim().isEmpty()) l.add(x.trim());
                return l;
            }
        }
        if (v instanceof List) return new ArrayList<>((List<?>) v);
        return new ArrayList<>();
    }

    /** The caller; refuses with the login code when the request has no valid session. */
    Map<String, Object> me() {
        if (user == null) throw Api.fail(-301, "请先登录");
        return user;
    }

    String uid() {
        return Api.str(me().get("id"));
    }

    /** The caller's id, or "" for an anonymous caller. */
    String optUid() {
        return user == null ? "" : Api.str(user.get("id"));
    }

    int pageNo() {
        return i("pageIndex", i("pageNumber", i("pageNo", 1)));
    }

    int pageSize() {
        return i("pageSize", 10);
    }
}
