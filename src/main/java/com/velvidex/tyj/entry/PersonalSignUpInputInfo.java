/*
 * Holds sign-up form data as one process-wide shared object reached through getInstance, and can
 * also be sent through an Android Parcel. Marshalling writes nine strings, and the Parcel
 * constructor reads them back in the same order. An object rebuilt from a parcel is new and
 * separate from the shared instance.
 */
package com.velvidex.tyj.entry;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 个人赛活动的填写个人信息
 */
public class PersonalSignUpInputInfo implements Parcelable {
    public String activityId;
    public String name;
    public String sexId;
    public String sex;
    public String phone;
    public String idCard;
    public String goodsId;
    public String goodsName;
    public String money;
    public String telephone;
    public ActivityReceiveAddressResultEntry.ActivityReceiveAddress address;
    public ActivitySuppliesSpecResultEntry.ActivitySuppliesSpecDTO goods;

    /**
     * 报名填写信息的全局单例
     */
    private volatile static PersonalSignUpInputInfo instance;
    private PersonalSignUpInputInfo() {
    }

    /**
     * Must read in exactly the order writeToParcel writes. Swapping two reads would, for example,
     * put the sex value into sexId.
     */
    protected PersonalSignUpInputInfo(Parcel in) {
        activityId = in.readString();
        name = in.readString();
        sexId = in.readString();
        sex = in.readString();
        phone = in.readString();
        idCard = in.readString();
        goodsId = in.readString();
        goodsName = in.readString();
        money = in.readString();
    }

    public static PersonalSignUpInputInfo getInstance() {
        // The outer check skips the lock once the object exists. The inner check stops a thread
        // that waited on the lock from building a second object. The volatile field makes the
        // object built inside the lock visible to threads that read it without locking.
        if (instance == null) {
            synchronized (PersonalSignUpInputInfo.class) {
                if (instance == null) {
                    instance = new PersonalSignUpInputInfo();
                }
            }
        }
        return instance;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(activityId);
        dest.writeString(name);
        dest.writeString(sexId);
        dest.writeString(sex);
        dest.writeString(phone);
        dest.writeString(idCard);
        dest.writeString(goodsId);
        dest.writeString(goodsName);
        dest.writeString(money);
    }

    public static final Creator<PersonalSignUpInputInfo> CREATOR = new Creator<PersonalSignUpInputInfo>() {
        @Override
        public PersonalSignUpInputInfo createFromParcel(Parcel in) {
            return new PersonalSignUpInputInfo(in);
        }

        @Override
        public PersonalSignUpInputInfo[] newArray(int size) {
            return new PersonalSignUpInputInfo[size];
        }
    };
}
