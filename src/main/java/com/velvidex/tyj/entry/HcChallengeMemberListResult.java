/*
 * Wraps one page of HcChallengeMemberDTO entries in a Pager, alongside the fields inherited from
 * Result.
 */
package com.velvidex.tyj.entry;

public class HcChallengeMemberListResult extends Result {

    private Pager<HcChallengeMemberDTO> pager;

    public Pager<HcChallengeMemberDTO> getPager() {
        return pager;
    }

    public void setPager(Pager<HcChallengeMemberDTO> pager) {
        this.pager = pager;
    }
}
