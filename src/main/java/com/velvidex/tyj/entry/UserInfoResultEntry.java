/*
 * Extends Result with the invite code and link plus three int counts (givePoints, inviteNumber and
 * bonusPoints) that read 0 when unset. FlutterUserInfoBean has fields with the same names.
 */
package com.velvidex.tyj.entry;

/**
 * The user's invite details.
 */
public class UserInfoResultEntry extends Result {
    private String inviteCode;
    private String inviteUrl;
    private int givePoints;
    private int inviteNumber;
    private int bonusPoints;

    public String getInviteCode() {
        return inviteCode;
    }

    public String getInviteUrl() {
        return inviteUrl;
    }

    public int getGivePoints() {
        return givePoints;
    }

    public int getInviteNumber() {
        return inviteNumber;
    }

    public int getBonusPoints() {
        return bonusPoints;
    }
}
