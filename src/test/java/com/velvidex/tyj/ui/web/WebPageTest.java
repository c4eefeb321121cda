/*
 * Robolectric tests of the app's H5 page hosts and the JavaScript bridge they expose. Each test
 * logs the user in or out, opens a page, and calls bridge methods directly as the page script
 * would. It then checks the native screen started, its extras and request code, or the javascript:
 * URL the host loads to answer the page. The answers are read with Web.lastUrl, so the javascript:
 * callbacks are checked as exact strings.
 */
package com.velvidex.tyj.ui.web;

import android.app.Activity;
import android.content.Intent;

import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.UserInfoEntry;
import com.velvidex.tyj.support.AppTest;
import com.velvidex.tyj.support.Web;
import com.velvidex.tyj.ui.common.WebViewActivity;
import com.velvidex.tyj.ui.login.LoginAndRegisterActivity;
import com.velvidex.tyj.ui.main.MainActivity;
import com.velvidex.tyj.ui.person.MyCreditActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static com.velvidex.tyj.support.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebPageTest extends AppTest {

    /** Mine › points: the H5 page opens with the user's token; its bridge opens native screens and keeps values. */
    @Test
    public void minePointsOpensTheWebPageAndItsBridgeWorks() {
        // The user's token must appear in the page URL as extoken.
        UserInfoEntry user = logIn();
        MainActivity main = openMain(false);
        main.findViewById(R.id.rb_bottom_mine).performClick();
        idle();
        main.findViewById(R.id.ahp_pfiPoints).performClick();
        Intent it = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), it.getComponent().getClassName());

        // Only create runs first, so the URL loaded during creation can be read before the page is
        // started.
        ActivityController<WebViewActivity> c = Robolectric.buildActivity(WebViewActivity.class, it).create();
        String page = Web.lastUrl(c.get());
        assertTrue(page, page.contains("/H5APP/index.html#/myPoints") && page.contains("extoken=" + user.getToken()));
        WebViewActivity web = c.start().resume().visible().get();
        idle();

        BaseWebDecorator bridge = Web.bridge(web);
        // Each JSON key becomes an extra of its own type: "from" stays a string and "n" an int.
        bridge.openNativeView("com.velvidex.tyj.ui.person.MyCreditActivity", "{\"from\":\"h5\",\"n\":2}");
        Intent next = shadowOf(web).getNextStartedActivity();
        assertEquals(MyCreditActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("h5", next.getStringExtra("from"));
        assertEquals(2, next.getIntExtra("n", 0));

        bridge.writeSpValue("h5_city", "杭州");
        // readSpValue answers through readSpValueCallBack with the value that writeSpValue stored.
        bridge.readSpValue("h5_city");
        idle();
        assertEquals("javascript:readSpValueCallBack(\"杭州\")", Web.lastUrl(web));
    }

    /** A class name the app doesn't have, or one that is no screen, opens nothing. */
    @Test
    public void openNativeViewIgnoresUnknownAndNonScreenClasses() {
        logIn();
        WebViewActivity web = Web.page("http://127.0.0.1/front/H5APP/index.html");
        // An unknown class and a class that is not a screen both start nothing.
        Web.bridge(web).openNativeView(".ui.NoSuchActivity", "{}");
        Web.bridge(web).openNativeView("com.velvidex.tyj.util.IntentUtils", "{}");
        assertNull(shadowOf(web).getNextStartedActivity());
        // A leading dot resolves against the app's package, and parameters that are not JSON still
        // open the screen.
        Web.bridge(web).openNativeView(".ui.person.MyCreditActivity", "not json");
        assertEquals(MyCreditActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
    }

    /** Tag/topic pages: a comment from a logged-out user asks for login, and the page gets the token back. */
    @Test
    public void topicPageSendsALoggedOutCommenterToLoginAndBack() {
        // Logged out, so commenting has to ask for login.
        com.velvidex.tyj.entry.LoginEntry.Instance().logout();
        Activity host = host();
        com.velvidex.tyj.ui.common.WebTopicAndDynamicActivity.start(host,
                com.velvidex.tyj.app.UrlConstants.TOPIC_DETAILS + "?id=7", "话题", true);
        com.velvidex.tyj.ui.common.WebTopicAndDynamicActivity web = follow(host, com.velvidex.tyj.ui.common.WebTopicAndDynamicActivity.class);
        assertEquals("话题", web.getTitleTv().getText().toString());

        // Empty parameters start nothing.
        Web.bridge(web).openEditCommentPage("");
        idle();
        assertNull(shadowOf(web).getNextStartedActivity());
        Web.bridge(web).openEditCommentPage("{\"id\":\"7\",\"commentType\":\"1\"}");
        idle();
        org.robolectric.shadows.ShadowActivity.IntentForResult login = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(LoginAndRegisterActivity.class.getName(), login.intent.getComponent().getClassName());
        // The login screen is started for a result with request code 1101.
        assertEquals(1101, login.requestCode);

        UserInfoEntry user = logIn();
        // Once the user logs in and login returns OK, the page receives the token through
        // loginCallback.
        shadowOf(web).receiveResult(login.intent, Activity.RESULT_OK, null);
        idle();
        assertEquals("javascript:loginCallback({\"token\":\"" + user.getToken() + "\"})", Web.lastUrl(web));
    }
    /** A page asks for up to 3 pictures: the picker opens; the uploaded ones (less those the check refused) go back, and a cancel is told. */
    @Test
    public void pagePicturesComeBackFromThePicker() {
        logIn();
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        WebViewActivity web = Web.page("http://127.0.0.1/front/H5APP/index.html#/clock");
        // Asking for 3 pictures sets the picker's select limit to 3 and starts it for a result
        // with request code 2004.
        Web.bridge(web).nativePicture(3);
        idle();
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(com.velvidex.tyj.view.imagepicker.CustomImageGridActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(2004, pick.requestCode);
        assertEquals(3, com.lzy.imagepicker.ImagePicker.getInstance().getSelectLimit());

        java.util.ArrayList<com.lzy.imagepicker.bean.ImageItem> picked = new java.util.ArrayList<>();
        for (String key : new String[]{"a.jpg", "b.jpg", "c.jpg"}) {
            com.lzy.imagepicker.bean.ImageItem item = new com.lzy.imagepicker.bean.ImageItem();
            item.qiniuPath = "http://127.0.0.1/files/user/images/" + key;
            picked.add(item);
        }
        Intent data = new Intent().putExtra(com.lzy.imagepicker.ImagePicker.EXTRA_RESULT_ITEMS, picked)
                .putExtra("tempIndexList", new java.util.ArrayList<>(java.util.Collections.singletonList(1)));
        shadowOf(web).receiveResult(pick.intent, Activity.RESULT_OK, data);
        idle();
        assertEquals("javascript:nativePictureBack({\"code\":0,\"description\":\"获取成功\",\"imgs\":"
                + "[\"http://127.0.0.1/files/user/images/a.jpg\",\"http://127.0.0.1/files/user/images/c.jpg\"]})", Web.lastUrl(web));

        // A cancel answers with code -2 and an empty image list.
        shadowOf(web).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("javascript:nativePictureBack({\"code\":-2,\"description\":\"用户取消了\",\"imgs\":[]})", Web.lastUrl(web));
    }
}
