package com.velvidex.tyj.entry;

/**
 * The WeChat unionid bound to the user.
 */
public class UnionIDResult extends Result {
    private String unionid;

    public String getUnionid() {
        return unionid;
    }
}
