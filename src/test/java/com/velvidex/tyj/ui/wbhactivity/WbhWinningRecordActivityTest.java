/*
 * Robolectric tests of the prize record screen, whose three tabs are the unclaimed, claimed and
 * expired prizes. A prize is first won through the draw endpoint after the team receives today's
 * energy. The first test claims it through the claim web page and checks that it moves tabs once
 * the screen resumes. The second test refuses a second draw on the same day, backdates the stored
 * prize's end time, and checks that the prize lands in the expired tab with its validity text.
 */
package com.velvidex.tyj.ui.wbhactivity;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.entry.OfficialActivityTeamResultEntry.OfficialActivityTeamDTO;
import com.velvidex.tyj.entry.UserInfoEntry;
import com.velvidex.tyj.stub.StubServer;
import com.velvidex.tyj.support.AppTest;
import com.velvidex.tyj.support.Web;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import static com.velvidex.tyj.support.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** wbh.prizes: the prizes won in the daily draw, claimed on the claim page, and those that ran out. */
public class WbhWinningRecordActivityTest extends AppTest {

    /** A member gives today's energy and draws on the draw page (as the H5 page asks the server); returns the prize record. */
    private static JSONObject drawAPrize(OfficialActivityTeamDTO team) throws Exception {
        // The draw is tied to today's energy record, so 11000 steps are recorded and given to the
        // team before drawing.
        Team.walk(11000);
        Team.ok(UrlConstants.URL_distributionPower, RequestData.getdistributionPower(Team.ACT, team.getId()));
        // referId is the power record id that the team detail reports for today's contribution.
        JSONObject params = RequestData.getCommonParams().put("referId", Team.detail(team.getId()).getPowerRecordId());
        JSONObject won = new JSONObject(post(UrlConstants.SERVERURL + "/luckDraw/draw.json", params.toString()));
        // A result of 0 means the draw succeeded; otherwise the server's description becomes the
        // failure message.
        assertEquals(won.optString("description"), 0, won.getInt("result"));
        return won.getJSONObject("entity");
    }

    /** The tab's page, shown. */
    private static android.view.View tab(ActivityController<WbhWinningRecordActivity> c, int page) {
        ViewPager pager = c.get().findViewById(R.id.viewPager);
        // Switches without smooth scrolling, and idle then lets the tab's fragment be created
        // before it is read from the adapter's cache.
        pager.setCurrentItem(page, false);
        idle();
        return ((com.velvidex.tyj.adapter.CommonPageAdapter) pager.getAdapter()).getCachedFragment(page).getView();
    }

    private static RecyclerView list(android.view.View page) {
        return page.findViewById(R.id.recyclerView);
    }

    @Test
    public void aPrizeFromTheDrawIsClaimedOnItsPage() throws Exception {
        logIn();
        OfficialActivityTeamDTO team = Team.create(Team.name());
        JSONObject prize = drawAPrize(team);
        WbhTeamDetailActivity a = WbhTeamDetailActivityTest.myTeam(team.getId());
        a.findViewById(R.id.huojiangHistoryLL).performClick();
        Intent open = next(a);
        ActivityController<WbhWinningRecordActivity> c = org.robolectric.Robolectric.buildActivity(WbhWinningRecordActivity.class, open).setup();
        // the claimed tab's first (empty) answer is back before the claim, or it could land after the reload and hide the list
        android.view.View claimedPage = tab(c, 1);
        await(() -> claimedPage.findViewById(R.id.dataEmptyView).getVisibility() == android.view.View.VISIBLE);
        android.view.View notClaimed = tab(c, 0);
        RecyclerView waiting = list(notClaimed);
        await(() -> waiting.getAdapter().getItemCount() == 1);
        // Page 0 is the unclaimed tab, and the won prize is its only row.
        assertEquals(prize.getString("prizeName"), text(row(waiting, 0), R.id.tvName));
        assertEquals("来自万步团战", text(row(waiting, 0), R.id.tvFrom));
        row(waiting, 0).findViewById(R.id.tvToAward).performClick();

        WbhReceivePrizesWebViewActivity claim = follow(c.get(), WbhReceivePrizesWebViewActivity.class);
        String page = Web.url(claim.findViewById(R.id.webview));
        // Prize type 1 is claimed on the address form, and any other type on the phone form.
        String form = prize.getInt("prizeType") == 1 ? "shippingAddress" : "shippingPhone";
        // The claim page URL is CASH_PRIZE plus the form name, then the record id as the first
        // query parameter.
        assertTrue(page, page.startsWith(UrlConstants.CASH_PRIZE + form + "?recordId=" + prize.getString("id") + "&"));
        // the claim page sends the form, then hands back to the app
        JSONObject sent = RequestData.getCommonParams().put("recordId", prize.getString("id"))
                .put("receiveName", "张三").put("receiveMobile", "13900000000").put("receiveAddress", "杭州市西湖区");
        // Posts the claim as the web page would, since no page script runs here.
        assertEquals(0, new JSONObject(post(UrlConstants.SERVERURL + "/drawrecord/cashPrize.json", sent.toString())).getInt("result"));
        ((WbhReceivePrizesWebViewActivity) Web.bridge(claim.findViewById(R.id.webview))).backToDetail();
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(claim).getResultCode());

        // Pausing and resuming reloads both tabs, so the prize leaves the unclaimed tab and shows
        // on the claimed one.
        c.pause().resume();
        await(() -> notClaimed.findViewById(R.id.dataEmptyView).getVisibility() == android.view.View.VISIBLE);
        RecyclerView claimed = list(tab(c, 1));
        await(() -> claimed.getAdapter().getItemCount() == 1);
        assertEquals(prize.getString("prizeName"), text(row(claimed, 0), R.id.tvName));
    }

    @Test
    public void anUnclaimedPrizePastItsEndIsInvalidAndDrawsCountOncePerDay() throws Exception {
        UserInfoEntry me = logIn();
        OfficialActivityTeamDTO team = Team.create(Team.name());
        JSONObject prize = drawAPrize(team);
        JSONObject again = RequestData.getCommonParams().put("referId", Team.detail(team.getId()).getPowerRecordId());
        // A second draw on the same day is refused with the server's once-per-day message.
        assertEquals("今天已经抽过奖了", new JSONObject(post(UrlConstants.SERVERURL + "/luckDraw/draw.json", again.toString())).getString("description"));
        assertEquals(2, Team.detail(team.getId()).getTodayHasContribution());

        Map<String, Object> record = StubServer.record("drawRecords", "id", prize.getString("id"));
        // The prize's end time is put in the past directly in the stub record, which makes it
        // expired.
        record.put("prizeEndTime", "2000-01-01 23:59:59");
        ActivityController<WbhWinningRecordActivity> c = org.robolectric.Robolectric.buildActivity(WbhWinningRecordActivity.class,
                Team.startedBy(a -> WbhWinningRecordActivity.toActivity(a))).setup();
        // Page 2 is the expired tab.
        RecyclerView invalid = list(tab(c, 2));
        await(() -> invalid.getAdapter().getItemCount() == 1);
        // The validity text runs from the first ten characters of createTime, with dashes turned
        // into dots (yyyy-MM-dd becomes yyyy.MM.dd), to the new end date.
        assertEquals("有效期：" + prize.getString("createTime").substring(0, 10).replace("-", ".") + " 至 2000.01.01",
                text(row(invalid, 0), R.id.tvWinningDate));
        assertEquals(me.getUserId(), record.get("userId"));
    }
}
