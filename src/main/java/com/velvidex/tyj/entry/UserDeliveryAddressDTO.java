/*
 * Holds one delivery address. Receiver, phone and street line are read-only, while province, city,
 * district and ifDefault have setters, so those four can be rewritten on the object.
 */
package com.velvidex.tyj.entry;

import java.io.Serializable;

/**
 * A delivery address of the user.
 */
public class UserDeliveryAddressDTO implements Serializable {
    private String id;
    private String receiverName;
    private String mobile;
    /**
     * The three region fields are separate strings, and nothing here checks that they belong
     * together.
     */
    private String province;
    private String city;
    private String district;
    private String deliveryAddress;
    /**
     * ifDefault is an int, so it reads 0 when unset. setIfDefault changes only this object and
     * does nothing to the flag on other addresses.
     */
    private int ifDefault;

    public String getId() {
        return id;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getMobile() {
        return mobile;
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

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getDeliveryAddress() {
        return deliveryAddress;
    }

    public int getIfDefault() {
        return ifDefault;
    }

    public void setIfDefault(int ifDefault) {
        this.ifDefault = ifDefault;
    }
}
