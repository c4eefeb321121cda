/*
 * Checks that a challenge invitation reaches the invitee's challenge notices and opens the
 * challenge. A second user creates a challenge starting today and invites the first user. The
 * session then switches back, and the invitee's list shows the invitation; tapping it leads to
 * ChallengeTotalWalkRankActivity.
 */
package com.velvidex.tyj.ui.message;

import android.view.View;
import android.widget.TextView;

import com.velvidex.tyj.R;
import com.velvidex.tyj.support.AppTest;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.entry.UserInfoEntry;
import com.velvidex.tyj.ui.challenge.ChallengeTotalWalkRankActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import static com.velvidex.tyj.support.Screens.*;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessageChallengeActivityTest extends AppTest {

    @Test
    public void anInvitationOpensTheChallenge() throws Exception {
        UserInfoEntry me = logIn();
        // The second logIn makes a new user the caller, so that user creates the challenge and
        // sends the invite to me.
        logIn();
        // The start time is today's date in yyyy-MM-dd form, and the new challenge's id comes from
        // the "challengeInfo" object.
        String challengeId = call(UrlConstants.URL_SAVE_CHALLENGE_INFO, "cardId", "card7", "ruleType", 1, "minNum", 2, "maxNum", 5,
                "startTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date())).getJSONObject("challengeInfo").getString("id");
        call(UrlConstants.URL_SEND_INVITE_MESSAGE, "challengeId", challengeId, "receiveUserId", me.getUserId());
        // Switches back to the invitee, so the notice screen lists that user's messages.
        as(me);

        MessageChallengeActivity screen = Robolectric.buildActivity(MessageChallengeActivity.class).setup().get();
        View row = row(screen.findViewById(R.id.recyclerview), 0);
        assertTrue(((TextView) row.findViewById(R.id.message)).getText().toString().contains("邀请你参加挑战"));
        row.performClick();
        ChallengeTotalWalkRankActivity detail = follow(screen, ChallengeTotalWalkRankActivity.class);
        // The rank screen loads its data after it opens, so the test waits until the total-steps
        // text appears in its window.
        await(() -> texts(detail.getWindow().getDecorView()).contains("共行走100000步"));
    }
}
