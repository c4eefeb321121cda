// Stand-in for ShareSDK (cn.sharesdk.wechat.utils.WXMediaMessage), not on any registry: a message
// WeChat passes to the app; mediaObject holds its content.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

    public String title;
    public String description;
    public Object mediaObject;
}
