/*
 * Holds a flat record of nine string fields and two int fields as plain mutable state. Each field
 * is read and written only through its own getter and setter, with no checks and no link between
 * fields.
 */
package com.velvidex.tyj.entry.challenge;

public class MessageTrumb {
    private String trumb;
    private String applyUserId;
    private String applyNickname;
    private String applyPhoto;
    /**
     * Being an int, it reads 0 until setApplyIfKol is called, so an unset value can't be told
     * apart from an explicit 0.
     */
    private int applyIfKol;
    private String content;
    /**
     * Both times are kept as raw strings; nothing here parses or compares them, so their format is
     * whatever the setter was given.
     */
    private String challengeTime;
    private String applyTime;
    private String challengeId;
    private String memberId;
    /**
     * Like applyIfKol, this defaults to 0, and the setter accepts any int, negatives included.
     */
    private int contractGold;

    public String getTrumb() {
        return trumb;
    }

    public void setTrumb(String trumb) {
        this.trumb = trumb;
    }

    public String getApplyUserId() {
        return applyUserId;
    }

    public void setApplyUserId(String applyUserId) {
        this.applyUserId = applyUserId;
    }

    public String getApplyNickname() {
        return applyNickname;
    }

    public void setApplyNickname(String applyNickname) {
        this.applyNickname = applyNickname;
    }

    public String getApplyPhoto() {
        return applyPhoto;
    }

    public void setApplyPhoto(String applyPhoto) {
        this.applyPhoto = applyPhoto;
    }

    public int getApplyIfKol() {
        return applyIfKol;
    }

    public void setApplyIfKol(int applyIfKol) {
        this.applyIfKol = applyIfKol;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getChallengeTime() {
        return challengeTime;
    }

    public void setChallengeTime(String challengeTime) {
        this.challengeTime = challengeTime;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public String getChallengeId() {
        return challengeId;
    }

    public void setChallengeId(String challengeId) {
        this.challengeId = challengeId;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public int getContractGold() {
        return contractGold;
    }

    public void setContractGold(int contractGold) {
        this.contractGold = contractGold;
    }
}
