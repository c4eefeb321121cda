/*
 * Drives the health-plan screens under Robolectric, with each test logging in and then walking the
 * activities by clicking views and opening the intent that each click starts. startPlan is the
 * shared path: it picks a plan row by its title in the start list, follows it to the preview,
 * presses start and returns the detail screen's intent, which the tests then open themselves.
 * Assertions check both what the screens show and what the stub server stored, mainly the
 * userProjects record and its projectStatus. clickText reaches entries that live in popups or
 * dialogs rather than in the activity's own window.
 */
package com.velvidex.tyj.ui.healthplan;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.entry.UserInfoEntry;
import com.velvidex.tyj.stub.StubServer;
import com.velvidex.tyj.support.AppTest;
import com.velvidex.tyj.support.WeChatApp;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import static com.velvidex.tyj.support.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Health plans: the start list (reached by class name from the web bridge, or after giving a plan
 * up), the preview and start, today's items with the water wheel, giving up, the history with its
 * result page, and sharing a plan card.
 */
public class HealthPlanTest extends AppTest {

    /**
     * Runs frameByFrame() before every test, so the advance() and await() calls below are what let
     * the screens draw and update.
     */
    @org.junit.Before
    public void framesRunAsTheClockMoves() {
        frameByFrame();
    }

    /** Starts a plan through the start list and the preview, and returns the detail screen's intent. */
    private static Intent startPlan(String name) {
        // The start list is opened with an empty intent, so it shows every plan rather than one
        // chosen by an extra.
        HealthPlanStartListActivity list = open(HealthPlanStartListActivity.class, new Intent(), 300);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // Scans rows from the top until one is titled with name; the loop condition stops at the
        // first match, so with duplicate titles the first row wins.
        int at = -1;
        for (int k = 0; at < 0; k++) {
            if (((TextView) row(rows, k).findViewById(R.id.title)).getText().toString().equals(name)) at = k;
        }
        row(rows, at).performClick();
        Intent preview = next(list);
        // Checks the target before opening it, so a click that starts the wrong screen fails here
        // and not at a later text wait.
        assertEquals(HealthPlanPreViewActivity.class.getName(), preview.getComponent().getClassName());

        HealthPlanPreViewActivity pre = open(HealthPlanPreViewActivity.class, preview, 300);
        // Waits until the preview shows the plan's name, which means its data has arrived before
        // start is pressed.
        await(() -> text(pre, R.id.projectName).equals(name));
        pre.findViewById(R.id.startHealthPlan).performClick();
        Intent detail = next(pre);
        assertEquals(HealthPlanDetailActivity.class.getName(), detail.getComponent().getClassName());
        return detail;
    }

    @Test
    public void startAPlanFromTheListAndPreview() {
        UserInfoEntry me = logIn();
        Intent detail = startPlan("燃烧脂肪");

        // The detail intent carries the id of the user's plan record, which is the key the stub
        // server stores it under.
        String id = detail.getStringExtra("userProjectId");
        Map<String, Object> stored = StubServer.record("userProjects", "id", id);
        assertEquals(me.getUserId(), stored.get("userId"));
        assertEquals("hp2", stored.get("projectId"));
        // projectStatus 1 marks a running plan; the give-up tests expect 3 for the same record
        // afterwards.
        assertEquals(1, ((Number) stored.get("projectStatus")).intValue());

        HealthPlanDetailActivity plan = open(HealthPlanDetailActivity.class, detail, 300);
        // The detail title is the plan name with 计划 appended, so this also waits for the detail
        // data to load.
        await(() -> text(plan, R.id.title).equals("燃烧脂肪计划"));
        assertEquals("已消耗热量(千卡)", text(plan, R.id.tvType));
    }

    @Test
    public void drinkWaterOnTodaysPlanThenGiveItUp() {
        logIn();
        HealthPlanDetailActivity plan = open(HealthPlanDetailActivity.class, startPlan("合理饮水"), 300);
        await(() -> text(plan, R.id.tvType).equals("已饮水量(ml)"));
        String id = plan.getIntent().getStringExtra("userProjectId");

        // Each cup adds 200 ml to today's total, so the counter goes 0 → 200 → 400.
        drinkACup(plan);
        await(() -> text(plan, R.id.tvTypeNum).equals("200"));
        drinkACup(plan);
        await(() -> text(plan, R.id.tvTypeNum).equals("400"));
        // The day's log is keyed as userProjectId_yyyy-MM-dd_5, built with today() so it matches
        // the date the app logged under.
        assertEquals(400, ((Number) StubServer.record("userItemLogs", "id",
                id + "_" + today() + "_5").get("totalNum")).intValue());

        // give up: more › give up › confirm, and the start list opens again
        plan.findViewById(R.id.ivMore).performClick();
        // Lets the menu opened by ivMore appear before clickText searches for its entry.
        advance(100);
        clickText(plan, "放弃计划");
        // The confirm button sits in a dialog, which is why clickText searches shown dialogs as
        // well as the activity window.
        clickText(plan, "确认放弃");
        assertEquals(HealthPlanStartListActivity.class.getName(), next(plan).getComponent().getClassName());
        // The same plan record now has projectStatus 3, where starting it left 1.
        assertEquals(3, ((Number) StubServer.record("userProjects", "id", id).get("projectStatus")).intValue());
    }

    /** Today's water item's drink button opens the amount wheel; the user scrolls it up to 200 ml, its top row. */
    private static void drinkACup(HealthPlanDetailActivity plan) {
        // Row 0 is taken as today's water item; its drink button only shows once the item has
        // loaded.
        View drink = row(plan.findViewById(R.id.recyclerView), 0).findViewById(R.id.tvWater);
        await(() -> {
            // Advancing inside the await lets the list bind and lay out between checks.
            advance(50);
            return drink.getVisibility() == View.VISIBLE;
        });
        drink.performClick();
        Intent wheel = next(plan);
        assertEquals(HealthPlanCupWindowActivity.class.getName(), wheel.getComponent().getClassName());

        HealthPlanCupWindowActivity cup = open(HealthPlanCupWindowActivity.class, wheel, 300);
        com.velvidex.tyj.view.wheelview.WheelView w = cup.findViewById(R.id.wheelView);
        // The first advance lets the wheel lay out, scrollTo(0, 0) puts it on its top row (200
        // ml), and the second lets it settle so complete reads that value.
        advance(300);
        w.scrollTo(0, 0);
        advance(300);
        cup.findViewById(R.id.tvComplete).performClick();
        advance(100);
    }

    @Test
    public void givenUpPlanShowsInHistoryWithItsResult() {
        logIn();
        HealthPlanDetailActivity plan = open(HealthPlanDetailActivity.class, startPlan("减缓压力"), 300);
        await(() -> text(plan, R.id.title).equals("减缓压力计划"));
        plan.findViewById(R.id.ivMore).performClick();
        advance(100);
        clickText(plan, "放弃计划");
        clickText(plan, "确认放弃");

        // Giving up starts the start list; the test opens that intent and goes on from it to the
        // history.
        HealthPlanStartListActivity list = open(HealthPlanStartListActivity.class, next(plan), 300);
        list.findViewById(R.id.historyList).performClick();
        HealthPlanHistoryActivity history = open(HealthPlanHistoryActivity.class, next(list), 300);
        // The history lists the plan just given up in its first row.
        View first = row(history.findViewById(R.id.recyclerview), 0);
        assertEquals("减缓压力", ((TextView) first.findViewById(R.id.title)).getText().toString());
        first.performClick();

        HealthPlanResultActivity result = open(HealthPlanResultActivity.class, next(history), 300);
        await(() -> result.findViewById(R.id.llResult).getVisibility() == View.VISIBLE);
        assertEquals("减缓压力计划！", text(result, R.id.tvPlanTips2));
        assertEquals(View.VISIBLE, result.findViewById(R.id.rlNotComplete).getVisibility());
        // Nothing was done before giving up, so the completion percentage is 0 and the
        // not-complete block is shown.
        assertEquals("0", text(result, R.id.tvPercent));
        assertEquals("甩掉包袱", text(result, R.id.txtType));
    }

    @Test
    public void shareTheRunningPlanAsAPicture() {
        logIn();
        HealthPlanDetailActivity plan = open(HealthPlanDetailActivity.class, startPlan("燃烧脂肪"), 300);
        await(() -> text(plan, R.id.title).equals("燃烧脂肪计划"));
        plan.findViewById(R.id.ivMore).performClick();
        advance(100);
        clickText(plan, "分享计划");
        HealthPlanShareActivity share = open(HealthPlanShareActivity.class, next(plan), 300);
        assertEquals("【燃烧脂肪计划】", text(share, R.id.tvTitle));
        assertEquals("消耗热量", text(share, R.id.txtType));

        // WeChat is installed so the moments target can share, and recorded shares are cleared so
        // the count below counts only this click.
        WeChatApp.install();
        ShareSDK.clearShares();
        share.findViewById(R.id.tvWechatMoments).performClick();
        // Gives the share screen time to draw the card into an image file and hand it to ShareSDK.
        advance(1500);
        assertEquals(1, ShareSDK.getShares().size());
        ShareSDK.Share shared = ShareSDK.getShares().get(0);
        assertEquals(cn.sharesdk.wechat.moments.WechatMoments.NAME, shared.platform);
        assertEquals(Platform.SHARE_IMAGE, shared.params.getShareType());
        // The shared image path must point to a file that was actually written.
        assertTrue(new java.io.File(shared.params.getImagePath()).length() > 0);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void secondPlanIsRefusedWhileOneRuns() {
        logIn();
        // Leaves a running plan behind, and the preview is then opened directly with hp3's extras
        // instead of through the list.
        startPlan("减缓压力");
        HealthPlanPreViewActivity pre = open(HealthPlanPreViewActivity.class,
                new Intent().putExtra("projectId", "hp3").putExtra("projectName", "合理饮水"), 300);
        await(() -> text(pre, R.id.projectName).equals("合理饮水"));
        pre.findViewById(R.id.startHealthPlan).performClick();
        await(() -> "你已有进行中的计划".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal only shows a toast; no detail screen is started.
        assertTrue(shadowOf(pre).peekNextStartedActivity() == null);
    }

    private static String today() {
        // Formats the device's local date as yyyy-MM-dd, the form used in the water log key.
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
    }

    /** Clicks the view showing this text in any window of the app (dialogs included). */
    private static void clickText(Activity a, String label) {
        // Looks in the activity's window first and falls back to shown dialogs only while nothing
        // has been found, so the first view showing label wins.
        View v = findText(a.getWindow().getDecorView(), label);
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (v == null && d.isShowing() && d.getWindow() != null) v = findText(d.getWindow().getDecorView(), label);
        }
        assertNotNull("no view shows " + label, v);
        v.performClick();
        // Lets the click's effects (a menu closing, a dialog opening, an activity starting) run
        // before the next step.
        advance(100);
    }
}
