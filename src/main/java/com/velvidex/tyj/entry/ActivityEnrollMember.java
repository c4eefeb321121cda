/*
 * Holds one enrolled person's name, sex, mobile, captain flag and the supplies item and size
 * chosen for that person. Every field except id has a setter, so a member can be built up field by
 * field, while id can only be read. It is Serializable, so it can sit inside the Serializable
 * ActivityEnrollDTO record whose member list holds it.
 */
package com.velvidex.tyj.entry;

import java.io.Serializable;

/**
 * One person of a team or personal enroll.
 */
public class ActivityEnrollMember implements Serializable {
    /**
     * id has no setter, so a member built up through the setters keeps a null id.
     */
    private String id;
    private String signName;
    /**
     * An Integer, so sex may be null when unset; unboxing it into an int without a check would
     * throw.
     */
    private Integer sex;
    private String mobile;
    /**
     * A primitive int, so an unset captain flag reads as 0.
     */
    private int ifCaptain;
    private String suppliesName;
    private String suppliesNameId;
    private String suppliesSpec;
    private String suppliesSpecId;

    public String getId() {
        return id;
    }

    public String getSignName() {
        return signName;
    }

    public void setSignName(String signName) {
        this.signName = signName;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getIfCaptain() {
        return ifCaptain;
    }

    public void setIfCaptain(int ifCaptain) {
        this.ifCaptain = ifCaptain;
    }

    public String getSuppliesName() {
        return suppliesName;
    }

    public void setSuppliesName(String suppliesName) {
        this.suppliesName = suppliesName;
    }

    public String getSuppliesNameId() {
        return suppliesNameId;
    }

    public void setSuppliesNameId(String suppliesNameId) {
        this.suppliesNameId = suppliesNameId;
    }

    public String getSuppliesSpec() {
        return suppliesSpec;
    }

    public void setSuppliesSpec(String suppliesSpec) {
        this.suppliesSpec = suppliesSpec;
    }

    public String getSuppliesSpecId() {
        return suppliesSpecId;
    }

    public void setSuppliesSpecId(String suppliesSpecId) {
        this.suppliesSpecId = suppliesSpecId;
    }
}
