/*
 * Carries one challenge's settings together with per-user progress, pk-pair details and lucky-draw
 * switches as a plain mutable bean. Every accessor only returns or stores its field, with no
 * validation, defaults or values derived from other fields. Other result types in this package
 * embed it singly or in lists, so a field added here appears wherever a challenge is returned.
 * Primitive fields read 0 or false until set, while the String and Integer fields read null.
 */
package com.velvidex.tyj.entry;

import java.io.Serializable;

/**
 * Implements Serializable without a declared serialVersionUID, so the JVM derives one from the
 * class's shape; adding or removing a field or public method changes that id, and Java
 * deserialization of bytes written before the change then fails with InvalidClassException.
 */
public class HcChallengeInfoDTO implements Serializable {

    /**
     * Identifiers here are plain text; the class never generates or checks them, so an instance
     * built with new holds null in each String field until its setter runs.
     */
    private String id;
    /**
     * Stored independently of pkMasterUserId and pkUserUserId; nothing keeps the three user ids
     * distinct or consistent with each other.
     */
    private String userId;
    /**
     * 事件类型 1-自己,2-官方
     */
    private int eventType;
    /**
     * 案例ID，eventType=2时有值
     */
    private String cardId;
    /**
     * 官方主题
     */
    private String mainTitle;
    /**
     * 业余主题
     */
    private String officialTheme;
    /**
     * 栏目ID
     */
    private String columnId;
    /**
     * 栏目名称
     */
    private String columnName;

    /**
     * 周期天数
     */
    private int cycleDay;
    /**
     * 挑战类型 1-常规，2-步数，3-PK
     */
    private int challengeType;
    /**
     * 目标时间 7-7天 30-30天
     */
    private int targetType;
    /**
     * 目标步数
     */
    private int targetStep;
    /**
     * 打卡类型 1-每天，2-不定期
     */
    private int clockInType;
    /**
     * 打卡开始时间
     */
    private String clockInStartTime;
    /**
     * 打卡结束时间
     */
    private String clockInEndTime;
    /**
     * 封面图URL
     */
    private String coverPhoto;
    /**
     * 自定义口号
     */
    private String slogan;
    /**
     * 规则类型
     */
    private int ruleType;
    /**
     * 规则类型名称
     */
    private String ruleTypeName;
    /**
     * 是否报名挑战 1-不需要 2-需要审核
     */
    private int needApply;
    /**
     * 奖励积分
     */
    private int rewardPoint;
    /**
     * 限制人数 1-不限 2-自定义
     */
    private String teamSize;
    /**
     * 最小人数
     */
    private int minNum;
    /**
     * 最大人数
     */
    private int maxNum;
    /**
     * 预计开始时间
     */
    private String startTime;
    /**
     * 状态 1-未开始 2-进行中 3-已结束 4-取消
     */
    private int challengeStatus;
    /**
     * 是否已经开通 0 - 未开通 1 -已开通
     */
    private int ifOpen;
    /**
     * 是否需要契约金 0-不需要 1-需要
     */
    private int ifNeedContractGold;
    /**
     * 契约金金额
     */
    private int contractGold;
    /**
     * 成员人数
     */
    private int memberNum;
    /**
     * 注册时间
     */
    private String createTime;
    /**
     * 更新时间
     */
    private String updateTime;
    /**
     * 会员状态
     */
    private int memberStatus;

    /**
     * Kept apart from memberStatus; neither setter touches the other, so the two can hold
     * different values and a caller must read the one it means. No codes are listed for it, and an
     * unset instance reads 0.
     */
    private int userMemberStatus;

    // 完成天数
    private int completionNum;
    // 完成率
    private double completionRate;
    // 完成状态 1-未完成 2-已完成 3-无效
    private int completionStatus;
    // 今日是否已打卡
    private int ifClockInToday;
    // 案例封面URL
    private String cardCoverUrl;

    /**
     * The pk-prefixed photo, nickname, user id and ifKol fields form two parallel sets, one for
     * pkMaster and one for pkUser; each field is set on its own, so filling one side leaves the
     * other side at null or 0.
     */
    private String pkMasterPhoto;
    private String pkUserPhoto;

    /**
     * Step counts are plain ints with no bounds check, so negative or overflowed values pass
     * through the getters unchanged.
     */
    private int speedStep;
    private int todayStep;
    private int totalStep;
    // 悬浮窗状态（0-展示到"逐梦群"; 1-展示"邀请小伙伴一起加入"; 2已完成，展示"刷新"）
    private int floatStatus;
    // 名次
    private int myRank;
    // 点赞数
    private int likePoint;
    // 金币池
    private int goldPool;

    /**
     * The master photo, nickname and ifKol values are stored separately from the pk pair and from
     * userId; nothing here links them.
     */
    private String masterPhoto;
    private String masterNickname;
    private String pkMasterNickname;
    private String pkUserNickname;
    private String pkMasterUserId;
    private String pkUserUserId;

    /**
     * The three ifKol flags carry no documented codes in this class, and an unset instance reads 0
     * for all three.
     */
    private int masterIfKol;
    private int pkMasterIfKol;
    private int pkUserIfKol;

    /**
     * No codes are documented here; the getter returns whatever the last setter stored, or 0.
     */
    private int publishStatus;

    /**
     * An amount held as a String, unlike the int contractGold and goldPool, so it is never parsed
     * or summed here; a caller doing arithmetic must parse it and handle null or non-numeric text
     * itself.
     */
    private String totalMoney;
    /**
     * A primitive boolean, so it reads false until set; its accessor is isHideDrawSoon, which
     * JavaBeans-based tools map to the property name hideDrawSoon.
     */
    private boolean hideDrawSoon;


    /*
    * 0:关闭挑战封面抽奖
    * 1:开启挑战封面抽奖
    * */
    private Integer openLuckyDraw;
    /**
     * The draw id and name sit beside openLuckyDraw, but nothing here clears them or requires them
     * when openLuckyDraw is 0 or null.
     */
    private String luckDrawId;
    private String luckDrawName;
    /**
     * An Integer like openLuckyDraw, so null marks "not set" and stays distinct from 0; unboxing
     * it into an int without a null check throws NullPointerException.
     */
    private Integer openLuckyDrawDialogs;

    /**
     * Returns null, not 0, when never set, so check for null before comparing or unboxing.
     */
    public Integer getOpenLuckyDraw() {
        return openLuckyDraw;
    }

    public void setOpenLuckyDraw(Integer openLuckyDraw) {
        this.openLuckyDraw = openLuckyDraw;
    }

    public String getLuckDrawId() {
        return luckDrawId;
    }

    public void setLuckDrawId(String luckDrawId) {
        this.luckDrawId = luckDrawId;
    }

    public String getLuckDrawName() {
        return luckDrawName;
    }

    public void setLuckDrawName(String luckDrawName) {
        this.luckDrawName = luckDrawName;
    }

    public boolean isHideDrawSoon() {
        return hideDrawSoon;
    }

    public void setHideDrawSoon(boolean hideDrawSoon) {
        this.hideDrawSoon = hideDrawSoon;
    }

    public Integer getOpenLuckyDrawDialogs() {
        return openLuckyDrawDialogs;
    }

    public void setOpenLuckyDrawDialogs(Integer openLuckyDrawDialogs) {
        this.openLuckyDrawDialogs = openLuckyDrawDialogs;
    }

    public int getUserMemberStatus() {
        return userMemberStatus;
    }


    public void setUserMemberStatus(int userMemberStatus) {
        this.userMemberStatus = userMemberStatus;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    /**
     * Not updated by setRuleType; ruleType and this name match only if a caller sets both.
     */
    public String getRuleTypeName() {
        return ruleTypeName;
    }

    /**
     * Reads 0 when unset, which is outside the two codes the field lists.
     */
    public int getNeedApply() {
        return needApply;
    }

    public void setNeedApply(int needApply) {
        this.needApply = needApply;
    }

    public void setRuleTypeName(String ruleTypeName) {
        this.ruleTypeName = ruleTypeName;
    }

    public int getPublishStatus() {
        return publishStatus;
    }

    public void setPublishStatus(int publishStatus) {
        this.publishStatus = publishStatus;
    }

    public String getPkMasterNickname() {
        return pkMasterNickname;
    }

    public void setPkMasterNickname(String pkMasterNickname) {
        this.pkMasterNickname = pkMasterNickname;
    }

    public String getPkUserNickname() {
        return pkUserNickname;
    }

    public void setPkUserNickname(String pkUserNickname) {
        this.pkUserNickname = pkUserNickname;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Reads 0 until set, which is neither listed event type. setEventType and setCardId do not
     * check each other, so an instance of the first type can still carry a cardId.
     */
    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getMainTitle() {
        return mainTitle;
    }

    public void setMainTitle(String mainTitle) {
        this.mainTitle = mainTitle;
    }

    public String getOfficialTheme() {
        return officialTheme;
    }

    public void setOfficialTheme(String officialTheme) {
        this.officialTheme = officialTheme;
    }

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public int getCycleDay() {
        return cycleDay;
    }

    public void setCycleDay(int cycleDay) {
        this.cycleDay = cycleDay;
    }

    /**
     * No member here switches on this code; the step and pk setters accept values whatever
     * challenge type is stored.
     */
    public int getChallengeType() {
        return challengeType;
    }

    public void setChallengeType(int challengeType) {
        this.challengeType = challengeType;
    }

    /**
     * The code is the day count itself, for example 7 or 30, and it is stored apart from cycleDay;
     * neither is derived from the other.
     */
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

    public int getClockInType() {
        return clockInType;
    }

    public void setClockInType(int clockInType) {
        this.clockInType = clockInType;
    }

    /**
     * The clock-in start and end are free text with no parsing; nothing ensures that the start
     * precedes the end, so parsing, ordering and null handling belong to the caller.
     */
    public String getClockInStartTime() {
        return clockInStartTime;
    }

    public void setClockInStartTime(String clockInStartTime) {
        this.clockInStartTime = clockInStartTime;
    }

    public String getClockInEndTime() {
        return clockInEndTime;
    }

    public void setClockInEndTime(String clockInEndTime) {
        this.clockInEndTime = clockInEndTime;
    }

    public String getCoverPhoto() {
        return coverPhoto;
    }

    public void setCoverPhoto(String coverPhoto) {
        this.coverPhoto = coverPhoto;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public int getRuleType() {
        return ruleType;
    }

    public void setRuleType(int ruleType) {
        this.ruleType = ruleType;
    }

    public int getRewardPoint() {
        return rewardPoint;
    }

    public void setRewardPoint(int rewardPoint) {
        this.rewardPoint = rewardPoint;
    }

    /**
     * Unlike the other coded fields this one is a String, so codes arrive as text such as "1" and
     * must be compared with equals, not ==; null rather than 0 is its unset value.
     */
    public String getTeamSize() {
        return teamSize;
    }

    public void setTeamSize(String teamSize) {
        this.teamSize = teamSize;
    }

    /**
     * minNum and maxNum are checked neither against each other nor against teamSize, so minNum <=
     * maxNum is not guaranteed.
     */
    public int getMinNum() {
        return minNum;
    }

    public void setMinNum(int minNum) {
        this.minNum = minNum;
    }

    public int getMaxNum() {
        return maxNum;
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * Reads 0 when unset, outside the four listed statuses; no member here advances it, so it
     * changes only through setChallengeStatus.
     */
    public int getChallengeStatus() {
        return challengeStatus;
    }

    public void setChallengeStatus(int challengeStatus) {
        this.challengeStatus = challengeStatus;
    }

    public int getIfOpen() {
        return ifOpen;
    }

    public void setIfOpen(int ifOpen) {
        this.ifOpen = ifOpen;
    }

    /**
     * contractGold is stored separately, so it can be non-zero while this flag reads 0; the flag,
     * not the amount, tells whether a deposit applies.
     */
    public int getIfNeedContractGold() {
        return ifNeedContractGold;
    }

    public void setIfNeedContractGold(int ifNeedContractGold) {
        this.ifNeedContractGold = ifNeedContractGold;
    }

    public int getContractGold() {
        return contractGold;
    }

    public void setContractGold(int contractGold) {
        this.contractGold = contractGold;
    }

    public int getMemberNum() {
        return memberNum;
    }

    public void setMemberNum(int memberNum) {
        this.memberNum = memberNum;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public int getCompletionNum() {
        return completionNum;
    }

    public void setCompletionNum(int completionNum) {
        this.completionNum = completionNum;
    }

    /**
     * Stored as given, not recomputed from completionNum and cycleDay; it is a double that reads
     * 0.0 until set.
     */
    public double getCompletionRate() {
        return completionRate;
    }

    public void setCompletionRate(double completionRate) {
        this.completionRate = completionRate;
    }

    /**
     * Reads 0 when unset, which is outside the three listed completion states.
     */
    public int getCompletionStatus() {
        return completionStatus;
    }

    public void setCompletionStatus(int completionStatus) {
        this.completionStatus = completionStatus;
    }

    public int getIfClockInToday() {
        return ifClockInToday;
    }

    public void setIfClockInToday(int ifClockInToday) {
        this.ifClockInToday = ifClockInToday;
    }

    public String getCardCoverUrl() {
        return cardCoverUrl;
    }

    public void setCardCoverUrl(String cardCoverUrl) {
        this.cardCoverUrl = cardCoverUrl;
    }

    public String getPkMasterPhoto() {
        return pkMasterPhoto;
    }

    public void setPkMasterPhoto(String pkMasterPhoto) {
        this.pkMasterPhoto = pkMasterPhoto;
    }

    public String getPkUserPhoto() {
        return pkUserPhoto;
    }

    public void setPkUserPhoto(String pkUserPhoto) {
        this.pkUserPhoto = pkUserPhoto;
    }

    public int getSpeedStep() {
        return speedStep;
    }

    public void setSpeedStep(int speedStep) {
        this.speedStep = speedStep;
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

    /**
     * Unlike most coded fields here, 0 is one of the listed states, so an instance whose setter
     * never ran reports the first state rather than a distinguishable unset value.
     */
    public int getFloatStatus() {
        return floatStatus;
    }

    public void setFloatStatus(int floatStatus) {
        this.floatStatus = floatStatus;
    }

    public int getMyRank() {
        return myRank;
    }

    public void setMyRank(int myRank) {
        this.myRank = myRank;
    }

    public int getLikePoint() {
        return likePoint;
    }

    public void setLikePoint(int likePoint) {
        this.likePoint = likePoint;
    }

    /**
     * A whole-number int, while totalMoney is text; the two are not related by any code here.
     */
    public int getGoldPool() {
        return goldPool;
    }

    public void setGoldPool(int goldPool) {
        this.goldPool = goldPool;
    }

    public String getMasterPhoto() {
        return masterPhoto;
    }

    public void setMasterPhoto(String masterPhoto) {
        this.masterPhoto = masterPhoto;
    }

    public String getMasterNickname() {
        return masterNickname;
    }

    public void setMasterNickname(String masterNickname) {
        this.masterNickname = masterNickname;
    }

    public String getPkMasterUserId() {
        return pkMasterUserId;
    }

    public void setPkMasterUserId(String pkMasterUserId) {
        this.pkMasterUserId = pkMasterUserId;
    }

    public String getPkUserUserId() {
        return pkUserUserId;
    }

    public void setPkUserUserId(String pkUserUserId) {
        this.pkUserUserId = pkUserUserId;
    }

    public int getMasterIfKol() {
        return masterIfKol;
    }

    public void setMasterIfKol(int masterIfKol) {
        this.masterIfKol = masterIfKol;
    }

    public int getPkMasterIfKol() {
        return pkMasterIfKol;
    }

    public void setPkMasterIfKol(int pkMasterIfKol) {
        this.pkMasterIfKol = pkMasterIfKol;
    }

    public int getPkUserIfKol() {
        return pkUserIfKol;
    }

    public void setPkUserIfKol(int pkUserIfKol) {
        this.pkUserIfKol = pkUserIfKol;
    }

    public int getMemberStatus() {
        return memberStatus;
    }

    public void setMemberStatus(int memberStatus) {
        this.memberStatus = memberStatus;
    }
}
