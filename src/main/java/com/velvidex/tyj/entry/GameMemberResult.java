/*
 * Response object, built on Result, for game members: one member entity, the game id, a page of
 * GameMemberDTO rows and a separate page of HomeMemberDTO user rows. HomeMemberDTO, an inner
 * class, bundles one user's profile, location, tag lists and progress figures. Accessors store and
 * return values as given, so the pager objects and tag lists handed in are the same ones read
 * back.
 */
package com.velvidex.tyj.entry;

import java.util.List;

public class GameMemberResult extends Result {
    /**
     * entity holds a single GameMemberDTO, separate from the rows inside pager.
     */
    private GameMemberDTO entity;
    private String gameId;
    /**
     * Two pagers of different row types are kept side by side; filling one leaves the other null.
     */
    private Pager<GameMemberDTO> pager;
    private Pager<HomeMemberDTO> userPager;

    public GameMemberDTO getEntity() {

        return entity;
    }

    public void setEntity(GameMemberDTO entity) {

        this.entity = entity;
    }

    public String getGameId() {

        return gameId;
    }

    public void setGameId(String gameId) {

        this.gameId = gameId;
    }

    public Pager<GameMemberDTO> getPager() {

        return pager;
    }

    public void setPager(Pager<GameMemberDTO> pager) {

        this.pager = pager;
    }

    public Pager<HomeMemberDTO> getUserPager() {

        return userPager;
    }

    public void setUserPager(Pager<HomeMemberDTO> userPager) {

        this.userPager = userPager;
    }

    /**
     * A non-static inner class: each instance carries a hidden link to an enclosing
     * GameMemberResult and must be built as outer.new HomeMemberDTO() from outside.
     */
    public class HomeMemberDTO {
        /**
         * The id field and its accessors come before the other fields but work the same way.
         */
        public String id;

        public String getId() {

            return id;
        }

        public void setId(String id) {

            this.id = id;
        }

        public String homeId;
        public String userId;
        /**
         * Boxed Integer and Double fields stay null when unset, so unboxing them, for example int
         * role = getFamilyRole(), throws NullPointerException.
         */
        public Integer familyRole;
        public String joinTime;
        public Integer memberStatus;
        public String createUserId;
        public String updateUserId;
        public String updateTime;
        public String userNickname;
        public String userPhoto;
        /**
         * userBmi and userVigorFactor are nullable Doubles, kept exactly as received without
         * rounding.
         */
        public Double userBmi;
        public Integer userHtScore;
        public Double userVigorFactor;
        /**
         * userSex is a primitive int, so it reads 0 when unset instead of null, unlike userAge
         * just below.
         */
        public int userSex;
        public Integer userAge;
        public String relativeName;
        public Integer ifMe;
        /**
         * Both tag lists stay null until set and are returned without copying, so edits to a
         * returned list change this object.
         */
        public List<UserTagDTO> stjkTags;
        public List<UserTagDTO> shxgTags;
        public String remark;
        public String province;
        public String city;
        /**
         * ifKol is private and primitive, reachable only through getIfKol and setIfKol, and is 0
         * when unset.
         */
        private int ifKol;

        /**
         * isCompleted, progress and progressInt are independent fields; nothing here derives one
         * from another, so a caller setting one must set the others to keep them consistent.
         */
        public Integer isCompleted;
        public Double progress;
        public Integer progressInt;// 达标进度
        public String progressDate;//完成日期

        public String getHomeId() {

            return homeId;
        }

        public void setHomeId(String homeId) {

            this.homeId = homeId;
        }

        public String getUserId() {

            return userId;
        }

        public void setUserId(String userId) {

            this.userId = userId;
        }

        public Integer getFamilyRole() {

            return familyRole;
        }

        public void setFamilyRole(Integer familyRole) {

            this.familyRole = familyRole;
        }


        public String getJoinTime() {
            return joinTime;
        }

        public void setJoinTime(String joinTime) {
            this.joinTime = joinTime;
        }

        public Integer getMemberStatus() {
            return memberStatus;
        }

        public void setMemberStatus(Integer memberStatus) {
            this.memberStatus = memberStatus;
        }

        public String getCreateUserId() {
            return createUserId;
        }

        public void setCreateUserId(String createUserId) {
            this.createUserId = createUserId;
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

        public String getUserNickname() {
            return userNickname;
        }

        public void setUserNickname(String userNickname) {
            this.userNickname = userNickname;
        }

        public String getUserPhoto() {
            return userPhoto;
        }

        public void setUserPhoto(String userPhoto) {
            this.userPhoto = userPhoto;
        }

        public Double getUserBmi() {
            return userBmi;
        }

        public void setUserBmi(Double userBmi) {
            this.userBmi = userBmi;
        }

        public Integer getUserHtScore() {
            return userHtScore;
        }

        public void setUserHtScore(Integer userHtScore) {
            this.userHtScore = userHtScore;
        }

        public Double getUserVigorFactor() {
            return userVigorFactor;
        }

        public void setUserVigorFactor(Double userVigorFactor) {
            this.userVigorFactor = userVigorFactor;
        }

        public int getUserSex() {
            return userSex;
        }

        public void setUserSex(int userSex) {
            this.userSex = userSex;
        }

        public Integer getUserAge() {
            return userAge;
        }

        public void setUserAge(Integer userAge) {
            this.userAge = userAge;
        }

        public String getRelativeName() {
            return relativeName;
        }

        public void setRelativeName(String relativeName) {
            this.relativeName = relativeName;
        }

        public Integer getIfMe() {
            return ifMe;
        }

        public void setIfMe(Integer ifMe) {
            this.ifMe = ifMe;
        }

        public List<UserTagDTO> getStjkTags() {
            return stjkTags;
        }

        public void setStjkTags(List<UserTagDTO> stjkTags) {
            this.stjkTags = stjkTags;
        }

        public List<UserTagDTO> getShxgTags() {
            return shxgTags;
        }

        public void setShxgTags(List<UserTagDTO> shxgTags) {
            this.shxgTags = shxgTags;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }


        /**
         * Returns the boxed value as is, so a null must be checked before comparing it with an
         * int.
         */
        public Integer getIsCompleted() {
            return isCompleted;
        }

        public void setIsCompleted(Integer isCompleted) {
            this.isCompleted = isCompleted;
        }

        /**
         * progress is returned as a nullable Double with no rounding or range check.
         */
        public Double getProgress() {
            return progress;
        }

        public void setProgress(Double progress) {
            this.progress = progress;
        }

        /**
         * progressInt is returned as stored; it isn't computed from progress.
         */
        public Integer getProgressInt() {
            return progressInt;
        }

        public void setProgressInt(Integer progressInt) {
            this.progressInt = progressInt;
        }


        /**
         * The completion date is a raw string, not parsed or validated here.
         */
        public String getProgressDate() {
            return progressDate;
        }

        public void setProgressDate(String progressDate) {
            this.progressDate = progressDate;
        }

        /**
         * Reads 0 unless setIfKol was called with another value.
         */
        public int getIfKol() {
            return ifKol;
        }

        public void setIfKol(int ifKol) {
            this.ifKol = ifKol;
        }
    }


}
