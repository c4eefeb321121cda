/*
 * Holds one challenge card as a Serializable data carrier, with two static nested types,
 * HcChallengeRule and HcChallengeTeamSize, attached to it as lists. Team-size entries point at
 * rules and cards only through string ids, so grouping them is up to callers. Apart from
 * getBeginTime and getEndTime, which turn null into an empty string, every accessor reads or
 * writes its field directly, with no checks, copies or derived values. Coded states come in three
 * forms: int fields that read 0 when unset, Integer fields that can stay null, and String fields
 * whose codes must be compared as text.
 */
package com.velvidex.tyj.entry;

import java.io.Serializable;
import java.util.List;

public class HcChallengeCardDTO implements Serializable {

    /**
     * Fixed at 1 so Java serialization keeps accepting previously written cards after compatible
     * field changes; changing it makes older serialized cards fail with InvalidClassException. The
     * nested classes declare no such constant, so theirs is computed from their structure and
     * shifts whenever their fields change.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 主键id
     */
    private String id;

    /**
     * 维度种类： 1:效率卡 2:影响力卡
     */
    private int challengeType;

    /**
     * 标题
     */
    private String mainTitle;

    /**
     * 卡周期：0不限,大于0周期天数
     */
    private int cycleDay;
    /**
     * String kept beside the int cycleDay; nothing in the class links the two, so a caller that
     * sets one must set the other itself.
     */
    private String relCycleDay;

    /**
     * 可打卡周期：0 ：周几都可以打卡 1：周一,2周二,...,7周日  多个以，分割
     */
    private String ruleType;

    /**
     * Free-form String with no codes defined here and not derived from any other field of the
     * card.
     */
    private String relStatus;

    /**
     * 目标步数/πK币：
     */
    private int targetStep;

    /**
     * 目标类型：1:步数 2:πK币
     */
    private int targetType;

    /**
     * 打卡类型：0:运动打卡,1:步数
     */
    private int clockInType;

    /**
     * 可打卡时间范围：开始时间
     */
    private String clockInStartTime;

    /**
     * 可打卡时间范围：结束时间
     */
    private String clockInEndTime;

    /**
     * 是否限量：0不是 1是;
     */
    private int ifLimited;

    /**
     * 卡片用户总数
     */
    private int totalNum;

    /**
     * 插入时间
     */
    private String createTime;

    /**
     * 修改时间
     */
    private String updateTime;

    /**
     * 剩余参与人数
     */
    private int surplusNum;

    /**
     * The getter returns the stored list and the setter keeps the caller's list, so edits through
     * either side change this card; for Java serialization to succeed, the list instance must
     * itself be serializable.
     */
    private List<HcChallengeRule> ruleList;
    /**
     * 0：未发布  1：已发布  2：已下架
     */
    private int publishStatus;

    /**
     * 是否置顶: 0未置顶，1置顶
     */
    private int ifTop;

    /**
     * columnId and columnName are independent strings; nothing here checks that the name belongs
     * to the id.
     */
    private String columnId;
    private String columnName;

    /**
     * 卡片封面
     */
    private String coverUrl;

    /**
     * Kept as a String, so any ordering by it compares text, where "10" sorts before "9" unless
     * parsed first.
     */
    private String seq;

    /**
     * Each entry names its rule through ruleId, so the sizes for one HcChallengeRule are the
     * entries whose ruleId equals that rule's id; the list is shared by reference, as ruleList is.
     */
    private List<HcChallengeTeamSize> teamSizeList;

    /**
     * 完成率
     */
    private String completionRate;
    /**
     * Stored next to completionRate but not computed from it or from totalNum and surplusNum.
     */
    private String relcompletionRate;

    private int points;
    private int minPoint;

    //团 组队方案  成员状态 1待审核 2通过 3未通过
    private String memberStatus;
    /**
     * Status codes are held as text, so a check must compare strings such as "2", not the int 2;
     * relmemberStatus is a separate string with no tie to memberStatus.
     */
    private String relmemberStatus;

    //挑战态 0待开始 1进行中 2结束
    private String challengeStatus;

    /**
     * The three challangeCover fields are set independently, so changing challangeCoverId leaves
     * the stored name and URL as they were until those are set too.
     */
    private String challangeCoverId;
    private String challangeCoverName;
    private String challangeCoverUrl;

    /**
     * 关联行动卡
     */
    private String relCardId;
    /**
     * 是否关联卡最后一张
     */
    private Integer ifLastRelCard;
    private String relCardName;

    //开奖id
    private String luckDrawId;
    /**
     * Integer rather than int, so an absent value stays null instead of 0, and unboxing it into an
     * int throws NullPointerException when it was never set.
     */
    private Integer openLuckyDraw;
    private String beginTime;
    private String endTime;
    private int ifRewardPoint;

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

    /**
     * Returns "" when beginTime was never set or was set to null, so callers can concatenate or
     * compare it without a null check; getEndTime does the same, while HcChallengeColumnDTO's
     * matching getters return null as is.
     */
    public String getBeginTime() {

        if (this.beginTime == null)
            return "";
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        if (this.endTime == null)
            return "";
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getIfRewardPoint() {
        return ifRewardPoint;
    }

    public void setIfRewardPoint(int ifRewardPoint) {
        this.ifRewardPoint = ifRewardPoint;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMainTitle() {
        return mainTitle;
    }

    public void setMainTitle(String mainTitle) {
        this.mainTitle = mainTitle;
    }

    /**
     * An unset cycleDay reads 0, which the field's comment treats as no cycle limit, so a card
     * built without it counts as unlimited.
     */
    public int getCycleDay() {
        return cycleDay;
    }

    public void setCycleDay(int cycleDay) {
        this.cycleDay = cycleDay;
    }

    public String getRuleType() {
        return ruleType;
    }

    public void setRuleType(String ruleType) {
        this.ruleType = ruleType;
    }

    public int getChallengeType() {
        return challengeType;
    }

    public void setChallengeType(int challengeType) {
        this.challengeType = challengeType;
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

    public int getIfLimited() {
        return ifLimited;
    }

    public void setIfLimited(int ifLimited) {
        this.ifLimited = ifLimited;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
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

    /**
     * surplusNum is a stored count, not derived here from totalNum or ifLimited.
     */
    public int getSurplusNum() {
        return surplusNum;
    }

    public void setSurplusNum(int surplusNum) {
        this.surplusNum = surplusNum;
    }

    public int getPublishStatus() {
        return publishStatus;
    }

    public void setPublishStatus(int publishStatus) {
        this.publishStatus = publishStatus;
    }

    public int getIfTop() {
        return ifTop;
    }

    public void setIfTop(int ifTop) {
        this.ifTop = ifTop;
    }

    public List<HcChallengeRule> getRuleList() {
        return ruleList;
    }

    public void setRuleList(List<HcChallengeRule> ruleList) {
        this.ruleList = ruleList;
    }

    public List<HcChallengeTeamSize> getTeamSizeList() {
        return teamSizeList;
    }

    public void setTeamSizeList(List<HcChallengeTeamSize> teamSizeList) {
        this.teamSizeList = teamSizeList;
    }

    /**
     * Static nested, so a rule holds no reference to a card and serializes on its own, linking
     * back only through the cardId string. Its int ruleType is a single code, unrelated to the
     * card's String ruleType.
     */
    public static class HcChallengeRule implements Serializable {

        /**
         * 主键id
         */
        private String id;

        /**
         * 所属卡片id
         */
        private String cardId;

        /**
         * 参与挑战类型: 1个人 2团队
         */
        private int ruleType;

        /**
         * 类型名称： 规则类型名称： 1个人 2团队;
         */
        private String ruleName;
        private int rewardPoint;

        public int getRewardPoint() {
            return rewardPoint;
        }

        public void setRewardPoint(int rewardPoint) {
            this.rewardPoint = rewardPoint;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCardId() {
            return cardId;
        }

        public void setCardId(String cardId) {
            this.cardId = cardId;
        }

        public int getRuleType() {
            return ruleType;
        }

        public void setRuleType(int ruleType) {
            this.ruleType = ruleType;
        }

        /**
         * ruleName is set independently of ruleType, so the two can disagree unless the caller
         * sets both.
         */
        public String getRuleName() {
            return ruleName;
        }

        public void setRuleName(String ruleName) {
            this.ruleName = ruleName;
        }
    }

    /**
     * Static nested like HcChallengeRule; each entry is tied to a card and a rule only by the
     * cardId and ruleId strings.
     */
    public static class HcChallengeTeamSize implements Serializable {

        /**
         * 主键id
         */
        private String id;

        /**
         * 所属卡片id
         */
        private String cardId;

        /**
         * 所属规则id
         */
        private String ruleId;

        /**
         * 下限
         */
        private int minNum;

        /**
         * 上限
         */
        private int maxNum;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCardId() {
            return cardId;
        }

        public void setCardId(String cardId) {
            this.cardId = cardId;
        }

        public String getRuleId() {
            return ruleId;
        }

        public void setRuleId(String ruleId) {
            this.ruleId = ruleId;
        }

        /**
         * minNum and maxNum have no check that minNum ≤ maxNum; both read 0 when unset, which
         * gives a range from 0 to 0.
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
    }

    public int getMinPoint() {
        return minPoint;
    }

    public void setMinPoint(int minPoint) {
        this.minPoint = minPoint;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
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

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    /**
     * targetStep is read in the unit chosen here: targetType 1 with targetStep 8000 means 8000
     * steps, while the same targetStep with targetType 2 means 8000 πK coins.
     */
    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public String getChallangeCoverId() {
        return challangeCoverId;
    }

    public void setChallangeCoverId(String challangeCoverId) {
        this.challangeCoverId = challangeCoverId;
    }

    public String getChallangeCoverName() {
        return challangeCoverName;
    }

    public void setChallangeCoverName(String challangeCoverName) {
        this.challangeCoverName = challangeCoverName;
    }

    public String getChallangeCoverUrl() {
        return challangeCoverUrl;
    }

    public void setChallangeCoverUrl(String challangeCoverUrl) {
        this.challangeCoverUrl = challangeCoverUrl;
    }

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public String getRelCardId() {
        return relCardId;
    }

    public void setRelCardId(String relCardId) {
        this.relCardId = relCardId;
    }

    public String getRelCardName() {
        return relCardName;
    }

    public void setRelCardName(String relCardName) {
        this.relCardName = relCardName;
    }

    public Integer getIfLastRelCard() {
        return ifLastRelCard;
    }

    public void setIfLastRelCard(Integer ifLastRelCard) {
        this.ifLastRelCard = ifLastRelCard;
    }

    public String getRelStatus() {
        return relStatus;
    }

    public void setRelStatus(String relStatus) {
        this.relStatus = relStatus;
    }

    /**
     * Text here, while HcChallengeColumnResult keeps an int field with the same name, so copying
     * between them needs an explicit conversion.
     */
    public String getChallengeStatus() {
        return challengeStatus;
    }

    public void setChallengeStatus(String challengeStatus) {
        this.challengeStatus = challengeStatus;
    }

    public String getRelCycleDay() {
        return relCycleDay;
    }

    public void setRelCycleDay(String relCycleDay) {
        this.relCycleDay = relCycleDay;
    }

    public String getMemberStatus() {
        return memberStatus;
    }

    public void setMemberStatus(String memberStatus) {
        this.memberStatus = memberStatus;
    }

    public String getRelmemberStatus() {
        return relmemberStatus;
    }

    public void setRelmemberStatus(String relmemberStatus) {
        this.relmemberStatus = relmemberStatus;
    }

    public String getCompletionRate() {
        return completionRate;
    }

    public void setCompletionRate(String completionRate) {
        this.completionRate = completionRate;
    }

    public String getRelcompletionRate() {
        return relcompletionRate;
    }

    public void setRelcompletionRate(String relcompletionRate) {
        this.relcompletionRate = relcompletionRate;
    }
}
