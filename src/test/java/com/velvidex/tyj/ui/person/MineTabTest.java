/*
 * Tests the Mine tab of the main screen and the screens or web pages its entries open. The mine
 * helper opens the main screen, waits for the person page to exist, and selects the Mine tab; the
 * other tests in the package also use it. Web entries are checked through started, which asserts
 * the class of the next started activity and returns its "baseUrl" extra. Server-side changes are
 * made before mine is called, so the page loads them.
 */
package com.velvidex.tyj.ui.person;

import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.UserInfoEntry;
import com.velvidex.tyj.stub.StubServer;
import com.velvidex.tyj.support.AppTest;
import com.velvidex.tyj.ui.common.RobotWebActivity;
import com.velvidex.tyj.ui.common.WebViewActivity;
import com.velvidex.tyj.ui.main.MainActivity;
import com.velvidex.tyj.view.PersonalFansItem;

import org.junit.Test;

import static com.velvidex.tyj.support.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Mine tab of the main screen and the screens its entries open. */
public class MineTabTest extends AppTest {

    /** The main screen, shown (its pages are built once it has the window focus), on the Mine tab. */
    static MainActivity mine() {
        // The Mine page only exists once its pages are built, so the settings icon is awaited
        // before the tab button is clicked.
        MainActivity main = openMain(false);
        await(() -> main.findViewById(R.id.ahp_img_person_set) != null);
        main.findViewById(R.id.rb_bottom_mine).performClick();
        idle();
        return main;
    }

    /**
     * Reads the next started activity, so each call consumes one start. Calls must come in the
     * same order as the taps.
     */
    static String started(MainActivity main, Class<?> type) {
        Intent next = next(main);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next.getStringExtra("baseUrl");
    }

    /** The name comes from the server (changed there since the login), the points too. */
    @Test
    public void mineShowsTheUserAndTheirFigures() {
        UserInfoEntry me = logIn();
        // The nickname is changed only in the stub server's user record. If the page shows it, the
        // page asked the server and did not reuse the login data.
        StubServer.record("users", "id", me.getUserId()).put("nickname", "走路的阿青");
        // A daily sign-in is worth 5 points, the figure the points item must show.
        post(UrlConstants.URL_EverydaySign, RequestData.getCommonParams().toString());
        MainActivity main = mine();
        // The Mine tab is page 3 of the main pager.
        assertEquals(3, ((ViewPager) main.findViewById(R.id.vp_content)).getCurrentItem());
        TextView name = main.findViewById(R.id.ahp_nickname);
        await(() -> "走路的阿青".equals(name.getText().toString()));
        PersonalFansItem points = main.findViewById(R.id.ahp_pfiPoints);
        await(() -> "5".equals(points.getTvTop().getText().toString()));
    }

    @Test
    public void settingsIconOpensTheSettings() {
        logIn();
        MainActivity main = mine();
        main.findViewById(R.id.ahp_img_person_set).performClick();
        SetActivity settings = follow(main, SetActivity.class);
        assertEquals(LoginEntry.Instance().getMobile(), ((TextView) settings.findViewById(R.id.set_mobileValue)).getText().toString());
    }

    @Test
    public void headerOpensTheOwnHomepage() {
        String uid = logIn().getUserId();
        MainActivity main = mine();
        main.findViewById(R.id.ahp_userHeader).performClick();
        String url = started(main, WebViewActivity.class);
        // The own homepage URL carries the session token as extoken and the user id as userid, in
        // that order.
        assertTrue(url, url.startsWith(UrlConstants.USER_HOME + "?extoken=" + LoginEntry.Instance().getToken() + "&userid=" + uid));
    }

    @Test
    public void pointsWalletAndOrdersOpenTheirWebPages() {
        logIn();
        MainActivity main = mine();
        main.findViewById(R.id.ahp_pfiPoints).performClick();
        assertTrue(started(main, WebViewActivity.class).contains("/H5APP/index.html#/myPoints"));
        main.findViewById(R.id.ahp_pfiMoney).performClick();
        assertTrue(started(main, WebViewActivity.class).contains("/tyjMall/index.html#/cashIncome"));
        // The orders address comes from a shared constant filled in after startup. The test waits
        // for it before tapping, or the started URL would lack it.
        await(() -> !android.text.TextUtils.isEmpty(com.velvidex.tyj.app.Constants.SHOP_ORDER_URL));
        main.findViewById(R.id.fl_person_scdd).performClick();
        assertTrue(started(main, WebViewActivity.class).contains("/tyjMall/index.html#/myOrder"));
    }

    @Test
    public void serviceIconOpensTheRobotChat() {
        logIn();
        MainActivity main = mine();
        android.view.View robot = main.findViewById(R.id.ahp_img_person_robot);
        // The service icon is hidden at first and only shown later, so it is awaited before the
        // click.
        await(() -> robot.getVisibility() == android.view.View.VISIBLE);
        robot.performClick();
        String url = started(main, RobotWebActivity.class);
        // The robot chat URL ends with the user type and the session token.
        assertTrue(url, url.endsWith("&usertype=1&token=" + LoginEntry.Instance().getToken()));
    }

    @Test
    public void bmiShowsTheStoredHeightAndWeight() {
        logIn();
        // Height and weight are stored as user properties before the Mine tab loads.
        post(UrlConstants.URL_SaveProperty, RequestData.savePropertyData("height", "175"));
        post(UrlConstants.URL_SaveProperty, RequestData.savePropertyData("weight", "70.5"));
        MainActivity main = mine();
        TextView name = main.findViewById(R.id.ahp_nickname);
        // The BMI entry is tapped only once the nickname has been filled in.
        await(() -> name.getText().length() > 0);
        main.findViewById(R.id.fl_person_more_imb).performClick();
        PersonBmiActivity bmi = follow(main, PersonBmiActivity.class);
        assertEquals("身高：175cm", ((TextView) bmi.findViewById(R.id.bimHegiht)).getText().toString());
        assertEquals("体重：70.5kg", ((TextView) bmi.findViewById(R.id.bimWeight)).getText().toString());
        // 70.5 kg over 1.75 m squared is 70.5 / 3.0625 ≈ 23.02, shown with one decimal as "23.0".
        assertEquals("23.0", ((TextView) bmi.findViewById(R.id.bmiValue)).getText().toString());
        assertEquals("正常", ((TextView) bmi.findViewById(R.id.bmiRemark)).getText().toString());
    }
}
