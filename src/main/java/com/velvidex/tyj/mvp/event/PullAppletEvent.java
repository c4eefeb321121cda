/*
 * Event message carrying a single success flag, false until set.
 */
package com.velvidex.tyj.mvp.event;

public class PullAppletEvent extends MsgBase {
    private boolean ifSuccess;

    public boolean isIfSuccess() {
        return ifSuccess;
    }

    public void setIfSuccess(boolean ifSuccess) {
        this.ifSuccess = ifSuccess;
    }
}
