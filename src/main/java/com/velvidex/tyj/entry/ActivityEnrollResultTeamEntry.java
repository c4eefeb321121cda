/*
 * Carries the same enrolment data as ActivityEnrollResultEnrty except the certificate image list:
 * the entity, the member record and six flags on top of Result, with plain getters and setters
 * only.
 */
package com.velvidex.tyj.entry;

public class ActivityEnrollResultTeamEntry extends Result {

    private ActivityEnrollDTO entity;
    private ActivityEnrollMember enrollMember;
    /**
     * These flags are boxed Boolean, so getFlag, getIfPay and the rest return null when unset.
     * Assigning one directly to a boolean then throws a NullPointerException, so test for null or
     * compare with Boolean.TRUE.
     */
    private Boolean flag;
    private Boolean ifSignTeam;
    private Boolean ifPay;
    private Boolean ifSignPersonal;
    private Boolean ifCaptain;
    private Boolean ifEnroll;

    public Boolean getIfPay() {
        return ifPay;
    }

    public void setIfPay(Boolean ifPay) {
        this.ifPay = ifPay;
    }

    public ActivityEnrollDTO getEntity() {
        return entity;
    }

    public void setEntity(ActivityEnrollDTO entity) {
        this.entity = entity;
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
