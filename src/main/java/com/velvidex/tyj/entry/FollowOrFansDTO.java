/*
 * Pairs two users of a follow link, each with an id, a nickname, a picture and an int code, and
 * keeps the link's follow status, the only field that can be changed.
 */
package com.velvidex.tyj.entry;

/**
 * A follow relation: who follows (user*) and who is followed (following*), and the state between
 * them.
 */
public class FollowOrFansDTO {
    private String id;
    private String userId;
    private String nickname;
    private String avatar;
    private int userKol;
    private String followingId;
    private String followingNickname;
    private String followingAvatar;
    private int followingKol;
    /**
     * Changed through setFollowStatus, so the state held on this object can be updated in place;
     * as a primitive int it reads 0 when absent.
     */
    private int followStatus;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getUserKol() {
        return userKol;
    }

    public String getFollowingId() {
        return followingId;
    }

    public String getFollowingNickname() {
        return followingNickname;
    }

    public String getFollowingAvatar() {
        return followingAvatar;
    }

    public int getFollowingKol() {
        return followingKol;
    }

    public int getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }
}
