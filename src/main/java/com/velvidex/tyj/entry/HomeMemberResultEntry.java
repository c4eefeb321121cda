/*
 * Bundles the family member answers: a user card, one member's details, the roles the user can
 * choose, an admin flag and a Pager of user cards. Two nested types are Parcelable and write and
 * read their fields by hand in one fixed order, so they can be passed through Android Parcels. The
 * member details and the role type are plain read-only classes, except the role's checked mark.
 */
package com.velvidex.tyj.entry;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Family member answers: a user's card (userInfo), a member (memberInfo), the family roles
 * (identityList) and user search pages.
 */
public class HomeMemberResultEntry extends Result {
    private UserInfoDTO userInfo;
    private HomeMemberDTO memberInfo;
    private List<HomeMemberIdentity> identityList;
    /**
     * A primitive int, so an absent admin flag reads as 0.
     */
    private int ifAdmin;
    /**
     * A Pager of the same UserInfoDTO cards used for userInfo.
     */
    private Pager<UserInfoDTO> userList;

    public UserInfoDTO getUserInfo() {
        return userInfo;
    }

    public HomeMemberDTO getMemberInfo() {
        return memberInfo;
    }

    public List<HomeMemberIdentity> getIdentityList() {
        return identityList;
    }

    public int getIfAdmin() {
        return ifAdmin;
    }

    public Pager<UserInfoDTO> getUserList() {
        return userList;
    }

    /**
     * A user's public card; Parcelable so the member screens can hand it on.
     */
    public static class UserInfoDTO implements Parcelable {
        private String id;
        private String nickname;
        private String photo;
        private int sex;
        private int age;
        private String mobile;
        private String province;
        private String city;
        private int ifKol;
        private int joinHomeStatus;

        public String getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPhoto() {
            return photo;
        }

        public int getSex() {
            return sex;
        }

        public int getAge() {
            return age;
        }

        public String getMobile() {
            return mobile;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public int getIfKol() {
            return ifKol;
        }

        public int getJoinHomeStatus() {
            return joinHomeStatus;
        }

        /**
         * Declaring the Parcel constructor removes the implicit default one, so this no-arg
         * constructor is what lets code create an empty card.
         */
        public UserInfoDTO() {
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them: id, nickname, photo as
         * strings, sex and age as ints, mobile, province, city as strings, then ifKol and
         * joinHomeStatus as ints. A Parcel carries no field names, so adding, removing or
         * reordering a field on one side only shifts every later value into the wrong field
         * without any error.
         */
        protected UserInfoDTO(Parcel in) {
            id = in.readString();
            nickname = in.readString();
            photo = in.readString();
            sex = in.readInt();
            age = in.readInt();
            mobile = in.readString();
            province = in.readString();
            city = in.readString();
            ifKol = in.readInt();
            joinHomeStatus = in.readInt();
        }

        /**
         * Android looks up this public static CREATOR field to rebuild a UserInfoDTO from a
         * Parcel; renaming or removing it makes unparceling fail.
         */
        public static final Creator<UserInfoDTO> CREATOR = new Creator<UserInfoDTO>() {
            @Override
            public UserInfoDTO createFromParcel(Parcel in) {
                return new UserInfoDTO(in);
            }

            @Override
            public UserInfoDTO[] newArray(int size) {
                // Returns an array of nulls of the given size for the Parcel reader to fill.
                return new UserInfoDTO[size];
            }
        };

        @Override
        public int describeContents() {
            // 0 because no file descriptors are written.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must mirror the Parcel constructor; null strings are allowed, and
            // Parcel reads them back as null.
            dest.writeString(id);
            dest.writeString(nickname);
            dest.writeString(photo);
            dest.writeInt(sex);
            dest.writeInt(age);
            dest.writeString(mobile);
            dest.writeString(province);
            dest.writeString(city);
            dest.writeInt(ifKol);
            dest.writeInt(joinHomeStatus);
        }
    }

    /**
     * A family member as the member screen shows it.
     */
    public static class HomeMemberDTO {
        private String id;
        private String userId;
        private String homeId;
        private int familyRole;
        private int memberStatus;
        private int ifMe;
        private String remark;
        private String userNickname;
        private String userPhoto;
        private int userSex;
        /**
         * userAge and userHtScore are Integer and may be null, while userBmi and userVigorFactor
         * are doubles and read 0.0 when absent.
         */
        private Integer userAge;
        private String city;
        private double userBmi;
        private Integer userHtScore;
        private double userVigorFactor;
        /**
         * Both tag lists are returned as they are, not copied, and are null when unset.
         */
        private List<UserTagDTO> stjkTags;
        private List<UserTagDTO> shxgTags;
        /**
         * isCompleted and progress are primitive ints, so absent ones read as 0.
         */
        private int isCompleted;
        private int progress;
        private String progressDate;

        public String getId() {
            return id;
        }

        public String getUserId() {
            return userId;
        }

        public String getHomeId() {
            return homeId;
        }

        public int getFamilyRole() {
            return familyRole;
        }

        public int getMemberStatus() {
            return memberStatus;
        }

        public int getIfMe() {
            return ifMe;
        }

        public String getRemark() {
            return remark;
        }

        public String getUserNickname() {
            return userNickname;
        }

        public String getUserPhoto() {
            return userPhoto;
        }

        public int getUserSex() {
            return userSex;
        }

        public Integer getUserAge() {
            return userAge;
        }

        public String getCity() {
            return city;
        }

        public double getUserBmi() {
            return userBmi;
        }

        public Integer getUserHtScore() {
            return userHtScore;
        }

        public double getUserVigorFactor() {
            return userVigorFactor;
        }

        public List<UserTagDTO> getStjkTags() {
            return stjkTags;
        }

        public List<UserTagDTO> getShxgTags() {
            return shxgTags;
        }

        public int getIsCompleted() {
            return isCompleted;
        }

        public int getProgress() {
            return progress;
        }

        public String getProgressDate() {
            return progressDate;
        }
    }

    /**
     * A family role (type 0 father, 1 mother, 2 son, 3 daughter) the user can pick.
     */
    public static class HomeMemberIdentity {
        /**
         * A primitive int, so a role whose type is missing reads as 0, the same value as the first
         * role.
         */
        private int type;
        private String name;
        /**
         * False by default and changed through setChecked; nothing here keeps only one role
         * checked, so a single choice must be kept by the caller.
         */
        private boolean checked;

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }

    /**
     * The user's pending application to join a family.
     */
    public static class HomeApplyRecordDTO implements Parcelable {
        /**
         * The only constructor takes a Parcel and is protected, so code outside the package gets
         * instances through CREATOR; every field is read-only.
         */
        private String id;
        private String homeId;
        private String homeName;
        private String homePhoto;
        private String homeSlogan;
        private String applyTime;

        public String getId() {
            return id;
        }

        public String getHomeId() {
            return homeId;
        }

        public String getHomeName() {
            return homeName;
        }

        public String getHomePhoto() {
            return homePhoto;
        }

        public String getHomeSlogan() {
            return homeSlogan;
        }

        public String getApplyTime() {
            return applyTime;
        }

        /**
         * Reads six strings in the same order writeToParcel writes them: id, homeId, homeName,
         * homePhoto, homeSlogan, applyTime; changing the order on one side swaps values between
         * fields without any error.
         */
        protected HomeApplyRecordDTO(Parcel in) {
            id = in.readString();
            homeId = in.readString();
            homeName = in.readString();
            homePhoto = in.readString();
            homeSlogan = in.readString();
            applyTime = in.readString();
        }

        /**
         * The public static CREATOR that Parcelable requires; it builds each record through the
         * Parcel constructor.
         */
        public static final Creator<HomeApplyRecordDTO> CREATOR = new Creator<HomeApplyRecordDTO>() {
            @Override
            public HomeApplyRecordDTO createFromParcel(Parcel in) {
                return new HomeApplyRecordDTO(in);
            }

            @Override
            public HomeApplyRecordDTO[] newArray(int size) {
                // Returns an array of nulls of the given size.
                return new HomeApplyRecordDTO[size];
            }
        };

        @Override
        public int describeContents() {
            // 0 because no file descriptors are written.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order must stay the same as in the Parcel constructor.
            dest.writeString(id);
            dest.writeString(homeId);
            dest.writeString(homeName);
            dest.writeString(homePhoto);
            dest.writeString(homeSlogan);
            dest.writeString(applyTime);
        }
    }
}
