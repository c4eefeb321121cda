/*
 * Serializable holder for a topic id, reference title, comment type, openCg flag and tag id. An
 * instance can start empty from the public constructor and be filled through setters. It can also
 * be assembled with the nested Builder, whose build() copies its fields in through those same
 * setters.
 */
package com.velvidex.tyj.entry;

import java.io.Serializable;

/**
 * 社区话题评论信息DTO
 */
public class WebCommentPageDTO implements Serializable {
    /**
     * Fixed, so Java serialization does not compute a UID from the class shape and reject older
     * streams after harmless changes.
     */
    private static final long serialVersionUID = 1L;


    private String topic_id;
    private String referTitle;
    private int commentType;
    private boolean openCg;
    /**
     * Starts as the empty string only for instances from the public constructor. A Builder-made
     * instance gets the builder's value instead, which is null unless tagId() was called.
     */
    private String tagId = "";

    public WebCommentPageDTO() {
    }

    private WebCommentPageDTO(Builder builder) {
        setTopic_id(builder.topic_id);
        setReferTitle(builder.referTitle);
        setOpenCg(builder.openCg);
        setTagId(builder.tagId);
        setCommentType(builder.commentType);
    }




    public String getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public String getReferTitle() {
        return referTitle;
    }

    public void setReferTitle(String referTitle) {
        this.referTitle = referTitle;
    }


    public int getCommentType() {
        return commentType;
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    public boolean isOpenCg() {
        return openCg;
    }

    public void setOpenCg(boolean openCg) {
        this.openCg = openCg;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }


    /**
     * Prints only topic_id, referTitle and commentType, quoting commentType even though it is an
     * int. openCg and tagId are left out.
     */
    @Override
    public String toString() {
        return "WebCommentPageDTO{" +
                "topic_id='" + topic_id + '\'' +
                ", referTitle='" + referTitle + '\'' +
                ", commentType='" + commentType + '\'' +
                '}';
    }

    public static final class Builder {
        private String topic_id;
        private String referTitle;
        private boolean openCg;
        private String tagId;
        private int commentType;

        public Builder() {
        }

        public Builder topic_id(String val) {
            topic_id = val;
            return this;
        }

        public Builder referTitle(String val) {
            referTitle = val;
            return this;
        }

        public Builder openCg(boolean val) {
            openCg = val;
            return this;
        }

        public Builder tagId(String val) {
            tagId = val;
            return this;
        }

        public Builder commentType(int val) {
            commentType = val;
            return this;
        }

        /**
         * Each call makes a new DTO from the builder's current state, so one builder can produce
         * several instances.
         */
        public WebCommentPageDTO build() {
            return new WebCommentPageDTO(this);
        }
    }
}
