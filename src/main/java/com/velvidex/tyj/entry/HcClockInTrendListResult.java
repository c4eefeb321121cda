/*
 * Wraps one page of HcChallengeClockRecordDTO entries in a Pager, alongside the fields inherited
 * from Result.
 */
package com.velvidex.tyj.entry;

public class HcClockInTrendListResult extends Result {

    private Pager<HcChallengeClockRecordDTO> pager;

    public Pager<HcChallengeClockRecordDTO> getPager() {
        return pager;
    }

    public void setPager(Pager<HcChallengeClockRecordDTO> pager) {
        this.pager = pager;
    }
}
