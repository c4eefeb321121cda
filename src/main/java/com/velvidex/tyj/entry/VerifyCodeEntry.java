/*
 * Extends Result with a verification code and an SMS-sent marker, both held as strings.
 */
package com.velvidex.tyj.entry;

public class VerifyCodeEntry extends Result {
    /**
     * A String here, while VerifyResult stores the same-named value as an int.
     */
    private String isSendSms;
    private String verifyCode;

    public String getIsSendSms() {
        return isSendSms;
    }

    public void setIsSendSms(String isSendSms) {
        this.isSendSms = isSendSms;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }
}
