/*
 * Holds one response made of a rule type, a DataBean of event details, and three banner entries of
 * the shared IndexBannerBean.BannerListBean type. The outer class extends BaseBean and adds plain
 * get/set pairs with no checks. Every reference field may therefore be null, and every int stays 0
 * until its setter runs. The nested static DataBean carries the event fields and can be created on
 * its own, without an outer instance.
 */
package com.velvidex.tyj.entry;

import com.velvidex.tyj.entry.index.IndexBannerBean;

public class StarBeanResult extends BaseBean {

    /**
     * Stays 0 unless setRuleType is called, and no range is enforced here, so callers must handle
     * any int value.
     */
    private int ruleType;

    private DataBean data;

    /**
     * cmsInfo, topic and challengeCard share one element type, so code that handles one banner
     * entry can take any of the three. Each is set independently and may be null on its own.
     */
    private IndexBannerBean.BannerListBean cmsInfo;

    private IndexBannerBean.BannerListBean topic;

    private IndexBannerBean.BannerListBean challengeCard;

    public int getRuleType() {
        return ruleType;
    }

    public void setRuleType(int ruleType) {
        this.ruleType = ruleType;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public IndexBannerBean.BannerListBean getCmsInfo() {
        return cmsInfo;
    }

    public void setCmsInfo(IndexBannerBean.BannerListBean cmsInfo) {
        this.cmsInfo = cmsInfo;
    }

    public IndexBannerBean.BannerListBean getTopic() {
        return topic;
    }

    public void setTopic(IndexBannerBean.BannerListBean topic) {
        this.topic = topic;
    }

    public IndexBannerBean.BannerListBean getChallengeCard() {
        return challengeCard;
    }

    public void setChallengeCard(IndexBannerBean.BannerListBean challengeCard) {
        this.challengeCard = challengeCard;
    }

    /**
     * Because it is static nested, instances need no StarBeanResult and can be made or stored
     * separately. Setters assign the given reference directly, with no validation.
     */
    public static class DataBean {
        /**
         * The int fields jumpType, eventType, subjectType, splashDataStatus and status are raw
         * codes. This class defines no constants for them, and each reads 0 until set.
         */
        private int jumpType;
        private int eventType;
        private String eventId;
        private int subjectType;
        private String eventName;
        private String vimg;
        /**
         * vimg, aosImg and iosImg are separate strings, and nothing here picks one of them, so the
         * caller decides which to use.
         */
        private String aosImg;
        private String iosImg;
        private String externalUrl;
        /**
         * effectiveTime, expireTime and createUsername are typed Object, so their runtime type
         * depends on whatever populates them; check it with instanceof before casting.
         */
        private Object effectiveTime;
        private Object expireTime;
        private String createUserId;
        /**
         * createTime and updateTime are kept as raw strings, and no parsing or format check
         * happens here.
         */
        private String createTime;
        private String updateUserId;
        private String updateTime;
        private int splashDataStatus;
        private int status;
        private Object createUsername;
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getJumpType() {
            return jumpType;
        }

        public void setJumpType(int jumpType) {
            this.jumpType = jumpType;
        }

        public int getEventType() {
            return eventType;
        }

        public void setEventType(int eventType) {
            this.eventType = eventType;
        }

        public String getEventId() {
            return eventId;
        }

        public void setEventId(String eventId) {
            this.eventId = eventId;
        }

        public int getSubjectType() {
            return subjectType;
        }

        public void setSubjectType(int subjectType) {
            this.subjectType = subjectType;
        }

        public String getEventName() {
            return eventName;
        }

        public void setEventName(String eventName) {
            this.eventName = eventName;
        }

        public String getVimg() {
            return vimg;
        }

        public void setVimg(String vimg) {
            this.vimg = vimg;
        }

        public String getAosImg() {
            return aosImg;
        }

        public void setAosImg(String aosImg) {
            this.aosImg = aosImg;
        }

        public String getIosImg() {
            return iosImg;
        }

        public void setIosImg(String iosImg) {
            this.iosImg = iosImg;
        }

        public String getExternalUrl() {
            return externalUrl;
        }

        public void setExternalUrl(String externalUrl) {
            this.externalUrl = externalUrl;
        }

        public Object getEffectiveTime() {
            return effectiveTime;
        }

        public void setEffectiveTime(Object effectiveTime) {
            this.effectiveTime = effectiveTime;
        }

        public Object getExpireTime() {
            return expireTime;
        }

        public void setExpireTime(Object expireTime) {
            this.expireTime = expireTime;
        }

        public String getCreateUserId() {
            return createUserId;
        }

        public void setCreateUserId(String createUserId) {
            this.createUserId = createUserId;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getUpdateUserId() {
            return updateUserId;
        }

        public void setUpdateUserId(String updateUserId) {
            this.updateUserId = updateUserId;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public int getSplashDataStatus() {
            return splashDataStatus;
        }

        public void setSplashDataStatus(int splashDataStatus) {
            this.splashDataStatus = splashDataStatus;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public Object getCreateUsername() {
            return createUsername;
        }

        public void setCreateUsername(Object createUsername) {
            this.createUsername = createUsername;
        }
    }
}
