/*
 * Extends Result with a single page of challenge-info entries, which stays null until setPager is
 * called.
 */
package com.velvidex.tyj.entry;

public class HistoryChallengeListResult extends Result {

    private Pager<HcChallengeInfoDTO> pager;

    public Pager<HcChallengeInfoDTO> getPager() {
        return pager;
    }

    public void setPager(Pager<HcChallengeInfoDTO> pager) {
        this.pager = pager;
    }
}
