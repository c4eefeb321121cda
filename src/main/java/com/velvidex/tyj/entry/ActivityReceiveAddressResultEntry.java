/*
 * Lists an activity's pick-up places, each with an id, a phone, a date range and daily hours as
 * strings. The only writable state is each place's checked mark, which lets a picker record the
 * chosen place on the record itself.
 */
package com.velvidex.tyj.entry;

import java.io.Serializable;
import java.util.List;

/**
 * The pick-up places of an activity.
 */
public class ActivityReceiveAddressResultEntry extends Result {
    private List<ActivityReceiveAddress> list;

    public List<ActivityReceiveAddress> getList() {
        return list;
    }

    /**
     * Serializable, and checked is not transient, so a place is serialized whole, its checked mark
     * included.
     */
    public static class ActivityReceiveAddress implements Serializable {
        private String id;
        private String receiveAddress;
        private String telephone;
        /**
         * Dates and times stay as server strings; comparing or formatting them needs parsing by
         * the caller.
         */
        private String receiveStartDate;
        private String receiveEndDate;
        private String dailyStartTime;
        private String dailyEndTime;
        /**
         * Starts false and changes only through setChecked; nothing here keeps just one place
         * checked, so a single choice must be kept by the caller.
         */
        private boolean checked;

        public String getId() {
            return id;
        }

        public String getReceiveAddress() {
            return receiveAddress;
        }

        public String getTelephone() {
            return telephone;
        }

        public String getReceiveStartDate() {
            return receiveStartDate;
        }

        public String getReceiveEndDate() {
            return receiveEndDate;
        }

        public String getDailyStartTime() {
            return dailyStartTime;
        }

        public String getDailyEndTime() {
            return dailyEndTime;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
