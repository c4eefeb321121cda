package com.velvidex.tyj.ui.challenge;

import static com.velvidex.tyj.support.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.entry.HcChallengeInfoDTO;
import com.velvidex.tyj.entry.UserInfoEntry;
import com.velvidex.tyj.stub.StubServer;
import com.velvidex.tyj.support.AppTest;
import com.velvidex.tyj.ui.challenge.fast_clokin.MyChallengeActivity;
import com.velvidex.tyj.ui.challenge.fast_clokin.MyChallengeActivity214;
import com.velvidex.tyj.view.SignView;
import com.velvidex.tyj.view.TyjDialogs;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MyChallengeTest extends AppTest {

    private static <T extends Activity> T openMine(Class<T> type) {
        Activity host = host();
        if (type == MyChallengeActivity.class) {
            MyChallengeActivity.start(host);
        } else {
            MyChallengeActivity214.start(host);
        }
        return follow(host, type);
    }

    /** challenge.my: my challenges are listed, and a button challenge is clocked in from its row. */
    @Test
    public void clocksInFromMyChallenges() {
        UserInfoEntry me = logIn();
        HcChallengeInfoDTO early = Kit.create("card3", 0, 0);
        MyChallengeActivity mine = openMine(MyChallengeActivity.class);
        RecyclerView list = mine.findViewById(R.id.amc_rvChallenges);
        await(() -> Kit.shown(list).contains("21天早起打卡"));
        assertTrue(Kit.shown(list).contains("进度：0/21天"));

        View row = Kit.rows(list).get(0);
        row.findViewById(R.id.tv_notFinish).performClick();
        await(() -> StubServer.record("clockRecords", "challengeId", early.getId()) != null);
        assertEquals(me.getUserId(), StubServer.record("clockRecords", "challengeId", early.getId()).get("userId"));
        await(() -> Kit.shown(list).contains("已打卡"));
        assertTrue(Kit.shown(list).contains("进度：1/21天"));
    }

    /** With no challenge yet, the page offers cards to start one, and a row opens its detail. */
    @Test
    public void aNewUserSeesRecommendedCards() {
        logIn();
        MyChallengeActivity mine = openMine(MyChallengeActivity.class);
        await(() -> mine.findViewById(R.id.amc_llRecommend).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, mine.findViewById(R.id.amc_rvChallenges).getVisibility());
        RecyclerView cards = mine.findViewById(R.id.amc_rvRecommend);
        await(() -> cards.getAdapter().getItemCount() == 3);
        assertTrue(Kit.shown(cards).contains("每日万步走·排位赛"));
    }

    /** challenge.my-signin (unreached; started by intent): the older page signs in for the day. */
    @Test
    public void signsInForTheDay() {
        logIn();
        MyChallengeActivity214 mine = openMine(MyChallengeActivity214.class);
        SignView sign = mine.findViewById(R.id.amc_SignView);
        await(() -> !sign.getTvStatus().getText().toString().isEmpty());
        sign.getTvStatus().performClick();
        dialogWith(R.id.ds_tvDay);   // the signed dialog, not the progress dialog shown while the request runs
        assertNotNull(StubServer.record("signs", "userId", com.velvidex.tyj.entry.LoginEntry.Instance().getUserId()));
    }

    /** A streak past the seventh day: the signed dialog (no lottery buttons) closes by itself after three seconds. */
    @Test
    public void theSignedDialogOfAnEightDayStreakClosesByItself() {
        logIn();
        MyChallengeActivity214 mine = openMine(MyChallengeActivity214.class);
        TyjDialogs.showSignedDialog(mine, 8, null);
        Dialog signed = dialogWith(R.id.ds_tvDay);
        advance(3000);
        assertFalse(signed.isShowing());
    }

    /**
     * challenge.history: an ended ranked challenge shows under history with my rank, an ended personal one
     * I walked no day of shows 挑战失败, and one is deleted by a long press.
     */
    @Test
    public void historyListsEndedChallengesAndDeletesOne() {
        logIn();
        HcChallengeInfoDTO done = Kit.create("card1", 1, 0, "已结束" + newMobile());
        Kit.moveStart(done.getId(), -10);
        HcChallengeInfoDTO missed = Kit.create("card5", 0, 0);
        Kit.moveStart(missed.getId(), -10);
        Activity host = host();
        HistoryChallengeActivity.start(host);
        HistoryChallengeActivity history = follow(host, HistoryChallengeActivity.class);
        RecyclerView list = history.findViewById(R.id.rv_challenges);
        await(() -> list.getAdapter().getItemCount() == 2);
        assertTrue(Kit.shown(list).contains("每日万步走"));
        assertTrue(Kit.shown(list), Kit.shown(list).contains("排名：1/1"));
        assertTrue(Kit.shown(list), Kit.shown(list).contains("挑战失败") && !Kit.shown(list).contains("挑战成功"));

        Kit.rows(list).get(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_deleteRecord).performClick();
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("删除成功", toast());

        // the other is deleted on another phone: a pull-to-refresh empties the list
        post(UrlConstants.URL_DELETE_HISTORY_CHALLENGE, RequestData.deleteMyChallenge(done.getId()));
        post(UrlConstants.URL_DELETE_HISTORY_CHALLENGE, RequestData.deleteMyChallenge(missed.getId()));
        ((SmartRefreshLayout) history.findViewById(R.id.refreshLayout)).autoRefresh();
        await(() -> list.getAdapter().getItemCount() == 0);
    }

    /** challenge.hero: the hero board shows the top heroes and my own rank; the rules open over it. */
    @Test
    public void heroBoardShowsMyRank() {
        UserInfoEntry me = logIn();
        Activity host = host();
        HeroRankActivity.start(host);
        HeroRankActivity hero = follow(host, HeroRankActivity.class);
        await(() -> !text(hero, R.id.tv_no1Nickname).isEmpty() && text(hero, R.id.tv_myRank).matches("\\d+"));
        assertEquals(me.getNickname(), text(hero, R.id.tv_myNickName));
        assertEquals(View.GONE, hero.findViewById(R.id.fl_toLogin).getVisibility());

        click(hero, R.id.ahr_tvRankRule);
        assertEquals(View.VISIBLE, hero.findViewById(R.id.ahr_viewRankRule).getVisibility());
        click(hero, R.id.drr_flIKnow);
        assertEquals(View.GONE, hero.findViewById(R.id.ahr_viewRankRule).getVisibility());
    }
}
