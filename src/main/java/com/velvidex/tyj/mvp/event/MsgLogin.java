/*
 * Event message carrying a login status and a request code; the status stays -1 and the request
 * code 0 until they are set.
 */
package com.velvidex.tyj.mvp.event;

public class MsgLogin extends MsgBase {

    private int loginStatus = -1;
    private int requestCode = 0;

    public int getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(int loginStatus) {
        this.loginStatus = loginStatus;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }
}
