/*
 * It has the same fields as WechatPayBean.DataBean, but unwrapped and with getters only, so the
 * values come in by parsing, not through setters.
 */
package com.velvidex.tyj.entry.pay;

import com.google.gson.annotations.SerializedName;

/**
 * WeChat Pay parameters as the shop page hands them over.
 */
public class WechatPayForShopBean {
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    private String sign;
    /**
     * Read from key package, or packageX as an alternate; written back out as package.
     */
    @SerializedName(value = "package", alternate = {"packageX"})
    private String packageX;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    public String getPackageX() {
        return packageX;
    }
}
