/*
 * Holds points, a consecutive sign-in day count and lucky, all as ints.
 */
package com.velvidex.tyj.entry;

public class SignResult extends Result {

    private int points;
    /**
     * 	连续签到天数
     */
    private int seriesSignDays;
    /**
     * Starts at 1 rather than 0 like the other ints, so an object whose lucky is never set reports
     * 1.
     */
    private int lucky = 1;

    public int getLucky() {
        return lucky;
    }

    public void setLucky(int lucky) {
        this.lucky = lucky;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public int getSeriesSignDays() {
        return seriesSignDays;
    }

    public void setSeriesSignDays(int seriesSignDays) {
        this.seriesSignDays = seriesSignDays;
    }
}
