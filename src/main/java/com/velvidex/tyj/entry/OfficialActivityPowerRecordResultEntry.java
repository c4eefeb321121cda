package com.velvidex.tyj.entry;

/**
 * The energy record made from today's steps.
 */
public class OfficialActivityPowerRecordResultEntry extends Result {
    private String recordId;

    public String getRecordId() {
        return recordId;
    }
}
