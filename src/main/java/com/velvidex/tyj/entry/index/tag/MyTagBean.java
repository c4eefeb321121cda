/*
 * Wraps the followed tags in list; each ListBean has only getters, and its compareTo ranks tags by
 * the zone flag alone.
 */
package com.velvidex.tyj.entry.index.tag;

import com.velvidex.tyj.entry.BaseBean;

import java.util.List;

/**
 * The tags the user follows.
 */
public class MyTagBean extends BaseBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * A tag; zone tags (isZone 1) sort before the others, which keep their order.
     */
    public static class ListBean implements Comparable<ListBean> {
        private String id;
        private String tagId;
        private String tagName;
        private String tagDesc;
        private int isZone;

        public String getId() {
            return id;
        }

        public String getTagId() {
            return tagId;
        }

        public String getTagName() {
            return tagName;
        }

        public String getTagDesc() {
            return tagDesc;
        }

        public int getIsZone() {
            return isZone;
        }

        @Override
        public int compareTo(ListBean other) {
            // The arguments are swapped so a zone tag compares below a non-zone one, e.g. this 1
            // and other 0 give compare(0, 1) = -1; any value but 1 counts as 0, so isZone 2 ties
            // with 0.
            return Integer.compare(other.isZone == 1 ? 1 : 0, isZone == 1 ? 1 : 0);
        }
    }
}
