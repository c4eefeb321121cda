package com.velvidex.tyj.ui.message;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.entry.UserInfoEntry;
import com.velvidex.tyj.ui.challenge.ChallengeDailWalkRankActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessageChallengeActivityTest extends ScreenTest {

    @Test
    public void anInvitationOpensTheChallenge() throws Exception {
        UserInfoEntry me = logIn();
        logIn();
        String challengeId = Arrange.call(UrlConstants.URL_SAVE_CHALLENGE_INFO, "cardId", "card1", "ruleType", 1, "minNum", 2, "maxNum", 5,
                "startTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date())).getJSONObject("challengeInfo").getString("id");
        Arrange.call(UrlConstants.URL_SEND_INVITE_MESSAGE, "challengeId", challengeId, "receiveUserId", me.getUserId());
        Arrange.as(me);

        MessageChallengeActivity screen = Robolectric.buildActivity(MessageChallengeActivity.class).setup().get();
        View row = Arrange.row(screen.findViewById(R.id.recyclerview), 0);
        assertTrue(((TextView) row.findViewById(R.id.message)).getText().toString().contains("邀请你参加挑战"));
        row.performClick();
        ShadowActivity shadow = shadowOf(screen);
        until(() -> shadow.peekNextStartedActivity() != null);
        Intent next = shadow.getNextStartedActivity();
        assertEquals(ChallengeDailWalkRankActivity.class.getName(), next.getComponent().getClassName());
    }
}
