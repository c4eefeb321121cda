/*
 * Pairs a point total with a page of UserPointDetail records. pointCount is stored on its own and
 * is not summed from datas.
 */
package com.velvidex.tyj.entry;

public class PointResult extends Result {
    private int pointCount;

    public Pager<UserPointDetail> getDatas() {
        return datas;
    }

    public void setDatas(Pager<UserPointDetail> datas) {
        this.datas = datas;
    }

    private Pager<UserPointDetail> datas;

    public int getPointCount() {
        return pointCount;
    }

    public void setPointCount(int pointCount) {
        this.pointCount = pointCount;
    }
}
