/*
 * Holds an official event's ids, type, name, cover, theme, times, jump target, state, rule, member
 * and gold counts, a team flag and two share strings. It has setters only and no getters, so Java
 * code can fill it field by field but cannot read it back; its values leave the object only
 * through serialization, which Serializable allows, or through reflection.
 */
package com.velvidex.tyj.entry;

import java.io.Serializable;

/**
 * An official event as the banner carries it, handed to the share web page.
 */
public class HcOfficialEventDTO implements Serializable {
    private String id;
    private String eventId;
    private int eventType;
    private String eventName;
    private String coverPhoto;
    private String officialTheme;
    private String startTime;
    private String endTime;
    private int jumpType;
    private String jumpUrl;
    private int jumpConfig;
    private int internalModule;
    private String businessId;
    private int activityStatus;
    /**
     * ruleType is an Integer, so it may stay null, while the other codes are primitive and read 0
     * when unset.
     */
    private Integer ruleType;
    private int memberNum;
    private int contractGold;
    private int ifNeedContractGold;
    private int ifJoinTeam;
    /**
     * Plain strings here, unlike the HcChallengeInfoShare objects of HcChallengeInfoShareResult.
     */
    private String friendShare;
    private String circleShare;

    /**
     * The setters store each value as given, with no checks, so a null or empty id is kept as it
     * is.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setCoverPhoto(String coverPhoto) {
        this.coverPhoto = coverPhoto;
    }

    public void setOfficialTheme(String officialTheme) {
        this.officialTheme = officialTheme;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setJumpConfig(int jumpConfig) {
        this.jumpConfig = jumpConfig;
    }

    public void setInternalModule(int internalModule) {
        this.internalModule = internalModule;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public void setActivityStatus(int activityStatus) {
        this.activityStatus = activityStatus;
    }

    public void setRuleType(Integer ruleType) {
        this.ruleType = ruleType;
    }

    public void setMemberNum(int memberNum) {
        this.memberNum = memberNum;
    }

    public void setContractGold(int contractGold) {
        this.contractGold = contractGold;
    }

    public void setIfNeedContractGold(int ifNeedContractGold) {
        this.ifNeedContractGold = ifNeedContractGold;
    }

    public void setIfJoinTeam(int ifJoinTeam) {
        this.ifJoinTeam = ifJoinTeam;
    }

    public void setFriendShare(String friendShare) {
        this.friendShare = friendShare;
    }

    public void setCircleShare(String circleShare) {
        this.circleShare = circleShare;
    }
}
