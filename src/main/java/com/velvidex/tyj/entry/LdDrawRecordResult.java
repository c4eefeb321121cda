/*
 * Carries draw records: entity for one record, datas for a page of them. The record class exposes
 * getters only, except setPrizeStatus, so a caller can change a prize's status in place while the
 * rest stays as received. Neither class implements Serializable.
 */
package com.velvidex.tyj.entry;

/**
 * A prize the user drew (entity), or a page of them (datas).
 */
public class LdDrawRecordResult extends Result {
    private LdUserDrawRecordDTO entity;
    private Pager<LdUserDrawRecordDTO> datas;

    public LdUserDrawRecordDTO getEntity() {
        return entity;
    }

    public Pager<LdUserDrawRecordDTO> getDatas() {
        return datas;
    }

    public static class LdUserDrawRecordDTO {
        private String id;
        private String prizeName;
        private String prizePhoto;
        /**
         * prizeType and prizeStatus are int codes whose meanings this class does not define.
         */
        private int prizeType;
        private int prizeStatus;
        private String prizeRemark;
        /**
         * The times stay Strings, so comparing prizeEndTime with the current time needs parsing in
         * the caller.
         */
        private String prizeEndTime;
        private String referName;
        private String createTime;
        private String updateTime;

        public String getId() {
            return id;
        }

        public String getPrizeName() {
            return prizeName;
        }

        public String getPrizePhoto() {
            return prizePhoto;
        }

        public int getPrizeType() {
            return prizeType;
        }

        public int getPrizeStatus() {
            return prizeStatus;
        }

        /**
         * Changes only this object; no other copy of the record is updated.
         */
        public void setPrizeStatus(int prizeStatus) {
            this.prizeStatus = prizeStatus;
        }

        public String getPrizeRemark() {
            return prizeRemark;
        }

        public String getPrizeEndTime() {
            return prizeEndTime;
        }

        public String getReferName() {
            return referName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getUpdateTime() {
            return updateTime;
        }
    }
}
