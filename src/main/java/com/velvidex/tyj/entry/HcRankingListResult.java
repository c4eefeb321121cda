/*
 * Extends Result with a ranking view: the single entry held in myRank alongside one page of
 * challenge-member entries in pager. Both stay null until their setters are called.
 */
package com.velvidex.tyj.entry;

public class HcRankingListResult extends Result {
    private HcChallengeMemberDTO myRank;
    private Pager<HcChallengeMemberDTO> pager;

    public HcChallengeMemberDTO getMyRank() {
        return myRank;
    }

    public void setMyRank(HcChallengeMemberDTO myRank) {
        this.myRank = myRank;
    }

    public Pager<HcChallengeMemberDTO> getPager() {
        return pager;
    }

    public void setPager(Pager<HcChallengeMemberDTO> pager) {
        this.pager = pager;
    }
}
