/*
 * Extends Result with one int flag, ifAgree, which reads 0 until set.
 */
package com.velvidex.tyj.entry;

public class UserAgreeResultEntry extends Result {

    private int ifAgree;

    public int getIfAgree() {
        return ifAgree;
    }

    public void setIfAgree(int ifAgree) {
        this.ifAgree = ifAgree;
    }
}
