/*
 * Holds one clock-in with its author's card, date, sequence number, text, pictures and counters.
 * Only status, likeNum and commentLike have setters, so those are the parts that can be changed in
 * place; everything else is read-only. It is Serializable, and so is its picture type
 * HcChallengeClockMedia.
 */
package com.velvidex.tyj.entry;

import java.io.Serializable;
import java.util.List;

/**
 * One clock-in of a challenge member, with its pictures, likes and comments.
 */
public class HcChallengeClockRecordDTO implements Serializable {
    private String id;
    private String userId;
    private String nickname;
    private String photo;
    private int ifKol;
    private String clockDate;
    private int clockSeq;
    private String clockContent;
    /**
     * The getter returns the list itself, not a copy, and it is null when unset.
     */
    private List<HcChallengeClockMedia> mediaList;
    private String createTime;
    /**
     * status, clockStatus and ifRepair are primitive ints, so absent ones read as 0.
     */
    private int status;
    private int clockStatus;
    private int ifRepair;
    /**
     * likeNum, commentNum and commentLike are Integer, so each may be null; unbox only after a
     * check.
     */
    private Integer likeNum;
    private Integer commentNum;
    private Integer commentLike;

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

    public int getIfKol() {
        return ifKol;
    }

    public String getClockDate() {
        return clockDate;
    }

    public int getClockSeq() {
        return clockSeq;
    }

    public String getClockContent() {
        return clockContent;
    }

    public List<HcChallengeClockMedia> getMediaList() {
        return mediaList;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getClockStatus() {
        return clockStatus;
    }

    public int getIfRepair() {
        return ifRepair;
    }

    public Integer getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(Integer likeNum) {
        this.likeNum = likeNum;
    }

    public Integer getCommentNum() {
        return commentNum;
    }

    public Integer getCommentLike() {
        return commentLike;
    }

    public void setCommentLike(Integer commentLike) {
        this.commentLike = commentLike;
    }
}
