// Stand-in for ShareSDK (cn.sharesdk.wechat.friends.Wechat), not on any registry: sharing to a
// WeChat friend.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    @Override
    public String getName() {
        return NAME;
    }
}
