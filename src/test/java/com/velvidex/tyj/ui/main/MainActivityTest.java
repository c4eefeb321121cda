package com.velvidex.tyj.ui.main;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.UserInfoEntry;
import com.velvidex.tyj.support.AppTest;
import com.velvidex.tyj.ui.common.AppVersionUpdateActivity;
import com.velvidex.tyj.ui.login.LoginAndRegisterActivity;

import org.junit.Test;
import com.velvidex.tyj.util.SharedPreferencesUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@Config(instrumentedPackages = {"com.umeng", "com.tencent.map"})
public class MainActivityTest extends AppTest {
    @org.junit.Before
    public void freshInstall() {
        Home.reset();
    }

    /** A finger on a bottom tab: pressed while it clicks, as the shop and Mine tabs check. */
    private static void press(View tab) {
        tab.setPressed(true);
        tab.performClick();
        tab.setPressed(false);
        idle();
    }

    @Test
    public void tabsSwitchPagesAndMineAsksAGuestToLogIn() {
        MainActivity main = Home.open(false).get();
        ViewPager pages = main.findViewById(R.id.vp_content);
        assertEquals(4, pages.getAdapter().getCount());

        press(main.findViewById(R.id.rb_bottom_find));
        assertEquals(1, pages.getCurrentItem());
        TabLayout feeds = main.findViewById(R.id.fhf_tabLayout);
        assertEquals("推荐", feeds.getTabAt(0).getText().toString());
        assertEquals("关注", feeds.getTabAt(2).getText().toString());

        press(main.findViewById(R.id.rb_bottom_mine));
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginAndRegisterActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(1100, login.requestCode);
        assertEquals(1, pages.getCurrentItem());
    }

    @Test
    public void mineTabShowsTheSignedInUser() {
        UserInfoEntry user = Home.signIn();
        Server.record("users", "id", user.getUserId()).put("nickname", "走路的阿青");
        MainActivity main = Home.open(false).get();

        press(main.findViewById(R.id.rb_bottom_mine));
        ViewPager pages = main.findViewById(R.id.vp_content);
        assertEquals(3, pages.getCurrentItem());
        TextView nickname = main.findViewById(R.id.ahp_nickname);
        await(() -> "走路的阿青".equals(nickname.getText().toString()));
    }

    @Test
    public void newerVersionOpensTheUpdateScreen() {
        Map<String, Object> version = Server.record("appVersions", "id", "v1");
        version.put("versionCode", 51);
        try {
            MainActivity main = Home.open(true).get();
            await(() -> shadowOf(main).peekNextStartedActivity() != null);
            Intent update = shadowOf(main).getNextStartedActivity();
            assertEquals(AppVersionUpdateActivity.class.getName(), update.getComponent().getClassName());
            assertEquals("2.17.5_04", ((com.velvidex.tyj.entry.AppVersionInfoResult.AppVersionInfo)
                    update.getSerializableExtra("appVersionInfo")).getVersionName());
        } finally {
            version.put("versionCode", 50);
        }
    }

    @Test
    public void currentVersionStaysHome() {
        SharedPreferencesUtil prefs = new SharedPreferencesUtil(RuntimeEnvironment.getApplication());
        prefs.saveBoolean("appVersionUpdate", true);
        MainActivity main = Home.open(true).get();
        // the answer "no newer version" clears the flag and opens nothing
        await(() -> !prefs.getBoolean("appVersionUpdate"));
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertNull(i.getComponent());  // only the system's permission prompt
        }
    }
}
