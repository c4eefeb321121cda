/*
 * Carries the payment parameters as read-only strings, timeStamp included, so they are handed on
 * as text without any conversion. Nothing here builds or checks sign; it is passed through as
 * received.
 */
package com.velvidex.tyj.entry;

/**
 * WeChat Pay order parameters for an enroll fee.
 */
public class WeixinOrderResultEntry extends Result {
    private String wxAppId;
    private String partnerId;
    private String prePayId;
    private String nonceStr;
    private String timeStamp;
    private String packageValue;
    private String sign;

    public String getWxAppId() {
        return wxAppId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrePayId() {
        return prePayId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getSign() {
        return sign;
    }
}
