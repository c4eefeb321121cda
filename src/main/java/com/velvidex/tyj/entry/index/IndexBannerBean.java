/*
 * Extends BaseBean with one list of BannerListBean. Each banner is a flat record that carries the
 * fields for events, challenges, topics and articles side by side. Only isNew has a setter and
 * flagId is a public field, so those two can be changed on a banner already held, while everything
 * else is read-only. BannerListBean is Serializable, and its userInfos reuse
 * ChallengeJoinerBean.UserInfosBean.
 */
package com.velvidex.tyj.entry.index;

import com.velvidex.tyj.entry.BaseBean;
import com.velvidex.tyj.entry.challenge.ChallengeJoinerBean;

import java.io.Serializable;
import java.util.List;

/**
 * The home page banners: official events, challenges, topics and articles.
 */
public class IndexBannerBean extends BaseBean {
    private List<BannerListBean> bannerList;

    public List<BannerListBean> getBannerList() {
        return bannerList;
    }

    /**
     * One banner card and what tapping it opens.
     */
    public static class BannerListBean implements Serializable {
        private String id;
        private String eventId;
        /**
         * eventType is an int that reads 0 when unset, so a missing type and a type of 0 look the
         * same.
         */
        private int eventType;
        private String eventName;
        private String coverPhoto;
        private String officialTheme;
        /**
         * startTime and endTime stay raw strings; nothing here parses or compares them.
         */
        private String startTime;
        private String endTime;
        /**
         * jumpType, jumpConfig and internalModule are ints, and jumpUrl and businessId are
         * strings. This class does not choose among them; it only holds what was set.
         */
        private int jumpType;
        private String jumpUrl;
        private int jumpConfig;
        private int internalModule;
        private String businessId;
        private int activityStatus;
        /**
         * Several numeric-looking values are Strings here: ruleType, rewardPoint, cycleDay,
         * targeStep, challengeType, clockType and topicType. They need parsing before arithmetic,
         * and Integer.parseInt throws NumberFormatException on null or empty text.
         */
        private String ruleType;
        private int memberNum;
        /**
         * contractGold and ifNeedContractGold are ints that read 0 when unset, so a missing value
         * and a zero look the same.
         */
        private int contractGold;
        private int ifNeedContractGold;
        private int ifJoinTeam;
        /**
         * isNew is a String with a setter, the only settable field besides the public flagId.
         */
        private String isNew;
        private String summary;
        private int praiseCount;
        private int flowCount;
        private List<ChallengeJoinerBean.UserInfosBean> userInfos;
        /**
         * numbers is kept apart from userInfos and need not match the list's size.
         */
        private int numbers;
        private String rewardPoint;
        private String clockType;
        private String cycleDay;
        /**
         * clockInStartTime and clockInEndTime, like startTime and endTime, stay as raw text with
         * no parsing here.
         */
        private String clockInStartTime;
        private String clockInEndTime;
        private String luckDrawId;
        private String challengeType;
        private String targeStep;
        private int ifAuthorize;
        private String topicType;
        private String detailUrl;
        private String friendShare;
        private String circleShare;

        public String getId() {
            return id;
        }

        public String getEventId() {
            return eventId;
        }

        public int getEventType() {
            return eventType;
        }

        public String getEventName() {
            return eventName;
        }

        public String getCoverPhoto() {
            return coverPhoto;
        }

        public String getOfficialTheme() {
            return officialTheme;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public int getJumpType() {
            return jumpType;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public int getJumpConfig() {
            return jumpConfig;
        }

        public int getInternalModule() {
            return internalModule;
        }

        public String getBusinessId() {
            return businessId;
        }

        public int getActivityStatus() {
            return activityStatus;
        }

        public String getRuleType() {
            return ruleType;
        }

        public int getMemberNum() {
            return memberNum;
        }

        public int getContractGold() {
            return contractGold;
        }

        public int getIfNeedContractGold() {
            return ifNeedContractGold;
        }

        public int getIfJoinTeam() {
            return ifJoinTeam;
        }

        public String getIsNew() {
            return isNew;
        }

        public void setIsNew(String isNew) {
            this.isNew = isNew;
        }

        public String getSummary() {
            return summary;
        }

        public int getPraiseCount() {
            return praiseCount;
        }

        public int getFlowCount() {
            return flowCount;
        }

        public List<ChallengeJoinerBean.UserInfosBean> getUserInfos() {
            return userInfos;
        }

        public int getNumbers() {
            return numbers;
        }

        public String getRewardPoint() {
            return rewardPoint;
        }

        public String getClockType() {
            return clockType;
        }

        public String getCycleDay() {
            return cycleDay;
        }

        public String getClockInStartTime() {
            return clockInStartTime;
        }

        public String getClockInEndTime() {
            return clockInEndTime;
        }

        public String getLuckDrawId() {
            return luckDrawId;
        }

        public String getChallengeType() {
            return challengeType;
        }

        public String getTargeStep() {
            return targeStep;
        }

        public int getIfAuthorize() {
            return ifAuthorize;
        }

        public String getTopicType() {
            return topicType;
        }

        public String getDetailUrl() {
            return detailUrl;
        }

        public String getFriendShare() {
            return friendShare;
        }

        public String getCircleShare() {
            return circleShare;
        }

        /**
         * flagId is public, mutable and declared after the getters; nothing in this class sets it,
         * so it starts at 0.
         */
        public int flagId;
    }
}
