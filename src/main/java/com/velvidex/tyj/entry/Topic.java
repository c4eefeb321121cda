/*
 * Carries a topic's author, text, cover, status and counters as read-only fields, and
 * TopicResultEntry wraps it as its entity. With no setters, the values are only those the object
 * was filled with: int fields read 0 and String fields read null when absent.
 */
package com.velvidex.tyj.entry;

import java.io.Serializable;

/**
 * A topic post.
 */
public class Topic implements Serializable {
    private String id;
    private String userId;
    private String nickname;
    private String photo;
    private String topicTitle;
    private String topicContent;
    private int topicType;
    private String topicCover;
    private int topicStatus;
    private int likeNum;
    private int commentNum;
    private int viewNum;
    /**
     * ifTop and ifHot are plain ints, so an unset flag reads 0 and looks the same as a flag the
     * server sent as 0.
     */
    private int ifTop;
    private int ifHot;
    /**
     * Kept as the raw string; this class does no date parsing or formatting.
     */
    private String createTime;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhoto() {
        return photo;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public String getTopicContent() {
        return topicContent;
    }

    public int getTopicType() {
        return topicType;
    }

    public String getTopicCover() {
        return topicCover;
    }

    public int getTopicStatus() {
        return topicStatus;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public int getViewNum() {
        return viewNum;
    }

    public int getIfTop() {
        return ifTop;
    }

    public int getIfHot() {
        return ifHot;
    }

    public String getCreateTime() {
        return createTime;
    }
}
