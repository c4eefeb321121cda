// Stand-in for ShareSDK (cn.sharesdk.wechat.utils.WechatHandlerActivity), not on any registry: the
// screen WeChat opens in the app. When the opening intent carries a message from WeChat (extras
// EXTRA_EXT_INFO, and EXTRA_SHOW true for "show" rather than "get"), it is handed to
// onShowMessageFromWXReq or onGetMessageFromWXReq as a WXMediaMessage holding a WXAppExtendObject.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

    public static final String EXTRA_EXT_INFO = "cn.sharesdk.wechat.EXT_INFO";
    public static final String EXTRA_SHOW = "cn.sharesdk.wechat.SHOW";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra(EXTRA_EXT_INFO)) {
            WXAppExtendObject content = new WXAppExtendObject();
            content.extInfo = intent.getStringExtra(EXTRA_EXT_INFO);
            WXMediaMessage message = new WXMediaMessage();
            message.mediaObject = content;
            if (intent.getBooleanExtra(EXTRA_SHOW, false)) {
                onShowMessageFromWXReq(message);
            } else {
                onGetMessageFromWXReq(message);
            }
        }
    }

    /** WeChat asks the app for a message. */
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    /** WeChat asks the app to show a message. */
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
