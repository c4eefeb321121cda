/*
 * Mutable state for one pending WeChat operation: a code, an app name, an action code and the
 * notice to call back. Every setter except setCode returns this for chaining. upDateComplete ends
 * a chain by returning the WechatHelper singleton, as in WeChatAppletUtils.
 */
package com.velvidex.tyj.ep.wxapi;

public class WeChatHelperData {

    private String code;//标识
    private String appName;//应用名称
    private int actionCode;//功能
    /**
     * Raw WechatNotice type, so notices of any result type can be stored without compile-time
     * checks.
     */
    private WechatNotice wechatNotice;

    public String getAppName() {
        return appName;
    }

    public WechatNotice getWechatNotice() {
        return wechatNotice;
    }

    public WeChatHelperData setWechatNotice(WechatNotice wechatNotice) {
        this.wechatNotice = wechatNotice;
        return this;
    }

    public WeChatHelperData setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public int getActionCode() {
        return actionCode;
    }

    public WeChatHelperData setActionCode(int actionCode) {
        this.actionCode = actionCode;
        return this;
    }

    public String getCode() {
        return code;
    }

    /**
     * Returns void, unlike the other setters, so it cannot be used inside a chain.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public WechatHelper upDateComplete() {
        return WechatHelper.getInstance();
    }
}
