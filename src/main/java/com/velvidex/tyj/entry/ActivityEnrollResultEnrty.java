/*
 * Response wrapper for an enrolment query. On top of Result, it carries the enrolment entity, the
 * member record, a list of certificate image strings and six flags. The flags are boxed Boolean,
 * so each getter returns null when the value was never set, and unboxing such a value into a
 * boolean throws a NullPointerException. Callers should check for null or compare with
 * Boolean.TRUE.
 */
package com.velvidex.tyj.entry;

import java.util.List;

public class ActivityEnrollResultEnrty extends Result {

    /**
     * Stays null when unset, which is distinct from false.
     */
    private Boolean flag;
    private ActivityEnrollDTO entity;
    private ActivityEnrollMember enrollMember;
    private Boolean ifPay;
    private Boolean ifSignTeam;
    private Boolean ifSignPersonal;
    private Boolean ifCaptain;
    private Boolean ifEnroll;
    /**
     * Null until set; the getter returns this same list, so changes made through it alter this
     * object.
     */
    private List<String> certImgList;

    public ActivityEnrollDTO getEntity() {
        return entity;
    }

    public void setEntity(ActivityEnrollDTO entity) {
        this.entity = entity;
    }

    public Boolean getIfPay() {
        return ifPay;
    }

    public void setIfPay(Boolean ifPay) {
        this.ifPay = ifPay;
    }

    public List<String> getCertImgList() {
        return certImgList;
    }

    public void setCertImgList(List<String> certImgList) {
        this.certImgList = certImgList;
    }

    public ActivityEnrollMember getEnrollMember() {
        return enrollMember;
    }

    public void setEnrollMember(ActivityEnrollMember enrollMember) {
        this.enrollMember = enrollMember;
    }


    public Boolean getFlag() {
        return flag;
    }

    public void setFlag(Boolean flag) {
        this.flag = flag;
    }

    public Boolean getIfSignTeam() {
        return ifSignTeam;
    }

    public void setIfSignTeam(Boolean ifSignTeam) {
        this.ifSignTeam = ifSignTeam;
    }


    public Boolean getIfSignPersonal() {
        return ifSignPersonal;
    }

    public void setIfSignPersonal(Boolean ifSignPersonal) {
        this.ifSignPersonal = ifSignPersonal;
    }

    public Boolean getIfCaptain() {
        return ifCaptain;
    }

    public void setIfCaptain(Boolean ifCaptain) {
        this.ifCaptain = ifCaptain;
    }

    public Boolean getIfEnroll() {
        return ifEnroll;
    }

    public void setIfEnroll(Boolean ifEnroll) {
        this.ifEnroll = ifEnroll;
    }

}
