/*
 * Extends BaseBean rather than Result and carries a verification code, an int SMS-sent marker and
 * a new-user flag.
 */
package com.velvidex.tyj.entry;

public class VerifyResult extends BaseBean {
    private String verifyCode;

    /**
     * An int here but a String in VerifyCodeEntry, so values need converting when moved between
     * the two.
     */
    private int isSendSms;

    private int isNewUser;//0老用户 1新用户

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public int getIsSendSms() {
        return isSendSms;
    }

    public void setIsSendSms(int isSendSms) {
        this.isSendSms = isSendSms;
    }

    public int getIsNewUser() {
        return isNewUser;
    }

    public void setIsNewUser(int isNewUser) {
        this.isNewUser = isNewUser;
    }
}
