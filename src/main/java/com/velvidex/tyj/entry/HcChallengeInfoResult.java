/*
 * Carries a single challenge's detail reply: the embedded challengeInfo bean, one set of member
 * progress values, a pk-prefixed set for the opposing side, group tallies, and lists of step and
 * clock records, all through accessors that only store and return. Several values appear both here
 * and inside challengeInfo, for example memberStatus, todayStep, completionRate, rewardPoint,
 * myRank and openLuckyDraw. Nothing copies between the two, so they can disagree and a reader must
 * pick one source.
 */
package com.velvidex.tyj.entry;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of this object also writes challengeInfo, tool and every list element, so
 * each type reached must itself be Serializable or writing fails with NotSerializableException. If
 * Result is not Serializable, its fields are skipped and deserialization runs Result's no-arg
 * constructor.
 */
public class HcChallengeInfoResult extends Result implements Serializable {

    private HcChallengeInfoDTO challengeInfo;
    // 挑战声明
    private String statementContent;
    // 用户挑战状态
    private int userMemberStatus;
    // 会员状态
    private int memberStatus;
    // 队长状态 1-队长 2-会员
    private int masterStatus;
    // 今日步数
    private int todayStep;
    // 累计步数
    private int totalStep;
    /**
     * An int flag stored apart from todayStep; it is not derived from reaching any step target.
     */
    private int ifTodayFinished;//今日是否已经完成
    // 完成天数
    private int completionNum;
    // 完成率，百分比
    private double completionRate;
    // 是否已领取 0-否 1-是
    private int ifPopup;
    // 预计速度步数
    private int speedStep;
    // 工具相关数
    private HcMemberTool tool;
    // 往期打卡步数列表
    private List<StepRecordResult> pastStepList;
    // 未来打卡步数列表
    private List<StepRecordResult> futureStepList;
    // 是否存在工具配置 0-不存在; 1-存在
    private int ifToolConfig;
    //PK完成天数
    private int pkCompletionNum;
    //PK完成率
    private double pkCompletionRate;
    // 打卡记录
    private List<HcChallengeClockRecordDTO> clockRecordList;

    /**
     * These pk values mirror memberStatus, todayStep, totalStep and ifTodayFinished for the other
     * side; each pair is set separately and nothing here compares them, so pkResult is not
     * computed from them.
     */
    private int pkMemberStatus;
    private int pkTodayStep;
    private int pkTotalStep;
    private int pkIfTodayFinished;//今日是否已经完成

    //1-胜利 2-失败 3-平局
    private int pkResult;

    //总人数
    private int totalNum;
    //剩余人数
    private int surplusNum;
    //完成人数
    private int fulfilNum;

    /**
     * Distinct from ifPopup; the two flags are stored and set separately.
     */
    private int ifTodayPopup;
    /**
     * Also present in challengeInfo and in pkRewardPoint; the three are independent values.
     */
    private int rewardPoint;
    private int pkRewardPoint;

    /**
     * Stored beside speedStep with no relation enforced between them.
     */
    private int pkSpeedStep;
    private int likePoint;
    private int myRank;

    /**
     * An Integer, so null means unset and stays distinct from 0.
     */
    private Integer openLuckyDraw;

    public Integer getOpenLuckyDraw() {
        return openLuckyDraw;
    }

    public void setOpenLuckyDraw(Integer openLuckyDraw) {
        this.openLuckyDraw = openLuckyDraw;
    }

    public int getPkRewardPoint() {
        return pkRewardPoint;
    }

    public void setPkRewardPoint(int pkRewardPoint) {
        this.pkRewardPoint = pkRewardPoint;
    }

    public int getIfTodayPopup() {
        return ifTodayPopup;
    }

    public void setIfTodayPopup(int ifTodayPopup) {
        this.ifTodayPopup = ifTodayPopup;
    }

    public int getRewardPoint() {
        return rewardPoint;
    }

    public void setRewardPoint(int rewardPoint) {
        this.rewardPoint = rewardPoint;
    }

    public int getPkSpeedStep() {
        return pkSpeedStep;
    }

    public void setPkSpeedStep(int pkSpeedStep) {
        this.pkSpeedStep = pkSpeedStep;
    }

    public int getLikePoint() {
        return likePoint;
    }

    public void setLikePoint(int likePoint) {
        this.likePoint = likePoint;
    }

    public int getMyRank() {
        return myRank;
    }

    public void setMyRank(int myRank) {
        this.myRank = myRank;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that adds or removes items changes
     * this result; it is null until setClockRecordList runs.
     */
    public List<HcChallengeClockRecordDTO> getClockRecordList() {
        return clockRecordList;
    }

    public void setClockRecordList(List<HcChallengeClockRecordDTO> clockRecordList) {
        this.clockRecordList = clockRecordList;
    }

    public HcChallengeInfoDTO getChallengeInfo() {
        return challengeInfo;
    }

    public void setChallengeInfo(HcChallengeInfoDTO challengeInfo) {
        this.challengeInfo = challengeInfo;
    }

    public String getStatementContent() {
        return statementContent;
    }

    public void setStatementContent(String statementContent) {
        this.statementContent = statementContent;
    }

    public int getUserMemberStatus() {
        return userMemberStatus;
    }

    public void setUserMemberStatus(int userMemberStatus) {
        this.userMemberStatus = userMemberStatus;
    }

    public int getMemberStatus() {
        return memberStatus;
    }

    public void setMemberStatus(int memberStatus) {
        this.memberStatus = memberStatus;
    }

    public int getMasterStatus() {
        return masterStatus;
    }

    public void setMasterStatus(int masterStatus) {
        this.masterStatus = masterStatus;
    }

    public int getTodayStep() {
        return todayStep;
    }

    public void setTodayStep(int todayStep) {
        this.todayStep = todayStep;
    }

    public int getTotalStep() {
        return totalStep;
    }

    public void setTotalStep(int totalStep) {
        this.totalStep = totalStep;
    }

    public int getIfTodayFinished() {
        return ifTodayFinished;
    }

    public void setIfTodayFinished(int ifTodayFinished) {
        this.ifTodayFinished = ifTodayFinished;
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

    public int getIfPopup() {
        return ifPopup;
    }

    public void setIfPopup(int ifPopup) {
        this.ifPopup = ifPopup;
    }

    public int getSpeedStep() {
        return speedStep;
    }

    public void setSpeedStep(int speedStep) {
        this.speedStep = speedStep;
    }

    public HcMemberTool getTool() {
        return tool;
    }

    public void setTool(HcMemberTool tool) {
        this.tool = tool;
    }

    /**
     * The past and future lists share the element type StepRecordResult; which list an entry goes
     * into is decided by whoever fills them, as no date check happens here.
     */
    public List<StepRecordResult> getPastStepList() {
        return pastStepList;
    }

    public void setPastStepList(List<StepRecordResult> pastStepList) {
        this.pastStepList = pastStepList;
    }

    public List<StepRecordResult> getFutureStepList() {
        return futureStepList;
    }

    public void setFutureStepList(List<StepRecordResult> futureStepList) {
        this.futureStepList = futureStepList;
    }

    /**
     * Stored apart from tool, so tool may be null while this flag says a config exists, or set
     * while it says none; check both.
     */
    public int getIfToolConfig() {
        return ifToolConfig;
    }

    public void setIfToolConfig(int ifToolConfig) {
        this.ifToolConfig = ifToolConfig;
    }

    /**
     * totalNum, surplusNum and fulfilNum are not derived from one another, so any relation among
     * them holds only if the producer set them consistently.
     */
    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public int getSurplusNum() {
        return surplusNum;
    }

    public void setSurplusNum(int surplusNum) {
        this.surplusNum = surplusNum;
    }

    public int getFulfilNum() {
        return fulfilNum;
    }

    public void setFulfilNum(int fulfilNum) {
        this.fulfilNum = fulfilNum;
    }

    /**
     * Reads 0 when unset, which is outside the three listed outcomes.
     */
    public int getPkResult() {
        return pkResult;
    }

    public void setPkResult(int pkResult) {
        this.pkResult = pkResult;
    }

    public int getPkMemberStatus() {
        return pkMemberStatus;
    }

    public void setPkMemberStatus(int pkMemberStatus) {
        this.pkMemberStatus = pkMemberStatus;
    }

    public int getPkTodayStep() {
        return pkTodayStep;
    }

    public void setPkTodayStep(int pkTodayStep) {
        this.pkTodayStep = pkTodayStep;
    }

    public int getPkTotalStep() {
        return pkTotalStep;
    }

    public void setPkTotalStep(int pkTotalStep) {
        this.pkTotalStep = pkTotalStep;
    }

    public int getPkIfTodayFinished() {
        return pkIfTodayFinished;
    }

    public void setPkIfTodayFinished(int pkIfTodayFinished) {
        this.pkIfTodayFinished = pkIfTodayFinished;
    }

    public int getPkCompletionNum() {
        return pkCompletionNum;
    }

    public void setPkCompletionNum(int pkCompletionNum) {
        this.pkCompletionNum = pkCompletionNum;
    }

    /**
     * Stored as given; it is not recomputed from pkCompletionNum.
     */
    public double getPkCompletionRate() {
        return pkCompletionRate;
    }

    public void setPkCompletionRate(double pkCompletionRate) {
        this.pkCompletionRate = pkCompletionRate;
    }

}
