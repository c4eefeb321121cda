package com.velvidex.tyj.ui.main;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.entry.LoginEntry;
import com.velvidex.tyj.entry.UserInfoEntry;
import com.velvidex.tyj.stub.device.RobolectricBle;
import com.velvidex.tyj.support.AppTest;
import com.velvidex.tyj.util.SPUtil;
import com.velvidex.tyj.util.manager.UserManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Home (MainActivity) opened the way StartActivity opens it, on a phone with Bluetooth. */
public final class Home {
    private Home() {
    }

    /**
     * A fresh install: the app's singletons outlive Robolectric's per-test Application, so SPUtil is
     * pointed at this test's preferences (where SharedPreferencesUtil reads and writes),
     * UserManager's cached helper is dropped and the user held in memory is logged out.
     */
    public static void reset() {
        try {
            java.lang.reflect.Field f = SPUtil.class.getDeclaredField("mSharedPreferences");
            f.setAccessible(true);
            f.set(SPUtil.getInstance(), RuntimeEnvironment.getApplication()
                    .getSharedPreferences("tyj_shared_preferences", android.content.Context.MODE_PRIVATE));
            java.lang.reflect.Field u = UserManager.class.getDeclaredField("mSharedPreferencesUtil");
            u.setAccessible(true);
            u.set(UserManager.Instance(), null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        LoginEntry.Instance().logout();
    }

    /** A signed-up, logged-in user who has also accepted the user agreement (no agreement tip on home). */
    public static UserInfoEntry signIn() {
        UserInfoEntry user = AppTest.logIn();
        AppTest.post(UrlConstants.SERVERURL + "/user/agreement/agree.json",
                "{\"token\":\"" + user.getToken() + "\",\"agreementType\":\"0\"}");
        return user;
    }

    /**
     * MainActivity with its permission note acknowledged; the window then gets the focus, which
     * builds the four tabs.
     */
    public static ActivityController<MainActivity> open(boolean versionCheck) {
        RobolectricBle.enable();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("isShowVersionUpdate", versionCheck);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
        Dialog note = ShadowDialog.getLatestDialog();
        note.findViewById(R.id.dk_tvKnown).performClick();
        c.windowFocusChanged(true);
        ViewPager pages = c.get().findViewById(R.id.vp_content);
        AppTest.await(() -> pages.getAdapter() != null && pages.getChildCount() > 0);
        return c;
    }

    /** The texts of the shown TextViews under the view. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The first shown TextView under the view whose text is the given one, or null. */
    public static TextView text(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView hit = text(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }
}
