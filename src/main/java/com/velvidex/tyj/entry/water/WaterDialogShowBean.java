/*
 * Four strings for the share dialog, each with a getter and setter, so the object is built in code
 * and read back.
 */
package com.velvidex.tyj.entry.water;

/**
 * What the share dialog of the water cup shows, passed to it as JSON.
 */
public class WaterDialogShowBean {
    private String userName;
    private String userPic;
    private String inviteCode;
    /**
     * ifKol is a String here, while UserStepRankBean rows hold it as an int, so convert when
     * copying between them.
     */
    private String ifKol;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPic() {
        return userPic;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getIfKol() {
        return ifKol;
    }

    public void setIfKol(String ifKol) {
        this.ifKol = ifKol;
    }
}
