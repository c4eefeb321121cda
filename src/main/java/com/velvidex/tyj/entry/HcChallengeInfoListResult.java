/*
 * Wraps one page of HcChallengeInfoDTO entries in a Pager, on top of the fields inherited from
 * Result.
 */
package com.velvidex.tyj.entry;

public class HcChallengeInfoListResult extends Result {

    private Pager<HcChallengeInfoDTO> pager;

    public Pager<HcChallengeInfoDTO> getPager() {
        return pager;
    }

    public void setPager(Pager<HcChallengeInfoDTO> pager) {
        this.pager = pager;
    }
}
