package com.velvidex.tyj.ui.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.entry.HcChallengeCardResult;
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
        HcChallengeCardResult card = JSONUtil.parseToJavaBean(post(UrlConstants.URL_GET_CHALLENGE_CARD_BY_ID,
                RequestData.getChallengeCardById("card1")), HcChallengeCardResult.class);
        Activity host = Kit.host();
        SetChallengeActivityV2.start(host, card.getChallengeCard(), 1);
        SetChallengeActivityV2 set = Kit.follow(host);

        ((EditText) set.findViewById(R.id.et_declaration)).setText("七天每天一万步");
        Kit.click(set, R.id.tv_beginTime);
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        assertTrue(Kit.text(set, R.id.tv_beginTime).endsWith("日"));
        Kit.click(set, R.id.tv_createMatch);

        await(() -> Kit.toast().equals("创建成功"));
        Kit.later(1600);
        Intent detail = Kit.nextStarted(set);
        assertEquals(ChallengeDailWalkRankActivity.class.getName(), detail.getComponent().getClassName());
        Map<String, Object> stored = Kit.record("challenges", "id", detail.getStringExtra("challengeId"));
        assertEquals("七天每天一万步", stored.get("slogan"));
        assertEquals(Kit.day(1), stored.get("startTime"));
        assertEquals(1, stored.get("ruleType"));
    }
}
