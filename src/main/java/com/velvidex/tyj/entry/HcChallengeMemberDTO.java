/*
 * Holds one challenge member's card, role and state codes, rank, total steps, completion count and
 * rate, and a money total, all read-only.
 */
package com.velvidex.tyj.entry;

import java.io.Serializable;

/**
 * A challenge member with the member's rank and progress.
 */
public class HcChallengeMemberDTO implements Serializable {
    private String userId;
    private String nickname;
    private String photo;
    private int ifKol;
    private int ifMaster;
    private int memberStatus;
    /**
     * rank, totalStep and completionNum are primitive ints, so absent ones read as 0.
     */
    private int rank;
    private int totalStep;
    private int completionNum;
    private double completionRate;
    /**
     * A String, so sums or sorting by money need parsing first.
     */
    private String totalMoney;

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

    public int getIfMaster() {
        return ifMaster;
    }

    public int getMemberStatus() {
        return memberStatus;
    }

    public int getRank() {
        return rank;
    }

    public int getTotalStep() {
        return totalStep;
    }

    public int getCompletionNum() {
        return completionNum;
    }

    public double getCompletionRate() {
        return completionRate;
    }

    public String getTotalMoney() {
        return totalMoney;
    }
}
