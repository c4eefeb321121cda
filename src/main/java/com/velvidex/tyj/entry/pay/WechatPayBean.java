/*
 * The payment parameters sit under data, and every DataBean field has a getter and setter. The
 * package value lives in packageX because package is a reserved word in Java.
 */
package com.velvidex.tyj.entry.pay;

import com.google.gson.annotations.SerializedName;
import com.velvidex.tyj.entry.BaseBean;

/**
 * WeChat Pay parameters for a shop order.
 */
public class WechatPayBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Field names equal the lower-case JSON keys, so Gson maps them by name; only packageX needs
     * an annotation.
     */
    public static class DataBean {
        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        /**
         * timestamp stays as the exact text received; nothing here parses it as a number.
         */
        private String timestamp;
        private String sign;
        /**
         * Gson reads key package or packageX into this field, the later one winning if both
         * appear, and always writes it out as package.
         */
        @SerializedName(value = "package", alternate = {"packageX"})
        private String packageX;

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public void setPartnerid(String partnerid) {
            this.partnerid = partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public void setPrepayid(String prepayid) {
            this.prepayid = prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public void setNoncestr(String noncestr) {
            this.noncestr = noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getPackageX() {
            return packageX;
        }

        public void setPackageX(String packageX) {
            this.packageX = packageX;
        }
    }
}
