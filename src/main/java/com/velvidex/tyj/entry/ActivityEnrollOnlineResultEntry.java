/*
 * Response wrapper adding one int count, todayNotReceiveNum, which reads 0 until it is set.
 */
package com.velvidex.tyj.entry;

public class ActivityEnrollOnlineResultEntry extends Result {

    private int todayNotReceiveNum;

    public int getTodayNotReceiveNum() {
        return todayNotReceiveNum;
    }

    public void setTodayNotReceiveNum(int todayNotReceiveNum) {
        this.todayNotReceiveNum = todayNotReceiveNum;
    }
}
