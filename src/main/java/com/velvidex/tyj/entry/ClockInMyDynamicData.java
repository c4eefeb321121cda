/*
 * Describes one entry of the user's own comments and posts together with the item it refers to
 * (id, title, subject text, picture and state), the author's card and any reply target. All fields
 * are read-only except checked, which marks the entry for selection. Unlike most records here it
 * does not implement Serializable, so Java serialization of it throws NotSerializableException.
 */
package com.velvidex.tyj.entry;

import com.velvidex.tyj.entry.find.DynamicImageInfo;

import java.util.List;

/**
 * One comment or post of the user in "my participation", with what it refers to.
 */
public class ClockInMyDynamicData {
    private String id;
    /**
     * dataType, commentType, commentStatus and the other int codes are primitives, so absent ones
     * read as 0.
     */
    private int dataType;
    private int commentType;
    private int commentStatus;
    private String referId;
    private String referTitle;
    private String subject;
    private String subjectImg;
    private int subjectType;
    private int subjectStatus;
    private String cmsUrl;
    private String content;
    /**
     * Entries are the find package's DynamicImageInfo; the getter returns the list itself, which
     * is null when unset.
     */
    private List<DynamicImageInfo> commentImagesList;
    private String nickname;
    private String photo;
    private String slogan;
    private int ifKol;
    private int ifReply;
    private String replyedNickname;
    private int replyCommentStatus;
    private String createTime;
    /**
     * The only mutable field, false by default and changed through setChecked; it lives on each
     * object, so freshly built entries start unchecked and marks do not carry over.
     */
    private boolean checked;

    public String getId() {
        return id;
    }

    public int getDataType() {
        return dataType;
    }

    public int getCommentType() {
        return commentType;
    }

    public int getCommentStatus() {
        return commentStatus;
    }

    public String getReferId() {
        return referId;
    }

    public String getReferTitle() {
        return referTitle;
    }

    public String getSubject() {
        return subject;
    }

    public String getSubjectImg() {
        return subjectImg;
    }

    public int getSubjectType() {
        return subjectType;
    }

    public int getSubjectStatus() {
        return subjectStatus;
    }

    public String getCmsUrl() {
        return cmsUrl;
    }

    public String getContent() {
        return content;
    }

    public List<DynamicImageInfo> getCommentImagesList() {
        return commentImagesList;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhoto() {
        return photo;
    }

    public String getSlogan() {
        return slogan;
    }

    public int getIfKol() {
        return ifKol;
    }

    public int getIfReply() {
        return ifReply;
    }

    public String getReplyedNickname() {
        return replyedNickname;
    }

    public int getReplyCommentStatus() {
        return replyCommentStatus;
    }

    public String getCreateTime() {
        return createTime;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
