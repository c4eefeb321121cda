/*
 * Carries the answer to a home membership request as two optional records: applyRecord, keyed by a
 * home id and an applying user id, and inviteRecord, keyed by a home id with admin and member user
 * ids. Each record repeats the home's name, photo and slogan next to its ids. Both records are
 * non-static inner classes, so every instance is bound to an enclosing HomeApplyResultEntry. Their
 * fields are public and also have accessors, and both paths reach the same storage.
 */
package com.velvidex.tyj.entry;

public class HomeApplyResultEntry extends Result {

    /**
     * Either record may be null; nothing here requires one, the other or both to be set.
     */
    private HomeApplyRecordDTO applyRecord;
    private HomeInviteRecordDTO inviteRecord;

    public HomeApplyRecordDTO getApplyRecord() {
        return applyRecord;
    }

    public void setApplyRecord(HomeApplyRecordDTO applyRecord) {
        this.applyRecord = applyRecord;
    }

    public HomeInviteRecordDTO getInviteRecord() {
        return inviteRecord;
    }

    public void setInviteRecord(HomeInviteRecordDTO inviteRecord) {
        this.inviteRecord = inviteRecord;
    }

    /**
     * Non-static inner class: its constructor takes the enclosing HomeApplyResultEntry as a hidden
     * argument, so in code an instance is made as entry.new HomeApplyRecordDTO().
     */
    public class HomeApplyRecordDTO {
        /**
         * Fields are public and also have getters and setters; a write through either path changes
         * the same field, so no accessor can enforce a rule on its own.
         */
        public String id;

        /**
         * The accessors for applyUserNickname sit above the field declaration; Java resolves
         * fields regardless of their textual order, so the placement has no effect.
         */
        public String getApplyUserNickname() {
            return applyUserNickname;
        }

        public void setApplyUserNickname(String applyUserNickname) {
            this.applyUserNickname = applyUserNickname;
        }

        public String homeId;
        public String applyUserId;
        /**
         * Times are kept as raw strings with no parsing or format check here, so any comparison on
         * them is a string comparison.
         */
        public String applyTime;
        /**
         * Boxed Integer, null until set; unboxing it to int throws NullPointerException when it is
         * null, so check for null before comparing it with an int constant.
         */
        public Integer applyStatus;
        /**
         * dealTime, dealRemark and dealUserId are separate from the apply fields and stay null
         * until set.
         */
        public String dealTime;
        public String dealRemark;
        public String dealUserId;
        /**
         * Home photo, name and slogan are held directly on this record, not through a reference to
         * any home object.
         */
        public String homePhoto;
        public String homeName;
        public String homeSlogan;
        public String applyUserNickname;
        /**
         * Boxed like applyStatus, so reading it as int needs the same null check.
         */
        public Integer applyUserSex;
        public String applyUserProvince;
        public String applyUserCity;
        public String applyUserPhoto;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getHomeId() {
            return homeId;
        }

        public void setHomeId(String homeId) {
            this.homeId = homeId;
        }

        public String getApplyUserId() {
            return applyUserId;
        }

        public void setApplyUserId(String applyUserId) {
            this.applyUserId = applyUserId;
        }

        public String getApplyTime() {
            return applyTime;
        }

        public void setApplyTime(String applyTime) {
            this.applyTime = applyTime;
        }

        /**
         * Returns the boxed value as is, so a null passes straight through to the caller.
         */
        public Integer getApplyStatus() {
            return applyStatus;
        }

        public void setApplyStatus(Integer applyStatus) {
            this.applyStatus = applyStatus;
        }

        public String getDealTime() {
            return dealTime;
        }

        public void setDealTime(String dealTime) {
            this.dealTime = dealTime;
        }

        public String getDealRemark() {
            return dealRemark;
        }

        public void setDealRemark(String dealRemark) {
            this.dealRemark = dealRemark;
        }

        public String getDealUserId() {
            return dealUserId;
        }

        public void setDealUserId(String dealUserId) {
            this.dealUserId = dealUserId;
        }

        public String getHomePhoto() {
            return homePhoto;
        }

        public void setHomePhoto(String homePhoto) {
            this.homePhoto = homePhoto;
        }

        public String getHomeName() {
            return homeName;
        }

        public void setHomeName(String homeName) {
            this.homeName = homeName;
        }

        public String getHomeSlogan() {
            return homeSlogan;
        }

        public void setHomeSlogan(String homeSlogan) {
            this.homeSlogan = homeSlogan;
        }

        public Integer getApplyUserSex() {
            return applyUserSex;
        }

        public void setApplyUserSex(Integer applyUserSex) {
            this.applyUserSex = applyUserSex;
        }

        public String getApplyUserProvince() {
            return applyUserProvince;
        }

        public void setApplyUserProvince(String applyUserProvince) {
            this.applyUserProvince = applyUserProvince;
        }

        public String getApplyUserCity() {
            return applyUserCity;
        }

        public void setApplyUserCity(String applyUserCity) {
            this.applyUserCity = applyUserCity;
        }

        public String getApplyUserPhoto() {
            return applyUserPhoto;
        }

        public void setApplyUserPhoto(String applyUserPhoto) {
            this.applyUserPhoto = applyUserPhoto;
        }
    }

    /**
     * Second non-static inner record, likewise bound to an enclosing instance. It shares homeId,
     * dealTime and the home display fields with the application record by name only, with no
     * common supertype between them.
     */
    public class HomeInviteRecordDTO {
        public String id;
        public String homeId;
        public String adminUserId;
        public String memberUserId;
        /**
         * memberRole and inviteStatus are boxed Integers that follow the same null-unboxing rule
         * as applyStatus.
         */
        public Integer memberRole;
        public String inviteTime;
        public Integer inviteStatus;
        public String dealTime;
        public String inviteRemark;
        public String homePhoto;
        public String homeName;

        /**
         * applyUserNickname has accessors here but is declared further down. inviterNick and
         * inviterPhoto, declared next to it, are separate fields with their own accessors.
         */
        public String getApplyUserNickname() {
            return applyUserNickname;
        }

        public void setApplyUserNickname(String applyUserNickname) {
            this.applyUserNickname = applyUserNickname;
        }

        public String homeSlogan;
        public String applyUserNickname;
        public String inviterNick;
        public String inviterPhoto;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getHomeId() {
            return homeId;
        }

        public void setHomeId(String homeId) {
            this.homeId = homeId;
        }
        public String getAdminUserId() {
            return adminUserId;
        }

        public void setAdminUserId(String adminUserId) {
            this.adminUserId = adminUserId;
        }

        public String getMemberUserId() {
            return memberUserId;
        }

        public void setMemberUserId(String memberUserId) {
            this.memberUserId = memberUserId;
        }

        public Integer getMemberRole() {
            return memberRole;
        }

        public void setMemberRole(Integer memberRole) {
            this.memberRole = memberRole;
        }

        public String getInviteTime() {
            return inviteTime;
        }

        public void setInviteTime(String inviteTime) {
            this.inviteTime = inviteTime;
        }

        public Integer getInviteStatus() {
            return inviteStatus;
        }

        public void setInviteStatus(Integer inviteStatus) {
            this.inviteStatus = inviteStatus;
        }

        public String getDealTime() {
            return dealTime;
        }

        public void setDealTime(String dealTime) {
            this.dealTime = dealTime;
        }

        public String getInviteRemark() {
            return inviteRemark;
        }

        public void setInviteRemark(String inviteRemark) {
            this.inviteRemark = inviteRemark;
        }

        public String getHomePhoto() {
            return homePhoto;
        }

        public void setHomePhoto(String homePhoto) {
            this.homePhoto = homePhoto;
        }

        public String getHomeName() {
            return homeName;
        }

        public void setHomeName(String homeName) {
            this.homeName = homeName;
        }

        public String getHomeSlogan() {
            return homeSlogan;
        }

        public void setHomeSlogan(String homeSlogan) {
            this.homeSlogan = homeSlogan;
        }

        public String getInviterNick() {
            return inviterNick;
        }

        public void setInviterNick(String inviterNick) {
            this.inviterNick = inviterNick;
        }

        public String getInviterPhoto() {
            return inviterPhoto;
        }

        public void setInviterPhoto(String inviterPhoto) {
            this.inviterPhoto = inviterPhoto;
        }
    }
}
