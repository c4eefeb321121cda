/*
 * Opens web pages in the in-app browser, calls the JavaScript bridge's share entry points with
 * JSON payloads, and checks what reaches the share layer and the server. ShareSDK records every
 * platform share in a static list that lastShare reads. Platform.share posts its outcome to the
 * main looper, so each test idles or awaits before it asserts. WeChatApp.install decides whether
 * sharing goes ahead: without it, the panel shows a failure dialog and records nothing. Share
 * sheets shown as fragments are found by class name through fragmentView.
 */
package com.velvidex.tyj.util.share;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.UserInfoEntry;
import com.velvidex.tyj.support.WeChatApp;
import com.velvidex.tyj.support.AppTest;
import com.velvidex.tyj.ui.common.WebViewActivity;
import com.velvidex.tyj.support.Web;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import static com.velvidex.tyj.support.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class ShareTest extends AppTest {

    /**
     * Returns the newest recorded share, or null when there is none. getShares hands back a copy,
     * so the list read here cannot change under it.
     */
    private static ShareSDK.Share lastShare() {
        List<ShareSDK.Share> shares = ShareSDK.getShares();
        return shares.isEmpty() ? null : shares.get(shares.size() - 1);
    }

    private static View fragmentView(WebViewActivity web, String tagClass) {
        // Idling first lets pending fragment transactions finish before the search.
        idle();
        for (androidx.fragment.app.Fragment f : web.getSupportFragmentManager().getFragments()) {
            // A fragment is matched by its full class name string, and only once its view exists.
            // If nothing matches, the test fails with that class name in the message.
            if (f.getClass().getName().equals(tagClass) && f.getView() != null) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + tagClass + " shown");
    }

    /** A page's share: the panel sends the page link to a WeChat friend, the server records it and the user's task. */
    @Test
    public void webPageIsSharedToAFriendAndRecorded() {
        UserInfoEntry user = logIn();
        // The WeChat check must pass here. The test without this call shows what happens
        // otherwise.
        WeChatApp.install();
        String link = "http://127.0.0.1/front/H5APP/index.html#/article?id=88";
        WebViewActivity web = Web.page(link);
        Web.bridge(web).nativeShare("{\"shareTitle\":\"健康周报\",\"shareDesc\":\"每周一读\",\"shareLink\":\"" + link
                + "\",\"shareCtxTitle\":\"健康周报\",\"shareCtxId\":\"88\",\"ctxType\":5}");
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_view_wechat).performClick();
        // This idle also runs the outcome that Platform.share posts to the main looper, and that
        // outcome produces the success toast checked below.
        idle();
        ShareSDK.Share share = lastShare();
        assertEquals(Wechat.NAME, share.platform);
        assertEquals(Platform.SHARE_WEBPAGE, share.params.getShareType());
        assertEquals(link, share.params.getUrl());
        assertEquals("健康周报", share.params.getTitle());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // The server's record appears asynchronously, so awaitRecord waits for the share whose
        // shareCtxId matches the payload's 88. Its ctxType must be the payload's 5.
        Map<String, Object> record = awaitRecord("shares", "shareCtxId", "88");
        assertEquals(user.getUserId(), String.valueOf(record.get("userId")));
        assertEquals(5, ((Number) record.get("ctxType")).intValue());
        // The same share must also leave a task record for this user, with schAction "15".
        assertEquals("15", awaitRecord("tasks", "userId", user.getUserId()).get("schAction"));
    }

    /** Without WeChat the share panel says so and shares nothing. */
    @Test
    public void sharePanelWithoutWeChatSharesNothing() {
        logIn();
        // The count is taken first because the static share list may already hold shares from
        // earlier tests.
        int before = ShareSDK.getShares().size();
        WebViewActivity web = Web.page("http://127.0.0.1/front/H5APP/index.html#/article");
        Web.bridge(web).nativeShare("{\"shareTitle\":\"t\",\"shareLink\":\"http://127.0.0.1/a\"}");
        idle();
        Dialog panel = ShadowDialog.getLatestDialog();
        panel.findViewById(R.id.tv_share_view_wechatoment).performClick();
        idle();
        // The failure text is read from the newest dialog, which is the one the click opened
        // rather than the panel.
        assertEquals("分享失败，未安装微信客户端",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.vcd_tvContent)).getText().toString());
        assertEquals(before, ShareSDK.getShares().size());
    }

    /** The water plan's invite card (name, code, QR) is shared as a picture to Moments. */
    @Test
    public void waterInviteCardIsSharedToMoments() {
        logIn();
        WeChatApp.install();
        // Storage is granted before the card opens, because the Moments share below is a picture
        // whose file path is asserted non-null.
        grantStorage();
        WebViewActivity web = Web.page("http://127.0.0.1/front/waterplan/index.html#/income");
        Web.bridge(web).nativeShareDialog("{\"userName\":\"小水滴\",\"userPic\":\"\",\"inviteCode\":\"W1234\",\"ifKol\":\"0\"}");
        View card = fragmentView(web, "com.velvidex.tyj.util.dialog.WaterShareDialog");
        // The card's texts come from the payload: the invite code follows a label, and userName
        // sits inside a fixed sentence.
        assertEquals("邀请码：W1234", ((TextView) card.findViewById(R.id.tv_share_invite_code)).getText().toString());
        assertEquals("我是小水滴，邀你一起科学喝水", ((TextView) card.findViewById(R.id.tv_share_name)).getText().toString());
        card.findViewById(R.id.tv_share_we_chat_circle).performClick();
        // The picture share is not ready after a single idle, so the test waits until the newest
        // share goes to Moments.
        await(() -> lastShare() != null && WechatMoments.NAME.equals(lastShare().platform));
        assertEquals(Platform.SHARE_IMAGE, lastShare().params.getShareType());
        assertNotNull(lastShare().params.getImagePath());
    }

    /** A mall product is shared as a poster picture to a WeChat friend. */
    @Test
    public void shopProductPosterIsShared() {
        logIn();
        WeChatApp.install();
        grantStorage();
        // The share list is static, and the await below only checks that some share exists.
        // Clearing it first stops an earlier test's share from satisfying that wait.
        ShareSDK.clearShares();
        WebViewActivity web = Web.page("http://127.0.0.1/front/tyjMall/index.html#/goodsDetails?productId=5");
        Web.bridge(web).nativeShopShare("{\"productName\":\"智能水杯\",\"productPrice\":\"99\",\"productIntegral\":\"0\","
                + "\"productImg\":[{\"img\":\"\"},{\"img\":\"\"}],\"productQrLink\":\"http://127.0.0.1/front/tyjMall/index.html#/goodsDetails?productId=5\"}");
        View dialog = fragmentView(web, "com.velvidex.tyj.util.dialog.shopShare.ShopShareDialog");
        dialog.findViewById(R.id.tvShareWeChat).performClick();
        await(() -> lastShare() != null);
        assertEquals(Wechat.NAME, lastShare().platform);
        assertEquals(Platform.SHARE_IMAGE, lastShare().params.getShareType());
    }
}
