/*
 * Drives the settings screen and its profile editors after logIn, then checks both what the
 * screens show and what the server returns for the user through serverUser. Most tests start
 * SetActivity, click a row and take the editor it started via follow. They act on that editor,
 * then pass its result back with giveBack so the settings screen can refresh, and read the server
 * record afterwards. The validation test instead builds each editor directly and checks toasts,
 * that no editor finishes, and that no bad value reached the server.
 */
package com.velvidex.tyj.ui.person;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.support.AppTest;
import com.velvidex.tyj.ui.main.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

import static com.velvidex.tyj.support.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SetActivityTest extends AppTest {

    /** The signed-in user's record as the server keeps it. */
    static JSONObject serverUser() throws Exception {
        // Posts the common request parameters to the user-info URL and parses the reply as one
        // JSON object; each call makes a fresh request, so it reflects what the server holds at
        // that moment.
        return new JSONObject(post(UrlConstants.URL_GetUserInfo, RequestData.getCommonParams().toString()));
    }

    @Test
    public void nicknameEditedFromTheSettingsIsStoredAndShown() throws Exception {
        logIn();
        SetActivity settings = Robolectric.buildActivity(SetActivity.class).setup().get();
        settings.findViewById(R.id.set_nickname).performClick();
        SetNicknameActivity edit = follow(settings, SetNicknameActivity.class);
        ((EditText) edit.findViewById(R.id.input)).setText("走路的人");
        // Save is clicked only after the text is set; the await on isFinishing below expects the
        // editor to close itself once the save is done.
        edit.findViewById(R.id.save).performClick();
        await(edit::isFinishing);
        // The finished editor's result is handed to the settings screen before the shown nickname
        // and the set_nicknameRed view are checked.
        giveBack(settings, edit);

        assertEquals("走路的人", ((TextView) settings.findViewById(R.id.set_nicknameValue)).getText().toString());
        // The set_nicknameRed view is expected to be GONE once a nickname is set.
        assertEquals(View.GONE, settings.findViewById(R.id.set_nicknameRed).getVisibility());
        assertEquals("走路的人", serverUser().getString("nickname"));
    }

    @Test
    public void profileEditorsRefuseBadInputWithoutAskingTheServer() throws Exception {
        logIn();
        // Each editor is built directly rather than reached from the settings screen, since only
        // its own input check is under test.
        SetNicknameActivity nickname = Robolectric.buildActivity(SetNicknameActivity.class).setup().get();
        ((EditText) nickname.findViewById(R.id.input)).setText("走");
        // A one-character nickname falls outside the 2 to 10 range named in the toast.
        nickname.findViewById(R.id.save).performClick();
        assertEquals("昵称应为2-10位", ShadowToast.getTextOfLatestToast());
        SetSexActivity sex = Robolectric.buildActivity(SetSexActivity.class).setup().get();
        // Sex and married editors are saved with no choice made, which must be refused.
        sex.findViewById(R.id.save).performClick();
        assertEquals("请设置性别", ShadowToast.getTextOfLatestToast());
        SetMarriedActivity married = Robolectric.buildActivity(SetMarriedActivity.class).setup().get();
        married.findViewById(R.id.save).performClick();
        assertEquals("请设置婚否", ShadowToast.getTextOfLatestToast());
        SetHeightActivity height = Robolectric.buildActivity(SetHeightActivity.class).setup().get();
        ((EditText) height.findViewById(R.id.input)).setText("251");
        // 251 is one above the 50 to 250 height range.
        height.findViewById(R.id.save).performClick();
        assertEquals("请输入50-250之间整数", ShadowToast.getTextOfLatestToast());
        SetWeightActivity weight = Robolectric.buildActivity(SetWeightActivity.class).setup().get();
        ((EditText) weight.findViewById(R.id.input)).setText("1.5");
        // 1.5 is below the 2.0 lower weight bound.
        weight.findViewById(R.id.save).performClick();
        assertEquals("请输入2.0-150.0之间数值", ShadowToast.getTextOfLatestToast());
        // idle runs pending work first, so a finish queued by any of the five clicks would show up
        // in the check below.
        idle();
        assertFalse(nickname.isFinishing() || sex.isFinishing() || married.isFinishing() || height.isFinishing() || weight.isFinishing());
        JSONObject stored = serverUser();
        // optInt gives 0 when the field is absent, so 0 holds whether the field is unset or stored
        // as zero; either way neither the rejected sex nor the height of 251 was stored.
        assertEquals(0, stored.optInt("sex"));
        assertEquals(0, stored.optInt("height"));
    }

    @Test
    public void regionFoundBySearchIsSaved() throws Exception {
        logIn();
        SetActivity settings = Robolectric.buildActivity(SetActivity.class).setup().get();
        // The set_areaRed view starts VISIBLE, since no region is stored right after logIn.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.set_areaRed).getVisibility());
        settings.findViewById(R.id.set_area).performClick();
        SetAreaActivity provinces = follow(settings, SetAreaActivity.class);
        android.widget.ListView rows = provinces.findViewById(R.id.listview);
        // The province list fills asynchronously; more than one row is awaited before row 0 is
        // built to reach its search control.
        await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1);
        // getView builds a fresh view for row 0 with no recycled view; clicking its search control
        // starts CitySearchActivity.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.search).performClick();
        CitySearchActivity search = follow(provinces, CitySearchActivity.class);
        ((EditText) search.findViewById(R.id.search)).setText("广州");
        android.widget.ListView found = search.findViewById(R.id.listview);
        // Typing 广州 must narrow the results to exactly one row, which is then clicked at position
        // 0.
        await(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
        found.performItemClick(null, 0, 0);
        // Results are handed back innermost first, search to provinces and then provinces to
        // settings, in reverse of the order the screens were opened.
        giveBack(provinces, search);
        giveBack(settings, provinces);

        // The city is awaited on the logged-in entry before the shown text is checked, because the
        // save may finish after giveBack returns.
        await(() -> "广州市".equals(LoginEntry.Instance().getCity()));
        // The shown value joins province and city with one space.
        assertEquals("广东省 广州市", ((TextView) settings.findViewById(R.id.set_areaValue)).getText().toString());
        assertEquals(View.GONE, settings.findViewById(R.id.set_areaRed).getVisibility());
        assertEquals("广州市", serverUser().getString("city"));
        assertEquals("广东省", serverUser().getString("province"));
    }

    @Test
    public void pushSwitchIsSavedOnTheServer() throws Exception {
        logIn();
        openMain(false);
        SetActivity settings = Robolectric.buildActivity(SetActivity.class).setup().get();
        CompoundButton push = settings.findViewById(R.id.set_push);
        // The push switch starts checked for a freshly logged-in user.
        assertTrue(push.isChecked());
        push.performClick();
        // Turning push off must set the local pushSwitch to 0 before the server value is checked.
        await(() -> LoginEntry.Instance().getPushSwitch() == 0);
        assertEquals(0, serverUser().getInt("pushSwitch"));
        // The push alias is expected to be cleared to an empty string.
        await(() -> "".equals(JPushInterface.getAlias(settings)));
    }

    @Test
    public void logoutClearsTheSessionAndGoesHome() {
        logIn();
        openMain(false);
        SetActivity settings = Robolectric.buildActivity(SetActivity.class).setup().get();
        settings.findViewById(R.id.set_logout).performClick();
        // Logout asks for confirmation; the dialog's positive button carries it out.
        ShadowDialog.getLatestDialog().findViewById(R.id.vcd_tvPositive).performClick();
        assertFalse(LoginEntry.Instance().isLogin());
        assertEquals("", JPushInterface.getAlias(settings));
        // After logout the next started screen must be MainActivity with pageName mainPage, and
        // the settings screen must be finishing.
        Intent home = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("mainPage", home.getStringExtra("pageName"));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void aDotTypedBeforeTheWeightIsDropped() {
        logIn();
        SetWeightActivity weight = Robolectric.buildActivity(SetWeightActivity.class).setup().get();
        EditText input = weight.findViewById(R.id.input);
        input.setText("65");
        // Inserting a dot at position 0 of 65 would give .65; the weight field must reject it so
        // the text stays 65.
        input.getText().insert(0, ".");
        assertEquals("65", input.getText().toString());
    }
}
