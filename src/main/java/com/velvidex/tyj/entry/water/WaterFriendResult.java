/*
 * Result wrapper around a list of friend entries. Each entry holds identity fields (user id,
 * nickname, photo), several integer and string flags, and a drinking time. All members are plain
 * getters and setters with no derived logic, so any meaning of the flag values lies with whoever
 * fills and reads them. The entry type is a non-static inner class, so every entry instance
 * belongs to an enclosing WaterFriendResult.
 */
package com.velvidex.tyj.entry.water;

import com.velvidex.tyj.entry.BaseBean;

import java.util.List;

public class WaterFriendResult extends BaseBean {

    /**
     * Null until setList is called. An empty list and a missing list are separate cases that
     * callers must both handle.
     */
    private List<WaterFiendBean> list;

    public List<WaterFiendBean> getList() {
        return list;
    }

    public void setList(List<WaterFiendBean> list) {
        this.list = list;
    }

    /**
     * Declared without static, so Java requires an enclosing WaterFriendResult instance to
     * construct one.
     */
    public class WaterFiendBean {

        private String userId;
        private String nickname;
        private String photo;
        private int ifKol;
        /**
         * Boxed Integer, unlike the neighbouring int flags, so a missing value stays null instead
         * of becoming 0.
         */
        private Integer ifTop;
        private int ifInvite;
        private int ifBuy;
        private int ifActivePlan;
        private String drinkingTime;
        private int ifRecommend;

        /**
         * Boxed so an absent value stays null. The field's note treats null the same as 0, so
         * readers should check both.
         */
        private Integer showType; //若为0或者null则显示原始状态   1 开启饮水提醒   2底部提示正在打卡

        /**
         * Held as a String rather than a boolean, so its value is whatever text was stored.
         */
        private String ifDrinkTimeClockIn;//该好友是否在打卡时间段中

        private String ifRemind;//"N"-关闭，"Y"-开启

        /**
         * Primitive int, so an entry whose value was never set reads 0.
         */
        public int getIfRecommend() {
            return ifRecommend;
        }

        public void setIfRecommend(int ifRecommend) {
            this.ifRecommend = ifRecommend;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public int getIfKol() {
            return ifKol;
        }

        public void setIfKol(int ifKol) {
            this.ifKol = ifKol;
        }

        /**
         * Returns the boxed value. Assigning it to an int when it is null throws
         * NullPointerException.
         */
        public Integer getIfTop() {
            return ifTop;
        }

        public void setIfTop(Integer ifTop) {
            this.ifTop = ifTop;
        }

        public int getIfInvite() {
            return ifInvite;
        }

        public void setIfInvite(int ifInvite) {
            this.ifInvite = ifInvite;
        }

        public int getIfBuy() {
            return ifBuy;
        }

        public void setIfBuy(int ifBuy) {
            this.ifBuy = ifBuy;
        }

        public int getIfActivePlan() {
            return ifActivePlan;
        }

        public void setIfActivePlan(int ifActivePlan) {
            this.ifActivePlan = ifActivePlan;
        }

        public String getDrinkingTime() {
            return drinkingTime;
        }

        public void setDrinkingTime(String drinkingTime) {
            this.drinkingTime = drinkingTime;
        }

        public Integer getShowType() {
            return showType;
        }

        public void setShowType(Integer showType) {
            this.showType = showType;
        }

        public String getIfDrinkTimeClockIn() {
            return ifDrinkTimeClockIn;
        }

        public void setIfDrinkTimeClockIn(String ifDrinkTimeClockIn) {
            this.ifDrinkTimeClockIn = ifDrinkTimeClockIn;
        }

        public String getIfRemind() {
            return ifRemind;
        }

        public void setIfRemind(String ifRemind) {
            this.ifRemind = ifRemind;
        }
    }
}
