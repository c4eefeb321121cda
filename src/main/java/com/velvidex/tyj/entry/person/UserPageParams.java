/*
 * There are only setters and constructors and no getters, so the fields are reached through
 * serialization, not by callers.
 */
package com.velvidex.tyj.entry.person;

/**
 * What the user's home page is opened with, sent to it as JSON.
 */
public class UserPageParams {
    private String userPic;
    private String userName;
    /**
     * sex and age are Integer so they can stay null, unlike followStatus, an int that is 0 until
     * set.
     */
    private Integer sex;
    private Integer age;
    private int followStatus;

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }

    public UserPageParams() {
    }

    public UserPageParams(String userPic, String userName, Integer sex, Integer age) {
        this.userPic = userPic;
        this.userName = userName;
        this.sex = sex;
        this.age = age;
    }
}
