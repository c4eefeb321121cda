/*
 * Extends BaseBean with a list of nested TopicList items, each holding only an id and a
 * topicTitle. getList() returns the stored list itself, or null if none was set.
 */
package com.velvidex.tyj.entry;

import java.util.List;

/**
 * Topics a clock-in post can be filed under.
 */
public class TopicListBean extends BaseBean {
    private List<TopicList> list;

    public List<TopicList> getList() {
        return list;
    }

    public static class TopicList {
        private String id;
        private String topicTitle;

        public String getId() {
            return id;
        }

        public String getTopicTitle() {
            return topicTitle;
        }
    }
}
