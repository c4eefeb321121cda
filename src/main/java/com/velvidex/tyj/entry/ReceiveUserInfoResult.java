/*
 * Holds one user's nickname, photo, step counts, completion figures, like data, rank and rule type
 * as plain fields with getters and setters. No value is computed or checked here.
 */
package com.velvidex.tyj.entry;

public class ReceiveUserInfoResult extends Result {
    private String nickname;
    private String photo;
    private int challengeType;
    private int targetType;
    private int targetStep;
    /**
     * The step fields are independent ints that default to 0. For example, totalStep is not the
     * sum of todayStep and speedStep unless a setter is given that value.
     */
    private int todayStep;
    private int speedStep;
    private int totalStep;
    private int completionNum;
    /**
     * The only double here. completionNum is a separate int, and nothing derives the rate from it
     * or from the step counts, so the values can disagree.
     */
    private double completionRate;
    private int likePoint;
    /**
     * An int, not a boolean. Values pass through unchanged, and an unset field reads 0.
     */
    private int ifEnableLike;
    public int getRuleType() {
        return ruleType;
    }

    public void setRuleType(int ruleType) {
        this.ruleType = ruleType;
    }

    /**
     * RuleType.getType can turn this int into the enum: 1 gives MULTI, 2 gives PK, and 0 or any
     * unknown value gives SELF.
     */
    private int ruleType;

    public int getUserRank() {
        return userRank;
    }

    public void setUserRank(int userRank) {
        this.userRank = userRank;
    }

    /**
     * A primitive int, so an unset rank reads as 0.
     */
    private int userRank;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getChallengeType() {
        return challengeType;
    }

    public void setChallengeType(int challengeType) {
        this.challengeType = challengeType;
    }

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public int getTargetStep() {
        return targetStep;
    }

    public void setTargetStep(int targetStep) {
        this.targetStep = targetStep;
    }

    public int getTodayStep() {
        return todayStep;
    }

    public void setTodayStep(int todayStep) {
        this.todayStep = todayStep;
    }

    public int getSpeedStep() {
        return speedStep;
    }

    public void setSpeedStep(int speedStep) {
        this.speedStep = speedStep;
    }

    public int getTotalStep() {
        return totalStep;
    }

    public void setTotalStep(int totalStep) {
        this.totalStep = totalStep;
    }

    public int getCompletionNum() {
        return completionNum;
    }

    public void setCompletionNum(int completionNum) {
        this.completionNum = completionNum;
    }

    public double getCompletionRate() {
        return completionRate;
    }

    public void setCompletionRate(double completionRate) {
        this.completionRate = completionRate;
    }

    public int getLikePoint() {
        return likePoint;
    }

    public void setLikePoint(int likePoint) {
        this.likePoint = likePoint;
    }

    public int getIfEnableLike() {
        return ifEnableLike;
    }

    public void setIfEnableLike(int ifEnableLike) {
        this.ifEnableLike = ifEnableLike;
    }

}
