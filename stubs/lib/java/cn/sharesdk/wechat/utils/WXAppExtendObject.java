// Stand-in for ShareSDK (cn.sharesdk.wechat.utils.WXAppExtendObject), not on any registry: message
// content that carries app-defined text (extInfo).
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject {

    public String extInfo;
}
