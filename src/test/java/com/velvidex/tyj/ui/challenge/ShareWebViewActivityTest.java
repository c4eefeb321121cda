/*
 * Follows an activity banner with an outside link from JSON to a finished share. The banner JSON
 * is parsed with Gson and launched through BannerLaunchUtils from a host activity. The share page
 * it opens is then followed. Tapping the share icon and the WeChat entry in the share dialog
 * should record a ShareSDK share whose URL, title and text come from the banner's jumpUrl,
 * eventName and friendShare.
 */
package com.velvidex.tyj.ui.challenge;

import static com.velvidex.tyj.support.Screens.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.google.gson.Gson;
import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.index.IndexBannerBean;
import com.velvidex.tyj.support.AppTest;
import com.velvidex.tyj.support.WeChatApp;
import com.velvidex.tyj.util.BannerLaunchUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.sharesdk.framework.ShareSDK;

public class ShareWebViewActivityTest extends AppTest {

    /** An activity banner with an outside link opens the share page, whose share sends the link with the event's words. */
    @Test
    public void outsideBannerPageSharesItsLink() {
        logIn();
        WeChatApp.install();
        String url = "http://127.0.0.1/front/act/summer.html";
        IndexBannerBean.BannerListBean banner = new Gson().fromJson("{\"jumpType\":1,\"jumpConfig\":0,\"jumpUrl\":\"" + url
                + "\",\"eventName\":\"夏日健步\",\"friendShare\":\"一起走出夏天\"}", IndexBannerBean.BannerListBean.class);
        Activity host = host();
        new BannerLaunchUtils(host).bannerActivityCardLaunch(banner);
        ShareWebViewActivity page = follow(host, ShareWebViewActivity.class);
        assertEquals("夏日健步", text(page, R.id.title));

        // Clearing the recorded shares first means get(0) below is the share made by this tap, not
        // one left over from an earlier test.
        ShareSDK.clearShares();
        page.getShareIv().performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_view_wechat).performClick();
        await(() -> !ShareSDK.getShares().isEmpty());
        ShareSDK.Share share = ShareSDK.getShares().get(0);
        assertEquals(url, share.params.getUrl());
        assertEquals("夏日健步", share.params.getTitle());
        assertEquals("一起走出夏天", share.params.getText());
    }
}
