/*
 * Holds one user from the follow search as read-only fields, except followStatus, which alone has
 * a setter and so can be changed after the object is built while id, nickname, photo and ifKol
 * keep what they were given.
 */
package com.velvidex.tyj.entry;

/**
 * A user found by the follow search, with the follow state.
 */
public class SearchFollowAndFansDTO {
    private String id;
    private String nickname;
    private String photo;
    private int ifKol;
    private int followStatus;

    public String getId() {
        return id;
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

    public int getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }
}
