/*
 * Holds one member's id, nickname, picture, total, finished count and rank, all read-only.
 */
package com.velvidex.tyj.entry;

/**
 * A member of a step competition with the member's total and rank.
 */
public class GameMemberDTO {
    private String userId;
    private String userNickname;
    private String userPhoto;
    /**
     * Primitive ints, so an absent total, finished count or rank reads as 0, and a rank of 0
     * cannot be told apart from a missing one.
     */
    private int totalGrade;
    private int finishedNum;
    private int memberRank;

    public String getUserId() {
        return userId;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public int getTotalGrade() {
        return totalGrade;
    }

    public int getFinishedNum() {
        return finishedNum;
    }

    public int getMemberRank() {
        return memberRank;
    }
}
