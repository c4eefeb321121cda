/*
 * Describes a challenge column together with the challenges it groups: two single
 * HcChallengeInfoDTO slots and a list of further ones. Each accessor reads or writes its field
 * directly, with no null handling, copies or checks. The class is Serializable without declaring a
 * serialVersionUID, so the computed one changes whenever its fields change.
 */
package com.velvidex.tyj.entry;

import java.io.Serializable;
import java.util.List;

public class HcChallengeColumnDTO implements Serializable {

    //主键id
    private String id;

    //专栏名称
    private String columnName;

    //专栏标签 英文逗号隔开
    private String columnTag;

    //专栏标题
    private String columnTitle;

    //专栏简介
    private String columnIntro;

    //专栏图片
    private String columnPhoto;

    //插入时间
    private String createTime;

    //更新时间
    private String updateTime;

    //人数
    private int memberNum;

    /**
     * pkChallenge and rankChallenge are separate references; nothing here requires them to appear
     * in challengeList or keeps them out of it.
     */
    private HcChallengeInfoDTO pkChallenge;
    private HcChallengeInfoDTO rankChallenge;


    /**
     * Getter and setter share the list reference, so edits through either side change this column;
     * for Java serialization the list instance and its elements must themselves be serializable.
     */
    private List<HcChallengeInfoDTO> challengeList;

    /**
     * 跳转模式
     */
    private int jumpType;

    /**
     * Unlike HcChallengeCardDTO, these getters return null when unset rather than an empty string,
     * so callers need their own null check.
     */
    private String beginTime;
    private String endTime;

    private String luckDrawId;
    /**
     * Integer, so an absent value stays null, and unboxing it into an int throws
     * NullPointerException.
     */
    private Integer openLuckyDraw;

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

    public List<HcChallengeInfoDTO> getChallengeList() {
        return challengeList;
    }

    public void setChallengeList(List<HcChallengeInfoDTO> challengeList) {
        this.challengeList = challengeList;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getColumnTag() {
        return columnTag;
    }

    public void setColumnTag(String columnTag) {
        this.columnTag = columnTag;
    }

    public String getColumnTitle() {
        return columnTitle;
    }

    public void setColumnTitle(String columnTitle) {
        this.columnTitle = columnTitle;
    }

    public String getColumnIntro() {
        return columnIntro;
    }

    public void setColumnIntro(String columnIntro) {
        this.columnIntro = columnIntro;
    }

    public String getColumnPhoto() {
        return columnPhoto;
    }

    public void setColumnPhoto(String columnPhoto) {
        this.columnPhoto = columnPhoto;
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
     * memberNum reads 0 when unset and is not computed from challengeList.
     */
    public int getMemberNum() {
        return memberNum;
    }

    public void setMemberNum(int memberNum) {
        this.memberNum = memberNum;
    }

    public HcChallengeInfoDTO getPkChallenge() {
        return pkChallenge;
    }

    public void setPkChallenge(HcChallengeInfoDTO pkChallenge) {
        this.pkChallenge = pkChallenge;
    }

    public HcChallengeInfoDTO getRankChallenge() {
        return rankChallenge;
    }

    public void setRankChallenge(HcChallengeInfoDTO rankChallenge) {
        this.rankChallenge = rankChallenge;
    }

    public int getJumpType() {
        return jumpType;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
