/*
 * Models the response for home queries: one home in datas, a page of homes in homeList, an admin
 * flag and a member status. The nested HomeInfoDTO holds a home's identity, location, photos and
 * score, and lists its members as HomeMemberDTO entries. HomeInfoDTO can cross Android component
 * boundaries as a Parcelable, but only part of its fields travels. The Parcel constructor and
 * writeToParcel must keep the same order, and fields left out of both come back with Java defaults
 * after a round trip.
 */
package com.velvidex.tyj.entry;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class HomeInfoResultEntry extends Result {
    /**
     * Boxed, so it may be null; unboxing it to int without a null check throws
     * NullPointerException.
     */
    private Integer ifAdmin;
    /**
     * datas and homeList are independent; nothing here requires one to be set when the other is,
     * so each needs its own null check.
     */
    private HomeInfoDTO datas;
    private Pager<HomeInfoDTO> homeList;
    /**
     * Primitive int, so unlike ifAdmin it reads 0 when never set.
     */
    private int memberStatus;

    public HomeInfoDTO getDatas() {
        return datas;
    }

    public void setDatas(HomeInfoDTO datas) {
        this.datas = datas;
    }

    public Integer getIfAdmin() {
        return ifAdmin;
    }

    public void setIfAdmin(Integer ifAdmin) {
        this.ifAdmin = ifAdmin;
    }

    /**
     * Returns the field as a raw Pager while the setter takes Pager<HomeInfoDTO>. A caller wanting
     * typed elements assigns the result to Pager<HomeInfoDTO> through an unchecked conversion or
     * casts each element.
     */
    public Pager getHomeList() {
        return homeList;
    }

    public void setHomeList(Pager<HomeInfoDTO> homeList) {
        this.homeList = homeList;
    }

    public int getMemberStatus() {
        return memberStatus;
    }

    public void setMemberStatus(int memberStatus) {
        this.memberStatus = memberStatus;
    }

    /**
     * Static nested, so instances need no outer HomeInfoResultEntry and the static CREATOR can
     * build them directly. Field declarations are scattered among the accessors; their textual
     * position does not affect behaviour.
     */
    public static class HomeInfoDTO implements Parcelable {

        /**
         * Reads values in exactly the order writeToParcel writes them: provinceName, cityName,
         * homeHealthPointsInt, homeId, homeName, homePhoto, createTime, backgroundPhoto,
         * homeProvince, homeCity, homeSlogan, id, then ifSearch, which is eleven strings and two
         * ints. A Parcel carries no field names, so swapping two lines on one side only would put,
         * for example, homeName into homeId. Adding a field means inserting its read and its write
         * at the same position. Declaring this constructor removes the implicit no-argument one.
         */
        protected HomeInfoDTO(Parcel in) {
            provinceName = in.readString();
            cityName = in.readString();
            homeHealthPointsInt = in.readInt();
            homeId = in.readString();
            homeName = in.readString();
            homePhoto = in.readString();
            createTime = in.readString();
            backgroundPhoto = in.readString();
            homeProvince = in.readString();
            homeCity = in.readString();
            homeSlogan = in.readString();
            id = in.readString();
            ifSearch = in.readInt();
        }

        /**
         * Android's Parcel reading looks up this public static CREATOR field to rebuild the
         * object; it delegates to the Parcel constructor above.
         */
        public static final Creator<HomeInfoDTO> CREATOR = new Creator<HomeInfoDTO>() {
            @Override
            public HomeInfoDTO createFromParcel(Parcel in) {
                return new HomeInfoDTO(in);
            }

            @Override
            public HomeInfoDTO[] newArray(int size) {
                // Allocates an array of the requested size filled with nulls, used when an array
                // of these is read from a Parcel.
                return new HomeInfoDTO[size];
            }
        };

        /**
         * homeHealthPoints (Double) and homeHealthPointsInt (int) are separate fields, and no code
         * here derives one from the other. Only the int is written to a Parcel, so after a round
         * trip homeHealthPoints is null even if it was 87.5 before.
         */
        public Double getHomeHealthPoints() {
            return homeHealthPoints;
        }

        public void setHomeHealthPoints(Double homeHealthPoints) {
            this.homeHealthPoints = homeHealthPoints;
        }

        public Integer getHomeMemberCount() {
            return homeMemberCount;
        }

        public void setHomeMemberCount(Integer homeMemberCount) {
            this.homeMemberCount = homeMemberCount;
        }

        public Integer getFamilyRole() {
            return familyRole;
        }

        public void setFamilyRole(Integer familyRole) {
            this.familyRole = familyRole;
        }

        public String getProvinceName() {
            return provinceName;
        }

        public void setProvinceName(String provinceName) {
            this.provinceName = provinceName;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        /**
         * members is not parceled, so a HomeInfoDTO passed through a Parcel arrives with members
         * null. The getter returns the field's own list reference, so changes made through it
         * alter this object.
         */
        public List<HomeMemberDTO> getMembers() {
            return members;
        }

        public void setMembers(List<HomeMemberDTO> members) {
            this.members = members;
        }

        public int getHomeHealthPointsInt() {
            return homeHealthPointsInt;
        }

        public void setHomeHealthPointsInt(int homeHealthPointsInt) {
            this.homeHealthPointsInt = homeHealthPointsInt;
        }

        /**
         * homeMemberCount, familyRole, ifFirst, ifMemberTop, searchType and admin are likewise
         * absent from the Parcel and read null after a round trip.
         */
        public Double homeHealthPoints;
        public Integer homeMemberCount;
        public Integer familyRole;
        public String provinceName;
        public String cityName;
        public List<HomeMemberDTO> members;
        public int homeHealthPointsInt;

        public Integer getIfFirst() {
            return ifFirst;
        }

        public void setIfFirst(Integer ifFirst) {
            this.ifFirst = ifFirst;
        }

        public Integer ifFirst;//是否首次创建

        public Integer getIfMemberTop() {
            return ifMemberTop;
        }

        public void setIfMemberTop(Integer ifMemberTop) {
            this.ifMemberTop = ifMemberTop;
        }

        public Integer ifMemberTop;

        public HomeMemberDTO getAdmin() {
            return admin;
        }

        public void setAdmin(HomeMemberDTO admin) {
            this.admin = admin;
        }

        /**
         * HomeMemberDTO is an inner class of HomeInfoDTO, so this admin object carries a hidden
         * reference to whichever HomeInfoDTO created it, which need not be this one.
         */
        public HomeMemberDTO admin;

        public Integer getSearchType() {
            return searchType;
        }

        public void setSearchType(Integer searchType) {
            this.searchType = searchType;
        }

        public Integer searchType;

        public String getHomeId() {
            return homeId;
        }

        public void setHomeId(String homeId) {
            this.homeId = homeId;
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

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getBackgroundPhoto() {
            return backgroundPhoto;
        }

        public void setBackgroundPhoto(String backgroundPhoto) {
            this.backgroundPhoto = backgroundPhoto;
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

        public String getHomeSlogan() {
            return homeSlogan;
        }

        public void setHomeSlogan(String homeSlogan) {
            this.homeSlogan = homeSlogan;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getIfSearch() {
            return ifSearch;
        }

        public void setIfSearch(int ifSearch) {
            this.ifSearch = ifSearch;
        }

        public String homeId;
        public String homeName;
        public String homePhoto;
        public String createTime;
        public String backgroundPhoto;
        public String homeProvince;
        public String homeCity;
        public String homeSlogan;
        public String id;
        /**
         * Primitive and parceled, so it survives a round trip and reads 0 when never set.
         */
        public int ifSearch;

        /**
         * Returning 0 declares that the parcel holds no file descriptors; all thirteen written
         * values are strings and ints.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(provinceName);
            dest.writeString(cityName);
            dest.writeInt(homeHealthPointsInt);
            dest.writeString(homeId);
            dest.writeString(homeName);
            dest.writeString(homePhoto);
            dest.writeString(createTime);
            dest.writeString(backgroundPhoto);
            dest.writeString(homeProvince);
            dest.writeString(homeCity);
            dest.writeString(homeSlogan);
            dest.writeString(id);
            dest.writeInt(ifSearch);
        }

        /**
         * Non-static inner class: its constructor takes the enclosing HomeInfoDTO as a hidden
         * argument, so in code an instance is made as home.new HomeMemberDTO(). It does not
         * implement Parcelable.
         */
        public class HomeMemberDTO {

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getHomeId() {
                return homeId;
            }

            public void setHomeId(String homeId) {
                this.homeId = homeId;
            }

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public Integer getFamilyRole() {
                return familyRole;
            }

            public void setFamilyRole(Integer familyRole) {
                this.familyRole = familyRole;
            }

            public String getJoinTime() {
                return joinTime;
            }

            public void setJoinTime(String joinTime) {
                this.joinTime = joinTime;
            }

            public Integer getMemberStatus() {
                return memberStatus;
            }

            public void setMemberStatus(Integer memberStatus) {
                this.memberStatus = memberStatus;
            }

            public String getCreateUserId() {
                return createUserId;
            }

            public void setCreateUserId(String createUserId) {
                this.createUserId = createUserId;
            }

            public String getUpdateUserId() {
                return updateUserId;
            }

            public void setUpdateUserId(String updateUserId) {
                this.updateUserId = updateUserId;
            }

            public String getUpdateTime() {
                return updateTime;
            }

            public void setUpdateTime(String updateTime) {
                this.updateTime = updateTime;
            }

            public String getUserNickname() {
                return userNickname;
            }

            public void setUserNickname(String userNickname) {
                this.userNickname = userNickname;
            }

            public String getUserPhoto() {
                return userPhoto;
            }

            public void setUserPhoto(String userPhoto) {
                this.userPhoto = userPhoto;
            }

            public Double getUserBmi() {
                return userBmi;
            }

            public void setUserBmi(Double userBmi) {
                this.userBmi = userBmi;
            }

            public Double getUserVigorFactor() {
                return userVigorFactor;
            }

            public void setUserVigorFactor(Double userVigorFactor) {
                this.userVigorFactor = userVigorFactor;
            }

            public Integer getUserHtScore() {
                return userHtScore;
            }

            public void setUserHtScore(Integer userHtScore) {
                this.userHtScore = userHtScore;
            }

            public Integer getUserSex() {
                return userSex;
            }

            public void setUserSex(Integer userSex) {
                this.userSex = userSex;
            }

            public Integer getUserAge() {
                return userAge;
            }

            public void setUserAge(Integer userAge) {
                this.userAge = userAge;
            }

            public String getRelativeName() {
                return relativeName;
            }

            public void setRelativeName(String relativeName) {
                this.relativeName = relativeName;
            }

            public Integer getIfMe() {
                return ifMe;
            }

            public void setIfMe(Integer ifMe) {
                this.ifMe = ifMe;
            }

            public List<UserTagDTO> getStjkTags() {
                return stjkTags;
            }

            public void setStjkTags(List<UserTagDTO> stjkTags) {
                this.stjkTags = stjkTags;
            }

            public List<UserTagDTO> getShxgTags() {
                return shxgTags;
            }

            public void setShxgTags(List<UserTagDTO> shxgTags) {
                this.shxgTags = shxgTags;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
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

            public Integer getIsCompleted() {
                return isCompleted;
            }

            public void setIsCompleted(Integer isCompleted) {
                this.isCompleted = isCompleted;
            }

            public Double getProgress() {
                return progress;
            }

            public void setProgress(Double progress) {
                this.progress = progress;
            }

            public Integer getProgressInt() {
                return progressInt;
            }

            public void setProgressInt(Integer progressInt) {
                this.progressInt = progressInt;
            }

            public String getProgressDate() {
                return progressDate;
            }

            public void setProgressDate(String progressDate) {
                this.progressDate = progressDate;
            }

            public String id;
            public String homeId;
            public String userId;
            public Integer familyRole;//成员角色
            public String joinTime;//加入时间
            public Integer memberStatus;//成员状态
            public String createUserId;
            public String updateUserId;
            public String updateTime;
            public String userNickname;
            public String userPhoto;
            /**
             * userBmi, userVigorFactor and the Integer fields around them are boxed and null until
             * set; unboxing any of them without a check throws NullPointerException.
             */
            public Double userBmi;
            public Double userVigorFactor;
            public Integer userHtScore;
            public Integer userSex;//用户性别
            public Integer userAge;
            public String relativeName;
            public Integer ifMe;//是否为登录人
            public List<UserTagDTO> stjkTags;//身体健康检测标签列表
            public List<UserTagDTO> shxgTags;//生活习惯检测标签列表
            public String remark;
            public String province;
            public String city;
            public Integer isCompleted;
            /**
             * progress (Double) and progressInt (Integer) are independent fields with no
             * conversion between them here, so setting one leaves the other unchanged.
             */
            public Double progress;
            public Integer progressInt;
            public String progressDate;
        }
    }
}
