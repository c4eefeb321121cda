/*
 * Serializable step record keyed by a date string, holding int counts, a target and flag values.
 * Most values come in pairs: each pk-prefixed field mirrors an unprefixed one (stepNum/pkStepNum,
 * speedStep/pkSpeedStep, ifFinished/pkIfFinished, ifQuitDate/pkIfQuitDate). recordType and
 * targetStep have no pk counterpart. Accessors store and return values unchanged.
 */
package com.velvidex.tyj.entry;

import java.io.Serializable;

public class StepRecordResult implements Serializable {
    /**
     * Kept as text, with no date parsing or format check here.
     */
    private String stepDate;
    private int stepNum;
    private int recordType;
    private int targetStep;
    /**
     * The if-prefixed fields are ints, not booleans, so any value passes through unchecked; each
     * defaults to 0.
     */
    private int ifFinished;
    private int speedStep;
    private int pkSpeedStep;
    private int pkIfFinished;
    private int ifQuitDate;//是否放弃打卡
    private int pkIfQuitDate;//是否放弃打卡
    private int pkStepNum;

    public int getIfQuitDate() {
        return ifQuitDate;
    }

    public void setIfQuitDate(int ifQuitDate) {
        this.ifQuitDate = ifQuitDate;
    }

    public int getPkIfQuitDate() {
        return pkIfQuitDate;
    }

    public void setPkIfQuitDate(int pkIfQuitDate) {
        this.pkIfQuitDate = pkIfQuitDate;
    }

    public int getPkStepNum() {
        return pkStepNum;
    }

    public void setPkStepNum(int pkStepNum) {
        this.pkStepNum = pkStepNum;
    }

    public int getPkSpeedStep() {
        return pkSpeedStep;
    }

    public void setPkSpeedStep(int pkSpeedStep) {
        this.pkSpeedStep = pkSpeedStep;
    }

    public int getPkIfFinished() {
        return pkIfFinished;
    }

    public void setPkIfFinished(int pkIfFinished) {
        this.pkIfFinished = pkIfFinished;
    }

    public String getStepDate() {
        return stepDate;
    }

    public void setStepDate(String stepDate) {
        this.stepDate = stepDate;
    }

    public int getStepNum() {
        return stepNum;
    }

    public void setStepNum(int stepNum) {
        this.stepNum = stepNum;
    }

    public int getTargetStep() {
        return targetStep;
    }

    public void setTargetStep(int targetStep) {
        this.targetStep = targetStep;
    }

    public int getIfFinished() {
        return ifFinished;
    }

    public void setIfFinished(int ifFinished) {
        this.ifFinished = ifFinished;
    }

    public int getRecordType() {
        return recordType;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public int getSpeedStep() {
        return speedStep;
    }

    public void setSpeedStep(int speedStep) {
        this.speedStep = speedStep;
    }
}
