/*
 * Compares two lists position by position, first with equals and then by their Gson JSON text.
 */
package com.velvidex.tyj.util;

import com.google.gson.Gson;

import java.util.List;

/**
 * 列表工具
 */
public class ListUtils {

    /**
     * 两个列表长度相同且对应元素内容相同（按 JSON 比较字段）
     */
    public static boolean isEqualList(List<?> list1, List<?> list2) {
        // The same list, or two nulls, counts as equal.
        if (list1 == list2) {
            return true;
        }
        if (list1 == null || list2 == null || list1.size() != list2.size()) {
            return false;
        }
        Gson gson = new Gson();
        for (int i = 0; i < list1.size(); i++) {
            Object a = list1.get(i);
            Object b = list2.get(i);
            // Elements that are identical or equal by equals need no JSON comparison.
            if (a == b || (a != null && a.equals(b))) {
                continue;
            }
            // Beans without their own equals but with the same field values produce the same JSON
            // and count as equal. An element that is null on one side only makes the lists
            // unequal.
            if (a == null || b == null || !gson.toJson(a).equals(gson.toJson(b))) {
                return false;
            }
        }
        return true;
    }
}
