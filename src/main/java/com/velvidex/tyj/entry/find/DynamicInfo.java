/*
 * Holds one feed post: author fields, content, what it refers to, images and counters. Setters
 * exist only for sex, followStatus, commentImagesList, commentNum, likeNum, commentLike and
 * createTime, so those seven can be updated on a shown post while the rest stay as given. It is
 * Serializable, and its image list holds DynamicImageInfo, which is Serializable too.
 */
package com.velvidex.tyj.entry.find;

import java.io.Serializable;
import java.util.List;

/**
 * A post of the discover feed.
 */
public class DynamicInfo implements Serializable {
    private String id;
    private String userId;
    private String nickname;
    private String photo;
    /**
     * sex is boxed, unlike ifKol and followStatus, so it is the only numeric author field that can
     * be null.
     */
    private Integer sex;
    private int ifKol;
    private int followStatus;
    private String content;
    private int commentType;
    /**
     * referId and referTitle are plain strings read alongside commentType; this class does not tie
     * them together or check them.
     */
    private String referId;
    private String referTitle;
    private String cardId;
    /**
     * clockSeq is an int, so it reads 0 when unset, the same as a real zero.
     */
    private int clockSeq;
    private List<DynamicImageInfo> commentImagesList;
    /**
     * commentNum, likeNum and commentLike are boxed and can be null, so bumping one through its
     * getter and setter needs a null check first. For example, setLikeNum(getLikeNum() + 1) throws
     * NullPointerException when likeNum is null.
     */
    private Integer commentNum;
    private Integer likeNum;
    private Integer commentLike;
    /**
     * distance is a long that reads 0 when unset, and this class fixes no unit for it.
     */
    private long distance;
    private int ifStick;
    /**
     * createTime stays a raw string with a setter, so it can be replaced as text; nothing here
     * parses it.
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

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public int getIfKol() {
        return ifKol;
    }

    public int getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }

    public String getContent() {
        return content;
    }

    public int getCommentType() {
        return commentType;
    }

    public String getReferId() {
        return referId;
    }

    public String getReferTitle() {
        return referTitle;
    }

    public String getCardId() {
        return cardId;
    }

    public int getClockSeq() {
        return clockSeq;
    }

    public List<DynamicImageInfo> getCommentImagesList() {
        return commentImagesList;
    }

    public void setCommentImagesList(List<DynamicImageInfo> commentImagesList) {
        this.commentImagesList = commentImagesList;
    }

    public Integer getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(Integer commentNum) {
        this.commentNum = commentNum;
    }

    public Integer getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(Integer likeNum) {
        this.likeNum = likeNum;
    }

    public Integer getCommentLike() {
        return commentLike;
    }

    public void setCommentLike(Integer commentLike) {
        this.commentLike = commentLike;
    }

    public long getDistance() {
        return distance;
    }

    public int getIfStick() {
        return ifStick;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
