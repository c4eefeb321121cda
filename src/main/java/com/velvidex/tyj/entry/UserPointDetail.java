/*
 * num is an int that reads 0 when unset, while pointType is boxed and can be null. remark and
 * createTime are plain read-only strings.
 */
package com.velvidex.tyj.entry;

/**
 * A line of the user's points ledger.
 */
public class UserPointDetail {
    private int num;
    private Integer pointType;
    private String remark;
    private String createTime;

    public int getNum() {
        return num;
    }

    public Integer getPointType() {
        return pointType;
    }

    public String getRemark() {
        return remark;
    }

    public String getCreateTime() {
        return createTime;
    }
}
