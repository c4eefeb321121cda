/*
 * Carries one challenge column's details together with a page of its challenges and the
 * participation rule types offered for it. It extends BaseBean, and the nested RuleTypeResult
 * entries are Serializable as well. A separate ChallengeColumnBean field is filled by Gson from
 * the JSON key challengeColumn, apart from the flat column fields. Each accessor reads or writes
 * its field directly.
 */
package com.velvidex.tyj.entry;

import com.google.gson.annotations.SerializedName;
import com.velvidex.tyj.entry.challenge.ChallengeColumnBean;

import java.io.Serializable;
import java.util.List;

public class HcChallengeColumnResult extends BaseBean implements Serializable {

    /**
     * id
     */
    private String id;

    /**
     * 专栏名称
     */
    private String columnName;

    /**
     * 标签
     */
    private String columnTag;

    /**
     * 标题
     */
    private String columnTitle;

    /**
     * 简介
     */
    private String columnIntro;

    /**
     * 头图
     */
    private String columnPhoto;

    /**
     * 摘要
     */
    private String columnSummary;

    /**
     * 创建时间
     */
    private String createTime;

    /**
     * 修改时间
     */
    private String updateTime;

    /**
     * Plain int flag that reads 0 when absent from the data.
     */
    private int ifHasStatement;

    /**
     * Pages the same HcChallengeInfoDTO type that HcChallengeColumnDTO uses for its challenge
     * fields.
     */
    private Pager<HcChallengeInfoDTO> pager;

    /**
     * 挑战状态
     */
    private int challengeStatus;

    /**
     * The list reference is stored and returned without copying, so changes through the getter
     * reach this object.
     */
    private List<RuleTypeResult> ruleTypeList;

    /**
     * Static nested, so entries serialize with no reference to a column; nothing here limits how
     * many entries may have ifSelected set at once.
     */
    public static class RuleTypeResult implements Serializable{

        /**
         * 规则类型
         */
        private int ruleType;

        /**
         * 规则类型名称
         */
        private String ruleTypeName;

        /**
         * 是否选中
         */
        private int ifSelected;

        public int getRuleType() {
            return ruleType;
        }

        public void setRuleType(int ruleType) {
            this.ruleType = ruleType;
        }

        public String getRuleTypeName() {
            return ruleTypeName;
        }

        public void setRuleTypeName(String ruleTypeName) {
            this.ruleTypeName = ruleTypeName;
        }

        public int getIfSelected() {
            return ifSelected;
        }

        public void setIfSelected(int ifSelected) {
            this.ifSelected = ifSelected;
        }
    }

    public List<RuleTypeResult> getRuleTypeList() {
        return ruleTypeList;
    }

    public void setRuleTypeList(List<RuleTypeResult> ruleTypeList) {
        this.ruleTypeList = ruleTypeList;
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

    public int getIfHasStatement() {
        return ifHasStatement;
    }

    public void setIfHasStatement(int ifHasStatement) {
        this.ifHasStatement = ifHasStatement;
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

    public String getColumnSummary() {
        return columnSummary;
    }

    public void setColumnSummary(String columnSummary) {
        this.columnSummary = columnSummary;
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

    public Pager<HcChallengeInfoDTO> getPager() {
        return pager;
    }

    public void setPager(Pager<HcChallengeInfoDTO> pager) {
        this.pager = pager;
    }

    /**
     * An int here but a String in HcChallengeCardDTO, so the same state is 1 in one class and "1"
     * in the other.
     */
    public int getChallengeStatus() {
        return challengeStatus;
    }

    public void setChallengeStatus(int challengeStatus) {
        this.challengeStatus = challengeStatus;
    }

    /**
     * Gson reads and writes this field under the JSON key challengeColumn, not under the Java
     * name, so renaming the field keeps the JSON mapping while changing the annotation value
     * breaks it. Its accessors take and return a ChallengeColumnBean, which must be serializable
     * for this class to pass through Java serialization.
     */
    @SerializedName("challengeColumn")
    private ChallengeColumnBean mHcChallengeColumnDTO;

    public ChallengeColumnBean getHcChallengeColumnDTO() {
        return mHcChallengeColumnDTO;
    }

    public void setHcChallengeColumnDTO(ChallengeColumnBean mHcChallengeColumnDTO) {
        this.mHcChallengeColumnDTO = mHcChallengeColumnDTO;
    }
}
