package com.velvidex.tyj.entry;

/**
 * Clock-in answer: the new record's id and intAttribute 1 when a tool was used.
 */
public class ClockInSucBean extends Result {
    private ClockInDTO data;

    public ClockInDTO getData() {
        return data;
    }

    public static class ClockInDTO {
        private String recordId;
        private int intAttribute;

        public String getRecordId() {
            return recordId;
        }

        public int getIntAttribute() {
            return intAttribute;
        }
    }
}
