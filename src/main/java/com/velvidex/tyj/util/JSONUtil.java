/*
 * Wraps one shared Gson instance to parse JSON text into a given class and to convert loosely
 * typed lists into typed ones. parseToJavaBean turns blank input and parse errors into null.
 * listToList lets conversion errors propagate.
 */
package com.velvidex.tyj.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON 与实体互转（Gson）
 */
public class JSONUtil {

    /**
     * A single Gson is reused for every call; Gson instances are thread-safe.
     */
    private static final Gson GSON = new Gson();

    /**
     * 解析失败或内容为空时返回 null
     */
    public static <T> T parseToJavaBean(String json, Class<T> clazz) {
        // Blank text such as "  " returns null without calling Gson.
        if (json == null || json.trim().length() == 0) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            Logger.e("JSONUtil", "parseToJavaBean " + clazz.getSimpleName() + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * 把 Gson 解析出的通用列表（元素为 Map 等）逐个转为 clazz 实体
     */
    public static <T> List<T> listToList(List<?> list, Class<T> clazz) {
        List<T> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        for (Object item : list) {
            if (item == null) {
                continue;
            }
            // Items that are already of the target class are added as they are, not copied.
            if (clazz.isInstance(item)) {
                result.add(clazz.cast(item));
            } else {
                // Other items go through a JSON tree. For example, a map {"id":1.0} becomes a bean
                // whose int id is 1. Null items are skipped, so the result can be shorter than the
                // input.
                JsonElement tree = GSON.toJsonTree(item);
                result.add(GSON.fromJson(tree, clazz));
            }
        }
        return result;
    }
}
