/*
 * Holds one activity's details as plain fields, with a getter and setter for each and no logic, so
 * every value is exactly what was last set. Times, years and ids are kept as strings with no
 * parsing or format check. Counts and status codes are boxed Integer, so any of them may be null.
 * The one exception is enrollOnlineStatus, a primitive int that reads 0 when never set.
 */
package com.velvidex.tyj.entry;

public class ActivityInfoDTO {

    /**
     * The total quota sits beside surplusQuota; this class does no arithmetic between them and
     * does not keep the remainder at or below the total.
     */
    private Integer activityQuota;
    /**
     * Stored as raw strings, so comparing signStartTime, signEndTime or activityHeldTime needs
     * parsing by the caller; nothing here checks their order or format.
     */
    private String signStartTime;
    private String id;
    /**
     * Type and status codes are Integer, so a missing value is null, and unboxing it into an int
     * throws a NullPointerException.
     */
    private Integer activityType;
    private String activityYear;
    private String activityIntro;
    /**
     * The medal name comes with two separate image strings, medalPhoto and medalPhotoUnreceived;
     * nothing here chooses between them.
     */
    private String medalName;
    private String medalPhotoUnreceived;
    private String medalPhoto;
    private String activityProvince;
    private String activitySite;
    private Integer surplusQuota;
    /**
     * Supplies total and supplies remaining are independent Integers, with no link enforced
     * between them.
     */
    private Integer suppliesTotal;
    private Integer suppliesSurplus;
    private String signEndTime;
    private String activityHeldTime;
    /**
     * coverPhoto and listCoverPhoto are independent, so setting one leaves the other unchanged.
     */
    private String coverPhoto;
    private Integer activityStatus;
    private Integer publicStatus;
    private String createUserId;
    private String createTime;
    private String listCoverPhoto;
    /**
     * Unlike the other status fields this is a primitive int, so a missing value reads as 0 rather
     * than null, and 0 cannot be told apart from unset.
     */
    private int enrollOnlineStatus;
    private String updateUserId;
    private String updateTime;
    private Integer deleteStatus;

    public String getListCoverPhoto() {
        return listCoverPhoto;
    }

    public void setListCoverPhoto(String listCoverPhoto) {
        this.listCoverPhoto = listCoverPhoto;
    }

    /**
     * Returns int directly, so unlike getActivityStatus this needs no null check.
     */
    public int getEnrollOnlineStatus() {
        return enrollOnlineStatus;
    }

    public void setEnrollOnlineStatus(int enrollOnlineStatus) {
        this.enrollOnlineStatus = enrollOnlineStatus;
    }

    public String getMedalName() {
        return medalName;
    }

    public void setMedalName(String medalName) {
        this.medalName = medalName;
    }

    public String getMedalPhoto() {
        return medalPhoto;
    }

    public void setMedalPhoto(String medalPhoto) {
        this.medalPhoto = medalPhoto;
    }

    public String getMedalPhotoUnreceived() {
        return medalPhotoUnreceived;
    }

    public void setMedalPhotoUnreceived(String medalPhotoUnreceived) {
        this.medalPhotoUnreceived = medalPhotoUnreceived;
    }

    public String getActivityIntro() {
        return activityIntro;
    }

    public void setActivityIntro(String activityIntro) {
        this.activityIntro = activityIntro;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getActivityType() {
        return activityType;
    }

    public void setActivityType(Integer activityType) {
        this.activityType = activityType;
    }

    public String getActivityYear() {
        return activityYear;
    }

    public void setActivityYear(String activityYear) {
        this.activityYear = activityYear;
    }

    public String getActivityProvince() {
        return activityProvince;
    }

    public void setActivityProvince(String activityProvince) {
        this.activityProvince = activityProvince;
    }

    public String getActivitySite() {
        return activitySite;
    }

    public void setActivitySite(String activitySite) {
        this.activitySite = activitySite;
    }

    /**
     * May return null; check both this and getSurplusQuota before comparing them.
     */
    public Integer getActivityQuota() {
        return activityQuota;
    }

    public void setActivityQuota(Integer activityQuota) {
        this.activityQuota = activityQuota;
    }

    public Integer getSurplusQuota() {
        return surplusQuota;
    }

    public void setSurplusQuota(Integer surplusQuota) {
        this.surplusQuota = surplusQuota;
    }

    public String getSignStartTime() {
        return signStartTime;
    }

    public void setSignStartTime(String signStartTime) {
        this.signStartTime = signStartTime;
    }

    public String getSignEndTime() {
        return signEndTime;
    }

    public void setSignEndTime(String signEndTime) {
        this.signEndTime = signEndTime;
    }

    public String getActivityHeldTime() {
        return activityHeldTime;
    }

    public void setActivityHeldTime(String activityHeldTime) {
        this.activityHeldTime = activityHeldTime;
    }

    public String getCoverPhoto() {
        return coverPhoto;
    }

    public void setCoverPhoto(String coverPhoto) {
        this.coverPhoto = coverPhoto;
    }

    public Integer getActivityStatus() {
        return activityStatus;
    }

    public void setActivityStatus(Integer activityStatus) {
        this.activityStatus = activityStatus;
    }

    public Integer getPublicStatus() {
        return publicStatus;
    }

    public void setPublicStatus(Integer publicStatus) {
        this.publicStatus = publicStatus;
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


    public Integer getDeleteStatus() {
        return deleteStatus;
    }

    public void setDeleteStatus(Integer deleteStatus) {
        this.deleteStatus = deleteStatus;
    }

    public Integer getSuppliesTotal() {
        return suppliesTotal;
    }

    public void setSuppliesTotal(Integer suppliesTotal) {
        this.suppliesTotal = suppliesTotal;
    }

    public Integer getSuppliesSurplus() {
        return suppliesSurplus;
    }

    public void setSuppliesSurplus(Integer suppliesSurplus) {
        this.suppliesSurplus = suppliesSurplus;
    }
}
