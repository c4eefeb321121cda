/*
 * Everything is nested in data and read through getters except macAddr, which has only a setter,
 * so it can be set on a loaded bean but not read back through this class.
 */
package com.velvidex.tyj.entry.index.water;

import com.velvidex.tyj.entry.BaseBean;

import java.util.List;

/**
 * Today's drinking: the cups done, the next one and its time.
 */
public class WaterRecentBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Null until filled; there is no empty default list.
         */
        private List<Integer> todayDrinkIds;
        private String drinkDesc;
        private String drinkNextDesc;
        private int nextDrindNum;
        private String recordTime;
        private String drinkNextStartTime;
        /**
         * showDrinkTip is a String while showPointTip is an int, so the two tip flags are tested
         * in different ways.
         */
        private String showDrinkTip;
        private int showPointTip;
        private String macAddr;

        public List<Integer> getTodayDrinkIds() {
            return todayDrinkIds;
        }

        public String getDrinkDesc() {
            return drinkDesc;
        }

        public String getDrinkNextDesc() {
            return drinkNextDesc;
        }

        public int getNextDrindNum() {
            return nextDrindNum;
        }

        public String getRecordTime() {
            return recordTime;
        }

        public String getDrinkNextStartTime() {
            return drinkNextStartTime;
        }

        public String getShowDrinkTip() {
            return showDrinkTip;
        }

        public int getShowPointTip() {
            return showPointTip;
        }

        public void setMacAddr(String macAddr) {
            this.macAddr = macAddr;
        }
    }
}
