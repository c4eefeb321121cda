/*
 * Feeds WeChat responses to WXEntryActivity and WXPayEntryActivity and calls WebViewActivity's
 * JavaScript bridge, with WeChat absent and then installed through WeChatApp.install. Results are
 * read from toasts, dialogs, the activities that were started, and the last javascript: URL the
 * page loaded. Payment and applet flows report back to the page through that URL.
 */
package com.velvidex.tyj.ep.wxapi;

import android.content.Intent;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.UserInfoEntry;
import com.velvidex.tyj.stub.StubServer;
import com.velvidex.tyj.support.AppTest;
import com.velvidex.tyj.support.WeChatApp;
import com.velvidex.tyj.ui.common.WebViewActivity;
import com.velvidex.tyj.support.Web;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import static com.velvidex.tyj.support.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WeChatTest extends AppTest {

    /** The result code the page was last handed (payCallBack or jfsc_payCallback, whichever ran last). */
    static String paidCode(String js) {
        // Captures the one digit after payResultCode":" in a call to either callback; the p may be
        // either case. For example, javascript:payCallBack({"payResultCode":"1"}) gives "1".
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("^javascript:(payCallBack|jfsc_payCallback)\\(.*[pP]ayResultCode\\\":\\\"(\\d)").matcher(js);
        // With no match the whole URL is returned, so a failed assertion shows what the page
        // actually got.
        return m.find() ? m.group(2) : js;
    }

    /** WeChat's answers: an auth code goes to whoever asked for it, a mini-program result is shown, an "open" starts the app. */
    @Test
    public void weChatAnswersReachTheApp() {
        AtomicReference<String> code = new AtomicReference<>();
        // The BINDWX action with a notice that only records the code, so the test can see whether
        // hadCode ran.
        WechatHelper.getInstance().getData().setActionCode(WechatHelper.BINDWX).setWechatNotice(new BindWXNotice() {
            @Override
            public void hadCode(String c) {
                code.set(c);
            }

            @Override
            public void toNext(String unionID) {
            }
        });
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp denied = new SendAuth.Resp();
        denied.errCode = SendAuth.Resp.ErrCode.ERR_AUTH_DENIED;
        denied.code = "denied";
        // A denied auth never reaches hadCode, and the entry activity finishes anyway.
        entry.onResp(denied);
        assertNull(code.get());
        assertTrue(entry.isFinishing());

        SendAuth.Resp auth = new SendAuth.Resp();
        auth.code = "wx-code-1";
        // A new activity for each response, because the previous one has finished.
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(auth);
        assertEquals("wx-code-1", code.get());
        // The code is also kept in the helper's data for later steps.
        assertEquals("wx-code-1", WechatHelper.getInstance().getData().getCode());

        WXLaunchMiniProgram.Resp back = new WXLaunchMiniProgram.Resp();
        // A mini-program reply with result 0 is expected to produce the sync toast.
        back.extMsg = "{\"result\":0}";
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(back);
        assertEquals("微信步数同步成功", ShadowToast.getTextOfLatestToast());

        // An intent with EXTRA_EXT_INFO counts as WeChat opening the app, which leads to
        // StartActivity.
        Intent open = new Intent().putExtra(WechatHandlerActivity.EXTRA_EXT_INFO, "from-wechat");
        WXEntryActivity launched = Robolectric.buildActivity(WXEntryActivity.class, open).setup().get();
        Intent start = shadowOf(launched).getNextStartedActivity();
        assertEquals("com.velvidex.tyj.ui.main.StartActivity", start.getComponent().getClassName());
    }

    /** Paying from a mall page: without WeChat the page hears "failed"; WeChat's own answer comes back to the page too. */
    @Test
    public void payResultsComeBackToTheWebPage() {
        logIn();
        WebViewActivity web = Web.page("http://127.0.0.1/front/tyjMall/index.html#/order");
        // An empty order id shows no dialog at all.
        Web.bridge(web).nativeWechatPay("");
        idle();
        assertNull(ShadowDialog.getLatestDialog());

        Web.bridge(web).nativeWechatPay("order-1");
        idle();
        // A real order id with WeChat not installed shows the failure dialog.
        assertEquals("操作失败，未安装微信客户端", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.vcd_tvUnique).performClick();
        idle();
        // Dismissing that dialog hands the page result code 1.
        assertEquals("1", paidCode(Web.lastUrl(web)));

        WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        // A fresh PayResp has errCode 0, which the page receives as "0".
        pay.onResp(new PayResp());
        idle();
        assertTrue(pay.isFinishing());
        assertEquals("0", paidCode(Web.lastUrl(web)));
    }

    /** A mini-program link asks WeChat to authorize first; without WeChat, or when the code is refused, the page is told to close. */
    @Test
    public void appletLinkAuthorizesWithWeChatFirst() {
        logIn();
        WebViewActivity web = Web.page("http://127.0.0.1/front/H5APP/index.html#/applet");
        Web.bridge(web).pullUpTheApplet("pages/steps/index");
        idle();
        // Without WeChat the applet link shows a toast and tells the page to close.
        assertEquals("跳转失败，未安装微信或微信版本过低", ShadowToast.getTextOfLatestToast());
        assertEquals("javascript:isCloseWebNative(true)", Web.lastUrl(web));

        WeChatApp.install();
        // The page is opened again so the bridge call runs with WeChat present.
        web = Web.page("http://127.0.0.1/front/H5APP/index.html#/applet");
        Web.bridge(web).pullUpTheApplet("pages/steps/index");
        idle();
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.code = "wx-code-2";
        // This code answers the applet's auth request; it is refused, so the page is told to
        // close.
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(auth);
        // A copy that is not reassigned, because web itself changes above and the lambda needs an
        // effectively final variable.
        WebViewActivity page = web;
        await(() -> "javascript:isCloseWebNative(true)".equals(Web.lastUrl(page)));
        assertEquals("微信授权无法校验", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }

    /** An outside-page banner opens that page for the user's WeChat identity; an unbound user is sent to WeChat. */
    @Test
    public void outsidePageOpensForTheWeChatUser() {
        UserInfoEntry user = logIn();
        String banner = "{\"jumpType\":1,\"jumpConfig\":2,\"eventName\":\"健康周\",\"jumpUrl\":\"http://127.0.0.1/front/partner/week.html\"}";
        WebViewActivity web = Web.page("http://127.0.0.1/front/H5APP/index.html#/home");
        Web.bridge(web).activityCardClick(banner);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.vcd_tvContent) != null);
        // The user has no unionid yet, so the banner leads to a dialog about WeChat instead of the
        // page.
        assertEquals("分享失败，未安装微信客户端", dialogText());

        // Gives the server's user record a unionid, so the next click treats the user as bound.
        StubServer.record("users", "id", user.getUserId()).put("unionid", "union-" + user.getUserId());
        Web.bridge(web).activityCardClick(banner);
        Intent page = next(web);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The unionid is appended to the banner's URL as a query parameter.
        assertEquals("http://127.0.0.1/front/partner/week.html?unionid=union-" + user.getUserId(), page.getStringExtra("baseUrl"));
        assertEquals("健康周", page.getStringExtra("title"));
    }
}
