/*
 * Holds a coordinate pair plus nation, province, city and street names and codes, all settable, so
 * one instance can be filled field by field from either source. lat and lng are doubles, so an
 * unset coordinate reads 0.0 and cannot be told apart from a real zero.
 */
package com.velvidex.tyj.entry.find;

import java.io.Serializable;

/**
 * Where the user is, from the location service or the server's reverse lookup.
 */
public class LocationInfo implements Serializable {
    private double lat;
    private double lng;
    private String nation;
    private String nationCode;
    private String province;
    /**
     * Codes are strings kept apart from the names, and nothing here checks that a code matches its
     * name.
     */
    private String provinceCode;
    private String city;
    private String cityCode;
    /**
     * street is the finest level kept, as there is no district field.
     */
    private String street;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public void setNationCode(String nationCode) {
        this.nationCode = nationCode;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }
}
