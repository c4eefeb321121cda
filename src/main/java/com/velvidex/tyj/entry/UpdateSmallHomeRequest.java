/*
 * Builds an update by setting only the fields to change on a fresh instance, since every field
 * starts as null. Every field is a String, including homeProvince, homeCity and ifSearch, so
 * callers pass even flags as text.
 */
package com.velvidex.tyj.entry;

/**
 * What a family update sends; fields left unset stay null and are not sent.
 */
public class UpdateSmallHomeRequest {
    /**
     * The id is set through a setter like the other fields, and nothing here checks that it was
     * set before the request is sent.
     */
    private String id;
    private String homeName;
    private String homePhoto;
    private String backgroundPhoto;
    private String homeSlogan;
    /**
     * Province and city are stored as separate text, and this class does not check that the city
     * lies in the province.
     */
    private String homeProvince;
    private String homeCity;
    /**
     * Held as a String, not a number or boolean, so any flag value goes in as text.
     */
    private String ifSearch;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHomeName() {
        return homeName;
    }

    public void setHomeName(String homeName) {
        this.homeName = homeName;
    }

    public String getHomePhoto() {
        return homePhoto;
    }

    public void setHomePhoto(String homePhoto) {
        this.homePhoto = homePhoto;
    }

    public String getBackgroundPhoto() {
        return backgroundPhoto;
    }

    public void setBackgroundPhoto(String backgroundPhoto) {
        this.backgroundPhoto = backgroundPhoto;
    }

    public String getHomeSlogan() {
        return homeSlogan;
    }

    public void setHomeSlogan(String homeSlogan) {
        this.homeSlogan = homeSlogan;
    }

    public String getHomeProvince() {
        return homeProvince;
    }

    public void setHomeProvince(String homeProvince) {
        this.homeProvince = homeProvince;
    }

    public String getHomeCity() {
        return homeCity;
    }

    public void setHomeCity(String homeCity) {
        this.homeCity = homeCity;
    }

    public String getIfSearch() {
        return ifSearch;
    }
}
