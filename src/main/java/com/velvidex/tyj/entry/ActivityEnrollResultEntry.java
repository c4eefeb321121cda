/*
 * Adds a boolean reading of the inherited flag that treats null as false, and nests the enroll
 * record type, whose fields can only be read through getters. The top-level ActivityEnrollDTO
 * subclasses the nested record and adds nothing, so code may hold either name for the same data.
 */
package com.velvidex.tyj.entry;

import java.io.Serializable;
import java.util.List;

/**
 * The enroll answer under the name the personal sign-up screens use; the fields are
 * ActivityEnrollResultEnrty's.
 */
public class ActivityEnrollResultEntry extends ActivityEnrollResultEnrty {
    /**
     * Compares with Boolean.TRUE instead of unboxing, so a null flag and a false flag both give
     * false and never throw a NullPointerException.
     */
    public boolean isFlag() {
        return Boolean.TRUE.equals(getFlag());
    }

    /**
     * One enroll record. The top-level ActivityEnrollDTO extends it, so getEntity() serves both
     * names.
     */
    public static class ActivityEnrollDTO implements Serializable {
        private String id;
        private String activityId;
        private String signCode;
        /**
         * signType and signStatus are primitive ints, so a missing type or status reads as 0.
         */
        private int signType;
        private int signStatus;
        private String activitySite;
        private String activityHeldTime;
        private String receiveAddress;
        private String telephone;
        private String receiveStartDate;
        private String receiveEndDate;
        private String dailyStartTime;
        private String dailyEndTime;
        /**
         * A Double rather than a double, so a missing donation amount comes back as null; check
         * before unboxing.
         */
        private Double donationMoney;
        private String createTime;
        /**
         * The getter hands out this list itself, not a copy, so changes a caller makes to it show
         * in the record; it is null when nothing set it.
         */
        private List<ActivityEnrollMember> activiMemberList;

        public String getId() {
            return id;
        }

        public String getActivityId() {
            return activityId;
        }

        public String getSignCode() {
            return signCode;
        }

        public int getSignType() {
            return signType;
        }

        public int getSignStatus() {
            return signStatus;
        }

        public String getActivitySite() {
            return activitySite;
        }

        public String getActivityHeldTime() {
            return activityHeldTime;
        }

        public String getReceiveAddress() {
            return receiveAddress;
        }

        public String getTelephone() {
            return telephone;
        }

        public String getReceiveStartDate() {
            return receiveStartDate;
        }

        public String getReceiveEndDate() {
            return receiveEndDate;
        }

        public String getDailyStartTime() {
            return dailyStartTime;
        }

        public String getDailyEndTime() {
            return dailyEndTime;
        }

        public Double getDonationMoney() {
            return donationMoney;
        }

        public String getCreateTime() {
            return createTime;
        }

        public List<ActivityEnrollMember> getActiviMemberList() {
            return activiMemberList;
        }
    }
}
