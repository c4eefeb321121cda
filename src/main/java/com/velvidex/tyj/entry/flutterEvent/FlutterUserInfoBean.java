/*
 * Gathers the user's fields in one constructor call and offers no getters or setters, so its
 * values are fixed once built and can only be read by reflection, as a JSON serializer does.
 */
package com.velvidex.tyj.entry.flutterEvent;

/**
 * The logged-in user as the Flutter pages get it, sent as JSON.
 */
public class FlutterUserInfoBean {
    private String userId;
    private String token;
    private String uuid;
    private String mobile;
    private String photo;
    private Integer sex;
    private String birthday;
    private Integer age;
    private String nickname;
    private String province;
    private String city;
    private Integer points;
    private String inviteCode;
    private String inviteUrl;
    /**
     * givePoints is boxed while inviteNumber, bonusPoints and ifKol are ints, so passing a null
     * Integer for one of the int parameters throws NullPointerException at the call site.
     */
    private Integer givePoints;
    private int inviteNumber;
    private int bonusPoints;
    private int ifKol;

    /**
     * Parameters follow the field order exactly. Because many adjacent ones are Strings (userId,
     * token, uuid, mobile, photo), a swapped argument still compiles and goes unnoticed.
     */
    public FlutterUserInfoBean(String userId, String token, String uuid, String mobile, String photo,
                               Integer sex, String birthday, Integer age, String nickname, String province,
                               String city, Integer points, String inviteCode, String inviteUrl,
                               Integer givePoints, int inviteNumber, int bonusPoints, int ifKol) {
        this.userId = userId;
        this.token = token;
        this.uuid = uuid;
        this.mobile = mobile;
        this.photo = photo;
        this.sex = sex;
        this.birthday = birthday;
        this.age = age;
        this.nickname = nickname;
        this.province = province;
        this.city = city;
        this.points = points;
        this.inviteCode = inviteCode;
        this.inviteUrl = inviteUrl;
        this.givePoints = givePoints;
        this.inviteNumber = inviteNumber;
        this.bonusPoints = bonusPoints;
        this.ifKol = ifKol;
    }
}
