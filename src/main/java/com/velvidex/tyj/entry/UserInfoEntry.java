/*
 * Extends Result with the user's account, profile, flag and balance fields, all read-only. The
 * boxed fields (sex, age, points, height, weight, married, hasHealthTest) read null when absent,
 * while the int, boolean and double fields read 0 or false. Only the boxed ones can therefore tell
 * an absent value from a zero.
 */
package com.velvidex.tyj.entry;

/**
 * The user as login, registration and profile calls return it; UserManager copies it onto
 * LoginEntry.
 */
public class UserInfoEntry extends Result {
    private String userId;
    private String token;
    private String uuid;
    private String mobile;
    private String photo;
    private String nickname;
    /**
     * These are boxed: unboxing a null sex, age or points into an int throws NullPointerException,
     * so callers have to check for null first.
     */
    private Integer sex;
    private Integer age;
    private String birthday;
    private String province;
    private String city;
    private Integer points;
    /**
     * height and weight are Doubles here, unlike the String height and weight in UserBmiTest.
     */
    private Double height;
    private Double weight;
    /**
     * married and hasHealthTest are boxed too, so the same null check applies before they are
     * compared with an int.
     */
    private Integer married;
    private Integer hasHealthTest;
    private int platformSource;
    /**
     * These flags are plain ints that read 0 when unset, so a missing flag looks the same as a 0
     * from the server.
     */
    private int ifFirstLogin;
    private int pushSwitch;
    private int ifBindingWeixin;
    private int ifFirstCollect;
    private int ifKol;
    private String inviteCode;
    private String inviteUrl;
    /**
     * The boolean defaults to false when unset; its getter takes the is-form, isIntegrity().
     */
    private boolean isIntegrity;
    /**
     * pointChange and earningsChange are ints that read 0 when unset, and this class does not add
     * them to points or availableMoney.
     */
    private int pointChange;
    private int earningsChange;
    /**
     * availableMoney is a double, so amounts carry binary floating-point rounding; it reads 0.0
     * when unset.
     */
    private double availableMoney;
    private int couponCount;

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getUuid() {
        return uuid;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPhoto() {
        return photo;
    }

    public String getNickname() {
        return nickname;
    }

    public Integer getSex() {
        return sex;
    }

    public Integer getAge() {
        return age;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public Integer getPoints() {
        return points;
    }

    public Double getHeight() {
        return height;
    }

    public Double getWeight() {
        return weight;
    }

    public Integer getMarried() {
        return married;
    }

    public Integer getHasHealthTest() {
        return hasHealthTest;
    }

    public int getPlatformSource() {
        return platformSource;
    }

    public int getIfFirstLogin() {
        return ifFirstLogin;
    }

    public int getPushSwitch() {
        return pushSwitch;
    }

    public int getIfBindingWeixin() {
        return ifBindingWeixin;
    }

    public int getIfFirstCollect() {
        return ifFirstCollect;
    }

    public int getIfKol() {
        return ifKol;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public String getInviteUrl() {
        return inviteUrl;
    }

    public boolean isIntegrity() {
        return isIntegrity;
    }

    public int getPointChange() {
        return pointChange;
    }

    public int getEarningsChange() {
        return earningsChange;
    }

    public double getAvailableMoney() {
        return availableMoney;
    }

    public int getCouponCount() {
        return couponCount;
    }
}
