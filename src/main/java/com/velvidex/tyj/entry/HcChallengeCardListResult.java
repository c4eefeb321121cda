/*
 * Wraps one page of challenge cards in a Pager, plus an int exceedLimit that reads 0 when the data
 * leaves it out.
 */
package com.velvidex.tyj.entry;

public class HcChallengeCardListResult extends BaseBean{

    private Pager<HcChallengeCardDTO> pager;
    private int exceedLimit;


    public Pager<HcChallengeCardDTO> getPager() {
        return pager;
    }

    public void setPager(Pager<HcChallengeCardDTO> pager) {
        this.pager = pager;
    }

    public int getExceedLimit() {
        return exceedLimit;
    }
    public void setExceedLimit(int exceedLimit) {
        this.exceedLimit = exceedLimit;
    }
}
