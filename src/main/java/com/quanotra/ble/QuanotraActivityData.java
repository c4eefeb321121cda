/*
 * Holds one activity record: step count, calories, distance, activity minutes and a timestamp, all
 * as public mutable fields set by the constructors.
 */
package com.quanotra.ble;

import java.util.Date;

public class QuanotraActivityData {
    public int mStep = 0;
    public int mCalorie = 0;
    public float mDistance = 0;
    public int mActivityTime = 0;
    public Date mDate = null;

    public QuanotraActivityData(int step, int calorie, int mins, float kcal, Date date) {
        this.mStep = step;
        this.mCalorie = calorie;
        this.mDistance = kcal;
        this.mActivityTime = mins;
        this.mDate = date;
    }

    public QuanotraActivityData(int step, int calorie, int mins, float kcal) {
        // Stamps the record with the current time when it is created.
        this(step, calorie, mins, kcal, new Date());
    }
}
