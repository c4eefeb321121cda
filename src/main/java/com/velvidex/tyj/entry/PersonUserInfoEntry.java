/*
 * Extends UserInfoEntry with a timeout string, a UserBmiTest record and two HtAnswerProgressDTO
 * records, and only stores and returns them.
 */
package com.velvidex.tyj.entry;

/**
 * 个人
 */
public class PersonUserInfoEntry extends UserInfoEntry {
    public UserBmiTest getBmiTestEntity() {
        return bmiTestEntity;
    }

    public void setBmiTestEntity(UserBmiTest bmiTestEntity) {
        this.bmiTestEntity = bmiTestEntity;
    }

    /**
     * timeOutFlag is a String, not a boolean, so any check on it must compare text.
     */
    public String getTimeOutFlag() {
        return timeOutFlag;
    }

    public void setTimeOutFlag(String timeOutFlag) {
        this.timeOutFlag = timeOutFlag;
    }

    private String timeOutFlag;
    private UserBmiTest bmiTestEntity;

    public HtAnswerProgressDTO getProgressEntity() {
        return progressEntity;
    }

    public void setProgressEntity(HtAnswerProgressDTO progressEntity) {
        this.progressEntity = progressEntity;
    }

    public HtAnswerProgressDTO getTestResultEntity() {
        return testResultEntity;
    }

    public void setTestResultEntity(HtAnswerProgressDTO testResultEntity) {
        this.testResultEntity = testResultEntity;
    }

    /**
     * progressEntity and testResultEntity share a type but are separate references with separate
     * setters. Setting one leaves the other null if it was never set.
     */
    private HtAnswerProgressDTO progressEntity;
    private HtAnswerProgressDTO testResultEntity;
}
