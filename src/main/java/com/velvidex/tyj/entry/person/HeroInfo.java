/*
 * Plain mutable holder for two integers, a rank and a total count, each read and written through a
 * getter and setter pair.
 */
package com.velvidex.tyj.entry.person;

public class HeroInfo {
    private int myRank;

    private int totalNumber;

    public int getMyRank() {
        return myRank;
    }

    public void setMyRank(int myRank) {
        this.myRank = myRank;
    }

    public int getTotalNumber() {
        return totalNumber;
    }

    public void setTotalNumber(int totalNumber) {
        this.totalNumber = totalNumber;
    }
}
