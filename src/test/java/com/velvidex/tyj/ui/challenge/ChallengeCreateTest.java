/*
 * Drives challenge creation end to end against StubServer. A card fetched from the server opens
 * the set-up screen with rule type 1. The test types a slogan, accepts the date picker's preset
 * and creates, then checks both the screen opened next and the challenge record the server stored.
 */
package com.velvidex.tyj.ui.challenge;

import static com.velvidex.tyj.support.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.entry.HcChallengeCardResult;
import com.velvidex.tyj.stub.StubServer;
import com.velvidex.tyj.support.AppTest;
import com.velvidex.tyj.util.JSONUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

public class ChallengeCreateTest extends AppTest {

    /** challenge.create: a card opens the set-up screen; the user writes a slogan, keeps the date and creates. */
    @Test
    public void createsARankedChallengeFromACard() {
        logIn();
        // The card comes back from the same endpoint the app uses, so the set-up screen gets the
        // card in the server's own shape rather than one built by hand.
        HcChallengeCardResult card = JSONUtil.parseToJavaBean(post(UrlConstants.URL_GET_CHALLENGE_CARD_BY_ID,
                RequestData.getChallengeCardById("card1")), HcChallengeCardResult.class);
        Activity host = host();
        SetChallengeActivityV2.start(host, card.getChallengeCard(), 1);
        SetChallengeActivityV2 set = follow(host, SetChallengeActivityV2.class);

        ((EditText) set.findViewById(R.id.et_declaration)).setText("七天每天一万步");
        click(set, R.id.tv_beginTime);
        // Confirming the picker without changing it keeps its preset day; the stored startTime
        // checked below shows that preset is tomorrow, and the label writes it with a trailing 日.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        assertTrue(text(set, R.id.tv_beginTime).endsWith("日"));
        click(set, R.id.tv_createMatch);

        await(() -> "创建成功".equals(toast()));
        // The move to the detail screen follows the success toast, so the clock is advanced before
        // the started intent is read.
        advance(1600);
        Intent detail = next(set);
        assertEquals(ChallengeDailWalkRankActivity.class.getName(), detail.getComponent().getClassName());
        Map<String, Object> stored = StubServer.record("challenges", "id", detail.getStringExtra("challengeId"));
        assertEquals("七天每天一万步", stored.get("slogan"));
        assertEquals(Kit.day(1), stored.get("startTime"));
        assertEquals(1, stored.get("ruleType"));
    }
}
