/*
 * Robolectric tests drive the water plan page against the stub server and check both the screens
 * and the records the server keeps. Tapping the income label raises the account agreement, and
 * accepting it is stored per user. The title's More button opens the settings screen, whose
 * reminder switch follows the plan status. The income fragment, added by hand, shows, copies and
 * links the invite code. Each test logs in first, so every record it looks up is keyed by that
 * user's id.
 */
package com.velvidex.tyj.ui.water;

import static com.velvidex.tyj.support.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.Switch;
import android.widget.TextView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.UserInfoEntry;
import com.velvidex.tyj.stub.StubServer;
import com.velvidex.tyj.support.AppTest;
import com.velvidex.tyj.ui.common.WebViewActivity;
import com.velvidex.tyj.ui.water.activity.WaterHelpActivity;
import com.velvidex.tyj.ui.water.activity.WaterPlanDetailActivity;
import com.velvidex.tyj.ui.water.fragment.income.IncomeParentFragment;
import com.velvidex.tyj.util.net.HttpRequest;
import com.velvidex.tyj.view.TitleBar;
import com.velvidex.tyj.view.dialog.AgreementDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** water.plan (the account's agreement gate), water.settings and water.income on the plan page. */
public class WaterPlanDetailTest extends AppTest {

    /**
     * Every test here opens the plan page through this helper after logging in, always with
     * isKeepLastPageAlive set to false.
     */
    private static WaterPlanDetailActivity planPage() {
        return open(WaterPlanDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), WaterPlanDetailActivity.class)
                .putExtra("isKeepLastPageAlive", false));
    }

    /** Taps More on the title; the button hands over the plan status once it has arrived. */
    private static WaterHelpActivity settingsOf(WaterPlanDetailActivity plan) {
        TitleBar title = plan.findViewById(R.id.tl_water_parent_title);
        // A one-element array lets the polled lambda hand the intent out, since a lambda may only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        await(() -> {
            // The click sits inside the polled condition rather than before it, so an early tap
            // that started nothing, or started an intent without the bean, is simply repeated on
            // the next poll.
            title.getIvShareOrMore().performClick();
            next[0] = shadowOf(plan).getNextStartedActivity();
            return next[0] != null && next[0].getSerializableExtra("bean") != null;
        });
        // The settings screen is built from the captured intent, so it receives exactly the extras
        // the plan page put on it.
        return open(WaterHelpActivity.class, next[0]);
    }

    @Test
    public void accountNeedsTheAgreementOnceAccepted() {
        UserInfoEntry user = logIn();
        WaterPlanDetailActivity plan = planPage();
        TextView income = plan.findViewById(R.id.tv_plan_income);
        // For a user who has not yet agreed, this tap is what raises the agreement dialog searched
        // for below.
        income.performClick();

        Dialog[] shown = new Dialog[1];
        await(() -> {
            // Every shown dialog is scanned on each poll, and dismissed ones are skipped through
            // isShowing, so only a live AgreementDialog is kept.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof AgreementDialog && d.isShowing()) shown[0] = d;
            }
            return shown[0] != null;
        });
        Dialog dialog = shown[0];
        assertEquals("饮水计划账户服务协议", ((TextView) dialog.findViewById(R.id.dialog_agreement_title_tv)).getText().toString());
        dialog.findViewById(R.id.dialog_agreement_btn_agree).performClick();

        // The label turning white is the page's sign that acceptance went through; only after it
        // is the server record checked.
        await(() -> income.getCurrentTextColor() == Color.WHITE);
        // The agreement record is keyed as the user id followed by ":1", so user 42 would be
        // looked up as "42:1"; a null lookup means the acceptance never reached the stub.
        assertTrue(StubServer.record("agreed", "id", user.getUserId() + ":1") != null);
    }

    @Test
    public void turningTheReminderOffIsConfirmedAndStoredWithTheSound() {
        UserInfoEntry user = logIn();
        // A first connection is posted, and blocked on, before the page loads; the next assertion
        // expects the switch enabled and on, which the test without this call shows it is not.
        HttpRequest.getApiService().postFirstConnected().blockingFirst();
        WaterHelpActivity settings = settingsOf(planPage());
        Switch reminder = settings.findViewById(R.id.sw_help_reminder);
        assertTrue(reminder.isEnabled() && reminder.isChecked());

        // The click is bracketed by setPressed true and false as a real touch would be, so code
        // that checks the pressed state sees a user action.
        reminder.setPressed(true);
        reminder.performClick();
        reminder.setPressed(false);
        // Turning the reminder off raises a confirmation, answered here with its positive button.
        answer(R.id.vcd_tvPositive);

        Map<String, Object> status = StubServer.record("waterStatus", "id", user.getUserId());
        // Both needNotify and voiceNotify must read "0", so switching the reminder off also stores
        // the sound as off.
        await(() -> "0".equals(status.get("needNotify")) && "0".equals(status.get("voiceNotify")));
        assertFalse(reminder.isChecked());
    }

    @Test
    public void withoutAnOpenPlanTheReminderCannotBeSwitched() {
        // Without a posted first connection, the plan status that arrives holds no open plan.
        logIn();
        WaterHelpActivity settings = settingsOf(planPage());
        assertFalse(((Switch) settings.findViewById(R.id.sw_help_reminder)).isEnabled());
    }

    /** Unreached: the plan page adds no income page; the fragment is hosted here as the pager would. */
    @Test
    public void incomeShowsTheInviteCodeAndCopiesIt() {
        UserInfoEntry user = logIn();
        WaterPlanDetailActivity plan = planPage();
        // commitNow adds the fragment synchronously to the content root, so its views can be found
        // on the very next line.
        plan.getSupportFragmentManager().beginTransaction().add(android.R.id.content, IncomeParentFragment.newInstance()).commitNow();
        TextView code = plan.findViewById(R.id.tv_income_invite);
        // The invite code arrives asynchronously and must equal the logged-in user's own code.
        await(() -> user.getInviteCode().equals(code.getText().toString()));
        assertEquals("成功邀请 0人购杯", ((TextView) plan.findViewById(R.id.fipl_tvInviteCount)).getText().toString());

        // Copy puts the same code on the system clipboard and confirms it with a toast.
        plan.findViewById(R.id.fipl_tvCopy).performClick();
        ClipboardManager clip = (ClipboardManager) plan.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(user.getInviteCode(), clip.getText().toString());
        assertEquals("复制成功", toast());

        plan.findViewById(R.id.rl_income_order).performClick();
        Intent web = next(plan);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        String url = web.getStringExtra("baseUrl");
        // The URL is passed as the assertion message so a failure shows it; it must carry the
        // order route and end with this user's invite code.
        assertTrue(url, url.contains("#/waterMyOrder?") && url.endsWith("&inviteCode=" + user.getInviteCode()));
    }
}
