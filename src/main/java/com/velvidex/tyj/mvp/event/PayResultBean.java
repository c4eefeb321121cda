/*
 * Event message reporting a payment outcome: payType holds PAY_WECHAT or PAY_ALI, and
 * payResultCode holds PAY_SUC or PAY_ERR, defaulting to PAY_WECHAT and PAY_SUC. Both pairs use the
 * values 0 and 1, so the two fields must not be mixed up.
 */
package com.velvidex.tyj.mvp.event;

public class PayResultBean extends MsgBase {

    public static final int PAY_WECHAT = 0;
    public static final int PAY_ALI = 1;

    public static final int PAY_SUC = 0;
    public static final int PAY_ERR = 1;

    private int payResultCode = PAY_SUC;
    private int payType = PAY_WECHAT;

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getPayResultCode() {
        return payResultCode;
    }

    public void setPayResultCode(int payResultCode) {
        this.payResultCode = payResultCode;
    }
}
