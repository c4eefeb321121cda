package com.velvidex.tyj.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Stand-in server helper: the in-memory record store. Records are maps kept per kind in insertion
 * order; every record gets an id (32 hex), createTime and updateTime. The server runs its handlers
 * on one thread, so no locking is needed.
 */
final class Store {
    private final Map<String, LinkedHashMap<String, Map<String, Object>>> kinds = new HashMap<>();

    static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private LinkedHashMap<String, Map<String, Object>> kind(String kind) {
        return kinds.computeIfAbsent(kind, k -> new LinkedHashMap<>());
    }

    /** Inserts or replaces the record under its id (a new id when it has none). */
    Map<String, Object> put(String kind, Map<String, Object> rec) {
        Object id = rec.get("id");
        if (id == null || id.toString().isEmpty()) rec.put("id", id = newId());
        String t = now();
        rec.putIfAbsent("createTime", t);
        rec.put("updateTime", t);
        kind(kind).put(id.toString(), rec);
        return rec;
    }

    Map<String, Object> get(String kind, Object id) {
        return id == null ? null : kind(kind).get(id.toString());
    }

    List<Map<String, Object>> all(String kind) {
        return new ArrayList<>(kind(kind).values());
    }

    List<Map<String, Object>> find(String kind, Predicate<Map<String, Object>> p) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : kind(kind).values()) if (p.test(r)) out.add(r);
        return out;
    }

    Map<String, Object> one(String kind, Predicate<Map<String, Object>> p) {
        for (Map<String, Object> r : kind(kind).values()) if (p.test(r)) return r;
        return null;
    }

    boolean del(String kind, Object id) {
        return id != null && kind(kind).remove(id.toString()) != null;
    }
}
