/*
 * Holds a point value and a result code that Gson maps from JSON keys.
 */
package com.velvidex.tyj.entry;

import com.google.gson.annotations.SerializedName;

public class RandomPointBean extends BaseBean{

    /**
     * The annotation fixes the JSON key, so renaming the Java field still keeps the key point.
     */
    @SerializedName("point")
    private int point;
    @SerializedName("resultCode")
    private int resultCode;

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}
