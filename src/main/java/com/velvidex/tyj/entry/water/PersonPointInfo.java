/*
 * BaseBean subclass holding a single integer point total, which reads 0 until setTotalPoint is
 * called.
 */
package com.velvidex.tyj.entry.water;

import com.velvidex.tyj.entry.BaseBean;

public class PersonPointInfo extends BaseBean {
    private int totalPoint;

    public int getTotalPoint() {
        return totalPoint;
    }

    public void setTotalPoint(int totalPoint) {
        this.totalPoint = totalPoint;
    }
}
